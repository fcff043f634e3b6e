/*
 * Turns the navigator's Rx streams into one-shot LiveData events and analytics calls for the
 * address search screen. onCreate subscribes each stream through addDisposable, and most streams
 * are combined with navigator.observeModes() so that each event is handled under the current mode.
 * Close clicks and address selections become CloseScreenParams, page indices become a call to
 * navigator.selectScreen, and open-screen triggers become popup, toast, drawer or sheet events.
 * The nested objects are stateless Rx consumers and functions that hold the per-mode analytics and
 * mapping rules. Because PublishSubject does not replay, values pushed into pageSelectedSubject or
 * refreshSubject before onCreate runs are lost.
 */
package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.redesign.ui.composeables.UiStateManager
import android.app.Application
import android.os.Bundle
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttle
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenType.Companion.toAnalyticsName
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import unnamed.UserRepository
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.functions.Function
class SearchAddressActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    val navigator: SearchAddressScreenNavigator,
    uiNotifier: UiNotifier
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Posted only for an OpenBottomSheet trigger whose id is 5 and which carries a notification
     * but no popup data.
     */
    val toastLiveData: SingleTriggerLiveData<UiNotifier.Notification> = SingleTriggerLiveData()
    /**
     * Carries the trigger id together with its popup data, for any trigger id other than null.
     */
    val popUpLiveData: SingleTriggerLiveData<Pair<Int, PopUpData>> = SingleTriggerLiveData()
    val drawerLiveData: SingleTriggerLiveData<SearchScreenDrawerViewModel.DrawerState> = SingleTriggerLiveData()
    /**
     * Always posted with true, once for every ExpandSheet trigger, whatever the mode.
     */
    val sheetVisibleLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    /**
     * Fed by close clicks, so its result always has an empty SearchAddressResult.
     */
    val closeScreenLiveData: SingleTriggerLiveData<CloseScreenParams> = SingleTriggerLiveData()
    /**
     * Fed by address selections, so its result can carry a geocode and an address type.
     */
    val closeScreenEditLiveData:  SingleTriggerLiveData<CloseScreenParams> = SingleTriggerLiveData()

    /**
     * Page indices from the UI. onCreate seeds this stream with 0, so the first page is selected
     * before any emission arrives.
     */
    val pageSelectedSubject = PublishSubject.create<Int>()
    /**
     * Each emission counts as a refresh, but it is tracked only after a mode exists. A later mode
     * change re-emits the last refresh, because the stream uses combineLatest.
     */
    val refreshSubject = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // take(1) tracks only the first mode as the moment the search opened. Later calls to
        // openMode add no open event.
        addDisposable(
            navigator.observeModes()
                .take(1)
                .subscribe(ModeOpenConsumer)
        )

        // combineLatest holds a close click until a mode has arrived. After that, a new mode
        // re-emits the last click, which posts the close event again.
        addDisposable(
            Observables.combineLatest(
                navigator.closeClicks().throttle(400),
                navigator.observeModes()
            )
                .map(PairModeExtractor)
                .map(CloseScreenModeMapper)
                .subscribe {
                    // postValue delivers on the main thread. It is safe to call from whatever
                    // thread the navigator emits on.
                    closeScreenLiveData.postValue(it)
                }
        )

        // switchMap cancels a pending screens lookup when a newer index arrives, so only the
        // latest index reaches selectScreen. Each index is paired with one screens emission, which
        // acts only as a gate and is then dropped.
        addDisposable(
            pageSelectedSubject.startWithItem(0).switchMap { id ->
                navigator.observeScreens()
                    .take(1)
                    .map(ScreenPairMapper(id))
            }
                .map(PairFirstExtractor)
                .map(ScreenFromIdMapper)
                .distinctUntilChanged()
                .subscribe {
                    Logger.log("onPageSelected $it")
                    navigator.selectScreen(it)
                }
        )

        addDisposable(
            Observables
                .combineLatest(
                    navigator.openScreenTriggers(),
                    navigator.observeModes()
                )
                .subscribe { (screen, mode) ->
                    when (screen) {
                        is SearchAddressScreenNavigator.OpenScreenTrigger.OpenBottomSheet -> {
                            Logger.log("OpenScreenTriggerUpdated OpenBottomSheet")
                            // A null id becomes -1, which fails the popup check and never equals
                            // 5, so nothing is posted.
                            val id = screen.id ?: -1
                            val popUpData = screen.popUpData
                            val toastData = screen.notification
                            // Id 3 with popup data posts (3, data). Id 5 with both popup data and
                            // a notification posts only the popup. Id 5 with a notification alone
                            // posts the toast.
                            if (id != -1 && popUpData != null) {
                                popUpLiveData.postValue(id to popUpData)
                            } else if (id == 5 && toastData != null) {
                                toastLiveData.postValue(toastData)
                            }
                        }
                        is SearchAddressScreenNavigator.OpenScreenTrigger.OpenDrawer -> {
                            // Drawer triggers are forwarded whatever the mode. The mode only gates
                            // them until the first mode has been emitted.
                            drawerLiveData.postValue(screen.drawerState)
                        }
                        is SearchAddressScreenNavigator.OpenScreenTrigger.ExpandSheet -> {
                            // Only OrderFlow is tracked, using its screen type's analytics name.
                            if (mode is SearchAddressModes.EditInRideDestination) {
                                //no analytics
                            } else if (mode is SearchAddressModes.Mock) {
                                // no analytics
                            } else if (mode is SearchAddressModes.OrderFlow) {
                                AnalyticsTracker.getInstance()
                                    .trackSheetExpanded(mode.type.toAnalyticsName())
                            }
                            sheetVisibleLiveData.postValue(true)
                        }
                    }
                }
        )

        // Place ids are tracked per mode by ModeTrackingConsumer. As with the other combineLatest
        // streams, a mode change re-tracks the last place.
        addDisposable(
            Observables
                .combineLatest(
                    navigator.placeSelections(),
                    navigator.observeModes()
                )
                .subscribe(ModeTrackingConsumer)
        )

        addDisposable(
            Observables.combineLatest(
                refreshSubject,
                navigator.observeModes()
            )
                .map(ModeExtractor)
                .subscribe(ModeAnalyticsConsumer)
        )

        // Unlike close clicks, a selection can end in reopening the edit flow. That choice is made
        // in CloseScreenParamsMapper.
        addDisposable(
            Observables.combineLatest(
                navigator.addressSelections().throttle(400),
                navigator.observeModes()
            )
                .map(CloseScreenParamsMapper)
                .subscribe {
                    closeScreenEditLiveData.postValue(it)
                }
        )
    }

    /**
     * Mode changes go through the navigator, and every stream in onCreate reads its mode from
     * navigator.observeModes().
     */
    fun openMode(mode: SearchAddressModes) =
        navigator.setMode(mode)

    /**
     * Tracks the opening of the search. In-ride destination editing reports "destination", Mock
     * reports nothing, and OrderFlow reports its type name.
     */
    object ModeOpenConsumer : Consumer<SearchAddressModes> {
        override fun accept(t: SearchAddressModes) {
            if (t is SearchAddressModes.EditInRideDestination) {
                AnalyticsTracker.getInstance()
                    .trackInRideSearchOpened("destination")
            } else if (t is SearchAddressModes.Mock) {
                // no analytics
            } else if (t is SearchAddressModes.OrderFlow) {
                AnalyticsTracker.getInstance()
                    .trackSearchOpened(t.type.toAnalyticsName())
            }
        }
    }

    /**
     * Same mode rules as ModeOpenConsumer, but records a refresh.
     */
    object ModeAnalyticsConsumer : Consumer<SearchAddressModes> {
        override fun accept(t: SearchAddressModes) {
            if (t is SearchAddressModes.EditInRideDestination) {
                //no analytics
            } else if (t is SearchAddressModes.Mock) {
                // no analytics
            } else if (t is SearchAddressModes.OrderFlow) {
                AnalyticsTracker.getInstance()
                    .trackRefresh(t.type.toAnalyticsName())
            }
        }
    }

    /**
     * Destructures the place id and mode from combineLatest. Only OrderFlow sends the place id to
     * analytics.
     */
    object ModeTrackingConsumer : Consumer<Pair<String, SearchAddressModes>> {
        override fun accept(t: Pair<String, SearchAddressModes>) {
            val (placeId, mode) = t
            if (mode is SearchAddressModes.EditInRideDestination) {
                //no analytics
            } else if (mode is SearchAddressModes.Mock) {
                // no analytics
            } else if (mode is SearchAddressModes.OrderFlow) {
                AnalyticsTracker.getInstance()
                    .trackPlaceSelected(placeId, mode.type.toAnalyticsName())
            }
        }
    }

    /**
     * Drops the Unit from refreshSubject, so ModeAnalyticsConsumer receives only the mode.
     */
    object ModeExtractor : Function<Pair<Unit, SearchAddressModes>, SearchAddressModes> {
        override fun apply(t: Pair<Unit, SearchAddressModes>) =
            t.second
    }

    /**
     * Typed on Any so that it accepts the pair whatever the type of a close-click emission.
     */
    object PairModeExtractor : Function<Pair<Any, SearchAddressModes>, SearchAddressModes> {
        override fun apply(t: Pair<Any, SearchAddressModes>) =
            t.second
    }

    /**
     * A close click never carries an address. In-ride and Mock modes finish the screen, while
     * OrderFlow closes without finishing.
     */
    object CloseScreenModeMapper : Function<SearchAddressModes, CloseScreenParams> {
        override fun apply(t: SearchAddressModes) =
            when (t) {
                is SearchAddressModes.EditInRideDestination -> CloseScreenParams(
                    searchAddressResult = SearchAddressResult(),
                    isFinish = true
                )
                is SearchAddressModes.Mock -> CloseScreenParams(
                    searchAddressResult = SearchAddressResult(),
                    isFinish = true
                )
                is SearchAddressModes.OrderFlow -> CloseScreenParams(
                    searchAddressResult = SearchAddressResult(),
                    isFinish = false
                )
            }
    }

    /**
     * Maps a selection to close parameters. In-ride and Mock modes use the selection's own
     * geocode, while OrderFlow takes the geocode from the selected address.
     */
    object CloseScreenParamsMapper : Function<Pair<SelectedAddress, SearchAddressModes>, CloseScreenParams> {
        override fun apply(t: Pair<SelectedAddress, SearchAddressModes>): CloseScreenParams {
            val (selection, mode) = t
            return when (mode) {
                is SearchAddressModes.EditInRideDestination -> CloseScreenParams(
                    searchAddressResult = SearchAddressResult(selection.geocode),
                    isFinish = true
                )
                is SearchAddressModes.Mock -> CloseScreenParams(
                    searchAddressResult = SearchAddressResult(selection.geocode),
                    isFinish = true
                )
                is SearchAddressModes.OrderFlow -> {
                    // When the address is null, both the geocode and addressType in the result
                    // stay null.
                    val address = selection.address
                    val addressType = address?.let {
                        // Add and Edit screen types map to the same AddressType. Stop points keep
                        // their position from the screen type.
                        when (val type = mode.type) {
                            is SearchAddressScreenType.EditDestination,
                            SearchAddressScreenType.AddDestination -> AddressType.Destination(it)
                            is SearchAddressScreenType.EditPickup,
                            SearchAddressScreenType.AddPickup -> AddressType.Pickup(it)
                            is SearchAddressScreenType.AddStopPoint -> AddressType.StopPoint(it, type.position)
                            is SearchAddressScreenType.EditStopPoint -> AddressType.StopPoint(it, type.position)
                        }
                    }
                    // Picking a route address from the confirmation screen reopens editing instead of finishing
                    val isOpenEdit = address != null &&
                            mode.flow == SearchAddressScreenFlow.ROUTE &&
                            mode.origin == SearchAddressScreenOrigin.CONFIRMATION
                    // Example: OrderFlow with the ROUTE flow from CONFIRMATION and an address
                    // gives isFinish false and isOpenEdit true. The same mode with no address
                    // gives isFinish true and isOpenEdit false.
                    CloseScreenParams(
                        searchAddressResult = SearchAddressResult(
                            geocode = address?.geocode,
                            addressType = addressType
                        ),
                        isFinish = !isOpenEdit,
                        isOpenEdit = isOpenEdit
                    )
                }
            }
        }
    }

    /**
     * Converts a page index into a screen through SearchAddressScreen.fromIndex.
     */
    object ScreenFromIdMapper : Function<Int, SearchAddressScreen> {
        override fun apply(t: Int) =
            SearchAddressScreen.fromIndex(t)
    }

    /**
     * Keeps the index and drops the screen used as the gate.
     */
    object PairFirstExtractor : Function<Pair<Int, SearchAddressScreen>, Int> {
        override fun apply(t: Pair<Int, SearchAddressScreen>) =
            t.first
    }

    /**
     * A new instance is made for each index inside switchMap, so each instance captures the index
     * it was created for.
     */
    class ScreenPairMapper(private val id: Int) : Function<SearchAddressScreen, Pair<Int, SearchAddressScreen>> {
        override fun apply(t: SearchAddressScreen) =
            id to t
    }

    /**
     * isOpenEdit defaults to false. Only CloseScreenParamsMapper sets it, and only for OrderFlow.
     */
    data class CloseScreenParams(
        val searchAddressResult: SearchAddressResult,
        val isFinish: Boolean,
        val isOpenEdit: Boolean = false
    )
}
