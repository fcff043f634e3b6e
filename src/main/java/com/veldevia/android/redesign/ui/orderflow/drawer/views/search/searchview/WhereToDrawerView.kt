/*
 * Drives a drawer view that holds two search fields, a results list and a compact peek row. It
 * turns view-model LiveData into visibility, alpha and text changes, and sends user actions back
 * as view-model events. Construction inflates the layout, registers c and b as child drawer views,
 * builds the pulsing alpha animator and wires the list adapter and the row click listeners.
 * onAttachedToDrawer resets to the no-search state, makes this view the listener of c and b, and
 * subscribes to the LiveData. onDetachedFromDrawer cancels the animator and removes those same
 * observers, so the two methods must stay paired. Address clicks go out to the view model and come
 * back through addressClick, where resolveRefinement picks between selecting the address and
 * refining the typed text.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevia.android.R
import com.veldevia.android.databinding.WhereToDrawerLayoutBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.getFormattedString as resolveString
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes

import kotlin.reflect.KClass

import unnamed.GeocodeData as DestinationData
import unnamed.Logger
import unnamed.GeocodeData
import unnamed.GeocodeAction
import unnamed.SearchAddressListener

/**
 * Acts as the listener handed both to the results adapter and to c and b. Most of the callbacks
 * below only forward their arguments to a view-model subject.
 */
