/*
 * Reverse geocodes a geocode's coordinates and always returns a ReverseGeocodingGeocode carrying
 * the original geocode and location, even when the service gave no data. The result then goes
 * through the base class's processResult with the configuration's result setting.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.legacy.model.ReverseGeocodingGeocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class ReverseGeocodingGoogleLatLngMapAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public final SearchConfiguration searchConfiguration;

    public Geocode geocode;
    public Location location;

    public ReverseGeocodingGoogleLatLngMapAddressLoader(Context context, Geocode geocode, Location locationSendToFB, SearchConfiguration sc) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.geocode = geocode;
        this.location = locationSendToFB;
        this.searchConfiguration = sc;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<ReverseGeocodingGeocode> response = api.reverseGeocode(
                geocode.getLatitude(), geocode.getLongitude(), searchConfiguration);

        // Attaching the request's geocode and location lets callers match a reply to its request.
        // When data is null, an empty object is created so that pairing survives an empty or
        // failed lookup.
        if (response.getData() != null) {
            response.getData().setGeocode(geocode);
            response.getData().setLocation(location);
        } else {
            ReverseGeocodingGeocode rgEmpty = new ReverseGeocodingGeocode();
            rgEmpty.setGeocode(geocode);
            rgEmpty.setLocation(location);
            response.setData(rgEmpty);
        }

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        // searchConfiguration must be non-null, since it is dereferenced here as well as sent in
        // the request above.
        return processResult(result, searchConfiguration.getResultSetting());
    }
}
