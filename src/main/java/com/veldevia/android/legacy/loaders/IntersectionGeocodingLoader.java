package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

/**
 * A task for intersection geocoding search.
 */
public class IntersectionGeocodingLoader extends BaseAsyncTaskLoader {

    public double latitude;
    public double longitude;
    public final SearchConfiguration searchConfiguration;
    public GeocodeService geocoder = new DefaultGeocodeService();

    /**
     * Create new intersection geocoding loader for geocoding operations.
     *
     * @param context a context for loader usage.
     * @param latitude  latitude
     * @param longitude longitude
     * @param searchConfiguration search configuration.
     */
    public IntersectionGeocodingLoader(Context context, double latitude, double longitude,
                                       SearchConfiguration searchConfiguration) {

        super(context);
        this.latitude = latitude;
        this.longitude = longitude;
        this.searchConfiguration = searchConfiguration;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult genericResult = new LoaderResult();

        // Blocking network call, made on the loader's background thread.
        ServiceResponse<Geocode> result = geocoder.getIntersectionGeocode(latitude, longitude, searchConfiguration);

        // Status, data and error are copied unchanged into the generic result.
        genericResult.setStatus(result.getStatus());
        genericResult.setData(result.getData());
        genericResult.setError(result.getError());

        // The search type is read here, so the search configuration must not be null; the result
        // then passes through processResult rather than being returned directly.
        return processResult(genericResult, searchConfiguration.getType());
    }
}
