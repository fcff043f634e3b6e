/*
 * Turns ride, taxi-state, ETA, radar and SLA data from the repositories into display streams for a
 * radar screen that waits for a taxi. Nearly every stream is gated by lifeCycleState, which only
 * changes through postLifeCycleState, so the view must post its attach or detach state before most
 * of them emit. Radar progress is kept in the mutable radarSettings field. setupRadarSettings
 * fills it, setProgress changes it and saveRadarSettings writes it back to the profile repository.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import java.text.DecimalFormat
import unnamed.Analytics
import unnamed.AppProfileRepository
import unnamed.EtaInfo
import unnamed.Logger
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import unnamed.combine
import unnamed.combineWith
import unnamed.combineWithLive
import androidx.lifecycle.distinctUntilChanged
import com.veldevia.android.legacy.livedata.filter
import unnamed.notNull
import androidx.lifecycle.map

class LookingForTaxiViewModel(
    private val rideRepository: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val appProfileRepository: AppProfileRepository
) : ViewModel() {

    /**
     * Mirrors the repository taxi state, dropping nulls, so several pipelines can reuse it.
     */
    private val taxiState = MediatorLiveData<Int>()
    private val lifeCycleState = MediatorLiveData<Enums.LifeCycleState>()
    /**
     * Cycle number for the label, seeded with 0 before cycleLabelLive is built and changed only
     * through postProgress.
     */
    private val progress = MutableLiveData<Int>()
    /**
     * Null until setupRadarSettings runs, so setProgress does nothing and saveRadarSettings stores
     * null before then.
     */
    private var radarSettings: RadarSettings? = null

    private val ride: LiveData<Ride> = rideRepository.rideLive.notNull()
    private val etaInfoLive: LiveData<EtaInfo>
    private val slaTimerLive: LiveData<Pair<Long, Int>?>
    private val cycleLabelLive: LiveData<Pair<String, Boolean>>
    private val rideActiveLive: LiveData<Boolean>
    private val radarProgressLive: LiveData<Pair<Int, Long>>
    private val radarVisibleLive: LiveData<Boolean>

    init {
        // Uses postValue, so the mirrored state arrives on the main thread later rather than
        // inside this callback.
        taxiState.addSource(rideRepository.taxiStateLive.asFlow().asLiveData()) { state ->
            state?.let {
                Logger.log("state $state")
                taxiState.postValue(it)
            }
        }

        // Emits only on window attach when the taxi state passes checkState. distinctUntilChanged
        // drops a repeated (progress, SLA millis) pair.
        radarProgressLive = lifeCycleState
            .filter { lifeCycleState -> lifeCycleState == Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combine(taxiState.asFlow().asLiveData())
            .filter { value -> checkState(value?.second) }
            .combine(rideSettingsRepository.radarSettingsLive)
            .combine(ride)
            .map { setupRadarSettings(it.first.second, it.second) }
            .distinctUntilChanged()

        // On detach, the radar shows only when the taxi state fails checkState.
        radarVisibleLive = lifeCycleState
            .filter { lifeCycleState -> lifeCycleState == Enums.LifeCycleState.ON_DETACHED_FROM_WINDOW }
            .combineWith(taxiState.asFlow().asLiveData())
            .map { !checkState(it.second) }

        progress.value = 0

        cycleLabelLive = lifeCycleState
            .filter { lifeCycleState -> lifeCycleState == Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combineWith(progress)
            .combine(ride)
            .map { buildCycleLabel(it.second, it.first.second) }

        val etaSources = lifeCycleState
            .filter { lifeCycleState -> lifeCycleState == Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combineWith(rideRepository.etaMinutesLive)
            .combine(ride)
            .combine(rideSettingsRepository.radarSettingsLive)
        // The saved radar settings are looked up for the ride known at construction time
        val currentRide = rideRepository.rideLive.value
        // The profile settings stream is keyed by the id read once at construction, or by 0 when
        // no ride is loaded yet.
        etaInfoLive = etaSources
            .combineWithLive(appProfileRepository.radarSettingsLiveFor(currentRide?.id ?: 0L))
            .map { buildEtaInfo(it.first.first.second, it.first.first.first.second?.toDouble() ?: -1.0) }

        rideActiveLive = lifeCycleState
            .filter { lifeCycleState -> lifeCycleState == Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combine(ride)
            .map { isRideActive(it.second) }

        slaTimerLive = lifeCycleState
            .filter { lifeCycleState -> lifeCycleState == Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combine(ride)
            .combine(rideSettingsRepository.slaSettingsLive)
            .map { buildCycleTimeout(it.first.second, it.second) }
            .distinctUntilChanged()
    }

    val etaInfo: LiveData<EtaInfo>
        get() = etaInfoLive

    val cycleLabel: LiveData<Pair<String, Boolean>>
        get() = cycleLabelLive

    val rideActive: LiveData<Boolean>
        get() = rideActiveLive

    val slaTimer: LiveData<Pair<Long, Int>?>
        get() = slaTimerLive

    val radarProgress: LiveData<Pair<Int, Long>>
        get() = radarProgressLive

    val radarVisible: LiveData<Boolean>
        get() = radarVisibleLive

    fun isRideActive(ride: Ride): Boolean {
        return false
    }

    /**
     * The ETA is capped by the user threshold and formatted to one decimal. With eta 7.2 and
     * threshold 5 the text is "5", and 3.46 gives "3.5". Analytics are tracked only when the ETA
     * is shown.
     */
    fun buildEtaInfo(ride: Ride, etaMinFromAlgo: Double) = EtaInfo().also { etaInfo ->
        etaInfo.isEnabled = Settings.getUserSettings().shouldShowEtaOnRadarScreen() && etaMinFromAlgo != -1.0
        etaInfo.divisionName = ride.division?.name.orEmpty()
        etaInfo.eta = DecimalFormat("0.#").format(minOf(etaMinFromAlgo, Settings.getUserSettings().radarScreenEtaThreshold.toDouble()))
        if (etaInfo.isEnabled) {
            Analytics.getInstance().track(etaInfo.eta, "algo")
        }
    }

    fun buildCycleLabel(ride: Ride, cycleNumber: Int): Pair<String, Boolean> {
        val cycleNames = ride.division?.radarSubtitlesList

        if (cycleNames != null && cycleNames.isNotEmpty()) {
            // With subtitles [A, B, C], cycle 2 gives (B, true), while cycle 0 or 5 falls back to
            // (C, false). No subtitles gives ("", true).
            return if (cycleNumber in 1..cycleNames.size) {
                Pair(cycleNames[cycleNumber - 1], true)
            } else {
                Pair(cycleNames[cycleNames.size - 1], false)
            }
        }
        return Pair("", true)
    }

    fun buildCycleTimeout(ride: Ride, settingsSeconds: Int): Pair<Long, Int>? {
        // Multiplying by a Long keeps large second counts from overflowing an Int. For example, 30
        // seconds becomes 30000 ms.
        val timeout = settingsSeconds * 1000L

        val names = ride.division?.radarSubtitlesList
        val size = names?.size ?: 0
        // A timer is offered only when the division has at least two subtitles, so zero or one
        // subtitle yields null.
        return if (size > 1) {
            Pair(timeout, size)
        } else {
            null
        }
    }

    /**
     * True only for state 1, and false for null or any other value.
     */
    fun checkState(value: Int?) = value?.let { it == 1 } ?: false

    fun setupRadarSettings(radarSettings: RadarSettings?, ride: Ride): Pair<Int, Long> {
        val radarSettingsLive = appProfileRepository.radarSettingsLiveFor(ride.id)

        // Saved profile settings for this ride take priority. Otherwise the incoming settings are
        // used with their progress reset to 0.
        if (radarSettingsLive.value != null) {
            this.radarSettings = appProfileRepository.radarSettingsLiveFor(ride.id).value
        } else {
            this.radarSettings = radarSettings
            this.radarSettings?.currentProgressValue = 0
        }
        Logger.log(
            "setupRadarSettings currentProgressValue " + (this.radarSettings?.currentProgressValue ?: 0)
                    + " slaTimeMillisecond " + (this.radarSettings?.slaTimeMillis ?: 0L)
        )

        return Pair(
            first = this.radarSettings?.currentProgressValue ?: 0,
            second = this.radarSettings?.slaTimeMillis ?: 0L
        )
    }

    fun saveRadarSettings() {
        if (ride.value != null) {
            // Writes whatever radarSettings holds, possibly null, under the current ride id.
            appProfileRepository.saveRadarSettingsFor(ride.value?.id ?: 0L, radarSettings)
        }
    }

    fun postProgress(value: Int) {
        progress.postValue(value)
    }

    /**
     * Only changes the stored progress and emits nothing. Call postProgress to update the label.
     */
    fun setProgress(value: Int) {
        value.let { radarSettings?.currentProgressValue = it }
    }

    /**
     * postValue lets any thread call this, but the filtered pipelines see the state only after it
     * is delivered on the main thread.
     */
    fun postLifeCycleState(value: Enums.LifeCycleState) {
        lifeCycleState.postValue(value)
    }
}
