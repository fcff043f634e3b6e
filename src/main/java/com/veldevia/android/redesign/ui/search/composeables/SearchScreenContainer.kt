/*
 * Shows the search screen inside the shared view-model activity wrapper, and gives Android Studio
 * a preview of it built from sample data. SearchScreenContainer reads the search screen state held
 * in a SearchContainerState and draws SearchScreen only while that state holds a value. The
 * preview builds that container state by hand from an app bar state, pickup and destination
 * address fields with sample suggestions, a pager state and a focus value. It then passes that
 * state in with no view model.
 */
package com.veldevia.android.redesign.ui.search.composeables

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AddressSearchFieldParams
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.LocationsParams
import com.veldevia.android.redesign.ui.composeables.SearchScreen
import com.veldevia.android.redesign.ui.composeables.SearchScreenAppBarParams
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.composeables.SearchScreenLocationsPagerState
import com.veldevia.android.redesign.ui.composeables.SearchScreenState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.ActionIcon
import unnamed.CustomTextActionState
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.SearchContainerState
import unnamed.SearchInteractor
import unnamed.ServiceLocator
import unnamed.UserManagementRepository

/**
 * The three values that ComposeActivityWithViewModel passes to the content lambda are ignored, so
 * everything drawn comes from state.searchScreenState.
 */
@Composable
fun SearchScreenContainer(state: SearchContainerState, model: BaseViewModel<*>?) {
    // Reading value inside the content lambda ties the screen to that state: while it is null
    // nothing is drawn, and once it holds a SearchScreenState the screen appears with keyboardMode
    // fixed to false.
    ComposeActivityWithViewModel(model = model, state = state) { _, _, _ ->
        state.searchScreenState.value?.let { SearchScreen(state = it, keyboardMode = false) }
    }
}

/**
 * The lint suppression covers the mutableStateOf calls below that are made without remember. Only
 * appBarState is remembered, so every other state here is created anew each time this preview
 * function recomposes.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewSearchScreenContainer() {

    // The same four Geocode instances are reused in both address fields' suggestion lists, so
    // each list holds the same objects.
    val sampleGeocode19 = Geocode().apply {
        // Only the two text rows are set; every other Geocode field keeps its default value.
        this.firstRow = "Sample Street 19"
        this.secondRow = "Sample City"
    }

    val sampleGeocode20 = Geocode().apply {
        this.firstRow = "Sample Street 20"
        this.secondRow = "Sample City"
    }

    val sampleGeocode21 = Geocode().apply {
        this.firstRow = "Sample Street 21"
        this.secondRow = "Sample City"
    }

    val sampleGeocode22 = Geocode().apply {
        this.firstRow = "Sample Street 22"
        this.secondRow = "Sample City"
    }

    GettThemePreview {
        // remember keeps this single AppBarState across recompositions. Its title starts empty,
        // while the search screen's own title comes from appBarParams below.
        val appBarState = remember {
            mutableStateOf(
                AppBarState(
                    title = mutableStateOf<NativeText>(NativeText.Simple("")),
                    actions = mutableStateOf(emptyList()),
                    uiState = mutableStateOf<StatusVisibility>(StatusVisibility.OnlyStatus),
                )
            )
        }
        // onBackAction is an empty lambda, so a back action in the preview has no effect.
        val appBarParams = SearchScreenAppBarParams(
            title = mutableStateOf<NativeText>(NativeText.Simple("Search")),
            onBackAction = {

            }
        )

        // The pickup field holds the same text in text and textViewText and lists all four sample
        // geocodes as suggestions. It starts with isLoading set to true, unlike the destination
        // field.
        val pickupAddressParams = mutableStateOf<AddressSearchFieldParams?>(
            AddressSearchFieldParams(
                text = mutableStateOf<NativeText>(NativeText.Simple("Sample Street 19")),
                textViewText = mutableStateOf<NativeText>(NativeText.Simple("Sample Street 19")),
                hint = mutableStateOf<NativeText>(NativeText.Simple("Choose pickup")),
                locationsParams = mutableStateOf(
                    LocationsParams(
                        suggestionAddressList = arrayListOf(sampleGeocode19, sampleGeocode20, sampleGeocode21, sampleGeocode22),
                        airportAddressList = arrayListOf(),
                        favouriteAddressList = UserFavouritesList(),
                        searchAddressTexts = SearchAddressTexts()
                    )
                ),
                customTextActionEnd = mutableStateOf(CustomTextActionState(onAction = {
                    Logger.log("pickupAddressParams onClickAsText")
                })),
                isLoading = mutableStateOf(true)
            )
        )
        // The destination field differs from pickup in four ways. Its text and textViewText hold
        // different values, and its suggestions are only geocodes 21 and 22. It also adds an
        // arrow-up action icon with an empty click handler, and it starts with isLoading false.
        val destinationAddressParams = mutableStateOf<AddressSearchFieldParams?>(
            AddressSearchFieldParams(
                text = mutableStateOf<NativeText>(NativeText.Simple("Example Road 19")),
                textViewText = mutableStateOf<NativeText>(NativeText.Simple("Where to?")),
                hint = mutableStateOf<NativeText>(NativeText.Simple("Where to?")),
                locationsParams = mutableStateOf(
                    LocationsParams(
                        suggestionAddressList = arrayListOf(sampleGeocode21, sampleGeocode22),
                        airportAddressList = arrayListOf(),
                        favouriteAddressList = UserFavouritesList(),
                        searchAddressTexts = SearchAddressTexts()
                    )
                ),
                actionIcon = mutableStateOf(ActionIcon(
                    iconRes = R.drawable.ic_operation_arrow_up,
                    onClick = {

                    }
                )),
                customTextActionEnd = mutableStateOf(CustomTextActionState(onAction = {
                    Logger.log("destinationAddressParams onClickAsText")
                })),
                isLoading = mutableStateOf(false)
            )
        )

        // Only userScrollEnabled is given, set to false; any other pager settings keep their
        // defaults.
        val locationsPagerState = SearchScreenLocationsPagerState(
            userScrollEnabled = mutableStateOf(false)
        )

        // Focus starts on SearchScreenFocus.Destination and is held in its own MutableState,
        // separate from both address fields.
        val searchScreenFocus: MutableState<SearchScreenFocus> = mutableStateOf(SearchScreenFocus.Destination)

        // The interactor, the three repositories and the flow are all fetched from ServiceLocator
        // when the preview runs, so rendering it depends on those types being obtainable there.
        // onOpenScreenCallback does nothing.
        val searchScreenState = mutableStateOf<SearchScreenState?>(
            SearchScreenState(
                appBarParams = appBarParams,
                pickupAddressParams = pickupAddressParams,
                destinationAddressParams = destinationAddressParams,
                locationsState = locationsPagerState,
                searchScreenFocus = searchScreenFocus,
                searchInteractor = ServiceLocator.get(SearchInteractor::class.java),
                geocodeRepository = ServiceLocator.get(GeocodeRepository::class.java),
                locationRepository = ServiceLocator.get(LocationRepository::class.java),
                userManagementRepository = ServiceLocator.get(UserManagementRepository::class.java),
                onOpenScreenCallback = {},
                gettFlow = ServiceLocator.get(GettFlow::class.java)
            )
        )

        // model is null, so the wrapper runs without a view model. The remembered appBarState and
        // the search screen state are bundled together as the container state.
        SearchScreenContainer(state = SearchContainerState(appBarState, searchScreenState), model = null)
    }
}
