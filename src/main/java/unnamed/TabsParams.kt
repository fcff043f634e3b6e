/*
 * Holds tab titles, alpha and height as Compose state; alpha and height start at 1 in float state
 * holders.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

data class TabsParams(
    val tabsList: MutableState<List<String>> = mutableStateOf(listOf()),
    val alpha: MutableState<Float> = mutableFloatStateOf(1f),
    val height: MutableState<Float> = mutableFloatStateOf(1f),
)
