/*
 * Lists the ride phases as a closed set and maps each to a progress step.
 */
package unnamed

sealed class RideState {
    data object LookingForTaxi : RideState()
    data object DriverOnTheWay : RideState()
    data object DriverArriving : RideState()
    data object DriverArrived : RideState()
    data object InTaxi : RideState()

    /**
     * Step 2 is never returned, so the steps are not contiguous.
     */
    fun getStepIndex(): Int = when (this) {
        LookingForTaxi -> 1
        DriverOnTheWay -> 3
        DriverArriving -> 4
        DriverArrived -> 5
        InTaxi -> 6
    }

    fun isInTaxi(): Boolean = this is InTaxi

    /** The state's name, e.g. "InTaxi", as the analytics events name it. */
    val stateName: String
        get() = toString()

    /**
     * True for the three states whose step index is between 3 and 5.
     */
    fun isDriverNearby(): Boolean = this is DriverOnTheWay || this is DriverArriving || this is DriverArrived

    companion object {
    }
}
