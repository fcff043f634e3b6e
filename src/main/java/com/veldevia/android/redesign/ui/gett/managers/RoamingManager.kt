/*
 * Watches the pickup address while the app is on a ride or order screen, works out the pickup's
 * country code (reverse geocoding it when the address has none) and decides between country
 * roaming, polygon roaming or no roaming. A country-roaming decision drives a chain of
 * ride-service checks, an optional server-url fetch, a change-country call and a create-session
 * call, whose outcome is posted to roamingResult for connectUI to show on GettActivity. A
 * polygon-roaming decision sends analytics and requests a new session. An intent with
 * PARAM_CHANGE_COUNTRY finishes roaming with the latest pickup and state. All subscriptions are
 * built in onCreate and registered through addDisposable, so nothing is emitted before onCreate
 * runs.
 */
package com.veldevia.android.redesign.ui.gett.managers

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.model.Country
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.delayed
import com.veldevia.android.redesign.extentions.applySchedulers as observeAsync
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import unnamed.AddressSource
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.BasePresenter
import unnamed.BetaUtils
import unnamed.DialogHelper
import unnamed.state
import unnamed.ChangeCountryResult
import unnamed.ChargeState
import unnamed.Combiner4
import unnamed.CountryCodes
import unnamed.CreateSessionResult
import unnamed.DeviceUtils2
import unnamed.Event
import unnamed.FlowCombiner
import unnamed.GeocodeResult
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import unnamed.LocationValidator
import unnamed.UiNotifier as RideUiSink
import unnamed.RoamingToggle
import unnamed.UiNotifier as RoamingUiSink
import unnamed.ServerUrlResult
import unnamed.SessionCleaner
import unnamed.UiNotifier
import unnamed.combineLatest
import unnamed.GeocodeRepository
import unnamed.UserSessionManager2
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.java.KoinJavaComponent

/**
 * Collects repositories and notifiers from the activity view model at construction; the streams
 * that use them are wired only in onCreate.
 */
class RoamingManager(private val activityViewModel: GettActivityViewModel) : BasePresenter(activityViewModel) {

    /**
     * Supplies the screen state stream (states) and the state emitter (state) used to report
     * polygon roaming started and roaming finished.
     */
    private val gettFlow = activityViewModel.gettFlow
    // Both roaming toggles go to the app's UiNotifier as RoamingToggle messages; no screen of this
    // tree reacts to them yet.
    private val rideUiSink: RideUiSink = activityViewModel.uiNotifier
    private val roamingUiSink: RoamingUiSink = activityViewModel.uiNotifier
    /**
     * Gives the pickup data stream that roaming decisions start from, and takes the pickup update
     * pushed when roaming finishes on an order screen.
     */
    private val addressFlow = gettFlow.rideStateInteractor
    /**
     * The same gettFlow object under another name; finishRoaming calls cancelPending and then
     * reset on it.
     */
    private val sessionActions = gettFlow
    private val userManagement = activityViewModel.userManagementRepository
    private val locationRepository = activityViewModel.locationRepository
    private val userRepository = activityViewModel.userRepository
    /**
     * Fetched from Koin rather than the view model; only used when a pickup address has no country
     * code.
     */
    private val geocodeRepository: GeocodeRepository = KoinJavaComponent.get(GeocodeRepository::class.java)
    /**
     * The same notifier as both sinks; finishRoaming sends the RoamingFinished update through it.
     */
    private val uiNotifier = activityViewModel.uiNotifier

