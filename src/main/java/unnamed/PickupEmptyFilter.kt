package unnamed

import io.reactivex.rxjava3.functions.Function

/** True when the [LocationAddressesState] is [LocationAddressesState.Empty]. */
object PickupEmptyFilter : Function<LocationAddressesState, Boolean> {

    /**
     * ShimmerState and every other state that is not Empty yield false.
     */
    override fun apply(it: LocationAddressesState) = it is LocationAddressesState.Empty
}
