/*
 * Updates auto-pay for a specific ride with a card and tip for the user's phone, using a server
 * call on the loader thread. The Boolean body, HTTP code and throwable are returned in a
 * LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class UpdateAutoPayInRideLoader extends BaseAsyncTaskLoader {
    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private int rideId;
    private int tip;
    private String cardId;

    /**
     * cardId comes before tip here and in autopayUpdateRideRequest, while the fields are declared
     * with tip first.
     */
    public UpdateAutoPayInRideLoader(Context context, String phone, int rideId, String cardId, int tip) {
        super(context);
        userPhone = phone;
        this.rideId = rideId;
        this.tip = tip;
        this.cardId = cardId;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<Boolean> data = mServerApi.autopayUpdateRideRequest(userPhone, rideId, cardId, tip);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

    /**
     * Returns the tip this loader was built with, so code holding the loader can read the value
     * that was sent without storing it separately.
     */
    public int getAutoPayTip() {
        return tip;
    }

}
