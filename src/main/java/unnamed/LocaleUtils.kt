package unnamed

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * Facts about the locale the app is shown in.
 */
object LocaleUtils {

    /**
     * @return true when the current locale is written right to left (Hebrew, Arabic ...)
     */
    @JvmStatic
    fun isRtl(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
