package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.Geocode;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

/**
 * Loader for destination update purpose.
 */
public class UpdateDestinationLoader extends BaseAsyncTaskLoader {

    /**
     * Each loader creates its own client; the token and client are fixed for the loader's
     * lifetime.
     */
    public final DefaultGeocodeService api;
    public final String token;

    public long rideId;
    public Geocode destination;

    /**
     * Constructs a new {@code UpdateDestinationLoader} object.
     *
     * @param context     a context for loader.
     * @param token       a user's token.
     * @param rideId      a ride identifier.
     * @param destination a destination address.
     */
    public UpdateDestinationLoader(Context context, String token, long rideId, Geocode destination) {
        super(context);

        api = new DefaultGeocodeService();

        this.token = token;
        this.rideId = rideId;
        this.destination = destination;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();

        // Token, ride id and destination are sent as given; a null destination is not checked
        // here.
        ServiceResponse<Object> response = api.updateDestination(token, rideId, destination);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
