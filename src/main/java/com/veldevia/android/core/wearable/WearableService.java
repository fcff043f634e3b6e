/*
 * Bridges a paired watch to the phone's ride logic: it answers watch messages, forwards ride
 * results back to the watch, and keeps the chosen pickup in the saved profile. onCreate binds
 * RideService, connects a Wearable GoogleApiClient, loads the saved ride and registers a local
 * broadcast receiver for ride notifications. A "locating you" request starts LocationHelper. An
 * accurate fix resolves either to the nearest stored location or to a reverse-geocoded address,
 * which becomes the pickup of a new saved Ride, and the address is sent back. An "order taxi"
 * request submits that saved ride through RideService, and later ride broadcasts are turned into
 * success or error messages. Outgoing messages wait in a single pending slot while the API client
 * is disconnected, and an order waits for the service binding in the same way.
 */
package com.veldevia.android.core.wearable;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.ServiceConnection;
import android.location.Location;

import com.google.android.gms.location.LocationSettingsStates;
import android.os.Bundle;
import android.os.IBinder;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.core.IRideService;
import com.veldevia.android.core.RideService;
import com.veldevia.android.helpers.GPSHelperListener;
import com.veldevia.android.helpers.ILocationHelperListener;
import com.veldevia.android.helpers.LocationHelper;
import com.veldevia.android.loaders.RateRideTask;
import com.veldevia.android.loaders.ReverseGeocodingTask;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PendingWearableMessage;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import unnamed.Logger;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.UnitManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class WearableService extends WearableListenerService implements GPSHelperListener, ILocationHelperListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    private LocationHelper mLocationHelper;
    private WearableRideReceiver mRideReceiver;


    /**
     * Ride being prepared for ordering. It is loaded from AppProfile in onCreate and replaced when
     * a new pickup is found, so an order can use a pickup located by an earlier service instance.
     */
    private Ride mRide;
    private IRideService mRidesService;
    /**
     * Guards every use of mRidesService. It is set only by RidesServiceConnection callbacks and
     * cleared in onDestroy.
     */
    private boolean isRideServiceConnected;
    protected RidesServiceConnection mRidesServiceConnection;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds one message while the API client is not connected. A newer message replaces an unsent
     * older one, and onConnected flushes it.
     */
    private PendingWearableMessage mPendingMessage;
    /**
     * Set when an order arrives before RideService is bound. onServiceConnected then retries
     * placeOrder once.
     */
    private boolean hasPendingOrderToCreate;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("GT/WearableService", "WearableService created");

        isRideServiceConnected = false;
        mRidesServiceConnection = new RidesServiceConnection();
        bindService(RideService.createIntent(this), mRidesServiceConnection, BIND_AUTO_CREATE);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this).build();
        mGoogleApiClient.connect();

        mRide = AppProfile.getInstance().loadRide();

        registerReceivers();
    }

    @Override
    public void onDestroy() {
        // Disconnects the client, stops location work and unbinds RideService before unregistering
        // the receiver, so no later callback can reach a torn-down service.
        mGoogleApiClient.disconnect();
        if (mLocationHelper != null)
            mLocationHelper.cancel();
        isRideServiceConnected = false;
        if (mRidesServiceConnection != null)
            unbindService(mRidesServiceConnection);
        unregisterReceivers();
        super.onDestroy();
    }

    private void registerReceivers() {
        if (mRideReceiver == null)
            mRideReceiver = new WearableRideReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRideReceiver, new IntentFilter("com.veldevia.android.ride.notification"));
    }

    private void unregisterReceivers() {
        if (mRideReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRideReceiver);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        // The login check runs first, so a logged-out user gets an error for every path, including
        // rating and "be right there".
        if (!this.isUserLoggerIn()) {
            Logger.e("GT/WearableService", "User is not logged in");
            sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error", "Error, You need login first.".getBytes()));
        } else if ((hasActiveRide() && "/gettaxi/locating_you".equalsIgnoreCase(messageEvent.getPath())) || (hasActiveRide() && "/gettaxi/order_taxi".equalsIgnoreCase(messageEvent.getPath()))) {
            Logger.e("GT/WearableService", "Client already in active ride");
            sendActiveRideError();
        } else if ("/gettaxi/locating_you".equalsIgnoreCase(messageEvent.getPath())) {
            findUserLocation();
        } else if ("/gettaxi/order_taxi".equalsIgnoreCase(messageEvent.getPath())) {
            placeOrder();
        } else if ("/gettaxi/i_be_right_there".equalsIgnoreCase(messageEvent.getPath())) {
            // Ignored without an active ride. If the ride service is not bound, the failure is
            // only logged.
            if (hasActiveRide()) {
                if (isRideServiceConnected) {
                    mRidesService.sendMessageToDriver();
                } else {
                    Logger.e("GT/WearableService", "Can't send driver message since ride service not bound");
                }
            }
        } else if ("/gettaxi/rate_driver".equalsIgnoreCase(messageEvent.getPath())) {
            Logger.w("GT/WearableService", "Rate driver message with payload " + new String(messageEvent.getData()));
            // payload: "rating|rideId" or just "rating"
            String[] data = new String(messageEvent.getData()).split("\\|");
            // Payload "4|123" gives rating 4 and ride 123. Payload "4" gives rating 4 and takes
            // the ride id from RideService, or leaves it at 0 when unbound, so the rating is
            // rejected below. Each part must parse as an integer, since Integer.valueOf throws
            // otherwise.
            int rating = 0, rideId = 0;
            if (data.length > 1) {
                rating = Integer.valueOf(data[0]);
                rideId = Integer.valueOf(data[1]);
            } else if (data.length > 0) {
                rating = Integer.valueOf(data[0]);
                if (isRideServiceConnected)
                    rideId = mRidesService.getCurrentRideId();
            }

            // All three conditions are required, so a rating of 0 or a negative value is never
            // sent.
            if (isRideServiceConnected && rideId > 0 && rating > 0) {
                RateRideTask rateRideTask = new RateRideTask();
                Bundle params = new Bundle();
                params.putString("phone", Settings.getInstance().getUser().getPhone());
                params.putInt("rating", rating);
                params.putInt("rideId", rideId);
                DeviceUtils.compatExecuteOnExecutor(rateRideTask, params);
                // Only the newest history entry is updated locally. An empty history list is
                // skipped.
                Ride historyRide = Settings.getInstance().getHistoryList().isEmpty() ? null : Settings.getInstance().getHistoryList().get(0);
                if (historyRide != null && historyRide.getId() == rideId) {
                    historyRide.setRating(rating);
                    AppProfile.getInstance().saveSettings();
                }
                // Called right after starting the rating task, without waiting for its result.
                mRidesService.completeRide();
            } else {
                Logger.e("GT/WearableService", "Can't send ride rating, ride service not bound or no rating nor ride id are grater then 0");
            }
        }
    }

    private void sendActiveRideError() {
        sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error", "Error, there is active ride already.".getBytes()));
    }

    private boolean hasActiveRide() {
        // Active means RideService is bound, reports an active ride, and that ride's status is not
        // "Completed" in any letter case.
        return isRideServiceConnected && mRidesService.hasActiveRide() && !"Completed".equalsIgnoreCase(mRidesService.getCurrentRide().getStatus());
    }

    private void clearRide() {
        mRide = null;
        AppProfile.getInstance().saveRide(mRide);
    }

    private void placeOrder() {
        // mRide is null until a pickup has been found or a saved ride was loaded in onCreate.
        if (mRide == null) {
            Logger.e("GT/WearableService", "No ride to place an order for");
            return;
        }
        if (isRideServiceConnected) {
            Logger.d("GT/WearableService", "placing order");
            // A fresh random token is set on every attempt, including the retry after binding.
            mRide.setToken(UUID.randomUUID().toString());
            mRide.setOrderedFrom("Watch");
            mRidesService.onCreateRideButtonClicked(mRide);
        } else {
            hasPendingOrderToCreate = true;
            Logger.e("GT/WearableService", "Ride service not connected yet, try to place order later");
        }
    }

    private void saveRide() {
        AppProfile.getInstance().saveRide(mRide);
    }

    private boolean isUserLoggerIn() {
        return (Settings.getInstance().getAccountState() == 2);
    }

    /**
     * Cancels any earlier lookup so only one LocationHelper reports back. The flow continues in
     * onProvidersReady and then onLocationUpdate.
     */
    private void findUserLocation() {
        Logger.d("GT/WearableService", "Start locating user");
        if (mLocationHelper != null)
            mLocationHelper.cancel();
        mLocationHelper = new LocationHelper(getApplicationContext(), this, Settings.getInstance().getGpsAccuracy(), null, true);
        mLocationHelper.connectService();
    }


    @Override
    public void onProvidersReady() {
        Logger.d("GT/WearableService", "GpsHelper - Location providers ready for location, request user location");
        mLocationHelper.requestNewLocation();
    }

    @Override
    public void onLocationUpdate(Location geocode, int locationNumber) {
        // Fixes less accurate than the configured GPS accuracy are ignored while the helper keeps
        // reporting. The first fix that passes cancels it, so only one address is resolved per
        // request.
        if (geocode.getAccuracy() <= Settings.getInstance().getGpsAccuracy()) {
            mLocationHelper.cancel();

            try {
                int minimumRadius;
                if (Settings.getInstance().getPickupScreenConfiguration() != null)
                    minimumRadius = Settings.getInstance().getPickupScreenConfiguration().getRecentDistance();
                else
                    minimumRadius = 100;
                // A configured recent distance of 0 is treated like a missing configuration and
                // becomes 100.
                if (minimumRadius == 0) minimumRadius = 100;

                List<Geocode> recentResults = PersistentStorage.getInstance().
                        getHybridLocationsByRadius(new LatLng(geocode.getLatitude(), geocode.getLongitude()), minimumRadius);

                // A stored location near the fix is preferred to a network lookup. For stored
                // points at 40 and 25 from the fix, the scan starts with the first at 40 and ends
                // with the second at 25.
                if (recentResults.size() > 0) {
                    // pick the closest stored location
                    Geocode closesResult = recentResults.get(0);
                    double minDistance = UnitManager.getDistance(geocode.getLatitude(), geocode.getLongitude(), closesResult.getLatitude(), closesResult.getLongitude());
                    double d;
                    for (Geocode g : recentResults) {
                        d = UnitManager.getDistance(geocode.getLatitude(), geocode.getLongitude(), g.getLatitude(), g.getLongitude());
                        if (d < minDistance) {
                            minDistance = d;
                            closesResult = g;
                        }
                    }
                    onNewAddressFound(closesResult);
                } else {
                    reversGeocodingLatLng(geocode.getLatitude(), geocode.getLongitude());
                }

            } catch (SQLException e) {
                // On a storage failure the watch gets no reply for this request.
                e.printStackTrace();
            }
        }
    }

    /**
     * Deep copy by a Java serialization round trip. It returns null if serialization fails or the
     * input is null, and callers treat null as failure.
     */
    public SearchConfiguration deepSearchConfigClone(SearchConfiguration config) {
        SearchConfiguration configuration = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(config);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            configuration = (SearchConfiguration) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }
        return configuration;
    }

    private void reversGeocodingLatLng(double latitude, double longitude) {
        // Works on a copy so that setShowRanges(true) does not change the shared pickup
        // configuration in Settings.
        SearchConfiguration clonedConfiguration = deepSearchConfigClone(Settings.getInstance().getPickupScreenConfiguration());
        if (clonedConfiguration == null) {
            // Without a configuration the lookup cannot run. The saved ride is cleared and the
            // watch gets the location error.
            clearRide();
            sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error", getString(R.string.error_your_current_location_could_not_be_found_swipe_to_refresh).getBytes()));
            return;
        }
        clonedConfiguration.setShowRanges(true);

        ReverseGeocodingTask reverseGeocodingTask = new ReverseGeocodingTask(latitude, longitude, clonedConfiguration) {
            @Override
            protected void onPostExecute(LoaderResponse loaderResponse) {
                super.onPostExecute(loaderResponse);
                Logger.d("GT/WearableService", "Got response from reverse geocoding: " + (loaderResponse != null ? loaderResponse.getData() : null));
                if (loaderResponse != null && loaderResponse.getThrowable() == null && loaderResponse.getData() != null) {
                    Geocode address = (Geocode) loaderResponse.getData();
                    // Marks the result as coming from reverse geocoding, unlike stored locations
                    // passed in by onLocationUpdate.
                    address.setAddressType("ReverseGeo");
                    onNewAddressFound(address);
                } else {
                    clearRide();
                    sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error", getString(R.string.error_your_current_location_could_not_be_found_swipe_to_refresh).getBytes()));
                }
            }
        };
        DeviceUtils.compatExecuteOnExecutor(reverseGeocodingTask);
    }

    private void onNewAddressFound(Geocode address) {
        // Checked again because a ride may have become active while the location was being
        // resolved.
        if (hasActiveRide()) {
            Logger.e("GT/WearableService", "Client already in active ride");
            sendActiveRideError();
        } else if (isAddressValid(address)) {
            // A new Ride replaces any earlier one, and saving it lets a later order message, even
            // in a new service instance, order from this pickup.
            mRide = Ride.createFromContext(this);
            mRide.setPickupLocation(address);
            saveRide();
            this.sendAddressMessage(address.getFirstRow());
        } else {
            this.sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error", getString(R.string.error_your_current_location_could_not_be_found_swipe_to_refresh).getBytes()));
        }
    }


    private boolean isAddressValid(Geocode address) {
        // Valid when there is a street, or when the result is a point of interest with a title.
        return !StringUtils.isNullOrEmpty(address.getStreet()) || (address.isPoi() && !StringUtils.isNullOrEmpty(address.getTitle()));
    }

    private void sendAddressMessage(String address) {
        PendingWearableMessage message = new PendingWearableMessage("/gettaxi/locating_you", address.getBytes());
        if (mGoogleApiClient.isConnected()) {
            this.sendMessage(message);
        } else {
            mPendingMessage = message;
        }
    }

    private void sendMessage(final PendingWearableMessage message) {
        // The await calls block, so sending runs on its own thread. The message goes to every
        // connected node, and with no nodes nothing is sent. Results are only logged, and a failed
        // send is not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                for (Node node : nodes.getNodes()) {
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), message.getPath(), message.getData()).await();
                    if (result.getStatus().isSuccess()) {
                        Logger.v("GT/WearableService", "Message sent to : " + node.getDisplayName());
                    } else {
                        Logger.v("GT/WearableService", "MESSAGE ERROR: failed to send Message");
                    }
                }
            }
        }).start();
    }


    /**
     * LocationHelper's calls that GPSHelperListener has no counterpart for: the service waits for
     * the fix of requestNewLocation, and any failure (settings off, no permission) is the same
     * "location could not be found" failure for the watch.
     */
    @Override
    public void onInitialLocationReady(LatLng latLng) {
    }

    @Override
    public void onLocationUpdateFailed(LocationSettingsStates locationSettingsStates, Location lastKnownLocation) {
        // Location settings states and the last known location are ignored; every failure produces
        // the same watch error.
        onLocationUpdateFailed();
    }

    @Override
    public void onRequestLocationPermission() {
        onLocationUpdateFailed();
    }

    @Override
    public void onLocationUpdateFailed() {
        Logger.e("GT/WearableService", "GpsHelper - Location update failed");
        sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error", getString(R.string.error_your_current_location_could_not_be_found_swipe_to_refresh).getBytes()));
    }

    @Override
    public void onProvidersUnavailable() {
        Logger.d("GT/WearableService", "GpsHelper - no available providers");
        sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error", getString(R.string.error_your_current_location_could_not_be_found_swipe_to_refresh).getBytes()));
    }

    @Override
    public void onGPSUnavailable() {
        Logger.d("GT/WearableService", "GpsHelper - GPS not available");
        sendMessage(new PendingWearableMessage("/gettaxi/locating_you_error",
                Settings.getInstance().isUnitedStates() ? getString(2131165394).getBytes()
                        : getString(2131165394).getBytes()));
    }


    @Override
    public void onConnected(Bundle bundle) {
        Logger.i("GT/WearableService", "GoogleApiClient connected");
        // Sends the single queued message once the client connects. The slot is cleared right
        // after sendMessage starts its thread.
        if (mPendingMessage != null) {
            sendMessage(mPendingMessage);
            mPendingMessage = null;
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
        Logger.i("GT/WearableService", "GoogleApiClient suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.i("GT/WearableService", "GoogleApiClient failed");
    }

    private class RidesServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            isRideServiceConnected = true;
            // Casting to RideService.LocalBinder only works for a local binding in the same
            // process.
            mRidesService = ((RideService.LocalBinder) iBinder).getService();
            // Completes an order that arrived before the binding finished.
            if (hasPendingOrderToCreate) {
                hasPendingOrderToCreate = false;
                placeOrder();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isRideServiceConnected = false;
        }
    }

    public class WearableRideReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Type 1 means the order succeeded and type 2 that it failed; any other value,
            // including the -1 default, sends nothing.
            int eventType = intent.getIntExtra("type", -1);
            PendingWearableMessage message = null;

            switch (eventType) {
                case 1:
                    // The success message carries no data.
                    message = new PendingWearableMessage("/gettaxi/order_taxi/success", null);
                    break;
                case 2:
                    ApiException error = (ApiException) intent.getSerializableExtra("error");
                    // Without error data, or when the service is unavailable, the watch gets the
                    // generic no-taxi text instead of the exception's own message.
                    if (error.getData() == null || error.isServiceUnavailable())
                        message = new PendingWearableMessage("/gettaxi/order_taxi/error", getString(R.string.error_no_taxi_found).getBytes());
                    else
                        message = new PendingWearableMessage("/gettaxi/order_taxi/error", error.getMessage().getBytes());

                    break;

            }

            if (message != null) {
                // Same pending-slot fallback as sendAddressMessage, so an unsent earlier message
                // is replaced.
                if (mGoogleApiClient.isConnected())
                    sendMessage(message);
                else
                    mPendingMessage = message;
            }
        }
    }


}
