package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/** The invite-friends drawer ("how it works"): its title, the steps as bullets and a disclaimer. */
data class InviteFriendsContentState(
    val title: MutableState<NativeText>,
    val bulletPoints: List<BulletPointData>,
    val disclaimer: MutableState<NativeText>,
)
