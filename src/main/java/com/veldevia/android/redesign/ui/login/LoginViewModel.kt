/*
 * Holds the login screen's state in RxJava subjects. Callers push values through the on...
 * methods, and observers read them back either as Observables or through synchronous getters.
 * BehaviorSubjects replay their latest value to each new subscriber, so most streams start from a
 * default; selectedCountry and loginFlow have none until they are first set. userActions is a
 * PublishSubject, so a subscriber only sees actions emitted after it subscribes. Construction
 * reads ApplicationSettings twice: the stored user phone seeds phoneOptions, and the default
 * country is written back to settings through onSelectedCountry.
 */
package com.veldevia.android.redesign.ui.login

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter.PhoneFormatter
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable
class LoginViewModel {
    /**
     * Starts at PhoneNumberState, so the first subscriber immediately receives the phone number
     * screen.
     */
    private val loginState = BehaviorSubject.createDefault<LoginState>(LoginState.PhoneNumberState)
    /**
     * Does not replay, so an action emitted while nothing is subscribed is dropped.
     */
    private val userActions = PublishSubject.create<UserAction>()
    /**
     * Seeded from the stored phone with local formatting on. If the stored phone is null, every
     * field of the options is an empty string.
     */
    private val phoneOptions = BehaviorSubject.createDefault<PhoneFormattedOptions>(
        PhoneFormattedOptions.createFromPredefined(
            ApplicationSettings.getInstance().userPhone,
            useLocalFormatting = true,
        ),
    )
    /**
     * Has no default, but init calls onSelectedCountry, so a value is present once construction
     * finishes.
     */
    private val selectedCountry = BehaviorSubject.create<CountryItem>()
    /**
     * Has no default, so loginFlowStream and registrationFlowStream emit nothing until onLoginFlow
     * is called.
     */
    private val loginFlow = BehaviorSubject.create<LoginFlow>()
    private val codeLength = BehaviorSubject.createDefault<Int>(6)
    private val tempCode = BehaviorSubject.createDefault<String>("")
    private val resendEnabled = BehaviorSubject.createDefault<Boolean>(true)
    private val autoSmsCode = BehaviorSubject.createDefault<String>("")
    private val countryCodeAutomation = BehaviorSubject.createDefault<String>("")
    private val maskedEmail = BehaviorSubject.createDefault<String>("")
    private val costumerCareEmail = BehaviorSubject.createDefault<String>("")
    private val hasEmailInMfa = BehaviorSubject.createDefault<Boolean>(false)
    private val hasCreditCardInMfa = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * Kept separate from codeLength, although both default to 6.
     */
    private val confirmationCodeLength = BehaviorSubject.createDefault<Int>(6)

    /**
     * Property initializers run in declaration order before this block, so selectedCountry already
     * exists when onSelectedCountry emits into it.
     */
    init {
        Logger.log("Init")
        // run default value to control country
        onSelectedCountry(CountryFormatter.PhoneFormatter.defaultCountry())
    }

    // publish

    fun onNumOfCodeDigits(num: Int) {
        Logger.log("onNumOfCodeDigits $num")
        codeLength.onNext(num)
    }

    fun onResendEnabled(enabled: Boolean) {
        Logger.log("onResendEnabled $enabled")
        resendEnabled.onNext(enabled)
    }

    fun onSelectedCountry(country: CountryItem) {
        Logger.log("onSelectedCountry $country")
        // The country's iso is persisted before the emit, so settings are updated even when no one
        // is subscribed.
        ApplicationSettings.getInstance().setCountryCode(
            country.iso,
            true,
        )
        selectedCountry.onNext(country)
    }

    fun onTempCode(code: String) {
        // Only the event is logged, not the code value.
        Logger.log("onTempCode")
        tempCode.onNext(code)
    }

    fun onUserAction(action: UserAction) {
        Logger.log("onUserAction $action")
        userActions.onNext(action)
    }

    fun onUserPhone(phone: PhoneFormattedOptions) {
        Logger.log("onUserPhone $phone")
        phoneOptions.onNext(phone)
    }

    // streams

    val autoSmsCodeStream: Observable<String>
        get() = autoSmsCode

