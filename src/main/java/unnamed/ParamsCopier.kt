/*
 * Maps a CreateRideSuccess input to a new instance built from its first two components, so later
 * stages receive a separate object.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as MapFunction

object ParamsCopier : MapFunction<RideStateManager.UserInput.CreateRideSuccess, RideStateManager.UserInput.CreateRideSuccess> {
    override fun apply(params: RideStateManager.UserInput.CreateRideSuccess): RideStateManager.UserInput.CreateRideSuccess {
        return RideStateManager.UserInput.CreateRideSuccess(params.component1(), params.component2())
    }
}
