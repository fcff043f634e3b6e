/*
 * Reads the "array" entries of a response into Geocode objects using ApiHelper.parseLocation, then
 * applies the configuration's templates to each. The item callback neither filters nor turns an
 * item into null itself.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodePoiResponseParser extends ApiBaseJSONParser {

	private SearchConfiguration mSearchConfiguration;

	public GeocodePoiResponseParser(SearchConfiguration config) {
		mSearchConfiguration = config;
	}

	@Override
	public Object parse(JSONObject data) throws JSONException, ApiException {
		// Unlike the search parsers, this uses parseArray and does no options filtering, so every
		// parsed location is passed back.
		return parseArray(data, "array", new BaseParser.ItemParser<Geocode>() {
			@Override
			public Geocode parse(Object data) throws ApiException, JSONException {
				Geocode geocode = ApiHelper.parseLocation((JSONObject) data);
				GeocodeHelper.parseTemplates(geocode, mSearchConfiguration);
				return geocode;
			}
		});
	}

	@Override
	public Object parseError(JSONObject data) {
		return null;
	}
}
