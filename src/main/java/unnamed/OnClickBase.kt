package unnamed

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets one click through and drops the ones that follow within
 * [MIN_CLICK_INTERVAL_MS], so a double tap does not run an action twice. Subclasses override the
 * hook they like; [onClick] itself may be overridden to skip the guard.
 */
abstract class OnClickBase : View.OnClickListener {

    private var lastClickAt = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt != 0L && now - lastClickAt < MIN_CLICK_INTERVAL_MS) {
            return
        }
        lastClickAt = now
        onSingleClick(v)
    }

    /** Called once per accepted click. */
    open fun onSingleClick(v: View) = onViewClicked(v)

    open fun onViewClicked(v: View) = onViewClick(v)

    open fun onViewClick(v: View) = onClicked(v)

    /** The last hook of the chain; a subclass that overrides none of them reacts to nothing. */
    open fun onClicked(v: View) = Unit

    companion object {
        const val MIN_CLICK_INTERVAL_MS = 500L
    }
}
