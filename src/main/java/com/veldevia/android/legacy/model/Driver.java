package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Driver and car details. A rating of 0 means no rating has been set.
 */
public class Driver implements Serializable {

    private static final long serialVersionUID = -3602789123204810873L;

    private String _carColor, _carModel, _carNumber, _carType, _licenseNumber, _name, _phone, _cc, _picture;
    private int _ratingsCount, _rank, _totalRanks;
    private float _rating = 0;
    private Date _memberSince;
    private long _updated;
    private int driver_id;
    private String mCarIdentifier;
    private String mTflLicense;
    private String mPartner;
    private String mProvidedBy;
    private Location mDriverLastLocation;

    private String mTIN;

    public Driver() {
    }

    public Driver(int driverId) {
        setDriverId(driverId);
    }

    public String getCarColor() {
        return _carColor;
    }

    public String getCarModel() {
        return _carModel;
    }

    public String getRatingText() {
        // A rating of 0 is shown as empty text rather than "0.0".
        if(_rating==0) return "";
        DecimalFormat formatter = (_rating==getRoundedRating()) ? new DecimalFormat("#0.0") : new DecimalFormat("#0.##"); //whole ratings keep one decimal, others up to two
        // DecimalFormat uses the locale's decimal separator, so a German locale would give "4,5".
        // Examples after the replace: 4 → "4.0", 4.5 → "4.5", 4.25 → "4.25".
        return formatter.format(_rating).replace(',','.'); // Force a dot instead of a comma as separator.
    }

    public Location getDriverLastLocation() {
        return mDriverLastLocation;
    }

    public int getDriverId() {
        return driver_id;
    }

    public String getLicenseNumber() {
        return _licenseNumber;
    }

    public Date getMemberSince() {
        return _memberSince;
    }

    public String getName() {
        return _name;
    }

    public String getPartner() {
        return mPartner;
    }

    public String getPhone() {
        return _phone;
    }

    public String getPicture() {
        return _picture;
    }

    public String getProvidedBy() {
        return mProvidedBy;
    }

    public float getRating() {
        return _rating;
    }

    /**
     * Math.round rounds halves up: 4.5 → 5, 4.49 → 4.
     */
    public int getRoundedRating() {
        return Math.round(_rating);
    }

    public String getTin() {
        return mTIN;
    }

    /**
     * A null or empty licence is returned as it is, so null stays null. Otherwise the prefix is
     * added: "12345" → "PHL 12345".
     */
    public String getTflLicenseFormatted() {
        if (TextUtils.isEmpty(mTflLicense))
            return mTflLicense;
        return "PHL " + mTflLicense;
    }

    /**
     * True only when both the name and the licence number are non-empty.
     */
    public boolean hasNameAndLicense() {
        return !TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getLicenseNumber());
    }

    /**
     * Compares ignoring case. The result is false when the name is null, and also when the partner
     * is null.
     */
    public boolean isNameSameAsPartner() {
        return _name != null && _name.equalsIgnoreCase(mPartner);
    }

    public void setCarColor(String color) {
        this._carColor = color;
    }

    /** The car's identifier (as set from the ride answer). */
    public String getCarIdentifier() {
        return mCarIdentifier;
    }

    public void setCarIdentifier(String identifier) {
        this.mCarIdentifier = identifier;
    }

    public void setCarModel(String model) {
        this._carModel = model;
    }

    public void setCarNumber(String number) {
        this._carNumber = number;
    }

    public String getCarType() {
        return _carType;
    }

    public void setCarType(String type) {
        this._carType = type;
    }

    public void setDriverId(int driverId) {
        this.driver_id = driverId;
    }

    public void setLicenseNumber(String licenseNumber) {
        this._licenseNumber = licenseNumber;
    }

    public void setMemberSince(Date memberSince) {
        this._memberSince = memberSince;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setPartner(String partner) {
        this.mPartner = partner;
    }

    public void setPhone(String phone) {
        this._phone = phone;
    }

    public void setPicture(String picture) {
        this._picture = picture;
    }

    public void setProvidedBy(String providedBy) {
        this.mProvidedBy = providedBy;
    }

    public void setRank(int rank) {
        this._rank = rank;
    }

    public void setRating(float rating) {
        this._rating = rating;
    }

    public void setRatingsCount(int ratingsCount) {
        this._ratingsCount = ratingsCount;
    }

    public int getRatingsCount() {
        return _ratingsCount;
    }

    public void setTin(String tin) {
        this.mTIN = tin;
    }

    public void setTflLicense(String tflLicense) {
        this.mTflLicense = tflLicense;
    }

    public void setTotalRanks(int totalRank) {
        this._totalRanks = totalRank;
    }

    /** The car's plate number ("car_number"). */
    public String getCarNumber() {
        return _carNumber;
    }

    /** The driver's rank among all drivers ("rank"), out of getTotalRanks(). */
    public int getRank() {
        return _rank;
    }

    public int getTotalRanks() {
        return _totalRanks;
    }

    /** The car's plate number, under the name the ride drawer views read it by (getCarNumber). */
    public String getCarPlateNumber() {
        return getCarNumber();
    }

    /** The driver's licence number, under the name the ride drawer views read it by (getLicenseNumber). */
    public String getLicense() {
        return getLicenseNumber();
    }

    /** The driver's photo URL, under the name the ride drawer views read it by (getPicture). */
    public String getImageUrl() {
        return getPicture();
    }

    /** The car's licence plate (the same as {@link #getCarNumber()}). */
    public String getLicensePlate() {
        return getCarNumber();
    }

    /** The driver's photo url (the same as {@link #getPicture()}). */
    public String getPhotoUrl() {
        return getPicture();
    }
}
