/*
 * Decides which search field, pickup or destination, should hold focus when the home search state
 * changes, using that state plus the latest pickup and destination address data. Destination is
 * the default; pickup wins only for explicit pickup edit actions or when returning from a map
 * choice that calls for it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * SearchFocusResolver - Resolves search screen focus based on state.
 */
object SearchFocusResolver : ThrowingFunction<Triple<GettStates.HomeSearchState, GettAddressData, GettAddressData>, SearchScreenFocus> {
    override fun apply(value: Triple<GettStates.HomeSearchState, GettAddressData, GettAddressData>): SearchScreenFocus {
        val (st, pickupData, destinationData) = value

        // Outside the search sub state, focus is always Destination, whatever the trigger action.
        return if (st.homeSearchSubStates.isSearch()) {
            when (st.orderTriggerAction) {
                // These three actions force Pickup regardless of the previous state.
                OrderActions.Actions.PICKUP_ADDRESS_EDIT,
                OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS,
                OrderActions.Actions.GO_TO_PLAN_RIDE_SCREEN -> SearchScreenFocus.Pickup

                else -> {
                    // Coming back from choosing the destination on the map: if the destination was
                    // just set through map search, focus moves on to Pickup; otherwise it stays on
                    // Destination.
                    if (st.actualPrevState?.isChooseDestinationOnMap() == true) {
                        if (st.orderTriggerAction == OrderActions.Actions.DESTINATION_ADDRESS_SELECTED &&
                            destinationData.trigger.destinationSource is OrderDataInteractor.DestinationTriggerSource.UserSearchOnMap
                        ) {
                            SearchScreenFocus.Pickup
                        } else {
                            SearchScreenFocus.Destination
                        }
                    } else if (st.actualPrevState?.isChoosePickupOnMap() == true) {
                        // The mirror case for pickup: a pickup set through map search moves focus
                        // on to Destination.
                        if (st.orderTriggerAction == OrderActions.Actions.PICKUP_ADDRESS_SELECTED &&
                            pickupData.trigger.pickupSource is OrderDataInteractor.PickupTriggerSource.UserSearchOnMap
                        ) {
                            SearchScreenFocus.Destination
                        } else {
                            SearchScreenFocus.Pickup
                        }
                    } else {
                        SearchScreenFocus.Destination
                    }
                }
            }
        } else {
            SearchScreenFocus.Destination
        }
    }
}
