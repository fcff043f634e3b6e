/*
 * Sends a phone number and confirmation code to the server on a background thread. The HTTP code,
 * body and error of the reply are copied into a LoaderResponse. The constructor only stores the
 * inputs, and the request runs when loadInBackground is called.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.ActivateResponse;
import com.veldevia.android.model.LoaderResponse;

public class ActivateAccountLoader extends BaseAsyncTaskLoader {

    private String userPhone;
    private String confirmationCode;
    /**
     * Each loader instance builds its own ServerApi client when it is created.
     */
    private IServerApi mServerApi = new ServerApi();

    public ActivateAccountLoader(Context context, String userPhone, String confirmationCode) {
        super(context);
        this.userPhone = userPhone;
        this.confirmationCode = confirmationCode;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<ActivateResponse> response = mServerApi.activateAccount(userPhone, confirmationCode);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }
}
