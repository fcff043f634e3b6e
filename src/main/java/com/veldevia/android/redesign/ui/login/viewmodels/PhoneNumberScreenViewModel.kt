package com.veldevia.android.redesign.ui.login.viewmodels

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.enums.Enums.ResendMethod
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaContentState
import com.veldevia.android.redesign.ui.composeables.EditTextState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.login.LoginViewModel
import com.veldevia.android.redesign.ui.login.LoginViewModel.LoginFlow
import com.veldevia.android.redesign.ui.login.LoginViewModel.PhoneFormattedOptions
import com.veldevia.android.redesign.ui.login.LoginViewModel.UserAction
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AccountVerificationRepository
import unnamed.Logger
import unnamed.PhoneNumberScreenState
import unnamed.PhoneNumberState
import unnamed.PhoneTextFieldState
import unnamed.RegisterResult

/**
 * The first login step: the user types a phone number (the country comes from the login flow's
 * selected country) and accepts; the number is sent to the server's OTP challenge
 * (api/v2/phone/{phone}/auth/otp/challenge) through [AccountVerificationRepository.registerUser];
 * in the change-phone flow the new number asks for the change's confirmation instead
 * (server/2_9/phone/{phone}/change_phone_number_send_confirmation, [AccountVerificationRepository.changePhone]).
 * On success the login flow moves on to the confirmation code screen; a failure shows the
 * server's message under the field.
 */
class PhoneNumberScreenViewModel(
    application: Application,
    private val loginViewModel: LoginViewModel,
    private val accountVerificationRepository: AccountVerificationRepository,
) : BaseViewModel<PhoneNumberScreenState>(application) {

    companion object {
        /** The instance of the login activity's Koin scope. */
        fun getInstance(activity: BaseActivity<*>): PhoneNumberScreenViewModel =
            activity.viewModelForClass(PhoneNumberScreenViewModel::class).value
    }

    private var selectedCountry: CountryItem? = null
    private var changingPhone = false

    init {
        addDisposable(loginViewModel.loginFlowStream.subscribe { changingPhone = it == LoginFlow.ChangePhoneFlow })
        addDisposable(
            loginViewModel.selectedCountryStream.subscribe { country ->
                selectedCountry = country
                composeState.phoneNumberState.countryViewParams.value.apply {
                    code.value = NativeText.Simple("+${country.globalCode}")
                    flagResource.value = country.imageResourceId
                }
            }
        )
    }

    override fun createUiState(): PhoneNumberScreenState = PhoneNumberScreenState(
        appBarState = mutableStateOf(
            AppBarState(onBackAction = mutableStateOf({ loginViewModel.onUserAction(UserAction.BackClick) }))
        ),
        screenTitle = mutableStateOf(NativeText.Resource(R.string.login_phone_title)),
        phoneNumberState = PhoneNumberState(
            acceptButtonParams = mutableStateOf(
                CtaButtonState(
                    type = mutableStateOf(CtaButtonType.Primary),
                    text = mutableStateOf(NativeText.Resource(R.string.login_phone_accept_button)),
                    callback = mutableStateOf({ onAcceptClicked() })
                )
            ),
            textFieldState = mutableStateOf(
                PhoneTextFieldState(
                    editTextState = mutableStateOf(
                        EditTextState(
                            textFieldValue = mutableStateOf(TextFieldValue(text = initialPhone())),
                            title = mutableStateOf(NativeText.Resource(R.string.login_phone_field_title)),
                            keyboardType = mutableStateOf(KeyboardType.Phone),
                            supportingText = null.toMutableState()
                        )
                    ),
                    error = mutableStateOf(NativeText.EMPTY)
                )
            ),
            countryViewParams = mutableStateOf(CountryCodeState(enabled = mutableStateOf(true)))
        )
    )

    /** The country the rider picked on the country selector (its ISO code; none when he went back). */
    fun onCountrySelected(iso: String?) {
        CountryFormatter.countryByIso(iso)?.let { loginViewModel.onSelectedCountry(it) }
    }

    /** The number saved from an earlier login, so a returning user needn't type it again. */
    private fun initialPhone(): String = loginViewModel.phoneOptionsStream.blockingFirst().inputText

    private fun typedPhone(): String =
        composeState.phoneNumberState.textFieldState.value.editTextState.value.textFieldValue.value.text

    private fun showError(text: NativeText) {
        composeState.phoneNumberState.textFieldState.value.error.value = text
    }

    private fun setLoading(loading: Boolean) {
        composeState.phoneNumberState.acceptButtonParams.value.loadingParams.value =
            if (loading) CtaContentState.Loading else CtaContentState.ButtonColors
    }

    /**
     * The full number in international digits: the country's code followed by the local number
     * without its leading zeros (e.g. 44 and "07700 900123" give "447700900123").
     */
    private fun internationalNumber(country: CountryItem, input: String): String {
        val digits = input.filter { it.isDigit() }
        val code = country.globalCode.toString()
        return if (input.trim().startsWith("+") && digits.startsWith(code)) digits
        else code + digits.trimStart('0')
    }

    fun onAcceptClicked() {
        val country = selectedCountry
        val input = typedPhone()
        // A number needs the country's minimum length (when the country gives one) of local digits.
        val localDigits = input.filter { it.isDigit() }.trimStart('0')
        if (country == null || localDigits.isEmpty() || (country.length > 0 && localDigits.length < country.length)) {
            showError(NativeText.Resource(R.string.login_phone_invalid))
            return
        }
        showError(NativeText.EMPTY)
        val phone = internationalNumber(country, input)
        loginViewModel.onUserPhone(PhoneFormattedOptions.create(phone, input, country))
        setLoading(true)
        Logger.log("onAcceptClicked")
        addDisposable(
            (if (changingPhone) accountVerificationRepository.changePhone(phone)
            else accountVerificationRepository.registerUser(phone, country, ResendMethod.SMS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    setLoading(false)
                    when (result) {
                        is RegisterResult.Success -> {
                            // The verify call addresses the number saved in the settings (a changed
                            // number is saved once its code is confirmed).
                            if (!changingPhone) ApplicationSettings.getInstance().setUserPhone(phone, true)
                            loginViewModel.onUserAction(UserAction.ShowConfirmationCode)
                        }
                        is RegisterResult.Failure -> showError(
                            result.exception.apiError?.errorMessage?.let { NativeText.Simple(it) }
                                ?: NativeText.Resource(R.string.login_request_failed)
                        )
                    }
                }, { error ->
                    Logger.logThrowable(error)
                    setLoading(false)
                    showError(NativeText.Resource(R.string.login_request_failed))
                })
        )
    }
}
