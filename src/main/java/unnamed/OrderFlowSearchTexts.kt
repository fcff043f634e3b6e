package unnamed

import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * The search texts of the category media under the names the order-flow search drawers read
 * (categoryMedia.searchTexts.pickupHint ...): the same texts [HomeSearchState.Texts] gives the
 * home-search drawers.
 */
val BookingState.searchTexts: SearchTexts get() = SearchTexts(this)

class SearchTexts(private val media: BookingState) {
    val entranceText: String get() = media.serverStrings.pickupEntranceButton
    val pickupHint: String get() = media.searchHints.pickupHint
    val destinationHint: String get() = media.searchHints.destinationHint
    val skipDestinationText: String get() = media.serverStrings.skipDest
}

/** A pickup change from the order-flow search drawers: the order's selected pickup, as [AddressesFlow.setPickup]. */
fun OrderDataInteractor.updatePickup(event: PickupEvent) {
    when (event) {
        is PickupEvent.Update -> setPickupAddressSelected(toAddressData(event.pickup))
    }
}

/** A destination change from the order-flow search drawers (GeocodeData.Empty clears it), as [AddressesFlow.setDestination]. */
fun OrderDataInteractor.updateDestination(event: DestinationEvent) {
    when (event) {
        is DestinationEvent.Update -> setDestinationAddressSelected(toAddressData(event.destination))
    }
}

private fun toAddressData(data: GeocodeData): GettAddressData =
    AddressesFlow.toGettAddress(data)?.let { GettAddressData.Data(it) } ?: GettAddressData.Empty

/**
 * The current-location row texts of the order-flow locations lists (LocationsSinglePageAdapter):
 * the locations' current-location text, and the map's "my location" text for the locate-me row.
 */
val BookingState.currentLocationText: CurrentLocationTexts get() = CurrentLocationTexts(locations.currentLocation, map.myLocation)

class CurrentLocationTexts(val currentLocationTitle: String, val locateMeTitle: String)

/**
 * The home/work favourite titles of the order-flow locations lists: the set titles, and the
 * "add home"/"add work" titles of an empty slot (the category media's favourites texts).
 */
val BookingState.favoriteTitles: FavoriteTitles
    get() = FavoriteTitles(favorites.home, favorites.work, favorites.addHome, favorites.addWork)

class FavoriteTitles(val homeTitle: String, val workTitle: String, val emptyHomeTitle: String, val emptyWorkTitle: String)

/**
 * The favourites rows' titles of the order-flow favourites list (FavoritesSinglePageAdapter): the
 * set home/work titles and the "add home"/"add work" prompts (the category media's favourites texts).
 */
val BookingState.titles: FavoriteRowTitles
    get() = FavoriteRowTitles(favorites.home, favorites.work, favorites.addHome, favorites.addWork)

class FavoriteRowTitles(val homeTitle: String, val workTitle: String, val addHomeTitle: String, val addWorkTitle: String)
