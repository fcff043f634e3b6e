package unnamed;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection;
import com.veldevia.android.legacy.model.pickuparea.SuggestedPickupAreaResponse;
import com.veldevia.android.legacy.model.pickuparea.SuggestedPickupPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy pickup screen's pickup field of the division picker (the presenter's getDivisionSelectorField()): the
 * suggested pickup points the server answers for the pickup (snapped to within their snap distance, as the old twin's
 * onSuggestedPickupArea moves the pin to the best point) and the mandatory pickup areas the pickup may lie in; the field
 * shows while there is something to choose.
 */
public class DivisionSelector {

    /** The screen that owns the field. */
    public interface Listener {
        /** The division's pickup no longer holds: the screen hides the line marker and the address info. */
        void clearDivisionSelection();

        boolean isViewAttached();

        PickupAddressView getView();
    }

    /** A point this close (metres) to a suggested point is that point. */
    private static final double SAME_POINT_METERS = 1;
    /** A favourite this close (metres) to a geocode is that geocode's favourite. */
    private static final double FAVORITE_METERS = 20;

    private final Listener listener;
    private final List<LatLng> points = new ArrayList<>();
    private final List<MandatoryPickupArea> mandatoryAreas = new ArrayList<>();
    private MandatoryPickupUserSelection areaSelection;
    private LatLng selectedPoint;
    private int snapDistance;
    private boolean shown;

    public DivisionSelector(Listener listener) {
        this.listener = listener;
    }

    // region suggestions

    /**
     * The server's suggested pickup points for {@code target}, best (lowest priority number) first. The best one within
     * the snap distance of the target (the initial snap distance when the user did not move the pin) becomes the
     * selected point and the pin moves there.
     */
    public void showSuggestions(SuggestedPickupAreaResponse response, LatLng previous, Geocode target,
                                boolean pickupFareInOrder, boolean userInteracted) {
        points.clear();
        selectedPoint = null;
        List<SuggestedPickupPoint> list = response != null ? response.getSuggestedPickupPoints() : null;
        if (list != null) {
            List<SuggestedPickupPoint> sorted = new ArrayList<>(list);
            java.util.Collections.sort(sorted, (a, b) -> Integer.compare(a.getPointPriority(), b.getPointPriority()));
            for (SuggestedPickupPoint point : sorted) {
                if (point.getLocation() != null && point.getLocation().hasCoordinates()) {
                    points.add(point.getLocation().toLatLng());
                }
            }
        }
        snapDistance = response != null ? response.getSnapDistanceMeters() : 0;
        shown = !points.isEmpty() || !mandatoryAreas.isEmpty();
        if (points.isEmpty() || target == null || !listener.isViewAttached()) {
            return;
        }
        int reach = userInteracted ? snapDistance : response.getSnapInitDistanceMeters();
        LatLng best = null;
        for (LatLng point : points) {
            if (DistanceUtils.distanceBetween(target.getLatLng(), point) <= reach) {
                best = point;
                break;
            }
        }
        if (best != null) {
            selectedPoint = best;
            // The pin moves to the point; with the fare in the order the zoom stays, the price follows the point.
            listener.getView().setSuggestedLocation(best, previous, userInteracted, pickupFareInOrder);
        }
    }

