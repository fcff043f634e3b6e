/*
 * Wraps a mutable NativeText so that Compose recomposes when the text changes.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

data class TextIconState(
    val text: MutableState<NativeText>
)
