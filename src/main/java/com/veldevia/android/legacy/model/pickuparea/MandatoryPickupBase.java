/*
 * Shared base for zones, groups and points: an id, title, coordinates, comment and default flag
 * read from JSON, plus a list position stored by setIndex.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class MandatoryPickupBase implements Serializable {
	private static final long serialVersionUID = 71828352886886573L;

	@SerializedName("id")
    private int mId;

	@SerializedName("title")
    private String mTitle;

	@SerializedName("lat")
    private double mLatitude;

	@SerializedName("lng")
    private double mLongitude;
	
	@SerializedName("comment")
    private String mComment;

	@SerializedName("is_default")
    private boolean mIsDefault;

    /**
     * Has no JSON key; it stays -1 until setIndex stores a position.
     */
    private int index = -1;

	public int getId() {
		return mId;
	}

    public int getIndex() {
        return index;
    }

    /**
     * Makes a new LatLng from the stored coordinates on every call.
     */
    public LatLng getLatLng() {
        return new LatLng(mLatitude, mLongitude);
    }

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getComment() {
		return mComment;
	}

	/**
	 * MandatoryPickupList.getDefaultIndex reads this flag to pick its default element.
	 */
	public boolean isDefault() {
		return mIsDefault;
	}
    
    public void setIndex(int index) {
        this.index = index;
    }

}
