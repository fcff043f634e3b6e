/*
 * Holds the labels, styles and layout flags for a dialog's positive and negative buttons, plus one
 * callback that takes a Boolean named isPositive; both labels default to null.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonType

data class DialogsCtaButtonsState(
    val positiveButton: NativeText? = null,
    val negativeButton: NativeText? = null,
    val positiveButtonStyle: CtaButtonType = CtaButtonType.Primary,
    val positiveButtonIcon: ImageParams = ImageParams(),
    val isNegativeButtonAsLinkStyle: Boolean = false,
    val forceOrderVertically: Boolean = false,
    val forceNegativeButtonAsText: Boolean = false,
    val onDialogAction: (isPositive: Boolean) -> Unit = {}
)
