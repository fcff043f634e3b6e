/*
 * Submits full card details (number, CVV, expiry, holder name, postal code), a card hash and
 * device data for a phone number on a background thread. It returns the code, untyped body and
 * error in a LoaderResponse. The expiry is kept so getExpireParam can read it back.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.LoaderResponse;

public class SaveCreditCardUsLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String userPhone;
    private String card_no;
    private String cvv;
    private String exp;
    private String postal;
    private String name;
    private String cardHash;
    private String deviceData;

    /**
     * The parameter order puts name before postal, and the API call keeps that same order.
     */
    public SaveCreditCardUsLoader(Context context, String phone, String card_no, String cvv,
                                  String exp, String name, String postal, String cardHash, String deviceData) {

        super(context);

        mServerApi = new ServerApi();

        this.userPhone = phone;
        this.card_no = card_no;
        this.cvv = cvv;
        this.exp = exp;
        this.name = name;
        this.postal = postal;
        this.cardHash = cardHash;
        this.deviceData = deviceData;
    }

    @Override
    public LoaderResponse loadInBackground() {

        LoaderResponse response = new LoaderResponse();

        // The body type is Object, so callers must cast the LoaderResponse data themselves.
        BaseResponse<Object> data = mServerApi.saveCreditCardUs(userPhone, card_no,
                cvv, exp, name, postal, cardHash, deviceData);

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }

    public String getExpireParam() {
        return exp;
    }
}
