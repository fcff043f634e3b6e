/*
 * Drives the looking-for-taxi radar drawer by publishing ETA display data and progress-animation
 * parameters into viewStates, and by saving the radar progress when the view stops. activate wires
 * three Rx pipelines: one renders ETA from the ride stream plus etaMinSubject, one saves settings
 * on each onStopped, and one builds params when the ride state enters LookingForTaxi. startRunning
 * requests an assignment estimate once per start and pushes it into etaMinSubject, which
 * re-renders the ETA. Progress reported by the progress view is held in a field, used when
 * building params and saving, and cleared on deactivate.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.LifecycleEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.DecimalFormat
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.CombineHelper
import unnamed.EtaDataHolder
import unnamed.GettFlow
import unnamed.LookingForTaxiProgressView
import unnamed.LookingForTaxiProgressState
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.RideOrderRepository
import unnamed.RideState
import unnamed.EstimateResult as ResponseData
import unnamed.UserSessionManager

class LookingForTaxiDrawerViewModel(
    private val userManagementRepository: UserSessionManager,
    private val rideRepository: RideOrderRepository,
    gettFlow: GettFlow
) : BaseDrawerViewModel(), LookingForTaxiProgressView.ProgressCallback {

    data class LookingForTaxiParams(
        val isSubtitleAnimation: Boolean,
        val subtitleCycleDuration: Long,
        val subtitleNumberOfCycles: Int,
        val isProgressBarRed: Boolean,
        val currentProgress: Int,
        val slaTimeInMilSec: Long,
        val stringList: List<String>
    )

    data class RadarSubtitleParams(
        val infoSubtitleText: String,
        val showTextInOneLines: Boolean
    )

    /**
     * Only rideState is read from this, to detect entry into the LookingForTaxi step.
     */
    private val stateFlow = gettFlow.orderParams.rideDrawer
    /**
     * Null means no progress has been reported since the last deactivate, and callers then fall
     * back to a stored or zero value.
     */
    private var progress: Int? = null
    val viewStates = LookingForTaxiProgressState(callback = this)

    // -1.0 marks that no ETA from the algorithm is available
    private val etaMinSubject: BehaviorSubject<Double> = BehaviorSubject.createDefault(-1.0)
    /**
     * Each emission is paired with the latest ride and settings; emissions before both streams
     * have a value are dropped by withLatestFrom.
     */
    private val saveRadarSettingsTrigger = PublishSubject.create<Unit>()

    /**
     * Converts seconds to milliseconds and counts the ride's radar subtitles, e.g. 5 seconds with
     * 3 subtitles gives (5000, 3); no subtitles or no car class gives null, which turns subtitle
     * animation off.
     */
    private fun buildTimingPair(ride: Ride, settingsSeconds: Int): Pair<Long, Int>? {
        val slaMs = settingsSeconds * 1000L
        val subtitles = ride.rideCarClass?.radarSubtitlesList
        val count = subtitles?.size ?: 0
        if (count >= 1) return Pair(slaMs, count)
        return null
    }

    /**
     * Progress reported while the drawer is hidden is ignored, so stale animation values are not
     * saved.
     */
    override fun onProgressChanged(progress: Int) {
        if (this.isVisible()) {
            this.progress = progress
        }
    }

    /**
     * Settings stored in the profile for this ride take precedence and keep their own value when
     * no progress is known; otherwise the passed settings object is written in place with the
     * progress, or 0.
     */
    private fun applyProgressToRadarSettings(radarSettings: RadarSettings, ride: Ride): RadarSettings {
        val appProfile = AppProfile.getInstance()
        val newRadarSettings = appProfile.loadNewRadarSettings(ride.id)
        if (newRadarSettings != null) {
            newRadarSettings.currentProgressValue = progress ?: newRadarSettings.currentProgressValue
            return newRadarSettings
        }
        radarSettings.currentProgressValue = progress ?: 0
        return radarSettings
    }

    /**
     * Only fires the trigger; the save itself runs in the pipeline set up in activate, so nothing
     * is saved before activate.
     */
    override fun onStopped() {
        saveRadarSettingsTrigger.onNext(Unit)
    }

    override fun activate() {
        super.activate()
        Logger.debug("onAttachedToDrawer")

        // Re-renders whenever the ride or the ETA value emits; settings are only sampled, so a
        // settings change alone does not refresh the ETA.
        val etaDisposable = CombineHelper.combine(
            userManagementRepository.rideEntityStream(),
            etaMinSubject
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { Triple(it.first.first, it.first.second, it.second) }
            .map { (ride, etaMinFromAlgo, userSettings) ->
                buildEtaViewData(ride, etaMinFromAlgo, userSettings)
            }
            .subscribe { viewData ->
                Logger.debug("onEtaParams etaViewDataHolder $viewData")
                viewStates.eta.value = viewData
            }
        addDisposable(etaDisposable)

        val saveRadarDisposable = saveRadarSettingsTrigger
            .withLatestFrom(
                userManagementRepository.rideEntityStream(),
                userManagementRepository.userSettingsStream()
            )
            .map { (_, ride, settings) -> ride to settings }
            .subscribe { (ride, settings) ->
                Logger.debug("saveRadarSettingsNew")
                val appProfile = AppProfile.getInstance()
                val radarSettings = settings.radarSettings
                appProfile.saveNewRadarSettings(ride.id, applyProgressToRadarSettings(radarSettings, ride))
            }
        addDisposable(saveRadarDisposable)

        // Comparing step indexes suppresses repeats of the same step, so params are rebuilt once
        // per entry into LookingForTaxi, and switchMap discards a lookup still pending from an
        // earlier entry.
        val paramsDisposable = stateFlow.rideState
            .distinctUntilChanged { old, new -> old.getStepIndex() == new.getStepIndex() }
            .filter { it == RideState.LookingForTaxi }
            .map { it as RideState.LookingForTaxi }
            .switchMap {
                // take(1) builds params from the current ride only once per entry, and needs the
                // settings stream to have emitted first or the ride value is dropped.
                userManagementRepository.rideEntityStream()
                    .withLatestFrom(userManagementRepository.userSettingsStream())
                    .take(1)
                    .map { (ride, userSettings) ->
                        val timingPair = buildTimingPair(ride, userSettings.radarTimeBetweenStates)
                        val radarSettings = applyProgressToRadarSettings(userSettings.radarSettings, ride)
                        LookingForTaxiParams(
                            isSubtitleAnimation = timingPair != null,
                            subtitleCycleDuration = timingPair?.first ?: 0,
                            subtitleNumberOfCycles = timingPair?.second ?: 0,
                            isProgressBarRed = false,
                            currentProgress = radarSettings.currentProgressValue,
                            slaTimeInMilSec = radarSettings.slaTimeMillis,
                            stringList = ride.rideCarClass?.radarSubtitlesList ?: emptyList()
                        )
                    }
            }
            .subscribe { params ->
                Logger.debug("onLookingForTaxiParams lookingForTaxiParams - $params")
                viewStates.params.value = params
            }
        addDisposable(paramsDisposable)
    }

    private fun buildEtaViewData(ride: Ride, etaMinFromAlgo: Double, userSettings: UserSettings): EtaDataHolder {
        return EtaDataHolder()
            .apply {
                // The -1.0 sentinel hides the ETA even when settings allow it.
                isEnabled = userSettings.shouldShowEtaOnRadarScreen() && etaMinFromAlgo != -1.0
                radarInfo = ride.rideCarClass?.radarInfoEta ?: ""
                // The ETA is capped at the radar screen ETA threshold, then formatted with at most one decimal,
                // e.g. 3.46 gives "3.5", 7.0 gives "7", and 14.0 with a max of 10 gives "10".
                etaText = DecimalFormat("0.#").format(etaMinFromAlgo.coerceAtMost(userSettings.radarScreenEtaThreshold.toDouble())).toString()
            }
            .also {
                if (it.isEnabled) {
                    // Analytics fires on every enabled rebuild, so each new ride or ETA emission
                    // is tracked again.
                    AnalyticsEventTracker.getInstance().trackRadarEtaShown(it.etaText, "algo", RideAnalytics.getOrderSource(ride))
                }
            }
    }

    override fun deactivate() {
        super.deactivate()
        Logger.debug("onDetachedFromDrawer")
        // Marks the view detached and asks for a reset, then clears progress so the next
        // activation starts without the old value.
        viewStates.lifecycleEvent.value = LifecycleEvent.OnDetached
        viewStates.resetRequested.value = true
        progress = null
    }

    override fun startRunning() {
        super.startRunning()
        viewStates.lifecycleEvent.value = LifecycleEvent.OnResume
        // Samples one ride with the current settings and the previous ETA, and the doOnNext then
        // resets the subject to -1.0 so the old ETA is hidden while the request runs; d1 still
        // holds the value from before that reset, so the estimate call learns whether an ETA was
        // already shown.
        val etaMinDisposable = userManagementRepository.rideEntityStream()
            .withLatestFrom(
                userManagementRepository.userSettingsStream(),
                etaMinSubject
            )
            .take(1)
            .doOnNext {
                etaMinSubject.onNext(-1.0)
            }
            .switchMap { (ride, settings, d1) ->
                if (settings.shouldShowEtaOnRadarScreen()) {
                    rideRepository.requestAssignmentEstimate(ride, d1 != -1.0)
                } else {
                    Observable.empty()
                }
            }
            .filter { it is ResponseData.Success && it.data.estimatedAssignmentTimeDisplay != null }
            .map { (it as ResponseData.Success).data.estimatedAssignmentTimeDisplay!! }
            .subscribe { etaMinFromAlgo ->
                Logger.debug("etaMinFromAlgo estimatedAssignmentTimeDisplay - $etaMinFromAlgo")
                // Pushing the result makes the ETA pipeline from activate rebuild and show it;
                // failures and empty estimates are filtered out, so the ETA stays hidden.
                etaMinSubject.onNext(etaMinFromAlgo)
            }

        addDisposable(etaMinDisposable)
    }

    override fun stopRunning() {
        super.stopRunning()
        viewStates.lifecycleEvent.value = LifecycleEvent.OnStop
    }
}
