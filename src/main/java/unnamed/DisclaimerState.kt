package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The disclaimer line at the bottom of the ride-request sheet, with an optional icon before it.
 */
data class DisclaimerState(
    val text: NativeText,
    @DrawableRes val icon: Int?,
)
