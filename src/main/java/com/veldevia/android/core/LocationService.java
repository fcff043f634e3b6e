package com.veldevia.android.core;

import android.Manifest;
import android.app.Service;
import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;

import com.veldevia.android.model.UserLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import unnamed.Logger;
import unnamed.CrashReporter;
import androidx.lifecycle.LifecycleObserver;
import unnamed.LocationStateRepository;
import unnamed.MockLocationPrefs;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * Started, unbound service that feeds fused and location manager fixes, plus permission, settings
 * and provider state, into LocationStateRepository. It pauses updates while the process is in the
 * background.
 */
public class LocationService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback, com.google.android.gms.location.LocationListener, LifecycleObserver {

    private GoogleApiClient apiClient;

    private Location lastLocation;
    private LocationManager locationManager;

    private boolean settingsListening = false;
    private boolean statusListening = false;
    private boolean networkPaused = false;
    private boolean fusedPaused = false;

    private Observer<Boolean> reconnectObserver;
    private Observer<Boolean> permissionObserver;
    private Observer<Boolean> settingsObserver;

    public static Intent createIntent(Context context) {
        return new Intent(context, LocationService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("onStartCommand");
        startLocationUpdates();
        // Not recreated by the system after being killed; it runs again only when started again.
        return START_NOT_STICKY;
    }

    /**
     * When not yet connected, only connect() runs. onConnected then publishes the last known fix
     * and checks the settings.
     */
    private void startLocationUpdates(){
        if (!apiClient.isConnected()) {
            apiClient.connect();
        } else {
            checkLocationSettings(createLocationRequest());
        }
    }

    private void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        publishApiClient(apiClient);
    }

    private void publishApiClient(GoogleApiClient apiClient) {
        LocationStateRepository.Companion.getInstance().setApiClient(apiClient);
    }

    @Override
    public void onCreate() {

        Logger.log("onCreate");

        super.onCreate();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        buildApiClient();

        // The process ON_STOP and ON_START events drive applicationOnBackground and
        // applicationOnForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        watchReconnectRequests();
    }

