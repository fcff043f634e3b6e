/*
 * Backs the order-flow payment bottom sheet. It turns order state, category media, debt status and
 * user settings into a titled list of header, account, card and promotion rows, and turns the
 * rows' clicks into order-flow triggers, analytics events and navigation signals. Every stream is
 * subscribed in onResume and registered with addDisposable, so each attach builds the
 * subscriptions again. Clicks enter through paymentClickSubject and are matched against the latest
 * order state in onPaymentOptionClick. From there they update the selected account and payment,
 * open the outstanding balance screen through obOpenSubject, or reach onOpenScreen after a delay
 * through openScreenSubject. Results reach the view through the SingleTriggerLiveData fields,
 * which are exposed under two sets of names.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.payment

import com.veldevia.android.redesign.extentions.trigger
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.paymentoptions.AccountType
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AppConfig
import unnamed.AppProfileRepository
import unnamed.AppProfile
import unnamed.CategoryMedia
import unnamed.ClassState
import com.veldevia.android.redesign.model.OrderState as DivisionStateData
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import unnamed.AccountPayment
import unnamed.BusinessAccount as EmptyPaymentAccount
import unnamed.Analytics
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.Logger
import unnamed.AccountData as PaymentAccount
import unnamed.Payment2
import unnamed.PaymentDataState
import com.veldevia.android.redesign.model.paymentoptions.PaymentSheetState as PaymentItem
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsState as PaymentSection
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory.ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR
import unnamed.RideAnalytics as PaymentFormatter
import unnamed.GeocodeData
import unnamed.UserPaymentMethodData
import unnamed.UserManagementRepository

class OrderPaymentBottomViewModel(
    private val orderFlowStateUser: OrderFlowUserState,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val appProfileRepository: AppProfileRepository,
    private val orderFlowDataState: OrderFlowDataState,
    private val userManagementRepository: UserManagementRepository
) : BaseCustomViewModel() {

    /**
     * The sheet's title plus the ordered rows built by buildPaymentOptions, posted whenever the
     * division state emits.
     */
    data class PaymentUi(
        val title: String,
        val paymentOptions: List<OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem>
    )

    /**
     * Carries a click through the delayed openScreenSubject together with the ECC flag computed
     * when the click was handled.
     */
    data class OpenScreenParams(
        val click: PaymentOptionClick,
        val isEcc: Boolean
    )

    /**
     * PublishSubject delivers only items sent after subscription, so a click or open signal sent
     * before onResume subscribes is lost.
     */
    private val paymentClickSubject: PublishSubject<PaymentOptionClick> = PublishSubject.create()
    private val onOpenSubject: PublishSubject<Any> = PublishSubject.create()
    private val openScreenSubject: PublishSubject<OpenScreenParams> = PublishSubject.create()
    private val obOpenSubject: PublishSubject<Boolean> = PublishSubject.create()

    private val paymentUiLiveData: SingleTriggerLiveData<PaymentUi> = SingleTriggerLiveData()

    private val openBottomSheetLiveData: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()
    private val cardScreenLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    private val accountScreenLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    private val backLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()

    // The rider's payment methods, which a payment selection carries (as the gett payment sheet sends it).
    private var userPaymentMethodData: UserPaymentMethodData? = null
    /**
     * A getter, so every use reads the rideStateInteractor that orderFlowInteractor holds at that
     * moment.
     */
    private val orderFlowFacade get() = orderFlowInteractor.gettFlow.rideStateInteractor

    // The view's names for the streams above.
    val paymentUi get() = paymentUiLiveData
    val addCreditCard get() = openBottomSheetLiveData
    val paymentOptions get() = cardScreenLiveData
    val businessRegistration get() = accountScreenLiveData
    val closeView get() = backLiveData
    val attached get() = onOpenSubject
    val optionClicks get() = paymentClickSubject

    // The sheet's view (BaseBottomSheetView) calls onResume when it is attached and onStop when it is detached.
    override fun onResume() {
        // Keeps only the latest emission. Until the first one arrives the field is null, and the
        // selection branches in onPaymentOptionClick leave the method at their ?: return, which
        // also skips repricing and the close signal.
        addDisposable(userManagementRepository.paymentMethodStream().subscribe { userPaymentMethodData = it })
        // withLatestFrom makes only division-state emissions rebuild the list. A change in media,
        // debt or settings alone waits for the next division emission, and division emissions
        // before all three combined sources have emitted are dropped.
        addDisposable(
            orderFlowStateUser.getDivisionStateData().withLatestFrom(
                Observables.combineLatest(
                    orderFlowInteractor.getCategoryMedia(),
                    userManagementRepository.observeIsB2bWithPrivateDebt(),
                    userManagementRepository.getUserSetting()
                )
            )
                .map { (divisionData, orderData) ->
                    Quadruple(
                        divisionData,
                        orderData.first,
                        orderData.second,
                        orderData.third
                    )
                }
                .subscribe { (divisionData, media, hasDebt, userSettings) ->
                    paymentUiLiveData.postValue(
                        buildPaymentUi(
                            divisionData,
                            media,
                            hasDebt,
                            userSettings
                        )
                    )
                }
        )

        // Each throttled click is paired with the latest division state, pickup, scheduled-at
        // value (which reaches onPaymentOptionClick as its tip parameter) and settings. Clicks
        // before all four sources have emitted are dropped. The nested pair is flattened into a
        // HiFive so the subscriber can destructure it.
        addDisposable(
            paymentClickSubject.throttleOnClick().withLatestFrom(
                Observable.combineLatest(
                    orderFlowStateUser.getDivisionStateData(),
                    orderFlowStateUser.getPickupData(),
                    orderFlowStateUser.getScheduledAt(),
                    userManagementRepository.getUserSetting(),
                    PaymentOptionsCombiner()
                )
            )
                .map { pair ->
                    HiFive(
                        pair.first,
                        pair.second.first,
                        pair.second.second,
                        pair.second.third,
                        pair.second.fourth
                    )
                }
                .subscribe { (click, divisionData, pickupData, tip, userSettings) ->
                    Logger.log("paymentOptionClicked")
                    onPaymentOptionClick(
                        click,
                        divisionData,
                        pickupData,
                        tip,
                        userSettings
                    )
                }
        )

        // The emitted boolean and whether the selected class is business become the screen's
        // arguments. The business flag is false when the state is not Data or has no selected
        // class.
        addDisposable(
            obOpenSubject.withLatestFrom(
                orderFlowStateUser.getDivisionStateData()
            ).map { it.first to ((it.second as? DivisionStateData.Data)?.selectedClass?.isBusiness == true) }
                .subscribe { pair ->
                    Logger.log("openOB")
                    // The outstanding balance screen (what the gett payment sheet opens for this selection).
                    composeState.openActivity(
                        ScreenDestination.OutstandingBalanceScreen(
                            pair.second,
                            pair.first
                        )
                    )
                }
        )

        // delay moves emissions onto RxJava's computation scheduler, so observeOn returns them to
        // the Android main thread. The screen signal therefore comes at least 100 ms after the
        // close signal that onPaymentOptionClick posts right after queuing it.
        addDisposable(
            openScreenSubject.delay(
                100,
                TimeUnit.MILLISECONDS
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe { param ->
                Logger.log("openScreen")
                onOpenScreen(param)
            }
        )

        addDisposable(
            onOpenSubject.doOnNext {
                // Set on every open signal, even before any Data state has arrived.
                AppConfig.getInstance().paymentChangedOnOrderFlow = true
            }.withLatestFrom(
                orderFlowStateUser.getDivisionStateData().filter { it is DivisionStateData.Data }.map {
                    // The cast cannot fail, because the filter above passes only Data.
                    it as DivisionStateData.Data
                }
            ).withLatestFrom(AppProfile.getInstance().observeBusinessPromoDotShow())
                .map { data -> Pair(data.first.second, data.second) }
                .subscribe { (divisionData, isShowBusinessPromoDot) ->
                    Logger.log("ORDER_TYPE_SELECTION appears")
                    // Runs only once a Data state and a promo-dot value have both been seen, using
                    // the latest of each. The next-to-last flag is true when the selected account
                    // offers several options or holds a credit card.
                    Analytics.getInstance().trackOrderTypeSelection(
                        PaymentFormatter.getAccountType(divisionData.selectedClass.account.isCashPayment),
                        PaymentFormatter.getPaymentType(divisionData.selectedClass.paymentMethod as? Payment2),
                        PaymentFormatter.getPaymentType(divisionData.defaultPrivateClass.paymentMethod as? Payment2),
                        PaymentFormatter.getPaymentType(divisionData.defaultBusinessClass.paymentMethod as? Payment2),
                        divisionData.defaultBusinessClass.account.isCardOwnerSelected,
                        null, // days since the private card expired: nothing in this tree counts them
                        null, // days since the business card expired: nothing in this tree counts them
                        divisionData.selectedClass.account.hasMultipleOptions() || divisionData.selectedClass.account.hasCreditCard(),
                        isShowBusinessPromoDot,
                        AppProfile.getInstance().selectedCompanyId
                    )
                }
        )
    }

    /**
     * Calls onCleared right after super.onStop, so whatever onCleared releases is released on
     * every detach and not only when the view model is cleared. onResume subscribes again on the
     * next attach.
     */
    override fun onStop() {
        super.onStop()
        onCleared()
    }

    /**
     * Applies one sheet click. Selections push the account and then the payment into the ride
     * state and reprice when a pickup is known. Outstanding-balance and add-card clicks signal the
     * view directly. Change and continue clicks go through the delayed openScreenSubject. Every
     * click except CancelSelection ends with a close signal.
     */
    private fun onPaymentOptionClick(
        click: PaymentOptionClick,
        divisionData: DivisionStateData,
        pickupData: GeocodeData?,
        tip: Long,
        userSettings: UserSettings
    ) {
        Logger.log("onPaymentOptionClick")

        // True only for a business class with an ECC user. False when the state is not Data.
        val isEcc = (divisionData as? DivisionStateData.Data)?.selectedClass?.isBusiness == true && userSettings.isEccUser()

        when (click) {
            is PaymentOptionClick.PaymentAccountSelected -> {
                // Stored before the analytics call, so the event reports the newly chosen company.
                click.company?.let {
                    AppProfile.getInstance().selectedCompanyId = it.id
                }
                Analytics.getInstance().trackPaymentOptionSelected(
                    PaymentFormatter.getAccountType(click.account.isCashPayment),
                    PaymentFormatter.getPaymentType(click.account.paymentOption as? Payment2),
                    AppProfile.getInstance().selectedCompanyId
                )
                // The account is sent before the payment, so the payment applies to the account
                // just selected.
                orderFlowFacade.onSelectedClassTrigger(ClassState.SelectedAccount(click.account, false))
                // This selection may carry no payment option, and then only the account changes.
                click.paymentOption?.let {
                    orderFlowFacade.onSelectedClassTrigger(
                        ClassState.SelectedPayment(
                            it, userPaymentMethodData ?: return
                        )
                    )
                }
                // Repricing happens only for a resolved pickup. Any other GeocodeData leaves the
                // price alone.
                if (pickupData is GeocodeData.Data) {
                    // The order is priced again (this tree's aggregated call; other versions re-sent the pickup).
                    orderFlowFacade.onMultipleTriggers(listOf(OrderDataInteractor.OrderTrigger.AggregatedTrigger))
                }
            }
            is PaymentOptionClick.PaymentOptionSelected -> {
                click.company?.let {
                    AppProfile.getInstance().selectedCompanyId = it.id
                }
                Analytics.getInstance().trackPaymentOptionSelected(
                    PaymentFormatter.getAccountType(click.account.isCashPayment),
                    PaymentFormatter.getPaymentType(click.account.paymentOption as? Payment2),
                    AppProfile.getInstance().selectedCompanyId
                )
                orderFlowFacade.onSelectedClassTrigger(ClassState.SelectedAccount(click.account, false))
                orderFlowFacade.onSelectedClassTrigger(
                    ClassState.SelectedPayment(
                        click.paymentOption,
                        userPaymentMethodData ?: return
                    )
                )
                if (pickupData is GeocodeData.Data) {
                    // The order is priced again (this tree's aggregated call; other versions re-sent the pickup).
                    orderFlowFacade.onMultipleTriggers(listOf(OrderDataInteractor.OrderTrigger.AggregatedTrigger))
                }
            }
            is PaymentOptionClick.PrivateAccountSelectedWithOb -> {
                // Handled by the obOpenSubject subscription in onResume.
                obOpenSubject.onNext(true)
            }
            is PaymentOptionClick.AddCreditCardClicked -> {
                // Posts true for a business account and false for any other account type.
                openBottomSheetLiveData.postValue(click.accountType == AccountType.BUSINESS)
            }
            PaymentOptionClick.ChangeSelection -> {
                (divisionData as? DivisionStateData.Data)?.selectedClass?.let {
                    // The card event is tracked only when the current class is marked selected.
                    // The screen opens either way.
                    if (it.isSelected) {
                        Analytics.getInstance().trackCardSelected(
                            PaymentFormatter.getAccountType(it.account.isCashPayment),
                            PaymentFormatter.getPaymentType(it.paymentMethod as? Payment2)
                        )
                    }
                }
                openScreenSubject.onNext(OpenScreenParams(click, isEcc))
            }
            PaymentOptionClick.ContinueSelection -> {
                Analytics.getInstance().trackPaymentOptionDismissed()
                // Clears the ECC choice before the account screen opens.
                AppConfig.getInstance().setEccSelected(false)
                openScreenSubject.onNext(OpenScreenParams(click, isEcc))
            }
            else -> {
            }
        }
        // The else branch also reaches here, so only CancelSelection keeps the sheet open. Early
        // returns above skip this.
        if (click !is PaymentOptionClick.CancelSelection) {
            Logger.log("onPaymentOptionClick - BACK_CLICKED")
            backLiveData.postValue(Any())
        }
    }

    /**
     * Maps a delayed click to the screen the view must open. Clicks of any other kind are ignored.
     */
    private fun onOpenScreen(param: OpenScreenParams) {
        Logger.log("onOpenScreen")
        when (param.click) {
            is PaymentOptionClick.AddCreditCardClicked -> {
                // Posts the ECC flag, unlike the direct add-card path, which posts whether the
                // account type is business.
                openBottomSheetLiveData.postValue(param.isEcc)
            }
            PaymentOptionClick.ChangeSelection -> {
                cardScreenLiveData.postValue(Any())
            }
            PaymentOptionClick.ContinueSelection -> {
                accountScreenLiveData.postValue(Any())
            }
            else -> {
            }
        }
    }

    /**
     * Outside a Data state, both accounts fall back to new EmptyPaymentAccount instances, the
     * private rows to an empty list, and the business card to the resolved private payment or a
     * blank AccountPayment, so the factory calls still get non-null inputs. The switcher sections
     * decide which headers appear; the other three lists fill the rows.
     */
    internal fun buildPaymentUi(
        divisionData: DivisionStateData,
        media: CategoryMedia,
        hasDebt: Boolean,
        userSettings: UserSettings
    ): PaymentUi {
        val isOrderFlowState = divisionData is DivisionStateData.Data
        val divisionAccount = if (isOrderFlowState) {
            divisionData.selectedClass.account
        } else {
            EmptyPaymentAccount()
        }
        val businessAccount = if (isOrderFlowState) {
            divisionData.defaultBusinessClass.account
        } else {
            EmptyPaymentAccount()
        }
        val businessCard = if (isOrderFlowState) {
            divisionData.defaultBusinessClass.paymentMethod
        } else {
            (divisionData.resolvePaymentData() as? PaymentDataState.Data)?.privatePayment ?: AccountPayment()
        }

        val paymentList = PaymentOptionsUiFactory.createAccountSwitcherOptions(
            divisionData, media.bookingStrings(), hasDebt, userSettings
        ).items
        val privateAccounts = if (isOrderFlowState) PaymentOptionsUiFactory.buildPaymentSection(
            divisionData.defaultPrivateClass.account,
            media.bookingStrings(),
            hasDebt,
            null, PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR, userSettings
        ).paymentOptions else arrayListOf()
        val businessCards = PaymentOptionsUiFactory.buildPaymentSection(
            businessAccount,
            media.bookingStrings(),
            hasDebt,
            null, PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR, userSettings
        ).paymentOptions
        val businessAccounts = PaymentOptionsUiFactory.getPaymentOptionsForCompanies(
            businessCard as? Payment2,
            businessAccount,
            media.bookingStrings(),
            hasDebt, PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR, userSettings
        )
        // An empty title when the media has no payment options text.
        val title = media.bookingStrings().paymentOptions?.paymentTitle ?: ""
        // The promotion is shown only in a Data state with the setting on.
        val isBusinessPromotion =
            isOrderFlowState && userSettings.isBusinessPromotionPaymentEnabled()

        val items = buildPaymentOptions(
            paymentList,
            privateAccounts,
            businessAccounts,
            businessCards,
            divisionAccount,
            isBusinessPromotion,
            userSettings
        )
        return PaymentUi(title, items)
    }

    /**
     * Builds the sheet's rows with at most one selected. Without ECC, the order is: private header
     * and rows, then business header, then the promotion or business accounts. With ECC, the
     * business block is inserted at the top. Example: ECC on, one private row, two business
     * accounts, three cards and no promotion. The list goes [PH, P1], then [BH, PH, P1], then [BH,
     * B1, B2, PH, P1], then the cards go in at 3, giving [BH, B1, B2, C1, C2, C3, PH, P1].
     */
    internal fun buildPaymentOptions(
        sections: List<PaymentSection>,
        privateAccountItems: List<PaymentItem>,
        businessAccountItems: List<PaymentSection>,
        businessCards: List<PaymentItem>,
        selectedAccount: PaymentAccount,
        isBusinessPromotion: Boolean,
        userSettings: UserSettings
    ): List<OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem> {

        // The first expanded section supplies the private header. Without one, no private rows
        // appear.
        val privateSection = sections.firstOrNull { item ->
            item.expanded
        }
        // && binds tighter than ||, so a loading section qualifies on its own, and otherwise a
        // section qualifies only with a non-empty promo title and the promotion on.
        val businessSection = sections.firstOrNull { item ->
            item.loading || userSettings.b2bPromoBannerMedia.title.isNotEmpty() && isBusinessPromotion
        }

        val list: MutableList<OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem> = mutableListOf()
        // The first row to match claims the selection, checked in the order rows are built:
        // private rows, then business accounts, then cards.
        var isSelectionSet = false

        privateSection?.let { section ->
            list.add(OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.Header(section.searchText))
            // Private rows can be selected only when the account is not card-owner selected. The
            // third argument is true for every row except the last.
            val items = privateAccountItems.mapIndexed { index, item ->
                val isSelected =
                    !isSelectionSet && !selectedAccount.isCardOwnerSelected && item.isSelected
                if (isSelected) {
                    isSelectionSet = true
                }
                OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.PrivateAccount(
                    item,
                    isSelected,
                    index < privateAccountItems.size - 1
                )
            }
            list.addAll(items)
        }

        businessSection?.let { section ->
            if (isBusinessPromotion || businessAccountItems.isNotEmpty() || userSettings.isEccUser() && businessCards.isNotEmpty()) {
                // The header appears when there is a promotion, any business account, or ECC
                // cards. Under ECC it goes first, above the private block.
                list.add(
                    if (isEccEnabled(userSettings)) 0 else list.size,
                    OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.Header(section.searchText)
                )
            }
            if (isBusinessPromotion) {
                // Under ECC the promotion sits right after the business header at index 1.
                list.add(
                    if (isEccEnabled(userSettings)) 1 else list.size,
                    OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.Promotion(
                        userSettings.b2bPromoBannerMedia.title,
                        userSettings.b2bPromoBannerMedia.description,
                        "" // the banner's button text: the tree's promo banner media carries none
                    )
                )
            } else {
                // Business accounts take the selection only when the account is card-owner
                // selected and the row is visible. The last one also gets a true third argument
                // when ECC cards follow it.
                val items = businessAccountItems.mapIndexed { index, item ->
                    val isSelected = !isSelectionSet && selectedAccount.isCardOwnerSelected && item.visible
                    if (isSelected) {
                        isSelectionSet = true
                    }
                    OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.BusinessAccount(
                        item,
                        isSelected,
                        index < businessAccountItems.size - 1 || isEccEnabled(userSettings) && userSettings.isEccUser() && businessCards.isNotEmpty()
                    )
                }
                // Under ECC the rows go directly after the business header at index 1.
                list.addAll(if (isEccEnabled(userSettings)) 1 else list.size, items)
            }
            // Cards are added only for ECC users, so the list.size position below is not used.
            if (userSettings.isEccUser()) {
                val items = businessCards.mapIndexed { index, item ->
                    val isSelected =
                        !isSelectionSet && selectedAccount.isCardOwnerSelected && item.isSelected
                    if (isSelected) {
                        isSelectionSet = true
                    }
                    OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.PrivateAccount(
                        item,
                        isSelected,
                        index < businessCards.size - 1
                    )
                }
                // With ECC enabled, the cards go right after the header and the business account
                // rows (or the promotion row that replaces them).
                list.addAll(
                    if (isEccEnabled(userSettings)) (if (isBusinessPromotion) 2 else businessAccountItems.size + 1) else list.size,
                    items
                )
            }
        }

        return list
    }

    /**
     * Equal to isEccUser, so every placement check and ECC-user check in buildPaymentOptions
     * agrees.
     */
    private fun isEccEnabled(userSettings: UserSettings): Boolean {
        return userSettings.isEccUser()
    }

    /**
     * These functions return the same instances as the properties near the top, so observers
     * through either name see the same events.
     */
    fun openBottomSheetState(): SingleTriggerLiveData<Boolean> = openBottomSheetLiveData

    fun cardScreenState(): SingleTriggerLiveData<Any> = cardScreenLiveData

    fun accountScreenState(): SingleTriggerLiveData<Any> = accountScreenLiveData

    fun paymentClicks(): PublishSubject<PaymentOptionClick> = paymentClickSubject

    fun paymentUiState(): SingleTriggerLiveData<PaymentUi> = paymentUiLiveData

    fun backState(): SingleTriggerLiveData<Any> = backLiveData

    fun onOpenSubjectState(): PublishSubject<Any> = onOpenSubject
}

/**
 * A payment row is the selected one when its selection names the payment its account holds (as the gett payment sheet reads it).
 */
private val PaymentItem.isSelected: Boolean
    get() = (selection as? PaymentOptionClick.PaymentOptionSelected)
        ?.let { it.paymentOption == it.account.paymentOption } == true
