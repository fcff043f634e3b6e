/*
 * Turns realtime messages into ride actions. A subscription built from the settings' subscribe key
 * and channel pushes each JSON message into messageSubject. Messages carrying an "order" object
 * are checked against the latest ride state. A matching ride id asks the poller for an instant
 * single poll. With no ride id set, they request a new user session unless the order is an
 * unfinished ride from history. A separate settings and background stream decides whether the
 * current subscription is started or unsubscribed, and all wiring happens once in init.
 */
package unnamed

import android.annotation.SuppressLint

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.shareInScope

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import org.json.JSONObject

@SuppressLint("CheckResult")
class RideSubscriptionManager(
    rideManager: RideStateManager,
    private val ridePollerHandler: RidePoller,
    private val userManagementRepository: UserSessionManager,
    private val messengerFactory: Subscriber = PubNubSubscriptionFactory()
) {
    /**
     * Null until the first non-empty key and channel pair arrives, then replaced on every change
     * of that pair.
     */
    private var pubNubSubscription: SubscriptionHandle? = null
    /**
     * Sole entry point for incoming messages: the subscription callback feeds it, and every stream
     * in init derives from it.
     */
    private val messageSubject = PublishSubject.create<JSONObject>()

    /**
     * Returns true at the first history ride with this id whose status is anything but
     * "Completed"; a null or empty list gives false, e.g. id 7 with only [7 "Completed"] gives
     * false.
     */
    fun containsActiveRide(id: Long, historyList: List<Ride>?): Boolean {
        historyList?.toList()?.forEach {
            if (it.statusOrUnknown != "Completed" && it.id == id) {
                return true
            }
        }
        return false
    }

    /**
     * Requires a positive active id, so a message id defaulted to 0 against an active id of 0
     * still gives false.
     */
    fun isSameRideId(messageRideId: Long, activeRideId: Long): Boolean =
        if (activeRideId > 0 && activeRideId == messageRideId) {
            true
        } else false

    /**
     * Runs after the property initializers above, so messageSubject and pubNubSubscription exist
     * before any stream touches them.
     */
    init {
        val sharedFlowSubject = messageSubject.doOnNext {
            Logger.info("onMessageReceived - $it")
        }.shareInScope()

        //order stream
        val orderMessageStream =
            sharedFlowSubject
                .filter { it.has("order") }
                .map { it.getJSONObject("order") }

        // One shared source feeds both the single-poll branch and the create-session branch, so
        // each order message is tested by both filters.
        val orderMessageStreamShared = orderMessageStream.shareInScope()

        // This fires only when the order's id equals the latest ride state's rideId.
        val slimSinglePoolStream = orderMessageStreamShared
            .withLatestFrom(rideManager.rideStateSubject)
            .map { (previousOrder, currentActiveRide) ->
                previousOrder to currentActiveRide.rideId
            }
            .filter {
                // An order without "id" becomes 0, which isSameRideId never accepts.
                val messageRideId = if (it.first.has("id")) it.first.getLong("id") else 0L
                val activeRideId = it.second
                Logger.debug("triggerSlimSinglePool currentActiveRideId - $activeRideId messageRideId - $messageRideId")
                isSameRideId(messageRideId, activeRideId)
            }.map {} //casting as <Unit>

        val instantSinglePoolStreamShared = slimSinglePoolStream.shareInScope()

        // This path runs only while the latest ride state has no ride id, so it never
        // overlaps the single-poll path above for the same state.
        val createSessionStream = orderMessageStreamShared
            .withLatestFrom(rideManager.rideStateSubject)
            .filter {
                Logger.debug("triggerSlimCreateSession currentActiveRideId hasActiveRide - ${it.second.hasRideId}")
                !it.second.hasRideId
            }
            .map {
                // A missing id maps to 0L, which the filter below always lets through.
                if (it.first.has("id")) it.first.getLong("id") else 0L
            }
            .withLatestFrom(
                userManagementRepository.userSettingsStream()
            )
            .filter { latest ->
                val id = latest.first
                val userSettings = latest.second
                Logger.debug("triggerSlimCreateSession id - $id")

                // Id 0 and an id equal to lastActiveRide's id both pass; any other id passes only
                // if no unfinished history ride has it, e.g. id 42 with history [42 "Pending"] is
                // dropped.
                if (id == 0L) {
                    true
                } else {
                    if (userSettings.lastActiveRide?.id == id) {
                        true
                    } else {
                        !containsActiveRide(id, userSettings.historyList)
                    }
                }
            }

        val createSessionStreamShared = createSessionStream.shareInScope()

        val channelSubscribeChangeStream =
            userManagementRepository.userSettingsStream().map {
                // Null key or channel becomes empty and is then filtered out, so no subscription
                // is built from partial settings.
                it.pubnubSubscribeKeyOrDefault.orEmpty() to it.pubnubChannel.orEmpty()
            }.filter {
                it.first.isNotEmpty() && it.second.isNotEmpty()
            }.distinctUntilChanged { old, new ->
                old.first == new.first && old.second == new.second
            }.debounce(10, TimeUnit.MILLISECONDS)
                .doOnNext {
                    val key = it.first
                    val channel = it.second
            Logger.info("init/rebuild pubnubSubscribeKey - $key channelName - $channel")
            // The old handle is closed before the field is overwritten; on the first emission the
            // field is null and nothing is closed.
            pubNubSubscription?.close()
            pubNubSubscription = messengerFactory.subscribe(
                key,
                channel,
            ) {
                Logger.info("onPubNubMessageReceived handled - $it")
                // Forwarding here is what starts the order pipeline for every received message.
                messageSubject.onNext(it)
            }
        }

        val channelSubscribeChangeStreamShared = channelSubscribeChangeStream.shareInScope()

        // While realtime is enabled, this emits the negation of each backgroundStream value, with
        // repeats removed.
        val pubnubStreamHandleEvents = userManagementRepository.userSettingsStream()
            .map {
                it.isRealtimeEnabled
            }
            .distinctUntilChanged()
            .switchMap {
                when (it) {
                    true -> userManagementRepository.backgroundStream()
                    false -> Observable.just(false)
                }
            }.map { !it }
            .distinctUntilChanged()

        val pubnubStreamHandleEventsShared = pubnubStreamHandleEvents.shareInScope()

        createSessionStreamShared.doOnNext {
            Logger.debug("RequestCreateSession - triggerSlimCreateSession")
        }.subscribe {
            // Each order message that passed the filters sends one RequestCreateSession with both
            // flags false.
            userManagementRepository.onUserManagementInput(
                UserSessionManager2.UserManagementInput.RequestCreateSession(
                    UserSessionManager2.RequestCreateSessionParams(false, false)
                )
            )
        }

        instantSinglePoolStreamShared.doOnNext {
            Logger.debug("triggerInstantSinglePool triggerSlimSinglePool")
        }.subscribe {
            // One instant poll per order message whose id matched the active ride.
            ridePollerHandler.requestInstantSingle()
        }

        CombineHelper.combiner.combine(
            channelSubscribeChangeStreamShared,
            pubnubStreamHandleEventsShared
        ).subscribe {
            // Acts on whichever handle is current when the combined value arrives.
            val shouldStart = it.second
            Logger.info("subscribe $shouldStart")
            // Both calls are null-safe, so nothing happens until a subscription has been built.
            if (shouldStart) {
                pubNubSubscription?.start()
            } else {
                pubNubSubscription?.unsubscribe()
            }
        }
    }
}
