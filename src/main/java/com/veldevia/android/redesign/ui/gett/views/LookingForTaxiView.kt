/*
 * Shows a radar overlay while a taxi is being searched for and zooms the map out over the order's
 * SLA time. handleMode routes Start to startMode → startRide → showRadar → showRadarWithOffset,
 * which loads the settings, sends the initial zoom, sizes and starts the radar, then runs a linear
 * animator toward finalZoom that forwards zoom values through the callback. Stop saves the
 * settings per ride id in AppHolder, so a later Start for the same ride resumes part way. The
 * callback must be set before Start, or no zoom reaches the map.
 */
package com.veldevia.android.redesign.ui.gett.views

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
import com.veldevia.android.redesign.extentions.setVisibleOrGone as setVisible
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.gettdesign.R

import kotlin.math.pow

import unnamed.AppHolder
import unnamed.Logger
import unnamed.MapCallback as MapPaddingListener
import unnamed.PhoneDialer

internal class LookingForTaxiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Start's orderRadarSettings is used only when AppHolder holds no saved settings for the ride
     * id; Stop's rideId is the key those settings are saved under.
     */
    sealed class ViewMode {
        data class Start(val ride: Ride, val orderRadarSettings: RadarSettings) : ViewMode()
        data class Stop(val rideId: Long) : ViewMode()
    }

    private var callback: MapPaddingListener? = null

    private val binding = LookingForTaxiLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set by startMode and cleared by stopMode, so a second Start without a Stop in between does
     * nothing.
     */
    private var started = false

    /**
     * Remembered by startMode so resumeStop can stop without the caller passing an id.
     */
    private var rideId = 0L
    private var animator: ValueAnimator? = null
    private var radarSettings: RadarSettings? = null
    /**
     * True from showRadarWithOffset until finishAnimation; the update listener drops frames while
     * it is false, so a frame arriving after a stop does not move the camera.
     */
    private var animating = false


    init {
        setVisible(false)
        started = false
        binding.imgMe.setImageResource(R.drawable.ic_map_markers_matka_pinned)
    }


    /**
     * Returns SLA minus time since startAnimationTime, clamped at 0: with SLA 60000 and a start
     * 20000 ms ago it gives 40000, and with a start 70000 ms ago it gives 0. A startAnimationTime
     * of 0 marks fresh settings, which are stamped with now and get the full SLA.
     */
    private fun getRemainingTime(): Long {
        val currentTime = System.currentTimeMillis()

        val timeIntegral = currentTime - (radarSettings?.startAnimationTime ?: 0)
        return if ((radarSettings?.startAnimationTime ?: 0) > 0) {
            if (timeIntegral <= (radarSettings?.slaTimeMillis ?: 0)) {
                (radarSettings?.slaTimeMillis ?: 0) - timeIntegral
            } else {
                0L
            }
        } else {
            // restore the right settings if they are empty
            radarSettings?.startAnimationTime = System.currentTimeMillis()
            radarSettings?.slaTimeMillis ?: 0
        }
    }

    /**
     * Meters per pixel at the equator halves with each zoom level. Width 400 and radius 1000 need
     * 2000 m: level 15 covers about 1911 m and level 14 about 3822 m, so it returns 14.
     */
    private fun calculateZoomLevel(screenWidth: Double, radius: Int): Int {
        val equatorLength = 40075004.0 // in meters
        val metersPerPixel = equatorLength / 256 // at zoom level 0
        var zoomLevel = 21
        // zoom out until the screen width covers the whole radar diameter
        while (metersPerPixel / 2.0.pow(zoomLevel) * screenWidth < radius * 2) {
            zoomLevel--
        }
        Logger.debug("calculated zoom level = $zoomLevel for radius = $radius")
        return zoomLevel
    }

    fun cancelAnimator() {
        animator?.cancel()
    }

    /**
     * Saved settings are removed once read, so they are resumed only once. Otherwise the order's
     * settings are taken, startAnimationTime is zeroed so getRemainingTime restarts the clock, and
     * both zooms are fitted to the screen width in dp.
     */
    private fun setupRadarSettings(ride: Ride, orderRadarSettings: RadarSettings) {
        if (AppHolder.getInstance().getRadarSettings(ride.id) != null) {
            radarSettings = AppHolder.getInstance().getRadarSettings(ride.id)
            AppHolder.getInstance().removeRadarSettings(ride.id)
        } else {
            val displayMetrics = DisplayMetrics()
            (context as? BaseActivity<*>)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            RadarSettings()
            radarSettings = orderRadarSettings
            radarSettings?.startAnimationTime = 0
            radarSettings?.initialZoom =
                calculateZoomLevel(
                    (displayMetrics.widthPixels
                            / displayMetrics.density).toDouble(),
                    orderRadarSettings.initialDistance
                ).toFloat()
            radarSettings?.finalZoom =
                calculateZoomLevel(
                    (displayMetrics.widthPixels
                            / displayMetrics.density).toDouble(),
                    orderRadarSettings.finalDistance
                ).toFloat()
        }
    }

    fun setCallback(callback: MapPaddingListener) {
        this.callback = callback
    }

    fun handleMode(mode: ViewMode) {
        when (mode) {
            is ViewMode.Start -> startMode(mode.ride, mode.orderRadarSettings)
            is ViewMode.Stop -> stopMode(mode.rideId)
        }
    }

    private fun startMode(ride: Ride, orderRadarSettings: RadarSettings) {
        Logger.info("onStartMode - $started")
        if (!started) {
            started = true
            setVisible(true)
            rideId = ride.id
            startRide(ride, orderRadarSettings)
        }
    }

    /**
     * Stops using the ride id remembered by startMode.
     */
    fun resumeStop() {
        stopMode(rideId)
    }

    /**
     * The view is hidden even when not started; the animation is finished and the settings saved
     * only if a start preceded this call.
     */
    private fun stopMode(rideId: Long) {
        Logger.info("onStopMode - $started")
        if (started) {
            started = false
            finishAnimation(rideId)
        }
        setVisible(false)
    }

    private fun startRide(ride: Ride, orderRadarSettings: RadarSettings) {
        showRadar(ride, orderRadarSettings)
        AppHolder.getInstance().removeRadarSettings(ride.id)
    }

    private fun showRadarWithOffset(
        ride: Ride,
        heightToSubtract: Int,
        orderRadarSettings: RadarSettings,
    ) {
        animating = true
        ride.pickupLocation?.latLng?.latitude
        // The settings must be loaded before getRemainingTime, which must run before
        // startAnimation, because it may stamp the start time the animation is computed from.
        setupRadarSettings(ride, orderRadarSettings)
        binding.radarView.setVisibility(View.VISIBLE)
        binding.imgMe.setVisibility(View.VISIBLE)
        binding.imgMe.setImageResource(R.drawable.ic_map_markers_matka_pinned)
        if (binding.imgMe.drawable is AnimationDrawable) {
            (binding.imgMe.drawable as AnimationDrawable).start()
        }
        val timeLeft = getRemainingTime()
        radarSettings?.let { radarSettings ->
            callback?.onParamsChanged(CameraUpdate2.Zoom(false, radarSettings.initialZoom, null))
        }
        fitMapAboveSheet(heightToSubtract = heightToSubtract)
        startAnimation(timeLeft)
    }

    private fun showRadar(ride: Ride, orderRadarSettings: RadarSettings) {
        showRadarWithOffset(ride, 0, orderRadarSettings)
    }

    /**
     * The radar is sized to the smaller of the screen width and the height left above the sheet;
     * showRadar passes 0. The radar starts even when the context is not a BaseActivity.
     */
    private fun fitMapAboveSheet(heightToSubtract: Int) {
        val activity = context as? BaseActivity<*>
        if (activity != null) {
            val deviceHeight = minOf(
                PhoneDialer.getScreenWidth(activity),
                PhoneDialer.getScreenHeight(activity) - heightToSubtract
            )
            binding.radarView.setupRadar(deviceHeight, true)
        }
        binding.radarView.startRadar()
    }

    private fun startAnimation(animationTimeLeft: Long) {
        Logger.debug("sla $animationTimeLeft")
        if (radarSettings != null) {
            val radarSettings = radarSettings ?: return

            // Resumes part way through. For example, finalZoom 10, zoomDelta 6, duration 60000 and
            // 30000 left gives a start of 10 + 3 = 13, animating linearly to 10.
            val currentAngle =
                radarSettings.finalZoom + animationTimeLeft * radarSettings.zoomDelta / radarSettings.slaTimeMillis
            animator =
                ValueAnimator.ofFloat(
                    currentAngle,
                    radarSettings.finalZoom
                )
            animator?.duration = animationTimeLeft
            animator?.interpolator = LinearInterpolator()

            // Only frames 0, 4, 8 and so on are forwarded, so the camera gets a quarter of the
            // animator's updates.
            var frameCount = 0
            animator?.addUpdateListener { value ->
                if (!animating) return@addUpdateListener

                if (frameCount % 4 == 0) {
                    callback?.onParamsChanged(CameraUpdate2.Zoom(false, value.animatedValue as Float, null))
                }
                frameCount++
            }
            animator?.start()
        }
    }

    /**
     * The settings are saved with their original startAnimationTime, so a later Start for this
     * ride measures the remaining time against the first start.
     */
    private fun finishAnimation(rideId: Long) {
        if (animating) {
            animating = false
            radarSettings?.let { radarSettings ->
                AppHolder.getInstance().saveRadarSettings(
                    rideId,
                    radarSettings
                )
            }
            binding.radarView.stopRadar()
            cancelAnimator()
            binding.imgMe.setVisibility(View.GONE)
            binding.radarView.setVisibility(View.GONE)
        } else {
            Logger.info("animation not running")
        }
    }
}
