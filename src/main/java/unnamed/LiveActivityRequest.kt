package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.updateLiveActivity: the push token the order's live updates go to.
 */
class LiveActivityRequest(
    @SerializedName("token") private val token: String?,
)
