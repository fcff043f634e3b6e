/*
 * Gets a device position by combining fused location updates from Google Play services with the
 * platform network provider, and hands permission and location-settings prompts to a listener.
 * requestNewLocation stops any earlier listening and posts a LocatingModeEvent. If the
 * GoogleApiClient is not yet connected, mPendingLocationRequest carries the request until
 * onConnected; otherwise a settings check runs, whose onResult registers updates and may open a
 * resolution dialog. Fixes arrive in onLocationChanged, which keeps the best one and stops once it
 * is accurate enough, while a 6-second timeout on mHandler ends searches that never get there.
 * Callers must forward permission outcomes and onActivityResult, and call close to release the
 * client.
 */
package com.veldevia.android.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.crashlytics.android.Crashlytics;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.mixpanel.MixpanelUtils;
import unnamed.EventBus;
import com.veldevia.android.otto.events.LocatingModeEvent;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

/**
 * One onLocationChanged serves both the platform listener (network provider) and the Play services
 * listener (fused updates), so both sources feed the same best-fix logic and counter.
 */
public class LocationHelper implements LocationListener, Handler.Callback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, com.google.android.gms.location.LocationListener {

    private static final String TAG = "GT/LocationHelper";
    /**
     * Only message ever posted to mHandler; isSearchInProgress treats its presence as an active
     * search.
     */
    private static final int MSG_TIMEOUT = 10;
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int RESOLVE_LOCATION_SETTINGS = 1000000;
    private LocationManager mLocationManager;
    /**
     * Accuracy radius at or below which a fix ends listening; compared with Location.getAccuracy,
     * so it is in meters.
     */
    private long mMinimumAccuracy;
    private boolean isGpsProviderEnabled;
    private boolean isNetworkProviderEnabled;
    private LatLng mDefaultLocation;
    private ILocationHelperListener mListener;
    private Context mContext;
    private Handler mHandler;
    /**
     * Set when a request cannot run yet, because the client is not connected or the permission is
     * missing; onConnected and onLocationPermissionGranted replay it.
     */
    private boolean mPendingLocationRequest;
    /**
     * Blocks a second settings dialog until onActivityResult reports the first one closed.
     */
    private boolean mResolutionDialogShown;
    private boolean mHideNetworkSuggestionOnStart;
    private Location lastBestLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Settings from the latest check; close sets it to null, while mLocationSettings keeps the
     * same value for getLocationSettings.
     */
    private LocationSettingsStates mLatestLocationSettings;
    /**
     * While true, the next onConnected reports a starting position exactly once and then clears
     * it.
     */
    private boolean requestInitialLocation;
    /**
     * Keeps the listener from being asked for permission again until a grant or denial is reported
     * back.
     */
    private boolean requestingLocationPermission;
    private boolean silentLocationRequest;
    private LocationSettingsStates mLocationSettings;

