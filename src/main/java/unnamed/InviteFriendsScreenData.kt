package unnamed

import java.io.Serializable

/**
 * The invite-friends screen's texts from the user's settings (UserSettings.inviteFriendsScreenData):
 * the screen's name and title, the title over the reward code and the code itself, the share
 * button's text, the "how it works" title, the three steps of the how-it-works sheet with its
 * disclaimer ([content]) and the "code copied" toast. The invite-friends settings parser builds it
 * (there with InviteStep for [Step]).
 */
data class InviteFriendsScreenData(
    val screenName: String = "",
    val screenTitle: String = "",
    val codeTitle: String = "",
    val rewardCouponCode: String = "",
    val shareButtonText: String = "",
    val howItWorksButton: String = "",
    val inviteSteps: List<Step> = emptyList(),
    val content: String = "",
    val codeCopied: String = "",
    val screenSubtitle: String = "",
) : Serializable {

    /** One step of the how-it-works sheet. */
    data class Step(val title: String, val description: String) : Serializable
}
