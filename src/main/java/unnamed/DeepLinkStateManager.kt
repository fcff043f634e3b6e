package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.core.Observable
import unnamed.DeepLinkManager.CouponDeepLinkState
import unnamed.DeepLinkManager.OrderDeepLinkState
import unnamed.DeepLinkManager.ViewDeepLink
import unnamed.RideStateManager.RideUiState

/**
 * What the home screen reads about deep links and the session around them: the order, coupon
 * and view deep links waiting to be handled (and their reset once handled), the settings, ride
 * and payment data they are checked against, the map-ready signal, and the pending check for a
 * cancelled ride's reason sheet.
 */
class DeepLinkStateManager(
    private val userSessionManager: UserSessionManager,
    private val mapEvents: MapEvents
) {

    private val deepLinkManager: DeepLinkManager
        get() = userSessionManager.deepLinkCoordinator

    fun userSettings(): Observable<UserSettings> = userSessionManager.userSettingsStream()

    /** The ride in progress, or ActiveRideState.Empty when there is none. */
    fun rideStates(): Observable<ActiveRideState> =
        userSessionManager.rideStateStream().map { ActiveRideState.from((it as? RideUiState.DataState)?.ride) }

    /** The user's payment data, which a coupon deep link is shown with. */
    fun couponConfig(): Observable<UserPaymentMethodData> = userSessionManager.paymentStream()

    fun orderDeepLinks(): Observable<OrderDeepLinkState> = userSessionManager.orderDeepLinkRawStream()

    fun couponDeepLinks(): Observable<CouponDeepLinkState> = userSessionManager.deepLinkStream()

    fun viewDeepLinks(): Observable<ViewDeepLink> = userSessionManager.viewDeepLinkStream()

    /** True while a delivery view deep link is waiting. */
    fun deliveryDeepLinkEvents(): Observable<Boolean> = userSessionManager.hasViewDeepLinkStream()

    /** A delivery deep link, once the loading chain has passed, asks to edit the pickup. */
    fun pickupEditRequests(): Observable<Boolean> = userSessionManager.viewDeepLinkSwitchStream()

    /** An order-search deep link asks to open the drawer on the destination. */
    fun openDrawerRequests(): Observable<Boolean> = userSessionManager.orderSearchDeepLinkStream()

    /** The account switcher can show once the user has passed the loading chain. */
    fun accountSwitcherEvents(): Observable<Boolean> = userSessionManager.loadingChainPassedStream()

    fun mapReadyEvents(): Observable<Boolean> = mapEvents.getMapReady()

    /** True while the last ride's cancellation still needs its reason or fee sheet. */
    fun cancellationCheckRequests(): Observable<Boolean> = userSessionManager.cancellationReasonStream()

    fun setCancellationCheckPending(pending: Boolean) {
        userSessionManager.setShowCancellationReason(pending)
    }

    fun resetOrderDeepLink() {
        deepLinkManager.orderHandler.reset()
    }

    fun resetCouponDeepLink() {
        deepLinkManager.couponHandler.resetSignal.onNext(Unit)
    }

    fun resetViewDeepLink() {
        deepLinkManager.viewHandler.resetSubject.onNext(Unit)
    }
}
