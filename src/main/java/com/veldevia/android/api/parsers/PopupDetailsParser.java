/*
 * Builds PopupDetails from type and attaches extra data by a case-insensitive match on it. The
 * hobby badge gets the hobby string, the returned-driver badge gets the times count as an int, and
 * any other type gets no data.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.PopupDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupDetailsParser extends ApiBaseJSONParser{
	@Override
	public Object parse(JSONObject obj) throws JSONException, ApiException {

		PopupDetails details = new PopupDetails(getString(obj, "type"));

		if(Enums.DriverBadge.hobby.equalsIgnoreCase(details.getPopupId()) ) {
			details.setData(getString(obj, "hobby"));
		}
		else if(Enums.DriverBadge.returnedDriver.equalsIgnoreCase(details.getPopupId())) {
			details.setData(getInt(obj, "times"));
		}

		return details;
	}

	@Override
	public Object parseError(JSONObject obj) throws JSONException, ApiException {
		return null;
	}
}
