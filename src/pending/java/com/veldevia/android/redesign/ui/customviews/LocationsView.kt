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
import com.veldevia.android.redesign.ui.composeables.LocationItemContent
import com.veldevia.android.redesign.ui.composeables.LocationListItem
import com.veldevia.android.redesign.ui.composeables.LocationResult
import com.veldevia.android.redesign.ui.composeables.LocationSource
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
     * Starts hidden with no results, so nothing shows until one of the show calls runs.
     */
    private val uiState = LocationsUiState(
        mutableStateOf(emptyList()),
        "",
        mutableStateOf(null),
        isVisible = mutableStateOf(false),
    )
    private val locationCallbackState = mutableStateOf<((LocationResult) -> Unit)?>(null)


    @Composable override fun Content() {
        ThemeProvider {
            // Remembered for the composition only, so it restarts at SearchState(0, false)
            // whenever the composition is rebuilt.
            val cond = remember { mutableStateOf(SearchState(0, false)) }
            LocationsList(
                uiState = uiState,
                onItemSelectedCallback = locationCallbackState,
                condition = cond,
            )
        }
    }

    /**
     * Branch order matters: a geocode with current location shown becomes the current item even if
     * it is also a favorite or has no address.
     */
    private fun toListItem(
        geocodeResult: Geocode,
        searchText: String,
        locationsPagerTextResourcesData: SearchAddressTexts,
    ): LocationListItem = when {

        geocodeResult.getIsCurrentLocationShown() -> LocationListItem.Current(
            subtitle = locationsPagerTextResourcesData.currentLocationText,
            result = LocationResult.FavouriteAddResult(3)
        )

        // Only HOME becomes a RecentAddress with the add-home text; every other type gets a
        // HomeAddress with the add-work text.
        geocodeResult.isAddressNull() -> when (geocodeResult.getFavoriteType()) {
            FavoriteAddressType.HOME -> LocationListItem.Content(
                type = LocationItemContent.RecentAddress(
                    title = locationsPagerTextResourcesData.addHomeText,
                    action = searchText,
                    result = LocationResult.SourceSelectedResult(source = LocationSource.RecentSource(3))
                )
            )

            else -> LocationListItem.Content(
                type = LocationItemContent.HomeAddress(
                    title = locationsPagerTextResourcesData.addWorkText,
                    action = searchText,
                    result = LocationResult.SourceSelectedResult(source = LocationSource.HomeSource(3))
                )
            )
        }

        geocodeResult.isFavorite() -> when (geocodeResult.getFavoriteType()) {
            FavoriteAddressType.HOME -> LocationListItem.Content(
                LocationItemContent.HomeFavourite(
                    title = locationsPagerTextResourcesData.homeText,
                    subtitle = geocodeResult.getFavouriteSecondRowFullAddress(),
                    action = searchText,
                    result = LocationResult.SourceSelectedResult(LocationSource.GeocodeDefaultSource(null, geocodeResult, 3))
                )
            )

            FavoriteAddressType.WORK -> LocationListItem.Content(
                type = LocationItemContent.WorkFavourite(
                    title = locationsPagerTextResourcesData.workText,
                    subtitle = geocodeResult.getFavouriteSecondRowFullAddress(),
                    action = searchText,
                    result = LocationResult.SourceSelectedResult(LocationSource.GeocodeAltSource(null, geocodeResult, 3))
                )
            )

            FavoriteAddressType.OTHER -> LocationListItem.Content(
                type = LocationItemContent.OtherFavourite(
                    title = geocodeResult.getFavouriteFirstRow().ifEmpty { geocodeResult.getAddressFirstRow() }.orEmpty(),
                    subtitle = geocodeResult.getFavouriteSecondRowFullAddress().ifEmpty { geocodeResult.getAddressSecondRow() }.orEmpty(),
                    action = searchText,
                    result = LocationResult.SourceSelectedResult(LocationSource.GeocodeSource(null, geocodeResult, 0, 3))
                )
            )
        }

        // Singular geocodes get a one-line item; all remaining ones show both address rows.
        geocodeResult.isSingular -> LocationListItem.Simple(
            title = geocodeResult.getAddressFirstRow().orEmpty(),
            action = searchText,
            result = LocationResult.NoOpResult(geocodeResult, 0, 3)
        )

        else -> LocationListItem.Titled(
            title = geocodeResult.getAddressFirstRow().orEmpty(),
            subtitle = geocodeResult.getAddressSecondRow().orEmpty(),
            action = searchText,
            result = LocationResult.NoOpResult(geocodeResult, 0, 3),
        )
    }


    fun showMapButton(onMapButtonText: String, result: LocationResult? = null) {
        uiState.also {
            it.isVisible.value = true
            // Results and title are cleared, so only the map button stays visible.
            it.results.value = emptyList()
            it.title.value = null
            it.mapButton.value = MapButtonState(
                title = onMapButtonText,
                result = result
            )
        }
    }

    fun showTitledMapButton(title: String, onMapButtonText: String, result: LocationResult? = null) {
        uiState.also {
            it.isVisible.value = true
            it.results.value = emptyList()
            // The same title string supplies both the plain text and its styled form.
            it.title.value = LocationTitle(
                text = title,
                condition = title.toStyledText(),
            )
            it.mapButton.value = MapButtonState(
                title = onMapButtonText,
                result = result
            )
        }
    }

    /**
     * Results are left in place, but every show call replaces them before the view is visible
     * again.
     */
    fun hide() {
        uiState.also {
            it.isVisible.value = false
            it.title.value = null
            it.mapButton.value = null
        }
    }

    fun showGeocodeResults(
        geocodeResultList: List<Geocode>,
        searchText: String,
        onMapButtonText: String,
        searchAddressTexts: SearchAddressTexts,
        result: LocationResult? = null,
    ) {
        // Items keep the order of the geocode list; an empty list leaves only the map button
        // visible.
        val list: List<LocationListItem> = geocodeResultList.map {
            toListItem(it,searchText,searchAddressTexts)
        }
        uiState.also {
            it.isVisible.value = true
            it.results.value = list
            it.title.value = null
            it.mapButton.value = MapButtonState(
                title = onMapButtonText,
                result = result
            )
        }
    }

    /**
     * Held in Compose state so the list picks up a replaced callback; until this is called, the
     * callback is null.
     */
    fun setLocationCallback(callback: (LocationResult) -> Unit) {
        locationCallbackState.value = callback
    }
}
