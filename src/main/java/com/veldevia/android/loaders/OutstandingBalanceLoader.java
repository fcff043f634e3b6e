/*
 * Fetches the outstanding balance for a phone number from the server on the loader's background
 * thread. It returns the OutstandingBalance, HTTP code and error in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.OutstandingBalance;

public class OutstandingBalanceLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private String phone;

    public OutstandingBalanceLoader(Context context, String phone)
    {
        super(context);
        this.phone = phone;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        // The body and throwable are copied through without being interpreted, so callers must
        // check both.
        final BaseResponse<OutstandingBalance> data = mServerApi.outstandingBalance(phone);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

}
