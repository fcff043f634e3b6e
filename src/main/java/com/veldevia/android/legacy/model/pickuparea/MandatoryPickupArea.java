/*
 * Models one pickup area read from JSON: its border polygon, splash texts, a pickup tree of zones,
 * groups and points, supporting division ids and page texts. The depth of that tree picks a
 * LevelType, which in turn decides the pages returned by getPageTypes. A
 * MandatoryPickupUserSelection can also be stored on the area. Several getters reach into nested
 * objects, so borders, splash data and pickup data must be present before they are called.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.Location;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MandatoryPickupArea implements Serializable {
    private static final long serialVersionUID = 8059831005907558516L;

    /**
     * Depth of the choice: LEVEL_1 names a point, LEVEL_2 a group and point, and LEVEL_3 a zone,
     * group and point, matching MandatoryPickupUserSelection.toString. getValue gives 1 to 3.
     */
    public enum LevelType {
        LEVEL_1(1), LEVEL_2(2), LEVEL_3(3);

        int value;

        private LevelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("pickup_area_id")
    private int mId;

    @SerializedName("kind")
    private String mKind;

    @SerializedName("borders")
    private Borders mBorders;

    @SerializedName("splash_data")
    private SplashData mSplashData;

    @SerializedName("pickup_data")
    private MandatoryPickupData mPickupData;

    @SerializedName("division_ids")
    private List<String> mSupportingDivisions;

    @SerializedName("type")
    private String mPickupType;

    @SerializedName("metadata")
    private MandatoryPickupMedia mMedia;

    /**
     * Has no JSON key; it is filled only by setUserSelection.
     */
    private MandatoryPickupUserSelection mUserSelection;

    public int getId() {
        return mId;
    }

    /**
     * Counts zones first. Two or more zones give LEVEL_3; a single zone with two or more groups
     * gives LEVEL_2; anything else gives LEVEL_1. Example: one zone holding three groups gives
     * LEVEL_2, and zero zones give LEVEL_1.
     */
    public LevelType getLevelType() {
        if (mPickupData.getZones().size() > 1) {
            return LevelType.LEVEL_3;
        } else {
            if (mPickupData.getZones().size() > 0 && mPickupData.getZones().get(0).getGroups().size() > 1) {
                return LevelType.LEVEL_2;
            } else {
                return LevelType.LEVEL_1;
            }
        }
    }

    /**
     * LEVEL_3 yields ZONES_PAGE then POINTS_PAGE; the other levels yield only POINTS_PAGE. A new
     * list is built on each call.
     */
    public List<Enums.MandatoryPickupPageType> getPageTypes() {
        List<Enums.MandatoryPickupPageType> pages = new ArrayList<>();

        switch (getLevelType()) {
            case LEVEL_1:
            case LEVEL_2:
                pages.add(Enums.MandatoryPickupPageType.POINTS_PAGE);
                break;
            case LEVEL_3:
                pages.add(Enums.MandatoryPickupPageType.ZONES_PAGE);
                pages.add(Enums.MandatoryPickupPageType.POINTS_PAGE);
                break;
            default:
                break;
        }

        return pages;
    }

    public String getKind() {
        return mKind;
    }

    /**
     * Builds a new LatLng list from the border vertices, keeping polygon order.
     */
    public List<LatLng> getBorderPoints() {
        List<LatLng> points = new ArrayList<>();

        for (Location location : mBorders.getPolygon()) {
            points.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }

        return points;
    }

    public List<String> getSupportingDivisions() {
        return mSupportingDivisions;
    }

    public String getSplashTitle() {
        return mSplashData.getTitle();
    }

    public MandatoryPickupUserSelection getUserSelection() {
        return mUserSelection;
    }

    public MandatoryPickupList<MandatoryPickupZone> getZones() {
        return mPickupData.getZones();
    }

    public MandatoryPickupMedia getMedia() {
        return mMedia;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setUserSelection(MandatoryPickupUserSelection userSelection) {
        mUserSelection = userSelection;
    }


}
