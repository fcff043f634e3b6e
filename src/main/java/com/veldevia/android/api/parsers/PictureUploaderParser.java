package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for request result for uploading a picture to the server.
 */
public class PictureUploaderParser extends ApiBaseJSONParser {

	@Override
	public Object parse(JSONObject obj) throws JSONException, ApiException {
		// Returns the "ph" string from the upload response. parseError always returns null.
		return getString(obj, "ph");
	}

	@Override
	public Object parseError(JSONObject obj) throws JSONException,ApiException {
		return null;
	}

}
