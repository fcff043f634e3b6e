/*
 * Turns ride actions from RideStateManager into reactive chains that are wired once in init and
 * left subscribed. Remove actions and emissions on actionSubject clear the current ride. Cancel
 * actions ask the order repository for payment info and report the outcome as a UI effect.
 * Complete actions mark the ride completed, raise the completion counters, reload ride history and
 * request a balance update. Ride state is read through withLatestFrom, so any action that arrives
 * before the first ride state is dropped.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.CancelOrderResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.OrderCreationCoordinator.OrderStatus
import unnamed.RideStateManager.RideAction
import unnamed.RideStateManager.UiEffect
import unnamed.RideStateManager.UserInput
import unnamed.UserSessionManager2.UserManagementInput

/**
 * The Disposables returned by the subscribe calls in init are never kept, so these chains are
 * never disposed by this class.
 */
@SuppressLint("CheckResult")
class RideFlowCoordinator(
    private val rideManager: RideStateManager,
    private val orderRepository: OrderRepository,
    private val userRepository: UserRemoteDataSource,
    private val userManagementRepository: UserSessionManager
) {

    // Emissions are merged with the remove-ride action and clear the current ride.
    val actionSubject: PublishSubject<Unit> = PublishSubject.create()

    init {
        // Both casts succeed because the filter has already checked the input type and the action
        // type.
        val incomingRemoveRide: Observable<RideAction.RemoveRide> =
            rideManager.userInputSubject.filter { it is UserInput.ActiveRideAction && it.action is RideAction.RemoveRide }
                .map { it as UserInput.ActiveRideAction }
                .map { it.action as RideAction.RemoveRide }
        val removeOrClearAction: Observable<Any> =
            Observable.merge(incomingRemoveRide.shareInScope(), actionSubject)
        // Takes the latest ride state on remove or clear and emits its rideId, which is
        // stored as the last known ride id. It emits nothing before the first state arrives or
        // when rideId is zero or less.
        val cleanRideId = removeOrClearAction
            .withLatestFrom(rideManager.rideStateSubject).map { it.second }
            .filter { it.rideId > 0L }
            .map { it.rideId }
            .shareInScope()

        val incomingCompleteRide: Observable<RideAction.CompleteRide> =
            rideManager.userInputSubject.filter { it is UserInput.ActiveRideAction && it.action is RideAction.CompleteRide }
                .map { it as UserInput.ActiveRideAction }
                .map { it.action as RideAction.CompleteRide }
        // The ride counts as completed only when the latest rideStatus is a BranchKind whose ride
        // status already equals "Completed", ignoring case. The same Ride object is then set to
        // exactly "Completed" and passed on.
        val completedRide = incomingCompleteRide.shareInScope().withLatestFrom(rideManager.rideStateSubject)
            .map { it.second.rideStatus }
            .filter {
                it is ActiveRideState.BranchKind && it.ride.statusOrUnknown
                    .equals("Completed", true)
            }
            .map { (it as ActiveRideState.BranchKind).ride }
            .map {
                it.setStatus("Completed")
                it
            }
            .shareInScope()

        val incomingCancelRide: Observable<RideAction.CancelRide> =
            rideManager.userInputSubject.filter { it is UserInput.ActiveRideAction && it.action is RideAction.CancelRide }
                .map { it as UserInput.ActiveRideAction }
                .map { it.action as RideAction.CancelRide }
        // This chain reads pendingAction instead of rideStatus, so a cancel does nothing unless
        // the pending action holds a BranchKind. switchMap drops the result of an earlier cancel
        // request when a new cancel arrives.
        val cancelRideWithResult = incomingCancelRide.shareInScope().withLatestFrom(rideManager.rideStateSubject)
            .map { it.second }
            .filter { it.pendingAction is ActiveRideState.BranchKind }
            .map { (it.pendingAction as ActiveRideState.BranchKind).ride }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .switchMap { (ride, settings) ->
                Logger.log("onCancelRide")
                cancelRide(ride, settings)
            }
            .shareInScope()

        // A cleaned ride id and a successful cancel both become a null ride with the same reason.
        // A failed cancel does not clear the ride.
        val cleanRideWithReason: Observable<Pair<Ride?, String>> =
            Observable.merge(cleanRideId.doOnNext {
                Logger.log("onCleanRide")
                AppProfile.getInstance().setLastKnownRideId(it)
            }, cancelRideWithResult.filter { it is PaymentInfoResult.ResponseSuccess })
                .map { Pair<Ride?, String>(null, "Ride cleaned by Clear or Cancel") }
                .shareInScope()

        cancelRideWithResult.map {
            when (it) {
                is PaymentInfoResult.ResponseSuccess -> OrderStatus.Canceled
                is PaymentInfoResult.ResponseError -> {
                    // A missing exception or response gives an empty error message instead of no
                    // status.
                    val errorMessage = it.exception?.response?.errorMessage ?: ""
                    OrderStatus.CancelError(errorMessage)
                }
            }
        }.subscribe {
            rideManager.effectController.actionSubject
                .onNext(UiEffect.OrderCreationStatusEffect(status = it))
        }

        // This is the only subscriber that sets the current ride. A clean passes null, and a
        // completion passes the completed ride itself.
        Observable.merge(
            cleanRideWithReason,
            completedRide.map { it to "Ride completed" }
        ).subscribe { (ride, reason) ->
            rideManager.setCurrentRide(ride, reason)
        }

        // The counters go up on every completion, before the id filter. The history reload and the
        // balance request run only for ride ids above zero.
        completedRide.doOnNext {
            AppProfile.getInstance().incrementCompleteOrders()
            AppProfile.getInstance().incrementCompleteOrdersForToday()
        }.filter { it.id > 0L }
            .switchMap {
                // switchMap drops an unfinished history fetch when another completion arrives.
                userRepository.getUserRideHistory(0L, -1)
                    .withLatestFrom(userManagementRepository.userSettingsStream())
            }.doOnNext { (orderHistoryState, userSettings) ->
                if (orderHistoryState is OrderHistoryState.OrderHistoryUpdate) {
                    Logger.log("getOrderHistoryAction Updated History List")
                    userManagementRepository.setRides(userSettings, orderHistoryState.response.getAllRides())
                }
            }.subscribe {
                // A balance update is requested on every history emission, whether or not it was
                // an OrderHistoryUpdate.
                userManagementRepository.onUserManagementInput(UserManagementInput.UpdateBalanceRequest)
            }
    }

    /**
     * Only a ResponseSuccess triggers side effects: the cancel fee is saved, the ride is set to
     * "Cancelled" and stored in settings, and its id becomes the last known ride id. Error results
     * pass through unchanged.
     */
    private fun cancelRide(
        currentRide: Ride,
        userSettings: UserSettings
    ): Observable<PaymentInfoResult> {
        val phoneNumber = ApplicationSettings.getInstance().getUserPhone()
        return orderRepository.getPaymentInfo(phoneNumber, currentRide.id).doOnNext {
            when (it) {
                is PaymentInfoResult.ResponseSuccess -> {
                    Logger.log("onCancelRide canceling success")
                    val response = CancelOrderResponse()
                    response.loadFrom(it.response)
                    AppProfile.getInstance().saveCancelOrderFee(response)
                    currentRide.setStatus("Cancelled")
                    userManagementRepository.updateRideInSettings(false, currentRide, userSettings)
                    AppProfile.getInstance().setLastKnownRideId(currentRide.id)
                }
                is PaymentInfoResult.ResponseError -> {}
            }
        }
    }
}
