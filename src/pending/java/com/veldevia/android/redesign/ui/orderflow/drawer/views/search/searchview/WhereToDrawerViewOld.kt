/*
 * Shows a collapsed "where to" prompt in a bottom drawer, and pickup and destination search fields
 * over one shared result list when the drawer expands. View events such as taps, typing,
 * scrolling, focus and address switching are pushed into view-model inputs with `.value(...)`.
 * Between onAttachedToDrawer and onDetachedFromDrawer the view model's LiveData streams drive
 * visibility, focus, texts, accessibility and the adapter's rows. Three pieces of state are shared
 * across these paths: the adapter, currentState, which skips repeated visibility changes, and a
 * refine flag that can turn an address tap into two steps. onAttachedToDrawer needs the hosting
 * context to be a LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.model.address.AddressInput
import com.veldevia.android.redesign.model.interfaces.OnAddressClickListener
import com.veldevia.android.redesign.model.streamdataholders.GeocodeData
import com.veldevia.android.redesign.model.streamdataholders.PickupData
import com.veldevia.android.redesign.ui.customviews.drawer.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.drawer.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import java.util.ArrayList
import kotlin.reflect.KClass
import unnamed.AccessibilityText
import unnamed.FeatureToggles
import unnamed.Logger
import unnamed.ViewAnimationState

/**
 * Is the result adapter's click listener and the listener for both child search fields, so every
 * user event from them arrives through the overrides below.
 */
class WhereToDrawerViewOld : BaseDrawerView<WhereToDrawerViewModel>, OnAddressClickListener, SearchDrawerView.OnSearchAddressDrawerListener {

    /**
     * Collapsed height in pixels, truncated from the dimension resource by toInt(). It is also the
     * height the drawer uses while peeking.
     */
    private val startHeight: Int =
        context.resources.getDimension(R.dimen.where_to_view_start_height).toInt()
    /**
     * Expanded height in pixels; animateView interpolates between startHeight and this value.
     */
    private val endHeight: Int =
        context.resources.getDimension(R.dimen.where_to_view_end_height).toInt()

    /**
     * Created in the constructor. It gets default rows from the Content UI mode, search rows from
     * changeStateAndData and its search type from the searchTypes stream.
     */
    private val adapter: QueryTextSearchAdapter

    /**
     * Stays null until the first setState, so the first state applied is never skipped.
     */
    private var currentState: SearchResultState? = null

