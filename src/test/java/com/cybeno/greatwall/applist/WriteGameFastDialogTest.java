package com.cybeno.greatwall.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.cybeno.greatwall.base.utils.WriteGameFastDialog;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.ApiServerStandIn;
import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class WriteGameFastDialogTest {

    @Test
    public void askingForAMissingGameSendsItAndEmptyTextKeepsTheDialog() throws Exception {
        ApiServerStandIn api = AppStart.startApiServer(AppStart.config());
        AppStart.startConsented();
        Activity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // The list activity posts its setup work, so the looper is drained before clicking.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewById(R.id.rl_add_new_game).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WriteGameFastDialog);
        dialog.findViewById(R.id.rl_write_game_fast_send).performClick();
        // With nothing typed, the placeholder string is reused as the warning toast.
        assertEquals(list.getString(R.string.speed_app_list_write_game_fast_placehold), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_write_game_fast)).setText("Star Racer");
        dialog.findViewById(R.id.rl_write_game_fast_send).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The upload is asynchronous, so the page is awaited rather than checked right away.
        assertTrue(AppStart.await(() -> api.pages.contains("kAddNewGameStar Racer")));
    }
}
