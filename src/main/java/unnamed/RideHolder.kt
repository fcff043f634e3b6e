package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * The ride the start flow holds when it begins (the saved active ride), or none; kept in a holder so
 * that "no ride" can travel through a stream, which carries no nulls.
 */
data class RideHolder(val current: Ride?) {

    /** The held ride, null when there is none. */
    fun ride(): Ride? = current
}