    /** A change-country request, raised by an intent that carries PARAM_CHANGE_COUNTRY. */
    private val changeCountryRequests: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Set to a default ride after a successful roaming session; connectUI passes it to
     * GettActivity.updateRide. postValue is used because values arrive on Rx threads.
     */
    val ride = MutableLiveData<Ride>()
    /**
     * Holds the outcome of the latest country-roaming chain; connectUI turns each value into
     * settings or a dialog.
     */
    val roamingResult = MutableLiveData<RoamingResult>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // switchMap drops the previous pickup pipeline on every state change, and each decision
        // captures the state it was made in. Later, decisions are deduplicated by pickup
        // coordinates only, so a different country code at the same coordinates emits nothing new.
        val roaming = gettFlow.states().switchMap { currentState ->
            if (currentState.isRideScreen() || currentState.isOrderScreen()) {
                // Only pickups of type Data whose geocode has coordinates pass; the cast that
                // follows relies on this filter.
                addressFlow.getPickupDataFlow().filter { chargeState ->
                    chargeState is GettAddressData.Data && chargeState.address.geocode
                        .hasCoordinates()
                }.map { ch -> ch as GettAddressData.Data }
                    .combineLatest(userManagement.userSettingsStream())
                    .switchMap { (chargeAddr, userSettings) ->
                        val pickupCountryCode = chargeAddr.address.geocode.countryCode
                        // Each pickup is paired with the latest user settings, so a settings
                        // emission also re-runs the lookup below.
                        val pickup = chargeAddr.address.geocode
                        Logger.debug("roaming checker pickup country code $pickupCountryCode")
                        // isEmpty is true for both null and "", so both go to reverse geocoding.
                        if (TextUtils.isEmpty(pickupCountryCode)) {
                            val pickupLatLng = pickup.toLatLng()
                            val source = pickup.source
                            // Uses the user's default search configuration, or a fresh
                            // SearchConfiguration when it is null.
                            geocodeRepository.reverseGeocode(
                                pickupLatLng,
                                source,
                                userSettings.defaultSearchConfiguration ?: SearchConfiguration()
                            ).onErrorReturn {
                                // A stream error becomes GeocodeResult.Error, so the pipeline does
                                // not terminate and the else branch below handles it.
                                GeocodeResult.Error(it)
                            }.map { result ->
                                if (result is GeocodeResult.Success && !TextUtils.isEmpty(result.geocode.countryCode)) {
                                    Logger.info("roaming checker pickup country code from google ${result.geocode.countryCode}")
                                    result.geocode.countryCode to pickup.toLatLng()
                                } else {
                                    // Any error, or a success with an empty code, falls back to
                                    // the configured app country code and tracks a country-code
                                    // error, with "country code is empty" when the result has no
                                    // message.
                                    Logger.info("roaming checker pickup country code from google error")
                                    AnalyticsTracker.getInstance()
                                        .trackCountryCodeError(result.errorMessage ?: "country code is empty")

                                    ApplicationSettings.getInstance()
                                        .countryCode to pickup.toLatLng()
                                }
                            }
                        } else {
                            Logger.info("roaming checker pickup country code from address ${pickup.countryCode}")
                            // The address already carries a code, so no network call is made.
                            Observable.just(pickup.countryCode to pickup.toLatLng())
                        }
                    }
                    .map { (countryCode, pickupLatLon) ->
                        RoamingDataForDecision(CountryCodes.normalize(countryCode), pickupLatLon)
                    }
                    .distinctUntilChanged { old, new ->
                        old.pickupLatLon.latitude == new.pickupLatLon.latitude && old.pickupLatLon.longitude == new.pickupLatLon.longitude
                    }.combineLatest(
                        userManagement.userSettingsStream()
                    ).map<RoamingDecision> { (input, settings) ->
                        Logger.info("roaming checker roaming to $input")
                        // The code here is the normalized one and may be null. Example: configured
                        // "gb", pickup "fr" and "fr" supported gives CountryRoaming with
                        // currentSettingCountryCode "gb"; with no configured code the comparison
                        // fails too and currentSettingCountryCode becomes "".
                        val pickupCountryCode = input.countryCode
                        // A supported country code other than the configured one gives
                        // CountryRoaming, even inside the service polygon. The polygon test runs
                        // for the other non-null codes. A null code gives None.
                        if (pickupCountryCode != null && CountryCodes.isSupported(pickupCountryCode) &&
                            !pickupCountryCode.equals(ApplicationSettings.getInstance().countryCode, ignoreCase = true)
                        ) {
                            Logger.info("roaming checker - CountryRoaming to $input")
                            RoamingDecision.CountryRoaming(
                                countryCode = pickupCountryCode,
                                currentSettingCountryCode = ApplicationSettings.getInstance().countryCode ?: "",
                                state = currentState,
                                pickupLatLon = input.pickupLatLon
                            )
                        } else if (pickupCountryCode != null && !LocationValidator.isWithinPolygon(
                                settings.polygonsResponse,
                                input.pickupLatLon
                            )
                        ) {
                            // The polygon value and its emptiness are only logged.
                            val poly = settings.polygonsResponse?.encodedPolygons
                            val isPolygonEmpty: Boolean = settings.polygonsResponse?.encodedPolygons.isNullOrEmpty()
                            Logger.info("roaming checker - PolygonRoaming to $input poly $poly is empty$isPolygonEmpty")
                            RoamingDecision.PolygonRoaming(
                                countryCode = pickupCountryCode,
                                state = currentState,
                                pickupLatLon = input.pickupLatLon
                            )
                        } else {
                            Logger.info("roaming checker - Not Roam")
                            // None is passed on, but both downstream branches filter it out.
                            RoamingDecision.None
                        }
                    }
            } else {
                // Screens other than ride and order emit no decisions; the empty stream completes
                // at once and switchMap waits for the next state.
                Observable.empty<RoamingDecision>()
            }
        }.observeAsync()

