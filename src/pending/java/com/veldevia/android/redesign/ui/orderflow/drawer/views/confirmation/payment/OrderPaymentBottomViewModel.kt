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
import unnamed.CardSelection
import unnamed.CategoryMedia
import unnamed.DivisionEvent
import com.veldevia.android.redesign.model.OrderState as DivisionStateData
import unnamed.EmptyCreditCard
import unnamed.EmptyPaymentAccount
import unnamed.Analytics
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.Logger
import unnamed.PaymentAccount
import unnamed.PaymentItem
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import unnamed.PaymentSection
import unnamed.PaymentFormatter
import unnamed.GeocodeData as PickupData
import unnamed.UserLocation
import unnamed.UserManagementRepository

internal class OrderPaymentBottomViewModel(
    private val orderFlowStateUser: OrderFlowUserState,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val appProfileRepository: AppProfileRepository,
    private val orderFlowDataState: OrderFlowDataState,
    private val userManagementRepository: UserManagementRepository
) : BaseCustomViewModel() {

    data class PaymentUi(
        val title: String,
        val paymentOptions: List<OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem>
    )

    data class OpenScreenParams(
        val click: PaymentOptionClick,
        val isEcc: Boolean
    )

    private val paymentClickSubject: PublishSubject<PaymentOptionClick> = PublishSubject.create()
    private val onOpenSubject: PublishSubject<Any> = PublishSubject.create()
    private val openScreenSubject: PublishSubject<OpenScreenParams> = PublishSubject.create()
    private val obOpenSubject: PublishSubject<Boolean> = PublishSubject.create()

    private val paymentUiLiveData: SingleTriggerLiveData<PaymentUi> = SingleTriggerLiveData()

    private val openBottomSheetLiveData: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()
    private val cardScreenLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    private val accountScreenLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    private val backLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()

    override fun bind() {
        /**
         * withLatestFrom drops division updates until media, debt and user settings have each
         * emitted at least once. The UI is rebuilt only when division data changes; changes to the
         * other three alone are picked up on the next division emission.
         */
        addDisposable(
            orderFlowStateUser.getDivisionStateData().withLatestFrom(
                Observables.combineLatest(
                    orderFlowInteractor.getCategoryMedia(),
                    orderFlowInteractor.observeHasDebt(),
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

        /**
         * Clicks that arrive before division data, pickup, tip and settings have all emitted are
         * dropped by withLatestFrom.
         */
        addDisposable(
            paymentClickSubject.throttleOnClick().withLatestFrom(
                Observable.combineLatest(
                    orderFlowStateUser.getDivisionStateData(),
                    orderFlowStateUser.getPickupData(),
                    orderFlowStateUser.getTip(),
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

        addDisposable(
            obOpenSubject.withLatestFrom(
                orderFlowStateUser.getDivisionStateData()
            ).map { it.first to it.second.isEccAvailable() }
                .subscribe { pair ->
                    Logger.log("openOB")
                    orderFlowNavigator.onOpenScreenTrigger(
                        OrderFlowNavigator.Event.PaymentSheet(
                            pair.second,
                            pair.first
                        )
                    )
                }
        )

        /**
         * The click is handled 100 ms later, and by then onPaymentOptionClick has already posted
         * the back event. delay moves the emission onto RxJava's computation scheduler, so
         * observeOn brings it back to the main thread before any LiveData is triggered.
         */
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
                // The flag is set before the division filter, so it is set even when no Data state
                // has arrived yet and the analytics event below is skipped.
                AppConfig.getInstance().paymentChangedOnOrderFlow = true
            }.withLatestFrom(
                orderFlowStateUser.getDivisionStateData().filter { it is DivisionStateData.Data }.map {
                    it as DivisionStateData.Data
                }
            ).withLatestFrom(appProfileRepository.observeBusinessPromoDot())
                .map { data -> Pair(data.first.second, data.second) }
                .subscribe { (divisionData, isShowBusinessPromoDot) ->
                    Logger.log("ORDER_TYPE_SELECTION appears")
                    Analytics.getInstance().trackOrderTypeSelection(
                        PaymentFormatter.accountName(divisionData.selectedPayment().account().type()),
                        PaymentFormatter.cardLabel(divisionData.selectedPayment().card()),
                        PaymentFormatter.cardLabel(divisionData.privateDefault()?.account()?.card()),
                        PaymentFormatter.cardLabel(divisionData.businessDefault()?.account()?.card()),
                        divisionData.businessPayment().account().isVerified(),
                        PaymentFormatter.accountTypeId(divisionData.privateDefault()?.account()),
                        PaymentFormatter.accountTypeId(divisionData.businessDefault()?.account()),
                        divisionData.selectedPayment().account().isDefault() || divisionData.selectedPayment().account().isFavorite(),
                        isShowBusinessPromoDot,
                        AppConfig.getInstance().selectedCompanyId
                    )
                }
        )
    }

    override fun unbind() {
        super.unbind()
        onCleared()
    }

    private fun onPaymentOptionClick(
        click: PaymentOptionClick,
        divisionData: DivisionStateData,
        pickupData: PickupData?,
        tip: Long,
        userSettings: UserSettings
    ) {
        Logger.log("onPaymentOptionClick")

        // ECC needs both availability in the division state and the user's permission.
        val isEcc = divisionData.isEccAvailable() && userSettings.isEccAllowed

        when (click) {
            is PaymentOptionClick.AccountClick -> {
                click.company()?.let {
                    AppConfig.getInstance().companyId = it.id
                }
                Analytics.getInstance().trackPaymentOptionSelected(
                    PaymentFormatter.accountName(click.account().type()),
                    PaymentFormatter.cardLabel(click.account().card()),
                    AppConfig.getInstance().selectedCompanyId
                )
                orderDataInteractor.dispatch(DivisionEvent.SetAccount(click.account()))
                // The card on an AccountClick is optional, so the account may change without a
                // card update. CardItemClick always dispatches a card.
                click.card()?.let {
                    orderDataInteractor.dispatch(
                        DivisionEvent.SetCreditCard(
                            it, userSettings.creditCardManager
                        )
                    )
                }
                // Pickup is requested again only when a located pickup exists, using its GPS point
                // and the current tip.
                if (pickupData is PickupData.Data) {
                    orderDataInteractor.requestPickup(
                        OrderDataInteractor.Request(
                            UserLocation.Builder(pickupData.geocode.userGpsLatLng),
                            tip,
                            true,
                            true
                        )
                    )
                }
            }
            is PaymentOptionClick.CardItemClick -> {
                click.company()?.let {
                    AppConfig.getInstance().companyId = it.id
                }
                Analytics.getInstance().trackPaymentOptionSelected(
                    PaymentFormatter.accountName(click.account().type()),
                    PaymentFormatter.cardLabel(click.account().card()),
                    AppConfig.getInstance().selectedCompanyId
                )
                orderDataInteractor.dispatch(DivisionEvent.SetAccount(click.account()))
                orderDataInteractor.dispatch(
                    DivisionEvent.SetCreditCard(
                        click.card(),
                        userSettings.creditCardManager
                    )
                )
                if (pickupData is PickupData.Data) {
                    orderDataInteractor.requestPickup(
                        OrderDataInteractor.Request(
                            UserLocation.Builder(pickupData.geocode.userGpsLatLng),
                            tip,
                            true,
                            true
                        )
                    )
                }
            }
            is PaymentOptionClick.EccClick -> {
                obOpenSubject.onNext(true)
            }
            is PaymentOptionClick.AccountTypeClick -> {
                // Tells the view whether the business account type was tapped.
                openBottomSheetLiveData.postValue(click.accountType() == AccountType.BUSINESS)
            }
            PaymentOptionClick.CardClick -> {
                // A card-selected event is tracked only when a card has actually been chosen. The
                // card screen opens either way.
                divisionData.cardSelection()?.let {
                    if (it is CardSelection.Chosen) {
                        Analytics.getInstance().trackCardSelected(
                            PaymentFormatter.accountName(it.account().type()),
                            PaymentFormatter.cardLabel(it.account().card())
                        )
                    }
                }
                openScreenSubject.onNext(OpenScreenParams(click, isEcc))
            }
            PaymentOptionClick.BackClick -> {
                Analytics.getInstance().trackPaymentOptionDismissed()
                // Leaving through Back clears the ECC selection before the account screen opens.
                AppConfig.getInstance().setEccSelected(false)
                openScreenSubject.onNext(OpenScreenParams(click, isEcc))
            }
            else -> {
            }
        }
        // Every click except Dismiss posts a back event, including clicks that fall into the empty
        // else branch and clicks that also open a screen.
        if (click !is PaymentOptionClick.Dismiss) {
            Logger.log("onPaymentOptionClick - BACK_CLICKED")
            backLiveData.postValue(Any())
        }
    }

    private fun onOpenScreen(param: OpenScreenParams) {
        Logger.log("onOpenScreen")
        when (param.click) {
            is PaymentOptionClick.AccountTypeClick -> {
                openBottomSheetLiveData.trigger(param.isEcc)
            }
            PaymentOptionClick.CardClick -> {
                cardScreenLiveData.trigger(Any())
            }
            PaymentOptionClick.BackClick -> {
                accountScreenLiveData.trigger(Any())
            }
            else -> {
            }
        }
    }

    internal fun buildPaymentUi(
        divisionData: DivisionStateData,
        media: CategoryMedia,
        hasDebt: Boolean,
        userSettings: UserSettings
    ): PaymentUi {
        val isOrderFlowState = divisionData is DivisionStateData.Data
        // Outside a Data state the selected and business accounts fall back to empty placeholders,
        // so the factories still receive non-null values.
        val divisionAccount = if (isOrderFlowState) {
            (divisionData as DivisionStateData.Data).selectedPayment().account()
        } else {
            EmptyPaymentAccount()
        }
        val businessAccount = if (isOrderFlowState) {
            (divisionData as DivisionStateData.Data).businessPayment().account()
        } else {
            EmptyPaymentAccount()
        }
        val businessCard = if (isOrderFlowState) {
            (divisionData as DivisionStateData.Data).businessPayment().card()
        } else {
            // Without a Data state, the card comes from the chosen selection, or an empty card
            // when there is none.
            divisionData.chosenSelection()?.card() ?: EmptyCreditCard()
        }

        val paymentList = PaymentOptionsUiFactory.createSections(
            divisionData, media.paymentData(), hasDebt
        ).sections()
        // Private items exist only in a Data state. Otherwise the private section gets a header
        // and no rows.
        val privateAccounts = if (isOrderFlowState) PaymentOptionsUiFactory.createItems(
            (divisionData as DivisionStateData.Data).privatePayment().account(),
            media.paymentData(),
            hasDebt,
            null
        ).items() else arrayListOf()
        val businessCards = PaymentOptionsUiFactory.createItems(
            businessAccount,
            media.paymentData(),
            hasDebt,
            null
        ).items()
        val businessAccounts = PaymentOptionsUiFactory.createBusinessAccountItems(
            businessCard,
            businessAccount,
            media.paymentData(),
            hasDebt
        )
        // A missing header title shows as an empty string.
        val title = media.paymentData().header()?.title() ?: ""
        val isBusinessPromotion =
            isOrderFlowState && (divisionData as DivisionStateData.Data).isBusinessPromotion()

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

    internal fun buildPaymentOptions(
        sections: List<PaymentSection>,
        privateAccountItems: List<PaymentItem>,
        businessAccountItems: List<PaymentSection>,
        businessCards: List<PaymentItem>,
        selectedAccount: PaymentAccount,
        isBusinessPromotion: Boolean,
        userSettings: UserSettings
    ): List<OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem> {

        val privateSection = sections.firstOrNull { item ->
            item.isPrivate()
        }
        val businessSection = sections.firstOrNull { item ->
            item.isBusiness() || item.promotionTitle().isNotEmpty() && isBusinessPromotion
        }

        val list: MutableList<OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem> = mutableListOf()
        // At most one row in the whole list is marked selected. Private rows need a non-business
        // selected account, while business accounts and then business cards need a business one.
        // The first matching item wins.
        var isSelectionSet = false

        privateSection?.let { section ->
            list.add(OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.Header(section.title()))
            val items = privateAccountItems.mapIndexed { index, item ->
                val isSelected =
                    !isSelectionSet && !selectedAccount.isBusiness() && item.isSelected()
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
            if (isBusinessPromotion || businessAccountItems.isNotEmpty() || userSettings.isEccAllowed && businessCards.isNotEmpty()) {
                // With ECC enabled the business block goes to the top of the list, ahead of the
                // private block. Otherwise it is appended after it. For example, with ECC and two
                // business accounts, the header goes at 0, the accounts at 1–2 and the business
                // cards from index 3 (size 2 + 1).
                list.add(
                    if (isEccEnabled(userSettings)) 0 else list.size,
                    OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.Header(section.title())
                )
            }
            if (isBusinessPromotion) {
                list.add(
                    if (isEccEnabled(userSettings)) 1 else list.size,
                    OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.Promotion(
                        section.promotionTitle(),
                        section.promotionSubtitle(),
                        section.promotionButton()
                    )
                )
            } else {
                val items = businessAccountItems.mapIndexed { index, item ->
                    val isSelected = !isSelectionSet && selectedAccount.isBusiness() && item.isSelected()
                    if (isSelected) {
                        isSelectionSet = true
                    }
                    OrderPaymentOptionsBottomSheetAdapter.PaymentOptionItem.BusinessAccount(
                        item,
                        isSelected,
                        index < businessAccountItems.size - 1 || isEccEnabled(userSettings) && userSettings.isEccAllowed && businessCards.isNotEmpty()
                    )
                }
                list.addAll(if (isEccEnabled(userSettings)) 1 else list.size, items)
            }
            if (userSettings.isEccAllowed) {
                val items = businessCards.mapIndexed { index, item ->
                    val isSelected =
                        !isSelectionSet && selectedAccount.isBusiness() && item.isSelected()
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
                // rows. That is index businessAccountItems.size + 1.
                list.addAll(
                    if (isEccEnabled(userSettings)) businessAccountItems.size + 1 else list.size,
                    items
                )
            }
        }

        return list
    }

    private fun isEccEnabled(userSettings: UserSettings): Boolean {
        return userSettings.featureToggles.isEccEnabled
    }

    fun openBottomSheetState(): SingleTriggerLiveData<Boolean> = openBottomSheetLiveData

    fun cardScreenState(): SingleTriggerLiveData<Any> = cardScreenLiveData

    fun accountScreenState(): SingleTriggerLiveData<Any> = accountScreenLiveData

    fun paymentClicks(): PublishSubject<PaymentOptionClick> = paymentClickSubject

    fun paymentUiState(): SingleTriggerLiveData<PaymentUi> = paymentUiLiveData

    fun backState(): SingleTriggerLiveData<Any> = backLiveData

    fun onOpenSubjectState(): PublishSubject<Any> = onOpenSubject
}
