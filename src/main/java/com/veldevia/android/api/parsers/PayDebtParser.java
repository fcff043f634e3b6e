/*
 * Parses a debt-payment response. Success yields the "message" string. An error payload yields an
 * outstanding balance when it has one, and null otherwise.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDebtParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        return getString(obj, "message");
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        // Only error payloads carrying "outstanding_balance" are handed to
        // OutstandingBalanceParser, which reads the same object.
        return obj.has("outstanding_balance") ? new OutstandingBalanceParser().parse(obj) : null;
    }
}
