/*
 * Wraps ApiClient calls in RxJava Observables that mostly end in a typed result value instead of
 * an error. Many public methods pair with a private *Call helper: the helper sends the request,
 * logs failures and maps the response to a success case. The public method then adds
 * onErrorReturn, which turns any throwable into the failure case, usually with the server's error
 * message when the error is a ResponseException. Requests read the user phone, country code or
 * refresh token from ApplicationSettings and AppInitializer. Some calls also write state back:
 * authorize stores new tokens, and createSession and the loyalty call push updates into
 * UserSessionManager and AppProfile.
 */
package unnamed

import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.generateGenericResponseException
import com.veldevia.android.redesign.ui.profile.PhotoState
import com.veldevia.network.responseexception.ResponseException
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit

/**
 * Keeps no state besides the ApiClient; settings, tokens and profile data are read from and
 * written to singletons such as ApplicationSettings, AppProfile and AppInitializer.
 */
class UserRemoteDataSource(
    private val protocol: ApiClient
) {

    fun getUserRideHistory(
        rideId: Long,
        type: Int
    ): Observable<OrderHistoryState> {
        Logger.debug("callUserRideHistory")
        // The message comes from the ResponseException's response when the error is one and that
        // message is non-null. Otherwise the throwable is wrapped by
        // generateGenericResponseException and that message is used, so the stream emits
        // OrderHistoryState.Error instead of failing.
        return getUserRideHistoryCall(rideId, type)
            .onErrorReturn { error ->
                OrderHistoryState.Error(
                    (error as? ResponseException)?.response?.errorMessage
                        ?: error.generateGenericResponseException().response.errorMessage
                )
            }
    }

    fun rateDriver(
        rideId: String,
        rateDriverReqBody: RatingFeedback
    ): Observable<UiState> {
        // The failure case carries the throwable's own message without looking for a server error
        // message; success is mapped to UiState.Idle in rateDriverCall.
        return rateDriverCall(rideId, rateDriverReqBody)
            .onErrorReturn { error -> UiState.Error(error.message) }
    }

    fun getUserLoyaltyStatus(userManagementRepository: UserSessionManager): Observable<ApiResult> {
        Logger.debug("callUserLoyaltyStatus")
        // Same error-to-message mapping as getUserRideHistory; by the time Success arrives,
        // getUserLoyaltyStatusCall has already pushed the loyalty data into the session manager.
        return getUserLoyaltyStatusCall(userManagementRepository)
            .onErrorReturn { error ->
                ApiResult.Failure(
                    (error as? ResponseException)?.response?.errorMessage
                        ?: error.generateGenericResponseException().response.errorMessage
                )
            }
    }

    fun getUserCouponsSafe(): Observable<CouponsResult> {
        // The failure case keeps the whole throwable rather than a message.
        return getUserCouponsCall()
            .onErrorReturn { error -> CouponsResult.Error(error) }
    }

    fun getJwtToken(): Observable<JwtResult> {
        Logger.debug("callGetJWTToken")
        // An Error from here reaches getJwtAndUserSettings as an empty token.
        return getJwtTokenCall()
            .onErrorReturn { error ->
                JwtResult.Error(
                    (error as? ResponseException)?.response?.errorMessage
                        ?: error.generateGenericResponseException().response.errorMessage
                )
            }
    }

    fun getOtt(): Observable<TokenState> {
        Logger.debug("callOtt")
        // share lets concurrent subscribers reuse one request while at least one is subscribed; a
        // subscription made after completion starts a new call.
        return getOttCall()
            .onErrorReturn { error ->
                Logger.debug(" callOtt error")
                // The throwable is dropped, so subscribers only see the bare TokenState.Error.
                TokenState.Error
            }
            .share()
    }

    fun getAccessToken(): Observable<AccessTokenResponse> {
        // Uses the refresh_token grant, so the stored refresh token is sent; on success authorize
        // has already saved the new tokens. Failures are logged and returned as TokenError, not as
        // a stream error.
        return authorize("refresh_token")
            .onErrorReturn { error ->
                val responseException = error.generateGenericResponseException()
                Logger.warn(responseException, "getAccessToken api failed")
                AccessTokenResponse.TokenError(responseException)
            }
    }

    fun joinExistingAccount(email: String): Observable<VerificationState> {
        Logger.debug("callJoinExistingAccount")
        return joinExistingAccountCall(email)
            .onErrorReturn { error ->
                VerificationState.ErrorState(
                    (error as? ResponseException)?.response?.errorMessage
                        ?: error.generateGenericResponseException().response.errorMessage
                )
            }
    }

    fun getJwtAndUserSettings(userManagementRepository: UserSessionManager): Observable<BusinessRegistrationWebviewData> {

        // withLatestFrom below emits only when the JWT stream emits, pairing it with the most
        // recent settings; a JWT result that arrives before the settings stream has emitted
        // anything is dropped.
        val jwtTokenStream = getJwtToken()
        val userSettingsStream = userManagementRepository.userSettingsStream()

        return jwtTokenStream.withLatestFrom(userSettingsStream).map { (jwtResult, userSettings) ->
            val jwtToken = when (jwtResult) {
                is JwtResult.Success -> jwtResult.token
                is JwtResult.Error -> ""
            }

            val deepLinkDataXX = DeepLinkUrlBuilder
            val registrationUrl: String = userSettings.selfBusinessRegistrationMedia.registerCompanyWebUrl
            val regionCode = ApplicationSettings.getInstance().regionCode

            // Session parameters are appended first and the auth parameters are appended to that
            // result, so the final URL carries both.
            val urlBuilderHelper1 = deepLinkDataXX.appendSessionParams(registrationUrl)
            val urlBuilderHelper2 = deepLinkDataXX.appendAuthParams(urlBuilderHelper1, jwtToken, regionCode)

            // Null onboarding strings give an empty title.
            val beginTitle: String = userSettings.onboardingStrings?.beginTitle ?: ""

            BusinessRegistrationWebviewData(beginTitle, urlBuilderHelper2)
        }
    }

    /** Tells the server the ride's tracking link was shared (the safety toolkit's share link). */
    fun notifyTrackingLinkShared(rideId: Long): Observable<SafetyResponse> =
        protocol.getRideReport(rideId)

    /** Tells the server the rider started an emergency call during the ride. */
    fun notifyEmergencyCall(rideId: Long): Observable<SafetyResponse> =
        protocol.getOrderReport(rideId)

    fun reportRide(orderId: Long, reportText: String): Observable<ReportRideResult> {
        // map sits before onErrorReturn, so request failures and failures while wrapping both end
        // as a ReportRideResult. If neither source yields a message, the error carries an empty
        // string.
        return protocol.reportIssue(orderId, reportText)
            .map<ReportRideResult> { ReportRideResult.Success(it) }
            .onErrorReturn { error ->
                val errorMessage =
                    (error as? ResponseException)?.response?.errorMessage ?:
                            error.generateGenericResponseException()
                                .response.errorMessage ?: ""
                ReportRideResult.Error(errorMessage)
            }
    }

    fun hideUserRidesHistory(orderIds: String): Observable<HideRidesResult> {
        Logger.debug("hideUserHistoryRides $orderIds")
        // Keeps the exception itself: a ResponseException passes through unchanged and any other
        // throwable is wrapped by generateGenericResponseException.
        return hideUserRidesHistoryCall(orderIds)
            .onErrorReturn { error ->
                HideRidesResult.Error(
                    (error as? ResponseException)
                        ?: error.generateGenericResponseException()
                )
            }
    }

    fun getServerUrl(): Observable<UiState> {
        Logger.debug("getServerUrl")
        // retry(2) resubscribes up to twice, so up to three requests are made. The 30-second
        // timeout sits after the retries, so it bounds the wait for the first item across all
        // attempts, and a timeout also becomes UiState.Error.
        return getServerUrlCall()
            .retry(2)
            .timeout(30, TimeUnit.SECONDS)
            .onErrorReturn { error ->
                Logger.debug("getServerUrl Error")
                UiState.Error(error.generateGenericResponseException().message)
            }
            .share()
    }

    fun createSession(latLng: LatLng, currentRideId: Long,
            userManagementRepository: UserSessionManager,
            source: String
    ): Observable<CreateSessionResult> {
        Logger.debug("callCreateSession source - $source")
        // Two retries are made, then any remaining failure becomes CreateSessionResult.Failure.
        // doOnNext comes after that, so its side effects run only for a Success, and share keeps
        // them to one run per shared subscription.
        return getCreateSessionCall(latLng)
            .retry(2)
            .onErrorReturn { error ->
                Logger.debug(" callCreateSession error")
                CreateSessionResult.Failure(error.generateGenericResponseException())
            }
            .doOnNext { result ->
                if (result is CreateSessionResult.Success) {
                    // Apply the first active, non-cancelled ride other than the current one
                    result.createSessionResponse.rides!!.filter {
                        // The status check ignores case. Example: with currentRideId 5 and rides
                        // [id 7 in progress, status "cancelled"; id 9 in progress, other status],
                        // ride 7 is skipped and ride 9 is applied.
                        it.isInProgress &&
                                (currentRideId != it.id &&
                                        !"Cancelled".equals(it.status, true))
                    }
                        .firstOrNull()?.let { ride ->
                            val pushToApplyNewRide = RideStateManager.UserInput.ApplyNewRide(
                                ride,
                                "create session $source"
                            )
                            // The ride is handed to the session manager as an ApplyNewRide input
                            // tagged with the session source.
                            userManagementRepository.onRideServiceInput(pushToApplyNewRide)
                        }

                    // Settings are saved on every successful session, whether or not a ride was
                    // applied.
                    AppProfile.getInstance().saveSettings(result.createSessionResponse.settings)
                }
            }
            .share()
    }

    fun activateCoupon(couponText: String, latLng: LatLng): Observable<ApiResult2> {
        // The failure case keeps the throwable.
        return activateCouponCall(couponText,latLng)
            .onErrorReturn { error ->
                ApiResult2.Failure(error)
            }
    }

    fun getUserRideHistoryCall(
        rideId: Long,
        type: Int
    ): Observable<OrderHistoryState> {
        // A zero ride id and type -1 both mean "not given" and are sent as empty strings; e.g.
        // rideId 42 with type -1 sends ("42", "").
        val id = if (rideId == 0L) "" else rideId.toString()
        val rideType = if (type != -1) type.toString() else ""

        return protocol.getRideHistory(id, rideType)
            .doOnError { Logger.warn(it, "getUserRideHistory api failed")}
            .map { OrderHistoryState.OrderHistoryUpdate(it) }
    }

    fun getUserLoyaltyStatusCall(userManagementRepository: UserSessionManager): Observable<ApiResult> {
        return protocol.getLoyaltyStatus()
            .doOnError { Logger.warn(it, "getUserLoyaltyStatus api failed")}
            .map {
                Logger.debug("getUserLoyaltyStatus response - $it")
                // The loyalty response is pushed into the session manager inside map, so Success
                // is emitted only after that update has been dispatched.
                userManagementRepository.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.UpdateUserLoyalty(
                        UserSessionManager2.LoyaltyUpdate.UpdateServerResponse(it)
                    )
                )

                ApiResult.Success(it)
            }
    }

    private fun getUserCouponsCall(): Observable<CouponsResult> {
        return protocol.getConfig()
            .doOnError { Logger.warn(it, "getUserCoupons api failed")}
            .map<CouponsResult> { CouponsResult.Data(it) }
    }

    private fun getJwtTokenCall(): Observable<JwtResult> {
        // Sends the stored refresh token, because the grant type passed is refresh_token.
        return protocol.refreshSession(getRefreshTokenOrNull("refresh_token"))
            .doOnError { Logger.warn(it, "getJWTToken api failed")}
            .map<JwtResult> { JwtResult.Success(it.getToken()) }
    }

    private fun getOttCall(): Observable<TokenState> {
        Logger.debug("getOttCall")
        // For the signed-in global user (ApplicationSettings keeps its global id); the environment is the
        // country code, as the other global-b2b calls send it.
        val settings = ApplicationSettings.getInstance()
        // A null country code is sent as an empty string.
        return protocol.requestOtt(settings.countryCode ?: "", settings.userId.toString())
            .map { TokenState.fromResponse(it) }
    }

    /**
     * This method is public and has no error handling of its own; getAccessToken adds it. For any
     * grant other than refresh_token, no refresh token is sent.
     */
    fun authorize(grantType: String): Observable<AccessTokenResponse> =
        protocol.refreshAccessToken(
            ApplicationSettings.getInstance().getUserPhone(),
            grantType,
            getRefreshTokenOrNull(grantType)
        ).map { authorizationModel ->
            AppInitializer.saveRefreshToken(authorizationModel.refreshToken, GettApplication.getContext())
            AppInitializer.saveAccessToken(authorizationModel.accessToken, GettApplication.getContext())
            AppProfile.getInstance().saveTokenExpireIn(authorizationModel.expiresIn)

            AccessTokenResponse.TokenSuccess(authorizationModel)
        }


    private fun joinExistingAccountCall(email: String): Observable<VerificationState> {
        // The success state keeps only the resend timer from the account status response.
        return protocol.getUserAccountStatus(email)
            .doOnError { Logger.warn(it, "getJoinExistingAccount api failed")}
            .map<VerificationState> { VerificationState.ResendTimerState(it.resendTimer) }
    }

    private fun rateDriverCall(
        rideId: String,
        rateDriverReqBody: RatingFeedback
    ): Observable<UiState> {
        return protocol.rateDriver(rideId, rateDriverReqBody)
            .doOnError { Logger.warn(it, "getRateDriver api failed")}
            .map<UiState> { UiState.Idle }
    }

    private fun hideUserRidesHistoryCall(orderIds: String): Observable<HideRidesResult> {
        return protocol.getRidesByIds(orderIds)
            .doOnError { Logger.warn(it, "hideUserRidesHistory api failed")}
            .map<HideRidesResult> { HideRidesResult.Success }
    }

    private fun activateCouponCall(couponText: String, latLng: LatLng):
            Observable<ApiResult2> {
        // let only scopes the phone value; the coupon is sent with the latitude and longitude of
        // the given point.
        return ApplicationSettings.getInstance().userPhone.let { userPhone ->
            protocol.applyCoupon(userPhone,couponText,latLng.latitude,latLng.longitude)
                .doOnError { Logger.warn(it, "getActivateCoupon api failed")}
                .map<ApiResult2> { ApiResult2.Success(it) }
        }
    }

    private fun getServerUrlCall(): Observable<UiState> {
        Logger.debug("getServerUrlCall")
        // The response content is unused; any item becomes UiState.Idle.
        return protocol.requestVerificationCode(
            ApplicationSettings.getInstance().getUserPhone(),
            AppHelper.getNetworkCountryIso(GettApplication.getContext())
        ).map<UiState> { UiState.Idle }
    }

    /**
     * Only the refresh_token grant sends the stored token; every other grant sends null.
     */
    private fun getRefreshTokenOrNull(grantType: String) =
        if ("refresh_token" == grantType) AppInitializer.getRefreshToken(GettApplication.getContext()) else null

    private fun getCreateSessionCall(latLng: LatLng): Observable<CreateSessionResult> {
        Logger.debug("getCreateSessionCall")
        return protocol.createSession(
            ApplicationSettings.getInstance().getUserPhone(),
            latLng
        ).map { CreateSessionResult.Success(it) }
    }

    fun updateNotificationSettings(isEnabled: Boolean): Observable<UpdateNotificationResponse> {
        Logger.debug("callUpdateNotificationSettings")
        // Keeps the exception itself, the same way hideUserRidesHistory does.
        return updateNotificationSettingsCall(isEnabled)
            .onErrorReturn { error ->
                UpdateNotificationResponse.Error(
                    (error as? ResponseException)
                        ?: error.generateGenericResponseException()
                )
            }
    }

    private fun updateNotificationSettingsCall(isEnabled: Boolean): Observable<UpdateNotificationResponse> {
        val userPhone = ApplicationSettings.getInstance().getUserPhone()

        return protocol.setEnabled(userPhone, isEnabled)
            .doOnError { Logger.warn(it, "updateNotificationSettings api failed")}
            .map<UpdateNotificationResponse> { UpdateNotificationResponse.Success(it)}
    }

    fun getOrder(orderId: Long): Observable<SafetyResponse> {
        // No error mapping here. After three retries (up to four requests), or after 30 seconds
        // with no item, the error reaches the subscriber.
        return protocol.getOrderReport(orderId)
            .retry(3)
            .timeout(30, TimeUnit.SECONDS)
    }

    fun getOrderDetails(orderId: Long): Observable<SafetyResponse> {
        // Same retry and timeout policy as getOrder, but on the ride report endpoint.
        return protocol.getRideReport(orderId)
            .retry(3)
            .timeout(30, TimeUnit.SECONDS)
    }

    fun updateUser(user: User): Observable<UserUpdateResponse> {

        // Only first name, last name and email are sent.
        val body = UpdateUserRequest(user.firstName, user.lastName, user.email)
        return updateUserCall(body)
            .onErrorReturn { error ->
                UserUpdateResponse.Error(error)
            }
    }

    private fun updateUserCall(updateUserReqBody: UpdateUserRequest): Observable<UserUpdateResponse> {
        return protocol.updateUser(ApplicationSettings.getInstance().userPhone, updateUserReqBody)
            .doOnError { Logger.warn(it, "getUpdateUser api failed")}
            .map<UserUpdateResponse> {
                // The response body is ignored, and Success is emitted without data.
                UserUpdateResponse.Success()
            }
    }

    fun uploadPhoto(photo: PhotoState): Observable<UserUpdateResponse>{
        // Any failure, including one from the upload request, becomes UserUpdateResponse.Error.
        return uploadProfilePhoto(photo).onErrorReturn { error ->
            UserUpdateResponse.Error(error)
        }
    }
    private fun uploadProfilePhoto(photo: PhotoState): Observable<UserUpdateResponse>{
        // Both branches below read this one value and filter it by type, so at most one of them
        // emits. A state that is neither Empty nor NewPhoto gives a stream that completes
        // with no item.
        val oObservable = Observable.just(photo).share()
        val emptyPhoto = oObservable
            .filter {
                it is PhotoState.Empty
            }
            .map{
                // An empty photo state succeeds at once with an empty PhoneBody, without making a
                // request.
                UserUpdateResponse.Success(PhoneBody())
            }
        val newPhoto = oObservable
            .filter {
                it is PhotoState.NewPhoto
            }
            .map {
                it as PhotoState.NewPhoto
            }
            .switchMap {
                // The upload uses the phone stored in ApplicationSettings and the photo carried by
                // the NewPhoto state.
                protocol.uploadPhoto(
                    ApplicationSettings.getInstance().userPhone,
                    it.photo
                )
                    .doOnError { Logger.warn(it, "getUploadPicture api failed")}
                    .map{
                        UserUpdateResponse.Success(it)
                    }

            }

        // merge completes once both branches complete and forwards the single result, if any, from
        // whichever branch matched.
        return Observable.merge(
            emptyPhoto,
            newPhoto
        )
    }
}
