/*
 * Submits a business promotion contact (company name, contact name and contact phone) tied to the
 * user's phone on the loader thread. The untyped response body, HTTP code and throwable are
 * returned in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class SendBusinessPromotionLoader extends BaseAsyncTaskLoader {
    private IServerApi mServerApi = new ServerApi();
    private String companyName;
    private String contactPhone;
    private String contactName;
    private String userPhone;

    /**
     * All four arguments are Strings and are forwarded in this same order to
     * sendBusinessPromotion, so swapping two of them at a call site would not be caught by the
     * compiler.
     */
    public SendBusinessPromotionLoader(Context context, String userPhone, String companyName, String contactPhone, String contactName) {
        super(context);
        this.companyName = companyName;
        this.contactPhone = contactPhone;
        this.contactName = contactName;
        this.userPhone = userPhone;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<Object> data = mServerApi.sendBusinessPromotion(userPhone, companyName, contactPhone, contactName);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
