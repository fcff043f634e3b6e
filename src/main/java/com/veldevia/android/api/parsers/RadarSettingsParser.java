/*
 * Copies final_map_distance, initial_map_distance and sla_time as integers into a new
 * RadarSettings; parseError returns null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.RadarSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class RadarSettingsParser  extends ApiBaseJSONParser{

	@Override
	public Object parse(JSONObject obj) throws JSONException, ApiException {
		RadarSettings settings=new RadarSettings();
		settings.setFinalDistance(getInt(obj,"final_map_distance"));
		settings.setInitialDistance(getInt(obj,"initial_map_distance"));
		settings.setSlaTime(getInt(obj,"sla_time"));
		return settings;
	}

	@Override
	public Object parseError(JSONObject obj) throws JSONException, ApiException {
		return null;
	}

}
