/*
 * Holds the parameters read from an incoming link as a serializable set of fields, most of them
 * raw strings that a caller sets one by one and the screens acting on the link read back. Some
 * setters normalise as they store: ids are parsed from text, the business flag is reduced to one
 * of two words, notes are URL-decoded and coupons trimmed. Query methods then combine fields to
 * answer whether a pickup or destination was given and whether its coordinates parse as numbers.
 */
package com.veldevia.android.model.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import com.veldevia.android.model.Geocode;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class DeepLinkData implements Serializable {

	private static final long serialVersionUID = 661172857391799232L;

	/**
	 * Marked transient, so it is not written when the object is serialized and reads back as null
	 * afterwards, while the other fields survive.
	 */
	private transient Uri mUriData;
	private HashMap<String,Object> mDeepLinkMetaData;
	private boolean isBranchLink;
	private String mAction;
	private String mReferrer;
	private String mProvider;
	/**
	 * Zero until set; applyClassId writes -1 for an empty class id string.
	 */
	private int mClassId;
	private String mClassIdString;
	private String mClassUUID;
	private int mLineId;
	private boolean isBusiness;
	/**
	 * Either "business" or "private" once applyBusinessFlag has run, null before.
	 */
	private String mBusiness;
	private String mNote;
	private String mView;
	private String mCoupon;
	private String mGmmData;
	private String mPickupName;
	private String mDestinationName;
	private String mGoogleDestinationName;
	private String mPickupLatitude;
	private String mPickupLongitude;
	private String mDestinationLatitude;
	private String mDestinationLongitude;
	private Geocode mPickupLocation;
	private Geocode mDestinationLocation;
	private boolean isMyLocationIncluded;
    private boolean gpsForPickup;
    private boolean isDestinationDisabled;

	private int mOrderId;
    private int mRideId;
	private String mInviterName;
	private String mCategory;
	private String mPast;
    private String mProductIdWithPopup;
	private String[] mDivisionsId;

	public void setAction(String action) {
		this.mAction = action;
	}

	public String getAction() {
		return mAction;
	}


	public void setDeepLinkMetaData(HashMap<String, Object> metaData) {
		mDeepLinkMetaData = metaData;
	}

	public HashMap<String,Object> getDeepLinkMetaData() {
		return mDeepLinkMetaData;
	}

	public Uri getUriData() {
		return mUriData;
	}

	public void setUriData(Uri mUriData) {
		this.mUriData = mUriData;
	}

	public boolean isBranchLink() {
		return isBranchLink;
	}

	public void setBranchLink(boolean branchLink) {
		isBranchLink = branchLink;
	}

	public String getReferrer() {
		return mReferrer;
	}

	public void setReferrer(String referrer) {
		this.mReferrer = referrer;
	}

	public String getProvider() {
		return mProvider;
	}

	public void setProvider(String provider) {
		this.mProvider = provider;
	}

	public int getClassId() {
		return mClassId;
	}

	/**
	 * Parse failures, including null, are swallowed and leave the previous id in place.
	 */
	public void setClassIdFromString(String classIdString) {
		try {
			mClassId = Integer.parseInt(classIdString);
		} catch (Exception e) {}
	}

    public void setClassId(int classId) {
        mClassId = classId;
    }

	public String getClassIdString() {
		return mClassIdString;
	}

	/**
	 * Keeps the raw text, then routes it through applyClassId, so the numeric id or the UUID field
	 * is filled depending on its form.
	 */
	public void setClassIdString(String classIdString) {
		mClassIdString = classIdString;
		applyClassId(classIdString);
	}

	public String getClassUUID() {
		return mClassUUID;
	}

	public void setClassUUID(String mClassUUID) {
		this.mClassUUID = mClassUUID;
	}

	public int getLineId() {
		return mLineId;
	}

	public void setLineIdFromString(String mLineIdString) {
		try {
			mLineId = Integer.parseInt(mLineIdString);
		} catch (Exception e) {}
	}

	public boolean isBusiness() {
		return isBusiness;
	}

	public void setBusinessFromString(String business) {
		// Matches case-insensitively, so "Business" sets true; null or any other word gives false
		// and a stored "private".
		this.isBusiness = (business != null && "business".equalsIgnoreCase(business));
		applyBusinessFlag(isBusiness);
	}

	public void applyBusinessFlag(boolean isBusiness) {
		this.mBusiness = (isBusiness) ? "business" : "private";
	}

	public String getBusiness() {
		return mBusiness;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String mNote) {
		// Null or empty input returns without touching the stored note. Decoding turns "%20" and
		// "+" into spaces; if it fails, the raw text is stored unchanged.
		if (!TextUtils.isEmpty(mNote)) {
			try {
				mNote = URLDecoder.decode(mNote, "utf-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			}
			this.mNote = mNote;
		}
	}

	public String getView() {
		return mView;
	}

	public void setView(String mView) {
		this.mView = mView;
	}

	public String getCoupon() {
		return mCoupon;
	}

	public void setCoupon(String mCoupon) {
		// Non-empty codes are trimmed, so " SAVE10 " is stored as "SAVE10"; null and empty pass
		// through as given.
		this.mCoupon = (!TextUtils.isEmpty(mCoupon)) ? mCoupon.trim() : mCoupon;
	}

	public String getGmmData() {
		return mGmmData;
	}

	public void setGmmData(String mGmmData) {
		this.mGmmData = mGmmData;
	}

	public String getPickupName() {
		return mPickupName;
	}

	public void setPickupName(String mPickupName) {
		this.mPickupName = mPickupName;
	}

	public String getDestinationName() {
		return mDestinationName;
	}

	public void setDestinationName(String mDestinationName) {
		this.mDestinationName = mDestinationName;
	}

	public String getGoogleDestinationName() {
		return mGoogleDestinationName;
	}

	public void setGoogleDestinationName(String mGoogleDestinationName) {
		this.mGoogleDestinationName = mGoogleDestinationName;
	}

	public String getPickupLatitude() {
		return mPickupLatitude;
	}

	public void setPickupLatitude(String mPickupLatitude) {
		this.mPickupLatitude = mPickupLatitude;
	}

	public String getPickupLongitude() {
		return mPickupLongitude;
	}

	public void setPickupLongitude(String mPickupLongitude) {
		this.mPickupLongitude = mPickupLongitude;
	}

	public String getDestinationLatitude() {
		return mDestinationLatitude;
	}

	public void setDestinationLatitude(String mDestinationLatitude) {
		this.mDestinationLatitude = mDestinationLatitude;
	}

	public String getDestinationLongitude() {
		return mDestinationLongitude;
	}

	public void setDestinationLongitude(String mDestinationLongitude) {
		this.mDestinationLongitude = mDestinationLongitude;
	}

	public Geocode getPickupLocation() {
		return mPickupLocation;
	}

	public void setPickupLocation(Geocode mPickupLocation) {
		this.mPickupLocation = mPickupLocation;
	}

	public Geocode getDestinationLocation() {
		return mDestinationLocation;
	}

	public void setDestinationLocation(Geocode mDestinationLocation) {
		this.mDestinationLocation = mDestinationLocation;
	}

	/**
	 * Only checks that both strings exist; hasValidPickupCoordinates also checks that they parse
	 * as numbers.
	 */
	public boolean hasPickupCoordinates() {
		return getPickupLatitude() != null && getPickupLongitude() != null;
	}

	public boolean hasDestinationCoordinates() {
		return getDestinationLatitude() != null && getDestinationLongitude() != null;
	}

	public boolean isMyLocationIncluded() {
		return isMyLocationIncluded;
	}

	/**
	 * True only when the name and both coordinates are all null or empty.
	 */
	public boolean isPickupEmpty() {
		return TextUtils.isEmpty(getPickupName())
				&& TextUtils.isEmpty(getPickupLatitude())
				&& TextUtils.isEmpty(getPickupLongitude());
	}

    public boolean hasValidPickupCoordinates() {
        return isValidCoordinate(getPickupLatitude()) && isValidCoordinate(getPickupLongitude());
    }

    public boolean hasValidDestinationCoordinates() {
        return isValidCoordinate(getDestinationLatitude()) && isValidCoordinate(getDestinationLongitude());
    }

    public void setGpsForPickup(boolean gpsForPickup) {
        this.gpsForPickup = gpsForPickup;
    }

	/**
	 * GPS use counts as a pickup even with no name; isPickupMissing also accepts a pickup
	 * location.
	 */
	public boolean hasPickup() {
        return gpsForPickup || !TextUtils.isEmpty(getPickupName());
    }

    public boolean hasDestinationName() {
        return !TextUtils.isEmpty(getDestinationName());
    }

    public boolean isPickupMissing() {
        return !hasPickup() && getPickupLocation() == null;
    }

    public void setDestinationDisabled(boolean destinationDisabled) {
        isDestinationDisabled = destinationDisabled;
    }

    /**
     * The disabled flag wins outright; otherwise the destination is unavailable only when there is
     * neither a name nor a location.
     */
    public boolean isDestinationUnavailable() {
        return isDestinationDisabled || (!hasDestinationName() && getDestinationLocation() == null);
    }

	/**
	 * Empty text gives -1. Text that parses as an int becomes the numeric id and anything else the
	 * UUID: "42" stores 42 in mClassId, while "99999999999" overflows int, fails parsing and is
	 * stored as the UUID.
	 */
	private void applyClassId(String classIdString) {
		if (TextUtils.isEmpty(classIdString)) {
			setClassId(-1);
			return;
		}
		if (isIntegerString(classIdString))
			setClassIdFromString(classIdString);
		else
			setClassUUID(classIdString);
	}

	public String getInviterName() {
		return mInviterName;
	}

	public void setInviterName(String mInviterName) {
		this.mInviterName = mInviterName;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public int getOrderId() {
		return mOrderId;
	}

	/**
	 * Unparsable text leaves the previous order id in place, unlike setRideIdFromString, which
	 * falls back to -1.
	 */
	public void setOrderIdFromString(String mOrderId) {
		try {
			this.mOrderId = Integer.valueOf(mOrderId);
		} catch (Exception e) {}
	}

	/**
	 * Null is invalid. Commas become dots first, so "52,37" is checked as 52.37, while "1,2,3"
	 * becomes "1.2.3" and fails.
	 */
	private boolean isValidCoordinate(String coordinate) {
		if (coordinate != null) {
			// Accept a comma as decimal separator
			String lat = (coordinate.contains(",")) ? coordinate.replace(",", ".") : coordinate;
			try {
				Double.parseDouble(lat);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Any failure gives false, including null, non-digits or a value outside the int range.
	 */
	private boolean isIntegerString(String number) {
		try {
			Integer.parseInt(number);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The line id stays 0 until setLineIdFromString parses a value, so 0 and negative ids count as
	 * no line.
	 */
	public boolean hasLineId() {
		return mLineId > 0;
	}

    public int getRideId() {
        return mRideId;
    }

    /**
     * Unparsable text or null stores -1.
     */
    public void setRideIdFromString(String mRideId) {
        try {
            this.mRideId = Integer.valueOf(mRideId);
        } catch (Exception e) {
            this.mRideId = -1;
        }
    }

	public String getPast() {
		return mPast;
	}

	public void setPast(String past) {
		mPast = past;
	}

    public String getProductIdWithPopup() {
        return mProductIdWithPopup;
    }

    public void setProductIdWithPopup(String productIdWithPopup) {
        this.mProductIdWithPopup = productIdWithPopup;
    }

	public String[] getDivisionsId() {
		return mDivisionsId;
	}

	/**
	 * "3,5" gives ["3", "5"]. Parts are not trimmed, so "3, 5" gives " 5" as the second. Null
	 * input keeps the previous array.
	 */
	public void setDivisionsId(String divisions) {
		if (divisions != null) {
			try {
				mDivisionsId = divisions.split(",");
			} catch (Exception e) {
				mDivisionsId = null;
			}
		}
	}
}
