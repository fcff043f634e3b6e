package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * An area to draw on the map as a polygon: its border points and the options (stroke, fill) to draw
 * it with.
 */
public class PolygonHolder {

    private List<LatLng> points = new ArrayList<>();
    private PolygonOptions options;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public void setOptions(PolygonOptions options) {
        this.options = options;
    }
}
