/*
 * Drives a three-tab location picker (suggestions, favourites, airports) on a
 * FragmentStatePagerAdapter. Tab fragments are built lazily in getItem, or adopted in
 * instantiateItem when the pager restores them. Each one is cached in a field so that later data
 * pushes, focus changes and slide offsets reach the live instances. updateData replaces the stored
 * lists, forwards them to whichever tabs exist and then notifies the pager. The adapter also acts
 * as the tabs' scroll listener and relays those events to the outer callback.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import unnamed.CategoryMedia
import unnamed.SearchAddressListener

class LocationsPagerAdapter(
    fm: FragmentManager,
    private val callback: LocationTabFragment.LocationsListener,
    var tabNames: List<String>,
    var suggestionAddresses: ArrayList<Geocode>,
    var airportAddresses: ArrayList<Geocode>,
    var favouriteAddresses: UserFavouritesList,
    var categoryMedia: CategoryMedia,
    private val addressClickListener: SearchAddressListener,
    var suggestionsOnError: Boolean,
) : FragmentStatePagerAdapter(fm), LocationTabFragment.LocationsListener {

    /**
     * Null until the pager creates or restores the matching tab. Every push method uses safe
     * calls, so an update made before then only changes the stored fields, and the tab reads those
     * values when it is built.
     */
    var suggestionTab: LocationTabFragment? = null
    var airportTab: LocationTabFragment? = null
    var favoritesTab: FavoritesTabFragment? = null

    fun updateData(
        tabsNames: List<String>,
        suggestionAddressList: ArrayList<Geocode>,
        airportAddressList: ArrayList<Geocode>,
        favouriteAddressList: UserFavouritesList,
        categoryMedia: CategoryMedia,
        suggestionsOnError: Boolean,
    ) {
        this.tabNames = tabsNames
        this.suggestionAddresses = suggestionAddressList
        this.airportAddresses = airportAddressList
        this.favouriteAddresses = favouriteAddressList
        this.categoryMedia = categoryMedia
        this.suggestionsOnError = suggestionsOnError
        // Each existing tab gets the new data and is then told to refresh. Tabs not yet created
        // are skipped.
        suggestionTab?.showAddresses(
            suggestionAddressList,
            categoryMedia,
            suggestionsOnError
        )
        suggestionTab?.refreshList()
        airportTab?.showAddresses(
            airportAddressList,
            categoryMedia,
            suggestionsOnError
        )
        airportTab?.refreshList()
        favoritesTab?.showFavourites(favouriteAddressList, categoryMedia)
        favoritesTab?.refreshList()
        // Makes the pager re-read getCount and the page titles, which both come from tabNames.
        notifyDataSetChanged()
    }

    fun setSearchFocus(focusTypes: SearchFocusTypes) {
        suggestionTab?.setSearchFocus(focusTypes = focusTypes)
        airportTab?.setSearchFocus(focusTypes = focusTypes)
        favoritesTab?.setSearchFocus(focusTypes = focusTypes)
    }

    // Position 0 is suggestions, 1 favorites, 2 airports; any other position falls back to suggestions.
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // Returns the cached tab if there is one, so repeated calls yield the same
                // instance. Otherwise the new fragment is wired with this adapter as its scroll
                // listener, filled with the stored data and cached.
                suggestionTab ?: run {
                    val fragment = LocationTabFragment.newInstance()
                    fragment.bindListeners(addressClickListener, this)
                    fragment.setLocationsType("suggestion")
                    fragment.showAddresses(
                        suggestionAddresses,
                        categoryMedia,
                        suggestionsOnError
                    )
                    suggestionTab = fragment
                    fragment
                }
            }

            1 -> {
                favoritesTab ?: run {
                    val fragment = FavoritesTabFragment.newInstance()
                    fragment.bindListeners(addressClickListener, this)
                    fragment.setLocationsType("favorites")
                    fragment.showFavourites(favouriteAddresses, categoryMedia)
                    favoritesTab = fragment
                    fragment
                }

            }

            2 -> {
                airportTab ?: run {
                    val fragment = LocationTabFragment.newInstance()
                    fragment.bindListeners(addressClickListener, this)
                    fragment.setLocationsType("airports")
                    fragment.showAddresses(
                        airportAddresses,
                        categoryMedia,
                        suggestionsOnError
                    )
                    airportTab = fragment
                    fragment
                }
            }

            else -> {
                // Built the same way as position 0, so an out-of-range position shares the cached
                // suggestions tab.
                suggestionTab ?: run {
                    val fragment = LocationTabFragment.newInstance()
                    fragment.bindListeners(addressClickListener, this)
                    fragment.setLocationsType("suggestion")
                    fragment.showAddresses(
                        suggestionAddresses,
                        categoryMedia,
                        suggestionsOnError
                    )
                    suggestionTab = fragment
                    fragment
                }
            }
        }
    }

    /**
     * Tabs restored from saved state do not pass through getItem, so they are set up and cached
     * here.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        when {
            // Instances already cached were set up in getItem, so binding them again is skipped.
            fragment === suggestionTab || fragment === airportTab || fragment === favoritesTab -> Unit
            fragment is FavoritesTabFragment -> {
                fragment.bindListeners(addressClickListener, this)
                fragment.setLocationsType("favorites")
                fragment.showFavourites(favouriteAddresses, categoryMedia)
                favoritesTab = fragment
            }
            // Suggestions and airports share a class, so the position tells them apart. Any
            // LocationTabFragment not at position 2 is treated as suggestions.
            fragment is LocationTabFragment && position == 2 -> {
                fragment.bindListeners(addressClickListener, this)
                fragment.setLocationsType("airports")
                fragment.showAddresses(airportAddresses, categoryMedia, suggestionsOnError)
                airportTab = fragment
            }
            fragment is LocationTabFragment -> {
                fragment.bindListeners(addressClickListener, this)
                fragment.setLocationsType("suggestion")
                fragment.showAddresses(suggestionAddresses, categoryMedia, suggestionsOnError)
                suggestionTab = fragment
            }
        }
        return fragment
    }

    fun isTabInputActive(currentPage: Int): Boolean {
        // Resolves the page through getItem's cache and reports whether that tab's list can still
        // scroll down. Positions beyond 2 resolve to the suggestions tab.
        return when (val fragment = getItem(currentPage)) {
            is LocationTabFragment -> fragment.canScrollDown()
            is FavoritesTabFragment -> fragment.canScrollDown()
            else -> false
        }
    }

    override fun getCount(): Int {
        // The count follows tabNames, not the three fixed positions. getPageTitle indexes the same
        // list, so a position past its end throws IndexOutOfBoundsException.
        return tabNames.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabNames[position]
    }

    /**
     * Tabs are bound with this adapter as their listener, so their scroll events pass through here
     * to the outer callback unchanged.
     */
    override fun onScrollPositionChanged(isAtTop: Boolean) {
        callback.onScrollPositionChanged(isAtTop)
    }

    override fun onScrollIdle(tabType: String) {
        callback.onScrollIdle(tabType)
    }

    fun setSlideOffset(slideOffset: Float) {
        // Only the suggestions tab fades with the drawer slide offset.
        suggestionTab?.setItemAlpha(slideOffset)
    }
}
