/*
 * Sends the current phone, the new phone and a confirmation code in one background request. The
 * reply's HTTP code, body and error come back in a LoaderResponse. The loader changes no local
 * state, so updating any stored phone number after success happens outside it.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class ConfirmAndChangePhoneNumberLoader extends BaseAsyncTaskLoader {

    private String mUserPhone;
    private String mNewPhone;
    private String mConfirmationCode;
    private IServerApi mServerApi;

    public ConfirmAndChangePhoneNumberLoader(Context context, String userPhone, String newPhone, String confirmationCode) {
        super(context);
        mConfirmationCode = confirmationCode;
        // The client is created here, so each instance talks to the server through its own
        // ServerApi.
        mServerApi = new ServerApi();
        mUserPhone = userPhone;
        mNewPhone = newPhone;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Object> response = mServerApi.confirmAndChangePhoneNumber(mUserPhone, mNewPhone, mConfirmationCode);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }
}
