/*
 * Creates a street hail aimed at one driver, paid with the given card, for the user's phone. The
 * call is streetHailCreate on the loader thread, and the InviteDriverResponse, HTTP code and
 * throwable are returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.InviteDriverResponse;
import com.veldevia.android.model.LoaderResponse;

public class StreetHailInviteLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private String driverID;
    private String cardID;

    /**
     * driverID and cardID are both Strings and are passed to streetHailCreate in this order, so
     * swapping them at a call site would compile.
     */
    public StreetHailInviteLoader(Context context, String phone, String driverID, String cardID) {
        super(context);
        userPhone = phone;
        this.driverID = driverID;
        this.cardID = cardID;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<InviteDriverResponse> data = mServerApi.streetHailCreate(userPhone, driverID, cardID);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
