/*
 * Shows a search progress bar, ETA text and a timed subtitle cycle while an order looks for a
 * taxi. The view inflates its layout, takes two view models from the hosting activity, and joins
 * that activity's lifecycle. Attaching to the window binds LiveData observers that each drive one
 * UI update, and detaching cancels the subtitle timer and removes those observers. The progress
 * animation runs from a given value up to 1000 over an SLA time and reports each step back to the
 * view model. It runs until the taxi-search or order-stopped signal arrives, while activity stop,
 * resume and destroy pause, continue or unbind it.
 */
package com.veldevia.android.activities.orderflow.views

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import androidx.fragment.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.veldevia.android.R
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerViewModel
import com.veldevia.android.enums.Enums
import kotlin.math.roundToInt
import unnamed.EtaInfo
import unnamed.Logger
import unnamed.ViewModelLocator
import unnamed.TextFormatUtils

/**
 * The context must be both a FragmentActivity and a LifecycleOwner, or the casts in init and in
 * the bindings throw ClassCastException.
 */
class LookingForTaxiView(context: Context) : FrameLayout(context), LifecycleObserver {
    var viewModel: LookingForTaxiViewModel
    var drawerViewModel : RideDrawerViewModel
    var animation: ValueAnimator? = null
    var countDownTimer: CountDownTimer? = null
    /**
     * Set when stopProgressAnimation drops the animator so that no late update pushes progress to
     * the view model; each new animation resets it.
     */
    var radarFinished = false
    /**
     * Kept because orderStopped is unbound by observer reference, while the view-model streams are
     * unbound by owner.
     */
    private var orderStoppedObserver: Observer<Boolean?>? = null
    
