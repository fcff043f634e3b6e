package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode

/** The favourite being edited on the older favourites screens: none yet, or a saved one. */
sealed class FavouriteGeocodeData {

    data object EmptyFavourite : FavouriteGeocodeData()

    data class SavedFavourite(val favoriteGeocode: FavoriteGeocode) : FavouriteGeocodeData()
}
