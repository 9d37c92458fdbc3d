/*
 * Checks how saved version limits become update prompts and how version strings become numeric
 * codes. Screen records every type passed to onVersionUpdate, so a test can assert exactly which
 * prompts fired and in what order. info builds a VersionInfo the same way stored JSON is read
 * back, so both tests go through the real deserialisation path.
 */
package app.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.ui.base.LogoutReceiverActivity;

import com.cybeno.greatwall.base.utils.JsonUtil;
import com.cybeno.greatwall.base.utils.Logger;
import com.shared.base.app.core.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * Added as a fragment of a plain host activity, so commitNow runs its lifecycle through resume
     * synchronously before the assertion.
     */
    public static class Screen extends LogoutReceiverActivity {
        final List<Integer> prompts = new ArrayList<>();

        @Override
        protected void onVersionUpdate(int type) {
            prompts.add(type);
        }
    }

    /**
     * Values are spliced into the JSON unescaped, so callers pass only plain version text.
     */
    private static VersionInfo info(String force, String recommend) {
        return JsonUtil.fromJson("{\"forceVersion\":\"" + force + "\",\"recommendVersion\":\"" + recommend + "\"}", VersionInfo.class);
    }

    @Test
    public void aSavedForceVersionAboveThisOnePromptsTypeThreeOnResume() {
        // The saved limits must be in place before the screen resumes, because that is when the
        // prompt is raised.
        AppConfig.getInstance().putString("KEY_VERSIONUPDATE", JsonUtil.toJson(info("1.2.0", "1.3.0")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Screen screen = new Screen();
        host.getFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        assertEquals(Collections.singletonList(3), screen.prompts);
    }

    @Test
    public void versionsBecomeCodesAndForceWinsOverRecommend() {
        Logger.init(RuntimeEnvironment.getApplication(), false);
        // Each dotted part is weighted by 10000, 100 and 1: 2.3.4 gives 2*10000 + 3*100 + 4 =
        // 20304, the unparsable x adds nothing so 1.x gives 10000, and an empty string gives 0.
        VersionInfo info = info("2.3.4", "1.x");
        assertEquals(20304, info.getForceCode());
        assertEquals(10000, info.getRecommendCode());
        assertEquals(0, info("", "").getForceCode());
        // These three cases pin this build's code at 10000: a force code of 10001 gives 3, a force
        // of 10000 with a recommend of 10002 gives 2, and neither above 10000 gives 1.
        assertEquals(3, info("1.0.1", "1.0.2").getUpdateType());
        assertEquals(2, info("1.0.0", "1.0.2").getUpdateType());
        assertEquals(1, info("0.9", "1.0.0").getUpdateType());
    }
}
