package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.RatingState

/**
 * The ride summary screen: error text (in place of the price rows), rating, paid-by lines, the
 * price rows with the footer (thanks) text, and the pinned bottom panel with its header and button.
 * A null value hides its part.
 */
data class RideSummaryUiState(
    val errorText: MutableState<NativeText?> = mutableStateOf(null),
    val rating: MutableState<RatingState?> = mutableStateOf(null),
    val paidByTitle: MutableState<NativeText?> = mutableStateOf(null),
    val paidByValue: MutableState<NativeText?> = mutableStateOf(null),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val footerText: MutableState<NativeText?> = mutableStateOf(null),
    val paymentParams: MutableState<PaymentParams?> = mutableStateOf(null),
    val header: MutableState<NativeText?> = mutableStateOf(null),
    val cta: MutableState<CtaButtonState?> = mutableStateOf(null),
) {
    fun showLoading() {
        isLoading.value = true
    }

    fun hideLoading() {
        isLoading.value = false
    }
}
