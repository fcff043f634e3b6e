/*
 * Drives the taxi-search screen from lifecycle events that the view posts through
 * setLifeCycleState. Each output LiveData starts from lifeCycleState, filtered to
 * ON_ATTACHED_TO_WINDOW (or ON_DETACHED_FROM_WINDOW for searching), and joins it with ride data,
 * the ride state, radar settings, the algorithm ETA or cycle seconds before a helper method maps
 * the result. progressValue mirrors the repository's ride state, and a state of 1 marks an active
 * search cycle. currentRadarSettings is shared state: setupRadarSettings fills it when
 * radarProgress emits, updateRadarProgress changes its progress and persistRadarSettings saves it
 * under the ride id, so the last two act only after radarProgress has been observed and has
 * emitted.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevia.android.enums.Enums.LifeCycleState
import com.veldevia.android.legacy.livedata.combineLatest
import com.veldevia.android.legacy.livedata.filter
import com.veldevia.android.legacy.livedata.filterNull
import com.veldevia.android.legacy.livedata.toSingleEvent
import com.veldevia.android.legacy.livedata.withLatestFrom
import com.veldevia.android.legacy.livedata.withLatestFromIncludeNull
import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import java.text.DecimalFormat
import unnamed.Analytics
import unnamed.AppLogger
import unnamed.AppProfileRepository
import unnamed.EtaInfo
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import unnamed.RideAnalytics
import unnamed.notNull

class LookingForTaxiViewModel(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val appProfileRepository: AppProfileRepository
): ViewModel() {
    /**
     * Holds the raw ride state integer, not a percentage; isCycleActive is the only place that
     * interprets it, treating 1 as an active cycle.
     */
    val progressValue: MediatorLiveData<Int>
    private val radarProgress: LiveData<Pair<Int, Long>>
    private val searching: LiveData<Boolean>
    private val cycleNumber: MutableLiveData<Int>
    private val lifeCycleState: MediatorLiveData<LifeCycleState>
    private val cycleMillis: LiveData<Pair<Long, Int>?>
    val ride: LiveData<Ride>
    /**
     * Set only by setupRadarSettings and then read and mutated by updateRadarProgress and
     * persistRadarSettings; it stays null until radarProgress has emitted once.
     */
    private var currentRadarSettings: RadarSettings? = null
    private val radarVisible: LiveData<Boolean>
    private val cycleTitleState: LiveData<Pair<String, Boolean>>
    private val etaInfo: LiveData<EtaInfo>

    init {
        progressValue = MediatorLiveData()
        lifeCycleState = MediatorLiveData()

        cycleNumber = MutableLiveData()

        // The chains that need a non-null Ride use this; cycleTitleState and radarVisible read
        // getRide() directly and accept a null ride.
        ride = rideRepositoryOld.getRide().notNull()

        progressValue
            .addSource(rideRepositoryOld.getRideState()
                .distinctUntilChanged()
                .filterNull()) { state: Int? ->
                if (state == null) return@addSource
                AppLogger.log("state $state")
                // postValue delivers on the main thread later, so chains built on progressValue
                // see the new state only after that dispatch.
                progressValue.postValue(state)
            }

        // Emits (progress, SLA millis) on attach only while the latest ride state is 1; mapping it
        // calls setupRadarSettings, which also replaces currentRadarSettings as a side effect.
        radarProgress = lifeCycleState
            .filter { state: LifeCycleState -> state == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .withLatestFrom(
                progressValue
                    .distinctUntilChanged()
                    .filterNull()
            )
            .filter { pair: Pair<LifeCycleState, Int>? -> isCycleActive(pair?.second) }
            .withLatestFrom(rideSettingsRepository.getRadarSettings())
            .withLatestFrom(ride)
            .map { pair: Pair<Pair<Pair<LifeCycleState, Int>, RadarSettings>, Ride> ->
                return@map setupRadarSettings(
                    pair.first.second,
                    pair.second
                )
            }
            .toSingleEvent()

        // True once detached when the ride state is not 1, for example detach with state 3 gives
        // true and with state 1 gives false.
        searching = lifeCycleState
            .distinctUntilChanged()
            .filter { state: LifeCycleState -> state == LifeCycleState.ON_DETACHED_FROM_WINDOW }
            .combineLatest(
                progressValue
                    .distinctUntilChanged()
                    .filterNull()
            )
            .map { pair: Pair<LifeCycleState, Int> ->
                return@map !isCycleActive(
                    pair.second
                )
            }

        // Starting at 0 means the first title built uses the last label with isCycleActive false,
        // since buildCycleTitle only accepts numbers from 1 to the label count.
        cycleNumber.value = 0

        cycleTitleState = lifeCycleState
            .filter { state: LifeCycleState -> state == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combineLatest(cycleNumber)
            .withLatestFrom(rideRepositoryOld.getRide())
            .map { pair: Pair<Pair<LifeCycleState, Int>, Ride?> ->
                return@map buildCycleTitle(
                    pair.second,
                    pair.first.second
                )
            }

        val algoEta: LiveData<Double> = rideRepositoryOld.getAlgoEta()

        // The map below takes pair.first!!.first.second as the Ride and
        // pair.first!!.first.first.second as the algorithm ETA in minutes.
        etaInfo = lifeCycleState
            .filter { state: LifeCycleState -> state == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combineLatest(algoEta)
            .withLatestFrom(ride)
            .withLatestFrom(rideSettingsRepository.getRadarSettings())
            .withLatestFromIncludeNull(
                appProfileRepository.getRadarSettings(rideRepositoryOld.getRide().value?.getId() ?: 0L)
            )
            .map { pair: Pair<Pair<Pair<Pair<LifeCycleState, Double>, Ride>, RadarSettings>?, RadarSettings?> ->
                // The source pair is never null here: withLatestFromIncludeNull only types it so.
                return@map createEtaInfo(
                    pair.first!!.first.second,
                    pair.first!!.first.first.second
                )
            }

        radarVisible = lifeCycleState
            .filter { state: LifeCycleState -> state == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .withLatestFrom(rideRepositoryOld.getRide())
            .map { pair: Pair<LifeCycleState?, Ride?> ->
                return@map isRadarVisible(
                    pair.second
                )
            }

        // Emits on attach with the cycle length from settings, or null when the car class has
        // fewer than two radar subtitles.
        cycleMillis = lifeCycleState
            .filter { state: LifeCycleState -> state == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .withLatestFrom(ride)
            .withLatestFrom(rideSettingsRepository.getCycleSeconds())
            .map { pair: Pair<Pair<LifeCycleState, Ride>, Int> ->
                return@map buildCycleMillis(
                    pair.first.second,
                    pair.second
                )
            }
            .toSingleEvent()
    }

    public fun getEtaInfo(): LiveData<EtaInfo> {
        return this.etaInfo
    }

    public fun getCycleTitleState(): LiveData<Pair<String, Boolean>> {
        return this.cycleTitleState
    }

    public fun getRadarVisible(): LiveData<Boolean> {
        return this.radarVisible
    }

    public fun getCycleMillis(): LiveData<Pair<Long, Int>?> {
        return this.cycleMillis
    }

    fun isRadarVisible(ride: Ride?): Boolean {
        return false
    }

    /**
     * Only exactly 1 counts as active; null and every other state give false.
     */
    fun isCycleActive(state: Int?): Boolean {
        return state != null && state == 1
    }

    public fun getRadarProgress(): LiveData<Pair<Int, Long>> {
        return radarProgress
    }

    public fun getSearching(): LiveData<Boolean> {
        return searching
    }

    /**
     * Posted asynchronously; cycleTitleState recomputes its title when the new number arrives.
     */
    public fun setCycleNumber(cycleNumber: Int) {
        this.cycleNumber.postValue(cycleNumber)
    }


    /**
     * Visible only when the user setting allows it and the ETA is not -1. The shown ETA is capped
     * by the threshold and formatted with "0.#": ETA 7.46 with threshold 10 gives "7.5", ETA 15
     * gives "10". `distance` holds the car class name, or "" when the class or its name is null.
     */
    fun createEtaInfo(ride: Ride, etaMinFromAlgo: Double): EtaInfo {
        val tb = EtaInfo()
        tb.setVisible(
            Settings.getUserSettings().shouldShowEtaOnRadarScreen()
                    && etaMinFromAlgo != -1.0
        )
        var distance =""
        val estimatedPrice: String =
            DecimalFormat("0.#").format(
                Math.min(
                    etaMinFromAlgo,
                    Settings.getUserSettings().getRadarScreenEtaThreshold().toDouble()
                )
            ).toString()
        val serializerApi = ride.getCarClass()
        if (serializerApi?.getName() != null) {
            distance = serializerApi.getName()
        }

        tb.setCarClassName(distance)
        tb.setEta(estimatedPrice)

        // ETA analytics fire only for a visible ETA, once per emission of etaInfo.
        if (tb.isVisible() == true) {
            Analytics.getInstance().trackEta(
                tb.getEta(),
                "algo",
                RideAnalytics.getOrderSource(ride)
            )
        }

        return tb
    }

    // Title of the given search cycle and whether the cycle is still within the configured titles.
    fun buildCycleTitle(
        ride: Ride?,
        cycleNumber: Int
    ): Pair<String, Boolean> {
        val labels = ride?.getCarClass()?.getRadarSubtitlesList()
        var result: String
        var isCycleActive = true
        if (labels == null || labels.isEmpty()) {
            result = ""
        } else if ((cycleNumber > 0) && (cycleNumber <= labels.size)) {
            result = labels[cycleNumber - 1]
        } else {
            result = labels[labels.size - 1]
            isCycleActive = false
        }
        return Pair(result, isCycleActive)
    }

    fun buildCycleMillis(
        ride: Ride,
        settingsSeconds: Int
    ): Pair<Long, Int>? {
        // Seconds become milliseconds: 30 seconds and three subtitles give (30000, 3); zero or one
        // subtitle gives null.
        val millis = settingsSeconds.toLong() * 1000
        val cycles =
            ride.getCarClass()?.getRadarSubtitlesList()?.size ?: 0

        return if (cycles > 1) Pair(millis, cycles) else null
    }

    // Uses the settings stored for this ride if there are any, otherwise the given ones restarted from zero.
    fun setupRadarSettings(
        radarSettings: RadarSettings?,
        ride: Ride?
    ): Pair<Int, Long> {
        // The ride must be non-null here. Only a value the repository LiveData already holds
        // counts as stored settings, because .value is read synchronously.
        val radarduis =
            appProfileRepository.getRadarSettings(ride!!.getId()).value

        if (radarduis != null) {
            currentRadarSettings = ride.getId().let { appProfileRepository.getRadarSettings(it).value }
        } else {
            currentRadarSettings = radarSettings
            // Resets the passed settings object itself, so currentRadarSettings and the
            // repository's instance share progress 0.
            radarSettings?.setCurrentProgressValue(0)
        }

        AppLogger.log("setupRadarSettings currentProgressValue " + (currentRadarSettings?.getCurrentProgressValue() ?: 0) + " slaTimeMillisecond " + (currentRadarSettings?.getSlaTimeMillis() ?: 0L))
        // Both fields fall back to zero when no settings exist, giving (0, 0).
        return Pair(
            currentRadarSettings?.getCurrentProgressValue() ?: 0,
            currentRadarSettings?.getSlaTimeMillis() ?: 0L
        )
    }

    fun setLifeCycleState(state: LifeCycleState) {
        lifeCycleState.postValue(state)
    }

    fun updateRadarProgress(progress: Int) {
        // Has no effect until setupRadarSettings has set currentRadarSettings.
        currentRadarSettings?.setCurrentProgressValue(progress)
    }

    fun persistRadarSettings() {
        if (ride.value != null){
            // Saves whatever currentRadarSettings holds under the ride id, including null if setup
            // never ran; nothing is saved while the ride has no value.
            appProfileRepository.saveRadarSettings(ride.value?.getId() ?: 0L, currentRadarSettings)
        }
    }
}
