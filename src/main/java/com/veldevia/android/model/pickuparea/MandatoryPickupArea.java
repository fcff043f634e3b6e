/*
 * Describes one area where pickup must happen at set places: its display texts, a boundary
 * polygon, and a tree of zones, each holding groups of pickup points, plus the user's current
 * choice within that tree. getLevelType reads how deep the tree really branches, and getPageTypes
 * turns that level into an ordered list of pages. Both need mZones to be set and non-empty before
 * they are called, and getPolygonLatLngs needs mPolygon to be set.
 */
package com.veldevia.android.model.pickuparea;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.Location;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MandatoryPickupArea implements Serializable {

    private static final long serialVersionUID = 3080329411903403185L;

    private int mId;

    private String mPickupType;

    private String mTitle;

    private String mSubTitle;

    private String mMessage;

    private String mIcon;

    private List<String> mSupportingDivisions;

    private List<Location> mPolygon;

    private String mPolygonType;

    private MandatoryPickupMedia mMedia;

    private MandatoryPickupList<MandatoryPickupZone> mZones;

    /**
     * The selection's toString output depends on the LevelType it was built with, so that level
     * needs to match this area's getLevelType for the text to name the right items.
     */
    private MandatoryPickupUserSelection mUserSelection;//Updatable object

    public void setId(int id) {
        mId = id;
    }

    public void setPickupType(String pickupType) {
        mPickupType = pickupType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setSupportingDivisions(List<String> supportingDivisions) {
        mSupportingDivisions = supportingDivisions;
    }

    public void setPolygon(List<Location> polygon) {
        mPolygon = polygon;
    }

    public void setPolygonType(String polygonType) {
        mPolygonType = polygonType;
    }

    public void setMedia(MandatoryPickupMedia media) {
        mMedia = media;
    }

    public void setZones(MandatoryPickupList<MandatoryPickupZone> zones) {
        mZones = zones;
    }

    public void setUserSelection(MandatoryPickupUserSelection userSelection) {
        mUserSelection = userSelection;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getIcon() {
        return mIcon;
    }

    public List<String> getSupportingDivisions() {
        return mSupportingDivisions;
    }

    public MandatoryPickupMedia getMedia() {
        return mMedia;
    }

    public MandatoryPickupList<MandatoryPickupZone> getZones() {
        return mZones;
    }

    public MandatoryPickupUserSelection getUserSelection() {
        return mUserSelection;
    }

    /**
     * Converts each polygon vertex from the app's Location model to a map LatLng, keeping vertex
     * order; a new list is built on each call, and a null polygon throws NullPointerException.
     */
    public List<LatLng> getPolygonLatLngs() {
        final List<LatLng> latLngs = new ArrayList<LatLng>();
        for (Location location : mPolygon) {
            latLngs.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return latLngs;
    }

    /**
     * Returns level 3 when there is more than one zone, level 2 when the only zone holds more than
     * one group, and level 1 otherwise. For example, one zone with three groups gives LEVEL_2, and
     * two zones give LEVEL_3 whatever their groups hold. Point counts are never checked, and with
     * no zones get(0) throws.
     */
    public LevelType getLevelType() {
        if (mZones.size() > 1) {
            return LevelType.LEVEL_3;
        }
        if(mZones.get(0).getGroups().size() > 1) {
            return LevelType.LEVEL_2;
        }
        return LevelType.LEVEL_1;
    }

    public List<Enums.MandatoryPickupPageType> getPageTypes(boolean hasMap) {
        final List<Enums.MandatoryPickupPageType> pageTypeList = new ArrayList<Enums.MandatoryPickupPageType>();
        // Levels 1 and 2 give only the points page. Level 3 gives both pages, with the zones page
        // first when there is no map and the points page first when there is one, so a caller that
        // walks the list in order starts on a different page.
        switch (getLevelType()) {
            case LEVEL_1:
            case LEVEL_2:
                pageTypeList.add(Enums.MandatoryPickupPageType.POINTS_PAGE);
                break;
            case LEVEL_3:
                if(!hasMap) {
                    pageTypeList.add(Enums.MandatoryPickupPageType.ZONES_PAGE);
                    pageTypeList.add(Enums.MandatoryPickupPageType.POINTS_PAGE);
                } else {
                    pageTypeList.add(Enums.MandatoryPickupPageType.POINTS_PAGE);
                    pageTypeList.add(Enums.MandatoryPickupPageType.ZONES_PAGE);
                }
                break;
            default:
                break;
        }
        return pageTypeList;
    }

    public enum LevelType {

        /**
         * getValue gives the depth as a number from 1 to 3, matching the constant names.
         */
        LEVEL_1(1), LEVEL_2(2), LEVEL_3(3);

        int value;

        LevelType(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

}
