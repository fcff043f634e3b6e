/*
 * Loads intercity tariffs for a position, time and division from the server in the background, and
 * wraps the HTTP code, body and error in a LoaderResponse. Every parameter is fixed at
 * construction and forwarded in the same order to getInterCityTariffs, so each load of one
 * instance repeats the same query.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.InterCityTariffsHolder;
import com.veldevia.android.model.LoaderResponse;

public class InterCityTariffsLoader extends BaseAsyncTaskLoader
{
    private IServerApi mServerApi;
    private String userPhone;
    private double lat, lon;
    /**
     * Passed through as a long without conversion; its unit is whatever the server call expects.
     */
    private long timestamp;
    private int divisionId;
    private boolean isCorporate;

    public InterCityTariffsLoader(Context context, String userPhone, double lat, double lon, long timestamp, int divisionId, boolean isCorporate)
    {
        super(context);
        this.isCorporate = isCorporate;
        mServerApi = new ServerApi();
        this.userPhone = userPhone;
        this.lat = lat;
        this.lon = lon;
        this.timestamp = timestamp;
        this.divisionId = divisionId;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<InterCityTariffsHolder> data = mServerApi.getInterCityTariffs(userPhone, lat, lon, timestamp, divisionId, isCorporate);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
