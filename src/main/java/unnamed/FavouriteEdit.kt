package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode

/**
 * A tap on a favourite's edit button in the search-address pager: the favourite, its row and the
 * list it sits in.
 */
data class FavouriteEdit(
    private val favourite: FavoriteGeocode,
    private val position: Int,
    private val locationType: String
) {
    fun favourite(): FavoriteGeocode = favourite

    fun position(): Int = position

    fun locationType(): String = locationType
}
