/*
 * Fills in a deep-linked ride's pickup and destination before the link's ride goes on. Steps run
 * through a LoadingChain that reports to the caller's ChainListener. GPS lookups go through a
 * LocationHelper held in a field. Reverse geocoding runs on one shared background thread, and its
 * result is applied on the main thread. Every step either changes the ride's address and reports
 * success, or reports a failure.
 */
package unnamed;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veldevia.android.activities.login.utils.ChainAction;
import com.veldevia.android.activities.login.utils.ChainListener;
import com.veldevia.android.activities.login.utils.LoadingChain;
import com.veldevia.android.helpers.ILocationHelperListener;
import com.veldevia.android.helpers.LocationHelper;
import com.veldevia.android.helpers.RideBuilderAsync;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.ReverseGeocodingGeocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.RideDriverProfile;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;
import com.veldevia.android.legacy.settings.Settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The legacy pickup screen's deep-link ride completion: the legacy-model twin of the old
 * helpers.RideBuilderAsync (same steps, same chain and listener: LoadingChain / ChainListener).
 * The GPS lookup fills the pickup when the link asks for the user's position, then each address
 * is checked: one without city, street or house is reverse geocoded from its point (legacy
 * DefaultGeocodeService.reverseGeocode with the pickup screen's search configuration) and
 * replaced. The destination is checked only when the ride has one (the presenter sets
 * Ride.setHasDestination from the link just before). The listener gets one result for the chain.
 */
public class RideRequest {

    /**
     * Static and single-threaded, so reverse-geocoding lookups from every RideRequest run one
     * after another in the order they were submitted.
     */
    private static final ExecutorService GEOCODER = Executors.newSingleThreadExecutor();

    private final DeepLinkData data;
    private final Ride ride;
    /** The profile the caller hands over; the steps need none of its data. */
    private final RideDriverProfile profile;
    /**
     * The one outstanding GPS request. requestLocation replaces it, and each location callback
     * clears it.
     */
    private LocationHelper locationHelper;

    public RideRequest(DeepLinkData data, Ride ride, RideDriverProfile profile) {
        this.data = data;
        this.ride = ride;
        this.profile = profile;
    }

    public void execute(ChainListener listener) {
        LoadingChain chain = new LoadingChain(listener);
        // With no ride, the listener gets onSuccess(null) at once and the chain created above is
        // never performed.
        if (ride == null) {
            listener.onSuccess(null);
            return;
        }
        // DeepLinkData.isGpsPickup is the legacy twin of the old link's isRequireGpsForPickup
        // (the legacy link has no flag for a GPS destination).
        if (data != null && data.isGpsPickup()) {
            // Added before the pickup check, so that check sees the position this step writes into
            // the ride.
            chain.addAction(findMyLocationForPickup());
        }
        // The pickup is always checked. The destination is checked only when hasDestination is
        // true.
        chain.addAction(checkAddressCompletion(0));
        if (ride.hasDestination()) {
            chain.addAction(checkAddressCompletion(1));
        }
        chain.perform();
    }

    /** @param addressType 0 - pickup, 1 - destination */
    private ChainAction checkAddressCompletion(final int addressType) {
        return new ChainAction() {
            @Override
            public void doAction() {
                Geocode address = addressType == 0 ? ride.getPickupLocation() : ride.getDestinationLocation();
                // A latitude or longitude of exactly 0.0 counts as no point, and the step fails
                // without any lookup.
                if (address == null || address.getLatitude() == 0.0 || address.getLongitude() == 0.0) {
                    reportFail(new IllegalStateException("Address is missing critical components"));
                } else if (address.isPoi() || !(TextUtils.isEmpty(address.getCity())
                        || TextUtils.isEmpty(address.getStreet()) || TextUtils.isEmpty(address.getHouse()))) {
                    // A POI passes unchanged. Any other address passes only when city, street and
                    // house are all non-empty. For example, a city and street with an empty house
                    // goes on to reverse geocoding.
                    reportSuccess();
                } else {
                    // Copied into finals for the worker thread, which reads only these
                    // coordinates, not the ride.
                    final double latitude = address.getLatitude();
                    final double longitude = address.getLongitude();
                    // Results are posted back to the main looper, so the ride is changed and the
                    // chain is told on the main thread, not on the geocoder thread.
                    final Handler main = new Handler(Looper.getMainLooper());
                    GEOCODER.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The search configuration is read on the worker thread at lookup
                            // time.
                            final ServiceResponse<ReverseGeocodingGeocode> response = new DefaultGeocodeService()
                                    .reverseGeocode(latitude, longitude, Settings.getInstance().getSearchConfiguration());
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    // There are three outcomes. A usable geocode replaces the
                                    // address and succeeds. A service error fails with that error.
                                    // No error and no geocode fails with its own exception.
                                    if (response.getError() == null && response.getData() != null
                                            && response.getData().mGeocode != null) {
                                        Geocode found = response.getData().mGeocode;
                                        found.setValid(true);
                                        found.setAddressType("ReverseGeo");
                                        if (addressType == 0) {
                                            ride.setPickupLocation(found);
                                        } else {
                                            ride.setDestinationLocation(found);
                                        }
                                        reportSuccess();
                                    } else if (response.getError() != null) {
                                        reportFail(response.getError());
                                    } else {
                                        reportFail(new IllegalStateException("Reverse geocoding returned no address"));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };
    }

    private ChainAction findMyLocationForPickup() {
        return new ChainAction() {
            @Override
            public void doAction() {
                // The callbacks below belong to another anonymous class, where this would not be
                // the chain action, so the action is captured here.
                final ChainAction action = this;
                requestLocation(new RideBuilderAsync.LocationListener() {
                    @Override
                    public void reportLocationFail(Exception ex) {
                        // Each outcome clears the helper before reporting, so the location request
                        // is released whatever the result.
                        clearLocationHelper();
                        action.reportFail(ex);
                    }

                    @Override
                    public void reportLocationSuccess(Location location) {
                        clearLocationHelper();
                        // The new pickup carries coordinates only. The pickup completion check,
                        // added after this step, then decides whether it needs reverse geocoding.
                        ride.setPickupLocation(new Geocode(location.getLatitude(), location.getLongitude()));
                        action.reportSuccess();
                    }

                    @Override
                    public void onRequestLocationPermission() {
                        clearLocationHelper();
                        // A permission request ends the step as a failure; nothing here asks for
                        // the permission.
                        action.reportFail(new IllegalStateException("Missing ACCESS_FINE_LOCATION permission"));
                    }
                });
            }
        };
    }

    /**
     * Hands the helper to RideBuilderAsync to release and then forgets it, so a later call does
     * not pass the same helper again.
     */
    private void clearLocationHelper() {
        RideBuilderAsync.clearLocationHelper(locationHelper);
        locationHelper = null;
    }

    private void requestLocation(ILocationHelperListener callback) {
        // Any earlier request is released first, so one RideRequest holds at most one helper.
        clearLocationHelper();
        locationHelper = RideBuilderAsync.requestLocation(GettApplication.getAppContext(), callback);
    }
}
