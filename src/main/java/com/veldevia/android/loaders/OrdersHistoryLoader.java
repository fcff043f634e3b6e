/*
 * Loads the user's ride history from the server in the background, and returns the list of Ride
 * objects with the HTTP code and error in a LoaderResponse. The short constructor covers a plain
 * history load. The long constructor chains to it and then sets a ride id and a spinner type.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SearchConfiguration;

import java.util.List;

public class OrdersHistoryLoader extends BaseAsyncTaskLoader
{
    private SearchConfiguration mConfiguration;
    private IServerApi mServerApi;
    private String userPhone;
    private int rideId;
    private int spinnerType;

    /**
     * This constructor leaves rideId and spinnerType at Java's default 0, and those zeros are what
     * the server call receives.
     */
    public OrdersHistoryLoader(Context context, String userPhone, SearchConfiguration formatConfiguration)
    {
        super(context);
        this.mConfiguration = formatConfiguration;
        mServerApi = new ServerApi();
        this.userPhone = userPhone;
    }

    public OrdersHistoryLoader(Context context, String userPhone, int rideId, SearchConfiguration formatConfiguration, int spinnerType)
    {
        this(context, userPhone, formatConfiguration);
        this.rideId = rideId;
        this.spinnerType = spinnerType;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<List<Ride>> data = mServerApi.getOrdersHistory(userPhone, rideId, spinnerType);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
