/*
 * Fetches the saved credit cards for a phone number on a background thread. The reply is passed
 * through unchanged as a LoaderResponse holding the HTTP code, the CreditCardsResponse body and
 * any error. Nothing is cached here, so each load makes a fresh request.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.LoaderResponse;

public class CreditCardsLoader extends BaseAsyncTaskLoader {

    private String userPhone;
    private IServerApi mServerApi = new ServerApi();

    public CreditCardsLoader(Context context, String userPhone) {
        super(context);
        this.userPhone = userPhone;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<CreditCardsResponse> response = mServerApi.getCreditCards(userPhone);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }
}
