package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of RiderApi.deleteFavorite: the external ids of the favourites to delete.
 */
class DeleteFavoriteRequest(
    @SerializedName("external_ids") private val externalIds: String,
)
