/*
 * Shows a taxi-search radar: a progress bar, a cycling subtitle and an ETA line, all driven by
 * LiveData from two view models resolved from the host activity. The view registers itself on the
 * activity lifecycle when built, binds its observers each time it is attached to the window and
 * removes them on detach or destroy. startRadar animates the bar toward 1000 and reports each
 * value back to the view model until stopProgressBarAnimation marks the radar finished. A
 * countdown timer reports the current subtitle cycle number to the view model, and the radar state
 * is persisted when the activity stops.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.GettTogetherLookingForTaxiDrawerViewBinding
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawerOldViewModel
import com.veldevia.android.enums.Enums
import com.veldevia.gettdesign.util.gettDrawable
import kotlin.math.ceil
import unnamed.AppLogger
import unnamed.EtaInfo
import unnamed.ViewModelResolver

@StabilityInferred(parameters = 0)
class LookingForTaxiView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context), DefaultLifecycleObserver {


    private val binding = GettTogetherLookingForTaxiDrawerViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The context is cast to FragmentActivity here and to LifecycleOwner elsewhere, so building
     * this view from any other context throws ClassCastException.
     */
    var drawerViewModel: RideDrawerOldViewModel = ViewModelResolver.resolve(context as FragmentActivity, RideDrawerOldViewModel::class.java)
    var viewModel: LookingForTaxiViewModel = ViewModelResolver.resolve(context as FragmentActivity, LookingForTaxiViewModel::class.java)
    var animation: ValueAnimator? = null
    /**
     * Cancelled and replaced by startSubtitlesCycle and cancelled on detach, so at most one timer
     * started by this view keeps reporting cycles.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Set true by stopProgressBarAnimation so later animator updates stop reporting progress, and
     * reset to false by startRadar.
     */
    var radarFinished = false
    /**
     * Kept as a field so removeObservers can detach exactly this instance from orderStopped.
     */
    private val orderStoppedObserver = Observer<Boolean> { stopProgressBarAnimation(it) }

    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }


    //region lifecycle

    private fun bindObservers() {
        AppLogger.log(" bind")
        // Observers are bound on every attach, and removeObservers runs on detach, so reattaching
        // does not stack duplicate callbacks.
        viewModel.getCycleTitleState().observe(context as LifecycleOwner) { nullableSubtitle ->
            nullableSubtitle?.let { subtitleToShow ->
                showSubtitle(subtitleToShow.first, subtitleToShow.second)
            }
        }
        viewModel.getEtaInfo().observe(context as LifecycleOwner) { nullableEtaInfo ->
            nullableEtaInfo?.let { etaInfo ->
                setEta(etaInfo)
            }
        }
        viewModel.getCycleMillis().observe(context as LifecycleOwner) {
            it?.let { startSubtitlesCycle(it.first, it.second) }
        }
        viewModel.getRadarVisible().observe(context as LifecycleOwner) {
            it?.let { setProgressBarColor(it) }
        }
        // The value is passed through as it is; only true stops the radar.
        viewModel.getSearching().observe(context as LifecycleOwner) {
            stopProgressBarAnimation(it)
        }
        drawerViewModel.orderStopped.observe(context as LifecycleOwner, orderStoppedObserver)
        viewModel.getRadarProgress().observe(context as LifecycleOwner) {
            it?.let { startRadar(it.first, it.second) }
        }
    }

    fun removeObservers() {
        viewModel.getCycleTitleState().removeObservers(context as LifecycleOwner)
        viewModel.getEtaInfo().removeObservers(context as LifecycleOwner)
        viewModel.getCycleMillis().removeObservers(context as LifecycleOwner)
        viewModel.getRadarVisible().removeObservers(context as LifecycleOwner)
        viewModel.getRadarProgress().removeObservers(context as LifecycleOwner)
        viewModel.getSearching().removeObservers(context as LifecycleOwner)
        drawerViewModel.orderStopped.removeObserver(orderStoppedObserver)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLogger.log(" onAttachedToWindow")
        bindObservers()
        viewModel.setLifeCycleState(Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLogger.log(" onDetachedFromWindow")
        viewModel.setLifeCycleState(Enums.LifeCycleState.ON_DETACHED_FROM_WINDOW)
        // Stops the timer from calling setCycleNumber while the view is off screen.
        countDownTimer?.cancel()
        removeObservers()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        AppLogger.log("onStop")
        // Only an existing animator is paused and persisted; with no radar running nothing is
        // saved.
        animation?.also {
            it.pause()
            viewModel.persistRadarSettings()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        AppLogger.log("onResume")
        animation?.also {
            // An ended animator reports isRunning false and is left as it is.
            if (it.isRunning) {
                it.resume()
                AppLogger.log("animation resume ")
            }
        }
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        AppLogger.log("onDestroy")
        removeObservers()
        (context as LifecycleOwner).lifecycle.removeObserver(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        drawerViewModel.onViewMeasured(h, LookingForTaxiView::class.java)
    }

    //endregion


    //region radar section
    // Reports the number of the subtitle cycle reached so far on every tick.
    private class SubtitleCycleTimer(
        private val totalDuration: Long,
        cycleDuration: Long,
        private val view: LookingForTaxiView,
        private val numberOfCycles: Int
    ) : CountDownTimer(totalDuration, cycleDuration) {
        /**
         * Cycle number is the elapsed fraction times the cycle count, rounded up. With 3 cycles of
         * 10000 ms the total is 30000; at 25000 ms left, elapsed 5000 gives 0.5, which rounds up
         * to cycle 1; at 15000 ms left, 0.5 × 3 is 1.5, which gives cycle 2.
         */
        override fun onTick(millisUntilFinished: Long) {
            val timeElapsed = totalDuration - millisUntilFinished
            val progress = (timeElapsed.toDouble() / totalDuration) * numberOfCycles
            val currentCycle = ceil(progress).toInt()
            view.viewModel.setCycleNumber(currentCycle)
        }

        /**
         * Reports the last cycle even if the final tick did not reach it.
         */
        override fun onFinish() {
            view.viewModel.setCycleNumber(numberOfCycles)
        }
    }

    /**
     * The value is read back from the bar, so the view model gets what the bar actually holds
     * after clamping to its max.
     */
    private fun onRadarUpdate(binding: GettTogetherLookingForTaxiDrawerViewBinding,view: LookingForTaxiView, it: ValueAnimator) {
        binding.progressBar.setProgress(it.animatedValue as Int, true)
        if(!view.radarFinished) {
            view.viewModel.updateRadarProgress(binding.progressBar.progress)
        }
    }

    private fun setEta(dataHolder: EtaInfo) {
        if (dataHolder.showEta) {
            binding.radarEtaText.visibility = VISIBLE
            // Builds "prefix eta unit", e.g. prefix "In", eta 5 and a minutes unit string give "In
            // 5" followed by that unit.
            val etaInfo = "${dataHolder.eta} ${resources.getString(dataHolder.etaUnitRes)}"
            val radarEtaText = "${dataHolder.etaPrefix} $etaInfo"

            binding.radarEtaText.text = radarEtaText
        } else {
            binding.radarEtaText.visibility = GONE
        }
    }

    private fun setProgressBarColor(isRed: Boolean) {
        // Only switches to red; false leaves whatever drawable is already set.
        if (isRed) {
            binding.progressBar.progressDrawable = context.gettDrawable(R.drawable.red_progress_bar_shape)
        }
    }


    fun startRadar(currentProgress: Int, slaTimeInMilSec: Long) {

        AppLogger.log("init radar slaTimeInMilSec $slaTimeInMilSec")
        // Progress is on a 0–1000 scale, and currentProgress is expected on the same scale.
        binding.progressBar.max = 1000
        binding.progressBar.progress = currentProgress

        // A running animator is stripped of its listeners and ended before it is replaced, so two
        // animators never write to the same progress bar.
        animation?.also {
            if (it.isRunning) {
                animation?.removeAllUpdateListeners()
                animation?.removeAllListeners()
                animation?.end()
                animation?.setupStartValues()
            }
            animation = null
        }
        radarFinished = false
        // The duration covers only the remaining range: from 250 with 60000 ms the bar climbs 750
        // units in 60 s, 12.5 units per second.
        animation = ValueAnimator.ofInt(currentProgress, 1000)
        animation?.interpolator = LinearInterpolator()
        animation?.addUpdateListener { onRadarUpdate(binding, this, it) }
        animation?.duration = slaTimeInMilSec
        animation?.start()
        binding.progressBar.invalidate()
    }

    fun showSubtitle(infoSubtitleText: String, showTextInOneLines: Boolean) {
        binding.radarInfoText.text = infoSubtitleText
        // false does not reset maxLines, so an earlier one-line limit stays.
        if (showTextInOneLines) {
            binding.radarInfoText.maxLines = 1
        }
    }

    fun startSubtitlesCycle(cycleDuration: Long, numberOfCycles: Int) {
        AppLogger.log("Start SubtitlesCycle, number of cycles: " + numberOfCycles + " , cycle duration: " + cycleDuration)
        // Int times Long gives Long, e.g. 3 × 10000 = 30000 ms.
        val totalDuration = numberOfCycles * cycleDuration
        countDownTimer?.cancel()
        countDownTimer = SubtitleCycleTimer(totalDuration, cycleDuration, this, numberOfCycles).start()
    }

    fun stopProgressBarAnimation(stop: Boolean?) {
        // null and false are both ignored.
        if(stop!=true){
            return
        }
        // Without an animator nothing is reset or persisted, and the searching observers stay
        // bound.
        animation?.let {
            it.pause()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            animation = null
            AppLogger.log("stopProgressBarAnimation")
            radarFinished = true
            // Progress is reset to 0 before persisting, so the saved radar state starts from zero.
            viewModel.updateRadarProgress(0)
            viewModel.persistRadarSettings()
            // Stops later searching values from reaching this method again; the next attach binds
            // the observer once more.
            viewModel.getSearching().removeObservers(context as LifecycleOwner)
        }
    }
    //endregion

}
