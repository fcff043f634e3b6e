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
}
