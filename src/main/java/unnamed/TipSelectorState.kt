package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.paymentSettings.TipBoxUi

/**
 * The screen after a card was added: header, subtitle, the default-tip selector and the done button.
 */
data class TipSelectorState(
    val title: NativeText,
    val subtitle: NativeText,
    val tipBox: TipBoxUi,
    val cta: CtaButtonState,
)
