/*
 * Deletes a saved credit card for a phone number through one server call and wraps the reply in a
 * LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class DeleteCardLoader extends BaseAsyncTaskLoader {

    private String phone;
    private String cardId;
    private IServerApi mServerApi = new ServerApi();

    public DeleteCardLoader(Context context, String phone, String cardId) {
        super(context);
        this.phone = phone;
        this.cardId = cardId;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Object> response = mServerApi.deleteCreditCard(phone, cardId);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }

    /**
     * Exposes the card id, so whoever receives the finished loader can tell which card the result
     * belongs to.
     */
    public String getCardId() {
        return cardId;
    }
}