        // Decisions wait while an order deep link is in progress (as the program's roaming check
        // does). combineLatest re-emits the last decision each time that flag goes back to false.
        val trigger = FlowCombiner.combineLatest(
            roaming,
            userManagement.orderDeepLinkStream()
        ).filter { (_, state) -> !state }.map { it.first }.observeAsync()

        // startRoaming runs inside map, so its analytics and toggle post happen for every country
        // decision that passes, before deduplication. Only a code that differs case-insensitively
        // from the previous one reaches the roaming process: "FR" followed by "fr" stops at
        // distinctUntilChanged.
        val roamingToCountry = trigger
            .filter { roaming -> roaming is RoamingDecision.CountryRoaming }
            .map { roaming -> roaming as RoamingDecision.CountryRoaming }
            .doOnNext { roaming ->
                Logger.debug("roaming checker - CountryRoaming to " + roaming.countryCode)
            }
            .map { rc ->
                startRoaming(rc.countryCode, rc.state, rc.currentSettingCountryCode)
            }.distinctUntilChanged { old, new ->
                old.equals(new, ignoreCase = true)
            }.observeAsync()

        // Polygon decisions pass without deduplication beyond what trigger does.
        val roamingToPolygon = trigger
            .filter { roaming -> roaming is RoamingDecision.PolygonRoaming }
            .map { roaming -> roaming as RoamingDecision.PolygonRoaming }
            .doOnNext { roaming ->
                Logger.debug("roaming checker - PolygonRoaming to " + roaming.countryCode)
            }.observeAsync()

        // Nothing passes until all four sources have emitted at least once. After that, any change
        // in errors or settings re-runs the roaming process for the latest country code; a location
        // update alone does not.
        // The traveler check is an active ride (the country cannot change during a ride); this
        // tree reports no payment error that blocks a country change, so that check stays false.
        val serviceChecks = Observable.combineLatest(
            userManagement.activeRideStream(),
            Observable.just(false),
            userManagement.userSettingsStream(),
            locationRepository.userLocationStream,
            object : Combiner4<Boolean, Boolean, UserSettings, UserLocation, Quadruple<Boolean, Boolean, UserSettings, UserLocation>> {
                override fun combine(
                    p1: Boolean,
                    p2: Boolean,
                    p3: UserSettings,
                    p4: UserLocation
                ): Quadruple<Boolean, Boolean, UserSettings, UserLocation> {
                    return Quadruple(p1, p2, p3, p4)
                }
            }
        ).distinctUntilChanged { old, new -> old.first == new.first && old.second == new.second && old.third == new.third }

