/*
 * Models a geocoded place as a Location subclass that carries address parts, display texts, flags
 * and pickup-related coordinates, and turns those parts into display strings. The setters for the
 * poi name, zip, street, house, building, housing and entrance trim their input, while the city
 * and the other text fields are stored as given. getAddressLine orders parts by this object's own
 * country code, but getFormattedForRegion and isSameAddress follow the region reported by the
 * Settings singleton, so the two can disagree for a place from another country. getDisplayName and
 * getPoiAddressLine build on getAddressLine, getFirstRow falls back to getPoiAddressLine, and
 * toString returns getDisplayName. The copy constructor copies a chosen subset of fields through
 * the setters, while copy and clone go through superclass cloning.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

/**
 * Holds the data of a geocoded place.
 */
public class Geocode extends Location implements Serializable, Cloneable  {
	private static final long serialVersionUID = -6857064661664178038L;

	/**
	 * Delegates to copy, which wraps any CloneNotSupportedException in a RuntimeException, so this
	 * method never actually throws the checked exception it declares.
	 */
	public Object clone() throws CloneNotSupportedException {
	    return copy();
	}

    /**
     * Starts at -1 until setIconId is called, and the copy constructor carries it over.
     */
    private int mIconId = -1;

	private ArrayList<String> mTypeArray;

	private boolean _is_poi;

	private boolean _isValid;
	/**
	 * Read only through isPredictionOnly, which ignores it once the geocode is valid.
	 */
	private boolean mIsPrediction;

	private boolean isCategoryPosition;

	private boolean mShouldRemainPersistent;

	private int _id;
	private String _title;
	/**
	 * Both address type fields start as "Recent"; the copy constructor copies only _addressType,
	 * so a copy's temporary type is back at "Recent".
	 */
	private String _addressType = "Recent";
	private String _tempAddressType = "Recent";
	
	//address order ru: building, housing, entrance
	private String _city, _poiName, _zip, _street, _house, _building, _housing, _entrance;

	private String countryCode;

	private String mPlaceId;

	private String mDistance;
	
	//index of this Geocode in 'lineSteps' array from 'Details' response
	private int mLineStepIndex;

	private String mReference;
	
	private String mSublocality;
	
	private String mState;
	
	private String mNeighborhood;
	
	//whether we are above the threshold circle
	private boolean mAboveThreshold;
	
	private String mFirstRowThreshold;
	
	private String mFirstRowMandatoryPickupArea;
	
	private String mSecondRowThreshold;
	
	private String mSecondRowMandatoryPickupArea;
	
	private String mFirstRow;
	
	private String mSecondRow;
	
	private String addressNotes;
	
	private String mIconUrl;
	private String mPoiType;
	
	private boolean isApproximate;
	
	//indicates whether the house number is incorrect (doesn't exists)
	private boolean mInvalidHouseNumber;
	
	private String mFullAddress;
	
	//creation timestamp
	private long mCreatedAt;
	
	private String suggestedHouseRange;
	
	private boolean isMandatoryPickupOrder;
	
	private double mNearestAddressLatitude;
	private double mNearestAddressLongitude;
	
	private double mMandatoryAddressLatitude;
	private double mMandatoryAddressLongitude;
	
	//whether this location is a local POI
	private boolean mIsLocalPoi;
	
	/**
	 * Starts at 0 and is not carried over by the copy constructor.
	 */
	private int internalAddressType = 0;
	
	//user's GPS location
	private Location userGpsLocation;

	/**
	 * Only the country code is filled in here, from Settings at creation time; the coordinates and
	 * all flags keep their defaults.
	 */
	public Geocode() {
		this.countryCode = Settings.getInstance().getCountryCode();

	}

	/**
	 * The country code is read from Settings when the object is built, so a later change of
	 * settings does not affect this geocode's address ordering.
	 */
	public Geocode(double latitude, double longitude) {
		setLatitude(latitude);
		setLongitude(longitude);
		this.countryCode = Settings.getInstance().getCountryCode();
		setPoi(false);
		setValid(false);
		setPrediction(false);
		setShouldRemainPersistent(false);

	}
	

