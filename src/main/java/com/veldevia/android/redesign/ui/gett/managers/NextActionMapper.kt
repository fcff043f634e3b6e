package com.veldevia.android.redesign.ui.gett.managers

import android.text.TextUtils
import com.veldevia.android.enums.Enums.EmailRegistrationPlace
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.managers.RidePresenterManager.InTaxiActionParams
import unnamed.AppHolder
import unnamed.RideState
import io.reactivex.rxjava3.functions.Function
/**
 * Maps the next action to perform based on the current state of the ride, user preferences and various conditions.
 */
object NextActionMapper : Function<Triple<RideState, UserSettings, Ride>, InTaxiActionParams> {

    /**
     * Selects the next in-taxi action.
     *
     * @param triple The Triple<RideState, UserSettings, Ride> to map.
     * @return The action to perform.
     */
    override fun apply(triple: Triple<RideState, UserSettings, Ride>): InTaxiActionParams {
        return selectNextScreen(triple)
    }

    private fun selectNextScreen(triple: Triple<RideState, UserSettings, Ride>): InTaxiActionParams {
        val settings = triple.second
        val ride = triple.third

        val app = AppHolder.getInstance()
        // The session's card store (UserSessionManager.getCardStore keeps the same one).
        val cardStore = Settings.getInstance().creditCardManager

        // Example: counts 2, 5 and 8 are prompt turns, since count + 1 is a multiple of 3; count 0
        // never is.
        val seenCount = app.getRideCount()
        // The credit card prompt is offered on every third ride only
        val isPromptTurn = (seenCount > 0 && (seenCount + 1) % 3 == 0)

        // Check order sets priority: a due card prompt wins over the referral and email prompts.
        // Rides with payment method 2 never get it.
        if (isPromptTurn && !cardStore.hasCards() && cardStore.isAllowCreditCards() && ride.getPaymentType() != 2) {
            return InTaxiActionParams.AddCreditCard
        }

        // The null check must stay first so hasCollectedReward is never called on a missing invite
        // (an invited friend accepted and the rider collected the reward).
        if ( settings.getInviteFriends() != null && settings.getInviteFriends().hasCollectedReward()) {
            return InTaxiActionParams.FriendAcceptedOverlay
        }

        // Runs only when the profile email is null or empty and registration is allowed at this
        // place.
        if (TextUtils.isEmpty(settings.getUser()?.getEmail()) && app.shouldShowEmailRegistration(EmailRegistrationPlace.ON_BOARD_MSG_BOX)) {
            return InTaxiActionParams.EmailRegistration
        }

        return InTaxiActionParams.None
    }
}
