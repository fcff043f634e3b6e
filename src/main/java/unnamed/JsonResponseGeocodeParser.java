/*
 * Turns the "predictions" array of a JSON response into Geocode objects. parse passes the array to
 * parseList with a converter that creates a new inner GeocodeParser for each element. That parser
 * fills a fresh Geocode through fillGeocode. The inner class reads the enclosing parser's
 * configuration, so each GeocodeParser is tied to one outer instance. parseEmpty always yields
 * null.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseGeocodeParser extends JsonResponseParser4 {

    public final SearchConfiguration configuration;

    public JsonResponseGeocodeParser(SearchConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {
        return parseList(
                json,
                "predictions",
                new JsonFieldReader.ElementConverter<Geocode>() {
                    @Override
                    public Geocode convert(Object element) throws ApiException, JSONException {
                        // The cast assumes every element is a JSONObject; any other element type
                        // throws ClassCastException.
                        return new GeocodeParser().parse((JSONObject) element);
                    }
                });
    }

    @Override
    public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
        return null;
    }

    /**
     * Parses a single element of the predictions array into a {@link Geocode},
     * or returns {@code null} when the element is not used.
     */
    public class GeocodeParser extends JsonResponseParser4 {

        @Override
        public Object parseEmpty(JSONObject json) throws JSONException {
            return null;
        }

        @Override
        public Geocode parse(JSONObject json) throws JSONException, ApiException {
            Geocode geocode = new Geocode();
            if (fillGeocode(geocode, json)) {
                // A geocode that matches the configuration is rejected with null, just like one
                // whose filling failed.
                if (GeocodeAddressFormatter.matchesConfiguration(geocode, configuration)) {
                    return null;
                }
                return geocode;
            }
            return null;
        }
    }

    /**
     * Returns true only when a structured_formatting object is present. The description, place_id
     * and types are copied either way, and each key is checked with has() before it is read.
     */
    public final boolean fillGeocode(Geocode geocode, JSONObject json) throws JSONException {
        boolean success = false;

        // Set first so the second row stays an empty string when secondary_text is missing.
        geocode.setSecondRow("");

        // These flags are the same for every prediction, whatever the JSON holds.
        geocode.setPrediction(true);
        geocode.setPoi(true);
        geocode.setValid(false);

        if (json.has("description")) {
            geocode.setPoiName(json.getString("description"));
        }

        if (json.has("place_id")) {
            geocode.setPlaceId(json.getString("place_id"));
        }

        if (json.has("structured_formatting")) {
            JSONObject structuredFormattingObj = json
                    .getJSONObject("structured_formatting");

            if (structuredFormattingObj.has("main_text")) {
                geocode.setFirstRow(structuredFormattingObj.getString("main_text"));
            }
            if (structuredFormattingObj.has("secondary_text")) {
                geocode.setSecondRow(structuredFormattingObj.getString("secondary_text"));
            }
            success = true;
        }

        if (json.has("types")) {
            geocode.setTypeArray(new ArrayList<String>());
            JSONArray types = json.getJSONArray("types");
            for (int i = 0; i < types.length(); i++) {
                geocode.getTypeArray().add(types.getString(i));
                // Each matching type overwrites the POI type, so with two matching entries the
                // second one is kept.
                if (AirportUtils.isAirportOrTrainStation(types.getString(i))) {
                    geocode.setPoiType(types.getString(i));
                }
            }
        }

        return success;
    }
}
