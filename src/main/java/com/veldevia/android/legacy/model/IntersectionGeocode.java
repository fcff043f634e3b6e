package com.veldevia.android.legacy.model;

/**
 * A geocode that stands for a street intersection: the two streets that meet there, besides the
 * position and address fields of Geocode.
 */
public class IntersectionGeocode extends Geocode {

    private String firstStreet;
    private String secondStreet;

    public String getFirstStreet() {
        return firstStreet;
    }

    public void setFirstStreet(String firstStreet) {
        this.firstStreet = firstStreet;
    }

    public String getSecondStreet() {
        return secondStreet;
    }

    public void setSecondStreet(String secondStreet) {
        this.secondStreet = secondStreet;
    }

    // The map view the intersection was last validated on: its visible bounds and zoom.
    private transient com.google.android.gms.maps.model.LatLngBounds mapBounds;
    private float mapZoom;

    /**
     * Records the map view the intersection was validated on (the pickup screen calls it after the
     * intersection snapped to the map): the visible bounds
     * and the zoom level are kept with the geocode.
     */
    public void updateFromMap(com.google.android.gms.maps.model.VisibleRegion region, float zoom) {
        mapBounds = region != null ? region.latLngBounds : null;
        mapZoom = zoom;
    }

    public com.google.android.gms.maps.model.LatLngBounds getMapBounds() {
        return mapBounds;
    }

    public float getMapZoom() {
        return mapZoom;
    }
}
