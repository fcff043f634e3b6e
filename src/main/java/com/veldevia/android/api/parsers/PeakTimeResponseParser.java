/*
 * Turns the nested "data" object into a PeakTimeHolder of price and message; error bodies yield
 * null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.PeakTimeHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class PeakTimeResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        // getJSONObject throws JSONException when "data" is absent or is not an object, so such a
        // response fails instead of producing a holder.
        JSONObject dataJson = obj.getJSONObject("data");
        return new PeakTimeHolder(getDouble(dataJson, "price"),
                getString(dataJson, "message"));
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
