/*
 * Shared helpers for the API parsers, reading JSON fields with defaults instead of throwing on
 * missing or null keys. Typed getters return null, 0 or false for absent values. parseArray and
 * parseNewSearchArray apply an ItemParser callback to each element of a named array, and
 * subclasses build their models from these pieces.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.veldevia.android.legacy.api.ApiException;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {

	public interface ItemParser<T> {
		T parse(Object value) throws ApiException, JSONException;
	}

	protected String getString(JSONObject json, String name) throws JSONException {
		// Non-string values come back as their string form, because JSONObject.getString converts
		// them.
		return json.has(name) && !json.isNull(name) ? json.getString(name) : null;
	}
	protected String getStringAddEmptyCheck(JSONObject json, String name) throws JSONException {
		// Like getString, but an empty string is also mapped to null.
		return json.has(name) && !json.isNull(name) && !TextUtils.isEmpty(json.getString(name)) ? json.getString(name) : null;
	}
	protected String getUrlString(JSONObject json, String name) throws JSONException {
		// The value is returned only if checkURL accepts it; otherwise the result is null.
		return json.has(name) && !json.isNull(name) && checkURL(json.getString(name)) ? json.getString(name) : null;
	}

	private static boolean checkURL(CharSequence input) {
        boolean success = false;
		if (!TextUtils.isEmpty(input)) {
            String urlString = input + "";
            if (Patterns.WEB_URL.matcher(urlString).matches()) {
                if (!URLUtil.isNetworkUrl(urlString)) return false;
                try {
                    new URL(urlString);
                    success = true;
                } catch (Exception e) { }
            }
        }
		return success;
	}

	protected int getInt(JSONObject json, String name) throws JSONException {
		return json.has(name) && !json.isNull(name) ? json.getInt(name) : 0;
	}

	protected boolean getBoolean(JSONObject json, String name) throws JSONException {
		boolean res = false;
		
		if(json.has(name) && !json.isNull(name))
		{
			// Boolean values are read directly; anything else goes through getInt, so 1 or "1"
			// gives true, 0 gives false, and non-numeric text throws JSONException.
			Class cl = json.get(name).getClass();
			if(cl == Boolean.class)
				res = json.getBoolean(name);
			else
			{
				if(json.getInt(name) != 0)
					res = true;
			}
		}
		return res;
	}

	protected double getDouble(JSONObject json, String name) throws JSONException {
		return json.has(name) && !json.isNull(name) ? json.getDouble(name) : 0;
	}

	protected long getLong(JSONObject json, String name) throws JSONException {
		// Returns 0 unless the value is a JSON Number, so a timestamp sent as a string is read as
		// 0.
		return json.has(name) && !json.isNull(name) && Number.class.isInstance(json.get(name)) ? json.getLong(name) : 0;
	}

	protected JSONArray getArray(JSONObject json, String name) throws JSONException {
		return json.has(name) && !json.isNull(name) ? json.getJSONArray(name) : null;
	}

	protected JSONObject getObject(JSONObject json, String name) throws JSONException {
		return json.has(name) && !json.isNull(name) ? json.getJSONObject(name) : null;
	}

	/**
	 Generic function, parsing List array.
	 @param obj  JSON object
	 @param name field name
	 @param itemParser Function that can parse item

	 */

	protected <T> List<T> parseArray(JSONObject obj, String name, ItemParser<T> itemParser) throws JSONException, ApiException {
		// Returns an empty list, never null, when the array is missing; null items returned by
		// itemParser are kept.
		List<T> result = new ArrayList<T>(10);
		JSONArray array = getArray(obj, name);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				result.add(itemParser.parse(array.get(i)));

			}
		}
		return result;
	}

	protected <T> List<T> parseNewSearchArray(JSONObject obj, String name, ItemParser<T> itemParser) throws JSONException, ApiException {
		List<T> result = new ArrayList<T>(10);
		JSONArray array = getArray(obj, name);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Unlike parseArray, items the callback maps to null are dropped, so the list may
				// be shorter than the array.
				T object = itemParser.parse(array.get(i));
				if (object != null) {
					result.add(object);
				}
			}
		}
		return result;
	}

	protected List<Integer> parseStringWithRegexToInt(JSONObject obj, String name, String regex) throws JSONException, ApiException {
		List<Integer> result = new ArrayList<Integer>();
		// The value is split on the regex and each piece is parsed, so "1,2,3" with "," gives [1,
		// 2, 3]. A missing key throws JSONException, and a non-numeric piece throws
		// NumberFormatException.
		String[] strings = obj.getString(name).split(regex);
		for (String string : strings) {
			result.add(Integer.parseInt(string));

		}
		return result;
	}

	/**
	 * An inner class, so it needs an enclosing parser instance; null elements become empty
	 * strings.
	 */
	public class StringItemParser<T> implements ItemParser<String> {
		@Override
		public String parse(Object value) {
			return value != null ? value.toString() : "";
		}
	}
}
