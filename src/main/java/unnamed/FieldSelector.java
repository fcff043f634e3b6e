package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.activities.order.PickupAddressPresenter;
import com.veldevia.android.legacy.model.Geocode;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy pickup screen's order fields (the presenter's getFieldsSelector()): the order fields the active division
 * asks for in the current screen mode, shown in the view's order fields panel, and the geocode they were asked for
 * (whose point is the screen's map centre). Paused while the map is dragged; a refresh shows the kept fields again.
 */
public class FieldSelector {

    /** The screen that owns the selector. */
    public interface Listener {
        /** The fields were cleared: the screen hides the line marker and the address info. */
        void clearFieldSelection();

        boolean isViewAttached();

        PickupAddressView getView();
    }

    private final Listener listener;
    private final ArrayList<String> fields = new ArrayList<>();
    private PickupAddressPresenter.UiMode mode;
    private Geocode geocode;
    private boolean paused;

    public FieldSelector(Listener listener) {
        this.listener = listener;
    }

    /** New fields for {@code mode}; shown unless the map is being dragged. */
    public void refresh(PickupAddressPresenter.UiMode mode, List<String> fields, Geocode geocode) {
        this.mode = mode;
        this.geocode = geocode;
        this.fields.clear();
        if (fields != null) {
            this.fields.addAll(fields);
        }
        if (!paused) {
            refresh();
        }
    }

    /** Shows the kept fields again. */
    public void refresh() {
        paused = false;
        if (mode == null || !listener.isViewAttached()) {
            return;
        }
        listener.getView().updateOrderFields(new ArrayList<>(fields));
    }

    public void pause() {
        paused = true;
    }

    public void clearFields() {
        boolean had = !fields.isEmpty();
        fields.clear();
        if (listener.isViewAttached()) {
            listener.getView().clearFields();
        }
        if (had) {
            listener.clearFieldSelection();
        }
    }

    /** The point the fields were asked for; the camera target when none is kept. */
    public LatLng getCenter() {
        if (geocode != null && geocode.hasAnyCoordinate()) {
            return geocode.getLatLng();
        }
        return listener.isViewAttached() ? listener.getView().getCameraTarget() : null;
    }

    public void reset() {
        fields.clear();
        mode = null;
        geocode = null;
        paused = false;
    }
}
