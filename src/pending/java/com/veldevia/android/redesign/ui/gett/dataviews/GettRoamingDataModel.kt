/*
 * Detects when the user should roam to another country and drives that change in Reactive streams
 * wired up in initialize(). A watcher on the flow states turns navigation states and user settings
 * into RoamingEvents. A country event posts a roaming-start request and pushes its code into a
 * chain that checks active rides and orders, may fetch a server URL, changes the country and
 * creates a session, then posts the result. Polygon events become one-shot notices. Intent extras
 * or direct signals, throttled, end roaming by resetting the flow and ride session. The subjects
 * are the only links between these streams.
 */
package com.veldevia.android.redesign.ui.gett.dataviews

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Country
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.throttle
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.combineLatest
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.AppContext
import unnamed.CountryDefaults
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.IntentEvent
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.NavigationCommand
import unnamed.NavigationState
import unnamed.RoamingStateRequest
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * Holds only the stream wiring; no roaming work happens until initialize() subscribes the streams,
 * and each subscription is registered through addDisposable.
 */
class GettRoamingDataModel(private val gettFlow: GettFlow,
                           private val geocodeRepository: GeocodeRepository,
                           private val userManagementRepository: UserManagementRepository,
                           private val locationRepository: LocationRepository,
                           private val userRepository: UserRepository) : BaseCustomViewModel() {


    /**
     * Roaming start and stop requests go to the idle channel while the flow is idle and to the
     * ordering channel while it is ordering, so each state's listeners see only their own
     * requests.
     */
    private val stateChannel = gettFlow.roamingChannels().idleChannel()
    private val stateBroadcaster = gettFlow.roamingChannels().orderingChannel()
    private val navigator = gettFlow.navigator()
    private val rideSession = gettFlow.rideSession()

    /**
     * These subjects join the streams built in initialize(): the state watcher feeds the first
     * two, and the intent stream feeds roamingSignals.
     */
    private val countryChangeSubject = PublishSubject.create<String>()
    private val roamingEventSubject = PublishSubject.create<RoamingEvent.PolygonRoaming>()
    private val roamingSignals = PublishSubject.create<Any>()
    private val intentSubject = PublishSubject.create<IntentEvent>()

    /**
     * The one-shot notices use SingleTriggerLiveData, while the roaming result uses plain
     * MutableLiveData.
     */
    private val polygonStartedLiveData = SingleTriggerLiveData<RoamingEvent.PolygonRoaming>()
    private val roamingFinishedLiveData = SingleTriggerLiveData<Any>()
    private val rideLiveData = MutableLiveData<Ride>()
    private val roamingResultLiveData = MutableLiveData<RoamingResult>()

   /**
    * Returns true whenever the server country list is missing or empty. Otherwise it returns true
    * only when the given code is null or empty and the app's country code differs, ignoring case,
    * from the default code.
    */
   private fun isRoamingNeeded(countryCode: String?): Boolean{
        val serverCountries = ApplicationSettings.getInstance().getCountries()
        // For example, with three server countries and code "fr", the code is not empty, so this
        // returns false and the chain builds the Roaming result locally.
        if (serverCountries == null || serverCountries.size == 0) return true
        return TextUtils.isEmpty(countryCode) && !AppContext.getInstance().countryCode().equals(CountryDefaults.defaultCountryCode(),true)
    }

    /**
     * Ends roaming by resetting the flow and stopping, then clearing, the ride session. It then
     * posts a stop request to the channel matching the current state. If the state is neither idle
     * nor ordering, no request is posted, but the listener and the one-shot notice still fire.
     */
    private fun roamingFinished(navigationState: NavigationState, states: GettStates) {
        Logger.debug("Roaming - roamingFinished")
        AnalyticsTracker.getInstance().trackRoamingFinished()
        gettFlow.resetFlow()
        rideSession.stop()
        rideSession.clear()
        if (states.isIdle()) {
            stateChannel.post(RoamingStateRequest(false))
        } else if (states.isOrdering()) {
            // Only the ordering branch navigates, and it re-shows the navigation state captured
            // with the signal before posting the stop request.
            navigator.navigate(NavigationCommand.ShowState(navigationState))
            stateBroadcaster.post(RoamingStateRequest(false))
        }
        gettFlow.roamingListener().onRoamingFinished()
        roamingFinishedLiveData.postValue(Any())
    }

    /**
     * Records the switch from the current settings country to the new one and posts a start
     * request to the channel for the current state. It returns the new code unchanged so the
     * caller can feed it to the roaming chain.
     */
    private fun startRoaming(newCountryCode: String, currentState: GettStates, currentSettingCountryCode: String): String {
        Logger.info("Roaming - startRoaming")
        AnalyticsTracker.getInstance().trackRoamingStarted(currentSettingCountryCode, newCountryCode)
        if (currentState.isIdle()) {
            stateChannel.post(RoamingStateRequest(true))
        } else {
            stateBroadcaster.post(RoamingStateRequest(true))
        }
        return newCountryCode
    }

    /**
     * Five independent subscriptions are set up here; they only talk to each other through the
     * subjects, so the order of setup does not change which events reach which stream.
     */
    override fun initialize() {
        super.initialize()

        // The comparer suppresses a repeated country code, so the same code arriving twice in a
        // row does not restart the chain.
        val startRoamingTrigger = countryChangeSubject.distinctUntilChanged(CountryCodeComparer())

        // combineLatest emits nothing until all four sources have emitted at least once, so the
        // chain stays idle until ride, order, settings and location are all known.
        val roamingSettings = Observable.combineLatest(
                userManagementRepository.hasActiveRide(),
                userManagementRepository.hasActiveOrder(),
                userManagementRepository.userSettings(),
                locationRepository.userLocations(),
                RoamingDataCombiner())

        // Because this is a combineLatest, a later change in ride, order, settings or location
        // re-runs the whole chain with the last country code, not only a new code.
        addDisposable(startRoamingTrigger.combineLatest(roamingSettings)
                .map(RoamingDecisionMapper())
                .flatMap (object  :Function<HiFive<String, Boolean, Boolean, UserSettings, UserLocation>, Observable<out RoamingResult>>{
                    override fun apply(t: HiFive<String, Boolean, Boolean, UserSettings, UserLocation>): Observable<out RoamingResult> {
                        return checkRoaming(t)                    }

                    fun checkRoaming(it: HiFive<String, Boolean, Boolean, UserSettings, UserLocation>): Observable<out RoamingResult> {
                        val (countryCode, isRoamingPassedByOtherOrders, isRoamingPassedSetting, settings, userLocation) = it
                        return when {
                            (!isRoamingPassedByOtherOrders && !isRoamingPassedSetting) -> {
                                Logger.debug("startRoamingProcess Passed RideService checks")
                                if (isRoamingNeeded(countryCode)) {
                                    Logger.info("startRoamingProcess start get server url")
                                    userRepository.fetchServerUrl()
                                            .doOnNext(ServerUrlResponseMapper())
                                            .map(ServerUrlRoamingMapper(countryCode, userLocation, settings))
                                } else {
                                    Logger.info("startRoamingProcess No need for get server url")
                                    // The pickup point stored in the app context wins; the latest
                                    // user location is used only when there is none.
                                    val latLng = AppContext.getInstance().pickupLatLng() ?: userLocation.getLatLng()
                                    Observable.just<RoamingResult>(RoamingResult.Roaming(countryCode, latLng, settings))
                                }
                            }
                            else -> {
                                Logger.info("startRoamingProcess failed RideService checks")
                                Observable.just<RoamingResult>(RoamingResult.RoamingRideServiceError)
                            }
                        }
                    }
                })
                .flatMap (object : Function<RoamingResult,Observable<out RoamingResult>>{
                    override fun apply(t: RoamingResult): Observable<out RoamingResult> {
                        return changeCountry(t)                    }

                    // Only a Roaming result triggers the country change; error results pass
                    // through unchanged so they still reach the subscriber.
                    fun changeCountry(result: RoamingResult): Observable<out RoamingResult> {
                        return when (result) {
                            is RoamingResult.Roaming -> {
                                Logger.info("startRoamingProcess start change Country Call ${result.countryCode}")
                                // getCountrySettings never returns null, so changeCountry always
                                // gets a Country, at worst an empty one.
                                val country = getCountrySettings(result.countryCode)
                                userRepository.changeCountry(country)
                                        .map(CountryChangeMapper(country, result))
                            }
                            else -> Observable.just(result)
                        }
                    }
                })
                .flatMap (object :Function<RoamingResult, Observable<out RoamingResult>>{
                    override fun apply(t: RoamingResult): Observable<out RoamingResult> {
                        return createSession(t)                    }

                    // Again only Roaming results call the session endpoint. The mapper in doOnNext
                    // receives this model, and the next map builds the final result from the
                    // response.
                    fun createSession(result: RoamingResult): Observable<out RoamingResult> {
                        return when (result) {
                            is RoamingResult.Roaming -> {
                                Logger.info("startRoamingProcess start call Create Session ${result.countryCode}")
                                userRepository.createSession(result.pickupLatLng, 0L, userManagementRepository, "roaming")
                                        .doOnNext(SessionErrorMapper(result, this@GettRoamingDataModel))
                                        .map(SessionCreatedMapper(result))
                            }
                            else -> Observable.just(result)
                        }
                    }
                })
                .subscribe { Logger.debug("startRoamingProcess onRoamingResult $it")
                            roamingResultLiveData.postValue(it)
                })

        // Settings are mapped separately for the polygon stream, so every settings change re-emits
        // with the last polygon event.
        val trips = userManagementRepository.userSettings().map(CurrencyTimeZoneMapper())
        addDisposable(roamingEventSubject.combineLatest(trips)
                .map(TripRoamingMapper())
                .doOnNext(TripRoamingFilter())
                .subscribe { (currencyInfo, _, _) ->
                    polygonStartedLiveData.postValue(currencyInfo)
                    gettFlow.roamingListener().onPolygonRoaming()
                })

        // Bursts of finish signals are collapsed by the throttle, so one burst ends roaming once.
        val destinationTrigger = roamingSignals.throttle()

        // withLatestFrom emits only when a signal arrives; a signal sent before both navigation
        // and flow states have emitted is dropped.
        addDisposable(destinationTrigger.withLatestFrom(Observables.combineLatest(navigator.navigationStates(), gettFlow.states()))
                .map(FinishedStatesMapper())
                .subscribe { (navigationState, states) -> roamingFinished(navigationState, states) })

        addDisposable(intentSubject.subscribe { lq ->
            val intent = lq.intent()

            // Only intents carrying the change-country extra end roaming; others and null intents
            // are ignored.
            if (intent != null) {
                if (intent.hasExtra("PARAM_CHANGE_COUNTRY")) {
                    Logger.info("onIntent - onChangeCountry Roaming")
                    roamingSignals.onNext(Any())
                }
            }
        })

        // switchMap drops the inner stream whenever the flow state changes, so events are always
        // built for the latest state.
        addDisposable(gettFlow
                .states()
                .switchMap (object : Function<GettStates, Observable<out RoamingEvent>>{
                    override fun apply(p: GettStates): Observable<out RoamingEvent> {
                        return roamingMethods(p)
                    }

                    fun roamingMethods(currentState: GettStates): Observable<out RoamingEvent> {
                        // Outside idle and ordering, no roaming events are produced at all.
                        if (!currentState.isIdle() && !currentState.isOrdering()) {
                            return Observable.empty<RoamingEvent>()
                        }
                        return navigator.navigationStates()
                                .filter(RoamingStateSelector())
                                .map(NavigationStateMapper())
                                .combineLatest(userManagementRepository.userSettings())
                                .flatMap(RoamingRequestMapper(this@GettRoamingDataModel))
                                .map(RoamingNormalizer())
                                .distinctUntilChanged(RoamingComparer())
                                .combineLatest(userManagementRepository.userSettings())
                                .map(RoamingDecisionFactory(currentState))

                    }
                })
                .filter(RoamingMethodSelector())
                .subscribe {
                    // None, and anything else that passes the selector, is only logged.
                    when (it) {
                        is RoamingEvent.CountryRoaming -> {
                            Logger.debug("roaming checker - CountryRoaming to ${it.countryCode}")
                            // The start request is posted before the code enters the chain, so
                            // channel listeners hear of roaming before any server call begins.
                            val countryCodeResult = startRoaming(it.countryCode, it.state, it.currentSettingCountryCode)
                            countryChangeSubject.onNext(countryCodeResult)
                        }
                        is RoamingEvent.PolygonRoaming -> {
                            Logger.debug("roaming checker - PolygonRoaming to ${it.countryCode}")
                            roamingEventSubject.onNext(it)
                        }
                        else -> Logger.debug("roaming checker - Not Roam")

                    }
                })
    }

    data class RoamingDataForDecision(val countryCode: String, val pickupLatLon: LatLng)


    // Returns the matching country, falling back to the GB settings when none matches.
    private fun getCountrySettings(countryCode: String?): Country {
        /**
         * An exact code match, ignoring case, returns at once, even after a "gb" entry was seen. A
         * null list gives an empty Country. For example, with [gb, fr], "FR" returns fr and "de"
         * returns gb.
         */
        var output: Country? = null
        val countries = ApplicationSettings.getInstance().getCountries()
        countries?.forEach {
            if (it.getCode().equals(countryCode, true)) {
                return it
            } else if (it.getCode().equals("gb", true)) {
                output = it
            }
        }
        return output ?: Country()
    }


    /**
     * The state watcher emits these. CountryRoaming also carries the settings country so
     * startRoaming can record the old and new codes.
     */
    sealed class RoamingEvent {
        data class CountryRoaming(val countryCode: String,
                                  val state: GettStates,
                                  val pickupLatLon: LatLng,
                                  val currentSettingCountryCode: String) : RoamingEvent()

        data class PolygonRoaming(val countryCode: String,
                                  val state: GettStates,
                                  val pickupLatLon: LatLng) : RoamingEvent()

        data object None : RoamingEvent()
    }

    sealed class RoamingResult {

        /**
         * The when covers all three subclasses, so adding a new subclass will stop this from
         * compiling until it is handled here.
         */
        override fun toString(): String {

            return when (this) {
                is Roaming -> "Roaming countryCode - ${this.countryCode}"
                is ErrorServerApi -> "ErrorServerApi error - ${this.error} notify - ${this.notify}"
                is RoamingRideServiceError -> "ErrorRideService"
            }
        }

        /**
         * userSettings is a var, so a result's settings can be replaced after it is built.
         */
        data class Roaming(val countryCode: String,
                           val pickupLatLng: LatLng,
                           var userSettings: UserSettings) : RoamingResult()

        object RoamingRideServiceError : RoamingResult()

        /**
         * notify defaults to false when a mapper builds the error without it.
         */
        data class ErrorServerApi(val error: String, val notify: Boolean = false) : RoamingResult()
    }

    /**
     * Callers push IntentEvents into this subject; it is the only way intents reach the finish
     * stream.
     */
    fun getIntentSubject() = intentSubject

    fun getRoamingFinished() = roamingFinishedLiveData

    fun getRoamingResult() = roamingResultLiveData

    fun getPolygonStartedLiveData() = polygonStartedLiveData

    /**
     * Exposing the subject lets other callers end roaming directly, bypassing the intent check but
     * not the throttle.
     */
    fun getRoamingSignals() = roamingSignals

    fun getRideLiveData() = rideLiveData
}
