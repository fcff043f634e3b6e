/*
 * Runs the choose-address-on-map screen: it turns the store's texts, focus, mode and initial
 * address, plus map drag, locate and GPS-marker events, into reverse-geocoded addresses. It writes
 * titles, address text, loading and button state into the Compose state of AddressSearchingModel.
 * Confirm and clear clicks come from the UI through two PublishSubjects and are paired with the
 * address currently shown, which is then sent back to the store. onCreate wires every stream, and
 * the Connector obtains the view model and calls it with a null bundle.
 */
package com.veldevia.android.redesign.ui.search.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.AddressSearchingState
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.search.SearchStore
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressScreenType.Companion.toAnalyticsName
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AddressSearchingModel
import unnamed.GeocodeRepository
import unnamed.LocationRepository
import unnamed.LocationState
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.MapEvents
import unnamed.CombineHelper as RxCombiner
import unnamed.UserSessionManager
import unnamed.AnalyticsEventTracker
import unnamed.GettTextViewState

class SearchOnMapScreenContainerViewModel(
    applicationContext: Application,
    private val userManagementRepository: UserSessionManager,
    private val searchNavigator: SearchStore,
    private val mapNotifier: MapEvents,
    private val geocodeRepository: GeocodeRepository,
    private val locationRepository: LocationRepository,
) : BaseViewModel<AddressSearchingModel>(applicationContext) {


    /**
     * The click lambdas read confirmClicks and clearClicks only when invoked, so it does not
     * matter that those subjects are declared below this method.
     */
    override fun createState() = AddressSearchingModel(
        addressSearchingState = AddressSearchingState(
            textViewState = GettTextViewState(
                text = mutableStateOf(NativeText.empty()),
                onClick = mutableStateOf({ clearClicks.onNext(Unit) })
            ),
            ctaButtonState = CtaButtonState.build(type = CtaButtonType.Secondary) {
                // Each button press pushes one Unit into confirmClicks, which onHasAddress turns
                // into a result address for the store.
                confirmClicks.onNext(Unit)
            }
        ),
        // The map keeps the sheet's height free at its bottom, its locate button above it.
        onAddressSearchingHeightChanged = { searchNavigator.setBottomPadding(it) },
        // The hardware back goes back to the search screen, as the store's back action does.
        backPress = { searchNavigator.setAction(SearchStore.SearchAction.BackClickAction) },
    )

    /**
     * A PublishSubject replays nothing, so presses made before onCreate subscribes are dropped.
     */
    private val confirmClicks = PublishSubject.create<Unit>()
    private val clearClicks = PublishSubject.create<Unit>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info("onCreate")
        // The title follows focus: it is the destination header when focus is Destination and the
        // pickup header for any other focus. distinctUntilChanged skips rewriting an unchanged
        // title.
        val searchingHeader = RxCombiner.combine(
            searchNavigator.texts,
            searchNavigator.focus
        ).map { (texts, focus) ->
            if (focus == SearchScreenFocus.Destination) texts.destinationHeaderTitle else texts.pickupHeaderTitle
        }
            .distinctUntilChanged()
            .shareInScope()

        // The confirm button text is chosen by the same focus rule as the header.
        val ctaTitle = RxCombiner.combine(
            searchNavigator.texts,
            searchNavigator.focus
        ).map { (texts, focus) ->
            if (focus == SearchScreenFocus.Destination) texts.destinationConfirmButton else texts.pickupConfirmButton
        }
            .distinctUntilChanged()
            .shareInScope()

        // Shared so that the camera, the address text and addressSearchingAddress all read one
        // subscription to the store's initial address.
        val selectedAddress = searchNavigator.onMapInitialAddress.shareInScope()
        val selectedLatLng = selectedAddress.map { address -> address.geocode.latLng }
            .shareInScope()
        val selectedAddressText = selectedAddress.map { address -> address.text }
            .shareInScope()

        // A locate tap counts only when the latest permission status is granted, and it then
        // yields the latest known location. withLatestFrom drops taps that arrive before
        // permissionStatus or getLocation has emitted anything.
        val locateMe = mapNotifier.getLocateClicked()
            .throttleOnClick(300L).withLatestFrom(locationRepository.permissionStatus)
            .filter { it.second.isGranted() }
            .withLatestFrom(locationRepository.getLocation())
            .map { it.second.latLng }

        // Only GPS marker clicks pass; the cast after the filter relies on that check.
        val onMapGpsClicked = mapNotifier.getMarkerClicked()
            .filter { it is MarkerState.GpsMarker }
            .throttleOnClick(300L)
            .map { (it as MarkerState.GpsMarker).clickedMarkerLatLng }

        // Locate taps and GPS marker clicks are merged and throttled once more. Analytics reports
        // "favorites" in Favourites mode and the focus name in every other mode, together with the
        // chosen point.
        val resultLatLng = Observable.merge(
            locateMe,
            onMapGpsClicked
        )
            .throttleOnClick(300L)
            .map { it }
            .withLatestFrom(searchNavigator.focus, searchNavigator.modes)
            .doOnNext { (moveFinish, focus, modes) ->
                Logger.debug("set choose on map mapLocateClicked")
                if (modes is SearchAddressModes.Favourites) {
                    AnalyticsEventTracker.getInstance().sendMapLocateClicked("favorites", moveFinish)
                } else {
                    AnalyticsEventTracker.getInstance().sendMapLocateClicked(RideAnalytics.getFocusName(focus), moveFinish)
                }
            }
            .map { (moveFinish, _, _) -> moveFinish }
            .shareInScope()

        // The map's new center once a drag ends (or is cancelled).
        val onCenterChanged = mapNotifier.getDragEvents().shareInScope()
        // Drag ends are tagged false and GPS points true, which chooses the geocode source
        // "pin_on_map" or "gps". switchMap drops the pending lookup when a new point arrives, so
        // only the latest point yields an address. States other than LocationState.Data are
        // filtered out, so a failed lookup emits nothing.
        val pinAddress = Observable.merge(
            onCenterChanged.map { latLng -> latLng to false },
            resultLatLng.map { it to true }
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { Triple(it.first.first, it.first.second, it.second) }
            .switchMap { (moveFinish, isGPS, userSettings) ->
                geocodeRepository.getReverseGeocodeOrError(
                    moveFinish,
                    if (isGPS) "gps" else "pin_on_map",
                    userSettings
                )
                    .filter { it is LocationState.Data }
                    .map {
                        // Only the geocode from the Data state is kept in the GettAddress.
                        GettAddress(
                            (it as LocationState.Data).geocode,
                        )
                    }
            }
            .withLatestFrom(searchNavigator.modes)
            .doOnNext { (address, modes) ->
                when (modes) {
                    is SearchAddressModes.EditInRideDestination, is SearchAddressModes.Mock -> Unit
                    is SearchAddressModes.OrderFlow -> AnalyticsEventTracker.getInstance().sendPinLocationChanged(
                        modes.type.toAnalyticsName(),
                        address.geocode.latLng
                    )
                    is SearchAddressModes.Favourites -> AnalyticsEventTracker.getInstance().sendPinLocationChanged(
                        "favorites",
                        address.geocode.latLng
                    )
                }
            }
            .map { (address, _) -> address }
            .shareInScope()

        // The selected address is emitted first, then every address resolved from the pin
        val addressSearchingAddress = selectedAddress.switchMap { address ->
            pinAddress.startWithItem(address)
        }.shareInScope()

        // A confirm press takes the address shown at that moment, which is either the initial
        // address or the last pin address. A press made before any address exists is dropped by
        // withLatestFrom. Only Favourites mode sends analytics for it.
        val onHasAddress = confirmClicks
            .withLatestFrom(
                addressSearchingAddress,
                searchNavigator.modes
            ).map { Pair(it.second, it.third) }
            .doOnNext { (address, modes) ->
                when (modes) {
                    is SearchAddressModes.EditInRideDestination, is SearchAddressModes.Mock,
                    is SearchAddressModes.OrderFlow -> Unit
                    is SearchAddressModes.Favourites -> AnalyticsEventTracker.getInstance().sendAddressConfirmed(
                        "favorites",
                        address.geocode.latLng,
                        address.geocode.title
                    )
                }
            }
            .map { it.first }
            .shareInScope()


        // A clear press pairs with the current address in the same way, and only Favourites mode
        // reports it.
        val onAddressClearSelected = clearClicks
            .withLatestFrom(
                addressSearchingAddress,
                searchNavigator.modes
            ).map { Pair(it.second, it.third) }
            .doOnNext { (_, modes) ->
                when (modes) {
                    is SearchAddressModes.EditInRideDestination, is SearchAddressModes.Mock,
                    is SearchAddressModes.OrderFlow -> Unit
                    is SearchAddressModes.Favourites -> AnalyticsEventTracker.getInstance().sendAddressEditClicked("favorites")
                }
            }
            .map { it.first }
            .shareInScope()

        // Only addresses resolved from the pin change the text here; the initial text arrives
        // through selectedAddressText.
        val onAddressChanged = pinAddress.map { address -> address.text }
            .shareInScope()

        addDisposable(
            searchingHeader
                .subscribe { text ->
                    Logger.debug("addressSearchingHeader $text")
                    // Each subscriber writes into the Compose state held by state, and the
                    // UI reads from there.
                    state.addressSearchingState.title.value = text
                }
        )

        addDisposable(
            ctaTitle
                .subscribe { text ->
                    Logger.debug("ctaTitle $text")
                    // The type is set back to Secondary on each title change, the same type the
                    // button is created with.
                    state.addressSearchingState.ctaButtonState.text.value = NativeText.Simple(text)
                    state.addressSearchingState.ctaButtonState.type.value = CtaButtonType.Secondary
                }
        )

        addDisposable(
            Observable.merge(
                selectedAddressText,
                onAddressChanged
            )
                .subscribe { text ->
                    Logger.debug("addressText $text")
                    // Both the initial address text and every pin address text land in one text
                    // field, so the latest emission from either stream wins.
                    state.addressSearchingState.textViewState.text.value = NativeText.Simple(text)
                }
        )

        // Loading is set on when a map drag starts. It is set off 200 ms after the last center
        // change, so continuous panning keeps it on.
        addDisposable(
            Observable.merge(
                mapNotifier.getDragStart().map { true },
                onCenterChanged.debounce(200L, TimeUnit.MILLISECONDS).map { false }
            ).subscribe { isLoading ->
                Logger.debug("isLoading $isLoading")
                // The 200 ms debounce means a new center within 200 ms of the previous one
                // restarts the wait, so the flag stays true until the map has settled.
                state.addressSearchingState.isLoading.value = isLoading
            }
        )

        addDisposable(
            onHasAddress
                .subscribe { address ->
                    Logger.debug("onResultAddress: $address")
                    // The confirmed address is handed to the store as the screen's result.
                    searchNavigator.setResultAddress(address)
                }
        )

        // Before going back, the address currently shown becomes the store's initial address, so
        // the search screen reopens with it.
        addDisposable(
            onAddressClearSelected
                .doOnNext { address -> searchNavigator.setInitialAddress(GettAddressData.Data(address)) }
                .subscribe { address ->
                    Logger.debug("onEditClicked: $address")
                    searchNavigator.setAction(SearchStore.SearchAction.BackClickAction)
                }
        )

        // GPS results move the camera at once with the GPS flag set. Initial-address points wait
        // 1000 ms, so when several arrive close together the camera moves only to the last one.
        addDisposable(
            Observable.merge(
                resultLatLng.map { it to true },
                selectedLatLng
                    .debounce(1000L, TimeUnit.MILLISECONDS)
                    .map { it to false },
            ).subscribe { (latLng, isGps) ->
                Logger.debug("locateMeAndMapGpsClickedLatLng $latLng")
                // The Boolean from the merge is passed to the camera update as its GPS flag, and
                // the third argument is always null here.
                mapNotifier.onMapMoveCamera(
                    CameraUpdate2.Move(latLng!!, isGps, null),
                )
            }
        )
    }

    companion object Connector {
        /**
         * Resolves the view model through Koin's viewModelForClass for the given activity. It then
         * runs onCreate with a null bundle before handing the view model back.
         */
        fun connect(context: BaseActivity<*>): SearchOnMapScreenContainerViewModel {
            Logger.info("connectUI")
            return context.viewModelForClass(
                SearchOnMapScreenContainerViewModel::class,
            ).value.apply {
                onCreate(null)
            }
        }
    }
}
