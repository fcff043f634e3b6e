/*
 * Drives the add-credit-card screen through Rx streams and a shared screen state. The launching
 * intent, pushed into intentResults, yields two flags: a business flag and a tip-selector flag.
 * These flags choose between the card form and the auto-pay tip selector. A submit click is
 * checked against the form and may first show a marketing promotion. It may then update the user,
 * and then saves the card. Each save result leads to an error dialog, a 3-D Secure web view or a
 * card refresh. The refresh emits the new card on newCardSubject, which either opens the tip
 * selector or finishes the activity. Most pipelines combine sources with withLatestFrom, so a
 * trigger is dropped until every paired stream has emitted at least once. All subscriptions are
 * created in onCreate and registered with addDisposable.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ContentState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsState as AutoPayUiItem
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity
import com.veldevia.android.redesign.ui.paymentSettings.generateAutoPayUiItem
import com.veldevia.android.redesign.ui.paymentSettings.switchOnUpdateServerAutoPay
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import com.veldevia.gettdesign.util.GettColorAsState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.FinishActivityParams
import unnamed.AddCreditCardManager
import unnamed.AlertDialogState
import unnamed.Analytics
import unnamed.AppPreferences
import unnamed.AppHolder
import unnamed.Logger
import unnamed.CardInfo
import unnamed.CombineHelper
import unnamed.CompanyList
import unnamed.CompanySelectorItemData
import unnamed.ActiveRideState as CurrentRideState
import unnamed.PaymentTexts as CvvPopupMedia
import unnamed.AppUtils as DebugSettings
import unnamed.DialogButtons
import com.veldevia.android.legacy.model.ErrorDialogContent as ErrorDialogData
import unnamed.InfoDialogParams
import unnamed.DialogCtaButtonsState
import unnamed.LocationRepository
import unnamed.AppConfig
import unnamed.getUser
import unnamed.MarketingDialogData
import unnamed.MarketingPromotionMedia
import unnamed.DeepLinkManager
import unnamed.OrderRepository
import unnamed.AddCardParams
import unnamed.CardSaveResult
import unnamed.PaymentMethodRepository as PaymentRepository
import unnamed.PushRepository
import unnamed.SaveCardParams
import unnamed.TipBoxColors
import unnamed.TipOption
import unnamed.UserUpdateResponse as UpdateUserResult
import unnamed.UserEvent
import unnamed.UserManagementRepository
import unnamed.UserPaymentMethodData
import unnamed.UserRepository

/**
 * locationRepository and pushRepository are only handed to the base class. addCreditCardRepository
 * performs the save and turns order-state results into the same SaveCardResult2 stream.
 */
