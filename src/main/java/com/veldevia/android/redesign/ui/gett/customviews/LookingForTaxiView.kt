/*
 * Shows a radar overlay while a ride search runs, and moves the map camera's zoom linearly toward
 * a final level over the remaining SLA time through a MapCallback. A Start mode makes the view
 * visible, loads or builds RadarSettings, zooms to the initial level, sizes the radar and starts a
 * ValueAnimator. A Stop mode cancels the animator and saves the settings, so a later start for the
 * same ride resumes from its original start time. The started flag makes repeated starts no-ops,
 * and animationRunning gates both the zoom updates and the save on stop. setCallback must be
 * called before starting, or no zoom changes are sent.
 */
package com.veldevia.android.redesign.ui.gett.customviews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.veldevia.android.databinding.LookingForTaxiLayoutBinding
import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.gettdesign.R

import kotlin.math.min
import kotlin.math.pow

import unnamed.AppHelper
import unnamed.AppProfile
import unnamed.Logger
import unnamed.MapCallback

class LookingForTaxiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LookingForTaxiLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    var started: Boolean = false

    init {
        setVisibleOrGone(false)
        started = false
        binding.imgMe.setImageResource(R.drawable.ic_map_markers_matka_pinned)
    }

    var animator: ValueAnimator? = null
    var animationRunning = false
    private var callback: MapCallback? = null
    /**
     * Set by onStartMode so that stopCurrentRide can stop the search without the caller passing
     * the id.
     */
    var rideId: Long = 0

    var radarSettings: RadarSettings? = null

    fun setCallback(callback: MapCallback) {
        this.callback = callback
    }

    /**
     * Reading this getter has a side effect. When startAnimationTime is 0, it stamps the current
     * time and returns the full slaTimeMillis. Otherwise it returns the SLA minus the elapsed
     * time, floored at 0. For example, an SLA of 60000 started 20000 ms ago gives 40000.
     */
    val remainingTime: Long
        get() {
            val currentTime = System.currentTimeMillis()
            val radarAnimationDiff = currentTime - (radarSettings?.startAnimationTime ?: 0)
            //animation was stopped and started again later
            return if ((radarSettings?.startAnimationTime ?: 0) > 0) {
                val isSlaCompleted = radarAnimationDiff > ((radarSettings?.slaTimeMillis) ?: 0)
                if (isSlaCompleted) {
                    0
                } else {
                    (radarSettings?.slaTimeMillis ?: 0) - radarAnimationDiff
                }
            } else {
                radarSettings?.startAnimationTime = System.currentTimeMillis()
                radarSettings?.slaTimeMillis ?: 0
            }
        }

    // lowers the zoom level from 21 until a circle of the given radius fits the screen width
    fun calculateZoomLevel(screenWidth: Double, radius: Int): Int {
        val equatorLength = 40075004.0 // in meters
        // This is meters per pixel at zoom 0, about 156543. Each zoom level halves it, and
        // multiplying by the screen width in dp gives the meters spanned. For a width of 400 and a
        // radius of 1000, zoom 15 spans about 1911 m, which is still under 2000, so the method
        // returns 14 (about 3822 m). A radius of 0 or less returns 21 at once.
        val widthInPixelsAtZoomLevel = equatorLength / 256
        var zoomLevel = 21
        while (widthInPixelsAtZoomLevel / 2.0.pow(zoomLevel.toDouble()) * screenWidth < 2 * radius) { //*2 to convert to diameter of the circle
            zoomLevel--
        }
        Logger.info("calculated zoom level = $zoomLevel for radius = $radius")
        return zoomLevel
    }

    fun cancelAnimator() {
        animator?.cancel()
    }

    fun initRadarSettings(ride: Ride, orderRadarSettings: RadarSettings) {
        // Settings saved by stopAnimation take precedence and are removed as they are read, so
        // they resume only once.
        if (AppProfile.getInstance().loadRadarSettings(ride.id) != null) {
            radarSettings = AppProfile.getInstance().loadRadarSettings(ride.id)
            AppProfile.getInstance().clearRadarSettings(ride.id)
        }else {
            // No saved state exists, so the zooms are derived from the display width converted to
            // dp.
            val displayMetrics = DisplayMetrics()
            val activity = context as? BaseActivity<*>
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            RadarSettings()
            this.radarSettings = orderRadarSettings
            // A start time of 0 makes remainingTime treat this as a fresh run and begin the clock.
            radarSettings?.setStartAnimationTime(0)
            radarSettings?.setInitialZoom(calculateZoomLevel((displayMetrics.widthPixels / displayMetrics.density).toDouble(), orderRadarSettings.getInitialDistance()).toFloat())
            radarSettings?.setFinalZoom(calculateZoomLevel((displayMetrics.widthPixels / displayMetrics.density).toDouble(), orderRadarSettings.getFinalDistance()).toFloat())
        }
    }

    sealed class Mode {
        data class Start(val ride: Ride, val orderRadarSettings: RadarSettings) : Mode()
        data class Stop(val rideId: Long) : Mode()
    }

    fun handleMode(mode: Mode) {
        when (mode) {
            is Mode.Start -> onStartMode(mode.ride, mode.orderRadarSettings)
            is Mode.Stop -> onStopMode(mode.rideId)
        }
    }

    fun onStartMode(ride: Ride, orderRadarSettings: RadarSettings) {
        Logger.debug("onStartMode - $started")
        if (!started) {
            started = true
            setVisibleOrGone(true)
            rideId = ride.id
            startSearch(ride, orderRadarSettings)
        }
    }

    fun stopCurrentRide() {
        onStopMode(rideId)
    }

    /**
     * Hides the view even when no start happened. The settings are saved only if the animation was
     * running.
     */
    fun onStopMode(rideId: Long) {
        Logger.debug("onStopMode - $started")
        if (started) {
            started = false
            stopAnimation(rideId)
        }
        setVisibleOrGone(false)
    }

    fun startSearch(ride: Ride, orderRadarSettings: RadarSettings) {
        showRadar(ride, orderRadarSettings)
    }

    fun showRadarWithOffset(ride: Ride, heightToSubtract: Int, orderRadarSettings: RadarSettings) {
        animationRunning = true
        ride.pickupLocation?.latLng?.latitude
        // Must run before remainingTime is read, because that getter depends on radarSettings and
        // stamps its start time.
        initRadarSettings(ride, orderRadarSettings)
        binding.apply {
            radarView.visibility = View.VISIBLE
            imgMe.visibility = View.VISIBLE
            imgMe.setImageResource(R.drawable.ic_map_markers_matka_pinned)

            val pinDrawable = imgMe.drawable
            if (pinDrawable is AnimationDrawable) {
                pinDrawable.start()
            }
            // Read once here, so the start time is stamped before the animator's duration is
            // chosen.
            val remainingTime = remainingTime
            radarSettings?.let { settings ->
                callback?.onParamsChanged(CameraUpdate2.Zoom(false, settings.initialZoom, null))
            }
            updateMapPadding(heightToSubtract)
            startAnimation(remainingTime)
        }
    }

    fun showRadar(ride: Ride, orderRadarSettings: RadarSettings) {
        showRadarWithOffset(ride, 0, orderRadarSettings)
    }

    fun updateMapPadding(heightToSubtract: Int) {
        val activity = context as? BaseActivity<*>
        activity?.let {
            // The radar is sized to the smaller of the screen width and the screen height less
            // heightToSubtract.
            binding.radarView.setupRadar(min(AppHelper.getScreenWidth(activity), AppHelper.getScreenHeight(activity) - heightToSubtract), true)
        }
        binding.radarView.startRadar()
    }

    fun startAnimation(animationTimeLeft: Long) {
        Logger.info("sla $animationTimeLeft")
        radarSettings?.apply {
            // The start value scales with the time left. With finalZoom 14, zoomDelta 2, an SLA of
            // 60000 and 30000 left, it starts at 15 and ends at 14.
            animator = ValueAnimator.ofFloat(
                finalZoom + animationTimeLeft * zoomDelta / slaTimeMillis, finalZoom
            )
            animator?.setDuration(animationTimeLeft)
            animator?.interpolator = LinearInterpolator()
            var count = 0
            animator?.addUpdateListener { value: ValueAnimator ->
                if (!animationRunning) {
                    return@addUpdateListener
                }
                // Only every fourth frame sends a zoom to the callback, which limits camera
                // updates. Once animationRunning is false, no further updates are sent even before
                // the cancel.
                if (count % 4 == 0) callback?.onParamsChanged(CameraUpdate2.Zoom(false, value.animatedValue as Float, null))
                count++
            }
            animator?.start()
        }
    }

    /**
     * The saved settings keep the original startAnimationTime, so initRadarSettings restores them
     * on the next start and the zoom continues from where the elapsed time puts it.
     */
    fun stopAnimation(rideId: Long) {
        if (animationRunning) {
            animationRunning = false
            radarSettings?.let{
                AppProfile.getInstance().saveRadarSettings(rideId, it)
            }
            binding.radarView.stopRadar()
            cancelAnimator()
            binding.imgMe.visibility = GONE
            binding.radarView.visibility = GONE
        } else Logger.debug("animation not running")
    }
}
