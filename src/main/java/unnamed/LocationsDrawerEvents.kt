package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom

/** An address row of the home locations list was chosen: its place, row position and page key. */
class AddressClickEvent(private val geocode: Geocode, private val position: Int, private val locationType: String) {
    fun geocode(): Geocode = geocode
    fun position(): Int = position
    fun locationType(): String = locationType
    override fun toString(): String = "AddressClickEvent(position=$position, locationType=$locationType)"
}

/** The search entry of a locations page ([position] of the entry, page key [locationType]). */
class SearchResultEvent(private val position: Int, private val locationType: String) {
    fun position(): Int = position
    fun locationType(): String = locationType
}

/**
 * A saved favourite's more button: the favourite, the page it sits on ("favorites" unless told)
 * and its row.
 */
class FavouriteEditEvent(
    private val favourite: FavoriteGeocode,
    private val locationType: String = "favorites",
    private val position: Int = 0,
) {
    fun favourite(): FavoriteGeocode = favourite
    fun locationType(): String = locationType
    fun position(): Int = position
}

/**
 * Opening the favourites screen from the locations list: the favourite kind to add
 * ([favouriteType]: 1 recent, 2 home, 3 favourites), the field it comes from ([origin]: 1 pickup,
 * 2 destination), [openMode] (the screen's entrance flag), what to run once it opened
 * ([callback]), and the pager tab it was opened from ([drawerTabsId]).
 */
data class FavouriteParams(
    val favouriteType: Int,
    val origin: Int,
    val openMode: Boolean,
    val callback: Runnable?,
    val drawerTabsId: Int,
)

/** Pairs (or triples) each item of a stream with the latest items of the others. */
object LatestCombiner {
    fun <A : Any, B : Any> pairWithLatest(source: Observable<A>, other: Observable<B>): Observable<Pair<A, B>> =
        source.withLatestFrom(other) { a, b -> Pair(a, b) }

    fun <A : Any, B : Any, C : Any> tripleWithLatest(
        source: Observable<A>,
        second: Observable<B>,
        third: Observable<C>
    ): Observable<Triple<A, B, C>> = source.withLatestFrom(second, third) { a, b, c -> Triple(a, b, c) }
}

/** An address's source and list kind as analytics names them. */
object AddressUtils {
    /** The geocode's source ("other" when none), lower-cased. */
    fun toAnalyticsSourceType(sourceType: String?): String = (sourceType ?: "other").lowercase()

    /** The page the row was on; a favourite place counts as "favorites" wherever it is listed. */
    fun toAnalyticsLocationType(locationType: String, geocode: Geocode): String =
        if (geocode.isFavorite) "favorites" else locationType
}

/** A chosen place with the texts of its search screen. */
data class SearchAddressData(
    val address: GettAddress,
    val locationType: String,
    val searchAddressTexts: SearchAddressTexts,
)

object AddressMapper {
    fun toAddressData(geocode: Geocode, locationType: String, searchAddressTexts: SearchAddressTexts): SearchAddressData =
        SearchAddressData(GettAddress(geocode), locationType, searchAddressTexts)
}

sealed class SearchParams {
    /** The search opens on [geocode] with its [addressData]. */
    data class Address(val geocode: Geocode, val addressData: SearchAddressData) : SearchParams()
}

sealed class SearchCommand {
    data class Open(val params: SearchParams) : SearchCommand()
}

sealed class NavigationCommand {
    /** Go on with [address] as the chosen destination. */
    data class Address(val address: TempAddress) : NavigationCommand()
}

/**
 * Where the home locations list sends a chosen place: a navigation command takes it as the order's
 * destination, a search command (a pickup chosen on the search screen) as the order's pickup; both
 * over the order's addresses (AddressesFlow).
 */
class NavigationEventBus(gettFlow: GettFlow) {
    private val addresses = AddressesFlow(gettFlow.rideStateInteractor)

