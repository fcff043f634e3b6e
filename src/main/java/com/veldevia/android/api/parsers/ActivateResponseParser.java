/*
 * Reads the activation secret from "code" and, on error, returns a customer-care contact string.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.ActivateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateResponseParser extends ApiBaseJSONParser {


    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        ActivateResponse response = new ActivateResponse();

        response.setSecretKey(getString(obj, "code"));
        return response;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {

    	// The "custe" field wins when present; otherwise "customer_care_phone" is read, and
    	// getString throws JSONException if that key is missing.
    	if(obj != null && obj.has("custe"))
    	{
    		return obj.getString("custe");
    	}
    	
        return obj.getString("customer_care_phone");
    }

}
