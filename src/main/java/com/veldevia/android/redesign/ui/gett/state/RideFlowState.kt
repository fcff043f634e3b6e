/*
 * Holds the shared state and one-off events of an order screen as RxJava subjects. Callers push
 * values through the on… methods, which log and then emit. Other code subscribes through the
 * …Stream properties. Behavior subjects keep the latest value and replay it to each new
 * subscriber, starting from the defaults set here, while publish subjects deliver only to
 * subscribers present at the moment of emission. The account switcher state is seeded from
 * AppProfile when the object is built and written back to it on each change, and every populated
 * order deep link also sets the PWG flag.
 */
package com.veldevia.android.redesign.ui.gett.state

import android.annotation.SuppressLint
import android.content.Intent
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AppDialogCancelableParams
import unnamed.AppProfile
import unnamed.BasicDialogState
import unnamed.BookingState
import unnamed.DeepLinkManager.OrderDeepLinkState
import unnamed.IntentData
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.OrderCreationCoordinator.GooglePayFlowParams
import io.reactivex.rxjava3.core.Observable
@SuppressLint("CheckResult")
class RideFlowState {

    /**
     * The publish subjects from here through cardConsentResults carry one-off events, so a value
     * emitted while nobody is subscribed is dropped, not kept for later subscribers.
     */
    private val uiTriggers: PublishSubject<UiTrigger> = PublishSubject.create()
    private val addressTypes: PublishSubject<AddressType> = PublishSubject.create()
    private val activityResults: PublishSubject<ActivityResultParams> = PublishSubject.create()
    private val cardConsentResults: PublishSubject<CardConsentResult> = PublishSubject.create()
    /**
     * Starts as Empty so that a new subscriber always receives a value; onOrderDeepLinkPopulated
     * sets it and resetOrderFlow clears it again.
     */
    private val orderFlowState: BehaviorSubject<OrderDeepLinkState> =
        BehaviorSubject.createDefault(OrderDeepLinkState.Empty)
    private val pwgFlow: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val homeAccountSwitcherOpen: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val homeAccountSwitcherCollapsed: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val homeAccountSwitcherExpanded: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    /**
     * Three separate flags track the home account switcher as open, collapsed and expanded, and
     * nothing here keeps them consistent with each other.
     */
    private val navigationIntent: BehaviorSubject<IntentData> = BehaviorSubject.createDefault(IntentData.Empty)
    private val afterFirstAccountSwitcherOpen: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    // 11111 is the account id stored for the private (non-business) account
    private val accountSwitcherState: BehaviorSubject<AccountSwitcherState> =
        BehaviorSubject.createDefault(
            if (AppProfile.getInstance().accountItemId == 11111)
                AccountSwitcherState.Private
            else
                AccountSwitcherState.Business(AppProfile.getInstance().accountItemId)
        )
    /**
     * Carries requested account switches only: unlike accountSwitcherState it keeps no value and
     * never touches AppProfile.
     */
    private val accountSwitcherStateChanges: PublishSubject<AccountSwitcherState> =
        PublishSubject.create()
    private val flowAfterLogin: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val serviceFlowType: BehaviorSubject<ServiceBarItem2> =
        BehaviorSubject.createDefault(ServiceBarItem2.None)
    /**
     * True only while the last clicked service bar item is FutureOrder; see onServiceBarClick and
     * resetServiceFlow.
     */
    private val serviceFlowActive: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    data class ActivityResultParams(val requestCode: Int, val resultCode: Int, val data: Intent?)
    sealed class AccountSwitcherState {

        // Maps back to the id form stored in AppProfile, so Business(42) gives 42 and Private
        // gives 11111, the inverse of the choice that seeds accountSwitcherState.
        fun getAccountItemId(): Int {
            return when (this) {
                Private -> 11111
                is Business -> companyId
            }
        }

        fun isBusiness() = this is Business

        data object Private : AccountSwitcherState()
        data class Business(val companyId: Int) : AccountSwitcherState()

    }

    sealed class UiTrigger {

