/*
 * Requests a public key from the server for the given phone number and email, and returns the
 * untyped result with the HTTP code and error in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class PublicKeyBrainTreeLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private String email;

    public PublicKeyBrainTreeLoader(Context context, String userPhone, String email)
    {
        super(context);
        this.userPhone = userPhone;
        this.email = email;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        // The body comes back as Object, so the caller has to cast it to whatever shape it
        // expects.
        final BaseResponse<Object> data = mServerApi.getPublicKeyBrainTree(userPhone, email);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
