package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * The rider's current ride as the ride flows see it: a ride in progress carries its [Ride]; with no
 * ride the state is [Empty]; a failed lookup is [Error].
 */
sealed class ActiveRideState {

    /** The ride of this state, null when there is none. */
    open val ride: Ride? get() = null

    /** True while a ride is in progress. */
    val isActive: Boolean get() = this is Active

    /** States that carry a ride in progress. */
    sealed class Active : ActiveRideState() {
        abstract override val ride: Ride
    }

    /** A ride in progress. */
    data class BranchKind(override val ride: Ride) : Active()

    /** No ride. */
    object Empty : ActiveRideState() {
        override fun toString() = "Empty"
    }

    /** The ride could not be read. */
    object Error : ActiveRideState() {
        override fun toString() = "Error"
    }

    companion object {
        /** No ride: the default before anything is known. */
        @JvmField
        val Idle: ActiveRideState = Empty

        /** No ride: the state of a session without a ride. */
        @JvmField
        val NoRide: ActiveRideState = Empty

        /** No ride: the state when nothing is pending. */
        @JvmField
        val Inactive: ActiveRideState = Empty

        /** A ride in progress for [ride], or [Empty] when there is none. */
        @JvmStatic
        fun from(ride: Ride?): ActiveRideState = if (ride != null) BranchKind(ride) else Empty

        /** Same as [from]. */
        @JvmStatic
        fun fromRide(ride: Ride?): ActiveRideState = from(ride)

        /** The given pending state as it stands. */
        @JvmStatic
        fun of(state: ActiveRideState): ActiveRideState = state
    }
}