	public Geocode(Context context) {

		// The device's last known location is preferred; when it is null the default location from
		// Settings is used, and when that is null too the coordinates are not set at all.
		android.location.Location androidLoc = NetworkUtils.getLastKnownLocation(context);
		if (androidLoc != null) {
			setLatitude(androidLoc.getLatitude());
			setLongitude(androidLoc.getLongitude());
		} else {
			LatLng latlng = Settings.getInstance().getDefaultLocation();
			if (latlng != null) {
				setLatitude(latlng.latitude);
				setLongitude(latlng.longitude);
			}
		}
		this.countryCode = Settings.getInstance().getCountryCode();
		setPoi(false);
		setValid(false);
		setPrediction(false);
		setShouldRemainPersistent(false);

	}

	/**
	 * Values go through the setters, so the trimming setters run again on values that are already
	 * trimmed. The type list is shared with the source rather than duplicated, and fields with no
	 * setter call here, such as the threshold texts, line step index, nearest address coordinates,
	 * local poi flag and user GPS location, keep their defaults.
	 */
	public Geocode(Geocode geocode) {
		super(geocode.getLatitude(), geocode.getLongitude());
		setId(geocode.getId());
		setCity(geocode.getCity());
		setPoiName(geocode.getPoiName());
		setZip(geocode.getZip());
		setStreet(geocode.getStreet());
		setHouse(geocode.getHouse());
		setTitle(geocode.getTitle());
		setBuilding(geocode.getBuilding());
		setHousing(geocode.getHousing());
		setEntrance(geocode.getEntrance());
		setValid(geocode.isValid());
		setPoi(geocode.isPoi());
		setReference(geocode.getReference());
		setPlaceId(geocode.getPlaceId());
		setFirstRow(geocode.getFirstRow());
		setSecondRow(geocode.getSecondRow());
		setSublocality(geocode.getSublocality());
		setState(geocode.getState());
		setNeighborhood(geocode.getNeighborhood());
		setFullAddress(geocode.getFullAddress());
		setCountryCode(geocode.getCountryCode());
		// isPredictionOnly is false for a valid source, so a valid geocode's prediction flag is
		// not carried over even when it was set.
		setPrediction(geocode.isPredictionOnly());
		setAddressType(geocode.getAddressType());
        setIconId(geocode.getIconId());
        setIconUrl(geocode.getIconUrl());
		setDistance(geocode.getDistance());
		setTypeArray(geocode.getTypeArray());
		setAddressNotes(geocode.getAddressNotes());
		setSuggestedHouseRange(geocode.getSuggestedHouseRange());
		setApproximate(geocode.isApproximate());
		setInvalidHouseNumber(geocode.isInvalidHouseNumber());
		setPoiType(geocode.getPoiType());
		setCreatedAt(geocode.getCreatedAt());
		setShouldRemainPersistent(geocode.shouldRemainPersistent());
		setCategoryPosition(geocode.isCategoryPosition());

		//Mandatory Pickup
		setMandatoryPickupOrder(geocode.isMandatoryPickupOrder());
		setMandatoryAddressLatitude(geocode.getMandatoryAddressLatitude());
		setMandatoryAddressLongitude(geocode.getMandatoryAddressLongitude());
	}

	/**
	 * Delegates to the coordinate constructor, so the same defaults apply; latLng must be
	 * non-null.
	 */
	public Geocode(LatLng latLng) {
		this(latLng.latitude, latLng.longitude);
	}

	public int getIconId() {
		return mIconId;
	}

	public void setIconId(int mIconId) {
		this.mIconId = mIconId;
	}

	public boolean isValid() {
		return _isValid;
	}

	public void setValid(boolean valid) {
		this._isValid = valid;
	}

	public String toString() {
		return getDisplayName();
	}

	public String getCity() {
		return _city;
	}

	/**
	 * Unlike the street and house setters, this stores the city untrimmed, which is why
	 * getStreetCityText trims it.
	 */
	public void setCity(String _city) {
		this._city = _city;
	}

	public String getPoiName() {
		return _poiName;
	}

	public void setPoiName(String _poiName) {
		// Trimming here keeps stray spaces out of the joined display strings; null stays null
		// rather than becoming empty.
		if (_poiName != null) {
			this._poiName = _poiName.trim();
		} else {
			this._poiName = null;
		}
	}

	public String getZip() {
		return _zip;
	}

	public void setZip(String _zip) {
		if (_zip != null) {
			this._zip = _zip.trim();
		} else {
			this._zip = null;
		}
	}

	public String getStreet() {
		return _street;
	}

	public void setStreet(String _street) {
		if (_street != null) {
			this._street = _street.trim();
		} else {
			this._street = null;
		}
	}

