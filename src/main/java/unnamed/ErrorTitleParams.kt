/*
 * Bundles a title's text, highlight mode and optional maxLines; isErrorState is true only for
 * HighlightMode.Highlighted.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.HighlightMode

data class ErrorTitleParams(val text: NativeText, val state: HighlightMode, val maxLines: Int? = null) {
    val isErrorState get() = state is HighlightMode.Highlighted
}
