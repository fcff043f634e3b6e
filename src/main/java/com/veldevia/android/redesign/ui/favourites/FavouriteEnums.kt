package com.veldevia.android.redesign.ui.favourites

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.favourites.fragments.search.FavouriteSearchAddressFragment
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.FavouriteSearchOnMapFragment
import com.veldevia.android.redesign.ui.favourites.fragments.summary.FavouriteSummaryFragment
import unnamed.FavouriteEvent
import unnamed.Logger

/**
 * The `FavouriteEnums` class in the `com.veldevia.android.redesign.ui.favourites` Kotlin file
 * contains enum classes and companion object methods for managing different states and screens
 * related to favorite locations in the app.
 */
class FavouriteEnums {

    /**
     * Home and work map to the codes 1 and 2 in both getState and createFavouriteData. The other
     * favourite states use 3 there.
     */
    enum class FavouriteStates {
        ADD_HOME,
        ADD_WORK,
        EDIT_WORK,
        EDIT_HOME,
        ADD_FAVORITE,
        EDIT_FAVORITE,;
    }

    /**
     * The `FavouriteScreen` enum class in the `com.veldevia.android.redesign.ui.favourites` Kotlin file
     * represents different screens related to favorite locations in the app. These screens include
     * search favorites, search on map favorites, and summary favorites. Each screen is identified by
     * an enum constant within the `FavouriteScreen` enum class.
     */
    enum class FavouriteScreen{
        SEARCH_FAVOURITE,
        SEARCH_ON_MAP_FAVOURITE,
        SUMMERY_FAVOURITE,
    }

