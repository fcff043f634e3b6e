/*
 * Serializable value object for one driver's profile, car, rating, licence and fleet details,
 * filled in through its setters. Most getters return the stored field unchanged. Both constructors
 * copy the country code from the Settings singleton, so Settings must be usable before any Driver
 * is built. The rating has two derived forms: getRoundedRating gives a whole number, and
 * getRatingText gives a display string that always uses a dot as the decimal separator.
 * getFormattedTflLicense adds a prefix to the licence only when one is present.
 */
package com.veldevia.android.model;

import android.text.TextUtils;

import com.veldevia.android.settings.Settings;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

public class Driver implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps Driver objects serialized under this value readable; changing
	 * it makes Java reject them on deserialization.
	 */
	private static final long serialVersionUID = -3602789123204810873L;
	private int driver_id;
	private String _name;
	private Date _memberSince;
	private String _carModel;
	private String _picture;
	/**
	 * With the default of 0, a driver whose rating was never set rounds to 0 and formats as "0.0".
	 */
	private float _rating = 0;
	private int _rank;
	private String _carColor;
	private int _ratingsCount;
	private int _totalRanks;
	private String _phone;
	private String _carNumber;
	private String _licenseNumber;
	private String _carType;
	/**
	 * Seeded from Settings in both constructors; setCc can overwrite it afterwards.
	 */
	private String _cc;

	private String mCarIdentifier;
	/**
	 * No import is given for Location, so this resolves to the model package's own Location class,
	 * not android.location.Location.
	 */
	private Location mDriverLastLocation;

	private String mTflLicense;
	private String mPartner;
	private String mTIN;
	/** The fleet the driver works for, and the affiliate and dispatching bases of the ride, each by name and number. */
	private String mFleetName;
	private String mFleetNumber;
	private String mAffiliateBaseName;
	private String mAffiliateBaseNumber;
	private String mDispatchingBaseName;
	private String mDispatchingBaseNumber;

	/**
	 * The no-arg constructor leaves driver_id at 0; only the country code is filled in.
	 */
	public Driver()
	{
		setCc(Settings.getInstance().getCountryCode());
	}

	/**
	 * Sets the id first, then the country code; there is no other dependency between the two
	 * calls.
	 */
	public Driver(int id)
	{
		setDriverId(id);
		setCc(Settings.getInstance().getCountryCode());
	}

    public int getRank()
    {
        return _rank;
    }

    public void setRank(int rank)
    {
        this._rank = rank;
    }

	public int getDriverId() {
		return driver_id;
	}

	public void setDriverId(int driver_id) {
		this.driver_id = driver_id;
	}

	public String getLicenseNumber()
	{
		return _licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber)
	{
		_licenseNumber = licenseNumber;
	}

	public String getName()
	{
		return _name;
	}
	
	public void setName(String name) 
	{
		this._name = name;
	}

	public String getPhone()
	{
		return _phone;
	}

	public void setPhone(String phone)
	{
		this._phone = phone;
	}

	public void setCarType(String carType)
	{
		this._carType = carType;
	}

	/**
	 * Math.round on a float rounds halves up and returns an int: 4.5 gives 5 and 4.49 gives 4.
	 */
	public int getRoundedRating()
	{
		return Math.round(_rating);
	}

	/**
	 * Whole ratings get exactly one decimal, so 4.0 gives "4.0". Other ratings get up to two
	 * decimals with trailing zeros dropped, so 4.5 gives "4.5" and 4.25 gives "4.25".
	 */
	public String getRatingText()
	{
		String ratingValue;

		// The int from getRoundedRating is widened to float, so the two are equal only when the
		// rating has no fractional part.
		if (_rating == getRoundedRating())
		{
			DecimalFormat decimalFormat = new DecimalFormat("#0.0");
			ratingValue = decimalFormat.format(_rating);
		}
		else
		{
			DecimalFormat decimalFormat = new DecimalFormat("#0.##");
			ratingValue = decimalFormat.format(_rating);
		}

		// DecimalFormat uses the default locale's decimal separator and may produce "4,5".
		// Replacing the comma keeps the text as "4.5" in every locale.
		return ratingValue.replace(',', '.');
	}

	public float getRating()
	{
		return _rating;
	}

	public void setRating(float rating)
	{
		this._rating = rating;
	}

	public Date getMemberSince()
	{
		return _memberSince;
	}

	public void setMemberSince(Date memberSince)
	{
		this._memberSince = memberSince;
	}

	public String getCarModel()
	{
		return _carModel;
	}

	public void setCarModel(String carModel)
	{
		this._carModel = carModel;
	}

	public String getPicture()
	{
		return _picture;
	}

	public void setPicture(String picture)
	{
		this._picture = picture;
	}

	public String getCarColor()
	{
		return _carColor;
	}

	public void setCarColor(String carColor)
	{
		this._carColor = carColor;
	}

	public int getRatingsCount()
	{
		return _ratingsCount;
	}

	public void setRatingsCount(int _ratingsCount)
	{
		this._ratingsCount = _ratingsCount;
	}

	public int getTotalRanks()
	{
		return _totalRanks;
	}

	public void setTotalRanks(int _totalRanks)
	{
		this._totalRanks = _totalRanks;
	}

	public String getCarNumber()
	{
		return _carNumber;
	}

	public void setCarNumber(String carNumber)
	{
		_carNumber = carNumber;
	}

	public void setCc(String cc)
	{
		this._cc = cc;
	}


	public String getCarIdentifier()
	{
		return mCarIdentifier;
	}

	public void setCarIdentifier(String carIdentifier)
	{
		mCarIdentifier = carIdentifier;
	}

	public Location getDriverLastLocation() {
		return mDriverLastLocation;
	}

	public void setDriverLastLocation(final Location driverLastLocation) {
		this.mDriverLastLocation = driverLastLocation;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "". In that case the value is returned
	 * unchanged; otherwise it is prefixed with "PHL ".
	 */
	public String getFormattedTflLicense() {
		return !TextUtils.isEmpty(mTflLicense) ? "PHL " + mTflLicense : mTflLicense;
	}

	public void setTflLicense(final String tflLicense) {
		this.mTflLicense = tflLicense;
	}

	public String getPartner() {
		return mPartner;
	}

	public void setPartner(String partner) {
		this.mPartner = partner;
	}

	public String getTIN() {
		return mTIN;
	}

	public void setTIN(String TIN) {
		this.mTIN = TIN;
	}
	public String getFleetName() {
		return mFleetName;
	}

	public void setFleetName(String fleetName) {
		this.mFleetName = fleetName;
	}

	public String getFleetNumber() {
		return mFleetNumber;
	}

	public void setFleetNumber(String fleetNumber) {
		this.mFleetNumber = fleetNumber;
	}

	public void setAffiliateBaseName(String affiliateBaseName) {
		this.mAffiliateBaseName = affiliateBaseName;
	}

	public void setAffiliateBaseNumber(String affiliateBaseNumber) {
		this.mAffiliateBaseNumber = affiliateBaseNumber;
	}

	public void setDispatchingBaseName(String dispatchingBaseName) {
		this.mDispatchingBaseName = dispatchingBaseName;
	}

	public void setDispatchingBaseNumber(String dispatchingBaseNumber) {
		this.mDispatchingBaseNumber = dispatchingBaseNumber;
	}

	/** The driver's additional info: no answer here carries it, so none (null). */
	public String getAdditionalInfo() {
		return null;
	}
}
