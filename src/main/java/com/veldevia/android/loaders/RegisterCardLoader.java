/*
 * Sends a card registration to the server API on a background thread, using the login, password,
 * target URL and XML payload given at construction. The HTTP code, body and error are copied into
 * a LoaderResponse without being inspected.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class RegisterCardLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String login;
    private String password;
    private String xml_data;
    private String url;

    public RegisterCardLoader(Context context, String login, String password, String url, String xml_data) {
        super(context);
        mServerApi = new ServerApi();
        this.login = login;
        this.password = password;
        this.xml_data = xml_data;
        this.url = url;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // The throwable from the BaseResponse is copied as-is; this method neither checks the code
        // nor retries the call.
        BaseResponse data = mServerApi.registerCard(login, password, url, xml_data);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());


        return response;
    }
}
