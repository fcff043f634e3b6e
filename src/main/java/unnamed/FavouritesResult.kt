package unnamed

import com.veldevia.android.legacy.model.UserFavouritesList

/**
 * The user's favourite places as the session holds them: Empty until the list is loaded, then
 * Success with the list.
 */
sealed class FavouritesResult {

    data object Empty : FavouritesResult()

    data class Success(val favourites: UserFavouritesList) : FavouritesResult()
}
