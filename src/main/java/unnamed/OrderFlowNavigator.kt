package unnamed

import android.content.Intent
import android.os.Bundle
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The order-flow screens' navigator (OrderFlowActivity generation): holds the current [OrderStates]
 * and carries the one-shot navigation events the activity and its handler data view subscribe to.
 *
 * Actions ([performAction]) go out on [getCurrentActions]; OrderFlowActivityViewModel reduces each
 * one against the latest state ([OrderStateReducer]) and writes the result back with
 * [updateOrderState]. The twin of ui/gett's GettNavigator/RideFlowState for this generation.
 */
class OrderFlowNavigator {

    /** Starts on the home screen: SEARCH with the HOME_SCREEN sub-state and no previous state. */
    private val orderStatesSubject: BehaviorSubject<OrderStates> =
        BehaviorSubject.createDefault(OrderStateReducer.homeState())
    private val actionsSubject: PublishSubject<Actions> = PublishSubject.create()
    private val openScreenTriggersSubject: PublishSubject<ScreenTrigger> = PublishSubject.create()
    private val uiTriggersSubject: PublishSubject<UiTriggers> = PublishSubject.create()
    private val activityResultsSubject: PublishSubject<ActivityResultParams> = PublishSubject.create()
    private val cardConsentResultsSubject: PublishSubject<CardConsentResult> = PublishSubject.create()
    private val roamingStartedSubject: PublishSubject<Unit> = PublishSubject.create()
    private val roamingFinishedSubject: PublishSubject<Unit> = PublishSubject.create()
    /** Fed by [showRoamingSheet]; no caller in this tree opens the roaming sheet yet. */
    private val roamingSheetParamsSubject: PublishSubject<RoamingSheetParams> = PublishSubject.create()
    /** Fed by [clearOverlay]; no caller in this tree clears the overlay through the navigator yet. */
    private val clearTriggerSubject: PublishSubject<Any> = PublishSubject.create()
    /** Fed by [onScreenClicked]; no view of this tree reports its clicks here yet. */
    private val clickEventsSubject: PublishSubject<Any> = PublishSubject.create()

    // ---------------------------------------------------------------- order state

    /** The current order state; a new subscriber gets the latest one at once. */
    fun getOrderStates(): Observable<OrderStates> = orderStatesSubject

    fun updateOrderState(states: OrderStates) {
        Logger.debug("updateOrderState ${states.state} search ${states.searchSubState} " +
            "searchOnMap ${states.searchOnMapSubState} confirmation ${states.confirmationSubState}")
        orderStatesSubject.onNext(states)
    }

    // ---------------------------------------------------------------- actions

    /** Requests a state change; the activity's view model reduces it against the latest state. */
    fun performAction(action: Actions) {
        Logger.debug("performAction $action")
        actionsSubject.onNext(action)
    }

    fun getCurrentActions(): Observable<Actions> = actionsSubject

    // ---------------------------------------------------------------- screens and sheets

    fun onOpenScreenTrigger(trigger: ScreenTrigger) {
        Logger.debug("onOpenScreenTrigger $trigger")
        openScreenTriggersSubject.onNext(trigger)
    }

    fun getOpenScreenTriggers(): Observable<ScreenTrigger> = openScreenTriggersSubject

    /** Opens the future-order date or time picker popup ([kind] 7 / 6) for [popupData]. */
    fun showFutureOrderPopup(popupData: PopUpData, kind: Int) = onOpenScreenTrigger(ScreenTrigger.OpenBottomSheet(kind, popupData))

    /** Asks the host to hide the keyboard and close the search-screen entrance sheet. */
    fun closeEntranceBottomSheet() = onOpenScreenTrigger(ScreenTrigger.Close)

    private val hideKeyboardSubject: PublishSubject<Unit> = PublishSubject.create()

    /** Asks the host screen to hide the soft keyboard (the search entrance sheet, before it closes). */
    fun hideKeyboard() = hideKeyboardSubject.onNext(Unit)

    /** The hide-keyboard requests; the screen that hosts the order flow hides its keyboard on each. */
    fun getHideKeyboardRequests(): Observable<Unit> = hideKeyboardSubject

    fun setUiTrigger(trigger: UiTriggers) {
        Logger.debug("setUiTrigger $trigger")
        uiTriggersSubject.onNext(trigger)
    }

    fun getUiTriggers(): Observable<UiTriggers> = uiTriggersSubject