    init {
        LayoutInflater.from(context).inflate(R.layout.looking_for_taxi_drawer_view, this)
        drawerViewModel = ViewModelLocator.get(context as FragmentActivity, RideDrawerViewModel::class.java)
        viewModel = ViewModelLocator.get(context, LookingForTaxiViewModel::class.java)
        // Registering here makes the ON_STOP, ON_RESUME and ON_DESTROY handlers below follow the
        // activity's lifecycle, whether or not the view is attached.
        val lifecycle = (context as LifecycleOwner).lifecycle
        lifecycle.addObserver(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.log(" onAttachedToWindow")
        // Observers are added on every attach, and unbindViewModel on detach removes them so that
        // a reattach does not stack duplicates.
        bindViewModel()
        viewModel.setLifeCycleState(Enums.LifeCycleState.ON_ATTACHED_TO_WINDOW)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.log(" onDetachedFromWindow")
        viewModel.setLifeCycleState(Enums.LifeCycleState.ON_DETACHED_FROM_WINDOW)
        // Cancelling stops onTick from reaching the view model after the view leaves the window.
        countDownTimer?.cancel()
        unbindViewModel()
    }

    private fun bindViewModel() {
        Logger.log(" bind")
        val divisionLabelObserver = Observer<Pair<String, Boolean>> { it?.let { sig -> setRadarInfo(sig.first, sig.second) } }
        viewModel.divisionLabelData.observe(context as LifecycleOwner, divisionLabelObserver)
        // As wired here, radarConfigData feeds the ETA text and etaData feeds the subtitle cycle.
        val etaObserver = Observer<EtaInfo> { it?.let { etaInfo -> setEta(etaInfo) } }
        viewModel.radarConfigData.observe(context as LifecycleOwner, etaObserver)
        val subtitlesObserver = Observer<Pair<Long, Int>> { it?.let { sig -> startSubtitlesCycle(sig.first, sig.second) } }
        viewModel.etaData.observe(context as LifecycleOwner, subtitlesObserver)
        val progressObserver = Observer<Boolean> {it?.let { setProgressBarColor(it) }}
        viewModel.isRideAttachedData.observe(context as LifecycleOwner, progressObserver)
        // Both the taxi-search flag and the order-stopped flag go to stopProgressAnimation, which
        // acts only on true.
        val taxiSearchObserver = Observer<Boolean> {stopProgressAnimation(it) }
        viewModel.shouldShowTaxiSearch.observe(context as LifecycleOwner, taxiSearchObserver)
        val orderStoppedObserver = Observer<Boolean?> {stopProgressAnimation(it) }
        drawerViewModel.orderStopped.observe(context as LifecycleOwner, orderStoppedObserver)
        this.orderStoppedObserver = orderStoppedObserver
        val progressAnimationObserver = Observer<Pair<Int, Long>> { it?.let { sig -> startProgressAnimation(sig.first, sig.second) } }
        viewModel.radarSettingsData.observe(context as LifecycleOwner, progressAnimationObserver)
    }

    private fun unbindViewModel() {
        viewModel.divisionLabelData.removeObservers(context as LifecycleOwner)
        viewModel.radarConfigData.removeObservers(context as LifecycleOwner)
        viewModel.etaData.removeObservers(context as LifecycleOwner)
        viewModel.isRideAttachedData.removeObservers(context as LifecycleOwner)
        viewModel.radarSettingsData.removeObservers(context as LifecycleOwner)
        viewModel.shouldShowTaxiSearch.removeObservers(context as LifecycleOwner)
        orderStoppedObserver?.let { drawerViewModel.orderStopped.removeObserver(it) }
        orderStoppedObserver = null
    }

    private fun startProgressAnimation(progress: Int, slaTimeInMilSec: Long) {
        Logger.log("init radar slaTimeInMilSec $slaTimeInMilSec")
        val progressBar = findViewById<ProgressBar>(R.id.pb_view)!!
        // Progress uses a 0..1000 scale. For example, progress 250 with slaTimeInMilSec 30000
        // animates the remaining 750 units linearly over 30 seconds, about 25 units per second.
        progressBar.max = 1000
        findViewById<ProgressBar>(R.id.pb_view)!!.progress = progress

        // Listeners are removed before end() so that ending a running animator does not push its
        // final value of 1000 to the bar or the view model. An animator that is not running is
        // simply replaced.
        if (animation != null) {
            animation?.let {
                if (it.isRunning) {
                    animation?.removeAllUpdateListeners()
                    animation?.removeAllListeners()
                    it.end()
                    animation?.setupStartValues()
                    animation = null
                }
            }
        }
        radarFinished = false
        animation = ValueAnimator.ofInt(progress, 1000)
        animation?.interpolator = LinearInterpolator()
        animation?.addUpdateListener { valueAnimator ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                findViewById<ProgressBar>(R.id.pb_view)!!.setProgress(valueAnimator.animatedValue as Int, true)
            else
                findViewById<ProgressBar>(R.id.pb_view)!!.setProgress(valueAnimator.animatedValue as Int)

            // Reports the bar's own progress, which holds the animated value just set, until a
            // stop marks the radar finished.
            if (!radarFinished) viewModel.setRadarProgress(findViewById<ProgressBar>(R.id.pb_view)!!.progress)
        }
        animation?.duration = slaTimeInMilSec
        animation?.start()
        findViewById<ProgressBar>(R.id.pb_view)!!.invalidate()
    }

    /**
     * Acts only on true while an animator exists. It freezes the bar at its current value, resets
     * the reported progress to 0, requests fresh radar settings, and removes the activity's
     * taxi-search observers so that later values no longer reach this method.
     */
    private fun stopProgressAnimation(shouldShowAnimation: Boolean?) {
        if (shouldShowAnimation == true && animation != null) {
            animation?.pause()
            animation?.removeAllListeners()
            animation?.removeAllUpdateListeners()
            animation = null
            Logger.log("stopProgressBarAnimation")
            radarFinished = true
            viewModel.setRadarProgress(0)
            viewModel.refreshRadarSettings()
            viewModel.shouldShowTaxiSearch.removeObservers(context as LifecycleOwner)
        }
    }

    /**
     * Pauses rather than cancels, then requests refreshed settings. A new radarSettingsData value
     * restarts the animation from its given progress through startProgressAnimation.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun timerOnStop() {
        Logger.log("onStop")
        animation?.let {
            it.pause()
            viewModel.refreshRadarSettings()
        }
    }

    /**
     * Acts only on an animator that still reports running; a null animation, whether stopped or
     * never started, is left alone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun timerOnResume() {
        Logger.log("onResume")
        animation?.let {
            if (it.isRunning) {
                it.resume()
                Logger.log("animation resume ")
            }
        }
    }

    /**
     * Unbinding here and leaving the activity lifecycle keeps the destroyed activity from holding
     * this view as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun timerOnDestroy() {
        Logger.log("onDestroy")
        unbindViewModel()
        (context as LifecycleOwner).lifecycle.removeObserver(this)
    }

    private fun setRadarInfo(timeSeen: String, shouldRestrictToOneLine: Boolean) {
        findViewById<TextView>(R.id.radar_info_text)!!.text = timeSeen
        // Only ever restricts the line count; false leaves any earlier maxLines in place.
        if (shouldRestrictToOneLine) findViewById<TextView>(R.id.radar_info_text)!!.maxLines = 1
    }

    private fun setProgressBarColor(inProgress: Boolean) {
        // The switch is one-way, since false never restores the original drawable.
        if (inProgress) findViewById<ProgressBar>(R.id.pb_view)!!.progressDrawable = resources.getDrawable(R.drawable.red_progress_bar_shape)
    }

    private fun setEta(etaInfo: EtaInfo) {
        // Hidden unless one of the flags is set. Under high demand only the time-and-label part is
        // highlighted, not the prefix: prefix "About", time "5" and label "min" give "About 5 min"
        // with "5 min" colored.
        if (etaInfo.isHighDemand || etaInfo.isShown) {
            findViewById<TextView>(R.id.radar_eta_text)!!.visibility = View.VISIBLE
            val eta = etaInfo.time + " " + resources.getString(etaInfo.labelResId)
            val prefixAndEta = etaInfo.prefix + " " + eta
            if (etaInfo.isHighDemand)
                findViewById<TextView>(R.id.radar_eta_text)!!.text = TextFormatUtils.highlightText(context, prefixAndEta, eta, R.color.high_demand_eta)
            else findViewById<TextView>(R.id.radar_eta_text)!!.text = prefixAndEta
        } else {
            findViewById<TextView>(R.id.radar_eta_text)!!.visibility = View.GONE
        }
    }

    private fun startSubtitlesCycle(cycleDuration: Long, numCycles: Int) {
        Logger.log("Start SubtitlesCycle, number of cycles: " + numCycles + " , cycle duration: " + cycleDuration)
        countDownTimer?.cancel()
        // The total runtime is the cycle count times the cycle length, and ticks arrive about once
        // per cycle duration.
        val totalTime = numCycles.toLong() * cycleDuration
        countDownTimer = object : CountDownTimer(totalTime, cycleDuration) {
            override fun onTick(millisUntilFinished: Long) {
                val timeDone = totalTime - millisUntilFinished //ms
                // Progress rounds to the nearest cycle. A tick at 4000 ms done gives 4000/12000*3 = 1, and the
                // first tick near 0 ms gives 0.
                val cyclesDone = (timeDone / totalTime.toDouble() * numCycles).roundToInt()
                viewModel.setProgress(cyclesDone)

            }

            // Reports the full cycle count on finish, even when the last tick's rounding fell
            // short of it.
            override fun onFinish() {
                viewModel.setProgress(numCycles)
            }
        }.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reports each new height to the drawer view model, tagged with this view's class.
        drawerViewModel.onViewMeasure(h, LookingForTaxiView::class.java)
    }
}
