package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * The ride a screen was given (its "PARAM_ORDER" extra, or a ride stream's latest ride): [Found]
 * when there is one, [Empty] when there is none.
 */
sealed class RideArgsMapper {

    data class Found(val ride: Ride) : RideArgsMapper()

    data object Empty : RideArgsMapper()

    companion object {
        /** Found for a ride, Empty for null. */
        fun map(ride: Ride?): RideArgsMapper = if (ride != null) Found(ride) else Empty
    }
}
