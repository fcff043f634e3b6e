/*
 * Bundles the observable Compose state shared by the pickup and destination search fields,
 * together with the plan-ride state and the search interactor they work with.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

import unnamed.SearchInteractor
import unnamed.SearchScreenPlanRideState

/**
 * The fields are MutableState holders, so copy() shares them with the original; the destination
 * field has focus at first, slideOffset starts at 1f, and searchInteractor has no default.
 */
data class PickupAndDestinationSearchFieldsState(
    val pickupAddressParams: MutableState<AddressSearchFieldParams> = mutableStateOf(AddressSearchFieldParams()),
    val destinationAddressParams: MutableState<AddressSearchFieldParams> = mutableStateOf(AddressSearchFieldParams()),
    val searchScreenFocus: MutableState<SearchScreenFocus> = mutableStateOf(SearchScreenFocus.Destination),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false),
    val slideOffset: MutableState<Float> = mutableFloatStateOf(1f),
    val locationsFloatingButtonEnabled: MutableState<Boolean> = mutableStateOf(true),
    val planRideState: SearchScreenPlanRideState = SearchScreenPlanRideState(),
    val searchInteractor: SearchInteractor
)
