package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.base.BaseDrawerEvents
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The home search as the home drawers (gett homesearch WhereTo/Locations/ActionBar view models)
 * drive it, over this tree's holders of the same data: the search drawer's navigator
 * (GettFlow.orderParams.searchDrawer: search state, sub-state, focus, drawer sizes) and the order
 * flow (GettFlow.doAction). What only these drawers produce (the search screen's CTA buttons, the
 * first search result, the search-in-progress flag, the CTA clicks) is held here, one for the
 * process as GettFlow is.
 */
class HomeSearchInteractor(private val gettFlow: GettFlow, private val tempAddressStore: TempAddressStore) {

    private val navigator: HomeSearchDrawerNavigator
        get() = gettFlow.orderParams.searchDrawer

    private val searchButtonsSubject = BehaviorSubject.createDefault(Update(false, true))
    private val firstSearchResultSubject = BehaviorSubject.createDefault<GeocodeData>(GeocodeData.Empty)
    private val searchInProgressSubject = BehaviorSubject.createDefault(false)
    private val exitClicksSubject = PublishSubject.create<Any>()
    private val selectedTabSubject = BehaviorSubject.createDefault(0)
    private val heightChangesSubject = PublishSubject.create<BaseDrawerEvents.ChangeHeightParams>()
    private val restoreHeightSubject = PublishSubject.create<Unit>()

    /**
     * The search screen's CTA (done) button: enabled when both addresses are ready and match the
     * typed texts; hidden while only one side is filled and the other still needs a search.
     */
    data class Update(val isEnabled: Boolean, val isVisible: Boolean)

    /**
     * The home search state as the drawers read it: its sub-state, the order action it was entered
     * with (null for none), and whether a newly set address is validated before confirmation (the
     * search screen validates the addresses the user picks there).
     */
    data class State(
        val homeSearchSubState: GettStates.HomeSearchSubStates,
        val action: OrderActions.Actions?,
        val isAddressValidationNeeded: Boolean
    )

    fun states(): Observable<State> = navigator.getSearchState().map { state ->
        State(
            state.homeSearchSubStates,
            state.orderTriggerAction.takeIf { it != OrderActions.Actions.NONE },
            state.homeSearchSubStates.isSearch()
        )
    }

    fun searchSubStates(): Observable<GettStates.HomeSearchSubStates> = navigator.getHomeSearchSubState()

    /** [searchSubStates] under the name the locations drawer reads it by. */
    fun subStates(): Observable<GettStates.HomeSearchSubStates> = searchSubStates()

    /** [searchFocusUpdates] under the name the locations drawer reads it by. */
    fun searchFocus(): Observable<OrderEnums.SearchFocusTypes> = searchFocusUpdates()

    /** The locations list is hidden while the home screen is blocked. */
    fun isLocationsHidden(): Observable<Boolean> = navigator.getHomeScreenBlocked()

    /** Whether the home search drawer is shown (any drawer mode but GONE). */
    fun visibility(): Observable<Boolean> = navigator.drawerUiModeSubject.map { it != DrawerUiModes.GONE }.distinctUntilChanged()

    /** The focused field's temp address (chosen for it but not set on the order yet). */
    fun tempAddress(): Observable<TempAddress> =
        Observables.combineLatest(searchFocusUpdates(), tempAddressStore.pickupTempAddress(), tempAddressStore.destinationTempAddress())
            .map { (focus, pickup, destination) -> if (focus == OrderEnums.SearchFocusTypes.PICKUP) pickup else destination }

    /** The locations pager's selected tab, also given to the search drawer's navigator. */
    fun selectTab(position: Int) {
        navigator.setSearchTabFocus(position)
        selectedTabSubject.onNext(position)
    }

    fun selectedTab(): Observable<Int> = selectedTabSubject

    /**
     * A drawer view asks the home search drawer to grow or shrink ([changeHeight]) or to take back
     * its former height ([restoreHeight]). The View drawer's model (BaseGettDrawerModel) does not
     * read these requests yet: its height changes are not fed in this tree.
     */
    fun changeHeight(params: BaseDrawerEvents.ChangeHeightParams) {
        Logger.debug("changeHeight $params")
        heightChangesSubject.onNext(params)
    }

