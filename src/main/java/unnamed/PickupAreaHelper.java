package unnamed;

import com.veldevia.android.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.model.pickuparea.MandatoryPickupAreaList;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * The mandatory pickup areas the division picker last received (MapDivisionPickerFragment keeps
 * them here as it forwards them to its host), and whether a pickup lies inside one of them (the
 * area's border polygon, geodesic as the map draws it).
 */
public final class PickupAreaHelper {

    private static MandatoryPickupAreaList pickupAreas;

    private PickupAreaHelper() {
    }

    public static synchronized void setPickupAreas(MandatoryPickupAreaList areas) {
        pickupAreas = areas;
    }

    public static synchronized boolean hasPickupAreas(LatLng location) {
        if (location == null || pickupAreas == null || pickupAreas.getMandatoryPickupAreasList() == null) {
            return false;
        }
        for (MandatoryPickupArea area : pickupAreas.getMandatoryPickupAreasList()) {
            List<LatLng> polygon = area != null ? area.getPolygonLatLngs() : null;
            if (polygon != null && polygon.size() > 2 && PolyUtil.containsLocation(location, polygon, true)) {
                return true;
            }
        }
        return false;
    }
}
