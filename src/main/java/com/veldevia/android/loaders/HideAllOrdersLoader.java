/*
 * Asks the server, off the main thread, to hide all orders of the given phone number, and returns
 * the outcome as a LoaderResponse holding the HTTP code, the untyped body and any error.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class HideAllOrdersLoader extends BaseAsyncTaskLoader
{
    private IServerApi mServerApi;
    private final String mPhone;

    public HideAllOrdersLoader(Context context, String phone)
    {
        super(context);
        mPhone = phone;
        mServerApi = new ServerApi();
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        // The body type is Object, so callers judge the outcome by the HTTP code and throwable
        // rather than by the data.
        final BaseResponse<Object> data = mServerApi.hideAllOrders(mPhone);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
