/*
 * Drives the confirmation drawer while a confirmation state shows additional fields, turning flow
 * states, order updates and drawer item lists into Compose state and actions. onCreate registers
 * four Rx subscriptions through addLoadingDisposable. The first maps flow states into drawerState,
 * the second sends GO_TO_CONFIRMATION_SCREEN after order updates, and the last two use the item
 * count to set notch parameters and draggability.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseGettDrawerModel
import com.veldevia.android.redesign.ui.composeables.VisibilityState
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.GettFlow
import unnamed.DrawerItemState
import unnamed.Logger
import unnamed.OrderRepository
import unnamed.UserSessionManager

class AdditionalFieldsDrawerModel(
    private val gettFlow: GettFlow,
    userManagementRepository: UserSessionManager,
    private val orderRepository: OrderRepository
) : BaseGettDrawerModel(
    baseDrawerNavigator = gettFlow.orderParams.confirmationDrawer,
    userManagementRepository = userManagementRepository,
    gettFlow = gettFlow,
    source = "AdditionalFieldsDrawerModel"
) {

    /**
     * Same navigator as the base class's baseDrawerNavigator, so the item list and state read here
     * belong to the drawer the base model controls.
     */
    private val drawerSource = gettFlow.orderParams.confirmationDrawer

    /**
     * The toString overrides keep the onCreate log lines short.
     */
    sealed class DrawerState {
        data class ShowState(val isPeek: Boolean) : DrawerState() {
            override fun toString(): String = "Show(isPeek=$isPeek)"
        }
        data class HideState(val exitAnimation: Boolean) : DrawerState() {
            override fun toString(): String = "Hide(exitAnimation=$exitAnimation)"
        }
    }

    /**
     * Starts hidden with no exit animation, and only the first subscription in onCreate writes it.
     */
    val drawerState = mutableStateOf<DrawerState>(DrawerState.HideState(false))

    val peekHeight = 5.5f
    /**
     * Kept as a Float, so the item count is compared as a float: 5 items gives true and 4 gives
     * false.
     */
    private val minItemCount = 4.0f

    /**
     * super.onCreate runs first, so the base model is set up before these subscriptions touch
     * drawerStateHolder or setDraggable.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")
        // The comparer checks only the first flag, so a change in the previous state alone is
        // dropped; hidden to hidden does not emit again even if the exit-animation flag would
        // differ.
        addLoadingDisposable(gettFlow.observeStates().map {state: GettStates -> Pair(state is GettStates.ConfirmationState && state.isAdditionalFields(), state.actualPrevState is GettStates.ConfirmationState) } // Pair of (shows additional fields, previous state was a confirmation state)
            .distinctUntilChanged { old, new ->
                return@distinctUntilChanged old.first == new.first
            }.map { it -> if (it.first) DrawerState.ShowState(true) else DrawerState.HideState(it.second)  }.shareInScope().doOnNext {
                // Because of the distinct check, the analytics event fires once for each switch
                // from hidden to shown.
                if (it is DrawerState.ShowState){
                    AnalyticsEventTracker.getInstance().trackAdditionalFieldScreenAppears()
                }
            }.subscribe { additionalFieldsDrawerModelState ->
                Logger.log("additionalFieldsDrawerModelState ${additionalFieldsDrawerModelState}")
                drawerState.value = additionalFieldsDrawerModelState
            }
        )

        // On each aggregated state update, go to the confirmation screen once the settled state still shows additional fields
        addLoadingDisposable(
            orderRepository.getAggregatedStateFlow().withLatestFrom(gettFlow.observeStates().debounce(300, TimeUnit.MILLISECONDS).shareInScope())
                .map { it.second }.switchMap { if (it.isAdditionalFields()) gettFlow.observeStates().debounce(300,TimeUnit.MILLISECONDS).take(1)
                    .filter {  it.isAdditionalFields() } else Observable.never() }
                .subscribe { state ->
                    Logger.log("aggregated called in AdditionalFieldsSubState state ${state}")
                    // This fires only after an aggregated-state update whose latest debounced state
                    // shows additional fields, and only if that is still true 300 ms later. A
                    // newer order update cancels a pending check through switchMap.
                    gettFlow.doAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                }
        )

        addLoadingDisposable(
        drawerSource.getItems().map {
            // Gives true only when there are more than minItemCount items.
            itemStates: List<DrawerItemState> ->
            if (itemStates.size > minItemCount) return@map true else return@map false
        }.distinctUntilChanged().map { isShow: Boolean -> VisibilityState.stateForInvisible(isShow) }
            .subscribe { notchParams ->
                Logger.log("notchParams ${notchParams}")
                // Written only when the over-threshold flag flips, because distinctUntilChanged
                // runs before the mapping.
                drawerStateHolder.notchParams.value = notchParams
            })


        // The item count only drives draggability while additional fields are shown; on leaving,
        // switchMap moves to Observable.never, so the last draggable value stays as it was.
        addLoadingDisposable(
        drawerSource.state.map { state: GettStates.ConfirmationState -> state.isAdditionalFields() }.distinctUntilChanged()
            .switchMap {isConfirmation: Boolean -> if (isConfirmation) drawerSource.getItems().map {
                    itemStates: List<DrawerItemState> ->
                if (itemStates.size > minItemCount) return@map true else return@map false
            }.distinctUntilChanged()  else  Observable.never()}.subscribe {draggable ->
                Logger.log("isDraggable ${draggable}")
                setDraggable(draggable)
            })
    }

}
