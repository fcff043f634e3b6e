/*
 * Static entry points that turn ride-related JSON into model objects, building a fresh parser on
 * every call. Rides, alternate rides and ride requests go straight to their parsers, a geocode
 * goes through GeocodeParser behind a null guard, and a stop list is decoded element by element
 * with Gson and tagged with its position.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.redesign.model.riderequest.RideRequest;
import com.veldevia.android.redesign.model.stops.BaseStopAddress;
import com.veldevia.android.redesign.model.stops.StopDetails;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RideParser {
    public static Ride parseRide(JSONObject response) throws JSONException, ApiException {
        // Passes response on with no null check, unlike parseGeocode.
        return new RideJsonParser().parse(response);
    }

    public static Ride parseRideAlternate(JSONObject response) throws JSONException, ApiException {
        return new RideAlternateJsonParser().parse(response);
    }

    public static RideRequest parseRideRequest(JSONObject response) throws JSONException, ApiException {
        return new RideRequestParser().parse(response);
    }

    public static Geocode parseGeocode(JSONObject response) throws JSONException, ApiException {
        if (response == null) {
            return null;
        }
        // GeocodeParser.parse is declared to return Object, hence the cast.
        return (Geocode) new GeocodeParser().parse(response);
    }

    public static List<StopDetails> parseStopDetails(JSONArray jsonArray) throws JSONException, ApiException {
        List<StopDetails> stopDetails = new ArrayList<>();

        // Null or empty input returns an empty ArrayList, never null.
        if (jsonArray == null || jsonArray.length() == 0) {
            return stopDetails;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is read as a string and deserialized by Gson into a BaseStopAddress;
            // its array position i goes to StopDetails.createFrom, so the first stop gets 0.
            String stopDetailsObject = jsonArray.getString(i);
            BaseStopAddress stopAddress = new Gson().fromJson(stopDetailsObject, BaseStopAddress.class);
            stopDetails.add(StopDetails.createFrom(stopAddress, i));
        }

        return stopDetails;
    }
}
