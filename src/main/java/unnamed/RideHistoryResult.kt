package unnamed

import com.veldevia.android.enums.Enums.RideHistoryLoadType
import com.veldevia.android.legacy.model.Ride

/**
 * The answer of RideHistoryController: the rides of a loaded page with the load type that asked for them (null after
 * hiding a ride, where the rides are the saved history), or the error message.
 */
sealed class RideHistoryResult {
    data class Success(val rides: List<Ride>, val loadType: RideHistoryLoadType?) : RideHistoryResult()

    data class Error(val message: String) : RideHistoryResult()
}
