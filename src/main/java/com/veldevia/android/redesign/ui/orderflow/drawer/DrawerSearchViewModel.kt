/*
 * Drives a bottom-sheet search drawer from order-flow state. It also turns the user's drags on
 * that drawer back into order actions. Each order state from the navigator is mapped by onNewState
 * into a SearchState held in searchStateSubject, and the subscriptions made in onCreate fan that
 * state out to the search drawer navigator, the show and exit triggers and a drag-wait pipeline.
 * The view feeds touchSubject, slideSubject and drawerUiModeSubject and observes the LiveData
 * fields. Open requests first pass an outstanding-balance gate. pendingAction and dragEventEnabled
 * are shared between the open, close and drag-wait pipelines, and since all subscriptions are made
 * in onCreate, subject events sent before it are lost.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.debounceEvents
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderFactory
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.DrawerNavigator
import unnamed.DrawerShowParams as DrawerShowModal
import unnamed.LocationAddressesState as LocationAddressesResponse
import unnamed.Logger
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.SearchDrawerNavigator
import unnamed.StartDelayState

class DrawerSearchViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
    private val orderFlowDataState: OrderFlowDataState,
    private val orderFlowUserState: OrderFlowUserState
) : BaseCustomViewModel() {


    /**
     * Set from an open event that carries an action and used by the HOME_SCREEN drag-wait branch
     * when the drawer reaches full expansion; cleared on every open and after every performed drag
     * action.
     */
    var pendingAction: OrderActions.Actions? = null

    /**
     * Starts as Hide(false), which the exit subscription in onCreate receives at once, so
     * onDrawerExit is called and exitAnimation gets false when onCreate subscribes.
     */
    private val searchStateSubject: BehaviorSubject<SearchState> =
        BehaviorSubject.createDefault(SearchState.Hide(false))
    /**
     * Holds the shouldShowDrawer result, where true means the drawer may be dragged; its initial
     * false reaches drawerDraggable as soon as onCreate subscribes.
     */
    private val blockedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val drawerUiModeSubject: PublishSubject<DrawerEnums.DrawerUiModes> =
        PublishSubject.create()


    /**
     * Each emission opens the outstanding-balance screen; touches arriving before the selected
     * division has emitted are dropped by withLatestFrom.
     */
    val touchSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Slide offsets from the view; every value is forwarded to the navigator, and the drag-wait
     * pipeline reads 1f as fully expanded and 0f as peek.
     */
    val slideSubject: PublishSubject<Float> = PublishSubject.create()

    /**
     * Hide carries whether to play the exit animation; Show carries the search state pushed to the
     * navigator and the parameters used to show the drawer.
     */
    sealed class SearchState {
        data class Hide(val exitAnimation: Boolean) : SearchState()
        data class Show(val newState: OrderStates.SearchState, val drawerShowModal: DrawerShowModal) :
            SearchState()
    }


    val drawerViews: MutableLiveData<List<DrawerEnums.DrawerViews>> = MutableLiveData()
    val showDrawerTrigger: SingleTriggerLiveData<DrawerShowModal> = SingleTriggerLiveData()
    val exitAnimation: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()
    val heightAnimation: SingleTriggerLiveData<DrawerEvents.HeightChangeParams> = SingleTriggerLiveData()
    val drawerDraggable: MutableLiveData<Boolean> = MutableLiveData()
    val drawerVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val openDrawerTrigger: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    val closeDrawerTrigger: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    val outstandingBalance: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()
    /**
     * Cleared by a programmatic open or close so that the next arrival at full expansion is not
     * reported to analytics as a user drag; set back to true after that arrival.
     */
    var dragEventEnabled: Boolean = true

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")
        // onNewState also sends start-delay updates to the navigator as a side effect, so this
        // runs once per order state.
        addDisposable(orderFlowNavigator.getOrderStates()
            .subscribe { state -> return@subscribe searchStateSubject.onNext(onNewState(state)) })


        addDisposable(
            touchSubject.withLatestFrom(orderFlowInteractor.getSelectedDivision())
                .map { (_, division) -> division.isBusiness }
                .subscribe { isBusiness ->
                    orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OutstandingBalance(isBusiness))
                })


        // Posts every emission, including repeats of the same value.
        addDisposable(orderFlowInteractor.getIsBlockedByOutstandingBalance()
            .subscribe {outstandingBalanceResult ->
                outstandingBalance.postValue(outstandingBalanceResult)
            }
        )

        // Handles open requests while blocked by an outstanding balance; open requests that arrive
        // before the blocked flag has emitted are dropped here and in the unblocked pipeline
        // below.
        addDisposable(
            orderFlowSearchDrawerNavigator.observeOpenDrawer()
                .debounceEvents()
                .withLatestFrom(orderFlowInteractor.getIsBlockedByOutstandingBalance())
                .map { it.second }
                .filter { isBlockedByOutstandingBalance -> isBlockedByOutstandingBalance }
                .withLatestFrom(orderFlowInteractor.getSelectedDivision())
                .map { it.second }
                .map { division -> division.isBusiness }
                .subscribe { isBusiness ->
                    Logger.log("OpenDrawer Blocked by OB")
                    orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OutstandingBalance(isBusiness))
                })

        // Separate subscription with its own debounce that handles the unblocked case, so each
        // open request takes exactly one of the two paths.
        addDisposable(
            orderFlowSearchDrawerNavigator.observeOpenDrawer()
                .debounceEvents()
                .withLatestFrom(orderFlowInteractor.getIsBlockedByOutstandingBalance())
                .filter { (event, isBlockedByOutstandingBalance) -> !isBlockedByOutstandingBalance }
                .map { (event, isBlockedByOutstandingBalance) -> event }
                .doOnNext { event ->
                    dragEventEnabled = false
                    // Reset first so an open without an action does not reuse an action left from
                    // an earlier open.
                    pendingAction = null
                    if (event is SearchDrawerNavigator.OpenEvent.WithAction) {
                        pendingAction = event.action
                    }
                }
                .subscribe {
                    Logger.log("OpenDrawer")
                    openDrawerTrigger.postValue(Any())
                })

        addDisposable(
            orderFlowSearchDrawerNavigator.observeCloseDrawer()
                .debounceEvents()
                .subscribe {
                    Logger.log("CloseDrawer")
                    // Marks the coming slide as programmatic, as the open pipeline does.
                    dragEventEnabled = false
                    closeDrawerTrigger.postValue(Any())
                })

        addDisposable(searchStateSubject
            .filter { it is SearchState.Show }
            .map { it as SearchState.Show }
            .subscribe { searchStateShow ->
                Logger.log("onSearchState ${searchStateShow.newState}")
                // Only Show states reach the navigator; Hide states go to the exit subscription
                // instead.
                orderFlowSearchDrawerNavigator.updateSearchState(searchStateShow.newState)
            })

        addDisposable(searchStateSubject
            .filter { it is SearchState.Show }
            .map { it as SearchState.Show }
            .map { searchStateShow ->
                // A drawer the user already dragged into place is shown without the slide animation
                val animateSlide = when (searchStateShow.newState.action) {
                    OrderActions.Actions.SEARCH_DESTINATION_DRAGGED_TO_PEEK,
                    OrderActions.Actions.HOME_SCREEN_DRAGGED_TO_FULL_SCREEN -> false
                    else -> true
                }
                Logger.log("showDrawer - ${searchStateShow.drawerShowModal}")
                // For example, isEntryAnimation true with action
                // HOME_SCREEN_DRAGGED_TO_FULL_SCREEN gives false; copy keeps every other show
                // parameter.
                searchStateShow.drawerShowModal.copy(isEntryAnimation = searchStateShow.drawerShowModal.isEntryAnimation && animateSlide)
            }
            .subscribe { drawerShowModal ->
                Logger.log("showDrawer")
                showDrawerTrigger.postValue(drawerShowModal)
            })

        // Waits for the drawer to be dragged fully open or closed and turns it into an order action
        addDisposable(searchStateSubject
            .filter { it is SearchState.Show }
            .map { (it as SearchState.Show).newState.subState }
            .switchMap { newState ->
                when (newState) {
                    // switchMap drops the wait of the previous Show whenever a new one arrives, so
                    // only the current sub-state is watched.
                    OrderStates.SearchSubStates.HOME_SCREEN -> {
                        Logger.log("DragWait - Waiting for drag to Expanded")
                        // The debounce lets through only an offset that holds for 50 ms, so a drag
                        // that passes 1f and settles at 0.98 does not count; take(1) yields at
                        // most one action per Show.
                        slideSubject.debounce(50, TimeUnit.MILLISECONDS)
                            .filter { slideValue -> slideValue == 1f }
                            .take(1)
                            .map { slideValue ->
                                if (dragEventEnabled) {
                                    // Reported only for a drag the user made, not for expansion
                                    // after a programmatic open.
                                    Analytics.getInstance().reportDrawerDraggedToFullScreen()
                                }
                                dragEventEnabled = true
                                // An action from an open-with-action event wins over the default
                                // drag action.
                                pendingAction ?: OrderActions.Actions.HOME_SCREEN_DRAGGED_TO_FULL_SCREEN
                            }
                    }
                    // Returning to peek uses a fixed action and ignores pendingAction and
                    // analytics.
                    OrderStates.SearchSubStates.SEARCH_SCREEN -> {
                        Logger.log("DragWait - Waiting for drag to Peek")
                        slideSubject.debounce(50, TimeUnit.MILLISECONDS)
                            .filter { slideValue -> slideValue == 0f }
                            .take(1)
                            .map { slideValue -> OrderActions.Actions.SEARCH_DESTINATION_DRAGGED_TO_PEEK }
                    }
                }
            }
            .subscribe { action ->
                Logger.log("DragWait - doAction $action")
                orderFlowNavigator.performAction(action)
                // Cleared after the action so a later plain drag falls back to the default.
                pendingAction = null
            })

        // Notifies the navigator of the exit before the view runs the exit animation.
        addDisposable(searchStateSubject
            .filter { it is SearchState.Hide }
            .map { it as SearchState.Hide }
            .subscribe {
                Logger.log("onExit ${it.exitAnimation}")
                orderFlowSearchDrawerNavigator.onDrawerExit()
                exitAnimation.postValue(it.exitAnimation)
            })

        // Each active DEFAULT emission schedules its own clear after 500 ms, the same length as
        // the show delay in buildSearchState; delay does not cancel earlier scheduled clears.
        addDisposable(orderFlowSearchDrawerNavigator.observeStartDelay().filter {it.isActive && it.mode == OrderEnums.StartDelayModes.DEFAULT }
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("onUpdateStartDelay DEFAULT")
                orderFlowSearchDrawerNavigator.updateStartDelay(StartDelayState(false))
            }
        )

        // ROAMING keeps the start delay active for 15 seconds before clearing it.
        addDisposable(orderFlowSearchDrawerNavigator.observeStartDelay().filter {it.isActive && it.mode == OrderEnums.StartDelayModes.ROAMING }
            .delay(15000, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("onUpdateStartDelay ROAMING")
                orderFlowSearchDrawerNavigator.updateStartDelay(StartDelayState(false))
            }
        )


        addDisposable(slideSubject
            .subscribe { slideValue ->
                orderFlowSearchDrawerNavigator.onSlide(slideValue)
            })
        // combineLatest emits only after all five sources have emitted once; repeated autocomplete
        // trigger values are dropped so they do not recompute the result.
        addDisposable(
            Observables.combineLatest(
                orderFlowNavigator.getOrderStates(),
                orderFlowSearchDrawerNavigator.observeSearchAutocompleteTrigger().distinctUntilChanged(),
                orderFlowInteractor.getHomeScreenUiMode(),
                orderFlowDataState.getLocationAddresses(),
                orderFlowInteractor.getIsBlockedByOutstandingBalance()
            ) { orderState, searchAutocompleteTrigger, homeScreenUiMode, locationAddresses, isBlockedByOutstandingBalance ->
                HiFive(orderState, searchAutocompleteTrigger, homeScreenUiMode, locationAddresses, isBlockedByOutstandingBalance)
            }
                .map { Sixth(it.first, it.second, it.first.isInConfirmation, it.third, it.fourth, it.fifth) }
                .map { (orderState, searchAutocompleteTrigger, isConfirmationFlow, homeScreenUiMode, locationAddressesResponseData, isBlockedByOutstandingBalance) ->
                    shouldShowDrawer(
                        orderState,
                        searchAutocompleteTrigger,
                        isConfirmationFlow,
                        homeScreenUiMode,
                        locationAddressesResponseData,
                        isBlockedByOutstandingBalance
                    )
                }
                .subscribe { draggable -> blockedSubject.onNext(draggable) }
        )

        addDisposable(blockedSubject
            .subscribe {
                drawerDraggable.postValue(it)
            })

        // throttleFirst passes the first change and drops others within 300 ms, so changes at 0,
        // 100 and 350 ms give two animations, at 0 and 350.
        addDisposable(orderFlowSearchDrawerNavigator.observeHeightChanges()
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("changeHeightAnimationDrawer $it")
                heightAnimation.postValue(it)
            })


        // The drawer is hidden while the home screen is on error.
        addDisposable(orderFlowInteractor.getHomeScreenUiMode()
            .map { !it.isHomeScreenOnError() }
            .subscribe{ drawerVisibility.postValue(it) })

        addDisposable(drawerUiModeSubject.subscribe {
            Logger.log("drawerUiMode $it")
            orderFlowSearchDrawerNavigator.setDrawerUiMode(it)
        })
    }

    fun onPeekSizeChanged(drawerPeekSizeParams: DrawerEvents.PeekSizeParams){
        Logger.log("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        // Passes the view's peek size through without caching it here.
        orderFlowSearchDrawerNavigator.setPeekSize(drawerPeekSizeParams)
    }


    /**
     * CONFIRMATION and SEARCH_ON_MAP hide the drawer, with an exit animation only when the
     * previous state was SEARCH; SEARCH without a sub-state hides it without animation.
     */
    private fun onNewState(state: OrderStates): SearchState {
        Logger.log("onNewState")
        return when (state.currentState) {

            OrderStates.States.CONFIRMATION -> {
                SearchState.Hide(wasSearchState(state.prevState))
            }
            OrderStates.States.SEARCH_ON_MAP -> {
                SearchState.Hide(wasSearchState(state.prevState))
            }
            OrderStates.States.SEARCH -> {
                state.subState?.let { searchSubStates ->
                    buildSearchState(state, searchSubStates)
                } ?: SearchState.Hide(false)
            }
        }
    }


    /**
     * HOME_SCREEN opens at peek, may wait for the start delay and animates unless the previous
     * sub-state was SEARCH_SCREEN; SEARCH_SCREEN opens unpeeked and animates unless the previous
     * sub-state was HOME_SCREEN.
     */
    private fun buildSearchState(state: OrderStates, searchSubStates: OrderStates.SearchSubStates): SearchState {
        val searchState: OrderStates.SearchState
        var isDelay = false
        var slideToPeek = false
        var animate = false
        when (searchSubStates) {
            OrderStates.SearchSubStates.HOME_SCREEN -> {
                Logger.log("onSearchState - HOME_SCREEN")
                animate = needsExitAnimation(state.prevState)
                isDelay = state.hasStartDelay
                slideToPeek = true
            }
            OrderStates.SearchSubStates.SEARCH_SCREEN -> {
                Logger.log("onSearchState - SEARCH_SCREEN")
                animate = needsEntryAnimation(state.prevState)
            }
        }

        if (!isDelay){
            // true.not() evaluates to false, so this update is sent only when prevState is
            // non-null and keepsStartDelay is false; a null prevState sends nothing.
            if (state.prevState?.keepsStartDelay==true.not()){
                orderFlowSearchDrawerNavigator.updateStartDelay(StartDelayState(isDelay))
            }
        }else{
            // Only HOME_SCREEN with hasStartDelay reaches this branch, sending an active start
            // delay.
            orderFlowSearchDrawerNavigator.updateStartDelay(StartDelayState(isDelay))
        }

        searchState = OrderStates.SearchState(searchSubStates, state.prevState, state.action)
        val list = OrderFactory.getDrawerViewsForSubState(state)

        // The 500 ms show delay applies only when a start delay was set above.
        val delay = if (isDelay) 500L else 0L
        return SearchState.Show(searchState, DrawerShowModal(list, isPeek = slideToPeek, isEntryAnimation = animate, isAllowHeightAutoChange = true, delay = delay))
    }

    fun initDrawer() {
        Logger.log("initDrawer")
        // Always uses the SEARCH state's views, whatever the current order state is.
        drawerViews.postValue(OrderFactory.getDrawerViewsForState(OrderStates.States.SEARCH))
    }


    private fun wasSearchState(prevState: OrderStates?): Boolean {
        // A null prevState counts as not SEARCH.
        return if (prevState?.currentState == OrderStates.States.SEARCH) {
            Logger.log("onPrevState SEARCH")
            true
        } else false
    }

    /**
     * SEARCH_SCREEN needs only no confirmation and no block. HOME_SCREEN also needs no
     * autocomplete trigger and the HOME_SCREEN UI mode, and, when addresses are Data, at least one
     * pickup suggestion: Data with an empty pickup list gives false, while any non-Data value
     * passes.
     */
    private fun shouldShowDrawer(
        orderStates: OrderStates,
        searchAutocompleteTrigger: Boolean,
        isConfirmationFlow: Boolean,
        homeScreenUiMode: OrderEnums.HomeScreenUiMode,
        locationAddressesResponseData: LocationAddressesResponse,

        isBlockedByOutstandingBalance : Boolean
    ): Boolean {
        return !isConfirmationFlow &&
                !isBlockedByOutstandingBalance &&

                (orderStates.subState == OrderStates.SearchSubStates.SEARCH_SCREEN ||
                 orderStates.subState == OrderStates.SearchSubStates.HOME_SCREEN &&
                            !searchAutocompleteTrigger &&
                            homeScreenUiMode==OrderEnums.HomeScreenUiMode.HOME_SCREEN &&
                            (locationAddressesResponseData !is LocationAddressesResponse.Data || locationAddressesResponseData.locationAddressesResponse.suggestions.pickup.addresses.isNotEmpty()))

    }

    private fun needsEntryAnimation(prevState: OrderStates?): Boolean {
        // A null prevState animates, since its sub-state compares unequal.
        return if (prevState?.subState == OrderStates.SearchSubStates.HOME_SCREEN) {
            Logger.log("no Animation")
            false
        } else {
            Logger.log("with Animation")
            true
        }
    }

    private fun needsExitAnimation(prevState: OrderStates?): Boolean {
        // Mirrors needsEntryAnimation: moving from the search screen back to home skips the
        // animation.
        return if (prevState?.subState == OrderStates.SearchSubStates.SEARCH_SCREEN) {
            Logger.log("no Animation")
            false
        } else {
            Logger.log("with Animation")
            true
        }
    }

    companion object
}
