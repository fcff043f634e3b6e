/*
 * Rx mapper that picks the order action for editing the pickup address, ignoring its triple input
 * and choosing only by a feature flag.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.functions.Function

internal object PickupEditActionMapper :
    Function<Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress?>, OrderActions.Actions> {
    @Throws(Throwable::class)
    override fun apply(it: Triple<OrderConfirmationViewModel.MediaAndSettings, Boolean, GettAddress?>): OrderActions.Actions {
        // Flag on gives CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS and flag off gives
        // PICKUP_ADDRESS_EDIT; the flag is read on every item.
        return if (FeatureFlags.isVerticalClassListEnabled) OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS else OrderActions.Actions.PICKUP_ADDRESS_EDIT
    }
}
