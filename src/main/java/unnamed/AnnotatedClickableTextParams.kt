/*
 * Bundles styled text with the parameters that make it clickable.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString

data class AnnotatedClickableTextParams(
    val text: AnnotatedString,
    val clickableTextParams: ClickableTextParams,
)
