package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * One content box of the new-account screen (NewAccountScreen): a title, two lines of text and an
 * action button. The same content as composeables.ContentBoxState under the names this screen uses.
 */
data class ContentBoxData(
    val title: NativeText,
    val subTitle1: NativeText,
    val subTitle2: NativeText,
    val actionText: NativeText,
    val actionButtonAction: () -> Unit = {},
)
