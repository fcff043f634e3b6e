/*
 * Adds lookups over a list of pickup zones, groups or points: it finds the default item, an item
 * by id, or the item nearest a coordinate, and it lists titles or coordinates. The id lookup falls
 * back to the default index, which itself falls back to 0.
 */
package com.veldevia.android.model.pickuparea;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import unnamed.GeoUtils;

public class MandatoryPickupList<T extends MandatoryPickupBase> extends ArrayList<T> {

    /**
     * Returns the first item flagged default, or 0 when none is. On an empty list it also returns
     * 0, so getDefault then throws IndexOutOfBoundsException.
     */
    public int indexOfDefault() {
        for (int i = 0; i < size(); i++) {
            if (get(i).getIsDefault()) {
                return i;
            }
        }
        return 0;
    }

    public T getDefault() {
        return get(indexOfDefault());
    }

    /**
     * Matches by id, not by equals; an item whose id is not found maps to the default index.
     */
    public int indexOfItem(T item) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getId() == item.getId()) {
                return i;
            }
        }
        return indexOfDefault();
    }

    /**
     * A linear scan that keeps the smallest distanceTo result. The strict less-than keeps the
     * earlier index on ties, and an empty list throws at get(0).
     */
    public int indexOfNearest(LatLng latLng) {
        float oldDistance = GeoUtils.toLocation("CenterLocation", latLng).distanceTo(get(0).getLocation());
        int needIndex = 0;
        float newDistance;
        for (int i = 1; i < size(); i++) {
            newDistance = GeoUtils.toLocation("CenterLocation", latLng).distanceTo(get(i).getLocation());
            if (newDistance < oldDistance) {
                oldDistance = newDistance;
                needIndex = i;
            }
        }
        return needIndex;
    }

    public String[] getTitles() {
        List<String> titleList = new ArrayList<String>();
        for (T item : this) {
            titleList.add(item.getTitle());
        }
        return titleList.toArray(new String[this.size()]);
    }

    public List<LatLng> getLatLngs() {
        final List<LatLng> latLngs = new ArrayList<LatLng>();
        for (T item : this) {
            latLngs.add(new LatLng(item.getLatitude(), item.getLongitude()));
        }
        return latLngs;
    }
}
