package com.veldevia.android.redesign.ui.login.viewmodels

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import unnamed.ServiceLocator
import unnamed.UserSessionManager
import com.veldevia.android.enums.Enums.ResendMethod
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.login.LoginViewModel
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginFlow
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginState
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AccountVerificationRepository
import unnamed.ActivateResult
import unnamed.ChangePhoneResult
import unnamed.ConfirmationCodeScreenState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.LoginExitHandler
import unnamed.RegisterResult
import unnamed.ResendButtonParams
import unnamed.TextFieldBoxesParams
import java.util.concurrent.TimeUnit

/**
 * The second login step: the code the server sent by SMS is typed into the boxes (or arrives
 * through the SMS retriever) and, once all digits are in, is checked through the OTP verify call
 * (api/v2/phone/{phone}/auth/otp/verify, [AccountVerificationRepository.confirmActivationCode],
 * which stores the session tokens). In the change-phone flow the code confirms the new number
 * instead (api/v2/phone/{phone}/change_phone/verify, [AccountVerificationRepository.confirmPhoneChange]),
 * which is then saved as the user's phone. A verified code finishes the login with RESULT_OK; a wrong one
 * clears the boxes and marks them as an error. Resend asks for a new challenge and is locked for
 * [RESEND_DELAY_SECONDS] seconds after each request.
 */
class ConfirmationCodeScreenViewModel(
    application: Application,
    private val loginViewModel: LoginViewModel,
    private val accountVerificationRepository: AccountVerificationRepository,
) : BaseViewModel<ConfirmationCodeScreenState>(application) {

    companion object {
        private const val RESEND_DELAY_SECONDS = 30L

        /** The instance of the login activity's Koin scope. */
        fun getInstance(activity: BaseActivity<*>): ConfirmationCodeScreenViewModel =
            activity.viewModelForClass(ConfirmationCodeScreenViewModel::class).value
    }

    private var phone: String = ""
    private var selectedCountry: CountryItem? = null
    private var codeLength: Int = 6
    private var verifying = false
    private var changingPhone = false
    private var resendCountdown: Disposable? = null

    init {
        addDisposable(loginViewModel.userPhoneStream.subscribe { phone = it })
        addDisposable(loginViewModel.selectedCountryStream.subscribe { selectedCountry = it })
        addDisposable(loginViewModel.loginFlowStream.subscribe { changingPhone = it == LoginFlow.ChangePhoneFlow })
        addDisposable(loginViewModel.codeLengthStream.subscribe { length ->
            codeLength = length
            setCode("", isError = false)
        })
        // A code read by the SMS retriever is entered as if typed.
        addDisposable(loginViewModel.autoSmsCodeStream.filter { it.isNotEmpty() }.subscribe { onCodeChanged(it) })
        // Each time this screen is shown: new title with the number, keyboard up, resend locked.
        addDisposable(loginViewModel.loginStateStream.filter { it is LoginState.ConfirmationCodeState }.subscribe {
            composeState.confirmCodeState.phoneTitle.value =
                NativeText.Arguments(R.string.login_code_title, listOf("+$phone"))
            setCode("", isError = false)
            composeState.confirmCodeState.showKeyboardTrigger.value = System.currentTimeMillis()
            startResendCountdown()
        })
    }

    override fun createUiState(): ConfirmationCodeScreenState = ConfirmationCodeScreenState(
        appBarState = mutableStateOf(
            AppBarState(
                title = mutableStateOf(NativeText.Resource(R.string.login_code_app_bar_title)),
                onBackAction = mutableStateOf({ loginViewModel.onUserAction(UserAction.BackClick) })
            )
        )
    ).apply {
        confirmCodeState.phoneSubtitle.value = NativeText.Resource(R.string.login_code_subtitle)
    }

    private fun setCode(code: String, isError: Boolean) {
        composeState.confirmCodeState.textFieldBoxesParams.value = TextFieldBoxesParams(
            NativeText.Simple(code),
            codeLength,
            isError = isError,
            enabled = !verifying,
            onValueChanged = { onCodeChanged(it) }
        )
    }

    private fun setResend(enabled: Boolean, secondsLeft: Long) {
        composeState.confirmCodeState.resendButtonParams.value = ResendButtonParams(
            enabled,
            NativeText.Resource(R.string.login_code_resend_description),
            if (enabled) NativeText.Resource(R.string.login_code_resend_button)
            else NativeText.Simple("${secondsLeft}s"),
            { onResendClicked() }
        )
    }

    private fun startResendCountdown() {
        resendCountdown?.dispose()
        setResend(false, RESEND_DELAY_SECONDS)
        resendCountdown = Observable.interval(1, TimeUnit.SECONDS)
            .take(RESEND_DELAY_SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->
                val left = RESEND_DELAY_SECONDS - tick - 1
                setResend(left <= 0, left)
            }, { Logger.logThrowable(it) })
            .also { addDisposable(it) }
    }

    fun onCodeChanged(text: String) {
        if (verifying) return
        val code = text.filter { it.isDigit() }.take(codeLength)
        setCode(code, isError = false)
        if (code.length == codeLength) verifyCode(code)
    }

    private fun verifyCode(code: String) {
        verifying = true
        setCode(code, isError = false)
        composeState.keyboardCommand.value = composeState.keyboardCommand.value + 1
        addDisposable(
            (if (changingPhone) accountVerificationRepository.confirmPhoneChange(phone, code)
            else accountVerificationRepository.confirmActivationCode(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    verifying = false
                    when (result) {
                        is ActivateResult.Success -> {
                            Logger.log("code verified")
                            onSignedIn()
                        }
                        is ChangePhoneResult.Success -> {
                            ApplicationSettings.getInstance().setUserPhone(phone, true)
                            composeState.performActivityAction { LoginExitHandler.exit(it) }
                        }
                        is ChangePhoneResult.Failure -> {
                            setCode("", isError = true)
                            result.exception.apiError?.errorMessage?.let {
                                composeState.showSnackbar(NativeText.Simple(it))
                            }
                        }
                        is ActivateResult.Failure -> {
                            setCode("", isError = true)
                            result.exception.apiError.errorMessage?.let {
                                composeState.showSnackbar(NativeText.Simple(it))
                            }
                        }
                    }
                }, { error ->
                    Logger.logThrowable(error)
                    verifying = false
                    setCode("", isError = true)
                })
        )
    }

    fun onResendClicked() {
        val country = selectedCountry ?: return
        startResendCountdown()
        addDisposable(
            (if (changingPhone) accountVerificationRepository.changePhone(phone)
            else accountVerificationRepository.registerUser(phone, country, ResendMethod.SMS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result is RegisterResult.Failure) {
                        result.exception.apiError.errorMessage?.let {
                            composeState.showSnackbar(NativeText.Simple(it))
                        }
                    }
                }, { Logger.logThrowable(it) })
        )
    }

    /**
     * The account is signed in (the repository stored the tokens): mark it so and leave the login
     * as a signed-in user leaves it (the home screen opens when nothing opened the login screen),
     * whose start then runs as the flow after login: it asks for the permissions not yet allowed.
     */
    private fun onSignedIn() {
        ServiceLocator.get(UserSessionManager::class.java).activateAccountState()
        ServiceLocator.get(GettFlow::class.java).orderStateStore.onFlowAfterLogin(true)
        composeState.performActivityAction { LoginExitHandler.exit(it) }
    }
}
