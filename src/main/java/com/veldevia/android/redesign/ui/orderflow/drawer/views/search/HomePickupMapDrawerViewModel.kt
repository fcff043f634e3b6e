/*
 * Drives a home-screen pickup drawer on a map by turning UI triggers into a list of at most two
 * suggested pickup rows. Entry points, map drags, locate requests, marker clicks and category
 * changes are posted to the uiTrigger subject. In subscribeUiTriggers, processUiTrigger maps each
 * trigger to address and reverse-geocode lookups, and dispatchUiResult stores the result in
 * suggestedListData. From there, onSuggestedListChanged writes row 0 as the order's pickup, and
 * the subscriptions made in onAttachedToDrawer draw markers and move the camera. The behavior
 * subjects hold the shared state between triggers. subscribeUiTriggers must be called before any
 * trigger can produce a list.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.debounce
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.SuggestedItemDetails
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.Triple
import unnamed.SuggestedItem as AddressItem
import unnamed.Analytics
import unnamed.AnalyticsUtils
import unnamed.CategoryData
import unnamed.CategoryMedia
import unnamed.GeoUtils
import unnamed.GeocodeData
import unnamed.GeocodeRepository
import unnamed.LatLngData
import unnamed.LocationAddressesState as LocationAddressesResponseData
import unnamed.LocationRepository
import unnamed.LocationUtils
import unnamed.Logger
import unnamed.MapMarkerItem as MapMarker
import unnamed.MapHelper
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import unnamed.MapNotifier
import unnamed.MapUtils
import unnamed.OrderAction
import unnamed.updatePickup
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.PickupTexts
import unnamed.SearchDrawerNavigator
import unnamed.TimeUtils

/**
 * Keeps all drawer state in Rx subjects. Only the two disposables below are held by hand; every
 * other subscription goes through the base class's addStateDisposable or addDisposable.
 */
