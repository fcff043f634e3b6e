/*
 * Asks the server to resend a code to a phone number on a background thread, using the given
 * method string. The server's HTTP code, body and error come back unchanged in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class ResendCodeLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String phone;
    private String method;

    public ResendCodeLoader(Context context, String phone, String method) {
        super(context);
        this.phone = phone;
        this.method= method;
        mServerApi = new ServerApi();
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // The method string is passed through as given; no value is checked here.
        BaseResponse data = mServerApi.resendCode(phone,method);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        return response;
    }
}
