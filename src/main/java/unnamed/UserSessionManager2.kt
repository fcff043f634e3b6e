/*
 * Runs a user session as reactive pipelines: requests pushed into inputSubject, plus changes in
 * the session manager's background and loading-chain streams, become session creation, coupon
 * balance, favourites and loyalty updates. bindStreams builds and subscribes every pipeline.
 * Results leave through eventSubject for one-off view events and through favouritesState and
 * loyaltyState, which keep their latest value. Session creation goes from request to debounce,
 * readiness check and optional token fetch, then the createSession call; its settings then drive
 * future-ride merging, loyalty checks, Crashlytics keys and the finished event. Inputs sent before
 * bindStreams runs are lost, since a PublishSubject does not replay.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.LoyaltyStatus
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
@StabilityInferred(parameters = 0)
class UserSessionManager2(
        private val userManagementRepository: UserSessionManager,
        private val locationRepository: LocationRepository,
        private val userRepository: UserRemoteDataSource,
        private val favouriteRepository: FavouritesManager,

        )
{

    /**
     * One-shot events for the view; only observers subscribed when an event is emitted receive it.
     */
    val eventSubject = PublishSubject.create<ViewEvent>()
    /**
     * Single entry point for all requests; each pipeline in bindStreams filters out the subtype it
     * handles.
     */
    val inputSubject = PublishSubject.create<UserManagementInput>()
    /**
     * Starts as Empty, and Empty is the condition that lets requestFavouritesOnLoadingFinished
     * load favourites.
     */
    val favouritesState = BehaviorSubject.createDefault<FavouritesResult>(FavouritesResult.Empty)
    /**
     * Starts as Idle, so updateUserLoyalty's withLatestFrom always has a state to apply the next
     * update to.
     */
    val loyaltyState = BehaviorSubject.createDefault<LoyaltyState>(LoyaltyState.Idle)


    @StabilityInferred(parameters = 1)
    sealed class UserManagementInput {

        @StabilityInferred(parameters = 1) data object RequestUserFavourites: UserManagementInput()
        // Joins resetSession's params in mergedSessionParams, so explicit and automatic session
        // requests share one path.
        @StabilityInferred(parameters = 1) data class RequestCreateSession(val params: RequestCreateSessionParams): UserManagementInput()
        // Carries no data; the coupon pipeline pairs it with the latest user settings.
        @StabilityInferred(parameters = 1) data object UpdateBalanceRequest: UserManagementInput()
        @StabilityInferred(parameters = 0) data class UpdateUserFavourites(val userFavouritesList: UserFavouritesList): UserManagementInput()
        @StabilityInferred(parameters = 1) data class UpdateUserLoyalty(val params: LoyaltyUpdate): UserManagementInput()
    }

    @StabilityInferred(parameters = 1)
    sealed class ViewEvent {
        @StabilityInferred(parameters = 1) data object CreateSessionFinished : ViewEvent()
        @StabilityInferred(parameters = 1) data object ShowOrderFlow : ViewEvent()
        @StabilityInferred(parameters = 1) data object OpenLoyaltyStatus : ViewEvent()

    }
    /**
     * withToken makes createSession fetch an access token before continuing; the two ignore flags
     * are passed to checkSessionReady.
     */
    @StabilityInferred(parameters = 1) data class RequestCreateSessionParams(val withToken: Boolean, val ignoreChecks: Boolean = false, val ignoreFinishedLoadingChain: Boolean = false)


    @StabilityInferred(parameters = 1)
    sealed class LoyaltyUpdate {
        @StabilityInferred(parameters = 0) data class UpdateCurrentLoyaltyStatus(val loyaltyStatus: LoyaltyStatus) : LoyaltyUpdate()
        @StabilityInferred(parameters = 0) data class UpdateCurrentLoyaltyMedia(var media: Address) : LoyaltyUpdate()
        @StabilityInferred(parameters = 0) data class UpdateServerResponse(val response: ApiResponse2) : LoyaltyUpdate()

    }

    // Opens the loyalty status screen when the stored level changed and asks for an API call when the stored key no longer matches
    private fun buildUpdateLoyaltyParams(loyaltyStatus: LoyaltyStatus?, phone: String): BaseViewModelActivities.UpdateLoyaltyParams {
        // Stays false when the status is null or no loyalty key is stored.
        var isUpdateDataBase = false
        val isCallApi: Boolean
        if (loyaltyStatus != null) {
            // The stored key is "" when none is stored. An empty key skips the screen and the
            // database update, but can still request the API call.
            val savedLoyaltyKey = AppProfile.getInstance().getLoyaltyVersion()
            if (savedLoyaltyKey.length > 0) {
                if (loyaltyStatus.id != 0 && loyaltyStatus.id != AppProfile.getInstance().getLoyaltyLastKnownStatusId()) {
                    eventSubject.onNext(ViewEvent.OpenLoyaltyStatus)
                }
                isUpdateDataBase = true
            }
            // The stored key is the status version followed by the language (as AppProfile.setLoyaltyVersion
            // stores it), compared ignoring case. For example, 3 and "en" give "3en". A change in either part
            // triggers the API call.
            isCallApi = !savedLoyaltyKey.equals("${loyaltyStatus.version}${LanguageUtils.getPreferredLanguage()}", ignoreCase = true)
        } else {
            // With no status there is nothing to compare, so neither flag is set.
            isCallApi = false
        }
        return BaseViewModelActivities.UpdateLoyaltyParams(isUpdateDataBase, isCallApi, loyaltyStatus, phone)
    }

    /**
     * For a corporate user the name is followed by " | " and the phone; otherwise it is the full
     * name, which may be null.
     */
    private fun buildUserDisplayName(userSettings: UserSettings): String? {
        val userName = userSettings.user?.fullName
        return if (userSettings.isCorporateUser) "$userName | ${ApplicationSettings.getInstance().userPhone}" else userName
    }

    /**
     * In every case the account state must be 2; the loading chain must also have passed unless
     * ignoreFinishedLoadingChain is set. Example: state 2, chain not passed,
     * ignoreFinishedLoadingChain false gives false.
     */
    private fun checkSessionReady(userPassedLoadingChain: Boolean, ignoreChecks: Boolean, ignoreFinishedLoadingChain: Boolean): Boolean {
        if (ignoreChecks && ApplicationSettings.getInstance().getAccountState() == 2 && ignoreFinishedLoadingChain) return true
        if (ignoreChecks && ApplicationSettings.getInstance().getAccountState() == 2 && ignoreFinishedLoadingChain.not()) return userPassedLoadingChain
        if (ignoreFinishedLoadingChain) return ApplicationSettings.getInstance().getAccountState() == 2
        return userPassedLoadingChain && ApplicationSettings.getInstance().getAccountState() == 2
    }

    /**
     * Each call subscribes a full new set of pipelines, so a second call would repeat every side
     * effect.
     */
    fun bindStreams() {

        // On each background change, reads the latest loading-chain value and asks for a
        // token-bearing session when the app is in the foreground, loading has finished and the
        // account state is 2. Nothing passes until loadingChainPassedStream has emitted once.
        val resetSession = userManagementRepository.backgroundStream().withLatestFrom(userManagementRepository.loadingChainPassedStream())
                .filter { (background, loadingFinished) -> (background.not() && loadingFinished && ApplicationSettings.getInstance().getAccountState() == 2)  }
                .map { RequestCreateSessionParams(true) }
                .shareInScope()


        // An UpdateBalanceRequest takes the latest user settings and fetches coupons; switchMap
        // drops an earlier fetch when a new request arrives, and results other than Data are
        // discarded.
        val clientCouponsMapped = inputSubject
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .filter { it.first is UserManagementInput.UpdateBalanceRequest }
                .map { it.second }
                .shareInScope()
                .switchMap {userSettings -> userRepository.getUserCouponsSafe().map { userSettings to it } }
                .filter { (_, response) -> response is CouponsResult.Data }
                .map { (userSettings, response) -> userSettings to (response as CouponsResult.Data).userCouponsResponse.getCoupons() }
                .shareInScope()

        val onSessionTokenRequested = inputSubject
                .filter { it is UserManagementInput.RequestCreateSession }
                .map { (it as UserManagementInput.RequestCreateSession).params }
                .shareInScope()

        // A reset and an explicit request within 50 ms collapse into one emission, and the params
        // of the last one win.
        val mergedSessionParams = Observable.merge(resetSession, onSessionTokenRequested)
                .debounce(50, TimeUnit.MILLISECONDS)

        // Requests failing checkSessionReady are dropped; passing ones fetch a token first when
        // withToken is set, emitting the params once per token emission.
        val createSession = mergedSessionParams.withLatestFrom(userManagementRepository.loadingChainPassedStream())
                .filter { (params, loadingFinished) -> checkSessionReady(loadingFinished, params.ignoreChecks, params.ignoreFinishedLoadingChain) }
                .map{it.first}
                .switchMap { params ->
                    if (params.withToken) {
                        userRepository.getAccessToken().map { params }
                    } else {
                        Observable.just(params)
                    }
                }
                .shareInScope().delay(10,TimeUnit.MILLISECONDS)

        // Readiness is checked again against the latest loading-chain value after the token step.
        // The saved pickup location is used when present, else the current location, and a newer
        // request cancels an unfinished createSession through switchMap. Only Success results
        // continue.
        val createSessionApiRequested = createSession.withLatestFrom(userManagementRepository.loadingChainPassedStream())
                .filter { (params, loadingFinished) -> checkSessionReady(loadingFinished, params.ignoreChecks, params.ignoreFinishedLoadingChain) }
                .map { it.first }
                .withLatestFrom(locationRepository.location, userManagementRepository.rideIdStream())
                .map { (_,location,time) -> (AppProfile.getInstance().getLastKnownUserPickupLocation() ?: location.toMapLatLng()) to time }
                .switchMap { (lng, longValue) ->
                    userRepository.createSession(lng, longValue, userManagementRepository, "userManager")
                            .filter { it is CreateSessionResult.Success }
                            .map { it as CreateSessionResult.Success }
                            .withLatestFrom(userManagementRepository.userSettingsStream())
                            // third value: the company-user flag differs between stored and received settings
                            .map{ (response, userSettings) -> Triple(response, userSettings,
                                    userSettings.isCorporateUser != response.createSessionResponse.settings.isCorporateUser
                            )}
                }.shareInScope()

        // The settings returned by onCreateSessionSettings feed future rides, the loyalty check,
        // Crashlytics keys and CreateSessionFinished.
        val userSettingsUpdated = createSessionApiRequested
                .map { (response, userSettings, _) ->
                    userManagementRepository.onCreateSessionSettings(userSettings, response.createSessionResponse.settings)
                }.shareInScope()

        // Emits only when the stored and received company-user flags differ.
        val userCompanyChanged = createSessionApiRequested
                .map { it.third }
                .filter { it == true }
                .shareInScope()

        val userOutStandingsUpdated = createSessionApiRequested
                .map { it.first.createSessionResponse.futureRides }
                .shareInScope()

        val onFavouritesApiTrigger = inputSubject.filter { it is UserManagementInput.RequestUserFavourites }
                .shareInScope()

        // Replaces the favourites directly, without a repository call.
        val setUserFavouritesList = inputSubject.filter { it is UserManagementInput.UpdateUserFavourites }
                .map { FavouritesResult.Success((it as UserManagementInput.UpdateUserFavourites).userFavouritesList) }
                .shareInScope()

        // Each loyalty update is applied to the current loyaltyState value, and the result is
        // written back below.
        val updateUserLoyalty = inputSubject.filter { it is UserManagementInput.UpdateUserLoyalty }
                .withLatestFrom(loyaltyState)
                .map { (event, xb) ->
                    LoyaltyState.applyUpdate((event as UserManagementInput.UpdateUserLoyalty).params, xb)
                }
                .shareInScope()


        clientCouponsMapped.subscribe { (userSettings, outStandings) ->
            Logger.log("onCoupons")
            userManagementRepository.applyCouponsBalanceCurrency(userSettings, coupons = outStandings)
        }

        // combineLatest emits again whenever either side emits once both have emitted; an empty
        // future-ride list is skipped.
        Observables.combineLatest(userOutStandingsUpdated, userSettingsUpdated)
                .filter { (outStandingsUpdate, _) -> outStandingsUpdate.isNotEmpty() }
                .subscribe { (outStandingsUpdate, settings) ->
                    Logger.log("checkForFutureRides")
                    // When mergeActiveOrders returns null, no rides are stored.
                    RideHelper.mergeActiveOrders(outStandingsUpdate, settings)?.let {
                        userManagementRepository.setRides(settings,it)
                    }
                }

        // A settings update computes loyalty flags, may store the new status, then calls the
        // loyalty API only when callApi is set; switchMap cancels an earlier call still running.
        userSettingsUpdated.map {
            buildUpdateLoyaltyParams(it.userLoyaltyStatus, ApplicationSettings.getInstance().userPhone)
        }.doOnNext {
            if (it.updateDataBase) {
                it.loyaltyStatus?.let {
                    // Sent through the repository's input method, not pushed into inputSubject
                    // directly.
                    userManagementRepository.onUserManagementInput(UserManagementInput.UpdateUserLoyalty(LoyaltyUpdate.UpdateCurrentLoyaltyStatus(it)))
                }
            }
        }
                .filter { it.callApi }
                .switchMap { userRepository.getUserLoyaltyStatus(userManagementRepository) }
                .subscribe()


        userCompanyChanged.subscribe {
            Logger.log("userCompanyChanged")
            // Sent only when the company flag changed in the last session response.
            eventSubject.onNext(ViewEvent.ShowOrderFlow)
        }

        // CreateSessionFinished is emitted 100 ms after each settings update.
        userSettingsUpdated.delay(100L, TimeUnit.MILLISECONDS).subscribe {
            Logger.log("createSessionFinished")
            eventSubject.onNext(ViewEvent.CreateSessionFinished)
        }

        userSettingsUpdated.subscribe { userSettings ->
            Logger.log("update ApplicationSettings")
            // All Crashlytics keys are set only when a raw phone is stored; the raw phone becomes
            // the user id.
            ApplicationSettings.getInstance().getRawUserPhone()?.let { rawUserPhone ->
                FirebaseCrashlytics.getInstance().setUserId(rawUserPhone)
                buildUserDisplayName(userSettings)?.let {  display ->
                    FirebaseCrashlytics.getInstance().setCustomKey("User Name", display)
                }
                ApplicationSettings.getInstance().getRegionCode()?.let { environment ->
                    FirebaseCrashlytics.getInstance().setCustomKey("Environment", environment)
                }
                FirebaseCrashlytics.getInstance().setCustomKey("Device Language", LanguageUtils.getPreferredLanguage())
            }
        }

        // Re-evaluated on every loading-chain or background change, but loads only in the
        // foreground after loading finished and while the list is still Empty, so a loaded list is
        // not fetched again on return to the foreground.
        val requestFavouritesOnLoadingFinished = Observables.combineLatest(userManagementRepository.loadingChainPassedStream(), userManagementRepository.backgroundStream())
                .map { (loadingFinished, background) -> loadingFinished.and(background.not()) }
                .withLatestFrom(this.favouritesState)
                .filter { (loadingFinished, favouritesList) -> loadingFinished.and(favouritesList is FavouritesResult.Empty) }
                .shareInScope()

        // An explicit request loads even when a list is already present; a newer trigger cancels a
        // load still running.
        val updateFavouritesFromRepo = Observable.merge(onFavouritesApiTrigger, requestFavouritesOnLoadingFinished)
                .switchMap { favouriteRepository.getFavouritesOrDefault() }
                // A failed load leaves the list Empty, so a later trigger loads again.
                .map { if (it is FavouritesState.Data) FavouritesResult.Success(it.favourites()) else FavouritesResult.Empty }
                .shareInScope()

        // Repository results and direct replacements write to the same state, so the last emission
        // wins.
        Observable.merge(updateFavouritesFromRepo,setUserFavouritesList)
                .subscribe { userFavouritesData->
                    Logger.log("onFavouritesApiTrigger setUserFavouritesList")
                    favouritesState.onNext(userFavouritesData)
                }

        updateUserLoyalty.subscribe {
            Logger.log("updateUserLoyalty $it")
            loyaltyState.onNext(it)
        }
    }

}
