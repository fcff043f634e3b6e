/*
 * Maps a favourite-address flow to pager pages, fragment classes, page counts and integer flags.
 * The flow is given by a state (add or edit of home, work or a general favourite) and an entrance
 * flag. resolveState picks the state, resolveScreen turns a page index into a screen, and
 * createFragment instantiates that screen's fragment. The flag methods return the page index where
 * each screen appears, matching resolveScreen for every page the flow has. buildGeocodeData packs
 * a chosen geocode into a saved favourite whose type code follows the state.
 */
package com.veldevia.android.redesign.ui.favourites.enums

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.favourites.fragments.search.FavouriteSearchAddressFragment
import com.veldevia.android.redesign.ui.favourites.pagerfragments.FavouriteSearchOnMapFragment
import com.veldevia.android.redesign.ui.favourites.pagerfragments.FavouriteSummeryFragment
import unnamed.FavouriteGeocodeData
import unnamed.Logger

class FavouriteEnums {

    companion object {

        /**
         * Add mode orders pages as search, summary, then map; any index other than 0 or 1,
         * including a negative one, gives the map.
         */
        fun getAddModeScreen(pageIndex: Int): FavouriteScreen {
            return when (pageIndex) {
                0 -> FavouriteScreen.SEARCH_FAVOURITE
                1 -> FavouriteScreen.SUMMERY_FAVOURITE
                else -> FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
            }
        }

        /**
         * Edit mode swaps the first two pages: 0 is summary, 1 is search, and anything else is
         * map.
         */
        fun getEditModeScreen(pageIndex: Int): FavouriteScreen {
            return when (pageIndex) {
                0 -> FavouriteScreen.SUMMERY_FAVOURITE
                1 -> FavouriteScreen.SEARCH_FAVOURITE
                else -> FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
            }
        }

        /**
         * General favourites always use the three-page mapping, while home and work use it only
         * with entrance. Without entrance they have search at page 0 and map everywhere else.
         * Example: EDIT_HOME at page 0 gives summary with entrance and search without.
         */
        fun resolveScreen(pageIndex: Int, states: FavouriteStates, entrance: Boolean): FavouriteScreen {
            return when (states) {
                FavouriteStates.EDIT_FAVORITE -> getEditModeScreen(pageIndex)
                FavouriteStates.ADD_FAVORITE -> getAddModeScreen(pageIndex)

                FavouriteStates.ADD_WORK, FavouriteStates.ADD_HOME,
                FavouriteStates.EDIT_WORK, FavouriteStates.EDIT_HOME -> {
                    if (entrance) {
                        when (states) {
                            FavouriteStates.ADD_WORK, FavouriteStates.ADD_HOME -> getAddModeScreen(
                                pageIndex
                            )
                            FavouriteStates.EDIT_WORK, FavouriteStates.EDIT_HOME -> getEditModeScreen(
                                pageIndex
                            )
                            else -> FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
                        }
                    } else {
                        if (pageIndex == 0) {
                            FavouriteScreen.SEARCH_FAVOURITE
                        } else {
                            FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
                        }
                    }
                }
            }
        }

        /**
         * The when is exhaustive over FavouriteScreen, so a new screen needs a branch and a flag
         * helper here.
         */
        fun getScreenFlag(states: FavouriteStates, screen: FavouriteScreen, entrance: Boolean): Int {
            return when (screen) {
                FavouriteScreen.SEARCH_FAVOURITE -> getSearchFlag(states, entrance)
                FavouriteScreen.SEARCH_ON_MAP_FAVOURITE -> getSearchOnMapFlag(states, entrance)
                FavouriteScreen.SUMMERY_FAVOURITE -> getSummeryFlag(states, entrance)
            }
        }

        /**
         * Search sits at page 1 only in edit mode, which means EDIT_FAVORITE, or edit of home or
         * work with entrance; every other case puts it at 0.
         */
        fun getSearchFlag(states: FavouriteStates, entrance: Boolean): Int {
            return when (states) {
                FavouriteStates.EDIT_FAVORITE -> 1
                FavouriteStates.ADD_FAVORITE -> 0
                else -> if (entrance && (states == FavouriteStates.EDIT_WORK || states == FavouriteStates.EDIT_HOME)) {
                    1
                } else {
                    0
                }
            }
        }

        /**
         * Summary is page 1 in add mode and 0 in edit mode; home or work without entrance gives 2.
         */
        fun getSummeryFlag(states: FavouriteStates, entrance: Boolean): Int {
            return when (states) {
                FavouriteStates.EDIT_FAVORITE -> 0
                FavouriteStates.ADD_FAVORITE -> 1
                else -> if (entrance) {
                    when (states) {
                        FavouriteStates.ADD_WORK, FavouriteStates.ADD_HOME -> 1
                        FavouriteStates.EDIT_WORK, FavouriteStates.EDIT_HOME -> 0
                        else -> 2
                    }
                } else {
                    2
                }
            }
        }

        /**
         * Map is the last page: index 2 in three-page flows and 1 in the two-page home or work
         * flow.
         */
        fun getSearchOnMapFlag(states: FavouriteStates, entrance: Boolean): Int {
            return when (states) {
                FavouriteStates.EDIT_FAVORITE, FavouriteStates.ADD_FAVORITE -> 2
                else -> if (entrance) 2 else 1
            }
        }

        /**
         * How many pages the favourites pager has: three for a favourite (search, summary, map),
         * and for home and work three with the entrance flow, else two (search, map).
         */
        fun getPageCount(states: FavouriteStates, entrance: Boolean): Int =
            if (states == FavouriteStates.EDIT_FAVORITE || states == FavouriteStates.ADD_FAVORITE || entrance) 3 else 2

        /**
         * The type code is 3 for a general favourite, 2 for work and 1 for home, the same home and
         * work codes that resolveState reads.
         */
        fun buildGeocodeData(
            states: FavouriteStates,
            geocode: Geocode,
            originalFavourite: FavouriteGeocodeData
        ): FavouriteGeocodeData.SavedFavourite {

            val type = when (states) {
                FavouriteStates.EDIT_FAVORITE, FavouriteStates.ADD_FAVORITE -> 3
                FavouriteStates.ADD_WORK, FavouriteStates.EDIT_WORK -> 2
                FavouriteStates.ADD_HOME, FavouriteStates.EDIT_HOME -> 1
            }

            return FavouriteGeocodeData.SavedFavourite(
                FavoriteGeocode(geocode, type, getOriginalFavouriteId(originalFavourite), 2)
            )
        }

        /**
         * Gives 0 for an empty favourite, otherwise the saved favourite's favoriteType, which
         * buildGeocodeData passes as the third FavoriteGeocode argument.
         */
        fun getOriginalFavouriteId(originalFavourite: FavouriteGeocodeData): Int {
            return when (originalFavourite) {
                is FavouriteGeocodeData.EmptyFavourite -> 0
                is FavouriteGeocodeData.SavedFavourite -> originalFavourite.favoriteGeocode.favoriteType
            }
        }

        /**
         * Resolves the screen for the page, logs it, and builds a new fragment by class name with
         * the bundle as its arguments on each call.
         */
        fun createFragment(
            favouriteState: FavouriteStates,
            pageIndex: Int,
            context: Context,
            bundle: Bundle?,
            entrance: Boolean
        ): Fragment {
            return when (resolveScreen(pageIndex, favouriteState, entrance)) {
                FavouriteScreen.SEARCH_FAVOURITE -> {
                    Logger.log("setFavouriteFragment SEARCH_FAVOURITE")
                    Fragment.instantiate(
                        context,
                        FavouriteSearchAddressFragment::class.java.name, bundle
                    )
                }
                FavouriteScreen.SEARCH_ON_MAP_FAVOURITE -> {
                    Logger.log("setFavouriteFragment SEARCH_ON_MAP_FAVOURITE")
                    Fragment.instantiate(
                        context,
                        FavouriteSearchOnMapFragment::class.java.name, bundle
                    )
                }
                FavouriteScreen.SUMMERY_FAVOURITE -> {
                    Logger.log("setFavouriteFragment SUMMERY_FAVOURITE")
                    Fragment.instantiate(
                        context,
                        FavouriteSummeryFragment::class.java.name, bundle
                    )
                }
            }
        }

        /**
         * An existing favourite decides first, with home checked before work. Otherwise the type
         * picks add mode: 1 is home, 2 is work, and any other value or null is a general
         * favourite.
         */
        fun resolveState(favoriteGeocode: FavoriteGeocode?, type: Int?): FavouriteStates {
            return when {
                favoriteGeocode != null -> {
                    when {
                        favoriteGeocode.isHome -> FavouriteStates.EDIT_HOME
                        favoriteGeocode.isWork -> FavouriteStates.EDIT_WORK
                        else -> FavouriteStates.EDIT_FAVORITE
                    }
                }
                type != null -> {
                    when (type) {
                        1 -> FavouriteStates.ADD_HOME
                        2 -> FavouriteStates.ADD_WORK
                        else -> FavouriteStates.ADD_FAVORITE
                    }
                }
                else -> {
                    FavouriteStates.ADD_FAVORITE
                }
            }
        }

        /**
         * Gives the same values as getPageCount: 3 for general favourites or with entrance, 2
         * otherwise.
         */
        fun getFlowType(states: FavouriteStates, entrance: Boolean): Int {
            return when (states) {
                FavouriteStates.EDIT_FAVORITE, FavouriteStates.ADD_FAVORITE -> 3
                else -> if (entrance) 3 else 2
            }
        }

    }

    enum class FavouriteStates {
        ADD_HOME, ADD_WORK, EDIT_WORK, EDIT_HOME, ADD_FAVORITE, EDIT_FAVORITE
    }

    enum class FavouriteScreen {
        SEARCH_FAVOURITE, SEARCH_ON_MAP_FAVOURITE, SUMMERY_FAVOURITE
    }
}
