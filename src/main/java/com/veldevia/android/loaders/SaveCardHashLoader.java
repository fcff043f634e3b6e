/*
 * Sends a card id and its hash for a phone number to the server on a background thread. It returns
 * the HTTP code, SaveCardHashResponse body and error in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SaveCardHashResponse;

public class SaveCardHashLoader extends BaseAsyncTaskLoader {

    private String phone;
    private String cardId;
    private String cardHash;

    public SaveCardHashLoader(Context context, String phone, String cardId, String cardHash){
        super(context);

        this.phone = phone;
        this.cardId = cardId;
        this.cardHash = cardHash;
    }

    @Override
    public LoaderResponse loadInBackground() {
        // Unlike the other loaders here, this one creates its API client inside loadInBackground,
        // so each load uses a new client and the class holds no client field.
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();

        BaseResponse<SaveCardHashResponse> data = mServerApi.saveCardHash(phone, cardId, cardHash);

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        return response;
    }

}
