/*
 * Bundles one Compose MutableState per property of a text element (text, bold, shimmer and loading
 * flags, title, optional click handler and optional error text), so each property can be read and
 * updated on its own without copying the data class.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

data class GettTextViewState(
    val text: MutableState<NativeText>,
    val isBoldMode: MutableState<Boolean> = mutableStateOf(false),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val title: MutableState<String> = mutableStateOf(""),
    val onClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
    /** An error text shown under the text, null when there is none. */
    val errorText: MutableState<NativeText?> = mutableStateOf(null)
)
