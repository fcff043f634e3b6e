/*
 * Wraps the account-verification calls of ApiClient into Observables whose errors are turned into
 * Failure result values rather than being passed downstream as errors. Each public method logs and
 * calls a private request method. That method maps the raw response to a result type, the public
 * method then routes any error to a matching error mapper, and the whole stream is shared.
 * Successful registration and phone-change requests also push Unit into a PublishSubject that
 * observeResults exposes. The response mappers store the access token, refresh token and expiry
 * when a response carries them, before returning Success.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.enums.Enums.ResendMethod
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.generateGenericResponseException
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable

class AccountVerificationRepository(private val protocol: ApiClient) {

    /**
     * Fed only from the map steps of requestRegisterUser and requestChangePhone, so it fires on a
     * successful response and not on an error. Being a PublishSubject, it replays nothing: only
     * subscribers already attached when a request succeeds see the Unit.
     */
    private val resultSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The CountryItem is split into its iso string and its integer globalCode before the request
     * is built.
     */
    fun registerUser(
        phone: String,
        selectedCountryRaw: CountryItem,
        method: ResendMethod
    ): Observable<RegisterResult> {
        Logger.log("callRegisterUser")
        // onErrorReturn sits before share, so one mapped Failure is delivered to every subscriber.
        // With share, subscribers that attach together trigger one request, but a subscriber
        // arriving after completion starts a new one.
        return requestRegisterUser(
            phone,
            selectedCountryRaw.iso,
            selectedCountryRaw.globalCode,
            method
        )
            .onErrorReturn { RegisterUserErrorMapper.mapError(it) }
            .share()
    }

    /**
     * On success the result is a RegisterResult, the same type registration returns, and it also
     * emits on resultSubject.
     */
    fun changePhone(newPhone: String): Observable<RegisterResult> {
        Logger.log("callChangeUserPhone")
        return requestChangePhone(newPhone)
            .onErrorReturn { ChangePhoneErrorMapper.mapError(it) }
            .share()
    }

    /**
     * Exposed as a plain Observable so callers can listen but cannot push values into the subject.
     */
    fun observeResults(): Observable<Unit> = resultSubject

    /**
     * Activation success may store new tokens through ActivateResponseMapper before Success
     * reaches subscribers.
     */
    fun confirmActivationCode(code: String): Observable<ActivateResult> {
        Logger.log("callCodeConfirm")
        return requestActivation(code)
            .onErrorReturn { ActivateCodeErrorMapper.mapError(it) }
            .share()
    }

    /**
     * A failure here can carry an outstanding balance taken from the error payload, as
     * CodeConfirmErrorMapper shows.
     */
    fun confirmPhoneChange(
        newPhone: String,
        activationCode: String
    ): Observable<ChangePhoneResult> {
        Logger.log("callCodeConfirm")
        return requestPhoneChangeConfirm(newPhone, activationCode)
            .onErrorReturn { CodeConfirmErrorMapper.mapError(it)}
            .share()
    }

    /**
     * tempCode and lastDigits go to the API unchanged. Success may store tokens from the card
     * confirmation response.
     */
    fun confirmCreditCard(
        tempCode: String,
        lastDigits: String
    ): Observable<VerifyAccountResult> {
        Logger.log("callCreditCardConfirmation")
        return requestCreditCardConfirm(tempCode, lastDigits)
            .onErrorReturn { CreditCardErrorMapper.mapError(it) }
            .share()
    }

    private fun requestPhoneChangeConfirm(
        newPhone: String,
        activationCode: String
    ): Observable<ChangePhoneResult> {
        Logger.log("getCodeConfirm")
        // Sends the new number together with the code, then hands the response to
        // ChangePhoneCodeMapper.
        return protocol.updatePhone(newPhone, activationCode)
                .map { ChangePhoneCodeMapper.mapResponse(it) }
    }

    private fun requestRegisterUser(
        phone: String,
        countryCode: String,
        countryCodeNumber: Int,
        method: ResendMethod
    ): Observable<RegisterResult> {
        Logger.log("getRegisterUserCall")
        // Country iso, numeric code and resend method travel in a ResendVerificationRequest, and
        // the phone is passed beside it.
        return protocol.registerUser(
            phone,
            ResendVerificationRequest(
                countryCode,
                countryCodeNumber,
                method
            )
        )
            .map {
                Logger.log("getRegisterUserCall success")
                // This side effect runs inside map, once per upstream item, so listeners on
                // observeResults hear of success before this call's own subscribers get Success.
                resultSubject.onNext(Unit)
                return@map RegisterResult.Success(it)
            }
    }

    private fun requestChangePhone(
        newPhone: String
    ): Observable<RegisterResult> {
        Logger.log("getChangeUserPhone")
        return protocol.changeUserPhone(
            newPhone
        )
            .map {
                // Same signal as registration, so observeResults cannot tell a phone change from a
                // registration.
                resultSubject.onNext(Unit)
                return@map RegisterResult.Success(it)
            }
    }

    private fun requestActivation(code: String): Observable<ActivateResult> {
        Logger.log("getCodeConfirm")
        return protocol.verifyCode(code)
            .map { ActivateResponseMapper.mapResponse(it) }
    }

    private fun requestCreditCardConfirm(
        tempCode: String,
        lastDigits: String
    ): Observable<VerifyAccountResult> {
        Logger.log("getCreditCardConfirmation")
        return protocol.verifyCardWithDigits(
            tempCode,
            lastDigits
        )
            .map { CreditCardResponseMapper.mapResponse(it) }
    }

    /**
     * A ResponseException is kept as it is, and any other throwable is wrapped by
     * generateGenericResponseException. The balance is read only when every cast succeeds: the
     * error's exception must be an ApiException whose data is a ChangePhoneCodeResponse. For
     * example, an IOException gives a generic exception with a null balance.
     */
    private object CodeConfirmErrorMapper {
        fun mapError(throwable: Throwable): ChangePhoneResult {
            Logger.log( " callCodeConfirm error")
            return ChangePhoneResult.Failure(
                (throwable as? ResponseException) ?: throwable.generateGenericResponseException(),
                (((throwable as? ResponseException)?.error?.exception as? ApiException)?.data as? ChangePhoneCodeResponse)?.outstandingBalance

            )
        }
    }

    /**
     * Same cast chain as for phone-change confirmation, but the payload must be a
     * RegisterUserResponse, otherwise the balance is null.
     */
    private object RegisterUserErrorMapper {
        fun mapError(throwable: Throwable): RegisterResult {
            Logger.log( " callRegisterUser error")
            return RegisterResult.Failure(
                (throwable as? ResponseException) ?: throwable.generateGenericResponseException(),
                (((throwable as? ResponseException)?.error?.exception as? ApiException)?.data as? RegisterUserResponse)?.outstandingBalance
            )
        }
    }

    /**
     * Also reads the balance from a RegisterUserResponse payload, matching the RegisterResult that
     * changePhone returns.
     */
    private object ChangePhoneErrorMapper {
        fun mapError(throwable: Throwable): RegisterResult {
            Logger.log( " callChangeUserPhone error")
            return RegisterResult.Failure(
                (throwable as? ResponseException) ?: throwable.generateGenericResponseException(),
                (((throwable as? ResponseException)?.error?.exception as? ApiException)?.data as? RegisterUserResponse)?.outstandingBalance
            )
        }
    }

    /**
     * ActivateResult.Failure takes only the exception, so no balance is pulled from the payload.
     */
    private object ActivateCodeErrorMapper {
        fun mapError(throwable: Throwable): ActivateResult {
            Logger.log( " callCodeConfirm error")
            return ActivateResult.Failure(
                (throwable as? ResponseException) ?: throwable.generateGenericResponseException()
            )
        }
    }

    /**
     * Card failures keep only the exception. Any outstanding balance in the payload is not read.
     */
    private object CreditCardErrorMapper {
        fun mapError(throwable: Throwable): VerifyAccountResult {
            Logger.log( " callCreditCardConfirmation error")
            return VerifyAccountResult.Failure(
                (throwable as? ResponseException) ?: throwable.generateGenericResponseException()
            )
        }
    }

    /**
     * ApiClient already returns EmailOtpResult here, so unlike the other calls there is no
     * response mapper and no token storage.
     */
    fun sendEmailOtp(
        tempCode: String
    ): Observable<EmailOtpResult> {
        Logger.log("callSendEmailOtp")
        return requestSendEmailOtp(tempCode)
            .onErrorReturn { SendEmailOtpErrorMapper.mapError(it) }
            .share()
    }

    private object SendEmailOtpErrorMapper {
        fun mapError(throwable: Throwable): EmailOtpResult {
            Logger.log( " callSendEmailOtp error")
            // EmailOtpResult is not built as Success or Failure. A fresh instance receives the raw
            // throwable through setError, without conversion to ResponseException.
            return EmailOtpResult().apply {
                setError(throwable)
            }
        }
    }

    /**
     * Success runs the response through VerifyEmailResponseMapper, which may store tokens.
     */
    fun verifyEmailOtp(
        tempCode: String,
        otpCode: String
    ): Observable<VerifyAccountResult> {
        Logger.log("callVerifyEmailOtp")
        return requestVerifyEmailOtp(tempCode, otpCode)
            .onErrorReturn { VerifyEmailOtpErrorMapper.mapError(it) }
            .share()
    }

    private object VerifyEmailOtpErrorMapper {
        fun mapError(throwable: Throwable): VerifyAccountResult {
            Logger.log( " callVerifyEmailOtp error")
            return VerifyAccountResult.Failure(
                (throwable as? ResponseException) ?: throwable.generateGenericResponseException()
            )
        }
    }

    /**
     * Uses the verifyTempCode endpoint and reports through ActivateResult, so failures look the
     * same as activation failures.
     */
    fun wipeAccount(
        tempCode: String
    ): Observable<ActivateResult> {
        Logger.log("callWipeAccount")
        return requestWipeAccount(tempCode)
            .onErrorReturn { WipeAccountErrorMapper.mapError(it) }
            .share()
    }

    private object WipeAccountErrorMapper {
        fun mapError(throwable: Throwable): ActivateResult {
            Logger.log( " callWipeAccount error")
            return ActivateResult.Failure(
                (throwable as? ResponseException) ?: throwable.generateGenericResponseException()
            )
        }
    }

    /**
     * Passes the ApiClient observable straight through, with no map step.
     */
    private fun requestSendEmailOtp(
        tempCode: String
    ): Observable<EmailOtpResult> {
        Logger.log("getSendEmailOtp")
        return protocol.getOtpToken(tempCode)
    }

    private fun requestVerifyEmailOtp(
        tempCode: String,
        otpCode: String
    ): Observable<VerifyAccountResult> {
        Logger.log("getVerifyEmailOtp")
        // verifyOtp responds with a CreditCardConfirmResponse, the same type as card confirmation,
        // hence the matching mapper shape below.
        return protocol.verifyOtp(tempCode, otpCode)
            .map { VerifyEmailResponseMapper.mapResponse(it) }
    }

    private fun requestWipeAccount(
        tempCode: String
    ): Observable<ActivateResult> {
        Logger.log("getChangeUserPhone")
        // Success may save tokens through WipeAccountResponseMapper.
        return protocol.verifyTempCode(
            tempCode
        )
            .map { WipeAccountResponseMapper.mapResponse(it) }
    }

    // The response mappers below persist the auth tokens when the response carries them.
    private object ChangePhoneCodeMapper {
        /**
         * Tokens are written in order: refresh token, access token, then expiry. A null token
         * skips all three, leaves earlier stored values untouched and still yields Success. These
         * writes run on whatever thread the upstream emits on.
         */
        fun mapResponse(changePhoneNumberCodeResponse: ChangePhoneCodeResponse): ChangePhoneResult {
            changePhoneNumberCodeResponse.token?.also {
                AppInitializer.saveRefreshToken(it.refreshToken, GettApplication.getContext())
                AppInitializer.saveAccessToken(it.accessToken, GettApplication.getContext())
                AppProfile.getInstance().saveTokenExpireIn(it.expiresIn)
            }
            return ChangePhoneResult.Success(changePhoneNumberCodeResponse)
        }
    }

    private object ActivateResponseMapper {
        /**
         * Same token handling as the phone-change mapper, wrapped as ActivateResult.Success.
         */
        fun mapResponse(activateResponse: ActivateResponse): ActivateResult {
            activateResponse.token?.also {
                AppInitializer.saveRefreshToken(it.refreshToken, GettApplication.getContext())
                AppInitializer.saveAccessToken(it.accessToken, GettApplication.getContext())
                AppProfile.getInstance().saveTokenExpireIn(it.expiresIn)
            }
            return ActivateResult.Success(activateResponse)
        }
    }

    private object CreditCardResponseMapper {
        /**
         * Stores tokens only when the card response carries them, then returns Success either way.
         */
        fun mapResponse(creditCardConfirmationResponse: CreditCardConfirmResponse): VerifyAccountResult {
            creditCardConfirmationResponse.token?.also {
                AppInitializer.saveRefreshToken(it.refreshToken, GettApplication.getContext())
                AppInitializer.saveAccessToken(it.accessToken, GettApplication.getContext())
                AppProfile.getInstance().saveTokenExpireIn(it.expiresIn)
            }
            return VerifyAccountResult.Success(creditCardConfirmationResponse)
        }
    }

    private object VerifyEmailResponseMapper {
        /**
         * The parameter is named for card confirmation but holds the email OTP verification
         * response, as the two share a type.
         */
        fun mapResponse(creditCardConfirmationResponse: CreditCardConfirmResponse): VerifyAccountResult {
            creditCardConfirmationResponse.token?.also {
                AppInitializer.saveRefreshToken(it.refreshToken, GettApplication.getContext())
                AppInitializer.saveAccessToken(it.accessToken, GettApplication.getContext())
                AppProfile.getInstance().saveTokenExpireIn(it.expiresIn)
            }
            return VerifyAccountResult.Success(creditCardConfirmationResponse)
        }
    }

    private object WipeAccountResponseMapper {
        /**
         * Same logic as ActivateResponseMapper, so a wipe that returns a token replaces the stored
         * session tokens.
         */
        fun mapResponse(activateResponse: ActivateResponse): ActivateResult {
            activateResponse.token?.also {
                AppInitializer.saveRefreshToken(it.refreshToken, GettApplication.getContext())
                AppInitializer.saveAccessToken(it.accessToken, GettApplication.getContext())
                AppProfile.getInstance().saveTokenExpireIn(it.expiresIn)
            }
            return ActivateResult.Success(activateResponse)
        }
    }
}
