/*
 * Turns a geocoding JSON response into a list of Geocode results. Each entry of the results array
 * is parsed by a GoogleGeocodeParser that shares this parser's search configuration and locale.
 * After parsing, the list shrinks to a single entry when one result matches the configuration's
 * preferred types.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeSearchParser extends JsonResponseParser4 {
    public SearchConfiguration searchConfiguration;
    public String locale;

    public GeocodeSearchParser(SearchConfiguration searchConfiguration) {
        this.searchConfiguration = searchConfiguration;
    }

    /**
     * With the one-argument constructor, locale stays null and is passed as-is to every element
     * parser.
     */
    public GeocodeSearchParser(SearchConfiguration searchConfiguration, String locale) {
        this.searchConfiguration = searchConfiguration;
        this.locale = locale;
    }

    @Override
    public Object parse(JSONObject jsonObject) throws JSONException, ApiException {
        ArrayList<Geocode> results = (ArrayList<Geocode>) parseList(jsonObject, "results", new ElementConverter<Geocode>() {
            @Override
            public Geocode convert(Object json) throws ApiException, JSONException {
                return new GoogleGeocodeParser(searchConfiguration,false,locale).parse((JSONObject) json);
            }
        });
        // Prefer the single result that matches the configured types
        Geocode preferMatch = GeocodeAddressFormatter.findGeocodeMatchingTypes(results,searchConfiguration.getPreferTypes());
        // When a preferred match exists, the caller gets a new one-element list; otherwise all
        // parsed results are returned.
        if (preferMatch != null) {
            results = new ArrayList<>();
            results.add(preferMatch);
        }
        return results;
    }

    @Override
    public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
        // An empty response yields null rather than an empty list.
        return null;
    }
}
