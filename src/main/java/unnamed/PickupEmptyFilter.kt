package unnamed

import io.reactivex.rxjava3.functions.Function as StrongFunction1

/** True when the [LocationAddressesState] is [LocationAddressesState.Empty]. */
object PickupEmptyFilter : StrongFunction1<LocationAddressesState, Boolean> {

    /**
     * ShimmerState and every other state that is not Empty yield false.
     */
    override fun apply(it: LocationAddressesState) = it is LocationAddressesState.Empty
}
