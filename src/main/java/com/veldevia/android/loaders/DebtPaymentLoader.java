/*
 * Pays outstanding debts for a phone number with the chosen card through one server call and
 * returns the reply in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class DebtPaymentLoader extends BaseAsyncTaskLoader {

    private String userPhone;
    private String cardId;
    private IServerApi mServerApi = new ServerApi();

    public DebtPaymentLoader(Context context, String userPhone, String cardId) {
        super(context);
        this.userPhone = userPhone;
        this.cardId = cardId;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<String> response = mServerApi.payDebts(userPhone, cardId);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        // Unlike most loaders here, a failure also copies the throwable's error code onto the
        // response, so callers can branch on that code directly.
        if (response.getThrowable() != null) {
            loaderResponse.setErrorCode(response.getThrowable().getErrorCode());
        }
        return loaderResponse;
    }
}
