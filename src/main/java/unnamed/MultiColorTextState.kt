/*
 * Compose state holding observable colored text pieces and text parameters.
 */
package unnamed

import androidx.compose.runtime.MutableState

data class MultiColorTextState(
    val textsAndColors: MutableState<List<ColoredText>>,
    val params: MutableState<TextParams>
)
