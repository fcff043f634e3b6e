/*
 * Tells the server that the user dismissed a promotional popup for one division, identified by
 * phone and division id, and returns the reply in a LoaderResponse. Both identifiers are final, so
 * an instance always reports the same dismissal.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class DivisionPopupDismissLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private final String mPhone;
    private final int mDivisionId;


    public DivisionPopupDismissLoader(Context context, String mPhone, int mDivisionId) {
        super(context);
        this.mPhone = mPhone;
        this.mDivisionId = mDivisionId;
        mServerApi = new ServerApi();
     }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Object> response = mServerApi.reportDivisionPromoDismiss(mPhone,mDivisionId);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }

}
