/*
 * Compose state holder whose message is an observable NativeText that starts empty, so readers
 * recompose when it is replaced.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.extentions.NativeText

@StabilityInferred(parameters = 1)
data class LegalClarityNoteState(
    val message: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
)
