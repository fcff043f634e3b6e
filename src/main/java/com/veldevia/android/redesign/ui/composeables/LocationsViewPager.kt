/*
 * LocationsViewPager turns a LocationsPagerState into a TabsViewPagerState and draws it with
 * TabsViewPager, one page per location list. While isShimmer is true it shows a single page of
 * placeholder entries, with no tabs and user scrolling off. Otherwise it wraps every
 * LocationListState in a LocationsList page tied to the caller's tab, scroll and callback state.
 * Tab clicks, page changes and search events go to locationListCallback as LocationsEvent values.
 * The page last reported by TabsViewPager is kept in remembered state so the search event can name
 * it.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.android.redesign.ui.composeables.LocationListEntry.Shimmer as PlaceholderLocation
import com.veldevia.android.redesign.ui.composeables.LocationsEvent.ScrollStarted as InitialPageSelected
import com.veldevia.android.redesign.ui.composeables.LocationsEvent.TabActive as PageChanged
import com.veldevia.android.redesign.ui.composeables.LocationsEvent.TabClicked
import unnamed.LocationsPagerState
import unnamed.LocationListState
import unnamed.SelectTabParams
import unnamed.TabsParams
import unnamed.TabsViewPagerState
import unnamed.TitleParams

@Composable
fun LocationsViewPager(state: LocationsPagerState) {
    // The list is built fresh on every recomposition and is not remembered. Pages are added in
    // order, so page n shows entry n of locationListState.
    val locationsList = mutableListOf<@Composable () -> Unit>()
    // Remembered once, starting from selectedTab's index, or 0 when selectedTab is null. Later
    // changes to selectedTab do not reset it, and only onTabChanged writes to it.
    val index = remember {
        state.selectedTab.value?.index?.let {
            mutableIntStateOf(it)
        } ?: mutableIntStateOf(0)
    }

    // isSmallShimmer picks two placeholder rows instead of nine. Each branch has its own remember
    // slot, so flipping the flag switches to the other list rather than rebuilding it.
    val shimmerLocationList = if (state.isSmallShimmer.value)
        remember { mutableStateOf<List<LocationListEntry>>(listOf(PlaceholderLocation, PlaceholderLocation)) }
    else
        remember {
            // Nine identical Shimmer entries, imported under the alias PlaceholderLocation.
            mutableStateOf<List<LocationListEntry>>(
                listOf(
                    PlaceholderLocation,
                    PlaceholderLocation,
                    PlaceholderLocation,
                    PlaceholderLocation,
                    PlaceholderLocation,
                    PlaceholderLocation,
                    PlaceholderLocation,
                    PlaceholderLocation,
                    PlaceholderLocation,
                )
            )
        }

    // When isShimmer is true, the caller's tabs, initial tab and selection are ignored, and only
    // isVisible and titleParams are passed through.
    val viewPagerState = if (state.isShimmer.value) {
        // Both branches draw pages through the same LocationsList, so the placeholder rows are
        // LocationListEntry values just like real data.
        val locationListState = LocationListState(
            locationListTypes = shimmerLocationList,
        )
        // Exactly one page is added here. No action, header or search callbacks are passed, so the
        // placeholder page raises no events.
        locationsList.add {
            LocationsList(
                locationListState = locationListState,
                recyclerScrollingStateHolder = remember { mutableStateOf(false) },
            )
        }
        // Remembered with no keys, so this state object is created on first use and reused while
        // the shimmer branch stays in composition. It has an empty tab list, initial tab 0, a null
        // selection, scrolling disabled, and isShimmer fixed at true.
        remember {
            TabsViewPagerState(
                isVisible = state.isVisible,
                titleParams = state.titleParams,
                tabsParams = TabsParams(
                    tabsList = mutableStateOf(emptyList())
                ),
                viewsList = locationsList,
                initialTab = mutableIntStateOf(0),
                selectedTab = mutableStateOf(null),
                userScrollEnabled = mutableStateOf(false),
                isShimmer = mutableStateOf(true),
            )
        }
    } else {

        /**
         * forms a list of compose views for every locations list
         * which is transferred to TabsViewPager as viewsList param
         */
        state.locationListState.value.forEach {
            // Each lambda captures its own LocationListState (it). Every page shares the caller's
            // userScrollEnabled, callback and selectedTab holders.
            locationsList.add {

                /**
                 * compose view for location list
                 */
                LocationsList(
                    locationListState = it,
                    recyclerScrollingStateHolder = state.userScrollEnabled,
                    locationsActionButtonEvents = state.locationListCallback,
                    headerTitleAction = state.selectedTab,
                    searchScreenEvent = remember(state) {
                        {
                            // The value is read when the event fires, not when the lambda is
                            // built. For example, after a swipe to page 2, the event sent is
                            // InitialPageSelected(2), the alias of ScrollStarted. A null callback
                            // drops the event.
                            state.locationListCallback.value
                                ?.invoke(
                                    InitialPageSelected(index.intValue)
                                )
                        }
                    },
                )
            }
        }
        /**
         * tabsParams - list of tabs titles
         * viewsList - is list of composed views for every tab (location list)
         * initialTab - index for tab, which must be shown firstly
         * userScrollEnabled - enabled / disabled user scrolls between ViewPager's pages
         */
        TabsViewPagerState(
            isVisible = state.isVisible,
            titleParams = state.titleParams,
            tabsParams = state.tabsParams,
            viewsList = locationsList,
            initialTab = state.initialTab,
            selectedTab = state.selectedTab,
            userScrollEnabled = state.userScrollEnabled,
            isShimmer = state.isShimmer,
        )
    }
    // Both callbacks are remembered with state as the key, so TabsViewPager gets the same lambda
    // instances unless a different LocationsPagerState object is passed in.
    TabsViewPager(
        state = viewPagerState,
        onTabClick = remember(state) {
            { index -> state.locationListCallback.value?.invoke(TabClicked(index)) }
        },
        onTabChanged = remember(state) {
            { page ->
                index.intValue = page
                // index is updated before PageChanged (the alias of TabActive) is sent. Because of
                // this order, any search event raised afterwards reports this same page.
                state.locationListCallback.value?.invoke(PageChanged(page))
            }
        }
    )
}


