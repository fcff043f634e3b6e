/*
 * Lets the user pick an address by moving the map: entry data, map drags and reverse-geocode
 * results all become one temporary address state, which is rendered into uiState.
 * tempGeocodeSubject is the hub: entry data seeds it, a drag start clears it, and a pause after
 * dragging starts a reverse lookup whose result becomes Data. One subscriber turns each state into
 * the loading flag and the address text. Subclasses supply getGeocodeSource for entry data that
 * carries no geocode, and deactivate resets both behavior subjects to Empty.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.AddressSearchingState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.GeocodeRepository
import unnamed.LocationState
import unnamed.Logger
import unnamed.MapEvents
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable
abstract class BaseChooseOnMapDrawerViewModel(
    private val mapNotifier: MapEvents,
    private val geocodeRepository: GeocodeRepository,
    private val userManagementRepository: UserSessionManager
) : BaseDrawerViewModel() {

    /**
     * Only Data moves the camera and reaches analytics, with origin as the screen-appears source;
     * Empty is the default and is filtered out.
     */
    sealed class EntryPoint {
        data object Empty : EntryPoint()

        data class Data(val latLng: LatLng, val origin: String) : EntryPoint()
    }

    data class EntryData(
        val chooseOnMapUiModel: ChooseOnMapUiModel,
        val entryPoint: EntryPoint,
        val addressData: TempGeocodeState,
        val entryGeocode: Geocode? = null
    )

    data class AddressParams(val title: NativeText, val subtitle: NativeText)

    data class ChooseOnMapUiModel(val titleText: String, val confirmButtonText: String)

    /**
     * Only Data produces address text; Empty and Location both leave the address row loading. This
     * class never emits Location itself.
     */
    sealed class TempGeocodeState {
        data object Empty : TempGeocodeState()
        data class Data(val geocode: Geocode) : TempGeocodeState()
        data class Location(
            val latLng: LatLng,
            val isInit: Boolean,
            val searchText: String
        ) : TempGeocodeState()
    }

    /**
     * Used only for entry data whose entryGeocode is null, and just its first emission is used
     * each time.
     */
    abstract fun getGeocodeSource(): Observable<Geocode>

    data class ReverseGeocodeTempGeocodeParams(val latLng: LatLng, val isUserLocation: Boolean)

    val uiState = AddressSearchingState()

    /**
     * Starts Empty, and each new subscriber gets the current state at once.
     */
    val tempGeocodeSubject: BehaviorSubject<TempGeocodeState> = BehaviorSubject.createDefault(TempGeocodeState.Empty)
    /**
     * Public, so callers can start a lookup themselves; isUserLocation true sends the "gps" source
     * instead of "pin_on_map".
     */
    val reverseGeocodeSubject = PublishSubject.create<ReverseGeocodeTempGeocodeParams>()
    private val addressLoadingSubject = PublishSubject.create<Boolean>()
    private val entryPointSubject: BehaviorSubject<EntryPoint> = BehaviorSubject.createDefault(EntryPoint.Empty)
    val confirmClickSubject = PublishSubject.create<Any>()
    val editAddressClickSubject = PublishSubject.create<Any>()

    val entryDataSubject = PublishSubject.create<EntryData>()

    /**
     * Error checks come before the empty check, so a geocode with NETWORK_ERROR and no firstRow
     * shows the network texts, not unable_to_find_location.
     */
    private fun createAddressParams(isUnavailableMode: Boolean, geocode: Geocode): AddressParams {
        return when {
            geocode.errorType == Geocode.GeoErrorType.NETWORK_ERROR -> AddressParams(
                NativeText.Resource(R.string.location_not_found_network_issue_title),
                NativeText.Resource(R.string.location_not_found_network_issue_subtitle)
            )

            geocode.errorType == Geocode.GeoErrorType.SERVERS_SIDE_ERROR -> AddressParams(
                NativeText.Resource(R.string.location_not_found_issue),
                NativeText.Resource(R.string.location_not_found_issue_subtitle)
            )

            isUnavailableMode -> AddressParams(
                NativeText.empty(),
                NativeText.Resource(R.string.unable_to_find_location)
            )

            else -> AddressParams(NativeText.Simple(geocode.firstRow.orEmpty()), NativeText.empty())
        }
    }

    /**
     * A geocode with an error but no firstRow is not empty.
     */
    fun isGeocodeEmpty(geocode: Geocode): Boolean =
        geocode.firstRow == null && geocode.errorType == null

    private fun buildAddressParams(geocode: Geocode): AddressParams {
        Logger.log("setAddressAndButtonUi")
        return createAddressParams(isGeocodeEmpty(geocode), geocode)
    }

    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")

        // doOnNext pushes addressData first, so it is shown until the geocode below arrives.
        // switchMap drops a pending getGeocodeSource wait when newer entry data comes.
        addDisposable(entryDataSubject
            .doOnNext {
                uiState.title.value = it.chooseOnMapUiModel.titleText
                uiState.ctaButtonState.text.value = NativeText.Simple(it.chooseOnMapUiModel.confirmButtonText)
                uiState.ctaButtonState.type.value = CtaButtonType.Secondary
                uiState.ctaButtonState.callback.value = {
                    Logger.log("confirmButtonClicked")
                    confirmClickSubject.onNext(Any())
                }
                entryPointSubject.onNext(it.entryPoint)
                tempGeocodeSubject.onNext(it.addressData)
            }
            .switchMap {
                if (it.entryGeocode == null) {
                    Logger.log("onEntryData empty entryGeocode")
                    getGeocodeSource().take(1)
                } else {
                    Logger.log("onEntryData entryGeocode")
                    Observable.just(it.entryGeocode)
                }
            }
            .subscribe {
                Logger.log("onEntryData ${it.firstRow}")
                tempGeocodeSubject.onNext(TempGeocodeState.Data(it))
            })

        // The move happens 200 ms after a Data entry point is set. A reset to Empty in deactivate
        // moves nothing.
        addDisposable(entryPointSubject
            .filter { it is EntryPoint.Data }.map { it as EntryPoint.Data }
            .delay(200, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("entryPointLatLng ${it.latLng}")
                AnalyticsEventTracker.getInstance()
                    .trackChooseOnMapScreenAppears(it.origin, it.latLng)
                mapNotifier.onMapMoveCamera(
                    CameraUpdate2.MoveWithDefaultZoom(
                        it.latLng,
                        false,
                        null
                    )
                )
            })

        addDisposable(addressLoadingSubject.subscribe { isLoading ->
            Logger.log("setAddressRowInLoadingState $isLoading")
            uiState.isLoading.value = isLoading
        })

        // A drag start sets the row loading and clears the address at once, while the lookup waits
        // for the drag to pause.
        addDisposable(mapNotifier.getDragStart()
            .subscribe {
                Logger.log("getMapDragStartUpdates")
                addressLoadingSubject.onNext(true)
                Logger.log("getMapDragStartUpdates it.pencilVisibility true  {it.confirmButtonVisibility } true it.firstRowTextLoadingState true")
                tempGeocodeSubject.onNext(TempGeocodeState.Empty)
            })

        // Only the last drag position is geocoded, once 500 ms pass with no newer drag event, so
        // one continuous drag leads to a single lookup.
        addDisposable(mapNotifier.getDragEvents()
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("set choose on map mapDragEnd")
                reverseGeocodeSubject.onNext(ReverseGeocodeTempGeocodeParams(it, false))
            })

        // Clearing the state first keeps the row loading during the lookup. Lookups that arrive
        // before userSettingsStream has emitted anything are dropped by withLatestFrom.
        addDisposable(reverseGeocodeSubject
            .doOnNext { tempGeocodeSubject.onNext(TempGeocodeState.Empty) }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .switchMap {
                val (params, userSettings) = it

                geocodeRepository.getReverseGeocodeOrError(
                    params.latLng,
                    if (params.isUserLocation) "gps" else "pin_on_map",
                    userSettings
                )
                    .filter { it is LocationState.Data }
                    .map { (it as LocationState.Data).geocode }
            }
            .subscribe {
                Logger.log("changeTempPickupAddress")
                tempGeocodeSubject.onNext(TempGeocodeState.Data(it))
            })

        addDisposable(tempGeocodeSubject.subscribe { tempGeocode ->
            Logger.log("on tempGeocode $tempGeocode")
            when (tempGeocode) {
                is TempGeocodeState.Data -> {
                    // The address row keeps loading while there is no address or the lookup failed
                    addressLoadingSubject.onNext(
                        isGeocodeEmpty(tempGeocode.geocode) || tempGeocode.geocode.errorType != null
                    )
                    // Only the title is used; in error cases it holds the error text, not an
                    // address.
                    uiState.textViewState.text.value =
                        buildAddressParams(tempGeocode.geocode).title
                    uiState.textViewState.onClick.value = {
                        Logger.log("editAddressButtonClicked")
                        editAddressClickSubject.onNext(Any())
                    }
                }

                else -> {
                    addressLoadingSubject.onNext(true)
                }
            }
        })

    }

    /**
     * Resetting both subjects means a later activation does not replay the old entry point or
     * address.
     */
    override fun deactivate() {
        super.deactivate()
        Logger.log("onDetachedFromDrawer")
        entryPointSubject.onNext(EntryPoint.Empty)
        tempGeocodeSubject.onNext(TempGeocodeState.Empty)
    }

}
