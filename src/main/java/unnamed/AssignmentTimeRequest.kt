package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.Ride

/**
 * Body of RiderApi.estimateAssignmentTime: the ride being ordered and whether this is a repeated
 * request for it.
 */
class AssignmentTimeRequest(
    @SerializedName("ride") private val ride: Ride,
    @SerializedName("is_retry") private val isRetry: Boolean,
)
