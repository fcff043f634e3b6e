/*
 * Parses place autocomplete "predictions" into Geocode items split into a first and second display
 * row. Each prediction goes through the inner GeocodeParser, which fills a Geocode via
 * parseGoogleAutocomplete and returns null when the terms are too few or when
 * GeocodeHelper.optionsFilters rejects it under the search configuration.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse AutocompleteArray results
 */
public class GeocodeAutocompleteArrayParser extends ApiBaseJSONParser {

    private final SearchConfiguration mSearchConfiguration;
    /**
     * A prediction needs more than this many terms, so at least two, to be valid.
     */
    private static int MIN_TERMS_SIZE = 1;

    public GeocodeAutocompleteArrayParser(SearchConfiguration searchConfiguration) {
        mSearchConfiguration = searchConfiguration;
    }

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        return parseNewSearchArray(obj, "predictions", new ItemParser<Geocode>() {
            @Override
            public Geocode parse(Object object) throws ApiException, JSONException {
                return new GeocodeAutocompleteArrayParser.GeocodeParser().parse((JSONObject) object);
            }
        });
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }

    private class GeocodeParser extends ApiBaseJSONParser {

        @Override
        public Geocode parse(JSONObject obj) throws JSONException, ApiException {
            Geocode geocode = new Geocode();
            if (parseGoogleAutocomplete(geocode, obj)) {
                // optionsFilters returning true means the geocode is filtered out, so null is
                // returned in its place.
                return GeocodeHelper.optionsFilters(geocode, mSearchConfiguration)? null : geocode;
            } else {
                return null;
            }
        }

        @Override
        public Object parseError(JSONObject obj) throws JSONException {
            return null;
        }

    }

    private boolean parseGoogleAutocomplete(Geocode geocode, JSONObject google) throws JSONException {
        boolean isValid = false;
        boolean HasStreetNumber = false;
        int streetNumber = 0;
        // Defaults apply when keys are missing: empty second row, prediction and POI set, valid
        // false.
        geocode.setSecondRow("");
        geocode.setPrediction(true);
        geocode.setPoi(true);
        geocode.setValid(false);
        if (google.has("description")) {
            geocode.setPoiName(google.getString("description"));
        }

        if (google.has("reference")) {
            geocode.setReference(google.getString("reference"));
        }
        if (google.has("place_id")) {
            geocode.setPlaceId(google.getString("place_id"));
        }
        if (google.has("types")) {
            geocode.setTypeArray(new ArrayList<String>());
            JSONArray typeArray = google.getJSONArray("types");
            String type;
            for (int i = 0; i < typeArray.length(); i++) {
                type = typeArray.getString(i);
                geocode.getTypeArray().add(type);
                // A "street_address" type, matched ignoring case, means the second term holds the
                // street number and joins the first row.
                if ("street_address".equalsIgnoreCase(type)){
                    HasStreetNumber = true;
                }
            }
        }
        if (google.has("terms")) {
            JSONArray terms = google.getJSONArray("terms");
            // streetNumber serves as a running index into terms. Example with street_address and
            // terms Main St, 12, Springfield, USA: first row "Main St 12", second row
            // "Springfield, USA"; without that type the first row is "Main St" and the second "12,
            // Springfield, USA".
            if (terms.length() > MIN_TERMS_SIZE) {
                isValid = true;
                geocode.setFirstRow(terms.getJSONObject(streetNumber++).getString("value"));
                if (HasStreetNumber) {
                    geocode.setFirstRow(geocode.getFirstRow()+ " " + terms.getJSONObject(streetNumber++).getString("value"));
                }
                List<String> res = new ArrayList<>();
                for (; streetNumber < terms.length(); streetNumber++) {
                    res.add(terms.getJSONObject(streetNumber).getString("value"));
                }
                // With exactly two terms and a street address both terms go to the first row, res
                // is empty, and the second row keeps its empty default.
                if (!res.isEmpty()) {
                    geocode.setSecondRow(TextUtils.join(", ", res));
                }
            }
        }
        return isValid;
    }

}
