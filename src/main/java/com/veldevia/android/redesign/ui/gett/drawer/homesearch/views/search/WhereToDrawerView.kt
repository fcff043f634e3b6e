/*
 * Runs a drawer that shows a collapsed row of pickup and destination addresses, which cross-fades
 * into pickup and destination search views as the drawer slides open. The constructor sets up the
 * initial shimmer state, a pulsing animator for the pickup row and the row click listeners.
 * onAttachedToDrawer makes this class the listener of both child search views and subscribes to
 * ten view-model LiveData streams. onDetachedFromDrawer cancels the animator and removes those
 * subscriptions, so the two calls must come in pairs. User events from the rows, the search views
 * and the location list go out through view-model subjects, and the UI is updated from what the
 * LiveData streams deliver, with lastSearchResultState and refineSent carrying state between
 * calls.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.WhereToLayoutBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.setAccessibilityInfo as announceForAccessibility
import com.veldevia.android.redesign.extentions.hideKeyboard as dismissKeyboard
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.extentions.getFormattedString as getStringFrom
import com.veldevia.android.redesign.extentions.setDrawerExpandable
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.LocationResult
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.GeocodeData as DestinationAddress
import unnamed.GeocodeAction
import unnamed.Logger
import unnamed.GeocodeData as PickupAddress
import kotlin.reflect.KClass

/**
 * Acts as the listener for both child search views, so callbacks that must know the source field
 * rely on their searchFocusTypes argument.
 */
class WhereToDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<WhereToDrawerViewModel>(context, attrs, defStyleAttr),
    SearchDrawerView.Listener {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this view
     * at construction.
     */
    private val binding = WhereToLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until the first result is rendered, so the first state that arrives is always shown;
     * setSearchState compares each new state against it to skip repeats.
     */
    private var lastSearchResultState: SearchResultState? = null
    /**
     * Created once in init and reused; toggleFirstRawAnimation starts and cancels it, and
     * onDetachedFromDrawer cancels it.
     */
    private var firstRawAnimator: ObjectAnimator? = null
    /**
     * Set after one Refine is returned, so the next chosen geocode is selected rather than refined
     * again; reset to false whenever Select is returned.
     */
    private var refineSent = false

    override val viewModelClass: KClass<WhereToDrawerViewModel>
        get() = WhereToDrawerViewModel::class

    init {
        Logger.c("init")
        // Keeps this view shown while the drawer peeks, with the peek height read from a dimension
        // resource.
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = resources.getDimension(R.dimen.where_to_view_height).toInt()

        // Registers both search views as child drawers of this one, using an unchecked cast on
        // their view-model type.
        addChildDrawerView(binding.pickupSearchDrawerView as BaseDrawerView<BaseDrawerViewModel>)
        addChildDrawerView(binding.destinationSearchDrawerView as BaseDrawerView<BaseDrawerViewModel>)
        // Picks from the location list are routed through createLocationCallback.
        binding.locationViewHolder.setLocationCallback(
            createLocationCallback()
        )
        // Starts in the loading look, with the address rows and search layout hidden and the
        // shimmer shown until whereToUiModeLiveData delivers a mode.
        binding.whereToLayout.root.visibility = View.GONE
        binding.whereToSearchLayout.visibility = View.GONE
        binding.whereToShimmerLayout.visibility = View.VISIBLE
        binding.whereToShimmerLayoutContainer.visibility = View.VISIBLE
        val view =
            binding.whereToLayout.pickupHomeAddressView.getTextView()
        // Pulses the pickup row's text alpha between 0.5 and 0.15, reversing every 1200 ms with no
        // end. Because the animation never finishes on its own, the two listeners set alpha back
        // to 1 when it is cancelled or ended, so the text is not left faded.
        firstRawAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 0.15f)
        firstRawAnimator?.apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1200
            addListener(AlphaResetOnCancelListener(view))
            addListener(AlphaResetOnEndListener(view))
        }

        // Gives the destination row its spoken description and click instruction; this has effect
        // only while touch exploration is on.
        announceAddressRow(
            binding.whereToLayout.destinationHomeAddressView.getTextView(),
            getStringFrom(R.string.home_screen_where_to_info_text),
            getStringFrom(R.string.home_screen_where_instruction_text)
        )

        // Taps on either row are forwarded to the view model as bare events; the entrance and
        // clear callbacks are ignored here.
        binding.whereToLayout.pickupHomeAddressView.setListener(object : AddressTextView.AddressTextViewListener {
            override fun onAddressClick() {
                Logger.c("pickupHomeClicked Click")
                viewModel.pickupHomeClickSubject.onNext(Any())
            }

            override fun onEntranceClick() {}
            override fun onAddressCleared() {}
        })

        binding.whereToLayout.destinationHomeAddressView.setListener(object : AddressTextView.AddressTextViewListener {
            override fun onAddressClick() {
                Logger.c("where_to_layout Click")
                viewModel.homeScreenSubject.onNext(Any())
            }

            override fun onEntranceClick() {}
            override fun onAddressCleared() {}
        })
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToDrawer() {
        Logger.c("onAttachedToDrawer")

        binding.apply {
            pickupSearchDrawerView.setListener(this@WhereToDrawerView)
            destinationSearchDrawerView.setListener(this@WhereToDrawerView)

            // Hides the result list and sends the current text of both fields, so the view model
            // starts from what the search views already hold.
            locationViewHolder.hide()
            viewModel.typedTextSubject.onNext(
                WhereToDrawerViewModel.CurrentTypedTextParams(
                    pickupSearchDrawerView.getSearchTextCurrentValue(),
                    destinationSearchDrawerView.getSearchTextCurrentValue()
                )
            )

            viewModel.drawerOnPeekLiveData
                .observe(context as LifecycleOwner, Observer { drawerOnPeekParams ->
                    Logger.c("drawerOnPeek isPeek ${drawerOnPeekParams.isPeek}")
                    // Peek maps to offset 0, which shows only the address rows; anything else maps
                    // to 1, which shows only the search layout.
                    updateSlide(if (drawerOnPeekParams.isPeek) 0f else 1f)
                })

            viewModel.drawerSlideLiveData
                .observe(context as LifecycleOwner, Observer { slideData ->
                    if (!slideData.isOpen) {
                        if (slideData.slideOffset > 0.5f)
                            setDrawerExpandable(true)
                        else
                            setDrawerExpandable(false)
                    }
                    // Any offset under 0.9 clears the search. For example, offset 0.7 on a drawer
                    // that is not open enables expanding, clears the search and, through
                    // updateSlide, keeps both layouts visible.
                    if (slideData.slideOffset < 0.9f) {
                        viewModel.clearSearchSubject.onNext(Any())
                    }
                    updateSlide(slideData.slideOffset)
                })

            viewModel.whereToUiModeLiveData
                .observe(context as LifecycleOwner, Observer { mode ->
                    Logger.c("onWhereToUiMode $mode")

                    when (mode) {
                        is WhereToDrawerViewModel.WhereToUiMode.Gone -> {
                            binding.whereToShimmerLayoutContainer.visibility = View.GONE
                            binding.whereToShimmerLayoutContainer.stopShimmer()
                            setDrawerExpandable(false)
                        }
                        is WhereToDrawerViewModel.WhereToUiMode.Loading -> {
                            // Loading hides the address rows and restarts the shimmer inside a
                            // visible parent.
                            setDrawerExpandable(true)
                            binding.whereToParent.visibility = View.VISIBLE
                            binding.whereToLayout.root.visibility = View.GONE
                            binding.whereToShimmerLayout.visibility = View.VISIBLE
                            binding.whereToShimmerLayoutContainer.visibility = View.VISIBLE
                            binding.whereToShimmerLayoutContainer.startShimmer()
                        }
                        is WhereToDrawerViewModel.WhereToUiMode.Show -> {
                            // Show is queued on the main thread's executor, so these updates run
                            // on the main thread after the observer call returns.
                            ContextCompat.getMainExecutor(context).execute {
                                setDrawerExpandable(!mode.hideView)
                                binding.whereToParent.visibility = View.VISIBLE
                                binding.whereToLayout.root.visibility = View.VISIBLE
                                binding.whereToShimmerLayout.visibility = View.GONE
                                binding.whereToShimmerLayoutContainer.visibility = View.GONE
                                binding.whereToShimmerLayoutContainer.stopShimmer()

                                Logger.c("viewTexts $mode")
                                // An empty pickup text means there is no address yet. The loading
                                // text is shown, the row pulses and the description carries no
                                // address. Otherwise the address is shown, the pulse stops and the
                                // description ends with the row's current text.
                                if (mode.pickupText.isEmpty()) {
                                    binding.whereToLayout.pickupHomeAddressView.setAddressText(
                                        mode.pickupLoadingText
                                    )
                                    toggleFirstRawAnimation(true)

                                    announceAddressRow(
                                        binding.whereToLayout.pickupHomeAddressView.getTextView(),
                                        getStringFrom(R.string.home_screen_pickup_info_text),
                                        getStringFrom(R.string.home_screen_pickup_instruction_text)
                                    )
                                } else {
                                    binding.whereToLayout.pickupHomeAddressView.setAddressText(
                                        mode.pickupText
                                    )
                                    toggleFirstRawAnimation(false)

                                    announceAddressRow(
                                        binding.whereToLayout.pickupHomeAddressView.getTextView(),
                                        "${getStringFrom(R.string.home_screen_pickup_info_text)}${binding.whereToLayout.pickupHomeAddressView.getTextView().text}",
                                        getStringFrom(R.string.home_screen_pickup_instruction_text)
                                    )
                                }

                                binding.whereToLayout.destinationHomeAddressView.setAddressText(
                                    mode.whereToText
                                )
                            }
                        }
                    }
                })

            // Search results pass through setSearchState, which filters repeated states.
            viewModel.searchResultLiveData.observe(
                context as LifecycleOwner,
                Observer { searchState ->
                    setSearchState(searchState.result, searchState.searchMedia)
                })
            viewModel.addressClickLiveData.observe(
                context as LifecycleOwner,
                Observer { addressClick ->
                    Logger.c("addressClick $addressClick")
                    // Only the pickup and destination focus types have a search view; clicks with
                    // any other type are dropped.
                    val searchDrawerView: SearchDrawerView<*>? =
                        when (addressClick.searchFocusTypes) {
                            OrderEnums.SearchFocusTypes.PICKUP -> {
                                pickupSearchDrawerView
                            }
                            OrderEnums.SearchFocusTypes.DESTINATION -> {
                                destinationSearchDrawerView
                            }
                            else -> {
                                null
                            }
                        }
                    searchDrawerView?.let {
                        showGeocodeSelection(
                            searchDrawerView,
                            addressClick.geocode,
                            addressClick.position,
                            addressClick.locationsType
                        )
                    }
                })
            // A true value starts the pickup row pulse and a false value cancels it, which also
            // restores the row's alpha.
            viewModel.mapDragStartLiveData.observe(
                context as LifecycleOwner,
                Observer { isAddressRowInLoadingState ->
                    Logger.c("addressRowInLoadingState $isAddressRowInLoadingState")
                    toggleFirstRawAnimation(isAddressRowInLoadingState)
                })
            viewModel.searchFocusLiveData
                .observe(context as LifecycleOwner, Observer { focusState ->
                    Logger.c("changeSearchFocus $focusState")
                    // Focus is given to one field and cleared from the other, so at most one
                    // search view is asked to hold focus; other types leave both untouched.
                    when (focusState.searchFocusTypes) {
                        OrderEnums.SearchFocusTypes.PICKUP -> {
                            pickupSearchDrawerView.requestSearchFocus(focusState.searchFocusReasonsTypes)
                            destinationSearchDrawerView.clearSearchFocus()
                        }
                        OrderEnums.SearchFocusTypes.DESTINATION -> {
                            pickupSearchDrawerView.clearSearchFocus()
                            destinationSearchDrawerView.requestSearchFocus(focusState.searchFocusReasonsTypes)
                        }
                        else -> {
                            /*ignore*/
                        }
                    }
                })
            viewModel.searchActiveLiveData
                .observe(context as LifecycleOwner, Observer { active ->
                    destinationSearchDrawerView.setSearchActive(active)
                })
            // Any exit event hides the keyboard of both search views.
            viewModel.exitViewLiveData
                .observe(context as LifecycleOwner, Observer {
                    Logger.c("exitView")
                    removeKeyboard()
                })
            // Runs only when the first element is true; both search views then get the same three
            // values and differ only in their own focus type.
            viewModel.switchAddressLiveData.observe(context as LifecycleOwner,
                Observer { triple ->
                    if (triple.first) {
                        pickupSearchDrawerView.switchAddress(
                            OrderEnums.SearchFocusTypes.PICKUP,
                            triple.third,
                            triple.fourth,
                            triple.second
                        )
                        destinationSearchDrawerView.switchAddress(
                            OrderEnums.SearchFocusTypes.DESTINATION,
                            triple.third,
                            triple.fourth,
                            triple.second
                        )
                    }
                })
        }
    }

    /**
     * Cancelling the animator sets the pickup text alpha back to 1 through its listeners.
     * removeObservers(owner) drops every observer tied to that owner on each stream, including any
     * added elsewhere with the same context.
     */
    override fun onDetachedFromDrawer() {
        Logger.c("onDetachedFromDrawer")
        firstRawAnimator?.apply {
            cancel()
        }
        viewModel.drawerOnPeekLiveData.removeObservers(context as LifecycleOwner)
        viewModel.drawerSlideLiveData.removeObservers(context as LifecycleOwner)
        viewModel.whereToUiModeLiveData.removeObservers(context as LifecycleOwner)
        viewModel.searchFocusLiveData.removeObservers(context as LifecycleOwner)
        viewModel.exitViewLiveData.removeObservers(context as LifecycleOwner)
        viewModel.searchResultLiveData.removeObservers(context as LifecycleOwner)
        viewModel.addressClickLiveData.removeObservers(context as LifecycleOwner)
        viewModel.mapDragStartLiveData.removeObservers(context as LifecycleOwner)
        viewModel.searchActiveLiveData.removeObservers(context as LifecycleOwner)
        viewModel.switchAddressLiveData.removeObservers(context as LifecycleOwner)
    }

    private fun showGeocodeSelection(
        searchDrawerView: SearchDrawerView<*>,
        geocode: Geocode,
        position: Int,
        locationsType: String
    ) {
        // Uses the field's current text to decide between selecting the geocode and replacing the
        // search text with a refined one.
        val action = resolveChosenGeocode(geocode, searchDrawerView.getSearchTextCurrentValue())

        if (action == GeocodeAction.Select) {
            searchDrawerView.selectGeocode(geocode, position, locationsType)
        } else if (action is GeocodeAction.Refine)
            searchDrawerView.setSearchText(action.text, false)
    }

    /**
     * Offsets are compared exactly, so only 0 shows the address rows alone and only 1 shows the
     * search layout alone; any value in between keeps both visible. The address rows take alpha
     * from the inverse offset, while the search layout and both search contents take it from the
     * offset itself.
     */
    private fun updateSlide(slidePosition: Float) {
        when (slidePosition) {
            0f -> {
                binding.whereToParent.visibility = View.VISIBLE
                binding.whereToSearchLayout.visibility = View.GONE
            }
            1f -> {
                binding.whereToParent.visibility = View.GONE
                binding.whereToSearchLayout.visibility = View.VISIBLE
            }
            else -> {
                binding.whereToParent.visibility = View.VISIBLE
                binding.whereToSearchLayout.visibility = View.VISIBLE
            }
        }
        val whereToParentAlpha = getOpenProgress(getInverseOffset(slidePosition))
        val searchLayoutParentAlpha = getOpenProgress(slidePosition)
        binding.whereToLayout.root.alpha = whereToParentAlpha
        binding.whereToSearchLayout.alpha = searchLayoutParentAlpha
        binding.pickupSearchDrawerView.setContentAlpha(searchLayoutParentAlpha)
        binding.destinationSearchDrawerView.setContentAlpha(searchLayoutParentAlpha)
    }

    /**
     * Whichever field changed, both current texts are sent together.
     */
    override fun onInputTextChanged(inputText: String) {
        viewModel.typedTextSubject.onNext(
            WhereToDrawerViewModel.CurrentTypedTextParams(
                binding.pickupSearchDrawerView.getSearchTextCurrentValue(),
                binding.destinationSearchDrawerView.getSearchTextCurrentValue()
            )
        )
    }

    override fun onViewState(
        viewState: SearchInteractor.SearchResult,
        searchFocusTypes: OrderEnums.SearchFocusTypes
    ) {
        Logger.c("onViewState $searchFocusTypes $viewState")
        // Pairs the result with the focus type of the field that produced it.
        viewModel.searchStateSubject.onNext(Pair(viewState, searchFocusTypes))
    }

    override fun onSearchActive(searchFocusTypes: OrderEnums.SearchFocusTypes) {
        Logger.c("onSearchActive $searchFocusTypes")
        // Activating either field is reported as a focus change with the USER_INTERACTION reason.
        viewModel.searchFocusStateSubject.onNext(
            WhereToDrawerViewModel.ChangeSearchStateParams(
                searchFocusTypes,
                SearchFocusReasonsTypes.USER_INTERACTION
            )
        )
    }

    override fun onAddressValidationFinished(searchFocusTypes: OrderEnums.SearchFocusTypes) {
        Logger.c("onAddressValidationFinished")
        viewModel.searchFocusSubject.onNext(searchFocusTypes)
    }

    override fun onPickupDestinationChanged(
        pickup: PickupAddress,
        destination: DestinationAddress,
        currentSearchType: OrderEnums.SearchFocusTypes
    ) {
        // Sends the new pickup, the new destination and the active field's type as one Triple.
        viewModel.addressSwitchSubject
            .onNext(Triple(pickup, destination, currentSearchType))
    }

    override fun onSwitchAddressClicked() {
        Logger.c("onSwitchAddressClicked")
        viewModel.switchAddressSubject.onNext(Any())
    }

    override fun onAnimatingChanged(isAddressSwitchAnimation: Boolean) {
        viewModel.addressSwitchStateSubject.onNext(isAddressSwitchAnimation)
    }

    private fun toggleFirstRawAnimation(isAnimated: Boolean) {
        Logger.c("firstRawNoLocationsAnimation $isAnimated")
        // true starts the pulse; false cancels it, and the cancel listener then restores full
        // alpha.
        if (isAnimated)
            firstRawAnimator?.start()
        else
            firstRawAnimator?.cancel()
    }

    private fun removeKeyboard() {
        Logger.c("removeKeyboard")
        binding.pickupSearchDrawerView.hideKeyboard()
        binding.destinationSearchDrawerView.hideKeyboard()
    }

    private fun requestAutocomplete(geocode: Geocode, position: Int) {
        // Every pick from the location list is sent with the fixed locations type "autocomplete".
        viewModel.addressClickSubject.onNext(
            WhereToDrawerViewModel.AddressClickParams(
                geocode,
                position,
                "autocomplete"
            )
        )
    }

    /**
     * AddressSelectedResult and NoOpResult take the same path. DismissResult hides the keyboard
     * and signals map selection, SearchResultClicked only hides the keyboard, and any other result
     * is ignored.
     */
    private fun createLocationCallback(): (LocationResult) -> Unit = { result ->
        when (result) {
            is LocationResult.AddressSelectedResult -> {
                requestAutocomplete(result.geocode, result.position)
            }
            is LocationResult.NoOpResult -> {
                requestAutocomplete(result.geocode, result.position)
            }
            is LocationResult.DismissResult -> {
                dismissKeyboard()
                viewModel.chooseOnMapSubject.onNext(Unit)
            }
            is LocationResult.SearchResultClicked -> {
                dismissKeyboard()
            }
            else -> {
                /*ignore*/
            }
        }
    }

    private fun setSearchState(
        searchState: SearchInteractor.SearchResult,
        searchMedia: SearchAddressTexts
    ) {
        // Renders when the state differs from the last one, and always for FILLED_LIST so new
        // results replace the old list. For example, EMPTY_LIST twice renders once, while
        // FILLED_LIST twice renders twice. The state is remembered even when it falls to the
        // ignored branch.
        if (searchState.searchResultState != lastSearchResultState ||
            searchState.searchResultState == SearchResultState.FILLED_LIST
        ) {
            Logger.c("setState ${searchState.searchResultState}")
            when (searchState.searchResultState) {
                SearchResultState.FILLED_LIST -> {
                    binding.locationViewHolder.showGeocodeResults(
                        geocodeResultList = searchState.geocodeResultList,
                        searchText = searchState.searchText,
                        onMapButtonText = searchMedia.chooseOnMap,
                        searchAddressTexts = searchMedia,
                        result = LocationResult.DismissResult(3)
                    )
                }
                SearchResultState.EMPTY_VIEW -> {
                    binding.locationViewHolder.showMapButton(
                        onMapButtonText = searchMedia.chooseOnMap,
                        result = LocationResult.DismissResult(3)
                    )
                }
                SearchResultState.EMPTY_LIST -> {
                    binding.locationViewHolder.showTitledMapButton(
                        title = searchMedia.noSearchResults,
                        onMapButtonText = searchMedia.chooseOnMap,
                        result = LocationResult.DismissResult(3)
                    )
                }
                SearchResultState.NO_SEARCH_TRIGGERED -> {
                    binding.locationViewHolder.hide()
                }
                else -> {
                    /*ignore*/
                }
            }
            lastSearchResultState = searchState.searchResultState
        }
    }

    private fun announceAddressRow(
        view: View,
        infoText: String,
        actionInstructions: String
    ) {
        // Does nothing unless touch exploration is on, so a row's description is not updated by
        // calls made while it is off.
        if (AccessibilityUtils.isTouchExplorationOn()) {
            view.announceForAccessibility(
                "${infoText}",
                AccessibilityNodeInfo.ACTION_CLICK,
                actionInstructions
            )
        }
    }

    /**
     * If the geocode types contain "route" and its title differs from the typed value,
     * the search is refined once with the title instead of choosing the geocode.
     */
    private fun resolveChosenGeocode(geocode: Geocode, typedValue: String): GeocodeAction {
        // A missing title becomes empty, and an empty title is never refined.
        val chosenText = geocode.title ?: ""
        // Elvis binds tighter than &&, so null types count as not a route before the
        // case-insensitive comparison runs.
        val shouldRefine = geocode.types?.contains("route") ?: false &&
            !chosenText.equals(typedValue, true)

        Logger.c("chosenText - $chosenText shouldRefine - $shouldRefine typedValue - $typedValue geocode.types - ${geocode.types}")

        // Refines at most once in a row. For example, with "main" typed and a route titled "Main
        // St", this returns Refine("Main St") and sets refineSent; the next pick returns Select
        // and clears the flag, even if it is another route with a different title.
        return if (shouldRefine && !refineSent && chosenText.isNotEmpty()) {
            refineSent = true
            GeocodeAction.Refine(chosenText)
        } else {
            refineSent = false
            GeocodeAction.Select
        }
    }
}
