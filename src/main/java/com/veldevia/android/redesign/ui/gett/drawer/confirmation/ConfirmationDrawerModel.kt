/*
 * Turns the order flow's state stream and the action processor's streams into Compose state for
 * the confirmation drawer. onCreate chains Rx streams that pass confirmation states to the
 * navigator, build confirmationState as Show or Hide, and set notch params and draggability. The
 * same streams close an expanded drawer that can no longer be dragged, report the PWG screen, keep
 * the peek flag in step with the navigator's drawer mode, and hide FTU. Two values are shared
 * between streams: drawerUiModeSubject, written by the mode-forwarding subscription and read when
 * a Show is built, and confirmationState, written by both the Show/Hide stream and the peek sync.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseGettDrawerModel
import com.veldevia.android.redesign.ui.composeables.VisibilityState
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.AppConfig
import unnamed.AppHelper
import unnamed.AppProfile
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.CategorySelection
import unnamed.CombineHelper
import unnamed.GettFlow
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import unnamed.UserSessionManager
import unnamed.ViewHeightState

/**
 * The base model gets the confirmation navigator from orderParams, which is the same object this
 * class keeps in navigator.
 */
class ConfirmationDrawerModel(private val gettFlow: GettFlow, userManagementRepository: UserSessionManager) :
    BaseGettDrawerModel(gettFlow.orderParams.confirmationNavigator(), userManagementRepository, gettFlow, "ConfirmationDrawerModel") {

    /**
     * Stays Hide(false, false) until drawerStates first emits. After that, only the drawerStates
     * subscription and the peek sync in onCreate write it.
     */
    val confirmationState = mutableStateOf<ConfirmationState>(ConfirmationState.Hide(false, false))
    /**
     * Begins with the feature flag's value. Once onCreate runs, each emission of
     * getIsMultipleAccountUser overwrites it.
     */
    val verticalClassListEnabled = mutableStateOf(FeatureFlags.isVerticalClassListEnabled)

    /**
     * The confirm-order button's height in dp. The button reports it to the confirmation navigator
     * (setBottomSheetHeight), whose bottomSheetHeight the base model copies into collapsedHeight.
     */
    val orderButtonHeight: MutableState<Dp>
        get() = collapsedHeight

    private val orderConfirmationViewModel = gettFlow.actionProcessor
    private val rideFlow = gettFlow.orderParams
    private val navigator = rideFlow.confirmationNavigator()
    private val rideFlowState = gettFlow.orderStateStore

    /**
     * Holds the last drawer mode forwarded from confirmationFlowStream. It starts as GONE, so
     * withLatestFrom in drawerStates always has a value, even before any mode is forwarded.
     */
    private val drawerUiModeSubject = BehaviorSubject.createDefault<DrawerUiModes>(DrawerUiModes.GONE)

    /**
     * Passed to isOverflowing for both the notch visibility and the draggable decision.
     */
    val overflowThreshold = 3.5f

    /**
     * Show carries the drawer height state and whether to open at peek. Hide carries two flags,
     * filled positionally in drawerStates.
     */
    sealed class ConfirmationState {
        data class Show(val confirmationDrawerStates: ViewHeightState, val isPeek: Boolean) : ConfirmationState()
        data class Hide(val exitAnimation: Boolean, val isStillInConfirmation: Boolean) : ConfirmationState()
    }

    /**
     * super.onCreate runs first. Every subscription below is registered through addDisposable.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")

        /**
         * Subscribe to enable/disable VerticalClassList feature
         */
        addDisposable(orderConfirmationViewModel.getIsMultipleAccountUser().subscribe {
            Logger.log("isVerticalClassListEnabled $it")
            verticalClassListEnabled.value = it
        })

        /**
         * Drawer UI modes of the navigator while the state is confirmation, nothing otherwise.
         */
        val uiModeStream = gettFlow.observeStates().map { it.isConfirmation() }.distinctUntilChanged().switchMap {
            // switchMap to never() drops the navigator subscription once the state leaves
            // confirmation, so the stream goes silent instead of completing.
            if (it) navigator.drawerUiModeSubject
            else Observable.never()
        }.shareInScope()

        // While the history holds a confirmation, this carries navigator modes other than GONE and
        // ANIMATING. Otherwise it carries a single GONE. With no distinctUntilChanged, every state
        // emission restarts the inner stream.
        val confirmationFlowStream =
            gettFlow.observeStates().map { it.hasConfirmationInHistory() }.switchMap {
                if (it)
                    uiModeStream.filter { state -> state != DrawerUiModes.GONE && state != DrawerUiModes.ANIMATING }
                else
                    Observable.just(DrawerUiModes.GONE)
            }.shareInScope()

        /**
         * Pass every distinct confirmation state to the navigator
         */
        addDisposable(gettFlow.observeStates().filter {
            it is GettStates.ConfirmationState
        }.map {
            // The cast is safe only because of the filter before it. distinctUntilChanged then
            // compares states by equals, so the navigator sees each distinct confirmation state
            // once.
            it as GettStates.ConfirmationState
        }.distinctUntilChanged().shareInScope().subscribe {
            Logger.log("onConfirmationState - $it ")
            navigator.setConfirmationState(it)
        })

        /**
         * Resolve the drawer state. In confirmation (without additional fields) a ConfirmationState.Show is built
         * from the selected class, destination, stop points, PWG flag and the last drawer mode,
         * otherwise ConfirmationState.Hide is emitted.
         */
        val drawerStates = gettFlow.observeStates()
            .map { Triple(it is GettStates.ConfirmationState && !it.isAdditionalFields(), it.actualPrevState is GettStates.ConfirmationState, it.isAdditionalFields())}
            .distinctUntilChanged { old, new -> old.first == new.first }
            .switchMap {
                // distinctUntilChanged above compares only isInConfirmation. A change in only the
                // second or third flag emits nothing, so Hide takes both flags from the state at
                // the moment isInConfirmation turned false.
                val (isInConfirmation, isStillInConfirmation, isAdditionalField) = it
                if (isInConfirmation) {
                    // Combine all the required data to fulfill the drawer state
                    val flowData = Observable.combineLatest(
                        orderConfirmationViewModel.observeSelectedClassState(),
                        orderConfirmationViewModel.observeDestinationState(),
                        // Whether the selected class takes stop points.
                        orderConfirmationViewModel.observeSelectedClassData().map { it.carClass.hasMaxStopPoints() },
                        rideFlowState.pwgFlowStream,
                        ::Quadruple
                    ).take(1).withLatestFrom(drawerUiModeSubject).map { (quadruple, drawerLastState) ->
                        val (category, destination, isStopPointEnabled, isPwg) = quadruple
                        HiFive(category, destination, isStopPointEnabled, isPwg, drawerLastState)
                    }

                    // Generate ConfirmationState.Show from the collected data
                    flowData.map { (category, destination, isStopPointEnabled, isPwg, lastMode) ->
                        val drawerStates = viewHeightStateFor(category, isPwg)
                        // destination.isEnabled() fills shouldShowPeek's isOrderForSomeoneElse
                        // parameter.
                        val isPeek =
                            shouldShowPeek(category, destination.isEnabled(), isStopPointEnabled, isPwg, lastMode)
                        ConfirmationState.Show(drawerStates, isPeek)
                    }
                } else {
                    // Not in confirmation: emit ConfirmationState.Hide
                    Observable.just(ConfirmationState.Hide(isStillInConfirmation, isAdditionalField))
                }

            }.shareInScope()

        addDisposable(drawerStates.subscribe {
            Logger.log("confirmationDrawerModelState $it")
            confirmationState.value = it
        })

        /**
         * Listen for any change that may affect Drawer NotchParams
         * and update the notch params accordingly
         */
        addDisposable(
            Observable.combineLatest(
                orderConfirmationViewModel.observeConfirmationUiMode(),
                rideFlowState.pwgFlowStream,
                navigator.getClassSelectorMode(),
                orderConfirmationViewModel.getIsMultipleAccountUser(),
                ::Quadruple
            ).map { (currentState, isPwg, categorySelectorMode, isMultipleAccount) ->
                if (isMultipleAccount) {
                    // For multiple-account users, an error hides the notch. Otherwise
                    // stateForInvisible needs a valid mode, no PWG, and an overflowing class
                    // selector. Single-account users skip the overflow check and go through
                    // stateForHidden.
                    when {
                        currentState.isError() -> VisibilityState.Hide
                        else -> VisibilityState.stateForInvisible(currentState.isValid() && !isPwg && categorySelectorMode.isOverflowing(overflowThreshold))
                    }
                } else
                    VisibilityState.stateForHidden(currentState.isValid() && !isPwg)

            }.distinctUntilChanged().subscribe {
                // distinctUntilChanged above means notchParams is written only when the computed
                // visibility changes.
                drawerStateHolder.notchParams.value = it
            })

        /**
         * this observer sense any change and return true or false if we need to make the drawer draggable or not
         */
        val draggableStream = Observable.combineLatest(
            orderConfirmationViewModel.observeConfirmationUiMode(),
            gettFlow.observeStates(),
            rideFlowState.pwgFlowStream,
            navigator.getClassSelectorMode(),
            ::Quadruple
        ).map { (currentState, states, isPwg, categorySelectorMode) ->
            states.isConfirmationState()
                    && currentState.isValid()
                    && !isPwg
                    && categorySelectorMode.isOverflowing(overflowThreshold)
        }.distinctUntilChanged().shareInScope()

        /**
         * update the drawer dragable state
         */
        addDisposable(navigator.state.map { it.isConfirmation() }.distinctUntilChanged().switchMap {
            // Draggability follows draggableStream only while the navigator is in confirmation.
            // Otherwise the last value set stays.
            if (it) draggableStream
            else Observable.never()
        }.subscribe {
            Logger.log("isDraggable $it")
            setDraggable(it)
        })

        /**
         * In case the Drawer is changed to non-draggable while it is in Expended state, we close the drawer.
         */
        addDisposable(uiModeStream.map {
            it.isExpanded()
        }.distinctUntilChanged().switchMap {
            // While expanded, the first false from draggableStream closes the drawer once. Leaving
            // the expanded mode cancels the wait through switchMap.
            if (it) draggableStream.filter { draggable -> !draggable }.take(1) else Observable.never()
        }.subscribe {
            Logger.log("Drawer changed to not draggable while it is expanded, collapse the drawer")
            navigator.closeDrawer()
        })

        // Pwg stuff
        addDisposable(
            CombineHelper.combineLatest(
                orderConfirmationViewModel.observeConfirmationUiMode(),
                gettFlow.observeStates(),
                rideFlowState.pwgFlowStream
            ).filter {
                val (currentState, states, isPwg) = it
                // Nothing deduplicates this stream. While all three conditions hold, each emission
                // of any of the three sources calls onPwgScreenShown again.
                states.isConfirmationState() && currentState.isConfirmation() && isPwg
            }.subscribe {
                Logger.log("isPWG screen appears")
                AppConfig.getInstance().onPwgScreenShown(GettApplication.getAppContext())
            }
        )

        // Forward the drawer UI mode and keep the peek flag of ConfirmationState.Show in sync
        addDisposable(
            confirmationFlowStream
                .subscribe {
                    // Every mode is forwarded, including the GONE emitted outside confirmation
                    // history. That GONE becomes the last mode seen by the next Show build.
                    drawerUiModeSubject.onNext(it)
                    if (it.isActive()) {
                        val currDrawerState = confirmationState.value
                        val isPeek = it.isPeek()
                        when (currDrawerState) {
                            is ConfirmationState.Show -> {
                                if (currDrawerState.isPeek != isPeek) {
                                    // The copy is written only when the peek flag differs, so an
                                    // equal state does not trigger a new Compose write.
                                    confirmationState.value = currDrawerState.copy(isPeek = isPeek)
                                }
                            }
                            else -> {}
                        }
                    }
                })

        /**
         * Hide FTU when the home account switcher opens or the drawer state turns to ConfirmationState.Hide
         */
        val ftuTriggers = Observable.merge(
            gettFlow.orderStateStore.homeAccountSwitcherOpenStream.filter { it },
            drawerStates.filter { it is ConfirmationState.Hide }
        ).throttleOnClick()
        // Runs for both triggers: the home account switcher opening, and any Hide emitted by
        // drawerStates.
        addDisposable(ftuTriggers.subscribe {
            Logger.log("hideFtu")
            composeState.hideFtu()
        })
    }

    /**
     * PWG takes precedence over category mode. For example, isPwg true with a category-mode
     * selection gives Minimal, not Partial.
     */
    private fun viewHeightStateFor(currentCategorySelection: CategorySelection, isPwg: Boolean): ViewHeightState {
        return when {
            isPwg -> ViewHeightState.Minimal
            currentCategorySelection.isCategoryMode() -> ViewHeightState.Partial
            else -> ViewHeightState.Full
        }
    }

    /**
     * The branches are checked in order, and the first match wins. For example, a last mode of
     * PEEK returns true even in category mode or on a low-density screen. The final branch has
     * side effects: when a confirmation is due it increments profile counters, and it runs once
     * per Show build.
     */
    private fun shouldShowPeek(
        category: CategorySelection,
        isOrderForSomeoneElse: Boolean,
        isStopPointsEnabled: Boolean,
        isPwg: Boolean,
        drawerLastState: DrawerUiModes
    ): Boolean {
        return when {
            isPwg -> true
            drawerLastState == DrawerUiModes.PEEK -> true
            drawerLastState == DrawerUiModes.EXPENDED -> false
            FeatureFlags.isVerticalClassListEnabled -> true
            category.isCategoryMode() || AppHelper.isLowDensityScreen() -> false
            else -> {
                // No peek while a confirmation for someone else or for stop points is needed
                if (needsConfirmation(isOrderForSomeoneElse, isStopPointsEnabled)) {
                    // Each true flag increments its own counter whenever either confirmation is
                    // due, not only the one that triggered it.
                    if (isOrderForSomeoneElse) AppProfile.instance.incrementOrderForSomeoneElseConfirmationCount()
                    if (isStopPointsEnabled) AppProfile.instance.incrementStopPointsConfirmationCount()
                    false
                } else true
            }
        }
    }

    /**
     * True if either the order-for-someone-else check or the stop-points check in AppProfile says
     * its confirmation should be shown.
     */
    private fun needsConfirmation(isOrderForSomeoneElse: Boolean, isStopPointsEnabled: Boolean): Boolean =
        (AppProfile.instance.shouldShowOrderForSomeoneElseConfirmation(isOrderForSomeoneElse) ||
                AppProfile.instance.shouldShowStopPointsConfirmation(isStopPointsEnabled))
}
