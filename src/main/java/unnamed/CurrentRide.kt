package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * The current ride as read from a ride message: [Success] holds the parsed ride, [Failure] stands
 * for a message that could not be read as a ride.
 */
sealed class CurrentRide {

    /** The parsed ride, null for [Failure]. */
    open val ride: Ride? get() = null

    /** True while the parsed ride is in progress ([Ride.isInProgress]); false for [Failure]. */
    val isActive: Boolean get() = ride?.isInProgress == true

    /** True when a ride was read ([Success]). */
    fun isPresent(): Boolean = this is Success

    class Success(override val ride: Ride) : CurrentRide() {
        override fun equals(other: Any?): Boolean = other is Success && other.ride == ride
        override fun hashCode(): Int = ride.hashCode()
        override fun toString(): String = "Success($ride)"
    }

    object Failure : CurrentRide() {
        override fun toString(): String = "Failure"
    }

    companion object {
        /** A ride that was read gives [Success]; none gives [Failure]. */
        @JvmStatic
        fun from(ride: Ride?): CurrentRide = if (ride != null) Success(ride) else Failure
    }
}
