/*
 * Turns the "countries" array of a response into a list of Country objects. Each element's
 * short-keyed fields are copied one by one: ISO code, name, local name, phone code, URL and the
 * autodetect flag. Error payloads parse to null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerUrlResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        // The capacity of 10 only sizes the backing array at the start, and the list grows past it
        // for longer arrays.
        List<Country> countries = new ArrayList<Country>(10);
        JSONArray jsonArray = getArray(obj, "countries");
        for (int i = 0; i < jsonArray.length(); i++) {
            Country country = new Country();
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse instead of skipping that country.
            JSONObject countryObj = jsonArray.getJSONObject(i);

            country.setIso(getString(countryObj, "cc"));
            country.setName(getString(countryObj, "cn"));
            country.setLocalName(getString(countryObj, "cln"));
            country.setPhoneCode(getString(countryObj, "pc"));
            country.setUrl(getString(countryObj, "url"));
            country.setAutodetected(getBoolean(countryObj, "yah"));

            countries.add(country);
        }

        return countries;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
