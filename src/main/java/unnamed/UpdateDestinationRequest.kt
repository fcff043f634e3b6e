package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.updateDestination: the order's new destination.
 */
class UpdateDestinationRequest(
    @SerializedName("destination") private val destination: GeocodeDto,
)
