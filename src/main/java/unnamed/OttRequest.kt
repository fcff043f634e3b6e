package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.requestOtt: the environment and the global user to get a one-time token for.
 */
class OttRequest(
    @SerializedName("env") private val env: String,
    @SerializedName("global_user_id") private val globalUserId: String,
)
