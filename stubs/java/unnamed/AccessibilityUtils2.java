/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): its accessibility helper; asks the system whether
 * accessibility is on.
 */
package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityUtils2 {

    private AccessibilityUtils2() {
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
