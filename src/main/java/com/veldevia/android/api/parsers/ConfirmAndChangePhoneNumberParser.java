/*
 * Parses a phone-change response into an Android Bundle holding the returned number, and turns an
 * error response into either an outstanding-balance result or a contact number string.
 */
package com.veldevia.android.api.parsers;

import android.os.Bundle;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmAndChangePhoneNumberParser implements IJsonParser {

    @Override
    public Object parse(JSONObject jsonObject) throws JSONException, ApiException {
        // ph is required, because org.json getString throws JSONException without it; the value is
        // stored under PARAM_PHONE.
        Bundle bundle = new Bundle();
        java.lang.String phoneNumber = jsonObject.getString("ph");
        bundle.putString("PARAM_PHONE", phoneNumber);
        return bundle;
    }

    @Override
    public Object parseError(JSONObject jsonObject) throws JSONException, ApiException {
        // The checks run in order: outstanding_balance hands the whole object to
        // OutstandingBalanceParser, otherwise custe is returned, otherwise customer_care_phone is
        // returned and throws if absent; a null object yields null.
        Object custeNumber = jsonObject != null && jsonObject.has("outstanding_balance") ?
                new OutstandingBalanceParser().parse(jsonObject) : jsonObject != null
                && jsonObject.has("custe") ? jsonObject.getString("custe") : jsonObject != null
                ? jsonObject.getString("customer_care_phone") : null;
        return custeNumber;

    }
}
