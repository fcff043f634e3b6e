/*
 * Declares the calls the mandatory pickup screen answers: building its pages, toolbar and map,
 * showing pickup points and zones each with a selected position, drawing markers and a polygon,
 * moving the camera, the tooltip, page navigation, and handing back the user's choice through
 * returnSelection. The GoogleMap that setupMap and drawPolygon take is the kind of object an
 * OnMapReadyCallback passed to requestMap receives once the map is ready.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection;

import java.util.List;

/** The mandatory pickup screen as its presenter (MandatoryPickupPresenter) drives it. */
public interface MandatoryPickupView {

    void onCloseRequested();

    void setupPages(List<Enums.MandatoryPickupPageType> pageTypes, MandatoryPickupCallbacks callbacks,
                    NonSwipeableViewPager.OnViewPagerReadyListener listener);

    void setupToolbar(String title);

    void setupMap(GoogleMap map);

    void setMapListeners(TouchableMapView.MapEventListener dragListener, TouchableMapView.ScaleCallback scaleListener);

    void requestMap(OnMapReadyCallback callback);

    void setChangeButtonVisibility(boolean visibility);

    void setPageTitle(String title);

    /**
     * The zone methods here have the same names and parameters as those of
     * MandatoryPickupZonesPage.
     */
    void setZonePageTitle(String title);

    void setZonePageNextButtonText(String text);

    void setChangeButtonText(String text);

    void setConfirmButtonText(String text);

    void setGroupsPickerVisibility(boolean visible);

    void setPoints(MandatoryPickupList points, int selectedPosition);

    void updatePoints(MandatoryPickupList points, int selectedPosition);

    void setZones(MandatoryPickupList zones, int selectedPosition);

    void addIdleMarker(LatLng point, int pointIndex);

    void addSelectedMarker(LatLng point, int pointIndex, boolean animate);

    void clearMarkers();

    void setSelectedPoint(int position);

    void setSelectedZone(int position);

    /**
     * The callback is the Maps library's CancelableCallback, which is told onFinish when the
     * camera move completes or onCancel when another move interrupts it.
     */
    void animateMapCamera(List<LatLng> points, LatLng centerPoint, int zoom, boolean animate, int duration,
                          GoogleMap.CancelableCallback callback);

    void drawPolygon(GoogleMap googleMap, Iterable<LatLng> points);

    void onMapRelease();

    void onMapDestroy();

    void hideTooltip();

    int getCurrentPage();

    void setCurrentPage(int pageIndex, boolean animated);

    void showTooltip(String text, boolean isAnimated);

    void returnSelection(MandatoryPickupUserSelection selection);
}
