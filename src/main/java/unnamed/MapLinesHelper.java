package unnamed;

import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.model.lines.Line;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws a gett-together line on the map of the gett-together screen: the line's route and a marker at
 * the selected step (a point of the route), which shows the rider's pickup icon when the rider is at the
 * pickup. clear() removes both; setLinesVisibility shows or hides them.
 */
public class MapLinesHelper {

    private final TouchableMapView mapView;
    private final GoogleMap googleMap;
    private final LinesMapSettings settings;

    private Polyline linePolyline;
    private Marker stepMarker;
    private boolean showMeAtPickup;
    private boolean visible = true;

    public MapLinesHelper(TouchableMapView mapView, GoogleMap googleMap, LinesMapSettings settings) {
        this.mapView = mapView;
        this.googleMap = googleMap;
        this.settings = settings != null ? settings : new LinesMapSettings();
    }

    /** Draws the line's route and marks its point stepIndex (clamped to the route). */
    public void showLineStep(int stepIndex, Line line) {
        clear();
        if (line == null) {
            return;
        }
        List<LatLng> points = line.getLatLngList();
        if (points == null || points.isEmpty()) {
            return;
        }
        float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, settings.getLineWidthDp(),
                mapView.getResources().getDisplayMetrics());
        linePolyline = googleMap.addPolyline(new PolylineOptions()
                .color(ContextCompat.getColor(mapView.getContext(), settings.getLineColorRes()))
                .width(widthPx)
                .addAll(points));
        int index = Math.max(0, Math.min(stepIndex, points.size() - 1));
        stepMarker = googleMap.addMarker(new MarkerOptions()
                .position(points.get(index))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(showMeAtPickup ? R.drawable.ic_pickup_small : R.drawable.ic_start)));
        applyVisibility();
    }

    public void clear() {
        if (linePolyline != null) {
            linePolyline.remove();
            linePolyline = null;
        }
        if (stepMarker != null) {
            stepMarker.remove();
            stepMarker = null;
        }
    }

    /** Whether the step marker shows the rider at the pickup (applies from the next showLineStep). */
    public void setShowMeAtPickup(boolean showMeAtPickup) {
        this.showMeAtPickup = showMeAtPickup;
    }

    /** View.VISIBLE shows the drawn line and marker; any other value hides them. */
    public void setLinesVisibility(int visibility) {
        visible = visibility == View.VISIBLE;
        applyVisibility();
    }

    private void applyVisibility() {
        if (linePolyline != null) {
            linePolyline.setVisible(visible);
        }
        if (stepMarker != null) {
            stepMarker.setVisible(visible);
        }
    }
}
