/*
 * Converts each entry of the "loc" array into a Geocode with ApiHelper.parseLocation, with no
 * templates or filtering applied.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.model.Geocode;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationsResponseParser extends ApiBaseJSONParser {

	@Override
	public Object parse(JSONObject data) throws JSONException, ApiException {
		// Items are passed through as ApiHelper returns them.
		return parseArray(data, "loc", new BaseParser.ItemParser<Geocode>() {
			@Override
			public Geocode parse(Object data) throws ApiException, JSONException {
				return ApiHelper.parseLocation((JSONObject) data);
			}
		});
	}

	@Override
	public Object parseError(JSONObject data) {
		return null;
	}
}
