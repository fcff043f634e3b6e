/*
 * Fetches the current locations of the taxis given by id from the server, and returns the untyped
 * result in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class LocationsTaxiLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    /**
     * The ids are kept as one string and passed as-is, and mShowRoute is forwarded unchanged as
     * the call's route flag.
     */
    private String mIds;
    private boolean mShowRoute;

    public LocationsTaxiLoader(Context context, String ids, boolean showRoute)
    {
        super(context);
        this.mIds = ids;
        this.mShowRoute = showRoute;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<Object> data = mServerApi.getLocationTaxiByIds(mIds, mShowRoute);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
