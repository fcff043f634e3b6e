/*
 * Turns the ten-slot tuple built by the confirmation stream into the confirm button's UI mode.
 * Each slot is handed by name to the view model's getSubTextForOrderButton, and the class keeps no
 * state besides that view model.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.OrderState.Data
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode

import io.reactivex.rxjava3.functions.Function

import kotlin.Triple

import unnamed.BookingState
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Mapper for creating the button's UI mode from a Ten tuple.
 */
class ConfirmationStateMapper(private val vm: ConfirmOrderButtonViewModel) :
    Function<Ten<Long, Data, OrderStatus, Boolean, BookingState, Boolean, Boolean, Boolean, Triple<GettAddressData?, GettAddressData?, Boolean>, UserSettings?>, ConfirmOrderUiMode> {

    override fun apply(ten: Ten<Long, Data, OrderStatus, Boolean, BookingState, Boolean, Boolean, Boolean, Triple<GettAddressData?, GettAddressData?, Boolean>, UserSettings?>): ConfirmOrderUiMode {
        // Slots are read by position, so this order must match the order in which the Nine and Ten
        // tuples are built. The ninth slot's Triple is split into pickup, destination and the
        // additional-fields flag. The !! on pickup, destination and settings throws if any of them
        // is null.
        return vm.getSubTextForOrderButton(
            scheduleAt = ten.first,
            selectedDivisionData = ten.second,
            orderCreationStatus = ten.third,
            isEnabled = ten.fourth,
            categoryMedia = ten.fifth,
            shouldShowFlightNumber = ten.sixth,
            shouldFillMandatoryPickup = ten.seven,
            rideIsMissingARequiredDestination = ten.eight,
            pickupData = ten.nine.first!!,
            destinationData = ten.nine.second!!,
            isAdditionalFieldsSubState = ten.nine.third,
            userSettings = ten.ten!!
        )
    }
}
