/*
 * Tells whether a collection of place type names includes any of seven types that mark a specific
 * place, such as an establishment, premise, station or town square. One method takes an ArrayList
 * and the other a JSONArray. Both compare ignoring case and return on the first match.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaceTypeChecker {

    public static boolean containsEstablishmentType(ArrayList<String> types) {

        // A null or empty list returns false without looping.
        if (types == null || types.isEmpty()) {
            return false;
        }
        for (int i = 0; i < types.size(); i++) {
            try {
                String type = types.get(i);
                // Null or empty entries are skipped rather than compared.
                if (!TextUtils.isEmpty(type)) {
                    // Case is ignored, so "Premise" matches; the first matching entry returns true
                    // and later entries are not read.
                    if ("establishment".equalsIgnoreCase(type)
                            || "point_of_interest".equalsIgnoreCase(type)
                            || "premise".equalsIgnoreCase(type)
                            || "bus_station".equalsIgnoreCase(type)
                            || "transit_station".equalsIgnoreCase(type)
                            || "subway_station".equalsIgnoreCase(type)
                            || "town_square".equalsIgnoreCase(type)
                    ) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return false;
    }

    public static boolean containsEstablishmentTypeJson(JSONArray types) {

        // The null check sits in the loop condition, so a null array skips the loop and returns
        // false.
        for (int i = 0; types != null && i < types.length(); i++) {
            try {
                // An entry that getString rejects throws JSONException, which is caught below so
                // the loop moves on to the next entry.
                String type = types.getString(i);

                if (!TextUtils.isEmpty(type)) {
                    if ("establishment".equalsIgnoreCase(type)
                            || "point_of_interest".equalsIgnoreCase(type)
                            || "premise".equalsIgnoreCase(type)
                            || "bus_station".equalsIgnoreCase(type)
                            || "transit_station".equalsIgnoreCase(type)
                            || "subway_station".equalsIgnoreCase(type)
                            || "town_square".equalsIgnoreCase(type)
                    ) {

                        return true;
                    }
                }
            } catch (JSONException e) {
                //ignored
            }
        }

        return false;
    }
}