    /**
     * Becomes true after a route result has produced a Refine. The next tap then selects the
     * result instead of refining again.
     */
    private var refineSearchAddressInputOccurred: Boolean = false

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        Logger.log("init")
        // Inflating with this view as root makes the layout's views children of this view, so
        // every findViewById below resolves inside it.
        LayoutInflater.from(context).inflate(R.layout.where_to_layout_old, this)
        // The view stays visible while the drawer peeks, at height startHeight.
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = startHeight
        // Register both search fields as child drawer views
        addChildDrawerView(findViewById<SearchPickupDrawerView>(R.id.pickup_address_search_drawer_view) as BaseDrawerView<BaseDrawerViewModel>)
        addChildDrawerView(findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view) as BaseDrawerView<BaseDrawerViewModel>)
        // Initial look: the prompt and the search layout are hidden and the shimmer is shown. When
        // the view model emits Content, updateViewTexts reverses this.
        with(findViewById<FrameLayout>(R.id.where_to_layout_old)) {
            visibility = View.GONE
        }
        with(findViewById<LinearLayout>(R.id.where_to_search_layout)) {
            visibility = View.GONE
        }
        with(findViewById<FrameLayout>(R.id.where_to_shimmer_layout_old)) {
            visibility = View.VISIBLE
        }
        with(findViewById<RecyclerView>(R.id.res_list)) {
            layoutManager = LinearLayoutManager(context.applicationContext)
        }
        // Passing this as the listener routes row taps to onAddressClick.
        adapter = QueryTextSearchAdapter(context, this)
        with(findViewById<RecyclerView>(R.id.res_list)) {
            adapter = this@WhereToDrawerViewOld.adapter
        }
        with(findViewById<RecyclerView>(R.id.res_list)) {
            // After every scroll the view model is told whether the list can still scroll down.
            // For example, it sends true while rows remain below the visible area and false once
            // the bottom is reached.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    viewModel.scrollState()
                        .value(this@WhereToDrawerViewOld.findViewById<RecyclerView>(R.id.res_list).canScrollVertically(1))
                }
            })
        }
        with(findViewById<FrameLayout>(R.id.where_to_layout_old)) {
            setOnClickListener {
                // A tap on the collapsed prompt only emits an event; what follows is decided by
                // the view model.
                onWhereToLayoutClick()
            }
        }
    }

    private fun onWhereToLayoutClick() {
        Logger.log("where_to_layout Click")
        viewModel.whereToLayoutClicks().value(Any())
    }

    /**
     * Maps a result state to a visibility combination. Enum identity is compared, so repeating the
     * current state does nothing.
     */
    private fun setState(newState: SearchResultState) {
        if (newState === currentState) {
            return
        }
        Logger.log("setState $newState")
        when (newState) {
            SearchResultState.NO_SEARCH_TRIGGERED -> setStateNoSearchTriggered()
            SearchResultState.EMPTY_LIST -> setStateEmptyListState()
            SearchResultState.EMPTY_VIEW -> setStateEmptyView()
            SearchResultState.FILLED_LIST -> setStateFilledListState()
        }
        // The state is recorded only after its visibility has been applied.
        currentState = newState
    }


    override fun getViewModelClass(): KClass<WhereToDrawerViewModel> =
        WhereToDrawerViewModel::class


    /**
     * Applies the Content UI mode. The whole view is visible only when the content is not loading,
     * and the prompt replaces the shimmer. Title, default result rows and empty-state text come
     * from state.texts.
     */
    private fun updateViewTexts(state: WhereToDrawerViewModel.UiMode.Content) {
        setVisible(!state.isLoading)
        with(findViewById<FrameLayout>(R.id.where_to_parent)) {
            visibility = View.VISIBLE
        }
        with(findViewById<FrameLayout>(R.id.where_to_layout_old)) {
            visibility = View.VISIBLE
        }
        with(findViewById<FrameLayout>(R.id.where_to_shimmer_layout_old)) {
            visibility = View.GONE
        }
        Logger.log("viewTexts $state")
        findViewById<TextView>(R.id.whereto_text).text = state.texts.title
        adapter.setDefaultResults(state.texts.geocodes)
        findViewById<TextView>(R.id.empty_res).text = state.texts.emptyText
    }

    /**
     * Removes the keyboard when the empty state view is touched.
     */
    private fun onEmptyResTouch(view: View?, event: MotionEvent?): Boolean {
        removeKeyboard()
        // Returning false leaves the touch unconsumed, so the view still handles it normally after
        // the keyboard is hidden.
        return false
    }

    /**
     * Removes the keyboard when the results list is touched.
     */
    private fun onResListTouch(v: View?, event: MotionEvent?): Boolean {
        removeKeyboard()
        // False keeps the touch unconsumed so the list can still scroll.
        return false
    }

    /**
     * Called when the view is attached to the drawer.
     * Initializes the state, listeners, and observers for the view.
     */
    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        // Resets to NO_SEARCH_TRIGGERED with no rows and an empty search text, which hides the
        // results area. On a later attach the state may already match and be skipped, but the
        // adapter is still cleared.
        changeStateAndData(
            SearchInteractor.SearchResult(
                ArrayList(),
                SearchResultState.NO_SEARCH_TRIGGERED, ""
            )
        )
        // Both fields report focus, typing, address switches and validation back to this view
        // through SearchDrawerView.OnSearchAddressDrawerListener.
        findViewById<SearchPickupDrawerView>(R.id.pickup_address_search_drawer_view).setListener(
            (this)
        )
        findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view).setListener(
            (this)
        )

        // Seeds the view model with the current text of both fields, using "" for null. The pair
        // is always (pickup, destination).
        val pickupSearchText =
            findViewById<SearchDrawerView<*>>(R.id.pickup_address_search_drawer_view).searchTextCurrentValue
                ?: ""
        val destinationSearchText =
            findViewById<SearchDrawerView<*>>(R.id.destination_search_drawer_view).searchTextCurrentValue
                ?: ""
        viewModel.searchTextValues().value(pickupSearchText to destinationSearchText)
        // Touching the empty-state text or the list hides the keyboard.
        findViewById<TextView>(R.id.empty_res).setOnTouchListener(this::onEmptyResTouch)
        findViewById<RecyclerView>(R.id.res_list).setOnTouchListener(this::onResListTouch)
        // Observe various LiveData updates from the view model and handle UI updates accordingly
        viewModel.drawerPeekState().observe(context as LifecycleOwner) {
                // Each observer casts context to LifecycleOwner, and the cast fails when the
                // context is not one. Every stream observed here has a matching removeObservers
                // call in onDetachedFromDrawer.
                onDrawerPeekChanged(
                    it
                )
        }
        viewModel.viewAnimation().observe(context as LifecycleOwner) {
                onViewAnimating(
                    it
                )
        }

        viewModel.uiMode().observe(context as LifecycleOwner) {
                onWhereToUiMode(
                    it
                )
        }
        viewModel.accessibilityText().observe(context as LifecycleOwner) {
            bindAccessibilityText(
                it
            )
        }
        viewModel.searchResult()
            .observe(context as LifecycleOwner) {
                onSearchStateChanged(
                    it
                )
            }
        viewModel.addressClick().observe(context as LifecycleOwner) {
                // The view model emits this after handling an addressSelections input, so an
                // adapter tap comes back here before any search field acts on it.
                dispatchAddressClick(
                    it
                )
        }
        viewModel.searchFocusRequests()
            .observe(context as LifecycleOwner) {
                changeSearchFocus(
                    it
                )
            }
        viewModel.destinationEnabled()
            .observe(context as LifecycleOwner) {
                setDestinationEnabled(
                    it
                )
            }
        viewModel.exitView().observe(context as LifecycleOwner) {
                onExitView(
                    it
                )
        }
        viewModel.searchFocusData()
            .observe(context as LifecycleOwner) {
                applySearchFocusData(
                    it
                )
            }
        viewModel.searchTypes()
            .observe(context as LifecycleOwner) {
                applySearchTypeToAdapter(
                    it
                )
            }
    }

    /**
     * Any non-null emission hides the keyboard; the payload itself is not read.
     */
    private fun onExitView(argres: Any?) {
        argres?.let {
            Logger.log("exitView")
            removeKeyboard()
        }
    }

    /**
     * Null results are ignored, so a cleared stream does not reset the list.
     */
    private fun onSearchStateChanged(searchResult: SearchInteractor.SearchResult?) {
        searchResult ?: return
        Logger.log("changeSearchState $searchResult")
        changeStateAndData(searchResult)
    }

    /**
     * Called when the view is detached from the drawer.
     * Removes all observers from the LiveData in the view model.
     */
    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // Removes observers for all eleven streams registered in onAttachedToDrawer, using the
        // same LifecycleOwner. Any stream observed there must also be removed here, or it keeps
        // calling this view after detach.
        viewModel.drawerPeekState().removeObservers(context as LifecycleOwner)
        viewModel.viewAnimation().removeObservers(context as LifecycleOwner)
        viewModel.uiMode().removeObservers(context as LifecycleOwner)
        viewModel.searchFocusRequests().removeObservers(context as LifecycleOwner)
        viewModel.exitView().removeObservers(context as LifecycleOwner)
        viewModel.accessibilityText()
            .removeObservers(context as LifecycleOwner)
        viewModel.searchResult().removeObservers(context as LifecycleOwner)
        viewModel.addressClick().removeObservers(context as LifecycleOwner)
        viewModel.destinationEnabled().removeObservers(context as LifecycleOwner)
        viewModel.searchFocusData().removeObservers(context as LifecycleOwner)
        viewModel.searchTypes().removeObservers(context as LifecycleOwner)
    }

    /**
     * Hides the keyboard on both fields, whichever one has focus.
     */
    private fun removeKeyboard() {
        Logger.log("removeKeyboard")
        findViewById<SearchPickupDrawerView>(R.id.pickup_address_search_drawer_view).hideKeyboard()
        findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view).hideKeyboard()
    }

    private fun setStateEmptyListState() {
        Logger.log("setStateEmptyListState")
        // EMPTY_LIST shows the container, the empty-state text and the list.
        setSearchAddressResultVisibility(true, true, true)
    }

    private fun setStateEmptyView() {
        Logger.log("setStateEmptyView")
        setSearchAddressResultVisibility(false, true, true)
    }

    private fun setStateFilledListState() {
        Logger.log("setStateFilledListState")
        setSearchAddressResultVisibility(false, true, true)
    }

    private fun setStateNoSearchTriggered() {
        Logger.log("setStateNoSearchTriggered")
        // With every flag false the whole results container is hidden.
        setSearchAddressResultVisibility(false, false, false)
    }

    /**
     * Shows or hides the list. When it is shown, the scroll state is sent again right away, so the
     * view model has a current value without waiting for a scroll; hiding leaves the last sent
     * value in place.
     */
    private fun changeResListVisibility(isVisible: Boolean) {
        val recyclerView: RecyclerView
        recyclerView = findViewById<RecyclerView>(R.id.res_list)
        recyclerView.setVisible(isVisible)
        if (isVisible) {
            viewModel.scrollState()
                .value(findViewById<RecyclerView>(R.id.res_list).canScrollVertically(1))
        }
    }


    /**
     * Turns user focus on a field into a SearchFocusRequest with the USER_INTERACTION reason. The
     * view model may send it back through searchFocusRequests, which moves the focus in
     * changeSearchFocus.
     */
    override fun onSearchActive(searchTypes: SearchFocusTypes) {
        Logger.log("onSearchActive ${searchTypes}")
        viewModel.searchActivations().value(
            WhereToDrawerViewModel.SearchFocusRequest(
                searchTypes,
                OrderEnums.SearchFocusReasonsTypes.USER_INTERACTION
            )
        )
    }

    override fun onSwitchAddressAnimationUpdated(isAnimating: Boolean) {
        // Forwards whether the field-swap animation is running.
        viewModel.switchAddressAnimating().value(isAnimating)
    }

    override fun onSwitchAddressClicked() {
        Logger.log("onSwitchAddressClicked")
        viewModel.switchAddressClicks().value(Any())
    }

    /**
     * inputText is not used. Both fields are read again, so the view model always gets a complete
     * (pickup, destination) pair, not just the field that changed.
     */
    override fun onCurrentTypedSearchTextValue(inputText: String) {
        val pickupSearchText =
            findViewById<SearchDrawerView<*>>(R.id.pickup_address_search_drawer_view).searchTextCurrentValue
                ?: ""
        val destinationSearchText =
            findViewById<SearchDrawerView<*>>(R.id.destination_search_drawer_view).searchTextCurrentValue
                ?: ""
        viewModel.searchTextValues().value(pickupSearchText to destinationSearchText)
    }

    override fun onViewState(searchResult: SearchInteractor.SearchResult, searchTypes: SearchFocusTypes) {
        Logger.log("onViewState ${searchTypes} $searchResult")
        // Forwards the child's result and field type as one pair.
        viewModel.viewStateRequests().value(searchResult to searchTypes)
    }

    override fun switchAddressHasPerformed(
        pickup: PickupData,
        destination: GeocodeData,
        currentFocusedSearchType: SearchFocusTypes
    ) {
        // After a pickup/destination swap, sends the new pickup, destination and focused field as
        // a Triple.
        viewModel.addressPickerState().value(Triple(pickup, destination, currentFocusedSearchType))
    }

    override fun onAddressValidationFinished(searchTypes: SearchFocusTypes) {
        Logger.log("onAddressValidationFinished")
        viewModel.addressValidationFinished().value(searchTypes)
    }

    /**
     * quadruple.second picks the field to act on. The geocode (first), list position (third) and
     * locations type (fourth) go on to handleAddressClick.
     */
    private fun dispatchAddressClick(argres: Quadruple<Geocode, SearchFocusTypes, Int, String>?) {
        argres?.let { quadruple ->
            Logger.log("addressClick $quadruple")
            val view = when (quadruple.second) {
                SearchFocusTypes.PICKUP -> findViewById<SearchDrawerView<*>>(R.id.pickup_address_search_drawer_view)
                SearchFocusTypes.DESTINATION -> findViewById<SearchDrawerView<*>>(R.id.destination_search_drawer_view)
            }
            handleAddressClick(view, quadruple.first, quadruple.third, quadruple.fourth)
        }
    }

    /**
     * Visibility state is applied before the rows. The adapter is updated even when setState skips
     * an unchanged state, so new rows with the same state still appear.
     */
    private fun changeStateAndData(newState: SearchInteractor.SearchResult) {
        Logger.log("changeStateAndData current - ${newState}")
        setState(newState.state)
        adapter.updateResults(newState.geocodes, newState.searchText)
    }

    /**
     * Runs only when the first value is true. Both fields get the same pickup data, destination
     * data and focused type, and each is told its own role, PICKUP or DESTINATION.
     */
    private fun applySearchFocusData(argres: Quadruple<Boolean, SearchFocusTypes, PickupData, GeocodeData>) {
        if (argres.first) {
            findViewById<SearchPickupDrawerView>(R.id.pickup_address_search_drawer_view).bindAddresses(
                SearchFocusTypes.PICKUP,
                argres.third,
                argres.fourth,
                argres.second
            )
            findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view).bindAddresses(
                SearchFocusTypes.DESTINATION,
                argres.third,
                argres.fourth,
                argres.second
            )
        }
    }

    /**
     * Hidden hides the whole view, and Loading shows the container with the shimmer instead of the
     * prompt. Content is posted to the main executor, so updateViewTexts runs after the current
     * dispatch, not inside the observer call.
     */
    private fun onWhereToUiMode(argres: WhereToDrawerViewModel.UiMode?) {
        argres?.let {
            Logger.log("onWhereToUiMode $argres")
            when (argres) {
                is WhereToDrawerViewModel.UiMode.Hidden -> {
                    setVisible(false)
                }

                is WhereToDrawerViewModel.UiMode.Loading -> {
                    setVisible(true)
                    with(findViewById<FrameLayout>(R.id.where_to_parent)) {
                        visibility = View.VISIBLE
                    }
                    with(findViewById<FrameLayout>(R.id.where_to_layout_old)) {
                        visibility = View.GONE
                    }
                    with(findViewById<FrameLayout>(R.id.where_to_shimmer_layout_old)) {
                        visibility = View.VISIBLE
                    }
                }

                is WhereToDrawerViewModel.UiMode.Content -> {
                    ContextCompat.getMainExecutor(context).execute {
                        updateViewTexts(argres)
                    }

                }
            }
        }

    }


    /**
     * showDivider only counts toward whether the container is shown; it is not applied to any
     * view. For example, (false, true, true) shows the container and the list and hides the empty
     * text, and (false, false, false) takes the else branch and hides all three.
     */
    private fun setSearchAddressResultVisibility(
        showEmptyRes: Boolean,
        showSearchRes: Boolean,
        showDivider: Boolean
    ) {
        if (showEmptyRes || showSearchRes || showDivider) {
            findViewById<View>(R.id.search_address_results_layout_old).setVisible(true)
            findViewById<TextView>(R.id.empty_res).setVisible(showEmptyRes)
            changeResListVisibility(showSearchRes)
        } else {
            findViewById<View>(R.id.search_address_results_layout_old).setVisible(false)
            findViewById<TextView>(R.id.empty_res).setVisible(false)
            changeResListVisibility(false)
        }
    }

    /**
     * Replaces the prompt's accessibility delegate on each emission. A screen reader then reads
     * the text followed by the button suffix string and offers a click action labelled with
     * actionLabel. The delegate keeps this AccessibilityText until the next emission replaces it.
     */
    private fun bindAccessibilityText(accessibilityText: AccessibilityText) {
        findViewById<TextView>(R.id.whereto_text).accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View?,
                    info: AccessibilityNodeInfo?
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info?.setText("${accessibilityText.text}${GettApplication.getContext().getString(R.string.redesign_accessibility_button)}")
                    info?.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            accessibilityText.actionLabel
                        )
                    )
                }
            }
    }

    /**
     * Checks the sufficiency of search input against a geocode's description.
     *
     * @param geocode The geocode object containing details about a location.
     * @param searchInput The input text from the user to compare with the geocode's description.
     * @return AddressInput.RefineSearchAddressInput indicating the handling of the search input:
     * - [AddressInput.RefineSearchAddressInput.None] if the input matches or no further refinement is needed.
     * - [AddressInput.RefineSearchAddressInput.Refine] if the input needs to be refined, along with the geocode's description.
     */
    private fun checkSearchInputSufficiency(
        geocode: Geocode,
        searchInput: String?
    ): AddressInput.RefineSearchAddressInput {
        // Worked case with the toggle enabled: a geocode of type "route" with description "Main
        // St" and input "main" does not match. The first tap returns Refine("Main St") and sets
        // the flag. If the next tap still does not match, the flag makes it return None and
        // resets, so at most one refine happens in a row. A null input never matches, and an empty
        // description never refines.
        val geocodeDescription = geocode.description ?: ""
        val types = geocode.types
        val isRouteType = types?.contains("route") == true
        val matchesInputIgnoreCase =
            geocodeDescription.equals(searchInput, ignoreCase = true)

        // When the toggle is disabled, None is returned and the refine flag is left as it is.
        return if (FeatureToggles.instance.isEnabled().not()) {
            AddressInput.RefineSearchAddressInput.None // Don't refine search input when feature is disabled
        } else if (isRouteType && !matchesInputIgnoreCase) {
            if (!refineSearchAddressInputOccurred && geocodeDescription.isNotEmpty()) {
                refineSearchAddressInputOccurred = true
                AddressInput.RefineSearchAddressInput.Refine(geocodeDescription)
            } else {
                refineSearchAddressInputOccurred = false
                AddressInput.RefineSearchAddressInput.None
            }

        } else {
            refineSearchAddressInputOccurred = false
            AddressInput.RefineSearchAddressInput.None // No further refinement needed
        }
    }

    /**
     * @param view The search drawer view handling the address input.
     * @param geocode The geocode object containing location details.
     * @param position The position of the address in a list or dataset.
     * @param type The type or category of the address.
     */
    private fun handleAddressClick(
        view: SearchDrawerView<*>,
        geocode: Geocode,
        position: Int,
        type: String
    ) {
        // None selects the address in the chosen field. Refine only replaces that field's text
        // with the description, so the user has to tap again to select.
        when (val refineSearchInput =
            checkSearchInputSufficiency(geocode, view.searchTextCurrentValue)) {
            AddressInput.RefineSearchAddressInput.None -> {
                // No further refinement needed, proceed with the selected address
                view.selectAddress(geocode, position, type)
            }

            is AddressInput.RefineSearchAddressInput.Refine -> {
                // Refine the search input with the description from the geocode
                view.setSearchTextValue(refineSearchInput.text)
            }
        }
    }

    override fun onAddressClick(geocode: Geocode, position: Int, locationsType: String) {
        // Only forwards the tap as (geocode, position, type). The field acts on it once the view
        // model emits addressClick.
        viewModel.addressSelections().value(Triple(geocode, position, locationsType))
    }

    override fun onAddNewFavourite(type: Int, isFavScreen: Boolean) {
    }

    override fun onErrorFavouriteClick() {
    }

    override fun onEditFavouriteClick(geocode: FavoriteGeocode, position: Int, locationsType: String) {
    }

    /**
     * Updates the view based on the drawer's peek state.
     *
     * @param argres Whether the drawer is in a peek state, and the flag passed on to the animation.
     */
    private fun onDrawerPeekChanged(argres: kotlin.Pair<Boolean, Boolean>?) {
        // A null value is ignored. Peek maps to slide 0 and anything else to 1, so the layouts
        // jump to their end states instead of passing through the in-between state. The second
        // flag is handed to animateView.
        argres ?: return
        val (isPeek, fromActiveState) = argres
        Logger.log("drawerOnPeek isPeek $isPeek")

        // Initiate view animation based on the peek state
        animateView(if (isPeek) 0f else 1f, fromActiveState)

    }

    /**
     * Animates the height, opacity and visibility of the layouts based on the drawer's slide offset.
     *
     * @param slide The slide offset, 0 when peeking and 1 when fully expanded.
     */
    private fun animateView(slide: Float, isLoading: Boolean = false) {
        // Height follows slide between startHeight and endHeight. Visibility depends on whether
        // slide is exactly 0, exactly 1 or in between.
        Logger.log("animateView $slide $isLoading")
        // Animate the height of the main layout between the start and end heights
        with(findViewById<FrameLayout>(R.id.where_to_parent_layout_old)) {
            animateHeight(this, slide, startHeight, endHeight)
        }

        // Adjust visibility of the search layout elements based on the slide offset
        when (slide) {
            0f -> {
                // View is in peek state, make search layout hidden
                with(findViewById<FrameLayout>(R.id.where_to_parent)) {
                    visibility = View.VISIBLE
                }
                with(findViewById<LinearLayout>(R.id.where_to_search_layout)) {
                    visibility = View.GONE
                }
            }

            1f -> {
                // View is in an active search state, hide non-search content
                with(findViewById<FrameLayout>(R.id.where_to_parent)) {
                    visibility = View.GONE
                }
                with(findViewById<LinearLayout>(R.id.where_to_search_layout)) {
                    visibility = View.VISIBLE
                }
            }

            else -> {
                // View is in an intermediate state, show both layouts
                with(findViewById<FrameLayout>(R.id.where_to_parent)) {
                    visibility = View.VISIBLE
                }
                with(findViewById<LinearLayout>(R.id.where_to_search_layout)) {
                    visibility = View.VISIBLE
                }
            }
        }

        // The prompt's alpha is computed from reverseSlide(slide), and the search layout's and
        // both fields' alpha from slide directly.
        findViewById<FrameLayout>(R.id.where_to_layout_old).alpha = alphaForSlide(reverseSlide(slide))
        findViewById<LinearLayout>(R.id.where_to_search_layout).alpha = alphaForSlide(slide)

        findViewById<SearchPickupDrawerView>(R.id.pickup_address_search_drawer_view).updateAlpha(
            alphaForSlide(
                slide
            )
        )
        findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view).updateAlpha(alphaForSlide(slide))
    }

    private fun setDestinationEnabled(isEnabled: Boolean) {
        // Enables or disables only the destination field; the pickup field is never changed here.
        findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view).setSearchEnabled(isEnabled)
    }

    private fun onViewAnimating(animationState: ViewAnimationState?) {
        animationState ?: return
        Logger.log("viewAnimating ${animationState.progress}")
        // Visibility changes only while the drawer is settling. For example, progress 0.6 shows
        // the view and 0.4 hides it.
        if (animationState.isSettling) {
            if (animationState.progress > .5f) {
                setVisible(true)
            } else {
                setVisible(false)
            }
        }
        // animationEnded is emitted on every frame whose progress is above 0.9.
        // animateView then always runs with the raw progress.
        if (animationState.progress > .9f) {
            viewModel.animationEnded().value(Any())
        }
        animateView(animationState.progress)
    }

    private fun applySearchTypeToAdapter(types: OrderEnums.SearchFocusTypes?) {
        // Null search types are ignored, so the adapter keeps its last type.
        types ?: return
        if (adapter != null)
            adapter.setSearchType(types)
    }

    /**
     * Exactly one field gets focus and the other is cleared. The request's reason is passed on to
     * the focused field.
     */
    private fun changeSearchFocus(argres: WhereToDrawerViewModel.SearchFocusRequest?) {
        argres ?: return
        Logger.log("changeSearchFocus ${argres}")
        when (argres.types) {
            SearchFocusTypes.PICKUP -> {
                findViewById<SearchPickupDrawerView>(R.id.pickup_address_search_drawer_view).requestSearchFocus(argres.reason)
                findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view).clearSearchFocus()
            }

            SearchFocusTypes.DESTINATION -> {
                findViewById<SearchPickupDrawerView>(R.id.pickup_address_search_drawer_view).clearSearchFocus()
                findViewById<SearchDestinationDrawerView>(R.id.destination_search_drawer_view).requestSearchFocus(argres.reason)
            }
        }
    }

}
