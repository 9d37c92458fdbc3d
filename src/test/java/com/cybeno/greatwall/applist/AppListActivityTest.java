/*
 * Walks the whole game-picking flow. The home screen's select row starts the list activity, the
 * list is filled from the kGameList setting, and tapping a row's go button stores that package,
 * closes the list and updates the home screen's game name.
 */
package com.cybeno.greatwall.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.shared.base.app.core.AppConfig;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void choosingAListedGameStoresItClosesAndHomeShowsIt() {
        AppStart.installGame();
        AppConfig.getInstance().putString("kGameList", "example.racer,com.other.game");

        Activity home = AppStart.startConsented();
        home.findViewById(R.id.rl_select_game).performClick();
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        // The list is built from the exact intent home sent, so any extras it carries reach
        // AppListActivity as they would on a device.
        Activity list = Robolectric.buildActivity(AppListActivity.class, listIntent).setup().get();
        // Rows are filled by posted work, so the main looper must be drained before reading the
        // RecyclerView.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = list.findViewById(R.id.rv_app_list);
        AppListItem row = (AppListItem) rv.getChildAt(0);
        assertEquals("Racer", row.tvGameName.getText().toString());
        // Both entries of kGameList produce rows, not only the installed game.
        assertEquals(2, rv.getAdapter().getItemCount());

        row.tvGoFast.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored value is the full package name asserted here, not the raw kGameList entry.
        assertEquals("com.example.racer", AppConfig.getInstance().getString("AllowedPackageName", null));
        assertTrue(list.isFinishing());
        assertEquals("Racer", ((TextView) home.findViewById(R.id.tv_select_game_name)).getText().toString());
    }
}
