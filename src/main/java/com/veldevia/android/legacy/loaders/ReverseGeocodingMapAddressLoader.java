/*
 * Reverse geocodes the origin location. When the service returns data, it copies the request's
 * context onto that data: the destination, the cache and duplicate flags, the origin, and whether
 * this is the current location. The filled result then goes through the base class's processResult
 * with the configuration's result setting.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.legacy.model.ReverseGeocodingGeocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class ReverseGeocodingMapAddressLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public final SearchConfiguration searchConfiguration;

    public Location originLocation;
    public Location destinationLocation;
    /**
     * These flags play no part in the request. They only travel on the response to whoever handles
     * it.
     */
    public boolean useCache;
    public boolean allowDuplicates;
    public boolean isCurrentLocation;

    public ReverseGeocodingMapAddressLoader(Context context, Location location, SearchConfiguration sc, Location destinationLocation, boolean useCache, boolean allowDuplicates, boolean isCurrentLocation) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.originLocation = location;
        this.searchConfiguration = sc;
        this.destinationLocation = destinationLocation;
        this.useCache = useCache;
        this.allowDuplicates = allowDuplicates;
        this.isCurrentLocation = isCurrentLocation;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<ReverseGeocodingGeocode> response = api.reverseGeocode(
                originLocation.getLatitude(), originLocation.getLongitude(), searchConfiguration);
        // Unlike the lat/lng loader, this one creates no empty object. With no data, the result
        // data is null and the caller gets none of the request's context back.
        if (response != null && response.getData() != null) {
            response.getData().setDestinationLocation(destinationLocation);
            response.getData().setUseCache(useCache);
            response.getData().setAllowDuplicates(allowDuplicates);
            response.getData().setOriginLocation(originLocation);
            response.getData().setCurrentLocation(isCurrentLocation);
        }
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        // searchConfiguration must be non-null, since both the request and this step read it.
        return processResult(result, searchConfiguration.getResultSetting());
    }
}
