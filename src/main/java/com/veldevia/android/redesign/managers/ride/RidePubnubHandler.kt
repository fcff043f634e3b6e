/*
 * Turns PubNub messages into ride updates, poll requests and session requests, and drives the
 * PubNub subscription from user settings. Each message enters messageSubject, is paired with the
 * latest settings and split by isSlimPubNubEnabled. When the flag is off, the order is parsed into
 * a Ride. When it is on, only the order's id is compared with the active ride id. Parsed rides
 * update the ride manager when their id matches the active ride, notify the poller, and request a
 * session when no ride is active; parse failures and matching id-only messages request an instant
 * poll. A separate settings stream builds the channel key and name and decides whether to
 * subscribe or unsubscribe, and all of this wiring is set up in init.
 */
package com.veldevia.android.redesign.managers.ride

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.shareInScope as prepareStream
import com.veldevia.android.redesign.managers.ride.pubnub.PubNubMessenger
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RidePoller as RidePollerHandler
import unnamed.RideStateManager
import unnamed.UserSessionManager2
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.kotlin.withLatestFrom
@SuppressLint("CheckResult")
class RidePubnubHandler(
    private val rideManager: RideStateManager,
    private val ridePollerHandler: RidePollerHandler,
    private val userManagementRepository: UserManagementRepository,
) {

    /**
     * Created on the first combined channel and subscribe emission and reused after that; later
     * key or channel changes do not recreate it.
     */
    private var messenger: PubNubMessenger? = null
    var enabled = false
    /**
     * Entry point for every message the messenger delivers; nothing is emitted here until a
     * messenger exists.
     */
    private val messageSubject: PublishSubject<JSONObject> = PublishSubject.create()

    init {
        // withLatestFrom drops any message that arrives before user settings have emitted at least
        // once.
        val messageWithSettings = messageSubject
            .doOnNext(MessageReceivedLogger)
            .withLatestFrom(userManagementRepository.observeUserSettings())
            .prepareStream()

        val orderWithFlag = messageWithSettings
            .filter(OrderWithFlagFilter)
            .map(RideOrderExtractor)
            .prepareStream()

        // Orders arriving with the flag off and with no "driver_ids" key go on to full parsing.
        val orderNoFlag = messageWithSettings
            .filter(OrderWithoutFlagFilter)
            .map(OrderJsonMapper)
            .filter(NoDriverIdsFilter)
            .prepareStream()

        val currentRide = orderNoFlag
            .map(RideDataParser)
            .prepareStream()

        val rideSuccess = currentRide
            .filter(SuccessRideDataFilter)
            .map(RideExtractor)
            .prepareStream()

        // Failures carry no data onward; they only trigger an instant poll further down.
        val onCurrentRideFailed = currentRide
            .filter(FailedRideDataFilter)
            .map(RideDataIgnorer)
            .prepareStream()

        // Emits only when the message id equals a positive active ride id; a missing "id" reads as
        // 0 and never matches. For example, active 42 with message 42 passes, and active 0 never
        // passes.
        val payloadRideSettings = orderWithFlag
            .withLatestFrom(rideManager.observeRideState())
            .map(PayloadWithRideIdMapper)
            .filter { (message, currentActiveRideId) ->
                val messageRideId = if (message.has("id")) message.getLong("id") else 0L
                Logger.debug("triggerSlimSinglePool currentActiveRideId - $currentActiveRideId messageRideId - $messageRideId")
                isActiveRideMessage(messageRideId, currentActiveRideId)
            }
            .map(PairDiscarder)
            .prepareStream()

        val triggerSlimPoolRequest = payloadRideSettings

        // With no active ride, emits the message id with the current settings when the id is 0 or
        // is not found among the non-future rides in history. For example, id 7 found as a past
        // ride is dropped, while id 0 always passes.
        val triggerSlimCreateSession = orderWithFlag
            .withLatestFrom(rideManager.observeRideState())
            .filter(NoActiveRideFilter)
            .map(RideIdMapper)
            .withLatestFrom(userManagementRepository.observeUserSettings())
            .filter { (id, settings) ->
                Logger.debug("triggerSlimCreateSession id - $id")
                id?.let {
                    if (it != 0L) !hasRideInHistory(it, settings.getHistoryList()) else true
                } == true
            }
            .prepareStream()


        // The key and channel pair is emitted only when settings yield a different complete pair;
        // the 10 ms debounce keeps only the last value of a quick burst.
        val triggerChannelNames = userManagementRepository.observeUserSettings()
            .map(SettingsTripleMapper)
            .filter(NonEmptyTripleFilter)
            .map(ChannelKeyMapper)
            .distinctUntilChanged(ChannelKeyEqualityComparer)
            .debounce(10L, TimeUnit.MILLISECONDS)
            .prepareStream()


        // With the realtime flag on, subscribe is the inverse of the latest backgroundStream
        // value, so a true value unsubscribes. With the flag off, just(true) is negated to false,
        // which also unsubscribes.
        val triggerSubscribe = userManagementRepository.observeUserSettings()
            .map(UserSettingsFlagMapper)
            .distinctUntilChanged()
            .switchMap { couldOrder ->
                if (couldOrder) userManagementRepository.backgroundStream() else Observable.just(true)
            }
            .map(BooleanNegator)
            .distinctUntilChanged()
            .prepareStream()

        // Applies a parsed ride only when its id equals a positive active ride id, and passes a
        // source label with the call.
        rideSuccess
            .withLatestFrom(rideManager.observeRideState())
            .filter { (ride, rideManagerState) ->
                isValidPubNubRide(rideManagerState.activeRideId(), ride.getId())
            }
            .subscribe(Consumer { (ride, _) ->
                rideManager.setCurrentRide(ride, "PubNubValidPubNubRide")
            })
        // A parsed ride arriving while no ride is active and an id-only create-session trigger
        // both send the same RequestCreateSession input, with both flags false.
        Observable.merge(
            rideSuccess
                .withLatestFrom(rideManager.observeRideState())
                .map(RideStateExtractor)
                .filter(InactiveRideFilter)
                .doOnNext(RequestSessionLogger),

            triggerSlimCreateSession
                .doOnNext(CreateSessionLogger)
        ).subscribe(Consumer {
            userManagementRepository.onUserManagementInput(UserSessionManager2.UserManagementInput.RequestCreateSession(UserSessionManager2.RequestCreateSessionParams(false, false)))
        })

        // Every parsed ride notifies the poller, whether or not it matched the active ride.
        rideSuccess.subscribe(Consumer {
            ridePollerHandler.onPubNubRideReceived()
        })

        // A parse failure and an id-only message for the active ride each request one instant
        // single poll.
        Observable.merge(
            onCurrentRideFailed.doOnNext(InstantPoolFailureLogger),
            triggerSlimPoolRequest.doOnNext(RideInstantPoolLogger)
        ).subscribe(Consumer {
            ridePollerHandler.requestInstantSingle()
        })

        // combineLatest waits for both a channel pair and a subscribe flag, then reruns on every
        // change of either one.
        Observables.combineLatest(triggerChannelNames, triggerSubscribe)
            .map(PairToTripleMapper)
            .subscribe(Consumer { (pubnubSubscribeKey, channelName, subscribe) ->
                if (messenger == null) {
                    Logger.info("init pubnubSubscribeKey - $pubnubSubscribeKey channelName - $channelName")
                    // The callback forwards each received JSON into messageSubject, which feeds
                    // the pipelines built above.
                    messenger = PubNubMessenger("", pubnubSubscribeKey, channelName, {
                        Logger.info("onPubNubMessageReceived handled - $it")
                        messageSubject.onNext(it)
                    })
                }

                Logger.info("subscribe $subscribe")
                if (subscribe) {
                    messenger?.subscribe()

                } else {
                    messenger?.unsubscribe()

                }
            })
    }

    /**
     * Returns true when a non-future ride in the list has the given id; a null list, or a list
     * with only future rides, gives false.
     */
    private fun hasRideInHistory(id: Long, historyList: List<Ride>?): Boolean {
        historyList?.let { list ->
            for (ride in list) {
                if (!ride.isFuture()) {
                    if (ride.getId() == id)
                        return true
                }
            }
        }
        return false
    }

    /**
     * An active id of 0 or below never validates, so no pushed ride is applied while no ride is
     * active.
     */
    private fun isValidPubNubRide(activeRideId: Long, pubNubRideId: Long): Boolean {
        return activeRideId > 0L && pubNubRideId == activeRideId
    }

    /**
     * Applies the same rule as isValidPubNubRide, but to the id read from an id-only message.
     */
    private fun isActiveRideMessage(messageRideId: Long, activeRideId: Long): Boolean {
        return activeRideId > 0L && activeRideId == messageRideId
    }
}
