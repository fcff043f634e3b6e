/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): whether an accessibility service (a screen reader) is on.
 */
package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityHelper {

    private AccessibilityHelper() {
    }

    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
