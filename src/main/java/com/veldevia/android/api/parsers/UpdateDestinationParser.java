/*
 * Reads the fixed price from a destination update response. A present, non-null "fixed_charge"
 * object is handed to BaseFixedChargeParser and cast to FixPriceEntity. Otherwise a new empty
 * FixPriceEntity is returned in place of null. parseError returns null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.FixPriceEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDestinationParser extends ApiBaseJSONParser {
    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {
        FixPriceEntity fixPriceEntity;
        if (json.has("fixed_charge") && !json.isNull("fixed_charge")) {
            fixPriceEntity = (FixPriceEntity) new BaseFixedChargeParser().parse(json.getJSONObject("fixed_charge"));
        } else {
            fixPriceEntity = new FixPriceEntity();
        }
        return fixPriceEntity;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException, ApiException {
        return null;
    }
}
