/*
 * Runs a lifecycle-aware service that gathers device location and forwards each fix to the
 * LocationRepository held by LocationServiceViewModel. It uses the fused provider, and also the
 * platform network provider when the settings check reports it usable. onCreate sets up the
 * clients and the permission flag, then follows the view model's background LiveData: going to
 * background stops fused updates and the service, and coming to foreground restarts fused updates.
 * onStartCommand runs an asynchronous settings check whose success path starts updates. Fixes from
 * the fused callback, the last known location and LocationManager all pass through updateLocation,
 * which may substitute override or pinpoint coordinates. fusedUpdatesActive and isServiceRunning
 * track which updates are registered and stop delivery after destruction.
 */
package com.veldevia.android.redesign.services

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Process
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import java.lang.ref.WeakReference
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.LocationOverrides
import unnamed.Logger
import unnamed.ServiceLocator
import unnamed.isPinpointIsSelected

class LocationService: LifecycleService(), LocationListener {

    /**
     * Used only for network-provider updates, with this service as the listener; null when the
     * system service is not a LocationManager.
     */
    private var locationManager: LocationManager? = null
    /**
     * Stays null if creating the client threw in onCreate; startFusedLocationUpdates tries again
     * through getOrCreateFusedClient.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null


    /**
     * A high-accuracy request with a 2000 ms interval and a 1000 ms minimum interval, used both
     * for the settings check and for fused updates.
     */
    private var locationRequest: LocationRequest =
        createLocationRequest()

    private val locationViewModel: LocationServiceViewModel =
        ServiceLocator.get(LocationServiceViewModel::class.java)

    /**
     * Assigned in onCreate and shared by start and stop, so removeLocationUpdates removes the same
     * registration that requestLocationUpdates added.
     */
    private lateinit var locationCallback: LocationCallback
    /**
     * True from onCreate until onDestroy; live locations go to the repository only while it is
     * true, because fused and task callbacks can still arrive after destruction.
     */
    private var isServiceRunning: Boolean = false
    /**
     * Set only when fused updates are actually requested and cleared on stop, so background and
     * foreground events neither stop nor start updates twice.
     */
    private var fusedUpdatesActive = false


    /**
     * Returning null means clients cannot bind; the service is driven only through start commands.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)

        return null
    }

    override fun onCreate() {
        super.onCreate()
        isServiceRunning = true

        locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        // With fine permission, creating the client also fetches the last known location once.
        fusedLocationClient = getOrCreateFusedClient(null)
        locationCallback = LocationServiceCallback(this)

        val isPermissionGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        Logger.warn("onCreate isPermissionGranted - $isPermissionGranted")

        if (isPermissionGranted) {
            markPermissionGranted()
        } else {
            markPermissionMissing()
        }

        // The observer is tied to this service's lifecycle; true means background and false means
        // foreground.
        locationViewModel.backgroundState.observe(this) { inBackground ->
            if (inBackground) onAppBackground() else onAppForeground()
        }
    }


    override fun onLocationChanged(location: Location) {
        Logger.debug("LocationManager onLocationChanged - $location")
        updateLocation(location)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    /**
     * Clears AppProfile.pendingFlag, stops the service and kills the app's own process when its
     * task is removed.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.warn("onTaskRemoved - killing process")
        super.onTaskRemoved(rootIntent)

        AppProfile.pendingFlag = false
        stopSelf()
        Process.killProcess(Process.myPid())
    }

    /**
     * Stops fused and network updates and disposes the view model's subscription to the background
     * stream.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("onDestroy")

        isServiceRunning = false
        stopFusedLocationUpdates()
        locationManager?.removeUpdates(this)

        locationViewModel.disposeSubscription()
    }

    /**
     * Stopping the service here leads to onDestroy, which also removes the network-provider
     * updates.
     */
    private fun onAppBackground() {
        Logger.debug("applicationOnBackground")
        if (fusedUpdatesActive) {
            stopFusedLocationUpdates()
        }
        stopSelf()
    }

