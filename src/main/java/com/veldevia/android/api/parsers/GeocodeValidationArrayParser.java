/*
 * Parses a Google "results" array through a configuration-driven GeocodeParser, then applies a
 * house-number rule to each non-null item. Items with a house are always marked valid. When
 * mExcludeHouseNumber is set, items without a house are dropped as null; otherwise they keep
 * whatever validity the parser gave them.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeValidationArrayParser extends ApiBaseJSONParser {


	/**
	 * When true, only results that have a house number survive.
	 */
	private boolean mExcludeHouseNumber;
	private SearchConfiguration mConfiguration;

	public GeocodeValidationArrayParser(SearchConfiguration configuration, boolean excludeHouseNumber){
		mConfiguration = configuration;
		mExcludeHouseNumber = excludeHouseNumber;
	}


	@Override
	public Object parse(JSONObject data) throws JSONException, ApiException {
		return parseNewSearchArray(data, "results", new BaseParser.ItemParser<Geocode>() {
			@Override
			public Geocode parse(Object data) throws ApiException, JSONException {
				Geocode geocode = new GeocodeParser(mConfiguration).parse((JSONObject) data);

				// A null from the item parser passes through unchanged.
				if(geocode != null) {
					if(mExcludeHouseNumber){
						if(!TextUtils.isEmpty(geocode.getHouse())) {
							geocode.setValid(true);
						} else{
							geocode = null;
						}
					} else {
						if(!TextUtils.isEmpty(geocode.getHouse())) {
							geocode.setValid(true);
						}
					}
				}

				return geocode;
			}
		});
	}

	@Override
	public Object parseError(JSONObject data) throws JSONException, ApiException {
		return null;
	}
}
