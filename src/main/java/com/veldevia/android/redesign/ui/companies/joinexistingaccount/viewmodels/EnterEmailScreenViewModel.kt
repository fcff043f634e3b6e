/*
 * Drives the enter-email step of joining an existing account through a Compose state object. Once
 * subscribeToStreams runs, the first user-settings emission fills the titles, email field,
 * continue button and app bar through bindMedia. Submitting validates the address. A valid one
 * hides the error and keyboard and pushes a ContinueClick into originSubject, and the latest
 * sendEmail reply ends the button's loading state. An invalid one shows the error at once. Resend
 * requests from the navigator refill the field, and each switch back to the enter-email screen
 * shows the keyboard.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.safeSubstringFromSplit
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.UserAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaContentState as CtaButtonStyles
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.VisibilityState2
import com.veldevia.android.redesign.ui.composeables.toNativeText
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AnalyticsEventTracker
import unnamed.BasicDialogState
import unnamed.CreditCardFormatter
import unnamed.DialogCtaButtonsState
import unnamed.EmailEntryState
import unnamed.JoinExistingAccountViewModel
import unnamed.Logger
import unnamed.UserInfo
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class EnterEmailScreenViewModel(
    private val applicationContext: Application,
    userRepository: UserRemoteDataSource,
    joinExistingAccountNavigator: JoinExistingAccountViewModel,
    private val userManagementRepository: UserSessionManager
) : BaseJoinExistingAccountViewModel<EmailEntryState>(applicationContext, userRepository, joinExistingAccountNavigator) {

    override fun createUiState(): EmailEntryState {
        return EmailEntryState { navigateAway() }
    }

    /**
     * Runs once with the settings' UserInfo. Every text on the screen comes from it, the field
     * starts empty and the error starts hidden, so nothing stale shows on first render.
     */
    private fun bindMedia(mediaInfo: UserInfo) {
        with(uiState()) {
            title.value = NativeText.Simple(mediaInfo.title)
            subTitle.value = NativeText.Simple(mediaInfo.subTitle)

            emailTextFieldState.value.apply {
                label.value = mediaInfo.label.toNativeText()
                field.value.apply {
                    textValue.value = TextFieldValue("")
                    hint.value = mediaInfo.hint.toNativeText()
                    keyboardType.value = KeyboardType.Email
                    // Typed text is kept in emailTextFieldContent. The continue callback reads
                    // that value when it is clicked, not when the button is built, so it always
                    // submits the latest input.
                    onValueChanged.value = { email: String ->
                        emailTextFieldContent.value = email
                    }
                }
                errorMessage().value.apply {
                    text.value = NativeText.Simple(mediaInfo.errorMessage)
                    isVisible.value = false
                }
            }

            continueButtonState.value = CtaButtonState(
                type = mutableStateOf(CtaButtonType.Secondary),
                text = mutableStateOf(NativeText.Simple(mediaInfo.subText)),
                callback = mutableStateOf({ onEmailSubmitted(emailTextFieldContent.value) })
            )

            appBarState.value = AppBarState(
                title = mutableStateOf(NativeText.Simple(mediaInfo.appBarTitle)),
                onBackAction = mutableStateOf({
                    AnalyticsEventTracker.getInstance().trackJoinExistingBackClick()
                    joinExistingAccountNavigator.handleUserAction(UserAction.ContinueAction)
                })
            )
        }
    }

    private fun isValidEmail(email: String): Boolean {
        return CreditCardFormatter.isValidEmail(email)
    }

    /**
     * Reported together with the full email in the continue analytics event.
     */
    private fun getEmailDomain(email: String) = email.safeSubstringFromSplit("@", 1)

    fun onEmailSubmitted(email: String) {
        AnalyticsEventTracker.getInstance().trackJoinExistingContinue(email, getEmailDomain(email))
        // Loading is set before validation. The invalid branch must therefore restore ButtonColors
        // itself, while on the valid branch loading stays until the sendEmail subscriber in
        // subscribeToStreams resets it.
        uiState().continueButtonState.value.loadingParams.value = CtaButtonStyles.Loading
        if (isValidEmail(email)) {
            // The same error text is passed back unchanged. Only the false flag differs from the
            // invalid branch, where true is passed.
            uiState().emailTextFieldState.value.run { setError(errorMessage().value.text.value, false) }
            uiState().keyboardState.value = VisibilityState2.Hidden
            // This emission is what starts sendEmail through the switchMap subscription in
            // subscribeToStreams; without it the button would stay loading.
            originSubject.onNext(AccountEvent.ContinueClick(email))
        } else {
            AnalyticsEventTracker.getInstance().trackJoinExistingInvalidEmail()
            uiState().continueButtonState.value.loadingParams.value = CtaButtonStyles.ButtonColors
            uiState().emailTextFieldState.value.run { setError(errorMessage().value.text.value, true) }
        }
    }

    /**
     * Only the displayed textValue is replaced here, for example with the email carried by a
     * resend request.
     */
    fun setEmailText(email: String) {
        uiState().emailTextFieldState.value.field.value.apply {
            textValue.value = TextFieldValue(email)
        }
    }

    override fun subscribeToStreams(savedInstanceState: Bundle?) {
        super.subscribeToStreams(savedInstanceState)
        // Only the first settings emission binds the screen. A missing join-account media or userInfo
        // falls back to an empty UserInfo().
        addDisposable(userManagementRepository.userSettingsStream()
            .take(1).map { userSettings -> userSettings.joinExistingAccountMedia?.userInfo ?: UserInfo() }
            .subscribe(this::bindMedia))

        // Every resend request overwrites the field with that request's email.
        addDisposable(
            joinExistingAccountNavigator.resendRequests.map { it.email }
                .subscribe(this::setEmailText)
        )
        addDisposable(
            joinExistingAccountNavigator.getScreenChanges().filter { it.isEnterEmail }
                .subscribe {
                    // Runs on each change to the enter-email screen, not just the first one.
                    uiState().keyboardState.value = VisibilityState2.Visible
                }
        )

        // The continue button stops loading once the submitted email has been handled
        addDisposable(
            originSubject.filter { it.isContinueClick() }
                .switchMap(this::sendEmail)
                .subscribe {
                    // switchMap drops a pending sendEmail when a newer ContinueClick
                    // arrives, so only the latest reply clears loading.
                    uiState().continueButtonState.value.loadingParams.value = CtaButtonStyles.ButtonColors
                }
        )
    }

    /**
     * Errors appear as a notice dialog with a single OK button rather than as inline field text.
     */
    override fun showError(errorMsg: String) {
        uiState().showBasicDialog(BasicDialogState(
            title = NativeText.Resource(R.string.general_pop_up_dialog_title_notice),
            subTitle = NativeText.Simple(errorMsg),
            ctaButtonsState = DialogCtaButtonsState(
                positiveButton = NativeText.Resource(R.string.general_pop_up_dialog_btn_ok)
            )
        ))
    }

    companion object {
        /**
         * Gets the Koin-provided instance and subscribes it with no saved state.
         * subscribeToStreams adds new disposables on every call, so calling this twice for the
         * same instance would register every stream twice.
         */
        fun createViewModel(context: BaseActivity<*>): EnterEmailScreenViewModel {
            Logger.debug("connectUI")
            val model = context.viewModelForClass(EnterEmailScreenViewModel::class).value
            model.subscribeToStreams(null)
            return model
        }
    }
}
