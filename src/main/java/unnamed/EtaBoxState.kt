/*
 * Observable state for an ETA box: a visibility flag plus optional left and right texts, hidden
 * and empty by default.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class EtaBoxState(
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
    val leftPart: MutableState<EtaText?> = mutableStateOf(null),
    val rightPart: MutableState<EtaText?> = mutableStateOf(null)
)
