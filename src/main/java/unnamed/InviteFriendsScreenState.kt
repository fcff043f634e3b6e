package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.GettDrawerContentState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The invite-friends screen: the drawer it shows the how-it-works sheet in ([drawerAction]), that
 * sheet's content and the screen's body. Both stay null (nothing drawn) until the screen's texts
 * are filled in (PaymentMethodStore.populateScreen).
 */
class InviteFriendsScreenState(
    val drawerAction: GettDrawerContentState,
    val contentState: MutableState<InviteFriendsContentState?> = mutableStateOf(null),
    val inviteFriendsState: MutableState<InviteFriendsState?> = mutableStateOf(null),
) : UiStateManager()
