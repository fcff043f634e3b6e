/*
 * Connects the search-on-map drawer's parts through Rx subjects. Setter methods log and push
 * values in, and getter methods expose the same subjects as Observables. The BehaviorSubjects
 * replay their latest value to each new subscriber, and pickup, destination and the two boolean
 * flags start from Empty or false. Search-on-map state has no initial value. Back presses go
 * through a PublishSubject, so only subscribers present at the time of the press receive them.
 */
package unnamed

import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.gett.enums.GettStates.SearchOnMapState
import com.veldevia.android.redesign.ui.gett.enums.GettStates.SearchOnMapSubStates
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable

class DrawerFlowSource : DrawerController("SearchOnMapDrawerNavigator") {
    /**
     * Has no default value, so subscribers receive nothing until the first onSearchOnMapState
     * call.
     */
    private val searchOnMapStateRelay = BehaviorSubject.create<SearchOnMapState>()
    /**
     * A press emitted before anyone subscribes is lost, because a PublishSubject does not replay.
     */
    private val backPressedSubject = PublishSubject.create<Any>()

    /**
     * The Empty default gives each subscriber a value at once, before any address is set.
     */
    private val pickupTempAddressRelay = BehaviorSubject.createDefault<LocationState>(LocationState.Empty())
    private val destinationTempAddressRelay = BehaviorSubject.createDefault<LocationState>(LocationState.Empty())
    private val routeButtonVisibilityRelay = BehaviorSubject.createDefault<Boolean>(false)
    private val userNearPickupRelay = BehaviorSubject.createDefault<Boolean>(false)

    fun onSearchOnMapState(state: SearchOnMapState) {
        Logger.logEventWithTag(tag, "onSearchOnMapState ${state.searchOnMapSubStates}")
        searchOnMapStateRelay.onNext(state)
    }

    fun onPickupTempAddress(geocodeData: LocationState) {
        Logger.logWithTag(tag, "onPickupTempAddress $geocodeData")
        pickupTempAddressRelay.onNext(geocodeData)
    }

    fun onDestinationTempAddress(geocodeData: LocationState) {
        Logger.logWithTag(tag, "onDestinationTempAddress $geocodeData")
        destinationTempAddressRelay.onNext(geocodeData)
    }

    /** Whether the user stands close enough to the ride request's pickup to show both points. */
    fun setUserNearPickup(isNear: Boolean) {
        Logger.log("setUserNearPickup: $isNear")
        userNearPickupRelay.onNext(isNear)
    }

    /**
     * Suppresses repeats of the same value. The inputs false (default), true, true, false come out
     * as false, true, false.
     */
    fun getUserNearPickupUpdated(): Observable<Boolean> = userNearPickupRelay.distinctUntilChanged()

    fun onRouteButtonVisibility(value: Boolean) {
        Logger.log("onRouteButtonVisibility: $value")
        routeButtonVisibilityRelay.onNext(value)
    }

    /**
     * isChoosingOnMap is the filter's predicate, and the map lambda takes only the
     * sub-state from each SearchOnMapState.
     */
    fun getSearchOnMapSubStatesUpdated(): Observable<SearchOnMapSubStates> =
        searchOnMapStateRelay
            .filter { isChoosingOnMap(it) }
            .map { it.searchOnMapSubStates }

    /**
     * Returns the subject itself, typed as an Observable so callers cannot push values. Every call
     * writes a log line.
     */
    fun getPickupTempAddressUpdated(): Observable<LocationState> {
        Logger.log("getPickupTempAddressUpdated")
        return pickupTempAddressRelay
    }

    fun getDestinationTempAddressUpdated(): Observable<LocationState> {
        Logger.log("getDestinationTempAddressUpdated")
        return destinationTempAddressRelay
    }

    fun getRouteButtonVisibility(): Observable<Boolean> {
        Logger.log("getRouteButtonVisibility")
        return routeButtonVisibilityRelay
    }

    fun getBackInternalPagesBackPressedUpdated(): Observable<Any> {
        Logger.log("getBackInternalPagesBackPressedUpdated")
        return backPressedSubject
    }

    /** The back presses the drawer's inner pages handle (the mandatory pickup drawer's name). */
    fun getBackUpdates(): Observable<Any> = getBackInternalPagesBackPressedUpdated()

    /**
     * When the drawer's content is built again: once for each subscriber (a drawer subscribes as it
     * opens) and on each later open of the drawer.
     */
    fun getRefreshUpdates(): Observable<Any> = openDrawerSubject.map<Any> { it }.startWithItem(Unit)

    /**
     * Emits a new Any for each press, and only current subscribers of the back-press getters
     * receive it.
     */
    fun backInternalPagesBackPressed() {
        Logger.log("backInternalPagesBackPressed")
        backPressedSubject.onNext(Any())
    }

    /**
     * Only the CHOOSE_PICKUP_ON_MAP and CHOOSE_DESTINATION_ON_MAP sub-states pass. Any other
     * sub-state is dropped from getSearchOnMapSubStatesUpdated.
     */
    private fun isChoosingOnMap(state: SearchOnMapState): Boolean {
        return state.searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP || state.searchOnMapSubStates == SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP
    }
}
