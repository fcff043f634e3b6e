package unnamed

import com.veldevia.android.legacy.model.UserFavouritesList

/**
 * The user's saved places as last fetched: the list ([Data], here always [Loaded] from the
 * server) or [Failed] when the fetch failed after its retries.
 */
sealed class FavouritesState {

    /** A state that carries the user's favourites. */
    sealed class Data(private val favourites: UserFavouritesList) : FavouritesState() {
        fun favourites(): UserFavouritesList = favourites
    }

    /** The favourites as the server returned them. */
    class Loaded(favourites: UserFavouritesList) : Data(favourites)

    data object Failed : FavouritesState()
}
