/*
 * Compose state for a driver photo header; the URL starts null and the close handler starts as a
 * no-op.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class DriverPhotoHeaderState(
    val photoUrl: MutableState<String?> = mutableStateOf(null),
    val onCloseClick: MutableState<() -> Unit> = mutableStateOf({}),
)