    fun onActivityResult(params: ActivityResultParams) {
        Logger.debug("onActivityResult requestCode - ${params.requestCode} resultCode - ${params.resultCode}")
        activityResultsSubject.onNext(params)
    }

    fun getActivityResults(): Observable<ActivityResultParams> = activityResultsSubject

    fun onCardConsentResult(result: CardConsentResult) {
        Logger.debug("onCardConsentResult $result")
        cardConsentResultsSubject.onNext(result)
    }

    fun getCardConsentResults(): Observable<CardConsentResult> = cardConsentResultsSubject

    // ---------------------------------------------------------------- roaming

    fun onPolygonRoamingStarted() {
        Logger.debug("onPolygonRoamingStarted")
        roamingStartedSubject.onNext(Unit)
    }

    fun onRoamingFinished() {
        Logger.debug("onRoamingFinished")
        roamingFinishedSubject.onNext(Unit)
    }

    fun getRoamingTrigger(): Observable<Unit> = roamingStartedSubject

    fun getRoamingRefreshTrigger(): Observable<Unit> = roamingFinishedSubject

    fun showRoamingSheet(params: RoamingSheetParams) {
        Logger.debug("showRoamingSheet ${params.popUpId}")
        roamingSheetParamsSubject.onNext(params)
    }

    fun getRoamingSheetParams(): Observable<RoamingSheetParams> = roamingSheetParamsSubject

    fun clearOverlay() = clearTriggerSubject.onNext(Any())

    fun getClearTrigger(): Observable<Any> = clearTriggerSubject

    fun onScreenClicked() = clickEventsSubject.onNext(Any())

    fun getClickEvents(): Observable<Any> = clickEventsSubject

    // ---------------------------------------------------------------- nested types

    /**
     * What the host opens. OrderFlowNavigatorHandlerDataViewModel turns each kind into the live
     * data its view shows.
     */
    sealed class ScreenTrigger {
        /** The outstanding-balance screen: for a forced (business) login, selecting the first item. */
        data class OutstandingBalance(val isForceLogin: Boolean, val selectFirst: Boolean = false) : ScreenTrigger()

        /**
         * A popup (a type with its data) or, for type 5 without popup data, a generic bottom sheet.
         * Popup types are the BaseActivity.showPopUp ids (4 = generic popup, 5 = bottom sheet).
         */
        data class OpenBottomSheet(
            val popupType: Int?,
            val popupData: PopUpData? = null,
            val bottomSheetParams: BottomSheetParams? = null,
        ) : ScreenTrigger()

        /** A payment web page ([screen] is its locator) opened for a business card or not. */
        data class ScreenWithFlag(val screen: String, val flag: Boolean) : ScreenTrigger()

        /** The search screen's entrance bottom sheet with its content. */
        data class EntranceBottomSheetScreen(val data: EntranceSheetData) : ScreenTrigger()

        /** The card-consent 3DS flow for an order's card. */
        data class Open3DSConsentFlow(
            val consentResponse: CreditCardConsentResponse,
            val cardId: String,
            val categoryMedia: CategoryMedia,
        ) : ScreenTrigger()

        data object Close : ScreenTrigger()
        data object Back : ScreenTrigger()
        data object User : ScreenTrigger()
    }

    /** A screen the home promotion row opens (coupons, budget details, invite friends). */
    sealed class Destination : ScreenTrigger() {
        data object Coupon : Destination()
        data object BudgetDetails : Destination()
        data object InviteFriends : Destination()
    }

    /** A generic bottom sheet: the view OrderFactory creates for [subState], with its options. */
    data class BottomSheetParams(
        val subState: GettFactory.GenericBottomSheetSubStates,
        val dismissOnOutsideTouch: Boolean = false,
        val title: String? = null,
        val bundle: Bundle? = null,
    )

    /** The roaming error popup: its BaseActivity.showPopUp id and data. */
    data class RoamingSheetParams(val popUpId: Int, val popUpData: PopUpData)

    sealed class UiTriggers {
        data class EnableScreenAndBackBtn(val isEnabled: Boolean) : UiTriggers()
        data object BackPress : UiTriggers()
    }

    /** data is nullable because an activity may finish without returning an Intent. */
    data class ActivityResultParams(val requestCode: Int, val resultCode: Int, val intent: Intent?)

    /** The 3DS card-consent outcome, as GettNavigator.CardConsentResult has it. */
    sealed class CardConsentResult {
        data class Consented(val cardId: String) : CardConsentResult()
        data object Canceled : CardConsentResult()
        data class Error(val errorMessage: String) : CardConsentResult()
    }
}
