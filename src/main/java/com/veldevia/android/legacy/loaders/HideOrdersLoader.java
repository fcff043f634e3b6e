package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.ContactLookupResult;
import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;

/**
 * Hides the given rides from the user's ride history on the server. The ride ids go as one
 * string, as the screen joined them.
 */
public class HideOrdersLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    public String rideIds;

    public HideOrdersLoader(Context context, String userToken, String rideIds) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.rideIds = rideIds;
    }

    @Override
    public ContactLookupResult loadInBackground() {
        final ContactLookupResult result = new ContactLookupResult();
        final ServiceResponse<Object> response = api.hideOrders(userToken, rideIds);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }
}
