/*
 * Turns a destination-update result paired with its ride into the drawer's route-info state: a
 * fixed-price dialog, no state, or an error.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
import unnamed.UpdateDestinationResult as UpdateDestinationResponse

class ResultStateMapper<T : Any, R : Any> : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        t as Pair<UpdateDestinationResponse, Ride>
        return when(t.first) {
            is UpdateDestinationResponse.Success -> {
                val data = (t.first as UpdateDestinationResponse.Success).fixPriceEntity
                val carInfoMessage = data.getCarInfoMessage()
                // The dialog is chosen only when the car info message exists and has text; an
                // absent or empty message yields None.
                if (carInfoMessage?.isNotEmpty() == true) {
                    RouteInfoDrawerViewModel.RouteInfoState.FixPriceDialog(t.second, data)
                } else {
                    RouteInfoDrawerViewModel.RouteInfoState.None
                }
            }
            is UpdateDestinationResponse.Error -> RouteInfoDrawerViewModel.RouteInfoState.Error((t.first as UpdateDestinationResponse.Error).message
                    ?: "")
        } as R
    }

    companion object {
        val instance = ResultStateMapper<Any, Any>()
    }
}
