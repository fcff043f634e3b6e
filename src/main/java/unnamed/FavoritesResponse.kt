/*
 * Wraps a favorites list that Gson maps under the favorites key.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class FavoritesResponse(favorites: List<Favorite>) {
    @SerializedName("favorites")
    private var favorites: List<Favorite>? = favorites
}
