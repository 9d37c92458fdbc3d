/*
 * Drives the first-start privacy screen. A PolicyDialog shows text with four clickable titles in
 * 《》 brackets, and nothing is started until submit is pressed. Accepting stores AgreePrivacy=1 in
 * the package-named preferences, starts HomeActivity, finishes the screen and makes the WeChat API
 * available. A later start shows no dialog and goes straight home.
 */
package com.cybeno.greatwall.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cybeno.greatwall.application.GreatWallSpeedApplication;
import com.cybeno.greatwall.base.utils.PolicyDialog;
import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPrivacyActivityTest {

    @Test
    public void acceptStoresConsentOpensHomeAndLaterStartsSkipTheDialog() {
        MainPrivacyActivity first = Robolectric.buildActivity(MainPrivacyActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog);
        assertTrue(dialog.isShowing());

        Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.content)).getText();
        // Each ClickableSpan must cover exactly one bracketed title, brackets included, so a span
        // that is too short or too long fails the pattern.
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(4, links.length);
        for (ClickableSpan link : links) {
            String word = content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString();
            assertTrue(word, word.matches("《[^《》]+》"));
        }
        // Before consent, the activity must not have started anything.
        assertNull(shadowOf(first).getNextStartedActivity());

        dialog.findViewById(R.id.submit).performClick();

        assertEquals(1, first.getSharedPreferences(first.getPackageName(), Context.MODE_PRIVATE).getInt("AgreePrivacy", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertNotNull(GreatWallSpeedApplication.getWxApi());

        // Resetting drops the first dialog, so a null result afterwards proves that the second
        // start showed none.
        ShadowDialog.reset();
        MainPrivacyActivity second = Robolectric.buildActivity(MainPrivacyActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
