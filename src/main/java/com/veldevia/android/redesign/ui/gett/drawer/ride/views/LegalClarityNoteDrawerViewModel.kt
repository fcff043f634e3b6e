/*
 * Shows the on-board legal clarity note while the ride is in a taxi and an empty message
 * otherwise, by mapping each ride emission, paired with the latest user settings, into
 * messageState's message.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.GettFlow
import unnamed.LegalClarityNoteState
import unnamed.Logger
import unnamed.RideFlowDrawerNavigator
import unnamed.UserSessionManager

class LegalClarityNoteDrawerViewModel(private val userManagementRepository: UserSessionManager, gettFlow: GettFlow
) :
    BaseDrawerViewModel() {
    private val messageFlow : RideFlowDrawerNavigator = gettFlow.orderParams.rideDrawer

    override fun activate() {
        super.activate()

        // Unlike a one-shot subscription, every ride emission after the first settings value
        // updates the message, so it clears when the ride leaves the taxi; rides emitted before
        // any settings are dropped.
        userManagementRepository.rideEntityStream()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map {
                val ride = it.first
                val userSettings = it.second
                when (ride.rideStatus.isInTaxi) {
                    true -> {
                        val message =
                            (userSettings.serverTranslations?.onBoardLegalClarityTitle ?: "").toNativeText()
                        message
                    }
                    false -> NativeText.empty()
                }
            }
            .subscribe {
                Logger.log("legalClarityNoteState message : $it")
                messageState.message.value = it
            }.also { addDisposable(it) }
    }

    val messageState = LegalClarityNoteState()

}
