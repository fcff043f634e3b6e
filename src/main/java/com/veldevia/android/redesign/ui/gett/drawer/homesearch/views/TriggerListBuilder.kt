/*
 * Builds the order triggers for a user switch of addresses from a quadruple of the same shape
 * SearchRequestConsumer takes, with destination data in the second slot and pickup data in the
 * third.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.functions.Function

object TriggerListBuilder :  Function<Quadruple<String, GettAddressData, GettAddressData,
        SearchScreenFocus>, List<OrderDataInteractor.OrderTrigger>> {
    override fun apply(source: Quadruple<String, GettAddressData, GettAddressData,
            SearchScreenFocus>): List<OrderDataInteractor.OrderTrigger> {
        // The operation string and focus are not read, so the list is built the same way for every
        // operation.
        val destData = source.second
        val pickupData = source.third
        // The list always holds two triggers, destination first and then pickup, both tagged
        // UserSwitch.
        val orderTriggers = ArrayList<OrderDataInteractor.OrderTrigger>()
        // The address may be null, since addressOrNull is used instead of requiring the Data
        // variant.
        orderTriggers.add(OrderDataInteractor.OrderTrigger.DestinationUpdated(destData.addressOrNull,
                OrderDataInteractor.DestinationTriggerSource.UserSwitch))
        orderTriggers.add(OrderDataInteractor.OrderTrigger.PickupUpdated(pickupData.addressOrNull,
                OrderDataInteractor.PickupTriggerSource.UserSwitch))
        return orderTriggers
    }
}
