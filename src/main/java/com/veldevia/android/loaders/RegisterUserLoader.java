/*
 * Registers a user's phone number with the server on a background thread. It passes the country
 * code string, the selected country int and the registration origin, then returns the server's
 * HTTP code, Bundle body and error in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class RegisterUserLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String userPhone;
    private String countryCode;
    private int selectedCountyCode;
    private String registrationOrigin;

    public RegisterUserLoader(Context context, String phone, String countryCode, int selectedCountyCode, String registrationOrigin) {
        super(context);
        mServerApi = new ServerApi();
        userPhone = phone;
        this.countryCode = countryCode;
        this.selectedCountyCode = selectedCountyCode;
        this.registrationOrigin = registrationOrigin;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // The body is a Bundle that goes into the LoaderResponse unchanged. No field of it is read
        // here, so callers must know its keys.
        BaseResponse<Bundle> data = mServerApi.registerUser(userPhone, countryCode,selectedCountyCode, registrationOrigin);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        return response;
    }
}
