/*
 * Drives the payment settings screen. User taps and activity results come in through
 * PublishSubjects, and onCreate wires them into Rx chains. Those chains also read the user
 * settings, payment method data and ride state streams from the repositories. They write Compose
 * state, open screens and start server updates. Several handlers read the latest stream values
 * with withLatestFrom, so an event that arrives before the streams it needs have emitted is
 * dropped. Screen content is built only after autoPayChanges fires, which onResume does, so
 * onCreate must subscribe first. showProgress and hideProgress toggle one loading flag shared by
 * the card, tip and delete updates.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity
import unnamed.TipOption
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityResult as ActivityResultData
import unnamed.AppDialogCancelableParams
import unnamed.AutoFillFeature
import unnamed.BasicDialogState
import unnamed.BusinessPromoScreenData as BusinessPromoSource
import unnamed.DeleteCardDialogData as ConfirmDialogData
import unnamed.DeleteCardConfirmationData
import unnamed.DeleteCardDialogData
import unnamed.DialogCtaButtonsState
import unnamed.FinishActivityParams
import unnamed.GAManager
import unnamed.GeneralErrorBottomSheetModel as GeneralErrorDialogData
import unnamed.LocationRepository
import unnamed.OrderRepository
import unnamed.PaymentAction
import unnamed.PaymentMethodRepository as PaymentRepository
import unnamed.PaymentSettingsScreenState
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * The repositories given here are the only data sources; the location and push repositories are
 * only passed on to the base class.
 */
