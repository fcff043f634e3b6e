/*
 * Delegates the whole response to ApiHelper.parseRide; error bodies produce null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetailResponseParser extends ApiBaseJSONParser {
	@Override
	public Object parse(JSONObject data) throws JSONException, ApiException {
		return ApiHelper.parseRide(data);
	}

	@Override
	public Object parseError(JSONObject data) {
		return null;
	}
}
