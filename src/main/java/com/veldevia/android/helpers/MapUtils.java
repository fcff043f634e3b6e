/*
 * Static geometry helpers for map code: decoding a string into LatLng points, testing points
 * against a polygon, densifying polylines, measuring great-circle distances and finding the
 * nearest point in a list. Every distance comes from the five-argument distance. distanceInMeter
 * scales its kilometres to metres, and getConvertedDistance truncates them to three decimals for
 * the nearest-point search and the first finePolyLine. The only shared state is the fixed polygon
 * built by the static initializer, which isPointInILAirport tests through isPointInPolygon.
 */
package com.veldevia.android.helpers;

import android.location.Location;
import android.os.Bundle;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import unnamed.Logger;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * Reads character groups in pairs, one for latitude and one for longitude. Each group is a
     * signed delta added to a running integer, and each running pair, scaled by 1e-5, becomes a
     * point. An empty string yields an empty list, and a string ending inside a pair makes charAt
     * throw.
     */
    public static List<LatLng> PolyDecode(String encoded) {
        int len = encoded.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        int pointsCount = 0;

        List<LatLng> pointList = new ArrayList<LatLng>();

        while (index < len) {
            int b = 1;
            int shift = 0;
            int result = 1;

            do {
                // Each character adds a chunk five bits above the previous one, and the group ends
                // at the first b below 0x1f.
                b = encoded.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);

            // A set low bit means a negative delta, taken as the bit-inverse of the remaining
            // bits. Deltas accumulate, so each point is relative to the one before.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            result = 1;
            shift = 0;

            do {
                b = encoded.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);

            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            // For example, a running total of 3201360 becomes 32.0136 degrees.
            LatLng newPoint = new LatLng(lat * 1E-5, lng * 1E-5);
            pointList.add(newPoint);

            pointsCount++;

        }

        return pointList;
    }

    /*ArrayList of IL airport*/
    static ArrayList<LatLng> airportILLatLng = new ArrayList<>();
    static {
        // Vertices are given as latitude, longitude, and the ring ends on its starting
        // coordinates. An edge between two equal points never counts in isPointInPolygon because
        // its latitudes match.
        airportILLatLng.add(new LatLng(32.01360723504821, 34.851980209350586));
        airportILLatLng.add(new LatLng(32.01360723504821, 34.851980209350586));
        airportILLatLng.add(new LatLng(32.01629997216327, 34.90631103515625));
        airportILLatLng.add(new LatLng(31.99067937742132, 34.90476608276367));
        airportILLatLng.add(new LatLng(31.986093117922948, 34.90201950073242));
        airportILLatLng.add(new LatLng(31.985729119253016, 34.89429473876953));
        airportILLatLng.add(new LatLng(31.988277079613837, 34.88691329956055));
        airportILLatLng.add(new LatLng(31.995483784289792, 34.87987518310547));
        airportILLatLng.add(new LatLng(31.994464688711673, 34.867515563964844));
        airportILLatLng.add(new LatLng(32.00960437149375, 34.859962463378906));
        airportILLatLng.add(new LatLng(32.010113836564436, 34.853525161743164));
        airportILLatLng.add(new LatLng(32.01360723504821, 34.851980209350586));
    }

    public static boolean isPointInILAirport(LatLng point) {
        // A null point returns false before the settings are read, and the polygon is only tested
        // in the Israel region.
        return point != null && ApplicationSettings.getInstance().isIsrael() && isPointInPolygon(airportILLatLng, point);
    }
    /**
     * Even-odd ray test: each edge runs from vertex j to vertex i, with j starting at the last
     * vertex to close the ring. result flips whenever an edge spans the point's latitude and
     * crosses it at a greater longitude. The half-open latitude test skips edges of equal
     * latitude, so the division never divides by zero. Null input or an empty list gives false.
     */
    public static boolean isPointInPolygon(List<LatLng> poly, LatLng point) {
        if (poly != null && point != null) {
            boolean result = false;
            for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
                if ((poly.get(i).latitude <= point.latitude && point.latitude <
                        poly.get(j).latitude) || (poly.get(j).latitude <= point.latitude &&
                        point.latitude < poly.get(i).latitude))
                    if (point.longitude < (poly.get(j).longitude -
                            poly.get(i).longitude) * (point.latitude -
                            poly.get(i).latitude) / (poly.get(j).latitude -
                            poly.get(i).latitude) + poly.get(i).longitude) {
                        // Example: for the square (0,0), (0,2), (2,2), (2,0) and the point (1,1),
                        // only the edges (2,0)-(0,0) and (0,2)-(2,2) span latitude 1. They cross
                        // it at longitudes 0 and 2, and only 1 < 2 holds, so result flips once to
                        // true.
                        result = !result;
                    }
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Starts of short segments and interpolated points share one added flag that flips at each of
     * them, so only every other one is kept. The start of each long segment is always kept. Lists
     * with fewer than two points give an empty result.
     */
    public static List<LatLng> finePolyLine(List<LatLng> listOfPoints, double distanceInMeter) {
        List<LatLng> finePoints = new ArrayList<LatLng>();
        boolean added = false;
        double d = distanceInMeter/1000;
        for (int i=0; i<listOfPoints.size()-1; i++) {
            double distance = getConvertedDistance(listOfPoints.get(i), listOfPoints.get(i+1));
            if (distance < d) {
                if (!added) {
                    finePoints.add(listOfPoints.get(i));
                    added = true;
                } else {
                    added = false;
                }
            } else {
                // Calculate how many lines we need to devide this big line into
                int countOfDivisions = (int)(distance / d);
                // This branch has distance >= d, so the count is at least 1 and each step lies
                // between d and 2d. For example, 0.25 km with d = 0.1 gives 2 steps of 0.125 km,
                // and the second step lands on the segment's end.
                double latdiff = (listOfPoints.get(i+1).latitude - listOfPoints.get(i).latitude) / countOfDivisions;
                double lngdiff = (listOfPoints.get(i+1).longitude - listOfPoints.get(i).longitude) / countOfDivisions;

                // Divide the lines
                LatLng lastKnowLatLng = new LatLng(listOfPoints.get(i).latitude, listOfPoints.get(i).longitude);
                finePoints.add(lastKnowLatLng);
                for (int j=0; j<countOfDivisions; j++) {
                    LatLng nextLatLng = new LatLng(lastKnowLatLng.latitude+latdiff, lastKnowLatLng.longitude+lngdiff);
                    if (!added) {
                        finePoints.add(nextLatLng);
                        added = true;
                    } else {
                        added = false;
                    }
                    lastKnowLatLng = nextLatLng;
                }
            }
        }
        return finePoints;
    }

    /**
     * Each segment of L metres gets ceil(L) points spaced L / ceil(L) apart, from its start up to
     * but not including its end, so the final segment stops short of the list's last point.
     * Consecutive identical points (L = 0) add nothing. Example: L = 2.5 gives points at 0, 0.833
     * and 1.667 m.
     */
    public static List<LatLng> finePolyLine(List<LatLng> listOfPoints) {
        List<LatLng> finePoints = new ArrayList<LatLng>();
        int i, j, iterations;
        double lat, lng, first_lat, second_lat, first_lng, second_lng, jump, factorLng, factorLat, distance;

        LatLng temp_points;
        for (i = 0; i < (listOfPoints.size() - 1); i++)
        {
            distance = distanceInMeter(listOfPoints.get(i), listOfPoints.get(i+ 1));
            jump = distance / Math.ceil(distance);
            iterations = (int)Math.ceil(distance);

            first_lat = listOfPoints.get(i).latitude;
            first_lng = listOfPoints.get(i).longitude;
            second_lat = listOfPoints.get(i + 1).latitude;
            second_lng = listOfPoints.get(i + 1).longitude;
            // These are degrees per metre. At distance 0 they divide by zero, but iterations is
            // then 0 and they go unused.
            factorLat = (second_lat - first_lat) / distance;
            factorLng = (second_lng - first_lng) / distance;

            for (j =0; j < iterations; j++)
            {
                lat = first_lat + (factorLat * j * jump);
                lng = first_lng + (factorLng * j * jump);
                temp_points = new LatLng(lat, lng);
                finePoints.add(temp_points);
            }
        }

        return finePoints;
    }

    /**
     * Kilometres truncated toward zero to three decimals, so 1.23456 becomes 1.234.
     */
    public static double getConvertedDistance(LatLng latlng1, LatLng latlng2) {
        double distance = distance(latlng1.latitude, latlng1.longitude, latlng2.latitude, latlng2.longitude);

        BigDecimal bd = new BigDecimal(distance);
        BigDecimal res = bd.setScale(3, RoundingMode.DOWN);
        return res.doubleValue();
    }

    public static double distanceInMeter(LatLng latLng, LatLng latLng2) {
        double distanceInKM = distance(latLng.latitude, latLng.longitude, latLng2.latitude, latLng2.longitude);
        return distanceInKM * 1000;
    }

    /**
     * Returns distance in Kilometers
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0;
        }
        else {
            return distance(lat1, lon1, lat2, lon2, 'K');
        }
    }

    /**
     * @param unit 	char that can be either K (kilometers), N (nautical miles) or anything else (miles)
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) *
                Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine just above 1, where acos returns NaN; the clamp turns that
        // into a zero angle.
        dist = Math.acos(Math.min(1.0, dist));
        dist = rad2deg(dist);
        // Degrees of arc times 60 are nautical miles, and 1.1515 converts them to statute miles.
        dist = 60 * (dist) * 1.1515; // number of miles
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /**
     * This function converts decimal degrees to radians
     * @param deg
     */
    private static double deg2rad(double deg) {
        return Math.PI * deg / 180.0;
    }

    /**
     * This function converts radians to decimal degrees
     * @param rad
     */
    private static double rad2deg(double rad) {
        return 180.0 * rad / Math.PI;
    }


    private static final String PARAM_LATLNG = "PARAM_LATLNG";
    private static final String PARAM_INDEX = "PARAM_INDEX";

    public static Bundle findSmartNearestPoint(LatLng latLng, List<LatLng> target) {
        return findSmartNearestPoint(latLng, target, 25);
    }

    /**
     * Finds the nearest point to latLng from target list.
     * Implemented more faster algorithm, but need to use roughly divided target list (located within 2 points of latLng)
     * @param latLng
     * @param target
     * @param bucketLength - split source target array to such length buckets
     * @return nearest point as Bundle = {PARAM_LATLNG - nearest point; PARAM_INDEX - point index}
     */
    public static Bundle findSmartNearestPoint(LatLng latLng, List<LatLng> target, int bucketLength) {
        // Needs a non-empty target and bucketLength > 0. Example with 103 points and bucketLength
        // 25: segmentQuantity is 4, so the samples are indices 0, 25, 50, 75 and the last index,
        // 102.
        long startTime = System.currentTimeMillis();


        // split all list on parts with <bucketLength> length
        int targetLength = target.size();
        int segmentQuantity = targetLength / bucketLength;
        ArrayList<LatLng> mediumSegmentList = new ArrayList<>(segmentQuantity);
        for (int i = 0; i < segmentQuantity; i++) {
            mediumSegmentList.add(target.get(i * bucketLength));
        }
        mediumSegmentList.add(target.get(targetLength - 1)); // always add last item in target list

        // calculate indexes of the required bucket to try inside
        int nearestBucket = MapUtils.findNearestPoint(latLng, mediumSegmentList, 0).getInt(PARAM_INDEX);
        // The search covers the buckets on either side of the nearest sample. Sample 2 gives from
        // 1 and to 3, which is indices 25 to 74.
        int from = (nearestBucket == 0) ? 0 : (nearestBucket - 1);
        int to = (nearestBucket >= segmentQuantity) ? segmentQuantity : (nearestBucket + 1);
        // When the last sample wins, alignTo stretches the range to the end of the list. Sample 4
        // gives from 3, to 4 and alignTo 3, which is indices 75 to 102. A list shorter than one
        // bucket has segmentQuantity 0, so it is searched whole.
        int alignTo = 0;
        if (nearestBucket >= segmentQuantity)
            alignTo = targetLength - segmentQuantity * bucketLength;

        // calculate the nearest point in the segment with limits calculated previously
        List<LatLng> necessarySegmentList = target.subList(from * bucketLength, to * bucketLength + alignTo);
        Bundle nearest = MapUtils.findNearestPoint(latLng, necessarySegmentList, 0);

        // recalc index from index in segment to index in original list
        nearest.putInt(PARAM_INDEX, nearest.getInt(PARAM_INDEX) + from * bucketLength);

        long endTime = System.currentTimeMillis();
        Logger.d("GT/MapUtils", "findSmartNearestPoint " + (endTime - startTime) + " millisecond");

        return nearest;
    }

    /**
     * Finds the nearest point to latLng from target list
     * @param latLng
     * @param target
     * @return nearest point as Bundle = {PARAM_LATLNG - nearest point; PARAM_INDEX - point index}
     */
    public static Bundle findNearestPoint(LatLng latLng, List<LatLng> target, int initialIndex) {
        // Distances are truncated to whole metres, so points within the same metre tie and the
        // strict comparison keeps the earliest. An empty range returns latLng itself with
        // initialIndex.
        Bundle nearest = new Bundle();
        // -1 marks that no candidate has been seen yet. Distances from acos are never negative, so
        // the first point is always taken.
        double nearestDistance = -1;
        LatLng nearestPoint = latLng;
        int nearestIndex = initialIndex;
        for (int i = initialIndex; i < target.size(); i++) {
            LatLng currLatLng = target.get(i);
            double currDistance = MapUtils.getConvertedDistance(currLatLng, latLng);
            if (nearestDistance == -1 || currDistance < nearestDistance) {
                nearestDistance = currDistance;
                nearestPoint = currLatLng;
                nearestIndex = i;
            }
        }
        nearest.putParcelable(PARAM_LATLNG, nearestPoint);
        nearest.putInt(PARAM_INDEX, nearestIndex);
        return nearest;
    }

    /**
     * 40075004 / 256 is about 156543 metres per pixel at zoom 0, halved at each zoom level, then
     * rounded up and tripled. Zoom 15 gives ceil(4.78) * 3 = 15, and zoom 20 gives ceil(0.149) * 3
     * = 3.
     */
    public static int calculateMarkersPerZoom(float zoom) {
        final double equatorLength = 40075004; // in meters

        double metersPerPixel = equatorLength / 256;

        return (int) Math.max(1, Math.ceil(metersPerPixel / Math.pow(2, zoom)) * 3);
    }

    /**
     * Returns the initial bearing from Location.bearingTo, in degrees east of true north. The
     * method is static synchronized, so calls hold the MapUtils class lock.
     */
    public synchronized static float calculateBearing(LatLng currentLocation, LatLng newLocation){
        float bearingAngle = 0;

        Location fromLocation = new Location("latLng1");
        fromLocation.setLongitude(currentLocation.longitude);
        fromLocation.setLatitude(currentLocation.latitude);
        Location toLocation = new Location("latLng2");
        toLocation.setLongitude(newLocation.longitude);
        toLocation.setLatitude(newLocation.latitude);
        bearingAngle = fromLocation.bearingTo(toLocation);
        return bearingAngle;
    }


    public static boolean isValidLatLng(double lat,double lng){
        if (lat < -90 || lat > 90){
            return false;
        }
        if (lng < -180 || lng > 180){
            return false;
        }
        return true;
    }
}
