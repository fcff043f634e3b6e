/*
 * Holds the texts and callbacks for a favourites menu dialog; Compose readers of each MutableState
 * recompose when it changes.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

data class FavouritesMenuDialogState(
    val editText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val deletedText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val cancelBtnText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val onEditAction: () -> Unit,
    val onDeletedAction: () -> Unit,
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString; it starts as
     * null.
     */
    val dismissRequest = mutableStateOf<Unit?>(null)
}
