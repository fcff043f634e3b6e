/*
 * Builds a SparseArray of TaxiMarkerHolder keyed by driver id from the "drivers" array. Each
 * holder gets a status, a route, a route ETA, a list of division ids and a queue of recent
 * locations in array order. The parse time is logged, and without "drivers" the array comes back
 * empty.
 */
package com.veldevia.android.api.parsers;

import android.util.SparseArray;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.TaxiLocation;
import com.veldevia.android.model.TaxiMarkerHolder;
import unnamed.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing the taxis locations json and create a sparse array of TaxiMarkerHolder objects.
 */
public class TaxiLocationParser extends ApiBaseJSONParser {

    /**
     * A driver whose id repeats replaces the earlier entry, because SparseArray.put overwrites the
     * value stored under an existing key.
     */
    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {
        long startParsing = System.currentTimeMillis();
        SparseArray<TaxiMarkerHolder> taxiesHolder = new SparseArray<TaxiMarkerHolder>();
        if (json.has("drivers")) {
            JSONArray taxiesArray = json.getJSONArray("drivers");
            for (int i = 0; i < taxiesArray.length(); i++) {
                JSONObject jsonItem = taxiesArray.getJSONObject(i);
                TaxiMarkerHolder item = new TaxiMarkerHolder();
                item.setId(getInt(jsonItem, "id"));
                item.setStatus(getString(jsonItem, "status"));
                item.setRoute(getString(jsonItem, "route"));
                item.setEta(getLong(jsonItem, "route_eta_ts"));
                // Stays empty when "divisions" is absent, so setDivisionsId is always given a
                // list.
                ArrayList<Integer> arrayListDivision = new ArrayList<Integer>();
                if(jsonItem.has("divisions")){
                JSONArray itemDivisions = jsonItem.getJSONArray("divisions");
                if(itemDivisions != null){
                for(int j=0;j<itemDivisions.length();j++)
                    arrayListDivision.add(itemDivisions.getInt(j));
                }
                }
                item.setDivisionsId(arrayListDivision);
                // "last_locations" is required. org.json getJSONArray throws JSONException when it
                // is missing, which aborts the parse for every driver, not only this one.
                JSONArray itemLocations = jsonItem.getJSONArray("last_locations");
                if (itemLocations != null) {
                    // ArrayDeque keeps insertion order, so the first element of "last_locations"
                    // ends up at the head of the queue.
                    ArrayDeque<TaxiLocation> locationsQueue = new ArrayDeque<TaxiLocation>();
                    for (int j = 0; j < itemLocations.length(); j++) {
                        JSONObject jsonLocObj = itemLocations.getJSONObject(j);
                        TaxiLocation locationObj = new TaxiLocation();
                        // The bearing is narrowed from double to float.
                        locationObj.setBearing((float) getDouble(jsonLocObj, "bearing"));
                        locationObj.setLocation(getDouble(jsonLocObj, "lat"), getDouble(jsonLocObj, "lon"));
                        locationObj.setTimestamp(getLong(jsonLocObj, "ts"));
                        locationsQueue.add(locationObj);
                    }
                    item.setLocationsQueue(locationsQueue);
                    // The holder is stored only after its location queue has been set.
                    taxiesHolder.put(item.getId(), item);
                }
            }
        }
        // Logs the elapsed wall-clock milliseconds for the whole parse.
        Logger.w("GT/TaxiLocationParser", "parsing time was " + (System.currentTimeMillis() - startParsing));
        return taxiesHolder;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException, ApiException {
        return null;
    }
}
