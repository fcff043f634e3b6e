
/*
 * Shows a reward overlay after an invited friend has joined, with the collected amount on a large
 * coin and the reward message beneath it. onCreateActivity copies the amount and message into the
 * two fields, either from AppProfile when the intent's collect-reward-push flag is true or from
 * the user settings' invite-friends info otherwise, and then clears that source. The layout is a
 * view-binding layout hosted inside Compose, and bindViews reads both fields, so it relies on
 * onCreateActivity having filled them. Both buttons log an analytics event and then finish the
 * activity through the view model's uiState().
 */
package com.veldevia.android.redesign.ui.friendaccepted

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.FriendAcceptedOverlayBinding
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass as KClassRef
import unnamed.CreditCardFormatter

class FriendAcceptedOverlayActivity : BaseActivity<FriendAcceptedOverlayActivityViewModel>() {
    companion object {
        //region Invocation
        fun start(context: Context, withCollectRewardPush: Boolean?) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of
            // stacking a second overlay; a null or missing flag is read back as false in
            // onCreateActivity.
            val intent =
                Intent(context, FriendAcceptedOverlayActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    putExtra("PARAM_COLLECT_REWARD_PUSH", withCollectRewardPush)
                }
            context.startActivity(intent)
        }
        //endregion

        //region UI events
        private fun FriendAcceptedOverlayActivity.onCloseClicked(v: View) {
            // Uses the same "close" label as the back action in the view model, so both ways out
            // are reported alike.
            AnalyticsEventTracker.instance.trackRewardOverlayClose("close")
            this@onCloseClicked.viewModel.uiState()
                .onFinishActivity()
        }

        private fun FriendAcceptedOverlayActivity.onInviteMoreClicked(v: View) {
            AnalyticsEventTracker.instance.trackRewardOverlayClose("invite_more")
            // The invite screen is started before the overlay finishes, so the user goes straight
            // to it.
            InviteFriendsActivity.Companion.start(this)
            this@onInviteMoreClicked.viewModel
                .uiState()
                .onFinishActivity()
        }
        //endregion

        //region Compose Content
        @Composable
        fun FriendAcceptedOverlayActivity.FriendAcceptedContent() {
            // ComposeActivity supplies padding, sheet state and a scope; OverlayContent accepts
            // them but never reads them.
            ComposeActivity(
                state =
                this@FriendAcceptedContent.viewModel
                    .uiState(),
            ) { paddingValues, sheetState, scope ->
                OverlayContent(
                    paddingValues = paddingValues,
                    sheetState,
                    scope,
                )
            }
        }

        @Composable
        fun FriendAcceptedOverlayActivity.OverlayContent(
            paddingValues: PaddingValues,
            sheetState: SheetState,
            scope: CoroutineScope,
        ) {
            // update calls bindViews, so texts, image and click listeners are set again whenever
            // the binding updates, always from the current field values.
            AndroidViewBinding(
                factory = FriendAcceptedOverlayBinding::inflate,
                update = { onBindingInflated(this) },
            )
        }

        private fun FriendAcceptedOverlayActivity.onBindingInflated(v: FriendAcceptedOverlayBinding) {
            this.bindViews(v)
        }
        //endregion

    }

    /**
     * On the push path this can be null, since collectMessage is copied unchecked; the settings
     * path falls back to "".
     */
    private var friendName: String? = null
    private var inviteCount: Int = 0

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent { FriendAcceptedContent() }
        // The flag picks the source: true reads AppProfile, false or absent reads the
        // invite-friends settings.
        if (intent.getBooleanExtra("PARAM_COLLECT_REWARD_PUSH", false)) {
            inviteCount = AppProfile.instance.collectAmount
            friendName = AppProfile.instance.collectMessage
            // Cleared only after copying, so a later read of the profile finds no pending amount
            // or message.
            AppProfile.instance.collectAmount = 0
            AppProfile.instance.collectMessage = null
            AppProfile.instance.isUnreportedNotify = false
        } else {
            val info = Settings.getUserSettings().inviteFriends
            // A missing inviteFriends entry gives 0 and "", and the safe calls below then clear
            // nothing.
            inviteCount = info?.collectedRewardAmount ?: 0
            friendName = info?.collectedRewardMessage ?: ""
            Settings.getUserSettings().inviteFriends?.collectedRewardAmount = 0
            Settings.getUserSettings().inviteFriends?.collectedRewardMessage = null
        }
        AnalyticsEventTracker.instance.trackRewardOverlayAppears()
    }

    override fun createViewModelProvider(): KClassRef<FriendAcceptedOverlayActivityViewModel> =
        FriendAcceptedOverlayActivityViewModel::class

    private fun bindViews(binding: FriendAcceptedOverlayBinding) {
        val bigCoinBg = binding.bigCoinBackground
        // Only two coin backgrounds exist: one when isIsrael() is true, the other in every other
        // case.
        if (ApplicationSettings.getInstance().isIsrael()) {
            bigCoinBg.setImageResource(R.drawable.friendride_il)
        } else {
            bigCoinBg.setImageResource(R.drawable.friendride_uk)
        }

        // The amount with the user's currency symbol put in front (CreditCardFormatter's amount format).
        binding.bigCoinLabel.text = CreditCardFormatter.formatAmount(
            inviteCount.toDouble(),
            Settings.getUserSettings().currencySymbol.orEmpty()
        )
        // Both listeners ignore the clicked View and act on this activity.
        binding.closeImage.setOnClickListener { onCloseClicked(it) }
        binding.earnButton.setOnClickListener { onInviteMoreClicked(it) }
        binding.subtitleText.text = friendName
    }
}
