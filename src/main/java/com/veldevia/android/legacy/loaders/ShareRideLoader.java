package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

/**
 * Loader for sharing ride.
 */
public class ShareRideLoader extends BaseAsyncTaskLoader {

    /**
     * Each loader creates its own client in the constructor.
     */
    public final DefaultGeocodeService api;

    public long rideId;
    public String recipient;

    /**
     * Constructs a new {@code ShareRideLoader} object.
     *
     * @param context   a context for loader
     * @param rideId    - A ride id for share
     * @param recipient - A recipient
     */
    public ShareRideLoader(Context context, long rideId, String recipient) {
        super(context);
        api = new DefaultGeocodeService();

        this.rideId = rideId;
        this.recipient = recipient;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();

        // The recipient is passed as given; a null or empty value is not checked here.
        ServiceResponse<Object> response = api.shareRide(rideId, recipient);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