        data object MenuPressTrigger : UiTrigger()
        data object BackPressTrigger : UiTrigger()
        data class Open3DSConsentFlowTrigger(
            val consentResponse: CreditCardConsentResponse,
            val cardId: String,
            val categoryMedia: BookingState
        ) : UiTrigger()

        data class OpenGooglePayFlowTrigger(val params: GooglePayFlowParams) : UiTrigger()

        data class OpenDialogTrigger(val state: DialogState) : UiTrigger()

        data class OpenBasicDialogTrigger(
            val state: BasicDialogState,
            val cancelableParams: AppDialogCancelableParams
        ) : UiTrigger()

        data object HomeAccountSwitcherTrigger : UiTrigger()
    }

    sealed class CardConsentResult {

        data object CardConsentCanceled : CardConsentResult()
        data class CardConsentConsented(val cardId: String) : CardConsentResult()
        data class CardConsentError(val errorMessage: String) : CardConsentResult()
    }

    /**
     * The PWG flag always follows the deep link, so a link with isPWGFlow false clears an earlier
     * PWG flag.
     */
    fun onOrderDeepLinkPopulated(orderDeepLink: OrderDeepLinkState.Data) {
        Logger.info("onOrderDeepLinkPopulated: $orderDeepLink")
        this.orderFlowState.onNext(orderDeepLink)
        onPwgFlow(orderDeepLink.isPWGFlow)
    }

    /**
     * Can be called on its own as well as from onOrderDeepLinkPopulated, and the latest call wins.
     */
    fun onPwgFlow(active: Boolean) {
        Logger.info("onPwgFlow: $active")
        pwgFlow.onNext(active)
    }

    /**
     * Clears the deep link but leaves the PWG flag alone unless isOutOfFlow is true, so the
     * default call keeps a running PWG flow active.
     */
    fun resetOrderFlow(isOutOfFlow: Boolean = false) {
        this.orderFlowState.onNext(OrderDeepLinkState.Empty)
        if (isOutOfFlow) {
            pwgFlow.onNext(false)
        }
    }

    /**
     * The type is recorded on every click, but active becomes true only for FutureOrder, so
     * clicking any other item turns an active service flow off.
     */
    fun onServiceBarClick(serviceFlowType: ServiceBarItem2) {
        Logger.info("onServiceBarClick $serviceFlowType")
        this.serviceFlowType.onNext(serviceFlowType)
        this.serviceFlowActive.onNext(serviceFlowType is ServiceBarItem2.FutureOrder)
    }

    fun onOpenHomeAccountSwitcher(show: Boolean) {
        Logger.info("onOpenHomeAccountSwitcher")
        homeAccountSwitcherOpen.onNext(show)
    }

    /**
     * A trigger emitted while nothing subscribes to uiTriggersStream is lost, so subscribers must
     * be attached before triggers fire.
     */
    fun onUiTrigger(trigger: UiTrigger) {
        Logger.debug("onUiTriggers $trigger")
        uiTriggers.onNext(trigger)
    }

    fun onAfterFirstAccountSwitcherOpen(isAfter: Boolean) {
        Logger.debug("isAfterFirstAccountSwitcherOpen isAfter: $isAfter")
        afterFirstAccountSwitcherOpen.onNext(isAfter)
    }

    /**
     * Only clears the active flag; serviceFlowTypeStream still replays the last clicked item.
     */
    fun resetServiceFlow() {
        serviceFlowActive.onNext(false)
    }

    /**
     * Getters typed as Observable hide onNext from callers, while those typed as a subject hand
     * out the subject itself, so their holders can emit into it directly.
     */
    val activityResultsStream: Observable<ActivityResultParams> get() = activityResults

    val addressTypesStream: PublishSubject<AddressType> get() = addressTypes

    val accountSwitcherStateChangesStream: PublishSubject<AccountSwitcherState> get() = accountSwitcherStateChanges

    val homeAccountSwitcherCollapsedStream: BehaviorSubject<Boolean> get() = homeAccountSwitcherCollapsed

    val cardConsentResultsStream: Observable<CardConsentResult> get() = cardConsentResults

