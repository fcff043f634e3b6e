package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonType

/**
 * The call-to-action buttons at the foot of a dialog (drawn by DialogCtaButtons). A null text
 * leaves that button out. onDialogAction gets true for the positive button and false for the
 * negative one; the dialog closes on either.
 */
data class DialogCtaButtonsState(
    val positiveButton: NativeText? = null,
    val negativeButton: NativeText? = null,
    val positiveButtonStyle: CtaButtonType = CtaButtonType.Primary,
    val positiveButtonIcon: ImageParams? = null,
    val forceOrderVertically: Boolean = false,
    val forceNegativeButtonAsText: Boolean = false,
    val onDialogAction: (Boolean) -> Unit = {},
)