    val confirmationCodeLengthStream: Int
        get() {
            // Reads the current value synchronously. The fallback of 6 only applies if the subject
            // holds no value.
            val length: Int? = confirmationCodeLength.value
            return length ?: 6
        }

    val costumerCareEmailStream: Observable<String>
        get() = costumerCareEmail

    val loginFlowStream: Observable<LoginFlow>
        get() = loginFlow

    val loginStateStream: Observable<LoginState>
        get() = loginState

    val maskedEmailStream: Observable<String>
        get() = maskedEmail

    val codeLengthStream: Observable<Int>
        get() = codeLength

    val selectedCountryStream: Observable<CountryItem>
        get() = selectedCountry

    val tempCodeStream: Observable<String>
        get() = tempCode

    val userActionStream: Observable<UserAction>
        get() = userActions

    /**
     * Emits the masked email address.
     */
    val maskedEmailText: Observable<String>
        get() = maskedEmail

    val phoneOptionsStream: Observable<PhoneFormattedOptions>
        get() = phoneOptions

    /**
     * rawUserPhone on PhoneFormattedOptions returns userPhone, so this stream carries the
     * unformatted phone string.
     */
    val userPhoneStream: Observable<String>
        get() = phoneOptions.map { it.rawUserPhone }

    /**
     * Synchronous read of the latest flag; false if the subject holds no value.
     */
    val isCreditCardInMfa: Boolean
        get() = hasCreditCardInMfa.value ?: false

    val hasMaskedEmail: Boolean
        get() {
            val current: String? = maskedEmail.value
            // Null or empty gives false; a one-character string gives true.
            return !(current == null || current.length <= 0)
        }

    /**
     * RegistrationFlow maps to true and ChangePhoneFlow maps to false.
     */
    val registrationFlowStream: Observable<Boolean>
        get() = loginFlowStream.map { it == LoginFlow.RegistrationFlow }

    val isEmailVerificationAvailable: Boolean
        get() {
            // Both conditions must hold. For example, hasEmailInMfa true with maskedEmail still ""
            // gives false.
            return hasEmailInMfa.value == true && hasMaskedEmail
        }

    // data

    fun onAutoSmsCode(code: String) {
        Logger.log("onAutoSmsCode")
        autoSmsCode.onNext(code)
    }

    fun onConfirmationCodeLength(length: Int) {
        Logger.log("onConfirmationCodeLength $length")
        confirmationCodeLength.onNext(length)
    }

    fun onCostumerCareEmail(email: String) {
        Logger.log("onCostumerCareEmail $email")
        costumerCareEmail.onNext(email)
    }

    fun onCountryCodeAutomation(countryCode: String) {
        Logger.log("onCountryCodeAutomation $countryCode")
        countryCodeAutomation.onNext(countryCode)
    }

    fun onCreditCardInMfaMethods(hasCreditCard: Boolean) {
        Logger.log("onCreditCardInMfaMethods $hasCreditCard")
        hasCreditCardInMfa.onNext(hasCreditCard)
    }

    fun onEmailInMfaMethods(hasEmail: Boolean) {
        Logger.log("onEmailInMfaMethods $hasEmail")
        hasEmailInMfa.onNext(hasEmail)
    }

    fun onLoginFlow(loginFlows: LoginFlow) {
        Logger.log("onLoginFlow $loginFlows")
        loginFlow.onNext(loginFlows)
    }

    fun onLoginState(state: LoginState) {
        Logger.log("onLoginState $state")
        loginState.onNext(state)
    }

    /**
     * The value stored here drives hasMaskedEmail and isEmailVerificationAvailable.
     */
    fun onMaskedEmail(email: String) {
        Logger.log("onMaskedEmail $email")
        maskedEmail.onNext(email)
    }

    // models

    sealed class LoginFlow {
        object RegistrationFlow : LoginFlow()
        object ChangePhoneFlow : LoginFlow()

        /**
         * The when has no else because it covers every subclass of the sealed class; adding a flow
         * makes this fail to compile until it is handled.
         */
        val screenName: String
            get() = when (this) {
                RegistrationFlow -> "registration"
                ChangePhoneFlow -> "change_phone"
            }

