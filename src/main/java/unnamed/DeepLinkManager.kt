/*
 * Turns incoming deep-link events into status streams and exposes the state of the coupon, order
 * and view handlers. Callers push ReceivedEvent values into events. Common intents and metadata
 * are split off from that stream, and each is paired with the latest user settings and mapped to a
 * DeepLinkStatusParams. Those statuses feed two outputs: a Triple of status, payment data and
 * settings for processing, and a RestartAction stream that handleRestartApp consumes. The three
 * handlers get this manager, and observeLoading merges their states into one Boolean, while the
 * nested classes are the event, state and parameter types these streams carry.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent

import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.RemoteDeepLinkNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.CategoryData.CategoryItemData

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.HashMap

/**
 * CheckResult is suppressed because handleRestartApp calls subscribe and does not keep the
 * returned Disposable.
 */
@SuppressLint("CheckResult")
class DeepLinkManager(userManagementRepository: UserSessionManager,
                      locationRepository: LocationRepository,
                      userRepository: UserRemoteDataSource,
                      orderRepository: OrderRepository,
                      geocodeRepository: GeocodeRepository) {

    /**
     * Only this repository is kept as a field; the other constructor arguments go straight into
     * the handlers below.
     */
    private val userManagement = userManagementRepository
    /**
     * A PublishSubject replays nothing, so an event is delivered only to observers subscribed at
     * the moment it is pushed.
     */
    val events: PublishSubject<ReceivedEvent> = PublishSubject.create()

    /**
     * Common-intent branch: the ReceivedEvent values that pass the filter are unwrapped to their
     * Intent and logged, then shared so that later chains reuse one upstream pipeline.
     */
    private val intents: Observable<Intent> = events
            .filter(DeepLinkCommonReceivedFilter.INSTANCE)
            .map(DeepLinkCommonIntentExtractor.INSTANCE)
            .doOnNext(DeepLinkCommonReceivedLogger.INSTANCE)
            .shareInScope()

    /**
     * Metadata branch, built like intents but from the metadata-carrying events.
     */
    private val metadata: Observable<Metadata> = events
            .filter(DeepLinkMetadataReceivedFilter.INSTANCE)
            .map(ReceivedMetaDataMapper.INSTANCE)
            .doOnNext(DeepLinkMetadataReceivedLogger.INSTANCE)
            .shareInScope()

    /**
     * withLatestFrom drops any intent that arrives before userSettingsStream has emitted, so early
     * intents produce no status.
     */
    private val intentStatus: Observable<DeepLinkStatusParams> = intents
            .withLatestFrom(userManagement.userSettingsStream())
            .map(DeepLinkCommonReceivedMapper.INSTANCE)
            .shareInScope()

    /**
     * Same pairing as intentStatus; metadata that arrives before the first settings value is
     * dropped.
     */
    private val metadataStatus: Observable<DeepLinkStatusParams> = metadata
            .withLatestFrom(userManagement.userSettingsStream())
            .map(DeepLinkMetadataReceivedMapper.INSTANCE)
            .shareInScope()

    /**
     * switchMap abandons an unfinished settings and payment lookup when a newer status arrives, so
     * only the latest deep link yields a Triple.
     */
    private val deepLinkProcessParams: Observable<Triple<DeepLinkStatusParams, UserPaymentMethodData, UserSettings>> = Observable
            .merge(intentStatus.filter(DeepLinkCommonStateFilter.INSTANCE), metadataStatus.filter(DeepLinkMetadataStateFilter.INSTANCE))
            .switchMap {
                // take(1) reads the settings once for this status rather than re-emitting on every
                // later settings change.
                val settings = userManagement.userSettingsSwitchStream()
                        .take(1)
                // If paymentStream has not emitted yet when the settings value arrives,
                // withLatestFrom drops it and this status yields nothing.
                settings.withLatestFrom(userManagement.paymentStream())
                        .map(DeepLinkSettingsTripleMapper<Any, Any>(it))
            }
            .shareInScope()

    /**
     * Both status sources go through the same filter and cast, and what passes the second filter
     * is mapped to a RestartAction for handleRestartApp.
     */
    private val viewDeepLinkStatus: Observable<RestartAction> = Observable
            .merge(intentStatus.filter(DeepLinkParamsCFilter()).map(DeepLinkParamsCCaster()), metadataStatus.filter(DeepLinkParamsCFilter()).map(DeepLinkParamsCCaster()))
            .filter(DeepLinkParamsActionANotFilter())
            .map(DeepLinkParamsActionGetter.INSTANCE)
            .shareInScope()

    /**
     * The handlers are declared after the stream fields, so Kotlin has already initialised those
     * streams when this is passed in; moving these lines above them would hand over a manager
     * whose streams are still null.
     */
    val couponHandler = CouponDeepLinkHandler(userManagementRepository, locationRepository, userRepository, this)
    val orderHandler = OrderDeepLinkHandler(userManagementRepository, locationRepository, orderRepository, geocodeRepository, this)
    val viewHandler = DeepLinkViewManager(userManagementRepository, this)

    /**
     * Exposes the coupon handler's processState directly, without any further operators.
     */
    fun getCouponState(): Observable<CouponDeepLinkState> = couponHandler.processState

    fun getOrderState(): Observable<OrderDeepLinkState> = orderHandler.getOrderDeepLinkState()

    fun getViewState(): Observable<ViewDeepLink> = viewHandler.activeViewDeepLink

    fun getDeepLinkProcessParams(): Observable<Triple<DeepLinkStatusParams, UserPaymentMethodData, UserSettings>> = deepLinkProcessParams

    /**
     * combineLatest emits nothing until all three handler states have emitted at least once; after
     * that, every state change re-emits the reduced Boolean.
     */
    fun observeLoading(): Observable<Boolean> {
        val orderLoading = orderHandler.getOrderDeepLinkState().map(DeepLinkStateNotDefaultFilter.INSTANCE)
        val viewLoading = viewHandler.activeViewDeepLink.map(DeepLinkOtherStateFilter.INSTANCE)
        val couponLoading = couponHandler.processState.map(DeepLinkBStateFilter())
        return Observables.combineLatest(orderLoading, viewLoading, couponLoading).map(AnyTrueReducer.INSTANCE)
    }

    // Clears the passed-loading-chain flag when a deep link asks for an app restart.
    fun handleRestartApp() {
        // Each call builds and subscribes a new chain, so every call adds another subscriber for
        // restart actions.
        viewDeepLinkStatus
                .filter(DeepLinkActionBFilter())
                .map(DeepLinkActionSink.INSTANCE)
                .shareInScope()
                .withLatestFrom(userManagement.loadingChainPassedStream())
                .map(SecondBooleanSelector.INSTANCE)
                .filter(BooleanPassFilter.INSTANCE)
                .subscribe {
                    // Runs for each restart action that makes it through the filters after being
                    // paired with the latest loading-chain value.
                    Logger.d(MANAGER_DEEPLINK_LOGGER, "onRestartApp")
                    userManagement.setUserPassedLoadingChain(false)
                }
    }

    companion object {
        /**
         * Log tag for this manager.
         */
        private const val MANAGER_DEEPLINK_LOGGER = "MANAGER_DEEPLINK_LOGGER"
        /**
         * Default source label for DeepLinkStatusParams; None overrides it with ORGANIC_SOURCE.
         */
        private const val DEEP_LINK_SOURCE = "deeplink"
        private const val ORGANIC_SOURCE = "organic"
    }

    /**
     * Attribution metadata delivered as a ReceivedMetaData event; the single subtype wraps a
     * string map.
     */
    sealed class Metadata {
        data class AppsFlayer(val map: HashMap<String, String>): Metadata()
    }

    /**
     * Carried by DeepLinkStatusParams.None, which defaults it to None.
     */
    sealed class RestartAction {

        data object None: RestartAction()

        data object RestartApp: RestartAction()

    }

    /**
     * Event kinds that callers push into events; the common and metadata kinds feed the status
     * streams built above.
     */
    sealed class ReceivedEvent {
        data class ReceivedCommon(val intent: Intent): ReceivedEvent()
        data class ReceivedCoupon(val coupon: Coupon?): ReceivedEvent()
        data class ReceivedOrder(val deepLinkData: DeepLinkData?): ReceivedEvent()
        data class ReceivedMetaData(val metadata: Metadata): ReceivedEvent()
        data class ReceivedView(val receivedViewTypes: ViewTypes): ReceivedEvent()
    }

    /**
     * Either a fixed ViewDeepLink target or a push notification that carries one.
     */
    sealed class ViewTypes {
        data class Specific(val viewDeepLink: ViewDeepLink): ViewTypes()
        data class Push(val notification: RemoteDeepLinkNotification): ViewTypes()
    }

    /**
     * Empty stands for "no coupon pending", as opposed to Data, which holds the coupon to apply.
     */
    sealed class CouponDeepLinkState {
        data class Data(val coupon: Coupon): CouponDeepLinkState()
        data object Empty: CouponDeepLinkState()
    }

    /**
     * The isReset parameter defaults to false and has to be set explicitly.
     */
    data class CouponDeepLinkProcessParams(val couponDeepLink: CouponDeepLinkState, val isReset: Boolean = false)

    data class PendingCouponParams(val couponCode: String, val isOrderCoupon: Boolean) {
        /**
         * Returns couponCode unchanged.
         */
        fun getCouponCodeText() = couponCode
    }

    /**
     * Inputs gathered for building an order; the pickup, destination and stop points may be null,
     * but the aggregated response and category states are required.
     */
    data class OrderDeepLinkData(
            val pickupGeocode: LocationState?,
            val destinationGeocode: LocationState?,
            val stopPoints: List<Geocode>?,
            val aggregatedData: ResponseState,
            val deepLinkData: DeepLinkData,
            val transportCategoriesResponseData: TransportState
    )

    data class OrderDeepLinkProcessParams(val orderDeepLink: OrderDeepLinkState, val isReset: Boolean = false)

    /**
     * Calculating marks a lookup in progress and Error and ErrorPWGFlow mark failures, while Data
     * carries a resolved order and Empty means nothing is pending.
     */
    sealed class OrderDeepLinkState {
        data object Calculating: OrderDeepLinkState()
        data object Error: OrderDeepLinkState()
        data object ErrorPWGFlow: OrderDeepLinkState()
        /**
         * All address, category and account fields are nullable, so consumers must handle a
         * partially resolved order; isBusiness and isPWGFlow are always set.
         */
        data class Data(val pickupData: GettAddressData.Data?,
                        val destination: GettAddressData.Data?,
                        val stopPoints: List<Geocode>?,
                        val category: CategoryItemData?,
                        val aggregatedData: ResponseState?,
                        val preDefinedClassState: List<ClassState>?,
                        val companyId: Int?,
                        val accountSwitcherId: Int?,
                        val isBusiness: Boolean,
                        val isPWGFlow: Boolean): OrderDeepLinkState()
        data object Empty: OrderDeepLinkState()
    }

    /**
     * The isReset parameter defaults to false, as in the coupon and order params.
     */
    data class ViewDeepLinkProcessParams(val viewDeepLink: ViewDeepLink, val isReset: Boolean = false)

    /**
     * Target screens a deep link can open; Empty means no view is requested.
     */
    sealed class ViewDeepLink {
        data object Delivery: ViewDeepLink()
        data object Empty: ViewDeepLink()
        data object JoinExistingAccount: ViewDeepLink()
        data object InviteFriends: ViewDeepLink()
        data object Loyalty: ViewDeepLink()
        data object DeviceNotificationSettings: ViewDeepLink()
        data object OrderSearchScreen: ViewDeepLink()
        data object B2BLead: ViewDeepLink()
        data object NotificationSettings: ViewDeepLink()
        /**
         * When only source is given, returnToCreditCardListActivity is null and isEcc is false.
         */
        data class AddCreditCard(val source: String,
                                 val returnToCreditCardListActivity: Boolean? = null,
                                 val isEcc: Boolean = false): ViewDeepLink()
        data object Coupons: ViewDeepLink()
        data object NewsFeed: ViewDeepLink()
        data object RideGame: ViewDeepLink()
        data object BookingTools: ViewDeepLink()
        data object Legal: ViewDeepLink()
        data class History(val historyDeepLinkScreenParams: HistoryDeepLinkScreenParams): ViewDeepLink()
        data class CustomerCare(val userSettings: UserSettings): ViewDeepLink()
        data object PaymentSettings: ViewDeepLink()
        data object Settings: ViewDeepLink()
        data object AccountSwitcher: ViewDeepLink()
    }

    /**
     * PastRide and PastOrFuture carry a Ride, while History carries none.
     */
    sealed class HistoryDeepLinkScreenParams {
        data class PastRide(val ride: Ride): HistoryDeepLinkScreenParams()
        data object History: HistoryDeepLinkScreenParams()
        data class PastOrFuture(val shouldShowLastPast: Boolean,
                                val ride: Ride): HistoryDeepLinkScreenParams()
    }

    /**
     * Each subtype names which of pickup and destination to resolve and how, by GPS or by reverse
     * lookup; None requests no lookup.
     */
    sealed class GeocodeRetrieval {
        data object None: GeocodeRetrieval()
        data class RetrievePickupGps(val pickupGeocode: Geocode): GeocodeRetrieval()
        data class RetrievePickupGpsAndDestinationGps(val pickupGeocode: Geocode,
                                                      val destinationGeocode: Geocode): GeocodeRetrieval()
        data class RetrievePickupReverse(val pickupGeocode: Geocode): GeocodeRetrieval()
        data class RetrievePickupReverseAndDestinationGps(val pickupGeocode: Geocode,
                                                          val destinationGeocode: Geocode): GeocodeRetrieval()
        data class RetrievePickupReverseAndDestinationReverse(val pickupGeocode: Geocode,
                                                              val destinationGeocode: Geocode): GeocodeRetrieval()
        data class RetrieveDestinationReverse(val destinationGeocode: Geocode): GeocodeRetrieval()
        data class RetrieveDestinationGps(val destinationGeocode: Geocode): GeocodeRetrieval()
        data class RetrievePickupGpsAndDestinationReverse(val pickupGeocode: Geocode,
                                                          val destinationGeocode: Geocode): GeocodeRetrieval()
    }

    /**
     * Every subtype except None is labelled with DEEP_LINK_SOURCE; None passes ORGANIC_SOURCE
     * instead.
     */
    sealed class DeepLinkStatusParams(val source: String = DEEP_LINK_SOURCE) {
        data class Order(val deepLinkData: DeepLinkData) : DeepLinkStatusParams()
        data class None(val deepLinkStatusActions: RestartAction = RestartAction.None) : DeepLinkStatusParams(ORGANIC_SOURCE)
        data class ViewGeneral(val notification: RemoteDeepLinkNotification) : DeepLinkStatusParams()
        data class View(val viewDeepLinkData: DeepLinkId) : DeepLinkStatusParams()
        data class ActivateCoupon(val coupon: String, val isOrderCoupon: Boolean) : DeepLinkStatusParams()
        /**
         * The coupon is a var that defaults to null, so it can be assigned after the params are
         * created.
         */
        data class CouponAdded(var coupon: Coupon? = null) : DeepLinkStatusParams()
    }
}
