/*
 * Builds new pickup address data from a PickupUpdated trigger paired with the current address
 * data, tagging the result with a Pickup trigger that carries the update's source.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.extentions.toGettAddressData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object PickupAddressMerger : Function<Pair<OrderDataInteractor.OrderTrigger.PickupUpdated,
        GettAddressData>, GettAddressData> {

    @Throws(Exception::class)
    override fun apply(it: Pair<OrderDataInteractor.OrderTrigger.PickupUpdated, GettAddressData>): GettAddressData {
        val trigger = it.first
        val data = it.second
        // The contact comes from the new pickup only when the source is ContactUpdate; otherwise
        // the current address's contact is kept, and either may be null.
        val contact = if (trigger.source == OrderDataInteractor.PickupTriggerSource.ContactUpdate) trigger.newPickup?.contact else data.addressOrNull?.contact
        return trigger.newPickup.toGettAddressData(
                GettAddressData.GettAddressTrigger.Pickup(trigger.source), contact)
    }
}
