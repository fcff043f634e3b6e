/*
 * Fetches the bill-to list for one phone number on a background thread. It copies the server's
 * HTTP code, body and error into a LoaderResponse, and it also writes any non-null body to
 * persistent storage before returning.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.persistent.PersistentStorage;

import java.util.List;

public class ReferenceLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String userPhone;

    public ReferenceLoader(Context context, String phone) {
        super(context);
        mServerApi = new ServerApi();
        userPhone = phone;
    }

    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        BaseResponse data = mServerApi.getBillToList(userPhone);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        // Only a present body is stored. It is cast to a raw List for the bulk insert, so this
        // path expects the server to return a list body.
        if (data.getBody() != null) {
            PersistentStorage.getInstance().insertOrUpdateReferenceBulk((List)data.getBody());
        }
        return response;
    }
}
