/*
 * Rejects a split fare for a user and an order through one synchronous API call. The status, the
 * data (typed only as Object) and the error are copied into a ContactLookupResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import unnamed.ServiceResponse;
import unnamed.ApiService;
import unnamed.ApiServiceImpl;
import unnamed.ContactLookupResult;

public class SplitFareRejectLoader extends BaseAsyncTaskLoader
{
    public ApiService api;
    public SplitFareRejectLoader(Context context, String userId, long orderId)
    {
        super(context);
        api = new ApiServiceImpl();
        this.orderId = orderId;
        this.userId = userId;
    }

    public long orderId;
    public String userId;

    @Override
    public ContactLookupResult loadInBackground()
    {
        ContactLookupResult result = new ContactLookupResult();
        // The data has no fixed type here, so callers must cast it themselves.
        ServiceResponse<Object> response = api.rejectSplitFare(userId, orderId);
        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());
        return result;
    }

}