        // startRoamingProcess
        val disposable = roamingToCountry.combineLatest(serviceChecks)
            .map {
                // Flattens the pair of country code and four-value checks into five values so the
                // next step can destructure them by name.
                HiFive(
                    it.first,
                    it.second.first,
                    it.second.second,
                    it.second.third,
                    it.second.fourth
                )
            }
            .switchMap { (countryCode, travelerError, paymentError, settings, location) ->
                if (travelerError || paymentError) {
                    // travelerError is the active-ride flag; RideServiceError makes connectUI show
                    // the active-ride dialog.
                    Logger.info("startRoamingProcess failed RideService checks")
                    Observable.just<RoamingResult>(RoamingResult.RideServiceError)
                } else {
                    Logger.debug("startRoamingProcess Passed RideService checks")
                    // When needsRoaming is false the cached country list is used and the server
                    // url fetch is skipped.
                    if (needsRoaming(countryCode)) {
                        Logger.info("startRoamingProcess start get server url")
                        // On success the country list is refreshed and the server url version is
                        // set to the current app version, which later needsRoaming checks read.
                        userRepository.fetchServerUrl().doOnNext { result ->
                            Logger.info("startRoamingProcess get server url response $result")
                            if (result is ServerUrlResult.Success) {
                                ApplicationSettings.getInstance().setCountries(result.response.countries)
                                AppHolder.getInstance().setServerUrlVersion(DeviceUtils2.versionName())
                            }
                        }.map<RoamingResult> { result ->
                            if (result is ServerUrlResult.Success) {
                                // The last known LatLng held by AppHolder is preferred over the
                                // current user location.
                                val latLng: LatLng =
                                    AppHolder.getInstance().lastLatLng ?: location.latLng
                                RoamingResult.Roaming(
                                    countryCode,
                                    latLng,
                                    settings
                                )
                            } else {
                                // Any non-success result is treated as Failure; its message
                                // becomes a dialog text with notify false.
                                val message = (result as ServerUrlResult.Failure).error.message
                                RoamingResult.ErrorServerApi(message ?: "", false)
                            }
                        }
                    } else {
                        Logger.info("startRoamingProcess No need for get server url")
                        // Same location choice as after a server url fetch.
                        val latLng: LatLng = AppHolder.getInstance().lastLatLng ?: location.latLng
                        Observable.just<RoamingResult>(RoamingResult.Roaming(countryCode, latLng, settings))
                    }
                }
            }.switchMap { result ->
                if (result is RoamingResult.Roaming) {
                    Logger.info("startRoamingProcess start change Country Call ${result.countryCode}")
                    // May resolve to the "gb" entry or an empty Country when the code is not in
                    // the list.
                    val country = findCountry(result.countryCode)
                    // switchMap cancels an in-flight change-country call when a new upstream
                    // result arrives. Only a success stores the country in ApplicationSettings.
                    userRepository.changeCountry(country)
                        .map<RoamingResult> { result1 ->
                            Logger.info("startRoamingProcess finished change Country Call $result1")
                            if (result1 is ChangeCountryResult.Success) {
                                ApplicationSettings.getInstance().setCountry(country)
                                RoamingResult.Roaming(
                                    result.countryCode,
                                    result.pickupLatLng,
                                    result.userSettings
                                )
                            } else {
                                // Change-country failures are the only errors built with notify
                                // true.
                                RoamingResult.ErrorServerApi((result1 as ChangeCountryResult.Failure).error.message ?: "", true)
                            }
                        }
                } else Observable.just(result)
            }
            .switchMap { result ->
                if (result is RoamingResult.Roaming) {
                    Logger.info("startRoamingProcess start call Create Session ${result.countryCode}")
                    // The session is created at the roaming pickup location, with 0L and the
                    // "roaming" tag.
                    userRepository.createSession(result.pickupLatLng, 0L, userManagement, "roaming")
                        .doOnNext { result1 ->
                            if (result1 is CreateSessionResult.Success) {
                                // Merges the new session's settings into the user settings and
                                // writes them back onto this Roaming object, which is why
                                // userSettings is a var.
                                result.userSettings = userManagement.onCreateSessionSettings(result.userSettings, result1.createSessionResponse.settings)
                                // Ride data, cache and the session cleaner are all cleared, and a
                                // default ride is posted, before the new settings reach the UI.
                                AppHolder.getInstance().resetRideData()
                                AppHolder.getInstance().clearCache()
                                ride.postValue(Ride.defaultRide(GettApplication.getInstance()))
                                SessionCleaner.getInstance().clear()
                                val address = result.userSettings.defaultAddress
                                if (address != null) {
                                    AppHolder.getInstance().setDefaultAddress(address.id, DeviceUtils2.versionName())
                                    // The default address is stored with index -1 and its details.
                                    AppHolder.getInstance().setDefaultAddressIndex(-1)
                                    AppHolder.getInstance().setDefaultAddressDetails(address.details)
                                }
                            }
                        }
                        .map<RoamingResult> { result1 ->
                            Logger.info("startRoamingProcess finished call Create Session $result1")
                            if (result1 is CreateSessionResult.Success) {
                                RoamingResult.Roaming(
                                    result.countryCode,
                                    result.pickupLatLng,
                                    result.userSettings
                                )
                            } else {
                                // Session failures use the exception message and notify false.
                                RoamingResult.ErrorServerApi((result1 as CreateSessionResult.Failure).exception.message ?: "", false)
                            }
                        }
                } else {
                    Observable.just(result)
                }
            }.subscribe { result ->
                Logger.debug("startRoamingProcess onRoamingResult $result")
                // Each completed chain posts one value: Roaming with merged settings, or one of
                // the error results.
                roamingResult.postValue(result)
            }
        // Registered with addDisposable, like the three subscriptions below.
        addDisposable(disposable)

