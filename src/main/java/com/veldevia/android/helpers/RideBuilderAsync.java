/*
 * Fills in a Ride's pickup and destination as a chain of asynchronous steps whose outcome goes to
 * a ChainListener. build queues optional device-location lookups, which overwrite the pickup or
 * destination with the current GPS fix. It then queues completeness checks that reject a missing
 * or zero coordinate and reverse-geocode an address lacking city, street or house. Each step ends
 * by calling reportSuccess or reportFail on its ChainAction. The location steps share one
 * LocationHelper field: starting a lookup releases any earlier helper, and every location callback
 * releases it again before reporting.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.veldevia.android.activities.login.utils.ChainAction;
import com.veldevia.android.activities.login.utils.ChainListener;
import com.veldevia.android.activities.login.utils.LoadingChain;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.loaders.ReverseGeocodingTask;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.deeplink.OrderDeepLinkData;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.maps.model.LatLng;

public class RideBuilderAsync {

    private Context mContext;

    /**
     * At most one lookup is held here; requestLocation releases the previous helper before storing
     * a new one, and each location callback sets the field back to null.
     */
    private LocationHelper mLocationHelper;

    private Ride mRide;
    private Settings mSettings;
    private OrderDeepLinkData mDeeplinkData;

    public RideBuilderAsync(Context context, OrderDeepLinkData data, Ride ride, Settings settings) {
        this.mContext = context;
        this.mRide = ride;
        this.mSettings = settings;
        this.mDeeplinkData = data;
    }

    /**
     * A null ride skips the chain and reports success with null at once. Otherwise the addAction
     * calls queue the GPS lookups ahead of the address checks, which read the locations those
     * lookups write.
     */
    public void build(ChainListener listener){
        LoadingChain actionChain = new LoadingChain(listener);

        if(mRide == null) {
            listener.onSuccess(null);
        } else {
            if (mDeeplinkData.isRequireGpsForPickup()) {
                actionChain.addAction(findMyLocationForPickup());
            }

            // The destination lookup depends only on its own flag. isDestinationDisable decides
            // only whether the destination check is queued.
            if (mDeeplinkData.isRequireGpsForDestination()){
                actionChain.addAction(findMyLocationForDestination());
            }

            //Check completeness of the pickup address
            actionChain.addAction(checkAddressCompletion(0));

            if (!mDeeplinkData.isDestinationDisable()) {
                actionChain.addAction(checkAddressCompletion(1));
            }

            actionChain.perform();

        }
    }

    /**
     *
     * @param addressType 0 - pickup, 1 - destination
     */
    private ChainAction checkAddressCompletion(final int addressType) {
        // The ride's location is read when doAction runs, not when the action is built, so it
        // reflects whatever earlier steps stored on the ride.
        return new ChainAction() {
            @Override
            public void doAction() {
                //Retrieving address
                Geocode address;
                if(addressType == 0){
                    address = mRide.getPickupLocation();
                } else {
                    address = mRide.getDestinationLocation();
                }

                // A coordinate of exactly 0.0 counts as missing, so an address at latitude 0.0
                // fails here even with a valid longitude.
                if(address == null ||
                        address.getLatitude() == 0.0 ||
                        address.getLongitude() == 0.0){
                    reportFail(new IllegalStateException("Address is missing critical components"));
                } else {
                    //Geocode is marked as POI. We don't need additional work
                    if(address.isPoi()) {
                        // Pickup and destination are both parsed with the pickup screen
                        // configuration.
                        GeocodeHelper.parseTemplates(address, mSettings.getPickupScreenConfiguration());
                        reportSuccess();
                    } else if(TextUtils.isEmpty(address.getCity()) ||
                            TextUtils.isEmpty(address.getStreet()) ||
                            TextUtils.isEmpty(address.getHouse()) ){
                        // The reverse lookup starts from the stored coordinates. Its result
                        // replaces the whole ride location rather than filling only the empty
                        // fields.
                        ReverseGeocodingTask task = new ReverseGeocodingTask(address.getLatitude(), address.getLongitude(), mSettings.getPickupScreenConfiguration()){
                            @Override
                            protected void onPostExecute(LoaderResponse response) {
                                // There are three outcomes: data without an error is stored, an
                                // error is reported as it is, and no error with no data fails with
                                // its own exception so the chain still gets an answer.
                                if(response.getThrowable() == null && response.getData() != null) {
                                    Geocode address = (Geocode) response.getData();
                                    address.setValid(true);
                                    address.setAddressType("ReverseGeo");

                                    GeocodeHelper.parseTemplates(address, mSettings.getPickupScreenConfiguration());

                                    if(addressType == 0){
                                        mRide.setPickupLocation(address);
                                    } else {
                                        mRide.setDestinationLocation(address);
                                    }

                                    //reporting success
                                    reportSuccess();
                                } else if (response.getThrowable() != null) {
                                    ApiException throwable = response.getThrowable();
                                    reportFail(throwable);
                                } else {
                                    reportFail(new IllegalStateException("Reverse geocoding returned no address"));
                                }
                            }
                        };
                        // doAction returns right away; success or failure is reported later from
                        // onPostExecute.
                        DeviceUtils.compatExecuteOnExecutor(task);
                    } else {
                        // City, street and house are all present here, so only the templates are
                        // parsed.
                        GeocodeHelper.parseTemplates(address, mSettings.getPickupScreenConfiguration());
                        reportSuccess();
                    }
                }
            }
        };
    }

    private ChainAction findMyLocationForDestination() {
        return new ChainAction() {
            @Override
            public void doAction() {
                ILocationHelperListener callback = new LocationListener() {
                    @Override
                    public void reportLocationFail(Exception ex) {
                        // Every outcome releases the helper before reporting, so the field is null
                        // again once this step has answered.
                        clearLocationHelper();
                        reportFail(ex);
                    }

                    @Override
                    public void reportLocationSuccess(Location geocode) {
                        clearLocationHelper();
                        // The fix is stored from its latitude and longitude alone. When the
                        // destination check is queued, it then decides whether reverse geocoding
                        // is needed.
                        mRide.setDestinationLocation(new Geocode(geocode.getLatitude(), geocode.getLongitude()));
                        reportSuccess();
                    }

                    @Override
                    public void onRequestLocationPermission() {
                        // No permission is requested here; a missing permission simply fails the
                        // step.
                        IllegalStateException e = new IllegalStateException("Missing ACCESS_FINE_LOCATION permission");
                        clearLocationHelper();
                        reportFail(e);
                    }
                };

                requestLocation(callback);
            }
        };
    }

    private ChainAction findMyLocationForPickup() {
        return new ChainAction() {
            @Override
            public void doAction() {

                ILocationHelperListener callback = new LocationListener() {
                    @Override
                    public void reportLocationFail(Exception ex) {
                        clearLocationHelper();
                        reportFail(ex);
                    }

                    @Override
                    public void reportLocationSuccess(Location geocode) {
                        clearLocationHelper();
                        // Overwrites whatever pickup the ride already carried with the device
                        // position.
                        mRide.setPickupLocation(new Geocode(geocode.getLatitude(), geocode.getLongitude()));
                        reportSuccess();
                    }

                    @Override
                    public void onRequestLocationPermission() {
                        IllegalStateException e = new IllegalStateException("Missing ACCESS_FINE_LOCATION permission");
                        clearLocationHelper();
                        reportFail(e);
                    }
                };

                requestLocation(callback);
            }
        };
    }

    /**
     * Releases through the static form and drops the reference, so a second call passes null and
     * does nothing.
     */
    private void clearLocationHelper() {
        clearLocationHelper(mLocationHelper);
        mLocationHelper = null;
    }

    /** Static form of the release above, shared with the legacy twin unnamed.RideRequest. */
    public static void clearLocationHelper(LocationHelper locationHelper) {
        // A null helper is ignored; otherwise cancel runs before disconnectService.
        if(locationHelper != null){
            locationHelper.cancel();
            locationHelper.disconnectService();
        }
    }

    private void requestLocation(ILocationHelperListener callback) {
        // Releasing first keeps at most one helper alive when both lookup actions run.
        clearLocationHelper();
        mLocationHelper = requestLocation(mContext, callback);
    }

    /**
     * Static form of the request above, shared with the legacy twin unnamed.RideRequest: starts the
     * lookup and returns its helper, which the caller keeps and releases with clearLocationHelper.
     */
    public static LocationHelper requestLocation(Context context, ILocationHelperListener callback) {
        //Trying to acquire current device location
        LocationHelper locationHelper = new LocationHelper(context, callback, -1, null, true);
        // The initial-location request is removed and a new fix is requested before the service
        // connects.
        locationHelper.removeInitialLocationRequest();
        locationHelper.requestNewLocation();
        locationHelper.connectService();
        return locationHelper;
    }

    /**
     * Reduces ILocationHelperListener to two outcomes. Any location update counts as success, and
     * every failure or missing provider becomes an IllegalStateException passed to
     * reportLocationFail.
     */
    public static abstract class LocationListener implements ILocationHelperListener {

        @Override
        public void onLocationUpdate(Location geocode, int locationNumber) {
            // locationNumber is not checked, so every update is reported as a success whatever its
            // number.
            reportLocationSuccess(geocode);
        }

        @Override
        public void onInitialLocationReady(LatLng lastKnownLocation) {
            //Ignore
        }

        @Override
        public void onLocationUpdateFailed(LocationSettingsStates locationSettings,
                                           Location lastKnownLocation) {
            // The location settings and last known location passed in are not used.
            reportLocationFail(new IllegalStateException("Location lookup failed"));
        }

        @Override
        public void onLocationUpdateFailed() {
            reportLocationFail(new IllegalStateException("Location lookup failed"));
        }

        @Override
        public void onProvidersUnavailable() {
            reportLocationFail(new IllegalStateException("No location providers available"));
        }

        public abstract void reportLocationFail(Exception ex);
        public abstract void reportLocationSuccess(Location location);
    }
}
