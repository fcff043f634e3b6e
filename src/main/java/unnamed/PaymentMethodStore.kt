package unnamed

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * Fills the invite-friends screen from the user's invite-friends texts: the app bar title, the
 * headline and share box (code, its title, the share button) and the how-it-works drawer (title,
 * one bullet per step, disclaimer). Without texts the screen keeps showing nothing.
 */
class PaymentMethodStore {

    internal fun populateScreen(
        state: InviteFriendsScreenState,
        data: InviteFriendsScreenData?,
        callbacks: InviteFriendsScreenCallbacks,
    ) {
        if (data == null) {
            Logger.log("invite friends: no screen data")
            return
        }
        state.appBarState.value.title.value = NativeText.Simple(data.screenName)
        state.inviteFriendsState.value = InviteFriendsState(
            header = mutableStateOf<NativeText>(NativeText.Simple(data.screenTitle)),
            shareBox = mutableStateOf(
                InviteFriendsScreenShareBoxState(
                    shareCode = mutableStateOf<NativeText?>(NativeText.Simple(data.rewardCouponCode)),
                    shareBtnTitle = mutableStateOf<NativeText?>(NativeText.Simple(data.shareButtonText)),
                    shareBoxTitle = mutableStateOf<NativeText?>(NativeText.Simple(data.codeTitle)),
                    onShareCode = callbacks.onShareCode,
                    onCopyCode = callbacks.onCopyCode,
                )
            ),
        )
        state.contentState.value = InviteFriendsContentState(
            title = mutableStateOf<NativeText>(NativeText.Simple(data.howItWorksButton)),
            bulletPoints = data.inviteSteps.map { step ->
                BulletPointData(
                    title = mutableStateOf<NativeText>(NativeText.Simple(step.title)),
                    subText = mutableStateOf<NativeText>(NativeText.Simple(step.description)),
                )
            },
            disclaimer = mutableStateOf<NativeText>(NativeText.Simple(data.content)),
        )
    }
}
