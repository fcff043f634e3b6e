/*
 * Picks the line whose path has a point closest to the user. It shows that line through the
 * presenter's view only when it differs from the last pick, the screen is in lines-select mode and
 * the current ride has no line yet.
 */
package com.veldevia.android.legacy.activities.order;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.lines.Line;

import java.util.List;

import unnamed.DistanceUtils;

/**
 * The legacy pickup screen's lines index (the presenter's getLinesIndexHelper()): which of the lines on the map runs
 * nearest the user. While the user picks a line and none is picked yet, the line picker shows the nearest one.
 */
public class LinesIndexHelper {

    private final PickupAddressPresenter presenter;
    /**
     * This is -1 before any pick, so the first line found counts as new unless its id is -1.
     */
    private int nearestLineId = -1;

    public LinesIndexHelper(PickupAddressPresenter presenter) {
        this.presenter = presenter;
    }

    public void onUserLocationChanged(UserLocation userLocation, List<Line> lines) {
        if (userLocation == null || lines == null || lines.isEmpty()) {
            return;
        }
        LatLng user = userLocation.toLatLng();
        if (user == null) {
            return;
        }
        int nearestIndex = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < lines.size(); i++) {
            List<LatLng> path = lines.get(i).getLatLngList();
            if (path == null) {
                continue;
            }
            // Distance is measured to each point of the path, not to the segments between them. On
            // a tie the earlier line wins because the comparison is strict.
            for (LatLng point : path) {
                double distance = DistanceUtils.distanceBetween(user, point);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestIndex = i;
                }
            }
        }
        if (nearestIndex < 0) {
            return;
        }
        Line nearest = lines.get(nearestIndex);
        if (nearest.getId() == nearestLineId) {
            return;
        }
        // The id is recorded even when nothing is shown, so this line will not be shown later
        // until a different line has become nearest first.
        nearestLineId = nearest.getId();
        if (presenter.isViewAttached()
                && presenter.getUiMode() == PickupAddressPresenter.UiMode.LINES_SELECT_MODE
                && presenter.getCurrentRide() != null && presenter.getCurrentRide().getLine() == null) {
            presenter.getView().showLine(nearestIndex, nearest);
        }
    }
}
