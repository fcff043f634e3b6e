/*
 * Loader that sends the user's approval or refusal of a street hail, identified by phone and hail
 * ID, to the server. It returns the server's HTTP code, body and throwable as a LoaderResponse.
 * The values are fixed at construction, so a different answer needs a new loader.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class StreetHailConfirmationLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private boolean isApproved;
    private String userPhone, hailID;

    public StreetHailConfirmationLoader(Context context, String userPhone, String hailID, boolean isApproved) {
        super(context);
        mServerApi = new ServerApi();
        this.isApproved = isApproved;
        this.userPhone = userPhone;
        this.hailID = hailID;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<Object> data = mServerApi.streetHailConfirmation(userPhone, hailID, isApproved);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
