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
import com.veldevia.android.redesign.extentions.announceForAccessibility
import com.veldevia.android.redesign.extentions.dismissKeyboard
import com.veldevia.android.redesign.extentions.getStringFrom
import com.veldevia.android.redesign.extentions.setDrawerExpandable
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.LocationResult
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.DestinationAddress
import unnamed.GeocodeAction
import unnamed.Logger
import unnamed.PickupAddress
import kotlin.reflect.KClass

/**
 * Drawer view that shows the pickup and destination rows on peek and the two search fields when
 * expanded. It forwards search-field events to the view model and renders the view model's state.
 */
class WhereToDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<WhereToDrawerViewModel>(context, attrs, defStyleAttr),
    SearchDrawerView.Listener {

    /**
     * Inflated with attachToRoot set to true, so the layout becomes this view's own children.
     */
    private val binding = WhereToLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The last rendered search state, used by setSearchState to skip repeated renders. It stays
     * null until the first render, so the first state always renders.
     */
    private var lastSearchResultState: SearchResultState? = null
    private var firstRawAnimator: ObjectAnimator? = null
    /**
     * Set after one Refine is returned. The next geocode choice then always selects, so a route
     * result cannot keep refining in a loop.
     */
    private var refineSent = false

    override fun getViewModelClass(): KClass<WhereToDrawerViewModel> {
        return WhereToDrawerViewModel::class
    }

    init {
        Logger.c("init")
        setViewVisibleOnPeek(true)
        setHeightOnPeekOverwrite(resources.getDimension(R.dimen.where_to_view_height).toInt())

        // Unchecked casts to the base generic type so the children can be registered as drawer
        // views.
        addChildDrawerView(binding.pickupSearchDrawerView as BaseDrawerView<BaseDrawerViewModel>)
        addChildDrawerView(binding.destinationSearchDrawerView as BaseDrawerView<BaseDrawerViewModel>)
        binding.locationViewHolder.setLocationCallback(
            createLocationCallback()
        )
        // Start in the loading look: the address rows are hidden and the shimmer is visible until
        // the first ShowState arrives.
        binding.whereToLayout.root.visibility = View.GONE
        binding.whereToSearchLayout.visibility = View.GONE
        binding.whereToShimmerLayout.visibility = View.VISIBLE
        binding.whereToShimmerLayoutContainer.visibility = View.VISIBLE
        val view =
            binding.whereToLayout.pickupHomeAddressView.textView
        // Pulses the pickup text between 0.5 and 0.15 alpha, 1200 ms each way (2400 ms per cycle).
        // With INFINITE repeats it only stops through cancel or end, and both listeners restore
        // full alpha.
        firstRawAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 0.15f)
        firstRawAnimator?.apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1200
            addListener(AlphaResetOnCancelListener(view))
            addListener(AlphaResetOnEndListener(view))
        }

        announceAddressRow(
            binding.whereToLayout.destinationHomeAddressView.textView,
            getStringFrom(R.string.home_screen_where_to_info_text),
            getStringFrom(R.string.home_screen_where_instruction_text)
        )

        binding.whereToLayout.pickupHomeAddressView.setListener(object : AddressTextView.Listener {
            override fun onAddressClicked() {
                Logger.c("pickupHomeClicked Click")
                viewModel.getPickupHomeClickSubject().publish(Any())
            }

            override fun onIconClicked() {}
            override fun onTextCleared() {}
        })

        binding.whereToLayout.destinationHomeAddressView.setListener(object : AddressTextView.Listener {
            override fun onAddressClicked() {
                Logger.c("where_to_layout Click")
                viewModel.getWhereToLayoutClickSubject().publish(Any())
            }

            override fun onIconClicked() {}
            override fun onTextCleared() {}
        })
    }


    /**
     * Observers are added on every attach and removed in onDetachedFromDrawer, so the two must
     * stay paired. The context must be a LifecycleOwner, or the casts throw.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToDrawer() {
        Logger.c("onAttachedToDrawer")

        binding.apply {
            pickupSearchDrawerView.setListener(this@WhereToDrawerView)
            destinationSearchDrawerView.setListener(this@WhereToDrawerView)

            // Drops stale results and sends the fields' current text, so the view model starts
            // from what is already typed.
            locationViewHolder.clear()
            viewModel.getTypedTextSubject().publish(
                WhereToDrawerViewModel.CurrentTypedTextParams(
                    pickupSearchDrawerView.getSearchTextCurrentValue(),
                    destinationSearchDrawerView.getSearchTextCurrentValue()
                )
            )

            viewModel.getDrawerOnPeekLiveData()
                .observe(context as LifecycleOwner, Observer { drawerOnPeekParams ->
                    Logger.c("drawerOnPeek isPeek ${drawerOnPeekParams.isPeek}")
                    // Peek maps to the collapsed rows (0) and anything else to the full search
                    // layout (1).
                    updateSlide(if (drawerOnPeekParams.isPeek) 0f else 1f)
                })

            viewModel.getDrawerSlideLiveData()
                .observe(context as LifecycleOwner, Observer { slideData ->
                    if (slideData.isPeek) {
                        // Only while peeking: the drawer may expand once it is past halfway.
                        if (slideData.slidePos > 0.5f)
                            setDrawerExpandable(true)
                        else
                            setDrawerExpandable(false)
                    }
                    // Any position short of 0.9 clears the search, so a partly collapsed drawer
                    // never keeps old results.
                    if (slideData.slidePos < 0.9f) {
                        viewModel.getClearSearchSubject().publish(Any())
                    }
                    updateSlide(slideData.slidePos)
                })

            viewModel.getWhereToUiModeLiveData()
                .observe(context as LifecycleOwner, Observer { mode ->
                    Logger.c("onWhereToUiMode $mode")

                    when (mode) {
                        is WhereToDrawerViewModel.WhereToUiMode.GoneState -> {
                            binding.whereToShimmerLayoutContainer.visibility = View.GONE
                            binding.whereToShimmerLayoutContainer.stopShimmer()
                            setDrawerExpandable(false)
                        }
                        is WhereToDrawerViewModel.WhereToUiMode.LoadingState -> {
                            setDrawerExpandable(true)
                            binding.whereToParent.visibility = View.VISIBLE
                            binding.whereToLayout.root.visibility = View.GONE
                            binding.whereToShimmerLayout.visibility = View.VISIBLE
                            binding.whereToShimmerLayoutContainer.visibility = View.VISIBLE
                            binding.whereToShimmerLayoutContainer.startShimmer()
                        }
                        is WhereToDrawerViewModel.WhereToUiMode.ShowState -> {
                            // Runs the UI change on the main thread through the context's main
                            // executor.
                            ContextCompat.getMainExecutor(context).execute {
                                setDrawerExpandable(!mode.isHideView)
                                binding.whereToParent.visibility = View.VISIBLE
                                binding.whereToLayout.root.visibility = View.VISIBLE
                                binding.whereToShimmerLayout.visibility = View.GONE
                                binding.whereToShimmerLayoutContainer.visibility = View.GONE
                                binding.whereToShimmerLayoutContainer.stopShimmer()

                                Logger.c("viewTexts $mode")
                                // An empty pickup means there is no address yet. The loading text
                                // is shown and pulsed, and the announcement leaves out the
                                // address.
                                if (mode.pickupText.isEmpty()) {
                                    binding.whereToLayout.pickupHomeAddressView.setAddressText(
                                        mode.pickupLoadingText
                                    )
                                    toggleFirstRawAnimation(true)

                                    announceAddressRow(
                                        binding.whereToLayout.pickupHomeAddressView.textView,
                                        getStringFrom(R.string.home_screen_pickup_info_text),
                                        getStringFrom(R.string.home_screen_pickup_instruction_text)
                                    )
                                } else {
                                    binding.whereToLayout.pickupHomeAddressView.setAddressText(
                                        mode.pickupText
                                    )
                                    toggleFirstRawAnimation(false)

                                    // The info text is joined directly to the current address
                                    // text, with no separator.
                                    announceAddressRow(
                                        binding.whereToLayout.pickupHomeAddressView.textView,
                                        "${getStringFrom(R.string.home_screen_pickup_info_text)}${binding.whereToLayout.pickupHomeAddressView.getText()}",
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

            viewModel.getSearchResultLiveData().observe(
                context as LifecycleOwner,
                Observer { searchState ->
                    setSearchState(searchState.result, searchState.searchMedia)
                })
            viewModel.getAddressClickLiveData().observe(
                context as LifecycleOwner,
                Observer { addressClick ->
                    Logger.c("addressClick $addressClick")
                    // Focus types other than PICKUP and DESTINATION have no search field, so the
                    // click is dropped.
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
            viewModel.getMapDragStartLiveData().observe(
                context as LifecycleOwner,
                Observer { isAddressRowInLoadingState ->
                    Logger.c("addressRowInLoadingState $isAddressRowInLoadingState")
                    // True while the pickup row is loading, for example during a map drag; the row
                    // pulses until it is false.
                    toggleFirstRawAnimation(isAddressRowInLoadingState)
                })
            viewModel.getSearchFocusLiveData()
                .observe(context as LifecycleOwner, Observer { focusState ->
                    Logger.c("changeSearchFocus $focusState")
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
            viewModel.getSearchActiveLiveData()
                .observe(context as LifecycleOwner, Observer { active ->
                    destinationSearchDrawerView.setSearchActive(active)
                })
            viewModel.getExitViewLiveData()
                .observe(context as LifecycleOwner, Observer {
                    Logger.c("exitView")
                    removeKeyboard()
                })
            // Only acts when first is true. Both fields get the same values, so pickup and
            // destination stay in step after a swap.
            viewModel.getSwitchAddressLiveData().observe(context as LifecycleOwner,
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
     * cancel() triggers AlphaResetOnCancelListener, so the pickup text goes back to full alpha.
     * removeObservers(owner) removes every observer tied to that owner on each LiveData, not only
     * the ones added here.
     */
    override fun onDetachedFromDrawer() {
        Logger.c("onDetachedFromDrawer")
        firstRawAnimator?.apply {
            cancel()
        }
        viewModel.getDrawerOnPeekLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getDrawerSlideLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getWhereToUiModeLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getSearchFocusLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getExitViewLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getSearchResultLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getAddressClickLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getMapDragStartLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getSearchActiveLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getSwitchAddressLiveData().removeObservers(context as LifecycleOwner)
    }

    /**
     * Selects the geocode, or replaces the field's text with the geocode title without choosing
     * it, as decided by resolveChosenGeocode.
     */
    private fun showGeocodeSelection(
        searchDrawerView: SearchDrawerView<*>,
        geocode: Geocode,
        position: Int,
        locationsType: String
    ) {
        val action = resolveChosenGeocode(geocode, searchDrawerView.getSearchTextCurrentValue())

        if (action == GeocodeAction.Select) {
            searchDrawerView.selectGeocode(geocode, position, locationsType)
        } else if (action is GeocodeAction.Refine)
            searchDrawerView.setSearchText(action.text, false)
    }

    /**
     * Only the exact values 0f and 1f hide a layout. Any value in between keeps both layouts
     * visible and cross-fades them by alpha.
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
        val whereToParentAlpha = calculateAlpha(reverseSlideOffset(slidePosition))
        val searchLayoutParentAlpha = calculateAlpha(slidePosition)
        binding.whereToLayout.root.alpha = whereToParentAlpha
        binding.whereToSearchLayout.alpha = searchLayoutParentAlpha
        binding.pickupSearchDrawerView.setContentAlpha(searchLayoutParentAlpha)
        binding.destinationSearchDrawerView.setContentAlpha(searchLayoutParentAlpha)
    }

    /**
     * Both fields are sent whichever one changed, so the view model always holds the pair.
     */
    override fun onInputTextChanged(inputText: String) {
        viewModel.getTypedTextSubject().publish(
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
        viewModel.getSearchStateSubject().publish(Pair(viewState, searchFocusTypes))
    }

    override fun onSearchActive(searchFocusTypes: OrderEnums.SearchFocusTypes) {
        Logger.c("onSearchActive $searchFocusTypes")
        viewModel.getSearchFocusState().publish(
            WhereToDrawerViewModel.ChangeSearchStateParams(
                searchFocusTypes,
                OrderEnums.SearchFocusReasonsTypes.USER_INTERACTION
            )
        )
    }

    override fun onAddressValidationFinished(searchFocusTypes: OrderEnums.SearchFocusTypes) {
        Logger.c("onAddressValidationFinished")
        viewModel.getSearchFocusSubject().publish(searchFocusTypes)
    }

    override fun onPickupDestinationChanged(
        pickup: PickupAddress,
        destination: DestinationAddress,
        currentSearchType: OrderEnums.SearchFocusTypes
    ) {
        viewModel.getAddressSwitchSubject()
            .publish(Triple(pickup, destination, currentSearchType))
    }

    override fun onSwitchAddressClicked() {
        Logger.c("onSwitchAddressClicked")
        viewModel.getSwitchAddressSubject().publish(Any())
    }

    override fun onAnimatingChanged(isAddressSwitchAnimation: Boolean) {
        viewModel.getAddressSwitchStateSubject().publish(isAddressSwitchAnimation)
    }

    private fun toggleFirstRawAnimation(isAnimated: Boolean) {
        Logger.c("firstRawNoLocationsAnimation $isAnimated")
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
        viewModel.getAddressClickSubject().publish(
            WhereToDrawerViewModel.AddressClickParams(
                geocode,
                position,
                "autocomplete"
            )
        )
    }

    private fun createLocationCallback(): (LocationResult) -> Unit = { result ->
        when (result) {
            is LocationResult.AddressSelectedResult -> {
                // A selection and a no-op result both go through the same address click with the
                // "autocomplete" type.
                requestAutocomplete(result.geocode, result.position)
            }
            is LocationResult.NoOpResult -> {
                requestAutocomplete(result.geocode, result.position)
            }
            is LocationResult.DismissResult -> {
                // Dismiss hides the keyboard and switches to choosing the point on the map.
                dismissKeyboard()
                viewModel.getChooseOnMapSubject().publish(Unit)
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
        // A state is only rendered again when it changes. FILLED_LIST always renders, because its
        // items and query can change within the same state.
        if (searchState.searchResultState != lastSearchResultState ||
            searchState.searchResultState == SearchResultState.FILLED_LIST
        ) {
            Logger.c("setState $searchState.searchResultState")
            when (searchState.searchResultState) {
                SearchResultState.FILLED_LIST -> {
                    binding.locationViewHolder.showFilledList(
                        type = searchState.items,
                        query = searchState.query,
                        addressText = searchMedia.chosenLocationAddress,
                        searchAddressTexts = searchMedia,
                        locationCallback = LocationResult.DismissResult(3)
                    )
                }
                SearchResultState.EMPTY_VIEW -> {
                    binding.locationViewHolder.showEmptyView(
                        addressText = searchMedia.chosenLocationAddress,
                        locationCallback = LocationResult.DismissResult(3)
                    )
                }
                SearchResultState.EMPTY_LIST -> {
                    binding.locationViewHolder.showEmptyList(
                        addressText = searchMedia.emptyListText,
                        chosenLocationAddress = searchMedia.chosenLocationAddress,
                        locationCallback = LocationResult.DismissResult(3)
                    )
                }
                // NO_SEARCH_TRIGGERED empties the results list.
                SearchResultState.NO_SEARCH_TRIGGERED -> {
                    binding.locationViewHolder.clear()
                }
                else -> {
                    /*ignore*/
                }
            }
            // Recorded only after rendering. States skipped by the check above leave it unchanged.
            lastSearchResultState = searchState.searchResultState
        }
    }

    private fun announceAddressRow(
        view: View,
        infoText: String,
        actionInstructions: String
    ) {
        // Announcements are skipped entirely when accessibility is off.
        if (AccessibilityUtils.isAccessibilityEnabled()) {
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
        // A null title becomes "", which can never trigger a refine because of the isNotEmpty
        // check.
        val chosenText = geocode.title ?: ""
        // Parsed as (types contains "route", else false) && title differs. The comparison ignores
        // case, so typing "main st" against the title "Main St" does not refine.
        val shouldRefine = geocode.types?.contains("route") ?: false &&
            !chosenText.equals(typedValue, true)

        Logger.c("chosenText - $chosenText shouldRefine - $shouldRefine typedValue - $typedValue geocode.types - ${geocode.types}")

        // Example: typed "main", route geocode titled "Main St". The first choice returns
        // Refine("Main St") and sets refineSent. Choosing again returns Select and clears the
        // flag. Any Select clears it, so each new choice gets one refine.
        return if (shouldRefine && !refineSent && chosenText.isNotEmpty()) {
            refineSent = true
            GeocodeAction.Refine(chosenText)
        } else {
            refineSent = false
            GeocodeAction.Select
        }
    }
}
