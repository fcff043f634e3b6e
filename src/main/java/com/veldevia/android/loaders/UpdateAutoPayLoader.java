/*
 * Sends the account-wide auto-pay setting for the user's phone: the enabled flag and the default
 * tip are both read from the Settings singleton. The Boolean body, HTTP code and throwable from
 * the server are returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.Settings;

public class UpdateAutoPayLoader extends BaseAsyncTaskLoader {
    private IServerApi mServerApi = new ServerApi();
    private String userPhone;

    public UpdateAutoPayLoader(Context context, String phone) {
        super(context);
        userPhone = phone;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        // Settings are read when the loader runs, not when it is constructed, so changes made in
        // between are the values that get sent.
        BaseResponse<Boolean> data = mServerApi.autopayUpdateRequest(userPhone, Settings.getInstance().isAutoPayEnabled(), Settings.getInstance().getDefaultTip() );        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }



}
