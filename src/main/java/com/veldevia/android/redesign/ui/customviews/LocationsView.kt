/*
 * Puts a Compose locations list inside a classic View hierarchy and lets callers drive it through
 * plain method calls. Each show or hide method writes into the Compose state fields of one
 * LocationsUiState. Content reads those fields through LocationsList, so every write triggers a
 * recomposition. showGeocodeResults turns each Geocode into a LocationListItem with toListItem.
 * The two map-button methods clear the list and show only a button, one of them with a title. The
 * selection callback sits in its own state holder, so it can be set before or after results
 * arrive.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.extentions.toStyledText
import com.veldevia.android.redesign.ui.composeables.LocationItemAction
import com.veldevia.android.redesign.ui.composeables.LocationItemContent
import com.veldevia.android.redesign.ui.composeables.LocationListItem
import com.veldevia.android.redesign.ui.composeables.LocationResult
import com.veldevia.android.redesign.ui.composeables.LocationsList
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.veldevia.gettdesign.theme.ThemeProvider
import unnamed.LocationTitle
import unnamed.LocationsUiState
import unnamed.MapButtonState
import unnamed.SearchState
import unnamed.isSingular

class LocationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Shared by Content and every show/hide method. It starts hidden, and writes to its state
     * fields trigger recomposition of Content.
     */
    private val uiState = LocationsUiState(
        mutableStateOf(emptyList()),
        "",
        mutableStateOf(null),
        isVisible = mutableStateOf(false),
    )
    /**
     * Null until setLocationCallback runs. LocationsList receives the holder rather than the
     * function, so a callback set later is picked up without rebuilding the list.
     */
    private val locationCallbackState = mutableStateOf<((LocationResult) -> Unit)?>(null)


    @Composable override fun Content() {
        ThemeProvider {
            // remember keeps this SearchState(0, false) across recompositions but not across a new
            // composition, where it starts over.
            val cond = remember { mutableStateOf(SearchState(0, false)) }
            LocationsList(
                uiState = uiState,
                onItemSelectedCallback = locationCallbackState,
                condition = cond,
            )
        }
    }

    /**
     * The branches are tested in order and the first match wins. For example, a Geocode with a
     * null address that is also a favorite becomes a placeholder, never a HomeContent or
     * WorkContent row.
     */
    private fun toListItem(
        geocodeResult: Geocode,
        searchText: String,
        locationsPagerTextResourcesData: SearchAddressTexts,
    ): LocationListItem = when {

        // This row uses the fixed current-location text and does not take the search text.
        geocodeResult.isCurrentLocationShown() -> LocationListItem.CurrentLocation(
            title = locationsPagerTextResourcesData.locationsCurrentLocation,
            action = LocationResult.FavouriteAddResult(3)
        )

        // Only HOME becomes the add-home placeholder; every other type gets the add-work
        // placeholder.
        geocodeResult.isAddressNull() -> when (geocodeResult.getFavoriteAddressType()) {
            FavoriteAddressType.HOME -> LocationListItem.Content(
                type = LocationItemContent.HomePlaceholder(
                    title = locationsPagerTextResourcesData.favAddHome,
                    searchedText = searchText,
                    action = LocationResult.SourceSelectedResult(LocationItemAction.RecentSource(3))
                )
            )

            else -> LocationListItem.Content(
                type = LocationItemContent.WorkPlaceholder(
                    title = locationsPagerTextResourcesData.favAddWork,
                    searchedText = searchText,
                    action = LocationResult.SourceSelectedResult(LocationItemAction.HomeSource(3))
                )
            )
        }

        // With no else branch, this when must cover every FavoriteAddressType, so adding a new
        // type needs a branch here.
        geocodeResult.isFavorite() -> when (geocodeResult.getFavoriteAddressType()) {
            FavoriteAddressType.HOME -> LocationListItem.Content(
                LocationItemContent.HomeContent(
                    title = locationsPagerTextResourcesData.favHome,
                    subtitle = geocodeResult.getFirstAndSecondRow(),
                    searchedText = searchText,
                    action = LocationResult.SourceSelectedResult(LocationItemAction.GeocodeDefaultSource(null, geocodeResult, 3))
                )
            )

            FavoriteAddressType.WORK -> LocationListItem.Content(
                type = LocationItemContent.WorkContent(
                    title = locationsPagerTextResourcesData.favWork,
                    subtitle = geocodeResult.getFirstAndSecondRow(),
                    searchedText = searchText,
                    action = LocationResult.SourceSelectedResult(LocationItemAction.GeocodeAltSource(null, geocodeResult, 3))
                )
            )

            FavoriteAddressType.OTHER -> LocationListItem.Content(
                type = LocationItemContent.FavouriteContent(
                    title = geocodeResult.getFavoriteOtherTitle().orEmpty().ifEmpty { geocodeResult.getFirstRow() }.orEmpty(),
                    subtitle = geocodeResult.getFirstAndSecondRow().ifEmpty { geocodeResult.getSecondRow() }.orEmpty(),
                    searchedText = searchText,
                    action = LocationResult.SourceSelectedResult(LocationItemAction.GeocodeSource(null, geocodeResult, 0, 3))
                )
            )
        }

        // isSingular results get a one-line Simple row; all others become a two-line Suggestion.
        // Both carry a NoOpResult wrapping the geocode.
        geocodeResult.isSingular -> LocationListItem.Simple(
            title = geocodeResult.getFirstRow().orEmpty(),
            searchedText = searchText,
            action = LocationResult.NoOpResult(geocodeResult, 0, 3)
        )

        else -> LocationListItem.Suggestion(
            title = geocodeResult.getFirstRow().orEmpty(),
            subtitle = geocodeResult.getSecondRow().orEmpty(),
            searchedText = searchText,
            action = LocationResult.NoOpResult(geocodeResult, 0, 3),
        )
    }


    /**
     * Empties the list and clears the title, leaving only the button; with no result given, the
     * button state carries null.
     */
    fun showMapButton(onMapButtonText: String, result: LocationResult? = null) {
        uiState.also {
            it.isVisible.value = true
            it.locations.value = emptyList()
            it.title.value = null
            it.buttonState.value = MapButtonState(
                title = onMapButtonText,
                result = result
            )
        }
    }

    /**
     * Same as showMapButton but with a title, whose text is also turned into styled text for the
     * title's condition.
     */
    fun showTitledMapButton(title: String, onMapButtonText: String, result: LocationResult? = null) {
        uiState.also {
            it.isVisible.value = true
            it.locations.value = emptyList()
            it.title.value = LocationTitle(
                text = title,
                condition = title.toStyledText(),
            )
            it.buttonState.value = MapButtonState(
                title = onMapButtonText,
                result = result
            )
        }
    }

    /**
     * Leaves the list as it was; the next show call overwrites it.
     */
    fun hide() {
        uiState.also {
            it.isVisible.value = false
            it.title.value = null
            it.buttonState.value = null
        }
    }

    /**
     * Every item is mapped before any state is written. An empty input list still makes the view
     * visible, with no items and with the button state set.
     */
    fun showGeocodeResults(
        geocodeResultList: List<Geocode>,
        searchText: String,
        onMapButtonText: String,
        searchAddressTexts: SearchAddressTexts,
        result: LocationResult? = null,
    ) {
        val list: List<LocationListItem> = geocodeResultList.map {
            toListItem(it,searchText,searchAddressTexts)
        }
        uiState.also {
            it.isVisible.value = true
            it.locations.value = list
            it.title.value = null
            it.buttonState.value = MapButtonState(
                title = onMapButtonText,
                result = result
            )
        }
    }

    /**
     * Replaces any earlier callback; LocationsList reads the new one from the state holder.
     */
    fun setLocationCallback(callback: (LocationResult) -> Unit) {
        locationCallbackState.value = callback
    }
}