    fun sendNavigationCommand(command: NavigationCommand) {
        Logger.debug("sendNavigationCommand $command")
        when (command) {
            is NavigationCommand.Address -> when (val address = command.address) {
                is TempAddress.Selected -> addresses.setDestination(DestinationEvent.Update(GeocodeData.Data(address.geocode())))
                is TempAddress.None -> Unit
            }
        }
    }

    fun sendSearchCommand(command: SearchCommand) {
        Logger.debug("sendSearchCommand $command")
        when (command) {
            is SearchCommand.Open -> when (val params = command.params) {
                is SearchParams.Address -> addresses.setPickup(PickupEvent.Update(GeocodeData.Data(params.geocode)))
            }
        }
    }
}

/**
 * The home search drawer as the locations list drives it (over its navigator,
 * GettFlow.orderParams.searchDrawer): its state (sub-state, focused field, selected tab), and
 * closing it (the navigator's close request, which collapses the drawer to its peek).
 */
class OrderDrawer(private val gettFlow: GettFlow) {
    private val navigator: HomeSearchDrawerNavigator
        get() = gettFlow.orderParams.searchDrawer

    data class State(
        val homeSearchSubState: com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchSubStates,
        val searchFocus: com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes,
        val selectedTab: Int,
    )

    fun states(): Observable<State> {
        val interactor = gettFlow.interactors().homeSearch()
        return CombineHelper.combineTriple(interactor.subStates(), interactor.searchFocus(), interactor.selectedTab())
            .map { (subState, focus, tab) -> State(subState, focus, tab) }
    }

    /** The drawer leaves its expanded state: the navigator's close request collapses it to its peek. */
    fun hide() {
        navigator.closeDrawer()
    }

    fun collapse() {
        navigator.closeDrawer()
    }
}

/**
 * What the locations pager is built from, in the order the drawer combines its sources: the drawer
 * state, the loyalty state, the category media, the favourites, whether the order request is in
 * flight, whether the flow is on the home search, and the order's location addresses (suggestions,
 * airports) with whether the device location is known.
 */
class LocationDrawerTabsData(
    private val drawer: OrderDrawer.State,
    private val loyaltyState: Any,
    private val categoryMedia: BookingState,
    private val favourites: FavouritesResult,
    private val loading: Boolean,
    private val onHomeSearch: Boolean,
    locationsAndUserLocation: Pair<LocationAddressesState, Boolean>,
) {
    private val locations: LocationAddressesState = locationsAndUserLocation.first
    private val hasUserLocation: Boolean = locationsAndUserLocation.second

    fun isHomeScreen(): Boolean = drawer.homeSearchSubState.isHomeScreen()
    fun searchFocus() = drawer.searchFocus
    fun drawerTabsId(): Int = drawer.selectedTab
    fun categoryMedia(): BookingState = categoryMedia
    fun searchAddressTexts(): SearchAddressTexts = SearchAddressTexts.create(categoryMedia = categoryMedia)
    fun favouritesResult(): FavouritesResult = favourites
    fun isLoading(): Boolean = loading
    fun isOnHomeSearch(): Boolean = onHomeSearch
    fun locationsState(): LocationAddressesState = locations

    /** The locations request shimmers (its error state with the shimmer on). */
    fun isShimmerEnabled(): Boolean = (locations as? LocationAddressesState.ShimmerState)?.isShimmer == true
    fun currentLocation(): CurrentLocation = CurrentLocation(hasUserLocation)

    /** Whether the device location is known (a location has come in). */
    class CurrentLocation(private val available: Boolean) {
        fun isAvailable(): Boolean = available
    }

    override fun toString(): String =
        "LocationDrawerTabsData(drawer=$drawer, loading=$loading, onHomeSearch=$onHomeSearch, locations=$locations)"
}

fun GettFlow.orderDrawer(): OrderDrawer = OrderDrawer(this)

fun GettFlow.navigationBus(): NavigationEventBus = NavigationEventBus(this)

/** The process's gett navigator (the one GettFlow.state() gives), under the name the home drawers call. */
fun GettFlow.navigator(): com.veldevia.android.redesign.ui.gett.state.GettNavigator = state()
