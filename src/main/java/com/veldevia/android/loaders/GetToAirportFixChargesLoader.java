/*
 * Requests fixed prices for rides to the airport from the user's position in a background loader,
 * and wraps the server's HTTP code, body and error into a LoaderResponse. The coordinates and the
 * corporate flag are captured at construction and passed unchanged to the server call, so a new
 * position needs a new loader.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.AirportFixPriceHolder;
import com.veldevia.android.model.LoaderResponse;

public class GetToAirportFixChargesLoader extends BaseAsyncTaskLoader
{
    private IServerApi mServerApi;
    private String userPhone;
    private double lat, lon;
    private boolean isCorporate;

    public GetToAirportFixChargesLoader(Context context, String userPhone, double lat, double lon, boolean isCorporate)
    {
        super(context);
        this.isCorporate = isCorporate;
        mServerApi = new ServerApi();
        this.userPhone = userPhone;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<AirportFixPriceHolder> data = mServerApi.getToAirportFixCharges(userPhone, lat, lon, isCorporate);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
