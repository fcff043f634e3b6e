package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupPoint;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * The legacy pickup screen's address info (the presenter's getAddressInfoHelper()): the mandatory pickup areas the
 * divisions request answers, the one the pickup lies in (its borders contain the pickup point), the point the user
 * chose there (MandatoryPickupUserSelection from the mandatory pickup screen) and the hint that the address is
 * incomplete. A chosen point is written into the pickup geocode as the redesign's mandatory pickup drawer does.
 */
public class LinesSelector {

    /** The screen that owns the helper. */
    public interface Listener {
        /** The pickup left the mandatory area the choice was made in: the screen drops the selection. */
        void clearLineSelection();
    }

    private final Listener listener;
    private final List<MandatoryPickupArea> areas = new ArrayList<>();
    private MandatoryPickupArea currentArea;
    private MandatoryPickupUserSelection selection;
    private Location location;
    private FavoriteGeocode favorite;
    private boolean fieldsVisible;
    private boolean hintDismissed;

    public LinesSelector(Listener listener, Resources resources) {
        this.listener = listener;
    }

    // region areas

    /** A new areas answer; true when the area the pickup lies in or the fields' visibility changed. */
    public boolean update(MandatoryPickupAreaList list, boolean fieldsVisible) {
        int previousId = currentArea != null ? currentArea.getId() : -1;
        boolean previousFields = this.fieldsVisible;
        areas.clear();
        areas.addAll(getAreas(list));
        this.fieldsVisible = fieldsVisible;
        locateArea();
        int currentId = currentArea != null ? currentArea.getId() : -1;
        return previousId != currentId || previousFields != fieldsVisible;
    }

    public List<MandatoryPickupArea> getAreas(MandatoryPickupAreaList list) {
        List<MandatoryPickupArea> result = new ArrayList<>();
        if (list != null && list.getMandatoryPickupAreasList() != null) {
            result.addAll(list.getMandatoryPickupAreasList());
        }
        return result;
    }

    /** The area the pickup lies in; the selection made in another area is dropped. */
    private void locateArea() {
        MandatoryPickupArea found = null;
        LatLng point = location != null && location.hasCoordinates() ? location.toLatLng() : null;
        if (point != null) {
            for (MandatoryPickupArea area : areas) {
                List<LatLng> border = area.getBorderPoints();
                if (border != null && border.size() > 2 && PolyUtil.containsLocation(point, border, true)) {
                    found = area;
                    break;
                }
            }
        }
        if (selection != null && (found == null || found.getId() != selection.getAreaId())) {
            selection = null;
            listener.clearLineSelection();
        }
        if (found == null || currentArea == null || found.getId() != currentArea.getId()) {
            hintDismissed = false;
        }
        currentArea = found;
    }

    public MandatoryPickupArea getCurrentArea() {
        return currentArea;
    }

    public MandatoryPickupArea getPickupArea() {
        return currentArea;
    }

    /** The mandatory area the pickup lies in while no point there is chosen yet. */
    public MandatoryPickupArea getMandatoryPickupArea() {
        return selection == null ? currentArea : null;
    }

    public boolean isPickupAreaMandatory() {
        return currentArea != null;
    }

    // endregion

    // region pickup

    /** The pickup point moved: the area it lies in is looked up again. */
    public void setLocation(Location location) {
        this.location = location;
        locateArea();
    }

    public void updatePickup(Geocode geocode, LatLng latLng, LatLng markerPosition, FavoriteGeocode favorite,
                             boolean fromFavorite) {
        this.favorite = fromFavorite ? favorite : null;
        LatLng point = latLng != null ? latLng : markerPosition;
        setLocation(GeocodeUtils.toLocation(geocode, point));
    }

    /** Recomputes the area for the kept pickup (after the screen came back). */
    public void refresh() {
        locateArea();
    }

