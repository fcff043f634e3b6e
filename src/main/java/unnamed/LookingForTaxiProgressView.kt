/*
 * Drives a progress bar and a rotating subtitle for a taxi search. applyParams cancels any
 * subtitle timer and may start a SubtitleCycleTimer, which feeds subtitleForCycle into
 * setRadarSubtitleText. It then sets the bar colour and restarts a linear ValueAnimator on a
 * 0–1000 scale. Each animation frame passes the bar's progress to the registered ProgressCallback
 * until animationStopped is set. reset runs from detach and on removal from the window; it cancels
 * the timer and animator, reports onStopped and then drops the callback, while onStop and onResume
 * pause and resume the animator.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.veldevia.android.R
import com.veldevia.android.databinding.LookingForTaxiProgressViewBinding
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LookingForTaxiDrawerViewModel
import com.veldevia.gettdesign.util.gettDrawable
import kotlin.math.ceil

class LookingForTaxiProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val binding =LookingForTaxiProgressViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var subtitleTimer: CountDownTimer? = null

    var animation: ValueAnimator? = null

    /**
     * Set by stopProgressBarAnimation and cleared when a new animation starts; while it is true,
     * frames no longer reach the callback.
     */
    private var animationStopped = false

    private var callback: ProgressCallback? = null

    interface ProgressCallback {
        fun onProgressChanged(progress: Int)
        fun onStopped()
    }

    private class SubtitleCycleTimer(
        private val totalDuration: Long,
        cycleDuration: Long,
        private val view: LookingForTaxiProgressView,
        private val stringList: List<String>,
        private val numberOfCycles: Int,
    ) : CountDownTimer(totalDuration, cycleDuration) {

        override fun onTick(durationLeft: Long) {
            // Maps elapsed time to a 1-based cycle. With 3 cycles over 3000 ms, 1500 ms elapsed
            // gives ceil(1.5) = 2, the second string; zero elapsed gives 0, which subtitleForCycle
            // treats as out of range.
            val cycleNumber = ceil((totalDuration - durationLeft).toDouble() / totalDuration * numberOfCycles).toInt()
            val params = view.subtitleForCycle(stringList, cycleNumber)
            view.setRadarSubtitleText(params.infoSubtitleText, params.showTextInOneLines)
        }

        override fun onFinish() {
            // Shows entry numberOfCycles, or the last string if the list is shorter than that.
            val params = view.subtitleForCycle(stringList, numberOfCycles)
            view.setRadarSubtitleText(params.infoSubtitleText, params.showTextInOneLines)
        }
    }

    fun subtitleForCycle(
            stringList: List<String>,
            cycleNumber: Int,
    ): LookingForTaxiDrawerViewModel.RadarSubtitleParams =
        when {
            stringList.isEmpty() -> {
                LookingForTaxiDrawerViewModel.RadarSubtitleParams("", true)
            }

            // Out-of-range cycles, including 0 and anything past the list, fall back to the last
            // string without forcing one line; an empty list yields an empty one-line subtitle.
            cycleNumber <= 0 ||
                    cycleNumber > stringList.size ->
                LookingForTaxiDrawerViewModel.RadarSubtitleParams(stringList[stringList.size - 1], false)

            else ->
                LookingForTaxiDrawerViewModel.RadarSubtitleParams(stringList[cycleNumber - 1], true)
        }

    fun setRadarSubtitleText(infoSubtitleText: String, showTextInOneLines: Boolean) {
        Logger.log("setRadarSubtitleText $infoSubtitleText showTextInOneLines $showTextInOneLines")
        with(binding) {
            infoText.text = infoSubtitleText
            // A false flag leaves maxLines as it was, so a one-line limit set earlier stays.
            if (showTextInOneLines) infoText.maxLines = 1
        }
    }
    // Cancels the subtitle cycle and the progress animation and drops the callback
    fun reset() {
        subtitleTimer?.cancel()
        subtitleTimer = null
        stopProgressBarAnimation()
        // Cleared last so the onStopped sent by stopProgressBarAnimation still reaches the current
        // callback.
        callback = null
    }

    fun startRadarAnimation(currentProgress: Int, slaTimeInMilSec: Long) {
        Logger.log("init radar slaTimeInMilSec $slaTimeInMilSec")
        with(binding) {
            progressBar.max = 1000
            progressBar.progress = currentProgress
            // The previous animator is cancelled and stripped of listeners so it stops writing to
            // the bar before the new one replaces it.
            animation?.cancel()
            animation?.removeAllUpdateListeners()
            animation?.removeAllListeners()
            animationStopped = false
            // Runs from currentProgress to 1000 over slaTimeInMilSec. For example, from 250 over
            // 30000 ms the bar gains 750 units, about 25 per second.
            animation = ValueAnimator.ofInt(currentProgress, 1000).apply {
                this.interpolator = LinearInterpolator()
                duration = slaTimeInMilSec
                addUpdateListener { valueAnimator ->
                    (valueAnimator.animatedValue as? Int)?.let {
                        progressBar.setProgress(it, true)
                    }
                    // Reports the bar's value after the update, not the raw animated value.
                    if (animationStopped.not()) callback?.onProgressChanged(progressBar.progress)
                }
                start()
            }
            progressBar.invalidate()
        }
    }

    fun detach() {
        Logger.log("onDetached (manual call)")
        reset()
    }

    fun applyParams(lookingForTaxiParams: LookingForTaxiDrawerViewModel.LookingForTaxiParams) {
        Logger.log("onLookingForTaxiParams $lookingForTaxiParams")
        with(lookingForTaxiParams) {
            // Cancelled on every call so an old timer cannot overwrite the subtitle; a new one
            // starts only when isSubtitleAnimation is set.
            subtitleTimer?.cancel()

            if(lookingForTaxiParams.isSubtitleAnimation) {
                startSubtitleCycle(
                    lookingForTaxiParams.subtitleCycleDuration,
                    lookingForTaxiParams.subtitleNumberOfCycles,
                    lookingForTaxiParams.stringList,
                )
            }

            setProgressBarColor(lookingForTaxiParams.isProgressBarRed)
            startRadarAnimation(
                currentProgress,
                slaTimeInMilSec,
            )
        }
    }
    private fun setProgressBarColor(isRed: Boolean) {
        // Only switches to red; a false flag keeps whatever drawable the bar already has.
        if (isRed)
            binding.progressBar.progressDrawable =
                context.gettDrawable(R.drawable.red_progress_bar_shape)
    }

    fun onResume() {
        Logger.log("onResume")
        animation?.run {
            // Only an animator that reports itself running is resumed; a cancelled or finished one
            // is left alone.
            if (isRunning) {
                resume()
                Logger.log("animation resume ")
            }
        }
    }

    fun onStop() {
        Logger.log("onStop")
        animation?.let {
            // Pausing does not set animationStopped, so progress callbacks continue once the
            // animator resumes.
            it.pause()
            callback?.onStopped()
        }
    }

    fun startSubtitleCycle(
            cycleDuration: Long,
            numberOfCycles: Int,
            stringList: List<String>,
    ) {
        Logger.log("Start SubtitlesCycle, number of cycles: $numberOfCycles , cycle duration: $cycleDuration")
        // Total length is cycleDuration × numberOfCycles, e.g. 2000 ms × 4 = 8000 ms with a tick
        // every 2000 ms. start() returns the timer, so it is kept for later cancellation.
        subtitleTimer = SubtitleCycleTimer(
            cycleDuration * numberOfCycles,
            cycleDuration,
            this,
            stringList,
            numberOfCycles
        ).start()
    }

    fun stopProgressBarAnimation() {
        animation?.let {
            it.cancel()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
        }
        animation = null
        Logger.log("stopProgressBarAnimation")
        animationStopped = true
        // onStopped fires even when no animation existed.
        callback?.onStopped()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer and animator when the view leaves the window so they no longer update
        // it.
        reset()
    }

    fun setCallback(callback: ProgressCallback) {
        Logger.log("setCallback")
        this.callback = callback
    }

    fun setEta(dataHolder: EtaDataHolder) {
        Logger.log("setEta $dataHolder")
        if (dataHolder.isEnabled) {
            with(binding) {
                etaText.visibility = View.VISIBLE
                val minutes = resources.getString(dataHolder.unitResId)
                val etaNumber =
                    dataHolder.etaText
                // The unit text is looked up from its resource id on each call.
                val etaString = "$etaNumber $minutes"
                // The text reads as radar info, then number, then unit, each separated by a space.
                etaText.text = "${dataHolder.radarInfo} $etaString"
            }
        } else binding.etaText.visibility = View.GONE
    }
}
