/*
 * Builds new destination address data from a DestinationUpdated trigger paired with the current
 * address data, tagging the result with a Destination trigger that carries the update's source.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.extentions.toGettAddressData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object DestinationAddressMerger : Function<Pair<OrderDataInteractor.OrderTrigger.DestinationUpdated,
        GettAddressData>, GettAddressData> {

    @Throws(Exception::class)
    override fun apply(it: Pair<OrderDataInteractor.OrderTrigger.DestinationUpdated, GettAddressData>): GettAddressData {
        val trigger = it.first
        val data = it.second
        // The contact comes from the new destination only when the source is ContactUpdate;
        // otherwise the current address's contact is kept, and either may be null.
        val contact = if (trigger.source == OrderDataInteractor.DestinationTriggerSource.ContactUpdate) trigger.newDestination?.contact else data.addressOrNull?.contact

        return trigger.newDestination.toGettAddressData(
                GettAddressData.GettAddressTrigger.Destination(trigger.source), contact)
    }
}
