package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.view.WindowManager
import androidx.annotation.AttrRes
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.createBitmap
import com.veldevia.android.R
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable

class ScreenHelper {
    companion object {
        /**
         * Only an Activity has a window to flag; any other Context makes this a no-op. Pair every
         * call with enableUserInteraction, or the window stays untouchable.
         */
        fun disableUserInteraction(context: Context) {
            val activity = context as? Activity
            activity?.window?.let {
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        }


        /**
         * Draws the drawable at its intrinsic size, then centers the text over it. textSizeInPx is
         * multiplied by density, e.g. 14 at density 2.0 gives 28px. textColor is an attribute
         * resolved against the context's theme.
         */
        fun renderTextBitmap(
            context: Context,
            resId: Int,
            text: String,
            textSizeInPx: Int,
            @AttrRes textColor: Int,
            @FontRes fontRes: Int
        ): Bitmap {
            val typeface = ResourcesCompat.getFont(context, fontRes)
            val scale = context.resources.displayMetrics.density
            val src = context.gettDrawable(resId)
            // A drawable's bounds start empty, so without this it would draw nothing onto the
            // canvas.
            src.setBounds(0, 0, src.intrinsicWidth, src.intrinsicHeight)
            // Requires positive intrinsic sizes; a drawable reporting -1 makes bitmap creation
            // throw.
            val bitmap =
                createBitmap(src.intrinsicWidth, src.intrinsicHeight, Bitmap.Config.ARGB_8888)

            val bitmapCanvas = Canvas(bitmap)
            src.draw(bitmapCanvas)

            if (bitmap == null) {
                // TODO error handle
                return BitmapFactory.decodeResource(context.resources, R.drawable.empty)
            } else {
                var bitmapConfig = bitmap.config
                // set default bitmap config if none
                if (bitmapConfig == null) {
                    bitmapConfig = Bitmap.Config.ARGB_8888
                }
                val bitmapMap = bitmap.copy(bitmapConfig, true)

                val canvas = Canvas(bitmapMap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                val bi =
                    context.gettColor(textColor)
                paint.color = bi
                paint.textSize = (scale * textSizeInPx)
                // A font that fails to load leaves the paint's default typeface.
                typeface?.let {
                    paint.typeface = it
                }
                // draw the text
                val bounds = android.graphics.Rect()
                paint.getTextBounds(text, 0, text.length, bounds)

                // Posle crtanja bitmape, izračunavanje pozicije za centriranje teksta
                val x = (bitmapMap.width - bounds.width()) / 2f
                // drawText takes y as the baseline, so adding half the text height lowers the
                // baseline until the text box is roughly centered. A 100x40 bitmap with 60x20 text
                // bounds gives x = 20, y = 30.
                val y = (bitmapMap.height + bounds.height()) / 2f

                // Crtanje teksta
                canvas.drawText(text, x, y, paint)

                return bitmapMap
            }
        }

        fun enableUserInteraction(context: Context) {
            val activity = context as? Activity
            activity?.window?.let {
                it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        /**
         * Lets the window lay out beyond the screen's decor limits (FLAG_LAYOUT_NO_LIMITS). Like the
         * interaction calls, only an Activity has a window; any other Context makes this a no-op.
         */
        fun enableLayoutNoLimits(context: Context) {
            val activity = context as? Activity
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        /** Clears FLAG_LAYOUT_NO_LIMITS again, so the window stays within the decor limits. */
        fun disableLayoutNoLimits(context: Context) {
            val activity = context as? Activity
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        /**
         * Sums three pixel dimensions. Low-density screens use the smaller drawer height. With the
         * service bar, the service bar height is used instead of the title height.
         */
        fun getDrawerTotalHeight(context: Context, isServiceBarEnabledOnLive: Boolean): Float {
            return if (isServiceBarEnabledOnLive) {
                context.resources.getDimension(
                    if (AppHelper.isScreenDensityLow(context)) R.dimen.drawer_locations_home_screen_height_small_devices else
                        R.dimen.drawer_locations_home_screen_height
                ) +
                        context.resources.getDimension(R.dimen.where_to_view_height_service_bar) +
                        context.resources.getDimension(R.dimen.drawer_service_bar_height)
            } else {
                context.resources.getDimension(
                    if (AppHelper.isScreenDensityLow(context)) R.dimen.drawer_locations_home_screen_height_small_devices else
                        R.dimen.drawer_locations_home_screen_height
                ) +
                        context.resources.getDimension(R.dimen.where_to_view_height) +
                        context.resources.getDimension(R.dimen.drawer_locations_title_height)
            }
        }

        /**
         * With the service bar, this subtracts the error padding instead of adding the bar's
         * height. Without it, the result equals getDrawerTotalHeight's non-service-bar sum.
         */
        fun getDrawerContentHeight(context: Context, isServiceBarEnabledOnLive: Boolean): Float {
            return if (isServiceBarEnabledOnLive) {
                context.resources.getDimension(
                    if (AppHelper.isScreenDensityLow(context)) R.dimen.drawer_locations_home_screen_height_small_devices else
                        R.dimen.drawer_locations_home_screen_height
                ) +
                        context.resources.getDimension(R.dimen.where_to_view_height) -
                        context.resources.getDimension(R.dimen.service_bar_error_padding)
            } else {
                context.resources.getDimension(
                    if (AppHelper.isScreenDensityLow(context)) R.dimen.drawer_locations_home_screen_height_small_devices else
                        R.dimen.drawer_locations_home_screen_height
                ) +
                        context.resources.getDimension(R.dimen.where_to_view_height) +
                        context.resources.getDimension(R.dimen.drawer_locations_title_height)
            }
        }

        private fun readStatusBarHeight(context: Context): Int {
            // The app's own dimension is the fallback when the platform resource is missing.
            var result = context.resources
                .getDimension(R.dimen.gett_drawer_default_status_bar_height)
                .toInt()

            val resId =
                context.resources.getIdentifier(
                    "status_bar_height",
                    "dimen",
                    "android"
                )
            // getIdentifier returns 0 when no such resource exists.
            if (resId > 0) {
                result = context.resources.getDimensionPixelSize(resId)
            }

            return result
        }

        fun getStatusBarHeight(context: Context): Int {
            return readStatusBarHeight(context)
        }

        // Other versions call this helper LoadingOverlay (their names, same job).

        /** Other versions' name for disableUserInteraction: the window stops taking touches while loading. */
        fun show(context: Context) = disableUserInteraction(context)

        /** Other versions' name for enableUserInteraction: the window takes touches again. */
        fun hide(context: Context) = enableUserInteraction(context)

        /** As hide; LoadingButtonView calls it when it leaves the window while loading. */
        fun dismiss(context: Context) = enableUserInteraction(context)

        /** The status bar height of the activity, where its top content begins. */
        fun getTopInset(context: Context): Int = readStatusBarHeight(context)

        /** Status bar plus navigation bar height (0 for a missing navigation bar resource). */
        fun getSystemBarsHeight(context: Context): Int {
            val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val navigationBar = if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
            return readStatusBarHeight(context) + navigationBar
        }

        /** True when the system navigation is gesture navigation (config_navBarInteractionMode 2). */
        fun isGestureNavigationEnabled(): Boolean {
            val resources = android.content.res.Resources.getSystem()
            val resId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
            return resId > 0 && resources.getInteger(resId) == 2
        }

        /**
         * Checks if the available heap (Runtime.getRuntime) is below a certain percentage of the max heap (Runtime.getRuntime).
         *
         * @param lowMemoryPercentage The percentage threshold to consider the heap as low. Default is 5% (0.05).
         * @return `true` if the available heap is below the threshold, `false` otherwise.
         *
         * The method calculates the available memory by subtracting the used memory from the max memory.
         * It then compares this available memory with the specified percentage of the max memory.
         * If the available memory is less than the threshold, it logs both values and returns `true`.
         * In case of any exceptions, it returns `false`.
         */
        fun isHeapLow(lowMemoryPercentage: Double = 0.05): Boolean {
            return try {
                val runtime = Runtime.getRuntime()
                val maxMemory = runtime.maxMemory()
                val totalMemory = runtime.totalMemory()
                val freeMemory = runtime.freeMemory()
                val usedMemory = totalMemory - freeMemory
                // Counts heap the runtime may still claim, not just free space in the current
                // heap. With max 256MB, total 128MB and free 8MB, available is 136MB against a
                // 12.8MB threshold, so it is not low.
                val availableMemory = maxMemory - usedMemory
                val threshold = (maxMemory * lowMemoryPercentage).toLong()

                val isHeapLow = availableMemory < threshold
                if (isHeapLow) {
                    Logger.debug("isHeapLow - availableMemory: $availableMemory, threshold: $threshold")
                }

                isHeapLow
            } catch (e: Exception) {
                // Any failure reports the heap as not low.
                false
            }
        }
    }
}
