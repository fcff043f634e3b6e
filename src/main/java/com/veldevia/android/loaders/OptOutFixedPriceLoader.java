/*
 * Tells the server that the user opts out of the fixed price for one ride, and wraps the HTTP
 * code, body and error in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class OptOutFixedPriceLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private int rideId;
    private boolean optOut;

    public OptOutFixedPriceLoader(Context context, String userPhone, int rideId)
    {
        super(context);
        this.userPhone = userPhone;
        this.rideId = rideId;
        // The only constructor sets this to true, so every load sends an opt-out; this class
        // offers no way to send false.
        this.optOut = true;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<Object> data = mServerApi.optOutFixedPrice(userPhone, rideId, optOut);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
