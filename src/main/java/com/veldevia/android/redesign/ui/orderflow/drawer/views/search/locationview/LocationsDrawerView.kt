/*
 * Shows a drawer panel of location tabs (suggestions, favourites, airports) in a pager, sized and
 * faded by the drawer's slide offset, and forwards every row, tab and page action to
 * LocationsDrawerViewModel. Data flows one way: LiveData and an Rx stream from the view model
 * drive the handle* methods, which toggle shimmer and list layouts, build or refresh
 * LocationsPagerAdapter and resize tabs and title. User actions go back as subject emissions or
 * selectPosition calls. Observers and the category media subscription are registered in
 * onAttachedToDrawer and must be released in onDetachedFromDrawer, and the hosting context must be
 * an AppCompatActivity that is also a LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.veldevia.android.R
import com.veldevia.android.databinding.RecentsDrawerLayoutBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.extentions.setViewVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerEvents
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.LocationPagerSubState
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.LocationsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.ResizeParams
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.google.android.material.tabs.TabLayout
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.reflect.KClass
import unnamed.AddressClickEvent
import unnamed.CategoryMedia
import unnamed.DeviceUtils
import unnamed.DrawerSlideData as DrawerSlideState
import unnamed.FavouriteEditEvent
import unnamed.FavouriteParams
import unnamed.Logger
import unnamed.SearchAddressListener
import unnamed.SearchResultEvent

/**
 * Drawer view that is both the pager's page listener and the tab fragments' LocationsListener, so
 * all list callbacks arrive here and are forwarded to the view model.
 */
