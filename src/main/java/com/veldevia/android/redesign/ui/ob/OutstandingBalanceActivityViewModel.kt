/*
 * Runs the outstanding-balance screen: Rx subjects fed by the UI (card CTA, pay, popup, refresh
 * and back clicks) are joined in onCreate with repository streams, and the results are written
 * into the Compose MutableState fields of OutstandingBalanceScreenState or turned into bottom
 * sheets, snackbars and activity finishes. A payment moves through a chain of subjects:
 * payClickSubject checks the selected card and calls payDebt, a Data result goes through
 * threeDsResultSubject into processSaveState, and a PayDebtsCardFlow success then feeds
 * cardSelectSubject, which calls reserveAndPay and finishes the screen. Every button-state change
 * goes through payBtnStatusSubject, which fills in the button text before it reaches the screen
 * state. The subjects are PublishSubjects or BehaviorSubjects, so onCreate must subscribe before
 * the UI emits; a PublishSubject drops anything sent before that.
 */
package com.veldevia.android.redesign.ui.ob

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.R
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.model.Debt
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager

import gett.drawer_sheet.PopUpData

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import unnamed.OrderConfirmationViewModel as ActionProcessor
import unnamed.ActivityDialogRequest
import unnamed.AnalyticsManager
import unnamed.Logger as AppLog
import unnamed.CardRowAction
import unnamed.CardRowItem
import gett.drawer_sheet.PopUpData as CardsPopUpData
import unnamed.FinishActivityParams
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.ObTexts
import unnamed.OrderRepository
import unnamed.PayDebtResponseData
import unnamed.PaymentMethodRepository as PaymentRepository
import unnamed.RaiseBottomSheetParams
import unnamed.PushRepository
import unnamed.ReserveAndPayResult
import unnamed.OutstandingBalanceResult
import unnamed.UserManagementRepository
import unnamed.UserPaymentMethodData
import unnamed.UserRepository

/**
 * Only gettFlow, userManagementRepository, orderRepository and paymentRepository are kept as
 * properties, because the onCreate pipelines use them; the other repositories go straight to the
 * base class.
 */
