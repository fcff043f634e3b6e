/*
 * Animates a radar progress bar toward 1000 over a time limit, cycles subtitles and shows ETA, all
 * driven by LiveData from two view models fetched from the host activity. Observers are added on
 * attach and removed on detach or host destroy. The radar animator writes each frame to the bar
 * and, until stopped, back to the view model. Host stop and resume pause and resume the animator.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.LookingForTaxiDrawerViewBinding
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerViewModel
import com.veldevia.android.enums.Enums
import unnamed.EtaInfo
import unnamed.Logger
import unnamed.ViewModelLocator

class LookingForTaxiView(context: Context) : FrameLayout(context), LifecycleObserver {
    private val binding: LookingForTaxiDrawerViewBinding
    /**
     * Current radar animator; initRadar replaces it and stopAnimation sets it to null.
     */
    var animation: ValueAnimator? = null
    /**
     * True after stopAnimation, which blocks progress reports from late frames; initRadar clears
     * it.
     */
    var radarFinished = false
    var countDownTimer: CountDownTimer? = null
    var viewModel: LookingForTaxiViewModel
    var drawerViewModel: RideDrawerViewModel
    /**
     * Held in a field so removeObservers can remove this exact instance from orderStopped.
     */
    private val finishObserver = Observer<Boolean?> { onFinishRequested(this, it) }
    
    

    init {
        binding = LookingForTaxiDrawerViewBinding.inflate(
            LayoutInflater.from(
                context
            ), this, true)
        // Both casts throw ClassCastException unless the context is a FragmentActivity that is
        // also a LifecycleOwner.
        drawerViewModel = ViewModelLocator.get(context as FragmentActivity, RideDrawerViewModel::class.java)
        viewModel = ViewModelLocator.get(context, LookingForTaxiViewModel::class.java)
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * Adapters from LiveData values to view calls; null is skipped, except by the two stop
     * handlers, where stopAnimation ignores it.
     */
    companion object {
        fun onSubtitleChanged(view:LookingForTaxiView, value:Pair<String, Boolean>?) = value?.let { view.showSubtitle(it.first, it.second) }
        /**
         * The pair is starting progress out of 1000, then animation length in milliseconds.
         */
        fun onRadarInitRequested(view:LookingForTaxiView, value:Pair<Int, Long>?) = value?.let { view.initRadar(it.first, it.second) }
        fun onEtaChanged(view:LookingForTaxiView, value:EtaInfo?) = value?.let { view.setEta(it) }
        /**
         * The pair is tick interval in milliseconds, then number of cycles.
         */
        fun onCycleRequested(view:LookingForTaxiView, value:Pair<Long, Int>?) = value?.let { view.startSubtitleCycle(it.first, it.second) }
        fun onProgressColorChanged(view:LookingForTaxiView, value:Boolean?) = value?.let { view.setProgressBarColor(it) }


        fun onStopRequested(view:LookingForTaxiView, value:Boolean?) = view.stopAnimation(value)
        fun onFinishRequested(view:LookingForTaxiView, value:Boolean?) = view.stopAnimation(value)
        /**
         * Copies the animator's int value into the bar, animated on API 24 and later, then reports
         * the bar's progress unless the radar has finished.
         */
        fun updateRadarProgress(binding: LookingForTaxiDrawerViewBinding, view: LookingForTaxiView, valueAnimator: ValueAnimator) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding.progressBar.setProgress(valueAnimator.animatedValue as Int, true)
                } else {
                    binding.progressBar.setProgress(valueAnimator.animatedValue as Int)
                }
                if(!view.radarFinished) {
                    view.viewModel.setProgress(binding.progressBar.progress)
                }
            }
    }

    /**
     * Visible info is shown as label, value and unit joined by spaces, e.g. "ETA", 5 and "min"
     * give "ETA 5 min"; otherwise the text is hidden.
     */
    private fun setEta(etaInfo:EtaInfo) {
        if (etaInfo?.isVisible() == true) {
            binding.etaText.visibility = View.VISIBLE
            val eta = "${etaInfo?.value()} ${resources.getString(etaInfo.unitRes())}"
            val etaStr = "${etaInfo?.label()} $eta"
            binding.etaText.text = etaStr
        } else{
            binding.etaText.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.log(" onAttachedToWindow")
        observeViewModel()
        viewModel.postLifeCycleState(Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.log(" onDetachedFromWindow")
        viewModel.postLifeCycleState(Enums.LifeCycleState.ON_DETACHED_FROM_WINDOW)
        countDownTimer?.cancel()
        removeObservers()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        drawerViewModel.onViewMeasure(h, LookingForTaxiView::class.java)
    }

    fun initRadar(radarProgressTime: Int, slaTimeInMilSec: Long) {
        Logger.log("init radar slaTimeInMilSec $slaTimeInMilSec")
        binding.progressBar.max = 1000
        binding.progressBar.progress = radarProgressTime
        // A running animator loses its listeners before end(), so its jump to the final value is
        // not written to the bar or view model.
        animation?.let { valueAnimator ->
            if (valueAnimator.isRunning) {
                valueAnimator.removeAllUpdateListeners()
                valueAnimator.removeAllListeners()
                valueAnimator.end()
                valueAnimator.setupStartValues()
            }
            this.animation = null
        }
        radarFinished = false
        // Linear from the given start to 1000; e.g. start 400 over 6000 ms advances 0.1 per
        // millisecond.
        animation = ValueAnimator.ofInt(radarProgressTime, 1000)
        animation?.interpolator = LinearInterpolator()
        animation?.addUpdateListener { valueAnimator ->
                    updateRadarProgress(binding, this@LookingForTaxiView, valueAnimator)}
        animation?.duration = slaTimeInMilSec
        animation?.start()
        binding.progressBar.invalidate()
    }

    /**
     * Counts down interval × cycles and turns elapsed time into a cycle number: with 9000 ms total
     * and 3 cycles, a tick at 4000 ms remaining gives ceil(5000 / 9000 × 3) = ceil(1.67) = 2.
     * onFinish posts the full cycle count directly.
     */
    private inner class SubtitleCycleTimer(
        private val millisInFuture: Long,
        countDownInterval: Long,
        private val slaTimer: LookingForTaxiView,
        private val cycles:Int
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            val cycle = Math.ceil(
                (millisInFuture - millisUntilFinished) /
                        millisInFuture.toDouble() * cycles
            ).toInt()
            slaTimer.viewModel.postProgress(cycle)
        }

        override fun onFinish() {
           slaTimer.viewModel.postProgress(cycles)
        }
    }

    /**
     * A false flag leaves maxLines as it was, so once set to 1 it stays 1 for later subtitles.
     */
    fun showSubtitle(text: String, singleLine: Boolean) {
        binding.subtitleText.text = text
        if (singleLine) {
            binding.subtitleText.maxLines = 1
        }
    }

    /**
     * Total time is interval × cycles, e.g. 3000 ms × 4 = 12000 ms ticking every 3000 ms; the
     * previous timer is cancelled first so only one posts cycles.
     */
    fun startSubtitleCycle(interval: Long, cyclesNumber: Int) {
        Logger.log("Start SubtitlesCycle, number of cycles: $cyclesNumber , cycle duration: $interval")
        val timeInMilSecs = interval * cyclesNumber
        countDownTimer?.cancel()
        countDownTimer = SubtitleCycleTimer(timeInMilSecs, interval, this, cyclesNumber).start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun timerOnDestroy() {
        Logger.log("onDestroy")
        removeObservers()
        (context as LifecycleOwner).lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun timerOnResume() {
        Logger.log("onResume")
        // Resumes the animator that timerOnStop paused when the host stopped.
        animation?.let {
            if (it.isRunning) {
                it.resume()
                Logger.log("animation resume ")
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun timerOnStop() {
        Logger.log("onStop")
        // Pauses the radar and saves its settings via the view model; with no animator nothing is
        // saved.
        animation?.let {
            it.pause()
            viewModel.saveRadarSettings()
        }
    }

    fun stopAnimation(stop: Boolean?) {
        // Only true stops the radar; false, null or no current animator does nothing. Listeners go
        // first so no further frame reaches the bar, then progress resets to 0 and settings are
        // saved.
        if (stop == true) {
            animation?.let {
                it.pause()
                it.removeAllListeners()
                it.removeAllUpdateListeners()
                this.animation = null
                Logger.log("stopProgressBarAnimation")
                radarFinished = true
                viewModel.setProgress(0)
                viewModel.saveRadarSettings()
                viewModel.radarVisible.removeObservers(context as LifecycleOwner)
            }
        }
    }

    /**
     * Each removeObservers call drops all observers of that LiveData bound to the host owner;
     * orderStopped is removed by the finishObserver instance.
     */
    fun removeObservers() {
        viewModel.cycleLabel.removeObservers(context as LifecycleOwner)
        viewModel.etaInfo.removeObservers(context as LifecycleOwner)
        viewModel.slaTimer.removeObservers(context as LifecycleOwner)
        viewModel.rideActive.removeObservers(context as LifecycleOwner)
        viewModel.radarProgress.removeObservers(context as LifecycleOwner)
        viewModel.radarVisible.removeObservers(context as LifecycleOwner)
        drawerViewModel.orderStopped.removeObserver(finishObserver)
    }

    private fun setProgressBarColor(rideActive: Boolean) {
        // A false value leaves the current drawable unchanged.
        if (rideActive)
            binding.progressBar.progressDrawable = resources.getDrawable(R.drawable.red_progress_bar_shape)
    }

    /**
     * With an active host, each observe call delivers that LiveData's current value at once, in
     * the order listed, with radarProgress last.
     */
    fun observeViewModel() {
        Logger.log(" bind")
        viewModel.cycleLabel.observe(context as LifecycleOwner, Observer {onSubtitleChanged(this, it)})
        viewModel.etaInfo.observe(context as LifecycleOwner, Observer {onEtaChanged(this, it)})
        viewModel.slaTimer.observe(context as LifecycleOwner, Observer {onCycleRequested(this, it)})
        viewModel.rideActive.observe(context as LifecycleOwner, Observer {onProgressColorChanged(this, it)})
        viewModel.radarVisible.observe(context as LifecycleOwner, Observer {onStopRequested(this, it)})
        drawerViewModel.orderStopped.observe(context as LifecycleOwner, finishObserver)
        viewModel.radarProgress.observe(context as LifecycleOwner, Observer {onRadarInitRequested(this, it)})
    }
}
