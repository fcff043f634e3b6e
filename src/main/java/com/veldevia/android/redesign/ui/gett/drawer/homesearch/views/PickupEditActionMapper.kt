/*
 * Maps every address data item, whatever its variant, to the pickup-address-edit action. The input
 * itself is never read.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import io.reactivex.rxjava3.functions.Function

/**
 * Function for pickup edit address action.
 */
object PickupEditActionMapper : Function<GettAddressData, OrderActions.Actions> {
    override fun apply(t1: GettAddressData) = OrderActions.Actions.PICKUP_ADDRESS_EDIT
}