    companion object{

        /**
         * Maps a pager position to its screen. Favourite states use three pages, and so do home
         * and work with the entrance flow. In that layout, add goes search, summary, map, and edit
         * goes summary, search, map. Home and work without the entrance flow use two pages: search
         * at 0 and map at any other position.
         */
        fun getScreen(position: Int, favouriteStates: FavouriteStates, isEntranceFlowOn: Boolean): FavouriteScreen{
            return when(favouriteStates){
                FavouriteStates.EDIT_FAVORITE -> {
                    getFavoriteEditScreen(position)
                }
                FavouriteStates.ADD_FAVORITE -> {
                    getFavoriteNewScreen(position)
                }

                // The entrance flag is read only for home and work states; favourite states ignore
                // it.
                FavouriteStates.ADD_WORK, FavouriteStates.ADD_HOME, FavouriteStates.EDIT_WORK, FavouriteStates.EDIT_HOME ->  {
                if (isEntranceFlowOn)
                    when(favouriteStates){
                        FavouriteStates.ADD_WORK -> {
                            getFavoriteNewScreen(position)
                        }
                        FavouriteStates.ADD_HOME -> {
                            getFavoriteNewScreen(position)
                        }
                        FavouriteStates.EDIT_WORK -> {
                            getFavoriteEditScreen(position)
                        }
                        FavouriteStates.EDIT_HOME -> {
                            getFavoriteEditScreen(position)
                        }
                        else -> {
                            FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
                        }
                    }
                else if (position == 0) {
                    FavouriteScreen.SEARCH_FAVOURITE
                } else {
                    FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
                }
            }
            }
        }

        /**
         * Inverse of getScreen: for every screen getScreen returns at position p with the same
         * state and flag, this returns p. Example: EDIT_HOME with the entrance flow gives
         * SEARCH_FAVOURITE at 1, and this returns 1 for it.
         */
        fun getPageIndex(favouriteStates: FavouriteStates, favouriteScreen: FavouriteScreen, isEntranceFlowOn: Boolean): Int{
            return when(favouriteScreen){
                FavouriteScreen.SEARCH_FAVOURITE -> {
                    if (favouriteStates == FavouriteStates.EDIT_FAVORITE)
                        1
                    else if (favouriteStates == FavouriteStates.ADD_FAVORITE)
                        0
                    else if (isEntranceFlowOn)
                    if (favouriteStates == FavouriteStates.EDIT_WORK || favouriteStates == FavouriteStates.EDIT_HOME)
                        1
                    else
                        0
                    else 0
                }
                FavouriteScreen.SEARCH_ON_MAP_FAVOURITE -> {
                    if (favouriteStates == FavouriteStates.EDIT_FAVORITE || favouriteStates == FavouriteStates.ADD_FAVORITE)
                        2
                    else if (!isEntranceFlowOn)
                        1
                    else
                        2
                }
                FavouriteScreen.SUMMERY_FAVOURITE -> {
                    if (favouriteStates == FavouriteStates.EDIT_FAVORITE)
                        0
                    else if (favouriteStates == FavouriteStates.ADD_FAVORITE)
                        1
                    else if(isEntranceFlowOn)
                    if (favouriteStates == FavouriteStates.ADD_WORK || favouriteStates == FavouriteStates.ADD_HOME)
                        1
                    else
                        0
                    else
                        2
                }
            }
        }

        /**
         * Must match the positions getScreen uses. There are two pages only for home and work
         * without the entrance flow, since those never reach the summary screen.
         */
        /** [getScreen] under the name the older favourites helpers give it. */
        fun screenFor(position: Int, favouriteStates: FavouriteStates, isEntranceFlowOn: Boolean): FavouriteScreen =
            getScreen(position, favouriteStates, isEntranceFlowOn)

        /** [getPageIndex] under the name the older favourites helpers give it. */
        fun pageIndexOf(favouriteStates: FavouriteStates, favouriteScreen: FavouriteScreen, isEntranceFlowOn: Boolean): Int =
            getPageIndex(favouriteStates, favouriteScreen, isEntranceFlowOn)

        /** [getScreenPageCount] under the older pager adapter's name. */
        fun getPageCount(favouriteStates: FavouriteStates, isEntranceFlowOn: Boolean): Int =
            getScreenPageCount(favouriteStates, isEntranceFlowOn)

        fun getScreenPageCount(favouriteStates: FavouriteStates, isEntranceFlowOn: Boolean): Int{
            return if (favouriteStates == FavouriteStates.EDIT_FAVORITE || favouriteStates == FavouriteStates.ADD_FAVORITE)
                3
            else if (isEntranceFlowOn)
                3
            else
                2
        }

        /**
         * Add order: 0 search, 1 summary; any other position, including a negative one, gives the
         * map screen.
         */
        private fun getFavoriteNewScreen(position: Int): FavouriteScreen{
            return when(position){
                0 -> {
                    FavouriteScreen.SEARCH_FAVOURITE
                }

                1 -> {
                    FavouriteScreen.SUMMERY_FAVOURITE
                }

                else -> {
                    FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
                }
            }
        }

        /**
         * Edit order: 0 summary, 1 search; any other position gives the map screen.
         */
        private fun getFavoriteEditScreen(position: Int): FavouriteScreen{
            return when(position){
                0 -> {
                    FavouriteScreen.SUMMERY_FAVOURITE
                }

                1 -> {
                    FavouriteScreen.SEARCH_FAVOURITE
                }

                else -> {
                    FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
                }
            }
        }

        /**
         * The function `createFavouriteData` returns specific `FavouriteEvent.Data` instances based on the
         * given `FavouriteStates` parameter. Each `FavouriteStates` parameter corresponds to a different
         * type of `FavoriteGeocode` data.
         */
        fun createFavouriteData(favouriteState: FavouriteStates, geocode: Geocode, originalFavouriteGeocodeData: FavouriteEvent): FavouriteEvent.Data {
            // The favourite type is 3 for other favourites, 2 for work and 1 for home, matching
            // getState's codes. The name and the external id are carried over from the original
            // event (null and 0 when that event is None), so an edit keeps the favourite's id.
            return when(favouriteState){
                FavouriteStates.EDIT_FAVORITE -> {

                    FavouriteEvent.Data(FavoriteGeocode(
                        geocode, getName(originalFavouriteGeocodeData),
                        3, getExternalId(originalFavouriteGeocodeData)))
                }

                FavouriteStates.ADD_FAVORITE -> {

                    FavouriteEvent.Data(FavoriteGeocode(
                        geocode, getName(originalFavouriteGeocodeData),
                        3, getExternalId(originalFavouriteGeocodeData)))
                }

                FavouriteStates.ADD_WORK -> {

                    FavouriteEvent.Data(FavoriteGeocode(
                        geocode, getName(originalFavouriteGeocodeData),
                        2, getExternalId(originalFavouriteGeocodeData)))
                }

                FavouriteStates.ADD_HOME -> {
                    FavouriteEvent.Data(FavoriteGeocode(
                        geocode, getName(originalFavouriteGeocodeData),
                       1, getExternalId(originalFavouriteGeocodeData)))
                }

                FavouriteStates.EDIT_WORK -> {
                    FavouriteEvent.Data(FavoriteGeocode(
                        geocode, getName(originalFavouriteGeocodeData),
                        2, getExternalId(originalFavouriteGeocodeData)))
                }

                FavouriteStates.EDIT_HOME -> {
                    FavouriteEvent.Data(FavoriteGeocode(
                        geocode, getName(originalFavouriteGeocodeData),
                        1, getExternalId(originalFavouriteGeocodeData)))
                }
            }
        }

        /**
         * The function `getExternalId` returns 0 for `FavouriteEvent.None` and, for
         * `FavouriteEvent.Data`, the external id stored in its `favoriteGeocode`.
         */
        private fun getExternalId(originalFavourite: FavouriteEvent): Int{
            return when(originalFavourite){
                is FavouriteEvent.None -> {
                     0
                }
                is FavouriteEvent.Data -> {
                    originalFavourite.favoriteGeocode.getExternalId()
                }
            }
        }

        /** The original favourite's name, or null when there is none (FavouriteEvent.None). */
        private fun getName(originalFavourite: FavouriteEvent): String? =
            (originalFavourite as? FavouriteEvent.Data)?.favoriteGeocode?.getName()

        /**
         * The `createFragment` function in Kotlin creates a fragment based on the provided favorite
         * state, index, context, bundle, and entrance flow flag.
         */
        fun createFragment(
            favouriteState: FavouriteStates, index: Int,
            context: Context, bundle: Bundle?, isEntranceFlowOn: Boolean,
        ): Fragment {
            // The index goes through getScreen, so any position not listed there still produces a
            // map-screen fragment. The same bundle, possibly null, is passed to whichever fragment
            // is created.
            val type = getScreen(index, favouriteState, isEntranceFlowOn)
            return when (type) {
                FavouriteScreen.SEARCH_FAVOURITE -> {
                    Logger.debug("setFavouriteFragment SEARCH_FAVOURITE")
                    Fragment.instantiate(
                        context,
                        FavouriteSearchAddressFragment::class.java.name,
                        bundle
                    )
                }

                FavouriteScreen.SEARCH_ON_MAP_FAVOURITE -> {
                    Logger.debug("setFavouriteFragment SEARCH_ON_MAP_FAVOURITE")
                    Fragment.instantiate(
                        context,
                        FavouriteSearchOnMapFragment::class.java.name,
                        bundle
                    )
                }

                FavouriteScreen.SUMMERY_FAVOURITE -> {
                    Logger.debug("setFavouriteFragment SUMMERY_FAVOURITE")
                    Fragment.instantiate(context, FavouriteSummaryFragment::class.java.name, bundle)
                }
            }
        }

        /**
         * The `getState` function in Kotlin returns different `FavouriteStates` based on the input
         * parameters `FavoriteGeocode` and an integer.
         */
        fun getState(
            favoriteGeocode: FavoriteGeocode?,
            int: Int?,
        ): FavouriteStates {
            // An existing geocode wins over the code and selects an edit state, with home checked
            // before work.
            if (favoriteGeocode != null) {
                return if (favoriteGeocode.isHome()) {
                    FavouriteStates.EDIT_HOME
                } else if (favoriteGeocode.isWork()) {
                    FavouriteStates.EDIT_WORK
                } else {
                    FavouriteStates.EDIT_FAVORITE
                }
            } else if (int != null) {
                // Codes 1 and 2 select home and work. Any other code, or both arguments null,
                // gives ADD_FAVORITE.
                return when (int) {
                    1 -> {
                        FavouriteStates.ADD_HOME
                    }

                    2 -> {
                        FavouriteStates.ADD_WORK
                    }

                    else -> {
                        FavouriteStates.ADD_FAVORITE
                    }
                }
            }
            return FavouriteStates.ADD_FAVORITE
        }
    }

}