        // Pairs each polygon decision with the user's currency and time zone; through
        // combineLatest a settings change re-emits the last polygon decision, so tracking and the
        // session request run again.
        val disposable1 = roamingToPolygon
            .combineLatest(userManagement.userSettingsStream().map { s -> Pair(s.currency, s.timeZone) })
            .map { (polygonRoaming, currencyAndZone) ->
                Triple(polygonRoaming, currencyAndZone.first, currencyAndZone.second)
            }
            .doOnNext { (polygonRoaming, currency, timeZone) ->
                AnalyticsTracker.getInstance().trackPolygonRoaming(
                    currency.code, timeZone.id,
                    // The zone's current UTC offset in milliseconds.
                    java.util.TimeZone.getTimeZone(timeZone.id).getOffset(System.currentTimeMillis()),
                    polygonRoaming.pickupLatLon.latitude,
                    polygonRoaming.pickupLatLon.longitude
                )
            }.subscribe {
                // A pickup outside the service area asks for a new session with the user's token.
                userManagement.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.RequestCreateSession(
                        UserSessionManager2.RequestCreateSessionParams(withToken = true)
                    )
                )
                // Reported after the session request has been sent.
                gettFlow.state().emitPolygonRoamingStarted()
            }
        addDisposable(disposable1)

        // finishCountryRoaming
        val disposable2 = changeCountryRequests.delayed()
            .switchMap { request ->
                FlowCombiner.combineLatest(addressFlow.getPickupDataFlow(), gettFlow.states())
                    .take(1).map { pickupAndState -> Pair(request, pickupAndState) } }
            .map { (_, pickupAndState) -> pickupAndState
            }.subscribe { (pickupData, state) ->
                finishRoaming(pickupData, state)
            }
        // Kept together with the other subscriptions.
        addDisposable(disposable2)

        // onIntent
        val disposable3 = activityViewModel.uiEvents.subscribe { es ->
            val data = es.intent
            // Only the presence of the extra is checked; its value is not read.
            if (data != null && data.hasExtra("PARAM_CHANGE_COUNTRY")) {
                Logger.info("onIntent - onChangeCountry Roaming")
                changeCountryRequests.onNext(Unit)
            }
        }
        // Same registration as addDisposable above.
        super.addDisposable(disposable3)
    }

    // Falls back to the "gb" country, or an empty one when the code is not listed
    private fun findCountry(countryCode: String): Country {
        // Keeps the last "gb" entry seen, for use when no code matches.
        var ukCountry: Country? = null
        ApplicationSettings.getInstance().countries?.forEach { country: Country ->
            if (country.code.equals(countryCode, ignoreCase = true)) {
                // Returns from findCountry itself (forEach is inline), so the first
                // case-insensitive match wins even when "gb" appears earlier.
                return country
            }
            if (country.code.equals("gb", ignoreCase = true)) {
                ukCountry = country
            }
        }
        return ukCountry ?: Country()
    }

    // True when the server url has to be fetched before changing the country
    private fun needsRoaming(countryCode: String?): Boolean {
        // The && binds tighter than ||. A null or empty country list gives true; a non-empty list
        // gives true only when countryCode is empty and the stored server url version differs from
        // the app version. Example: list of three countries, code "fr", any version gives false.
        val countryCodes =
            ApplicationSettings.getInstance().countries == null || ApplicationSettings.getInstance()
                .countries.size == 0 || TextUtils.isEmpty(countryCode) && !AppHolder.getInstance().serverUrlVersion.equals(
                DeviceUtils2.versionName(), ignoreCase = true
            )
        return countryCodes
    }

    /**
     * Called once for each change-country request, with the latest pickup and state.
     */
    private fun finishRoaming(pickupData: GettAddressData, roamingState: GettStates) {
        // Pending session work is cancelled and reset before the new session request, so a new
        // session follows a reset gettFlow.
        Logger.debug("Roaming - roamingFinished")

        AnalyticsTracker.getInstance().trackRoamingFinished()
        sessionActions.cancelPending()
        sessionActions.reset()
        // The session is asked for again, now for the new country's settings.
        userManagement.onUserManagementInput(
            UserSessionManager2.UserManagementInput.RequestCreateSession(
                UserSessionManager2.RequestCreateSessionParams(withToken = true)
            )
        )
        // A ride screen only turns the roaming toggle off. An order screen first pushes the pickup
        // back as a ConfirmationRoamingUpdate, with a null address when the pickup is not Data,
        // and then turns it off. Other states post no toggle.
        if (roamingState.isRideScreen()) {
            rideUiSink.post(RoamingToggle(false))
        } else if (roamingState.isOrderScreen()) {
            addressFlow.onPickupUpdated(
                OrderDataInteractor.OrderTrigger.PickupUpdated(
                    (pickupData as? GettAddressData.Data)?.address,
                    OrderDataInteractor.PickupTriggerSource.ConfirmationRoamingUpdate
                )
            )
            roamingUiSink.post(RoamingToggle(false))
        }

        // Roaming finished is emitted and shown whatever the state was.
        gettFlow.state().emitRoamingFinished()
        uiNotifier.show(UiNotifier.Update.RoamingFinished)
    }

    /**
     * Returns the new code unchanged so it can serve as a map step, with the analytics and toggle
     * post as side effects. Ride screens post through rideUiSink and every other state through
     * roamingUiSink.
     */
    private fun startRoaming(newCountryCode: String, currentState: GettStates, currentSettingCountryCode: String): String {
        Logger.info("Roaming - startRoaming")

        AnalyticsTracker.getInstance().trackRoamingStarted(currentSettingCountryCode, newCountryCode)

        if (currentState.isRideScreen()) {
            rideUiSink.post(RoamingToggle(true))
        } else {
            roamingUiSink.post(RoamingToggle(true))
        }
        return newCountryCode
    }

    /**
     * The input to the roaming decision; deduplication compares pickupLatLon only.
     */
    data class RoamingDataForDecision(val countryCode: String?, val pickupLatLon: LatLng)

    /**
     * toString is final and prints only the code, error and notify flag, leaving pickup and
     * settings out of the logs.
     */
    sealed class RoamingResult {
        /**
         * userSettings is replaced during the create-session step.
         */
        data class Roaming(val countryCode: String, val pickupLatLng: LatLng, var userSettings: UserSettings) : RoamingResult()
        data class ErrorServerApi(val error: String, val notify: Boolean = false) : RoamingResult()
        object RideServiceError : RoamingResult()

        final override fun toString(): String {
            return when (this) {
                is Roaming -> "Roaming countryCode - $countryCode"
                is ErrorServerApi -> "ErrorServerApi error - $error notify - $notify"
                is RideServiceError -> "ErrorRideService"
            }
        }
    }

    /**
     * The outcome of one pickup check. CountryRoaming also carries the configured code for
     * analytics, and PolygonRoaming the pickup for its tracking call.
     */
    sealed class RoamingDecision {
        data object None : RoamingDecision() {
            override fun toString(): String {
                return "None"
            }
        }
        data class CountryRoaming(
            val countryCode: String,
            val state: GettStates,
            val pickupLatLon: LatLng,
            val currentSettingCountryCode: String) : RoamingDecision()

        data class PolygonRoaming(
            val countryCode: String,
            val state: GettStates,
            val pickupLatLon: LatLng) : RoamingDecision()
    }

    companion object {

        /**
         * Both observers are bound to the activity's lifecycle. roamingResult is observed through
         * a lambda passed as an argument, and ride through a trailing lambda.
         */
        fun connectUI(context: GettActivity, viewModel: RoamingManager) {
            viewModel.roamingResult.observe(context, { result ->
                Logger.debug("onRoamingResult")
                onRoamingResult(context, result)
            })

            viewModel.ride.observe(context) { ride ->
                Logger.info("updateRide $ride")
                context.updateRide(ride)
            }
        }

        /**
         * Roaming applies the merged user settings to the activity. ErrorServerApi shows its
         * message in a notice dialog only when canShowErrorDialog allows it. RideServiceError
         * always shows the active-ride change-country text.
         */
        private fun onRoamingResult(context: GettActivity, result: RoamingResult) {
            Logger.info("onRoamingResult $result")
            if (result is RoamingResult.Roaming) {
                context.applyRoamingSettings(result.userSettings)
            } else if (result is RoamingResult.ErrorServerApi) {
                if (context.canShowErrorDialog()) {
                    DialogHelper.showDialog(
                        context.supportFragmentManager,
                        Handler(Looper.getMainLooper()),
                        context.getString(R.string.general_pop_up_dialog_title_notice),
                        result.error,
                        context.getString(R.string.general_pop_up_dialog_btn_ok),
                        context
                    )
                }
            } else if (result is RoamingResult.RideServiceError) {
                DialogHelper.showDialog(
                    context.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    context.getString(R.string.general_pop_up_dialog_title_notice),
                    context.getString(R.string.Profile_ActiveRideChangeCountry),
                    context.getString(R.string.general_pop_up_dialog_btn_ok),
                    context
                )
            }
        }
    }
}
