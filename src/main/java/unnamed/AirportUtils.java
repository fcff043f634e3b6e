/*
 * Classifies place data as an airport or a train station by comparing strings, case-insensitively,
 * with the literals "airport" and "train_station". Every check returns false for a null argument
 * instead of throwing. isAirportLocation combines the first-type test, an area test on the
 * coordinates and isAirportGeocode.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.Geocode;

public class AirportUtils {
    public static boolean isAirportName(@Nullable String str) {
        if (str == null) {
            return false;
        }
        return "airport".equalsIgnoreCase(str);
    }

    public static boolean isTrainStationName(@Nullable String str) {
        if (str == null) {
            return false;
        }
        return "train_station".equalsIgnoreCase(str);
    }

    public static boolean isAirportOrTrainStation(String str) {
        return isAirportName(str) || isTrainStationName(str);
    }

    public static boolean isAirportLocation(@Nullable Geocode geocode) {
        if (geocode == null) {
            return false;
        }
        // The three tests short-circuit from left to right, so the coordinate check runs only when
        // the first type is not "airport", and isAirportGeocode runs only when both earlier tests
        // fail.
        return isAirportName(geocode.getFirstType()) || GeoUtils.isAirportArea(geocode.getLatLng()) || isAirportGeocode(geocode);
    }

    public static boolean isAirportPlace(@Nullable SuggestedItem suggestedItem) {
        if (suggestedItem == null) {
            return false;
        }
        // A null location is skipped, so only the subtype decides in that case.
        return "airport".equalsIgnoreCase(suggestedItem.getSubType()) || (suggestedItem.getLocation() != null && "airport".equalsIgnoreCase(suggestedItem.getLocation().getType()));
    }

    public static boolean isAirportGeocode(@Nullable Geocode geocode) {
        if (geocode == null) {
            return false;
        }
        return "airport".equalsIgnoreCase(geocode.getSubType()) || "airport".equalsIgnoreCase(geocode.getPoiType());
    }
}
