/*
 * Reduces user settings to the invite friends flag, a hide flag taken from the enabled feature
 * list, and the referral code or null.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object InviteFriendsInfoMapper : Function<UserSettings, Triple<Boolean, Boolean, String?>> {
    override fun apply(t: UserSettings): Triple<Boolean, Boolean, String?> {
        return with(t) {
            val isInviteFriendsEnabled = isInviteFriendsEnabled()
            // True when "invite_friends" is absent from the enabled features, so a missing feature
            // hides the invite.
            val hideInvite = !getEnabledFeatures().contains("invite_friends")
            // An empty referral code becomes null, so "" and a missing code look the same to
            // DrawerStateDiffer.
            val referralCode = getReferralInfo().getReferralCode().takeIf { it.isNotEmpty() }

            Triple(isInviteFriendsEnabled, hideInvite, referralCode)
        }
    }
}
