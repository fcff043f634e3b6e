/*
 * Hands parseList the key "array" and a converter for each element. The converter reads each
 * element with RideParser.parseGeocode, then has GeocodeAddressFormatter fill its address fields
 * using the SearchConfiguration from the constructor. parseEmpty returns null.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeParser2 extends JsonResponseParser4 {
    public SearchConfiguration searchConfiguration;

    public GeocodeParser2(SearchConfiguration conf) {
        this.searchConfiguration = conf;
    }

    /**
     * The anonymous converter reads the configuration through this accessor at each conversion. A
     * later change to the public field therefore applies to every element converted after it.
     */
    public static SearchConfiguration searchConfigurationOf(GeocodeParser2 parser) {
        return parser.searchConfiguration;
    }

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {
        return parseList(json, "array", new JsonFieldReader.ElementConverter<Geocode>() {
            @Override
            public Geocode convert(Object object) throws ApiException, JSONException {
                Geocode geocode = RideParser.parseGeocode((JSONObject) object);
                GeocodeAddressFormatter.buildAddressFields(geocode, GeocodeParser2.searchConfigurationOf(GeocodeParser2.this));
                return geocode;
            }
        });
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
