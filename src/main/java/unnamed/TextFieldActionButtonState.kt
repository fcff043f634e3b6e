/*
 * Groups observable state for a text field's action button: its icon resource, its visibility and
 * its click handler, hidden by default.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

data class TextFieldActionButtonState(
    val actionButtonIcon: MutableState<Int> = mutableIntStateOf(0),
    val shouldShowActionButton: MutableState<Boolean> = mutableStateOf(false),
    val actionButtonClick: MutableState<() -> Unit> = mutableStateOf({}),
)