	public String getHouse() {
		return _house;
	}

	public void setHouse(String _house) {
		if (_house != null) {
			this._house = _house.trim();
		} else {
			this._house = null;
		}
	}

	public String getTitle() {
		return _title;
	}
	
	public String getStreetCityText() {
		// Example: street "Main St" with an empty city gives "Main St", and with city "Town" gives
		// "Main St, Town"; with both empty the result is an empty string.
		List<String> fieldsToJoin = new ArrayList<>();
		if (!TextUtils.isEmpty(_street)) {
			fieldsToJoin.add(_street.trim());
		}
		if (!TextUtils.isEmpty(_city)) {
			fieldsToJoin.add(_city.trim());
		}
		//"street", "city"
		return TextUtils.join(", ", fieldsToJoin);
	}
	
	/**
	 * Joins poiName, address line and city, skipping empty parts.
	 */
	public String getDisplayName() {
		// Each part is added only when non-empty, so an all-empty geocode yields an empty string
		// rather than null. Example: poi "Cafe", address line "Main St, 10" and city "Town" give
		// "Cafe, Main St, 10, Town".
		List<String> lst = new ArrayList<>();
		if (!TextUtils.isEmpty(_poiName)) {
			lst.add(_poiName);
		}
		// Computed once here, unlike getPoiAddressLine, which calls getAddressLine twice.
		String addressLine = getAddressLine();
		if (!TextUtils.isEmpty(addressLine)) {
			lst.add(addressLine);
		}
		if (!TextUtils.isEmpty(_city)) {
			lst.add(_city);
		}
		//"poiName", "address line", "city"
		return TextUtils.join(", ", lst);
	}

	/**
	 * Ordering follows this object's countryCode, compared ignoring case, and a null code takes
	 * the non-US/GB path. Example: street "Main St" and house "10" give "10, Main St" for "us" or
	 * "gb", and "Main St, 10" for any other code.
	 */
	public String getAddressLine() {
		List<String> lst = new ArrayList<>();

        if (!("us".equalsIgnoreCase(countryCode) || "gb".equalsIgnoreCase(countryCode))) {
            if (!TextUtils.isEmpty(_street)) {
				lst.add(this._street);
			}
		}
        if (!TextUtils.isEmpty(_house)) {
            lst.add(this._house);
        }
        if (("gb".equalsIgnoreCase(countryCode)||"us".equalsIgnoreCase(countryCode)) && !TextUtils.isEmpty(_street)) {
            lst.add(this._street);
        }
		// add zip
        if ("gb".equalsIgnoreCase(countryCode) && !TextUtils.isEmpty(_zip)) {
            // Only GB lines get the postcode, placed after the street; a US line has none.
            lst.add(this._zip);
        }

		// For "ru" the building, housing and entrance follow in that order, each after its
		// lowercased localized label read through the application context, so this branch depends
		// on GettApplication's context.
		if ("ru".equalsIgnoreCase(countryCode)) {
			if (!TextUtils.isEmpty(_building)) {
				String  prefix = GettApplication.getContext().getString(R.string.Address_Building)
						.toLowerCase();
				lst.add(prefix + " " + _building.trim());
			}
			if (!TextUtils.isEmpty(_housing)) {
                String  prefix = GettApplication.getContext().getString(R.string.Address_Housing)
                        .toLowerCase();
                lst.add(prefix + " " + _housing.trim());
			}
			if (!TextUtils.isEmpty(_entrance)) {
                String  prefix = GettApplication.getContext().getString(R.string.Address_Entrance)
                        .toLowerCase();
                lst.add(prefix + " " + _entrance.trim());
			}
		}
		return TextUtils.join(", ", lst);
	}

