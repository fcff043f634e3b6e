/*
 * Runs the card-digit login step. Text from the boxes goes through onDigitsChanged, which filters
 * it and calls verify at four digits. verify locks the boxes through the verifying flag, sends the
 * digits with the latest temporary code on an IO thread, and handles the result on the main
 * thread. tempCode and the try-other-options button are kept current by the LoginViewModel streams
 * subscribed in init. Every state object built by setDigits or createUiState calls back into this
 * class, and every subscription is registered through addDisposable.
 */
package com.veldevia.android.redesign.ui.login.viewmodels

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import unnamed.ServiceLocator
import unnamed.UserSessionManager
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.login.LoginViewModel
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginState
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AccountVerificationRepository
import unnamed.DigitsVerificationState
import unnamed.FinishActivityParams
import unnamed.Logger
import unnamed.TextFieldBoxesParams
import unnamed.VerifyAccountResult
import unnamed.VerifyCreditCardScreenState

/**
 * Login step for an account that must be verified: the user types the last four digits of the
 * credit card on the account; with the temporary code of the login they are checked through
 * [AccountVerificationRepository.confirmCreditCard] (which stores the session tokens on success).
 * A match finishes the login with RESULT_OK; a mismatch clears the boxes and shows the error. When
 * the account can also be verified by email, "try other options" moves to the email step.
 */
class VerifyCreditCardScreenViewModel(
    application: Application,
    private val loginViewModel: LoginViewModel,
    private val accountVerificationRepository: AccountVerificationRepository,
) : BaseViewModel<VerifyCreditCardScreenState>(application) {

    companion object {
        /**
         * Both the number of boxes and the cap on typed digits; onDigitsChanged verifies only when
         * the filtered text reaches exactly this length.
         */
        private const val CARD_DIGITS = 4

        /** The instance of the login activity's Koin scope. */
        fun getInstance(activity: BaseActivity<*>): VerifyCreditCardScreenViewModel =
            activity.viewModelForClass(VerifyCreditCardScreenViewModel::class).value
    }

    /**
     * Latest temporary code from the login; it stays empty until tempCodeStream emits, and verify
     * sends whatever value is current at that moment.
     */
    private var tempCode: String = ""
    /**
     * True while a confirmCreditCard request is in flight: onDigitsChanged drops input and
     * setDigits builds disabled boxes. Both result paths clear it before they rebuild the boxes.
     */
    private var verifying = false
    /**
     * The same state object is handed to createUiState, so a later assignment changes the button
     * the screen receives; it holds null when the login reports no email verification.
     */
    private val tryOtherOptions = mutableStateOf<CtaButtonState?>(null)

    init {
        addDisposable(loginViewModel.tempCodeStream.subscribe { tempCode = it })
        // Each entry into the card step starts from empty boxes without an error and checks email
        // availability again, so returning to this step shows nothing from an earlier attempt.
        addDisposable(loginViewModel.loginStateStream.filter { it is LoginState.VerifyCreditCardState }.subscribe {
            setDigits("", isError = false)
            tryOtherOptions.value =
                if (loginViewModel.isEmailVerificationAvailable) tryOtherOptionsButton() else null
        })
    }

    override fun createUiState(): VerifyCreditCardScreenState = VerifyCreditCardScreenState(
        appBarState = mutableStateOf(
            AppBarState(
                title = mutableStateOf(NativeText.Resource(R.string.login_verify_app_bar_title)),
                onBackAction = mutableStateOf({ loginViewModel.onUserAction(UserAction.BackClick) })
            )
        ),
        accountVerificationState = DigitsVerificationState(
            digitsTitle = mutableStateOf(NativeText.Resource(R.string.login_verify_title)),
            digitsSubtitle = mutableStateOf(NativeText.Resource(R.string.login_verify_card_subtitle)),
            tryOtherOptionsButtonState = tryOtherOptions,
        )
    )

    private fun tryOtherOptionsButton() = CtaButtonState(
        type = mutableStateOf(CtaButtonType.SecondaryOutline),
        text = mutableStateOf(NativeText.Resource(R.string.rccc_try_other_options_btn)),
        callback = mutableStateOf({ loginViewModel.onUserAction(UserAction.ShowVerifyEmail) })
    )

    /**
     * Replaces the whole params object; enabled is read from verifying at call time, so callers
     * set the flag first. The onValueChanged callback feeds typed text back into onDigitsChanged.
     */
    private fun setDigits(digits: String, isError: Boolean) {
        composeState.accountVerificationState.textFieldBoxesParams.value = TextFieldBoxesParams(
            NativeText.Simple(digits),
            CARD_DIGITS,
            isError = isError,
            enabled = !verifying,
            onValueChanged = { onDigitsChanged(it) }
        )
    }

    fun onDigitsChanged(text: String) {
        if (verifying) return
        // Keeps digits only and caps them at four: "12-3a45" becomes "12345" and then "1234",
        // which triggers verify, while "12a" gives "12" and only updates the boxes.
        val digits = text.filter { it.isDigit() }.take(CARD_DIGITS)
        setDigits(digits, isError = false)
        if (digits.length == CARD_DIGITS) verify(digits)
    }

    private fun verify(lastDigits: String) {
        // Set before setDigits so the rebuilt boxes are disabled, and further typing is ignored
        // until a result arrives.
        verifying = true
        setDigits(lastDigits, isError = false)
        addDisposable(
            accountVerificationRepository.confirmCreditCard(tempCode, lastDigits)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    verifying = false
                    // verifying is already false here, so the setDigits calls below build enabled
                    // boxes for a retry.
                    when (result) {
                        is VerifyAccountResult.Success -> onSignedIn()
                        is VerifyAccountResult.Failure -> {
                            // A mismatch empties the boxes and marks them in error, so the user
                            // retypes all four digits.
                            setDigits("", isError = true)
                            // A snackbar appears only when the failure carries an API error
                            // message; otherwise the error state of the boxes is the only signal.
                            result.throwable?.apiError?.errorMessage?.let { composeState.showSnackbar(NativeText.Simple(it)) }
                        }
                    }
                }, { error ->
                    Logger.logThrowable(error)
                    // A stream error is logged and resets the boxes the same way as a failure, but
                    // shows no snackbar.
                    verifying = false
                    setDigits("", isError = true)
                })
        )
    }

    /** The account is signed in (the repository stored the tokens): mark it so and leave the login. */
    private fun onSignedIn() {
        // The account state is activated before the activity finishes with RESULT_OK.
        ServiceLocator.get(UserSessionManager::class.java).activateAccountState()
        composeState.finishActivity(FinishActivityParams(resultCode = android.app.Activity.RESULT_OK))
    }
}
