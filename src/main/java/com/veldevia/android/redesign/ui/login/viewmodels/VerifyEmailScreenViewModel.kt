/*
 * Runs the email-code login step. Entering the step resets the boxes and calls sendCode, and the
 * resend button calls it again. Typed text goes through onCodeChanged, which filters it to the
 * code length read from the login and calls verify when complete. verify locks the boxes through
 * verifying, bumps the keyboard state and checks the code on an IO thread, and the result is
 * handled on the main thread. tempCode and the subtitle's address come from LoginViewModel streams
 * subscribed in init.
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
import unnamed.ResendButtonParams
import unnamed.TextFieldBoxesParams
import unnamed.VerificationUiState
import unnamed.VerifyAccountResult

/**
 * Login step that verifies the account by email: on entry a one-time code is emailed to the
 * account's address ([AccountVerificationRepository.sendEmailOtp] with the login's temporary code);
 * the typed code is checked with [AccountVerificationRepository.verifyEmailOtp], which stores the
 * session tokens. A valid code finishes the login with RESULT_OK; resend emails a new code.
 */
class VerifyEmailScreenViewModel(
    application: Application,
    private val loginViewModel: LoginViewModel,
    private val accountVerificationRepository: AccountVerificationRepository,
) : BaseViewModel<VerificationUiState>(application) {

    companion object {
        /** The instance of the login activity's Koin scope. */
        fun getInstance(activity: BaseActivity<*>): VerifyEmailScreenViewModel =
            activity.viewModelForClass(VerifyEmailScreenViewModel::class).value
    }

    /**
     * Latest temporary code; it is empty until tempCodeStream emits, and both sendEmailOtp and
     * verifyEmailOtp use the value current at call time.
     */
    private var tempCode: String = ""
    /**
     * Last address from maskedEmailStream; the subtitle below is built from the same emission.
     */
    private var maskedEmail: String = ""
    private var verifying = false

    init {
        addDisposable(loginViewModel.tempCodeStream.subscribe { tempCode = it })
        addDisposable(loginViewModel.maskedEmailStream.subscribe { email ->
            maskedEmail = email
            // The address fills the argument of the subtitle text and replaces any subtitle set
            // before.
            composeState.verificationState.digitsSubtitle.value =
                NativeText.Arguments(R.string.login_verify_email_subtitle, listOf(email))
        })
        // Every entry into the email step clears the boxes and emails a new code, so leaving and
        // returning sends another one.
        addDisposable(loginViewModel.loginStateStream.filter { it is LoginState.VerifyEmailState }.subscribe {
            setCode("", isError = false)
            sendCode()
        })
    }

    /**
     * The resend row's callback calls sendCode, the same request that is made on entering the
     * step.
     */
    override fun createUiState(): VerificationUiState = VerificationUiState(
        appBarState = mutableStateOf(
            AppBarState(
                title = mutableStateOf(NativeText.Resource(R.string.login_verify_email_app_bar_title)),
                onBackAction = mutableStateOf({ loginViewModel.onUserAction(UserAction.BackClick) })
            )
        ),
        verificationState = DigitsVerificationState(
            digitsTitle = mutableStateOf(NativeText.Resource(R.string.login_verify_title)),
            resendParams = mutableStateOf(
                ResendButtonParams(
                    true,
                    NativeText.Resource(R.string.login_code_resend_description),
                    NativeText.Resource(R.string.login_code_resend_button),
                    { sendCode() }
                )
            )
        )
    )

    /**
     * Read from the login on every access, so setCode and onCodeChanged use the length current at
     * the time of each call.
     */
    private val codeLength: Int
        get() = loginViewModel.confirmationCodeLengthStream

    private fun setCode(code: String, isError: Boolean) {
        // Replaces the whole params object; enabled reflects verifying at call time, and
        // onValueChanged routes typed text back to onCodeChanged.
        composeState.verificationState.textFieldBoxesParams.value = TextFieldBoxesParams(
            NativeText.Simple(code),
            codeLength,
            isError = isError,
            enabled = !verifying,
            onValueChanged = { onCodeChanged(it) }
        )
    }

    /**
     * The result is not split into success and failure: its throwable is logged if present and its
     * errorMessage is shown if present, and either can occur alone. The verifying flag does not
     * gate this request.
     */
    private fun sendCode() {
        addDisposable(
            accountVerificationRepository.sendEmailOtp(tempCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    result.throwable?.let { Logger.logThrowable(it) }
                    result.errorMessage?.let { composeState.showSnackbar(NativeText.Simple(it)) }
                }, { Logger.logThrowable(it) })
        )
    }

    fun onCodeChanged(text: String) {
        if (verifying) return
        // With a length of 6, "12 34-567" becomes "1234567" and then "123456", which is verified;
        // fewer digits only update the boxes.
        val code = text.filter { it.isDigit() }.take(codeLength)
        setCode(code, isError = false)
        if (code.length == codeLength) verify(code)
    }

    private fun verify(code: String) {
        // Set before setCode so the rebuilt boxes are disabled and typing is ignored until a
        // result arrives.
        verifying = true
        setCode(code, isError = false)
        // Increments keyboardState, so it takes a new value on every verify.
        composeState.keyboardState.value = composeState.keyboardState.value + 1
        addDisposable(
            accountVerificationRepository.verifyEmailOtp(tempCode, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    verifying = false
                    // verifying is already false here, so the boxes rebuilt below are enabled for
                    // a retry.
                    when (result) {
                        is VerifyAccountResult.Success -> onSignedIn()
                        is VerifyAccountResult.Failure -> {
                            // An invalid code empties the boxes and marks them in error.
                            setCode("", isError = true)
                            // A snackbar appears only when the failure carries an API error
                            // message.
                            result.throwable?.apiError?.errorMessage?.let { composeState.showSnackbar(NativeText.Simple(it)) }
                        }
                    }
                }, { error ->
                    Logger.logThrowable(error)
                    // A stream error is logged and clears the boxes like a failure, but shows no
                    // snackbar.
                    verifying = false
                    setCode("", isError = true)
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
