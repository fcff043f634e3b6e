package com.veldevia.android.redesign.ui.profile.email

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.ButtonItem
import unnamed.CreditCardFormatter
import unnamed.DialogCtaButtonsState
import unnamed.EmailEntryState
import unnamed.UserManagementRepository
import unnamed.UserUpdateResponse

/**
 * ViewModel responsible for managing the state and business logic of the "Email Entry" screen.
 *
 * This view model handles user interactions with the email entry form, integrates with the
 * [userManagementRepository] to fetch settings and update the user's email, manages UI state
 * (loading, dialogs, error states), and triggers analytics events.
 *
 * The state is represented by the [EmailEntryState]
 *
 * @property userManagementRepository Repository for user management and settings.
 */
class EmailScreenHolderViewModel(
    private val userManagementRepository: UserManagementRepository
) : BaseCustomViewModel() {

    /**
     * Mutable state holder for the email entry form.
     * It is read by the UI.
     */
    val formState =
        EmailEntryState(
            backPress = {
                confirmSubject.onNext(Unit)
            },
        )
            .apply { isLoading.value = false }

    /**
     * Subject representing the continue button clicks.
     * Emits the current email text when the user attempts to continue.
     */
    private val emailSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Emits when the user tries to leave the screen (back or close).
     */
    private val confirmSubject : PublishSubject<Unit> = PublishSubject.create()

    /**
     * Observes and binds relevant events to the ViewModel lifecycle.
     *
     * This method:
     * - Fetches the initial settings.
     * - Handles email submission flow including validation and API calls.
     * - Tracks analytics events.
     * - Shows the error and skip-confirmation dialogs.
     */
    override fun onPause() {
        super.onPause()
        // take(1) binds the form once per call, so later settings emissions do not rebind labels
        // or listeners.
        addLoadingDisposable(userManagementRepository
            .userSettingsStream()
            .take(1)
            .doOnNext(SettingsLogger::logSettings)
            .subscribe(::bindSettings))

        // clickStream feeds several branches, and each click marks the continue button as loading
        // before any branch runs.
        val clickStream = emailSubject.throttleOnClick()
            .doOnNext { formState.continueButtonState.value.startLoading() }
            .shareInScope()

        // withLatestFrom drops clicks until userSettingsStream has emitted at least once.
        // switchMap cancels a pending update when a newer click arrives.
        val updateUserEmailStream = clickStream
            .filter(BlankFilter::isBlankText)
            .doOnNext { formState.continueButtonState.value.stopLoading() }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .switchMap { (rawEmail, settings) ->
                userManagementRepository.updateUserEmail(
                    userSettings = settings,
                    email = rawEmail
                )
            }.shareInScope()

        val logEmailStream = clickStream
            .filter(NonBlankFilter::isNotBlankText)
            .doOnNext(EmailLogger::logEmail)
            .shareInScope()

        // Process responses with separated filter and mapper
        val userUpdateSuccessStream =
            updateUserEmailStream.filter(SuccessResponseFilter::isSuccessResponse)
                .shareInScope()

        // Each error response becomes its own dialog that shows the throwable message.
        val userUpdateErrorToDialogStream =
            updateUserEmailStream
                .filter(ErrorResponseFilter::isErrorResponse)
                .map(ErrorMessageMapper::extractErrorMessage)
                .map { errorMessage -> errorDialogState(errorMessage) }
                .shareInScope()

        addLoadingDisposable(
            userUpdateSuccessStream.subscribe {
                resetEmail()
                // The same key is used by dismissSheet in the skip dialog, and both must name the
                // same sheet.
                composeState.removeSheet("EMAIL_SCREEN_HOLDER_KEY")
            })
        addLoadingDisposable(userUpdateErrorToDialogStream.subscribe { dialogState -> composeState.showBasicDialog(dialogState) })
        addLoadingDisposable(logEmailStream.subscribe {
            formState.apply {
                continueButtonState.value.apply { stopLoading() }
                emailTextFieldState.value.reset()
            }
        })


        // withLatestFrom drops back and close taps that arrive before userSettingsStream has
        // emitted.
        val confirmDialogStream = confirmSubject.throttleOnClick()
            .doOnNext (ConfirmClickLogger::logConfirmClick)
            .withLatestFrom(userManagementRepository.userSettingsStream()).map { (_, userSettings) ->
                val uSettings = userSettings.emailRegistrationMedia
                // Dialog texts are read from the latest settings at tap time, so they reflect the
                // current configuration rather than the one used in bindSettings.
                val title = uSettings.dialogTitle().toNativeText()
                val message = uSettings.dialogMessage().toNativeText()
                val positive = uSettings.positiveButtonText().toNativeText()
                val negative = uSettings.negativeButtonText().toNativeText()

                openEmailSkipDialog(title, message, positive, negative)
            }
            .shareInScope()

        addLoadingDisposable(confirmDialogStream.doOnNext(DialogLogger::logDialog)
            .subscribe {
                // The dialog is not cancelable, so the user can only close it through one of its
                // two buttons.
                formState.emailTextFieldState.value.field.value.clearFocus()
                composeState.showBasicDialog(it, AppDialogCancelableParams(isCancelable = false))
            })
    }

    /**
     * Maps an [UserUpdateResponse.Error] message to [BasicDialogState].
     *
     * @param msg The error message text to display.
     * @return [BasicDialogState] with the general error title and an OK button.
     */
    private fun errorDialogState(msg: String): BasicDialogState {
        // The OK button only hides the dialog and leaves the sheet and the entered text as they
        // are.
        return BasicDialogState(
            title = com.veldevia.android.R.string.general_pop_up_dialog_general_error_title.toNativeText(),
            subTitle = msg.toNativeText(),
            ctaButtonsState = DialogCtaButtonsState(
                positiveButton = com.veldevia.android.R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                onDialogAction = { composeState.hideDialog() },
            )
        )
    }

    /**
     * Builds the dialog shown when the user tries to leave the screen.
     * The primary button keeps the user on the form, the secondary one closes it.
     */
    private fun openEmailSkipDialog(
        title: NativeText,
        message: NativeText,
        positiveText: NativeText,
        negativeText: NativeText
    ) =
        BasicDialogState(
            title = title,
            subTitle = message,
            ctaButtonsState = DialogCtaButtonsState(
                positiveButton = positiveText,
                negativeButton = negativeText,
                onDialogAction = { isPositiveClicked ->
                    AnalyticsEventTracker.getInstance().trackEmailSkipConfirmClicked(!isPositiveClicked, "order_confirmation")
                    if (isPositiveClicked) {
                        // The tracked flag is the inverse of isPositiveClicked, so it is true when
                        // the user chose to leave.
                        composeState.hideDialog()
                        // Focus was cleared when the dialog opened, so the keyboard is shown again
                        // for the user to keep typing.
                        formState.emailTextFieldState.value.field.value.showKeyboard()
                    } else {
                        resetEmail()
                        // The form is cleared before the sheet closes, so it starts empty if it is
                        // shown again.
                        composeState.dismissSheet("EMAIL_SCREEN_HOLDER_KEY")
                    }
                }
            )
        )

    /**
     * Resets the email form fields to their default empty state.
     *
     * Use this to clear the email address input state and clear the internal email state.
     */
    private fun resetEmail() {
        formState.apply {
            emailTextFieldState.value.apply {
                field.value.setText("")
                setError(validationMessage.value.text.value, false)
            }
            // This clears the submitted value as well as the visible text, so a later continue
            // click cannot send the old address.
            emailTextFieldContent.value = ""
        }
    }

    /**
     * Binds fetched [UserSettings] to the UI [formState].
     *
     * Configures the app bar, labels, hints, keyboard and listeners from the settings.
     *
     * @param userSettings The user settings containing UI configuration models.
     */
    private fun bindSettings(userSettings: UserSettings) {
        val emailContent = userSettings.emailRegistrationMedia
        formState.apply {
            // The end icon routes into the same confirmation flow as the back action instead of
            // closing the sheet directly.
            appBarState.value = AppBarState(
                actions = mutableStateOf(
                    listOf(
                        ButtonItem(
                            iconRes = com.veldevia.gettdesign.R.drawable.ic_operation_invalid,
                            contentDescription = "X",
                            onClick = { confirmSubject.onNext(Unit) }
                        )
                    )
                ),
                isBackDisabled = mutableStateOf(true),
            )

            title.value = emailContent.title().toNativeText()
            subTitle.value = emailContent.subTitle().toNativeText()

            emailTextFieldState.value.apply {
                field.value.apply {
                    keyboardType.value = KeyboardType.Email
                    validationMessage.value.text.value = emailContent.errorMessage().toNativeText()
                    // The continue click reads emailTextFieldContent rather than the field itself,
                    // so every text change must be mirrored here.
                    onValueChanged.value = {
                        emailTextFieldContent.value = it
                    }
                    hint.value = userSettings.emailRegistrationMedia.hint().toNativeText()
                }
            }

            // The whole button state is replaced, so loading calls made on the previous instance
            // do not carry over.
            continueButtonState.value = CtaButtonState.build(
                type = CtaButtonType.Primary,
                text = emailContent.continueButton().toNativeText(),
                callback = { emailSubject.onNext(emailTextFieldContent.value) },
            )
        }
    }

    private object SettingsLogger{
        fun logSettings(settings : UserSettings){
            // The settings argument is unused; only the screen appearance is tracked.
            AnalyticsEventTracker.getInstance().trackEmailRegistrationAppears(0, "order_confirmation")
        }
    }

    private object BlankFilter {
        fun isBlankText(text: String): Boolean {
            return CreditCardFormatter.isValidEmail(text)
        }
    }

    private object SuccessResponseFilter {
        fun isSuccessResponse(response: UserUpdateResponse): Boolean {
            return response is UserUpdateResponse.Success
        }
    }

    private object ErrorResponseFilter {
        fun isErrorResponse(response: UserUpdateResponse): Boolean {
            return response is UserUpdateResponse.Error
        }
    }

    private object ErrorMessageMapper {
        fun extractErrorMessage(response: UserUpdateResponse): String {
            // The cast cannot fail here because only responses that passed ErrorResponseFilter
            // reach this mapper. A throwable without a message produces an empty dialog text.
            return (response as UserUpdateResponse.Error).throwable.message.orEmpty()
        }
    }

    private object EmailLogger {
        fun logEmail(email: String) {
            AnalyticsEventTracker.getInstance().trackEmailRegistrationErrorAppears(email, "order_confirmation")
        }
    }

    private object NonBlankFilter {
        fun isNotBlankText(text: String): Boolean {
            return !CreditCardFormatter.isValidEmail(text)
        }
    }

    private object ConfirmClickLogger {
        /**
         * The Unit parameter is unused and only lets this function be passed as a method reference
         * to doOnNext.
         */
        fun logConfirmClick(unit: Unit) {
            AnalyticsEventTracker.getInstance().trackEmailRegistrationBackClicked("order_confirmation")
        }
    }

    private object DialogLogger {
        /**
         * The dialog state is unused and only present to match the doOnNext method reference
         * signature.
         */
        fun logDialog(dialogState: BasicDialogState) {
            AnalyticsEventTracker.getInstance().trackEmailSkipPopupAppears("order_confirmation")
        }
    }

    companion object

}
