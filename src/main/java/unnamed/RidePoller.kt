/*
 * Refreshes the current ride's details on a timer that runs on a background HandlerThread, driven
 * by RxJava streams built in the init block. Polling is started only while the app is not in the
 * background, the account is active and the ride state has a ride id. pollerState turns the
 * handler on or off and copies its start flag into listenToRideSubject. Each handler tick emits on
 * refreshSubject, which requests details for the current BranchKind ride. Each response updates
 * rideManager and, while listening, schedules the next tick. requestInstantSingle and
 * onPubNubRideReceived replace the pending tick with delays of 1 ms and 10000 ms.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import com.veldevia.android.redesign.extentions.shareInScope
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference

@SuppressLint("CheckResult")
class RidePoller(
    private val rideManager: RideStateManager,
    private val rideRepository: RideOrderRepository,
    userManagementRepository: UserSessionManager
) {

    /**
     * Emitted by the handler on each tick; it starts the ride-details request chain.
     */
    private val refreshSubject: PublishSubject<Unit> = PublishSubject.create()
    private val instantSingleSubject: PublishSubject<Unit> = PublishSubject.create()
    private val orderDetailsSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Mirrors whether polling is started. It defaults to false, so schedulePolling sends nothing
     * before pollerState first emits.
     */
    private val listenToRideSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val pollerLooper = createPollerLooper()
    /**
     * Declared before the init block, which uses it, so it is created first.
     */
    private val pollerHandler = RidePollerHandler(pollerLooper, this)

    private data class PollerState(val start: Boolean, val delayMillis: Int = 0) {
        fun isStart() = start

        // Two stopped states match regardless of delay; two started states must share the delay.
        fun isSameStateAs(other: PollerState): Boolean {
            return if (other.start && this.start) {
                this.delayMillis == other.delayMillis
            } else {
                !other.start && !this.start
            }
        }
    }

    private class RidePollerHandler(
        looper: Looper,
        ridePollerHandler: RidePoller
    ) : Handler(
        looper
    ) {

        companion object {
            /**
             * The only message id, so removeMessages clears any pending tick.
             */
            const val CHECK_STATE_POOL: Int = 100
        }

        /**
         * Pending messages hold only a weak link to the poller. Once it is collected, ticks do
         * nothing.
         */
        private val ridePollerRef = WeakReference(ridePollerHandler)

        /**
         * Clears the pending tick first, so at most one is queued. The new tick is sent only while
         * listening. A delay of 0 or less stops polling.
         */
        fun schedulePolling(delayMillis: Int) {
            if (delayMillis > 0) {
                Logger.logWithTag("RidePollerHandler", "internal - do Pooling")
                removeMessages(CHECK_STATE_POOL)
                ridePollerRef.get()
                    ?.let {
                        if (it.listenToRideSubject.value == true) {
                            sendMessageDelayed(obtainMessage(CHECK_STATE_POOL), delayMillis.toLong())
                        }
                    }
            } else {
                stopPolling()
            }
        }

        fun stopPolling() {
            Logger.logWithTag("RidePollerHandler", "internal - stop Pooling")
            removeMessages(CHECK_STATE_POOL)
        }

        /**
         * Runs on the poller thread, so the refresh chain begins there.
         */
        override fun handleMessage(msg: Message) {
            ridePollerRef.get()?.let {
                Logger.log("ServerPoller handleMessage $msg")
                it.refreshSubject.onNext(Unit)
            }
        }
    }

    init {

        val isBackgroundStream = userManagementRepository.backgroundStream()
            .shareInScope()

        // distinctUntilChanged on the Boolean means repeated ride updates with an id do not
        // restart polling. An id appearing gives PollerState(true, 1000), so the first tick fires
        // after 1 s.
        val ridePollerStartState = rideManager.rideStateSubject
            .map { it.hasRideId }
            .distinctUntilChanged()
            .map {
                if (it) {
                    PollerState(true, 1000)
                } else {
                    PollerState(false, 1000)
                }
            }
            .shareInScope()

        // Poll only while in the foreground with an active account.
        val pollerState = CombineHelper.combine(
            isBackgroundStream,
            userManagementRepository.accountActiveStream()
        ).map { it: Pair<Boolean, Boolean> -> !it.first && it.second }
            .distinctUntilChanged()
            .switchMap {
                if (it) {
                    ridePollerStartState
                } else {
                    // Has delayMillis 0, but isSameStateAs treats it as equal to
                    // PollerState(false, 1000), so no second stop is emitted.
                    Observable.just(PollerState(false))
                }
            }.distinctUntilChanged { t1: PollerState, t2: PollerState ->
                t1.isSameStateAs(t2)
            }.shareInScope()

        // On each poll tick, fetch fresh details for the current ride.
        val rideDetails = refreshSubject
            .withLatestFrom(
                CombineHelper.combine(
                    listenToRideSubject,
                    rideManager.rideStateSubject
                )
            )
            .map { it.second }
            .filter { it.second.pendingAction is ActiveRideState.BranchKind }
            .map {
                (it.second.pendingAction as ActiveRideState.BranchKind).ride.let { ride ->
                    it.first to ride
                }
            }
            .switchMap {
                // The listen flag is read at tick time. withLatestFrom drops ticks until both
                // sources have a value. switchMap drops the previous request's result when a new
                // tick arrives.
                val isListening = it.first
                rideRepository.requestRideDetails(it.second.id)
                    .map { rideData -> rideData to isListening }
            }
            .shareInScope()

        val ridePollerRefresh = rideDetails
            .filter { it.first is ActiveRideState.BranchKind }
            .map { (it.first as ActiveRideState.BranchKind).ride }
            .shareInScope()

        // Each response that arrives while listening schedules the next tick. Without it, a start
        // would yield only one tick.
        val onListen = rideDetails
            .filter { it.second }
            .map { Unit }
            .shareInScope()

        // doOnNext sets the listen flag before subscribe calls schedulePolling, which would
        // otherwise ignore the first start.
        pollerState.doOnNext { listenToRideSubject.onNext(it.start) }
            .subscribe {
                if (it.start) {
                    Logger.log("startRidePoller")
                    pollerHandler.schedulePolling(it.delayMillis)
                } else {
                    Logger.log("onStopRidePoller")
                    pollerHandler.stopPolling()
                }
            }

        ridePollerRefresh
            .subscribe {
                Logger.log("onOrderDetailsValidRide $it")
                rideManager.setCurrentRide(it, "OrderDetailsValidPollerRide")
            }

        // Each source yields the delay in milliseconds before the next poll.
        Observable.merge(
                instantSingleSubject.map { 1 },
                orderDetailsSubject.map { 10000 },
                onListen.withLatestFrom(userManagementRepository.userSettingsStream())
                    .map { it.second.orderPollerInterval }
            )
            .withLatestFrom(pollerState)
            .filter { it.second.isStart() }
            .map { it.first }
            .subscribe {
                // Fires only while pollerState is started. An orderPollerInterval of 0 or less
                // stops polling through schedulePolling.
                Logger.log("onOrderDetailsReceivedDoPolling")
                pollerHandler.schedulePolling(it)
            }
    }

    private fun createPollerLooper(): Looper {
        // The thread is started before its looper is read, because HandlerThread gives no looper
        // before it runs.
        val handlerThread = HandlerThread("RideProtocol", Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        val looper = handlerThread.looper
        return looper
    }

    /**
     * Schedules a tick after 1 ms, replacing any pending one. It is ignored while polling is
     * stopped.
     */
    fun requestInstantSingle() {
        Logger.log("instantSinglePool")
        instantSingleSubject.onNext(Unit)
    }

    /**
     * A ride arrived over PubNub, so the next poll is put off: it fires after ten seconds
     * (orderDetailsSubject's delay), replacing any pending tick. Ignored while polling is stopped.
     */
    fun onPubNubRideReceived() {
        Logger.log("onPubNubRideReceived")
        orderDetailsSubject.onNext(Unit)
    }

}
