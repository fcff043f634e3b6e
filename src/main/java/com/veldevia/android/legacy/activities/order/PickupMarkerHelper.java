package com.veldevia.android.legacy.activities.order;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.Geocode;

/**
 * The legacy pickup screen's pickup marker (the presenter's getPickupMarkerHelper()): the geocode the pickup pin stands
 * on and its point, read from the presenter's pickup.
 */
public class PickupMarkerHelper {

    private final PickupAddressPresenter presenter;

    public PickupMarkerHelper(PickupAddressPresenter presenter, Resources resources) {
        this.presenter = presenter;
    }

    /** The geocode under the pickup pin; null before a pickup is set. */
    public Geocode getMarkerGeocode() {
        return presenter.getPickupGeocode();
    }

    /** The pickup pin's point; null before a pickup with coordinates is set. */
    public LatLng getMarkerPosition() {
        Geocode geocode = getMarkerGeocode();
        return geocode != null && geocode.hasAnyCoordinate() ? geocode.getLatLng() : null;
    }
}