        companion object {
            /**
             * Returns the same strings as screenName. true matches RegistrationFlow
             * ("registration") and false matches ChangePhoneFlow ("change_phone").
             */
            fun flowNameFor(isNewUserFlow: Boolean): String {
                return if (isNewUserFlow) "registration" else "change_phone"
            }
        }
    }

    sealed class LoginState {
        object PhoneNumberState : LoginState()
        object ConfirmationCodeState : LoginState()
        object VerifyCreditCardState : LoginState()
        object VerifyEmailState : LoginState()

        /**
         * Exhaustive over the four states, so a new state must be added here before the code
         * compiles.
         */
        val screenName: String
            get() = when (this) {
                is PhoneNumberState -> "PhoneNumberScreen"
                is ConfirmationCodeState -> "ConfirmationCodeScreen"
                is VerifyCreditCardState -> "VerifyCreditCardScreen"
                is VerifyEmailState -> "VerifyEmailScreen"
            }

        val isConfirmationCode: Boolean
            get() = this is ConfirmationCodeState

        val isPhoneNumber: Boolean
            get() = this is PhoneNumberState

        val isVerifyCreditCard: Boolean
            get() = this is VerifyCreditCardState

        val isVerifyEmail: Boolean
            get() = this is VerifyEmailState
    }

    /**
     * Data class equality covers all five fields. The subjects still emit an equal value again,
     * because they do not skip duplicates.
     */
    data class PhoneFormattedOptions(
        val userPhone: String,
        val inputText: String,
        val useLocalFormatting: Boolean,
        val localFormat: String,
        val internationalFormat: String,
    ) {
        /**
         * The raw userPhone string.
         */
        val rawUserPhone: String
            get() = userPhone

        /**
         * Chooses between the two precomputed strings; no formatting happens at read time.
         */
        val displayPhone: String
            get() = if (useLocalFormatting)
                localFormat
            else
                internationalFormat

        companion object {
            /**
             * Null becomes "". An empty phone skips both formatters and leaves both formats as "".
             * A formatter returning null falls back to the raw phone. inputText is set to the
             * phone itself. The parameter defaults to false, but the initializer above passes
             * true.
             */
            fun createFromPredefined(
                predefined: String?,
                useLocalFormatting: Boolean = false,
            ): PhoneFormattedOptions {
                val phone = predefined ?: ""
                val localFormat = if (phone.isNotEmpty()) {
                    PhoneFormatter.formatLocal(phone, true) ?: phone
                } else ""
                val internatFormat = if (phone.isNotEmpty()) {
                    PhoneFormatter.formatInternational(phone) ?: phone
                } else ""
                return PhoneFormattedOptions(
                    userPhone = phone,
                    inputText = phone,
                    useLocalFormatting = useLocalFormatting,
                    localFormat = localFormat,
                    internationalFormat = internatFormat,
                )
            }

            fun create(phone: String, inputText: String, selectedCountry: CountryItem): PhoneFormattedOptions {
                // Local versus international display is chosen by the selected country rather than
                // by the caller.
                val withLocaleCode = selectedCountry.hasLocaleCode
                // Unlike createFromPredefined, the phone is not checked for emptiness first, and
                // formatLocal is called without its second argument. A null result falls back to
                // the raw phone.
                val formattedPhone = PhoneFormatter.formatLocal(phone) ?: phone
                val internationalPhone = PhoneFormatter.formatInternational(phone) ?: phone
                return PhoneFormattedOptions(
                    userPhone = phone,
                    inputText = inputText,
                    useLocalFormatting = withLocaleCode,
                    localFormat = formattedPhone,
                    internationalFormat = internationalPhone,
                )
            }
        }
    }

    /**
     * Because these are data objects, their toString is the bare object name, so onUserAction logs
     * a readable label.
     */
    sealed class UserAction {
        data object BackClick : UserAction()
        data object ResetApp : UserAction()
        data object ShowConfirmationCode : UserAction()
        data object ShowVerifyCreditCard : UserAction()
        data object ShowVerifyEmail : UserAction()
    }
}
