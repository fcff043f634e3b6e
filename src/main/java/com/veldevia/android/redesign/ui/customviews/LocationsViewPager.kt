/*
 * A Compose-backed Android view that shows three location pages (suggestions, favourites,
 * airports) and is driven by imperative calls from its host. setData and setDataError turn Geocode
 * lists and a favourites list into LocationListItem rows through the item builders. They then
 * write those rows, the tab titles, the button states and the header offsets into the single
 * LocationsViewState that Content renders. Sheet slide offsets arrive separately through
 * updateSlideOffsets. Visibility, shimmer and tab selection are small setters that write one state
 * value each. setData finishes by switching the shimmer off, so a shimmer turned on before loading
 * stays visible until data is delivered.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.ui.composeables.LocationItemAction
import com.veldevia.android.redesign.ui.composeables.LocationItemContent
import com.veldevia.android.redesign.ui.composeables.LocationListItem
import com.veldevia.android.redesign.ui.composeables.LocationResult
import com.veldevia.android.redesign.ui.composeables.LocationsPagerTextColorState
import com.veldevia.android.redesign.ui.composeables.LocationsViewPagerContent
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.veldevia.gettdesign.theme.AppTheme
import com.veldevia.android.utils.AccessibilityUtils
import unnamed.AirportUtils
import unnamed.LocationsUiState
import unnamed.LocationsViewState
import unnamed.Logger
import unnamed.MapButtonState
import unnamed.SearchState

class LocationsViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * The one state holder that the composed content reads and that every setter writes. It is a
     * val, so the Compose tree keeps observing the same object, and updates happen by assigning
     * its .value fields rather than by replacing it.
     */
    val viewState: LocationsViewState = LocationsViewState()

    @Composable
    override fun Content() {
        AppTheme {
            LocationsViewPagerContent(viewState)
        }
    }

    private fun setUserScrollEnabled(enabled: Boolean) {
        viewState.userScrollEnabled.value = enabled
    }

    /**
     * The first three offsets are copied straight through. Only the inverse value is derived.
     * Above the halfway point it is 1 minus the half-slide offset; for example, slideOffset 0.8
     * with offsetForHalfSlide 0.6 gives 0.4. At exactly 0.5 or below it stays at 1.
     */
    fun updateSlideOffsets(slideOffset: Float, offsetForHalfSlide: Float, offsetForHalfSlideReverse: Float) {
        viewState.tabsState.slideOffset.value = slideOffset
        viewState.tabsState.halfSlideOffset.value = offsetForHalfSlide
        viewState.peekHeaderState.halfSlideReverseOffset.value = offsetForHalfSlideReverse
        viewState.peekHeaderState.inverseHalfSlideOffset.value = if (slideOffset > 0.5f) {
            1f - offsetForHalfSlide
        } else 1f
    }

    /**
     * The callback is kept in the view state rather than in a field of this class, so the composed
     * content reads it from the same place as the rest of the pager data.
     */
    fun setLocationCallback(callback: (LocationResult) -> Unit) {
        viewState.locationCallback.value = callback
    }

    fun setPagerVisibility(isVisible: Boolean) {
        Logger.log("setPagerVisibility isVisible: $isVisible")

        viewState.pagerVisible.value = isVisible
    }

    /**
     * Turning the shimmer on also forces the pager visible. Turning it off leaves visibility as it
     * was, so setData can hide the pager and still clear the shimmer afterwards.
     */
    fun setShimmer(enabled: Boolean) {
        Logger.log("setShimmer enabled: $enabled")
        if (enabled) {
            setPagerVisibility(enabled)
        }
        viewState.shimmerEnabled.value = enabled
    }

    fun setTabSelected(params: SearchState) {
        Logger.log("setTabSelected params: $params")
        viewState.selectedTab.value = params
    }

    /**
     * Hides the pager and clears the shimmer, but leaves the pages, titles and selected tab in
     * place for the next show.
     */
    fun setGone() {
        Logger.log("setGone")
        setPagerVisibility(false)
        viewState.shimmerEnabled.value = false
    }

    /**
     * Rebuilds the pages with empty suggestion and airport lists while keeping the favourites, and
     * always shows the view. Outside peek mode it selects the caller's tab. In peek mode setData
     * has already selected tab 0, so no tab is set here.
     */
    fun setDataError(
        searchAddressTexts: SearchAddressTexts,
        favouriteAddressList: UserFavouritesList,
        isPeek: Boolean,
        selectedTab: Int,
    ) {
        Logger.log("setDataError isPeek: $isPeek selectedTab: $selectedTab")
        setData(
            searchAddressTexts = searchAddressTexts,
            suggestionAddressList = ArrayList(),
            airportAddressList = ArrayList(),
            favouriteAddressList = favouriteAddressList,
            hideView = false,
            isPeek = isPeek,
        )
        if (!isPeek) {
            setTabSelected(SearchState(selectedTab, false))
        }
    }

    fun setData(
        searchAddressTexts: SearchAddressTexts,
        suggestionAddressList: ArrayList<Geocode>,
        airportAddressList: ArrayList<Geocode>,
        favouriteAddressList: UserFavouritesList,
        hideView: Boolean = false,
        isPeek: Boolean = false,
        isSuggestionsOnError: Boolean = false,
    ) {
        Logger.logWithTag("LocationViewPagerView", "setData hideView: $hideView, isPeek: $isPeek")

        // An incomplete favourites list empties the favourites page and marks it as a confirmation
        // page further down.
        val isFavouriteIncomplete = favouriteAddressList.isIncomplete()

        // The reverse offset is 1 only when the view is shown in peek mode; every other
        // combination sets it to 0. This overwrites whatever updateSlideOffsets last wrote, until
        // that method is called again.
        if (hideView) {
            viewState.peekHeaderState.halfSlideReverseOffset.value = 0f
        } else {
            if (isPeek) {
                viewState.peekHeaderState.halfSlideReverseOffset.value = 1f
            } else {
                viewState.peekHeaderState.halfSlideReverseOffset.value = 0f
            }
        }

        setPagerVisibility(!hideView)

        val suggestionItems = mutableListOf<LocationListItem>()
        val airportItems = mutableListOf<LocationListItem>()
        // The pagerPosition values passed to the builders match the page order in pages below: 0
        // is suggestions, 1 is favourites and 2 is airports.
        val favouriteItems = if (isFavouriteIncomplete) {
            ArrayList<LocationListItem>()
        } else {
            buildFavouriteItems(
                pagerPosition = 1,
                favouriteList = favouriteAddressList,
                localizedStrings = searchAddressTexts,
            )
        }

        // When suggestions are in error, the suggestion page is still created, just with no rows.
        if (!isSuggestionsOnError) {
            // The list index is passed on so that createSuggestionItem can treat index 0 as a
            // possible current-location row.
            suggestionAddressList.forEachIndexed { index, element ->
                suggestionItems.add(
                    createSuggestionItem(
                        pagerPosition = 0,
                        index = index,
                        suggestion = element,
                        localizedStrings = searchAddressTexts,
                    ),
                )
            }
        }

        airportAddressList.forEachIndexed { index, element ->
            airportItems.add(
                createAirportItem(
                    pagerPosition = 2,
                    airport = element,
                    index = index,
                ),
            )
        }

        //Preparing locations page ui state
        viewState.peekHeaderState.title.value = searchAddressTexts.destinationSuggestionLabel
        // The tab titles must stay in the same order as the pages list, because both are read by
        // position.
        viewState.tabsState.titles.value = listOf(
            searchAddressTexts.suggestionsTabTitle,
            searchAddressTexts.favoritesTabTitle,
            searchAddressTexts.airportsTabTitle,
        )

        // The button results carry the page indices, DismissResult(0) and
        // FavouriteToggleResult(1). The airports page gets no buttonState at all.
        viewState.pages.value = listOf(
            LocationsUiState(
                locations = mutableStateOf(suggestionItems),
                tag = "suggestion",
                buttonState = mutableStateOf(
                    MapButtonState(
                        R.drawable.ic_map_markers_matka_pinned,
                        LocationsPagerTextColorState.TextPrimary,
                        searchAddressTexts.chooseOnMap,
                        LocationResult.DismissResult(0),
                    ),
                ),
            ),
            LocationsUiState(
                locations = mutableStateOf(favouriteItems),
                tag = "favorites",
                buttonState = mutableStateOf(
                    MapButtonState(
                        null,
                        LocationsPagerTextColorState.ButtonLinkMain,
                        searchAddressTexts.addNewFavoriteButton,
                        LocationResult.FavouriteToggleResult(1),
                    ),
                ),
                isConfirmationPage = isFavouriteIncomplete,
            ),
            LocationsUiState(
                locations = mutableStateOf(airportItems),
                tag = "airports",
            ),
        )

        // Peek mode always resets the selection to the suggestions tab.
        if (isPeek) {
            setTabSelected(SearchState(0, false))
        }

        // Swiping between pages is turned off in peek mode and whenever accessibility is enabled.
        // In those cases tabs change only through setTabSelected.
        setUserScrollEnabled(!isPeek && !AccessibilityUtils.isAccessibilityEnabled())
        // Runs last so the shimmer disappears only once the pages are filled. Visibility keeps the
        // value set above, because setShimmer(false) does not touch it.
        setShimmer(false)
    }

    /**
     * Always emits two fixed rows first, home or its placeholder and then work or its placeholder,
     * followed by one row per custom favourite. The list size is therefore 2 plus
     * customFavorites.size; three custom entries give five rows.
     */
    fun buildFavouriteItems(
        pagerPosition: Int,
        favouriteList: UserFavouritesList,
        localizedStrings: SearchAddressTexts,
    ): List<LocationListItem> {
        val items = mutableListOf<LocationListItem>()

        // This branch dereferences home with !!, so it relies on hasHome() returning true only
        // when home is set; otherwise it throws. Both geocode and source carry the same home
        // object.
        if (favouriteList.hasHome()) {
            items.add(
                LocationListItem.Content(
                    LocationItemContent.HomeContent(
                        title = localizedStrings.favHome,
                        subtitle = favouriteList.home?.getDisplayAddress(true) ?: "",
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.GeocodeDefaultSource(
                                geocode = favouriteList.home,
                                source = favouriteList.home!!,
                                pagerPosition = pagerPosition,
                            ),
                        ),
                    ),
                ),
            )
        } else {
            // The add-home placeholder emits RecentSource and the add-work placeholder emits
            // HomeSource. createSuggestionItem uses the same pairings, so anything consuming these
            // results must map them the same way in both places.
            items.add(
                LocationListItem.Content(
                    LocationItemContent.HomePlaceholder(
                        title = localizedStrings.favAddHome,
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.RecentSource(pagerPosition = pagerPosition),
                        ),
                    ),
                ),
            )
        }

        // Same pattern as home: work must be non-null whenever hasWork() is true, because of the
        // !! below.
        if (favouriteList.hasWork()) {
            items.add(
                LocationListItem.Content(
                    LocationItemContent.WorkContent(
                        title = localizedStrings.favWork,
                        subtitle = favouriteList.work?.getDisplayAddress(true) ?: "",
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.GeocodeAltSource(
                                geocode = favouriteList.work,
                                source = favouriteList.work!!,
                                pagerPosition = pagerPosition,
                            ),
                        ),
                    ),
                ),
            )
        } else {
            items.add(
                LocationListItem.Content(
                    LocationItemContent.WorkPlaceholder(
                        title = localizedStrings.favAddWork,
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.HomeSource(pagerPosition = pagerPosition),
                        ),
                    ),
                ),
            )
        }

        // position is the index within customFavorites, not within the returned list. The first
        // custom favourite gets 0 even though it is the third row.
        favouriteList.customFavorites.forEachIndexed { index, geocode ->
            items.add(
                LocationListItem.Content(
                    LocationItemContent.FavouriteContent(
                        title = geocode.displayName,
                        subtitle = geocode.getDisplayAddress(true),
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.GeocodeSource(
                                geocode = geocode,
                                source = geocode,
                                position = index,
                                pagerPosition = pagerPosition,
                            ),
                        ),
                    ),
                ),
            )
        }

        return items
    }

    /**
     * The checks run in order and the first match returns: current location (only at index 0),
     * then a missing address, then a saved favourite, then airport versus plain suggestion.
     * Reordering them would change which row a geocode becomes.
     */
    fun createSuggestionItem(
        pagerPosition: Int,
        index: Int,
        suggestion: Geocode,
        localizedStrings: SearchAddressTexts,
    ): LocationListItem {
        // Handle current location
        if (index == 0 && suggestion.isCurrentLocationShown() == true) {
            // The current-location row ignores the geocode's address and emits FavouriteAddResult
            // with only the page index.
            return LocationListItem.CurrentLocation(
                title = localizedStrings.locationsCurrentLocation,
                action = LocationResult.FavouriteAddResult(pagerPosition),
            )
        }

        // Handle Home and Work placeholders without an address
        if (suggestion.isAddressNull()) {
            // Any favourite type other than HOME falls through to the work placeholder, including
            // WORK, OTHER and null.
            return if (suggestion.getFavoriteAddressType() == FavoriteAddressType.HOME) {
                LocationListItem.Content(
                    LocationItemContent.HomePlaceholder(
                        title = localizedStrings.favAddHome,
                        action = LocationResult.SourceSelectedResult(LocationItemAction.RecentSource(pagerPosition = pagerPosition)),
                    ),
                )
            } else {
                LocationListItem.Content(
                    LocationItemContent.WorkPlaceholder(
                        title = localizedStrings.favAddWork,
                        action = LocationResult.SourceSelectedResult(LocationItemAction.HomeSource(pagerPosition = pagerPosition)),
                    ),
                )
            }
        }

        // Handle saved favorites
        if (suggestion.isFavorite()) {
            // Unlike the favourites page, these actions pass geocode as null and carry the
            // suggestion only as source.
            return when (suggestion.getFavoriteAddressType()) {
                FavoriteAddressType.HOME -> LocationListItem.Content(
                    LocationItemContent.HomeContent(
                        title = localizedStrings.favHome,
                        subtitle = suggestion.firstAndSecondRow,
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.GeocodeDefaultSource(
                                geocode = null,
                                source = suggestion,
                                pagerPosition = pagerPosition,
                            ),
                        ),
                    ),
                )

                FavoriteAddressType.WORK -> LocationListItem.Content(
                    LocationItemContent.WorkContent(
                        title = localizedStrings.favWork,
                        subtitle = suggestion.firstAndSecondRow,
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.GeocodeAltSource(
                                geocode = null,
                                source = suggestion,
                                pagerPosition = pagerPosition,
                            ),
                        ),
                    ),
                )

                // The title falls back from favoriteOtherTitle (when null or empty) to firstRow,
                // then to an empty string. For example, a null custom title with firstRow "Gym"
                // shows "Gym". The subtitle uses firstAndSecondRow unless it is empty, then
                // fullAddress, then an empty string.
                FavoriteAddressType.OTHER -> LocationListItem.Content(
                    LocationItemContent.FavouriteContent(
                        title = suggestion.favoriteOtherTitle.orEmpty().ifEmpty { suggestion.firstRow ?: "" },
                        subtitle = suggestion.firstAndSecondRow.ifEmpty { suggestion.fullAddress ?: "" },
                        action = LocationResult.SourceSelectedResult(
                            LocationItemAction.GeocodeSource(
                                geocode = null,
                                source = suggestion,
                                position = index,
                                pagerPosition = pagerPosition,
                            ),
                        ),
                    ),
                )
            }
        }

        // Non-favourite suggestions split on AirportUtils. Airport rows show only firstRow, while
        // plain rows also show fullAddress. Both kinds report the suggestion's index through
        // AddressPositionResult.
        return if (AirportUtils.isAirportLocation(suggestion)) {
            LocationListItem.Airport(
                title = suggestion.firstRow ?: "",
                action = LocationResult.AddressPositionResult(
                    geocode = suggestion,
                    pagerPosition = pagerPosition,
                    position = index,
                ),
            )
        } else {
            LocationListItem.Suggestion(
                title = suggestion.firstRow ?: "",
                subtitle = suggestion.fullAddress ?: "",
                action = LocationResult.AddressPositionResult(
                    geocode = suggestion,
                    pagerPosition = pagerPosition,
                    position = index,
                ),
            )
        }
    }

    /**
     * Every entry on the airports page becomes an airport row without any check. Its action is
     * AddressSelectedResult, not the AddressPositionResult that airport rows on the suggestions
     * page use.
     */
    fun createAirportItem(
        pagerPosition: Int,
        airport: Geocode,
        index: Int,
    ): LocationListItem {
        return LocationListItem.Airport(
            title = airport.firstRow ?: "",
            action = LocationResult.AddressSelectedResult(
                geocode = airport,
                position = index,
                pagerPosition = pagerPosition,
            ),
        )
    }
}
