/*
 * Requests a card template for a phone number and email in the background and returns the raw
 * body, HTTP code and error in a LoaderResponse. The body is typed Object, so callers must cast it
 * to whatever the server call produced.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class CardTemplateLoader extends BaseAsyncTaskLoader {

    private String userPhone;
    private String email;
    private IServerApi mServerApi = new ServerApi();

    public CardTemplateLoader(Context context, String userPhone, String email) {
        super(context);
        this.userPhone = userPhone;
        this.email = email;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Object> response = mServerApi.getCardTemplate(userPhone, email);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }
}