    /** The suggested point nearest {@code latLng} within {@code reach} metres; null when none. */
    private LatLng nearest(LatLng latLng, double reach) {
        LatLng best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LatLng point : points) {
            double distance = DistanceUtils.distanceBetween(latLng, point);
            if (distance <= reach && distance < bestDistance) {
                best = point;
                bestDistance = distance;
            }
        }
        return best;
    }

    public boolean isSuggested(Geocode geocode) {
        return geocode != null && geocode.hasAnyCoordinate() && nearest(geocode.getLatLng(), SAME_POINT_METERS) != null;
    }

    public LatLng getSelectedPoint() {
        return selectedPoint;
    }

    /** A searched geocode that is a suggested point is taken as that point: the pin goes there. */
    public boolean handleGeocode(Geocode geocode) {
        if (!isSuggested(geocode) || !listener.isViewAttached()) {
            return false;
        }
        selectedPoint = nearest(geocode.getLatLng(), SAME_POINT_METERS);
        listener.getView().setSuggestedLocation(selectedPoint, geocode.getLatLng(), true, false);
        return true;
    }

    /**
     * The map stopped at {@code latLng}: within the snap distance of a suggested point the pin snaps to it and the move is
     * taken (not for a special division, which has no suggested points of its own). Otherwise the selected point is
     * dropped.
     */
    public boolean handleMapMove(boolean animated, LatLng latLng, boolean specialDivision) {
        if (specialDivision || latLng == null || points.isEmpty() || !listener.isViewAttached()) {
            selectedPoint = null;
            return false;
        }
        LatLng snapped = nearest(latLng, snapDistance);
        if (snapped == null) {
            selectedPoint = null;
            return false;
        }
        selectedPoint = snapped;
        listener.getView().setSuggestedLocation(snapped, latLng, animated, true);
        return true;
    }

    // endregion

    // region areas

    public void setMandatoryAreas(List<MandatoryPickupArea> areas) {
        mandatoryAreas.clear();
        if (areas != null) {
            mandatoryAreas.addAll(areas);
        }
        shown = !points.isEmpty() || !mandatoryAreas.isEmpty();
    }

    /** A search naming a mandatory area (its title) shows that area. */
    public boolean onSearchQuery(String query) {
        if (TextUtils.isEmpty(query) || !listener.isViewAttached()) {
            return false;
        }
        String lower = query.trim().toLowerCase();
        for (MandatoryPickupArea area : mandatoryAreas) {
            String title = area.getSplashTitle();
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains(lower)) {
                listener.getView().showMandatoryPickupArea(area);
                return true;
            }
        }
        return false;
    }

    // endregion

    /** The user's favourite at the geocode's point (a saved place within a few metres); null when none. */
    public FavoriteGeocode findFavorite(Geocode geocode) {
        if (geocode == null || !geocode.hasAnyCoordinate()) {
            return null;
        }
        for (FavoriteGeocode favorite : FavoritesRepository.getInstance().getFavorites()) {
            if (favorite.hasAnyCoordinate()
                    && DistanceUtils.distanceBetween(geocode.getLatLng(), favorite.getLatLng()) <= FAVORITE_METERS) {
                return favorite;
            }
        }
        return null;
    }

    /** The mandatory area choice of the pickup (the ride type does not change what the field holds). */
    public void update(boolean business, MandatoryPickupUserSelection selection) {
        this.areaSelection = selection;
        shown = selection != null || !points.isEmpty() || !mandatoryAreas.isEmpty();
    }

    /**
     * A division was picked: the field shows outside lines mode for a pickup the division can take; a division that
     * cannot take it drops the pickup choice.
     */
    public void updateSelection(boolean linesMode, boolean business, boolean valid, Geocode pickup) {
        if (!valid && (selectedPoint != null || areaSelection != null)) {
            selectedPoint = null;
            areaSelection = null;
            listener.clearDivisionSelection();
        }
        shown = !linesMode && valid && pickup != null && (!points.isEmpty() || !mandatoryAreas.isEmpty());
        if (!shown) {
            collapse();
        }
    }

    public boolean isShown() {
        return shown;
    }

    /** The field is shown in the expanded division sheet. */
    public boolean isExpanded() {
        return shown && listener.isViewAttached() && listener.getView().isSheetExpanded();
    }

    public void collapse() {
        if (listener.isViewAttached() && listener.getView().isSheetExpanded()) {
            listener.getView().setSheetExpanded(false);
        }
    }

    public void clear() {
        points.clear();
        mandatoryAreas.clear();
        areaSelection = null;
        selectedPoint = null;
        snapDistance = 0;
        shown = false;
    }
}
