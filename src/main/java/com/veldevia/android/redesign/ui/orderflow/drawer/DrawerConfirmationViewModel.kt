/*
 * Drives the order-flow confirmation drawer from order state. Each OrderStates value is mapped by
 * mapState into a ConfirmationState, either Show or Hide, and pushed into
 * confirmationStateSubject, which most other pipelines in onCreate read. Show states become
 * DrawerShowParams posted to drawerShowModal, and each one arms a drag watch on drawerOnSliding
 * that sends a dragged action back to orderFlowNavigator; Show states can also schedule a delayed
 * auto-open or a one-time nudge. Hide states deactivate the drawer and post the exit-animation
 * flag. Values pushed into drawerUiModeSubject or drawerDimClicked before onCreate subscribes are
 * dropped, because a PublishSubject keeps nothing for later subscribers.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttleEvents
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderFactory
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.ConfirmationSubStates
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.States
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AppConfig
import unnamed.Analytics
import unnamed.ConfirmationDrawerNavigator
import unnamed.DrawerNavigator
import unnamed.DrawerShowParams as DrawerShowModal
import com.veldevia.android.redesign.ui.base.DrawerController
import io.reactivex.rxjava3.core.Observable as EventStream
import unnamed.ExperimentUtils
import unnamed.Logger
import unnamed.ObservableCombiner
import unnamed.ObservableUtils
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.CategorySelection as OrderStateData
import unnamed.isAutoExpandEnabled
import unnamed.isNudgeEnabled
import unnamed.StartDelayState
import io.reactivex.rxjava3.subjects.BehaviorSubject as StateSubject

/**
 * orderFlowNavigator supplies order states and receives actions and back presses.
 * orderFlowInteractor supplies state data, UI modes and current order states. The confirmation
 * drawer navigator receives open, slide, state, UI mode and start-delay updates for the drawer.
 */
