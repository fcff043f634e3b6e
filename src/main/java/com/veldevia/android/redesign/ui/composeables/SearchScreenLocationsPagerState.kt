/*
 * Builds a LocationsPagerState for the location search screen from the current focus, the sheet
 * slide offset and the pickup and destination lists. The focus picks both the list shown and the
 * tab titles, while the slide offset drives the swap between the title and the tab row and whether
 * the user may scroll. isVisible, userScrollEnabled and selectedTab are kept by this class and
 * handed through as the same MutableState objects, while the other values are wrapped in new state
 * on every build. List events go back to the caller's callback paired with the focus.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import unnamed.LocationListState
import unnamed.LocationsPagerState
import unnamed.SelectTabParams
import unnamed.TabsParams
import unnamed.TitleParams

data class SearchScreenLocationsPagerState(
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val userScrollEnabled: MutableState<Boolean> = mutableStateOf(true),
    val selectedTab: MutableState<SelectTabParams?> = mutableStateOf(null),
) {
    fun buildPagerState(
        slideOffset: Float,
        isShimmer: Boolean,
        isSmallShimmer: Boolean,
        searchScreenFocus: SearchScreenFocus,
        pickupLocationsListState: List<LocationListState>,
        destinationLocationsListState: List<LocationListState>,
        pickupLocationParams: LocationsParams?,
        destinationLocationParams: LocationsParams?,
        titleText: String,
        isSingleTabMode: Boolean,
        activeTab: MutableState<Int>,
        locationListResultCallback: ((Pair<LocationsEvent, SearchScreenFocus>) -> Unit)?
    ): LocationsPagerState {
        // Only Destination focus uses the destination list, so Stop focus shows the pickup list,
        // as Pickup does.
        val shouldUseDestinationInstanceList = searchScreenFocus == SearchScreenFocus.Destination

        // Titles are ordered suggestions, favorites, airports, and the result is null when the
        // params for the focus are null, which later yields an empty tab list.
        val tabsValues = when (searchScreenFocus) {
            SearchScreenFocus.Pickup -> {
                pickupLocationParams?.let {
                    listOf(
                        pickupLocationParams.searchAddressTexts.suggestionsTabTitle,
                        pickupLocationParams.searchAddressTexts.favoritesTabTitle,
                        pickupLocationParams.searchAddressTexts.airportsTabTitle
                    )
                }
            }

            SearchScreenFocus.Destination -> {
                destinationLocationParams?.let {
                    listOf(
                        destinationLocationParams.searchAddressTexts.suggestionsTabTitle,
                        destinationLocationParams.searchAddressTexts.favoritesTabTitle,
                        destinationLocationParams.searchAddressTexts.airportsTabTitle
                    )
                }
            }

            // Stop has no params of its own here and reuses the pickup tab titles.
            SearchScreenFocus.Stop -> {
                pickupLocationParams?.let {
                    listOf(
                        pickupLocationParams.searchAddressTexts.suggestionsTabTitle,
                        pickupLocationParams.searchAddressTexts.favoritesTabTitle,
                        pickupLocationParams.searchAddressTexts.airportsTabTitle
                    )
                }
            }
        }

        // The focus is captured when the state is built, so every event from this pager reports
        // the focus that was active at that moment.
        val resultHandler = { locationListEvent: LocationsEvent ->
            notifyLocationResult(
                locationListResultCallback,
                searchScreenFocus,
                locationListEvent
            )
        }

        val tabs =
            (if (shouldUseDestinationInstanceList) destinationLocationsListState else pickupLocationsListState)

        // For example, two lists with isSingleTabMode true give default TabsParams, and so does a
        // single list in any mode.
        val isTwoTabs =
            tabs.size > 1 && !isSingleTabMode
        // Tab height and alpha follow slideOffset. For example, 0.2 gives an alpha of
        // 0.2.
        val tapsParams = if (isTwoTabs)
            TabsParams(
                tabsList = mutableStateOf(tabsValues ?: emptyList()),
                height = mutableFloatStateOf(
                    getOffsetForPreSetSlideBehavior(
                        preSet = 0.5f,
                        slideOffset = slideOffset
                    )
                ),
                alpha = mutableFloatStateOf(slideOffset)
            )
        else TabsParams()
        // Unlike the tabs, the title ignores isSingleTabMode. Its height uses 1 - slideOffset, the
        // mirror of the tabs, and its alpha stays at 1 up to an offset of 0.5, after which it
        // follows 1 minus the preset offset.
        val titleParams = if (tabs.size > 1)
            TitleParams(
                text = mutableStateOf(titleText),
                height = mutableFloatStateOf(
                    getOffsetForPreSetSlideBehavior(
                        preSet = 0.5f,
                        slideOffset = 1 - slideOffset
                    )
                ),
                alpha = mutableFloatStateOf(if (slideOffset > 0.5f) 1 - getOffsetForPreSetSlideBehavior(preSet = 0.5f, slideOffset = slideOffset) else 1f)
            ) else TitleParams()

        // Scrolling uses the shared userScrollEnabled state only above 0.5. At 0.6 the caller's
        // flag applies, while at exactly 0.5 a new false state is passed and scrolling is
        // disabled.
        return LocationsPagerState(
            isVisible = isVisible,
            titleParams = titleParams,
            tabsParams = tapsParams,
            locationListState = mutableStateOf(tabs),
            initialTab = activeTab,
            selectedTab = selectedTab,
            isShimmer = mutableStateOf(isShimmer),
            isSmallShimmer = mutableStateOf(isSmallShimmer),
            userScrollEnabled = if (slideOffset > 0.5f) userScrollEnabled else mutableStateOf(false),
            locationListCallback = mutableStateOf(resultHandler)
        )
    }

    private companion object {
        /**
         * With a null callback the safe call drops the event and nothing is reported.
         */
        private fun notifyLocationResult(
            locationListResultCallback: ((Pair<LocationsEvent, SearchScreenFocus>) -> Unit)?,
            searchScreenFocus: SearchScreenFocus,
            locationListEvent: LocationsEvent
        ) {
            locationListResultCallback?.invoke(locationListEvent to searchScreenFocus)
        }
    }
}
