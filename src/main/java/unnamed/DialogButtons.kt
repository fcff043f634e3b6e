package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonType

/**
 * The buttons of a pop-up dialog: a positive and a negative one (a null text leaves that button
 * out), their styles, whether they stack vertically, whether the dialog may be dismissed without
 * a choice, and what happens on a choice: [onClick] gets true for the positive button and false
 * for the negative one.
 */
data class DialogButtons(
    val positiveText: NativeText? = null,
    val negativeText: NativeText? = null,
    val positiveType: CtaButtonType = CtaButtonType.Primary,
    val negativeType: CtaButtonType = CtaButtonType.SecondaryOutline,
    val isStacked: Boolean = false,
    val isDismissible: Boolean = true,
    val onClick: (Boolean) -> Unit = {},
)
