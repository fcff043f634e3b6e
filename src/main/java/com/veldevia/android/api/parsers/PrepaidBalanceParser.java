/*
 * Returns the prepaid balance bln as a Double, or 0.0 when it is absent. When cur is present, it
 * is first written to the Settings singleton, so the currency is updated even if reading bln then
 * throws.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidBalanceParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        if (obj.has("cur")) {
            Settings.getInstance().setCurrency(getString(obj, "cur"));
        }

        return obj.has("bln") ? obj.getDouble("bln") : 0.0D;

    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException,
            ApiException {
        return null;
    }

}
