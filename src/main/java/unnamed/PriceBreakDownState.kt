package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * What the price breakdown sheet (PriceBreakDown) shows for the selected class: its name, ETA,
 * riders, luggage, the info label, the pricing description, the fixed/metered options and the
 * footer (the sub-fleets), the class image, the confirm button and the more-info page.
 * PriceBreakDownBottomViewModel fills it.
 *
 * [onPriceSelected] is called by the confirm button with the chosen option, or null when no option
 * is chosen; [onMoreInfo] opens a more-info page by url.
 */
class PriceBreakDownState(
    val name: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val eta: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val riders: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val luggage: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val infoLabel: MutableState<InfoLabel> = mutableStateOf(InfoLabel(NativeText.EMPTY) {}),
    val description: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val payingOptions: MutableState<PayingOptionsParams?> = mutableStateOf(null),
    val footer: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val onPriceSelected: (PriceSelection?) -> Unit,
    val onMoreInfo: (String) -> Unit,
) {
    /** The class image. */
    val image: ImageBoxState = ImageBoxState()

    /** The confirm button: its text and style follow the chosen option. */
    val cta: CtaButtonState = CtaButtonState()

    /** The option the rider has chosen: true fixed, false metered, null none. */
    val selectedOptionIsFixed: MutableState<Boolean?> = mutableStateOf(null)

    /** The more-info page of the chosen option, shown inside the sheet. */
    val webViewState: WebViewState = WebViewState()
}
