/*
 * Runs the app's start-up loading sequence as one RxJava stream and reduces each stage to a
 * LoadResult. Pre-loading, made up of the profile request and the access token, must succeed
 * first. Then the current location feeds a create-session call. Only a successful session starts
 * five parallel loaders, and their combined result is decided by the version-update check. Several
 * loaders subscribe to their own requests and report success at once, writing data into the user
 * session manager or the order state interactor as side effects. Failures travel as
 * LoadingChainError values carrying a FailureReason, and thrown errors or a 60 second stall become
 * a 502 ApiFailure.
 */
package unnamed

import android.annotation.SuppressLint
import android.text.TextUtils
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.network.responseexception.ResponseException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function5
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.collections.listOf

/**
 * orderId is passed to createSession. The three automation strings are read only by init to seed
 * credentials and are not kept as fields.
 */
class UserLoadingChain(
    private val userManagementRepository: UserSessionManager,
    private val userRepository: UserRemoteDataSource,
    private val orderRepository: OrderRepository,
    private val locationRepository: LocationRepository,
    private val gettFlow: GettFlow,
    private val orderId: Long,
    userPhoneAutomation: String?,
    userAccessToken: String?,
    userRefreshToken: String?
) {
    init {
        // All three strings must be non-empty. The extra null checks let Kotlin smart-cast the
        // tokens to String for the save calls. If any check fails, nothing is stored.
        if (AutoFillFeature.isEnabled() &&
            !TextUtils.isEmpty(userPhoneAutomation) &&
            !TextUtils.isEmpty(userAccessToken) && !TextUtils.isEmpty(userRefreshToken) &&
            userAccessToken != null && userRefreshToken != null
        ) {
            AppInitializer.saveAccessToken(userAccessToken, GettApplication.getContext())
            AppInitializer.saveRefreshToken(userRefreshToken, GettApplication.getContext())
            ApplicationSettings.getInstance().setUserPhone(userPhoneAutomation, true)
            // Runs after the tokens and phone are saved, so the account state is activated only
            // once those credentials are in place.
            userManagementRepository.activateAccountState()
        }
    }

    /**
     * Building the chain already calls fetchUserProfile, which subscribes its request right away.
     * The rest of the chain runs only when the returned Observable is subscribed.
     */
    fun loadResult(): Observable<LoadResult> {

        return loadWithTimeout()
    }

    private fun loadWithTimeout(): Observable<LoadResult> {
        // RxJava's timeout errors if no item arrives within 60 seconds of subscribing or of the
        // previous item. onErrorReturn then turns that error, or any other upstream error, into
        // one LoadingChainError and completes.
        return createSessionChain()
            .timeout(60, TimeUnit.SECONDS)
            .onErrorReturn(ErrorToFailureMapper)
            .map { result ->
                if (result is LoadResult.LoadingChainSuccess) {
                    // Only an OptionalUpdate reason survives. Any other success reason is
                    // flattened to the default Done, so subscribers see either a plain success or
                    // one carrying update texts and url.
                    when (result.reason) {
                        is ChainState.OptionalUpdate -> LoadResult.LoadingChainSuccess(result.reason)
                        else -> LoadResult.LoadingChainSuccess()
                    }
                } else {
                    // findFailureReason on a one-element list returns that error's own reason, so
                    // the error is re-wrapped unchanged.
                    LoadResult.LoadingChainError(findFailureReason(listOf(result)))
                }
            }
    }


    private fun createSessionChain(): Observable<LoadResult> {
        // switchMap disposes any running user chain when pre-loading emits again and starts a new
        // one. Session creation therefore follows only the latest pre-loading result.
        return runPreLoading()
            .switchMap { preLoadingChainResult ->
                if (preLoadingChainResult is LoadResult.LoadingChainSuccess) {
                    createUserChain()
                        .switchMap(CreateSessionResultMapper(userLoadingChain = this))
                } else {
                    Observable.just(
                        LoadResult.LoadingChainError(
                            findFailureReason(
                                listOf(
                                    preLoadingChainResult
                                )
                            )
                        )
                    )
                }
            }
    }

    private fun runPreLoading(): Observable<LoadResult> {
        // The combined pair is destructured as profile result first and token result second. The
        // push token refresh is started on every combined emission.
        return CombineHelper.instance.combine(fetchUserProfile(), getAccessToken())
            .doOnNext { updatePushToken() }
            .map { (fetchUserProfile, accessToken) ->
                if (fetchUserProfile is LoadResult.LoadingChainSuccess && accessToken is LoadResult.LoadingChainSuccess) {
                    LoadResult.LoadingChainSuccess()
                } else {
                    // The access token result is listed first, so its reason (for example Logout)
                    // wins. fetchUserProfile always emits success, so in practice the reason comes
                    // from the token result or is the generic fallback.
                    LoadResult.LoadingChainError(findFailureReason(listOf(accessToken, fetchUserProfile)))
                }
            }
    }

    private fun updatePushToken() {
        // The token is fetched asynchronously and stored from the completion listener. The chain
        // does not wait for it.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                saveFirebaseToken(task)
            }
    }

    companion object {
        private fun saveFirebaseToken(task: Task<String>) {
            // The short-circuit order matters: task.result is read only after isSuccessful,
            // because reading the result of a failed Task throws. Empty or null tokens are never
            // stored.
            if (!task.isSuccessful() ||
                task.result.isNullOrEmpty()
            ) return

            ApplicationSettings.getInstance().setFirebaseMessagingToken(task.result, true)
        }
    }

    private fun combineLoadResults(): Observable<LoadResult> {
        // combineLatest emits only after all five sources have emitted at least once. The argument
        // order fixes each source's position in the combined tuple.
        return Observable.combineLatest(
            checkForUpdate(),
            loadOrderHistory(),
            updateLoyaltyList(),
            loadCategories(),
            fetchCategoriesByLocation(),
            FiveResultCombiner
        ).map { (fetchDataInitializedState) ->
            if (fetchDataInitializedState is LoadResult.LoadingChainSuccess) {
                // Only the first destructured value, checkForUpdate's result, decides the outcome;
                // the other four are ignored here. For a success, an OptionalUpdate reason is kept
                // and anything else becomes Done.
                LoadResult.LoadingChainSuccess(
                    (fetchDataInitializedState.reason as? ChainState.OptionalUpdate) ?: ChainState.Done
                )
            } else {
                LoadResult.LoadingChainError(findFailureReason(listOf(fetchDataInitializedState)))
            }
        }
    }

    /* Checks the current user settings for an optional or mandatory update */

    private fun checkForUpdate(): Observable<LoadResult> {
        // take(1) checks only the current settings snapshot. Later settings changes do not re-run
        // the update check.
        return userManagementRepository.userSettingsStream()
            .take(1)
            .switchMap(UserSettingsToResultMapper)
    }

    private fun buildUserIdentity(): String {
        // Produces "<server url> | <phone>" from the current settings. It is read at call time, so
        // it reflects whatever was saved by then.
        return "${ApplicationSettings.getInstance().getServerUrl()} | " +
                "${ApplicationSettings.getInstance().getUserPhone()}"
    }

    /* User chain portion */

    private fun createUserChain(): Observable<LoadResult> {
        // The first location is paired with the current time in milliseconds. That time is later
        // used to measure how long session creation took. withLatestFrom drops session results
        // emitted before the settings stream has produced a value.
        return locationRepository.getLocation()
            .take(1)
            .map(LocationWithTimeMapper)
            .switchMap { (location, timestamp) ->
                userRepository.createSession(location, orderId, userManagementRepository, "UserLoadingChain")
                    .withLatestFrom(userManagementRepository.userSettingsStream())
                    .doOnNext(UserLoadedConsumer(timestamp, userLoadingChain = this))
            }
            .map(PairFirstMapper)
            .map(CreateSessionResponseMapper)
    }

    /**
     * This is a nested class, not an inner class, so it holds the chain instance explicitly to
     * reach the chain's private loaders. A successful session starts the five parallel loads; any
     * other result is passed on as an error with the same reason.
     */
    private class CreateSessionResultMapper(private val userLoadingChain: UserLoadingChain) :
        Function<LoadResult, ObservableSource<out LoadResult>> {
        override fun apply(createSessionResult: LoadResult): ObservableSource<out LoadResult> {
            return if (createSessionResult is LoadResult.LoadingChainSuccess) {
                userLoadingChain.combineLoadResults()
            } else {
                Observable.just(
                    LoadResult.LoadingChainError(
                        userLoadingChain.findFailureReason(
                            listOf(
                                createSessionResult
                            )
                        )
                    )
                )
            }
        }
    }

    /* Load all categories and preset all data */

    private fun loadCategories(): Observable<LoadResult> {
        // Unlike the fire-and-forget loaders, this loader's success depends on the categories
        // response actually emitting. Errors from the call propagate to the top-level
        // onErrorReturn.
        return locationRepository.getLocation()
            .take(1)
            .map(LocationWithDateMapper)
            .switchMap { (location, timestamp) ->
                Logger.debug("getCategoriesAction - Api Call")
                // Each response is bundled with the time captured when the location was read, and
                // handed to the order state interactor before being reduced to success.
                orderRepository.callTransportCategories(location)
                    .map(PreSetParamsMapper(date = timestamp))
            }
            .doOnNext { preSetParams ->
                gettFlow.orderStateInteractor
                    .triggerCategoriesApi(preSetParams)
            }
            .map(PreSetParamsToSuccessMapper)
    }

    private object LocationWithDateMapper : Function<UserLocation, Pair<LatLng, Date>> {
        override fun apply(location: UserLocation): Pair<LatLng, Date> {
            // The time is taken when the location arrives, not when the categories response
            // returns.
            return Pair(location.toLatLng(), Date(DateFormatUtils.newCalendar().timeInMillis))
        }
    }

    /**
     * Carries the timestamp from the location step into CategoriesPreSetParams as startTime.
     */
    private class PreSetParamsMapper(private val date: Date) :
        Function<TransportState, OrderDataInteractor.CategoriesPreSetParams> {
        override fun apply(response: TransportState): OrderDataInteractor.CategoriesPreSetParams {
            return OrderDataInteractor.CategoriesPreSetParams(
                preSet = response,
                startTime = date
            )
        }
    }

    private object PreSetParamsToSuccessMapper :
        Function<OrderDataInteractor.CategoriesPreSetParams, LoadResult> {
        override fun apply(it: OrderDataInteractor.CategoriesPreSetParams): LoadResult {
            // The params have already been consumed by the interactor, so only the fact that a
            // response arrived matters here.
            return LoadResult.LoadingChainSuccess()
        }
    }

    /* Load user order history */

    @SuppressLint("CheckResult")
    private fun loadOrderHistory(): Observable<LoadResult> {
        // The history request runs detached from the chain, and results are paired with the latest
        // user settings. Emissions that arrive before settings exist are dropped by
        // withLatestFrom.
        userRepository.getUserRideHistory(
            rideId = 0L,
            type = -1
        ).withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext { (orderHistory, userSettings) ->
                if (orderHistory is OrderHistoryState.OrderHistoryUpdate) {
                    Logger.info("getOrderHistoryAction Updated History List")
                    // Only OrderHistoryUpdate states are written; other history states are
                    // ignored.
                    userManagementRepository.setRides(userSettings, orderHistory.response.getAllRides())
                }
            }.subscribe(EmptyHistoryConsumer)

        Logger.info("getOrderHistoryAction Finished Success")
        // Reports success as soon as subscribe returns, whether or not any history has arrived.
        return Observable.just(LoadResult.LoadingChainSuccess())
    }

    @SuppressLint("CheckResult")
    private fun fetchCategoriesByLocation(): Observable<LoadResult> {
        locationRepository.getLocation()
            .take(1)
            .switchMap { userLocation ->
                Logger.debug("getCategoriesAction - Api Call")
                // The returned addresses are pushed to the order state interactor by doOnNext. The
                // chain itself never sees them.
                orderRepository.callLocationAddresses(
                    userLocation.toLatLng(),
                    ApplicationSettings.getInstance().getUserPhone(),
                    false,
                    2L,
                    30L,
                )
            }
            .doOnNext { preSetParams ->
                gettFlow.orderStateInteractor.triggerLocationsApiUpdate(preSetParams)
            }
            .subscribe(EmptyResultConsumer)

        // Always succeeds immediately, independent of the location or address request.
        return Observable.just(LoadResult.LoadingChainSuccess())
    }


    /* Fetch the latest user profile */
    @SuppressLint("CheckResult")
    private fun fetchUserProfile(): Observable<LoadResult> {
        // The JWT and settings request runs on its own. Its emitted value is discarded by the
        // empty consumer.
        userRepository.getJwtAndUserSettings(userManagementRepository)
            .subscribe(EmptyResponseConsumer)

        // Because this is always success, pre-loading can fail only through the access token
        // result.
        return Observable.just(LoadResult.LoadingChainSuccess())
    }

    private fun getAccessToken(): Observable<LoadResult> {
        // This is the only pre-loading source whose outcome is actually checked.
        return userRepository
            .getAccessToken()
            .map(AccessTokenResponseMapper)
    }

    @SuppressLint("CheckResult")
    private fun updateLoyaltyList(): Observable<LoadResult> {
        // The loyalty status request is paired with the latest settings, and on success the
        // loyalty version is stored.
        userRepository.getUserLoyaltyStatus(userManagementRepository)
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext(LoyaltyUpdateConsumer)
            .subscribe(EmptyPairConsumer)

        Logger.info("updateLoyaltyList Finished Success")
        // Always succeeds, independent of the loyalty request.
        return Observable.just(LoadResult.LoadingChainSuccess())
    }

    private fun findFailureReason(failureReasonList: List<LoadResult>): FailureReason {
        // Returns the reason of the first error in list order. For example, [success,
        // error(Logout)] gives Logout, while [success] alone falls back to a generic ApiFailure
        // built from a default ApiError.
        return failureReasonList
            .filterIsInstance<LoadResult.LoadingChainError>()
            .firstOrNull()?.reason ?: FailureReason.ApiFailure(ResponseException(ApiError()))
    }

    /**
     * Equality and hashing depend only on the carried reason. Two successes with Done are equal,
     * for example.
     */
    sealed class LoadResult {
        /**
         * Omitting the reason means Done; LoadResults without an update default to this.
         */
        class LoadingChainSuccess(val reason: ChainState = ChainState.Done) : LoadResult() {
            override fun equals(other: Any?): Boolean {
                return this === other ||
                        other is LoadingChainSuccess &&
                        reason == other.reason
            }

            override fun hashCode(): Int {
                return reason.hashCode()
            }

            override fun toString(): String {
                return "Success(reason=$reason)"
            }
        }

        class LoadingChainError(val reason: FailureReason) : LoadResult() {
            override fun equals(other: Any?): Boolean {
                return this === other ||
                        other is LoadingChainError &&
                        reason == other.reason
            }

            override fun hashCode(): Int {
                return reason.hashCode()
            }

            override fun toString(): String {
                return "Failure(reason=$reason)"
            }
        }
    }

    sealed class ChainState {
        object Done : ChainState() {
            override fun equals(other: Any?): Boolean {
                return this === other || other is Done
            }

            override fun hashCode(): Int {
                // A constant hash is consistent with equals, since every Done is equal to every
                // other Done.
                return 824890390
            }

            override fun toString(): String {
                return "Done"
            }
        }

        class OptionalUpdate(val mandatoryUpdateTexts: MandatoryUpdateTexts?, val updateUrl: String?) : ChainState() {
            override fun equals(other: Any?): Boolean {
                return this === other ||
                        other is OptionalUpdate &&
                        mandatoryUpdateTexts == other.mandatoryUpdateTexts &&
                        updateUrl == other.updateUrl
            }

            override fun hashCode(): Int {
                // Kotlin's hashCode on a null value returns 0, so null texts and url hash to 0
                // without throwing.
                return 31 * mandatoryUpdateTexts.hashCode() + updateUrl.hashCode()
            }

            override fun toString(): String {
                return "OptionalUpdate(mandatoryUpdateTexts=$mandatoryUpdateTexts, updateUrl=$updateUrl)"
            }
        }
    }

    sealed class FailureReason {
        class ApiFailure(val exception: ResponseException) : FailureReason() {
            override fun equals(other: Any?): Boolean {
                return this === other ||
                        other is ApiFailure &&
                        exception == other.exception
            }

            override fun hashCode(): Int {
                return exception.hashCode()
            }

            override fun toString(): String {
                return "ApiError(throwable=$exception)"
            }
        }

        object Logout : FailureReason() {
            override fun equals(other: Any?): Boolean {
                return this === other || other is Logout
            }

            override fun hashCode(): Int {
                return -1587023113
            }

            override fun toString(): String {
                return "Logout"
            }
        }

        /**
         * Used by the update check for a mandatory update. Its toString labels it MandatoryUpdate.
         */
        class ResultDetails(val mandatoryUpdateTexts: MandatoryUpdateTexts?, val updateUrl: String?) : FailureReason() {
            override fun equals(other: Any?): Boolean {

                return this === other ||
                        other is ResultDetails &&
                        mandatoryUpdateTexts == other.mandatoryUpdateTexts &&
                        updateUrl == other.updateUrl
            }

            override fun hashCode(): Int {
                // As in OptionalUpdate, null fields contribute 0 to the hash.
                return 31 * mandatoryUpdateTexts.hashCode() + updateUrl.hashCode()
            }

            override fun toString(): String {
                return "MandatoryUpdate(mandatoryUpdateTexts=$mandatoryUpdateTexts, updateUrl=$updateUrl)"
            }
        }
    }

    private object LocationWithTimeMapper : Function<UserLocation, Pair<LatLng, Long>> {
        override fun apply(location: UserLocation): Pair<LatLng, Long> {
            // Unlike LocationWithDateMapper, this keeps the time as raw milliseconds so
            // UserLoadedConsumer can subtract it.
            return Pair(location.toLatLng(), DateFormatUtils.newCalendar().timeInMillis)
        }
    }

    private class UserLoadedConsumer(
        private val timestamp: Long,
        private val userLoadingChain: UserLoadingChain
    ) :
        Consumer<Pair<CreateSessionResult, UserSettings>> {
        override fun accept(pair: Pair<CreateSessionResult, UserSettings>) {
            val (createSessionResult, currentUser) = pair
            // Milliseconds from reading the location to receiving the session result. For example,
            // a timestamp of 1000 and a current time of 3500 give 2500.
            val delayTime = DateFormatUtils.newCalendar().timeInMillis - timestamp

            when (createSessionResult) {
                is CreateSessionResult.Success -> {
                    AnalyticsEventTracker.instance.trackLoginSuccess(delayTime)

                    val createSessionResponse: CreateSessionResult.Success = createSessionResult
                    val rides = createSessionResponse.createSessionResponse.rides

                    if (rides.isNotEmpty()) {
                        // Runs only for a non-empty ride list. A null merge result leaves the
                        // stored rides untouched.
                        RideHelper.mergeActiveOrders(rides, currentUser)
                            ?.let { orders ->
                                userLoadingChain.userManagementRepository.setRides(currentUser, orders)
                            }
                    }

                    // Applies the settings returned by createSession onto the settings snapshot
                    // paired by withLatestFrom.
                    userLoadingChain.userManagementRepository.onCreateSessionSettings(currentUser, createSessionResponse.createSessionResponse.settings)

                    // Crash reports are tagged with the phone, the server/phone identity, the
                    // region and the preferred language as they are saved at this moment.
                    FirebaseCrashlytics.getInstance().setUserId(ApplicationSettings.getInstance().getUserPhone())
                    val userName = userLoadingChain.buildUserIdentity()
                    FirebaseCrashlytics.getInstance().setCustomKey("User Name", userName)
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "Environment",
                        ApplicationSettings.getInstance().getRegionCode()
                    )
                    FirebaseCrashlytics.getInstance().setCustomKey("Device Language", LanguageUtils.getPreferredLanguage())

                    // Nothing happens without a loyalty status. If a loyalty version is already
                    // stored, the session manager updates the status; otherwise only the status id
                    // is remembered.
                    currentUser.userLoyaltyStatus?.let { loyaltyStatus ->
                        if (AppProfile.getInstance().getLoyaltyVersion().isNotEmpty()) {
                            userLoadingChain.userManagementRepository.onUserManagementInput(
                                UserSessionManager2.UserManagementInput.UpdateUserLoyalty(
                                    UserSessionManager2.LoyaltyUpdate.UpdateCurrentLoyaltyStatus(loyaltyStatus)
                                )
                            )
                        } else {
                            AppProfile.getInstance()
                                .setLoyaltyLastKnownStatusId(loyaltyStatus.id)
                        }

                    }
                    // The analytics identity is reset and re-identified with the user's globalId
                    // only while no global id has been marked as created.
                    if (!AppProfile.getInstance().isMixpanelGlobalIdCreated) {
                        MixpanelManager.getInstance()
                            .reset()
                        MixpanelManager.getInstance()
                            .identifyUser(currentUser.user.globalId)
                    }
                }
                is CreateSessionResult.Failure -> AnalyticsEventTracker.instance
                    .trackLoginError(delayTime)
            }
        }
    }

    private object CreateSessionResponseMapper :
        Function<CreateSessionResult, LoadResult> {
        override fun apply(response: CreateSessionResult): LoadResult {
            Logger.info("callCreateSession api call finished")
            // The session failure's exception is kept as an ApiFailure, so it is reported as-is at
            // the end of the chain.
            return when (response) {
                is CreateSessionResult.Success -> LoadResult.LoadingChainSuccess()
                is CreateSessionResult.Failure -> LoadResult.LoadingChainError(
                    FailureReason.ApiFailure(
                        response.exception
                    )
                )
            }
        }
    }

    /**
     * Drops the settings that withLatestFrom attached once UserLoadedConsumer has used them.
     */
    private object PairFirstMapper : Function<Pair<CreateSessionResult, UserSettings>, CreateSessionResult> {
        override fun apply(pair: Pair<CreateSessionResult, UserSettings>): CreateSessionResult {
            return pair.first
        }
    }

    private object AccessTokenResponseMapper :
        Function<AccessTokenResponse, LoadResult> {
        override fun apply(response: AccessTokenResponse): LoadResult {
            Logger.info("callGetAccessToken api call finished")
            // A token refresh failure maps to Logout; any other token error becomes an ApiFailure
            // carrying that error.
            return when (response) {
                is AccessTokenResponse.TokenSuccess -> LoadResult.LoadingChainSuccess()
                is AccessTokenResponse.TokenError -> LoadResult.LoadingChainError(
                    if (response.error.isTokenRefreshFailure) FailureReason.Logout
                    else FailureReason.ApiFailure(response.error)
                )
            }
        }
    }

    private object LoyaltyUpdateConsumer : Consumer<Pair<ApiResult, UserSettings>> {
        override fun accept(pair: Pair<ApiResult, UserSettings>) {
            val (apiResult, currentUser) = pair

            Logger.info("callUpdateLoyaltyList finished")

            // Failures are ignored, and the loyalty version is stored only when the paired
            // settings hold a loyalty status.
            when (apiResult) {
                is ApiResult.Success -> {
                    currentUser.userLoyaltyStatus?.let { currentUserLoyaltyStatus ->
                        AppProfile.getInstance()
                            .setLoyaltyVersion(currentUserLoyaltyStatus.version, LanguageUtils.getPreferredLanguage())
                    }
                }
                is ApiResult.Failure -> {
                }
            }
        }
    }

    private object UserSettingsToResultMapper : Function<UserSettings, ObservableSource<out LoadResult>> {
        override fun apply(userSettings: UserSettings): ObservableSource<out LoadResult> {
            // The country's version update settings decide. No available update, or one without a
            // store url, gives a plain success and no check time is recorded. Otherwise a mandatory
            // update yields an error with ResultDetails, and an optional one a success carrying
            // OptionalUpdate. Both of those record the check time.
            val versionUpdate = userSettings.countrySettings.versionUpdateSettings
            return if (!versionUpdate.isUpdateAvailable || TextUtils.isEmpty(versionUpdate.updateUrl)) {
                Observable.just(LoadResult.LoadingChainSuccess())
            } else if (versionUpdate.isUpdateMandatory) {
                // The check time is recorded when the value is emitted, not when this mapper runs.
                Observable.just(
                    LoadResult.LoadingChainError(
                        FailureReason.ResultDetails(userSettings.mandatoryUpdateTexts, versionUpdate.updateUrl)
                    )
                )
                    .doOnNext(FailureLogConsumer())
            } else {
                Observable.just(
                    LoadResult.LoadingChainSuccess(
                        ChainState.OptionalUpdate(userSettings.mandatoryUpdateTexts, versionUpdate.updateUrl)
                    )
                )
                    .doOnNext(SuccessLogConsumer())
            }
        }
    }

    /**
     * Packs the five results in argument order. combineLoadResults then destructures this tuple.
     */
    private object FiveResultCombiner : Function5<LoadResult, LoadResult, LoadResult, LoadResult, LoadResult, HiFive<LoadResult, LoadResult, LoadResult, LoadResult, LoadResult>> {
        override fun apply(t1: LoadResult, t2: LoadResult, t3: LoadResult, t4: LoadResult, t5: LoadResult): HiFive<LoadResult, LoadResult, LoadResult, LoadResult, LoadResult> {
            return HiFive(t1, t2, t3, t4, t5)
        }
    }

    private class FailureLogConsumer : Consumer<LoadResult.LoadingChainError> {
        override fun accept(it: LoadResult.LoadingChainError) {
            // Stores the current epoch milliseconds as the time of the last update check.
            AppProfile.getInstance().setRecentUpdatedVersionCheck(Date().time)
        }
    }

    private class SuccessLogConsumer : Consumer<LoadResult.LoadingChainSuccess> {
        override fun accept(it: LoadResult.LoadingChainSuccess) {
            // Same timestamp as the mandatory case, recorded for the optional-update result.
            AppProfile.getInstance().setRecentUpdatedVersionCheck(Date().time)
        }
    }

    private object ErrorToFailureMapper : Function<Throwable, LoadResult> {
        override fun apply(it: Throwable): LoadResult {
            // Every thrown error, including a timeout, is reported as the same 502 ApiFailure, so
            // subscribers cannot tell these errors apart.
            return LoadResult.LoadingChainError(
                FailureReason.ApiFailure(
                    ResponseException(ApiError().apply { httpCode = 502 })
                )
            )
        }
    }

    /**
     * These no-op consumers give detached subscriptions an onNext handler. The work happens in the
     * doOnNext steps before them.
     */
    private object EmptyPairConsumer : Consumer<Pair<ApiResult, UserSettings>> {
        override fun accept(it: Pair<ApiResult, UserSettings>) {}
    }

    private object EmptyResultConsumer : Consumer<LocationAddressesState> {
        override fun accept(it: LocationAddressesState) {}
    }

    private object EmptyHistoryConsumer : Consumer<Pair<OrderHistoryState, UserSettings>> {
        override fun accept(it: Pair<OrderHistoryState, UserSettings>) {}
    }

    private object EmptyResponseConsumer : Consumer<BusinessRegistrationWebviewData> {
        override fun accept(it: BusinessRegistrationWebviewData) {}
    }
}
