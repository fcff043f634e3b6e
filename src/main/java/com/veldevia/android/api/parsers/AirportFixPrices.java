/*
 * Builds an AirportFixPriceHolder from an airport fixed-price response: an optional title,
 * optional origin airports, a comment and a required list of charges. Each charge becomes a
 * FixPriceEntity that is appended to the holder's own price list.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.AirportFixPriceHolder;
import com.veldevia.android.model.FixPriceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportFixPrices extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {

        AirportFixPriceHolder data = new AirportFixPriceHolder();

        if(obj.has("title"))
        	data.setAirportName(getString(obj, "title"));


        // Origin airports come as plain strings; each is wrapped as an entity holding only a
        // title, with null charges and zero coordinates.
        if(obj.has("origin_airports"))
        {
        	JSONArray airports_json = obj.getJSONArray("origin_airports");
        	List<FixPriceEntity> airports = new ArrayList<FixPriceEntity>(airports_json.length());
        	for(int i = 0; i<airports_json.length();i++)
        	{
        		airports.add(stringToFixPrice(airports_json.getString(i)));
        	}

        	data.setOriginAirports(airports);
        }

        // The comment is null when absent or JSON null.
        data.setComment(getString(obj,"comment"));

        // "charges" is mandatory: getJSONArray throws JSONException if it is missing, and each
        // element must be an object.
        JSONArray prices = obj.getJSONArray("charges");
        for(int i = 0; i < prices.length(); i++)
        {
            JSONObject price = prices.getJSONObject(i);
            // Missing coordinates become 0.0 and missing titles or charges become null.
            data.getPrices().add(new FixPriceEntity(getString(price,"title"), getString(price,"charge"), getString(price, "reference_charge"), getDouble(price, "latitude"), getDouble(price, "longitude")));
        }

        return data;
    }

    private FixPriceEntity stringToFixPrice(String string) {
      return new FixPriceEntity(string,null,null,0,0);
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