    fun restoreHeight() {
        Logger.debug("restoreHeight")
        restoreHeightSubject.onNext(Unit)
    }

    fun heightChanges(): Observable<BaseDrawerEvents.ChangeHeightParams> = heightChangesSubject

    fun restoreHeightRequests(): Observable<Unit> = restoreHeightSubject

    fun setSearchFocus(focus: OrderEnums.SearchFocusTypes) {
        navigator.onSearchFocusChanged(
            when (focus) {
                OrderEnums.SearchFocusTypes.PICKUP -> SearchScreenFocus.Pickup
                OrderEnums.SearchFocusTypes.DESTINATION -> SearchScreenFocus.Destination
            }
        )
    }

    /** The focused field; a stop counts as the destination side. */
    fun searchFocusUpdates(): Observable<OrderEnums.SearchFocusTypes> =
        navigator.getDistinctSearchFocus().map {
            if (it == SearchScreenFocus.Pickup) OrderEnums.SearchFocusTypes.PICKUP else OrderEnums.SearchFocusTypes.DESTINATION
        }

    fun drawerPeekUpdates(): Observable<DrawerSizeParams> = navigator.drawerPeekUpdates()

    fun updateSearchButtons(update: Update) {
        Logger.debug("updateSearchButtons $update")
        searchButtonsSubject.onNext(update)
    }

    fun searchButtons(): Observable<Update> = searchButtonsSubject

    fun setFirstSearchResult(result: GeocodeData) {
        firstSearchResultSubject.onNext(result)
    }

    fun firstSearchResult(): Observable<GeocodeData> = firstSearchResultSubject

    fun setSearchInProgress(inProgress: Boolean) {
        searchInProgressSubject.onNext(inProgress)
    }

    fun searchInProgress(): Observable<Boolean> = searchInProgressSubject.distinctUntilChanged()

    /** Leaves the home search for the home screen. */
    fun finish() {
        gettFlow.doAction(OrderActions.Actions.GO_TO_HOME_SCREEN)
    }

    /** An order action from the home drawers opens the search drawer on that action. */
    fun dispatchAction(action: OrderActions.Actions) {
        navigator.handleAction(action)
    }

    /** The search screen's CTA button was clicked. */
    fun onActionButtonClicked() {
        exitClicksSubject.onNext(Any())
    }

    fun exitClicks(): Observable<Any> = exitClicksSubject

    /**
     * The address under the map pin. On the home map the pin sets the pickup, and this tree keeps
     * no separate pin address, so this is the order's pickup.
     */
    fun mapPinAddress(): Observable<GeocodeData> = AddressesFlow(gettFlow.rideStateInteractor).pickup()
}

/** The order's pickup and destination as the home drawers read and set them (over AddressesFlow). */
class AddressStreams(gettFlow: GettFlow) {
    private val addresses = AddressesFlow(gettFlow.rideStateInteractor)

    fun pickupUpdates(): Observable<GeocodeData> = addresses.pickup()

    fun destinationUpdates(): Observable<GeocodeData> = addresses.destination()

    fun dispatchPickup(action: PickupAction) {
        when (action) {
            is PickupAction.Set -> addresses.setPickup(PickupEvent.Update(action.pickup))
        }
    }

    fun dispatchDestination(action: DestinationAction) {
        when (action) {
            is DestinationAction.Set -> addresses.setDestination(DestinationEvent.Update(action.destination))
        }
    }
}

sealed class PickupAction {
    data class Set(val pickup: GeocodeData) : PickupAction()
}

sealed class DestinationAction {
    data class Set(val destination: GeocodeData) : DestinationAction()
}

/** A place chosen for a field but not set on the order yet: [None], or [Selected] with its geocode. */
sealed class TempAddress {
    object None : TempAddress()

    class Selected(private val geocode: Geocode) : TempAddress() {
        fun geocode(): Geocode = geocode
    }
}

/**
 * Addresses chosen on the search screen but not yet set on the order (a place picked for "choose on
 * map"), per field; [TempAddress.None] until one is chosen.
 */
