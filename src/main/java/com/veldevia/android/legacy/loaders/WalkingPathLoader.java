package com.veldevia.android.legacy.loaders;

import android.content.Context;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

/**
 * Loader for building walking path.
 */
public class WalkingPathLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;

    public LatLng origin;
    public LatLng destination;

    /**
     * Constructs a new {@code WalkingPathLoader} object.
     * @param context a context for loader.
     * @param origin  an origin location.
     * @param destination a destination location.
     */
    public WalkingPathLoader(Context context, Parcelable origin, Parcelable destination) {
        super(context);

        // Both arguments must actually be LatLng, otherwise the cast throws ClassCastException at
        // construction; null passes the cast.
        this.origin = (LatLng) origin;
        this.destination = (LatLng) destination;
        api = new DefaultGeocodeService();
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();

        // The "walking" mode string selects a walking route rather than another route type.
        ServiceResponse<Object> response = api.getPath("walking", origin, destination);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
