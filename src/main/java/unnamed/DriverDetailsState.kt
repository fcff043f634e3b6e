package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.ScreenState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The driver details screen (DriverInfo / DriverInfoActivity in driverdetails/DriverDetailsScreen.kt)
 * and its view model (driverinfo/DriverInfoActivityViewModel, which calls it DriverInfoState).
 * [ratingState] drives the rate-the-driver row; [driverData] is filled by the view model and
 * drawn by the screen; [showFullImage] and [driverImage] open the driver's photo full screen.
 */
open class DriverDetailsState(
    val ratingState: RatingState = RatingState(),
) : UiStateManager() {
    val driverData: MutableState<DriverParams?> = mutableStateOf(null)
    val showFullImage: MutableState<Boolean> = mutableStateOf(false)
    val driverImage: MutableState<String?> = mutableStateOf(null)
    val screenState: MutableState<ScreenState> = mutableStateOf(ScreenState())

    private val ignoreRatingState: MutableState<Boolean> = mutableStateOf(false)

    fun ratingState(): RatingState = ratingState

    fun driverParams(): MutableState<DriverParams?> = driverData

    fun screenState(): MutableState<ScreenState> = screenState

    /** Set when the next back click must close the screen without sending a rating. */
    fun ignoreRating(): MutableState<Boolean> = ignoreRatingState

    /** Finishes the screen with [result]'s code and data. */
    fun sendResult(result: ActivityResult) {
        finishActivity(FinishActivityParams(resultCode = result.resultCode, data = result.data))
    }
}
