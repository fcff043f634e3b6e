/*
 * Fetches nearby taxis around a user location. The constructor turns the optional car class into
 * plain numbers, with -1 for any filter that does not apply. loadInBackground sends these values
 * with the location and request time to the geocode service and copies the reply into a
 * LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.net.HttpURLConnection;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;
import unnamed.ParseState;

public class NearbyTaxiLoader extends BaseAsyncTaskLoader {

    public LatLng location;
    public long requestTime;
    public GeocodeService api = new DefaultGeocodeService();
    public int minCapacity;
    public int maxCapacity;
    public double durationSeconds;

    /**
     * Constructs a new {@code NearbyTaxiLoader} object.
     *
     * @param context     a context for loader.
     * @param location    location of user.
     * @param carClass    the selected car class, may be null.
     * @param requestTime the time of request to fetch nearby taxis
     */
    public NearbyTaxiLoader(Context context, LatLng location, CarClass carClass, long requestTime) {
        super(context);

        this.location = location;
        this.requestTime = requestTime;

        // Both bounds come from the car class only when it reports a capacity range; otherwise
        // both stay at -1.
        if (carClass != null && carClass.hasCapacityRange()) {
            this.minCapacity = carClass.getMinCapacity();
            this.maxCapacity = carClass.getMaxCapacity();
        } else {
            this.minCapacity = -1;
            this.maxCapacity = -1;
        }

        if (carClass != null && Settings.getInstance().isNearbyDurationEnabled()) {
            // Keeps the fraction, e.g. 90500 ms becomes 90.5 seconds; with no car class or with
            // the setting off, the value is -1.0.
            this.durationSeconds = carClass.getDurationMillis() / 1000.0;
        } else {
            this.durationSeconds = -1.0;
        }
    }

    @Override
    public LoaderResult loadInBackground() {

        LoaderResult result = new LoaderResult();
        // A coordinate of exactly zero on either axis skips the service call and returns status
        // 403, no data and an ApiException with code 1.
        if (location.latitude == 0 || location.longitude == 0) {
            result.setStatus(HttpURLConnection.HTTP_FORBIDDEN);
            result.setData(null);
            result.setError(new ApiException(1, "Lat/Lng cannot be 0", null));
        } else {
            // get nearby cars
            ServiceResponse<ArrayMap<String, ParseState>> response = api.getNearbyTaxis(location, durationSeconds, minCapacity, maxCapacity, -1, requestTime);

            result.setStatus(response.getStatus());
            result.setData(response.getData());
            result.setError(response.getError());
        }
        return result;
    }
}
