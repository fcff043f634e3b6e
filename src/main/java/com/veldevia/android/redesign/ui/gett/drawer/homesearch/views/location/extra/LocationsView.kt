/*
 * A FrameLayout that shows address suggestions, favourites and airports as tabbed pages of a pager
 * whose swiping can be locked, with a loading shimmer and a title above them. Callers drive it
 * through showShimmer, showAddresses or showFavouritesError. Each one swaps the shimmer and the
 * list. The last two then push data through updateAddresses, which builds the pager adapter once
 * and afterwards only feeds it new data, and then fix paging and tabs through setPagerSingleState.
 * Clicks and page events from the pages and the pager come back through the implemented callback
 * interfaces and are forwarded to locationsViewListener.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.veldevia.android.databinding.LocationsViewLayoutBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.google.android.material.tabs.TabLayout
import unnamed.DeviceUtils2
import unnamed.LocationsViewCallback
import unnamed.LocationsViewListener
import unnamed.Logger

class LocationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr),
    LocationsViewCallback,
    SwipeSetableViewPager.PageListener,
    LocationTabFragment.OnLocationsListener {

    /**
     * Receives every user action and pager state change; all forwarding uses safe calls, so events
     * are dropped while it is null.
     */
    var locationsViewListener: LocationsViewListener? = null
    private val binding: LocationsViewLayoutBinding =
        LocationsViewLayoutBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    var tabs: TabLayout = binding.tabs
    var tabsDivider: FrameLayout = binding.tabsDivider
    /**
     * Created on the first updateAddresses call; until then setSearchFocusType and
     * setTabsVisibility do nothing to it, and updatePagerState reports that the page cannot scroll
     * down.
     */
    private var adapter: LocationsPagerAdapter? = null
    var locationTitle: TextView = binding.locationTitle
    /**
     * Measured once in init and not recomputed in this class when updateAddresses later changes
     * the title text.
     */
    var locationTitleHeight = 0

    /**
     * The context must be an Activity here and an AppCompatActivity in updateAddresses, since both
     * are cast directly and a ClassCastException follows otherwise.
     */
    init {
        Logger.log("init")

        // Routes the pager's page-change reports to onPageChanged, which passes them to the
        // listener as onPositionChanged.
        binding.pager.setListener(this)

        // Measure the title against the screen size to know its height
        val outMetrics = DisplayMetrics()
        (this.context as Activity).windowManager.defaultDisplay.getMetrics(
            outMetrics
        )
        // AT_MOST with the screen size lets the title take its natural size, capped at the
        // display's width and height.
        binding.locationTitle.measure(
            View.MeasureSpec.makeMeasureSpec(outMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(outMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        locationTitleHeight = binding.locationTitle.measuredHeight

        // In right-to-left layouts the shimmer and the pager are mirrored around the vertical
        // axis.
        if (DeviceUtils2.isRtl()) {
            binding.locationsShimmerLayout.rotationY = 180f
            binding.pager.rotationY = 180f
        }
    }

    /**
     * The callback overrides below only translate page and pager events into the matching
     * LocationsViewListener calls, passing their arguments on unchanged.
     */
    override fun onFavoriteGeocodeClicked(geocode: FavoriteGeocode, position: Int, locationsType: String) {
        locationsViewListener?.onEditFavouriteClick(geocode, position, locationsType)
    }

    override fun onGeocodeClicked(geocode: Geocode, position: Int, locationsType: String) {
        locationsViewListener?.onAddressClick(geocode, position, locationsType)
    }

    override fun onActionClicked() {
        locationsViewListener?.onErrorFavouriteClicked()
    }

    override fun onScrollIdle(tabType: String) {
        locationsViewListener?.onScrollStarted(tabType)
    }

    override fun onLocationTypeClicked(type: Int, isFavScreen: Boolean) {
        locationsViewListener?.onAddNewFavourite(type, isFavScreen)
    }

    override fun onCurrentLocationClicked(position: Int, locationsType: String) {
        locationsViewListener?.onCurrentLocationClick(position, locationsType)
    }

    /**
     * Reached from the pages and from updatePagerState, so the listener hears onEnabledChanged
     * whenever scrollability is recomputed.
     */
    override fun onScrollableChanged(value: Boolean) {
        locationsViewListener?.onEnabledChanged(value)
    }

    override fun onPageChanged(position: Int) {
        locationsViewListener?.onPositionChanged(position)
    }

    /**
     * Each call adds another listener, so a second call makes the bold styling and
     * onPageChangedClick run once per added listener.
     */
    fun addTabSelectionListener() {
        binding.tabs.addOnTabSelectedListener(TabSelectionListener(binding, this))
    }

    fun updateAddresses(
        tabNames: ArrayList<String>,
        suggestionAddressList: ArrayList<Geocode>,
        airportAddressList: ArrayList<Geocode>,
        favouriteAddressList: UserFavouritesList,
        searchAddressTexts: SearchAddressTexts,
        isSuggestionsOnError: Boolean
    ) {
        Logger.log("onAddressList")

        // Mark airports as static airport entries
        for (address in airportAddressList) {
            // Sets the type on the passed Geocode objects themselves, so the caller's list carries
            // it afterwards.
            address.setLocationsType("static_airports")
        }
        binding.locationTitle.text = searchAddressTexts.destinationSuggestionLabel
        // The first call wires adapter, tabs and listeners; later calls only hand new data to the
        // existing adapter, so no listener is added twice.
        if (adapter == null) {
            Logger.log("onAddressList is Suggestion on Error $isSuggestionsOnError")
            adapter = LocationsPagerAdapter(
                (context as AppCompatActivity).supportFragmentManager,
                this,
                tabNames,
                suggestionAddressList,
                airportAddressList,
                favouriteAddressList,
                searchAddressTexts,
                this,
                isSuggestionsOnError
            )
            // Keeps three pages alive off screen, matching the at most three titles buildTabNames
            // can produce.
            binding.pager.offscreenPageLimit = 3
            binding.tabs.tabMode = TabLayout.MODE_FIXED
            addTabSelectionListener()
            binding.pager.adapter = adapter
            binding.tabs.setupWithViewPager(binding.pager)
            // Recomputes scrollability whenever a different page becomes selected, whether by
            // swipe, tab tap or setCurrentPage.
            binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    updatePagerState()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        } else {
            adapter?.updateData(
                tabNames,
                suggestionAddressList,
                airportAddressList,
                favouriteAddressList,
                searchAddressTexts,
                isSuggestionsOnError
            )
        }
    }

    fun setSearchFocusType(focusTypes: SearchFocusTypes) {
        adapter?.setFocusType(focusTypes)
    }

    /**
     * The result is false with no adapter. For example, if the current page can scroll down, the
     * listener gets onEnabledChanged(true) and onAnswered(true).
     */
    fun updatePagerState() {
        val canScrollDown = adapter?.canScrollDown(binding.pager.currentPage) ?: false
        onScrollableChanged(canScrollDown)
        locationsViewListener?.onAnswered(canScrollDown)
    }

    /**
     * With index null every tab view is shown; otherwise only the tab at index stays visible and
     * the rest become GONE. For example, index 1 of three tabs keeps the middle one, and an index
     * past the last tab hides all of them.
     */
    fun updateTabVisibility(index: Int? = null) {
        try {
            val childCount = binding.tabs.tabCount
            if (childCount >= 0) {
                // The range includes tabCount itself; getTabAt returns null for that position, so
                // the null check skips it.
                for (i in 0..childCount) {
                    val tabLayout = binding.tabs.getTabAt(i)
                    if (tabLayout != null) {
                        if (index == null) {
                            //show tabs if there is no visible tab index
                            tabLayout.view?.visibility = View.VISIBLE
                        } else {
                            //Hide all tabs excluding index
                            tabLayout.view?.visibility = if (i == index) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Hides the view and makes the title transparent; no pager state is recomputed, because
     * setViewVisible only does that when showing.
     */
    fun hideLocations() {
        setViewVisible(false)
        binding.locationTitle.alpha = 0f
    }

    fun setViewVisible(visibility : Boolean){
        this.setVisibleOrGone(visibility)
        // Refreshing on show makes the listener reflect the page that is now on screen.
        if(visibility) updatePagerState()
    }

    fun setSwipeability(isSwipeable: Boolean) {
        binding.pager.setSwipeability(isSwipeable)
    }

    /**
     * Tabs are not removed here: the listener is told, and the adapter is given alpha 1 or 0
     * through setItemAlpha.
     */
    fun setTabsVisibility(shouldBeVisible: Boolean) {
        locationsViewListener?.setTabVisibility(shouldBeVisible)
        adapter?.setItemAlpha(if (shouldBeVisible) 1f else 0f)
    }

    fun setCurrentPage(index: Int) {
        // An unchanged index is skipped. Otherwise the pager jumps without animation, the tab
        // indicator moves straight to the index with no offset, and the pager's page-change
        // listeners run for the new item.
        if (binding.pager.currentPage != index) {
            binding.pager.setCurrentPage(index, false)
            binding.tabs.setScrollPosition(index, 0f, true)
        }
    }

    fun setLocationTitleVisibility(isVisible: Boolean) {
        locationTitle.setVisibleOrGone(isVisible)
    }

    /**
     * This is the loading state. The shimmer replaces the list and the title stays transparent;
     * showAddresses and showFavouritesError reverse these steps.
     */
    fun showShimmer(){
        setViewVisible(true)
        binding.locationTitle.alpha = 0f
        binding.locationsShimmerLayout.visibility = View.VISIBLE
        binding.locationsLayout.visibility = View.GONE
        binding.locationsShimmerLayout.startShimmer()
    }

    /**
     * Peek mode locks the pager to the first page and shows the title. In that mode all tabs stay
     * in the layout, but the adapter's alpha is 0. Otherwise paging is unlocked, tabs are at full
     * alpha and the title is transparent. hideView hides the whole view and keeps the title
     * transparent.
     */
    fun showAddresses(
        searchAddressTexts: SearchAddressTexts,
        suggestionAddressList: ArrayList<Geocode>,
        airportAddressList: ArrayList<Geocode>,
        favouriteAddressList: UserFavouritesList,
        hideView: Boolean,
        isPeek: Boolean,
        isSuggestionsOnError: Boolean,
    ) {
        setViewVisible(!hideView)
        if (hideView) {
            binding.locationTitle.alpha = 0f
        } else if (isPeek) {
            binding.locationTitle.alpha = 1f
        } else binding.locationTitle.alpha = 0f

        binding.locationsShimmerLayout.visibility = View.GONE
        binding.locationsLayout.visibility = View.VISIBLE
        binding.locationsShimmerLayout.stopShimmer()
        // Data goes in before setPagerSingleState, so the page jump and tab visibility act on the
        // adapter's current tabs.
        updateAddresses(
            buildTabNames(
                searchAddressTexts.suggestionsTabTitle,
                searchAddressTexts.airportsTabTitle,
                searchAddressTexts.favoritesTabTitle
            ),
            suggestionAddressList,
            airportAddressList,
            favouriteAddressList,
            searchAddressTexts,
            isSuggestionsOnError
        )
        setPagerSingleState(isPeek, 0)
    }

    /**
     * Fills only favourites, passing empty suggestion and airport lists and no suggestion error,
     * and always locks the pager to selectedTab. In peek mode all tabs stay in the layout with the
     * adapter at alpha 0; otherwise only the selected tab is shown, at full alpha. selectedTab
     * indexes the order from buildTabNames, so favourites is 1 when there is a suggestions title
     * and 0 when there is none.
     */
    fun showFavouritesError(
        searchAddressTexts: SearchAddressTexts,
        favouriteAddressList: UserFavouritesList,
        isPeek: Boolean,
        selectedTab: Int
    ) {
        Logger.log("pagerSubState Data Error $favouriteAddressList}")

        setViewVisible(true)
        binding.locationTitle.alpha = 0f
        binding.locationsShimmerLayout.visibility = View.GONE
        binding.locationsLayout.visibility = View.VISIBLE
        binding.locationsShimmerLayout.stopShimmer()
        updateAddresses(
            buildTabNames(
                searchAddressTexts.suggestionsTabTitle,
                searchAddressTexts.airportsTabTitle,
                searchAddressTexts.favoritesTabTitle
            ),
            ArrayList(), ArrayList(),
            favouriteAddressList,
            searchAddressTexts,
            false
        )
        if (isPeek) {
            setPagerSingleState(true, selectedTab, false)
        } else {
            setPagerSingleState(true, selectedTab, true)
        }
    }

    /**
     * In single mode swiping is turned off and the pager jumps to setTab. If the flag is true only
     * that tab stays visible, otherwise all tabs do, and the adapter alpha follows the flag.
     * Outside single mode all tabs are shown at alpha 1 and swiping is on. Scroll state is
     * recomputed last in both cases, after the page is set.
     */
    fun setPagerSingleState(
        isSingle: Boolean,
        setTab: Int,
        tabsVisibilityWhenInSingle: Boolean = false
    ) {
        Logger.log("setPagerOnSingleState")

        if (isSingle) {
            setSwipeability(false)
            setCurrentPage(setTab)
            if (tabsVisibilityWhenInSingle) {
                updateTabVisibility(setTab)
            } else {
                updateTabVisibility()
            }
            setTabsVisibility(tabsVisibilityWhenInSingle)
        } else {
            updateTabVisibility()
            setTabsVisibility(true)
            setSwipeability(true)
        }
        updatePagerState()
    }

    /**
     * The order is suggestions, favourites, airports regardless of parameter order, and null
     * titles are skipped. For example (null, "A", "F") gives ["F", "A"], so tab indices shift when
     * there is no suggestions title.
     */
    fun buildTabNames(
        suggestionTabTitle : String?,
        airportTabTitle : String?,
        favouriteTabTitle: String,
    ): ArrayList<String> {
        val list = ArrayList<String>()
        suggestionTabTitle?.let { list.add(it) }
        list.add(favouriteTabTitle)
        airportTabTitle?.let{ list.add(it) }
        return list
    }

    /**
     * Bolds the selected tab's title and reports the position as onPageChangedClick; selections
     * caused by pager swipes through setupWithViewPager reach it as well as taps.
     */
    class TabSelectionListener(
        private val binding: LocationsViewLayoutBinding,
        private val locationsView: LocationsView
    ) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Finds the title by position: the tab strip is the TabLayout's first child and the
            // text is the second child of each tab view; any other hierarchy makes these casts
            // throw.
            val textView = ((binding.tabs.getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout).getChildAt(
                1
            ) as TextView
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            locationsView.locationsViewListener?.onPageChangedClick(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            (((binding.tabs.getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout).getChildAt(
                1
            ) as TextView).setTypeface(null, Typeface.NORMAL)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
}
