/*
 * Fetches the popup details for one of the user's rides from the server, and returns the
 * PopupDetails, HTTP code and error in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.PopupDetails;

public class PopupDetailsLoader extends BaseAsyncTaskLoader
{
    /**
     * Held as the concrete ServerApi, created once in the constructor and reused for every load of
     * this instance.
     */
    private final ServerApi mServerApi;
    private final String userPhone;
    private int rideId;

    public PopupDetailsLoader(Context context, String userPhone, int rideId)
    {
        super(context);
        this.mServerApi = new ServerApi();
        this.userPhone = userPhone;
        this.rideId = rideId;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<PopupDetails> data = mServerApi.getPopupDetails(userPhone, rideId);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
