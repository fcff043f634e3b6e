package unnamed;

import android.content.res.Resources;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.veldevia.android.R;

/**
 * The legacy pickup screen's pin images by kind: 1 is the pickup, 2 the drop-off (the kinds the
 * screen passes in its pickup and drop-off modes, the same as MarkerIconFactory's). The map
 * markers come from MarkerIconFactory; the route's extra ends 3 and 4 (end of the pickup leg,
 * start of the drop-off leg) use its line start/end pins. The int forms are the drawables of
 * the same pins for the screen's own pin views. The boolean the callers pass (false for
 * the screen's pins, true for the line picker's dragged pin) does not change the image.
 */
public final class Images {

    private Images() {
    }

    /** The pin drawable of that kind for the screen's header pin. */
    public static int get(int kind, boolean flag) {
        return getPinIcon(kind, flag);
    }

    /** The pin drawable of that kind for the screen's pin view. */
    public static int pinIcon(int kind, boolean flag) {
        return getPinIcon(kind, flag);
    }

    /** The pin drawable of that kind for the map's centre pin. */
    public static int getPinIcon(int kind, boolean flag) {
        return kind == 1 ? R.drawable.ic_map_markers_pickup : R.drawable.ic_map_markers_dropoff;
    }

    /** The map marker of that kind. */
    public static BitmapDescriptor pinIcon(int kind, Resources resources) {
        return MarkerIconFactory.createPin(kind, resources);
    }

    /** The map marker of that kind. */
    public static BitmapDescriptor markerIcon(int kind, Resources resources) {
        return MarkerIconFactory.createPin(kind, resources);
    }

    /** The route's markers: 1 pickup, 2 drop-off, 3 end of the pickup leg, 4 start of the drop-off leg. */
    public static BitmapDescriptor getRouteMarkerIcon(int kind, Resources resources) {
        if (kind == 3) {
            return MarkerIconFactory.createMultiPickupPin(2, resources);
        }
        if (kind == 4) {
            return MarkerIconFactory.createMultiPickupPin(1, resources);
        }
        return MarkerIconFactory.createPin(kind, resources);
    }
}
