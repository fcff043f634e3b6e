/*
 * Drives the bottom sheet where the rider picks a payment for the order, split into a private tab
 * and a business tab. When an order result arrives after media, debt, settings and payment-method
 * streams have all emitted, onResume builds the first PaymentAccountSwitcherUiParams through
 * calculatePaymentUiMode and generatePaymentOptionsList and pushes them into initialUiState, which
 * forwards them into uiState and on to the view with the latest settings. Row, tab, done and
 * single-option taps arrive on PublishSubjects fed by listeners that the params themselves create.
 * Each tap either replaces uiState with a rebuilt snapshot or posts a PaymentScreenAction. onStop
 * resets the baseline and clears the view model, so onResume must run again before the sheet
 * works.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher

import android.content.Context
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsState
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory.ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection
import com.veldevia.android.redesign.model.paymentoptions.PaymentSheetState
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AccountData
import unnamed.AccountPayment
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.Payment2
import unnamed.PaymentDataState
import unnamed.BookingInfoState
import unnamed.BusinessAccount
import unnamed.BusinessPromoData
import unnamed.ClassState
import unnamed.OnClickBase
import unnamed.GettFlow
import unnamed.Logger
import unnamed.BookingState
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.PaymentOption
import unnamed.RideAnalytics
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.UserPaymentMethodData
import unnamed.UserSessionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
/**
 * gettFlow is read only in the field initialisers below; userManagementRepository supplies the
 * settings and payment-method streams that the Rx chains in onResume pair with clicks and order
 * results.
 */
