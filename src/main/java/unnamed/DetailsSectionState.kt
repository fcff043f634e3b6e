package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.RatingState

/**
 * The driver section of the driver details screen: the driver's name, the driver's rating as text
 * (empty when the driver has none), the stars the rider can give (null while ratings are hidden)
 * and the call button (null until the driver can be called). DriverDetailsViewModel fills it.
 */
data class DetailsSectionState(
    val driverName: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val driverRating: MutableState<String> = mutableStateOf(""),
    val ratingState: MutableState<RatingState?> = mutableStateOf(null),
    val ctaButtonState: MutableState<CtaButtonState?> = mutableStateOf(null),
)
