/*
 * Turns the order-flow navigator's streams into one-shot LiveData events for the view, and decides
 * what a back press does. onAttach subscribes to every stream and hands each subscription to
 * addDisposable. Open-screen triggers are paired with the first user-settings value emitted after
 * they arrive, then sent by type to their matching LiveData. Back presses come from the view's
 * backPressSubject and from the navigator's BackPress UI triggers. They are debounced, paired with
 * one order state, and then close a drawer or send an order action. An OK result for request 1116
 * goes through privateAccountSubject and switches the account state to Private.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import android.app.Activity
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.debounce
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ConfirmationDrawerNavigator
import unnamed.Logger
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.SearchDrawerNavigator
import unnamed.SearchOnMapDrawerNavigator
import unnamed.UserManagementRepository
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import unnamed.GettFlow

class OrderFlowNavigatorHandlerDataViewModel(
    private val navigator: OrderFlowNavigator,
    private val userState: OrderFlowUserState,
    private val userManagementRepository: UserManagementRepository,
    private val gettFlow: GettFlow,
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator,
    private val searchDrawerNavigator: SearchDrawerNavigator,
    private val searchOnMapDrawerNavigator: SearchOnMapDrawerNavigator,
) : BaseCustomViewModel() {

    /**
     * Gets one value for each successful return from the private account screen; onAttach turns
     * each value into an account switch.
     */
    private val privateAccountSubject = PublishSubject.create<Any>()
    /**
     * The view pushes back presses here; onAttach merges them with the navigator's BackPress UI
     * triggers before handling.
     */
    val backPressSubject = PublishSubject.create<Any>()
    val roamingSheetParamsLiveData = SingleTriggerLiveData<OrderFlowNavigator.RoamingSheetParams>()
    val clearTriggerLiveData = SingleTriggerLiveData<Any>()
    val outstandingBalanceLiveData = SingleTriggerLiveData<Pair<Boolean, Boolean>>()
    val bottomSheetLiveData = SingleTriggerLiveData<OrderFlowNavigator.BottomSheetParams>()
    val popUpLiveData = SingleTriggerLiveData<Pair<Int, PopUpData>>()
    val screenWithFlagLiveData = SingleTriggerLiveData<Pair<String, Boolean>>()
    val closeTriggerLiveData = SingleTriggerLiveData<Unit>()
    val backTriggerLiveData = SingleTriggerLiveData<Unit>()
    val userLiveData = SingleTriggerLiveData<User>()
    val screenTriggerLiveData = SingleTriggerLiveData<OrderFlowNavigator.ScreenTrigger.Open3DSConsentFlow>()
    /** A screen the promotion row asked for (coupons, budget details, invite friends). */
    val destinationLiveData = SingleTriggerLiveData<OrderFlowNavigator.Destination>()
    val enableScreenLiveData = SingleTriggerLiveData<Boolean>()
    val exitScreenLiveData = SingleTriggerLiveData<Any>()
    /** A refresh of the order's locations (addresses) asked by the view; each value is one request. */
    val refreshTriggerLiveData = PublishSubject.create<Any>()

    /**
     * Compares only the main state and the three sub-states; a change in any other part of
     * OrderStates does not count as a state change in observeStateChanged.
     */
    private fun areStatesEqual(old: OrderStates, new: OrderStates): Boolean {
        return old.state == new.state &&
                old.searchOnMapSubState == new.searchOnMapSubState &&
                old.searchSubState == new.searchSubState &&
                old.confirmationSubState == new.confirmationSubState
    }

    /**
     * The user settings are the first value userSettingsStream emitted after this trigger arrived.
     * Each trigger type posts to its own LiveData, and only that LiveData's observers react.
     */
    private fun handleOpenScreenTrigger(pair: Pair<OrderFlowNavigator.ScreenTrigger, UserSettings>) {
        val value = pair.first
        val user = pair.second
        when (value) {
            is OrderFlowNavigator.ScreenTrigger.OutstandingBalance -> {
                val isForceLogin = value.isForceLogin
                val selectFirst = value.selectFirst
                Logger.log("OpenScreenTriggerUpdated OutstandingBalanceScreen")
                outstandingBalanceLiveData.postValue(Pair(isForceLogin, selectFirst))
            }

            is OrderFlowNavigator.ScreenTrigger.OpenBottomSheet -> {
                Logger.log("OpenScreenTriggerUpdated OpenBottomSheet")
                // A null popup type becomes -1, which the check below treats as "no popup".
                val popupStringRes = value.popupType ?: -1
                val popupData = value.popupData
                val bottomSheetParams = value.bottomSheetParams

                // The popup branch is checked first. Type 5 with popup data posts a popup. Type 5
                // with no data but with sheet params posts the bottom sheet. Any other type
                // without data posts nothing.
                if (popupStringRes != -1 && popupData != null) {
                    popUpLiveData.postValue(Pair(popupStringRes, popupData))
                } else if (popupStringRes == 5 && bottomSheetParams != null) {
                    bottomSheetLiveData.postValue(bottomSheetParams)
                }
            }

            is OrderFlowNavigator.ScreenTrigger.ScreenWithFlag -> {
                screenWithFlagLiveData.postValue(Pair(value.screen, value.flag))
            }

            is OrderFlowNavigator.ScreenTrigger.Close -> {
                closeTriggerLiveData.postValue(Unit)
            }

            is OrderFlowNavigator.ScreenTrigger.Back -> {
                backTriggerLiveData.postValue(Unit)
            }

            is OrderFlowNavigator.ScreenTrigger.User -> {
                // An invalid user is dropped without posting anything.
                if (user.user.isValid) {
                    userLiveData.postValue(user.user)
                }
            }

            is OrderFlowNavigator.ScreenTrigger.Open3DSConsentFlow -> {
                screenTriggerLiveData.postValue(value)
            }

            is OrderFlowNavigator.Destination -> {
                destinationLiveData.postValue(value)
            }

            // The search screen's entrance sheet view model subscribes to these itself.
            is OrderFlowNavigator.ScreenTrigger.EntranceBottomSheetScreen -> {
                Logger.log("OpenScreenTriggerUpdated EntranceBottomSheetScreen")
            }
        }
    }

    private fun onActivityResult(result: OrderFlowNavigator.ActivityResultParams) {
        // 1116 is the request code of the private account screen
        if (result.requestCode == 1116 && result.resultCode == Activity.RESULT_OK) {
            privateAccountSubject.onNext(Any())
        }
    }


    /**
     * The argument is always true, because observeStateChanged maps every value to true, and it is
     * only logged. Each distinct state re-enables the screen and the back button through the
     * navigator's UI trigger stream, which comes back through onUiTriggersUpdated to
     * enableScreenLiveData.
     */
    private fun onStateChanged(changed: Boolean) {
        Logger.log("isStateChanged $changed")
        navigator.setUiTrigger(OrderFlowNavigator.UiTriggers.EnableScreenAndBackBtn(true))
    }

    private fun onUiTriggersUpdated(trigger: OrderFlowNavigator.UiTriggers) {
        when (trigger) {
            is OrderFlowNavigator.UiTriggers.EnableScreenAndBackBtn -> {
                Logger.log("UiTriggersUpdated enableScreenAndBackBtn")
                enableScreenLiveData.postValue(trigger.isEnabled)
            }
            // Back presses are taken by the back-press stream in onAttach.
            is OrderFlowNavigator.UiTriggers.BackPress -> Logger.log("UiTriggersUpdated backPress")
        }
    }

    /**
     * Emits true for the first order state and again only when a state differs from the previous
     * one in the fields areStatesEqual compares; repeated states are dropped.
     */
    fun observeStateChanged(): Observable<Boolean> {
        return navigator.getOrderStates()
            .distinctUntilChanged { old, new -> areStatesEqual(old, new) }
            .map { true }
    }

    /**
     * getUiTriggers is subscribed twice: once to handle every trigger, and once filtered down to
     * back presses for the back-press pipeline.
     */
    override fun onAttach() {
        super.onAttach()
        addDisposable(
            refreshTriggerLiveData.subscribe {
                gettFlow.orderStateInteractor.triggerLocationsApi()
            }
        )
        addDisposable(
            privateAccountSubject.subscribe {
                onPrivateAccountAction()
            }
        )
        addDisposable(
            navigator.getActivityResults().subscribe {
                onActivityResult(it)
            }
        )


        addDisposable(
            navigator.getRoamingSheetParams().subscribe {
                onRoamingSheetParams(it)
            }
        )

        addDisposable(
            navigator.getClearTrigger().subscribe {
                onClearValue(it)
            }
        )

        addDisposable(
            observeStateChanged().subscribe {
                onStateChanged(it)
            }
        )

        addDisposable(
            navigator.getUiTriggers().subscribe {
                onUiTriggersUpdated(it)
            }
        )

        // Bursts of back presses are collapsed by debounce. switchMap then reads a single order
        // state for each press that survives, and a newer press cancels a lookup still pending for
        // an older one. After the pairing, only the state is kept.
        addDisposable(
            backPressSubject.mergeWith(
                navigator.getUiTriggers().filter {
                    isBackPressTrigger(it)
                }
            ).debounce().switchMap { backPress -> navigator.getOrderStates().take(1).map { Pair(backPress, it) } }
            .map {
                it.second
            }.subscribe {
                onOrderStateForBack(it)
            }
        )

        addDisposable(
            navigator.getOpenScreenTriggers()
                .concatMap { trigger -> userManagementRepository.userSettingsStream().take(1).map { Pair(trigger, it) } }
                .subscribe {
                    handleOpenScreenTrigger(it)
                }
        )
    }


    private fun isBackPressTrigger(it: OrderFlowNavigator.UiTriggers): Boolean {
        return it is OrderFlowNavigator.UiTriggers.BackPress
    }

    private fun onOrderStateForBack(orderState: OrderStates) {
        handleBackPress(orderState)
    }

    /**
     * The first matching branch wins, so the order of the branches decides the outcome. The home
     * screen is checked first and exits whatever else is set. A search screen that is also in
     * confirmation skips the drawer close, and if its confirmation is expanded it is collapsed to
     * peek instead.
     */
    fun handleBackPress(orderState: OrderStates) {
        when {
            // BACK ON TOP OF APP
            orderState.isHomeScreen -> {
                Logger.log("onBackPressLogic - Exit Screen")
                exitScreenLiveData.postValue(Any())
            }
            // CLOSE SEARCH DRAWER
            orderState.isSearchScreen && !orderState.isInConfirmation -> {
                Logger.log("onBackPressLogic - close search drawer")
                searchDrawerNavigator.close()
            }
            // BACK WHILE CONFIRMATION IS EXPANDED -> need to collapsed
            orderState.isConfirmationExpanded -> {
                Logger.log("onBackPressLogic - close confirmation drawer")
                navigator.performAction(OrderActions.Actions.CONFIRMATION_DRAGGED_TO_PEEK)
            }
            // A mandatory pickup closes the search-on-map drawer and sends no order action.
            orderState.isMandatoryPickup -> {
                Logger.log("onBackPressLogic - close confirmation drawer")
                searchOnMapDrawerNavigator.closeDrawer()
            }
            // CLOSE CONFIRMATION SCREEN
            orderState.isConfirmationPeek -> {
                Logger.log("onBackPressLogic - close confirmation drawer")
                // Peek needs both steps: the confirmation drawer is closed, and BACK_CLICKED is
                // still sent to the order flow.
                confirmationDrawerNavigator.closeDrawer()
                navigator.performAction(OrderActions.Actions.BACK_CLICKED)
            } else -> {
                Logger.log("back press")
                navigator.performAction(OrderActions.Actions.BACK_CLICKED)
            }
        }
    }


    /** Back from the private account screen with the account set up: the order switches to it. */
    private fun onPrivateAccountAction() {
        gettFlow.orderStateStore.onChangeHomeAccountSwitcherState(RideFlowState.AccountSwitcherState.Private)
    }


    /**
     * Passes the navigator's roaming sheet params to the view unchanged, as a one-shot event.
     */
    private fun onRoamingSheetParams(it: OrderFlowNavigator.RoamingSheetParams) {
        roamingSheetParamsLiveData.postValue(it)
    }

    private fun onClearValue(it: Any) {
        clearTriggerLiveData.postValue(it)
    }
}
