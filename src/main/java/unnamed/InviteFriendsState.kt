package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/** The invite-friends screen's body: the headline under the illustration and the share box. */
data class InviteFriendsState(
    val header: MutableState<NativeText>,
    val shareBox: MutableState<InviteFriendsScreenShareBoxState>,
)
