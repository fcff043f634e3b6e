/*
 * Bundles observable Compose state for a share code and two titles, with callbacks that receive a
 * code string to share or copy.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

data class InviteFriendsScreenShareBoxState(
    val shareCode: MutableState<NativeText?>,
    val shareBtnTitle: MutableState<NativeText?>,
    val shareBoxTitle: MutableState<NativeText?>,
    val onShareCode: (String) -> Unit,
    val onCopyCode: (String) -> Unit
)
