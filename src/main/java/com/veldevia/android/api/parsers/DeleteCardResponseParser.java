/*
 * Parses the delete card response: a successful body yields null, while an error body yields the
 * parsed outstanding balance when it carries one.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * delete card response parser
 */
public class DeleteCardResponseParser extends ApiBaseJSONParser {
    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        return null;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        Object errParse = null;
        // Without an outstanding_balance key the error result is null.
        if(obj.has("outstanding_balance")){
            errParse = new OutstandingBalanceParser().parse(obj);
        }
        return errParse;
    }
}
