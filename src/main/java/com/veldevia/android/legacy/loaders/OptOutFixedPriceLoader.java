package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

/**
 * A loader for the user's preference to opt out of fixed price fares for a ride.
 */
public class OptOutFixedPriceLoader extends BaseAsyncTaskLoader {

    /**
     * The user's token, sent together with the ride id.
     */
    public String userKey;
    public long rideId;
    /**
     * Set only to true in the constructor, so this loader can opt out but never opt back in.
     */
    public boolean optOut;

    public GeocodeService api = new DefaultGeocodeService();

    /**
     * Constructs new {@code OptOutFixedPriceLoader} for opting out of fixed price fares.
     *
     * @param context         a context for loader.
     * @param userKey         the user's token.
     * @param rideId          an id of ride.
     */
    public OptOutFixedPriceLoader(Context context, String userKey, long rideId) {
        super(context);

        this.userKey = userKey;
        this.rideId = rideId;

        // always true
        optOut = true;
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();

        // Blocking call on the loader's background thread; the response is copied unchanged.
        ServiceResponse<Object> response = api.optOutFixedPrice(userKey, rideId, optOut);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
