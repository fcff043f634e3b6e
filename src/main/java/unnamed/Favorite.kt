package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.FavoriteGeocode

/**
 * A favourite address as the favourites endpoints take it: its name, its type ("home", "work" or
 * "other") and its location (the keys ApiHelper.formatLocations writes).
 */
class Favorite(
    @SerializedName("name") private val name: String?,
    @SerializedName("type") private val type: String,
    @SerializedName("location") private val location: GeocodeDto,
)

fun FavoriteGeocode.favoriteGeocodeToFavourite(): Favorite =
    Favorite(name, typeName, GeocodeDto.fromGeocode(this))
