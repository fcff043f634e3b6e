package unnamed

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.MediatorLiveData
import com.veldevia.android.legacy.model.Ride

/**
 * Keeps the ride that the ride screens share: the ride info screen falls back on it when it is opened without
 * a ride of its own. One instance serves the process (getInstance); the Koin module makes its own.
 */
class RideRepository {

    private var currentRide: Ride? = null
    private var mode: Int? = null
    private val rideLiveData = MutableLiveData<Ride?>()

    fun getCurrentRide(): Ride? = currentRide

    /**
     * The same ride as LiveData, under the names the legacy ride-flow drawer views read it by;
     * setRide and clear update it.
     */
    @get:JvmName("getRideData")
    val ride: LiveData<Ride?>
        get() = rideLiveData

    val rideLive: LiveData<Ride?>
        get() = rideLiveData

    fun getRide(): LiveData<Ride?> = rideLiveData

    fun getRideLiveData(): LiveData<Ride?> = rideLiveData

    fun setRide(ride: Ride?) {
        currentRide = ride
        publish(ride)
    }

    /** The old generation's ride screen's ride (the old model; its views read it from here). */
    private var oldModelRide: com.veldevia.android.model.Ride? = null

    fun getOldModelRide(): com.veldevia.android.model.Ride? = oldModelRide

    /** The old ride screen (activities/orderflow/OrderFlowActivity) publishes its ride, of the old model, here. */
    fun setRide(ride: com.veldevia.android.model.Ride?) {
        oldModelRide = ride
    }

    // Set at once on the main thread, so a reader right after setRide sees the new ride.
    private fun publish(ride: Ride?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rideLiveData.value = ride
        } else {
            rideLiveData.postValue(ride)
        }
    }

    /** The order flow's mode the ride was left in. */
    fun setMode(mode: Int?) {
        this.mode = mode
        publishMode(mode)
    }

    /**
     * The order flow's mode (OrderFlowActivity.setCurrentMode) as LiveData: the ride state the
     * ride-flow drawer views of other versions observe (rideState(), observeRideState(), state,
     * taxiStateLive are this one stream). setMode and clear update it.
     */
    private val modeLiveData = MutableLiveData<Int>()

    fun rideState(): LiveData<Int> = modeLiveData

    fun observeRideState(): LiveData<Int> = modeLiveData

    val state: LiveData<Int>
        get() = modeLiveData

    val taxiStateLive: LiveData<Int>
        get() = modeLiveData

    /** The same state under the old ride-flow drawer's names. */
    val status: LiveData<Int>
        get() = modeLiveData

    fun getRideState(): LiveData<Int> = modeLiveData

    /**
     * The ETA in seconds the order flow shows (OrderFlowActivity.setEta; null when it shows none).
     */
    private val etaLiveData = MutableLiveData<Long?>()

    val eta: LiveData<Long?>
        get() = etaLiveData

    fun setEta(eta: Long?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            etaLiveData.value = eta
        } else {
            etaLiveData.postValue(eta)
        }
    }

    /**
     * The dispatch algorithm's ETA estimate in minutes. Nothing in this tree produces it (the
     * server's algo ETA is not kept here), so it stays empty.
     */
    private val algoEtaLiveData = MutableLiveData<Double>()

    fun getAlgoEta(): LiveData<Double> = algoEtaLiveData

    /**
     * Seconds left to cancel the ride free of charge. Nothing in this tree produces it (the
     * server's cancel window is not kept here), so it stays empty: the timer views stay hidden.
     */
    private val cancelTimeLiveData = MutableLiveData<Long?>()

    fun cancelTime(): LiveData<Long?> = cancelTimeLiveData

    /** The current ride's ETA in whole minutes, rounded up (null without a ride). */
    val etaMinutesLive: LiveData<Int?> = MediatorLiveData<Int?>().apply {
        addSource(rideLiveData) { ride: Ride? ->
            value = ride?.let { ((it.getEtaInSec() + 59) / 60).toInt() }
        }
    }

    private fun publishMode(mode: Int?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            modeLiveData.value = mode
        } else {
            modeLiveData.postValue(mode)
        }
    }

    fun clear() {
        currentRide = null
        oldModelRide = null
        mode = null
        publish(null)
        publishMode(null)
    }

    companion object {
        private val instance = RideRepository()

        @JvmStatic
        fun getInstance(): RideRepository = instance
    }
}
