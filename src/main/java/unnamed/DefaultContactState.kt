package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The signed-in user's own contact row, shown when "me" is chosen (DefaultContactItem): the row's
 * data (none: only the pencil is drawn) and what the pencil does.
 */
data class DefaultContactState(
    val contactItemData: MutableState<ContactItemData?> = mutableStateOf(null),
    val onEditClick: MutableState<() -> Unit> = mutableStateOf({}),
)
