package com.veldevia.android.redesign.ui.registration

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.text.input.KeyboardType
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.BackBehavior
import com.veldevia.android.redesign.ui.composeables.CtaButtonModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogContent
import com.veldevia.android.redesign.ui.composeables.DialogModel
import com.veldevia.android.redesign.ui.composeables.SheetContent
import com.veldevia.android.redesign.ui.composeables.TextFieldModel
import com.veldevia.android.redesign.ui.composeables.ToolbarAction
import com.veldevia.android.redesign.ui.composeables.ToolbarModel
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AlertContent
import unnamed.Analytics
import unnamed.AppServices
import unnamed.DialogButtons
import unnamed.DialogOptions
import unnamed.EmailInputModel
import unnamed.EmailRegistrationScreenState
import unnamed.EmailScreenTexts
import unnamed.HelperText
import unnamed.MarketingConsentModel
import io.reactivex.rxjava3.subjects.BehaviorSubject as Mq
import unnamed.ObservablePairs
import unnamed.ScreenEvent
import unnamed.UiTrace
import unnamed.UserManagementRepository
import unnamed.UserRegistrationNavigator
import kotlin.Unit

/**
 * Drives the email registration step. The screen is bound only after the user-name flow flag, the
 * flow source and user settings have all arrived. Clicks go through subjects so each path can be
 * throttled and joined with the latest settings.
 */
class EmailRegistrationScreenViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    private val userRegistrationNavigator: UserRegistrationNavigator
) : BaseViewModel<EmailRegistrationScreenState>(application) {

    private val toolbarActionClicks: PublishSubject<Unit> = PublishSubject.create<Unit>()
    private val nextClicks: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Emitted by the marketing consent dialog for either answer; this is what starts submitEmail.
     */
    private val registrationRequests: PublishSubject<Unit> = PublishSubject.create<Unit>()
    /**
     * Nothing in this class emits to it, so the screen stays unbound until a value arrives through
     * getFlowSubject.
     */
    private val userNameFlowSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private val emailText: Mq<String> = Mq.createDefault<String>("")

    override fun createInitialState(): EmailRegistrationScreenState = EmailRegistrationScreenState()

    fun getFlowSubject(): PublishSubject<Boolean> = userNameFlowSubject

    /**
     * Rebuilds every screen model, so each new flow value replaces the previous toolbar, input and
     * button, including any error being shown.
     */
    private fun bindState(
        hasUserNameFlow: Boolean,
        media: EmailScreenTexts,
        flowSource: UserRegistrationFlowSource?
    ) {
        val isNonRegistration = flowSource == UserRegistrationFlowSource.NON_REGISTRATION
        val state = screenState()
        // isNavigationVisible reduces to hasUserNameFlow: with isNonRegistration true it reads
        // (hasUserNameFlow && true), and with it false it reads (true && hasUserNameFlow). The
        // skip text becomes an empty string when the email step is mandatory outside the
        // non-registration flow, but the click handler stays attached either way.
        state.toolbar.value = ToolbarModel(
            action = mutableStateOf(
                ToolbarAction.Text(
                    text = (if (FeatureFlags.isRegistrationEmailScreenMandatory && !isNonRegistration) "" else media.skipText)
                        .toNativeText(),
                    onClick = { onContinueClicked(this) }
                )
            ),
            isNavigationVisible = mutableStateOf(
                (!isNonRegistration || hasUserNameFlow) && (isNonRegistration || hasUserNameFlow)
            ),
            onNavigationClick = mutableStateOf({ navigateToNext(this) })
        )
        // Back uses the flow values captured at bind time, not values read again later.
        state.backBehavior.value = BackBehavior.Custom { onFlowChosen(isNonRegistration, hasUserNameFlow, this) }
        state.title.value = media.title.toNativeText()
        state.subtitle.value = media.subtitle.toNativeText()
        state.emailInput.value = EmailInputModel(
            textField = mutableStateOf(
                TextFieldModel(
                    label = mutableStateOf(media.inputLabel.toNativeText()),
                    keyboardType = mutableStateOf(KeyboardType.Email),
                    onValueChange = mutableStateOf({ email: String -> onEmailChanged(this, email) }),
                    contentType = ContentType.EmailAddress.toMutableState()
                )
            ),
            helperText = mutableStateOf(HelperText(mutableStateOf(media.inputHint.toNativeText())))
        )
        // Loading starts on click and stops only on an invalid email or a submit result, so it
        // stays on while the consent dialog is open.
        state.nextButton.value = CtaButtonModel(
            type = mutableStateOf(CtaButtonType.Secondary),
            text = mutableStateOf(media.buttonText.toNativeText()),
            onClick = mutableStateOf({ onNextClicked(state, this) })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // withLatestFrom drops flow values that arrive before user settings have emitted once.
        // media is nullable in the triple but comes from UserSettingsToMediaMapper, whose return
        // type is non-null, which is why the !! holds.
        addDisposable(
            ObservablePairs.combine(userNameFlowSubject, userRegistrationNavigator.flowSource())
                .withLatestFrom(userManagementRepository.userSettings().map(UserSettingsToMediaMapper))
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
                .withLatestFrom(userManagementRepository.userSettings().map(UserSettingsToMediaMapperTwo))
                .map { (_, media) ->
                    DialogModel.Standard(
                        DialogContent.Alert(
                            AlertContent(
                                title = media.skipDialogTitle.toNativeText(),
                                message = media.skipDialogMessage.toNativeText(),
                                buttons = DialogButtons(
                                    primaryText = media.skipDialogPrimaryButton.toNativeText(),
                                    secondaryText = media.skipDialogSecondaryButton.toNativeText(),
                                    secondaryType = CtaButtonType.Secondary,
                                    onClick = { primaryClicked ->
                                        Analytics.getInstance().trackSkipDialogResult(!primaryClicked, "registration")
                                        if (primaryClicked) {
                                            // Primary keeps the user on the email step and only
                                            // secondary skips, so the tracked skip result is the
                                            // negation of primaryClicked.
                                            screenState().dismissDialog()
                                        } else {
                                            userRegistrationNavigator.navigate(RegistrationDestination.Skipped)
                                        }
                                    }
                                )
                            )
                        ),
                        DialogOptions(false)
                    )
                }
                .shareInScope()
                .doOnNext(ContinueClickConsumer)
                .subscribe { screenState().showDialog(it) }
        )

        // Every Next click reaching this chain is reported with the current text before
        // validation, whether or not the email passes.
        val submittedEmails = nextClicks.throttleOnClick()
            .withLatestFrom(emailText)
            .map(SecondElementMapper)
            .doOnNext(EmailInputConsumer)
            .shareInScope()
        // Keeps emails for which EmailChecker.check returns true; these go on to the consent
        // dialog and later to submitEmail.
        val checkedEmails = submittedEmails.filter(BlankEmailFilter).shareInScope()

        // Emails failing EmailChecker.check show an input error and end the loading started in
        // onNextClicked; no request is sent.
        addDisposable(
            submittedEmails.filter(NonBlankEmailFilter)
                .withLatestFrom(userManagementRepository.userSettings())
                .doOnNext(EmailAnalyticsConsumer)
                .shareInScope()
                .subscribe {
                    screenState().emailInput.value.showError()
                    screenState().nextButton.value.stopLoading()
                }
        )

        addDisposable(
            checkedEmails.withLatestFrom(userManagementRepository.userSettings())
                .doOnNext(EmailScreenConsumer)
                .map { (_, settings) ->
                    val flags = FeatureFlags
                    // Legacy or current marketing texts are chosen by this flag. A missing text
                    // set, or a missing single text, becomes an empty string and the dialog is
                    // still shown.
                    val newMarketingTextEnabled = flags.isNewMarketingTextEnabled
                    val texts = if (!newMarketingTextEnabled) {
                        settings.marketingTexts?.legacy
                    } else {
                        settings.marketingTexts?.current
                    }
                    val useLegacyText = !flags.isNewMarketingTextEnabled
                    val image = texts?.image ?: ""
                    val title = (texts?.title(getApplication<Application>()) ?: "").toNativeText()
                    val message = (texts?.message(getApplication<Application>()) ?: "").toNativeText()
                    val primaryButton = (texts?.primaryButton(getApplication<Application>()) ?: "").toNativeText()
                    val secondaryButton = (texts?.secondaryButton(getApplication<Application>()) ?: "").toNativeText()
                    // Both buttons dismiss the sheet and both trigger registration. The answer
                    // travels only in the MarketingConsentChosen event and in the analytics value
                    // "yes" or "no".
                    val buttons = DialogButtons(
                        primaryText = primaryButton,
                        secondaryText = secondaryButton,
                        dismissOnPrimary = true,
                        dismissOnSecondary = true,
                        onClick = { accepted ->
                            AppServices.getInstance().refresh(getApplication<Application>())
                            screenState().sendEvent(ScreenEvent.MarketingConsentChosen(accepted))
                            registrationRequests.onNext(Unit)
                            Analytics.getInstance().trackMarketingConsentChosen(if (accepted) "yes" else "no")
                        }
                    )
                    DialogModel.Standard(
                        SheetContent.MarketingConsent(
                            MarketingConsentModel(useLegacyText, image, title, message, buttons)
                        ),
                        DialogOptions(false)
                    )
                }
                .shareInScope()
                .subscribe { dialog -> screenState().showDialog(dialog) }
        )

        // The request uses the latest email that passed EmailChecker.check, so text edited after
        // that Next click is not sent. A null email is sent as an empty string. Loading stops for
        // success and failure alike, before the results are split.
        val results = registrationRequests.throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettings(), checkedEmails)
            .map(SettingsTripleToPairMapper)
            .map(PairToRequestMapper)
            .shareInScope()
            .i1 { params -> userManagementRepository.submitEmail(params.settings, params.email ?: "") }
            .doOnNext { screenState().nextButton.value.stopLoading() }
            .shareInScope()

        // Success marks the email as registered in preferences before the screen closes.
        val successes = results.filter(ResultAFilter)
            .map(ResultACast)
            .doOnNext(ResultAConsumer)
            .shareInScope()

        val failures = results.filter(ErrorResultFilter)
            .map(ErrorResultCast)
            .shareInScope()

        addDisposable(successes.subscribe { screenState().close() })

        addDisposable(
            failures.F(300L, TimeUnit.MILLISECONDS).subscribe { failure ->
                val state = screenState()
                val title = R.string.general_pop_up_dialog_general_error_title.toNativeText()
                // A failure without a message shows the generic title with an empty body.
                val message = failure.error.message?.toNativeText() ?: NativeText.empty()
                val okText = R.string.general_pop_up_dialog_btn_ok.toNativeText()
                state.showAlert(
                    AlertContent(
                        title = title,
                        message = message,
                        buttons = DialogButtons(
                            primaryText = okText,
                            onClick = { screenState().dismissDialog() }
                        )
                    )
                )
            }
        )
    }

    companion object {

        /**
         * Resolves the view model through Koin and calls onCreate itself with no saved state, so
         * every call of create subscribes all chains again.
         */
        fun create(context: BaseActivity<*>): EmailRegistrationScreenViewModel {
            UiTrace.mark("connectUI")
            val value = context.viewModelForClass(EmailRegistrationScreenViewModel::class).value
            value.onCreate(null)
            return value
        }

        private fun onContinueClicked(model: EmailRegistrationScreenViewModel) =
            model.toolbarActionClicks.onNext(Unit)

        private fun navigateToNext(model: EmailRegistrationScreenViewModel) =
            model.userRegistrationNavigator.navigate(RegistrationDestination.Next)

        /**
         * Without the user-name flow, back goes to the next step. With it, the non-registration
         * flow closes the screen and any other flow exits the activity.
         */
        private fun onFlowChosen(
            isNonRegistration: Boolean, hasUserNameFlow: Boolean, model: EmailRegistrationScreenViewModel
        ) {
            when {
                isNonRegistration && !hasUserNameFlow -> model.userRegistrationNavigator.navigate(RegistrationDestination.Next)
                isNonRegistration -> model.screenState().close()
                !hasUserNameFlow -> model.userRegistrationNavigator.navigate(RegistrationDestination.Next)
                else -> model.screenState().withActivity { it.exit() }
            }
        }

        private fun onEmailChanged(model: EmailRegistrationScreenViewModel, emailInput: String) {
            // Clearing first makes an error from an earlier submission disappear as soon as the
            // text changes.
            model.screenState().emailInput.value.clearError()
            model.emailText.onNext(emailInput)
        }

        private fun onNextClicked(screenState: EmailRegistrationScreenState, model: EmailRegistrationScreenViewModel) {
            // Loading starts here, before validation; the invalid-email branch or the submit
            // result stops it.
            screenState.nextButton.value.startLoading()
            model.nextClicks.onNext(Unit)
        }
    }
}