class HomePickupMapDrawerViewModel(
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowDataState: OrderFlowDataState,
    private val orderDataInteractor: OrderDataInteractor,
    private val mapNotifier: MapNotifier,
    private val geocodeRepository: GeocodeRepository,
    private val locationRepository: LocationRepository,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderRepository: OrderRepository,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator
) : BaseDrawerViewModel() {

    companion object {
        /**
         * Used in calculateDataEntryPoint. A burst of pickup updates closer together than 600 ms
         * collapses to its last value before an entry trigger is chosen.
         */
        private const val debounceTimoutMillis = 600L

        /** How far (m) a drag may go and still keep the current server suggestion, as the gett twin's. */
        private const val SUGGESTION_MOVEMENT_THRESHOLD_METERS = 100
    }

    /**
     * Assigned in subscribeUiTriggers and disposed only in onCleared, so the trigger pipeline
     * outlives attach and detach of the drawer.
     */
    private var uiTriggerDisposable: Disposable? = null
    /**
     * Subscription of onSuggestedListChanged, with the same lifetime as uiTriggerDisposable.
     */
    private var suggestedListDisposable: Disposable? = null

    /**
     * Result of one processed trigger. Data goes into suggestedListData, and Empty goes to
     * emptyListSubject.
     */
    sealed class SuggestedListData {
        /**
         * Index 0 of suggestedAddressList is the row used as pickup. moveCameraParams is a var
         * because buildEntryNewResult sets it after the object is built.
         */
        data class Data(
            val suggestedAddressList: ArrayList<SuggestedItemDetails>,
            val isWaitingForMoreRows: WaitingState = WaitingState.NotWaiting,
            val locationAddressesResponseData: LocationAddressesResponseData? = null,
            var moveCameraParams: CameraUpdate2? = null
        ) : SuggestedListData()

        /**
         * Produced only by buildSuggestionForTrigger, when neither the address lookup nor the
         * geocode yields a row.
         */
        object Empty : SuggestedListData()
    }

    /**
     * Says which of the two rows is still pending. isValidSuggestedList accepts only NotWaiting
     * and WaitingSecondRaw, so a list whose first row is pending never becomes the pickup.
     */
    sealed class WaitingState {
        object NotWaiting : WaitingState()

        /**
         * isInit is true only when mergeGpsWithGeocode has dropped a leading GPS row because no
         * geocode arrived; buildWaitingState always passes false.
         */
        data class WaitingFirstRaw(val isInit : Boolean = false) : WaitingState()
        object WaitingSecondRaw : WaitingState()
        object WaitingBoth : WaitingState()
    }

    /**
     * A position together with the time it was recorded. Empty means that nothing has been
     * recorded.
     */
    private sealed class UsedUserGpsParams {
        data class Data(val userLocation: UserLocation, val creationTime: Date) :
            UsedUserGpsParams()

        object Empty : UsedUserGpsParams()
    }

    /**
     * Inputs of the pipeline. Init, DragStart and Roaming map to no list, but through switchMap
     * they still cancel a lookup that is still pending.
     */
    sealed class UiTrigger {
        object Init : UiTrigger()
        object Roaming : UiTrigger()

        /**
         * Starts a fresh lookup around a point: a server address list plus a reverse geocode.
         */
        data class EntryNew(val userGpsLatLng: LatLng) : UiTrigger()
        /**
         * Reuses rows saved with the pickup. userGpsLatLng is the device location, which
         * handleUiTriggerEffects records as the last used user location.
         */
        data class EntryRestore(
            val suggestedItemDetailsList: ArrayList<SuggestedItemDetails>,
            val userGpsLatLng: LatLng
        ) : UiTrigger()

        /**
         * A map drag sends no fields. onLocateClicked sets both fields, so that
         * handleUiTriggerEffects animates the camera and the callback then posts Locate.
         */
        data class DragStart(
            val locateGpsLatLng: LatLng? = null,
            val callback: GoogleMap.CancelableCallback? = null
        ) : UiTrigger()

        /**
         * A non-null useCurrentSuggested means the drag stayed close enough to keep that server
         * row, and only the new pin position is geocoded.
         */
        data class DragEnd(
            val latLng: LatLng,
            val useCurrentSuggested: SuggestedItemDetails?
        ) : UiTrigger()

        /**
         * Lookup for a point reached by the locate flow. Its geocoded row is typed LOCATE_ME.
         */
        data class Locate(val latLng: LatLng) : UiTrigger()
        /**
         * Makes the clicked row the only row of the list.
         */
        data class MarkerClicked(val clickedSuggestedItemDetails: SuggestedItemDetails) : UiTrigger()
        /**
         * Re-emits the current list unchanged, so that it passes through the pipeline again after
         * a category switch.
         */
        data class CategoryChange(val suggestedListData: SuggestedListData.Data) : UiTrigger()
    }
    /**
     * It starts with Init, and new subscribers receive the latest trigger at once. Each
     * subscription made in onAttachedToDrawer therefore replays the current trigger's effects on
     * attach.
     */
    private val uiTrigger: BehaviorSubject<UiTrigger> =
        BehaviorSubject.createDefault(UiTrigger.Init)

    /**
     * Starts as an empty list. Subscribers that need row 0 filter on isNotEmpty or check
     * isValidSuggestedList first.
     */
    private val suggestedListData: BehaviorSubject<SuggestedListData.Data> =
        BehaviorSubject.createDefault(SuggestedListData.Data(arrayListOf()))

    /**
     * Set to true on drag start and back to false once a drag end has been handled. A drag end
     * that arrives while it is false is ignored.
     */
    private val mapDragInProgress: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * The pickup point used by the last EntryNew or EntryRestore. calculatePickupUiTrigger
     * compares the current pickup against it to decide whether to start a fresh lookup.
     */
    private val lastUsedUserPickupLatLng: BehaviorSubject<LatLngData> =
        BehaviorSubject.createDefault(LatLngData.Empty)

    /**
     * The last recorded user position and its time. EntryNew, EntryRestore and saveLastUsedGps
     * write it, and onEditPickupTooltipClicked resets it to Empty.
     */
    private val lastUsedUserLocation: BehaviorSubject<UsedUserGpsParams> =
        BehaviorSubject.createDefault(UsedUserGpsParams.Empty)

    /**
     * When this holds Data, findCurrentSuggestedItem measures a drag from this point instead of
     * from row 0.
     */
    private val lastDragGpsLocation: BehaviorSubject<UsedUserGpsParams> =
        BehaviorSubject.createDefault(UsedUserGpsParams.Empty)
    // Set on every ui trigger, reset once the location addresses of the new list were saved
    private val firstInteractionPending: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Receives every Empty result from dispatchUiResult. It is a PublishSubject, so a result
     * emitted with no subscriber is lost.
     */
    private val emptyListSubject: PublishSubject<SuggestedListData.Empty> = PublishSubject.create()
    /**
     * Fed by onNewValidSuggestedList with valid lists only. It is consumed in onAttachedToDrawer
     * to draw the markers.
     */
    private val suggestedMarkersSubject: PublishSubject<ArrayList<SuggestedItemDetails>> = PublishSubject.create()
    /**
     * Fed by emitTooltipClearList on DragStart and Locate with the list current at that moment.
     */
    private val clearTooltipSubject: PublishSubject<ArrayList<SuggestedItemDetails>> = PublishSubject.create()
    /**
     * All camera moves pass through here and reach mapNotifier only while the subscription made in
     * onAttachedToDrawer is alive.
     */
    private val moveCameraSubject: PublishSubject<CameraUpdate2> = PublishSubject.create()
    /**
     * Each emission is debounced and then opens the pickup address editor with the latest pickup
     * data.
     */
    private val editPickupTooltipSubject: PublishSubject<Any> = PublishSubject.create()

    val singleTriggerEvent = SingleTriggerLiveData<Any>()

    /**
     * The switchMap keeps only the newest trigger's lookup. For example, a DragEnd geocode still
     * in flight when the next DragStart arrives is discarded, and its late result never reaches
     * suggestedListData.
     */
    fun subscribeUiTriggers() {
        uiTriggerDisposable = uiTrigger.switchMap { event ->
            processUiTrigger(uiTrigger = event)
        }.subscribe { suggestedListEvent ->
            dispatchUiResult(suggestedListEvent)
        }

        // firstInteractionPending has a default value, so withLatestFrom never drops a list for
        // lack of a flag.
        suggestedListDisposable = suggestedListData
            .withLatestFrom(firstInteractionPending)
            .subscribe { (suggestedListEvent, firstInteractionPendingEvent) ->
                onSuggestedListChanged(
                    suggestedListEvent = suggestedListEvent,
                    firstInteractionPendingEvent = firstInteractionPendingEvent
                )
            }
    }

    /**
     * Maps one trigger to the stream of lists it produces. Each branch that depends on category
     * media uses withLatestFrom, so a result is dropped if no media has been emitted yet.
     */
    private fun processUiTrigger(uiTrigger: UiTrigger): Observable<SuggestedListData> {
        return when (uiTrigger) {
            is UiTrigger.EntryRestore -> {
                Logger.log("uiTriggered - EntryRestore")
                // Only a first restored row with coordinates is re-geocoded. Otherwise the saved
                // rows pass through unchanged.
                if (uiTrigger.suggestedItemDetailsList.isNotEmpty() && uiTrigger.suggestedItemDetailsList[0].hasCoordinates()) {
                    Logger.log("uiTriggered - EntryRestore InvalidGeocode")
                    // The lookup uses the row's user GPS point and the "gps" source.
                    geocodeRepository.reverseGeocode(
                        uiTrigger.suggestedItemDetailsList[0].geocode.userGpsLatLng,
                        "gps"
                    ).withLatestFrom(
                        orderFlowInteractor.getCategoryMedia().map { it.pickupTexts }
                    ).map { (t1, t2) ->
                        if (t1 is GeocodeData.Data) {
                            // Replaces row 0 inside the trigger's own list and keeps its type. If
                            // the geocode is not Data, the saved row stays as it was.
                            uiTrigger.suggestedItemDetailsList[0] =
                                createSuggestedItem(
                                    geocode = t1,
                                    reverseGeoTrigger = uiTrigger.suggestedItemDetailsList[0].type,
                                    pickupTexts = t2
                                )
                        }
                        SuggestedListData.Data(
                            suggestedAddressList = uiTrigger.suggestedItemDetailsList,
                            isWaitingForMoreRows = WaitingState.NotWaiting
                        )
                    }
                } else {
                    // A restore with no rows yields an empty Data. That list fails
                    // isValidSuggestedList, so it neither updates the pickup nor draws markers.
                    Observable.just(
                        SuggestedListData.Data(
                            suggestedAddressList = uiTrigger.suggestedItemDetailsList,
                            isWaitingForMoreRows = WaitingState.NotWaiting
                        )
                    )
                }
            }
            is UiTrigger.EntryNew -> {
                Logger.log("uiTriggered - EntryNew")
                // defaultIfEmpty lets combineLatest emit even when a source completes without a
                // value. For example, if the address lookup completes empty, Empty is paired with
                // the geocode and a list is still built.
                Observables.combineLatest(
                    orderFlowInteractor.getAddressesForLatLng(uiTrigger.userGpsLatLng)
                        .defaultIfEmpty(LocationAddressesResponseData.Empty),
                    geocodeRepository.reverseGeocode(
                        uiTrigger.userGpsLatLng,
                        "gps"
                    ).defaultIfEmpty(GeocodeData.Empty)
                ).switchMap { (t1, t2) ->
                    Logger.log("uiTriggered - EntryNew 1")
                    // Waits for the first CategoryData.CategoryItemData instead of using withLatestFrom, so
                    // the result is held until category media exists rather than dropped.
                    orderFlowUserState.getSelectedCategory().doOnNext {
                        Logger.log("uiTriggered - EntryNew 2")
                    }.filter {
                        // A category that is not CategoryItemData, such as a header, is skipped
                        // until item data arrives.
                        it is CategoryData.CategoryItemData
                    }.map {
                        (it as CategoryData.CategoryItemData).bookingState
                    }.take(1).map {
                        // The category's bookingState travels on as the category media for
                        // buildEntryNewResult.
                        Triple(t1, t2, it)
                    }
                }.map { (t1, t2, t3) ->
                    Logger.log("uiTriggered - EntryNew 3")
                    // The result is a GPS-merged list or the server rows, possibly with a camera
                    // move attached.
                    buildEntryNewResult(t1, t2, t3)
                }
            }
            is UiTrigger.DragEnd -> {
                // Every drag end ends here. The branches differ only in whether the previous
                // server suggestion is kept.
                Logger.log("uiTriggered - DragEnd - useCurrentSuggested")
                val useCurrentSuggested = uiTrigger.useCurrentSuggested
                // The kept row replaces an address lookup, so only the new pin position is
                // reverse-geocoded.
                if (useCurrentSuggested != null) {
                    Logger.log("uiTriggered - DragEnd - useCurrentSuggested")
                    // Source "pin_on_map", as for a plain drag end. buildDragEndList turns a
                    // successful geocode into a PIN_LOCATION row placed in front of the kept row.
                    geocodeRepository.reverseGeocode(
                        uiTrigger.latLng,
                        "pin_on_map"
                    ).defaultIfEmpty(GeocodeData.Empty)
                        .withLatestFrom(orderFlowInteractor.getCategoryMedia())
                        .map { (t1, t2) ->
                            buildDragEndList(
                                savedSuggestedItemDetails = useCurrentSuggested,
                                geocodeData = t1,
                                pickupTexts = t2.pickupTexts
                            )
                        }
                } else {
                    Logger.log("uiTriggered - DragEnd")
                    // Without a kept row, a full lookup runs: addresses and geocode for the new
                    // point. The geocoded row takes the default PIN_LOCATION type.
                    Observables.combineLatest(
                        orderFlowInteractor.getAddressesForLatLng(uiTrigger.latLng)
                            .defaultIfEmpty(LocationAddressesResponseData.Empty),
                        geocodeRepository.reverseGeocode(
                            uiTrigger.latLng,
                            "pin_on_map"
                        ).defaultIfEmpty(GeocodeData.Empty)
                    ).withLatestFrom(orderFlowInteractor.getCategoryMedia())
                        .map {
                            // Flattens ((addresses, geocode), media) into a triple.
                            Triple(it.first.first, it.first.second, it.second)
                        }.map { (t1, t2, t3) ->
                            buildSuggestionForTrigger(
                                locationsData = t1,
                                geocodeData = t2,
                                categoryMedia = t3
                            )
                        }
                }
            }
            is UiTrigger.Locate -> {
                // Same lookup as a plain drag end, but with the "gps" source and a LOCATE_ME type
                // on the geocoded row.
                Logger.log("uiTriggered - Locate")
                Observables.combineLatest(
                    orderFlowInteractor.getAddressesForLatLng(uiTrigger.latLng)
                        .defaultIfEmpty(LocationAddressesResponseData.Empty),
                    geocodeRepository.reverseGeocode(
                        uiTrigger.latLng,
                        "gps"
                    ).defaultIfEmpty(GeocodeData.Empty)
                ).withLatestFrom(orderFlowInteractor.getCategoryMedia())
                    .map {
                        // Flattens ((addresses, geocode), media) into a triple.
                        Triple(it.first.first, it.first.second, it.second)
                    }.map { (t1, t2, t3) ->
                        buildSuggestionForTrigger(
                            locationsData = t1,
                            geocodeData = t2,
                            categoryMedia = t3,
                            reverseGeoTrigger = SuggestedItemDetails.SuggestedItemType.LOCATE_ME
                        )
                    }
            }
            is UiTrigger.MarkerClicked -> {
                // The clicked row becomes the whole list. With no address data attached,
                // onSuggestedListChanged does not store addresses for this trigger.
                Logger.log("uiTriggered - SwapList")
                val firstElement = uiTrigger.clickedSuggestedItemDetails
                Observable.just(
                    SuggestedListData.Data(
                        suggestedAddressList = arrayListOf(firstElement),
                        isWaitingForMoreRows = WaitingState.NotWaiting,
                        locationAddressesResponseData = null
                    )
                )
            }
            is UiTrigger.CategoryChange -> {
                // The list passed in is re-emitted as it stands.
                Logger.log("uiTriggered - CategoryChange")
                Observable.just(uiTrigger.suggestedListData)
            }
            UiTrigger.Init -> {
                Logger.log("uiTriggered - Init")
                // Yields no list. Through switchMap it still cancels any pending lookup.
                Observable.empty()
            }
            is UiTrigger.DragStart -> {
                Logger.log("uiTriggered - DragStart")
                Observable.empty()
            }
            UiTrigger.Roaming -> {
                Logger.log("uiTriggered - Roaming")
                Observable.empty()
            }
        }
    }

    /**
     * Keeps at most the first two server addresses. The second is kept only if it lies more than
     * 15 (as measured by MapUtils.distanceBetween) from the first. For example, addresses 10 apart
     * give one row, and addresses 40 apart give two.
     */
    private fun buildSuggestedItems(
        addressList: ArrayList<AddressItem>,
        categoryMedia: CategoryMedia
    ): ArrayList<SuggestedItemDetails> {
        val pickupHomeScreenDetailsList = ArrayList<SuggestedItemDetails>()
        // Caps the loop at min(size, 2), so an empty address list yields an empty result.
        val size = if(addressList.size > 2) 2 else addressList.size
        for (i in 0 until size) {
            val pickupItemDetails = SuggestedItemDetails.create(
                addressList[i],
                categoryMedia
            )
            pickupHomeScreenDetailsList.add(pickupItemDetails)
        }

        val res = ArrayList<SuggestedItemDetails>()

        // The first item is always kept, and each later item is compared only against it.
        for (i in pickupHomeScreenDetailsList) {
            if (res.isEmpty()) {
                res.add(i)
            } else {
                if (MapUtils.distanceBetween(
                        i.geocode.userGpsLatLng,
                        res[0].geocode.userGpsLatLng
                    ) > 15
                ) {
                    res.add(i)
                }
            }
        }
        return res
    }

    /**
     * PIN_LOCATION rows get a computed second row, which is either far text or blank. Every other
     * type gets pickupTexts.defaultSecondRow.
     */
    private fun createSuggestedItem(
        geocode: GeocodeData.Data,
        reverseGeoTrigger: SuggestedItemDetails.SuggestedItemType,
        pickupTexts: PickupTexts
    ): SuggestedItemDetails {
        return when (reverseGeoTrigger) {
            SuggestedItemDetails.SuggestedItemType.PIN_LOCATION -> {
                SuggestedItemDetails(
                    buildFirstRowText(geocode, pickupTexts),
                    buildSecondRowText(geocode, pickupTexts),
                    geocode.geocode,
                    reverseGeoTrigger
                )
            }

            else -> {
                SuggestedItemDetails(
                    buildFirstRowText(geocode, pickupTexts),
                    pickupTexts.defaultSecondRow,
                    geocode.geocode,
                    reverseGeoTrigger
                )
            }
        }
    }

    /**
     * The first row is prefixed when the geocoded address is more than 50 from the user GPS point.
     * For example, at 80 it reads "<farAddressPrefix> <firstRow>", and at 30 only the first row
     * appears.
     */
    private fun buildFirstRowText(
        reverseGeoItem: GeocodeData.Data,
        pickupTexts: PickupTexts
    ) = if (MapUtils.distanceBetween(
            reverseGeoItem.geocode.userGpsLatLng,
            reverseGeoItem.geocode.latLng
        ) > 50
    )
        "${pickupTexts.farAddressPrefix} ${reverseGeoItem.geocode.firstRowOrEmpty}"
    else reverseGeoItem.geocode.firstRowOrEmpty

    /**
     * Uses the same distance test of more than 50 as buildFirstRowText, but yields the far second
     * row text or an empty string.
     */
    private fun buildSecondRowText(
        reverseGeoItem: GeocodeData.Data,
        pickupTexts: PickupTexts
    ) = if (MapUtils.distanceBetween(
            reverseGeoItem.geocode.userGpsLatLng,
            reverseGeoItem.geocode.latLng
        ) > 50
    )
        pickupTexts.farAddressSecondRow
    else ""

    /**
     * Builds the list after a drag that kept a server row. A geocoded pin gives [pin row, kept
     * row] with NotWaiting. Any other geocode gives [kept row] with WaitingFirstRaw, which
     * isValidSuggestedList rejects, so the pickup stays unchanged until a valid list arrives.
     */
    private fun buildDragEndList(
        savedSuggestedItemDetails: SuggestedItemDetails,
        geocodeData: GeocodeData,
        pickupTexts: PickupTexts
    ): SuggestedListData.Data {
        var isWaitingForFirstRaw = true
        val newSuggestedList = ArrayList<SuggestedItemDetails>()
        when (geocodeData) {
            is GeocodeData.Empty, is GeocodeData.Found, is GeocodeData.Resolved -> {
                Logger.log("handleDragEndCloseAfterReverseGeocode, GeocodeData.Empty")
                newSuggestedList.add(0, savedSuggestedItemDetails)
            }

            is GeocodeData.Data -> {
                Logger.log("handleDragEndCloseAfterReverseGeocode, GeocodeData.Data")
                newSuggestedList.add(
                    0,
                    createSuggestedItem(
                        GeocodeData.Data(geocodeData.geocode),
                        SuggestedItemDetails.SuggestedItemType.PIN_LOCATION,
                        pickupTexts,
                    )
                )
                // The kept server row moves to second place behind the new pin row.
                newSuggestedList.add(1, savedSuggestedItemDetails)
                isWaitingForFirstRaw = false
            }
        }

        return SuggestedListData.Data(
            suggestedAddressList = newSuggestedList,
            isWaitingForMoreRows = buildWaitingState(isWaitingForFirstRaw, false)
        )
    }

    /**
     * Combines the address and geocode lookups. With both available, the result is [geocoded row,
     * first server address] with NotWaiting. With addresses but no geocode, it is [first server
     * address] with WaitingFirstRaw. With a geocode but no address Data, it is [geocoded row], and
     * the state is WaitingSecondRaw if the addresses were Empty, otherwise NotWaiting. Anything
     * else yields Empty.
     */
    private fun buildSuggestionForTrigger(
        locationsData: LocationAddressesResponseData,
        geocodeData: GeocodeData,
        categoryMedia: CategoryMedia,
        reverseGeoTrigger: SuggestedItemDetails.SuggestedItemType = SuggestedItemDetails.SuggestedItemType.PIN_LOCATION
    ): SuggestedListData {
        var isWaitingForFirstRaw = true
        val newSuggestedList = ArrayList<SuggestedItemDetails>()
        var isEmpty = false

        when (locationsData) {
            is LocationAddressesResponseData.Data -> {
                when (geocodeData) {
                    is GeocodeData.Empty, is GeocodeData.Found, is GeocodeData.Resolved -> {
                        Logger.log("uiTriggered, LocationAddressesResponseData.Data, GeocodeData.Empty")
                        // Only the first server address is used here, unlike the EntryNew path,
                        // which takes up to two.
                        val addressList = locationsData.locationAddressesResponse.suggestions.pickup.addresses
                        if (addressList.isNotEmpty()) {
                            val details: SuggestedItemDetails = SuggestedItemDetails.create(
                                addressList[0],
                                categoryMedia
                            )
                            // Without a geocode, the server address becomes row 0.
                            newSuggestedList.add(0, details)
                        }
                    }

                    is GeocodeData.Data -> {
                        Logger.log("uiTriggered, LocationAddressesResponseData.Data, GeocodeData.Data")
                        newSuggestedList.add(
                            0, createSuggestedItem(
                                GeocodeData.Data(geocodeData.geocode),
                                reverseGeoTrigger,
                                categoryMedia.pickupTexts
                            )
                        )

                        val addressList = locationsData.locationAddressesResponse.suggestions.pickup.addresses
                        if (addressList.isNotEmpty()) {
                            val details: SuggestedItemDetails = SuggestedItemDetails.create(
                                addressList[0],
                                categoryMedia
                            )
                            // With a geocode, the server address is placed second.
                            newSuggestedList.add(1, details)
                        }

                        isWaitingForFirstRaw = false
                    }
                }
            }

            else -> {

                // Only an explicit Empty marks the second row as still awaited. Any other non-Data
                // response leaves it not waiting.
                isEmpty = locationsData is LocationAddressesResponseData.Empty

                when (geocodeData) {
                    is GeocodeData.Empty, is GeocodeData.Found, is GeocodeData.Resolved -> {
                        Logger.log("uiTriggered, LocationAddressesResponseData else, GeocodeData.Empty")
                    }

                    is GeocodeData.Data -> {
                        Logger.log("uiTriggered, LocationAddressesResponseData else, GeocodeData.Data")
                        newSuggestedList.add(
                            0, createSuggestedItem(
                                GeocodeData.Data(geocodeData.geocode),
                                reverseGeoTrigger,
                                categoryMedia.pickupTexts
                            )
                        )
                        isWaitingForFirstRaw = false
                    }
                }
            }
        }
        // Covers an empty server list and a failed geocode alike.
        if (newSuggestedList.isEmpty()) {
            return SuggestedListData.Empty
        }
        // The safe cast attaches the address response only when it is Data, so only those lists
        // can be stored by onSuggestedListChanged.
        return SuggestedListData.Data(
            suggestedAddressList = newSuggestedList,
            isWaitingForMoreRows = buildWaitingState(isWaitingForFirstRaw, isEmpty),
            locationAddressesResponseData = locationsData as? LocationAddressesResponseData.Data
        )
    }

    /**
     * Builds the EntryNew list. With address Data, it uses up to two server rows and fills any GPS
     * row from the geocode. Without it, a single GPS placeholder goes through the same merge.
     */
    private fun buildEntryNewResult(
        locationsData: LocationAddressesResponseData,
        geocodeData: GeocodeData,
        categoryMedia: CategoryMedia
    ): SuggestedListData {
        // True as soon as any row has the GPS type.
        fun hasGpsItem(suggestedList: ArrayList<SuggestedItemDetails>): Boolean {
            suggestedList.forEach {
                if (it.type == SuggestedItemDetails.SuggestedItemType.GPS) {
                    return true
                }
            }
            return false
        }

        // False for an empty list, so no camera move is attached to it.
        fun isFirstNotGps(suggestedList: ArrayList<SuggestedItemDetails>) = suggestedList.isNotEmpty()
                && suggestedList[0].type != SuggestedItemDetails.SuggestedItemType.GPS

        Logger.log("handleLocationDataEntryNew")
        return when (locationsData) {
            is LocationAddressesResponseData.Data -> {
                Logger.log("handleLocationDataEntryNew LocationAddressesResponseData.Data")
                val suggestedList = buildSuggestedItems(
                    locationsData.locationAddressesResponse.suggestions.pickup.addresses,
                    categoryMedia
                )
                // Only a list that contains a GPS row needs the geocode. Otherwise the geocode
                // result is ignored.
                val res = if (hasGpsItem(suggestedList)) {
                    Logger.log("handleLocationDataEntryNew gpsTypeInList")
                    mergeGpsWithGeocode(
                        geocode = geocodeData,
                        suggestedList = suggestedList,
                        pickupTexts = categoryMedia.pickupTexts,
                        locationsData = locationsData
                    )
                } else {
                    Logger.log("handleLocationDataEntryNew gpsTypeNotInList")
                    SuggestedListData.Data(
                        suggestedAddressList = suggestedList,
                        isWaitingForMoreRows = WaitingState.NotWaiting,
                        locationAddressesResponseData = locationsData
                    )
                }
                // When row 0 is a server address rather than the GPS row, the camera is asked to
                // center on that row's point.
                if (isFirstNotGps(res.suggestedAddressList)) {
                    Logger.log("handleLocationDataEntryNew gpsTypeNotFirst")
                    res.moveCameraParams = CameraUpdate2.MoveWithDefaultZoom(
                        res.suggestedAddressList[0].geocode.userGpsLatLng,
                        true,
                        null
                    )
                }
                res
            }

            else -> {
                // A single bare AddressItem with type "gps" stands in for the missing server list.
                // The result is either the geocoded row or an empty list.
                val items = arrayListOf<AddressItem>().apply {
                    add(AddressItem().also {
                        it.type = "gps"
                    })
                }
                mergeGpsWithGeocode(
                    geocode = geocodeData,
                    suggestedList = buildSuggestedItems(items, categoryMedia),
                    pickupTexts = categoryMedia.pickupTexts,
                    locationsData = locationsData
                )
            }
        }
    }

    // Fills the GPS rows with the reverse geocoded address, or drops them while no address is known
    private fun mergeGpsWithGeocode(
        geocode: GeocodeData,
        suggestedList: ArrayList<SuggestedItemDetails>,
        pickupTexts: PickupTexts,
        locationsData: LocationAddressesResponseData
    ): SuggestedListData.Data {
        Logger.log("handleGpsTypeAfterReverseGeocode")
        // Expects a non-empty list. Both callers guarantee this, one through hasGpsItem and the
        // other through the single placeholder item.
        val gpsGeocode: Geocode?
        val waitingState: WaitingState
        if (geocode is GeocodeData.Data) {
            waitingState = WaitingState.NotWaiting
            gpsGeocode = geocode.geocode
        } else {
            // Without a geocode, a leading GPS row means that the first row is missing, which
            // makes the list invalid. A GPS row in second place leaves the first row usable.
            waitingState = if (suggestedList[0].type == SuggestedItemDetails.SuggestedItemType.GPS) {
                WaitingState.WaitingFirstRaw(true)
            } else {
                WaitingState.WaitingSecondRaw
            }
            gpsGeocode = null
        }

        val newSuggestedList = ArrayList<SuggestedItemDetails>()
        // GPS rows are kept only when the geocode exists. Other rows pass through in their order.
        for (details in suggestedList) {
            if (details.type == SuggestedItemDetails.SuggestedItemType.GPS) {
                if (gpsGeocode != null) {
                    // Overwrites the row object in place: geocode, default second row, and a first
                    // row with the far prefix when applicable.
                    details.geocode = gpsGeocode
                    details.secondRow = pickupTexts.defaultSecondRow
                    details.firstRow = buildFirstRowText(GeocodeData.Data(gpsGeocode), pickupTexts)
                    newSuggestedList.add(details)
                }
            } else {
                newSuggestedList.add(details)
            }
        }

        return SuggestedListData.Data(
            suggestedAddressList = newSuggestedList,
            isWaitingForMoreRows = waitingState,
            locationAddressesResponseData = locationsData
        )
    }

    /**
     * Called for each non-empty list once the search state is on the home screen. It forwards
     * valid lists to the marker drawer and any camera move that is attached.
     */
    private fun onNewValidSuggestedList(
        newListData: SuggestedListData.Data,
        oldList: ArrayList<SuggestedItemDetails>?,
        isFirstInteractionAfterTrigger: Boolean
    ) {

        Logger.log("onNewValidSuggestedList newListSize - ${newListData.suggestedAddressList.size}, oldListSize - ${oldList?.size}")

        val newList = arrayListOf<SuggestedItemDetails?>(null, null)
        var index = 0

        when (newListData.isWaitingForMoreRows) {
            is WaitingState.WaitingFirstRaw -> {
                Logger.log("onNewValidSuggestedList WaitingFirstRaw")
                if (newListData.suggestedAddressList.size > 0) {
                    newList[1] = newListData.suggestedAddressList[0]
                }
            }
            is WaitingState.WaitingSecondRaw -> {
                Logger.log("onNewValidSuggestedList WaitingSecondRaw")
                if (newListData.suggestedAddressList.size > 0) {
                    newList[0] = newListData.suggestedAddressList[0]
                }
            }
            else -> {
                Logger.log("onNewValidSuggestedList else")
                newListData.suggestedAddressList.forEach {
                    if (index < 2) {
                        newList[index] = it
                        index++
                    }
                }
            }
        }

        // Lists whose first row is pending do not reach the markers or the camera.
        if (isValidSuggestedList(newListData)) {
            Logger.log("onNewValidSuggestedList update Markers")
            suggestedMarkersSubject.onNext(newListData.suggestedAddressList)

            newListData.moveCameraParams?.let {
                moveCameraSubject.onNext(it)
            }

        }
    }

    /**
     * Draws at most two suggestion markers. It returns without drawing while rows are pending or
     * the first row has no name, which leaves the previous markers in place.
     */
    private fun setSuggestedMarkers(
        newSuggestedItems: ArrayList<SuggestedItemDetails>,
        isWaitingForMoreRows: Boolean,
        categoryData: CategoryData.CategoryItemData,
        curLoc: LatLng? = null
    ) {
        Logger.log("setSuggestedMarkers ${newSuggestedItems.size} $isWaitingForMoreRows")
        // An empty list only logs and leaves the map untouched.
        if (newSuggestedItems.isNotEmpty()) {
            val skipCameraMoving: MutableList<LatLng> = mutableListOf()

            curLoc?.let { skipCameraMoving.add(it) }
            if (newSuggestedItems.size > 1 && newSuggestedItems[1].type.isHomeScreenSuggestedTypes()) {
                skipCameraMoving.add(newSuggestedItems[1].geocode.userGpsLatLng)
            }

            val markers: ArrayList<MapMarker> = ArrayList()
            val firstType = newSuggestedItems[0].type
            Logger.log("setSuggestedMarkers first type $firstType")

            // No markers are shown while rows are pending or while the first row has no name. A
            // category still initialising (CategoryItemHeader) never reaches here: only CategoryItemData does.
            if (isWaitingForMoreRows || GeoUtils.isEmpty(newSuggestedItems[0].geocode.name)) {
                return
            }

            // Row 0 gets a marker, with the extra true flag, only when it needsGeocoding and has a
            // home-screen suggested type.
            if (newSuggestedItems[0].needsGeocoding()
                && newSuggestedItems[0].type.isHomeScreenSuggestedTypes()
            ) {
                val marker = MapHelper.createMarker(
                    newSuggestedItems[0].geocode.userGpsLatLng,
                    R.drawable.segesstion,
                    true
                )
                markers.add(marker)
            }
            // Row 1 gets a marker whenever its type is a home-screen suggested type.
            if (newSuggestedItems.size > 1) {
                val it = newSuggestedItems[1]
                val secondType = it.type
                Logger.log("setSuggestedMarkers second type $secondType")
                if (it.type.isHomeScreenSuggestedTypes()) {
                    val marker = MapHelper.createMarker(
                        it.geocode.userGpsLatLng,
                        R.drawable.segesstion
                    )
                    markers.add(marker)
                }
            }

            Logger.log("setSuggestedMarkers ${markers.size}")

            // The marker list is sent even when empty. For example, a row 0 that needs no marker
            // and no second row sends an empty list.
            mapNotifier.onMapDraw(
                MapOverlayCommand.DrawMarkers(
                    markers,
                    true
                )
            )
        } else {
            Logger.log("setSuggestedMarkers empty")
        }
    }

    /**
     * Maps the pair of pending flags to a state: (true, true) gives WaitingBoth, (false, false)
     * gives NotWaiting, (true, false) gives WaitingFirstRaw with isInit false, and (false, true)
     * gives WaitingSecondRaw.
     */
    private fun buildWaitingState(
        isWaitingForFirstRaw: Boolean,
        isWaitingForSecondRaw: Boolean
    ): WaitingState {
        if (isWaitingForFirstRaw && isWaitingForSecondRaw) {
            return WaitingState.WaitingBoth
        } else if (isWaitingForFirstRaw.not() && isWaitingForSecondRaw.not()) {
            return WaitingState.NotWaiting
        } else if (isWaitingForFirstRaw) {
            return WaitingState.WaitingFirstRaw()
        }
        return WaitingState.WaitingSecondRaw
    }

    /**
     * Receives every list from suggestedListData. Valid lists set the order's pickup from row 0,
     * and address data is stored at most once per trigger.
     */
    private fun onSuggestedListChanged(
        suggestedListEvent: SuggestedListData.Data,
        firstInteractionPendingEvent: Boolean
    ) {
        Logger.log("suggestedListData updated pickup and locations updated")
        if (isValidSuggestedList(suggestedListEvent)) {
            Logger.log("suggestedListData updated pickup and locations updated ${suggestedListEvent.suggestedAddressList[0].geocode}")
            // Trimming mutates the very list held in suggestedListData. Subscribers that run after
            // this one therefore see row 1 already removed when it needed no geocoding.
            orderDataInteractor.updatePickup(
                OrderAction.PickupUpdate(
                    // This tree's pickup slot keeps only the geocode; the list is still trimmed in place.
                    GeocodeData.Data(
                        suggestedListEvent.suggestedAddressList[0].geocode
                    ).also { trimSuggestedList(suggestedListEvent.suggestedAddressList) }
                )
            )
        }

        // Only lists built from address Data carry this field, for example lists from EntryNew,
        // DragEnd or Locate, and not lists from MarkerClicked.
        val locationAddressesResponseData = suggestedListEvent.locationAddressesResponseData
        if (locationAddressesResponseData != null) {
            // The flag is raised on every trigger and cleared here. A second list from the same
            // trigger therefore does not store its addresses again.
            if (firstInteractionPendingEvent) {
                Logger.log("suggestedListData updated locationAddressesResponse updated")
                firstInteractionPending.onNext(false)
                orderDataInteractor.setLocationAddressesResponse(locationAddressesResponseData)
            }
        }
    }
    /**
     * Routes a result by kind: Data becomes the current list, and Empty goes only to
     * emptyListSubject, so the previous list stays current.
     */
    private fun dispatchUiResult(
        result: SuggestedListData
    ) {
        when (result) {
            is SuggestedListData.Data -> {
                Logger.log("uiTriggered - finished, list size - ${result.suggestedAddressList.size}")
                suggestedListData.onNext(result)
            }

            is SuggestedListData.Empty -> {
                Logger.log("uiTriggered - finished, empty")
                emptyListSubject.onNext(result)
            }
        }
    }

    /**
     * Re-evaluates the entry point for every search state. Each time the home-screen mode changes
     * between valid and invalid, exactly one trigger is posted: a computed entry trigger for the
     * four accepted modes, or Init otherwise.
     */
    override fun startRunning() {
        super.startRunning()
        Logger.log("onResume")
        addStateDisposable(
            orderFlowSearchDrawerNavigator.getSearchState().switchMap {
                orderFlowInteractor.getHomeScreenUiMode().map { homeScreenUiMode ->
                    homeScreenUiMode == OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID
                            || homeScreenUiMode == OrderEnums.HomeScreenUiMode.HOME_SCREEN
                            || homeScreenUiMode == OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED
                            || homeScreenUiMode == OrderEnums.HomeScreenUiMode.HOME_SCREEN_BLOCKED
                }.distinctUntilChanged().switchMap { isValidState ->
                    calculateDataEntryPoint(isValidState)
                }
            }.subscribe {
                postUiTrigger(it)
            }
        )
    }

    /**
     * For a valid state, it waits for settled pickup data and combines it once with the latest
     * location, media, last used positions and saved addresses. The pickup emission is dropped
     * until all five of these have emitted, and take(1) limits the result to a single trigger.
     */
    private fun calculateDataEntryPoint(isValidState: Boolean): Observable<UiTrigger> {
        return when (isValidState) {
            true -> {
                orderFlowUserState.getPickupData()
                    .debounce(debounceTimoutMillis, TimeUnit.MILLISECONDS)
                    .withLatestFrom(
                        Observables.combineLatest(
                            locationRepository.getLocation(),
                            orderFlowInteractor.getCategoryMedia(),
                            lastUsedUserLocation,
                            lastUsedUserPickupLatLng,
                            orderFlowDataState.getLocationAddresses()
                        ) { t1, t2, t3, t4, t5 -> HiFive(t1, t2, t3, t4, t5) }
                    )
                    .take(1)
                    .map {
                        // Flattens (pickup, HiFive) into six fields for destructuring.
                        Sixth(
                            it.first,
                            it.second.first,
                            it.second.second,
                            it.second.third,
                            it.second.fourth,
                            it.second.fifth
                        )
                    }
                    .map { (pickupAddress, userLocation, categoryMedia, lastUsedUserGpsLatLng, lastUsedUserPickupLatLng, locationAddressesResponse) ->
                        calculatePickupUiTrigger(
                            pickupData = pickupAddress,
                            locationAddressesResponseData = locationAddressesResponse,
                            userLocation = userLocation,
                            lastUsedUserLocation = lastUsedUserGpsLatLng,
                            lastUsedUserPickupLatLng = lastUsedUserPickupLatLng,
                            categoryMedia = categoryMedia
                        )
                    }
            }
            false -> {
                Logger.log("Data Entry Point - else")
                // An invalid home-screen state resets the pipeline, and the Init effect clears the
                // map.
                Observable.just<UiTrigger>(UiTrigger.Init)
            }
        }
    }

    /**
     * Single entry for triggers that come from startRunning.
     */
    private fun postUiTrigger(d: UiTrigger) {
        Logger.log("Data Entry Point - trigger $d")
        uiTrigger.onNext(d)
    }

    /**
     * Wires map, marker and list subscriptions that live while the drawer is attached. The
     * uiTrigger and suggestedListData subscribers receive the current values at once.
     */
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        addDisposable(
            moveCameraSubject.subscribe {
                moveCameraTo(it)
            }
        )
        // The debounced tap is paired with the pickup data current at that time.
        addDisposable(
            editPickupTooltipSubject
                .debounce()
                .withLatestFrom(orderFlowUserState.getPickupData())
                .map { it.second }
                .doOnNext {
                    if (it is GeocodeData.Data && it.geocode.isValid()) {
                        it.suggestedList?.let { list ->
                            if (list.size > 0) {
                                Analytics.get().trackAddress(list[0].firstRow)
                            }
                        }
                    }
                }
                .subscribe {
                    // Opens the pickup editor after resetting the last used user location.
                    onEditPickupTooltipClicked(pickupData = it)
                }
        )

        // Marker lists are dropped until both a CategoryItemData and a device location have been
        // emitted.
        addDisposable(
            suggestedMarkersSubject
                .withLatestFrom(orderFlowUserState.getSelectedCategory().filter {
                    it is CategoryData.CategoryItemData
                }.map {
                    it as CategoryData.CategoryItemData
                })
                .withLatestFrom(locationRepository.getLocation())
                .map {
                    Triple(
                        first = it.first.first,
                        second = it.first.second,
                        third = it.second
                    )
                }
                .subscribe { (markers, categoryData, userLocationLatLng) ->
                    showSuggestedMarkers(
                        suggestedMarkers = markers,
                        categoryData = categoryData,
                        userLocationLatLng = userLocationLatLng
                    )
                }
        )

        // A cleared list is dropped until category item data exists.
        addDisposable(
            clearTooltipSubject
                .withLatestFrom(orderFlowUserState.getSelectedCategory().filter {
                    it is CategoryData.CategoryItemData
                }.map { it as CategoryData.CategoryItemData })
                .subscribe { (markers, categoryData) ->
                    clearTooltipOnSuggestedMarkers(
                        suggestedMarkers = markers,
                        categoryData = categoryData
                    )
                }
        )

        // Pairs each trigger with the list current when it arrives, which is the list before that
        // trigger's result.
        addDisposable(
            uiTrigger.withLatestFrom(suggestedListData).subscribe {(trigger, suggestedListData) -> emitTooltipClearList(trigger, suggestedListData) }
        )

        // The flag is raised before the effects run, so the next list carrying address data is
        // stored.
        addDisposable(
            uiTrigger.doOnNext {
                firstInteractionPending.onNext(true)
            }.subscribe {
                handleUiTriggerEffects(it)
            }
        )

        // Pairs each non-empty list with the one before it. The first emission passes through scan
        // unchanged, with a null old list. switchMap then holds a list until the search state is
        // on the home screen, and a newer list replaces one still held.
        addDisposable(
            suggestedListData.filter { suggestedInput ->
                suggestedInput.suggestedAddressList.isNotEmpty()
            }.map { suggestedInput ->
                Pair<SuggestedListData.Data, ArrayList<SuggestedItemDetails>?>(suggestedInput, null)
            }.scan { old, new ->
                // pairs every new list with the list that came before it
                Pair(new.first, old.first.suggestedAddressList)
            }.switchMap { (newSuggestedList, oldSuggestedList) ->
                orderFlowSearchDrawerNavigator.getSearchState().filter {
                    it.state.isHomeScreen()
                }.take(1).map { Pair(newSuggestedList, oldSuggestedList) }
            }
                .withLatestFrom(firstInteractionPending)
                .map { Triple(it.first.first, it.first.second, it.second) }
                .subscribe { (newList, oldList, isFirstInteractionAfterTrigger) ->
                    Logger.log("suggestedList update")
                    onNewValidSuggestedList(
                        newListData = newList,
                        oldList = oldList,
                        isFirstInteractionAfterTrigger = isFirstInteractionAfterTrigger
                    )
                }
        )

        // Handles a drag end only when a drag start was seen. It checks whether the previous
        // server suggestion can be kept and then posts DragEnd.
        addDisposable(
            mapNotifier.getDragEnd()
                .withLatestFrom(mapDragInProgress)
                .filter { (_, dragProcess) ->
                    dragProcess
                }
                .doOnNext {
                    // Cleared before the trigger is built, so a repeated drag-end event without a
                    // new start is ignored.
                    mapDragInProgress.onNext(false)
                }
                .map { it.first }
                .withLatestFrom(
                    Observables.combineLatest(
                        suggestedListData,
                        Observable.just(SUGGESTION_MOVEMENT_THRESHOLD_METERS),
                        lastDragGpsLocation
                    )
                )
                .map {
                    Quadruple(
                        it.first,
                        it.second.first,
                        it.second.second,
                        it.second.third
                    )
                }
                .subscribe { (snapMapCenterLatLng, suggestedListData, config, lastDragGpsLocation) ->
                    Logger.log("onDragEnd snapLatLng $snapMapCenterLatLng")

                    // The threshold is the suggestion movement threshold (the gett twin's constant).
                    val currentSuggestedItem =
                        findCurrentSuggestedItem(
                            newLatLng = snapMapCenterLatLng,
                            suggestedListData = suggestedListData,
                            locationsMovementThresholdMeters = config,
                            lastDragGpsLocation = lastDragGpsLocation
                        )

                    // Sent directly to uiTrigger, bypassing postUiTrigger.
                    uiTrigger.onNext(
                        UiTrigger.DragEnd(
                            latLng = snapMapCenterLatLng,
                            useCurrentSuggested = currentSuggestedItem
                        )
                    )
                }
        )

        // Raises the drag flag and posts a DragStart without a locate point, so no camera move
        // follows.
        addDisposable(
            mapNotifier.getDragStart()
                .doOnNext {
                    mapDragInProgress.onNext(true)
                }
                .subscribe {
                    Logger.log("MapDragStart")
                    uiTrigger.onNext(UiTrigger.DragStart())
                }
        )

        // Treats a new map center as a locate request when there is no list, or when the center is
        // more than 5 from row 0's point. For example, 3 away is ignored and 12 away starts the
        // locate flow.
        addDisposable(
            orderFlowInteractor.getLastLatLng()
                .withLatestFrom(suggestedListData)
                .filter { (curMapCenterLatLng, suggestedListData) ->
                    suggestedListData.suggestedAddressList.isEmpty() || MapUtils.distanceBetween(
                        curMapCenterLatLng,
                        suggestedListData.suggestedAddressList[0].geocode.userGpsLatLng
                    ) > 5
                }.map { it.first }
                .subscribe {
                    onLocateClicked(it)
                }
        )

        // Handles dynamic marker clicks on a non-empty list. A click on row 0's own point counts
        // only when it is a snap.
        addDisposable(
            mapNotifier.getMarkerClicked().filter {
                it is MarkerState.DynamicMarker
            }.map {
                it as MarkerState.DynamicMarker
            }.withLatestFrom(suggestedListData).map { (markerClick, t2) -> Pair(markerClick, t2) }
                .filter { (clickData, suggestedListEvent) ->
                    suggestedListEvent.suggestedAddressList.isNotEmpty() && (
                            clickData.clickedMarkerLatLng != suggestedListEvent.suggestedAddressList[0].geocode.userGpsLatLng ||
                                    clickData.isSnap)
                }
                .subscribe { (clickParams, suggestedListEvent) ->
                    Logger.log("MapMarkerClicked")
                    val clickedMarkerLatLng = clickParams.clickedMarkerLatLng

                    // Analytics use the row at the clicked point, which may differ from the row
                    // chosen below.
                    val categData = suggestedListEvent.suggestedAddressList.firstOrNull {
                        it.geocode.userGpsLatLng == clickedMarkerLatLng
                    }

                    categData?.let {
                        Analytics.get().markerClicked(
                            it.getTypeName(),
                            clickParams.isSnap
                        )
                    }

                    // The row is picked by list size, not by the click position.
                    val clickedSuggestedItem = findClickedSuggestedItem(
                        suggestedAddressList = suggestedListEvent.suggestedAddressList,
                        clickedMarkerLatLng = clickedMarkerLatLng
                    )
                    if (clickedSuggestedItem != null) {
                        uiTrigger.onNext(UiTrigger.MarkerClicked(clickedSuggestedItem))
                    }
                }
        )

        // Category switches after the first one, repeats ignored, redraw the current list.
        addDisposable(
            orderFlowInteractor.getSelectedCategory().distinctUntilChanged().skip(1).withLatestFrom(suggestedListData).map {
                it.second
            }.subscribe {
                onCategoryChanged(it)
            }
        )
    }

    /**
     * Resets to Init and an empty list. Through switchMap, Init cancels any pending lookup, and
     * the empty list fails isValidSuggestedList, so the pickup is not touched.
     */
    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
        uiTrigger.onNext(UiTrigger.Init)
        suggestedListData.onNext(SuggestedListData.Data(arrayListOf()))
    }

    /**
     * Disposes the two subscriptions made by hand in subscribeUiTriggers.
     */
    override fun onCleared() {
        super.onCleared()
        uiTriggerDisposable?.dispose()
        suggestedListDisposable?.dispose()
    }

    /**
     * Chooses the entry trigger. Checks run in order, and the first match wins: Roaming, then
     * EntryNew on a moved pickup or missing addresses, then EntryRestore when the user has not
     * moved, then EntryNew at the pickup point, and finally EntryNew at the device location.
     */
    private fun calculatePickupUiTrigger(
        pickupData: GeocodeData,
        locationAddressesResponseData: LocationAddressesResponseData,
        userLocation: UserLocation,
        lastUsedUserLocation: UsedUserGpsParams,
        lastUsedUserPickupLatLng: LatLngData,
        categoryMedia: CategoryMedia
    ): UiTrigger {
        // A position that was never recorded counts as unchanged, which lets the restore branch
        // apply.
        fun isUserLocationChanged(
            newUserLocation: UserLocation,
            lastUsedUserLocation: UsedUserGpsParams
        ): Boolean {
            return when (lastUsedUserLocation) {
                is UsedUserGpsParams.Data -> {
                    LocationUtils.isChanged(
                        newUserLocation,
                        lastUsedUserLocation.userLocation.latLng,
                        lastUsedUserLocation.creationTime
                    )
                }

                is UsedUserGpsParams.Empty -> {
                    false
                }
            }
        }

        Logger.log("calculatePickupUiTrigger")

        // A valid pickup with coordinates is left as it is, and only the last drag point is
        // cleared.
        if (pickupData is GeocodeData.Data && pickupData.geocode.isValid() && pickupData.geocode.hasCoordinates()
        ) {
            Logger.log("calculatePickupUiTrigger - Roaming")
            return UiTrigger.Roaming
        }
        // Applies only after an entry has recorded a pickup point to compare against.
        if (pickupData is GeocodeData.Data && pickupData.geocode.isValid() && lastUsedUserPickupLatLng is LatLngData.Data) {
            if (LocationUtils.isMoved(pickupData.geocode.userGpsLatLng, lastUsedUserPickupLatLng.latLng)
                || locationAddressesResponseData !is LocationAddressesResponseData.Data
            ) {
                // A fresh lookup starts around the pickup's user GPS point.
                return UiTrigger.EntryNew(userGpsLatLng = pickupData.geocode.userGpsLatLng)
            }
        }
        // Reached when the pickup is valid, and either the recorded pickup point matches with
        // addresses present or no pickup point has been recorded.
        if (pickupData is GeocodeData.Data && pickupData.geocode.isValid() && !isUserLocationChanged(userLocation, lastUsedUserLocation)) {
            Logger.log("calculatePickupUiTrigger - All valid restore")
            val suggestedList = pickupData.suggestedList
            // With no saved rows, a single PIN_LOCATION row is built from the pickup's geocode.
            return UiTrigger.EntryRestore(
                suggestedItemDetailsList = if (suggestedList != null && suggestedList.isNotEmpty()) suggestedList else arrayListOf(
                    createSuggestedItem(GeocodeData.Data(pickupData.geocode), SuggestedItemDetails.SuggestedItemType.PIN_LOCATION, pickupTexts = categoryMedia.pickupTexts)
                ),
                userGpsLatLng = userLocation.latLng
            )
        }
        // Covers an invalid pickup, and a valid one when the user has moved since the last entry.
        if (pickupData is GeocodeData.Data) {
            Logger.log("calculatePickupUiTrigger - PickupData exists")
            return UiTrigger.EntryNew(userGpsLatLng = pickupData.geocode.userGpsLatLng)
        }
        Logger.log("calculatePickupUiTrigger - PickupData else")
        // With no pickup at all, the lookup centers on the device location.
        return UiTrigger.EntryNew(userGpsLatLng = userLocation.latLng)
    }

    /**
     * Drops row 1 when it needs no geocoding. For example, [A, B] becomes [A], while [A] and [A,
     * C] with C needing geocoding stay unchanged.
     */
    private fun trimSuggestedList(
        currentSuggestedList: ArrayList<SuggestedItemDetails>
    ): ArrayList<SuggestedItemDetails> {
        if (currentSuggestedList.size > 1 && currentSuggestedList[1].needsGeocoding().not()) {
            currentSuggestedList.removeAt(1)
        }
        return currentSuggestedList
    }

    /**
     * Decides whether a drag may keep the first server-suggested row. The drag distance is
     * measured from the last drag point if one is stored, otherwise from row 0. With the threshold
     * of 100, a drag of 60 keeps the row, while a drag of 150 returns null and causes a full
     * lookup.
     */
    private fun findCurrentSuggestedItem(
        newLatLng: LatLng,
        suggestedListData: SuggestedListData.Data,
        locationsMovementThresholdMeters: Int,
        lastDragGpsLocation: UsedUserGpsParams
    ): SuggestedItemDetails? {
        if (suggestedListData.suggestedAddressList.isEmpty()) {
            Logger.log("useCurrentSuggested list empty")
            return null
        }

        var currentSuggestedDetails: SuggestedItemDetails? = null
        // Assigned in both branches below, so it is always set before it is logged.
        val isCurrentSuggestedDetailsFromCache: Boolean

        // The first row whose type comes from the server wins, and later ones are ignored.
        suggestedListData.suggestedAddressList.forEach {
            if (currentSuggestedDetails == null && it.type.isSuggestedFromServer()) {
                Logger.log("useCurrentSuggested list found item")
                currentSuggestedDetails = it
            }
        }

        val currentPickupLatLng =
            when (lastDragGpsLocation) {
                is UsedUserGpsParams.Data -> {
                    isCurrentSuggestedDetailsFromCache = true
                    lastDragGpsLocation.userLocation.latLng
                }

                is UsedUserGpsParams.Empty -> {
                    isCurrentSuggestedDetailsFromCache = false
                    suggestedListData.suggestedAddressList[0].geocode.userGpsLatLng
                }
            }

        if (currentSuggestedDetails != null) {
            Logger.log("useCurrentSuggested list distance ${MapUtils.distanceBetween(newLatLng, currentPickupLatLng)} is from cache $isCurrentSuggestedDetailsFromCache")
        }
        // Missing a server row and moving too far are treated the same way: the stored drag point
        // is cleared.
        if (currentSuggestedDetails == null || MapUtils.distanceBetween(
                newLatLng,
                currentPickupLatLng
            ) > locationsMovementThresholdMeters
        ) {
            Logger.log("useCurrentSuggested list not found answer")
            clearLastDragGps()
            currentSuggestedDetails = null
        } else {
            Logger.log("useCurrentSuggested list found answer")
            // Records row 0's point with the current time as the last used user location, which
            // later feeds the restore decision.
            saveLastUsedGps(suggestedListData.suggestedAddressList[0].geocode.userGpsLatLng)
        }
        return currentSuggestedDetails
    }

    /**
     * Makes the next drag measure from row 0 again.
     */
    private fun clearLastDragGps() {
        Logger.log("useCurrentSuggested clearLastDragGpsLocation")
        lastDragGpsLocation.onNext(UsedUserGpsParams.Empty)
    }

    /**
     * Timestamped with TimeUtils.now, so that LocationUtils.isChanged can compare against the time
     * of recording.
     */
    private fun saveLastUsedGps(
        userLatLng: LatLng
    ) {
        lastUsedUserLocation.onNext(
            UsedUserGpsParams.Data(
                userLocation = UserLocation(userLatLng, 0f),
                creationTime = Date(
                    TimeUtils.now().timeInMillis
                )
            )
        )
    }

    /**
     * A single row is always the match. With two rows, the second is returned. Any other size
     * gives null, and no trigger is sent.
     */
    private fun findClickedSuggestedItem(
        suggestedAddressList: ArrayList<SuggestedItemDetails>,
        clickedMarkerLatLng: LatLng
    ): SuggestedItemDetails? {
        Logger.log("clickedSuggestedItem ${suggestedAddressList.size}")
        return when (suggestedAddressList.size) {
            1 -> suggestedAddressList[0]
            2 -> suggestedAddressList[1]
            else -> { null }
        }
    }

    // A list is shown only once its first row is known
    private fun isValidSuggestedList(newListData: SuggestedListData.Data): Boolean {
        // Both WaitingFirstRaw, whatever its isInit, and WaitingBoth make a list invalid.
        return if (newListData.suggestedAddressList.isNotEmpty() && (
                    newListData.isWaitingForMoreRows == WaitingState.WaitingSecondRaw ||
                            newListData.isWaitingForMoreRows == WaitingState.NotWaiting)) {
            true
        } else {
            false
        }
    }

    /**
     * Side effects of each trigger, run in onAttachedToDrawer alongside the list pipeline.
     */
    private fun handleUiTriggerEffects(t: UiTrigger) {
        when (t) {
            is UiTrigger.CategoryChange,
            is UiTrigger.DragEnd -> { }
            is UiTrigger.DragStart -> {
                // Only the locate flow sets this point. The camera animation carries the callback
                // that posts Locate.
                val latLng = t.locateGpsLatLng
                if (latLng != null) {
                    moveCameraSubject.onNext(
                        CameraUpdate2.MoveWithDefaultZoom(
                            latLng,
                            true,
                            t.callback
                        )
                    )
                }

            }
            // Reset: the drag point is forgotten and the map overlays are cleared.
            UiTrigger.Init -> {
                clearLastDragGps()
                mapNotifier.onMapClear()
            }
            is UiTrigger.EntryNew -> {
                // Records the lookup point as both the last pickup point and the last user
                // location, and centers the camera on it.
                clearLastDragGps()
                Logger.log("calculatePickupUiTrigger - EntryNew lastUsedUserPickupLatLng cahnged - newLatLng ${t.userGpsLatLng}")
                lastUsedUserPickupLatLng.onNext(LatLngData.Data(t.userGpsLatLng))

                lastUsedUserLocation.onNext(UsedUserGpsParams.Data(
                    userLocation = UserLocation(t.userGpsLatLng, 0f),
                    creationTime = Date(TimeUtils.now().timeInMillis)
                ))

                moveCameraSubject.onNext(
                    CameraUpdate2.MoveWithDefaultZoom(
                        t.userGpsLatLng,
                        true,
                        null
                    )
                )
            }
            is UiTrigger.EntryRestore -> {
                // The pickup point comes from restored row 0, while the user location comes from
                // the device. A trigger with no rows would fail at index 0.
                clearLastDragGps()
                Logger.log("calculatePickupUiTrigger - EntryRestore lastUsedUserPickupLatLng cahnged - newLatLng ${t.suggestedItemDetailsList[0].geocode.userGpsLatLng}")
                lastUsedUserPickupLatLng.onNext(LatLngData.Data(t.suggestedItemDetailsList[0].geocode.userGpsLatLng))

                lastUsedUserLocation.onNext(UsedUserGpsParams.Data(
                    userLocation = UserLocation(t.userGpsLatLng, 0f),
                    creationTime = Date(TimeUtils.now().timeInMillis)
                ))

                moveCameraSubject.onNext(
                    CameraUpdate2.MoveWithDefaultZoom(
                        t.suggestedItemDetailsList[0].geocode.userGpsLatLng,
                        true,
                        null
                    )
                )
            }
            is UiTrigger.MarkerClicked -> {
                clearLastDragGps()
                // Uses Move rather than MoveWithDefaultZoom, so it targets the clicked row's point
                // only.
                moveCameraSubject.onNext(
                    CameraUpdate2.Move(
                        t.clickedSuggestedItemDetails.geocode.userGpsLatLng,
                        true,
                        null
                    )
                )
            }
            is UiTrigger.Locate,
            UiTrigger.Roaming -> {
                // Only the stored drag point is cleared, and the camera stays where it is.
                clearLastDragGps()
            }
        }
    }

    /**
     * Redraws the given rows with the pending flag set to true.
     */
    private fun clearTooltipOnSuggestedMarkers(
        suggestedMarkers: ArrayList<SuggestedItemDetails>,
        categoryData: CategoryData.CategoryItemData
    ) {
        Logger.log("onClearToolTipOnSuggestedMarkers")
        setSuggestedMarkers(
            newSuggestedItems = suggestedMarkers,
            isWaitingForMoreRows = true,
            categoryData = categoryData
        )
    }

    /**
     * Only DragStart and Locate clear the tooltips, using the list that was current before the
     * trigger.
     */
    private fun emitTooltipClearList(uiTrigger: UiTrigger, suggestedListData: SuggestedListData.Data) {
        if (uiTrigger is UiTrigger.DragStart || uiTrigger is UiTrigger.Locate) {
            clearTooltipSubject.onNext(suggestedListData.suggestedAddressList)
        }
    }

    /**
     * Clears all markers first and then replays the list through the trigger pipeline.
     */
    private fun onCategoryChanged(
        suggestedListEvent: SuggestedListData.Data
    ) {
        Logger.log("CategoryChanged")
        mapNotifier.onMapDraw(
            MapOverlayCommand.DrawMarkers(
                ArrayList<MapMarker>(),
                true
            )
        )
        uiTrigger.onNext(UiTrigger.CategoryChange(suggestedListEvent))
    }

    /**
     * Passes the device location along and marks the rows as complete.
     */
    private fun showSuggestedMarkers(
        suggestedMarkers: ArrayList<SuggestedItemDetails>,
        categoryData: CategoryData.CategoryItemData,
        userLocationLatLng: UserLocation
    ) {
        Logger.log("onSuggestedMarkers")
        setSuggestedMarkers(
            newSuggestedItems = suggestedMarkers,
            isWaitingForMoreRows = false,
            categoryData = categoryData,
            curLoc = userLocationLatLng.latLng
        )
    }

    private fun onEditPickupTooltipClicked(
        pickupData: GeocodeData
    ) {
        Logger.log("editPickupTooltipClicked")
        // With no last user location, the next calculatePickupUiTrigger treats the user as
        // unmoved.
        lastUsedUserLocation.onNext(UsedUserGpsParams.Empty)
        orderFlowSearchDrawerNavigator.performAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
    }

    /**
     * Single place where camera commands reach the map.
     */
    private fun moveCameraTo(params: CameraUpdate2) {
        Logger.log("moveMap - moveCamera $params")
        mapNotifier.moveCamera(params)

    }

    // Moves the camera first and triggers the locate request once the animation finished
    private fun onLocateClicked(latLng: LatLng) {
        Logger.log("locate clicked on home screen to latLng - $latLng")
        Analytics.get().locateClicked()

        // DragStart produces no list but cancels any pending lookup. onCancel does nothing, so an
        // interrupted animation sends no Locate.
        uiTrigger.onNext(
            UiTrigger.DragStart(latLng, object : GoogleMap.CancelableCallback {
                override fun onCancel() {}

                override fun onFinish() {
                    uiTrigger.onNext(UiTrigger.Locate(latLng = latLng))
                }
            })
        )
    }
}

/** The suggestion rows saved with a pickup: this tree's pickup slot (GeocodeData.Data) keeps none. */
private val GeocodeData.Data.suggestedList: ArrayList<SuggestedItemDetails>? get() = null
