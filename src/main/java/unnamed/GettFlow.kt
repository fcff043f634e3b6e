/*
 * Turns user actions, the user's ride-request setting, live ride data and the loading-chain flag
 * into one stream of GettStates for the order and ride screens. Each action is run through a fresh
 * GettStateMachine built from the last state in orderStateSubject, so every result feeds back into
 * the next action. The main init chain decides whether a ride, the order state or the home state
 * is shown, then publishes it to newStateSubject and then orderStateSubject. Separate
 * subscriptions restart the order flow when the ride id changes and reset the order cache while
 * the loading chain is not passed.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.RideStateManager.ActionableState
import unnamed.RideStateManager.RideUiState

@SuppressLint("CheckResult")
data class GettFlow(
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserSessionManager,
    private val locationRepository: LocationRepository,
) {

    /**
     * Holds the last state the main chain produced and replays it to new subscribers. Until it
     * holds a value, withLatestFrom in orderStateFlow drops every action, so actions sent before
     * all three sources of the main chain have emitted are lost.
     */
    private val orderStateSubject: BehaviorSubject<GettStates> = BehaviorSubject.create()
    val orderStateStore = RideFlowState()
    val orderParams = RideFlow()
    /**
     * Property initializers run top to bottom, so this must stay above rideStateInteractor and
     * orderStateInteractor, which are built from it; orderStateStore is shared with
     * actionProcessor.
     */
    private val orderDataInteractor = OrderDataInteractor(
        this,
        orderRepository,
        userManagementRepository,
        locationRepository,
        orderStateStore,
    )

    val rideStateInteractor = OrderFlowFacade(orderDataInteractor)
    val orderStateInteractor = OrderTriggerSender(orderDataInteractor)
    val actionProcessor: OrderConfirmationViewModel = OrderConfirmationViewModel(
        this,
        rideStateInteractor,
        orderStateInteractor,
        locationRepository,
        userManagementRepository,
        orderRepository,
        orderParams,
        orderStateStore,
    )

    //=========================== Notify order flow on new action
    val actionSubject: PublishSubject<Actions> = PublishSubject.create()

    /** The outstanding balance screen's business-ride popup (ObPopupState). */
    val obPopupState = ObPopupState()
    /**
     * actionSubject is a PublishSubject, so an action sent before a subscriber exists is not kept.
     */
    fun doAction(action: Actions) {
        Logger.debug("doAction $action")
        actionSubject.onNext(action)
    }

    //=========================== Handle new order state
    private val newStateSubject: BehaviorSubject<GettStates> = BehaviorSubject.create()
    /**
     * Makes clearRideData run once per stretch without ride data; set back to false whenever ride
     * data arrives.
     */
    private var loadingChainActive: Boolean = false

    init {
        val loadingChainPassedStream = userManagementRepository.loadingChainPassedStream()
            .distinctUntilChanged()
            .shareInScope()

        // Emits whether the user has ride requests (which the RIDE_REQUEST drawer shows)
        val rideRequestsStateStream = userManagementRepository.userSettingsStream()
            .map { userSettings ->
                userSettings.hasRideRequests()
            }
            .distinctUntilChanged()
            .shareInScope()

        // startWithItem supplies homeState so combineLatestPair can emit before any action; later
        // items are whatever the state machine returns for the action and the previous state.
        val orderStateFlow = CombineHelper.combineLatestPair(
            actionSubject.withLatestFrom(orderStateSubject)
                .map { (t1: Actions, t2: GettStates) ->
                    val orderStateMachine = GettStateMachine(t2)
                    // A new machine is built per action, so it keeps nothing between actions; the
                    // previous state comes only from orderStateSubject.
                    orderStateMachine.doAction(t1)
                }
                .startWithItem(GettStateMachine.homeState),
            rideRequestsStateStream
        )
            .map { (t1: GettStates, t2: Boolean) ->
                if (t2) {
                    // While the user has a ride request, every order state is wrapped in a
                    // RIDE_REQUEST search state that keeps the real state as its previous and
                    // entry source.
                    GettStates.SearchOnMapState(
                        searchOnMapSubStates = GettStates.SearchOnMapSubStates.RIDE_REQUEST,
                        confirmationEntryState = t1.confirmationEntryState,
                        prevState = t1,
                        actualPrevState = t1
                    )
                } else {
                    // Without ride requests the state machine's result passes through unchanged.
                    t1
                }
            }
            .shareInScope()

        // Ride data stream, deduplicated by step index
        val rideStateFlow = userManagementRepository.rideStateStream()
            .map { rideFlowUiState ->
                when (rideFlowUiState) {
                    is RideUiState.DataState -> {
                        val ride = rideFlowUiState.ride
                        // A ride in a final status counts as no ride, so the main chain falls back
                        // to the order state.
                        if (ride.isFinalStatus()) {
                            RideDataState.Empty
                        } else {
                            RideDataState.Data(rideFlowUiState.state)
                        }
                    }
                    else -> RideDataState.Empty
                }
            }
            .distinctUntilChanged { old, new ->
                if (old is RideDataState.Data) {
                    // Returning true marks the two values as equal, so they are suppressed:
                    // Data(step 2) then Data(step 2) with other changes is dropped, Data(step 3)
                    // passes, Empty after Empty is dropped, and Empty after Data passes.
                    new is RideDataState.Data && old.rideState.getStepIndex() == new.rideState.getStepIndex()
                } else {
                    new is RideDataState.Empty
                }
            }
            .shareInScope()

        // Re-init the order flow for each new ride id in an order or completed state
        userManagementRepository.rideStateStream()
            .map {
                // A completed empty state with no ride gets id 0, and the filter below discards
                // it. Only a change of ride id starts the flow again, so repeated emissions for
                // one ride are ignored. Every DataState carries a placed order in one of its ride
                // steps.
                val isOrderState = it is RideUiState.DataState
                val isNoOrderState = it is RideUiState.EmptyState && it.actionableState is ActionableState.CompletedState
                // The distinct check below compares only ids, so a DataState for ride 42 followed
                // by a CompletedState for ride 42 triggers one re-init, and ride 43 triggers
                // another.
                val id = when (it) {
                    is RideUiState.DataState -> it.ride.getId()
                    is RideUiState.EmptyState -> it.actionableState.ride?.getId() ?: 0L
                }
                (isOrderState || isNoOrderState) to id
            }
            .filter { it.first && it.second != 0L }
            .distinctUntilChanged { old, new -> old.second == new.second }
            .subscribe {
                Logger.debug("initOrderFlow")
                // initOrderFlow sends GO_TO_HOME_SCREEN through actionSubject, so the restart goes
                // through the same state machine path as user actions.
                initOrderFlow()
            }

        // Emits only after the loading-chain, ride and order streams have each emitted once, then
        // on any change of one of them.
        CombineHelper.combineLatestTriple(
            loadingChainPassedStream,
            rideStateFlow,
            orderStateFlow
        )
            .map { (userPassedLoadingChain, rideStateData, orderState) ->
                Logger.debug("userPassedLoadingChain - $userPassedLoadingChain rideStateData - $rideStateData orderState - $orderState")
                // Until the loading chain is passed, homeState is produced whatever the ride or
                // order data hold.
                when {
                    userPassedLoadingChain -> {
                        when (rideStateData) {
                            is RideDataState.Data -> {
                                loadingChainActive = false
                                // The order state becomes the ride state's previous state, and the
                                // ride state is also written back into that order state object's
                                // actualPrevState, so both refer to each other.
                                rideStateData.rideState
                                    .let { rideState ->
                                        GettStates.RideState(
                                            inRideState = rideState,
                                            confirmationEntryState = orderState.confirmationEntryState,
                                            prevState = orderState,
                                            actualPrevState = orderState,
                                        )
                                    }
                                    .also { rideState ->
                                        orderState.actualPrevState = rideState
                                    }
                            }
                            else -> {
                                // Example: Data then Empty sets the flag and clears the ride
                                // session once; further order-state changes while still Empty skip
                                // the clear until the next Data. The first Empty after start also
                                // clears, since the flag starts false.
                                if (!loadingChainActive) {
                                    loadingChainActive = true
                                    clearRideData()
                                }
                                orderState
                            }
                        }
                    }
                    else -> GettStateMachine.homeState
                }
            }
            .distinctUntilChanged { old, new -> old.isSameType(new) }
            .doOnNext(newStateSubject::onNext)
            .subscribe { newState ->
                onNewState(newState)
            }

        // Reset the order cache when the loading chain is not passed
        userManagementRepository
            .loadingChainPassedStream()
            .filter { !it }
            .subscribe {
                // This stream is not passed through distinctUntilChanged here, so each false
                // emission resets the cache again.
                orderRepository.resetCache()
            }
    }


    private fun onNewState(newState: GettStates) {
        Logger.debug("onNewState $newState")
        // The next action's withLatestFrom reads this value.
        orderStateSubject.onNext(newState)
    }

    fun observeStatesWithUser(): Observable<GettStates> {
        // Emits states only while the loading chain is passed; no state comes out until both
        // sources have emitted.
        return CombineHelper.combineLatestPair(
            orderStateSubject,
            userManagementRepository.loadingChainPassedStream().distinctUntilChanged()
        )
            .filter { it.second }
            .map { it.first }
            .distinctUntilChanged { old, new -> old.isSameType(new) }
    }

    /**
     * Gives the current state to a new subscriber at once, then only states isSameType does not
     * match with the previous one.
     */
    fun observeStates(): Observable<GettStates> {
        return orderStateSubject
            .distinctUntilChanged { old, new -> old.isSameType(new) }
    }

    /** observeStates() under the name other versions' screens call it by. */
    fun states(): Observable<GettStates> = observeStates()

    /**
     * Reads newStateSubject, which receives each state before orderStateSubject does, and compares
     * with isSameType's second argument set to true.
     */
    fun observeNewStates(): Observable<GettStates> {
        return newStateSubject
            .distinctUntilChanged { old, new -> old.isSameType(new, true) }
    }


    /**
     * The cast relies on isRide holding only for GettStates.RideState; every ride state that
     * passes is emitted, with no deduplication.
     */
    fun observeRideState(): Observable<RideState> {
        return orderStateSubject
            .filter { it.isRide() }
            .map {
                it as GettStates.RideState
            }
            .map {
                it.inRideState
            }
    }

    /**
     * Emits only when the ride flag changes, starting with the current value.
     */
    fun observeRideActive(): Observable<Boolean> {
        return orderStateSubject
            .map { it.isRide() }
            .distinctUntilChanged()
    }


    /**
     * The action is sent before the confirmation navigator is reset.
     */
    fun initOrderFlow() {
        Logger.info("initOrderFlow")
        doAction(Actions.GO_TO_HOME_SCREEN)
        orderParams.confirmationNavigator().reset()
    }

    private fun clearRideData() {
        // Resets the same session object getRideSession returns.
        orderParams.rideSession().reset()
    }

    /**
     * Acts only on the interactor and store; no action goes through actionSubject here.
     */
    fun resetOrderFlow() {
        Logger.info("resetOrderFlow")
        rideStateInteractor.onResetOrderFlow()
        orderStateStore.resetOrderFlow(true)
        orderStateStore.onServiceBarClick(ServiceBarItem2.None)
    }

    /**
     * Resets order data, asks for an API data reset, then restarts the flow through initOrderFlow.
     */
    fun initUserAndOrderData() {
        Logger.info("initUserAndOrderData")
        rideStateInteractor.onResetOrderData()
        orderStateInteractor.triggerResetApiData()
        initOrderFlow()
    }

    fun getRideSession() = orderParams.rideSession()

    /** The order's route data for the route edit map (destination state, the order's time). */
    fun orderRouteManager(): OrderRouteManager = OrderRouteManager(rideStateInteractor)

    /**
     * One tracker per GettFlow; priceTracker() returns this same instance on every call.
     */
    private val priceTracker = PriceTracker()

    /** Whether the shown price ran out (the order button resets it after its pop-up). */
    fun priceTracker(): PriceTracker = priceTracker

    /**
     * Internal result of rideStateFlow: Data carries a ride state whose ride is not final, and
     * Empty stands for no ride or a finished one.
     */
    sealed class RideDataState {

        data class Data(
            val rideState: RideState,
        ) : RideDataState()

        data object Empty : RideDataState()
    }

    /** The locations call for [latLng] with the home map's retry count (2) and timeout (30 s), cache on. */
    fun locationAddresses(latLng: com.google.android.gms.maps.model.LatLng): Observable<LocationAddressesState> =
        orderRepository.callLocationAddresses(latLng, com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().userPhone, true, 2L, 30L)
}
