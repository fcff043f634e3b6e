/*
 * On success, packs the user id, phone, resend-code flag and confirmation code length into a
 * Bundle under PARAM_ keys.
 */
package com.veldevia.android.api.parsers;

import android.os.Bundle;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException {
        Bundle data = new Bundle();
        data.putInt("PARAM_USER_ID", getInt(obj, "id"));
        data.putString("PARAM_PHONE", getString(obj, "ph"));
        data.putBoolean("PARAM_RESEND_CODE_ENABLED", getBoolean(obj, "phone_user_resend_code_enabled"));
        data.putInt("PARAM_CODE_LENGTH", getInt(obj, "confirmation_code_length"));

        return data;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        // Checked in order: an outstanding_balance key is handed to OutstandingBalanceParser,
        // otherwise custe is returned as a string, otherwise customer_care_phone is returned,
        // which getString requires to be present.
        return (obj!=null && obj.has("outstanding_balance"))
                ? new OutstandingBalanceParser().parse(obj) : (obj!=null && obj.has("custe"))
                ? obj.getString("custe") : obj.getString("customer_care_phone");
    }

}
