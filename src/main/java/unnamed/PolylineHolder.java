package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A route line to draw on the map: its points and options (set when it is built, see MapHelper),
 * optional start and end points that get a dot marker and a grey connector, and the map objects
 * created when it is drawn, so that remove() can take them all off the map again.
 */
public class PolylineHolder {

    private final List<LatLng> points;
    private final String category;

    private PolylineOptions polylineOptions;
    private LatLng startLatLng;
    private LatLng endLatLng;
    private boolean withPolylineAnimation;

    private Polyline polyline;
    private Marker startMarker;
    private Marker endMarker;
    private Polyline startPolyline;
    private Polyline endPolyline;

    /** An empty holder: no points and no options, so nothing is drawn. */
    public PolylineHolder() {
        this(new ArrayList<>(), null);
    }

    public PolylineHolder(List<LatLng> points) {
        this(points, null);
    }

    public PolylineHolder(List<LatLng> points, String category) {
        this.points = points;
        this.category = category;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public String getCategory() {
        return category;
    }

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    public void setPolylineOptions(PolylineOptions polylineOptions) {
        this.polylineOptions = polylineOptions;
    }

    public LatLng getStartLatLng() {
        return startLatLng;
    }

    public void setStartLatLng(LatLng startLatLng) {
        this.startLatLng = startLatLng;
    }

    /** Same as setStartLatLng: the start point that gets a marker and a connector. */
    public void setStartPolylineLatLng(LatLng startLatLng) {
        this.startLatLng = startLatLng;
    }

    public LatLng getEndLatLng() {
        return endLatLng;
    }

    public void setEndLatLng(LatLng endLatLng) {
        this.endLatLng = endLatLng;
    }

    /** Same as setEndLatLng: the end point that gets a marker and a connector. */
    public void setEndPolylineLatLng(LatLng endLatLng) {
        this.endLatLng = endLatLng;
    }

    public boolean isWithPolylineAnimation() {
        return withPolylineAnimation;
    }

    public void setWithPolylineAnimation(boolean withPolylineAnimation) {
        this.withPolylineAnimation = withPolylineAnimation;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public Marker getStartMarker() {
        return startMarker;
    }

    public void setStartMarker(Marker startMarker) {
        this.startMarker = startMarker;
    }

    public Marker getEndMarker() {
        return endMarker;
    }

    public void setEndMarker(Marker endMarker) {
        this.endMarker = endMarker;
    }

    public Polyline getStartPolyline() {
        return startPolyline;
    }

    public void setStartPolyline(Polyline startPolyline) {
        this.startPolyline = startPolyline;
    }

    public Polyline getEndPolyline() {
        return endPolyline;
    }

    public void setEndPolyline(Polyline endPolyline) {
        this.endPolyline = endPolyline;
    }

    /** Takes the drawn line, its markers and its connectors off the map. */
    public void remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (startPolyline != null) {
            startPolyline.remove();
            startPolyline = null;
        }
        if (endPolyline != null) {
            endPolyline.remove();
            endPolyline = null;
        }
    }
}