    @Override
    public void onDestroy() {

        Logger.log("onDestroy");

        // The pause flags are reset so a later instance starts without resuming stale requests.
        networkPaused = false;
        fusedPaused = false;
        settingsListening = false;
        statusListening = false;

        if (apiClient != null) {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
            apiClient.disconnect();
        }
        if (locationManager != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }
        LocationStateRepository repository = LocationStateRepository.Companion.getInstance();
        if (reconnectObserver != null) {
            repository.getReconnectRequested().removeObserver(reconnectObserver);
        }
        if (permissionObserver != null) {
            repository.getPermissionPromptVisible().removeObserver(permissionObserver);
        }
        if (settingsObserver != null) {
            repository.getSettingsPromptVisible().removeObserver(settingsObserver);
        }

        this.lastLocation = null;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {

        Logger.log("onConnected");

        boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasFineLocationPermission) {

            // Watch for location permission state change
            watchLocationPermission();
        }

        Location lastKnownLocation = getLastKnownLocation();
        if (lastKnownLocation != null) {
            Logger.log("onConnected - lastKnownLocation - " + lastKnownLocation.toString());
            onLocationChanged(lastKnownLocation);
        }

        checkLocationSettings(createLocationRequest());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.log("onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.log("Fused location provider connection failed");
    }

    /**
     Called with location updates from the fused location API and from the location manager.
     */
    @Override
    public void onLocationChanged(Location location) {

        Logger.log("onLocationChanged");

        // With mock locations enabled, fixes from the "flp" test provider bypass isBetterLocation
        // and are always published.
        if (MockLocationPrefs.isDebugEnabled() && MockLocationPrefs.isMockLocationEnabled() && "flp".equalsIgnoreCase(location.getProvider())) {
            // if this is a location received from a fake flp, always use it

            UserLocation userLocation = new UserLocation(location);
            publishLocation(userLocation);
            lastLocation = location;
        } else {

            if (isBetterLocation(location, lastLocation)) {

                UserLocation userLocation = new UserLocation(location);
                publishLocation(userLocation);
            }
            // regardless if the location was used, later updates are compared against this one.
            lastLocation = location;
        }
    }

    /**
     Called when the user has enabled the provider on the phone.
     */
    @Override
    public void onProviderEnabled(String provider) {

        Logger.log("onProviderEnabled");
        publishProviderState(false);
    }

    /**
     Called when the user has disabled the provider on the phone,
     causing location updates no longer to be received from it.
     */
    @Override
    public void onProviderDisabled(String provider) {

        Logger.log("onProviderDisabled - " + provider);
        publishProviderState(true);
    }

    /**
     Called with the result of the location settings check.
     */
    @Override
    public void onResult(Result result) {
        // This service registers itself as a result callback only in checkLocationSettings, so
        // every result is a LocationSettingsResult.
        handleSettingsResult((LocationSettingsResult) result);
    }

    /**
     Called from the location manager when the status of providers changes.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.log("onStatusChanged");
    }

    /**
     * Handles the result of the location settings check.
     * If GPS is usable, this method starts listening for location updates.
     */
    public void handleSettingsResult(LocationSettingsResult result) {

        Logger.log("onResult");

        LocationSettingsStates states = result.getLocationSettingsStates();
        // GPS must be usable to start updates. Usable network location alone still counts as a
        // settings failure.
        if (states != null && states.isGpsUsable()) {
            updateLocation(states);
        } else {
            // Only RESOLUTION_REQUIRED publishes the status for the user to resolve. Any other
            // code publishes the failure alone.
            boolean requestResolution = result.getStatus().getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            handleSettingsFailure(requestResolution, result.getStatus());

            if (states == null) {
                CrashReporter.log("mLatestLocationSettings is null");
                CrashReporter.logException(new IllegalStateException("mLatestLocationSettings was null"));
            }
        }
    }

    /**
     * Starts listening for location updates if the app has the location permission,
     * using a mocked provider when mock locations are enabled.
     */
    private void updateLocation(LocationSettingsStates states) {

        Logger.log("updateLocation");

        boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasFineLocationPermission) {

            // Clear the missing permission state
            unpublishLocation();

            // Start listening for updates
            if (apiClient.isConnected()) {
                if (MockLocationPrefs.isDebugEnabled() && MockLocationPrefs.isMockLocationEnabled()) {
                    // addTestProvider throws if the provider already exists, so it is added only
                    // once.
                    if (!locationManager.getAllProviders().contains("flp")) {
                        locationManager.addTestProvider("flp",
                                false, false, false, false, true,
                                true, true, 0, 5);
                    }

                    // stop the updates this service gets from the location manager
                    if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.removeUpdates(this);
                    }

                    locationManager.setTestProviderEnabled("flp", true);
                    locationManager.setTestProviderStatus("flp",
                            LocationProvider.AVAILABLE,
                            null,
                            System.currentTimeMillis());

                    // request mocked locations every 6 seconds
                    locationManager.requestLocationUpdates("flp", 6 * 1000, 50, this);

                    // push the first mocked location
                    locationManager.setTestProviderLocation("flp", MockLocationPrefs.createMockLocation(10));

                } else {

                    // Debug on with mocking off removes a test provider left from an earlier
                    // mocked session.
                    if (MockLocationPrefs.isDebugEnabled() && !MockLocationPrefs.isMockLocationEnabled() && locationManager.getAllProviders().contains("flp")) {
                        locationManager.removeTestProvider("flp");
                    }

                    // Use the fused location provider when GPS is usable
                    // and the network provider when network location is usable
                    if (states.isGpsUsable()) {
                        LocationRequest request = createLocationRequest();
                        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);

                        publishApiClient(apiClient);
                    }

                    if (states.isNetworkLocationUsable()) {
                        // Every 1000 ms with a 0 m minimum distance, so any movement is reported.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                1000, 0, this);
                    }
                }

            }

        } else {

            // Listen for permission
            watchLocationPermission();
        }
    }

    private LocationRequest createLocationRequest() {
        LocationRequest request = LocationRequest.create();
        request.setExpirationDuration(0);
        // Requests a fix every 2 s and accepts one as often as every 1 s.
        request.setInterval(2000);
        request.setFastestInterval(1000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    /**
     * Checks the location settings needed for the given request.
     * The results are passed to onResult
     */
    private void checkLocationSettings(LocationRequest locationRequest) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationSettingsRequest settingsRequest = builder.build();
        PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest);
        pendingResult.setResultCallback(this);
    }

    // Location Permission

    /**
     * Publishes that the location permission is missing and,
     * once the permission prompt state turns false, tries to start location updates again.
     */
    private void watchLocationPermission() {

        LocationStateRepository.Companion.getInstance().setPermissionMissing(true);

        // Observe the permission prompt state only once
        if (!settingsListening) {

            settingsListening = true;
            LocationStateRepository.Companion.getInstance().getPermissionPromptVisible().observeForever(permissionObserver = new Observer<Boolean>() {

                @Override
                public void onChanged(Boolean prompted) {

                    if (!prompted) {

                        // Updates restart before the flag clears and the observer removes itself.
                        // A later missing permission then registers a fresh observer.
                        startLocationUpdates();
                        settingsListening = false;
                        LocationStateRepository.Companion.getInstance().getPermissionPromptVisible().removeObserver(this);
                    }
                }
            });
        }
    }

    // Location publication.

    private void unpublishLocation() {
        LocationStateRepository.Companion.getInstance().setPermissionMissing(false);
    }

    private void publishLocation(UserLocation location) {
        LocationStateRepository.Companion.getInstance().setLocation(location);
    }

    /**
     * The argument is stored as the provider-disabled state, so true means disabled.
     */
    private void publishProviderState(boolean enabled) {
        LocationStateRepository.Companion.getInstance().setProviderDisabled(enabled);
    }

    /**
     * Publishes a failed location settings check.
     * If the failure can be resolved, the status is published as well
     * and location updates are started again once the settings prompt state turns false.
     */
    private void handleSettingsFailure(boolean userCanTryAgain, Status status) {

        LocationStateRepository.Companion.getInstance().setSettingsFailed(true);

        if (userCanTryAgain) {

            // The status is published so the resolution can be started from the settings prompt.
            LocationStateRepository.Companion.getInstance().setSettingsStatus(status);

            // Try again once the settings prompt is gone
            if (!statusListening) {
                statusListening = true;
                LocationStateRepository.Companion.getInstance().getSettingsPromptVisible().observeForever(settingsObserver = new Observer<Boolean>() {

                    @Override
                    public void onChanged(Boolean prompted) {

                        if (!prompted) {

                            startLocationUpdates();
                            statusListening = false;
                            LocationStateRepository.Companion.getInstance().getSettingsPromptVisible().removeObserver(this);
                        }
                    }
                });
            }
        }
    }

    private void watchReconnectRequests() {

        LocationStateRepository.Companion.getInstance().getReconnectRequested().observeForever(reconnectObserver = new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean prompted) {

                if (prompted) {

                    // Reset the request
                    LocationStateRepository.Companion.getInstance().setReconnectRequested(false);

                    if (apiClient != null) {
                        apiClient.reconnect();
                    }
                }
            }
        });
    }

    private Location getLastKnownLocation() {

        Location location = null;
        if (apiClient.isConnected()) {

            boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (hasFineLocationPermission) {
                location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }

            // Only the coordinates are replaced. Time, accuracy and provider of the fused fix are
            // kept.
            if (location != null && MockLocationPrefs.hasMockLocation()) {
                // replace the last location with the mocked position
                LatLng prevLocationLatlng = MockLocationPrefs.getMockLocation();
                location.setLongitude(prevLocationLatlng.longitude);
                location.setLatitude(prevLocationLatlng.latitude);
            }

        }

        return location;
    }

    /**
     Determines whether a new location fix is better than the current best one,
     by examining the time difference and accuracy difference between the two locations.
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {

        // Example: a same-provider fix 20 s newer with accuracy 15 m against 10 m gives
        // accuracyDelta 5. That is newer and not significantly less accurate, so true. From
        // another provider it returns false.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 30000;
        boolean isSignificantlyOlder = timeDelta < -30000;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {

            // If it's been more than 30 seconds since the current location, use the new location
            return true;
        } else if (isSignificantlyOlder) {

            // If the new location is more than 30 seconds older, it must be worse
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 10;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = providersEqual(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        return isMoreAccurate || isNewer && !isLessAccurate || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    private boolean providersEqual(String provider1, String provider2) {

        // Two null providers count as equal.
        return provider1 == null ? provider2 == null : provider1.equals(provider2);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void applicationOnBackground() {

        try {
            Logger.log("applicationOnBackground");

            // stop listening for fused location provider updates
            if (apiClient.isConnected()) {
                // Marked paused before removal so foreground resumes fused updates only if they
                // were removed here.
                fusedPaused = true;
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                publishApiClient(apiClient);
            }
            boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (hasFineLocationPermission) {
                // remove updates from the location manager
                networkPaused = true;
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            Logger.logException(new Exception("Location Service applicationOnBackground - Exception: " + e));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void applicationOnForeground() {

        try {
            Logger.log("applicationOnForeground");
            if (fusedPaused) {
                boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (hasFineLocationPermission && apiClient != null) {
                    // A disconnected client leaves fusedPaused set, so the next foreground event
                    // retries.
                    if (apiClient.isConnected()) {

                        LocationRequest request = createLocationRequest();
                        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
                        publishApiClient(apiClient);
                        fusedPaused = false;
                    }
                }
            }

            // resume network provider updates if the provider is enabled
            if (networkPaused) {
                if (locationManager != null) {
                    boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (hasFineLocationPermission) {
                        // A disabled network provider leaves networkPaused set, so the next
                        // foreground event retries.
                        if (locationManager.isProviderEnabled(
                                LocationManager.NETWORK_PROVIDER)) {

                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                    1000, 0, this);
                            networkPaused = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(new Exception("Location Service applicationOnForeground - Exception: " + e));
        }
    }

}
