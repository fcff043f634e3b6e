/*
 * Turns coupon deep-link events into one current coupon state held in processState. Three sources
 * feed it: coupons carried by DeepLinkManager events, coupons from CouponAdded statuses, and codes
 * from ActivateCoupon statuses. Those codes are activated on the server using the latest location
 * and settings. The sources are merged, and coupons already in the user's settings are dropped.
 * Then resetSignal is merged in, which pushes CouponEmpty. lastCouponId links the activation step
 * to the duplicate check, so the coupon just activated is not matched against an entry with its
 * own id.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.network.responseexception.ResponseException
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.DeepLinkManager.CouponDeepLinkProcessParams
import unnamed.DeepLinkManager.CouponDeepLinkState
import unnamed.DeepLinkManager.CouponDeepLinkState.Data as CouponData
import unnamed.DeepLinkManager.CouponDeepLinkState.Empty as CouponEmpty
import unnamed.DeepLinkManager.ReceivedEvent as DeepLinkManagerInput
import unnamed.DeepLinkManager.DeepLinkStatusParams
import unnamed.DeepLinkManager.PendingCouponParams

@SuppressLint("CheckResult")
class CouponDeepLinkHandler (
   private val userManagementRepository: UserSessionManager,
   locationRepository: LocationRepository,
   private val userRepository: UserRemoteDataSource,
   deepLinkManager: DeepLinkManager
) {

    /**
     * Starts as CouponEmpty, so a new subscriber gets a state at once; afterwards holds the last
     * accepted coupon or the Empty from a reset.
     */
    val processState: BehaviorSubject<CouponDeepLinkState> = BehaviorSubject.createDefault(CouponEmpty)
    /**
     * Each emission clears the state to CouponEmpty; it passes the filter at the end of init
     * because its isReset flag is true.
     */
    val resetSignal: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Id of the last coupon emitted by activateCouponCall, error coupons included;
     * isDuplicateCoupon reads it and clears it.
     */
    private var lastCouponId: Int? = null

    companion object {}

    init {

        // Only ReceivedCoupon events with a non-null coupon pass, which is what makes the casts in
        // map succeed.
        val deepLinkCoupon = deepLinkManager.events
            .filter { input -> input is DeepLinkManagerInput.ReceivedCoupon && input.coupon != null }
            .map { input ->
                CouponDeepLinkProcessParams(
                    CouponData((input as DeepLinkManagerInput.ReceivedCoupon).coupon as Coupon)
                )
            }
            .doOnNext {
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "onDeepLinkCouponReceived")
            }
            .shareInScope()

        // The first destructured component is the status; only CouponAdded statuses with a coupon
        // are kept.
        val externalDeepLinkCoupon = deepLinkManager.getDeepLinkProcessParams()
            .filter { (status) ->
                status is DeepLinkStatusParams.CouponAdded && status.coupon != null
            }
            .map { (status) ->
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "onExternalDeeplinkCouponAddedReceived")
                CouponDeepLinkProcessParams(
                    CouponData((status as DeepLinkStatusParams.CouponAdded).coupon as Coupon)
                )
            }
            .shareInScope()

        // ActivateCoupon carries a coupon code rather than a coupon, so it becomes
        // PendingCouponParams for the server call below.
        val pendingCoupon = deepLinkManager.getDeepLinkProcessParams()
            .filter { (status) -> status is DeepLinkStatusParams.ActivateCoupon }
            .map { (status) ->
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "onExternalDeeplinkPendingCouponReceived")
                val activateCoupon = status as DeepLinkStatusParams.ActivateCoupon

                PendingCouponParams(activateCoupon.coupon, activateCoupon.isOrderCoupon)
            }
            .shareInScope()
            .filter { (couponText) ->
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "onActivateCouponProcess start couponText - $couponText")
                // An empty code stops here, so no activation request is made for it.
                couponText.isNotEmpty()
            }

        // withLatestFrom drops codes that arrive before both location and settings have emitted.
        // switchMap moves to each new code's request and stops listening to the previous one.
        val activateCouponResult = pendingCoupon
            .withLatestFrom(locationRepository.userLocationObserver,
                userManagementRepository.userSettingsStream())
            .switchMap { (pending, location, settings) ->
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "onActivateCouponProcess process couponText - " + pending.couponCode)
                activateCouponCall(pending.couponCode, pending.isOrderCoupon, location, settings)
                    .doOnNext { coupon ->
                        lastCouponId = coupon.id
                    }
            }
            .shareInScope()

        // Activated coupons are only delivered once the user has passed the loading chain.
        val activatedCouponDeepLink = userManagementRepository.loadingChainPassedStream()
            .filter { passed -> passed }
            .switchMap {
                // Every true from the loading chain restarts this inner subscription to
                // activateCouponResult and ends the previous one.
                activateCouponResult.map { coupon ->
                    AppLogger.d("COUPON_DEEPLINK_LOGGER", "onActivateCoupon coupon - $coupon")
                    CouponDeepLinkProcessParams(CouponData(coupon))
                }
            }
            .shareInScope()

        // Items arriving before any settings are emitted are dropped by withLatestFrom. Example:
        // saved ids [5, 7] and lastCouponId null, so a new coupon 7 is dropped. If lastCouponId is
        // 7, the saved 7 is skipped and the coupon passes.
        val merged = Observable.merge(
            deepLinkCoupon,
            externalDeepLinkCoupon,
            activatedCouponDeepLink
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .filter { (params, settings) ->
                params.couponDeepLink is CouponData && !isDuplicateCoupon(
                    params.couponDeepLink.coupon,
                    settings
                )
            }
            .map { (params) ->
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "onActiveCouponDeepLinkProcess - " + params.couponDeepLink)
                params
            }
            .shareInScope()


        // This subscription is the only writer to processState.
        Observable.merge(
            merged,
            resetSignal.map {
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "onResetCouponDeepLinkProcess")
                CouponDeepLinkProcessParams(
                    CouponEmpty, true
                )
            })
            .filter { params ->
                AppLogger.d(
                    "COUPON_DEEPLINK_LOGGER",
                    "activeCouponDeepLink - " + params.couponDeepLink + "  isReset - " + params.isReset
                )
                // Resets always pass; any other item must carry a non-Empty state.
                params.isReset || params.couponDeepLink != CouponEmpty
            }
            .map { params ->
                AppLogger.d("COUPON_DEEPLINK_LOGGER", "activeCouponDeepLink is valid and added couponDeepLink- $params")
                params.couponDeepLink
            }

            .shareInScope()
            .subscribe { state ->
                processState.onNext(state)
            }
    }


    /**
     * Emits one Coupon per server result and never null. On success it stores the default tip and
     * outstanding balance. A failure, or a success without a coupon, yields an error coupon
     * instead.
     */
    private fun activateCouponCall(couponText: String, isOrderCoupon: Boolean, userLocation: UserLocation, settings: UserSettings): Observable<Coupon> {
        val latLng: LatLng = userLocation.toLatLng()
        return userRepository.activateCoupon(couponText, latLng)
            .map { result ->
                var coupon: Coupon? = null
                when (result) {
                    is ApiResult2.Success -> {
                        AppLogger.d("COUPON_DEEPLINK_LOGGER", "callActivateCouponCall Success")
                        val response = result.data
                        userManagementRepository.setDefaultTip(settings, response.defaultTip)
                        userManagementRepository.setOutstandingBalance(settings, response.outstandingBalance)
                        coupon = response.couponResponse?.coupon
                        // Listed with the rider's coupons, as the coupon screen does with the same answer.
                        coupon?.let { userManagementRepository.applyCouponsBalanceCurrency(settings, coupons = settings.coupons.orEmpty() + it) }
                    }
                    else -> {}
                }
                // Reached on Failure, or on Success whose couponResponse or coupon is null.
                if (coupon == null) {
                    AppLogger.d("COUPON_DEEPLINK_LOGGER", "callActivateCouponCall Fail")
                    coupon = Coupon().apply {
                        setCouponError(true)
                        // A Success without a coupon gives an empty message. A Failure gives the
                        // API error message only when the error is a ResponseException; otherwise
                        // the message is empty.
                        setServerErrorMsg(when (result) {
                            is ApiResult2.Success -> ""
                            is ApiResult2.Failure -> (result.error as? ResponseException)?.apiError?.errorMessage ?: ""
                        })
                    }
                }
                // The order flag is set on both real and error coupons.
                coupon.setOrderCoupon(isOrderCoupon)
                coupon
            }
    }

    // The coupon activated last through a deep link is not counted as already present.
    private fun isDuplicateCoupon(newCoupon: Coupon, userSettings: UserSettings): Boolean {
        // With no coupon list nothing counts as a duplicate, and lastCouponId is left unchanged.
        val coupons = userSettings.coupons ?: return false

        for (coupon in coupons) {
            if (coupon != null && coupon.id != lastCouponId && coupon.id == newCoupon.id) {
                return true
            }
        }

        // Cleared only when no duplicate is found. Example: lastCouponId 7 and saved [7] with new
        // 7 gives false and clears the exemption, so a second 7 is then a duplicate.
        lastCouponId = null
        return false
    }
}
