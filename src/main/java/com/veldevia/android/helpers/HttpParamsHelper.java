/*
 * Builds a JSONObject through chained put calls that start from create. A failed put is printed
 * and skipped, and getResult returns the object that was built.
 */
package com.veldevia.android.helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpParamsHelper {

	private JSONObject _object;
	
	private HttpParamsHelper(){
		_object = new JSONObject();
	}
	
	public static HttpParamsHelper create(){
		return new HttpParamsHelper();
	}
	
	public HttpParamsHelper put(String key, Object value){
		try {
			_object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public HttpParamsHelper put(String key, Object value, boolean condition){
		return condition ? put(key, value) : this;
	}
	
	public JSONObject getResult(){
		return _object;
	}
}
