/*
 * Returns true when the application flags carry FLAG_DEBUGGABLE, which the manifest's debuggable
 * attribute sets.
 */
package lib.common.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
