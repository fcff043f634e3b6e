/*
 * Drives a taxi-search radar screen by merging the ride, the ride state, radar settings and the
 * screen's window attach/detach events into LiveData streams. Callers push window events through
 * setLifeCycleState and subtitle progress through setProgress. Each exposed stream starts from the
 * lifecycle flag, is joined with ride and settings sources by the zip, combine and pairWith
 * helpers, and is then mapped by a private helper. resolveRadarSettings keeps the chosen settings
 * in a field. setRadarProgress changes that field and refreshRadarSettings saves it for the
 * current ride, so both act on null until radarSettingsData has resolved a value.
 */
package com.veldevia.android.activities.orderflow.views

import androidx.lifecycle.LiveData
import com.veldevia.android.enums.Enums.LifeCycleState
import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.Ride
import java.util.Random
import unnamed.ABTesting
import unnamed.Analytics
import unnamed.AppProfileRepository
import unnamed.Logger
import unnamed.EtaInfo as RadarConfig
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import unnamed.combine
import unnamed.distinct
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import unnamed.nonNull
import unnamed.pairWith
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import unnamed.transform
import androidx.lifecycle.ViewModel
import unnamed.zip

class LookingForTaxiViewModel(
    private val rideRepository: RideRepository,
    private val settingsRepository: RideSettingsRepository,
    private val appProfileRepository: AppProfileRepository
) : ViewModel() {
    /**
     * Shared mutable state: set by resolveRadarSettings, its progress changed by setRadarProgress,
     * and saved by refreshRadarSettings.
     */
    private var radarSettings: RadarSettings? = null
    /**
     * Mirrors the repository's ride state. Only the value 1 counts as attached in isStateAttached.
     */
    val progressState = MediatorLiveData<Int>()
    private val lifeCycleState = MediatorLiveData<LifeCycleState>()
    private val progress = MutableLiveData<Int>()
    private val rideData: LiveData<Ride> = rideRepository.ride.nonNull().distinctUntilChanged()

    init {
        // Null states are dropped. postValue delivers on the main thread, so a state posted from a
        // background thread is seen later, not inline.
        progressState.addSource(rideRepository.state.distinct().distinctUntilChanged(), object : Observer<Int?> {
            override fun onChanged(value: Int?) {
                val integer = value
                if (integer != null) {
                    Logger.d("state $integer")
                    progressState.postValue(integer)
                }
            }
        })
    }

    /**
     * Emits (current progress, SLA milliseconds). The transform reads only the settings and the
     * ride, so the two Boolean flags joined in earlier are never consulted.
     */
    val radarSettingsData = lifeCycleState.map { it == LifeCycleState.ON_ATTACHED_TO_WINDOW }
        .zip(progressState.distinct().distinctUntilChanged())
        .map { isStateAttached(it.second) }
        .zip(settingsRepository.radarSettingsLive)
        .zip(rideData)
        .transform { resolveRadarSettings(it.first.second, it.second) as Pair<Int, Long>? }
        .nonNull()

    /**
     * True whenever the ride state is anything other than 1. The detached flag itself is not read
     * by the transform.
     */
    val shouldShowTaxiSearch = lifeCycleState.distinct().map { it == LifeCycleState.ON_DETACHED_FROM_WINDOW }
        .combine(progressState.distinct().distinctUntilChanged())
        .transform { !isStateAttached(it.second) }

    val divisionLabelData: LiveData<Pair<String, Boolean>>

    val radarConfigData: LiveData<RadarConfig>

    val etaData: LiveData<Pair<Long, Int>>

    val isRideAttachedData: LiveData<Boolean>



    init {
        // Starting at 0 makes getDivisionLabel fall back to the last subtitle until setProgress
        // supplies a real step.
        progress.value = 0

        divisionLabelData = lifeCycleState.map { it == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .combine(progress)
            .zip(rideRepository.ride.nonNull())
            .transform { getDivisionLabel(it.second, it.first.second) }

        radarConfigData = lifeCycleState.map { it == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .zip(rideRepository.ride.nonNull())
            .zip(settingsRepository.radarSettingsLive)
            .pairWith(appProfileRepository.getRadarSettings(rideRepository.ride.value?.id ?: 0))
            .transform { createRadarConfig(it.first.first.second, it.first.second, it.second) }

        isRideAttachedData = lifeCycleState.map { it == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .zip(rideRepository.ride.nonNull())
            .transform { isCityDivision(it.second) }

        etaData = lifeCycleState.map { it == LifeCycleState.ON_ATTACHED_TO_WINDOW }
            .zip(rideRepository.ride.nonNull())
            .zip(settingsRepository.getCycleSeconds())
            .transform { getEtaPair(it.first.second, it.second) }
            .nonNull()
    }

    // Prefers the settings stored for this ride, otherwise starts from the defaults with no progress.
    private fun resolveRadarSettings(settings: RadarSettings, ride: Ride): Pair<Int, Long> {
        // Settings saved for this ride keep their progress. Defaults have it reset so the radar
        // starts from the beginning.
        if (appProfileRepository.getRadarSettings(ride.id).value != null) {
            radarSettings = appProfileRepository.getRadarSettings(ride.id).value
        } else {
            radarSettings = settings
            radarSettings?.currentProgressValue = 0
        }

        Logger.d("setupRadarSettings currentProgressValue ${radarSettings?.currentProgressValue!!} slaTimeMillisecond!! ${radarSettings?.slaTimeMillis!!}")

        return Pair(radarSettings?.currentProgressValue!!, radarSettings?.slaTimeMillis!!)
    }

    private fun getDivisionLabel(ride: Ride, progress: Int): Pair<String, Boolean> {
        return if (ABTesting.isCityDivisionId(ride.division?.externalId ?: 0))
            Pair(ABTesting.cityRadarSettings.value!!.subtitle, false)
        else ride.division?.radarSubtitlesList?.let { list ->
            if (list.isNotEmpty()) {
                // Progress is 1-based. With three subtitles, progress 2 gives the second entry
                // with true, while 0 or 4 gives the last entry with false.
                if (progress > 0 && progress <= list.size) {
                    Pair(list[progress - 1], true)
                } else {
                    Pair(list[list.lastIndex], false)
                }
            } else {
                Pair("", true)
            }
        } ?: Pair("", true)
    }

    private fun createRadarConfig(
        ride: Ride,
        settings: RadarSettings,
        settings1: RadarSettings?
    ): RadarConfig {
        val radarConfig = RadarConfig()
        radarConfig.showEtaRadar = ABTesting.isShowEtaRadar.get()
        radarConfig.cityDivision = isCityDivision(ride)
        radarConfig.infoText = ride.division?.radarInfoEta ?: ""
        radarConfig.eta = if (ABTesting.isCityDivisionId(ride.division?.externalId ?: 0)) {
            ABTesting.cityRadarSettings.value!!.fixedEta.toString()
        } else
        {
            // Ride-specific SLA minutes override the default settings.
            var slaTimeMinutes = settings1?.slaTimeMinutes ?: settings.slaTimeMinutes
            Logger.d("SLA default: ${settings.slaTime}, ${settings.slaTimeMinutes} SLA ride: ${settings1?.slaTime}, ${settings1?.slaTimeMinutes}")
            // Long SLAs show "4", shorter ones a random value from the list.
            when {
                // For example, 5 minutes shows "4", while 4 minutes or less picks one of the six
                // listed values at random on each call.
                slaTimeMinutes > 4 -> "4"
                else -> arrayOf("1", "1.5", "2", "2.5", "3", "3.5")[Random().nextInt(
                    arrayOf(
                        "1",
                        "1.5",
                        "2",
                        "2.5",
                        "3",
                        "3.5"
                    ).size)]
            }

        }

        // The ETA is tracked only when the radar is actually in use, for a city division or when
        // the ETA radar flag is on.
        if (radarConfig.cityDivision || radarConfig.showEtaRadar) {
            Analytics.getInstance().track(radarConfig.eta)
        }
        return radarConfig
    }

    // Null unless the division has more than one subtitle.
    private fun getEtaPair(ride: Ride, eta: Int): Pair<Long, Int>? {
        // City divisions also yield null, which the nonNull step drops. Otherwise seconds become
        // milliseconds: eta 30 with three subtitles gives (30000, 3).
        return if (ABTesting.isCityDivisionId(ride.division?.externalId ?: 0))
            null
        else
            (eta * 1000L to (ride.division?.radarSubtitlesList?.size ?: 0))
                .takeIf { it.second > 1 }
    }

    private fun isCityDivision(ride: Ride): Boolean = ABTesting.isCityDivisionId(ride.division?.externalId ?: 0)

    /**
     * Null and every value other than 1 count as not attached.
     */
    private fun isStateAttached(progressState: Int?): Boolean = progressState != null && progressState == 1

    fun setProgress(value: Int) {
        progress.postValue(value)
    }

    fun setLifeCycleState(state: LifeCycleState) {
        lifeCycleState.postValue(state)
    }

    /**
     * Saves the current radarSettings field, including any progress set through setRadarProgress,
     * under the current ride's id. Without a ride, nothing is saved.
     */
    fun refreshRadarSettings() {
        if (rideData.value != null)
            appProfileRepository.saveRadarSettings(rideData.value!!.id, radarSettings)
    }

    fun setRadarProgress(progress: Int) {
        // Before resolveRadarSettings has run, the field is null and this call has no effect.
        radarSettings?.currentProgressValue = progress
    }
}