@StabilityInferred(parameters = 0)
class PaymentAccountSwitcherBottomViewModel(
    gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
) : BaseCustomViewModel() {

    /**
     * Source of order states (getResultFlow) and the target of every selection this sheet commits
     * (onSelectedClassTrigger, onSelectedClassUpdated).
     */
    private val orderFlowFacade = gettFlow.rideStateInteractor
    /**
     * Used only for observeOrderMedia, whose BookingState supplies the strings used for titles and
     * payment rows.
     */
    private val orderConfirmationViewModel = gettFlow.actionProcessor

    /**
     * Carries "business" or "private" from getDoneClickListener. That value becomes tabType for
     * analytics and routing.
     */
    private val doneClicks = PublishSubject.create<String>()
    /**
     * Tab taps from the business and private tab listeners. Throttled in onResume before use.
     */
    private val tabClicks = PublishSubject.create<TabClickParams>()
    /**
     * Row taps from the view, plus the default row that a normal tab switch feeds back in, so both
     * go through the same selection rebuild.
     */
    private val clickedItems = PublishSubject.create<PaymentItem>()
    /**
     * Direct option taps from getPaymentOptionClickListener. These commit at once, without
     * comparing against the initial state.
     */
    private val optionClicks = PublishSubject.create<SingleOptionClickParams>()
    /**
     * Current snapshot shown by the sheet. Every consumer filters for DataState, so nothing reacts
     * until the first params are built. Being a BehaviorSubject, it lets withLatestFrom read the
     * latest snapshot at any time.
     */
    private val uiState = BehaviorSubject.createDefault<PaymentViewState>(PaymentViewState.EmptyState)

    /**
     * Baseline snapshot as first built. It is forwarded into uiState in onResume and compared with
     * the current snapshot on done. onStop resets it to EmptyState.
     */
    private val initialUiState = BehaviorSubject.createDefault<PaymentViewState>(
        PaymentViewState.EmptyState
    )

    /**
     * Delivers each new snapshot to the view together with the latest user settings.
     */
    private val paymentUiLiveData =
        SingleTriggerLiveData<Pair<PaymentAccountSwitcherUiParams, UserSettings>>()
    /**
     * Navigation actions for the view. postValue is used, so these may be posted from any thread.
     */
    private val screenActionLiveData = SingleTriggerLiveData<PaymentScreenAction>()

    /**
     * Exposes the row-tap subject to the view. Only taps on recycler items (account selections)
     * are acted on.
     */
    fun getClickedItems(): PublishSubject<PaymentItem> = clickedItems
    /** The "done" taps (the selected tab's name: "private" or "business"); BarActionClickListener sends here. */
    val doneSubject: PublishSubject<String> get() = doneClicks
    /** The taps on a single payment option; SingleOptionClickListener sends here. */
    val singleOptionSubject: PublishSubject<SingleOptionClickParams> get() = optionClicks
    fun getScreenActionLiveData() = screenActionLiveData
    fun getPaymentUiLiveData(): SingleTriggerLiveData<Pair<PaymentAccountSwitcherUiParams, UserSettings>> =
        paymentUiLiveData

    /**
     * Builds the whole first snapshot from one order state. It gathers the account rows and
     * payment rows through PaymentOptionsUiFactory, then hands them to generatePaymentOptionsList,
     * which decides the selected rows and the selected tab. When divisionData is not
     * OrderState.Data, both accounts fall back to a fresh BusinessAccount and the business-account
     * sources are empty.
     */
    fun calculatePaymentUiMode(
        divisionData: OrderState,
        media: BookingState,
        hasDebt: Boolean,
        userSettings: UserSettings,
        userPaymentData: UserPaymentMethodData
    ): PaymentAccountSwitcherUiParams {
        Logger.log("calculatePaymentUiMode")
        val isData = divisionData is OrderState.Data

        // Despite its name, this is the selected class's account. It is used only as
        // selectedAccount, whose isCardOwnerSelected and isCashPayment flags steer which rows and
        // which tab start selected.
        val businessOwnerAccount: AccountData =
            if (isData) divisionData.selectedClass.account else BusinessAccount()
        // Taken from defaultBusinessClass. It feeds both the business-card rows and the company
        // rows below.
        val personalAccount: AccountData =
            if (isData) divisionData.defaultBusinessClass.account else BusinessAccount()
        // With OrderState.Data this is defaultBusinessClass's payment method. Otherwise it is the
        // private payment from resolvePaymentData when that is PaymentDataState.Data, or else an
        // empty AccountPayment. It is used only as a Payment2, so any other type reaches
        // getPaymentOptionsForCompanies as null.
        val paymentData: PaymentOption = if (isData) divisionData.defaultBusinessClass.paymentMethod else {
            (divisionData.resolvePaymentData() as? PaymentDataState.Data)?.privatePayment ?: AccountPayment()
        }

        // The account rows of the switcher: the private row (AlternateContent, expanded) and the
        // business row (BusinessAccount, loading), each titled with its account label.
        val privateOptionsState =
            PaymentOptionsUiFactory.createAccountSwitcherOptions(divisionData, media.bookingStrings, hasDebt, userSettings).items

        // The payments of defaultPrivateClass's account (cash, the rider's cards). They are passed
        // as privateAccountItems and end up in the private tab.
        val businessAccountOptionsState = if(isData) PaymentOptionsUiFactory.buildPaymentSection(divisionData.defaultPrivateClass.account,
            media.bookingStrings,hasDebt, null, PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR, userSettings).paymentOptions else ArrayList<PaymentSheetState>()

        // Cards built from defaultBusinessClass's account. They reach the business tab as
        // businessCards only when hasBusinessCards() is true.
        val businessAccountOptions =
            PaymentOptionsUiFactory.buildPaymentSection(personalAccount,media.bookingStrings,hasDebt, null,
                PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR, userSettings).paymentOptions


        // Company account rows. They are passed as businessAccountItems and become the
        // BusinessPaymentItem rows that open the business tab.
        val businessOwnerAccountOption =
            PaymentOptionsUiFactory.getPaymentOptionsForCompanies(paymentData as? Payment2, personalAccount, media.bookingStrings, hasDebt,
                PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR, userSettings)

        // When true and the business tab ends up with no rows, that tab is shown as a
        // join-business promo instead.
        val businessPromo = userSettings.isBusinessPromotionPaymentEnabled()
        // Only ECC users get business cards. For everyone else the business tab holds only company
        // rows.
        val userBusinessCards = if (userSettings.isEccUser()) businessAccountOptions else emptyList()
        // The expanded row marks the private section. If none is found, generatePaymentOptionsList
        // leaves the private tab empty.
        val otherCard =
            privateOptionsState.firstOrNull { it.expanded }
        // The loading row marks the business section. If none is found, the business tab stays
        // empty and may turn into the promo tab.
        val businessOption = privateOptionsState.firstOrNull { it.loading }
        val privateAccountOptions = generatePaymentOptionsList(
            userPaymentData,
            otherCard,
            businessOption,
            businessAccountOptionsState,
            businessOwnerAccountOption,
            userBusinessCards,
            businessOwnerAccount,
            businessPromo
        )

        // Literal fallbacks are used when the booking strings lack these labels. The done title is
        // always the literal.
        val title = media.bookingStrings.paymentOptions?.paymentTitle ?: "title"
        val doneButton = "doneButton"
        val businessTab = media.bookingStrings.paymentsSelector?.businessLabel ?: "joinBusinessTab"
        // toBusinessPromo always returns a value, so businessPromo is never null here.
        val businessPromoData = toBusinessPromo(userSettings)

        // The pair from generatePaymentOptionsList is ordered as (private tab, business tab).
        return PaymentAccountSwitcherUiParams(
            screenTitle = title,
            doneTitle = doneButton,
            joinBusinessTab = businessTab,
            privateTab = privateAccountOptions.first,
            businessTab = privateAccountOptions.second,
            businessPromo = businessPromoData
        )
    }

    /**
     * Turns the raw rows into two TabUi values, marking at most one selected row per tab and
     * choosing the selected tab. The two sections only gate whether each tab is filled and supply
     * its title (searchText). The private scan needs selectedAccount.isCardOwnerSelected to be
     * false and the business scans need it to be true, so the scans never mark both tabs selected.
     */
    fun generatePaymentOptionsList(
        userPaymentData: UserPaymentMethodData,
        privateSection: PaymentOptionsState?,
        businessSection: PaymentOptionsState?,
        privateAccountItems: List<PaymentSheetState>,
        businessAccountItems: List<PaymentOptionsState>,
        businessCards: List<PaymentSheetState>,
        selectedAccount: AccountData,
        isBusinessPromotion: Boolean
    ): Pair<TabUi, TabUi> {
        Logger.log("generatePaymentOptionsList")
        // These become the tabs' isTabSelected flags. They are set only when a scan finds a
        // selected row, otherwise by the fallback further down.
        var isPrivateSelected = false
        var isBusinessSelected = false

        val resultPrivateItems = mutableListOf<PaymentItem>()
        val resultBusinessItems = mutableListOf<PaymentItem>()

        // A null business account index together with a set card index means that a card, not an
        // account, holds the business selection.
        var selectedPrivateCardIndex: Int? = null
        var selectedBusinessCardIndex: Int? = null
        var selectedBusinessAccountIndex: Int? = null
        // item ids grow by the running index; business ids continue after the last private id
        var privateItemId = 0


        privateSection?.let { _ ->
            val selectedPrivatePayment = privateAccountItems.indexOfFirst {
                // isPrivateSelected stays false for the whole scan, because it is set only
                // afterwards. The predicate therefore finds the first row whose option equals its
                // account's payment, and only when the selected account is not card-owner
                // selected; otherwise the result is -1.
                !isPrivateSelected && !selectedAccount.isCardOwnerSelected && it.isSelected
            }.also {
                if (it != -1) {
                    isPrivateSelected = true
                }
            }
            // This scan does not stop at a match, so when several rows match the last matching row
            // wins. Rows are matched by comparing secondaryLabel with the personal default card
            // id, ignoring case.
            privateAccountItems.forEachIndexed { index, card ->
                if(userPaymentData.creditCardsDefaults.personalDefaultCardId != null){
                    if(card.accounts.secondaryLabel.equals(userPaymentData.creditCardsDefaults.personalDefaultCardId, ignoreCase = true)){
                        selectedPrivateCardIndex = index
                    }
                }
            }

            // Priority is the row found selected, then the default card, then row 0. Only the
            // first case marks the private tab selected.
            val selectedIndex = if (selectedPrivatePayment != -1) selectedPrivatePayment
            else selectedPrivateCardIndex ?: 0

            //add card creditCards
            privateAccountItems.forEachIndexed { index, card ->
                privateItemId += index
                resultPrivateItems.add(
                    PaymentItem.CardPaymentItem(
                        privateItemId,
                        card,
                        isSelected = card.selection.isAccountSelection() && selectedIndex == index
                    )
                )
            }
        }

        businessSection?.let { _ ->
            businessAccountItems.forEachIndexed { index, account ->
                if (!isBusinessSelected && selectedAccount.isCardOwnerSelected) {
                    if (account.visible) {
                        selectedBusinessAccountIndex = index
                        isBusinessSelected = true
                    }
                }
            }

            // Cards are tried only when no company row was picked, so a company row outranks a
            // selected card.
            businessCards.forEachIndexed { index, card ->
                if (!isBusinessSelected && selectedAccount.isCardOwnerSelected) {
                    if (card.isSelected) {
                        selectedBusinessCardIndex = index
                        isBusinessSelected = true
                    }
                }
            }

            // If something was found, selectedIndex is the company index, or null when a card
            // matched. With no match, the first card is chosen when there are no company rows, and
            // otherwise company row 0. Example: no company rows and cards [c0, c1] gives
            // selectedIndex null and selectedBusinessCardIndex 0.
            val selectedIndex = if (selectedBusinessAccountIndex != null || selectedBusinessCardIndex != null)
                selectedBusinessAccountIndex
            else {
                if (businessAccountItems.isEmpty() && businessCards.isNotEmpty()) {
                    selectedBusinessCardIndex = 0
                    null
                } else 0
            }

            var businessItemId = privateItemId + 1
            //add business account
            businessAccountItems.forEachIndexed { index, paymentOption ->
                businessItemId += index
                resultBusinessItems.add(
                    PaymentItem.BusinessPaymentItem(
                        businessItemId,
                        paymentOption,
                        isSelected = selectedIndex == index
                    )
                )
            }
            // The extra step keeps the first card's id above the last company id, even for the
            // first card, whose added index is 0.
            businessItemId++
            //add business card
            businessCards.forEachIndexed { index, card ->
                businessItemId += index
                resultBusinessItems.add(
                    PaymentItem.CardPaymentItem(
                        businessItemId,
                        card,
                        isSelected = card.selection.isAccountSelection() && selectedIndex == null && selectedBusinessCardIndex == index
                    )
                )
            }
        }

        // Also true when the business section was missing, because the business list is then
        // empty.
        val isBusinessPromoTab = isBusinessPromotion && resultBusinessItems.isEmpty()

        //for cases when no item is selected in either tab
        if (!isPrivateSelected && !isBusinessSelected) {
            if (isBusinessPromoTab) {
                isBusinessSelected = false
                isPrivateSelected = true
            } else {
                isBusinessSelected = selectedAccount.isCardOwnerSelected
                isPrivateSelected = selectedAccount.isCashPayment
            }

            // As a last resort the tab with more recycler rows wins, and ties go to private.
            // Example: private with 2 rows and business with 2 rows selects private; business with
            // 3 rows would select business.
            if (!isPrivateSelected && !isBusinessSelected) {
                val selectedPrivateSize = resultPrivateItems.count { item -> item.isRecyclerItem }
                val selectedBusinessSize = resultBusinessItems.count { item -> item.isRecyclerItem }
                isBusinessSelected = selectedBusinessSize > selectedPrivateSize
                isPrivateSelected = !isBusinessSelected
            }
        }


        // The private tab is never a promo tab, and its title is empty when its section is
        // missing.
        val privateTab = TabUi(
            privateSection?.searchText ?: "",
            isPrivateSelected,
            resultPrivateItems,
            false
        )

        val businessTab = TabUi(
            businessSection?.searchText ?: "",
            isBusinessSelected,
            resultBusinessItems,
            isBusinessPromoTab
        )

        return Pair(privateTab, businessTab)
    }

    /**
     * Builds the promo banner from the settings' b2bPromoBannerMedia texts. The callback passed as
     * the last argument posts the same B2bLeadScreen action as the join tab, through
     * onCloseScreen.
     */
    fun toBusinessPromo(userSettings: UserSettings): BusinessPromoData? {
        return BusinessPromoData(
            userSettings.b2bPromoBannerMedia.title.toNativeText(),
            userSettings.b2bPromoBannerMedia.description.toNativeText(),
        ) { onCloseScreen() }
    }

    private fun onCloseScreen() {
        screenActionLiveData.postValue(closeScreenAction())
    }

    // The sheet's view (BaseBottomSheetView) calls onResume when it is attached to the window and onStop when
    // it is detached.
    override fun onResume() {
        // Each DataState is paired with the latest settings. Snapshots that arrive before the
        // settings stream has emitted are dropped. observeOn the main thread is needed because the
        // LiveData value is assigned directly.
        addLoadingDisposable(uiState
            .filter { it is PaymentViewState.DataState }
            .map { (it as PaymentViewState.DataState).paymentAccountSwitcherUiParams }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { params ->
                Logger.log("paymentUi newPaymentUi - $params")
                paymentUiLiveData.value = params
            })

        // The BehaviorSubject replays its current value on subscribe, so each resume pushes
        // EmptyState or the last baseline into uiState before new params exist.
        addLoadingDisposable(initialUiState
            .subscribe {
                Logger.log("onInitialPaymentUi initialPaymentUi - $it")
                uiState.onNext(it)
            })

        // builds the initial ui params once from the first order state
        addLoadingDisposable(orderFlowFacade.getResultFlow()
            .withLatestFrom(
                Observable.combineLatest(
                    orderConfirmationViewModel.observeOrderMedia(),
                    // an outstanding balance on a business user (as OrderStateManager reads it)
                    userManagementRepository.userSettingsStream()
                        .map { it.hasOutstandingBalance() && (it.user?.companyCount ?: 0) > 0 },
                    userManagementRepository.userSettingsStream(),
                    userManagementRepository.paymentMethodStream()
                ) { media: BookingState, hasDebt: Boolean, userSettings: UserSettings, paymentData: UserPaymentMethodData ->
                    (media to hasDebt) to (userSettings to paymentData)
                }
            )
            .take(1)
            .map { (divisionData, config) ->
                HiFive(divisionData, config.first.first, config.first.second, config.second.first, config.second.second)
            }
            .subscribe { (divisionData, media, hasDebt, userSettings, paymentData) ->
                Logger.log("Screen trigger point")
                // Emissions are ignored until all four combined streams have emitted, and take(1)
                // keeps only the first order result after that. The result becomes the baseline
                // for done and, through the subscription above, the current snapshot.
                initialUiState.onNext(
                    PaymentViewState.DataState(
                        calculatePaymentUiMode(divisionData, media, hasDebt, userSettings, paymentData)
                    )
                )
            })

        // clickedItems: rebuilds the current ui params with the clicked item selected
        addLoadingDisposable(clickedItems
            .filter { it.isRecyclerItem }
            .withLatestFrom(uiState
                .filter { it is PaymentViewState.DataState }
                .map { (it as PaymentViewState.DataState).paymentAccountSwitcherUiParams })
            .subscribe { (clickedAccountSwitcherAdapterItem, uiParams) ->
                Logger.log("onLatestPaymentOptionClicked clickedAccountSwitcherAdapterItem - $clickedAccountSwitcherAdapterItem")

                // Taps that arrive before any DataState exists are dropped by withLatestFrom. A
                // new snapshot replaces uiState, which re-emits to the view.
                val newPaymentUi = onChangeSelectedItem(clickedAccountSwitcherAdapterItem, uiParams)
                if (newPaymentUi != null)
                    uiState.onNext(PaymentViewState.DataState(newPaymentUi))
            })

        // Tab taps follow one of three paths: join promo, switch to a tab without picking a row,
        // or switch by selecting that tab's default row.
        addLoadingDisposable(tabClicks
            .throttleOnClick()
            .doOnNext { Logger.log("onTabClick tabType - ${it.tabType}") }
            .withLatestFrom(uiState
                .filter { it is PaymentViewState.DataState }
                .map { (it as PaymentViewState.DataState).paymentAccountSwitcherUiParams })
            .subscribe { (tabClickParams, uiParams) ->
                Logger.log("onTabClicked tabClickParams - $tabClickParams")

                // The join path only tracks and opens the business lead screen; uiState is left
                // unchanged.
                if (tabClickParams.isJoinFlow) {
                    val screenAction = closeScreenAction()
                    screenActionLiveData.postValue(screenAction)
                    return@subscribe
                }

                // Used when the target tab has no recycler rows: only the tab flags flip and the
                // rows keep their selection.
                if (tabClickParams.isTabWithoutSelectedFlow) {
                    val state = onChangeToTabWithoutSelected(tabClickParams.isBusiness, uiParams)
                    uiState.onNext(state)
                    return@subscribe
                }

            // The default row is sent through clickedItems, so onChangeSelectedItem marks it and
            // selects the tab that contains it. When the tab has no such row, the code falls back
            // to a plain tab flip.
            val newPaymentUi =
                onChangeSelectedTab(tabClickParams.isBusiness, uiParams)

            if (newPaymentUi != null)
                clickedItems.onNext(newPaymentUi)
            else {
                val state = onChangeToTabWithoutSelected(tabClickParams.isBusiness, uiParams)
                uiState.onNext(state)
            }
            })

        // doneClicks: compares current and initial ui params and routes to the next screen
        addLoadingDisposable(doneClicks
            .throttleOnClick()
            .withLatestFrom(
                Observable.combineLatest(
                    userManagementRepository.paymentMethodStream(),
                    uiState
                        .filter { it is PaymentViewState.DataState }
                        .map { (it as PaymentViewState.DataState).paymentAccountSwitcherUiParams },
                    initialUiState
                        .filter { it is PaymentViewState.DataState }
                        .map { (it as PaymentViewState.DataState).paymentAccountSwitcherUiParams },
                    orderFlowFacade.getResultFlow()
                ) { paymentData: UserPaymentMethodData, currentParams: PaymentAccountSwitcherUiParams,
                    initialParams: PaymentAccountSwitcherUiParams, divisionData: OrderState ->
                    (paymentData to currentParams) to (initialParams to divisionData)
                }
            )
            .map { (tabType, config) ->
                HiFive(tabType, config.first.first, config.first.second, config.second.first, config.second.second)
            }
            .map { (tabType, paymentData, stateData, initUiState, divisionData) ->
                val selectedItem = findSelectedItem(stateData)
                // The payment type is reported only for a selected row whose option is a Payment2;
                // otherwise null is passed.
                AnalyticsEventTracker.getInstance().trackDoneClicked(
                    tabType,
                    RideAnalytics.getPaymentType(resolveSelectedItemAction(selectedItem) as? Payment2)
                )

                // Null means either that nothing is selected, or that the selected row was already
                // selected in the initially selected tab. In both cases done falls through to
                // onDoneClicked. Otherwise the row's own selection is applied as if it had been
                // tapped.
                val initial = validateInitialSelection(initUiState, selectedItem)
                if (initial != null) {
                    val action = initial.itemViewClick
                    // True only when the private tab is not selected and a business row is
                    // selected.
                    val isBusinessTab = isBusinessTabSelected(stateData)
                    onPaymentOptionClick(
                        action,
                        isBusinessTab,
                        paymentData,
                        tabType
                    )
                } else {
                    // The sheet closes. The order is updated only if the selected tab differs from
                    // the baseline.
                    onDoneClicked(initUiState, stateData, divisionData)
                }
            }
            .subscribe { screenActionParams ->
                Logger.log("onDoneClicked screenActionParams - $screenActionParams")
                // Posted from whichever thread the done chain ran on.
                screenActionLiveData.postValue(screenActionParams)
            })

        // optionClicks: delegates a single option click and routes to the next screen
        addLoadingDisposable(optionClicks
            .throttleOnClick()
            .withLatestFrom(userManagementRepository.paymentMethodStream())
            .subscribe { (singleOptionClickParams, paymentData) ->
                Logger.log("onSingleOptionClicked singleOptionClickParams - $singleOptionClickParams")
                // Committed directly from the tapped option and the latest payment data, without
                // checking the baseline.
                val screenActionParams =
                    onPaymentOptionClick(
                        singleOptionClickParams.click,
                        singleOptionClickParams.isBusiness,
                        paymentData,
                        singleOptionClickParams.tabType
                    )
                screenActionLiveData.postValue(screenActionParams)
            })
    }

    /**
     * The reset must come before onCleared, so that the next onResume replays EmptyState instead
     * of a stale baseline.
     */
    override fun onStop() {
        super.onStop()
        // initialUiState is reset before onCleared(). The next onResume builds it again from the
        // next order state.
        initialUiState.onNext(PaymentViewState.EmptyState)
        onCleared()
    }

    // ====================================================================================
    // ===============================     UI PARAMS     ==================================
    // ====================================================================================

    fun findSelectedItem(params: PaymentAccountSwitcherUiParams): PaymentItem? {
        // Only the selected tab is searched; a selected row left in the other tab is ignored.
        // Returns null when no row in that tab is selected.
        return if(params.privateTab.isTabSelected) params.privateTab.paymentOptions.firstOrNull { it.isItemSelected }
        else params.businessTab.paymentOptions.firstOrNull{ it.isItemSelected }
    }

    fun isBusinessTabSelected(params: PaymentAccountSwitcherUiParams): Boolean {
        // The business tab's own flag is not read here: a selected row in the business tab is
        // enough once the private tab is not selected.
        return if(params.privateTab.isTabSelected) false
        else params.businessTab.paymentOptions.any{ it.isItemSelected }
    }


    /**
     * Prefers an already selected row without an offer, then the first recycler row. Returns null
     * for a tab with no recycler rows, which makes a tab tap fall back to a plain switch.
     */
    private fun findDefaultItem(listItems: List<PaymentItem>): PaymentItem? {
        var paymentItem = listItems.firstOrNull {  it.isItemSelected && !it.paymentRowUi.hasOffer }
        if(paymentItem == null) paymentItem = listItems.firstOrNull { it.isRecyclerItem}
        return paymentItem
    }

    private fun resolveSelectedItemAction(selectedItem: PaymentItem?): PaymentOption? {
        // An option selection yields its option. An account selection yields its own option, else
        // its account's option. Any other selection gives null.
        val b = selectedItem?.itemViewClick
        return when (b) {
            is PaymentSelection.PaymentOptionSelected -> b.paymentOption
            is PaymentSelection.PaymentAccountSelected -> b.paymentOption ?: b.account.paymentOption
            else -> null
        }
    }

    /**
     * Looks the selected row up by id in the baseline, checking the business tab first. It returns
     * null when the row was selected and its tab was also the selected tab at the start, or when
     * the id is in neither tab. Example: the baseline has private card id 1 selected; picking card
     * id 3 returns card 3, while keeping card 1 returns null.
     */
    private fun validateInitialSelection(initialParams: PaymentAccountSwitcherUiParams, selectedItem: PaymentItem?): PaymentItem? {
        val selectedItemId = selectedItem?.itemId ?: return null

        initialParams.businessTab.paymentOptions.let { options ->
            val index = options.indexOfFirst { it.itemId == selectedItemId }
            if (index >= 0) {
                val item = options[index]
                if (item.isItemSelected && initialParams.businessTab.isTabSelected) return null
                return selectedItem
            }
            }

        val privateIndex = initialParams.privateTab.paymentOptions.indexOfFirst { it.itemId == selectedItemId }
        if (privateIndex >= 0) {
            val item = initialParams.privateTab.paymentOptions[privateIndex]
            if (item.isItemSelected && initialParams.privateTab.isTabSelected) return null
            return selectedItem
        }

        return null
    }

    private fun hasSelectionChanged(initialParams: PaymentAccountSwitcherUiParams, currentParams: PaymentAccountSwitcherUiParams): Boolean {
        // Only tab-level changes count. Staying in the same tab returns false even if a different
        // row was picked there, and having neither tab selected in both snapshots returns true.
        if(initialParams.businessTab.isTabSelected && currentParams.businessTab.isTabSelected) return false
        if(initialParams.privateTab.isTabSelected && currentParams.privateTab.isTabSelected) return false
        return true
    }

    // ====================================================================================
    // ===============================      UI ACTIONS     ================================
    // ====================================================================================

    fun closeScreenAction(): PaymentScreenAction {
        //Track
        AnalyticsEventTracker.getInstance().trackB2bLeadClicked()
        // Every call tracks a lead click and hides the promo dot, whether it comes from the join
        // tab or from closing the banner.
        AppProfile.getInstance().setBusinessPromoDotShow(false)

        return PaymentScreenAction.B2bLeadScreen
    }

    private fun onChangeSelectedItem(
        clickedItem: PaymentItem,
        currentParams: PaymentAccountSwitcherUiParams
    ): PaymentAccountSwitcherUiParams? {
        Logger.log("onChangeSelectedItem clickedItem $clickedItem")
        // Repeats the upstream filter, so a direct call with a non-recycler item has no effect.
        if (!clickedItem.isRecyclerItem) return null

        // The tab whose rows contain the clicked id becomes the only selected tab. An unknown id
        // leaves both tabs unselected and every row unchanged.
        val isPrivateItem = currentParams.privateTab.paymentOptions.any { it.itemId == clickedItem.itemId }
        val isBusinessItem = currentParams.businessTab.paymentOptions.any { it.itemId == clickedItem.itemId }

        // In the clicked tab only the clicked row stays selected. The other tab keeps its row
        // flags, but its tab flag turns off.
        val privateItems = currentParams.privateTab.paymentOptions.map { item ->
            val isSelected = if (isPrivateItem) item.itemId == clickedItem.itemId else item.isItemSelected
            when (item) {
                is PaymentItem.CardPaymentItem -> PaymentItem.CardPaymentItem(item.id, item.paymentOptionUI, isSelected)
                is PaymentItem.BusinessPaymentItem -> PaymentItem.BusinessPaymentItem(item.id, item.businessItemUI, isSelected)
            }
        }

        val businessItems = currentParams.businessTab.paymentOptions.map { item ->
            val isSelected = if (isBusinessItem) item.itemId == clickedItem.itemId else item.isItemSelected
            when (item) {
                is PaymentItem.CardPaymentItem -> PaymentItem.CardPaymentItem(item.id, item.paymentOptionUI, isSelected)
                is PaymentItem.BusinessPaymentItem -> PaymentItem.BusinessPaymentItem(item.id, item.businessItemUI, isSelected)
            }
        }

        // The private TabUi here gets the default promo flag of false. The business tab keeps its
        // own flag.
        return PaymentAccountSwitcherUiParams(
            currentParams.screenTitle,
            currentParams.doneTitle,
            currentParams.joinBusinessTab,
            TabUi(currentParams.privateTab.title, isPrivateItem, privateItems),
            TabUi(currentParams.businessTab.title, isBusinessItem, businessItems, currentParams.businessTab.isBusinessPromo),
            currentParams.businessPromo
        )
    }

    private fun onChangeSelectedTab(isBusiness: Boolean, currentParams: PaymentAccountSwitcherUiParams): PaymentItem? {
        Logger.log("onChangeSelectedTab isBusiness $isBusiness")
        // Only picks the row; the actual selection happens when that row passes through
        // clickedItems.
        return when (isBusiness) {
            true -> findDefaultItem(currentParams.businessTab.paymentOptions)
            false -> findDefaultItem(currentParams.privateTab.paymentOptions)
        }
    }

    private fun onChangeToTabWithoutSelected(
        isBusiness: Boolean,
        currentParams: PaymentAccountSwitcherUiParams
    ): PaymentViewState.DataState {
        Logger.log("onChangeToTabWithoutSelected isBusiness $isBusiness")
        // The two branches are mirror images: the tabs swap their selected flags while rows,
        // titles and promo flags are carried over unchanged.
        return when (isBusiness) {
            true -> {
                val privateTab = TabUi(currentParams.privateTab.title, false,
                    currentParams.privateTab.paymentOptions, currentParams.privateTab.isBusinessPromo)
                val businessTab = TabUi(currentParams.businessTab.title, true,
                    currentParams.businessTab.paymentOptions, currentParams.businessTab.isBusinessPromo)
                PaymentViewState.DataState(PaymentAccountSwitcherUiParams(currentParams.screenTitle,
                    currentParams.doneTitle, currentParams.joinBusinessTab, privateTab, businessTab,
                    currentParams.businessPromo))
            }
            false -> {
                val privateTab = TabUi(currentParams.privateTab.title, true,
                    currentParams.privateTab.paymentOptions, currentParams.privateTab.isBusinessPromo)
                val businessTab = TabUi(currentParams.businessTab.title, false,
                    currentParams.businessTab.paymentOptions, currentParams.businessTab.isBusinessPromo)
                PaymentViewState.DataState(PaymentAccountSwitcherUiParams(currentParams.screenTitle,
                    currentParams.doneTitle, currentParams.joinBusinessTab, privateTab, businessTab,
                    currentParams.businessPromo))
            }
        }
    }

    private fun onDoneClicked(
        initialParams: PaymentAccountSwitcherUiParams,
        currentParams: PaymentAccountSwitcherUiParams,
        division: OrderState
    ): PaymentScreenAction {
        // The order is told to use defaultBusinessClass's account, and only when the tab changed
        // and the order state holds data. The screen always closes.
        if (hasSelectionChanged(initialParams, currentParams) && division is OrderState.Data) {
            orderFlowFacade.onSelectedClassTrigger(ClassState.SelectedAccount(division.defaultBusinessClass.account, false))
        }
        return PaymentScreenAction.CloseScreen
    }

    private fun onPaymentOptionClick(
        click: PaymentSelection,
        isBusiness: Boolean,
        userPaymentMethodData: UserPaymentMethodData,
        tabType: String
    ): PaymentScreenAction {
        Logger.log("onPaymentOptionClick")
        // Account and option selections store the company id if one is present, track the choice,
        // and push the account plus any payment into the order before closing. The other
        // selections either navigate or do nothing.
        return when (click) {
            is PaymentSelection.PaymentAccountSelected -> {
                val company = click.company
                if (company != null) {
                    AppProfile.getInstance().selectedCompanyId = company.id
                }
                AnalyticsEventTracker.getInstance().trackPaymentOptionSelected(
                    RideAnalytics.getAccountType(click.account.isCashPayment),
                    RideAnalytics.getPaymentType(click.account.paymentOption as? Payment2),
                    AppProfile.getInstance().appSelectedAccountType,
                    tabType
                )
                val accountState = ClassState.SelectedAccount(click.account, false)
                val paymentOption = click.paymentOption
                // The payment state is added only when the account selection carries its own
                // payment option.
                val states = listOfNotNull(
                    accountState,
                    if (paymentOption != null) ClassState.SelectedPayment(paymentOption, userPaymentMethodData) else null
                )
                orderFlowFacade.onSelectedClassUpdated(OrderDataInteractor.OrderTrigger.SelectedClassUpdated(states, false))
                PaymentScreenAction.CloseScreen
            }
            is PaymentSelection.PaymentOptionSelected -> {
                val company = click.company
                if (company != null) {
                    AppProfile.getInstance().selectedCompanyId = company.id
                }
                AnalyticsEventTracker.getInstance().trackPaymentOptionSelected(
                    RideAnalytics.getAccountType(click.account.isCashPayment),
                    RideAnalytics.getPaymentType(click.account.paymentOption as? Payment2),
                    AppProfile.getInstance().appSelectedAccountType,
                    tabType
                )
                val accountState = ClassState.SelectedAccount(click.account, false)
                val paymentOption = click.paymentOption
                val states = listOfNotNull(
                    accountState,
                    ClassState.SelectedPayment(paymentOption, userPaymentMethodData)
                )
                orderFlowFacade.onSelectedClassUpdated(OrderDataInteractor.OrderTrigger.SelectedClassUpdated(states, false))
                PaymentScreenAction.CloseScreen
            }
            is PaymentSelection.PrivateAccountSelectedWithOb -> {
                // The outstanding balance screen is opened and the sheet is closed.
                composeState.openActivity(ScreenDestination.OutstandingBalanceScreen(isBusiness, true))
                PaymentScreenAction.CloseScreen
            }
            is PaymentSelection.AddCreditCardClicked -> {
                AnalyticsEventTracker.getInstance().trackAddCardClicked(tabType)
                // The flag passed in is the business-tab flag of the tap, and it ends up in
                // AddCardScreen's isEcc.
                PaymentScreenAction.AddCardScreen(isBusiness)
            }
            PaymentSelection.ChangeSelection -> PaymentScreenAction.PaymentOptionsScreen
            else -> PaymentScreenAction.NoneScreen
        }
    }

    //PaymentViewState
    @StabilityInferred(parameters = 1)
    sealed class PaymentViewState {
        /**
         * Shortened toString for the log lines.
         */
        data class DataState(val paymentAccountSwitcherUiParams: PaymentAccountSwitcherUiParams) : PaymentViewState() {
            override fun toString(): String = "Data(paymentAccountSwitcherUiParams=$paymentAccountSwitcherUiParams)"
        }

        /**
         * The starting and post-stop value of both subjects. Every consumer filters it out.
         */
        data object EmptyState : PaymentViewState() {
            override fun toString(): String = "Empty"
        }
    }

    //PaymentScreenAction
    @StabilityInferred(parameters = 1)
    sealed class PaymentScreenAction {
        data object CloseScreen : PaymentScreenAction()
        /**
         * isEcc holds the isBusiness value passed to onPaymentOptionClick.
         */
        data class AddCardScreen(val isEcc: Boolean) : PaymentScreenAction()
        data object PaymentOptionsScreen : PaymentScreenAction()
        data object B2bLeadScreen : PaymentScreenAction()
        /**
         * Returned for selections that onPaymentOptionClick does not handle.
         */
        data object NoneScreen : PaymentScreenAction() {
            override fun toString(): String = "None"
        }
    }

    //Callback
    @StabilityInferred(parameters = 1)
    data class SingleOptionClickParams(
        val click: PaymentSelection,
        val tabType: String,
        val isBusiness:Boolean
    )

    //UI
    sealed class PaymentItem(
        val itemId: Int,
        val isRecyclerItem: Boolean,
        val isItemSelected: Boolean,
        val itemViewClick: PaymentSelection,
        val paymentRowUi: BookingInfoState
    ){
        /**
         * A card row is a recycler item only when its selection is an account selection. A tap
         * replays that selection, and its row UI is the sheet's accounts.
         */
        @StabilityInferred(parameters = 0)
        data class CardPaymentItem(
            val id: Int,
            val paymentOptionUI: PaymentSheetState,
            val isSelected: Boolean,
        ) : PaymentItem(
            id,
            paymentOptionUI.selection.isAccountSelection(),
            isSelected,
            paymentOptionUI.selection,
            paymentOptionUI.accounts
        ) {
            override fun toString(): String =
                "CardPaymentOption(id=$id, paymentOptionUI=$paymentOptionUI, isSelected=$isSelected)"
        }

        /**
         * The same rule as card rows, read from the company option's selectedOption and accounts.
         */
        @StabilityInferred(parameters = 0)
        data class BusinessPaymentItem(
            val id: Int,
            val businessItemUI: PaymentOptionsState,
            val isSelected: Boolean,
        ) : PaymentItem(
            id,
            businessItemUI.selectedOption.isAccountSelection(),
            isSelected,
            businessItemUI.selectedOption,
            businessItemUI.accounts
        ) {
            override fun toString(): String =
                "BusinessAccountPaymentOption(id=$id, businessItemUI=$businessItemUI, isSelected=$isSelected)"
        }
    }

    /**
     * isJoinFlow is checked first. isTabWithoutSelectedFlow applies only when it is false, and the
     * default false for both means a normal switch.
     */
    @StabilityInferred(parameters = 1)
    data class TabClickParams(
        val isBusiness: Boolean,
        val tabType: String,
        val isJoinFlow: Boolean = false,
        val isTabWithoutSelectedFlow: Boolean = false
    )

    /**
     * The listeners and getters read the tabs of this exact snapshot. A listener built from an
     * older snapshot keeps acting on that snapshot's tab flags.
     */
    @StabilityInferred(parameters = 0)
    data class PaymentAccountSwitcherUiParams(
        val screenTitle: String,
        val doneTitle: String,
        val joinBusinessTab: String,
        val privateTab: TabUi,
        val businessTab: TabUi,
        val businessPromo: BusinessPromoData? = null
    ) {
        /**
         * In the private tab, card rows whose accounts are hidden are left out, while non-card
         * rows pass. Business rows are not filtered by visibility.
         */
        fun getRecyclerItems(): List<PaymentItem> {
            if (privateTab.isTabSelected) {
                return privateTab.paymentOptions.filter {
                    it.isRecyclerItem && (it as? PaymentItem.CardPaymentItem)?.paymentOptionUI?.accounts?.visible != false
                }
            }
            return businessTab.paymentOptions.filter { it.isRecyclerItem }
        }

        /**
         * The rows whose selection is not an account selection, taken from the selected tab.
         */
        fun getNonRecyclerItems(): List<PaymentItem> {
            if (privateTab.isTabSelected) {
                return privateTab.paymentOptions.filter { !it.isRecyclerItem }
            }
            return businessTab.paymentOptions.filter { !it.isRecyclerItem }
        }

        /**
         * The selected tab's name becomes tabType in the done chain.
         */
        fun getDoneClickListener(paymentAccountSwitcherBottomViewModel: PaymentAccountSwitcherBottomViewModel): OnClickBase {
            return object : OnClickBase() {
                override fun onSingleClick(v: View) {
                    paymentAccountSwitcherBottomViewModel.doneClicks.onNext(
                        if (businessTab.isTabSelected) "business" else "private"
                    )
                }
            }
        }

        /**
         * A selected tab reads as "selected" followed by its text. An unselected promo tab reads
         * as the join label plus "button", and any other tab as its text plus "button".
         */
        fun getBusinessTabContentDescription(context: Context, businessTabText: String): String {
            if (businessTab.isTabSelected) {
                return context.getString(com.veldevia.android.R.string.redesign_accessibility_selected) + " " +
                    businessTabText + "}}"
            }
            if (businessTab.isBusinessPromo) {
                return joinBusinessTab + " " +
                    context.getString(com.veldevia.android.R.string.redesign_accessibility_button) + "}"
            }
            return businessTabText + " " +
                context.getString(com.veldevia.android.R.string.redesign_accessibility_button) + "}"
        }

        /**
         * A tap on an already selected tab is ignored. Otherwise a promo tab starts the join flow,
         * a tab without recycler rows switches without picking a row, and any other tab switches
         * by picking its default row.
         */
        fun getBusinessTabClickListener(paymentAccountSwitcherBottomViewModel: PaymentAccountSwitcherBottomViewModel): OnClickBase {
            return object : OnClickBase() {
                override fun onSingleClick(v: View) {
                    if (!businessTab.isTabSelected) {
                        if (businessTab.isBusinessPromo) {
                            Logger.log("businessTabLayout onSingleClick select promo")
                            paymentAccountSwitcherBottomViewModel.tabClicks.onNext(
                                TabClickParams(true, "join", isJoinFlow = true)
                            )
                            return
                        }
                        if (countRecyclerItems(businessTab) == 0) {
                            Logger.log("businessTabLayout onSingleClick select tab WithoutSelectedFlow")
                            paymentAccountSwitcherBottomViewModel.tabClicks.onNext(
                                TabClickParams(true, "business", false, true)
                            )
                            return
                        }
                        Logger.log("businessTabLayout onSingleClick select tab")
                        paymentAccountSwitcherBottomViewModel.tabClicks.onNext(TabClickParams(true, "business"))
                        return
                    }
                    Logger.log("businessTabLayout onSingleClick ignore")
                }
            }
        }

        fun getBusinessTabIcon(): Int = com.veldevia.gettdesign.R.drawable.ic_object_suitcase

        /**
         * Returns theme attribute ids, not colours: primary when the tab is selected, disabled
         * otherwise.
         */
        fun getBusinessTabIconTint(): Int {
            return when (businessTab.isTabSelected) {
                true -> com.veldevia.gettdesign.R.attr.iconPrimary
                false -> com.veldevia.gettdesign.R.attr.iconDisabled
            }
        }

        /**
         * A promo business tab shows the join label instead of its own title.
         */
        fun getBusinessTabTitle(): String {
            if (businessTab.isBusinessPromo) {
                return joinBusinessTab
            }
            return businessTab.title
        }

        fun getPrivateTabContentDescription(context: Context, privateTabText: String): String {
            if (privateTab.isTabSelected) {
                return context.getString(com.veldevia.android.R.string.redesign_accessibility_selected) + " " +
                    privateTabText + "}}"
            }
            return privateTabText + " " +
                context.getString(com.veldevia.android.R.string.redesign_accessibility_button) + "}"
        }

        /**
         * There is no empty-tab check here. An empty private tab is handled by the view model's
         * fallback to a plain tab flip.
         */
        fun getPrivateTabClickListener(paymentAccountSwitcherBottomViewModel: PaymentAccountSwitcherBottomViewModel): OnClickBase {
            return object : OnClickBase() {
                override fun onSingleClick(v: View) {
                    if (!privateTab.isTabSelected) {
                        Logger.log("privateTabLayout onSingleClick select")
                        paymentAccountSwitcherBottomViewModel.tabClicks.onNext(TabClickParams(false, "private"))
                        return
                    }
                    Logger.log("privateTabLayout onSingleClick ignore")
                }
            }
        }

        fun getPrivateTabIcon(): Int = com.veldevia.gettdesign.R.drawable.ic_human_person

        fun getPrivateTabIconTint(): Int {
            return when (privateTab.isTabSelected) {
                true -> com.veldevia.gettdesign.R.attr.iconPrimary
                false -> com.veldevia.gettdesign.R.attr.iconDisabled
            }
        }

        fun getPrivateTabTitle(): String = privateTab.title

        /**
         * The tab name and the isBusiness flag both come from this snapshot's business tab flag.
         */
        fun getPaymentOptionClickListener(
            paymentAccountSwitcherBottomViewModel: PaymentAccountSwitcherBottomViewModel,
            paymentOptionClick: PaymentSelection
        ): OnClickBase {
            return object : OnClickBase() {
                override fun onSingleClick(v: View) {
                    paymentAccountSwitcherBottomViewModel.optionClicks.onNext(
                        SingleOptionClickParams(
                            paymentOptionClick,
                            if (businessTab.isTabSelected) "business" else "private",
                            businessTab.isTabSelected
                        )
                    )
                }
            }
        }

        /**
         * True when the business tab is a promo or both tabs have rows, and onboarding is not
         * enabled. A single filled tab without a promo gives false.
         */
        fun isUserSettingsAllowed(userSettings: UserSettings): Boolean {
            return if((businessTab.isBusinessPromo || (businessTab.paymentOptions.isNotEmpty() && privateTab.paymentOptions.isNotEmpty()))
                && !userSettings.onboardingState.isEnabled
            ) {
                true
            } else {
                false
            }
        }

        /**
         * Counts the rows that hold an account selection. A zero count sends a business tab tap
         * down the without-selection path.
         */
        private fun countRecyclerItems(tab: TabUi): Int {
            return tab.paymentOptions.count { it.isRecyclerItem }
        }
    }

    /**
     * isBusinessPromo defaults to false, and the private tab never sets it to anything else.
     */
    @StabilityInferred(parameters = 0)
    data class TabUi(
        val title: String,
        val isTabSelected: Boolean,
        val paymentOptions: List<PaymentItem>,
        val isBusinessPromo: Boolean = false
    )
}

/**
 * A payment row is the selected one when its selection names the payment its account holds.
 */
private val PaymentSheetState.isSelected: Boolean
    get() = (selection as? PaymentSelection.PaymentOptionSelected)
        ?.let { it.paymentOption == it.account.paymentOption } == true
