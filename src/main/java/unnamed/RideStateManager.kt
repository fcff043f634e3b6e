/*
 * Keeps the current ride as an RxJava stream of UI states and turns each incoming ride into one of
 * those states. Rides arrive as inputs on userInputSubject, and bindStreams sends ApplyNewRide and
 * ActiveRideUpdate on to setCurrentRide. That method maps the ride to a RideStatus by its status
 * string, then to a RideUiState, and pushes the result on rideStateSubject. Subscribers set up in
 * bindStreams save each state's pending ride through AppProfile and apply the ride to the user
 * settings. The collaborators built in the constructor receive this manager, so they work on the
 * same subjects.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.category.Card3DSCategoryMedia
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The Disposables returned by the subscribe calls in bindStreams are dropped, so those
 * subscriptions stay alive as long as the subjects keep emitting.
 */
@SuppressLint("CheckResult")
class RideStateManager(
    private val context: Context,
    private val userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    orderRepository: OrderRepository,
    rideRepository: RideOrderRepository,
    liveActivityManager: LiveActivityManager
) {
    /**
     * A BehaviorSubject replays its latest value, so a new subscriber gets the loading EmptyState
     * at once, before any ride has been set.
     */
    val rideStateSubject: BehaviorSubject<RideUiState> = BehaviorSubject.createDefault(RideUiState.EmptyState(isLoading = true))
    /**
     * A PublishSubject does not replay, so inputs sent before bindStreams has subscribed never
     * reach setCurrentRide.
     */
    val userInputSubject: PublishSubject<UserInput> = PublishSubject.create()
    val busySubject = BehaviorSubject.createDefault(false)

    /**
     * Properties initialize in declaration order, so rideController must stay above
     * rideStateController and orderCreationController above effectController; moving them would
     * pass null into those constructors.
     */
    private val orderCreationController = RideFlowCoordinator(this, orderRepository, userRepository, userManagementRepository)
    private val rideController = RidePoller(this, rideRepository, userManagementRepository)
    private val rideStateController = RideSubscriptionManager(this, rideController, userManagementRepository)

    val effectController = OrderCreationCoordinator(this, orderCreationController, orderRepository, rideRepository, userManagementRepository, liveActivityManager)

    /**
     * All user and ride inputs share this one type; of these, bindStreams here reads only
     * ApplyNewRide and ActiveRideUpdate.
     */
    sealed class UserInput {
        data class CreateRide(val orderData: OrderData, val card3DSCategoryMedia: Card3DSCategoryMedia) : UserInput()
        // The overridden toString prints a name different from the class name, so log lines show
        // that name instead.
        data class Card3DsResult(val card3DSecureActivityContractOutput: Card3DSecureWebViewActivity.Card3DSecureResult) : UserInput() {
            override fun toString(): String {
                return "CreateOrder3DsWebViewResult(card3DSecureActivityContractOutput=$card3DSecureActivityContractOutput)"
            }
        }
        data class GooglePayResult(val result: OrderStateInteractor.PaymentAction) : UserInput() {
            override fun toString(): String {
                return "CreateOrderGooglePayResult(result=$result)"
            }
        }
        data class CreateRideSuccess(val createOrderResponse: CreateOrderResponse, val ride: Ride) : UserInput()
        data class ActiveRideAction(val action: RideAction) : UserInput()
        data class StartRideWithId(val orderId: Long, val withToast: Boolean = false) : UserInput()
        // ApplyNewRide and ActiveRideUpdate reach setCurrentRide the same way; source is only
        // written to its log line.
        data class ApplyNewRide(val ride: Ride, val source: String) : UserInput()
        data class ActiveRideUpdate(val ride: Ride, val source: String) : UserInput()
    }

    sealed class RideAction {
        data object CompleteRide : RideAction()
        data object CancelRide : RideAction()
        data object RemoveRide : RideAction()
    }

    /**
     * Shows a ride either as DataState, when its status is active, or as EmptyState, which may
     * still hold a stopped ride the user can act on.
     */
    sealed class RideUiState {

        abstract val ride: Ride?
        abstract val actionableState: ActionableState

        /**
         * Computed again on every read from the current ride rather than stored.
         */
        val rideStatus get() = ActiveRideState.from(ride)

        abstract val pendingAction: ActiveRideState
        abstract val rideId: Long
        abstract val hasRideId: Boolean

        /**
         * True only for the state the stream starts with, before the first ride answer: no ride is
         * known yet, which is not the same as having none.
         */
        open val isLoading: Boolean get() = false

        /**
         * An active ride never has an actionable state, so actionableState is fixed to NoneState
         * here.
         */
        data class DataState(override val ride: Ride, val state: RideState) : RideUiState() {
            override val actionableState get() = ActionableState.NoneState
            override val pendingAction get() = ActiveRideState.BranchKind(ride)
            // RideFlowCoordinator keeps this value as the last known ride id.
            override val rideId get() = ride.id
            /**
             * A ride id of zero or less counts as none.
             */
            override val hasRideId get() = ride.id > 0

            override fun toString(): String {
                return "Data(ride=$ride, state=$state)"
            }
        }

        /**
         * ride is read through actionableState, so an EmptyState for a cancelled, completed,
         * rejected or future ride still exposes that ride, and only NoneState gives null.
         */
        data class EmptyState(
            override val actionableState: ActionableState = ActionableState.NoneState,
            override val isLoading: Boolean = false
        ) : RideUiState() {
            override val ride: Ride? get() = actionableState.ride
            override val pendingAction get() = ActiveRideState.NoRide
            override val rideId get() = 0L
            override val hasRideId get() = false

            override fun toString(): String {
                return "Empty(actionableState=$actionableState)"
            }
        }

        companion object {

            /**
             * Example: a ride with status "Driving" becomes InTaxiStatus, which is not inactive,
             * so the result is DataState(ride, InTaxi); a "Completed" ride is inactive and becomes
             * EmptyState(CompletedState(ride)); a null ride becomes IdleStatus and gives
             * EmptyState(NoneState).
             */
            fun create(ride: Ride?, status: RideStatus): RideUiState {

                if (ride != null && !status.isInactive) {
                    return DataState(ride, status.rideState)
                }

                return EmptyState(status.pendingAction)
            }
        }
    }

    /**
     * Sorts a ride by its server status into flags and a RideState; isInactive alone decides in
     * RideUiState.create whether a ride is shown as DataState.
     */
    sealed class RideStatus {
        abstract val pendingAction: ActionableState
        abstract val isInactive: Boolean
        abstract val isInProgress: Boolean
        abstract val isInTaxi: Boolean

        /**
         * FutureStatus, LookingForTaxiStatus, IdleStatus and the rejected, cancelled and completed
         * statuses do not override this, so all of them report LookingForTaxi.
         */
        open val rideState: RideState get() = RideState.LookingForTaxi

        /**
         * Picks the title for the status's RideState; when messages is null or the chosen title is
         * null, the result is an empty string. A completed ride therefore gets radarScreenTitle,
         * because it inherits LookingForTaxi.
         */
        fun statusMessage(messages: CarClass.Messages?): String {
            val staticMessage = when (rideState) {
                RideState.LookingForTaxi -> messages?.radarScreenTitle
                RideState.DriverOnTheWay -> messages?.waitingForTaxiScreenTitle
                RideState.DriverArriving -> messages?.arrivingScreenTitle
                RideState.DriverArrived -> messages?.arrivedScreenTitle
                RideState.InTaxi -> messages?.onBoardScreenTitle
            }
            return staticMessage ?: ""
        }

        /**
         * Counted as inactive, so RideUiState.create shows a future ride as an EmptyState carrying
         * FutureState rather than as a DataState.
         */
        data class FutureStatus(
            val ride: Ride
        ) : RideStatus() {
            override val pendingAction get() = ActionableState.FutureState(ride)
            override val isInactive get() = true
            override val isInTaxi get() = false
            override val isInProgress get() = true

            override fun toString(): String {
                return "FutureState(ride=$ride)"
            }
        }


        data class LookingForTaxiStatus(
            val ride: Ride
        ) : RideStatus() {
            override val pendingAction get() = ActionableState.NoneState
            override val isInactive get() = false
            override val isInProgress get() = true
            override val isInTaxi get() = false

            override fun toString(): String {
                return "LookingForTaxiState(ride=$ride)"
            }
        }

        data class WaitingForTaxiStatus(
            val ride: Ride
        ) : RideStatus() {
            override val rideState get() = RideState.DriverOnTheWay
            override val pendingAction get() = ActionableState.NoneState
            override val isInactive get() = false
            override val isInProgress get() = true
            override val isInTaxi get() = false

            override fun toString(): String {
                return "WaitingForTaxiState(ride=$ride)"
            }
        }

        data class TaxiArrivingStatus(
            val ride: Ride
        ) : RideStatus() {
            override val rideState get() = RideState.DriverArriving
            override val pendingAction get() = ActionableState.NoneState
            override val isInactive get() = false
            override val isInProgress get() = true
            override val isInTaxi get() = false

            override fun toString(): String {
                return "TaxiArrivingState(ride=$ride)"
            }
        }

        data class TaxiArrivedStatus(
            val ride: Ride
        ) : RideStatus() {
            override val rideState get() = RideState.DriverArrived
            override val pendingAction get() = ActionableState.NoneState
            override val isInactive get() = false
            override val isInProgress get() = true
            override val isInTaxi get() = false

            override fun toString(): String {
                return "TaxiArrivedState(ride=$ride)"
            }
        }

        data class InTaxiStatus(
            val ride: Ride
        ) : RideStatus() {
            override val rideState get() = RideState.InTaxi
            override val pendingAction get() = ActionableState.NoneState
            override val isInactive get() = false
            override val isInProgress get() = false
            override val isInTaxi get() = true

            override fun toString(): String {
                return "InTaxiState(ride=$ride)"
            }
        }

        /**
         * lastRide is null only when no ride was given; otherwise it holds a ride whose status is
         * neither a known string nor future.
         */
        data class IdleStatus(val lastRide: Ride? = null) : RideStatus() {
            override val pendingAction get() = ActionableState.NoneState
            override val isInactive get() = true
            override val isInProgress get() = true
            override val isInTaxi get() = false

            override fun toString(): String {
                return "IdleState(lastRide=$lastRide)"
            }
        }

        data class RideRejectedStatus(
            val ride: Ride
        ) : RideStatus() {
            override val pendingAction get() = ActionableState.RejectedState(ride)
            override val isInactive get() = true
            override val isInProgress get() = false
            override val isInTaxi get() = false

            override fun toString(): String {
                return "RideRejected(ride=$ride)"
            }
        }

        data class RideCancelledStatus(
            val ride: Ride
        ) : RideStatus() {
            override val pendingAction get() = ActionableState.CancelledState(ride)
            override val isInactive get() = true
            override val isInProgress get() = false
            override val isInTaxi get() = false

            override fun toString(): String {
                return "RideCancelled(ride=$ride)"
            }
        }

        data class RideCompletedStatus(
            val ride: Ride
        ) : RideStatus() {
            override val pendingAction get() = ActionableState.CompletedState(ride)
            override val isInactive get() = true
            override val isInProgress get() = false
            override val isInTaxi get() = false

            override fun toString(): String {
                return "RideCompleted(ride=$ride)"
            }
        }

        /** Named so Java (legacy Ride.getRideStatus) reaches it as RideStatus.DEFAULT_FACTORY. */
        companion object DEFAULT_FACTORY {
            /**
             * The status string must match one of the literals exactly, case included; any other
             * value falls to the else branch.
             */
            fun create(currentRide: Ride?): RideStatus {

                if (currentRide == null) return IdleStatus(null)

                Logger.log("stateToStatus state - ${currentRide.statusOrUnknown} currentRide - $currentRide")

                return when (currentRide.statusOrUnknown) {
                    "CareReq",
                    "FleetRouting",
                    "Request",
                    "Routing",
                    "Pending",
                    "FleetCareReq" -> {
                        LookingForTaxiStatus(currentRide)
                    }

                    "Rejected" -> RideRejectedStatus(currentRide)

                    "Waiting" -> TaxiArrivedStatus(currentRide)

                    "Driving" -> InTaxiStatus(currentRide)

                    "Confirmed" -> WaitingForTaxiStatus(currentRide)

                    "Cancelled" -> {
                        // A ride cancelled while marked rejected is reported as a rejection, so
                        // the user sees RejectedState rather than CancelledState.
                        if (currentRide.isRejected) RideRejectedStatus(currentRide) else RideCancelledStatus(
                            currentRide
                        )
                    }

                    "Completed" -> RideCompletedStatus(currentRide)

                    "Arriving" -> TaxiArrivingStatus(currentRide)

                    else -> {
                        // An unknown status is passed to OrderStatusChecker.isFuture; if that is
                        // false, the ride is kept as IdleStatus(currentRide) rather than dropped.
                        if (OrderStatusChecker.isFuture(currentRide.statusOrUnknown)) FutureStatus(currentRide) else IdleStatus(currentRide)
                    }
                }
            }
        }
    }

    /**
     * The ride a stopped or future order leaves for the user to act on; NoneState carries no ride.
     */
    sealed class ActionableState {

        abstract val ride: Ride?

        data object NoneState : ActionableState() {

            override val ride: Ride? get() = null

            override fun toString(): String {
                return "None"
            }

        }

        data class CancelledState(override val ride: Ride) : ActionableState() {
            override fun toString(): String {
                return "Cancelled(ride=$ride)"
            }
        }

        data class CompletedState(override val ride: Ride) : ActionableState() {
            override fun toString(): String {
                return "Completed(ride=$ride)"
            }
        }

        data class RejectedState(override val ride: Ride) : ActionableState() {
            override fun toString(): String {
                return "Rejected(ride=$ride)"
            }
        }

        data class FutureState(override val ride: Ride) : ActionableState() {
            /** The future ride as the home's ride state. */
            val pendingAction: ActiveRideState
                get() = ActiveRideState.from(ride)

            override fun toString(): String {
                return "Future(ride=$ride)"
            }
        }

    }

    /**
     * One-off effects for the UI; the overridden toString methods set the names that show up in
     * logs.
     */
    sealed class UiEffect {
        data class ShowToast(val params: ActivityEffect) : UiEffect()
        data class Launch3dsWebView(val lunch3dsWebViewParams: OrderCreationCoordinator.Lunch3dsWebViewParams) : UiEffect()
        data class PayWithAppCreated(val isSuccess: Boolean) : UiEffect() {
            override fun toString(): String {
                return "PayWithGettCreated(isSuccess=$isSuccess)"
            }
        }
        data class OrderCreationStatusEffect(val status: OrderCreationCoordinator.OrderStatus) : UiEffect() {
            override fun toString(): String {
                return "OrderCreationStatus(status=$status)"
            }
        }
    }

    /**
     * Each call adds another set of subscriptions, so calling this twice would set, save and apply
     * every ride twice.
     */
    fun bindStreams() {
        // The cast after the filter cannot fail, since only ApplyNewRide items pass the filter.
        val applyRides = userInputSubject.filter { it is UserInput.ApplyNewRide }
            .map { it as UserInput.ApplyNewRide }.map { it.ride to it.source }.shareInScope()

        val rideUpdates = userInputSubject.filter { it is UserInput.ActiveRideUpdate }
            .map { it as UserInput.ActiveRideUpdate }.map { it.ride to it.source }.shareInScope()

        Observable.merge(applyRides, rideUpdates).subscribe { (ride, source) -> setCurrentRide(ride, source) }

        // Consecutive states that both carry no pending ride count as unchanged
        rideStateSubject.distinctUntilChanged { t, t2 -> t.pendingAction.ride == null && t2.pendingAction.ride == null }.map {
            // When the pending action has no ride, a new Ride from Ride.create(context) is saved
            // in place of the stored one. Because of the comparer above, two states in a row
            // without a ride save once, while states that carry a ride are saved every time, even
            // if identical.
            it.pendingAction.ride ?: Ride.create(context)
        }.subscribe { AppProfile.getInstance().saveRide(it) }

        // withLatestFrom drops ride states that arrive before the settings stream has emitted, and
        // a settings change alone triggers nothing. Because EmptyState exposes its actionable
        // ride, a cancelled or completed ride is also applied to the settings.
        rideStateSubject.withLatestFrom(userManagementRepository.userSettingsStream()).subscribe { (state, settings) ->
            state.ride?.let { userManagementRepository.applyRideToSettings(it, settings) }
        }
    }

    /**
     * Public, so a ride can be set directly without going through userInputSubject; a null ride
     * gives an EmptyState with no ride.
     */
    fun setCurrentRide(currentRide: Ride?, source: String) {
        val rideStatus = RideStatus.create(currentRide)
        val rideUiState = RideUiState.create(currentRide, rideStatus)
        Logger.log("setCurrentRide source - $source rideState - $rideUiState")
        rideStateSubject.onNext(rideUiState)
    }

    /**
     * The ride state as the ride's PubNub handler reads it: only a DataState counts as an active
     * ride, so its id is the state's rideId and an EmptyState gives no active ride (id 0).
     */
    fun observeRideState(): Observable<com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState> =
        rideStateSubject.map {
            // Maps every state, without dropping repeats, so subscribers see a new value even when
            // the active ride has not changed.
            com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState(
                activeRide = (it as? RideUiState.DataState)?.ride
            )
        }
}
