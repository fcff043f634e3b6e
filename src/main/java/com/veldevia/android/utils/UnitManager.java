package com.veldevia.android.utils;

import android.location.Location;

import com.veldevia.android.settings.Settings;

/**
 * Distance units: the session's "unit" read as "mi" (miles) or "km" (kilometres), and distances
 * between two points in the user's unit (Settings.getDistanceUnit()).
 */
public class UnitManager {

    public static final String MILES = "mi";
    public static final String KILOMETERS = "km";

    private static final double METERS_PER_MILE = 1609.344;
    private static final double METERS_PER_KILOMETER = 1000;

    private UnitManager() {
    }

    /** "mi" for a server unit naming miles ("mi", "mile", "miles"), else "km". */
    public static String parseServerUnit(String serverUnit) {
        if (serverUnit != null && serverUnit.trim().toLowerCase().startsWith(MILES)) {
            return MILES;
        }
        return KILOMETERS;
    }

    /** The distance between the two points, in miles when the user's unit is "mi", else in kilometres. */
    public static double getDistance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
        boolean miles = MILES.equalsIgnoreCase(Settings.getInstance().getDistanceUnit());
        return results[0] / (miles ? METERS_PER_MILE : METERS_PER_KILOMETER);
    }
}
