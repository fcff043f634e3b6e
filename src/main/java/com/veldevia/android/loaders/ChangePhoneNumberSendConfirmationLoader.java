/*
 * Asks the server to send a confirmation for moving the account from the current phone number to a
 * new one, and wraps the reply in a LoaderResponse. Nothing is stored locally; success or failure
 * shows only in the returned HTTP code and throwable.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class ChangePhoneNumberSendConfirmationLoader extends BaseAsyncTaskLoader {

    private String mUserPhone;
    private IServerApi mServerApi = new ServerApi();
    private String mNewPhone;

    public ChangePhoneNumberSendConfirmationLoader(Context context, String userPhone, String newPhone) {
        super(context);
        mUserPhone = userPhone;
        mNewPhone = newPhone;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Object> response = mServerApi.changePhoneNumberSendConfirmation(mUserPhone, mNewPhone);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }
}