class OutstandingBalanceActivityViewModel(
    application: Application,
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val orderRepository: OrderRepository,
    private val paymentRepository: PaymentRepository,
) : BaseViewModelActivities<OutstandingBalanceActivityViewModel.OutstandingBalanceScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    /**
     * Data for the selected-card row, built by buildPaymentData; when the selected id matches no
     * card, the icon is 0 and the text fields are empty strings.
     */
    data class OBPaymentData(
        val ccIcon: Int,
        val cc4Digits: String,
        val ccStatus: String,
        val ccCTA: CardAction,
        val cardId: String,
        val cardType: String,
    )

    /**
     * The base btnText and each subclass's own text are separate var fields that start with the
     * same value, so changing one later does not change the other.
     */
    sealed class CardAction(var btnText: String) {
        data class OnAddCreditCard(var text: String) : CardAction(text)

        /**
         * isExpired is passed through to trackChangeCardClick when the change-card CTA is handled.
         */
        data class OnChangeCreditCard(var text: String, var isExpired: Boolean) : CardAction(text)
    }

    private val actionProcessor: ActionProcessor = gettFlow.actionProcessor

    /**
     * Card CTA taps from the UI; onCardActionClicked handles them after they are throttled and
     * joined with the current mode, payment data, selected card, allowed cards and settings.
     */
    val ctaClickSubject: PublishSubject<CardAction> = PublishSubject.create()
    /**
     * Any emission starts the pay flow; the value itself is ignored and only the latest payment
     * data and selected card id are used.
     */
    val payClickSubject: PublishSubject<Any> = PublishSubject.create()

    // Receives the user's phone once a debt was paid by card, to finish the payment
    private val cardSelectSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Statuses pushed here are given their button text from the current ObTexts before they are
     * stored in payBtnStatus.
     */
    val payBtnStatusSubject: PublishSubject<PayButtonStatus> = PublishSubject.create()
    /**
     * Each emission requests the debts again; because of switchMap, a newer request cancels the
     * previous one.
     */
    val refreshDebtsSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Starts false. The refreshCardsAndDebts pipeline reads it for the second-button rule, and a
     * successful reserve-and-pay sends it back as the ORIGIN_PAGE extra.
     */
    val isProcessing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Being a BehaviorSubject, it gives its current value to the card loader at subscription. If
     * the payment stream has not emitted by then, withLatestFrom drops that value and the cards
     * wait for the next change.
     */
    val isBusiness: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Replaced by the default private card from the first payment snapshot in onCreate, and later
     * by picks in the cards popup.
     */
    val selectedCardId: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Any emission logs the popup analytics, may confirm the flow's popup state, and then finishes
     * the activity.
     */
    val popupActionSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Carries a payDebt Data result, already converted into an OrderStateResult, to
     * processSaveState.
     */
    val threeDsResultSubject: PublishSubject<PayDebtSuccessResponseProcessParams> = PublishSubject.create()
    /**
     * Fed by the app bar back action set in createInitialState.
     */
    private val backSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Holds the latest allowed-card list. Pipelines that read it with withLatestFrom drop their
     * events until the first list has arrived.
     */
    private val cardsSubject: BehaviorSubject<List<CreditCard>> = BehaviorSubject.create()

    /**
     * Creates the screen state once; the app bar's back action only emits on backSubject, so back
     * handling lives in the onCreate pipeline.
     */
    override fun createInitialState(): OutstandingBalanceScreenState {
        val st = OutstandingBalanceScreenState()
        // App bar: back press routed to backSubject; uiState is the whole bar's visibility.
        st.appBarState.value = AppBarState(
            onBackAction = mutableStateOf<() -> Unit>({ backSubject.onNext(Unit) }),
        )
        st.hardwareBackPress.value = AppBarAction.AppBarClone
        return st
    }

    /**
     * VIP has priority. For example, isVipUser=true gives vipButtonText whatever the other flags
     * are; a non-VIP user with both other flags true gets privateDebtButtonText, and any other
     * case gets "".
     */
    fun getSecondButtonText(
        isB2bWithPrivateDebtNotGraced: Boolean,
        obTexts: ObTexts,
        isFromPrivateClickFlow: Boolean,
        isVipUser: Boolean,
    ): String {
        return if (isVipUser) {
            obTexts.vipButtonText
        } else if (isB2bWithPrivateDebtNotGraced && isFromPrivateClickFlow) {
            obTexts.privateDebtButtonText
        } else {
            ""
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)
        // take(1) means only the first payment snapshot picks the default card, so later payment
        // updates do not override a card the user selected; a null default leaves the selection
        // unchanged.
        val userPaymentBusinessModeDis =
            userManagementRepository.paymentStream()
                .take(1)
                .subscribe { payment ->
                    // The private default card (with fallback) is the one preselected.
                    val cardId = payment.findDefaultCard(isBusiness = false, withFallback = true)?.cardId
                    if (cardId != null) {
                        selectedCardId.onNext(
                            cardId
                        )
                    }
                }
        addDisposable(userPaymentBusinessModeDis)
        // Reload the allowed cards whenever the business mode changes
        val initialCards = isBusiness
            .withLatestFrom(userManagementRepository.paymentStream())
            .switchMap { (business, payment) ->
                paymentRepository.observeCreditCards(
                    business,
                    payment,
                    userManagementRepository
                )
            }
            .subscribe { cards ->
                cardsSubject.onNext(cards)
            }
        // With switchMap, a new isBusiness value cancels the previous observeCreditCards
        // subscription, so a late list for the old mode cannot overwrite cardsSubject.
        addDisposable(initialCards)

        // Back press: open the home screen when possible, otherwise just close
        val callPopUpOB = backSubject
            .withLatestFrom(
                Observables.combineLatest(
                    userManagementRepository.observeHomeRedirectEnabled(),
                    gettFlow.observeStates(),
                )
            )
            .map { it.second }
            .subscribe { (enabled, states) ->
                if (enabled && states.homeSearchSubStates?.isHomeScreen() == true) { // home state = the home-search home screen
                    // -1 is Activity.RESULT_OK. The caller gets the home-screen extra only when
                    // the redirect flag is on and the flow is on the home-search home screen. Back
                    // presses before both combined streams have emitted are dropped by
                    // withLatestFrom.
                    screenState().finishActivity(
                        FinishActivityParams(
                            -1,
                            Intent().putExtra("OPEN_HOME_SCREEN_FROM_OB", true)
                        )
                    )
                } else {
                    // Any other back press closes the screen without a result.
                    screenState().finishActivity()
                }
            }
        addDisposable(callPopUpOB)
        // Refresh the user's debts from the server on request
        val userData = refreshDebtsSubject
            .switchMap {
                // The phone is read from ApplicationSettings each time a refresh runs. A response
                // that arrives before userSettingsStream has emitted is dropped by withLatestFrom.
                orderRepository.callOutstandingBalance(ApplicationSettings.getInstance().userPhone)
                    .withLatestFrom(userManagementRepository.userSettingsStream())
            }
            .subscribe { (result, settings) ->
                when (result) {
                    is OutstandingBalanceResult.Success -> {
                        AppLog.d("userData refreshed from api  ${result.outstandingBalance.debts.size}")
                        // The screen is not updated from this result directly; the debt list and
                        // totals are read from userSettingsStream below. A RefreshFailure leaves
                        // everything unchanged.
                        userManagementRepository.setOutstandingBalance(
                            settings,
                            result.outstandingBalance,
                        )
                    }

                    is OutstandingBalanceResult.RefreshFailure -> {}
                }
            }
        addDisposable(userData)
        // Emissions with a null balance are skipped, so userDebtsList keeps its last non-null
        // value instead of being cleared.
        val userOb = userManagementRepository.userSettingsStream()
            .filter { it.outstandingBalance != null }
            .subscribe { userSettings ->
                // Non-null after the filter; ...OrDefault only satisfies the nullable getter.
                AppLog.d("userData refreshed ${userSettings.outstandingBalanceOrDefault.debts.size}")
                // Debts are paired with the screen texts so the list and its labels always come
                // from the same settings emission.
                screenState().userDebtsList.value =
                    userSettings.outstandingBalanceOrDefault.debts to userSettings.obScreenMedia
            }
        addDisposable(userOb)
        // combineLatest waits until all seven sources have emitted once. The three
        // BehaviorSubjects emit at once, and startWithItem(false) keeps the action stream from
        // holding it back; distinctUntilChanged on that stream lets it go from false to true once
        // and then stay true.
        val refreshCardsAndDebts = Observable.combineLatest(
            userManagementRepository.userSettingsStream(),
            userManagementRepository.paymentStream(),
            isBusiness,
            selectedCardId,
            userManagementRepository.observeIsB2bWithPrivateDebt(),
            isProcessing,
            gettFlow.actionSubject // the flow's action stream (GettFlow.doAction)
                .map { true }
                .startWithItem(false)
                .distinctUntilChanged(),
        ) { s: UserSettings, p: UserPaymentMethodData, b: Boolean, c: String, b2: Boolean, b3: Boolean, b4: Boolean ->
            Seven(s, p, b, c, b2, b3, b4)
        }
            .filter { (settings) -> settings.outstandingBalance != null }
            .distinctUntilChanged()
            .subscribe { (settings, payment, businessMode, selectedCardId, isFromPrivateClickFlow, orderExists, isOpenInFirstLunch) ->
                AppLog.d("payment or debts was refreshed}")

                // Rebuilt on every combined change. For example, a non-VIP user with a B2B private
                // debt and isProcessing=false, after one flow action (true), gets
                // privateDebtButtonText as the second button.
                screenState().userOBUIData.value = OBUIData(
                    title = settings.obScreenMedia
                        .title,
                    totalTitle = settings.obScreenMedia
                        .totalTitle,
                    totalAmount = settings.outstandingBalanceOrDefault
                        .totalAmount,
                    // The activity prints it before the amount, so the symbol
                    // (getCurrency() is a Currency object).
                    currency = settings.currencySymbol
                        ?: "",
                    obBtnTitle = settings.obScreenMedia
                        .payButtonText,
                    ccData = buildPaymentData(
                        payment,
                        businessMode,
                        settings.obScreenMedia,
                        selectedCardId
                    ),
                    secondBtnText = getSecondButtonText(
                        isFromPrivateClickFlow,
                        settings.obScreenMedia,
                        orderExists || isOpenInFirstLunch,
                        settings.user
                            .isVip,
                    ),
                )
            }
        addDisposable(refreshCardsAndDebts)
        // Card CTA clicks, joined with business mode, payment data, selected card, allowed cards and settings
        val th12 = ctaClickSubject.throttleOnClick()
            .withLatestFrom(
                Observables.combineLatest(
                    isBusiness,
                    userManagementRepository.paymentStream(),
                    selectedCardId
                )
            )
            .withLatestFrom(
                cardsSubject,
                userManagementRepository.userSettingsStream(),
            )
            .map { (clickData, cards, settings) ->
                Sixth(
                    clickData.first,
                    clickData.second.first,
                    clickData.second.second,
                    clickData.second.third,
                    cards,
                    settings
                )
            }
            .subscribe { (click, business, payment, cardId, cards, settings) ->
                onCardActionClicked(
                    click,
                    business,
                    payment,
                    cards,
                    settings.obScreenMedia,
                    cardId,
                )
            }
        // Clicks are throttled and then joined with the mode, payment and card-id triple and with
        // the cards and settings; withLatestFrom drops a tap made before cardsSubject or settings
        // have emitted.
        addDisposable(th12)
        // Trigger pay flow when pay button clicked
        val onPayDebtTriggered = payClickSubject.throttleOnClick()
            .withLatestFrom(
                Observables.combineLatest(
                    userManagementRepository.paymentStream(),
                    selectedCardId
                )
            )
            .map { it.second }
            .switchMap<Triple<PayDebtResponseData, UserPaymentMethodData, String>> { (payment, selectedCardId) ->
                if (payment.isCardExpired(selectedCardId) &&
                    payment.creditCards.size == 1
                ) {
                    // The selected card is expired and is the user's only card, so the only way
                    // forward is adding a card (isAddCardCase = true).
                    AppLog.d("onPayDebtTriggered SelectedCardIsExpired add card case true")
                    Observable.just(
                        Triple(
                            PayDebtResponseData.SelectedCardIsExpired(true),
                            payment,
                            selectedCardId
                        )
                    )
                } else if (payment.isCardExpired(selectedCardId) &&
                    payment.creditCards.size > 1
                ) {
                    // The selected card is expired but other cards exist, so the popup offers a
                    // change of card instead.
                    AppLog.d("onPayDebtTriggered SelectedCardIsExpired add card case false")
                    Observable.just(
                        Triple(
                            PayDebtResponseData.SelectedCardIsExpired(false),
                            payment,
                            selectedCardId
                        )
                    )
                } else {
                    // This branch also covers an id that matches no card, because isCardExpired
                    // returns false for it. switchMap cancels an earlier payDebt if another
                    // throttled click gets through.
                    AppLog.d("onPayDebtTriggered Pay")
                    orderRepository.payDebt(selectedCardId)
                        .doOnSubscribe {
                            // The button switches to loading only once the request is actually
                            // subscribed, not when the click happens.
                            payBtnStatusSubject.onNext(PayButtonStatus.Loading())
                        }
                        .map {
                            Triple(it, payment, selectedCardId)
                        }
                }
            }
        // onPayDebtTriggered has no subscriber of its own; this subscription is what runs the
        // payDebt call, once per click that gets past the throttle.
        val th5 = onPayDebtTriggered
            .withLatestFrom(
                cardsSubject,
                userManagementRepository.userSettingsStream(),
            )
            .map { (payData, cards, settings) ->
                HiFive(
                    payData.first,
                    payData.second,
                    payData.third,
                    cards,
                    settings
                )
            }
            .subscribe { (result, payment, selectedCardId, allowedCards, settings) ->
                val config = settings.obScreenMedia
                // The expired cases never reach the server; only Data, Error and SystemError come
                // from payDebt.
                when (result) {
                    is PayDebtResponseData.Data -> {
                        AppLog.d("onPayDebtTriggered result - PayDebtResponseData Data")

                        // The body is wrapped as a PayDebtsCardFlow, so a Success in
                        // processSaveState goes on to reserveAndPay with the phone read here.
                        threeDsResultSubject.onNext(
                            PayDebtSuccessResponseProcessParams(
                                OrderStateInteractor.toResult(
                                    OrderStateInteractor.OrderStateFlow.PayDebtsCardFlow(result.body)
                                ),
                                result.body,
                                ApplicationSettings.getInstance().userPhone
                            )
                        )
                    }

                    is PayDebtResponseData.Error -> {
                        AppLog.d("onPayDebtTriggered result - PayDebtResponseData Error")
                        // The stored balance is replaced with the server's, or with an empty
                        // OutstandingBalance() when none came back, which also refreshes the
                        // screen through userSettingsStream.
                        userManagementRepository.setOutstandingBalance(
                            settings,
                            result.outstandingBalance ?: OutstandingBalance(),
                        )
                        // The button is re-enabled before the popup so the user can retry after
                        // closing it.
                        payBtnStatusSubject.onNext(
                            PayButtonStatus.Enabled()
                        )
                        showPayDebtFailedPopup(config)
                    }

                    is PayDebtResponseData.SystemError -> {
                        AppLog.d("onPayDebtTriggered result - PayDebtResponseData SystemError")

                        // Handled like Error, except that the button is re-enabled before the
                        // stored balance is updated.
                        payBtnStatusSubject.onNext(
                            PayButtonStatus.Enabled()
                        )
                        userManagementRepository.setOutstandingBalance(
                            settings,
                            result.outstandingBalance ?: OutstandingBalance(),
                        )
                        showPayDebtFailedPopup(config)
                    }

                    is PayDebtResponseData.SelectedCardIsExpired -> {
                        AppLog.d("onPayDebtTriggered result - PayDebtResponseData SelectedCardIsExpired")
                        // isBusiness.value == true treats a null current value as private mode.
                        showExpiredCardPopup(
                            config,
                            result,
                            isBusiness.value == true,
                            payment,
                            allowedCards,
                            selectedCardId
                        )
                    }
                }
            }
        addDisposable(th5)
        // Final payment result
        val onPayDebtResultAcquired = cardSelectSubject.throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .switchMap { (phone, settings) ->
                orderRepository.reserveAndPay(
                    phone,
                    settings.paymentParams
                )
                    .map { it to settings }
            }
        // The phone comes from processSaveState and paymentParams from the latest settings; the
        // result is paired with those settings so the texts match the request.
        val f4 = onPayDebtResultAcquired
            .withLatestFrom(
                userManagementRepository.observeIsFromVipCallback(),
                isProcessing
            )
            .map { (resultData, fromVipCallback, origin) ->
                Quadruple(
                    resultData.first,
                    resultData.second,
                    fromVipCallback,
                    origin
                )
            }
            .subscribe { (result, userSettings, isFromVIPCallBack, originPage) ->
                val config = userSettings.obScreenMedia
                when (result) {
                    is ReserveAndPayResult.Success -> {
                        // On success the snackbar is shown before finishing, so it is queued on
                        // the screen state while the activity closes.
                        AnalyticsManager.getInstance()
                            .trackPayDebtSuccess()
                        screenState().showSnackbar(
                            NativeText.Simple(
                                config.paySuccessText
                            )
                        )
                        // Outside the VIP callback, the result is RESULT_OK (-1) with ORIGIN_PAGE
                        // set to the isProcessing value that was current when the result arrived;
                        // inside it, the screen just closes.
                        if (!isFromVIPCallBack) {
                            screenState().finishActivity(
                                FinishActivityParams(
                                    -1,
                                    Intent()
                                        .putExtra(
                                            "ORIGIN_PAGE",
                                            originPage
                                        )
                                )
                            )
                        } else {
                            screenState().finishActivity()
                        }
                    }

                    is ReserveAndPayResult.Error -> {
                        // A failed reserve-and-pay re-enables the button and shows the generic
                        // failure popup with its default body.
                        payBtnStatusSubject.onNext(
                            PayButtonStatus.Enabled()
                        )
                        showPayDebtFailedPopup(config)
                    }
                }
            }
        addDisposable(f4)
        // Each status object is changed in place: Enabled gets payButtonText and Loading gets
        // payButtonLoadingText from the current settings. A status pushed before settings have
        // emitted is dropped.
        val activeStateBtn = payBtnStatusSubject
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (status, settings) ->
                status to settings.obScreenMedia
            }
            .subscribe { (status, config) ->
                when (status) {
                    is PayButtonStatus.Enabled -> status.btnText =
                        config.payButtonText

                    is PayButtonStatus.Loading -> status.btnText =
                        config.payButtonLoadingText
                }

                // Setting the MutableState makes Compose redraw the pay button.
                screenState().payBtnStatus.value =
                    status
            }
        addDisposable(activeStateBtn)
        // The two settings flags and the B2B private-debt flag are read together, so the analytics
        // choice and the popup confirmation come from one consistent snapshot.
        val popupAction = popupActionSubject
            .withLatestFrom(
                Observables.combineLatest(
                    userManagementRepository.observeIsB2bWithPrivateDebt(),
                    userManagementRepository.userSettingsStream()
                        .map { it.isPrivateClickFlow },
                    userManagementRepository.userSettingsStream()
                        .map { it.isAllRideEnabled },
                )
            )
            .map { it.second }
            .doOnNext { (obSelected, privateClickFlow, allRide) ->
                if (allRide) {
                    // With all-ride enabled, leaving through this popup marks the flow's OB popup
                    // as confirmed.
                    gettFlow.obPopupState.setConfirmed(true)
                }

                // At most one analytics label is sent: "not_now" in the private-click flow,
                // otherwise "continue_with_business_ride" only when there is no B2B private debt;
                // the activity finishes in every case.
                if (privateClickFlow) {
                    AnalyticsManager.getInstance().trackBusinessRidePopupClick("not_now")
                } else if (!obSelected) {
                    AnalyticsManager.getInstance().trackBusinessRidePopupClick("continue_with_business_ride")
                }
            }
            .subscribe {
                screenState().finishActivity()
            }
        addDisposable(popupAction)
        val th3 = threeDsResultSubject
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .subscribe { (three, config) ->
                val result = three.card3DSResult
                val payResponse = three.payDebtResponseData
                val threeDsCardUrl = three.userPhone
                AppLog.d(
                    "process3dsResponseState - " + "card3dsResult" + " - ${result}" + " payDebtResponseData" + " - ${payResponse}" + " card3dsResult" + " - ${threeDsCardUrl}"
                )
                // Settings are looked up when the result arrives, so the popup texts follow any
                // changes made while the payment ran.
                processSaveState(
                    three,
                    config
                )
            }
        addDisposable(th3)
    }

    /**
     * Handles card CTAs from the UI, and also from the expired-card popup, which passes in the
     * values it captured.
     */
    fun onCardActionClicked(
        click: CardAction,
        isBusiness: Boolean,
        userPaymentMethodData: UserPaymentMethodData,
        allowedCards: List<CreditCard>,
        media: ObTexts,
        selectedCardId: String
    ) {
        when (click) {
            is CardAction.OnAddCreditCard -> {
                // Any open sheet is closed first so the add-card screen does not open under it.
                screenState().openXmlBottomSheet(ActivityDialogRequest.CloseAction)
                AnalyticsManager.getInstance().trackAddCardClick()
                screenState()
                    .openActivity(ScreenDestination.AddCreditCardScreen("Order Details"))
            }

            is CardAction.OnChangeCreditCard -> {
                AnalyticsManager.getInstance().trackChangeCardClick(click.isExpired)
                // The popup is built fresh from the current allowed cards and selection on each
                // change-card tap.
                val cardsPopup = buildCardsPopup(
                    userPaymentMethodData,
                    allowedCards,
                    isBusiness,
                    media,
                    CardsPopUpData(),
                    selectedCardId
                )
                AnalyticsManager.getInstance().trackCardsListShown()
                screenState().openXmlBottomSheet(
                    ActivityDialogRequest.ShowPopupAction(
                        RaiseBottomSheetParams(cardsPopup, 3),
                    ),
                )
            }
        }
    }

    /**
     * For example, an expired selected card gets disabledCardIcon and expiredCardText as its
     * status. An id that matches no card gives icon 0 and an empty number, status and type,
     * because isCardExpired returns false for it.
     */
    fun buildPaymentData(
        userPaymentMethodData: UserPaymentMethodData,
        isBusiness: Boolean,
        media: ObTexts,
        selectedCardId: String,
    ): OBPaymentData {
        AppLog.d(
            " selected " + " card id = $selectedCardId"
        )
        val find = userPaymentMethodData.findCardById(selectedCardId)
        return OBPaymentData(
            if (userPaymentMethodData.isCardExpired(selectedCardId)) find?.disabledCardIcon
                ?: 0 else find?.cardPaymentIcon
                ?: 0,
            find?.cardNumber
                ?: "",
            if (userPaymentMethodData.isCardExpired(selectedCardId)) media.expiredCardText else "",
            getCardAction(
                userPaymentMethodData,
                isBusiness,
                media,
                selectedCardId
            ),
            selectedCardId,
            find?.cardType
                ?: "",
        )
    }

    /**
     * && binds tighter than ||, so add-card is chosen when there are no cards of this mode, when
     * the only payment method is cash, or when the selected card is expired and is the only card.
     * For example, two cards with the selected one expired gives OnChangeCreditCard with isExpired
     * = true.
     */
    fun getCardAction(
        userPaymentMethodData: UserPaymentMethodData,
        isBusiness: Boolean,
        media: ObTexts,
        selectedCardId: String
    ): CardAction {
        return if (!userPaymentMethodData.hasCardsOfType(isBusiness) ||
            userPaymentMethodData.hasCardsOfType(isBusiness) &&
            userPaymentMethodData.paymentMethodsCount() == 1 &&
            userPaymentMethodData.isCashOnly() || userPaymentMethodData.isCardExpired(selectedCardId) && userPaymentMethodData.creditCards.size == 1
        ) {
            CardAction.OnAddCreditCard(media.addCardButtonText)
        } else {
            CardAction.OnChangeCreditCard(
                media.changeCardButtonText,
                userPaymentMethodData.isCardExpired(selectedCardId)
            )
        }
    }

    /**
     * A non-null body replaces payFailedBody; processSaveState passes the server's error message
     * here. The analytics event gets the body that is finally shown.
     */
    fun showPayDebtFailedPopup(
        media: ObTexts,
        body: String? = null,
    ) {
        val popupData = PopUpData().apply {
            title = media.payFailedTitle
            bodyText = body ?: media.payFailedBody
            positiveBtnText = media.payFailedButtonText
            primaryAccessibility = PopUpData.ButtonAccessibility(media.payFailedButtonText, 16, getApplication<Application>().getString(R.string.ob_payment_error_ok_return_action))
            positiveButtonClickListener = View.OnClickListener {
                AnalyticsManager.getInstance().trackPaymentErrorPopupClick("ok")
            }
            backPressEnabled = true
        }
        AppLog.d("payDebt failed popup appear")
        AnalyticsManager.getInstance().trackPayDebtFailedPopupShown(popupData.bodyText)
        screenState().openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(
                RaiseBottomSheetParams(popupData, 0),
            ),
        )
    }

    /**
     * Builds one selectable row per allowed card, in list order, then a final add-card row, and
     * fills in the passed-in popup object.
     */
    fun buildCardsPopup(
        userPaymentMethodData: UserPaymentMethodData,
        allowedCards: List<CreditCard>,
        isBusiness: Boolean,
        media: ObTexts,
        popupData: CardsPopUpData,
        selectedCardId: String,
    ): CardsPopUpData {
        val items = ArrayList<CardRowItem>()
        items.addAll(
            allowedCards.map { card ->
                CardRowItem(
                    title = "",
                    rightButton = CardRowAction.Select(card.cardId) {
                        // The qualifier is needed because the selectedCardId parameter hides the
                        // property. Pushing the id re-runs refreshCardsAndDebts, so the card row
                        // updates once the sheet closes.
                        this@OutstandingBalanceActivityViewModel.selectedCardId.onNext(
                            card.cardId
                        )
                        AnalyticsManager.getInstance()
                            .trackCardSelected()
                        screenState()
                            .openXmlBottomSheet(ActivityDialogRequest.CloseAction)
                    },
                    isBusiness = card.isBusiness,
                    cardIcon = if (userPaymentMethodData.isExpired(card)) {
                        // An expired card is shown with its disabled icon, and its row also gets
                        // expiredCardText.
                        card.disabledCardIcon
                    } else card.cardPaymentIcon,
                    cardNumber = "\u25CF\u25CF\u25CF\u25CF ${card.cardNumber}",
                    isSelected = selectedCardId == card.cardId,
                    expiredBtnText = if (userPaymentMethodData.isExpired(card)) media.expiredCardText else "",
                    ccType = card.cardType,
                )
            }
        )
        // add card
        items.add(
            CardRowItem(
                title = media.addCardRowTitle,
                rightButton = CardRowAction.AddCard {
                    // The add-card row leaves the cards sheet open and opens the add-card screen
                    // with the same "Order Details" origin as the CTA path.
                    AnalyticsManager.getInstance()
                        .trackAddCardFromCardsList()
                    screenState()
                        .openActivity(
                            ScreenDestination.AddCreditCardScreen("Order Details")
                        )

                },
                isBusiness = isBusiness,
            ),
        )
        // This fills and returns the instance passed in. isDismissible is false, and onTouch
        // closes the dialog explicitly.
        // The cards pop-up is a PopUpData: CardRowItem rows as its items, onTouch as its dimTouchListener.
        popupData.items = items
        popupData.cancelable = false
        popupData.title = media.cardsPopupTitle
        popupData.bodyText = media.cardsPopupMessage
        popupData.dimTouchListener = {
            screenState()
                .openXmlBottomSheet(
                    ActivityDialogRequest.CloseAction
                )
        }
        return popupData
    }

    /**
     * The isAddCardCase flag sets the body, the positive button text and its accessibility string
     * together. The positive button calls onCardActionClicked with the payment data, cards and
     * selected id captured when the popup was built.
     */
    fun showExpiredCardPopup(
        obMedia: ObTexts,
        responseType: PayDebtResponseData.SelectedCardIsExpired,
        isBusiness: Boolean,
        userPaymentMethodData: UserPaymentMethodData,
        allowedCards: List<CreditCard>,
        selectedCardId: String,
    ) {
        val popupData = PopUpData().apply {
            title = obMedia.expiredCardTitle
            bodyText = if (responseType.isAddCardCase) obMedia.expiredAddCardBody else obMedia.expiredChangeCardBody
            negativeBtnText = obMedia.returnButtonText
            secondaryAccessibility = PopUpData.ButtonAccessibility(obMedia.returnButtonText, 16, getApplication<Application>().getString(R.string.ob_payment_error_ok_return_action))
            // The add-card and change-card cases each pair their button text with a matching
            // accessibility string.
            val (btnText, a11y) = if (responseType.isAddCardCase) {
                obMedia.addCardActionText to R.string.ob_payment_error_add_card_action
            } else {
                obMedia.changeCardActionText to R.string.ob_payment_error_change_card_action
            }
            positiveBtnText = btnText
            primaryAccessibility = PopUpData.ButtonAccessibility(btnText, 16, getApplication<Application>().getString(a11y))
            negativeButtonClickListener = View.OnClickListener {
                // The return button only logs the "ok" click; the popup itself handles closing.
                AnalyticsManager.getInstance().trackPaymentErrorPopupClick("ok")
            }
            positiveButtonClickListener = View.OnClickListener {
                if (responseType.isAddCardCase) {
                    AnalyticsManager.getInstance().trackPaymentErrorPopupClick("add_card")
                    onCardActionClicked(
                        CardAction.OnAddCreditCard(obMedia.addCardButtonText),
                        isBusiness,
                        userPaymentMethodData,
                        allowedCards,
                        obMedia,
                        selectedCardId
                    )
                } else {
                    AnalyticsManager.getInstance().trackPaymentErrorPopupClick("change_card")
                    onCardActionClicked(
                        CardAction.OnChangeCreditCard(obMedia.changeCardButtonText, true),
                        isBusiness,
                        userPaymentMethodData,
                        allowedCards,
                        obMedia,
                        selectedCardId
                    )
                }
            }
            backPressEnabled = true
        }
        screenState().openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(
                RaiseBottomSheetParams(popupData, 0),
            ),
        )
    }

    /**
     * Handles the converted payDebt result. A Success clears the stored balance before
     * reserve-and-pay runs, and only a PayDebtsCardFlow goes on to cardSelectSubject; other flows
     * just re-enable the button.
     */
    fun processSaveState(params: PayDebtSuccessResponseProcessParams, userSettings: UserSettings) {
        val st = userSettings.obScreenMedia
        val result = params.card3DSResult
        val payDebtResponseData = params.payDebtResponseData
        when (result) {
            is OrderStateInteractor.OrderStateResult.Success -> {
                AppLog.d("processSaveState Success")
                userManagementRepository.setOutstandingBalance(
                    userSettings,
                    OutstandingBalance(),
                )
                // Because of the shared throttle and switchMap on cardSelectSubject, a second
                // success that arrives quickly may not start another reserveAndPay.
                when (result.orderStateFlow) {
                    is OrderStateInteractor.OrderStateFlow.PayDebtsCardFlow -> {
                        cardSelectSubject.onNext(
                            params.userPhone
                        )
                    }

                    else -> {
                        payBtnStatusSubject.onNext(
                            PayButtonStatus.Enabled()
                        )
                    }
                }
            }

            is OrderStateInteractor.OrderStateResult.Required3DSecure -> {
                AppLog.d("processSaveState Required3DSecure Url: ${result.redirectUrl} payDebtResponseData: ${payDebtResponseData}")
                // With a null response body nothing happens here. An empty redirect URL re-enables
                // the button instead of opening the 3DS page.
                payDebtResponseData?.let { response ->
                    if (result.redirectUrl
                            .isEmpty()
                    ) {
                        payBtnStatusSubject.onNext(
                            PayButtonStatus.Enabled()
                        )
                    } else {
                        AppLog.d("lunch3dsWebView response: $response ")
                        // The cast means the 3DS flow opens only when the current activity is an
                        // OutstandingBalanceActivity; any other activity is a no-op.
                        screenState().performActivityAction { activity ->
                            (activity as? OutstandingBalanceActivity)?.openCardSecureFlow(response)
                        }
                    }
                }
            }

            is OrderStateInteractor.OrderStateResult.Error -> {
                AppLog.d("processSaveState Error")
                showPayDebtFailedPopup(
                    st,
                    result.errorMessage
                )
                payBtnStatusSubject.onNext(
                    PayButtonStatus.Enabled()
                )
            }

            // InProgress is not expected here, so it is only logged and the button keeps its
            // current state.
            OrderStateInteractor.OrderStateResult.InProgress -> {
                AppLog.d("processSaveState unexpected InProgress")
            }
        }
    }

    /**
     * Everything the screen draws apart from the debt list; it is rebuilt as a whole on each
     * combined change.
     */
    data class OBUIData(
        val title: String,
        val totalTitle: String,
        var totalAmount: Double,
        val currency: String,
        val obBtnTitle: String,
        val ccData: OBPaymentData,
        val secondBtnText: String,
    )

    /**
     * btnText stays null until the activeStateBtn pipeline fills it in from the screen texts.
     */
    sealed class PayButtonStatus {
        data class Enabled(
            var btnText: String? = null,
        ) : PayButtonStatus()

        data class Loading(
            var btnText: String? = null,
        ) : PayButtonStatus()
    }

    /**
     * All three states start null, so the UI has nothing to draw for a part until its pipeline
     * emits for the first time.
     */
    data class OutstandingBalanceScreenState(
        val userDebtsList: MutableState<Pair<ArrayList<Debt>, ObTexts>?> = mutableStateOf(null),
        val userOBUIData: MutableState<OBUIData?> = mutableStateOf(null),
        val payBtnStatus: MutableState<PayButtonStatus?> = mutableStateOf(null),
    ) : UiStateManager()

    /**
     * userPhone is the phone read when payDebt returned, and it is later passed to reserveAndPay.
     */
    data class PayDebtSuccessResponseProcessParams(
        val card3DSResult: OrderStateInteractor.OrderStateResult,
        val payDebtResponseData: PayDebtResponseBody?,
        val userPhone: String,
    )
}

// A card is expired once its expiration date is before today (CreditCard.getDaysUntilExpiration() gives -1 then).
// The user's payment methods are those of the payment list answer (paymentListResponse.paymentMethods); cash only =
// its one method is cash.
private fun UserPaymentMethodData.paymentMethodsCount(): Int = paymentListResponse.paymentMethods.size

/**
 * singleOrNull gives null for zero or several methods, so only a list of exactly one Cash method
 * counts as cash-only.
 */
private fun UserPaymentMethodData.isCashOnly(): Boolean =
    paymentListResponse.paymentMethods.singleOrNull() is unnamed.PaymentMethod2.Cash

/**
 * A card expiring today (0 days left) does not count as expired; only negative values do.
 */
private fun UserPaymentMethodData.isExpired(card: CreditCard): Boolean = card.daysUntilExpiration < 0

/**
 * A null or unknown id gives false, so a missing selected card is never treated as expired.
 */
private fun UserPaymentMethodData.isCardExpired(cardId: String?): Boolean =
    findCardById(cardId)?.let { isExpired(it) } ?: false
