package unnamed;

import android.content.res.Resources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.veldevia.android.R;

/**
 * A route line the legacy pickup screen draws on its map (the line route sheet, the confirmation
 * sheet): drawn again on each draw, its width following the camera zoom (the screen passes every
 * camera change on), taken off the map by remove().
 * The line's look is the given options' (colour, width), else the app's route line
 * (MapHelper.createAnimatedPolyline's defaults). The width grows in proportion to the zoom from its
 * width at street zoom 15.
 */
public class MapObject {

    private static final float REFERENCE_ZOOM = 15f;

    private final PolylineOptions style;
    private final boolean scaleWithZoom;
    private Polyline polyline;
    private float baseWidth;
    private float zoom = REFERENCE_ZOOM;

    public MapObject(PolylineOptions style, boolean scaleWithZoom) {
        this.style = style;
        this.scaleWithZoom = scaleWithZoom;
    }

    /** Replaces what was drawn before by the route's points at that z-index; nothing without a map or points. */
    public void draw(RouteData route, GoogleMap map, Resources resources, int zIndex) {
        remove();
        if (route == null || map == null || route.getPoints().isEmpty()) {
            return;
        }
        PolylineOptions look = style != null ? style
                : MapHelper.Companion.createAnimatedPolyline(route.getPoints(), null, null, R.attr.iconPrimary, 4f, false, null)
                .getPolylineOptions();
        baseWidth = look.getWidth();
        polyline = map.addPolyline(new PolylineOptions()
                .addAll(route.getPoints())
                .color(look.getColor())
                .width(widthAt(zoom))
                .zIndex(zIndex));
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        if (polyline != null) {
            polyline.setWidth(widthAt(zoom));
        }
    }

    public void remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    private float widthAt(float zoom) {
        return scaleWithZoom ? baseWidth * zoom / REFERENCE_ZOOM : baseWidth;
    }
}
