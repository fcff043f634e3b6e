/*
 * Holds an HTML text string with its colour state, integer style and optional click handler.
 */
package unnamed

import com.veldevia.android.redesign.ui.composeables.HtmlTextColorState

data class HtmlTextState(
    val text: String,
    val textColor: HtmlTextColorState,
    val textStyle: Int,
    val onClick: (() -> Unit)? = null
)
