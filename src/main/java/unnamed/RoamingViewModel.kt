/*
 * Checks whether the destination or ride pickup point lies outside the service polygons in the
 * user's settings, and reacts by tracking an analytics event and requesting a new session. The
 * work is wired up in onCreate. The current app state picks which point stream to watch, and each
 * point becomes a RoamingResult. The result stream is then gated by the order deep-link stream
 * before the roaming branch fires. The final subscription is registered through addDisposable.
 */
package unnamed

import android.os.Bundle
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom

class RoamingViewModel(gettActivityViewModel: GettActivityViewModel) : BasePresenter(gettActivityViewModel) {
    /**
     * The state, ride and settings sources all come from the shared GettActivityViewModel passed
     * to the constructor.
     */
    private val stateStore = gettActivityViewModel.gettFlow
    private val currentState = stateStore.rideStateInteractor
    private val settingsStore = gettActivityViewModel.userManagementRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // switchMap drops the previous state's inner stream on every new state, so only the latest
        // state is checked. Any state other than home, confirmation or ride maps to an empty
        // stream and stops checks until the state changes.
        val shared = stateStore.observeStates()
            .switchMap { gettState ->
                Logger.debug("roaming checker currentState $gettState")
                if (gettState.isHomeScreen() || gettState.isConfirmationState()) {
                    // Home and confirmation screens check the destination's geocode; points within
                    // 50.0 of the last one count as unchanged.
                    return@switchMap currentState.getDestinationDataFlow()
                        .filter { it is GettAddressData.Data && it.address.geocode.hasCoordinates() }
                        .map { (it as GettAddressData.Data).address.geocode.latLng }
                        .distinctUntilChanged { lat1, lat2 -> MapHelper.isWithinDistance(lat1, lat2, 50.0) }
                        .withLatestFrom(settingsStore.userSettingsStream()) { pickupPoint: LatLng,
                                                                            settings: UserSettings ->
                            Logger.debug("roaming checker roaming to $pickupPoint")
                            // withLatestFrom only pairs with settings already emitted, so
                            // destinations arriving before the first settings emission are dropped
                            // rather than queued.
                            when {
                                // A point outside settings.polygonsResponse counts as roaming, and
                                // the result keeps the state that was current when the check ran.
                                !LocationValidator.isWithinPolygon(settings.polygonsResponse, pickupPoint) -> {
                                    Logger.debug("roaming checker - PolygonRoaming to $pickupPoint poly ${settings.polygonsResponse?.encodedPolygons} is empty${settings.polygonsResponse?.encodedPolygons.isNullOrEmpty()}")
                                    RoamingResult.PolygonRoaming(gettState, pickupPoint)
                                }
                                else -> {
                                    Logger.debug("roaming checker - Not Roam")
                                    RoamingResult.None
                                }
                            }
                        }
                } else if (gettState.isRide()) {
                    // During a ride, settings are read once via take(1) and reused for every
                    // pickup update, so settings changes within the same ride state are not seen.
                    // Only pickups that are non-null, have coordinates and are valid pass. For
                    // example, a pickup moved 30 from the last one is ignored, while one moved 80
                    // is checked.
                    return@switchMap settingsStore.userSettingsSwitchStream()
                        .take(1)
                        .switchMap { settings ->
                            settingsStore.rideEntityStream().filter { it.pickupLocation != null && it.pickupLocation.hasCoordinates() &&
                                    it.pickupLocation.isValid }
                                .map { it.pickupLocation.latLng }
                                .distinctUntilChanged { lat1, lat2 -> MapHelper.isWithinDistance(lat1, lat2, 50.0) }
                                .map { pickupPoint ->
                                    Pair(pickupPoint, settings)
                                }
                        }
                        .map { (pickupPoint: LatLng, settings: UserSettings) ->
                            Logger.debug("roaming checker roaming to $pickupPoint")
                            // Same polygon test as the home and confirmation branch, so both
                            // branches yield identical RoamingResult shapes.
                            when {
                                !LocationValidator.isWithinPolygon(settings.polygonsResponse, pickupPoint) -> {
                                    Logger.debug("roaming checker - PolygonRoaming to $pickupPoint poly ${settings.polygonsResponse?.encodedPolygons} is empty${settings.polygonsResponse?.encodedPolygons.isNullOrEmpty()}")
                                    RoamingResult.PolygonRoaming(gettState, pickupPoint)
                                }
                                else -> {
                                    Logger.debug("roaming checker - Not Roam")
                                    RoamingResult.None
                                }
                            }
                        }
                } else return@switchMap Observable.empty<RoamingResult>()
            }
            .shareInScope()


        // Results are paired with orderDeepLinkStream, and pairs whose second element is true are
        // discarded. None is filtered out, so only PolygonRoaming reaches analytics and the
        // session request. Currency and time zone come from withLatestFrom, so a roaming result
        // that arrives before any settings emission is lost.
        addDisposable(
            CombineHelper.instance.combine(shared, settingsStore.orderDeepLinkStream())
                .filter { !it.second }
                .map { it.first }
                .shareInScope()
                .filter { it is RoamingResult.PolygonRoaming }
                .map { it as RoamingResult.PolygonRoaming }
                .doOnNext { Logger.info("roaming checker - PolygonRoaming to ${it.pickupLatLon}") }
                .shareInScope()
                .withLatestFrom(settingsStore.userSettingsStream().map { Pair(it.getCurrency(), it.getTimeZone()) }) { roamingResult,
                                                                                                                 (currency, timeZone) ->
                    Triple(roamingResult, currency, timeZone)
                }
                .doOnNext { (roamingResult, currency, timeZone) ->
                    AnalyticsEventTracker.instance.trackRoamingPolygon(
                        currency.code,
                        timeZone.getId(),
                        // The zone's current UTC offset in milliseconds.
                        java.util.TimeZone.getTimeZone(timeZone.getId()).getOffset(System.currentTimeMillis()),
                        roamingResult.pickupLatLon.latitude,
                        roamingResult.pickupLatLon.longitude
                    )
                }
                .subscribe {
                    // Each roaming result requests a new session with the user's token.
                    settingsStore.onUserManagementInput(
                        UserSessionManager2.UserManagementInput.RequestCreateSession(
                            UserSessionManager2.RequestCreateSessionParams(
                                withToken = true,
                            )
                        )
                    )
                }
        )
    }

    /**
     * The outcome of one point check. PolygonRoaming means the point fell outside the polygons;
     * None means it was inside.
     */
    sealed class RoamingResult {
        data class PolygonRoaming(val state: GettStates, val pickupLatLon: LatLng) : RoamingResult()

        data object None : RoamingResult()
    }
}
