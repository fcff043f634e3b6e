/*
 * Holds observable Compose state for a title: the text starts empty, and the alpha and the height
 * both start at 1.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

data class TitleParams(
    val text: MutableState<String> = mutableStateOf(""),
    val alpha: MutableState<Float> = mutableFloatStateOf(1f),
    val height: MutableState<Float> = mutableFloatStateOf(1f)
)