class AddCreditCardActivityViewModel(
    application: Application,
    private val userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserManagementRepository,
    private val addCreditCardRepository: CreditCardSaver,
    val addCreditCardManager: AddCreditCardManager,
    private val orderRepository: OrderRepository,
    private val paymentRepository: PaymentRepository,
) : BaseViewModelActivities<AddCreditCardScreenState>(
    application, userManagementRepository, userRepository, locationRepository, pushRepository
) {
    /**
     * Set only by onCardNumberEntered from the manager's card-number check and read by
     * shouldShowCardPrompt; while it is null the submit button cannot be enabled through the
     * selection-changed path.
     */
    var cardValidationParams: CardNumberValidatorParams? = null

    /** The screen's state (getState()), which the form helpers in AddCreditCardScreenState.kt read and write. */
    val screenState: AddCreditCardScreenState
        get() = getState()

    /**
     * Being a BehaviorSubject, it hands the last intent to any later subscriber, so the flag
     * streams below work whether the activity pushes its intent before or after onCreate
     * subscribes.
     */
    val intentResults: BehaviorSubject<Intent> = BehaviorSubject.create()
    /**
     * Each result is sent through processOrderStateResult in buildSaveCardResponses and merged
     * with ordinary save responses, so the failure, 3-D Secure and success branches handle both.
     */
    val orderStateSubject: PublishSubject<OrderStateInteractor.OrderStateResult> = PublishSubject.create()
    /**
     * Every emission only clears the loading indicator.
     */
    val hideLoadingSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Clicks of the tip screen's done button; onCreate throttles them and pairs each with the
     * latest selected tip.
     */
    val nextClickSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Kept as a BehaviorSubject so onMarketingDialogResult can re-emit a click and run the submit
     * path again without the user pressing anything.
     */
    val submitClickRelay: BehaviorSubject<Unit> = BehaviorSubject.create()
    /**
     * Each emission recomputes whether submit is enabled (see saveEnabledSubscription).
     */
    val selectionChangedSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Emitted by finishFlowWith when the intent carries return_to_pay_by_gettaxi; onCreate turns
     * it into a deep-link view intent.
     */
    val payByGettaxiSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Read synchronously through .value by getCompanyName, showCompanyPicker and
     * buildSaveCardParams; it stays empty until selectCompany runs.
     */
    private val selectedCompanyRelay: BehaviorSubject<Company> = BehaviorSubject.create()

    // Holds whether the marketing dialog was already shown
    val optInRelay: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(
        AppPreferences.getInstance().isAddCardMarketingPopupAccepted()
    )
    /**
     * Has three consumers: buildScreenType, which opens the tip selector for a first personal
     * card; newCardsToFinish, which finishes for every other card; and the auto-pay finish
     * pipeline, which needs the latest card.
     */
    private val newCardSubject: PublishSubject<CreditCard> = PublishSubject.create()

    /** Where a newly added card is sent (the add-card result consumer pushes it here). */
    fun getNewCardSubject(): PublishSubject<CreditCard> = newCardSubject
    /**
     * The done-click and confirm paths read it with withLatestFrom, so a click made before any tip
     * was emitted is dropped.
     */
    private val tipSelectedSubject: PublishSubject<TipOption> = PublishSubject.create()

    /**
     * Fired only by a positive answer in the tip confirmation dialog; buildDoneFlow then uses the
     * latest selected tip.
     */
    val confirmSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Carries the percent after the done flow's server update; each emission finishes the flow in
     * onCreate.
     */
    private val autoPayPercentSubject: PublishSubject<Int> = PublishSubject.create()

    // Whether the screen was opened for a business card
    private val sharedBooleanFlag: Observable<Boolean> =
        intentResults.map { intent -> intent.getBooleanExtra(AddCreditCardActivity.EXTRA_IS_BUSINESS, false) }
            .shareInScope()

    // Whether the screen goes straight to the auto pay tip selection
    private val sharedAutoPayFlag: Observable<Boolean> =
        intentResults.map { intent -> intent.getBooleanExtra(AddCreditCardActivity.EXTRA_SHOW_TIP_SELECTOR, false) }
            .shareInScope()

    /**
     * Acceptance is stored only when the user accepts, but either answer ends the promotion step
     * for this screen.
     */
    private fun onMarketingDialogResult(isAccepted: Boolean) {
        if (isAccepted) {
            AppPreferences.getInstance().markAddCardMarketingPopupAccepted()
        }
        // Set to true for both answers, so shouldShowPromotion returns false when the submit below
        // is replayed and the save goes ahead.
        optInRelay.onNext(true)
        getState().hideDialog()
        // The consent changed the user's marketing settings: the app config notes it, as after any
        // marketing subscription update (MarketingSubscriptionsUpdater).
        AppConfig.getInstance().refresh(GettApplication.getAppContext())
        getState().sendEvent(UserEvent.MarketingConsentChanged(isAccepted))
        Analytics.getInstance().trackMarketingConsent(if (isAccepted) "yes" else "no")
        // Replays the submit so the card is saved straight after the dialog closes, without a
        // second click.
        submitClickRelay.onNext(Unit)
    }

    /**
     * Reached from the autofill dialog. The card number is entered, validated and prefilled
     * together with the email and full name. For business ECC users the primary company is also
     * selected.
     */
    private fun onCardNumberEntered(user: UserSettings, isBusiness: Boolean, it: String) {
        // Dashes become spaces, so "4111-1111-1111-1111" is handled as "4111 1111 1111 1111".
        val card = it.replace("-", " ")
        onCardNumberChanged(card, user)
        cardValidationParams = addCreditCardManager.validateCardNumber(card)
        getState().hideDialog()
        val email = getEmail(user, isBusiness)
        val fullName = user.getUser().getFullName().toNativeText()
        getState().prefillTestData(card, email, fullName)
        if (isBusiness && user.isEccUser()) {
            val selectedCompany = user.getUser().getPrimaryCompanyOrDefault()
            selectCompany(selectedCompany)
        }
        // Enables submit directly, without the shouldShowCardPrompt checks that the
        // selection-changed path applies.
        getState().setSubmitEnabled(true)
    }

    /**
     * Decides whether the outstanding-balance screen follows the finish and in which mode.
     */
    private fun createFinishParams(
        newCard: CreditCard, userSettings: UserSettings, activeRide: CurrentRideState
    ): FinishAfterCardAddedParams {
        // Non-null only when there is an outstanding balance, the ride state is not Empty and no
        // debt payment is pending. For example, a balance with an active private ride gives false,
        // while an Empty ride state gives null and no balance screen.
        val openOutstandingBalanceIsBusiness: Boolean? =
            if (userSettings.hasOutstandingBalance() && activeRide !is CurrentRideState.Empty && !userSettings.hasPendingDebtPayment()) {
                val ride = activeRide.ride
                // A missing ride inside a non-Empty state counts as not business.
                ride != null && ride.isBusiness
            } else {
                null
            }
        return FinishAfterCardAddedParams(newCard, openOutstandingBalanceIsBusiness)
    }

    /**
     * Header, body and both button texts are resolved against the application context; the
     * dialog's action callback reports the user's choice to onMarketingDialogResult.
     */
    private fun createMarketingDialog(media: MarketingPromotionMedia.Content): DialogState.Dialog {
        val isLegacyText = !FeatureFlags.isNewMarketingTextEnabled
        val imageUrl = media.getImageUrl()
        val header = media.getHeader(getApplication<Application>()).toNativeText()
        val body = media.getBody(getApplication<Application>()).toNativeText()
        val positiveText = media.getPositiveButton(getApplication<Application>()).toNativeText()
        val negativeText = media.getNegativeButton(getApplication<Application>()).toNativeText()
        // The marketing dialog of this tree (MarketingPromotionDialog) draws the header as its title
        // and the body as its note, with the two buttons stacked; it has no legacy-text variant.
        val buttons = DialogCtaButtonsState(
            positiveButton = positiveText,
            negativeButton = negativeText,
            forceOrderVertically = true,
            onDialogAction = { isAccepted -> onMarketingDialogResult(isAccepted) }
        )
        return DialogState.Dialog(
            DialogType.MarketingPromotionDialog(
                MarketingDialogData(title = header, note = body, imageUrl = imageUrl, buttons = buttons)
            )
        )
    }

    /**
     * Each save action first turns loading on. It is then paired with the latest settings and
     * business flag, and is dropped if either has not emitted yet. The company id is the selected
     * company's employeeUuid, or null when none is selected. The output pairs the form's collected
     * params with the settings snapshot, which later decides whether the user must be updated.
     */
    fun buildSaveCardParams(
        onSaveAction: Observable<Boolean>, userSettings: Observable<UserSettings>
    ): Observable<Pair<SaveCardParams, UserSettings>> {
        return onSaveAction.doOnNext { getState().setLoading(true) }
            .withLatestFrom(userSettings, sharedBooleanFlag)
            .doOnNext { (_, _, isBusiness) -> Analytics.getInstance().trackSaveCardClicked(isBusiness) }
            .map { Triple(it.second, it.third, selectedCompanyRelay.value?.employeeUuid) }
            .map { (settings, isBusiness, companyId) ->
                Pair(getState().collectCardParams(isBusiness, companyId), settings)
            }
    }

    /**
     * The app bar is rebuilt on each business-flag emission using the latest settings; a flag
     * arriving before any settings is dropped.
     */
    fun buildAppBarState(userSettings: Observable<UserSettings>): Observable<AppBarState> {
        return sharedBooleanFlag.withLatestFrom(userSettings)
            .map { createAppbarState(it.second, it.first) }
    }

    /**
     * Emits only for the form screen of a non-business flow: true when the user has not opted in
     * to marketing. Business flows emit nothing, so the visibility keeps its earlier value.
     */
    fun buildMarketingOptInVisibility(
        screenType: Observable<AddCreditCardScreenType>, userSettings: Observable<UserSettings>
    ): Observable<Boolean> {
        return screenType.filter { it is AddCreditCardScreenType.FormScreen }
            .withLatestFrom(userSettings, sharedBooleanFlag)
            .filter { (_, _, isBusiness) -> !isBusiness }
            .map { (_, settings, _) -> settings }
            .map { settings -> !settings.isMarketingOptedIn() }
    }

    /**
     * Produces two kinds of screen. The form appears when the tip-selector flag is false. The tip
     * selector appears when that flag is true, or when a first personal card has just been added.
     */
    fun buildScreenType(
        userSettings: Observable<UserSettings>,
        userPaymentData: Observable<UserPaymentMethodData>,
        currentRide: Observable<CurrentRideState>
    ): Observable<AddCreditCardScreenType> {
        val addCardScreen = sharedAutoPayFlag.filter { !it }
            .withLatestFrom(userSettings, sharedBooleanFlag)
            .map { (_, settings, isBusiness) ->
                AddCreditCardScreenType.FormScreen(createAddCreditCardState(isBusiness, settings))
            }
        val tipSelectorRequested = sharedAutoPayFlag.filter { it }
            .withLatestFrom(userSettings, sharedBooleanFlag)
        // For example, payment data counting exactly one personal card and a non-business new card
        // passes; a second personal card does not, and newCardsToFinish handles it instead.
        val firstPersonalCardAdded = newCardSubject.withLatestFrom(userPaymentData)
            .filter { (card, paymentData) -> isPendingCardSave(paymentData, card) }
            .map { Unit }
        // Merged as Any because the two triggers carry different types; only the trigger's timing
        // matters, and the latest settings, ride and payment data supply the content.
        val tipSelectorScreen = Observable.merge<Any>(tipSelectorRequested, firstPersonalCardAdded)
            .withLatestFrom(CombineHelper.combine(userSettings, currentRide, userPaymentData))
            .map { it.second }
            .map { (settings, ride, paymentData) ->
                val colors = TipBoxColors(selectedBackground = GettColorAsState.BackgroundInverse)
                // Each tip picked on the generated tip box is pushed into tipSelectedSubject.
                generateAutoPayUiItem(colors, true, ride, settings, paymentData) { tip ->
                    tipSelectedSubject.onNext(tip)
                }
            }
            .filter { it is AutoPayUiItem.Data }
            .map { it as AutoPayUiItem.Data }
            .doOnNext {
                // Clears the content state, disables back and removes the app bar's text action
                // before switching to the tip selector.
                getState().contentState.value = ContentState.None
                getState().appBarState.value.isBackDisabled.value = true
                getState().appBarState.value.textAction.value = ActionState.Empty
            }
            .map { autoPay -> AddCreditCardScreenType.PaymentSettingsScreen(createTipSelectorState(autoPay.tipBoxUi)) }
            .doAfterNext { tipSelector ->
                val selectedTip = tipSelector.state.tipBox.tips.firstOrNull { it.isSelected.value }
                // A tip already preselected in the box is pushed at once, so the done and confirm
                // paths have a tip even if the user never taps one.
                if (selectedTip != null) {
                    tipSelectedSubject.onNext(selectedTip)
                    Analytics.getInstance().trackTipSelected(selectedTip.amount, false)
                }
            }
        // Both branches feed one screen-type stream; onCreate subscribes to it several times.
        return Observable.merge<AddCreditCardScreenType>(addCardScreen, tipSelectorScreen)
    }

    /**
     * Exactly one of three intent cases applies before the activity finishes with -1, Android's
     * RESULT_OK value.
     */
    private fun finishFlowWith(activity: BaseActivity<*>, params: FinishAfterCardAddedParams) {
        if (activity.intent.hasExtra("return_to_creditcard_list")) {
            // The payment settings screen opens only when the origin source equals "Menu",
            // ignoring case; other origins just finish.
            if ("Menu".equals(activity.intent.getStringExtra("PARAM_ORIGIN_SOURCE"), ignoreCase = true)) {
                PaymentSettingsActivity.start(activity, null)
            }
        } else if (activity.intent.hasExtra("return_to_pay_by_gettaxi")) {
            payByGettaxiSubject.onNext(Unit)
        } else {
            // Without a return extra, the new card's id is returned in the result intent, and for
            // business cards so is the employee UUID.
            activity.intent.putExtra("PARAM_CREDITCARDS_ID", params.card.cardId)
            if (params.card.isBusiness) {
                activity.intent.putExtra("PARAM_EMPLOYEE_UUID", params.card.employeeUuid)
            }
        }
        getState().finishActivity(FinishActivityParams(-1, activity.intent))
        // The outstanding-balance screen starts only after the finish request, and only when
        // createFinishParams produced a non-null mode.
        if (params.openOutstandingBalanceIsBusiness != null) {
            OutstandingBalanceActivity.start(activity, 1, params.openOutstandingBalanceIsBusiness, null, null)
        }
    }

    /**
     * A save starts in one of two ways. It starts after any user-update response that is not an
     * error, or directly when no update is needed. Order-state results are processed too and
     * merged into the same output.
     */
    fun buildSaveCardResponses(
        shouldUpdateUser: Observable<Pair<SaveCardParams, Boolean>>,
        updateUserResponse: Observable<UpdateUserResult>,
        saveCardParams: Observable<Pair<SaveCardParams, UserSettings>>,
        userSettings: Observable<UserSettings>
    ): Observable<SaveCardResult2> {
        val afterUserUpdate = updateUserResponse.filter { it !is UpdateUserResult.Error }
            .withLatestFrom(saveCardParams)
            .doOnNext { (_, params) ->
                // Stores the form's user in the settings and emits them (what saving the user means here).
                params.second.user = params.first.getUser()
                // The settings object from the save params is changed in place before being
                // emitted to the repository.
                userManagementRepository.onUserSettings(params.second)
            }
            .map { it.second.first }
        val withoutUserUpdate = shouldUpdateUser.filter { !it.second }.map { it.first }
        // switchMap drops the result of an earlier save still in flight when a newer request
        // arrives.
        val saveCardResponses = Observable.merge(afterUserUpdate, withoutUserUpdate)
            .withLatestFrom(userSettings)
            .switchMap { addCreditCardRepository.saveCard(it.second, it.first) }
            .shareInScope()
        val orderStateResponses = orderStateSubject
            .switchMap { result -> addCreditCardRepository.processOrderStateResult(result) }
        return Observable.merge(orderStateResponses.shareInScope(), saveCardResponses).shareInScope()
    }

    /**
     * Chooses legacy or current content with the same feature flag that createMarketingDialog
     * reads.
     */
    private fun pickMarketingMedia(marketingMedia: MarketingPromotionMedia): MarketingPromotionMedia.Content {
        return if (!FeatureFlags.isNewMarketingTextEnabled) {
            marketingMedia.getLegacyContent()!!
        } else {
            marketingMedia.getContent()!!
        }
    }

    /**
     * Four titles are possible. ECC users get a business or private title from the flag; others
     * get a title chosen by whether the application settings report a location outside Israel.
     */
    fun buildTitleText(user: UserSettings, isBusiness: Boolean): NativeText {
        return (if (user.isEccUser()) {
            if (isBusiness) R.string.AddCreditCard_Title_Ecc_Business else R.string.AddCreditCard_Title_Ecc_Private
        } else {
            if (ApplicationSettings.getInstance().isOutsideIsrael()) R.string.AddCreditCard_Title_uk else R.string.AddCreditCard_Title
        }).toNativeText()
    }

    /**
     * Returns the selected company's employeeUuid, not a display name, and an empty string when
     * nothing is selected.
     */
    fun getCompanyName(): String {
        return selectedCompanyRelay.value?.employeeUuid ?: ""
    }

    /**
     * Runs only when the form's user differs from the stored one; switchMap keeps just the newest
     * update, and both success and error results are emitted.
     */
    fun buildUpdateUserResponses(
        shouldUpdateUser: Observable<Pair<SaveCardParams, Boolean>>,
        saveCardParams: Observable<Pair<SaveCardParams, UserSettings>>
    ): Observable<UpdateUserResult> {
        return shouldUpdateUser.filter { it.second }
            .withLatestFrom(saveCardParams)
            .map { it.second.first }
            .map { params -> params.getUser() }
            .switchMap { user -> userRepository.updateUser(user) }.shareInScope()
    }

    override fun createState(): AddCreditCardScreenState {
        return AddCreditCardScreenState()
    }

    /**
     * Two triggers reach the server update. A done click with a zero tip skips the confirmation
     * dialog. A positive confirmation uses the latest selected tip. For example, a tip of 0 goes
     * straight through, while a tip of 15 first shows the dialog and continues only after OK.
     */
    fun buildDoneFlow(
        onDoneAction: Observable<TipOption>,
        userSettings: Observable<UserSettings>,
        userPaymentMethodData: Observable<UserPaymentMethodData>,
        currentRide: Observable<CurrentRideState>
    ): Observable<Any> {
        return Observable.merge(
            onDoneAction.filter { it.amount == 0 },
            confirmSubject.withLatestFrom(tipSelectedSubject).map { it.second }
        )
            .withLatestFrom(CombineHelper.combine(userSettings, userPaymentMethodData, currentRide))
            .map { (tip, data) -> Quadruple(tip, data.first, data.second, data.third) }
            .doOnNext {
                Analytics.getInstance().trackAutoPaySubmitted(false)
                // Progress is shown before the server call and is not cleared by this flow itself.
                getState().showProgress()
            }.switchMap { request ->
                val (autoPay, settings, paymentMethodData, rideState) = request
                // switchMap means a newer request replaces one still pending.
                switchOnUpdateServerAutoPay(
                    rideState.ride,
                    paymentMethodData,
                    orderRepository,
                    null,
                    autoPay.amount,
                    true,
                    { percent ->
                        userManagementRepository.setDefaultTip(settings, percent)
                        // On success the percent becomes the default tip in the user settings and
                        // is emitted to trigger the finish.
                        autoPayPercentSubject.onNext(percent)
                    },
                    { error, isEnabling ->
                        when (isEnabling) {
                            true -> Analytics.getInstance().trackAutoPayEnableFailed(false)
                            false -> Analytics.getInstance().trackAutoPayDisableFailed(false)
                        }
                        // On failure the enable or disable failure is tracked, and an API error
                        // dialog is shown.
                        showApiError(error)
                    }
                ) {
                    // The trailing block emits the chosen tip amount itself as the percent.
                    autoPayPercentSubject.onNext(autoPay.amount)
                }
            }
    }

    /**
     * The relay is updated before the label is set, and then the submit check is rerun through
     * selectionChangedSubject.
     */
    fun selectCompany(newSelection: Company) {
        Analytics.getInstance().trackCompanySelected(newSelection.id)
        selectedCompanyRelay.onNext(newSelection)
        getState().hideDialog()
        getState().setCompanyName(newSelection)
        selectionChangedSubject.onNext(Unit)
    }

    /**
     * The 3-D Secure web view is launched in add-card mode with the save response, and its result
     * goes to the activity's resultLauncher.
     */
    private fun openCardVerification(activity: AddCreditCardActivity, response: SaveCreditCardResponse) {
        Card3DSecureWebViewActivity.launch(
            activity, OrderStateInteractor.OrderStateFlow.AddCardFlow(response), activity.resultLauncher
        )
    }

    /**
     * Passes on only Failed results, turning loading off for each.
     */
    fun buildSaveCardSuccess(saveCardResponse: Observable<SaveCardResult2>): Observable<SaveCardResult2.Failed> {
        return saveCardResponse.filter { it is SaveCardResult2.Failed }.map { it as SaveCardResult2.Failed }
            .doOnNext { getState().setLoading(false) }
    }

    fun buildSaveCardRetry(
        saveCardResponse: Observable<SaveCardResult2>, userSettings: Observable<UserSettings>
    ): Observable<SaveCardResult2.Required3DSecure> {
        // Loading stays on while verification runs; any outstanding balance in the response is
        // still copied to the user settings.
        return saveCardResponse.filter { it is SaveCardResult2.Required3DSecure }
            .map { it as SaveCardResult2.Required3DSecure }.withLatestFrom(userSettings).doOnNext {
                saveCardResponseToUser(it.second, it.first.response)
            }.map { it.first }
    }

    fun buildSaveCardNoCard(
        saveCardResponse: Observable<SaveCardResult2>, userSettings: Observable<UserSettings>
    ): Observable<Pair<Boolean, SaveCardResult2.Success>> {
        // For each success the outstanding balance is applied and loading is cleared. The save is
        // then tracked, and the business flag is emitted with the success. A success arriving
        // before the flag has emitted is dropped.
        return saveCardResponse.filter { it is SaveCardResult2.Success }.map { it as SaveCardResult2.Success }
            .withLatestFrom(userSettings).doOnNext {
                saveCardResponseToUser(it.second, it.first.response)
            }.doOnNext { getState().setLoading(false) }.withLatestFrom(sharedBooleanFlag)
            .doOnNext { (_, isBusiness) -> Analytics.getInstance().trackCardSaved(isBusiness) }
            .map { (pair, isBusiness) -> Pair(isBusiness, pair.first) }
    }

    /**
     * Passes on only update errors and clears loading for each.
     */
    fun buildUpdateErrors(updateUserResponse: Observable<UpdateUserResult>): Observable<UpdateUserResult.Error> {
        return updateUserResponse.filter { it is UpdateUserResult.Error }.map { it as UpdateUserResult.Error }
            .doOnNext { getState().setLoading(false) }
    }

    /**
     * A company is needed only for business flows whose settings require one. For example, a
     * business flow with a required company but no selection gives false.
     */
    fun isCompanyValid(user: UserSettings, isBusiness: Boolean): Boolean {
        return if (isBusiness && user.businessSettings.isCompanyRequired()) {
            getCompanyName().isNotEmpty()
        } else {
            true
        }
    }

    /**
     * Returns false while no card number was validated. When the validation feature is enabled,
     * only a validation value of 2 passes; otherwise any non-zero value passes. The form and the
     * company must also be valid. For example, a value of 1 passes only when the feature is
     * disabled.
     */
    private fun shouldShowCardPrompt(user: UserSettings, isBusiness: Boolean): Boolean {
        return cardValidationParams?.let { params ->
            val validationResult = if (user.isCreditCardValidationFeatureEnabled()) {
                params.validation == 2
            } else {
                params.validation != 0
            }
            validationResult && getState().isFormValid() && isCompanyValid(
                user, isBusiness
            )
        } ?: false
    }

    private fun isPendingCardSave(userPaymentMethodData: UserPaymentMethodData, newCard: CreditCard): Boolean {
        // Uses the payment data seen when the card was emitted; the count must be exactly one.
        return userPaymentMethodData.countPersonalCards() == 1 && !newCard.isBusiness
    }

    private fun shouldShowPromotion(
        userSettings: UserSettings, isBusiness: Boolean, isMarketingDialogShown: Boolean
    ): Boolean {
        // All conditions must hold: the promotion has not been handled yet, the user is not opted
        // in, the flow is not business, and there is either a user promotion or a non-empty
        // promotion code.
        return !isMarketingDialogShown && !userSettings.isMarketingOptedIn() && !isBusiness && (userSettings.getUser()
            .getPromotion() != null || getState().getPromotionCode().isNotNullOrEmpty())
    }

    fun showAutoFillDialog(user: UserSettings, isBusiness: Boolean) {
        // Replaces the dialog's item-click handler so a picked number goes through
        // onCardNumberEntered for this user and flow.
        getState().setDialog(
            DialogState.Dialog(
                DialogType.MockAutofillCCDialog(
                    mockAutofillCCDialogState.copy(
                        onItemClick = { cardNumber -> onCardNumberEntered(user, isBusiness, cardNumber) }
                    )
                )
            )
        )
    }

    fun showCompanyPicker(user: UserSettings) {
        Analytics.getInstance().trackCompanyPickerOpened()

        val title = user.getBusinessInfo().getTitle().toNativeText()
        val selectedCompany = selectedCompanyRelay.value

        // Only ECC-enabled companies are listed, and an item is marked selected when its id
        // matches the current selection.
        val companies = user.getUser().getCompanies()
            .filter { it.isEccEnabled }
            .map {
                CompanySelectorItemData(
                    it,
                    selectedCompany != null && it.id == selectedCompany.id
                ) { newSelection ->
                    selectCompany(newSelection)
                }
            }
        getState().setDialog(DialogState.Dialog(DialogType.CompanySelectorDialog(CompanyList(title, companies))))
    }

    fun showCvvPopup(media: CvvPopupMedia?) {
        // A null media shows nothing.
        if (media != null)
            getState().setDialog(
                DialogState.Dialog(
                    DialogType.InfoDialog(
                        InfoDialogParams(
                            imageRes = R.drawable.cvv_popup_image,
                            title = media.cvvTitle.toNativeText(),
                            subTitle = (if (getState().getCvvValue() == 4) media.cvvSubTitle4Digits else media.cvvSubTitle3Digits).toNativeText(),
                            buttons = DialogCtaButtonsState(
                                negativeButton = media.cvvOkButton.toNativeText(),
                                onDialogAction = ::onCvvPopupDismissed
                            )
                        )
                    )
                )
            )
    }

    private fun onCvvPopupDismissed(isPositive: Boolean) {
        getState().hideDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared streams let the many pipelines below reuse one upstream subscription each.
        val userSettings = userManagementRepository.userSettingsStream().shareInScope()
        val userPaymentMethodData = userManagementRepository.paymentStream().shareInScope()
        // Only the ride state's pendingAction is used as the current ride.
        val currentRide = userManagementRepository.rideStateStream().map { it.pendingAction }.shareInScope()

        val appBarSubscription = buildAppBarState(userSettings).subscribe { appbar ->
            getState().appBarState.value = appbar
        }
        addDisposable(appBarSubscription)

        // Not shared, so each of the three subscriptions below gets its own screen-type chain.
        val screenState = buildScreenType(userSettings, userPaymentMethodData, currentRide)

        val businessFlagSubscription = sharedBooleanFlag.distinctUntilChanged()
            .subscribe { isBusiness -> Analytics.getInstance().trackAddCardScreenShown(isBusiness) }
        addDisposable(businessFlagSubscription)

        // debounce focuses the card number only after form screens have been quiet for 500 ms, so
        // a quick second form emission restarts the wait.
        val currentScreenStateSubscription =
            screenState.filter { it is AddCreditCardScreenType.FormScreen }
                .debounce(500L, TimeUnit.MILLISECONDS).doAfterNext {
                    getState().focusField(FieldType.CardNumber)
                }.subscribe()
        addDisposable(currentScreenStateSubscription)

        val screenStateSubscription =
            screenState.subscribe { type -> getState().screenType.value = type }
        addDisposable(screenStateSubscription)

        val marketingOptInSubscription =
            buildMarketingOptInVisibility(screenState, userSettings).subscribe { isVisible ->
                getState().setMarketingOptInVisible(isVisible)
            }
        addDisposable(marketingOptInSubscription)

        // Submit is enabled by shouldShowCardPrompt each time a selection changes.
        val saveEnabledSubscription =
            selectionChangedSubject.withLatestFrom(userSettings, sharedBooleanFlag)
                .map { (_, user, isBusiness) ->
                    shouldShowCardPrompt(user, isBusiness)
                }
                .subscribe { isEnabled -> getState().setSubmitEnabled(isEnabled) }
        addDisposable(saveEnabledSubscription)

        // The check is shared so one evaluation per throttled click feeds both the promotion and
        // the save branches.
        val promotionChecks = submitClickRelay.throttleOnClick()
            .withLatestFrom(CombineHelper.combine(sharedBooleanFlag, optInRelay, userSettings))
            .map { it.second }
            .map { (isBusiness, isMarketingDialogShown, user) ->
                shouldShowPromotion(user, isBusiness, isMarketingDialogShown)
            }
            .shareInScope()

        // isValidated is read at emission time, so a click on an invalid form reaches neither
        // branch.
        val showPromotion = promotionChecks.filter { shouldShowPromotion -> shouldShowPromotion && isValidated() }
            .shareInScope()

        val saveWithoutPromotion = promotionChecks.filter { shouldShowPromotion -> !shouldShowPromotion && isValidated() }
            .shareInScope()

        // The invalid case is handled on its own throttled subscription, which marks the input
        // fields.
        val nextValidationSubscription = submitClickRelay.throttleOnClick()
            .filter { !isValidated() }
            .subscribe { invalidateInputFieldsIfNeeded() }
        addDisposable(nextValidationSubscription)

        val marketingDialogSubscription = showPromotion.withLatestFrom(userSettings)
            // Nothing is shown while the settings carry no marketing media.
            .flatMap { (_, user) ->
                user.getMarketingPromotionMedia()?.let { Observable.just(it) } ?: Observable.empty()
            }
            .map { media -> createMarketingDialog(pickMarketingMedia(media)) }
            .doOnNext {
                // The event carries the email field's current text.
                Analytics.getInstance().trackMarketingDialogShown("credit_card_screen", getState().getFieldText(FieldType.Email))
            }
            .subscribe { dialogState ->
                getState().setDialog(dialogState)
            }
        addDisposable(marketingDialogSubscription)

        // Shared so the update-user and save branches see the same emission.
        val saveCardParams = buildSaveCardParams(saveWithoutPromotion, userSettings).shareInScope()
        // The form's user is compared with the stored user by equality; any difference routes the
        // save through a user update first.
        val shouldUpdateUser = saveCardParams
            .map { (params, user) -> Pair(params, params.getUser() != user.getUser()) }
            .shareInScope()
        val updateUserResponses = buildUpdateUserResponses(shouldUpdateUser, saveCardParams)

        val updateErrorsSubscription = buildUpdateErrors(updateUserResponses)
            .subscribe { error ->
                showGenericError(error.throwable.message)
            }
        addDisposable(updateErrorsSubscription)

        val saveCardResponses = buildSaveCardResponses(shouldUpdateUser, updateUserResponses, saveCardParams, userSettings)

        // Save failures show the response's uiMessage in the generic error dialog.
        val saveCardFailedSubscription = buildSaveCardSuccess(saveCardResponses).subscribe { error ->
            showGenericError(error.uiMessage)
        }
        addDisposable(saveCardFailedSubscription)

        val verificationSubscription =
            buildSaveCardRetry(saveCardResponses, userSettings).subscribe { response ->
                getState().performActivityAction { activity ->
                    if (activity is AddCreditCardActivity) {
                        openCardVerification(activity, response.response)
                    }
                }
            }
        addDisposable(verificationSubscription)

        val hideLoadingSubscription = hideLoadingSubject.subscribe {
            getState().setLoading(false)
        }
        addDisposable(hideLoadingSubscription)

        val missingNewCardSubscription = buildSaveCardNoCard(saveCardResponses, userSettings)
            .withLatestFrom(userPaymentMethodData)
            .map { (pair, paymentData) -> Triple(pair.first, pair.second, paymentData) }
            .switchMap { (isBusiness, success, paymentData) ->
                val creditCards = success.response.getCreditCards().ifEmpty { paymentData.creditCards }
                paymentRepository.refreshCards(
                    false, creditCards as List<CreditCard>, true,
                    isBusiness, paymentData, userManagementRepository
                ).doOnNext { result: CardSaveResult ->
                    (result.addCardParams as? AddCardParams.Selected)?.card?.let { newCardSubject.onNext(it) }
                }
            }
            .filter { it.addCardParams !is AddCardParams.Selected }
            .subscribe {
                // The crash reporter records it, and the activity finishes with 0, Android's
                // RESULT_CANCELED value.
                Logger.breadcrumb("Add card fail")
                FirebaseCrashlytics.getInstance().recordException(
                    IllegalStateException("Save card return success but no new card found")
                )
                getState().finishActivity(FinishActivityParams(0))
            }
        addDisposable(missingNewCardSubscription)

        val newCardFinishSubscription =
            newCardsToFinish(userPaymentMethodData)
                .withLatestFrom(userManagementRepository.rideStateStream().map { it.pendingAction }, userSettings)
                .map { (pair, ride, user) -> Triple(pair.first, ride, user) }
                .map { (card, ride, user) ->
                    createFinishParams(card, user, ride)
                }
                .subscribe { finishAfterCardAddedParams ->
                    getState().performActivityAction { activity ->
                        finishFlowWith(activity, finishAfterCardAddedParams)
                    }
                }
        addDisposable(newCardFinishSubscription)

        val selectedTipSubscription =
            tipSelectedSubject.subscribe { tip ->
                getState().setTip(tip)
            }
        addDisposable(selectedTipSubscription)

        // Shared so the zero-tip done path and the positive-tip confirmation path see the same
        // throttled click.
        val tipDoneClicks = nextClickSubject.throttleOnClick().withLatestFrom(tipSelectedSubject)
            .map { it.second }
            .shareInScope()

        val doneFlowSubscription = buildDoneFlow(tipDoneClicks, userSettings, userPaymentMethodData, currentRide)
            .subscribe {
                getState().onAutoPayDone()
            }
        addDisposable(doneFlowSubscription)

        // A positive tip only shows the confirmation here; the server update waits for
        // confirmSubject.
        val newTipSubscription = tipDoneClicks
            .filter { it.amount > 0 }
            .doOnNext { tip -> Analytics.getInstance().trackTipConfirmationShown(tip.amount) }
            .subscribe { tip ->
                showTipConfirmationDialog(tip)
            }
        addDisposable(newTipSubscription)

        val autoPayFinishSubscription =
            autoPayPercentSubject.doOnNext { percent -> Analytics.getInstance().trackAutoPayPercentUpdated(percent) }
                .withLatestFrom(CombineHelper.combine(userSettings, newCardSubject, userManagementRepository.rideStateStream().map { it.pendingAction }))
                .map { it.second }
                .doOnNext { (user, _, _) -> Analytics.getInstance().trackCardAddedFlowFinished(user.isEccUser()) }
                .map { (user, card, ride) ->
                    createFinishParams(card, user, ride)
                }
                .subscribe { finishAfterCardAddedParams ->
                    getState().performActivityAction { activity -> finishFlowWith(activity, finishAfterCardAddedParams) }
                }
        addDisposable(autoPayFinishSubscription)

        val payByGettaxiSubscription = payByGettaxiSubject.throttleOnClick()
            .subscribe {
                // The stored Pay with Gett link goes to the deep-link manager as a view intent, as
                // the side drawer hands the same link.
                userManagementRepository.onDeepLinkManagerInput(
                    DeepLinkManager.ReceivedEvent.ReceivedCommon(
                        Intent(Intent.ACTION_VIEW, Uri.parse(AppHolder.getInstance().getPayWithGettLink()))
                    )
                )
            }
        addDisposable(payByGettaxiSubscription)
    }

    /**
     * A null message is shown as empty text, and the OK button only closes the dialog.
     */
    fun showErrorDialog(title: NativeText, message: NativeText?) {
        getState().showAlert(
            AlertDialogState(
                title = title,
                message = message ?: NativeText.empty(),
                buttons = DialogButtons(
                    positiveText = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                    positiveType = CtaButtonType.SecondaryOutline,
                    onClick = ::onErrorDialogDismissed
                )
            )
        )
    }

    private fun showGenericError(message: String?) {
        showErrorDialog(
            R.string.AddCreditCard_GenericError_Title.toNativeText(),
            message?.let { it.toNativeText() }
        )
    }

    /**
     * The title comes from the error's dialog data when its title is not empty; otherwise the
     * generic notice title is used.
     */
    private fun showApiError(error: ApiException) {
        val dialogData = error.data as? ErrorDialogData
        val title: NativeText = if (dialogData != null && !TextUtils.isEmpty(dialogData.getTitle())) {
            NativeText.Simple(dialogData.getTitle())
        } else {
            NativeText.Resource(R.string.general_pop_up_dialog_title_notice)
        }
        // The message is taken from the dialog data body, then the exception message, and
        // otherwise is null, which showErrorDialog turns into empty text.
        val message: NativeText? = if (dialogData != null) {
            NativeText.Simple(dialogData.getBody())
        } else if (error.message != null) {
            NativeText.Simple(error.message ?: "")
        } else {
            null
        }
        showErrorDialog(title, message)
    }

    private fun showTipConfirmationDialog(newTip: TipOption) {
        getState().showAlert(
            AlertDialogState(
                title = R.string.AutoPay_CreditCardAddedSuccessTips_title.toNativeText(),
                message = NativeText.Arguments(
                    R.string.AutoPay_CreditCardAddedSuccessTips_subtitle,
                    listOf(newTip.amount, "%")
                ),
                buttons = DialogButtons(
                    positiveText = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                    negativeText = R.string.general_pop_up_dialog_btn_cancel.toNativeText(),
                    positiveType = CtaButtonType.Secondary,
                    onClick = ::onTipDialogResult
                )
            )
        )
    }

    /**
     * Only OK starts the auto-pay update through confirmSubject; cancel is tracked and leaves the
     * tip screen open.
     */
    private fun onTipDialogResult(isPositive: Boolean) {
        if (isPositive) {
            Analytics.getInstance().trackTipDialogAction("ok")
            confirmSubject.onNext(Unit)
        } else {
            Analytics.getInstance().trackTipDialogAction("cancel")
        }
    }

    private fun onErrorDialogDismissed(isPositive: Boolean) {
        getState().hideDialog()
    }

    /**
     * Lets through exactly the cards that buildScreenType's first-personal-card branch rejects, so
     * each new card takes one of the two paths.
     */
    fun newCardsToFinish(
        userPaymentMethodData: Observable<UserPaymentMethodData>
    ): Observable<Pair<CreditCard, UserPaymentMethodData>> {
        return newCardSubject
            .withLatestFrom(userPaymentMethodData)
            .filter { (card, paymentMethodData) ->
                !isPendingCardSave(paymentMethodData, card)
            }
    }

    private fun saveCardResponseToUser(user: UserSettings, response: SaveCreditCardResponse) {
        // The response's only user-side update here is its outstanding balance.
        if (response.hasOutstandingBalance()) {
            userManagementRepository.setOutstandingBalance(user, response.outstandingBalance)
        }
    }

    private fun createAppbarState(user: UserSettings, isBusiness: Boolean): AppBarState {
        // Back finishes the activity with a cancel result.
        return AppBarState(onBackAction = mutableStateOf<() -> Unit>({ closeWithCancel() })).apply {
            title.value = buildTitleText(user, isBusiness)
        }.apply {
            // The autofill action appears only when the debug setting allows it, and its dialog
            // uses the same user and flow.
            if (DebugSettings.isAutoFillEnabled()) {
                textAction.value = ActionState.Action(
                    "AutoFill".toNativeText(),
                    onAction = { showAutoFillDialog(user, isBusiness) }
                )
            }
        }
    }

    private fun closeWithCancel() {
        getState().finishActivity(FinishActivityParams(0))
    }

    /**
     * validation is the number compared in shouldShowCardPrompt.
     */
    data class CardNumberValidatorParams(val card: CardInfo, val validation: Int)

    /**
     * A null openOutstandingBalanceIsBusiness means no outstanding-balance screen; true or false
     * is passed to that screen as the business mode.
     */
    data class FinishAfterCardAddedParams(val card: CreditCard, val openOutstandingBalanceIsBusiness: Boolean?)
}
