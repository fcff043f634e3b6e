package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode

/**
 * What a row of the View-hosted location lists (customviews LocationsView / LocationsViewPager)
 * reports when it is tapped. [pagerPosition] is the page the row sits on, with the ids of
 * LocationsList.kt (0 suggestions, 1 favourites, 2 airports, 3 autocomplete); [locationsType] is
 * the matching page key.
 */
sealed class LocationResult(val pagerPosition: Int) {

    val locationsType: String
        get() = when (pagerPosition) {
            LOCATIONS_SUGGESTIONS_ID -> LOCATIONS_SUGGESTIONS
            LOCATIONS_FAVORITES_ID -> LOCATIONS_FAVORITES
            LOCATIONS_AIRPORTS_ID -> LOCATIONS_AIRPORTS
            else -> LOCATIONS_AUTOCOMPLETE
        }

    /** An address row of the airports page. */
    class AddressSelectedResult(val geocode: Geocode, val position: Int, pagerPosition: Int) : LocationResult(pagerPosition)

    /** A suggestion (or an airport among the suggestions) at [position] of its list. */
    class AddressPositionResult(val geocode: Geocode, pagerPosition: Int, val position: Int) : LocationResult(pagerPosition)

    /** The search entry of a page. */
    class SearchClickResult(pagerPosition: Int) : LocationResult(pagerPosition)

    /** The more button of a favourite row. */
    class FavouriteClickResult(val item: LocationItemAction, pagerPosition: Int = item.pagerPosition) : LocationResult(pagerPosition)

    /** The add-favourite button of the favourites page. */
    class FavouriteToggleResult(pagerPosition: Int) : LocationResult(pagerPosition)

    /** A favourite row or an add-home / add-work row. */
    class SourceSelectedResult(val item: LocationItemAction, pagerPosition: Int = item.pagerPosition) : LocationResult(pagerPosition)

    /** The error row of the favourites page; [errorType] 1 asks for a retry. */
    class FavouriteErrorResult(val errorType: Int, pagerPosition: Int) : LocationResult(pagerPosition)

    /** The choose-on-map button: the list is left for the map. */
    class DismissResult(pagerPosition: Int) : LocationResult(pagerPosition)

    /** A row that leaves the list for the search screen. */
    class SearchResultClicked(pagerPosition: Int) : LocationResult(pagerPosition)

    /** A place taken as it is (no row of a list). */
    class SetLocationResult(val location: Geocode, pagerPosition: Int) : LocationResult(pagerPosition)

    /** The current-location row. */
    class FavouriteAddResult(pagerPosition: Int) : LocationResult(pagerPosition)

    /** A plain row of the autocomplete list at [position]. */
    class NoOpResult(val geocode: Geocode, val position: Int, pagerPosition: Int) : LocationResult(pagerPosition)
}

/**
 * The favourite behind a favourite row. [favoriteGeocode] is the saved favourite when the row comes
 * from the favourites list (null for a favourite found among the suggestions), [geocode] the place
 * itself. RecentSource is the add-home row, HomeSource the add-work row, FavouritesSource a new
 * custom favourite.
 */
sealed class LocationItemAction(val pagerPosition: Int) {
    class FavouritesSource(pagerPosition: Int) : LocationItemAction(pagerPosition)
    class RecentSource(pagerPosition: Int) : LocationItemAction(pagerPosition)
    class HomeSource(pagerPosition: Int) : LocationItemAction(pagerPosition)

    class GeocodeSource(geocode: FavoriteGeocode?, source: Geocode, val position: Int, pagerPosition: Int) :
        LocationItemAction(pagerPosition) {
        val favoriteGeocode: FavoriteGeocode? = geocode
        val geocode: Geocode = source
    }

    class GeocodeDefaultSource(geocode: FavoriteGeocode?, source: Geocode, pagerPosition: Int) :
        LocationItemAction(pagerPosition) {
        val favoriteGeocode: FavoriteGeocode? = geocode
        val geocode: Geocode = source
    }

    class GeocodeAltSource(geocode: FavoriteGeocode?, source: Geocode, pagerPosition: Int) :
        LocationItemAction(pagerPosition) {
        val favoriteGeocode: FavoriteGeocode? = geocode
        val geocode: Geocode = source
    }
}

/** A favourite row of the View-hosted lists: home / work / custom favourite, or an add-home / add-work placeholder. */
sealed class LocationItemContent(val title: String, val action: LocationResult?, val searchedText: String) {
    class HomeContent(title: String, val subtitle: String, action: LocationResult?, searchedText: String = "") :
        LocationItemContent(title, action, searchedText)

    class WorkContent(title: String, val subtitle: String, action: LocationResult?, searchedText: String = "") :
        LocationItemContent(title, action, searchedText)

    class FavouriteContent(title: String, val subtitle: String, action: LocationResult?, searchedText: String = "") :
        LocationItemContent(title, action, searchedText)

    class HomePlaceholder(title: String, action: LocationResult?, searchedText: String = "") :
        LocationItemContent(title, action, searchedText)

    class WorkPlaceholder(title: String, action: LocationResult?, searchedText: String = "") :
        LocationItemContent(title, action, searchedText)
}

/** A row of the View-hosted location lists; [action] is what a tap reports. */
sealed class LocationListItem(val action: LocationResult?) {
    class CurrentLocation(val title: String, action: LocationResult?) : LocationListItem(action)

    class Content(val type: LocationItemContent) : LocationListItem(type.action)

    /** A one-line place. */
    class Simple(val title: String, action: LocationResult?, val searchedText: String = "") : LocationListItem(action)

    class Suggestion(val title: String, val subtitle: String, action: LocationResult?, val searchedText: String = "") :
        LocationListItem(action)

    class Airport(val title: String, action: LocationResult?, val searchedText: String = "") : LocationListItem(action)

    /**
     * The row as the tree's lists draw it (icon, title, subtitle, highlighted search text), from the
     * same factories LocationsList.kt uses.
     */
    fun toLocationItem(): unnamed.LocationItem = when (this) {
        is CurrentLocation -> createCurrentLocationItem(title)
        is Simple -> createAutoCompleteLocationItem(title, "", searchedText)
        is Suggestion -> createSuggestedLocationItem(title, subtitle, searchedText)
        is Airport -> createAirportLocationItem(title, searchedText)
        is Content -> when (val content = type) {
            is LocationItemContent.HomeContent -> createFavouriteHomeLocationItem(content.title, content.subtitle, content.searchedText)
            is LocationItemContent.WorkContent -> createFavouriteWorkLocationItem(content.title, content.subtitle, content.searchedText)
            is LocationItemContent.FavouriteContent -> createFavouriteLocationItem(content.title, content.subtitle, content.searchedText)
            is LocationItemContent.HomePlaceholder -> createFavouriteAddHomeLocationItem(content.title, content.searchedText)
            is LocationItemContent.WorkPlaceholder -> createFavouriteAddWorkLocationItem(content.title, content.searchedText)
        }
    }
}
