package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow

/**
 * The search screen: the app bar, the pickup and destination fields and the locations pager, all
 * drawn from [state]. Events of the pager rows go out through state.locationListCallback as
 * [SearchEvent]s with the focus the pager was built for; focus changes of the fields go out through
 * state.searchScreenFocusCallback.
 *
 * keyboardMode is true for the home drawer (the fields behave as in a drawer) and false for the
 * full search screen (SearchScreenContainer), where the fields search as the route screen does.
 * [planRide] is the home drawer's plan-ride content, shown in plan-ride mode.
 *
 * It is as tall as its parts (the locations list fills what is left): in the home drawer's error modes its parts are
 * gone, and the error screen below it gets the drawer's height.
 */
@Composable
fun SearchScreen(state: SearchScreenState, keyboardMode: Boolean = true, planRide: @Composable () -> Unit = {}) {
    if (!state.isVisible.value) return
    val coroutineScope = rememberCoroutineScope()
    val manualTextChange = remember { mutableStateOf<String?>(null) }
    val isFulfilled = remember { mutableStateOf(false) }
    val activeTab = remember { mutableIntStateOf(0) }
    val focus = state.searchScreenFocus.value
    val pickup = state.pickupAddressParams.value
    val destination = state.destinationAddressParams.value

    Column(modifier = Modifier.fillMaxWidth()) {
        AppBar(
            appBarState = state.appBarParams.buildState(state.slideOffset.value, isFulfilled.value) {
                state.locationListCallback.value?.invoke(SearchEvent.Done(state.searchScreenFocus.value))
            },
            onHeightChange = {},
        )
        PickupAndDestinationSearchFields(
            isExpanded = state.slideOffset.value > 0.5f,
            state = state,
            isDrawerBehavior = keyboardMode,
            coroutineScope = coroutineScope,
            manualFocusChange = state.manualFocusChange,
            manualTextChange = manualTextChange,
            fulfilledCallback = { isFulfilled.value = it },
            onFocusChange = { state.searchScreenFocusCallback.value?.invoke(it) },
        )
        // In plan-ride mode (Done pressed on the home drawer) the plan-ride actions take the pager's place,
        // until the rider types into the focused field: then the pager lists what the search found.
        val searched = (if (focus == SearchScreenFocus.Destination) destination else pickup)?.onAutoCompleteResult?.value
        if (state.planRideState.isPlanRideMode.value && (searched == null || searched == LocationsState.NoLocations)) {
            planRide()
            return@Column
        }
        LocationsViewPager(
            state = state.locationsState.buildPagerState(
                slideOffset = state.slideOffset.value,
                isShimmer = state.isShimmer.value,
                isSmallShimmer = state.isSmallShimmer.value,
                searchScreenFocus = focus,
                pickupLocationsListState = pickup?.onLocationListState?.value.orEmpty(),
                destinationLocationsListState = destination?.onLocationListState?.value.orEmpty(),
                pickupLocationParams = pickup?.locationsParams?.value,
                destinationLocationParams = destination?.locationsParams?.value,
                titleText = (if (focus == SearchScreenFocus.Destination) destination else pickup)
                    ?.locationsParams?.value?.searchAddressTexts
                    ?.let { if (focus == SearchScreenFocus.Destination) it.destinationHeaderTitle else it.pickupHeaderTitle }
                    .orEmpty(),
                isSingleTabMode = state.isSingleTabMode.value,
                activeTab = activeTab,
                locationListResultCallback = { (event, eventFocus) ->
                    event.toSearchEvent(eventFocus)?.let { state.locationListCallback.value?.invoke(it) }
                    state.openFavourites(event, eventFocus, coroutineScope)
                },
            )
        )
    }
}

/**
 * An add-home, add-work or add-place click opens the favourites screen of its kind with the
 * category's texts; the view models only track the click.
 */
private fun SearchScreenState.openFavourites(event: LocationsEvent, focus: SearchScreenFocus, scope: CoroutineScope) {
    val media = gettFlow.actionProcessor.observeOrderMedia().take(1)
    when {
        event is LocationsEvent.Favourite && event.result.isAdding -> scope.launch {
            media.map(RecentFavouriteMapper(focus, event)).asFlow().collect(RecentFavouriteCollector(onOpenScreenCallback))
        }
        event is LocationsEvent.AddNewFavourite -> scope.launch {
            media.map(FavouriteMapper(focus)).asFlow().collect(FavouriteCollector(onOpenScreenCallback))
        }
    }
}

/** The pager row event as the search screen reports it; the edit-favourite dialog has no search event. */
private fun LocationsEvent.toSearchEvent(focus: SearchScreenFocus): SearchEvent? = when (this) {
    is LocationsEvent.ChooseOnMap -> SearchEvent.ChooseOnMapClicked(focus, tabIndex, firstGeocode)
    is LocationsEvent.TabClicked -> SearchEvent.TabClicked(focus, tabIndex)
    is LocationsEvent.CurrentLocationClicked -> SearchEvent.CurrentLocationClicked(focus, tabIndex)
    is LocationsEvent.ErrorCtaClicked -> SearchEvent.ErrorCtaClicked(focus, tabIndex)
    is LocationsEvent.AddNewFavourite -> SearchEvent.AddNewFavouriteClicked(true, 3, focus, tabIndex, 0)
    is LocationsEvent.AddMockFavourites -> SearchEvent.AddMockFavouritesClicked(focus, tabIndex)
    is LocationsEvent.ScrollStarted -> SearchEvent.ScrollStarted(focus, tabIndex)
    is LocationsEvent.TabActive -> SearchEvent.TabActive(focus, tabIndex)
    is LocationsEvent.EditFavouriteDialog -> null
    is LocationsEvent.Favourite -> if (result.isAdding) {
        SearchEvent.AddNewFavouriteClicked(false, result.kind, focus, result.currentTabIndex, result.listPosition)
    } else {
        SearchEvent.AddressSelected(
            SearchItem.Favourite(result.geoCode, result.kind, focus, result.currentTabIndex, result.listPosition)
        )
    }
    is LocationsEvent.AutoComplete -> SearchEvent.AddressSelected(SearchItem.AutoComplete(geocode, focus, index))
    is LocationsEvent.Suggestions -> SearchEvent.AddressSelected(SearchItem.Suggestions(geocode, focus, index, tabIndex))
    is LocationsEvent.Airport -> SearchEvent.AddressSelected(SearchItem.Airport(geocode, focus, index, tabIndex))
}