class PaymentSettingsActivityViewModel(
    application: Application,
    private val userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository,
    private val paymentRepository: PaymentRepository,
) : BaseViewModelActivities<PaymentSettingsScreenState>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

    /**
     * Input events from the composed UI and the dialogs; as PublishSubjects they lose anything
     * emitted before onCreate subscribes.
     */
    private val creditCardItemClicks = PublishSubject.create<CardListItem>()
    private val deleteCreditCardClicks = PublishSubject.create<CreditCard>()
    private val confirmDeleteCreditCard = PublishSubject.create<CreditCard>()
    private val tipClicks = PublishSubject.create<TipOption>()
    private val payClicks = PublishSubject.create<Any>()
    private val addCardClicks =  PublishSubject.create<Any>()
    /**
     * Fed by the processPostNewCardActions callbacks; each id starts a server auto-pay update with
     * the default tip for the current settings and ride.
     */
    private val selectedCardId = PublishSubject.create<String>()
    private val newCardClicks = PublishSubject.create<Any>()
    /**
     * Fed by the activity result handler; each value re-emits the Google Pay flag and may close
     * the screen when a ride exists.
     */
    private val refreshRequests = PublishSubject.create<Any>()
    /**
     * Public so the hosting activity can forward results; each result is handled only together
     * with the latest settings and payment data.
     */
    val activityResults: PublishSubject<ActivityResultData> = PublishSubject.create()
    /**
     * true from onResume forces a card reload; false after a card deletion asks for a reload
     * without forcing it.
     */
    private val autoPayChanges = PublishSubject.create<Boolean>()

    /**
     * The screen state starts with its one constructor flag set to true; the first screen data
     * emission later sets isInitial to false.
     */
    override fun createState() = PaymentSettingsScreenState(mutableStateOf(true))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // stateObservable emits user settings, userFlagsObservable emits payment method data, and
        // settingsObservable emits the ride state's pendingAction, which later code uses as the
        // order state because it carries the ride.
        val stateObservable = userManagementRepository
            .userSettingsStream()
            .shareInScope()

        val userFlagsObservable = userManagementRepository
            .paymentStream()
            .shareInScope()

        val settingsObservable = userManagementRepository
            .rideStateStream().map { it.pendingAction }
            .shareInScope()

        // Pairs settings with the order state for the delete-card handler.
        val orderStateObservable = Observables
            .combineLatest(stateObservable, settingsObservable)
            .shareInScope()

        // Triple of settings, payment data and order state; the card, tip and new-card handlers
        // read its latest value, and order state changes reach the screen through
        // autoPayUiObservable, which is built from it.
        val userPaymentsObservable = Observables
            .combineLatest(stateObservable, userFlagsObservable, settingsObservable)
            .shareInScope()

        // startWithItem lets the flag emit before any refresh. Each refresh re-emits
        // isGooglePayEnabled from the latest payment method data.
        val paymentMethodDataObservable = Observables
            .combineLatest(userFlagsObservable, refreshRequests.startWithItem(true))
            .map { (paymentMethodData, _) -> paymentMethodData.isGooglePayEnabled() }
            .shareInScope()

        // Rebuilt whenever any of the three streams changes; a tip picked in the generated item is
        // pushed into tipClicks.
        val autoPayUiObservable = userPaymentsObservable
            .map { (settings, paymentMethodData, orderState) ->
                generateAutoPayUiItem(
                    currentRide = orderState,
                    userSettings = settings,
                    userPaymentMethodData = paymentMethodData,
                    onNewTipSelectedCallback = tipClicks::onNext,
                )
            }
            .shareInScope()

        // A refresh closes the screen with RESULT_OK only when the current pending action has a
        // ride. This uses its own ride state subscription, so a refresh that comes before that
        // stream emits is dropped.
        addDisposable(
            refreshRequests
                .withLatestFrom(userManagementRepository.rideStateStream().map { it.pendingAction })
                .filter { (_, orderState) -> orderState.ride != null }
                .subscribe { uiManager().finishActivity(FinishActivityParams(Activity.RESULT_OK)) }
        )

        // Sends the screen-opened event at most once, for the first settings emission. If payment
        // data has not arrived by then, take(1) has already used that emission and the event is
        // never sent.
        addDisposable(
            stateObservable
                .take(1)
                .withLatestFrom(userFlagsObservable)
                .subscribe { (settings, paymentMethodData) ->
                    GAManager.getInstance().sendPaymentOptionsScreenOpened(settings, paymentMethodData)
                }
        )

        // The four callbacks, in order, mark the activity result as OK, start the new-card flow,
        // request a refresh and finish the screen; processPaymentSettingsActivityResult decides
        // which of them run.
        addDisposable(
            activityResults
                .withLatestFrom(
                    stateObservable,
                    userFlagsObservable
                )
                .subscribe { (result, settings, payment) ->
                    processPaymentSettingsActivityResult(
                        result,
                        settings,
                        payment,
                        {
                            uiManager().performActivityAction { activity ->
                                activity.setResult(Activity.RESULT_OK)
                            }
                        },
                        { newCardClicks.onNext(true) },
                        { refreshRequests.onNext(true) },
                        {
                            // Finishes with RESULT_OK when given a non-null value, otherwise with
                            // no result code.
                            uiManager().finishActivity(
                                FinishActivityParams(
                                    if (it != null)
                                        Activity.RESULT_OK
                                    else
                                        null
                                )
                            )
                        }
                    )
                }
        )

        // Each throttled pay tap is paired with the registration flag from a fresh settings
        // subscription and split into two branches by that flag; only the two branch subscriptions
        // are added as disposables.
        payClicks
            .throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream().map { it.isSelfBusinessRegistrationEnabled })
            .doOnNext { GAManager.getInstance().sendPaymentOptionsBusinessClicked() }
            .shareInScope()
            .apply {
                // Registration enabled: load the web view data and open it
                addDisposable(
                    filter { (_, enabled) -> enabled }
                        .doOnNext {
                            // The screen stays masked until the token and settings load; switchMap
                            // drops an earlier load if another enabled tap arrives.
                            uiManager().mask()
                        }
                        .switchMap { userRepository.getJwtAndUserSettings(userManagementRepository) }
                        .shareInScope()
                        .subscribe {
                            uiManager().unmaskScreen()
                            uiManager().openActivity(ScreenDestination.SelfBusinessRegistrationWebView(it))
                        }
                )

                // Registration disabled: show the business promo
                addDisposable(
                    filter { (_, enabled) -> !enabled }
                        .shareInScope()
                        .subscribe {
                            uiManager().openActivity(ScreenDestination.BusinessPromoScreen(BusinessPromoSource("payment settings", 36)))
                        }
                )
            }

        // Choosing a card updates the server auto-pay with that card and the default tip;
        // switchMap drops a pending update when another card is chosen.
        addDisposable(
            selectedCardId
                .withLatestFrom(userPaymentsObservable)
                .map { (creditCardId, triple) ->
                    Quadruple(creditCardId, triple.first, triple.second, triple.third.ride)
                }
                .doOnNext {
                    showProgress()
                }.switchMap { (creditCardId, settings, pmdData, ride) ->
                    switchOnUpdateServerAutoPay(
                        ride = ride,
                        paymentMethodData = pmdData,
                        orderRepository = orderRepository,
                        cardId = creditCardId,
                        tip = getDefaultTip(settings, ride),
                        onDefaultTip = { userManagementRepository.setDefaultTip(settings, it) },
                        onError = { error, isPaySelected ->
                            if (isPaySelected) {
                                // A failure while pay is selected is reported and shown as an
                                // error dialog; any other failure is only reported, as a tip
                                // update failure.
                                GAManager.getInstance().sendPaymentOptionsOrderUpdateFailed(false)
                                val dialogData = generateGeneralErrorDialog(error)
                                uiManager().performActivityAction { activity ->
                                    showGeneralErrorDialog(activity, dialogData)
                                }
                            } else {
                                GAManager.getInstance().sendPaymentOptionsTipUpdateFailed(false)
                            }
                        },
                        onSuccess = {

                        }
                    )
                }
                .subscribe {
                    // Runs on each emission of the server update, so progress is hidden when the
                    // update emits, not when the card is chosen.
                    hideProgress()
                }
        )

        // Throttled tip taps; a tap on the tip that is already selected is filtered out and starts
        // no update.
        addDisposable(
            tipClicks
                .throttleOnClick()
                .withLatestFrom(userPaymentsObservable)
                .map { (tip, triple) ->
                    Quadruple(tip, triple.first, triple.second, triple.third.ride)
                }
                .filter { (tip) -> !tip.isSelected.value }
                .doOnNext {
                    val (tip, _, _ , ride) = it
                    GAManager.getInstance().sendPaymentOptionsTipUpdated(tip.amount, ride)
                    showProgress()
                }.switchMap {(tip, settings, pmdData, ride) ->
                    val tipBoxUi = getState().data.value.filterIsInstance<TipBoxUi>().firstOrNull()
                    // Remembered so the previous selection can be restored if the update fails
                    val previousTip = tipBoxUi?.tips?.firstOrNull { it.isSelected.value }
                    // The tip box shows the new tip before the server replies.
                    updateTipBoxUi(tipBoxUi, tip, settings, ride)
                    // Unlike a card change, every tip failure restores the old tip and shows the
                    // error dialog; only the order-failure report depends on isPaySelected.
                    switchOnUpdateServerAutoPay(
                        ride = ride,
                        paymentMethodData = pmdData,
                        orderRepository = orderRepository,
                        cardId = null,
                        tip = tip.amount,
                        onDefaultTip = { userManagementRepository.setDefaultTip(settings, it) },
                        onError = { error, isPaySelected ->
                            updateTipBoxUi(
                                tipBoxUi,
                                previousTip,
                                settings,
                                ride
                            )
                            if (isPaySelected) GAManager.getInstance().sendPaymentOptionsOrderUpdateFailed(false)
                            val dialogData = generateGeneralErrorDialog(error)
                            uiManager().performActivityAction { activity ->
                                showGeneralErrorDialog(activity, dialogData)
                            }
                        },
                        onSuccess = {

                        }
                    )
                }
                .subscribe {
                    hideProgress()
                }
        )

        // Latest settings, payment data, auto-pay item and Google Pay flag; nothing is emitted
        // until all four have emitted.
        val screenDataObservable = Observable
            .combineLatest(
                stateObservable,
                userFlagsObservable,
                autoPayUiObservable,
                paymentMethodDataObservable
            ) { settings, paymentMethodData, autoPayUi, flag ->
                Quadruple(settings, paymentMethodData, autoPayUi, flag)
            }
            .shareInScope()

        // Card list reload: each autoPayChanges value becomes the forceRefresh argument, paired
        // with the latest payment data; switchMap drops an unfinished reload when a newer request
        // arrives.
        val paymentOptionsObservable = autoPayChanges
            .withLatestFrom(userFlagsObservable)
            .switchMap { (forceRefresh, paymentMethodData) ->
                paymentRepository.refreshCards(
                    forceRefresh,
                    paymentMethodData.creditCards,
                    false,
                    false,
                    paymentMethodData,
                    userManagementRepository
                )
            }
            .shareInScope()

        // Full input for the screen. Order state is read only with withLatestFrom, so on its own
        // it triggers no rebuild, but order changes still arrive through autoPayUi.
        Observables
            .combineLatest(paymentOptionsObservable, screenDataObservable)
            .withLatestFrom(settingsObservable)
            .map { (pair, orderState) ->
                val (paymentOptions, screenData) = pair
                val (settings, paymentMethodData, autoPayUi, flag) = screenData
                Sixth(paymentOptions, settings, paymentMethodData, autoPayUi, flag, orderState)
            }
            .shareInScope()
            .apply {
                // The app bar is rebuilt only when the computed title changes; its back action
                // closes the screen.
                addDisposable(
                    map { (_, settings, _, _, _, orderState) -> getPaymentSettingsToolbarTitle(orderState, settings) }
                        .distinctUntilChanged()
                        .map {
                            AppBarState(
                                title = mutableStateOf(it),
                                bgColorState = mutableStateOf(GettColorAsState.BackgroundGroupedInverse),
                                onBackAction = mutableStateOf<() -> Unit>({
                                    uiManager().closeScreen()
                                })
                            )
                        }
                        .shareInScope()
                        .subscribe {
                            uiManager().appBarState.value = it
                        }
                )

                // The lambdas, in order, route card taps, delete taps, the two add-card buttons
                // (flag true or false, also sent to analytics) and the pay button. The trailing
                // lambda pushes to addCardClicks, whose handler selects Google Pay.
                addDisposable(
                    map { (paymentOptions, settings, paymentMethodData, autoPayUi, flag, orderState) ->
                        generatePaymentSettingsScreenState(
                            orderState,
                            settings,
                            paymentMethodData,
                            paymentOptions,
                            autoPayUi,
                            flag,
                            creditCardItemClicks::onNext,
                            deleteCreditCardClicks::onNext,
                            {
                                GAManager.getInstance().sendPaymentOptionsAddCardButtonClicked(true)
                                uiManager().openActivity(ScreenDestination.AddCreditCardScreen(
                                    "Menu",
                                    true
                                ))
                            },
                            {
                                GAManager.getInstance().sendPaymentOptionsAddCardButtonClicked(false)
                                uiManager().openActivity(ScreenDestination.AddCreditCardScreen(
                                    "Menu",
                                    false
                                ))
                            },
                            {
                                payClicks.onNext(true)
                            }
                        ) {
                            addCardClicks.onNext(true)
                        }
                    }
                        .subscribe {
                            // Each emission replaces the whole list and clears the initial flag.
                            getState().data.value = it
                            getState().isInitial.value = false
                        }
                )
            }

        // Throttled delete taps go to processOnDeleteCreditCard with callbacks that open the
        // outstanding balance screen, raise a confirm sheet, confirm the deletion or raise the
        // delete dialog; confirming pushes the card into confirmDeleteCreditCard.
        addDisposable(
            deleteCreditCardClicks
                .throttleOnClick()
                .withLatestFrom(orderStateObservable)
                .map { (card, pair) -> Triple(card, pair.first, pair.second) }
                .doOnNext { GAManager.getInstance().sendPaymentOptionsDeleteCardClicked() }
                .subscribe { triple ->
                    val (card, settings, _) = triple
                    processOnDeleteCreditCard(
                        creditCard = card,
                        userSettings = settings,
                        onOpenOBScreen = {
                            uiManager().performActivityAction { activity -> OutstandingBalanceActivity.start(activity, 1, true, null, null) }
                        },
                        onRaiseDeleteCardOBBottomSheet = { showConfirmDialog(it) },
                        onConfirmDeleteCreditCard = {
                            GAManager.getInstance().sendPaymentOptionsDeleteCardOpened(card.cardType)
                            confirmDeleteCreditCard.onNext(card)
                        },
                        onRaiseConfirmCardDeleteDialog = { data ->
                            uiManager().performActivityAction { activity -> showDeleteCardDialog(activity, data) }
                        }
                    )
                }
        )

        // Performs a confirmed deletion with the latest settings and payment data. After each
        // result it first asks for a card reload without forcing it, then hides progress.
        addDisposable(
            confirmDeleteCreditCard
                .throttleOnClick()
                .withLatestFrom(stateObservable, userFlagsObservable)
                .doOnNext { showProgress()}
                .switchMap { triple ->
                    val (card, settings, pmdData) = triple
                    // Callbacks, in order: open the outstanding balance screen, finish the screen,
                    // store a new outstanding balance in settings, show a confirm dialog and show
                    // an error dialog; the last two are also reported to analytics.
                    switchOnConfirmDeleteCreditCard(
                        userManagementRepository,
                        paymentRepository,
                        card,
                        settings,
                        pmdData,
                        {
                            uiManager().performActivityAction { activity ->
                                OutstandingBalanceActivity.start(activity, 1, true, null, null)
                            }
                        },
                        {
                            uiManager().finishActivity(
                                FinishActivityParams(
                                    if (it != null)
                                        Activity.RESULT_OK
                                    else
                                        null
                                )
                            )
                        },
                        { outstandingBalance ->
                            userManagementRepository.setOutstandingBalance(settings, outstandingBalance)
                        },
                        { dialogData ->
                            GAManager.getInstance().sendPaymentOptionsDeleteCardAlertOBOpened(false)
                            showConfirmDialog(dialogData)
                        },
                        { dialogData ->
                            GAManager.getInstance().sendPaymentOptionsDeleteCardFailed(false)
                            uiManager().performActivityAction { activity ->
                                showGeneralErrorDialog(activity, dialogData)
                            }
                        }
                    )
                }
                .doOnNext { autoPayChanges.onNext(false)}
                .subscribe { hideProgress() }
        )

        // A card tap goes to processPostNewCardActions along with whether it was a multi-line
        // item; when that returns false, the card is sent to the repository as the selected
        // payment method.
        addDisposable(
            creditCardItemClicks.throttleOnClick()
                .withLatestFrom(userPaymentsObservable)
                .map { (item, triple) -> Quadruple(item, triple.first, triple.second, triple.third) }
                .doOnNext { GAManager.getInstance().sendPaymentOptionsCardClicked() }
                .map { (item, settings, pmdData, orderState) ->
                    processPostNewCardActions(
                        item.creditCard,
                        item is CardListItem.MultiLineItem,
                        orderState,
                        settings,
                        pmdData,
                        { isSmoothScroll ->
                            uiManager().performActivityAction { activity ->
                                OutstandingBalanceActivity.start(activity, 1, isSmoothScroll, null, null)
                            }
                        },
                        { cardId ->
                            selectedCardId.onNext(cardId)
                        }
                    ) to item.creditCard
                }
                .filter { (processed, _) -> !processed }
                .subscribe { userManagementRepository.onUserPaymentManagementInput(PaymentAction.CreditCardSelected(it.second)) }
        )

        // Reached through the trailing screen callback; it reports a Google Pay click and selects
        // Google Pay as the payment method.
        addDisposable(
            addCardClicks.throttleOnClick()
                .doOnNext { GAManager.getInstance().sendPaymentOptionsGooglePayClicked() }
                .subscribe { userManagementRepository.onUserPaymentManagementInput(PaymentAction.GooglePaySelected) }
        )

        // Acts on the card added last (the user session's credit card stream), with the latest
        // payment data; a click before any card was added is dropped. Unlike a card click, the
        // returned flag is unused, so no selectPaymentMethod follows.
        addDisposable(
            newCardClicks.withLatestFrom(userPaymentsObservable, userManagementRepository.creditCardStream())
                .map { (_, triple, newCard) ->
                    Quadruple(newCard, triple.first, triple.second, triple.third)
                }
                .subscribe { (card, settings, pmdData, orderState) ->
                    card?.let {
                        processPostNewCardActions(
                            it,
                            false,
                            orderState,
                            settings,
                            pmdData,
                            { isSmoothScroll ->
                                uiManager().performActivityAction { activity ->
                                    OutstandingBalanceActivity.start(activity, 1, isSmoothScroll, null, null)
                                }
                            },
                            { cardId ->
                                selectedCardId.onNext(cardId)
                            }
                        )
                    }
                }
        )
    }

    /**
     * The flag is shared: overlapping card, tip and delete updates all set it, and the first
     * hideProgress clears it for all of them.
     */
    fun showProgress() {
        getState().isProgressLoading.value = true
    }

    fun hideProgress() {
        getState().isProgressLoading.value = false
    }

    /**
     * Only the positive button acts, through invokeDeleteCardAction.
     */
    private fun showDeleteCardDialog(activity: BaseActivity<*>, deleteCardDialogData: DeleteCardConfirmationData) {

        // With a company message, the delete question is the title and the company message the
        // body. Without one, the title is empty and the question becomes the body. The dialog
        // cannot be cancelled, so a button must be pressed.
        val question = activity.getString(com.veldevia.android.R.string.CreditCards_DeleteQuestion, deleteCardDialogData.secondMessage)
        uiManager().showBasicDialog(
            BasicDialogState(
                title = (if (deleteCardDialogData.firstMessage != null) question else "").toNativeText(),
                subTitle = (deleteCardDialogData.firstMessage ?: question).toNativeText(),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = com.veldevia.android.R.string.general_pop_up_dialog_btn_yes.toNativeText(),
                    negativeButton = com.veldevia.android.R.string.general_pop_up_dialog_btn_cancel.toNativeText(),
                    positiveButtonStyle = CtaButtonType.Secondary,
                    onDialogAction = { invokeDeleteCardAction(it, deleteCardDialogData) }
                )
            ), AppDialogCancelableParams(isCancelable = false)
        )
    }

    override fun onResume() {
        super.onResume()

        // Every resume forces a card reload. This is also the first trigger of the card list, so
        // screen content appears only after a resume.
        autoPayChanges.onNext(true)
    }

    /**
     * The dialog cannot be cancelled; its positive button shows the pay title and runs onPayClick,
     * and the negative button runs nothing here.
     */
    private fun showConfirmDialog(dialogData: ConfirmDialogData) {

        uiManager().showBasicDialog(
            BasicDialogState(
                title = dialogData.title.toNativeText(),
                subTitle = dialogData.subtitle.toNativeText(),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = dialogData.payTitle.toNativeText(),
                    negativeButton = dialogData.closeTitle.toNativeText(),
                    onDialogAction = { invokeConfirmDialogAction(it, dialogData) }
                )
            ), AppDialogCancelableParams(isCancelable = false)
        )
    }

    /**
     * Shows the error through AutoFillFeature, resolving the title, optional body and button text
     * against the activity and passing a main-looper handler.
     */
    private fun showGeneralErrorDialog(activity: BaseActivity<*>, data: GeneralErrorDialogData) {
        AutoFillFeature.show(
            activity.supportFragmentManager,
            Handler(Looper.getMainLooper()),
            data.title.toCharSequence(activity),
            data.body?.toCharSequence(activity),
            data.okBtn.toCharSequence(activity),
            null,
            activity
        )
    }

    /**
     * true comes from the positive button; any other answer does nothing.
     */
    private fun invokeDeleteCardAction(it: Boolean, deleteCardDialogData: DeleteCardConfirmationData) {
        if (it) {
            deleteCardDialogData.onDeleteButtonClicked.invoke()
        }
    }

    /**
     * Same rule as invokeDeleteCardAction: only a positive answer runs onPayClick.
     */
    private fun invokeConfirmDialogAction(it: Boolean, dialogData: ConfirmDialogData) {
        if (it) {
            dialogData.onPayClick.invoke()
        }
    }
}