class DrawerConfirmationViewModel(private val orderFlowNavigator: OrderFlowNavigator,
                                  private val orderFlowInteractor: OrderFlowInteractor,
                                  private val orderFlowConfirmationDrawerNavigator: ConfirmationDrawerNavigator) : BaseCustomViewModel() {

    /**
     * Holds the drawer state shared by the pipelines below. As a BehaviorSubject it replays its
     * current value to each subscriber. If no order state has been pushed when the hide pipeline
     * subscribes, that value is the default Hide(false), so onExit(false) runs once during
     * onCreate.
     */
    private val confirmationStateSubject =
            StateSubject.createDefault<ConfirmationState>(ConfirmationState.Hide(false))

    /**
     * UI modes reported by the view; onDrawerUiMode forwards each one unchanged to the drawer
     * navigator.
     */
    val drawerUiModeSubject =
            PublishSubject.create<DrawerEnums.DrawerUiModes>()

    /**
     * Drawer slide offset, where exactly 0 counts as fully peeked and exactly 1.0 as fully
     * expanded. The last offset is replayed to each new drag watch, which is why dragWaitForState
     * skips its first value.
     */
    val drawerOnSliding =
            StateSubject.create<Float>()

    /**
     * Clicks on the dim area; they are throttled and become a BackPress trigger.
     */
    val drawerDimClicked =
            PublishSubject.create<Any>()

    /**
     * Views for the CONFIRMATION state, chosen only by whether the order is a delivery.
     */
    val drawerViews =
            MutableLiveData<List<DrawerEnums.DrawerViews>>()
    val drawerShowModal =
            SingleTriggerLiveData<DrawerShowModal?>()
    val exitAnimation =
            SingleTriggerLiveData<Boolean>()
    val slideParams =
            SingleTriggerLiveData<DrawerEvents.HeightChangeParams>()
    /**
     * Reflects only the UI mode's isValid; validFlag additionally requires an order state with a
     * confirmation sub state.
     */
    val confirmationModeValid =
            MutableLiveData<Boolean>()
    val validFlag =
            MutableLiveData<Boolean>()
    /**
     * Triggers post a fresh Any(); postValue keeps only the last value posted before the main
     * thread runs, so rapid posts can merge into one.
     */
    val openDrawerTrigger =
            SingleTriggerLiveData<Any>()
    val closeDrawerTrigger =
            SingleTriggerLiveData<Any>()
    val nudgeTrigger =
            SingleTriggerLiveData<Any>()

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")

        // Consecutive pairs count as equal when they share the delivery flag and both have
        // auto-expand enabled, or both have nudge enabled. While that holds, drawerViews is not
        // re-posted. When neither flag holds on both sides, every pair passes through.
        addDisposable(ObservableUtils
                .combine(orderFlowInteractor.getOrderStateData(),
                        orderFlowNavigator.getOrderStates())
                .map { it.toSimplePair() }
                .distinctUntilChanged { old, current ->
                    isSameConfirmationMode(old, current)
                }
                .subscribe {
                    // toSimplePair keeps the order: first is the state data, second the order
                    // state.
                    val stateData = it.first
                    val orderState = it.second

                    drawerViews.postValue(
                            OrderFactory.getDrawerViewsForState(
                                    States.CONFIRMATION,
                                    stateData.isDelivery()
                            )
                    )
                    // Only order states with a confirmation sub state are pushed from here. The
                    // subscription below pushes every order state, including SEARCH ones, which
                    // map to Hide.
                    if (orderState.hasConfirmationSubState()) {
                        confirmationStateSubject.onNext(mapState(orderState))
                    }
                })

        // Maps and pushes every order state as it arrives, whether or not the pair above was
        // dropped as unchanged.
        addDisposable(orderFlowNavigator
                .getOrderStates()
                .subscribe {
                    confirmationStateSubject.onNext(mapState(it))
                })

        // Open and close requests pass through throttleEvents before they become view triggers.
        addDisposable(orderFlowConfirmationDrawerNavigator
                .openDrawerSubject.throttleEvents()
                .subscribe {
                    Logger.log("OpenDrawer")
                    openDrawerTrigger.postValue(Any())
                })

        addDisposable(orderFlowConfirmationDrawerNavigator
                .closeDrawerSubject.throttleEvents()
                .subscribe {
                    Logger.log("CloseDrawer")
                    closeDrawerTrigger.postValue(Any())
                })

        addDisposable(confirmationStateSubject
                .filter { isShowStateFilter(it) }
                .map { asShowState(it) }
                .subscribe {
                    Logger.log("onConfirmationState newState - ${it.newState}")
                    // The navigator keeps the gett state: PEEK and EXPANDED are both its CONFIRMATION step.
                    orderFlowConfirmationDrawerNavigator.setConfirmationState(GettStates.ConfirmationState(GettStates.ConfirmationSubStates.CONFIRMATION))
                })

        // Each Show state becomes the params the view shows the drawer with. toShowModal strips
        // the entry animation when the state came from a drag.
        addDisposable(confirmationStateSubject
                .filter { isShowStateFilter2(it) }
                .map { asShowState2(it) }
                .map { toShowModal(it) }
                .subscribe {
                    Logger.log("showDrawer $it")
                    drawerShowModal.postValue(it)
                })

        // switchMap drops the watch armed for the previous Show state, so only the latest sub
        // state is watched. Hide states are filtered out before switchMap and do not replace the
        // watch. The dragged action emitted is sent to orderFlowNavigator and is among the trigger
        // actions toShowModal checks.
        addDisposable(confirmationStateSubject
                .filter { isShowState(it) }
                .map { getConfirmationSubState(it) }
                .switchMap { dragWaitForState(it) }
                .subscribe {
                    doAction(it)
                })

        addDisposable(confirmationStateSubject
                .filter { isHideState(it) }
                .map { asHideState(it) }
                .subscribe {
                    onExit(it)
                })

        // Auto-open is re-evaluated on every state and state-data pair. True arms a wait for the
        // CONFIRMATION UI mode plus 1200 ms; false cancels a pending open through switchMap.
        // Example: a PEEK Show with entry animation and auto-expand on arms the wait. Once the
        // mode is CONFIRMATION, openDrawer runs 1.2 s later, unless another pair arrives first and
        // restarts or cancels the wait.
        addDisposable(ObservableUtils
                .combine(confirmationStateSubject,
                        orderFlowInteractor.getOrderStateData())
                .map { isConfirmationExitValid(it) }
                .switchMap { onValidForDelayedOpen(it) }
                .subscribe { openDrawerAfterDelay(it) })

        // Pairs failing isAutoNudgeNeeded are dropped before switchMap, so they neither arm nor
        // cancel a pending nudge. Pairs that pass are checked by isPeekNudgeReady; a false result
        // there cancels a pending nudge.
        addDisposable(ObservableUtils.combine(confirmationStateSubject,
                orderFlowInteractor.getOrderStateData())
                .filter { isAutoNudgeNeeded(it) }
                .map { isPeekNudgeReady(it) }
                .switchMap { onNudgeValid(it) }
                .subscribe { onNudgeAnimation(it) })

        // Every offset is forwarded unthrottled, in addition to feeding the drag watches.
        addDisposable(drawerOnSliding
                .subscribe {
                    orderFlowConfirmationDrawerNavigator.setSlideOffset(it)
                })

        // throttleFirst passes the first item in each 300 ms window. Changes at 0, 100, 200 and
        // 350 ms post only those at 0 and 350.
        addDisposable(
                orderFlowConfirmationDrawerNavigator
                        .getHeightAnimationParams()
                        .throttleFirst(300,
                                TimeUnit.MILLISECONDS)
                        .subscribe {
                            slideParams.postValue(it)
                        }
        )

        addDisposable(orderFlowInteractor
                .getConfirmationUiMode()
                .map { isValidMode(it) }
                .subscribe {
                    confirmationModeValid.postValue(it)
                })


        addDisposable(ObservableCombiner.combineLatest(orderFlowInteractor.getConfirmationUiMode(),
                orderFlowInteractor.getCurrentOrderStates())
                .map { isDrawerOpenable(it) }
                .subscribe { validFlag.postValue(it) }
        )

        // A throttled dim click acts as a back press on the order flow.
        addDisposable(drawerDimClicked.throttleEvents().subscribe {
            orderFlowNavigator.setUiTrigger(OrderFlowNavigator.UiTriggers.BackPress)
        })

        // An active DEFAULT start delay is reset to inactive after 500 ms. The inactive state
        // fails both start-delay filters, so the reset does not re-trigger either pipeline.
        addDisposable(orderFlowConfirmationDrawerNavigator
                .getStartDelayState()
                .filter { isDefaultStartDelay(it) }
                .delay(500,
                        TimeUnit.MILLISECONDS)
                .subscribe {
                    onDefaultStartDelay(it)
                })

        // Same reset for an active ROAMING delay, after 15000 ms.
        addDisposable(orderFlowConfirmationDrawerNavigator
                .getStartDelayState()
                .filter { isRoamingStartDelay(it) }
                .delay(15000,
                        TimeUnit.MILLISECONDS)
                .subscribe {
                    onRoamingStartDelay(it)
                })

        addDisposable(drawerUiModeSubject
                .subscribe { onDrawerUiMode(it) })

    }

    /**
     * mode is the CONFIRMATION value that ended the wait; only the open request itself is sent.
     */
    private fun openDrawerAfterDelay(mode: OrderEnums.ConfirmationUiMode) {
        Logger.log("openDrawer after delay")
        orderFlowConfirmationDrawerNavigator.openDrawer()
    }

    /**
     * Emits at most one item: the first CONFIRMATION mode, delayed 1200 ms. Other modes are
     * skipped while waiting rather than ending the stream.
     */
    private fun onValidForDelayedOpen(valid: Boolean): EventStream<OrderEnums.ConfirmationUiMode> {
        return when (valid) {
            true -> orderFlowInteractor
                    .getConfirmationUiMode()
                    .filter { isConfirmationUiMode(it) }
                    .take(1)
                    .delay(1200,
                            TimeUnit.MILLISECONDS)
            false -> EventStream.empty()
        }
    }

    private fun isConfirmationUiMode(it: OrderEnums.ConfirmationUiMode) =
            it == OrderEnums.ConfirmationUiMode.CONFIRMATION

    /**
     * True only for a Show whose params are both peek and entry-animated, which per mapState means
     * a PEEK sub state not entered from EXPANDED. It also requires auto-expand for this order, the
     * expanded-drawer flag or the experiment. A Hide always gives false.
     */
    private fun isConfirmationExitValid(intermediate: Pair<ConfirmationState, OrderStateData>): Boolean {
        return (intermediate.second.isAutoExpandEnabled() ||
                (FeatureFlags.isOrderConfirmationExpandedDrawerEnabled || ExperimentUtils.isExpandedConfirmationEnabled()))
                && ((intermediate.first as? ConfirmationState.Show)?.drawerShowModal?.isEntryAnimation == true &&
                (intermediate.first as? ConfirmationState.Show)?.drawerShowModal?.isPeek == true)
    }

    /**
     * Marks the drawer inactive on the navigator before the view is told whether to animate its
     * exit.
     */
    private fun onExit(it: ConfirmationState.Hide) {
        Logger.log("onExit ${it.exitAnimation}")
        orderFlowConfirmationDrawerNavigator.setDrawerActive(false)
        exitAnimation.postValue(it.exitAnimation)
    }

    /**
     * Called only after isHideState has passed, so the value is a Hide.
     */
    private fun asHideState(it: ConfirmationState): ConfirmationState.Hide {
        return it as ConfirmationState.Hide
    }

    private fun isHideState(it: ConfirmationState) =
            it is ConfirmationState.Hide

    /**
     * Used only after isShowState has passed. newState always carries a non-null sub state, as
     * mapState builds a Show only inside the confirmationSubState let block.
     */
    private fun getConfirmationSubState(it: ConfirmationState): ConfirmationSubStates =
            (it as ConfirmationState.Show).newState.confirmationSubStates

    private fun isShowState(it: ConfirmationState) =
            it is ConfirmationState.Show

    /**
     * Like asShowState; each Show-state filter and cast pair here is used by one pipeline.
     */
    private fun asShowState2(it: ConfirmationState) =
            it as ConfirmationState.Show

    /**
     * When the state was triggered by one of the drag actions, shouldUpdate is false (the drawer is
     * already in place, so it is shown without the entry animation). Any other trigger keeps it true.
     */
    private fun toShowModal(it: ConfirmationState.Show) =
            it.let {
                val shouldUpdate = when (it.newState.triggerAction) {
                    OrderActions.Actions.CONFIRMATION_DRAGGED_TO_FULL_SCREEN,
                    OrderActions.Actions.CONFIRMATION_DRAGGED_TO_PEEK -> false
                    else -> true
                }
                Logger.log("showDrawer - filter $shouldUpdate")
                // copy changes only isEntryAnimation. The Show in confirmationStateSubject keeps
                // its original params, which the auto-open and nudge checks still read.
                it.drawerShowModal.copy(isEntryAnimation = it.drawerShowModal.isEntryAnimation && shouldUpdate)
            }

    /** Waits for the drawer to be dragged to the opposite position of the given sub state. */
    private fun dragWaitForState(it: ConfirmationSubStates) =
            when (it) {
                // PEEK waits for an offset of exactly 1.0 and EXPANDED for exactly 0. debounce(50)
                // lets an offset count only after 50 ms without a newer one, so 0.6, 0.9 and 1.0
                // sent within 50 ms yield just 1.0. take(1) ends the watch after one action.
                ConfirmationSubStates.PEEK -> {
                    Logger.log("DragWait - Waiting for drag to Expanded")
                    // skip(1) drops the first settled offset, which may be the value replayed from
                    // before this state.
                    val slides = drawerOnSliding
                            .debounce(50, TimeUnit.MILLISECONDS)
                            .skip(1)
                    slides.filter { isFullyExpanded(it) }
                            .take(1)
                            .map { onDraggedToFullScreen(it) }
                }
                ConfirmationSubStates.EXPANDED -> {
                    Logger.log("DragWait - Waiting for drag to Peek")
                    drawerOnSliding
                            .debounce(50, TimeUnit.MILLISECONDS)
                            .skip(1)
                            .filter { isFullyPeek(it) }
                            .take(1)
                            .map { onDraggedToPeek(it) }
                }
            }

    /**
     * Sends the dragged action back into the order flow, which can produce a new confirmation
     * order state.
     */
    private fun doAction(it: OrderActions.Actions) {
        Logger.log("DragWait - doAction $it")
        orderFlowNavigator.performAction(it)
    }

    private fun isShowStateFilter2(state: ConfirmationState) = state is ConfirmationState.Show

    private fun asShowState(state: ConfirmationState) = state as ConfirmationState.Show

    private fun isShowStateFilter(state: ConfirmationState) = state is ConfirmationState.Show

    private fun onDrawerUiMode(it: DrawerEnums.DrawerUiModes) {
        Logger.log("drawerUiMode $it")
        orderFlowConfirmationDrawerNavigator
                .setDrawerUiMode(it)
    }

    /**
     * Needs both a confirmation sub state in the current order state and a valid UI mode from the
     * latest pair.
     */
    private fun isDrawerOpenable(it: Pair<OrderEnums.ConfirmationUiMode,
            OrderStates>) =
            it.second.hasConfirmationSubState() &&
                    it.first.isValid()

    private fun isValidMode(it: OrderEnums.ConfirmationUiMode) =
            it.isValid()

    /**
     * Inactive states fail this check, so the reset sent by onDefaultStartDelay is not delayed
     * again.
     */
    private fun isDefaultStartDelay(it: StartDelayState): Boolean {
        return it.isActive && it.mode == OrderEnums.StartDelayModes.DEFAULT
    }

    private fun onDefaultStartDelay(it: StartDelayState) {
        Logger.log("onUpdateStartDelay DEFAULT")
        orderFlowConfirmationDrawerNavigator.setStartDelayState(StartDelayState(false))
    }

    private fun isRoamingStartDelay(it: StartDelayState): Boolean {
        return it.isActive && it.mode == OrderEnums.StartDelayModes.ROAMING
    }

    private fun onRoamingStartDelay(it: StartDelayState) {
        Logger.log("onUpdateStartDelay ROAMING")
        orderFlowConfirmationDrawerNavigator.setStartDelayState(StartDelayState(false))
    }

    private fun isConfirmationModeForNudge(it: OrderEnums.ConfirmationUiMode) =
            it == OrderEnums.ConfirmationUiMode.CONFIRMATION

    /**
     * After the first CONFIRMATION mode, this waits until pricing is Visible (priced) or Gone and the drawer
     * mode is active. It emits one pair, so the nudge fires once per valid evaluation. A false
     * input yields an empty stream and cancels a pending nudge through the caller's switchMap.
     */
    private fun onNudgeValid(b: Boolean): EventStream<Pair<PricingDrawerViewModel.PricingViewState, DrawerEnums.DrawerUiModes>> {
        return when (b) {
            true -> orderFlowInteractor
                    .getConfirmationUiMode()
                    .filter { isConfirmationModeForNudge(it) }
                    .take(1)
                    .switchMap { bo ->
                        val pricingStates = orderFlowConfirmationDrawerNavigator
                                .getPricingViewState()
                                .filter {
                                    isPricingReady(
                                            it
                                    )
                                }
                        val activeModes = orderFlowConfirmationDrawerNavigator
                                .drawerUiModeSubject
                                .filter {
                                    isDrawerActive(
                                            it
                                    )
                                }
                        ObservableCombiner.combineLatest(pricingStates, activeModes)
                                .take(1)
                    }
            false -> EventStream.empty()
        }
    }

    private fun isDrawerActive(it: DrawerEnums.DrawerUiModes) =
            it.isActive()

    /**
     * Gate for any nudge: it needs nudge enabled for this order, the config flag still set, and
     * the expanded-drawer feature flag off. Unlike isConfirmationExitValid, the experiment is not
     * checked here.
     */
    private fun isAutoNudgeNeeded(intermediate: Pair<ConfirmationState,
            OrderStateData>) =
            intermediate.second.isNudgeEnabled() &&
                    AppConfig.getInstance().shouldShowConfirmationNudge() &&
                    !FeatureFlags.isOrderConfirmationExpandedDrawerEnabled

    /**
     * Mirrors the show-params part of isConfirmationExitValid: only a peek, entry-animated Show
     * with nudge enabled is ready.
     */
    private fun isPeekNudgeReady(intermediate: Pair<ConfirmationState,
            OrderStateData>) =
            intermediate.second.isNudgeEnabled() &&
                    (intermediate.first as? ConfirmationState.Show)?.drawerShowModal?.isEntryAnimation == true &&
                    (intermediate.first as? ConfirmationState.Show)?.drawerShowModal?.isPeek == true

    /**
     * Any other pricing state keeps the nudge waiting inside onNudgeValid.
     */
    private fun isPricingReady(pricingDrawerViewState: PricingDrawerViewModel.PricingViewState) =
            pricingDrawerViewState is PricingDrawerViewModel.PricingViewState.Visible ||
                    pricingDrawerViewState is PricingDrawerViewModel.PricingViewState.Gone

    /**
     * Clears the config flag that isAutoNudgeNeeded reads before posting the trigger, so later
     * pairs are dropped by that filter.
     */
    private fun onNudgeAnimation(pair: Pair<PricingDrawerViewModel.PricingViewState,
            DrawerEnums.DrawerUiModes>) {
        Logger.log("nudge animation")
        AppConfig.getInstance().setShouldShowConfirmationNudge(false)
        nudgeTrigger.postValue(Any())
    }

    /**
     * peekSize fills the first two size fields and size the third.
     */
    fun bottomSheetPeekSizeChanged(drawerPeekSizeParams: DrawerEvents.PeekSizeParams) {
        Logger.log("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        orderFlowConfirmationDrawerNavigator.onDrawerPeeked(
            DrawerController.DrawerSizeParams(drawerPeekSizeParams.peekSize, drawerPeekSizeParams.peekSize, drawerPeekSizeParams.size)
        )
    }

    /**
     * SEARCH and SEARCH_ON_MAP hide with an exit animation only when the parent state was
     * CONFIRMATION. CONFIRMATION with a sub state shows; without one it hides with no animation.
     */
    fun mapState(state: OrderStates): ConfirmationState =
            when (state.state) {
                States.SEARCH -> {
                    Logger.log("onNewState")
                    ConfirmationState.Hide(isPrevConfirmation(state.parentState))
                }
                States.SEARCH_ON_MAP -> {
                    Logger.log("onNewState")
                    ConfirmationState.Hide(isPrevConfirmation(state.parentState))
                }
                States.CONFIRMATION -> {
                    Logger.log("onNewState")
                    state.confirmationSubState?.let {
                        Logger.log("onNewState confirmationSubStates $it")
                        // Only PEEK sets isPeek, which the auto-open and nudge checks require.
                        // Example: dragging from EXPANDED to PEEK gives a parent sub state of
                        // EXPANDED, so shouldAnimateCollapse returns false and the params are
                        // Pair(false, true).
                        val (animate, nudge) = when (it) {
                            ConfirmationSubStates.PEEK -> Pair(shouldAnimateCollapse(state.parentState), true)
                            ConfirmationSubStates.EXPANDED -> Pair(shouldAnimateExpand(state.parentState), false)
                            else -> Pair(false, false)
                        }
                        ConfirmationState.Show(
                                OrderStates.ConfirmationState(
                                        it,
                                        state.parentState,
                                        state.triggerAction
                                ),
                                DrawerShowModal(OrderFactory.getDrawerViewsForSubState(state), isPeek = nudge, isEntryAnimation = animate, isAllowHeightAutoChange = true)
                        )
                    } ?: ConfirmationState.Hide(false)
                }
            }

    /**
     * Returns false only when the parent's sub state is PEEK; any other parent, including null,
     * animates.
     */
    fun shouldAnimateExpand(prevState: OrderStates?) = (
            (prevState?.confirmationSubState == ConfirmationSubStates.PEEK)
                    .let {
                        if (it) {
                            Logger.log("no Animation")
                            false
                        } else {
                            Logger.log("with Animation")
                            true
                        }
                    })

    /**
     * Returns false only when the parent's sub state is EXPANDED; a null parent animates.
     */
    fun shouldAnimateCollapse(prevState: OrderStates?) = (
            (prevState?.confirmationSubState == ConfirmationSubStates.EXPANDED)
                    .let {
                        if (it) {
                            Logger.log("no Animation")
                            false
                        } else {
                            Logger.log("with Animation")
                            true
                        }
                    })


    /**
     * apply returns the Boolean unchanged, so the log is only a side effect. A null parent gives
     * false.
     */
    fun isPrevConfirmation(prevState: OrderStates?) = (
            (prevState?.state == States.CONFIRMATION)
                    .apply {
                        if (this) {
                            Logger.log("onPrevState CONFIRMATION")
                        }
                    })

    /** Whether the drawer shows its bottom shadow (as the gett BaseGettDrawerModel keeps it). */
    val bottomShadowVisible = MutableLiveData<Boolean>()

    /**
     * Uses postValue, so it may be called off the main thread.
     */
    fun drawerRequestBottomShadow(visible: Boolean) = bottomShadowVisible.postValue(visible)

    fun updateDrawerEnabled(enabled: Boolean) {
        orderFlowConfirmationDrawerNavigator.setDrawerEnabled(enabled)
    }

    /**
     * Show carries the order's confirmation state together with the params for showing the drawer;
     * Hide carries only whether the exit should animate.
     */
    sealed class ConfirmationState {
        data class Hide(val exitAnimation: Boolean) : ConfirmationState()
        data class Show(val newState: OrderStates.ConfirmationState,
                        val drawerShowModal: DrawerShowModal) : ConfirmationState()
    }

    companion object {
        /**
         * Example: two pairs with the same delivery flag and nudge enabled on both count as equal
         * even if the order state moved from PEEK to EXPANDED. The pipeline in onCreate then drops
         * the second pair, and the direct order-state subscription is what pushes the new state.
         */
        private fun isSameConfirmationMode(old: Pair<OrderStateData, OrderStates>, current: Pair<OrderStateData, OrderStates>): Boolean {
            return old.first.isDelivery() == current.first.isDelivery() &&
                    ((old.first.isAutoExpandEnabled() && current.first.isAutoExpandEnabled()) ||
                    (old.first.isNudgeEnabled() && current.first.isNudgeEnabled()))
        }

        private fun Pair<OrderStateData, OrderStates>.toSimplePair(): Pair<OrderStateData, OrderStates> {
            return Pair(first, second)
        }

        /**
         * Exact float equality, so an offset that settles at 0.001 is not treated as peeked.
         */
        private fun isFullyPeek(slide: Float) = slide == 0F

        private fun isFullyExpanded(slide: Float) = slide == 1.0F

        /**
         * Records the analytics event before returning the action that doAction sends on.
         */
        private fun onDraggedToPeek(slide: Float): OrderActions.Actions {
            Analytics.get().trackConfirmationDraggedToPeek()
            return OrderActions.Actions.CONFIRMATION_DRAGGED_TO_PEEK
        }

        private fun onDraggedToFullScreen(slide: Float): OrderActions.Actions {
            Analytics.get().trackConfirmationDraggedToFullScreen()
            return OrderActions.Actions.CONFIRMATION_DRAGGED_TO_FULL_SCREEN
        }


    }
}