    val navigationIntentStream: BehaviorSubject<IntentData> get() = navigationIntent

    val serviceFlowActiveStream: Observable<Boolean> get() = serviceFlowActive

    val homeAccountSwitcherExpandedStream: BehaviorSubject<Boolean> get() = homeAccountSwitcherExpanded

    val accountSwitcherStateStream: BehaviorSubject<AccountSwitcherState> get() = accountSwitcherState

    val serviceFlowTypeStream: BehaviorSubject<ServiceBarItem2> get() = serviceFlowType

    val orderFlowStateStream: BehaviorSubject<OrderDeepLinkState> get() = orderFlowState

    val homeAccountSwitcherOpenStream: BehaviorSubject<Boolean> get() = homeAccountSwitcherOpen

    val uiTriggersStream: Observable<UiTrigger> get() = uiTriggers

    val afterFirstAccountSwitcherOpenStream: BehaviorSubject<Boolean> get() = afterFirstAccountSwitcherOpen

    /**
     * distinctUntilChanged drops repeated values. For example, calling onFlowAfterLogin(false)
     * while the flag is still at its default false reaches no subscriber beyond the replayed
     * default. Each read of the property builds a new chain.
     */
    val flowAfterLoginStream: Observable<Boolean> get() = flowAfterLogin.distinctUntilChanged()

    /**
     * As with flowAfterLoginStream, a deep link with isPWGFlow equal to the current flag causes no
     * new emission here.
     */
    val pwgFlowStream: Observable<Boolean> get() = pwgFlow.distinctUntilChanged()

    fun onActivityResult(activityResultParams: ActivityResultParams) {
        Logger.info("onActivityResult requestCode - ${activityResultParams.requestCode} resultCode - ${activityResultParams.resultCode}")
        activityResults.onNext(activityResultParams)
    }

    fun onAddressTypeUpdated(type: AddressType) {
        Logger.info("onAddressTypeUpdated $type")
        addressTypes.onNext(type)
    }

    /**
     * Emits a request only; the stored state and AppProfile change only when
     * onHomeAccountSwitcherStateChanged is called.
     */
    fun onChangeHomeAccountSwitcherState(accountSwitcherState: AccountSwitcherState) {
        Logger.info("onChangeHomeAccountSwitcherState $accountSwitcherState")
        accountSwitcherStateChanges.onNext(accountSwitcherState)
    }

    fun onCollapseHomeAccountSwitcher(collapse: Boolean) {
        Logger.info("onCollapseHomeAccountSwitcher")
        homeAccountSwitcherCollapsed.onNext(collapse)
    }

    fun onCreditCardConsented(cardConsentResult: CardConsentResult) {
        Logger.info("onCreditCardConsented: $cardConsentResult")
        cardConsentResults.onNext(cardConsentResult)
    }

    fun onFlowAfterLogin(isAfter: Boolean) {
        Logger.info("onFlowAfterLogin isAfter: $isAfter")
        flowAfterLogin.onNext(isAfter)
    }

    fun onHomeAccountSwitcherDisplayStateChanged(isExpanded: Boolean) {
        Logger.info("onHomeAccountSwitcherDisplayStateChanged $isExpanded")
        homeAccountSwitcherExpanded.onNext(isExpanded)
    }

    /**
     * AppProfile is updated before the emission, so a subscriber that reads
     * AppProfile.getInstance().accountItemId in its handler already sees the new id, and a
     * RideFlowState built later starts from this account.
     */
    fun onHomeAccountSwitcherStateChanged(accountSwitcherState: AccountSwitcherState) {
        Logger.info("onHomeAccountSwitcherStateChanged $accountSwitcherState")
        AppProfile.getInstance().accountItemId = accountSwitcherState.getAccountItemId()
        this.accountSwitcherState.onNext(accountSwitcherState)
    }

    /**
     * The latest intent stays in the behavior subject and is replayed to subscribers that join
     * later, until another call replaces it.
     */
    fun onNewIntent(intent: IntentData) {
        Logger.info("onNewIntent")
        navigationIntent.onNext(intent)
    }
}
