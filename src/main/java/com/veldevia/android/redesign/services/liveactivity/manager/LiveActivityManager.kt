/*
 * Keeps one ongoing ride notification, the live activity, in step with ride data from two sources:
 * order pushes given to handleOrderPush and the session's ride state stream subscribed in
 * observeRideState. Both paths build a LiveActivityState and reach either startActivity or
 * updateState, which post the card under one fixed notification id. A BehaviorSubject holds the
 * active flag, while currentState, lastRideId and coexistingPush record the shown state, the ride
 * last reported to analytics, and a regular push left visible beside the card. Finished, cancelled
 * or missing rides go to dismissActivity or stopActivity, which clear that state and cancel both
 * notifications.
 */
package com.veldevia.android.redesign.services.liveactivity.manager

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import java.util.Date
import org.json.JSONObject
import unnamed.ActionEvent
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.DateFormatUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableBag
import unnamed.LiveActivityHelper
import unnamed.LiveActivityNotificationBuilder
import unnamed.LiveActivityState
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.ServiceLocator
import unnamed.UserSessionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
class LiveActivityManager(
    private val context: Context,
    private val liveActivityRepository: LiveActivityHelper,
) {
    /**
     * Last state given to updateState or startActivity; cleared by stopActivity and when a
     * Completed or NoDriversAvailable state is posted, and read by ownsRide.
     */
    private var currentState: LiveActivityState? = null

    /**
     * Ride whose start was last tracked, so restarting the activity for the same ride, e.g. after
     * a Completed state deactivated it, tracks no second start; only stopActivity resets it.
     */
    private var lastRideId: Long? = null

    /**
     * Regular push for a non-finished status that was shown beside the activity; kept so it can be
     * cancelled once the card moves to another status or is dismissed.
     */
    private var coexistingPush: CoexistingPush? = null

    private val notificationRenderer by lazy { LiveActivityNotificationBuilder(context) }

    private val disposables = DisposableBag()
    /**
     * Starts false; startActivity, stopActivity and postNotification are its only writers.
     */
    private val activeState = BehaviorSubject.createDefault(false)

    val isActive: Boolean get() = activeState.value ?: false

    fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Shared entry for both sources: the first state after inactivity goes through startActivity
     * for activation and analytics, later ones only repost the card.
     */
    fun updateState(state: LiveActivityState, source: Source) {
        Logger.log("Updating live activity: ${state::class.simpleName} (source=$source)")
        currentState = state

        if (!isActive) {
            startActivity(state, source)
            return
        }

        postNotification(state, source)
    }

    // Returns true only when the push was turned into a live activity state.
    fun handleOrderPush(
        rideId: Long,
        rideStatus: String,
        message: String,
        payload: String,
    ): Boolean {
        Logger.log("handleOrderPush — rideId=$rideId, status=$rideStatus")

        // Null means the flag is absent or false, there is no "order" key, or the JSON could not
        // be parsed.
        val parsedPayload = parseLiveActivityPayload(payload)

        if (parsedPayload == null) {
            // For a non-finished status the regular push stays beside the activity and is
            // remembered, so cancelConflictingPush can remove it once the card's status for that
            // ride differs.
            if (!isRideFinished(rideStatus)) {
                Logger.log("Push without is_live_activity flag — keeping live activity, showing regular push")
                coexistingPush = CoexistingPush(rideId, rideStatus)
                return false
            }
            // Cancelled, or any finished status while active, tears everything down; Completed,
            // DriverRate or Rejected while inactive leaves the final card and clears only the
            // coexisting push.
            if (isActive || isTerminalStatus(rideStatus)) {
                Logger.log("Push without is_live_activity flag, terminal status '$rideStatus' — dismissing live activity")
                dismissActivity()
            } else {
                Logger.log("Terminal status '$rideStatus' while inactive — leaving the final card, showing regular push")
                cancelCoexistingPush()
            }
            return false
        }

        // Checked before building a state, so a flagged cancellation push never shows a card.
        if (isTerminalStatus(rideStatus)) {
            Logger.log("Terminal status '$rideStatus' — stopping live activity")
            dismissActivity()
            return false
        }

        val newState = LiveActivityState.fromPush(
            context,
            rideId,
            rideStatus,
            message,
            parsedPayload.driverName,
            parsedPayload.carModel,
            parsedPayload.plateNumber,
            parsedPayload.etaMinutes,
            parsedPayload.destination
        )

        if (newState != null) {
            Logger.log("Live activity push: ${newState::class.simpleName}")
            if (isActive) updateState(newState, Source.PUSH) else startActivity(newState, Source.PUSH)

            // Runs only when the push produced a state, caching the ride id in the app profile.
            cachePushParams(rideId)
            return true
        } else if (isActive) {
            Logger.log("No live activity state for '$rideStatus' — dismissing island")
            dismissActivity()
            return false
        } else {
            Logger.log("No live activity state for '$rideStatus' while inactive — leaving the final card")
            cancelCoexistingPush()
            return false
        }
    }

    /**
     * Comparison ignores case, so "cancelled" also matches; Cancelled is the only terminal status.
     */
    fun isTerminalStatus(status: String): Boolean {
        return status.equals("Cancelled", true)
    }

    /**
     * Includes every terminal status; the other finished statuses end the ride but may leave the
     * final card visible.
     */
    fun isRideFinished(status: String): Boolean {
        return isTerminalStatus(status)
                || status.equals("Completed", true)
                || status.equals("DriverRate", true)
                || status.equals("Rejected", true)
    }

    fun observeRideState() {
        // Clearing first drops any earlier subscription, so calling this again leaves one
        // subscriber, not two posting the same updates.
        disposables.clear()

        val subscription = ServiceLocator.get(UserSessionManager::class.java)
            .rideStateStream()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { stateParams ->
                    val ride = stateParams.ride
                    val newState = ride?.let { LiveActivityState.fromRide(context, it) }

                    if (newState != null && ride != null) {
                        // Delivery and OFSE-originator rides are ignored entirely: they neither
                        // update nor stop an existing activity.
                        val skip = when {
                            ride.isDelivery -> "delivery category"
                            ride.isOfseOriginator -> "OFSE originator"
                            else -> null
                        }
                        if (skip != null) {
                            Logger.log("Ride state: ${newState::class.simpleName} but $skip — skipping")
                            return@subscribe
                        }

                        Logger.log("Ride state: ${newState::class.simpleName} (rideId=${ride.id}, status=${ride.statusOrUnknown})")
                        updateState(newState, Source.RIDE_OBSERVABLE)
                    } else if (!stateParams.isLoading) {
                        if (isActive) {
                            Logger.log("Ride state: no active ride — stopping live activity")
                            stopActivity()
                        } else {
                            Logger.log("Ride state: no active ride (not tracked) — cancelling stale notification")
                            // Removes a card left behind after a final state deactivated the
                            // activity.
                            cancelNotification()
                        }
                    }
                },
                { error: Throwable ->
                    Logger.e("Error observing ride state: ${error.message}")
                }
            )
        disposables.add(subscription)
    }

    /**
     * True only while active for the same ride, and a DriverIsHere state counts only with
     * showIllBeRightThere set; e.g. active DriverIsHere for ride 42 with that flag false gives
     * false.
     */
    private fun ownsRide(rideId: Long): Boolean {
        val state = currentState
        val owns = isActive
                && state != null
                && state.rideId == rideId
                && (state !is LiveActivityState.DriverIsHere || state.showIllBeRightThere)
        Logger.log(
            "IBRT ownership: rideId=$rideId, owns=$owns, active=$isActive, " +
                "state=${state?.let { it::class.simpleName }}, stateRideId=${state?.rideId}",
        )
        return owns
    }

    private data class ParsedPushPayload(
        val driverName: String? = null,
        val carModel: String? = null,
        val plateNumber: String? = null,
        val etaMinutes: String? = null,
        val destination: String? = null,
    )

    /**
     * Exceptions from malformed JSON or a non-object "order" are caught and give null, the same as
     * a non-live-activity push.
     */
    private fun parseLiveActivityPayload(payload: String): ParsedPushPayload? {
        return try {
            val json = JSONObject(payload)
            val isLiveActivityPush = json.optBoolean("is_live_activity", false)
            Logger.log("LiveActivity isLiveActivityPush=$isLiveActivityPush")
            if (!isLiveActivityPush) return null

            if (!json.has("order")) {
                Logger.log("LiveActivity payload has no 'order' key")
                return null
            }
            val order = json.getJSONObject("order")
            parseOrderPayload(order)
        } catch (e: Exception) {
            Logger.log("Could not parse order fields from payload: ${e.message}")
            null
        }
    }

    /**
     * optString returns an empty string for missing keys, which takeIf turns into null; with no
     * "driver" object all three driver fields stay null.
     */
    private fun parseOrderPayload(order: JSONObject): ParsedPushPayload {
        val driver = order.optJSONObject("driver")
        val driverName = driver?.optString("name")?.takeIf { it.isNotEmpty() }
        val carModel = driver?.optString("car_model")?.takeIf { it.isNotEmpty() }
        val plateNumber = driver?.optString("plate_number")?.takeIf { it.isNotEmpty() }
        val etaMinutes = order.optString("min_to_arrival").takeIf { it.isNotEmpty() }
        val destination = order.optString("destination").takeIf { it.isNotEmpty() }
        return ParsedPushPayload(driverName, carModel, plateNumber, etaMinutes, destination)
    }

    private data class CoexistingPush(
        val rideId: Long,
        val status: String,
    )

    /**
     * Alert channels apply only to pushes arriving while the app is in the background; e.g. a
     * DriverIsHere push in the background uses RIDE_ARRIVING, while the same state from the ride
     * stream uses LIVE_ACTIVITY.
     */
    private fun resolveChannelId(state: LiveActivityState, source: Source): String {
        val appOnBackground = source != Source.RIDE_OBSERVABLE
                && AppProfile.getInstance().isAppOnBackground
        return when {
            !appOnBackground -> Enums.NotificationChannelType.LIVE_ACTIVITY.channelId
            state is LiveActivityState.DriverOnTheWay -> Enums.NotificationChannelType.RIDE_ASSIGNED.channelId
            state is LiveActivityState.DriverIsHere -> Enums.NotificationChannelType.RIDE_ARRIVING.channelId
            else -> Enums.NotificationChannelType.LIVE_ACTIVITY.channelId
        }
    }

    private fun postNotification(state: LiveActivityState, source: Source) {
        // Without the permission nothing is posted, and a Completed or NoDriversAvailable state
        // then also leaves the activity active, because the deactivation below is skipped.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            Logger.log("POST_NOTIFICATIONS not granted, skipping notification post")
            return
        }

        val channelId = resolveChannelId(state, source)
        // Below API 36 nothing is posted; isSupported also requires API 36.
        if (Build.VERSION.SDK_INT >= 36) {
            val notification = notificationRenderer.build(state, channelId)
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.notify(NOTIFICATION_ID, notification)
            // Posting a card whose status changed removes the regular push for that ride.
            cancelConflictingPush(state)

            // Final states keep the card visible but mark the activity inactive and clear
            // currentState, so the next state restarts it and ownsRide returns false; lastRideId
            // is kept, so that restart tracks no new start.
            if (state is LiveActivityState.Completed || state is LiveActivityState.NoDriversAvailable) {
                Logger.log("${state::class.simpleName} state posted — deactivating live activity")
                currentState = null
                activeState.onNext(false)
            }
        }
    }

    private fun cancelCoexistingPush() {
        coexistingPush?.let {
            // Regular pushes use an id derived from the ride id, so only that ride's push is
            // cancelled.
            NotificationManagerCompat.from(context).cancel(RemoteNotification.toNotificationId(it.rideId))
        }
        coexistingPush = null
    }

    private fun cancelNotification() {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    private fun cancelConflictingPush(state: LiveActivityState) {
        val coexisting = coexistingPush ?: return
        // Keeps the push when it belongs to another ride or its status already matches the posted
        // state, ignoring case.
        if (coexisting.rideId != state.rideId || coexisting.status.equals(state.status, true)) return
        Logger.log(
            "Live activity moved to '${state.status}' — cancelling coexisting " +
                "'${coexisting.status}' push"
        )
        cancelCoexistingPush()
    }

    /**
     * Only forwards to the helper; no local state changes.
     */
    fun registerWithServer(orderId: Long) {
        Logger.log("Registering live activity with server for orderId=$orderId")
        liveActivityRepository.register(orderId)
    }

    private fun cachePushParams(rideId: Long) {
        AppProfile.getInstance().saveCachedPushParams(
            listOf(
                ActionEvent(
                    2,
                    rideId.toString(),
                    rideId.toString(),
                    Date(DateFormatUtils.newCalendar().timeInMillis)
                )
            )
        )
    }

    private fun startActivity(state: LiveActivityState, source: Source) {
        Logger.log("Starting live activity: ${state::class.simpleName} (source=$source)")
        // Activation is published before posting, so postNotification's deactivation of final
        // states takes effect last.
        activeState.onNext(true)
        this.currentState = state
        if (lastRideId != state.rideId) {
            lastRideId = state.rideId
            AnalyticsEventTracker.getInstance().trackLiveActivityStarted(state.status)
        }

        if (Build.VERSION.SDK_INT >= 36) {
            postNotification(state, source)
        }
    }

    /**
     * When inactive, only the leftover card and the coexisting push are cancelled; lastRideId is
     * not reset in that case.
     */
    private fun dismissActivity() {
        if (isActive) stopActivity() else { cancelNotification(); cancelCoexistingPush() }
    }

    /**
     * Full reset: with lastRideId cleared, even a restart for the same ride tracks a new start.
     */
    fun stopActivity() {
        Logger.log("Stopping live activity")
        currentState = null
        lastRideId = null
        activeState.onNext(false)
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        cancelCoexistingPush()
    }

    enum class Source {
        PUSH,
        RIDE_OBSERVABLE
    }

    companion object {
        /**
         * One shared id, so each post replaces the previous card instead of adding another.
         */
        private const val NOTIFICATION_ID = 9001

        @JvmStatic
        val isSupported: Boolean get() {
            // Each read checks the flag, API level and promoted-notification permission afresh;
            // nothing is cached.
            val enabled = FeatureFlags.isLiveActivityEnabled
            val apiOk = Build.VERSION.SDK_INT >= 36
            val promotedOk = if (apiOk) {
                val nm = GettApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // An API 36 method: the build compiles against SDK 35, so it is looked up by name.
                NotificationManager::class.java.getMethod("canPostPromotedNotifications").invoke(nm) as Boolean
            } else {
                false
            }
            Logger.log("isSupported: flag=$enabled, api36+=$apiOk, canPostPromoted=$promotedOk")
            return enabled && apiOk && promotedOk
        }

        @JvmStatic
        fun isOwner(rideId: Long): Boolean = try {
            // Any exception, from the service locator or from the reflective call in isSupported,
            // gives false.
            isSupported && ServiceLocator.get(LiveActivityManager::class.java).ownsRide(rideId)
        } catch (e: Exception) {
            Logger.e("IBRT ownership lookup failed: ${e.message}")
            false
        }
    }
}