class TempAddressStore {
    private val pickupSubject = BehaviorSubject.createDefault<TempAddress>(TempAddress.None)
    private val destinationSubject = BehaviorSubject.createDefault<TempAddress>(TempAddress.None)

    fun setPickupTempAddress(address: TempAddress) = pickupSubject.onNext(address)

    fun setDestinationTempAddress(address: TempAddress) = destinationSubject.onNext(address)

    fun onPickupTempAddress(address: GeocodeData) = setPickupTempAddress(toTempAddress(address))

    fun onDestinationTempAddress(address: GeocodeData) = setDestinationTempAddress(toTempAddress(address))

    fun pickupTempAddress(): Observable<TempAddress> = pickupSubject

    fun destinationTempAddress(): Observable<TempAddress> = destinationSubject

    private fun toTempAddress(address: GeocodeData): TempAddress = when (address) {
        is GeocodeData.Data -> TempAddress.Selected(address.geocode)
        is GeocodeData.Found -> TempAddress.Selected(address.geocode)
        else -> TempAddress.None
    }
}

/** The home screen's texts for the where-to row and the search list (from the category media). */
data class WhereToTexts(
    val whereToText: String,
    val searchAddressTexts: SearchAddressTexts,
    val pickupLoadingText: String
)

/**
 * The home screen as the home drawers read it: its UI mode (GettFlow.actionProcessor), the texts of
 * the order's media (DrawerRepository) and the search drawer's slides (its navigator's offset and
 * UI mode).
 */
class HomeScreenStreams(private val gettFlow: GettFlow) {

    fun uiModes(): Observable<OrderEnums.HomeScreenUiMode> = gettFlow.actionProcessor.getHomeScreenUiModeFlow()

    fun homeScreenUiMode(): Observable<OrderEnums.HomeScreenUiMode> = uiModes()

    /** The order's category media (its texts). */
    fun categoryMedia(): Observable<BookingState> = DrawerRepository(gettFlow).media().map { it.media }

    fun drawerSlide(): Observable<DrawerSlideData> = drawerSlideUpdates()

    fun whereToTexts(): Observable<WhereToTexts> = DrawerRepository(gettFlow).media().map { state ->
        val media = state.media
        WhereToTexts(
            whereToText = media.searchHints.destinationHint,
            searchAddressTexts = SearchAddressTexts.create(categoryMedia = media),
            pickupLoadingText = media.map.loading
        )
    }

    /** Open = expanded; sliding while the drawer animates. */
    fun drawerSlideUpdates(): Observable<DrawerSlideData> {
        val navigator = gettFlow.orderParams.searchDrawer
        return Observables.combineLatest(navigator.drawerOffsetSubject, navigator.drawerUiModeSubject)
            .map { (offset, mode) -> DrawerSlideData(offset, mode == DrawerUiModes.EXPENDED, mode == DrawerUiModes.ANIMATING) }
    }
}

/** The home search's parts (one each for the process, as GettFlow is). */
class HomeSearchInteractors(private val gettFlow: GettFlow) {
    private val tempAddresses = TempAddressStore()
    private val homeSearch by lazy { HomeSearchInteractor(gettFlow, tempAddresses) }

    fun homeSearch(): HomeSearchInteractor = homeSearch

    fun homeSearchInteractor(): HomeSearchInteractor = homeSearch

    fun interactor(): HomeSearchInteractor = homeSearch

    fun tempAddresses(): TempAddressStore = tempAddresses

    fun tempAddressStore(): TempAddressStore = tempAddresses
}

private var homeSearchInteractors: HomeSearchInteractors? = null

fun GettFlow.interactors(): HomeSearchInteractors =
    homeSearchInteractors ?: HomeSearchInteractors(this).also { homeSearchInteractors = it }

/** The home search's parts under the name the locations drawer reads them by. */
fun GettFlow.homeSearch(): HomeSearchInteractors = interactors()

fun GettFlow.addressStreams(): AddressStreams = AddressStreams(this)

fun GettFlow.homeScreenState(): HomeScreenStreams = HomeScreenStreams(this)

/** doAction under the names the home drawers call it by. */
fun GettFlow.onAction(action: OrderActions.Actions) = doAction(action)

fun GettFlow.dispatchAction(action: OrderActions.Actions) = doAction(action)
