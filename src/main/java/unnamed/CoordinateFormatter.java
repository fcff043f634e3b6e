package unnamed;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.model.lines.LineStop;

import java.util.List;

/**
 * Snapping a position on a line map to one of the line's stops.
 */
public final class CoordinateFormatter {

    private CoordinateFormatter() {
    }

    /**
     * The stop nearest to {@code position} among those allowed for the mode, as a Bundle with the
     * index of the stop's nearest fine point (GeoUtils.PARAM_INDEX) and that fine point
     * (GeoUtils.PARAM_LATLNG). A pickup stop must lie before {@code limitIndex} (0: no limit); a
     * drop-off stop must lie after it (the pickup's index). Null when no stop qualifies.
     */
    public static Bundle findSnapStop(List<LatLng> finePoints, LatLng position, List<LineStop> stops,
                                      int limitIndex, MapLinePickerContract.Mode mode) {
        if (finePoints == null || finePoints.isEmpty() || stops == null || position == null) {
            return null;
        }
        int bestIndex = -1;
        double bestDistance = Double.MAX_VALUE;
        for (LineStop stop : stops) {
            if (stop == null || stop.getLatLng() == null) {
                continue;
            }
            int index = GeoUtils.findClosestPoint(stop.getLatLng(), finePoints).getInt(GeoUtils.PARAM_INDEX, -1);
            if (index < 0) {
                continue;
            }
            boolean allowed = mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS
                    ? index > limitIndex
                    : limitIndex <= 0 || index < limitIndex;
            if (!allowed) {
                continue;
            }
            double distance = GeoUtils.distance(position, stop.getLatLng());
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = index;
            }
        }
        if (bestIndex < 0) {
            return null;
        }
        Bundle result = new Bundle();
        result.putInt(GeoUtils.PARAM_INDEX, bestIndex);
        result.putParcelable(GeoUtils.PARAM_LATLNG, finePoints.get(bestIndex));
        return result;
    }

    /** The distance between two points in kilometers. */
    public static double getDistanceKm(LatLng from, LatLng to) {
        return GeoUtils.distanceBetween(from, to) / 1000;
    }
}
