/*
 * Holds a Compose-observable count that starts at zero, a resend text that defaults to
 * NativeText.EMPTY, and a counting flag that starts false.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.extentions.NativeText

data class CounterState(
    val count: MutableState<Long> = mutableLongStateOf(0),
    val resendText: NativeText = NativeText.EMPTY,
    val shouldCount: MutableState<Boolean> = mutableStateOf(false),
)
