/*
 * RxJava mapper that flattens two Triples and a UserSettings, nested in Pairs, into one Seven, so
 * consumers can destructure all seven values at once.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven

import unnamed.CategoryData.CategoryItemData
import unnamed.OrderConfirmationViewModel.MandatoryPickupStatus
import unnamed.OrderConfirmationViewModel.PickupDestinationState
import io.reactivex.rxjava3.functions.Function

object SevenStateCombiner : Function<
        Pair<Pair<Triple<Boolean, MandatoryPickupStatus, Boolean>, Triple<CategoryItemData, PickupDestinationState, Boolean>>, UserSettings>,
        Seven<Boolean, MandatoryPickupStatus, Boolean, CategoryItemData, PickupDestinationState, Boolean, UserSettings>> {
    /**
     * The first Triple's Boolean, pickup status and Boolean fill slots one to three, the second
     * Triple's category item, pickup-destination state and Boolean fill slots four to six, and
     * UserSettings fills slot seven; nothing is dropped.
     */
    override fun apply(it: Pair<Pair<Triple<Boolean, MandatoryPickupStatus, Boolean>, Triple<CategoryItemData, PickupDestinationState, Boolean>>, UserSettings>): Seven<Boolean, MandatoryPickupStatus, Boolean, CategoryItemData, PickupDestinationState, Boolean, UserSettings> =
        Seven(
            it.first.first.first,
            it.first.first.second,
            it.first.first.third,
            it.first.second.first,
            it.first.second.second,
            it.first.second.third,
            it.second
        )
}
