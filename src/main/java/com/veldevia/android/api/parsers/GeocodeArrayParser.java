/*
 * Parses geocoder "results" into Geocode items, each built by GeocodeParser with the search
 * configuration given at construction. When GeocodeHelper picks a preferred match from those
 * results and the configured prefer types, the list shrinks to that one item; otherwise the full
 * list is returned.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse geocoder results
 */
public class GeocodeArrayParser extends ApiBaseJSONParser {

    /**
     * Must be non-null: parse calls getPreferTypes on it and passes it to each GeocodeParser.
     */
    private SearchConfiguration mSearchConfiguration;

    public GeocodeArrayParser(SearchConfiguration searchConfiguration) {
        mSearchConfiguration = searchConfiguration;
    }

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {

        ArrayList<Geocode> results = (ArrayList<Geocode>)parseNewSearchArray(obj, "results",
                new ItemParser<Geocode>() {
                    @Override
                    public Geocode parse(Object object) throws ApiException, JSONException {
                        return new GeocodeParser(mSearchConfiguration).parse((JSONObject) object);
                    }
                });

        Geocode preferType = GeocodeHelper.getPreferTypes(results, mSearchConfiguration.getPreferTypes());
        // A fresh single-item list replaces the parsed one, dropping every other result.
        if(preferType!=null){
            results = new ArrayList<>();
            results.add(preferType);
        }

        return results;

    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }


}
