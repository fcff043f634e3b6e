package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.model.WalkingPathResponse;

/**
 * The map under the line picker: what the picker asks of it and tells it.
 */
public interface LinesMapListener {

    void onAddressGroupTouched();

    /** A point the rider picked was resolved to an intersection or stop address at location. */
    void onIntersectionResolved(Geocode geocode, boolean firstTime, LatLng location, boolean recentLocation);

    /** The picker moved from previousMode to mode (line picker, pickup, drop-off, confirmation). */
    void onModeChanged(com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract.Mode mode,
                       com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract.Mode previousMode);

    void orderRide(Ride ride);

    void onGeocodeResolved(Geocode geocode, boolean firstTime, boolean recentLocation);

    void onSlideOffset(float offset);

    void onStopSnapped(Geocode stop, boolean recentLocation, boolean firstLocation, boolean byHuman);

    void openAddCard();

    LatLng getMapCenter();

    void refreshMap();

    void showRoute(Geocode departure, Geocode arrival, LatLng fromLocation, LatLng toLocation, LatLng locatedFromLocation, LatLng locatedToLocation);

    void onLineDetailsClicked();

    void onLineSelected(Line line);

    /** Draws the walking path to the pickup stop. */
    void showWalkingPath(WalkingPathResponse walkingPath);

    /** Replaces the walking path drawn. */
    void updateWalkingPath(WalkingPathResponse walkingPath);
}
