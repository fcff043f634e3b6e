/*
 * Wraps one Favorite so that Gson writes it under the JSON key favorite.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class FavoriteInfo (favorite: Favorite) {
    @SerializedName("favorite")
    private var favorite: Favorite? = favorite
}
