/*
 * Builds an UnreportedReward from the "message" string and the "amount" integer, letting
 * JSONException through when either key is missing or has the wrong type; parseError returns null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.model.UnreportedReward;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreportedRewardParser implements IJsonParser {
    @Override
    public UnreportedReward parse(JSONObject json) throws JSONException {
        return new UnreportedReward(json.getString("message"),
                json.getInt("amount"));
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException {
        return null;
    }
}
