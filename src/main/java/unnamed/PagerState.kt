/*
 * Results carries the three lists with an error flag and the screen texts; Empty has no fields.
 */
package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts

/**
 * What the search-address locations pager shows: the three lists ([Results]) or nothing ([Empty]).
 */
sealed class PagerState {
    data class Results(
        val hasError: Boolean,
        val locations: ArrayList<Geocode>,
        val airports: ArrayList<Geocode>,
        val favourites: UserFavouritesList,
        val texts: SearchAddressTexts
    ) : PagerState()

    class Empty : PagerState() {
        /**
         * Any two Empty instances compare equal, so the hash comes from the class to match.
         */
        override fun equals(other: Any?): Boolean = other is Empty
        override fun hashCode(): Int = javaClass.hashCode()
        override fun toString(): String = "Empty"
    }
}
