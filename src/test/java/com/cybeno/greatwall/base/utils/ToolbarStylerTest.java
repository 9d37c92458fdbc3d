/*
 * Checks what ToolbarStyler does to an AppCompat toolbar. It sets the popup theme, the
 * primary-colour background, the title from a resource and the title colour. Its navigation
 * listener must fire once for one tap on the navigation button.
 */
package com.cybeno.greatwall.base.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synb.topspeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolbarStylerTest {

    @Test
    public void stylesAnAppcompatToolbar() {
        // The AppCompat Toolbar needs an AppCompat theme on its context to inflate.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        Toolbar toolbar = new Toolbar(context);
        ToolbarStyler styler = new ToolbarStyler(toolbar);
        styler.setTitleRes(R.string.app_name);

        assertEquals(android.support.v7.appcompat.R.style.Base_ThemeOverlay_AppCompat_Light, toolbar.getPopupTheme());
        assertEquals(context.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(context.getString(R.string.app_name), toolbar.getTitle().toString());
        // The title is the only child at this point, because the navigation icon is set later.
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals(context.getResources().getColor(R.color.black_60), title.getCurrentTextColor());

        int[] taps = {0};
        styler.setNavigationListener(() -> taps[0]++);
        // The navigation button is created only once an icon is set, after the listener was given.
        toolbar.setNavigationIcon(new ColorDrawable(0));
        // Every ImageButton child is clicked, so a count of exactly 1 shows that only the
        // navigation button triggers the listener.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(1, taps[0]);
    }
}
