package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

/** Screen measures for laying out views in pixels. */
object DisplayUtils {

    /** Converts density-independent pixels to pixels with the device's display density. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /** Height of the system status bar in pixels, 0 when the system has none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = ScreenHelper.getStatusBarHeight(context)

    /** Height of the activity's display in pixels. */
    @JvmStatic
    fun getScreenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels
}
