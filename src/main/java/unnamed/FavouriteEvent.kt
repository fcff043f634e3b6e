package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode

/**
 * What the favourites screens know about the favourite being edited. [None] and its [Unresolved]
 * carry no geocode; every [Data] carries one: [Edit] is the favourite opened for editing and
 * [AddressResult] the address the user picked.
 */
sealed class FavouriteEvent {

    open class None : FavouriteEvent()

    /** Nothing has been resolved yet. */
    object Unresolved : None()

    open class Data(val favoriteGeocode: FavoriteGeocode) : FavouriteEvent() {
        val geocode: FavoriteGeocode get() = favoriteGeocode

        override fun equals(other: Any?): Boolean =
            other != null && other.javaClass == javaClass && (other as Data).favoriteGeocode == favoriteGeocode

        override fun hashCode(): Int = 31 * javaClass.hashCode() + favoriteGeocode.hashCode()

        override fun toString(): String = "${javaClass.simpleName}($favoriteGeocode)"
    }

    class Edit(favoriteGeocode: FavoriteGeocode) : Data(favoriteGeocode)

    class AddressResult(favoriteGeocode: FavoriteGeocode) : Data(favoriteGeocode)
}
