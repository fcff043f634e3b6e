/*
 * Adapts an old-style screen to the MandatoryPickupView calls that MandatoryPickupPresenter makes.
 * Most default methods in View pass the call straight to one old-named method with the same
 * arguments in order, while setSelectedPoint and onMapDestroy do nothing. A screen implementing
 * View supplies the old-named methods and receives the presenter's calls through these defaults,
 * so renaming an old method means changing its forwarding default as well.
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

/** The old mandatory pickup screen's contract; MandatoryPickupPresenter drives it as a MandatoryPickupView. */
public interface MandatoryPickupContract {

    /** The screen under its old names; the MandatoryPickupView calls pass on to them. */
    interface View extends MandatoryPickupView {

        void showTitle(String title);

        /**
         * The callbacks receive the pages' button and list events; the listener's onViewPagerReady
         * is where the presenter fills the pages, so it should fire only once the pages exist.
         */
        void setupPager(List<Enums.MandatoryPickupPageType> dataSource, MandatoryPickupCallbacks callbacks,
                        NonSwipeableViewPager.OnViewPagerReadyListener listener);

        void showPage(int page, boolean smoothScroll);

        void setZonesPageTitle(String title);

        void setZonesNextButtonText(String buttonText);

        /**
         * Reached through setZones, so the second argument is the chosen zone's position despite
         * its name: setZones(zones, 2) arrives here as showZones(zones, 2).
         */
        void showZones(MandatoryPickupList areaAndZones, int groupIndex);

        void selectZone(int selectedGroup);

        void setPointsPageTitle(String title);

        void setPointsChangeButtonText(String buttonText);

        void setPointsConfirmButtonText(String buttonText);

        void setPointsChangeButtonVisibility(boolean visible);

        void setPointsGroupsPickerVisibility(boolean visible);

        void showPointGroups(MandatoryPickupList areaAndZones, int groupIndex);

        void showPoints(MandatoryPickupList areaAndZones, int groupIndex);

        void selectPointGroup(int selectedGroup);

        void setMapGestureListeners(TouchableMapView.MapEventListener dragListener, TouchableMapView.ScaleCallback scaleListener);

        void resetMap();

        /**
         * contentAreaMode receives the zoom argument of animateMapCamera, which the presenter sets
         * to 17; points is null whenever a center point is given, and the presenter passes a null
         * callback.
         */
        void fitPoints(List<LatLng> points, LatLng icCenterPoint, int contentAreaMode, boolean animate,
                       int animationTimeMilli, GoogleMap.CancelableCallback callback);

        void closeScreen();

        void finishWithSelection(MandatoryPickupUserSelection mySelection);

        /**
         * The presenter calls onMapRelease just before this and onMapDestroy just after it when
         * the screen closes without a choice.
         */
        @Override
        default void onCloseRequested() {
            closeScreen();
        }

        @Override
        default void setupPages(List<Enums.MandatoryPickupPageType> pageTypes, MandatoryPickupCallbacks callbacks,
                                NonSwipeableViewPager.OnViewPagerReadyListener listener) {
            setupPager(pageTypes, callbacks, listener);
        }

        /**
         * The title may be null, since the presenter passes null when the area has no media.
         */
        @Override
        default void setupToolbar(String title) {
            showTitle(title);
        }

        @Override
        default void setMapListeners(TouchableMapView.MapEventListener dragListener, TouchableMapView.ScaleCallback scaleListener) {
            setMapGestureListeners(dragListener, scaleListener);
        }

        /**
         * The presenter makes it visible only for level-3 areas, where the change button leads
         * back to page 0.
         */
        @Override
        default void setChangeButtonVisibility(boolean visibility) {
            setPointsChangeButtonVisibility(visibility);
        }

        /**
         * The page here is the points page: its title becomes the chosen zone's title at level 3,
         * else the area's splash title.
         */
        @Override
        default void setPageTitle(String title) {
            setPointsPageTitle(title);
        }

        @Override
        default void setZonePageTitle(String title) {
            setZonesPageTitle(title);
        }

        @Override
        default void setZonePageNextButtonText(String text) {
            setZonesNextButtonText(text);
        }

        @Override
        default void setChangeButtonText(String text) {
            setPointsChangeButtonText(text);
        }

        @Override
        default void setConfirmButtonText(String text) {
            setPointsConfirmButtonText(text);
        }

        @Override
        default void setGroupsPickerVisibility(boolean visible) {
            setPointsGroupsPickerVisibility(visible);
        }

        @Override
        default void setPoints(MandatoryPickupList points, int selectedPosition) {
            showPoints(points, selectedPosition);
        }

        /**
         * Both the first fill and each refresh land in showPoints, so the old screen treats them
         * alike.
         */
        @Override
        default void updatePoints(MandatoryPickupList points, int selectedPosition) {
            showPoints(points, selectedPosition);
        }

        @Override
        default void setZones(MandatoryPickupList zones, int selectedPosition) {
            showZones(zones, selectedPosition);
        }

        /** The old screen has no call for it: its points page keeps the tapped row checked itself. */
        @Override
        default void setSelectedPoint(int position) {
        }

        @Override
        default void setSelectedZone(int position) {
            selectZone(position);
        }

        @Override
        default void animateMapCamera(List<LatLng> points, LatLng centerPoint, int zoom, boolean animate, int duration,
                                      GoogleMap.CancelableCallback callback) {
            fitPoints(points, centerPoint, zoom, animate, duration, callback);
        }

        @Override
        default void onMapRelease() {
            resetMap();
        }

        /** The old screen destroys its map view itself when it is destroyed. */
        @Override
        default void onMapDestroy() {
        }

        /**
         * The presenter asks for the page after the current one on next, and for page 0 on change
         * or back.
         */
        @Override
        default void setCurrentPage(int pageIndex, boolean animated) {
            showPage(pageIndex, animated);
        }

        /**
         * The selection has already been stored on the area before this call.
         */
        @Override
        default void returnSelection(MandatoryPickupUserSelection selection) {
            finishWithSelection(selection);
        }
    }
}
