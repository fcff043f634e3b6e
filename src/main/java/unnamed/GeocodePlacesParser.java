/*
 * Converts one JSON place-search answer into a list of Geocode items, choosing the JSON shape from
 * the SearchConfiguration given at construction. parse picks the array (Foursquare's
 * response.venues, or results for a Google text or nearby search) and hands each element to
 * parsePlace through a converter. parsePlace fills a fresh Geocode with the provider-specific
 * reader, builds its address fields with GeocodeAddressFormatter and then applies the
 * configuration check. The configuration is the parser's only state and is read again for every
 * element, so one instance serves one provider setting.
 */
package unnamed;

import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a place search response ("results" of a Google text or nearby search, or Foursquare's
 * "response.venues") into Geocode items for the configured search provider. Places that the
 * configuration filters out are dropped.
 */
public class GeocodePlacesParser extends JsonResponseParser4 {

    /**
     * Decides both which array parse reads and which reader parsePlace uses, so the two always
     * agree for one instance.
     */
    private final SearchConfiguration searchConfiguration;

    public GeocodePlacesParser(SearchConfiguration searchConfiguration) {
        this.searchConfiguration = searchConfiguration;
    }

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {
        // Each array element is cast to JSONObject; an element of another JSON type fails with a
        // ClassCastException rather than a JSONException.
        JsonFieldReader.ElementConverter<Geocode> converter = new JsonFieldReader.ElementConverter<Geocode>() {
            @Override
            public Geocode convert(Object object) throws ApiException, JSONException {
                return parsePlace((JSONObject) object);
            }
        };
        if (searchConfiguration.isFoursquare()) {
            // getJSONObject throws JSONException when "response" is missing; the list is copied
            // into a new ArrayList before it is returned.
            return new ArrayList<>(parseNonNullList(json.getJSONObject("response"), "venues", converter));
        } else if (searchConfiguration.isGoogleTextSearch() || searchConfiguration.isGoogleNearby()) {
            return new ArrayList<>(parseNonNullList(json, "results", converter));
        }
        // Neither Foursquare nor a Google place search: no result rather than an empty list.
        return null;
    }

