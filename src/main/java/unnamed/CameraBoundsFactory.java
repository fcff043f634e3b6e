package unnamed;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Camera updates that fit a map to bounds. Reached from Java as CameraBoundsFactory.Companion.
 */
public final class CameraBoundsFactory {

    public static final Companion Companion = new Companion();

    private CameraBoundsFactory() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Fits the map view to the builder's bounds with the padding. The view's size is passed
         * when it is laid out, so the update also works before the map itself has its layout;
         * padding that would leave no room is reduced to fit.
         */
        public CameraUpdate createBoundsUpdate(LatLngBounds.Builder builder, int padding, View mapView) {
            LatLngBounds bounds = builder.build();
            int width = mapView != null ? mapView.getWidth() : 0;
            int height = mapView != null ? mapView.getHeight() : 0;
            if (width <= 0 || height <= 0) {
                return CameraUpdateFactory.newLatLngBounds(bounds, padding);
            }
            int fittingPadding = Math.max(0, Math.min(padding, Math.min(width, height) / 2 - 1));
            return CameraUpdateFactory.newLatLngBounds(bounds, width, height, fittingPadding);
        }
    }
}
