package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.SearchInteractor
import unnamed.SearchScreenPlanRideState
import unnamed.UserSessionManager

/**
 * Represents the overall state of the search screen.
 *
 * This data class holds various pieces of information necessary for the search screen's
 * UI, including visibility, parameters for the app bar and address fields, location states,
 * focus states, loading states, and interaction processors.
 *
 * @property isVisible Indicates if the search screen is currently visible.
 * @property appBarParams Parameters for the app bar.
 * @property pickupAddressParams Parameters for the pickup address field.
 * @property destinationAddressParams Parameters for the destination address field.
 * @property locationsState State of the locations pager.
 * @property searchScreenFocus Indicates which address field currently has focus.
 * @property isShimmer Indicates if a large shimmer effect should be displayed.
 * @property isSmallShimmer Indicates if a small shimmer effect should be displayed.
 * @property slideOffset Offset for animating the screen's sliding behavior.
 * @property isSingleTabMode Indicates if only a single tab should be displayed.
 * @property locationsFloatingButtonEnabled Indicates if the locations floating button is enabled.
 * @property searchInteractor Interactor for handling search operations.
 */
data class SearchScreenState(
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val appBarParams: SearchScreenAppBarParams = SearchScreenAppBarParams(),
    val pickupAddressParams: MutableState<AddressSearchFieldParams?> = mutableStateOf(null),
    val destinationAddressParams: MutableState<AddressSearchFieldParams?> = mutableStateOf(null),
    val locationsState: SearchScreenLocationsPagerState = SearchScreenLocationsPagerState(),
    val searchScreenFocus: MutableState<SearchScreenFocus> = mutableStateOf(SearchScreenFocus.Destination),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false),
    val isSmallShimmer: MutableState<Boolean> = mutableStateOf(false),
    val slideOffset: MutableState<Float> = mutableFloatStateOf(1f),
    val isSingleTabMode: MutableState<Boolean> = mutableStateOf(false),
    val locationsFloatingButtonEnabled: MutableState<Boolean> = mutableStateOf(true),
    val searchInteractor: SearchInteractor,
    val geocodeRepository: GeocodeRepository,
    val locationRepository: LocationRepository,
    val userManagementRepository: UserSessionManager,
    val onOpenScreenCallback: (ScreenDestination) -> Unit,
    val gettFlow: GettFlow,
    val manualFocusChange: MutableState<Boolean?> = mutableStateOf(null),
    val locationListCallback: MutableState<((SearchEvent) -> Unit)?> = mutableStateOf(null),
    val searchScreenFocusCallback: MutableState<((SearchScreenFocus) -> Unit)?> = mutableStateOf(null),
    val planRideState: SearchScreenPlanRideState = SearchScreenPlanRideState(),
) {
    fun pickupField() = pickupAddressParams
}