    public LocationHelper(Context context, ILocationHelperListener listener, long minimumAccuracy, LatLng defaultLocation, boolean hideNetworkSuggestionOnStart) {
        this.mContext = context;
        this.mListener = listener;
        // A minimumAccuracy of -1 becomes Integer.MAX_VALUE, so the first fix of any accuracy ends
        // listening; for example 50 ends it on the first fix within 50 m.
        this.mMinimumAccuracy = minimumAccuracy == -1 ? Integer.MAX_VALUE : minimumAccuracy;
        this.mDefaultLocation = defaultLocation;
        // The handler runs on the looper of the thread that builds this helper, so timeout
        // messages come back on that thread.
        mHandler = new Handler(this);
        mPendingLocationRequest = false;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mHideNetworkSuggestionOnStart = hideNetworkSuggestionOnStart;
        requestInitialLocation = true;
        requestingLocationPermission = false;
        silentLocationRequest = false;

        // The client is only built here; connectService or requestNewLocation starts the
        // connection.
        buildGoogleApiClient();
    }


    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void connectService() {
        // Skipping connect while connecting or connected avoids starting a second connection
        // attempt.
        if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    public void disconnectService() {
        // Listening stops first so removeLocationUpdates still runs against a connected client.
        cancel();
        if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public Location getLastKnownLocation() {
        // The cached best fix wins; only when none is cached and the client is connected is the
        // fused provider asked for its last location, which may still be null.
        return (lastBestLocation == null && mGoogleApiClient.isConnected()) ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : lastBestLocation;
    }

    public LatLng getLastKnownLatLng() {
        LatLng location = null;
        // Same choice as getLastKnownLocation, turned into a LatLng; returns null when neither
        // source has a fix.
        if (lastBestLocation == null && mGoogleApiClient.isConnected()) {
            Location last = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (last != null) {
                location = new LatLng(last.getLatitude(), last.getLongitude());
            }
        } else if (lastBestLocation != null) {
            location = new LatLng(lastBestLocation.getLatitude(), lastBestLocation.getLongitude());
        }
        return location;
    }

    /**
     * expectNewLocation lets onLocationChanged ignore late updates after cancel; locationNumber
     * counts fixes passed to the listener since the last cancel.
     */
    private boolean expectNewLocation;
    private int locationNumber;

    /**
     * Resets a search but keeps lastBestLocation, so later comparisons and getters still see the
     * earlier fix.
     */
    public void cancel() {
        Logger.d(TAG, "Cancel listening to gps/network providers");
        locationNumber = 0;
        expectNewLocation = false;
        // Dropping the queued MSG_TIMEOUT, together with clearing the pending flag, is what makes
        // isSearchInProgress return false.
        mHandler.removeCallbacksAndMessages(null);
        mPendingLocationRequest = false;
        // Platform updates are removed only when the fine location permission is held.
        if (mContext != null && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.removeUpdates(this);
        }
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    public void requestNewLocation() {
        requestNewLocation(false);
    }

    /**
     * A silent request still finds locations, but onLocationChanged keeps them from the listener.
     */
    public void requestNewLocation(boolean isSilent) {
        // cancel clears mPendingLocationRequest; the branches below set it again when the request
        // has to wait.
        cancel();
        silentLocationRequest = isSilent;
        // The event carries true for a visible search and false for a silent one; the second
        // argument is 1 either way.
        if (!silentLocationRequest) {
            EventBus.getInstance().post(new LocatingModeEvent(true, 1));
        } else {
            EventBus.getInstance().post(new LocatingModeEvent(false, 1));
        }
        // Disconnected starts a connection, connecting only marks the request pending, and
        // connected goes straight to the settings check.
        if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mPendingLocationRequest = true;
            connectService();
        } else if (mGoogleApiClient.isConnecting()) {
            mPendingLocationRequest = true;
        } else {
            // Updates are not registered here; onResult registers them once the settings are
            // known.
            checkLocationSettings(makeLocationRequest());
        }
    }

    /**
     * Its only caller is onResult, which calls it only when GPS is usable.
     */
    private void updateLocation() {
        if (mContext != null) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED) {
                if (mGoogleApiClient.isConnected()) {
                    // Both flags are cleared so they describe only the sources registered by this
                    // call.
                    isNetworkProviderEnabled = isGpsProviderEnabled = false;
                    if (mLatestLocationSettings.isGpsUsable()) {
                        Logger.v(TAG, "Register network listener");
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, makeLocationRequest(), this);
                        isGpsProviderEnabled = true;
                    }

                    if (mLatestLocationSettings.isNetworkLocationUsable()) {
                        Logger.v(TAG, "Register network listener");
                        isNetworkProviderEnabled = true;
                        // Network updates are asked for at most every 6000 ms and 50 m of
                        // movement.
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 6000, 50, this);
                    }

                    // The 6000 ms timeout is armed only when a source was registered, and matches
                    // the expiration set in makeLocationRequest.
                    expectNewLocation = isGpsProviderEnabled || isNetworkProviderEnabled;
                    if (expectNewLocation) {
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 6000);
                    }
                }
            } else {
                // Without permission the request is kept pending so onLocationPermissionGranted
                // can restart it.
                mPendingLocationRequest = true;
                if (!requestingLocationPermission) {
                    requestLocationPermission();
                }
            }
        }
    }

    private void checkLocationSettings(LocationRequest request) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        // The outcome arrives asynchronously in onResult.
        result.setResultCallback(this);
    }

    /**
     * True while a timeout is queued or a request waits for connection or permission.
     */
    public boolean isSearchInProgress() {
        return mHandler.hasMessages(MSG_TIMEOUT) || mPendingLocationRequest;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.v(TAG, "Fused location provider connected");

        boolean hasLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;

        // The flag is cleared first, so a reconnect does not report the starting position again
        // unless requestInitialLocationOnConnect re-arms it.
        if (requestInitialLocation) {
            requestInitialLocation = false;
            Location lastLocation = null;
            if (hasLocationPermission) {
                lastLocation = getLastKnownLocation();
            } else {
                if (!requestingLocationPermission) {
                    requestLocationPermission();
                }
            }
            if (lastLocation != null) {
                mListener.onInitialLocationReady(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            } else {
                // With no permission or no stored fix, the position given to the constructor is
                // reported instead.
                mListener.onInitialLocationReady(mDefaultLocation);
            }
        }

        if (hasLocationPermission) {
            if (mPendingLocationRequest) {
                mPendingLocationRequest = false;
                // The replayed request keeps the silent flag stored by the call that was deferred.
                requestNewLocation(silentLocationRequest);
            }
        } else {
            if (!requestingLocationPermission) {
                requestLocationPermission();
            }
        }
    }

    private void requestLocationPermission() {
        // The flag stays set until onLocationPermissionGranted or onLocationPermissionDenied
        // clears it.
        if (!requestingLocationPermission) {
            requestingLocationPermission = true;
            mListener.onRequestLocationPermission();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.v(TAG, "Fused location provider suspended");
        // cancel also clears the pending flag, so a request is not replayed when the connection
        // comes back.
        cancel();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.v(TAG, "Fused location provider connection failed");
        // Failure is reported only when a request was waiting on this connection.
        if (mPendingLocationRequest) {
            mPendingLocationRequest = false;
            if (mListener != null) {
                mListener.onLocationUpdateFailed();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates after cancel or a timeout are ignored because cancel clears expectNewLocation.
        if (expectNewLocation) {
            Logger.d(TAG, "new location arrived: {lat: " + location.getLatitude() + ", long: " + location.getLongitude() + " provider: " + location.getProvider() + ", acuricy: " + location.getAccuracy() + "}");
            if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(location.getProvider()) && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A network fix removes the platform registration after its first delivery; fused
                // updates keep coming.
                mLocationManager.removeUpdates(this);
            }

            // With a threshold of 50, a 20 m fix stops all listening, yet the rest of this method
            // still runs, so that fix is stored and delivered.
            if (location.getAccuracy() <= mMinimumAccuracy) {
                Logger.v(TAG, "No more locations expected. Stop listening");
                cancel();
            }

            if (isBetterLocation(location, lastBestLocation) || lastBestLocation == null) {
                // A copy is stored, so the listener and later comparisons see this helper's own
                // Location object.
                lastBestLocation = new Location(location);
            }

            if (silentLocationRequest || Settings.getInstance().getAccountState() == 0) {
                // Silent requests and account state 0 send nothing to the listener and do not
                // advance locationNumber.
                Crashlytics.logException(new IllegalStateException("location found when user is not active"));
            } else {
                // Pre-increment makes the first delivered fix number 1; the listener always
                // receives the best fix so far, which may be older than this one.
                mListener.onLocationUpdate(lastBestLocation, ++locationNumber);
            }
        }
    }


    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param newLocation          The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     * @return true if the new Location should replace the current fix
     */
    protected boolean isBetterLocation(Location newLocation, Location currentBestLocation) {
        boolean isBetter = false;

        // A new location is always better than no location
        if (currentBestLocation == null) {
            isBetter = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
            // The 30-second window is in milliseconds, matching Location.getTime.
            boolean isSignificantlyNewer = timeDelta > 1000 * 30;
            boolean isSignificantlyOlder = timeDelta < -1000 * 30;
            boolean isNewer = timeDelta > 0;

            // If it's been more than thirty seconds since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                isBetter = true;
            }
            else if (isSignificantlyOlder) {
                isBetter = false;
            }
            else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // More than 10 m worse may still replace the fix only through the
                // newer-and-not-less-accurate branch, which cannot apply here.
                boolean isSignificantlyLessAccurate = accuracyDelta > 10;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    isBetter = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetter = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBetter = true;
                }
            }
        }
        return isBetter;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // do nothing
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.v(TAG, "Provider " + provider + " enabled");
        // Records provider availability that onProviderDisabled reads to decide whether any source
        // is left.
        if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
            isGpsProviderEnabled = true;
        } else if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(provider)) {
            isNetworkProviderEnabled = true;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.v(TAG, "Provider " + provider + " disabled");
        if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
            // A search fails only when the provider disabled was the last one still enabled.
            if (isSearchInProgress()) {
                if (!isNetworkProviderEnabled) {
                    cancel(); //cancel listening only when the other provider is disabled too
                    mListener.onLocationUpdateFailed();
                }
            }
            isGpsProviderEnabled = false;
        } else if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(provider)) {
            if (isSearchInProgress()) {
                if (!isGpsProviderEnabled) {
                    cancel(); //cancel listening only when the other provider is disabled too
                    mListener.onLocationUpdateFailed();
                }
            }
            isNetworkProviderEnabled = false;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        Logger.v(TAG, "new message arrived " + message);
        if (message.what == MSG_TIMEOUT) {
            Logger.v(TAG, "Timeout, looking for accurate position too match time");
            if (mListener != null) {
                if (lastBestLocation != null) {
                    mListener.onLocationUpdateFailed(mLatestLocationSettings, lastBestLocation);
                } else {
                    mListener.onLocationUpdateFailed();
                }
            }
            cancel();
            // This flag feeds the dialog decision in onResult, so after a timeout the next check
            // may offer the settings dialog even when GPS is usable.
            AppProfile.getInstance().setShowLocationAccuracyImprovement(true);
        }
        return false;
    }

    public void close() {
        disconnectService();
        mHandler.removeCallbacksAndMessages(null);
        // With the context gone, updateLocation does nothing and cancel skips the platform
        // removal.
        mContext = null;
        mListener = null;
        mLatestLocationSettings = null;
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        final Status status = result.getStatus();

        // Both fields get the same states; only mLatestLocationSettings is cleared by close.
        mLatestLocationSettings = result.getLocationSettingsStates();
        mLocationSettings = mLatestLocationSettings;

        // Updates start only when GPS is usable; with only network location usable the listener is
        // told providers are unavailable.
        if (mLatestLocationSettings != null && mLatestLocationSettings.isGpsUsable()) {
            updateLocation();
        } else {
            if (mListener != null) {
                mListener.onProvidersUnavailable();
            }
        }

        // The dialog is wanted unless GPS is usable and either the improvement flag is off or the
        // start suggestion is hidden; e.g. GPS usable, flag on, not hidden gives true.
        boolean displayLocationAccuracyDialog = !(mLatestLocationSettings != null && mLatestLocationSettings.isGpsUsable() &&
                (!AppProfile.getInstance().showLocationAccuracyImprovement() || mHideNetworkSuggestionOnStart));

        // The start-time hide applies only to the first settings result after construction.
        mHideNetworkSuggestionOnStart = false;

        if (!mResolutionDialogShown && displayLocationAccuracyDialog) {
            try {
                // Only RESOLUTION_REQUIRED can show the dialog; mContext must be an Activity, and
                // a failed cast or launch is logged instead of thrown.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    /* Location settings aren't satisfied, a dialog can be
                     * requested by calling startResolutionForResult(Activity, int).
                     * which will display a dialog asking to turn ON location settings */
                    status.startResolutionForResult((Activity) mContext, RESOLVE_LOCATION_SETTINGS);
                    mResolutionDialogShown = true;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESOLVE_LOCATION_SETTINGS) {
            mResolutionDialogShown = false;

            // Analytics record whether the user accepted, along with the states seen before the
            // dialog.
            if (mLatestLocationSettings != null) {
                String suggestion = MixpanelUtils.buildLocationAccuracySuggestion(mLatestLocationSettings.isGpsUsable(), mLatestLocationSettings.isNetworkLocationUsable());
                MixPanelNew.Instance().eventLocationAccuracyPopup(resultCode == Activity.RESULT_OK, suggestion);
            }

            if (resultCode == Activity.RESULT_OK) {
                Logger.i(TAG, "Client accept location settings");
                // After acceptance, a new search runs if one is active, no fix exists, or the best
                // fix is coarser than mMinimumAccuracy.
                if (isSearchInProgress() || lastBestLocation == null || lastBestLocation.getAccuracy() > mMinimumAccuracy) {
                    requestNewLocation();
                }
            } else {
                Logger.i(TAG, "Client cancel location settings");
                // Declining turns the improvement flag off, so later settings results with usable
                // GPS show no dialog.
                AppProfile.getInstance().setShowLocationAccuracyImprovement(false);

                // Listening stops only when neither source is usable or no settings were stored.
                if (mLatestLocationSettings == null || (!mLatestLocationSettings.isNetworkLocationUsable() && !mLatestLocationSettings.isGpsUsable())) {
                    cancel(); //cancel listening only when no provider is usable
                    mListener.onProvidersUnavailable();
                }

            }
        }
    }

    private LocationRequest makeLocationRequest() {
        LocationRequest request = LocationRequest.create();
        // Fused updates expire after 6 s, the same span as the handler timeout.
        request.setExpirationDuration(6000); //Sets the duration in milliseconds before this request expires.
        request.setInterval(2000); //Set the desired interval for active location updates, in milliseconds
        request.setFastestInterval(1000); //Explicitly set the fastest interval for location updates
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //Set the priority of the request
        return request;
    }

    public boolean hasRequestInitialLocationOnConnect() {
        // Read by callers to see whether the next connection will still report a starting
        // position.
        return requestInitialLocation;
    }

    public void removeInitialLocationRequest() {
        this.requestInitialLocation = false;
    }

    public void requestInitialLocationOnConnect() {
        this.requestInitialLocation = true;
    }

    /**
     * A request deferred for permission is restarted as a visible request, whatever silent flag it
     * had.
     */
    public void onLocationPermissionGranted() {
        requestingLocationPermission = false;
        if (mPendingLocationRequest) {
            requestNewLocation();
        }
    }

    public void onLocationPermissionDenied(boolean withNoAskAgain) {
        // Any search is stopped and the listener is told no provider can be used.
        cancel();
        requestingLocationPermission = false;
        mListener.onProvidersUnavailable();
        // Notify mixpanel
        MixPanelNew.Instance().eventGpsLowAccuracy(mLocationSettings, 0.0f, false);
    }

    public LocationSettingsStates getLocationSettings() {
        // Keeps the states from the latest check, even after close.
        return mLocationSettings;
    }
}