    /**
     * Restarts fused updates only when none are active; without fine permission the start call
     * returns without registering anything.
     */
    private fun onAppForeground() {
        Logger.debug("applicationOnForeground")
        if (!fusedUpdatesActive) {
            startFusedLocationUpdates()
        }
    }

    /**
     * The settings check finishes asynchronously on the listeners below. START_NOT_STICKY tells
     * the system not to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            Logger.debug("onStartCommand - task Success")

            // After success, the returned settings states set the provider flags and may register
            // updates, and then fused updates are requested.
            locationViewModel.locationRepository.onLocationSettingsResult(true)

            it.locationSettingsStates?.let {
                updateLocationSettingsState(it)
            }

            startFusedLocationUpdates()
        }

        task.addOnFailureListener {
            Logger.warn("onStartCommand - task Fail $it")

            // A resolvable failure hands its status to the repository. A SendIntentException or
            // any other failure marks the provider unavailable.
            if (it is ResolvableApiException) {
                try {
                    locationViewModel.locationRepository.setResolutionStatus(it.status)
                } catch (_: IntentSender.SendIntentException) {
                    locationViewModel.locationRepository.setProviderUnavailable(true)
                }
            } else
                locationViewModel.locationRepository.setProviderUnavailable(true)
        }

        // Runs after both success and failure. getResult throws an ApiException only on failure;
        // status code 0 is then reported as a positive settings result and any other code as
        // negative.
        task.addOnCompleteListener {
            Logger.debug("onStartCommand - task Complete")
            try {
                it.getResult(ApiException::class.java)
            } catch (e: ApiException) {
                if(e.statusCode == 0) {
                    locationViewModel.locationRepository.onLocationSettingsResult(true)
                } else locationViewModel.locationRepository.onLocationSettingsResult(false)
            }
        }

        return START_NOT_STICKY
    }

    private fun markPermissionGranted() {
        locationViewModel.locationRepository.setPermissionDenied(false)
    }

    private fun markPermissionMissing() {
        locationViewModel.locationRepository.setPermissionDenied(true)
    }

    private fun createLocationRequest(): LocationRequest =
        LocationRequest.Builder(LOCATION_INTERVAL_MILLIS)
            .setMinUpdateIntervalMillis(LOCATION_FASTEST_INTERVAL_MILLIS)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .build()

    /**
     * Returns current unchanged when it is non-null. Otherwise it creates the client and, with
     * fine permission, requests the last known location once. Any exception during creation yields
     * null.
     */
    private fun getOrCreateFusedClient(current: FusedLocationProviderClient?): FusedLocationProviderClient? {
        if (current != null) return current
        return try {
            val hasFinePermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            LocationServices.getFusedLocationProviderClient(this).also { client ->
                if (hasFinePermission) {
                    client.lastLocation.addOnSuccessListener { location: Location? ->
                        Logger.debug("Fused Last Known Location - $location")
                        location?.let {
                            // When an override applies, the cached fix's coordinates are
                            // overwritten in place before it is stored as the memory location and
                            // passed to updateLocation.
                            if(LocationOverrides.shouldOverrideLastKnownLocation()) {
                                LocationOverrides.getOverrideLatLng().let {
                                    location.longitude =  it.longitude
                                    location.latitude = it.latitude
                                }
                            }

                            locationViewModel.locationRepository.onMemoryLocation(UserLocation(it))
                            updateLocation(it)
                        }
                    }
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Without fine permission this returns with fusedUpdatesActive still false, so a later
     * foreground event tries again; callbacks are delivered on the main looper.
     */
    private fun startFusedLocationUpdates() {
        Logger.debug("startFusedLocationUpdates")
        val hasFinePermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasFinePermission) return

        fusedUpdatesActive = true

        fusedLocationClient = getOrCreateFusedClient(fusedLocationClient)
        fusedLocationClient?.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * Clears the flag and unregisters the callback; with a null client only the flag changes.
     */
    private fun stopFusedLocationUpdates() {
        Logger.debug("stopFusedLocationUpdates")
        fusedUpdatesActive = false
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * Refreshes the repository's permission flag on every fix before choosing which coordinates to
     * publish.
     */
    private fun updateLocation(location: Location) {
        Logger.debug("updateLocation location - $location")

        val isPermissionGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        Logger.debug("updateLocation isPermissionGranted - $isPermissionGranted")

        if (isPermissionGranted) {
            markPermissionGranted()
        } else {
            markPermissionMissing()
        }

        // With permission, a configured override wins over a selected pinpoint, which wins over
        // the real fix. Without permission, only an override is published, and only when the
        // override-without-permission feature is on; otherwise nothing is sent.
        val userLocation: UserLocation? = when {
            isPermissionGranted -> when {
                LocationOverrides.hasOverrideLocation() -> {
                    UserLocation(location).apply {
                        latitude = LocationOverrides.getOverrideLatLng().latitude
                        longitude = LocationOverrides.getOverrideLatLng().longitude
                    }
                }

                AutoFillFeature.isPinpointEnabled() && applicationContext.isPinpointIsSelected() -> {
                    UserLocation(location).apply {
                        latitude = LocationOverrides.getSelectedPinpoint().latitude
                        longitude = LocationOverrides.getSelectedPinpoint().longitude
                    }
                }

                else -> UserLocation(location)
            }

            AutoFillFeature.isOverrideWithoutPermissionEnabled() && LocationOverrides.hasOverrideLocation() -> {
                UserLocation(LocationOverrides.getOverrideLatLng())
            }

            else -> null
        }

        userLocation?.let {
            if (isServiceRunning) locationViewModel.locationRepository.onLiveLocation(it)
        }
    }

    /**
     * Marks the provider disabled unless GPS is both present and usable. With permission and a
     * LocationManager, it starts fused updates when GPS is usable. It also registers network
     * updates every 1000 ms at 0 m minimum distance when network location is usable and the
     * provider exists. Without permission, it may push the override location instead.
     */
    @SuppressLint("WrongConstant")
    private fun updateLocationSettingsState(
        latestLocationSettings: LocationSettingsStates
    ) {
        Logger.debug("updateLocationSettingsState")

        val gpsPresentAndUsable =
            latestLocationSettings.isGpsPresent &&
                    latestLocationSettings.isGpsUsable

        locationViewModel.locationRepository.setProviderDisabled(!gpsPresentAndUsable)

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            locationManager?.let {

                if (latestLocationSettings.isGpsUsable) {
                    startFusedLocationUpdates()
                }

                if (latestLocationSettings.isNetworkLocationUsable &&
                    it.allProviders.contains(LocationManager.NETWORK_PROVIDER)
                ) {
                    it.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        NETWORK_LOCATION_UPDATE_TIME,
                        0F,
                        this
                    )
                }
            }
        } else {
            if (AutoFillFeature.isOverrideWithoutPermissionEnabled() && LocationOverrides.hasOverrideLocation()) {
                if (isServiceRunning)
                    locationViewModel.locationRepository.onLiveLocation(UserLocation(LocationOverrides.getOverrideLatLng()))
            }
        }

    }


    /**
     * Holds the service weakly, so the callback registered with the fused client does not keep a
     * destroyed service reachable; once the service is collected, results are dropped. Each
     * location in a batch is passed to updateLocation in order.
     */
    private class LocationServiceCallback(
        service: LocationService
    ) : LocationCallback() {
        private val serviceReference: WeakReference<LocationService> = WeakReference(service)

        override fun onLocationResult(locationResult: LocationResult) {
            serviceReference.get()?.let { svc ->
                locationResult.locations.forEach { location ->
                    Logger.debug("Fused onLocationResult - $location")
                    svc.updateLocation(location)
                }
            }
        }
    }

    companion object {
        private const val LOCATION_INTERVAL_MILLIS = 2000L
        private const val LOCATION_FASTEST_INTERVAL_MILLIS = 1000L
        private const val NETWORK_LOCATION_UPDATE_TIME = 1000L


        /**
         * Builds an explicit intent for this service with no extras; onStartCommand reads nothing
         * from it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LocationService::class.java)
        }
    }

}