    /**
     * An empty answer also yields null, not an empty list.
     */
    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }

    /** One place; null when the configuration's filters reject it. */
    private Geocode parsePlace(JSONObject data) throws JSONException {
        // parse only calls this for Foursquare or a Google place search, so one of the two readers
        // below always runs.
        Geocode geocode = new Geocode();
        if (searchConfiguration.isFoursquare()) {
            parseFoursquare(geocode, data);
        } else if (searchConfiguration.isGoogleTextSearch() || searchConfiguration.isGoogleNearby()) {
            parseGooglePlace(geocode, data);
        }
        // Address fields are built before matchesConfiguration sees the geocode, so the check runs
        // on the filled-in item.
        GeocodeAddressFormatter.buildAddressFields(geocode, searchConfiguration);
        // When matchesConfiguration returns true the element yields null instead of the geocode.
        if (GeocodeAddressFormatter.matchesConfiguration(geocode, searchConfiguration)) {
            return null;
        }
        return geocode;
    }

    private void parseGooglePlace(Geocode geocode, JSONObject data) throws JSONException {
        // A Google place is marked POI and valid unconditionally; a missing "name", "geometry" or
        // "types" key throws JSONException and fails the whole parse.
        geocode.setPoi(true);
        geocode.setValid(true);
        geocode.setPoiName(data.getString("name"));
        // A text search answers with formatted_address, a nearby search with vicinity.
        String addressKey = searchConfiguration.isGoogleTextSearch() ? "formatted_address" : "vicinity";
        if (data.has(addressKey)) {
            geocode.setFullAddress(data.getString(addressKey));
        }
        // Title is the POI name and the address joined by ", ", e.g. "Cafe X" and "1 Main St" give
        // "Cafe X, 1 Main St".
        geocode.setTitle(TextUtils.join(", ", new String[]{geocode.getPoiName(), geocode.getFullAddress()}));
        JSONObject location = data.getJSONObject("geometry").getJSONObject("location");
        geocode.setLatitude(location.getDouble("lat"));
        geocode.setLongitude(location.getDouble("lng"));
        // Starts a fresh type list that the loop below fills in the response's order.
        geocode.setTypeArray(new ArrayList<String>());
        if (data.has("reference")) {
            geocode.setReference(data.getString("reference"));
        }
        if (data.has("place_id")) {
            geocode.setPlaceId(data.getString("place_id"));
        }
        JSONArray types = data.getJSONArray("types");
        boolean foundIcon = false;
        // Every type is stored, but only the first one that names a known category sets the icon:
        // ["point_of_interest", "cafe", "bar"] gives the restaurant icon from "cafe", and "bar" is
        // never checked for an icon.
        for (int i = 0; i < types.length(); i++) {
            if (!foundIcon) {
                foundIcon = setIconFromType(geocode, types.getString(i));
            }
            geocode.getTypeArray().add(types.getString(i));
        }
    }

    /** True when the type is one of the known place categories; then the geocode gets its icon. */
    private static boolean setIconFromType(Geocode geocode, String type) {
        // -1 means no category matched; the icon id is left untouched in that case.
        int icon = -1;
        if (type.equalsIgnoreCase("bakery") || type.equalsIgnoreCase("food")
                || type.equalsIgnoreCase("restaurant") || type.equalsIgnoreCase("cafe")
                || type.equalsIgnoreCase("meal_takeaway")) {
            icon = R.drawable.ic_poi_restaurant;
        } else if (type.equalsIgnoreCase("bar") || type.equalsIgnoreCase("night_club")) {
            icon = R.drawable.ic_poi_bar_nightlife;
        } else if (type.equalsIgnoreCase("shopping_mall") || type.equalsIgnoreCase("store")) {
            icon = R.drawable.ic_poi_mall;
        } else if (type.equalsIgnoreCase("train_station") || type.equalsIgnoreCase("subway_station")) {
            icon = R.drawable.ic_poi_train;
        } else if (type.equalsIgnoreCase("airport")) {
            icon = R.drawable.ic_poi_airport;
        } else if (type.equalsIgnoreCase("hotel") || type.equalsIgnoreCase("lodging")) {
            icon = R.drawable.ic_poi_hotel;
        }
        if (icon != -1) {
            geocode.setIconId(icon);
        }
        return icon != -1;
    }

    /**
     * Only a venue with a "name" is marked POI and valid; without one the geocode keeps its
     * defaults.
     */
    private static void parseFoursquare(Geocode geocode, JSONObject data) throws JSONException {
        if (data.has("name")) {
            geocode.setPoiName(data.getString("name"));
            geocode.setPoi(true);
            geocode.setValid(true);
        }
        // Only the first category's icon is used.
        if (data.has("categories") && data.getJSONArray("categories").length() > 0) {
            JSONObject icon = data.getJSONArray("categories").getJSONObject(0).getJSONObject("icon");
            // The URL is the prefix minus its last character, then "_bg_44", then the suffix:
            // prefix "abc/" and suffix ".png" give "abc_bg_44.png".
            String prefix = icon.getString("prefix");
            // The prefix's last character is replaced by the "_bg_44" size mark before the suffix.
            geocode.setIconUrl(prefix.substring(0, prefix.length() - 1) + "_bg_44" + icon.getString("suffix"));
        }
        if (data.has("location")) {
            JSONObject location = data.getJSONObject("location");
            geocode.setLatitude(location.getDouble("lat"));
            geocode.setLongitude(location.getDouble("lng"));
            // Once "location" is present, "lat", "lng" and "distance" are required; getString
            // returns a numeric distance as its text.
            geocode.setDistance(location.getString("distance"));
            if (location.has("address")) {
                geocode.setStreet(location.getString("address"));
            }
            if (location.has("city")) {
                geocode.setCity(location.getString("city"));
            }
            if (location.has("state")) {
                geocode.setState(location.getString("state"));
            }
        }
    }
}
