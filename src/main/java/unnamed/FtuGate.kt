package unnamed

import android.view.View
import android.widget.TextView
import com.veldevia.android.legacy.utils.AccessibilityUtils

/**
 * The app-wide gate that the screen reader closes: while touch exploration is on, first-time
 * tooltips and the easter-egg game are not shown, the search-on-map sheet is not draggable and a
 * ride request keeps it hidden. Callers read it at the moment they decide, so it follows the
 * system setting as it changes.
 */
object FtuGate {

    /** True while a screen reader (touch exploration) is on. */
    @JvmStatic
    val isEnabled: Boolean
        get() = AccessibilityUtils.isTouchExplorationOn()

    /** First-time tooltips and the game stay closed while the gate is enabled. */
    @JvmStatic
    fun isBlocked(): Boolean = isEnabled

    /**
     * A star's caption repeats what its image's content description says; with the gate enabled
     * the caption is left out of the screen reader's order so each star is read once.
     */
    @JvmStatic
    fun applyLabelStyle(label: TextView?) {
        if (label == null) return
        label.importantForAccessibility =
            if (isEnabled) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }
}
