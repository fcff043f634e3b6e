package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.proceedPreauthorization: the ride request and the Google Pay token that pays
 * for it.
 */
class PreauthorizationRequest(
    @SerializedName("ride_request_id") private val rideRequestId: String,
    @SerializedName("digital_token") private val digitalToken: String,
)
