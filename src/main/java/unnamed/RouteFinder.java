package unnamed;

import com.veldevia.android.helpers.MapUtils;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.model.lines.LineStop;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Finds the stop of a line nearest to a point (LineDeepLinkUseCase): a pickup among the line's
 * pickup stops, a drop-off among its drop-off stops after the pickup's stop index.
 */
public class RouteFinder {

    /**
     * The nearest stop as a geocode with its stop index, or null when the line has no such stop.
     * The stops come with the line, so the server handle and the search configuration are not
     * asked. maxDistance is a limit in meters, 0 for none (both callers pass 0).
     */
    public Geocode findStop(ServerApi serverApi, Line line, LatLng latLng, SearchConfiguration searchConfiguration,
                            boolean isPickup, int afterStopIndex, int maxDistance) {
        if (line == null || latLng == null || line.getStopsList() == null) {
            return null;
        }
        List<LineStop> stops = line.getStopsList().getStopsByType(isPickup ? 0 : 1);
        if (stops.isEmpty()) {
            stops = line.getStopsList().getLineStops();
        }
        // A drop-off lies after the pickup on the line's route; a pickup may be any stop.
        List<LineStop> allStops = line.getStopsList().getLineStops();
        int pickupPosition = isPickup ? -1 : routePosition(line, allStops, afterStopIndex);
        int first = 0;
        LineStop nearest = null;
        int nearestIndex = -1;
        double nearestDistance = -1;
        for (int i = first; stops != null && i < stops.size(); i++) {
            LineStop stop = stops.get(i);
            if (!isPickup && (allStops == null ? i : allStops.indexOf(stop)) <= pickupPosition) {
                continue;
            }
            double distance = MapUtils.getConvertedDistance(stop.getLatLng(), latLng);
            if (maxDistance > 0 && distance > maxDistance) {
                continue;
            }
            if (nearest == null || distance < nearestDistance) {
                nearest = stop;
                nearestIndex = i;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return null;
        }
        Geocode geocode = nearest.toGeocode();
        geocode.setStopIndex(nearestIndex);
        geocode.setVerified(true);
        return geocode;
    }

    private static int routePosition(Line line, List<LineStop> allStops, int pickupIndex) {
        List<LineStop> pickups = line.getStopsList().getStopsByType(0);
        if (pickups.isEmpty() || allStops == null || pickupIndex < 0 || pickupIndex >= pickups.size()) {
            return pickupIndex;
        }
        int position = allStops.indexOf(pickups.get(pickupIndex));
        return position < 0 ? pickupIndex : position;
    }
}
