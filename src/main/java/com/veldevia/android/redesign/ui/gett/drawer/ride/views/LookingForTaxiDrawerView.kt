/*
 * A drawer card for the taxi search shows a progress bar animated toward 1000, a subtitle that
 * changes per cycle, and an ETA line. When the drawer opens, a coroutine collects three view-model
 * states through snapshotFlow. Params start the subtitle timer, may color the bar red, and start a
 * ValueAnimator; each animation update reports the bar's progress to the view model. Reset
 * requests, onStop and onDestroy pause or tear down the animator and tell the view model it
 * stopped. Closing the drawer cancels the timer and the collection job.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.veldevia.android.R
import com.veldevia.android.databinding.LookingForTaxiDrawerViewBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView

import kotlin.math.ceil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.DrawableResolver
import unnamed.EtaDataHolder
import unnamed.Logger

class LookingForTaxiDrawerView : BaseDrawerView<LookingForTaxiDrawerViewModel> {

    private val binding = LookingForTaxiDrawerViewBinding.inflate(LayoutInflater.from(context), this, true)
    var animation : ValueAnimator? = null
    private var subtitlesTimer: CountDownTimer? = null
    /**
     * This flag is set by stopProgressBarAnimation and cleared by each new animation. While it is
     * set, update callbacks stop reporting progress to the view model.
     */
    private var animationStopped = false
    private var subtitles: List<String> = emptyList()
    private var stateJob: Job? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): super(context, attrs, defStyle) {
        // The peek height is read from a dimension resource, not measured from the inflated
        // layout.
        heightOnPeekOverwrite = resources.getDimension(R.dimen.looking_for_taxi_drawer_view).toInt()
    }

    override val viewModelClass = LookingForTaxiDrawerViewModel::class

    /**
     * The view model leaves each command (params, ETA, stop) in its progress state once; it is
     * applied here and cleared, as the compose LookingForTaxiProgress does. The context must be a
     * LifecycleOwner.
     */
    override fun onOpenDrawer() {
        val state = viewModel.viewStates
        // Cancelling the earlier job keeps a reopened drawer from running two collectors that
        // would apply the same command twice.
        stateJob?.cancel()
        stateJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { Triple(state.params.value, state.eta.value, state.resetRequested.value) }
                .collect { (params, eta, reset) ->
                    params?.let {
                        Logger.log("onLookingForTaxiParams $it")
                        subtitles = it.stringList
                        if (it.isSubtitleAnimation)
                            startSubtitlesCycle(it.subtitleCycleDuration, it.subtitleNumberOfCycles)
                        setProgressBarColor(it.isProgressBarRed)
                        startProgressAnimation(it.currentProgress, it.slaTimeInMilSec)
                        // Setting the value back to null makes snapshotFlow emit once more with
                        // null params, which the let block skips.
                        state.params.value = null
                    }
                    eta?.let {
                        Logger.log("onEtaParams $it")
                        setEta(it)
                        state.eta.value = null
                    }
                    reset?.let {
                        Logger.log("onStopProgressBarAnimation")
                        stopProgressBarAnimation()
                        state.resetRequested.value = null
                    }
                }
        }
    }

    /**
     * The subtitle of [cycle] (1-based) from the car class's radar subtitles; an out-of-range cycle
     * shows the last one without forcing one line.
     */
    private fun updateSubtitleCycle(cycle: Int) {
        when {
            subtitles.isEmpty() -> setInfoSubtitle("", true)
            // With three subtitles, cycle 2 shows subtitles[1] on one line. Cycle 4 or 0 shows
            // subtitles[2] and leaves maxLines unchanged.
            cycle <= 0 || cycle > subtitles.size -> setInfoSubtitle(subtitles[subtitles.size - 1], false)
            else -> setInfoSubtitle(subtitles[cycle - 1], true)
        }
    }

    /**
     * The shown text is radarInfo, etaText and the unit string, joined by spaces. When disabled,
     * GONE also removes the view's layout space.
     */
    private fun setEta(etaViewData: EtaDataHolder) {
        with(binding) {
            etaViewData.apply {
                if (isEnabled) {
                    radarEtaText.visibility = View.VISIBLE
                    val etaLine = "$etaText ${resources.getString(unitResId)}"
                    val etaTime = "$radarInfo $etaLine"
                    radarEtaText.text = etaTime
                } else radarEtaText.visibility = View.GONE
            }
        }
    }

    /**
     * Only true swaps the drawable. False leaves whatever drawable is set, so once the bar is red
     * it stays red.
     */
    private fun setProgressBarColor(isRed: Boolean) {
        if (isRed)
            binding.progressBar.progressDrawable =
                DrawableResolver.getDrawable(context, R.drawable.red_progress_bar_shape)
    }

    override fun onCloseDrawer() {
        subtitlesTimer?.cancel()
        stateJob?.cancel()
        stateJob = null
    }

    /**
     * The progress scale is 0 to 1000. For example, min 400 with duration 6000 moves the bar
     * linearly from 400 to 1000 over six seconds.
     */
    fun startProgressAnimation(min: Int, duration: Long) = with(binding) {
        Logger.log("init radar slaTimeInMilSec $duration")
        progressBar.max = 1000
        progressBar.progress = min
        // A running animator is ended and detached before it is replaced. One that is not running
        // is only dropped.
        animation?.apply {
            if (isRunning) {
                end()
                setupStartValues()
                removeAllUpdateListeners()
                removeAllListeners()
            }
            animation = null
        }
        animationStopped = false
        animation = ValueAnimator.ofInt(min, 1000).apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                it.animatedValue.let { prog ->
                    if(prog is Int)
                        progressBar.setProgress(prog, true)
                }
                if(!animationStopped)
                    viewModel.onProgressChanged(progressBar.progress)
            }
        }
        animation?.duration = duration
        animation?.start()
        progressBar.invalidate()
    }


    /**
     * maxLines is only ever set to 1 here. Passing false keeps the previous limit.
     */
    fun setInfoSubtitle(infoSubtitleText: String, showTextInOneLines : Boolean) = with(binding) {
        radarInfoText.text = infoSubtitleText
        if (showTextInOneLines) radarInfoText.maxLines = 1
    }

    fun startSubtitlesCycle(cycleDuration: Long, numberOfCycles: Int) {
        Logger.log("Start SubtitlesCycle, number of cycles: $numberOfCycles , cycle duration: $cycleDuration")
        val totalDuration = numberOfCycles * cycleDuration
        subtitlesTimer?.cancel()
        subtitlesTimer = object : CountDownTimer(totalDuration, cycleDuration) {
            override fun onFinish() {
                updateSubtitleCycle(numberOfCycles)
            }

            // Reports the cycle reached by the elapsed time, rounded up
            override fun onTick(millisUntilFinished: Long) {
                // With 3 cycles of 2000 ms (6000 total) and 3900 ms left, 2100 ms have elapsed:
                // 2100 / 6000 × 3 = 1.05, which rounds up to cycle 2. Zero elapsed time gives
                // cycle 0, which is treated as out of range.
                val currentCycle = ceil((totalDuration - millisUntilFinished).toDouble() / totalDuration * numberOfCycles).toInt()
                updateSubtitleCycle(currentCycle)
            }
        }.start()
    }

    /**
     * This does nothing when there is no animator, so a repeated call does not report to the view
     * model again.
     */
    fun stopProgressBarAnimation() {
        animation?.let{
            it.pause()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            animation = null
            Logger.log("stopProgressBarAnimation")
            animationStopped = true
            // The progress is reported as 0 before onStopped, which marks the search bar as reset.
            viewModel.onProgressChanged(0)
            viewModel.onStopped()
        }
    }

    /**
     * This continues an animator that onStop paused and kept.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Logger.log("onResume")
        animation?.let{
            if(it.isRunning) {
                it.resume()
                Logger.log("animation resume ")
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        subtitlesTimer?.cancel()
        subtitlesTimer = null
        stopProgressBarAnimation()
    }

    /**
     * Unlike stopProgressBarAnimation, this keeps the animator and its listeners so onResume can
     * continue it. The view model still gets onStopped.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Logger.log("onStop")
        animation?.let{
            it.pause()
            viewModel.onStopped()
        }
    }
}
