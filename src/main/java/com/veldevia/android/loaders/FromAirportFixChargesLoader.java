/*
 * Requests fixed charges for rides leaving an airport at the given coordinates, for a phone number
 * and a business flag. The AirportFixPriceHolder reply comes back with its HTTP code and error in
 * a LoaderResponse. The coordinates arrive as plain doubles, so no location object is kept or
 * converted.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.AirportFixPriceHolder;
import com.veldevia.android.model.LoaderResponse;

public class FromAirportFixChargesLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private double lat;
    private double lon;
    private String userPhone;
    private boolean isCorporate;

    public FromAirportFixChargesLoader(Context context, String userPhone, double lat, double lon, boolean isCorporate) {
        super(context);
        this.isCorporate = isCorporate;
        mServerApi = new ServerApi();
        this.userPhone = userPhone;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<AirportFixPriceHolder> response = mServerApi
                .getFromAirportFixCharges(userPhone, lat, lon, isCorporate);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }

}
