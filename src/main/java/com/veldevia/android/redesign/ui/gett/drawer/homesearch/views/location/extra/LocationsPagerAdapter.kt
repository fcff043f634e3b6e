/*
 * Supplies a ViewPager with up to three address tabs: suggestions at position 0, favourites at 1
 * and airports at 2. Any other position falls back to the suggestions tab. Each tab fragment is
 * built once, given the click listener, this adapter as its scroll listener, a type tag and its
 * data, and then cached in a field. instantiateItem does the same setup for fragments that the
 * state adapter restores itself. updateData stores the new lists and pushes them into whichever
 * cached tabs exist, and scroll events from the tabs pass through this adapter to callback.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.LocationsViewCallback

@StabilityInferred(parameters = 0)
class LocationsPagerAdapter(
    fm: FragmentManager,
    private val callback: LocationTabFragment.OnLocationsListener,
    private var tabsNames: List<String>,
    private var suggestionsAddressList: ArrayList<Geocode>,
    private var airportAddressList: ArrayList<Geocode>,
    private var favouriteAddressList: UserFavouritesList,
    private var searchAddressTexts: SearchAddressTexts,
    private val addressClickListener: LocationsViewCallback,
    private var isSuggestionsOnError: Boolean
) : FragmentStatePagerAdapter(fm), LocationTabFragment.OnLocationsListener {
    private var suggestionsTab: LocationTabFragment? = null
    private var airportsTab: LocationTabFragment? = null
    private var favoritesTab: FavoritesTabFragment? = null

    /**
     * Goes through getItem, so asking about a tab that is not built yet creates and caches it;
     * that new tab has no view yet and answers false.
     */
    fun canScrollDown(currentPage: Int): Boolean {
        return when (val tab = getItem(currentPage)) {
            is LocationTabFragment -> tab.canScrollDown()
            is FavoritesTabFragment -> tab.canScrollDown()
            else -> false
        }
    }

    /**
     * Only the suggestions tab takes item alpha; nothing happens before that tab is built.
     */
    fun setItemAlpha(alpha: Float) {
        suggestionsTab?.setItemAlpha(alpha)
    }

    fun updateData(
        tabsNames: List<String>,
        suggestionAddressList: ArrayList<Geocode>,
        airportAddressList: ArrayList<Geocode>,
        favouriteAddressList: UserFavouritesList,
        searchAddressTexts: SearchAddressTexts,
        isSuggestionsOnError: Boolean
    ) {
        // The fields are updated first so that tabs built later by getItem start from this data.
        this.tabsNames = tabsNames
        this.suggestionsAddressList = suggestionAddressList
        this.airportAddressList = airportAddressList
        this.favouriteAddressList = favouriteAddressList
        this.searchAddressTexts = searchAddressTexts
        this.isSuggestionsOnError = isSuggestionsOnError
        suggestionsTab?.setAddresses(suggestionAddressList, searchAddressTexts, isSuggestionsOnError)
        suggestionsTab?.refresh()
        // The airports tab also receives the suggestions error flag, because both list tabs share
        // the same setAddresses signature.
        airportsTab?.setAddresses(airportAddressList, searchAddressTexts, isSuggestionsOnError)
        airportsTab?.refresh()
        favoritesTab?.setFavorites(favouriteAddressList, searchAddressTexts)
        favoritesTab?.refresh()
        // Makes the pager re-read getCount and the page titles, for example after tabsNames
        // changes length.
        notifyDataSetChanged()
    }

    /**
     * Tabs that are not built yet miss this call, and getItem does not apply a focus type when it
     * creates them.
     */
    fun setFocusType(focusTypes: SearchFocusTypes) {
        suggestionsTab?.setFocusType(focusTypes)
        airportsTab?.setFocusType(focusTypes)
        favoritesTab?.setFocusType(focusTypes)
    }

    override fun getCount(): Int {
        // The tab count comes from the names alone, so with two names the airports tab at position
        // 2 is never requested.
        return tabsNames.size
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Reuses the cached tab when one exists, so repeated calls never build a second
            // suggestions fragment.
            0 -> suggestionsTab ?: LocationTabFragment.create().also {
                it.setListeners(addressClickListener, this)
                it.setLocationsType("suggestion")
                it.setAddresses(suggestionsAddressList, searchAddressTexts, isSuggestionsOnError)
                suggestionsTab = it
            }
            1 -> favoritesTab ?: FavoritesTabFragment.create().also {
                it.setListeners(addressClickListener, this)
                it.setLocationsType("favorites")
                it.setFavorites(favouriteAddressList, searchAddressTexts)
                favoritesTab = it
            }
            2 -> airportsTab ?: LocationTabFragment.create().also {
                it.setListeners(addressClickListener, this)
                it.setLocationsType("airports")
                it.setAddresses(airportAddressList, searchAddressTexts, isSuggestionsOnError)
                airportsTab = it
            }
            else -> suggestionsTab ?: LocationTabFragment.create().also {
                it.setListeners(addressClickListener, this)
                it.setLocationsType("suggestion")
                it.setAddresses(suggestionsAddressList, searchAddressTexts, isSuggestionsOnError)
                suggestionsTab = it
            }
        }
    }

    /**
     * Tabs restored from saved state do not pass through getItem, so they are set up and cached
     * here.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        when {
            // These tabs were already configured through getItem or an earlier call, so nothing is
            // repeated.
            item === suggestionsTab || item === airportsTab || item === favoritesTab -> Unit
            item is FavoritesTabFragment -> {
                item.setListeners(addressClickListener, this)
                item.setLocationsType("favorites")
                item.setFavorites(favouriteAddressList, searchAddressTexts)
                favoritesTab = item
            }
            // Both list tabs are LocationTabFragment, so the position decides: only position 2
            // becomes airports, and any other position becomes suggestions.
            item is LocationTabFragment && position == 2 -> {
                item.setListeners(addressClickListener, this)
                item.setLocationsType("airports")
                item.setAddresses(airportAddressList, searchAddressTexts, isSuggestionsOnError)
                airportsTab = item
            }
            item is LocationTabFragment -> {
                item.setListeners(addressClickListener, this)
                item.setLocationsType("suggestion")
                item.setAddresses(suggestionsAddressList, searchAddressTexts, isSuggestionsOnError)
                suggestionsTab = item
            }
        }
        return item
    }

    /**
     * The position must be below tabsNames.size, or the list lookup throws.
     */
    override fun getPageTitle(position: Int) = tabsNames[position]

    /**
     * Passes the tab's scroll events on to the outer callback unchanged.
     */
    override fun onScrollIdle(tabType: String) {
        callback.onScrollIdle(tabType)
    }

    override fun onScrollableChanged(value: Boolean) {
        callback.onScrollableChanged(value)
    }
}
