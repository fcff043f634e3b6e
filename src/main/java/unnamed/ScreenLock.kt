package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager

/**
 * Screen-level helpers of the home screen: blocking the screen's touches while a category change is
 * being applied, and the smallest height the drawer's notch may shrink to.
 */
object ScreenLock {

    /**
     * The notch of a fully opened drawer keeps the status bar clear: its height is the system
     * status bar height, or 0 where the system has none.
     */
    fun getMinNotchHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Stops the activity's window from taking touches until [unlock]. */
    @JvmStatic
    fun lock(context: Context) {
        activityOf(context)?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /** Lets the activity's window take touches again. */
    @JvmStatic
    fun unlock(context: Context) {
        activityOf(context)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun activityOf(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