@Preview
@Composable
private fun PreviewLocationsViewPager() {
    // The preview state is remembered so it survives preview recomposition. It has three tab
    // titles and three location lists, so each tab gets one page.
    val locationPagerState = remember {
        LocationsPagerState(
            titleParams = TitleParams(
                text = mutableStateOf("Title")
            ),
            tabsParams = TabsParams(
                tabsList = mutableStateOf(listOf("Tab 1", "Tab 2", "Tab 3"))
            ),
            locationListState = mutableStateOf(
                listOf(
                    LocationListState(
                        locationListTypes = mutableStateOf(
                            listOf(
                                LocationListEntry.Suggestions(
                                    title = "Example Street 21",
                                    subTitle = "Example City",
                                    result = null
                                ),
                                LocationListEntry.Suggestions(
                                    title = "Example Street 22",
                                    subTitle = "Example City",
                                    result = null
                                ),
                                LocationListEntry.Suggestions(
                                    title = "Example Street 23",
                                    subTitle = "Example City",
                                    result = null
                                ),
                            )
                        ),
                    ),
                    LocationListState(
                        locationListTypes = mutableStateOf(
                            listOf(
                                LocationListEntry.Suggestions(
                                    title = "Example Street 11",
                                    subTitle = "Example City",
                                    result = null
                                ),
                                LocationListEntry.Suggestions(
                                    title = "Example Street 12",
                                    subTitle = "Example City",
                                    result = null
                                ),
                                LocationListEntry.Suggestions(
                                    title = "Example Street 13",
                                    subTitle = "Example City",
                                    result = null
                                ),
                            )
                        ),
                    ),
                    LocationListState(
                        locationListTypes = mutableStateOf(
                            listOf(
                                LocationListEntry.Suggestions(
                                    title = "Example Street 1",
                                    subTitle = "Example City",
                                    result = null
                                ),
                                LocationListEntry.Suggestions(
                                    title = "Example Street 2",
                                    subTitle = "Example City",
                                    result = null
                                ),
                                LocationListEntry.Suggestions(
                                    title = "Example Street 3",
                                    subTitle = "Example City",
                                    result = null
                                ),
                            )
                        ),
                    )
                )
            ),
            selectedTab = mutableStateOf(SelectTabParams(index = 0, animate = false)),
            isShimmer = mutableStateOf(false)
        )
    }
    // selectedTab index 0 sets the starting index to 0, and isShimmer false sends rendering down
    // the real-data branch.
    LocationsViewPager(locationPagerState)
}
