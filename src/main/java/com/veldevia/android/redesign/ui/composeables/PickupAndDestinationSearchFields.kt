/*
 * Renders the pickup and destination address inputs of a search screen, either as two stacked text
 * fields or inside a route container that collapses the field not being edited. On each
 * recomposition it reads the shared search state, turns each address's params into a field state
 * or a shimmer placeholder, reports whether both addresses are fulfilled, and picks the layout.
 * Typing in a field launches a collection from the search interactor, and each result is written
 * into that field's autocomplete holder. LaunchedEffects keyed on those holders then rebuild the
 * field's visible location lists, while the switch icon swaps the two texts.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.SearchScreenState as SearchFieldsState
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.WeakHashMap
import unnamed.ActionIcon
import unnamed.AppTheme
import unnamed.Logger as Dlog
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.LocationListState
import unnamed.RouteStepEditModeState
import unnamed.SearchInteractor
import unnamed.ServiceLocator
import unnamed.UserSessionManager

/**
 * The two manual-change states and the keyboard controller are passed unchanged to every field
 * this composable builds. The controller defaults to the one from the current composition. Both
 * callbacks run from composition or from field events, not from a coroutine.
 */
@SuppressLint("CheckResult")
@Composable
fun PickupAndDestinationSearchFields(
    isExpanded: Boolean = false,
    state: SearchFieldsState,
    isDrawerBehavior: Boolean = false,
    coroutineScope: CoroutineScope,
    manualFocusChange:MutableState<Boolean?>,
    manualTextChange:MutableState<String?>,
    keyboardController: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    fulfilledCallback: (Boolean) -> Unit,
    onFocusChange: (SearchScreenFocus) -> Unit,

) {
    // Remembered so the value survives recomposition. It is written by the pickup field's
    // callbacks and read by the destination params builder as isPickupTextSameAsOrigin, so the two
    // fields share this flag.
    val pickupSearchFieldEnabled = remember {
        mutableStateOf(true)
    }
    // Same pattern as the pickup flag: written by the destination field's callbacks and passed to
    // the builder as isDestinationTextSameAsOrigin.
    val destinationSearchFieldEnabled = remember {
        mutableStateOf(true)
    }
    val showRouteSearch = remember {
        mutableStateOf(false)
    }

    // Overwritten on every recomposition, so the remembered initial value only matters before the
    // first assignment. It is true only in drawer behaviour while the plan ride state reports
    // route search as visible.
    showRouteSearch.value = isDrawerBehavior && state.planRideState.isRouteSearchVisible.value


    // Pickup is checked first, and destination is only checked when pickup is fulfilled. For
    // example, a pickup "Example Street 19" that is not loading and has no pending suggestions,
    // with a destination that still shows a LocationList, gives true then false, so the result is
    // false.
    val pickupAddressFulfilled = isAddressFulfilled(state.pickupAddressParams.value)

    val bothAddressesFulfilled = if (pickupAddressFulfilled) {
         isAddressFulfilled(state.destinationAddressParams.value)
    } else {
        false
    }


    // Called on every recomposition with the current value, not only when it changes, so the
    // receiver must accept repeated identical calls.
    fulfilledCallback(bothAddressesFulfilled)

    // Shimmer mode replaces the field with a placeholder even when params exist. The result is
    // null when there are no pickup params, which later selects the plain layout without a pickup
    // field.
    val pickupGettTextViewAndFieldState = if (state.isShimmer.value) {
        createShimmerGettTextViewAndFieldState(true)
    } else if (state.pickupAddressParams.value != null) {
        // AddressSearchFieldParams builds the top (pickup) field with toDestinationParams and the
        // bottom (destination) field, the one with the switch icon, with toPickupParams.
        state.pickupAddressParams.value?.toDestinationParams(
            currentFocus = state.searchScreenFocus,
            slideOffset = state.slideOffset,
            isShimmer = state.isShimmer,
            isDestinationAvailable = state.destinationAddressParams.value != null,
            onValueChange = onValueChange(isDrawerBehavior, coroutineScope, state.searchInteractor, SearchScreenFocus.Pickup, state.pickupAddressParams.value),
            onFocusChange = { isFocused ->
                if (isFocused) {
                    // The caller is told first, and only then is the shared focus moved. It moves
                    // only when it is currently Destination, so any other focus value is left
                    // unchanged.
                    onFocusChange(SearchScreenFocus.Pickup)
                    if (state.searchScreenFocus.value == SearchScreenFocus.Destination) {

                        state.searchScreenFocus.value = SearchScreenFocus.Pickup
                    }
                } else {
                    // Losing focus resets the suggestions to NoLocations. This changes the key of
                    // the pickup LaunchedEffect below, which then rebuilds the list from the
                    // stored location lists.
                    state.pickupAddressParams.value?.onAutoCompleteResult?.value = LocationsState.NoLocations
                }
            })
    } else null

    // The false argument gives the lower placeholder 4dp top padding and 8dp bottom padding,
    // instead of the top field's 0dp and 4dp.
    val destinationGettTextViewAndFieldState = if (state.isShimmer.value) {
        createShimmerGettTextViewAndFieldState( false)
    } else if (state.destinationAddressParams.value != null) {
        state.destinationAddressParams.value?.toPickupParams(
            currentFocus = state.searchScreenFocus,
            slideOffset = state.slideOffset,
            isPickupTextSameAsOrigin = pickupSearchFieldEnabled,
            isDestinationTextSameAsOrigin = destinationSearchFieldEnabled,
            isShimmer = state.isShimmer,
            isPickupAvailable = state.pickupAddressParams.value != null,
            onValueChange = onValueChange(isDrawerBehavior, coroutineScope, state.searchInteractor, SearchScreenFocus.Destination, state.destinationAddressParams.value),
            onFocusChange = { isFocused ->
                if (isFocused) {
                    // Mirrors the pickup handler. It only takes focus away from Pickup, and it
                    // clears the destination suggestions on blur.
                    onFocusChange(SearchScreenFocus.Destination)
                    if (state.searchScreenFocus.value == SearchScreenFocus.Pickup) {

                        state.searchScreenFocus.value = SearchScreenFocus.Destination
                    }
                } else {
                    state.destinationAddressParams.value?.onAutoCompleteResult?.value = LocationsState.NoLocations
                }
            },
            callbackNoArgs = { onSwitchClicked(state, SearchScreenFocus.Destination) }
        )
    } else null

    // The route container is built here only when the fields are expanded, route search is not
    // shown, and both field states exist. When route search is shown, the plan ride state's own
    // container is used instead. Otherwise the result is null and the two plain fields are drawn.
    val routeSearchViewContainerState =
        if (!showRouteSearch.value && isExpanded && pickupGettTextViewAndFieldState != null && destinationGettTextViewAndFieldState != null) {
            // Only an explicit Pickup focus counts as pickup. Every other focus value is treated
            // as the destination being edited.
            val showPickup = state.searchScreenFocus.value == SearchScreenFocus.Pickup
            val isPickupFieldFulfilled = isAddressFulfilled(state.pickupAddressParams.value)
            val isDestinationFieldFulfilled = isAddressFulfilled(state.destinationAddressParams.value)

            // A fulfilled field is collapsed while the other one has the focus
            val showPickupSearchField = showPickup || !isPickupFieldFulfilled
            // For example, with focus on Pickup and both addresses fulfilled, the pickup field is
            // shown and the destination collapses to its display texts. With focus on Destination
            // and an empty pickup, both fields are shown.
            val showDestinationSearchField = !showPickup || !isDestinationFieldFulfilled

            // Display texts come from the route state only while it is in DisplayMode. In any
            // other mode they fall back to the field text and hint below.
            val displayModeParams = when (val searchRouteState = state.planRideState.routeSearchViewContainerState.displayMode.value) {
                is SearchRouteState.DisplayMode -> searchRouteState
                else -> null
            }

            // A new container state is built on every recomposition, so all its values reflect the
            // current search state rather than a remembered copy.
            RouteSearchViewContainerState().apply {
                // A null edit state marks this step as collapsed, and the container then shows the
                // display title and subtitle instead.
                val pickupField = if (!showPickupSearchField) {
                    null
                } else {
                    RouteStepEditModeState(
                        gettTextViewAndFieldState = pickupGettTextViewAndFieldState,
                        manualFocusChange = manualFocusChange,
                        manualTextChange = manualTextChange,
                        keyboardController = keyboardController,
                        onFocusTapped = {
                            pickupSearchFieldEnabled.value = it
                        }
                    )
                }

                val destinationField = if (!showDestinationSearchField) {
                    null
                } else {
                    RouteStepEditModeState(
                        gettTextViewAndFieldState = destinationGettTextViewAndFieldState,
                        manualFocusChange = manualFocusChange,
                        manualTextChange = manualTextChange,
                        keyboardController = keyboardController,
                        onFocusTapped = {
                            destinationSearchFieldEnabled.value = it
                        }
                    )
                }

                // Without route display texts, the pickup subtitle falls back to the pickup
                // field's text, while the destination title falls back to the destination field's
                // hint rather than its text.
                setEditMode(
                    pickupEditState = pickupField,
                    destinationEditState = destinationField,
                    pickupDisplaySubtitle = displayModeParams?.pickupSubtitle ?: pickupGettTextViewAndFieldState.text.value,
                    pickupDisplayTitle = displayModeParams?.pickupTitle,
                    destinationDisplayTitle = displayModeParams?.destinationTitle ?: destinationGettTextViewAndFieldState.hint.value,
                    destinationDisplaySubtitle = displayModeParams?.destinationSubtitle,
                    onRouteAddressEditClicked = { tapped ->
                        state.searchScreenFocus.value = tapped
                    },
                    searchFieldAlpha = calculateSearchFieldAlpha(pickupGettTextViewAndFieldState)
                )

                // The action icons are copied in after setEditMode, so the container shows the
                // same icons as the field states as of this recomposition.
                pickupActionIcon.value = pickupGettTextViewAndFieldState.actionIcon.value
                destinationActionIcon.value = destinationGettTextViewAndFieldState.actionIcon.value
            }
        } else if (showRouteSearch.value) {
            state.planRideState.routeSearchViewContainerState
        } else null


    Column(modifier = Modifier
        .wrapContentSize()
        .background(color = AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // A null container means the plain layout: each field that has a state is drawn, pickup
        // above destination. Any other value is drawn as the route container.
        when (routeSearchViewContainerState) {
            null -> {
                pickupGettTextViewAndFieldState?.apply {
                    Dlog.d("pickupAddress state $pickupGettTextViewAndFieldState")
                    // Field edits write into the shared pickup flag that the destination params
                    // builder reads.
                    GettTextViewAndField(
                        tag = "Pickup",
                        state = this,
                        focusState = manualFocusChange,
                        textState = manualTextChange,
                        controller = keyboardController,
                        onValueChange = {
                            pickupSearchFieldEnabled.value = it
                        }
                    )
                }

                destinationGettTextViewAndFieldState?.apply {
                    Dlog.d("destinationAddress state $destinationGettTextViewAndFieldState")
                    // Same wiring as the pickup field, but it writes the destination flag.
                    GettTextViewAndField(
                        tag = "Destination",
                        state = this,
                        focusState = manualFocusChange,
                        textState = manualTextChange,
                        controller = keyboardController,
                        onValueChange = {
                            destinationSearchFieldEnabled.value = it
                        }
                    )
                }
            }
            else -> {
                RouteSearchViewContainer(
                    state = routeSearchViewContainerState
                )
            }
        }
    }


    // The effect reruns only when the pickup autocomplete result changes. A change to the
    // floating-button setting alone does not rebuild the list.
    LaunchedEffect(state.pickupAddressParams.value?.onAutoCompleteResult?.value) {

        // The result is read again inside the effect rather than captured from the key, so a
        // missing holder is treated as NoLocations.
        val autocompleteState = state.pickupAddressParams.value?.onAutoCompleteResult?.value ?: LocationsState.NoLocations
        state.pickupAddressParams.value?.onLocationListState?.value = calculateLocationListState(
            locationsParams = state.pickupAddressParams.value?.locationsParams?.value,
            autoCompleteResult = autocompleteState,
            locationsFloatingButtonEnabled = state.locationsFloatingButtonEnabled.value
        )
    }


    // Same recomputation for the destination field, keyed on its own autocomplete result.
    LaunchedEffect(state.destinationAddressParams.value?.onAutoCompleteResult?.value) {
        val autocompleteState = state.destinationAddressParams.value?.onAutoCompleteResult?.value ?: LocationsState.NoLocations
        state.destinationAddressParams.value?.onLocationListState?.value = calculateLocationListState(
            locationsParams = state.destinationAddressParams.value?.locationsParams?.value,
            autoCompleteResult = autocompleteState,
            locationsFloatingButtonEnabled = state.locationsFloatingButtonEnabled.value
        )
    }

        // A manual text works as a one-shot value: as soon as it becomes non-null, the effect
        // resets it to null. Setting the same string again later changes the key again and is seen
        // as a new change.
        LaunchedEffect(manualTextChange.value){
            if (manualTextChange.value != null) {
                manualTextChange.value = null
            }

        }

}

/**
 * A list, an empty list or an empty list with a header each map to a single visible list. The
 * floating button is kept only when enabled. NoLocations falls back to the stored location lists,
 * or to an empty list when there are none.
 */
private fun calculateLocationListState(
    locationsParams: LocationsParams?,
    autoCompleteResult: LocationsState,
    locationsFloatingButtonEnabled: Boolean
): List<LocationListState> {
    // The LocationsParams argument is used only for NoLocations. When it is null, the result is an
    // empty list, so no stored sections are shown.
    return when (autoCompleteResult) {
        is LocationsState.LocationList -> listOf(
            LocationListState(
                locationListTypes = mutableStateOf(autoCompleteResult.locationListTypes),
                locationsButtonParams = mutableStateOf(if (locationsFloatingButtonEnabled) autoCompleteResult.locationsButtonParams else null),
            )
        )
        is LocationsState.EmptyLocations -> listOf(
            LocationListState(
                locationsButtonParams = mutableStateOf(if (locationsFloatingButtonEnabled) autoCompleteResult.locationsButtonParams else null),
            )
        )
        is LocationsState.EmptyLocationsWithHeader -> listOf(
            LocationListState(
                headerTitleParams = mutableStateOf(autoCompleteResult.headerTitleParams),
                locationsButtonParams = mutableStateOf(if (locationsFloatingButtonEnabled) autoCompleteResult.locationsButtonParams else null),
            )
        )
        is LocationsState.NoLocations ->
            locationsParams?.createSections(locationsFloatingButtonEnabled) ?: emptyList()
    }
}

/**
 * The placeholder only sets shimmer and padding. Every other field of the state keeps the defaults
 * of its constructor.
 */
private fun createShimmerGettTextViewAndFieldState(isTop: Boolean): TextViewAndFieldState {
    return TextViewAndFieldState(
        isShimmer = mutableStateOf(true),
        padding = mutableStateOf(
            PaddingValues(
                start = 16.dp,
                top = if (isTop) 0.dp else 4.dp,
                end = 16.dp,
                bottom = if (!isTop) 8.dp else 4.dp
            )
        )
    )
}

// An address counts as fulfilled when no suggestions are shown and a non-empty, not loading address is set
@Composable
private fun isAddressFulfilled(addressSearchFieldParams: AddressSearchFieldParams?): Boolean {
    // The context is needed to resolve the NativeText into characters before checking whether it
    // is empty.
    val context = LocalContext.current
    // Plain let, not ?.let, so the block also runs for null params, which give hasText false and
    // therefore false.
    return addressSearchFieldParams.let {
        // Text only counts when no suggestions are pending.
        val hasText = if (it != null && it.onAutoCompleteResult.value == LocationsState.NoLocations) {
            it.text.value.toCharSequence(context)
                .isNotEmpty()
        } else false
        // A null loading state counts as not loading. Only an explicit true blocks fulfilment.
        hasText && it?.isLoading?.value != true
    }
}

/**
 * Runs only when both params exist. The default target is Destination, the only caller in this
 * composable.
 */
private fun onSwitchClicked(state: SearchFieldsState, buttonLocation: SearchScreenFocus = SearchScreenFocus.Destination) {
    // Both params are read before either is replaced, so the destination receives the original
    // pickup text rather than the already swapped one.
    val pickupParams = state.pickupAddressParams.value
    val destinationParams = state.destinationAddressParams.value

    if (pickupParams != null && destinationParams != null) {
        state.pickupAddressParams.value = state.pickupAddressParams.value?.copy(
            text = destinationParams.text
        )
        state.destinationAddressParams.value = state.destinationAddressParams.value?.copy(
            text = pickupParams.text
        )

        // The action icon is invoked after both swaps, so its handler sees the new texts. The
        // handler comes from the newly assigned params of the chosen field.
        if (buttonLocation == SearchScreenFocus.Pickup) {
            state.pickupAddressParams.value?.actionIcon?.value?.onClick?.invoke()
        } else {
            state.destinationAddressParams.value?.actionIcon?.value?.onClick?.invoke()
        }
    }
}

// The running autocomplete collection per field, keyed by the field's result holder.
private val autoCompleteJobs = WeakHashMap<Any, Job>()

/**
 * Returns the field's text-change handler. Input is ignored when there is no interactor, no
 * params, or no stored LocationsParams. In those cases no search starts and the current
 * suggestions stay as they are.
 */
private fun onValueChange(
    isDrawerBehavior: Boolean,
    coroutineScope: CoroutineScope,
    searchInteractor: SearchInteractor?,
    focus: SearchScreenFocus,
    addressSearchFieldParams: AddressSearchFieldParams?
): (String) -> Unit {
    // The params, focus and scope are captured when the handler is built during composition, so
    // later input targets the holder that existed at that time.
    return { text ->
        if (searchInteractor != null && addressSearchFieldParams != null) {
            addressSearchFieldParams.locationsParams.value?.let { locationsParams ->
                autoCompleteJobs[addressSearchFieldParams.onAutoCompleteResult]?.cancel()
                autoCompleteJobs[addressSearchFieldParams.onAutoCompleteResult] = coroutineScope.launch {
                    // Every input starts a new collection in the given scope and cancels the
                    // field's previous one. Each emitted result overwrites the field's
                    // autocomplete state.
                    searchInteractor.observeSearchedText(
                        inputText = text,
                        currentFocus = focus,
                        poiAddressesList = locationsParams.airportAddressList,
                        suggestedAddressesList = locationsParams.suggestionAddressList,
                        searchAddressTexts = locationsParams.searchAddressTexts,
                        isSingleFieldSearch = isDrawerBehavior
                    ).collect {
                        // Each emission replaces the previous result. This changes the key of the
                        // matching LaunchedEffect, which then rebuilds the visible location list.
                        addressSearchFieldParams.onAutoCompleteResult.value = it
                    }
                }
            }
        }
    }
}


/**
 * Builds a sample state with fixed addresses so the fields can be shown without live data. The
 * services still come from the ServiceLocator.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun PreviewPickupAndDestinationSearchFields() {
    // There are four sample geocodes: pickup suggests all four, and destination suggests only the
    // last two.
    val autocompleteGeocode = Geocode()
    autocompleteGeocode.setFirstRow("Example Street 19")
    autocompleteGeocode.setSecondRow("Sample City")

    val autocompleteGeocode1 = Geocode()
    autocompleteGeocode1.setFirstRow("Example Street 20")
    autocompleteGeocode1.setSecondRow("Sample City")

    val autocompleteGeocode2 = Geocode()
    autocompleteGeocode2.setFirstRow("Example Street 21")
    autocompleteGeocode2.setSecondRow("Sample City")

    val autocompleteGeocode3 = Geocode()
    autocompleteGeocode3.setFirstRow("Example Street 22")
    autocompleteGeocode3.setSecondRow("Sample City")

    GettTheme {
        // With isExpanded false and drawer behaviour at its default of false, the route container
        // is never built, so the preview shows the two plain fields.
        PickupAndDestinationSearchFields(
            isExpanded = false,
            state = SearchFieldsState(
                pickupAddressParams = mutableStateOf<AddressSearchFieldParams?>(
                    AddressSearchFieldParams(
                        text = mutableStateOf(NativeText.Simple("Example Street 19")),
                        textViewText = mutableStateOf(NativeText.Simple("Example Street 19")),
                        hint = mutableStateOf(NativeText.Simple("Choose pickup")),
                        locationsParams = mutableStateOf(
                            LocationsParams(
                                suggestionAddressList = arrayListOf(
                                    autocompleteGeocode,
                                    autocompleteGeocode1,
                                    autocompleteGeocode2,
                                    autocompleteGeocode3
                                ),
                                airportAddressList = arrayListOf(),
                                favouriteAddressList = UserFavouritesList(),
                                searchAddressTexts = SearchAddressTexts(),
                            )
                        ),
                        isLoading = mutableStateOf(false),
                        onClickAsText = mutableStateOf(remember { { Dlog.d("pickupAddressParams onClickAsText") } })
                    )
                ),
                destinationAddressParams = mutableStateOf<AddressSearchFieldParams?>(
                    AddressSearchFieldParams(
                        text = mutableStateOf(NativeText.Simple("Sample Road 19")),
                        textViewText = mutableStateOf(NativeText.Simple("Where to?")),
                        hint = mutableStateOf(NativeText.Simple("Where to?")),
                        locationsParams = mutableStateOf(
                            LocationsParams(
                                suggestionAddressList = arrayListOf(
                                    autocompleteGeocode2,
                                    autocompleteGeocode3
                                ),
                                airportAddressList = arrayListOf(),
                                favouriteAddressList = UserFavouritesList(),
                                searchAddressTexts = SearchAddressTexts(),
                            )
                        ),
                        isLoading = mutableStateOf(false),
                        actionIcon = mutableStateOf(
                            ActionIcon(
                                R.drawable.ic_operation_arrow_up,
                                onClick = remember { { } }
                            )
                        ),
                        onClickAsText = mutableStateOf(remember { { Dlog.d("destinationAddressParams onClickAsText") } })
                    )
                ),
                searchScreenFocus = mutableStateOf(SearchScreenFocus.Destination),
                searchInteractor = ServiceLocator.get(SearchInteractor::class.java),
                geocodeRepository = ServiceLocator.get(GeocodeRepository::class.java),
                locationRepository = ServiceLocator.get(LocationRepository::class.java),
                userManagementRepository = ServiceLocator.get(UserSessionManager::class.java),
                onOpenScreenCallback = {},
                gettFlow = ServiceLocator.get(GettFlow::class.java)
            ),
            coroutineScope = rememberCoroutineScope(),
            manualTextChange = mutableStateOf(null),
            manualFocusChange = mutableStateOf(null),
            fulfilledCallback = {},
            onFocusChange = {}
        )
    }
}