    /**
     * The division's order can go on here: the area, if any, serves the division, and its required fields are shown
     * when it has some.
     */
    public boolean isValid(int divisionId, List<String> requiredFields, boolean fieldsVisible) {
        if (currentArea != null && currentArea.getSupportingDivisions() != null
                && !currentArea.getSupportingDivisions().isEmpty()
                && !currentArea.getSupportingDivisions().contains(String.valueOf(divisionId))) {
            return false;
        }
        return requiredFields == null || requiredFields.isEmpty() || fieldsVisible;
    }

    // endregion

    // region selection

    public MandatoryPickupUserSelection getSelection() {
        return selection;
    }

    /** Selects {@code selection}, or keeps {@code current} when none is given, for the pickup. */
    public void select(Geocode pickup, MandatoryPickupUserSelection selection, MandatoryPickupUserSelection current,
                       boolean keepHint) {
        applyUserSelection(pickup, selection != null ? selection : current, currentArea, keepHint);
    }

    /**
     * The point the user chose in {@code area} is written into the pickup (mandatory pickup order, point name and
     * comment, area id and title, the point's coordinates), as the redesign's mandatory pickup drawer does.
     */
    public void applyUserSelection(Geocode pickup, MandatoryPickupUserSelection selection, MandatoryPickupArea area,
                                   boolean keepHint) {
        this.selection = selection;
        if (area != null) {
            area.setUserSelection(selection);
        }
        if (!keepHint) {
            hintDismissed = true;
        }
        MandatoryPickupPoint point = selection != null ? selection.getPoint() : null;
        if (pickup == null || point == null) {
            return;
        }
        pickup.setMandatoryPickupOrder(true);
        pickup.setMandatoryPickupName(point.getTitle());
        pickup.setMandatoryPickupDescription(point.getComment());
        pickup.setMandatoryAddressLatitude(point.getLatitude());
        pickup.setMandatoryAddressLongitude(point.getLongitude());
        if (area != null) {
            pickup.setMandatoryPickupAreaId(area.getId());
            pickup.setMandatoryPickupAreaTitle(area.getSplashTitle());
        }
    }

    /** The chosen point's texts for the confirmation: area title, point name, point comment (those set). */
    public ArrayList<String> getPickupAreaData() {
        ArrayList<String> data = new ArrayList<>();
        if (currentArea != null && !TextUtils.isEmpty(currentArea.getSplashTitle())) {
            data.add(currentArea.getSplashTitle());
        }
        MandatoryPickupPoint point = selection != null ? selection.getPoint() : null;
        if (point != null) {
            if (!TextUtils.isEmpty(point.getTitle())) {
                data.add(point.getTitle());
            }
            if (!TextUtils.isEmpty(point.getComment())) {
                data.add(point.getComment());
            }
        }
        return data;
    }

    /** The lines the address card shows under the address: the chosen point's texts. */
    public List<String> getLines() {
        return getPickupAreaData();
    }

    /** The address info handed to the confirmation: the chosen point's name, else the favourite's, else null. */
    public String getAddressInfo() {
        if (selection != null && selection.getPoint() != null) {
            return selection.getPoint().getTitle();
        }
        return favorite != null ? favorite.getName() : null;
    }

    // endregion

    // region hint

    /** The incomplete-address hint shows inside a mandatory area until dismissed. */
    public boolean shouldShow() {
        return !hintDismissed && currentArea != null && selection == null;
    }

    public String getHint() {
        return currentArea != null ? currentArea.getSplashTitle() : null;
    }

    public void dismiss() {
        hintDismissed = true;
    }

    public void onMapClicked() {
        dismiss();
    }

    // endregion

    /** Lines mode starts: the choice and the hint start over, the areas stay. */
    public void reset() {
        selection = null;
        favorite = null;
        hintDismissed = false;
    }

    public void clear() {
        reset();
        areas.clear();
        currentArea = null;
        location = null;
        fieldsVisible = false;
    }
}