@StabilityInferred(parameters = 0)
class WhereToDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<WhereToDrawerViewModel>(context, attrs, defStyleAttr), SearchAddressListener,
    SearchDrawerView.SearchAddressDrawerListener {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this binding
     * exists before the init block below uses it. Passing true attaches the inflated layout to
     * this view at once.
     */
    private val layoutBinding = WhereToDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until init builds it; after that it is only started or cancelled through
     * toggleNoLocationsAnimation, and it is cancelled again on detach.
     */
    private var noLocationsAnimator: ObjectAnimator? = null

    /**
     * Last state applied by setState. It starts as null, so the first setState call always lays
     * out the views even for NO_SEARCH_TRIGGERED.
     */
    private var searchResultState: SearchResultState? = null
    /**
     * Set when resolveRefinement returns Refine, so that the next click on a route result selects
     * it instead of refining again; any Select clears it.
     */
    private var refinePending: Boolean = false

    /**
     * A val assigned inside the init block's apply lambda, so it must be assigned exactly once
     * there before anything uses it.
     */
    private val searchAdapter: QueryTextSearchAdapter

    override val viewModelClass: KClass<WhereToDrawerViewModel>
        get() = WhereToDrawerViewModel::class

    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // toInt truncates the pixel dimension, so 72.6px becomes a peek height of 72.
        heightOnPeekOverwrite = resources.getDimension(R.dimen.where_to_view_height).toInt()
        layoutBinding.apply {
            addChildDrawerView(c as BaseDrawerView<BaseDrawerViewModel>)
            addChildDrawerView(b as BaseDrawerView<BaseDrawerViewModel>)
            // Starting state: e.root and h are hidden and i is shown, until a Show ui mode swaps
            // e.root and i.
            e.root.visibility = GONE
            h.visibility = GONE
            i.visibility = VISIBLE

            // Fades the text from 0.5 to 0.15 and back, 1200 ms each way, repeating without end,
            // so one full pulse takes 2400 ms.
            noLocationsAnimator = ObjectAnimator.ofFloat(e.pickupHomeAddressView.getTextView(), FrameLayout.ALPHA, 0.5f, 0.15f).apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                duration = 1200
                // An infinite animator stops only through cancel or end, and cancel also fires
                // onAnimationEnd, so these two listeners reset the text to full opacity instead of
                // leaving it at a faded value.
                addListener(AlphaResetOnCancelListener(textView = e.pickupHomeAddressView.getTextView()))
                addListener(AlphaResetOnEndListener(textView = e.pickupHomeAddressView.getTextView()))
            }

            // The description is applied only while touch exploration is on; see
            // setAccessibilityText.
            setAccessibilityText(
                e.destinationHomeAddressView.getTextView(),
                this@WhereToDrawerView.resolveString(R.string.home_screen_where_to_info_text),
                16,
                this@WhereToDrawerView.resolveString(R.string.home_screen_where_instruction_text)
            )

            d.c.layoutManager = LinearLayoutManager(context.applicationContext)
            searchAdapter = QueryTextSearchAdapter(context, this@WhereToDrawerView)
            d.c.adapter = searchAdapter

            // Direction 1 means down, so after each scroll the view model learns whether more rows
            // lie below; setResListVisible reports the same value when the list is shown.
            d.c.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    viewModel.onCanScrollDown.onNext(d.c.canScrollVertically(1))
                    super.onScrolled(recyclerView, dx, dy)
                }
            })

            e.pickupHomeAddressView.setListener(object : AddressTextView.AddressTextViewListener {
                override fun onAddressClick() {
                    Logger.log("pickupHomeClicked Click")
                    // Any() carries no data; the emission itself is the click signal.
                    viewModel.pickupHomeClicked.onNext(Any())
                }

                fun onCleared() {}

                fun onLongClick() {}
            })
            e.destinationHomeAddressView.setListener(object : AddressTextView.AddressTextViewListener {
                override fun onAddressClick() {
                    Logger.log("where_to_layout Click")
                    viewModel.onWhereToClicked.onNext(Any())
                }

                fun onCleared() {}

                fun onLongClick() {}
            })
        }
    }

    /**
     * Repeated states are skipped, so two EMPTY_LIST results in a row lay out the views once. A
     * value with no branch is still recorded as the current state.
     */
    private fun setState(state: SearchResultState) {
        if (state == searchResultState) return
        Logger.log("setState $state")
        when (state) {
            SearchResultState.NO_SEARCH_TRIGGERED -> showNoSearchState()

            SearchResultState.EMPTY_LIST -> showEmptyListState()

            SearchResultState.EMPTY_VIEW -> showEmptyViewState()

            SearchResultState.FILLED_LIST -> showFilledListState()

            else -> {}
        }
        searchResultState = state
    }

    fun removeKeyboard() {
        Logger.log("removeKeyboard")
        layoutBinding.c.removeKeyboard()
        layoutBinding.b.removeKeyboard()
    }

    /**
     * When any flag is true the container is shown, d.b follows noLocationsTextVisible and the
     * list follows layoutResultsVisible. listResultsVisible only feeds the outer check. For
     * example, EMPTY_VIEW passes false, true, true: the container shows, d.b hides and the list
     * shows.
     */
    private fun setResultsVisibility(
        noLocationsTextVisible: Boolean,
        layoutResultsVisible: Boolean,
        listResultsVisible: Boolean
    ) {
        layoutBinding.run {
            if (noLocationsTextVisible || layoutResultsVisible || listResultsVisible) {
                d.root.setVisible(true)
                d.b.setVisible(noLocationsTextVisible)
                setResListVisible(layoutResultsVisible)

            } else {
                d.root.setVisible(false)
                d.b.setVisible(false)
                setResListVisible(false)
            }
        }
    }

    /**
     * The only state that shows d.b, whose text comes from the Show ui mode's emptyResultText.
     */
    private fun showEmptyListState() {
        Logger.log("setStateEmptyListState")
        setResultsVisibility(noLocationsTextVisible = true, layoutResultsVisible = true, listResultsVisible = true)
    }

    private fun showEmptyViewState() {
        Logger.log("setStateEmptyView")
        setResultsVisibility(noLocationsTextVisible = false, layoutResultsVisible = true, listResultsVisible = true)
    }

    /**
     * The lint suppression covers the touch listeners below, which do not call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")

        // Clears the adapter on every attach. If the state left over from an earlier attach is
        // already NO_SEARCH_TRIGGERED, setState skips the layout but the items are still emptied.
        applySearchResult(
            SearchInteractor.SearchResult(
                geocodeResultList = ArrayList(),
                searchResultState = SearchResultState.NO_SEARCH_TRIGGERED,
                searchText = ""
            )
        )

        layoutBinding.apply {
            c.setListener(this@WhereToDrawerView)
            b.setListener(this@WhereToDrawerView)

            // Notify VM about current text values
            viewModel.currentTypedText.onNext(
                WhereToDrawerViewModel.CurrentTypedTextParams(
                    pickupText = c.getSearchTextCurrentValue() ?: "",
                    destinationText = b.getSearchTextCurrentValue() ?: ""
                )
            )

            // Hide the keyboard when the results area is touched
            d.run {
                // Returning false leaves the event unconsumed, so the list still scrolls after the
                // keyboard is dismissed.
                b.setOnTouchListener { view, event ->
                    removeKeyboard()
                    false
                }
                c.setOnTouchListener { view, event ->
                    removeKeyboard()
                    false
                }
            }

            // Every observe and removeObservers call casts context to LifecycleOwner, so this view
            // must be created with a context that is one, or the cast throws.
            viewModel.drawerOnPeek.observe(context as LifecycleOwner, Observer { x ->
                if (x != null) {
                    Logger.log("drawerOnPeek isPeek ${x.isPeek}")
                    // Peek maps to offset 0 and any other state to 1, so only f or only h shows.
                    updatePeekLayout(if (x.isPeek) 0f else 1f)
                }
            })
            // Example: a drawer settled at 0.3 hides this view, since 0.3 is not above 0.5, emits
            // onSearchFieldInit, since 0.3 is below 0.9, and then lays out at 0.3. Visibility
            // changes only once sliding stops, but the emit and the layout happen on every update.
            viewModel.slideData.observe(context as LifecycleOwner, Observer { state ->
                if (state != null) {
                    if (!state.isSliding) {
                        setVisible(state.slideOffset > 0.5f)
                    }
                    if (state.slideOffset < 0.9f) {
                        viewModel.onSearchFieldInit.onNext(Any())
                    }
                    updatePeekLayout(state.slideOffset)
                }
            })
            viewModel.whereToUiMode.observe(context as LifecycleOwner, Observer { uiMode ->
                if (uiMode != null) {
                    Logger.log("onWhereToUiMode $uiMode")
                    when (uiMode) {
                        is WhereToDrawerViewModel.WhereToUiMode.Gone -> {
                            setVisible(false)
                        }

                        is WhereToDrawerViewModel.WhereToUiMode.Shimmer -> {
                            // Shimmer keeps e.root hidden and i shown, the reverse of Show.
                            setVisible(true)
                            f.visibility = VISIBLE
                            e.root.visibility = GONE
                            i.visibility = VISIBLE
                        }
                        is WhereToDrawerViewModel.WhereToUiMode.Show -> {
                            // Posting to the main executor runs these updates on a later pass of
                            // the main loop, after any work already queued, even when the observer
                            // fires on the main thread.
                            val executor = ContextCompat.getMainExecutor(context)
                            executor.execute {
                                setVisible(!uiMode.hideView)
                                f.visibility = VISIBLE
                                e.root.visibility = VISIBLE
                                i.visibility = GONE

                                Logger.log("viewTexts $uiMode")
                                // An empty pickup shows the loading text and starts the pulse. A
                                // real address stops the pulse, which resets its alpha, and adds
                                // the shown address after the info text in the accessibility
                                // description.
                                if (uiMode.pickupText.isEmpty()) {
                                    e.pickupHomeAddressView.setAddressText(uiMode.pickupLoadingText)
                                    toggleNoLocationsAnimation(true)
                                    setAccessibilityText(
                                        e.pickupHomeAddressView.getTextView(),
                                        this@WhereToDrawerView.resolveString(R.string.home_screen_pickup_info_text),
                                        16,
                                        this@WhereToDrawerView.resolveString(R.string.home_screen_pickup_instruction_text)
                                    )
                                } else {
                                    e.pickupHomeAddressView.setAddressText(uiMode.pickupText)
                                    toggleNoLocationsAnimation(false)
                                    setAccessibilityText(
                                        e.pickupHomeAddressView.getTextView(),
                                        this@WhereToDrawerView.resolveString(R.string.home_screen_pickup_info_text
                                        ) + e.pickupHomeAddressView.getTextView().text,
                                        16,
                                        this@WhereToDrawerView.resolveString(R.string.home_screen_pickup_instruction_text)
                                    )
                                }

                                // The ui mode also supplies the saved places shown by the adapter
                                // and the text of d.b.
                                e.destinationHomeAddressView.setAddressText(uiMode.viewTexts.whereToText)
                                searchAdapter.setSavedPlaces(uiMode.viewTexts.categoryMedia)
                                d.b.text = uiMode.viewTexts.emptyResultText
                            }
                        }
                    }
                }
            })
            viewModel.changeSearchState.observe(context as LifecycleOwner, Observer { result ->
                if (result != null) {
                    // Goes through applySearchResult, so the state change is applied before the
                    // new items.
                    applySearchResult(result)
                }
            })
            viewModel.addressClick.observe(context as LifecycleOwner, Observer { params ->
                if (params != null) {
                    Logger.log("addressClick $params")
                    // PICKUP clicks are routed to c and DESTINATION clicks to b; any other focus
                    // type is ignored.
                    when (params.searchFocusTypes) {
                        SearchFocusTypes.PICKUP -> {
                            routeAddressSelection(
                                c,
                                params.geocode,
                                params.position,
                                params.locationsType
                            )
                        }
                        SearchFocusTypes.DESTINATION -> {
                            routeAddressSelection(
                                b,
                                params.geocode,
                                params.position,
                                params.locationsType
                            )
                        }
                        else -> {}
                    }
                }
            })
            viewModel.mapDragStart.observe(context as LifecycleOwner, Observer { isLoading ->
                if (isLoading != null) {
                    Logger.log("addressRowInLoadingState $isLoading")
                    // A non-null value starts the pulse when true and cancels it when false.
                    toggleNoLocationsAnimation(isLoading = isLoading)
                }
            })
            viewModel.currentSearchTypeLive.observe(context as LifecycleOwner, Observer { state ->
                if (state != null) {
                    Logger.log("changeSearchFocus $state")
                    // Exactly one of c and b holds focus: one takes it with the reason and the
                    // other gives it up.
                    when (state.searchFocusTypes) {
                        SearchFocusTypes.PICKUP -> {
                            c.onTakeFocus(state.searchFocusReasonsTypes)
                            b.onUnTakeFocus()
                        }
                        SearchFocusTypes.DESTINATION -> {
                            c.onUnTakeFocus()
                            b.onTakeFocus(state.searchFocusReasonsTypes)
                        }
                        else -> {}
                    }
                }
            })
            // No null check here, unlike the other observers; the value goes straight to b.
            viewModel.autocompleteTrigger.observe(context as LifecycleOwner, Observer { isEnabled ->
                b.setSwitchAddressEnabled(isEnabled)
            })
            viewModel.exitView.observe(context as LifecycleOwner, Observer { exit ->
                if (exit != null) {
                    Logger.log("exitView")
                    removeKeyboard()
                }
            })
            viewModel.switchAddressLive.observe(context as LifecycleOwner, Observer { searchData ->
                if (searchData.first) {
                    c.startSearchAnimation(
                        searchTypes = SearchFocusTypes.PICKUP,
                        pickupData = searchData.second,
                        destination = searchData.third,
                        currentFocusedSearchType = searchData.fourth
                    )
                    b.startSearchAnimation(
                        searchTypes = SearchFocusTypes.DESTINATION,
                        pickupData = searchData.second,
                        destination = searchData.third,
                        currentFocusedSearchType = searchData.fourth
                    )
                }
            })
            viewModel.searchFocusLive.observe(context as LifecycleOwner, Observer { type ->
                if (type != null) {
                    searchAdapter?.setFocusType(type)
                }
            })
        }
    }

    private fun showFilledListState() {
        Logger.log("setStateFilledListState")
        setResultsVisibility(noLocationsTextVisible = false, layoutResultsVisible = true, listResultsVisible = true)
    }

    /**
     * Removes observers from each of the eleven LiveData observed in onAttachedToDrawer. Since the
     * view can attach again, a new observe call needs a matching removal here or it would register
     * twice.
     */
    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // Cancelling fires the alpha-reset listeners, so the pickup text is left fully opaque.
        noLocationsAnimator?.cancel()
        viewModel.drawerOnPeek.removeObservers(context as LifecycleOwner)
        viewModel.slideData.removeObservers(context as LifecycleOwner)
        viewModel.whereToUiMode.removeObservers(context as LifecycleOwner)
        viewModel.currentSearchTypeLive.removeObservers(context as LifecycleOwner)
        viewModel.exitView.removeObservers(context as LifecycleOwner)
        viewModel.changeSearchState.removeObservers(context as LifecycleOwner)
        viewModel.addressClick.removeObservers(context as LifecycleOwner)
        viewModel.mapDragStart.removeObservers(context as LifecycleOwner)
        viewModel.autocompleteTrigger.removeObservers(context as LifecycleOwner)
        viewModel.switchAddressLive.removeObservers(context as LifecycleOwner)
        viewModel.searchFocusLive.removeObservers(context as LifecycleOwner)
    }

    private fun showNoSearchState() {
        Logger.log("setStateNoSearchTriggered")
        setResultsVisibility(noLocationsTextVisible = false, layoutResultsVisible = false, listResultsVisible = false)
    }

    override fun onAddressValidated(searchTypes: SearchFocusTypes) {
        Logger.log("onAddressValidationFinished")
        viewModel.onAddressValidationFinished.onNext(searchTypes)
    }

    /**
     * Focus changes that come from the fields are always tagged USER_INTERACTION; focus that
     * arrives through currentSearchTypeLive carries its own reason.
     */
    override fun onSearchActive(searchTypes: SearchFocusTypes) {
        Logger.log("onSearchActive $searchTypes")
        viewModel.currentSearchType.onNext(
            WhereToDrawerViewModel.ChangeSearchStateParams(searchTypes, SearchFocusReasonsTypes.USER_INTERACTION)
        )
    }

    override fun onSearchAnimationStateChanged(isAnimating: Boolean) {
        viewModel.addressSwitcherOn.onNext(isAnimating)
    }


    fun onResultsCountChanged(resultsCount: Int, refreshDots: Boolean) {}

    /**
     * Packs the three values into a Triple for the view model's switchAddress subject.
     */
    override fun onSearchCompleted(pickup: GeocodeData, destination: DestinationData, currentFocusedSearchType: SearchFocusTypes) {
        viewModel.switchAddress.onNext(Triple(pickup, destination, currentFocusedSearchType))
    }

    override fun onViewStateUpdated(searchResult: SearchInteractor.SearchResult, searchTypes: SearchFocusTypes) {
        Logger.log("onViewState $searchTypes $searchResult")
        viewModel.onNewSearchState.onNext(Pair(searchResult, searchTypes))
    }

    /**
     * Sends the current text of both fields, not only the one that changed, so the view model
     * always gets a full pair.
     */
    override fun onSearchTextChanged(inputText: String) {
        layoutBinding.let {
            viewModel.currentTypedText.onNext(
                WhereToDrawerViewModel.CurrentTypedTextParams(
                    it.c.getSearchTextCurrentValue() ?: "",
                    it.b.getSearchTextCurrentValue() ?: ""
                )
            )
        }
    }

    /**
     * An offset of exactly 0 shows only f, exactly 1 shows only h, and any offset in between shows
     * both while they cross-fade. e.root follows getInverseOffset(slideOffset), while h, c and b
     * follow slideOffset.
     */
    fun updatePeekLayout(slideOffset: Float, animate: Boolean = false) {
        layoutBinding.apply {
            // The float checks are exact, so an offset such as 0.999 keeps both f and h visible.
            if (slideOffset == 0f) {
                f.visibility = VISIBLE
                h.visibility = GONE
            } else if (slideOffset == 1f) {
                f.visibility = GONE
                h.visibility = VISIBLE
            } else {
                f.visibility = VISIBLE
                h.visibility = VISIBLE
            }

            e.root.alpha = getOpenProgress(getInverseOffset(slideOffset))
            h.alpha = getOpenProgress(slideOffset)
            c.setViewAlpha(getOpenProgress(slideOffset))
            b.setViewAlpha(getOpenProgress(slideOffset))
        }
    }

    /**
     * Shown lists report right away whether they can scroll down, because onScrolled fires only
     * once the user scrolls.
     */
    private fun setResListVisible(visible: Boolean) {
        layoutBinding.apply {
            d.c.setVisible(visible)
            if (visible) viewModel.onCanScrollDown.onNext(d.c.canScrollVertically(1))
        }
    }

    /**
     * The visibility state is set before the adapter receives the items and search text.
     */
    private fun applySearchResult(result: SearchInteractor.SearchResult) {
        setState(result.searchResultState)
        searchAdapter.setItems(result.geocodeResultList, result.searchText)
    }

    private fun resolveRefinement(
        geocode: Geocode,
        typedValue: String?
    ): GeocodeAction {
        // Refines only when the result is a route, the title differs from the typed text ignoring
        // case, no refine is pending and the title is not empty. Example: typed Mai and title Main
        // St give Refine(Main St) and set pending; the next click on that route selects it and
        // clears pending. Typed main st selects at once. A null typed value never equals the
        // title, so a route with a title refines.
        val chosenText = geocode.title.orEmpty()
        val shouldRefine =
            geocode.types?.contains("route") == true && !chosenText.equals(typedValue, ignoreCase = true)

        Logger.log("chosenText - $chosenText shouldRefine - $shouldRefine typedValue - $typedValue geocode.types - ${geocode.types}")
        return if (shouldRefine && !refinePending && chosenText.length > 0) {
            refinePending = true
            GeocodeAction.Refine(chosenText)
        } else {
            refinePending = false
            GeocodeAction.Select
        }
    }

    /**
     * Called both from the Show ui mode and from mapDragStart.
     */
    private fun toggleNoLocationsAnimation(isLoading: Boolean) {
        Logger.log("firstRawNoLocationsAnimation $isLoading")
        if (isLoading) {
            noLocationsAnimator?.start()
        } else {
            noLocationsAnimator?.cancel()
        }
    }

    /**
     * Select completes the choice on the given field. Refine only replaces its text, with
     * shouldSearch false, so no new search starts.
     */
    private fun routeAddressSelection(searchAddressView: SearchDrawerView<*>, geocode: Geocode, position: Int, locationsName: String) {
        when (val result = resolveRefinement(geocode, searchAddressView.getSearchTextCurrentValue())) {
            GeocodeAction.Select -> searchAddressView.onAddressClicked(geocode, position, locationsName)

            is GeocodeAction.Refine -> searchAddressView.setSearchTextValue(result.text, shouldSearch = false)
        }
    }

    private fun setAccessibilityText(view: View, description: String, type: Int, hint: String?) {
        // Does nothing while touch exploration is off; a null hint is passed as an empty string.
        if (AccessibilityUtils.isTouchExplorationOn()) {
            view.setAccessibilityDescription(description, type, hint.orEmpty())
        }
    }

    fun onLocationsEmpty(position: Int, locationsType: String) {}

    /**
     * Starts the round trip: the view model answers through addressClick, whose observer calls
     * routeAddressSelection.
     */
    override fun onAddressClick(geocode: Geocode, position: Int, locationsType: String) {
        viewModel.onAddressClick.onNext(WhereToDrawerViewModel.AddressClickParams(geocode, position, locationsType))
    }

    override fun onEditFavouriteClick(geocode: FavoriteGeocode, position: Int, locationsType: String) {}

    fun onSearchCleared() {}

    override fun onSwitchAddress() {
        Logger.log("onSwitchAddressClicked")
        // Like the row clicks, the switch sends only a signal; the animation data comes back
        // through switchAddressLive.
        viewModel.onSwitchAddressClicked.onNext(Any())
    }

    // The search results list has no favourites rows; its current-location row is not handled here.
    override fun onCurrentLocationClick(index: Int, locationsType: String) {}

    override fun onAddNewFavourite(index: Int, isEmptyAddress: Boolean) {}

    override fun onErrorFavouriteClicked() {}
}
