/*
 * Runs a choose-on-map drawer: incoming entry data sets up the UI, moves the map to an entry point
 * and fills a starting address, while each map drag clears the address and, once drags settle,
 * reverse-geocodes the new pin position. Every address change passes through tempGeocodeRelay. Its
 * single subscriber turns each state into button and loading flags, which reach addressRowLiveData
 * through addressRowSubject, and for geocode data also into title and subtitle params. All
 * subscriptions are created in activate and registered with addDisposable. Subclasses supply
 * geocodeObservable, which is read only when the entry data carries no geocode.
 */
package com.veldevia.android.redesign.ui.base.darwerviews

import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable as EventStream
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.LocationState
import unnamed.GeocodeRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.UserManagementRepository

abstract class BaseChooseOnMapDrawerViewModel(
    private val mapNotifier: MapNotifier,
    private val geocodeRepository: GeocodeRepository,
    private val userManagementRepository: UserManagementRepository,
) : BaseDrawerViewModel() {

    /**
     * Starts as Empty, so the subscriber added in activate at once receives a value and puts the
     * address row into its loading state.
     */
    val tempGeocodeRelay: BehaviorSubject<TempGeocodeState> =
        BehaviorSubject.createDefault(TempGeocodeState.Empty)

    /**
     * Fed by drag ends in activate, and public so other callers can push coordinates too;
     * isUserLocation picks the source tag "gps" over "pin_on_map" for the request.
     */
    val reverseGeocodeSubject: PublishSubject<ReverseGeocodeTempGeocodeParams> =
        PublishSubject.create()

    private val addressRowSubject: PublishSubject<ChooseOnMapBtnsVisibility> =
        PublishSubject.create()

    /**
     * Replays its latest value to new subscribers; deactivate resets it to Empty so that a later
     * activate does not replay an old entry point and move the map again.
     */
    private val entryPointRelay: BehaviorSubject<EntryPoint> =
        BehaviorSubject.createDefault(EntryPoint.Empty)

    abstract val geocodeObservable: EventStream<Geocode>

    val submitSubject: PublishSubject<Any> = PublishSubject.create()

    val resetSubject: PublishSubject<Any> = PublishSubject.create()

    val entryDataSubject:  PublishSubject<EntryData> = PublishSubject.create()

    val chooseOnMapUiLiveData = SingleTriggerLiveData<ChooseOnMapUiModel>()

    val addressParamsLiveData = SingleTriggerLiveData<AddressParams>()

    val addressRowLiveData = SingleTriggerLiveData<ChooseOnMapBtnsVisibility>()


    /**
     * A geocode that has only an errorType is not empty, so error results take the non-empty
     * branches below.
     */
    fun isEmptyGeocode(geocode: Geocode): Boolean {
        return geocode.firstRow == null && geocode.errorType == null
    }


    private fun buildAddressUi(geocode: Geocode): AddressParams {
        Logger.log("setAddressAndButtonUi")
        return createAddressParams(isEmptyGeocode(geocode), geocode)
    }

    override fun activate() {
        super.activate()
        Logger.log("activate")
        // The doOnNext steps run before the geocode is resolved, so addressData is shown first and
        // is then replaced by the resolved geocode; switchMap drops a pending lookup when newer
        // entry data arrives.
        entryDataSubject
            .doOnNext { entryData ->
                chooseOnMapUiLiveData.postValue(entryData.chooseOnMapUiModel)
                entryPointRelay.onNext(entryData.entryPoint)
                tempGeocodeRelay.onNext(entryData.addressData)
            }
            .switchMap { entryData ->
                if (entryData.entryGeocode == null) {
                    Logger.log("onEntryData empty entryGeocode")
                    // Only the first geocode from the subclass stream is used for this entry.
                    geocodeObservable.take(1L)
                } else {
                    Logger.log("onEntryData entryGeocode")
                    EventStream.just(entryData.entryGeocode)
                }
            }
            .subscribe {
                Logger.log("onEntryData ${it.firstRow}")
                tempGeocodeRelay.onNext(TempGeocodeState.Data(it))
            }.also { addDisposable(it) }


        // Empty values are filtered out; the 300 ms delay runs on RxJava's default computation
        // scheduler, so the tracking call and the map move happen off the caller's thread.
        entryPointRelay
            .filter { it is EntryPoint.Data }
            .map { it as EntryPoint.Data }
            .delay(300L, TimeUnit.MILLISECONDS)
            .subscribe { entryPointLatLng ->
                Logger.log("entryPointLatLng ${entryPointLatLng.latLng}")
                AnalyticsTracker.instance().trackEntryPoint(entryPointLatLng.origin, entryPointLatLng.latLng)
                mapNotifier.emit(MapNotifier.Update.Move(entryPointLatLng.latLng, false, null))
            }.also { addDisposable(it) }


        addressRowSubject.subscribe {
            Logger.log("setAddressRowInLoadingState $it")
            addressRowLiveData.postValue(it)
        }.also { addDisposable(it) }

        mapNotifier.dragStartUpdates()
            .subscribe {
                Logger.log("getMapDragStartUpdates")
                // Drag start shows the loading row; the Empty pushed next sends the same flags
                // once more through the tempGeocodeRelay subscriber.
                addressRowSubject.onNext(ChooseOnMapBtnsVisibility(pencilVisibility = true, confirmButtonVisibility = true, firstRowTextLoadingState = true))
                Logger.log("getMapDragStartUpdates it.pencilVisibility true  {it.confirmButtonVisibility } true it.firstRowTextLoadingState true")
                tempGeocodeRelay.onNext(TempGeocodeState.Empty)
            }.also { addDisposable(it) }



        // Debounce keeps only the last drag end after 500 ms of quiet; drag ends at 0 ms and 300
        // ms produce a single request at about 800 ms, using the second position.
        mapNotifier.dragEnds()
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("set choose on map mapDragEnd")
                reverseGeocodeSubject.onNext(ReverseGeocodeTempGeocodeParams(it, isUserLocation = false))
            }.also { addDisposable(it) }

        // Each request first clears the address to Empty, which shows the loading row;
        // withLatestFrom drops requests until the settings stream has emitted once, switchMap
        // cancels an older lookup, and results that are not LocationState.Data are dropped, which
        // leaves the row loading.
        reverseGeocodeSubject
            .doOnNext {
                tempGeocodeRelay.onNext(TempGeocodeState.Empty)
            }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .switchMap { (params, settings) ->
                geocodeRepository.getReverseGeocodeOrError(params.latLng, if (params.isUserLocation) "gps" else "pin_on_map", settings)
                    .filter { it is LocationState.Data }
                    .map { (it as LocationState.Data).geocode }
            }
            .subscribe {
                Logger.log("changeTempPickupAddress")
                tempGeocodeRelay.onNext(TempGeocodeState.Data(it))
            }.also { addDisposable(it) }

        // For Data, a geocode with no row and no error hides the pencil and shows confirm, an
        // error shows both, and a plain address shows only the pencil; every Data also posts new
        // address params.
        tempGeocodeRelay.subscribe {
            Logger.log("on tempGeocode $it")
            when (it) {
                is TempGeocodeState.Data -> {
                    if (isEmptyGeocode(it.geocode)) {
                        if (isEmptyGeocode(it.geocode)) {
                            Logger.log("isUnableToFindLocation ${isEmptyGeocode(it.geocode)} ")
                            addressRowSubject.onNext(ChooseOnMapBtnsVisibility(pencilVisibility = false, confirmButtonVisibility = true, firstRowTextLoadingState = false))
                        }
                    } else {
                        if (it.geocode.errorType != null){
                            Logger.log(" reverse geo call failed ")
                            addressRowSubject.onNext(ChooseOnMapBtnsVisibility(pencilVisibility = true, confirmButtonVisibility = true, firstRowTextLoadingState = false))
                        } else {
                            addressRowSubject.onNext(ChooseOnMapBtnsVisibility(pencilVisibility = true, confirmButtonVisibility = false, firstRowTextLoadingState = false))
                        }
                    }
                    addressParamsLiveData.postValue(buildAddressUi(it.geocode))
                }
                is TempGeocodeState.Location -> {
                    // Location states pass their init flag and search text on to the loading row.
                    addressRowSubject.onNext(ChooseOnMapBtnsVisibility(pencilVisibility = true, confirmButtonVisibility = true, firstRowTextLoadingState = true, isInitLoadingState = it.isInit, searchText = it.searchText))
                }
                is TempGeocodeState.Empty -> {
                    addressRowSubject.onNext(ChooseOnMapBtnsVisibility(pencilVisibility = true, confirmButtonVisibility = true, firstRowTextLoadingState = true))
                }
            }
        }.also { addDisposable(it) }
    }

    /**
     * Both relays go back to Empty so that state replayed on the next activate starts clean.
     */
    override fun deactivate() {
        super.deactivate()
        Logger.log("deactivate")
        entryPointRelay.onNext(EntryPoint.Empty)
        tempGeocodeRelay.onNext(TempGeocodeState.Empty)
    }

    /**
     * Checked in order: a network error, then a server error, then the unavailable flag, then the
     * plain first row; a geocode with a first row and NETWORK_ERROR therefore still shows the
     * network titles.
     */
    fun createAddressParams(isUnavailableMode: Boolean, geocode: Geocode): AddressParams {
        return if (geocode.errorType == Geocode.GeoErrorType.NETWORK_ERROR) {
            AddressParams(
                titleString = null,
                titleRes = R.string.location_not_found_network_issue_title,
                subtitleRes = R.string.location_not_found_network_issue_subtitle
            )
        } else if (geocode.errorType == Geocode.GeoErrorType.SERVERS_SIDE_ERROR) {
            AddressParams(
                titleString = null,
                titleRes = R.string.location_not_found_issue,
                subtitleRes = R.string.location_not_found_issue_subtitle
            )
        } else if (isUnavailableMode) {
            AddressParams(titleString = null, titleRes = R.string.unable_to_find_location)
        } else {
            AddressParams(titleString = geocode.firstRow)
        }
    }

    data class ChooseOnMapUiModel constructor(
        val titleText: String,
        val confirmButtonText: String
    )

    /**
     * Address state: a resolved geocode, nothing yet, or a location still loading with its search
     * text.
     */
    sealed class TempGeocodeState {
        data class Data(val geocode: Geocode) : TempGeocodeState()
        data object Empty : TempGeocodeState()

        data class Location constructor(
            val latLng: LatLng,
            val isInit: Boolean,
            val searchText: String
        ) : TempGeocodeState()
    }

    /**
     * Where the map should move on entry, with an origin string passed to analytics.
     */
    sealed class EntryPoint {
        data class Data(val latLng: LatLng, val origin: String) : EntryPoint()
        data object Empty : EntryPoint()
    }

    data class ReverseGeocodeTempGeocodeParams(
        val latLng: LatLng,
        val isUserLocation: Boolean
    )

    /**
     * A null entryGeocode makes activate wait for the first value from geocodeObservable.
     */
    data class EntryData(
        // setChooseOnMapUi
        val chooseOnMapUiModel: ChooseOnMapUiModel,
        val entryPoint: EntryPoint,
        // updateAddress text
        val addressData: TempGeocodeState,
        val entryGeocode: Geocode? = null
    )

    /**
     * Flags for the address row; the init flag and search text keep their defaults except in the
     * Location branch.
     */
    data class ChooseOnMapBtnsVisibility(
        val pencilVisibility: Boolean,
        val confirmButtonVisibility: Boolean,
        val firstRowTextLoadingState: Boolean,
        val isInitLoadingState: Boolean = false,
        val searchText: String = "",
        )

    /**
     * A title is given either as text or as a string resource; the subtitle is set only for the
     * two error cases.
     */
    data class AddressParams(
        val titleString: String?,
        val titleRes: Int? = null,
        val subtitleString: String? = null,
        val subtitleRes: Int? = null
    )
}
