/*
 * Saves a card record for a user phone on a background thread, forwarding the number, id, expiry,
 * brand, holder name, company id, BIN and hash. It returns the code, CreditCardsResponse body and
 * error as a LoaderResponse. The expiry string is kept so callers can read it back after the load.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CreditCardsResponse;
import com.veldevia.android.model.LoaderResponse;

public class SaveCreditCardLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private String userPhone;
    private String card_no;
    private String card_id;
    private String exp;
    private String card_brand;
    private String card_hash;
    private String card_bin;
    private String name;
    private String company_id;

    /**
     * The constructor takes name and company_id before card_bin and card_hash, while the API call
     * puts card_brand before name. Values are matched by field, not by parameter position.
     */
    public SaveCreditCardLoader(Context context, String userPhone, String card_no, String card_id, String exp, String card_brand, String name, String company_id, String card_bin, String card_hash) {
        super(context);
        mServerApi = new ServerApi();
        this.userPhone = userPhone;
        this.card_no = card_no;
        this.card_id = card_id;
        this.exp = exp;
        this.name = name;
        this.company_id = company_id;
        this.card_brand = card_brand;
        this.card_bin = card_bin;
        this.card_hash = card_hash;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();

        // RegisterZoozCard calls the same API with the last four digits as card_no and the payment
        // token as card_id, passing null for brand and company id.
        BaseResponse<CreditCardsResponse> data = mServerApi.saveCreditCard(userPhone, card_no, card_id, exp, card_brand, name, company_id, card_bin, card_hash);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        return response;
    }

    /**
     * Returns the expiry exactly as it was passed to the constructor.
     */
    public String getExpireParam() {
        return exp;
    }
}
