/*
 * Reverse-geocodes the point of newLocation through ServerApi with the given search configuration,
 * then wraps the address in a ReverseGeocodingGeocode together with the request's own context: the
 * new point, the suggested centre point and the three flags. The receiver can then tell which pin
 * move and which kind of move the address answers. The loader keeps only the constructor's values,
 * so every run of loadInBackground repeats the same request.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Location;
import com.veldevia.android.model.ReverseGeocodingGeocode;
import com.veldevia.android.model.SearchConfiguration;

import unnamed.LoaderResult;

/**
 * The old pickup map panel's reverse geocoding (old models; the legacy loader of the same name is
 * its twin): the address at the new pin, with the request's context (suggested point, divisions and
 * marker flags, by-human flag) handed back in a ReverseGeocodingGeocode.
 */
public class ReverseGeocodingMapAddressLoader extends BaseAsyncTaskLoader<LoaderResult> {

    /**
     * Dereferenced in loadInBackground for its latitude and longitude, so it must not be null.
     */
    private final Location newLocation;
    private final SearchConfiguration searchConfiguration;
    private final Location suggestedLocation;
    private final boolean withAvailableDivisions;
    private final boolean isMarkerClick;
    private final boolean isByHuman;

    public ReverseGeocodingMapAddressLoader(Context context, Location newLocation, SearchConfiguration searchConfiguration,
                                            Location suggestedLocation, boolean withAvailableDivisions, boolean isMarkerClick, boolean isByHuman) {
        super(context);
        this.newLocation = newLocation;
        this.searchConfiguration = searchConfiguration;
        this.suggestedLocation = suggestedLocation;
        this.withAvailableDivisions = withAvailableDivisions;
        this.isMarkerClick = isMarkerClick;
        this.isByHuman = isByHuman;
    }

    @Override
    public LoaderResult loadInBackground() {
        // Only the coordinates and the search configuration reach the server; the suggested point
        // and the flags are just copied back into the result below.
        BaseResponse<Geocode> response = new ServerApi().reverseGeocoding(newLocation.getLatitude(), newLocation.getLongitude(), searchConfiguration);
        // The wrapper is filled even when the call failed, so the context always comes back; the
        // geocode is then whatever body the failed response holds.
        ReverseGeocodingGeocode data = new ReverseGeocodingGeocode();
        data.setGeocode(response.getBody());
        data.setNewLocation(newLocation);
        data.setSuggestedFlowCenterPoint(suggestedLocation);
        data.setWithAvailableDivisions(withAvailableDivisions);
        data.setMarkerClick(isMarkerClick);
        data.setByHuman(isByHuman);

        // The call's throwable and its HTTP code (as status) travel next to the data, so the
        // receiver checks them before trusting the geocode.
        LoaderResult result = new LoaderResult(data, response.getThrowable());
        result.setStatus(response.getHttpCode());
        return result;
    }
}
