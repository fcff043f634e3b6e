/*
 * Drives the email registration step: Compose UI callbacks push into Rx subjects, and pipelines
 * set up in onCreate turn those events into screen state, dialogs, navigation and an email update
 * call. Screen content is bound when a user-name-flow Boolean and the navigator's flow source
 * arrive, with texts from the latest user settings. A Continue click takes the current email text.
 * Text failing isValidEmail shows the inline error, and text passing it opens a marketing dialog
 * whose answer starts the update request. Success closes the screen and failure opens an error
 * dialog. onCreate must run before events arrive, since PublishSubjects drop events sent with no
 * subscriber.
 */
package com.veldevia.android.redesign.ui.registration

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaContentState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import androidx.compose.ui.text.input.TextFieldValue
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.Analytics
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.EmailEntryState as EmailRegistrationScreenState
import unnamed.EmailRegistrationMedia as EmailScreenTexts
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.CombineHelper as ObservablePairs
import unnamed.UserManagementRepository
import unnamed.UserRegistrationNavigator
import kotlin.Unit

class EmailRegistrationScreenViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    private val userRegistrationNavigator: UserRegistrationNavigator
) : BaseViewModel<EmailRegistrationScreenState>(application) {

    /**
     * Fed by the app-bar text action; each event builds the skip confirmation dialog.
     */
    private val toolbarActionClicks: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Fed by the Continue button callback after it has switched the button to Loading.
     */
    private val nextClicks: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Fed by either button of the marketing dialog; each event starts an email update request.
     */
    private val registrationRequests: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Screen content is bound only after a Boolean arrives here; it becomes hasUserNameFlow in
     * bindState.
     */
    private val userNameFlowSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * Holds the current field text. The empty default lets withLatestFrom pair a Continue click
     * with a value even before any typing, so an untouched field submits an empty email.
     */
    private val emailText: BehaviorSubject<String> = BehaviorSubject.createDefault<String>("")

    override fun createInitialState(): EmailRegistrationScreenState = EmailRegistrationScreenState()

    /**
     * Callers push the user-name-flow Boolean here; a PublishSubject keeps no value, so pushes
     * made before onCreate subscribes are lost.
     */
    fun getFlowSubject(): PublishSubject<Boolean> = userNameFlowSubject

    /**
     * Rebuilds all screen state on each emission of the flow pipeline, so a later emission
     * overwrites the app bar, texts, field and button; the flags are captured in the lambdas.
     */
    private fun bindState(
        hasUserNameFlow: Boolean,
        media: EmailScreenTexts,
        flowSource: UserRegistrationFlowSource?
    ) {
        // A null flow source is not NON_REGISTRATION, so it is treated like a registration flow
        // for both the skip text and hardware back.
        val isNonRegistration = flowSource == UserRegistrationFlowSource.NON_REGISTRATION
        val state = screenState()
        // The skip text (the skip dialog's skip answer) is empty when the email step is mandatory outside the non-registration
        // flow, but the click handler stays attached either way.
        val skipText = if (FeatureFlags.isRegistrationEmailScreenMandatory && !isNonRegistration) "" else media.negativeButtonText()
        // The back arrow works only with the user-name flow; it goes to the next step. The hardware back uses the flow values captured at bind time.
        state.appBarState.value = AppBarState(
            textAction = mutableStateOf(ActionState.Action(skipText.toNativeText()) { onContinueClicked(this) }),
            isBackDisabled = mutableStateOf(!hasUserNameFlow),
            onBackAction = mutableStateOf({ navigateToNext(this) }),
        )
        // Hardware back: non-registration without user-name flow goes to Next, with it closes the
        // screen; otherwise without it goes to Next, with it finishes the activity.
        state.hardwareBackPress.value = AppBarAction.Manual { onFlowChosen(isNonRegistration, hasUserNameFlow, this) }
        state.title.value = media.title().toNativeText()
        state.subTitle.value = media.subTitle().toNativeText()
        // Clearing the visible text and emailText together keeps the submitted value in step with
        // what the user sees after a rebind.
        state.emailTextFieldState.value.apply {
            field.value.apply {
                textValue.value = TextFieldValue("")
                this@EmailRegistrationScreenViewModel.emailText.onNext("")
                hint.value = media.hint().toNativeText()
                keyboardType.value = KeyboardType.Email
                onValueChanged.value = { email: String -> onEmailChanged(this@EmailRegistrationScreenViewModel, email) }
            }
            // The error text is set once here; later only its visibility changes, shown on an
            // invalid submission and hidden on any edit.
            errorMessage().value.text.value = media.errorMessage().toNativeText()
            errorMessage().value.isVisible.value = false
        }
        // The callback captures this binding's state object, so onNextClicked marks that object's
        // button as Loading.
        state.continueButtonState.value = CtaButtonState(
            type = mutableStateOf(CtaButtonType.Secondary),
            text = mutableStateOf(media.continueButton().toNativeText()),
            callback = mutableStateOf({ onNextClicked(state, this) })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Media comes from the latest user settings through withLatestFrom, so flow events before
        // the first settings emission are dropped. LoginAnalyticsConsumer reports every emission,
        // and media!! throws on a null media.
        addDisposable(
            ObservablePairs.combine(userNameFlowSubject, userRegistrationNavigator.flowSource())
                .withLatestFrom(userManagementRepository.userSettingsStream().map(UserSettingsToMediaMapper))
                .doOnNext(LoginAnalyticsConsumer)
                .map(FlowTripleMapper)
                .shareInScope()
                .subscribe { (hasUserNameFlow, flowSource, media) ->
                    bindState(hasUserNameFlow, media!!, flowSource)
                }
        )

        // Toolbar action: ask for confirmation before leaving the email step
        addDisposable(
            toolbarActionClicks.throttleOnClick()
                .doOnNext(RetryAnalyticsConsumer)
                .withLatestFrom(userManagementRepository.userSettingsStream().map(UserSettingsToMediaMapperTwo))
                .map { (_, media) ->
                    BasicDialogState(
                        title = media.dialogTitle().toNativeText(),
                        subTitle = media.dialogMessage().toNativeText(),
                        ctaButtonsState = DialogCtaButtonsState(
                            positiveButton = media.positiveButtonText().toNativeText(),
                            negativeButton = media.negativeButtonText().toNativeText(),
                            onDialogAction = { primaryClicked ->
                                Analytics.getInstance().trackSkipDialogResult(!primaryClicked, "registration")
                                if (primaryClicked) {
                                    // The positive answer only dismisses the dialog and keeps the
                                    // user on the email step. Analytics receives the inverted
                                    // flag, so true there means the user skipped.
                                    screenState().hideDialog()
                                } else {
                                    // The negative answer leaves the email step through the
                                    // Skipped destination.
                                    userRegistrationNavigator.navigate(RegistrationDestination.Skipped)
                                }
                            }
                        )
                    )
                }
                .shareInScope()
                .doOnNext(ContinueClickConsumer)
                .subscribe { screenState().showBasicDialog(it, AppDialogCancelableParams(false)) }
        )

        // Each throttled Continue click is paired with the latest emailText and reduced to that
        // string. It is logged before the stream splits into valid and invalid branches.
        val submittedEmails = nextClicks.throttleOnClick()
            .withLatestFrom(emailText)
            .map(SecondElementMapper)
            .doOnNext(EmailInputConsumer)
            .shareInScope()
        // Keeps submissions that pass isValidEmail; it opens the marketing dialog and also
        // supplies the email to the later update request.
        val checkedEmails = submittedEmails.filter(BlankEmailFilter).shareInScope()

        addDisposable(
            submittedEmails.filter(NonBlankEmailFilter)
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .doOnNext(EmailAnalyticsConsumer)
                .shareInScope()
                .subscribe {
                    // On an invalid submission, show the inline error and replace the Loading
                    // value set in onNextClicked with ButtonColors.
                    screenState().emailTextFieldState.value.errorMessage().value.isVisible.value = true
                    screenState().continueButtonState.value.loadingParams.value = CtaContentState.ButtonColors
                }
        )

        // A valid submission does not register at once; it first shows a marketing consent dialog
        // whose texts come from the latest user settings.
        addDisposable(
            checkedEmails.withLatestFrom(userManagementRepository.userSettingsStream())
                .doOnNext(EmailScreenConsumer)
                .map { (_, settings) ->
                    val flags = FeatureFlags
                    // With the flag off, legacyContent is used, and with it on, content is used;
                    // when marketingPromotionMedia is null, both give null.
                    val newMarketingTextEnabled = flags.isNewMarketingTextEnabled
                    val texts = if (!newMarketingTextEnabled) {
                        settings.marketingPromotionMedia?.legacyContent
                    } else {
                        settings.marketingPromotionMedia?.content
                    }
                    val context = getApplication<Application>()
                    // Any missing text becomes empty, so a null media yields a dialog with empty
                    // title, body and buttons rather than an error.
                    val title = (texts?.getHeader(context) ?: "").toNativeText()
                    val message = (texts?.getBody(context) ?: "").toNativeText()
                    val primaryButton = (texts?.getPositiveButton(context) ?: "").toNativeText()
                    val secondaryButton = (texts?.getNegativeButton(context) ?: "").toNativeText()
                    // Both buttons dismiss the dialog and both trigger registration. The answer
                    // travels only in the analytics value "yes" or "no".
                    BasicDialogState(
                        title = title,
                        subTitle = message,
                        ctaButtonsState = DialogCtaButtonsState(
                            positiveButton = primaryButton,
                            negativeButton = secondaryButton,
                            onDialogAction = { accepted ->
                                screenState().hideDialog()
                                registrationRequests.onNext(Unit)
                                Analytics.getInstance().trackMarketingConsentChosen(if (accepted) "yes" else "no")
                            }
                        )
                    )
                }
                .shareInScope()
                .subscribe { dialog -> screenState().showBasicDialog(dialog, AppDialogCancelableParams(false)) }
        )

        // Pairs each request with the latest settings and the latest valid email; withLatestFrom
        // drops requests made before any valid email. switchMap discards an earlier update still
        // in flight, a null email is sent as empty, and each result resets the button from
        // Loading.
        val results = registrationRequests.throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream(), checkedEmails)
            .map(SettingsTripleToPairMapper)
            .map(PairToRequestMapper)
            .shareInScope()
            .switchMap { params -> userManagementRepository.updateUserEmail(params.settings, params.email ?: "") }
            .doOnNext { screenState().continueButtonState.value.loadingParams.value = CtaContentState.ButtonColors }
            .shareInScope()

        // ResultAConsumer records the registration in preferences before the success subscriber
        // closes the screen.
        val successes = results.filter(ResultAFilter)
            .map(ResultACast)
            .doOnNext(ResultAConsumer)
            .shareInScope()

        // Error results only; a result of any other subtype reaches neither branch.
        val failures = results.filter(ErrorResultFilter)
            .map(ErrorResultCast)
            .shareInScope()

        addDisposable(successes.subscribe { screenState().closeScreen() })

        // The error dialog opens 300 ms after the failure result. Its message is the throwable's
        // message, or empty when that is null, and OK only hides the dialog.
        addDisposable(
            failures.delay(300L, TimeUnit.MILLISECONDS).subscribe { failure ->
                val state = screenState()
                val title = R.string.general_pop_up_dialog_general_error_title.toNativeText()
                val message = failure.throwable.message?.toNativeText() ?: NativeText.empty()
                val okText = R.string.general_pop_up_dialog_btn_ok.toNativeText()
                state.showBasicDialog(
                    BasicDialogState(
                        title = title,
                        subTitle = message,
                        ctaButtonsState = DialogCtaButtonsState(
                            positiveButton = okText,
                            onDialogAction = { screenState().hideDialog() }
                        )
                    )
                )
            }
        )
    }

    companion object {

        /**
         * Resolves the instance through Koin and calls onCreate(null) on it before returning, so
         * the pipelines are subscribed before the UI sends events.
         */
        fun create(context: BaseActivity<*>): EmailRegistrationScreenViewModel {
            Logger.debug("connectUI")
            val value = context.viewModelForClass(EmailRegistrationScreenViewModel::class).value
            value.onCreate(null)
            return value
        }

        /**
         * Sends the app-bar text action into toolbarActionClicks, which builds and shows the skip
         * dialog.
         */
        private fun onContinueClicked(model: EmailRegistrationScreenViewModel) =
            model.toolbarActionClicks.onNext(Unit)

        private fun navigateToNext(model: EmailRegistrationScreenViewModel) =
            model.userRegistrationNavigator.navigate(RegistrationDestination.Next)

        /**
         * Cases are checked top down. For example, isNonRegistration=true with
         * hasUserNameFlow=true fails the first case and closes the screen.
         */
        private fun onFlowChosen(
            isNonRegistration: Boolean, hasUserNameFlow: Boolean, model: EmailRegistrationScreenViewModel
        ) {
            when {
                isNonRegistration && !hasUserNameFlow -> model.userRegistrationNavigator.navigate(RegistrationDestination.Next)
                isNonRegistration -> model.screenState().closeScreen()
                !hasUserNameFlow -> model.userRegistrationNavigator.navigate(RegistrationDestination.Next)
                else -> model.screenState().finishActivity()
            }
        }

        /**
         * Every edit hides the error, so the error reflects only the last submission; the edit
         * also updates the value the next Continue click will take.
         */
        private fun onEmailChanged(model: EmailRegistrationScreenViewModel, emailInput: String) {
            model.screenState().emailTextFieldState.value.errorMessage().value.isVisible.value = false
            model.emailText.onNext(emailInput)
        }

        /**
         * Sets Loading on the passed state first; the invalid branch and every update result later
         * replace it with ButtonColors.
         */
        private fun onNextClicked(screenState: EmailRegistrationScreenState, model: EmailRegistrationScreenViewModel) {
            screenState.continueButtonState.value.loadingParams.value = CtaContentState.Loading
            model.nextClicks.onNext(Unit)
        }
    }
}
