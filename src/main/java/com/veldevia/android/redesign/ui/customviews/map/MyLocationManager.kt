/*
 * Draws and maintains the user's location marker on a GoogleMap, rotates it by a compass heading
 * computed from accelerometer and magnetometer readings, reports to a listener how far a published
 * position is from the user location, and animates an accuracy circle around the user. Inputs flow
 * into four BehaviorSubjects: showMyLocation and updates feed the location relay, publishPosition
 * feeds the position relay, the sensors feed the heading relay, and setMarkerVisibility feeds the
 * visibility relay. start() builds the Rx chains that read these relays and then act on the main
 * thread, and stop() disposes them and unregisters the sensors. Build it with the listener
 * constructor, because start() and the accuracy animation read the lateinit listener.
 */
package com.veldevia.android.redesign.ui.customviews.map

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.animation.LinearInterpolator
import com.veldevia.android.R
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.gettdesign.util.gettColor
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.Logger
import unnamed.MapHelper
import unnamed.MapMarkerItem
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
class MyLocationManager() : SensorEventListener {

    companion object

    /**
     * These are set by start() and disposed by stop().
     */
    private var positionSubscription: Disposable? = null
    private var distanceSubscription: Disposable? = null
    private var accuracySubscription: Disposable? = null

    /**
     * The marker is shown only while both this flag and markerVisible are true.
     */
    private var enabled: Boolean = false
    private var markerVisible: Boolean = false
    /**
     * This is created lazily by showMyLocation. Its map marker stays null until a non-null
     * GoogleMap is supplied.
     */
    var myLocationMarker: MapMarkerItem? = null

    private var accuracyAnimator: ValueAnimator? = null
    private var accuracyCircle: Circle? = null

    private var sensorManager: SensorManager? = null
    /**
     * These initializers run while sensorManager is still null, so they yield null until the
     * secondary constructor looks the sensors up.
     */
    private var accelerometer: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private var magnetometer: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

    /**
     * These buffers are reused for every sensor event. They hold zeros until the first reading of
     * each sensor arrives.
     */
    private var accelerometerValues = FloatArray(3)
    private var magnetometerValues = FloatArray(3)
    private var rotationMatrix = FloatArray(9)
    private var inclinationMatrix = FloatArray(9)
    private var orientationAngles = FloatArray(3)

    /**
     * BehaviorSubjects replay their latest value, so values published before start() still reach
     * the chains built there.
     */
    private val headingRelay: BehaviorSubject<Float> = BehaviorSubject.create()
    private val positionRelay: BehaviorSubject<LatLng> = BehaviorSubject.create()
    private val locationRelay: BehaviorSubject<UserLocation> = BehaviorSubject.create()
    private val userLocationVisibleRelay: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private lateinit var mapGpsMarkerManagerListener: MapGpsListener

