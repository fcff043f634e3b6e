package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.veldevia.android.model.WalkingPathResponse;

import java.util.Arrays;

/**
 * Draws the rider's walking path to the pickup as a dotted line. Paused, the line is hidden; the
 * dots get wider as the map zooms in.
 */
public class WalkingPathRenderer {

    private Handler handler;
    private boolean paused;
    private Polyline polyline;
    private float baseWidth;

    public WalkingPathRenderer(Handler handler, boolean paused) {
        this.handler = handler;
        this.paused = paused;
    }

    /** @param widthDp the line's width in dp */
    public void draw(WalkingPathResponse path, GoogleMap map, Resources resources, int widthDp) {
        clear();
        if (map == null || path == null || path.getDirectionPolyline() == null) {
            return;
        }
        baseWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, resources.getDisplayMetrics());
        polyline = map.addPolyline(new PolylineOptions()
            .addAll(PolyUtil.decode(path.getDirectionPolyline()))
            .color(Color.DKGRAY)
            .width(baseWidth)
            .pattern(Arrays.asList(new Dot(), new Gap(baseWidth))));
        polyline.setVisible(!paused);
    }

    public void pause() {
        paused = true;
        if (polyline != null) {
            polyline.setVisible(false);
        }
    }

    public void resume(Handler handler) {
        this.handler = handler;
        paused = false;
        if (polyline != null) {
            handler.post(() -> {
                if (polyline != null && !paused) {
                    polyline.setVisible(true);
                }
            });
        }
    }

    public void clear() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /** Zoom 15 keeps the drawn width; each level in or out doubles or halves it. */
    public void setZoom(float zoom) {
        if (polyline != null) {
            polyline.setWidth((float) (baseWidth * Math.max(0.5, Math.min(2.0, Math.pow(2, zoom - 15)))));
        }
    }
}