internal class LocationsDrawerView constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseDrawerView<LocationsDrawerViewModel>(context, attrs, defStyleAttr), SearchAddressListener,
    SwipeSetableViewPager.PageListener, LocationTabFragment.LocationsListener {
    private val binding: RecentsDrawerLayoutBinding
    /**
     * Full heights the tab strip and its divider are interpolated towards as the drawer opens;
     * both collapse to zero at offset 0.
     */
    private val tabHeight: Int = resources.getDimension(R.dimen.drawer_location_tab_height).toInt()
    private val tabDividerHeight: Int =
        resources.getDimension(R.dimen.drawer_location_tab_divider_height).toInt()
    /**
     * Peek height without the title, picked from a smaller dimension on small devices.
     */
    private val peekHeight: Int
    /**
     * Tracks whether the list is at its original peek height, so changeDrawerListHeight applies
     * each direction only once even when the same sub state repeats.
     */
    private var isOriginLocationHeight: Boolean = true
    /**
     * Pixels the peek height shrinks by when the list collapses, e.g. peek 300, error margin 100
     * and shadow 8 give 300 - 100 + 8 = 208.
     */
    private var collapsedOffset: Int = 0

    /**
     * Stays null until the first data or empty sub state arrives; every use goes through ?. so
     * earlier offset or focus events are ignored.
     */
    private var pagerAdapter: LocationsPagerAdapter? = null // Make it nullable

    /**
     * Measured once in init and used as the title's full height in both the peek size and the
     * slide animation.
     */
    private var titleHeight: Int = 0

    /** The category media the pager's tabs and rows are drawn with (the view model's latest). */
    private var categoryMedia: CategoryMedia = CategoryMedia()
    /**
     * Held only so onDetachedFromDrawer can dispose it; a new one is created on every attach.
     */
    private var categoryMediaSubscription: Disposable? = null

    companion object {}

    init {
        peekHeight = resources.getDimension(
            if (DeviceUtils.isSmallDevice(getContext())) R.dimen.drawer_locations_home_screen_height_small_devices else R.dimen.drawer_locations_home_screen_height
        ).toInt()
        collapsedOffset =
            peekHeight - resources.getDimension(R.dimen.drawer_locations_home_screen_error_margin_height)
                .toInt() + resources.getDimension(R.dimen.shadow_padding).toInt()

        // Inflated with attachToParent true, so the layout's views become children of this drawer
        // view.
        this.binding = RecentsDrawerLayoutBinding.inflate(
            LayoutInflater.from(getContext()),
            this, true
        )
        Logger.debug("init")
        // Keeps the view shown while the drawer is at peek rather than only when expanded.
        viewVisibleOnPeek = true
        setShouldHideKeyboardOnTouch(true)
        // Routes the pager's page changes into onPageChanged.
        binding.pager.setListener(this)

        binding.locationTitle.setViewVisible(true)
        val displayMetrics = DisplayMetrics()
        // The cast throws ClassCastException unless the view was created with an Activity context.
        val activity = getContext() as Activity
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Measure the TextView's height
        binding.locationTitle.measure(
            View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        // Measured against the screen size with AT_MOST because the view has not been laid out
        // yet, giving the title's natural wrapped height.
        titleHeight = binding.locationTitle.measuredHeight


        // The peek height includes the title, which is visible while collapsed and shrinks away as
        // the drawer opens.
        heightOnPeekOverwrite = peekHeight + titleHeight
        // Tabs are reset before the search state observer is added, so the first emitted index is
        // applied to a fresh tab state.
        viewModel.resetTabs()
        // Registered once here and bound to the activity lifecycle, unlike the observers added on
        // attach.
        viewModel.searchStateLiveData.observe(getContext() as LifecycleOwner) {handleChangeTab(it.index)}
    }


    /**
     * A null index is ignored; otherwise the pager and tab strip move to that page.
     */
    private fun handleChangeTab(it: Int?) {
        it?.let {
            Logger.debug("changeTab $it")
            setCurrentPage(it)
        }
    }

    override val viewModelClass: KClass<LocationsDrawerViewModel>
        get() = LocationsDrawerViewModel::class

    /**
     * Below 0.9 the drawer counts as closing: a close event is emitted and the pager is reset to
     * page 0, on every update under that threshold. While sliding, the pager shows only past
     * halfway; once the slide stops it is always shown, e.g. sliding at 0.4 hides it, and stopping
     * at 0.4 shows it again.
     */
    private fun handleDrawerOffset(it: DrawerSlideState?) {
        it?.let {
            if (it.slideOffset < 0.9f) {
                viewModel.drawerCloseSubject.onNext(Unit)
                setCurrentPage(0)
            }
            updateDrawerOffset(it.slideOffset)
            if (it.isSliding) {
                if (it.slideOffset > 0.5f) {
                    setPagerVisible(true)
                } else {
                    setPagerVisible(false)
                }
            } else {
                setPagerVisible(true)
            }
        }
    }

    /**
     * Opens the favourites screen from the params, then posts the optional callback 200 ms later
     * on this view; any exception from posting is swallowed.
     */
    private fun handleFavouriteOrigin(it: FavouriteParams?) {
        it?.let {
            Logger.debug("fav origin ${it.origin}")
            FavouritesActivity.launch(
                context,
                null,
                it.favouriteType,
                it.origin,
                it.openMode
            )

            it.callback?.let {
                try {
                    postDelayed(it, 200)
                } catch (_: Exception) {

                }
            }
        }
    }

    /**
     * Maps each sub state to visibility, title alpha, list content and height. Error hides the
     * pager and may collapse or restore the list height; Shimmer shows the placeholder; PagerData
     * and Empty fill or refresh the adapter. The title is fully opaque only for PagerData with a
     * visible list and changeListHeight set.
     */
    private fun handlePagerSubState(it: LocationPagerSubState?) {
        it?.let {
            if (it is LocationPagerSubState.Error) {
                Logger.debug("pagerSubState Gone changeListHeightToZero - ${it.resizeParams == ResizeParams.RESIZE_TO_ZERO}")
                setPagerVisible(false)
                binding.locationTitle.alpha = 0f

                // Only the two listed resize params change height; any other value leaves the
                // current height as it is.
                if (it.resizeParams == ResizeParams.RESIZE_TO_ZERO) {
                    changeDrawerListHeight(true)

                } else if (it.resizeParams == ResizeParams.RESIZE_TO_ORIGIN_SIZE) {
                    changeDrawerListHeight(false)
                }

            } else if (it is LocationPagerSubState.PagerShimmer) {
                Logger.debug("pagerSubState Shimmer")

                setPagerVisible(true)
                binding.locationTitle.alpha = 0f
                binding.locationsShimmerLayout.visibility = VISIBLE
                binding.locationsLayout.visibility = GONE
                binding.locationsShimmerLayout.startShimmer()

            } else if (it is LocationPagerSubState.PagerData) {
                Logger.debug("pagerSubState Data hideView - ${it.shouldHideLocationsList} changeListHeightToOrigin - ${(!it.shouldHideLocationsList && it.changeListHeight)}")
                setPagerVisible(!it.shouldHideLocationsList)
                if (it.shouldHideLocationsList) {
                    binding.locationTitle.alpha = 0f
                } else if (it.changeListHeight) {
                    binding.locationTitle.alpha = 1f
                } else {
                    binding.locationTitle.alpha = 0f
                }
                binding.locationsShimmerLayout.visibility = GONE
                binding.locationsLayout.visibility = VISIBLE
                binding.locationsShimmerLayout.stopShimmer()

                // Tab titles come from the latest category media, so media received after attach
                // is used on the next data state.
                updateAddressList(
                    buildTabTitles(
                        categoryMedia.search.suggestionsTab,
                        categoryMedia.search.airportsTab, categoryMedia.search.favoritesTab
                    ), it.historyItems, it.lastUsedItems, it.favouritesList, categoryMedia, it.errorMode
                )
                // When changeListHeight is set the pager is locked to page 0 with the tab strip
                // collapsed; otherwise all tabs are shown and swiping is enabled.
                setSinglePageState(it.changeListHeight, 0)

                // Restores the original peek height only when the list is actually shown.
                if (!it.shouldHideLocationsList && it.changeListHeight) {
                    changeDrawerListHeight(false)
                }

            } else if (it is LocationPagerSubState.Empty) {
                Logger.debug("pagerSubState Data Error ${it.favourites}")

                setPagerVisible(true)
                binding.locationTitle.alpha = 0f
                binding.locationsShimmerLayout.visibility = GONE
                binding.locationsLayout.visibility = VISIBLE
                binding.locationsShimmerLayout.stopShimmer()

                // Suggestion and airport lists are passed empty, so only favourites have content
                // in this state.
                updateAddressList(
                    buildTabTitles(
                        categoryMedia.search.suggestionsTab,
                        categoryMedia.search.airportsTab, categoryMedia.search.favoritesTab
                    ), ArrayList(), ArrayList(),
                    it.favourites, categoryMedia, false
                )
                // With resizeToOrigin false the pager is locked to selectedTab but that tab's
                // header stays visible and the others are hidden; with true the whole tab strip
                // collapses.
                if (it.resizeToOrigin){
                    setSinglePageState(true, it.selectedTab)
                }else{
                    setSinglePageState(true, it.selectedTab, true)
                }
                if (it.resizeToOrigin) {
                    changeDrawerListHeight(false)
                }
            }
        }
    }

    private fun handleSearchFocus(it: OrderEnums.SearchFocusTypes?) {
        it?.let {
            pagerAdapter?.setSearchFocus(it)
        }
    }

    /**
     * Peek maps to offset 0 (tabs collapsed, title shown) and anything else to fully open at 1.
     */
    private fun handlePeekState(it: Boolean?) {
        it?.let {
            Logger.debug("drawerOnPeek isPeek $it")
            updateDrawerOffset(if (it) 0f else 1f)
        }
    }

    /**
     * Skips the call when already on that page; setScrollPosition's third argument also updates
     * which tab text is drawn as selected.
     */
    private fun setCurrentPage(currentPage: Int) {
        if (binding.pager.currentPage != currentPage) {
            binding.pager.setPage(currentPage, false)

            binding.tabs.setScrollPosition(currentPage, 0f, true)
        }
    }

    private fun setSwipeability(swipeability: Boolean) {

        binding.pager.setSwipeability(swipeability)
    }

    /**
     * Tabs and divider go from 0 to their full height and fade in with the offset. The title keeps
     * its full height until halfway, then shrinks over the second half, e.g. 0.75 passes (0.75 -
     * 0.5) * 2 = 0.5 between titleHeight and 0, while its alpha follows 1 - offset.
     */
    private fun updateDrawerOffset(offset: Float) {


        resizeView(binding.tabs, offset, 0, tabHeight)
        binding.tabs.alpha = offsetToAlpha(offset)
        resizeView(binding.tabsDivider, offset, 0, tabDividerHeight)
        binding.tabsDivider.alpha = offsetToAlpha(offset)

        if (offset > .5) {
            resizeView(binding.locationTitle, (offset - .5f) * 2, titleHeight, 0)
        } else {
            resizeView(binding.locationTitle, 0f, titleHeight, 0)
        }
        binding.locationTitle.alpha = offsetToAlpha(1 - offset)

        // The adapter's pages get the same fade value as the tabs.
        pagerAdapter?.setSlideOffset(offsetToAlpha(offset))

    }

    /**
     * Collapsing lowers the peek height by collapsedOffset and asks the view model to shift the
     * drawer by -collapsedOffset; restoring adds both back. With collapsedOffset 208 the two moves
     * cancel out, and the flag blocks a second move in the same direction.
     */
    private fun changeDrawerListHeight(toZero: Boolean) {
        Logger.debug("changeDrawerSizeOfLocationHeight toZero - $toZero isOriginLocationHeight - $isOriginLocationHeight")

        if (toZero) {
            if (isOriginLocationHeight) {
                isOriginLocationHeight = false

                heightOnPeekOverwrite = peekHeight + titleHeight - collapsedOffset
                Logger.debug("changeListHeightToZero to zero ${-collapsedOffset}")

                viewModel.changeHeight(
                    BaseDrawerEvents.ChangeHeightParams(true, -collapsedOffset)
                )
            }
        } else {
            if (!isOriginLocationHeight) {
                isOriginLocationHeight = true

                heightOnPeekOverwrite = peekHeight + titleHeight
                Logger.debug("changeListHeightToZero to peek ${collapsedOffset}")

                viewModel.changeHeight(
                    BaseDrawerEvents.ChangeHeightParams(true, collapsedOffset)
                )
            }
        }
    }

    /**
     * Snaps tabs and divider to fully shown or collapsed and applies the same value to the
     * adapter's pages, without the fading used by updateDrawerOffset.
     */
    private fun setTabsVisibility(visible: Boolean) {
        resizeView(binding.tabs, if (visible) 1f else 0f, 0, tabHeight)
        resizeView(binding.tabsDivider, if (visible) 1f else 0f, 0, tabDividerHeight)
        pagerAdapter?.setSlideOffset(if (visible) 1f else 0f)

    }

    override fun onAddressClick(geocode: Geocode, index: Int, locationsType: String) {
        Logger.debug("onAddressClick")
        viewModel.addressClickSubject.onNext(
            AddressClickEvent(
                geocode,
                index,
                locationsType
            )
        )
    }

    /**
     * Each observer added here has a matching removeObservers in onDetachedFromDrawer, so both
     * lists must change together. valueOf maps the focus type by constant name and throws
     * IllegalArgumentException if OrderEnums.SearchFocusTypes has no constant with that name.
     */
    override fun onAttachedToDrawer() {
        Logger.debug("onAttachedToDrawer")
        categoryMediaSubscription = viewModel.categoryMedia().subscribe { categoryMedia = it }
        viewModel.focusTypeLiveData.observe(context as LifecycleOwner) { handleSearchFocus(OrderEnums.SearchFocusTypes.valueOf(it.name)) }
        viewModel.pagerSubStateLiveData.observe(context as LifecycleOwner) { handlePagerSubState(it) }
        viewModel.drawerOnPeekLiveData.observe(getContext() as LifecycleOwner) { handlePeekState(it) }
        viewModel.drawerSlideLiveData.observe(getContext() as LifecycleOwner) { handleDrawerOffset(it) }
        viewModel.favouriteParamsLiveData.observe(getContext() as LifecycleOwner) { handleFavouriteOrigin(it) }
    }

    /**
     * Observers are removed by owner, so any other observer this activity registered on these
     * LiveData is removed as well.
     */
    override fun onDetachedFromDrawer() {
        Logger.debug("onDetachedFromDrawer")

        viewModel.pagerSubStateLiveData.removeObservers(context as LifecycleOwner)
        viewModel.drawerOnPeekLiveData.removeObservers(getContext() as LifecycleOwner)
        viewModel.drawerSlideLiveData.removeObservers(getContext() as LifecycleOwner)
        viewModel.favouriteParamsLiveData.removeObservers(context as LifecycleOwner)
        viewModel.focusTypeLiveData.removeObservers(context as LifecycleOwner)
        categoryMediaSubscription?.dispose()
    }

    override fun onCurrentLocationClick(index: Int, locationsType: String) {
        Logger.debug("onCurrentLocationClick")

        viewModel.searchResultSubject.onNext(SearchResultEvent(index, locationsType))
    }

    override fun onAddNewFavourite(index: Int, isEmptyAddress: Boolean) {
        Logger.debug("onAddNewFavourite")
        viewModel.favouriteToggleSubject.onNext(Pair(index, isEmptyAddress))
    }

    /**
     * Order is suggestions, favourites, airports, and a null title drops its tab, e.g. a null
     * suggestion title gives favourites at index 0 and airports at index 1, shifting every page
     * index used elsewhere.
     */
    private fun buildTabTitles(
        suggestionTabTitle: String?,
        airportTabTitle: String?,
        favouriteTabTitle: String
    ): ArrayList<String> {
        val list = ArrayList<String>()
        suggestionTabTitle?.let { list.add(it) }
        list.add(favouriteTabTitle)
        airportTabTitle?.let { list.add(it) }

        return list
    }

    private fun updateAddressList(
        tabTitles: ArrayList<String>,
        suggestionList: ArrayList<Geocode>,
        airportList: ArrayList<Geocode>,
        favouriteList: UserFavouritesList,
        categoryMedia: CategoryMedia,
        isSuggestionOnError: Boolean
    ) {
        Logger.debug("onAddressList")

        // Airport rows are tagged with a fixed locations type before display, so clicks on them
        // report that type.
        for (item in airportList){
            item.setLocationsType("static_airports")
        }

        binding.locationTitle.text = categoryMedia.destination.suggestionLabel

        // The adapter and pager wiring are built once; later calls only push new data into the
        // existing adapter.
        if (pagerAdapter == null) {
            Logger.debug("onAddressList is Suggestion on Error $isSuggestionOnError")
            pagerAdapter = LocationsPagerAdapter(
                (context as AppCompatActivity).supportFragmentManager,
                this,
                tabTitles,
                suggestionList,
                airportList,
                favouriteList,
                categoryMedia,
                this,
                isSuggestionOnError
            )

            // A limit of 3 keeps the neighbouring tab pages alive instead of recreating them on
            // each swipe.
            binding.pager.offscreenPageLimit = 3

            binding.tabs.tabMode = TabLayout.MODE_FIXED
            // The bold-text listener is added before setupWithViewPager creates the tabs, so it
            // also sees the initial selection.
            attachTabListener()
            binding.pager.adapter = pagerAdapter
            binding.tabs.setupWithViewPager(binding.pager)


            binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Each selected page can change whether the drawer or the page's list should
                // consume scroll.
                override fun onPageSelected(position: Int) {
                    onPagerPageSelected()
                }
            })

        } else {
            pagerAdapter?.updateData(
                tabTitles,
                suggestionList,
                airportList,
                favouriteList,
                categoryMedia,
                isSuggestionOnError
            )
        }
    }


    private fun onPagerPageSelected() {
        updateScrollConsumption()
    }

    /**
     * Pager page changes and tab taps both end in viewModel.selectPosition with the page index.
     */
    override fun onPageChanged(currentPage: Int) {
        Logger.debug("onPageChangedClick")
        viewModel.selectPosition(currentPage)
    }

    /**
     * In single mode swiping is disabled and the pager jumps to the page; showOnlyTab with no
     * argument makes every tab view visible, but setTabsVisibility(false) then collapses the whole
     * strip. In multi mode all tabs are visible and swipeable.
     */
    private fun setSinglePageState(single: Boolean, page: Int, showTabs: Boolean = false) {
        Logger.debug("setPagerOnSingleState")
        if (single) {
            setSwipeability(false)
            setCurrentPage(page)
            if (showTabs) {
                showOnlyTab(page)
            } else {
                showOnlyTab()
            }
            setTabsVisibility(showTabs)

        } else {
            showOnlyTab(null)
            setTabsVisibility(true)
            setSwipeability(true)
        }
        updateScrollConsumption()
    }

    /**
     * A null page shows every tab view; otherwise only the tab at that index stays visible. The
     * loop's last index equals tabCount, for which getTabAt returns null, so ?.let skips it; any
     * exception from the tab views is swallowed.
     */
    private fun showOnlyTab(page: Int? = null) {
        try {
            binding.tabs.let {
                for (i in 0..it.tabCount) {
                    it.getTabAt(i)?.let {

                        if (page == null) {
                            it.view?.visibility = VISIBLE
                        } else {
                            it.view?.visibility = if (i == page) VISIBLE else GONE
                        }
                    }
                }
            }
        } catch (_: Exception) {

        }
    }

    override fun onErrorFavouriteClicked() {
        Logger.debug("onErrorFavouriteClicked")
        viewModel.clearSubject.onNext(Unit)

    }

    override fun onEditFavouriteClick(
        geocode: FavoriteGeocode,
        index: Int,
        locationsType: String
    ) {
        Logger.debug("onEditFavouriteClick")
        // The keyboard is closed before the edit event is sent, as the edit flow leaves the search
        // input.
        hideKeyboard()
        viewModel.favouriteEditSubject.onNext(FavouriteEditEvent(geocode, locationsType, index))
    }

    override fun onScrollIdle(tabType: String) {
        Logger.debug("onScrollStarted")
        viewModel.locationTypeSubject.onNext(tabType)
    }

    private fun attachTabListener() {
        binding.tabs.addOnTabSelectedListener(TabSelectionListener(binding, this))
    }

    /**
     * Expects the TabLayout's first child to be the tab strip, with each tab a LinearLayout whose
     * child at index 1 is the TextView; any other layout throws ClassCastException. The selected
     * tab's text is bold and its index is passed to the view model.
     */
    private inner class TabSelectionListener(
        private val binding: RecentsDrawerLayoutBinding,
        private val view: LocationsDrawerView
    ) :
        TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            val vg = (binding.tabs.getChildAt(0) as ViewGroup).getChildAt(tab.position)
            val tabTextView = (vg as LinearLayout).getChildAt(1) as TextView

            tabTextView.setTypeface(tabTextView.typeface, Typeface.BOLD)

            view.viewModel.selectPosition(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val vg = (binding.tabs.getChildAt(0) as ViewGroup).getChildAt(tab.position)
            val tabTextView = (vg as LinearLayout).getChildAt(1) as TextView
            // A null typeface with NORMAL resets the text to the default typeface, dropping any
            // custom one.
            tabTextView.setTypeface(null, Typeface.NORMAL)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    /**
     * Shows or hides this whole drawer view, not just the pager. Scroll consumption is refreshed
     * only when it becomes visible.
     */
    private fun setPagerVisible(visible: Boolean) {
        setViewVisible(visible)
        if (visible) {
            updateScrollConsumption()
        }
    }

    /**
     * Asks the adapter whether the current page has active input; with no adapter yet it is false.
     * The result is stored through onScrollPositionChanged, so the following assignment writes the
     * same value again.
     */
    private fun updateScrollConsumption() {
        val consumesScroll = pagerAdapter?.isTabInputActive(binding.pager.currentPage) ?: false
        onScrollPositionChanged(consumesScroll)
        viewConsumesScroll = consumesScroll
    }

    override fun onScrollPositionChanged(top: Boolean) {
        // The drawer reads the view's scroll consumption (the gett view model takes no scroll position).
        viewConsumesScroll = top
    }
}
