package unnamed

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.DeepLinkManager.DeepLinkStatusParams
import unnamed.DeepLinkManager.OrderDeepLinkState
import java.util.Optional

/**
 * Turns an order deep link (DeepLinkStatusParams.Order, or a ReceivedOrder that the app's own
 * screens send) into the order the home screen opens: Calculating while its pickup and
 * destination are resolved, then Data, or Error when the pickup
 * can't be placed. A pickup or destination that comes with a full address is used as it is; one
 * that carries only a point is reverse geocoded.
 */
@SuppressLint("CheckResult")
class OrderDeepLinkHandler(
    private val userManagementRepository: UserSessionManager,
    private val locationRepository: LocationRepository,
    private val orderRepository: OrderRepository,
    private val geocodeRepository: GeocodeRepository,
    deepLinkManager: DeepLinkManager
) {

    private val orderDeepLinkState: BehaviorSubject<OrderDeepLinkState> =
        BehaviorSubject.createDefault(OrderDeepLinkState.Empty)

    init {
        // the orders the app's own screens send: the menu's pay-with-app row, the service bar, a
        // ride of the history
        val sentOrders = deepLinkManager.events
            .filter { it is DeepLinkManager.ReceivedEvent.ReceivedOrder && it.deepLinkData != null }
            .withLatestFrom(userManagementRepository.userSettingsStream()) { event, settings ->
                (event as DeepLinkManager.ReceivedEvent.ReceivedOrder).deepLinkData!! to settings
            }
        deepLinkManager.getDeepLinkProcessParams()
            .filter { (status) -> status is DeepLinkStatusParams.Order }
            .map { (status, _, userSettings) -> (status as DeepLinkStatusParams.Order).deepLinkData to userSettings }
            .mergeWith(sentOrders)
            .switchMap { (deepLinkData, userSettings) ->
                Logger.d(TAG, "onOrderDeepLinkReceived")
                resolveOrder(deepLinkData, userSettings)
                    .startWithItem(OrderDeepLinkState.Calculating)
            }
            .subscribe({ orderDeepLinkState.onNext(it) }, { error ->
                Logger.w(error, "order deep link failed")
                orderDeepLinkState.onNext(OrderDeepLinkState.Error)
            })
    }

    fun getOrderDeepLinkState(): Observable<OrderDeepLinkState> = orderDeepLinkState

    /** The order deep link was handled (or dropped): back to Empty. */
    fun reset() {
        orderDeepLinkState.onNext(OrderDeepLinkState.Empty)
    }

    private fun resolveOrder(deepLinkData: DeepLinkData, userSettings: UserSettings): Observable<OrderDeepLinkState> {
        // A link that takes the device's point as pickup (the widget's and the shortcuts' orders) carries none
        val pickup = if (!deepLinkData.isGpsPickup) resolveAddress(deepLinkData.pickupLocation, userSettings)
            else locationRepository.userLocation().take(1).switchMap { reverseGeocode(it.toLatLng(), userSettings) }
        val destination = resolveAddress(deepLinkData.destinationLocation, userSettings)
        return Observables.zip(pickup, destination) { pickupData, destinationData ->
            if (!pickupData.isPresent) {
                // Without a pickup there is no order to open.
                OrderDeepLinkState.Error
            } else {
                val companyId = deepLinkData.companyId
                OrderDeepLinkState.Data(
                    pickupData = pickupData.get(),
                    destination = destinationData.orElse(null),
                    stopPoints = deepLinkData.stopGeocodes,
                    category = null,
                    aggregatedData = null,
                    preDefinedClassState = null,
                    companyId = if (companyId > 0) companyId else null,
                    accountSwitcherId = null,
                    isBusiness = deepLinkData.isBusiness,
                    isPWGFlow = deepLinkData.isFilterOnlyPWG
                )
            }
        }
    }

    private fun resolveAddress(geocode: Geocode?, userSettings: UserSettings): Observable<Optional<GettAddressData.Data>> {
        if (geocode == null || !geocode.hasCoordinates()) {
            return Observable.just(Optional.empty())
        }
        if (!geocode.fullAddress.isNullOrEmpty()) {
            return Observable.just(Optional.of(GettAddressData.Data(GettAddress(geocode))))
        }
        return reverseGeocode(geocode.latLng, userSettings)
    }

    private fun reverseGeocode(latLng: LatLng, userSettings: UserSettings): Observable<Optional<GettAddressData.Data>> {
        return geocodeRepository.getReverseGeocodeOrError(latLng, DEEP_LINK_SOURCE, userSettings)
            .take(1)
            .map { locationState ->
                if (locationState is LocationState.Data) {
                    Optional.of(GettAddressData.Data(GettAddress(locationState.geocode)))
                } else {
                    Optional.empty()
                }
            }
    }

    companion object {
        private const val TAG = "ORDER_DEEPLINK_LOGGER"
        private const val DEEP_LINK_SOURCE = "deeplink"
    }
}