    constructor(mapGpsMarkerManagerListener: MapGpsListener) : this() {
        this.mapGpsMarkerManagerListener = mapGpsMarkerManagerListener

        sensorManager = GettApplication.getContext().getSystemService(Context.SENSOR_SERVICE)
                as SensorManager

        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    interface MapGpsListener {
        val googleMap: GoogleMap?
        fun onDistanceChanged(isOnUserLocation: Boolean, distance: Double)
    }

    fun stop() {
        positionSubscription?.dispose()
        distanceSubscription?.dispose()
        accuracySubscription?.dispose()
        accuracyAnimator?.cancel()

        sensorManager?.unregisterListener(this, accelerometer)
        sensorManager?.unregisterListener(this, magnetometer)
    }

    fun start() {
        sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
        sensorManager?.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI)

        // throttleFirst applies the first heading in each two-second window and drops the rest.
        // The marker therefore rotates at most once every two seconds.
        positionSubscription = headingRelay
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { heading -> setMarkerRotation(heading) }

        // combineLatest emits only after both a published position and a user location exist.
        // After that, each new value of either one re-runs the distance check.
        distanceSubscription = Observables
                .combineLatest(positionRelay, locationRelay)
                .map {
                    val (position, userLocation) = it
                    checkNearby(position, userLocation.latLng)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (isOnUserLocation, distance) ->
                    mapGpsMarkerManagerListener.onDistanceChanged(isOnUserLocation, distance)
                }

        // This passes only the first true visibility and then completes, so the accuracy chain
        // stays idle until the user location is first shown with accuracy.
        val showAccuracy = userLocationVisibleRelay.filter { it }
                .take(1)
                .shareInScope()
        // distinctUntilChanged stops repeated identical visibility values from redrawing or
        // removing the circle.
        val hasMovedToUserLocation = userLocationVisibleRelay
                .distinctUntilChanged()
                .shareInScope()

        // Accuracy is capped at 300 before being drawn as a circle
        val accuracyChanges = locationRelay.map {
            // A reading of 450 becomes 300, while 120 passes unchanged. Repeats are then dropped,
            // and debounce emits a value only after readings stay unchanged for two seconds.
            if (it.accuracy > 300f) {
                300f
            } else {
                it.accuracy
            }
        }.distinctUntilChanged()
                .debounce(2, TimeUnit.SECONDS)
                .shareInScope()
        // Each location is compared with the one before it, and it is dropped when checkNearby
        // reports it as nearby. A step of 15 passes, while a step of 8 does not.
        val positionChanges = locationRelay.map { it.latLng }
                .distinctUntilChanged { old, next -> checkNearby(old, next).first }
                .shareInScope()

        // switchMap runs AccuracySourceCombiner once, on that first true. From then on, any change
        // in visibility, accuracy or position emits a new triple, once all three have values.
        accuracySubscription = showAccuracy.switchMap(AccuracySourceCombiner(
                showAccuracySource = hasMovedToUserLocation,
                accuracySource = accuracyChanges,
                positionSource = positionChanges
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (showAccuracy, accuracy, position) ->
                    Logger.debug("showAccuracyCircle $showAccuracy $accuracy $position")
                    // A false visibility removes the circle; a true one animates it to the new
                    // radius at the given position.
                    animateAccuracyCircle(showAccuracy, accuracy, position)
                }
    }

    /**
     * The result pairs "distance is 10.0 or less" with the distance itself. For example, 7.5 gives
     * (true, 7.5) and 12.0 gives (false, 12.0).
     */
    private fun checkNearby(first: LatLng, second: LatLng): Pair<Boolean, Double> =
            MapHelper.distanceBetween(first, second).let {
                val nearBy = 10.0 >= it

                Pair(nearBy, it)
            }

    /**
     * This does nothing when the item is null. If googleMap is null, the marker stays null, so the
     * next showMyLocation call tries to add it again.
     */
    private fun addMyLocationMarker(
        googleMap: GoogleMap?,
        myLocationMarker: MapMarkerItem?,
        userLocation: UserLocation,
        markerZIndex: Float
    ) {
        Logger.debug("addCustomMyLocationMarker ${userLocation.latLng}")

        myLocationMarker?.apply {

            markerOptions = MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(userLocation.latLng)
                    .zIndex(markerZIndex)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gps_marker))
                    .flat(true)

            markerOptions?.let {
                position = userLocation.latLng
                // Publishing here feeds the distance and accuracy chains with the first location.
                publishLocation(userLocation)
                marker = googleMap?.addMarker(it)
                marker?.tag = "MY_GPS_MARKER_TAG"
            }
        }
    }

    fun withMarkerPosition(callback: (latLng: LatLng) -> Unit) {
        // The callback runs only when a map marker exists; otherwise the method returns without
        // calling it.
        callback(myLocationMarker?.marker?.position ?: return)
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
        applyMarkerVisibility()
    }

    fun showMyLocation(userLocation: UserLocation, googleMap: GoogleMap?) {
        // Creates the marker at z-index 7 while no map marker exists yet; later calls only move it.
        if (myLocationMarker?.marker == null) {
            // An existing item is reused when only its map marker is missing, for example after an
            // earlier call with a null map.
            myLocationMarker = myLocationMarker ?: MapMarkerItem()
            addMyLocationMarker(
                    googleMap,
                    myLocationMarker, userLocation,
                    7f
            )
        } else {
            updateMyLocationMarker(myLocationMarker, userLocation)
        }

        // The marker is enabled on every call, so it appears as soon as setMarkerVisibility has
        // also set markerVisible.
        setEnabled(true)
    }


    /**
     * Changes marker visibility according to the given tracking mode
     */
    fun setMarkerVisibility(params: LocationTrackingMode) {
        Logger.debug("onMyLocationMarkerVisibility $params")
        // Enable forwards its showAccuracy flag to the visibility relay, which starts or toggles
        // the accuracy circle. Disable always sends false, which removes the circle.
        when (params) {
            is LocationTrackingMode.Enable -> {
                markerVisible = true
                setUserLocationVisible(params.showAccuracy)
            }
            LocationTrackingMode.Disable   -> {
                markerVisible = false
                setUserLocationVisible(show = false)
            }
        }

        applyMarkerVisibility()
    }

    private fun applyMarkerVisibility() {
        val visible = enabled && markerVisible

        // The stored options get the flag as well, so they stay in step with the live marker.
        myLocationMarker?.marker?.isVisible = visible
        myLocationMarker?.markerOptions?.visible(visible)
    }

    fun setUserLocationVisible(show: Boolean) {
        userLocationVisibleRelay.onNext(show)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    // Derives the heading in degrees from the latest accelerometer and magnetometer readings
    override fun onSensorChanged(event: SensorEvent?) {
        // Each event overwrites only its own sensor's three values. The matrix is then rebuilt
        // from the newest reading of each sensor.
        when (event?.sensor?.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                for (i in 0..2) {
                    accelerometerValues[i] = event.values[i]
                }
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                for (i in 0..2) {
                    magnetometerValues[i] = event.values[i]
                }
            }
        }

        // This returns false when the readings cannot form a matrix, for example while the
        // accelerometer buffer still holds zeros.
        val rotationCreated = SensorManager.getRotationMatrix(
                rotationMatrix,
                inclinationMatrix,
                accelerometerValues,
                magnetometerValues
        )

        if (rotationCreated) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            // orientationAngles[0] is the azimuth in radians, within -π..π. For example, 1.5708
            // becomes 90° and -3.1416 becomes -180°.
            val rotationAngle = Math.toDegrees(orientationAngles[0].toDouble()).toFloat()

            publishHeading(rotationAngle)
        }
    }

    private fun animateAccuracyCircle(showAccuracy: Boolean, newRadius: Float, position: LatLng) {
        if (!showAccuracy) {
            // The running animation is cancelled first, so no later frame can re-create the circle
            // after it is removed.
            accuracyAnimator?.cancel()

            accuracyCircle?.isVisible = false
            accuracyCircle?.remove()

            accuracyCircle = null
            return
        }

        // Cancelling restarts the animation from the circle's current radius rather than layering
        // a second animator on top of it.
        accuracyAnimator?.cancel()

        val googleMap = mapGpsMarkerManagerListener.googleMap
        // With no circle yet, the animation grows from 0. For example, 0 to 120 over 500 ms passes
        // about 60 at its midpoint.
        val currentRadius = accuracyCircle?.radius ?: 0.0

        accuracyAnimator = ValueAnimator.ofFloat(currentRadius.toFloat(), newRadius).apply {
            interpolator = LinearInterpolator()
            duration = 500
            addUpdateListener { animator -> onAccuracyAnimationUpdate(googleMap, position, animator) }

            start()
        }
    }

    private fun onAccuracyAnimationUpdate(
            map: GoogleMap?,
            position: LatLng,
            animation: ValueAnimator
    ) {
        // The value is a Float because the animator was built with ofFloat.
        val radius = animation.animatedValue as Float

        accuracyCircle?.let {
            it.center = position
            it.radius = radius.toDouble()
            it.isVisible = true

        } ?: run {
            // The circle is created on the first frame. If the map is null, it stays null and the
            // next frame tries again.
            val circle = map?.addCircle(
                    CircleOptions()
                            .center(position)
                            .radius(radius.toDouble())
                            .fillColor(GettApplication.getContext()
                                    .gettColor(com.veldevia.gettdesign.R.attr.backgroundPolygon))
                            .strokeWidth(0f)
                            .visible(true)
            )

            accuracyCircle = circle
        }
    }

    /**
     * This moves the item, the live marker and the stored options together. Publishing the
     * location drives the distance and accuracy chains.
     */
    private fun updateMyLocationMarker(
        myLocationMarker: MapMarkerItem?,
        userLocation: UserLocation
    ) {
        myLocationMarker?.position = userLocation.latLng
        publishLocation(userLocation)

        myLocationMarker?.marker?.position = userLocation.latLng

        myLocationMarker?.markerOptions?.position(userLocation.latLng)
    }

    private fun setMarkerRotation(rotation: Float) {
        // This is called on the main thread by the throttled heading chain. It does nothing until
        // a map marker exists.
        myLocationMarker?.marker?.rotation = rotation
    }

    fun publishPosition(location: LatLng) {
        // This supplies the second point of the distance check against the user location.
        positionRelay.onNext(location)
    }

    private fun publishHeading(heading: Float) {
        headingRelay.onNext(heading)
    }

    private fun publishLocation(location: UserLocation) {
        locationRelay.onNext(location)
    }

    /**
     * It ignores the trigger value it receives and always returns the same three-way combineLatest
     * of visibility, accuracy and position.
     */
    private class AccuracySourceCombiner(
            private val showAccuracySource: Observable<Boolean>,
            private val accuracySource: Observable<Float>,
            private val positionSource: Observable<LatLng>
    ) : Function<Boolean, ObservableSource<out Triple<Boolean, Float, LatLng>>> {

        override fun apply(t1: Boolean): ObservableSource<out Triple<Boolean, Float, LatLng>> {
            return Observables.combineLatest(
                    showAccuracySource,
                    accuracySource,
                    positionSource
            )
        }
    }
}