	public String getPoiAddressLine() {
		List<String> lst = new ArrayList<>();
		
		// When neither the poi name nor the address line is present, the empty address line is
		// added alone, so the result is an empty string.
		if (!TextUtils.isEmpty(_poiName) && !TextUtils.isEmpty(getAddressLine())){
			lst.add(_poiName);
			lst.add(getAddressLine());
		}
		else if(!TextUtils.isEmpty(_poiName)){
			lst.add(_poiName);
		}else{
			lst.add(getAddressLine());
		}
		return TextUtils.join(", ", lst);
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	public boolean isPredictionOnly() {
		// A prediction flag counts only while the geocode is not valid; setValid(true) hides it
		// without clearing it.
		return !isValid() && mIsPrediction;
	}

	public int getId() {
		return _id;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public String getBuilding() {
		return _building;
	}

	public void setBuilding(String _building) {
		if (_building != null) {
			this._building = _building.trim();
		} else {
			this._building = null;
		}
	}

	public String getHousing() {
		return _housing;
	}

	public void setHousing(String _housing) {
		if (_housing != null) {
			this._housing = _housing.trim();
		} else {
			this._housing = null;
		}
	}

	public String getEntrance() {
		return _entrance;
	}

	public void setEntrance(String _entrance) {
		if (_entrance != null) {
			this._entrance = _entrance.trim();
		} else {
			this._entrance = null;
		} 
	}
	
	/**
	 * Any CloneNotSupportedException comes out as an unchecked RuntimeException, so callers of
	 * copy need no try block.
	 */
	public Geocode copy (){
		try {
			return (Geocode) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isPoi() {
		return _is_poi;
	}

	public void setPoi(boolean _isPoi) {
		this._is_poi = _isPoi;
	}

	public void setAddressType(String _addressType) {
		this._addressType = _addressType;
	}

	public String getAddressType() {
		return _addressType;
	}

	public void setTempAddressType(String _tempAddressType) {
		this._tempAddressType = _tempAddressType;
	}

	public String getTempAddressType() {
		return _tempAddressType;
	}

	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String mDistance) {
		this.mDistance = mDistance;
	}

	/**
	 * Alias of getTypeArray; returns null until a type list has been set.
	 */
	public ArrayList<String> getTypes() {
		return getTypeArray();
	}

	public String getReference() {
		return mReference;
	}

	public void setReference(String mReference) {
		this.mReference = mReference;
	}

	public String getSublocality() {
		return mSublocality;
	}

	public void setSublocality(String mSublatility) {
		this.mSublocality = mSublatility;
	}
	
	public String getState() {
		return mState;
	}

	public void setState(String mState) {
		this.mState = mState;
	}
	
	public String getNeighborhood() {
		return mNeighborhood;
	}

	public void setNeighborhood(String mNeighborhood) {
		this.mNeighborhood = mNeighborhood;
	}

	public ArrayList<String> getTypeArray() {
		return mTypeArray;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getTypes and
	 * containsType.
	 */
	public void setTypeArray(ArrayList<String> typeArray) {
		mTypeArray = typeArray;
	}

	public void setPrediction(boolean prediction) {
		mIsPrediction = prediction;
	}

	public String getSecondRow() {
		return mSecondRow;
	}

	public void setSecondRow(String mSecondRow) {
		this.mSecondRow = mSecondRow;
	}

	public String getSecondRowMandatoryPickupArea() {
		return mSecondRowMandatoryPickupArea;
	}


	public void setSecondRowMandatoryPickupArea(String mSecondRowMandatoryPickupArea) {
		this.mSecondRowMandatoryPickupArea = mSecondRowMandatoryPickupArea;
	}


	public void setFirstRow(String text) {
		mFirstRow = text;
	}

	public String getFirstRow() {
		// A stored first row wins; otherwise the poi address line is used, and only when that is
		// empty does the title, which may be null, become the result.
		if (!TextUtils.isEmpty(mFirstRow)) {
			return mFirstRow;
		} else {
            String displayName ="";
            if (!TextUtils.isEmpty(getPoiAddressLine())){
                displayName = getPoiAddressLine();
            }else{
                displayName = _title;
            }
			return displayName;
		}
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String url) {
		this.mIconUrl = url;
	}

	public String getFullAddress() {
		return mFullAddress;
	}

	public void setFullAddress(String mFullAddress) {
		this.mFullAddress = mFullAddress;
	}
	
	/**
	 * Builds a new LatLng from the current coordinates on each call.
	 */
	public LatLng getLatLng() {
		return new LatLng(getLatitude(), getLongitude());
	}
	
	/**
	 * Returns true if this Geocode includes any location coordinates (latitude and longitude)
	 */
	public boolean hasLocation() {
		// A point at exactly 0.0, 0.0 counts as having no location, while a point with only one
		// zero coordinate, such as 0.0, 34.8, counts as located.
		return (getLatitude() != 0.0) || (getLongitude() != 0.0);
	}

	public String getSuggestedHouseRange() {
		return suggestedHouseRange;
	}

	public void setSuggestedHouseRange(String suggestedHouseRange) {
		this.suggestedHouseRange = suggestedHouseRange;
	}
	
	/**
	 * Returns a String that is formatted according to region-specific format 
	 * Example: In Israel the address format is "City street [house]" 
	 * @return Formatted address
	 */
	public String getFormattedForRegion() {
		// The region comes from Settings, not from countryCode, and the parts are joined with
		// single spaces; when none of the four regions matches, the result is an empty string.
		List<String> lst = new ArrayList<>();

		if (Settings.getInstance().isIsrael()){
			//city street [house number]
			if (!TextUtils.isEmpty(this._city)) {
				lst.add(this._city);
			}
			if (!TextUtils.isEmpty(this._street)) {
				lst.add(this._street);
			}
			if (!TextUtils.isEmpty(this._house)) {
				lst.add(this._house);
			}
		} else if (Settings.getInstance().isRussia()) {
			//City, Street, House with Korpus (housing) and building
			if (!TextUtils.isEmpty(this._city)) {
				lst.add(this._city);
			}

			if (!TextUtils.isEmpty(this._street)) {
				lst.add(this._street);
			}

			// House, housing and building are fused into one token, e.g. house "12", housing "3"
			// and building "2" give "12к3с2". The token is added even when it stays empty, in
			// which case the joined result ends with a space.
			String building = "";
			if (!TextUtils.isEmpty(this._house)) {
				building = this._house;
			}
			
			//add housing number
			if (!TextUtils.isEmpty(this._housing)) {
				building = building + "к" + this._housing;
			}
			
			//add building number
			if (!TextUtils.isEmpty(this._building)) {
				building = building + "с" + this._building;
			}

			lst.add(building);

		} else if (Settings.getInstance().isUnitedKingdom()) {
            if (!TextUtils.isEmpty(this._city)) {
                lst.add(this._city);
            }
            if (!TextUtils.isEmpty(this._street)) {
                lst.add(this._street);
            }
            if (!TextUtils.isEmpty(this._house)) {
                lst.add(this._house);
            }
            if (!TextUtils.isEmpty(this._zip)) {
                lst.add(this._zip);
            }
		} else if (Settings.getInstance().isUnitedStates()) {
			// The US branch puts the house before the street and is the only one that adds the
			// sublocality.
			if (!TextUtils.isEmpty(this._house)) {
				lst.add(this._house);
			}
			if (!TextUtils.isEmpty(this._street)) {
				lst.add(this._street);
			}
			if (!TextUtils.isEmpty(this.mSublocality)) {
				lst.add(this.mSublocality);
			}
			if (!TextUtils.isEmpty(this._city)) {
				lst.add(this._city);
			}
		}

		//"Israel-> city+street+house", "Russia-> city, street, house+housing+building", "UK-> city street house postcode", "US-> house street sublocality city"
		return TextUtils.join(" ", lst);
	}
	
	/**
	 * Compares to another Geocode, depending on region returns true if I have same address
	 * @param another Another Geocode object used for final comparison
	 * @return Whether 'another' address has same street/city/house
	 */
	public boolean isSameAddress(Geocode another) {
		// another must be non-null. A null street on this geocode never matches.
		boolean result = false;
		
		// Missing parts of the other geocode become empty strings, so the equalsIgnoreCase calls
		// below never run on a null receiver.
		String city = another.getCity() != null ? another.getCity() : "";
		String house = another.getHouse() != null ? another.getHouse() : "";
		String street = another.getStreet() != null ? another.getStreet() : "";

		// An empty city or house on the other geocode acts as a wildcard, while its street must
		// always match. For example, another geocode with only street "Main St" matches any
		// geocode on "Main St" whatever its city and house.
		if (Settings.getInstance().isIsrael()){
			//check city
			if  (TextUtils.isEmpty(city) || city.equalsIgnoreCase(this.getCity())) {
				//check street
				if (street.equalsIgnoreCase(this.getStreet())) {
					//check house
					if (TextUtils.isEmpty(house) || house.equalsIgnoreCase(this.getHouse())) {
						result = true;
					}
				}
			}
		} else if (Settings.getInstance().isRussia()) {
			//City, Street, House, Korpus (housing), building
			String housing = another.getHousing() != null ? another.getHousing() : "";
			// Housing and building are stricter than city and house: they must be empty on both
			// sides, or set on both sides and equal ignoring case, so another geocode with housing
			// "3" does not match one that has no housing.
			String building = another.getBuilding() != null ? another.getBuilding() : "";
			
			if  (TextUtils.isEmpty(city) || city.equalsIgnoreCase(this.getCity())) {
				//check street
				if (street.equalsIgnoreCase(this.getStreet())) {
					//check house
					if (TextUtils.isEmpty(house) || house.equalsIgnoreCase(this.getHouse())) {
						//check housing
						if ((TextUtils.isEmpty(housing) && TextUtils.isEmpty(this.getHousing())) || 
							(!TextUtils.isEmpty(housing) && !TextUtils.isEmpty(this.getHousing()) && housing.equalsIgnoreCase(this.getHousing()))) {
							//check building
							if ((TextUtils.isEmpty(building) && TextUtils.isEmpty(this.getBuilding())) || 
								(!TextUtils.isEmpty(building) && !TextUtils.isEmpty(this.getBuilding()) && building.equalsIgnoreCase(this.getBuilding()))) {
									result = true;
								}
						}
					}
				}
			}
		
		} else if (Settings.getInstance().isUnitedKingdom()) {
			//city, street, house, postcode
			String zip = another.getZip() != null ? another.getZip() : "";
			//check city
			if (TextUtils.isEmpty(city) || city.equalsIgnoreCase(this.getCity())) {
				//check street
				if (street.equalsIgnoreCase(this.getStreet())) {
					//check house
					if (TextUtils.isEmpty(house) || house.equalsIgnoreCase(this.getHouse())) {
						//check postcode
						if ((TextUtils.isEmpty(zip) && TextUtils.isEmpty(this.getZip())) || 
							(!TextUtils.isEmpty(zip) && !TextUtils.isEmpty(this.getZip()) && zip.equalsIgnoreCase(this.getZip()))) {
								// As with the Russian housing, the postcode must be empty on both
								// sides or equal, so a missing postcode does not match a set one.
								result = true;
						}
					}
				}
			}
		} else if (Settings.getInstance().isUnitedStates()) {
			//city, street, [house number], [sublocality]
			String sublocality = another.getSublocality() != null ? another.getSublocality() : "";
			//check city
			if  (TextUtils.isEmpty(city) || city.equalsIgnoreCase(this.getCity())) {
				//check street
				if (street.equalsIgnoreCase(this.getStreet())) {
					//check house
					if (TextUtils.isEmpty(house) || house.equalsIgnoreCase(this.getHouse())) {
						//check sublocality
						if (TextUtils.isEmpty(sublocality) || sublocality.equalsIgnoreCase(this.getSublocality())) {
							// Unlike the UK postcode, the sublocality acts as a wildcard when the
							// other geocode leaves it empty.
							result = true;
						}
					}
				}
			}
		}
		
		// Stays false when Settings reports none of the four regions.
		return result;
	}
	
	public void setCountryCode(String countryCode){
		this.countryCode=countryCode;
	}

	public String getCountryCode(){
		return this.countryCode;
	}


	public String getPlaceId() {
		return mPlaceId;
	}


	public void setPlaceId(String mPlaceId) {
		this.mPlaceId = mPlaceId;
	}
	
	public String getAddressNotes() {
		return addressNotes;
	}

	public void setAddressNotes(String addressNotes) {
		this.addressNotes = addressNotes;
	}	
	
	public boolean isApproximate() {
		return isApproximate;
	}

	public void setApproximate(boolean isApproximate) {
		this.isApproximate = isApproximate;
	}

	public boolean isInvalidHouseNumber() {
		return mInvalidHouseNumber;
	}
	
	public void setInvalidHouseNumber(boolean value) {
		mInvalidHouseNumber = value;
	}
	
	/**
	 * Check to see if this geocode has some specific feature type
	 * @param type feature type to look for
	 */
	public boolean containsType(String type) {
		//only valid if "mTypeArray" already populated
		return ((mTypeArray != null) && (mTypeArray.contains(type)));
	}

	public void setPoiType(String poiType){
		mPoiType = poiType;
	}
	
	
	public String getPoiType(){
		return mPoiType;
	}
	 
	/**
	 * Returns whether this Geocode should remain persistent
	 */
	public boolean shouldRemainPersistent() {
		return mShouldRemainPersistent;
	}
	
	public void setShouldRemainPersistent(boolean value) {
		mShouldRemainPersistent = value;
	}
	
	public long getCreatedAt(){
		return mCreatedAt;
	}
	
	
	public void setCreatedAt(long createdAt){
		mCreatedAt = createdAt;
	}
	
	/**
	 * Not carried over by the copy constructor, so a copy starts at index 0.
	 */
	public void setLineStepIndex(int index){
		mLineStepIndex = index;
	}
	
	/**
	 * Gets index of this Geocode in 'lineSteps' array from 'Details' response
	 */
	public int getLineStepIndex() {
		return mLineStepIndex;
	}
	
	/**
	 * Returns whether this object was created due to CategorySearch or not
	 */
	public boolean isCategoryPosition(){
		return isCategoryPosition;
	}
	
	/**
	 * Sets whether this object was created due to CategorySearch or not
	 */
	public void setCategoryPosition(boolean isCategoryPosition){
		this.isCategoryPosition=isCategoryPosition;
	}
	
	/**
	 * Whether this is above the threshold circle
	 * @return boolean value for threshold
	 */
	public boolean isAboveThreshold(){
		return mAboveThreshold;
	}
	
	public void setAboveThreshold(boolean value) {
		mAboveThreshold = value;
	}
	
	/**
	 * @return String value for the above threshold area notice
	 */
	public String getFirstRowThreshold(){
		return mFirstRowThreshold;
	}
	
	public void setFirstRowThreshold(String text) {
		this.mFirstRowThreshold = text;
	}
	
	public String getFirstRowMandatoryPickupArea(){
		return mFirstRowMandatoryPickupArea;
	}

	public void setFirstRowMandatoryPickupArea(String mFirstRowMandatoryPickupArea) {
		this.mFirstRowMandatoryPickupArea = mFirstRowMandatoryPickupArea;
	}
	
	/**
	 * @return String value for the second row threshold notice
	 */	
	public String getSecondRowThreshold(){
		return mSecondRowThreshold;
	}
	
	public void setSecondRowThreshold(String text) {
		this.mSecondRowThreshold = text;
	}

	public void setNearestAddressLatitude(double mNearestAddressLatitude) {
		this.mNearestAddressLatitude = mNearestAddressLatitude;
	}

	public void setNearestAddressLongitude(double mNearestAddressLongitude) {
		this.mNearestAddressLongitude = mNearestAddressLongitude;
	}

	public double getNearestAddressLatitude() {
		return mNearestAddressLatitude;
	}

	public double getNearestAddressLongitude() {
		return mNearestAddressLongitude;
	}

	/**
	 * The copy constructor carries over this flag and the mandatory address coordinates, but not
	 * the mandatory pickup area row texts.
	 */
	public boolean isMandatoryPickupOrder() {
		return isMandatoryPickupOrder;
	}

	public void setMandatoryPickupOrder(boolean isMandatoryPickupOrder) {
		this.isMandatoryPickupOrder = isMandatoryPickupOrder;
	}

	public double getMandatoryAddressLatitude() {
		return mMandatoryAddressLatitude;
	}

	public void setMandatoryAddressLatitude(double mMandatoryAddressLatitude) {
		this.mMandatoryAddressLatitude = mMandatoryAddressLatitude;
	}

	public double getMandatoryAddressLongitude() {
		return mMandatoryAddressLongitude;
	}

	public void setMandatoryAddressLongitude(double mMandatoryAddressLongitude) {
		this.mMandatoryAddressLongitude = mMandatoryAddressLongitude;
	}

	public boolean isLocalPoi() {
		return mIsLocalPoi;
	}

	public void setLocalPoi(boolean mIsLocalPoi) {
		this.mIsLocalPoi = mIsLocalPoi;
	}

	public int getInternalAddressType() {
		return internalAddressType;
	}

	public void setInternalAddressType(int internalAddressType) {
		this.internalAddressType = internalAddressType;
	}

	/**
	 * Kept separate from this object's own coordinates and changed only through
	 * setUserGpsLocation.
	 */
	public Location getUserGpsLocation() {
		return userGpsLocation;
	}

	public void setUserGpsLocation(Location location) {
		userGpsLocation = location;
	}

    /** The favorite's order (1 home, 2 work, 3 and up the others); a place that is no favorite has 0. */
    public int getPriority() {
        // Returns the constant 0 in this class, so a plain Geocode always reads as no favorite.
        return 0;
    }

    /** The name the user gave the favorite; null for a place that is no favorite. */
    public String getFavoriteName() {
        return null;
    }
}
