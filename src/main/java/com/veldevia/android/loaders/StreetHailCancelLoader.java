/*
 * Cancels a street hail, identified by its hail ID, for the user's phone, using a server call on
 * the loader thread. The untyped body, HTTP code and throwable are returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class StreetHailCancelLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private String hailID;

    public StreetHailCancelLoader(Context context, String phone, String hailID) {
        super(context);
        userPhone = phone;
        this.hailID = hailID;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // The hail ID is the value handed to this loader's constructor.
        BaseResponse<Object> data = mServerApi.streetHailCancel(userPhone, hailID);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
