package unnamed

import android.annotation.SuppressLint
import android.content.Context
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import unnamed.DeepLinkManager.CouponDeepLinkState
import unnamed.DeepLinkManager.OrderDeepLinkState
import unnamed.DeepLinkManager.ReceivedEvent
import unnamed.DeepLinkManager.ViewDeepLink
import unnamed.RideStateManager.ActionableState
import unnamed.RideStateManager.RideStatus
import unnamed.RideStateManager.RideUiState
import unnamed.RideStateManager.UiEffect
import unnamed.RideStateManager.UserInput
import unnamed.UserSessionManager2.UserManagementInput
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

@SuppressLint("CheckResult")
class UserSessionManager(
    context: Context,
    locationRepository: LocationRepository,
    userRepository: UserRemoteDataSource,
    orderRepository: OrderRepository,
    geocodeRepository: GeocodeRepository,
    rideRepository: RideOrderRepository,
    favouriteRepository: FavouritesManager,
    paymentRepository: PaymentMethodRepository,
    liveActivityManager: LiveActivityManager,
    googlePayManager: GooglePayHelper,
) {
    private val userRepository: UserRemoteDataSource = userRepository

    private val backgroundState = BehaviorSubject.createDefault(false)
    private val logoutRequested = BehaviorSubject.createDefault(false)
    private val loadingChainPassed = BehaviorSubject.createDefault(false)
    /**
     * Seeded from the stored account state, so the stream starts true only when that state is 2.
     * This is the same value activateAccountState writes.
     */
    private val accountActive = BehaviorSubject.createDefault(ApplicationSettings.getInstance().accountState == 2)
    private val userSettingsSubject = BehaviorSubject.createDefault(AppProfile.instance.restoreSettings())

    /**
     * These fields come after the subjects above because each coordinator gets `this` while the
     * manager is still being built. Kotlin runs initializers in declaration order, so moving a
     * subject below here leaves it null if a coordinator reads it during construction.
     */
    private val paymentCoordinator = PaymentManager(this, paymentRepository, googlePayManager)
    private val rideCoordinator = RideStateManager(context, this, userRepository, orderRepository, rideRepository, liveActivityManager)
    private val userManagementCoordinator = UserSessionManager2(this, locationRepository, userRepository, favouriteRepository)
    val deepLinkCoordinator = DeepLinkManager(this, locationRepository, userRepository, orderRepository, geocodeRepository)

    /**
     * Streams are wired only after all four coordinators exist, so one coordinator's bindings can
     * reach the others through this manager.
     */
    init {
        paymentCoordinator.setupStreams()
        rideCoordinator.bindStreams()
        userManagementCoordinator.bindStreams()
        deepLinkCoordinator.handleRestartApp()
    }

    /**
     * Streams
     */
    fun logoutRequestedStream(): Observable<Boolean> = logoutRequested

    /** The user's cards with their expiry state: the legacy settings' credit card manager. */
    fun getCardStore(): com.veldevia.android.legacy.helpers.CreditCardManager =
        com.veldevia.android.legacy.settings.Settings.getInstance().creditCardManager

    /** The same card store under the name the legacy lines ordering sheet calls. */
    fun getCreditCardManager(): com.veldevia.android.legacy.helpers.CreditCardManager = getCardStore()

    fun userManagementStream(): Observable<FavouritesResult> = userManagementCoordinator.favouritesState

    fun paymentStream(): Observable<UserPaymentMethodData> = paymentCoordinator.getUserPaymentMethodDataStream()

    fun rideStateStream(): Observable<RideStateManager.RideUiState> {
        return rideCoordinator.rideStateSubject
    }

    fun rideEventStream(): Observable<RideStatus> {
        // Emits only when the status actually changes. Other state updates with the same status
        // are dropped.
        return rideStateStream().map { RideStatus.create(it.ride) }.distinctUntilChanged()
    }

    fun rideDataStream(): Observable<ActionableState> {
        return rideStateStream().map { it.actionableState }
    }

    fun rideServiceStream(): Observable<UiEffect> {
        return rideCoordinator.effectController.actionSubject.hide()
    }

    // Emits only after the loading chain has passed once
    fun paymentMethodStream(): Observable<UserPaymentMethodData> {
        // Waits for the first true from the loading chain, then follows payment data for good.
        // take(1) means a later false does not stop the inner stream.
        return loadingChainPassedStream()
            .filter { it }
            .take(1)
            .switchMap { paymentCoordinator.getUserPaymentMethodDataStream() }
    }

    fun userManagementEventStream(): Observable<UserSessionManager2.ViewEvent> {
        return userManagementCoordinator.eventSubject
    }

    fun userStateStream(): Observable<LoyaltyState> {
        return userManagementCoordinator.loyaltyState
    }

    fun favouritesStream(): Observable<UserFavouritesList> {
        // Any result other than Success, such as loading or error, maps to an empty favourites
        // list instead of an error.
        return userManagementStream().map {
            if (it is FavouritesResult.Success) {
                return@map it.favourites
            }
            return@map UserFavouritesList()
        }
    }

    fun deepLinkFlagStream(): Observable<Boolean> {
        return deepLinkCoordinator.observeLoading()
    }

    fun orderDeepLinkRawStream(): Observable<OrderDeepLinkState> {
        return deepLinkCoordinator.getOrderState()
    }

    fun orderDeepLinkStream(): Observable<Boolean> {
        return orderDeepLinkRawStream().map { it !is OrderDeepLinkState.Empty }
    }

    fun creditCardStream(): Observable<CreditCard> {
        return paymentCoordinator.getCreditCardsStream()
    }

    fun cancellationReasonStream(): Observable<Boolean> {
        return rideCoordinator.busySubject
    }

    fun rideEligibilityStream(): Observable<Boolean> {
        // True only for a user without a VIP company who has at least one active order.
        // activeOrdersStream covers the VIP side of the same split.
        return userSettingsStream().map { !it.user.hasAnyVipCompanyWithId() && it.activeOrders.size > 0 }
    }

    fun hasViewDeepLinkStream(): Observable<Boolean> {
        return viewDeepLinkStream().map { it is ViewDeepLink.Delivery }
    }

    fun userSettingsStream(): Observable<UserSettings> {
        return userSettingsSubject
    }

    // The same settings stream under the names other versions' screens call it by.
    fun userSettings(): Observable<UserSettings> = userSettingsStream()

    /** The user's settings stream, under the name the side drawer and home view models read it by. */
    fun userData(): Observable<UserSettings> = userSettingsStream()

    fun observeUserSettings(): Observable<UserSettings> = userSettingsStream()

    fun getUserSettings(): Observable<UserSettings> = userSettingsStream()

    fun getUserSetting(): Observable<UserSettings> = userSettingsStream()

    fun observeSettings(): Observable<UserSettings> = userSettingsStream()

    /**
     * A company user who owes on a private (not business) card: the outstanding balance screen
     * offers the business ride instead (company user = PaymentTypeResolverDefault).
     */
    fun observeIsB2bWithPrivateDebt(): Observable<Boolean> =
        userSettingsStream().map { settings ->
            PaymentTypeResolverDefault.isCompanyUser(settings) &&
                settings.outstandingBalanceOrDefault.debts.any { it.creditCard?.isBusiness == false }
        }

    /** Whether leaving the outstanding balance screen may open the home screen (the user settings' flag). */
    fun observeHomeRedirectEnabled(): Observable<Boolean> =
        userSettingsStream().map { it.isObHomeRedirectEnabled }

    /** Whether the outstanding balance screen was reached from the VIP callback (the user settings' flag). */
    fun observeIsFromVipCallback(): Observable<Boolean> =
        userSettingsStream().map { it.isFromVipCallback }

    fun userSettingsSwitchStream(): Observable<UserSettings> {
        return loadingChainPassedStream()
            .filter { it }
            .take(1)
            .switchMap { userSettingsSubject }
    }

    fun activeRideStream(): Observable<Boolean> {
        // A missing ride maps to id 0, so only a positive id counts as active.
        return rideIdStream().map { it > 0 }
    }

    fun rideIdStream(): Observable<Long> {
        return rideStateStream().map { it.pendingAction.ride?.id ?: 0L }
    }

    fun rideEntityStream(): Observable<Ride> {
        return rideStreamWithRide().map { it.ride }
    }

    fun rideStreamWithRide(): Observable<RideUiState.DataState> {
        // States that are not DataState are dropped, so subscribers see nothing until a ride's
        // data arrives.
        return rideStateStream()
            .filter { it is RideUiState.DataState }
            .map { it as RideUiState.DataState }
    }

    fun backgroundStream(): Observable<Boolean> {
        return backgroundState.distinctUntilChanged()
    }

    fun viewDeepLinkSwitchStream(): Observable<Boolean> {
        return loadingChainPassedStream()
            .filter { it }
            .take(1)
            .switchMap { viewDeepLinkStream().map { it is ViewDeepLink.Delivery } }
    }

    fun viewDeepLinkStream(): Observable<ViewDeepLink> {
        return deepLinkCoordinator.getViewState()
    }

    fun orderSearchDeepLinkStream(): Observable<Boolean> {
        return viewDeepLinkStream().map { it is ViewDeepLink.OrderSearchScreen }
    }

    fun deepLinkStream(): Observable<CouponDeepLinkState> {
        return deepLinkCoordinator.getCouponState()
    }

    fun activeOrdersStream(): Observable<Boolean> {
        return userSettingsStream().map {
            return@map it.user.hasAnyVipCompanyWithId() && it.activeOrders.size > 0
        }
    }

    fun hasOpenOrdersStream(): Observable<Boolean> {
        return userSettingsStream().map { it.activeOrders.size > 0 }
    }

    fun b2bPromoBannerStream(): Observable<Boolean> {
        // Only the current settings are read, once. Later settings changes do not update the
        // banner decision.
        return userSettingsStream().take(1).map {
            return@map it.user.hasNoPrimaryCompany() && FeatureFlags.isB2BPromoBannerSkipSelfRegScreenEnabled
        }
    }

    fun accountActiveStream(): Observable<Boolean> {
        return accountActive
    }

    fun loadingChainPassedStream(): Observable<Boolean> {
        return loadingChainPassed
    }

    val currentUserState: LoyaltyState?
        get() {
            return userManagementCoordinator.loyaltyState.value
        }

    val paymentState: UserPaymentMethodData
        get() {
            return paymentCoordinator.getCurrentUserPaymentMethodData()
        }

    fun setLogoutRequested(logout: Boolean) {
        logoutRequested.onNext(logout)
    }

    /**
     * The current ride is updated before the active-order list changes, and everything is saved in
     * a single persist call.
     */
    fun updateRideInSettings(addToActiveOrders: Boolean, ride: Ride, userSettings: UserSettings) {
        userSettings.updateRideToActiveOrders(ride)
        if (addToActiveOrders) {
            userSettings.insertRideToActiveOrders(ride)
        } else {
            userSettings.activeOrders.removeAll { it.id == ride.id }
        }
        persistSettings(userSettings)
    }

    fun applyRideToSettings(ride: Ride, userSettings: UserSettings) {
        userSettings.updateRideToActiveOrders(ride)
        persistSettings(userSettings)
    }

    fun activateAccountState() {
        Logger.debug("setAccountStateActive")
        // The stored state is written before the stream emits, so a subscriber reacting to true
        // already sees the saved state.
        ApplicationSettings.getInstance().setAccountState(2, true)
        accountActive.onNext(true)
    }

    /**
     * A null value is logged and ignored. Otherwise the settings are stored first, then emitted.
     * An exception thrown while emitting is only logged, and the stored copy stays saved.
     */
    fun persistSettings(setting: UserSettings?) {
        if (setting == null) {
            Logger.info("updateUserSettings setting is null")
            return
        }
        Logger.debug("updateUserSettings setting - $setting")
        Settings.getInstance().setUserSettings(setting)
        try {
            userSettingsSubject.onNext(setting)
        } catch (ex: Exception) {
            Logger.error("updateUserSettings userSetting is null")
        }
    }

    /** Posts a ride event to the legacy screens' event bus (their @Subscribe handlers hear it). */
    fun post(event: Any) {
        EventBus.getInstance().post(event)
    }

    /** Stores the legacy settings again after a caller changed them in place (persistSettings). */
    fun saveSettings(settings: Settings) {
        persistSettings(Settings.getUserSettings())
    }

    /** The same as [saveSettings]. */
    fun save(settings: Settings) = saveSettings(settings)

    /** Replaces the user's cards with [cards] and stores the settings. */
    fun saveCards(settings: Settings, cards: List<CreditCard>) {
        settings.creditCardManager.setCreditCardsList(ArrayList(cards))
        saveSettings(settings)
    }

    /**
     * What the session tells a legacy ride screen (LegacyBaseMapActivity.onRepositoryEvent): the ride
     * was rejected or cancelled, it changed, or its search went on ([SearchProgress.data]: the
     * search's remaining seconds).
     */
    /** What a legacy ride screen asks of the session ([dispatch]): order the ride again. */
    sealed class Action {
        class CreateRide(val ride: Ride, val extras: Any?) : Action()
    }

    /**
     * A legacy ride screen's request to order a ride again (its busy pop-up's retry). The orders of
     * this tree are built by the order flow (RideOrderRequest), not from a ride, so nothing is sent:
     * the rider orders again from the home screen.
     */
    fun dispatch(action: Action) {
        Logger.info("dispatch $action: no order is sent again from a ride here")
    }

    sealed class Event {
        class Rejected(val ride: Ride) : Event()
        object Cancelled : Event()
        object RideChanged : Event()
        class SearchProgress(val data: Int) : Event()
    }

    /** Events posted on the legacy screens' event bus ([post]). */
    class Events {
        /** The ride's tip changed to [tip] percent. */
        class TipUpdatedEvent(val tip: Int)
    }

    /**
     * Keeps the push token the server registered for the rider (the legacy ride screen's call after
     * its update; the other arguments are the profile fields it leaves as they are) and stores the
     * settings. A null token keeps the one the device has.
     */
    fun updatePushToken(settings: Settings, email: String?, firstName: String?, lastName: String?, pictureUrl: String?, tokenType: Int, token: String?) {
        if (token != null) {
            ApplicationSettings.getInstance().setFirebaseMessagingToken(token, true)
        }
        saveSettings(settings)
    }

    /** Replaces the cached ride history with [rides] and stores the settings. */
    fun saveRidesHistory(settings: Settings, rides: List<com.veldevia.android.legacy.model.Ride>) {
        Settings.getUserSettings().setHistoryList(ArrayList(rides))
        saveSettings(settings)
    }

    /** The same as [saveRidesHistory]. */
    fun saveRideHistory(settings: Settings, rides: List<com.veldevia.android.legacy.model.Ride>) = saveRidesHistory(settings, rides)

    fun setShowCancellationReason(value: Boolean) {
        Logger.debug("onShowCancellationReasonUpdated $value")
        rideCoordinator.busySubject.onNext(value)
    }

    /**
     * Input
     */
    fun onUserManagementInput(input: UserManagementInput) {
        Logger.info("onUserManagementInput $input")
        userManagementCoordinator.inputSubject.onNext(input)
    }

    private val userEvents: PublishSubject<UserEvent> = PublishSubject.create()

    /**
     * A screen's report of the user's own choice (UserEvent: a card picked, the card selection
     * cleared by cash, the marketing consent answer), published on [userEventsStream]. Nothing
     * subscribes to it.
     */
    fun dispatch(event: UserEvent) {
        Logger.info("dispatch $event")
        userEvents.onNext(event)
    }

    fun userEventsStream(): Observable<UserEvent> = userEvents

    /**
     * A legacy ride screen's report on the ride flow: when the flow closes (the summary is done), the balance is
     * refreshed, as the summary screen does when it finishes.
     */
    fun dispatch(action: com.veldevia.android.redesign.managers.ride.RideFlow.Action) {
        Logger.info("dispatch $action")
        if (action is com.veldevia.android.redesign.managers.ride.RideFlow.Action.Close) {
            onUserManagementInput(UserManagementInput.UpdateBalanceRequest)
        }
    }

    fun onUserPaymentManagementInput(input: PaymentAction) {
        Logger.info("onUserPaymentManagementInput $input")
        paymentCoordinator.getUserPaymentManagementInputSubject().onNext(input)
    }

    fun onRideServiceInput(input: UserInput) {
        Logger.info("onRideServiceInput $input")
        rideCoordinator.userInputSubject.onNext(input)
    }

    fun onDeepLinkManagerInput(input: ReceivedEvent) {
        Logger.info("onDeepLinkManagerInput $input")
        deepLinkCoordinator.events.onNext(input)
    }

    fun updateUserProfile(
        userSettings: UserSettings,
        email: String? = null,
        firstName: String? = null,
        lastName: String? = null,
        profilePictureUrl: String? = null,
        isPushEnabled: Boolean? = null,
    ) {
        // Only non-null arguments overwrite fields. An empty string is not null, so it does
        // overwrite.
        if (email != null) {
            userSettings.user.email = (email)
        }

        if (firstName != null) {
            userSettings.user.firstName = (firstName)
        }

        if (lastName != null) {
            userSettings.user.lastName = (lastName)
        }

        if (profilePictureUrl != null) {
            userSettings.user.pictureUrl = (profilePictureUrl)
        }

        if (isPushEnabled != null) {
            userSettings.user.isPushEnabled = (isPushEnabled)
        }

        persistSettings(userSettings)
    }

    fun updateUserEmail(userSettings: UserSettings, email: String): Observable<UserUpdateResponse> {
        // Null names become "" so they pass the non-null checks in updateUserProfile. For example,
        // a null firstName is saved as "". The local save happens before the remote update,
        // whatever that update returns.
        val firstName = userSettings.user.firstName ?: ""
        val lastName = userSettings.user.lastName ?: ""

        updateUserProfile(userSettings, email, firstName, lastName)
        return userRepository.updateUser(userSettings.user)
    }

    fun onUserSettings(setting: UserSettings) {
        Logger.debug("onUserSettings setting - $setting")
        persistSettings(setting)
    }

    fun onDeprecatedSettings(setting: UserSettings?) {
        Logger.debug("onDeprecatedSettings setting - $setting")
        // A null value is skipped here as well as in persistSettings, so nothing is logged as
        // null.
        if (setting != null) {
            persistSettings(setting)
        }
    }

    fun onResetOrderDeepLink() {
        Logger.debug("onResetOrderDeepLink")
        // reset() puts the handler's order deep link state back to Empty.
        deepLinkCoordinator.orderHandler.reset()
    }

    fun onResetViewDeepLink() {
        Logger.debug("onResetViewDeepLink")
        deepLinkCoordinator.viewHandler.resetSubject.onNext(Unit)
    }

    fun onResetCouponDeepLink() {
        Logger.debug("onResetCouponDeepLink")
        deepLinkCoordinator.couponHandler.resetSignal.onNext(Unit)
    }

    fun applyCouponsBalanceCurrency(
        userSettings: UserSettings?,
        coupons: List<Coupon?>? = null,
        balance: Double? = null,
        currency: String? = null,
    ) {
        // A null userSettings means no save at all. For example, coupons = null, balance = 5.0 and
        // currency = "" still saves the settings unchanged, while an empty currency alone saves
        // nothing.
        val shouldUpdate = userSettings?.let {
            var update = false

            coupons?.let {
                userSettings.coupons = (it)
                update = true
            }

            // The balance itself is not stored, but its presence still triggers a save
            balance?.let {
                update = true
            }

            currency?.let {
                if (it.isNotEmpty()) {
                    userSettings.setCouponsBalanceCurrency(it)
                    update = true
                }
            }
            update
        } ?: false

        if (shouldUpdate) persistSettings(userSettings)
    }

    fun onCreateSessionSettings(currentSetting: UserSettings, newSettings: UserSettings): UserSettings {
        Logger.debug("onCreateSessionSettings setting - $currentSetting")
        // updateFrom changes currentSetting in place, and that same instance is returned. The user id
        // is stored before the merged settings are saved.
        currentSetting.updateFrom(newSettings)

        currentSetting.user?.let {
            ApplicationSettings.getInstance().setUserId(it.globalId, true)
        }

        persistSettings(currentSetting)
        return currentSetting
    }

    fun setLegalAndPolicyTerms(userSettings: UserSettings, legalAndPolicyTermsResponse: LegalAndPolicyTermsResponse?) {
        userSettings.setLegalAndPolicyTermsResponse(legalAndPolicyTermsResponse)
        persistSettings(userSettings)
    }

    fun setOutstandingBalance(userSettings: UserSettings, outstandingBalance: OutstandingBalance?) {
        // A null balance leaves the settings untouched and skips the save.
        if (outstandingBalance != null) {
            userSettings.setOutstandingBalance(outstandingBalance)
            persistSettings(userSettings)
        }
    }

    fun setRides(userSettings: UserSettings, rides: List<Ride?>?) {
        // A null list leaves the rides as they are and skips the save. An empty list still
        // replaces them.
        if (rides != null) {
            userSettings.setHistoryList(rides.filterNotNull())
            persistSettings(userSettings)
        }
    }

    fun setDefaultTip(userSettings: UserSettings, defaultTip:Int?){
        // A null tip skips the save, while 0 is stored.
        if (defaultTip!=null){
            userSettings.defaultTip = defaultTip
            persistSettings(userSettings)
        }
    }

    fun setUserPassedLoadingChain(passed: Boolean) {
        Logger.debug("userPassedLoadingChain passed - $passed")
        loadingChainPassed.onNext(passed)
    }

    fun setBackground(isBackground: Boolean) {
        Logger.debug("onApplicationOnBackground isBackground - $isBackground")
        backgroundState.onNext(isBackground)
    }

    fun setOptInPreferences(userSettings: UserSettings, pushOptedIn:Boolean?, emailOptedIn:Boolean?) {
        // The settings are saved at most once, even when both flags are given. If both are null,
        // nothing is saved.
        var shouldUpdateSettings = false

        if (pushOptedIn != null) {
            userSettings.setPushOptedIn(pushOptedIn)
            shouldUpdateSettings = true
        }

        if (emailOptedIn != null) {
            userSettings.setEmailOptIn(emailOptedIn)
            shouldUpdateSettings = true
        }

        if (shouldUpdateSettings) {
            persistSettings(userSettings)
        }
    }
}
