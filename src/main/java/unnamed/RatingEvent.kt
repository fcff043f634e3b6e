package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * A rating the rider gave: the rated [ride], the kind of rating [type] (type 2 also marks the ride
 * as rated and completed once the server accepts it) and the [feedback] sent to the server.
 */
data class RatingEvent(
    val ride: Ride,
    val type: Int,
    val feedback: RatingFeedback,
)
