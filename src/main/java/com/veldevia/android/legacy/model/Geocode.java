package com.veldevia.android.legacy.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.enums.FavoriteAddressType;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;
import unnamed.CreditCardFormatter;
import unnamed.GeoUtils;

/**
 * Geocode model, that represents single address in the application
 */
public class Geocode extends Location implements Serializable, Cloneable {

    /**
     * Keep this value unchanged, because Java serialization rejects stored instances whose UID
     * differs.
     */
    private static final long serialVersionUID = -6857064661664178038L;

    /**
     * Raw address information strings
     */
    private String _title, _zip, _street, _house, _city, _entrance, _housing, _building, _poiName,
            mReference, mPoiType, mFirstRow, uuid, mSecondRow, mFullAddress, mPlaceId, mState,
            mSublocality, mNeighborhood, poiId, poiProvider, secondaryText, mainText,
            iata, provider, locale, suggestedHouseRange, favoriteAddressType, favoriteOtherTitle, addressNotes, subType;

    /**
     * Nearest address and mandatory pickup coordinates.
     */
    private double mNearestAddressLatitude, mNearestAddressLongitude, mMandatoryAddressLatitude, mMandatoryAddressLongitude;

    private boolean _is_poi;

    private boolean isMandatoryPickupOrder, isCategoryPosition;

    /**
     * Stays -1 until setIconId is called.
     */
    private int mIconId = -1;
    private String mIconUrl;
    private boolean mAboveThreshold = false;

    private boolean isCurrentLocationShown, isAddressNull;

    private boolean _isValid;

    /**
     * New geocodes are "Recent" until setAddressType changes it.
     */
    private String _addressType = "Recent";
    private String _tempAddressType = "Recent";

    private String mDistance;
    private ArrayList<String> mTypeArray;
    private String mFirstRowThreshold, mSecondRowThreshold, mFirstRowMandatoryPickupArea, mSecondRowMandatoryPickupArea;
    /** The mandatory pickup area the point was chosen in; null until set. */
    private Integer mMandatoryPickupAreaId;
    private String mMandatoryPickupAreaTitle;

    private boolean mIsPrediction;
    private String imageUrl;

    private int _id;
    private int mLineStepIndex;
    private boolean mIsLocalPoi;
    private int internalAddressType = 0;
    private boolean isApproximate;
    private String rawAddressType;

    private boolean mInvalidHouseNumber;

    private String county;
    private String country;
    private String countryCode;
    private String district;

    private String pickupTitle;
    private String pickupSubtitle;

    private long mCreatedAt;
    private boolean mShouldRemainPersistent;

    private String source;

    private Location userGpsLocation;
    private String locationsType;
    private boolean isRestricted;

    public String getSecondRow() {
        return mSecondRow;
    }

    public void setHousing(String mHousing) {

        if (mHousing != null) {
            this._housing = mHousing.trim();
        } else {
            this._housing = null;
        }

    }

    /**
     * The checked exception is rethrown unchecked, so callers need no handler.
     */
    @Override
    public Geocode clone() {
        try {
            return (Geocode) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first line of a search result, over {@link #getSecondaryText()}: its main text, or its
     * title when it has none (the order-flow locations lists call it so).
     */
    public String getPrimaryText() {
        return !TextUtils.isEmpty(mainText) ? mainText : getTitle();
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public boolean hasFullAddress() {
        return (getCity() != null && getStreet() != null && getHouse() != null);
    }

    /**
     * True when the geocode has no address text to show (no full address). Called by the
     * search drawers (gett homesearch PickupToAddressText/DestinationToAddressText).
     */
    public boolean isEmptyAddress() {
        String fullAddress = getFullAddress();
        return fullAddress == null || fullAddress.isEmpty();
    }

    /** The same as {@link #isEmptyAddress()}, under the name the order-flow drawers call. */
    public boolean isEmpty() {
        return isEmptyAddress();
    }

    /** The same as {@link #getFullAddress()}, under the name the order-flow drawers call. */
    public String getAddress() {
        return getFullAddress();
    }

    public boolean shouldRemainPersistent() {
        return mShouldRemainPersistent;
    }

    public void setIconId(int iconId) {
        this.mIconId = iconId;
    }

    public String getAddressNotes() {
        return addressNotes;
    }

    /**
     * Gets the source of the address, "other" when none is set.
     */
    public String getSource() {
        if (CreditCardFormatter.isEmpty(this.source)) {
            return "other";
        } else {
            return this.source;
        }
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getAddressType() {
        return _addressType;
    }

    public String getState() {
        return mState;
    }

    public void setId(int id) {
        this._id = id;
    }

    /**
     * Builds the street line, using this geocode's country code or the app setting when it has
     * none. For "gb" the house comes before the street and the zip is appended: house "10", street
     * "High St", zip "AB1" gives "10, High St, AB1". Elsewhere the street comes first, as in "High
     * St, 10", and the zip is left out. Empty parts are skipped, so the result may be "".
     */
    public String formatStreetAddress() {
        List<String> parts = new ArrayList<>();

        // The constant sits on the left because the country code may be null.
        if (!"gb".equalsIgnoreCase(getCountryCodeOrDefault()) && !TextUtils.isEmpty(_street)) {
            parts.add(_street);
        }

        if (!TextUtils.isEmpty(_house)) {
            parts.add(_house);
        }

        if ("gb".equalsIgnoreCase(getCountryCodeOrDefault()) && !TextUtils.isEmpty(_street)) {
            parts.add(_street);
        }

        if ("gb".equalsIgnoreCase(getCountryCodeOrDefault()) && !TextUtils.isEmpty(_zip)) {
            parts.add(_zip);
        }

        // Building and housing are appended only for "ru", each after its localized label in lower
        // case.
        if ("ru".equalsIgnoreCase(getCountryCodeOrDefault())) {
            if (!TextUtils.isEmpty(_building)) {
                parts.add(GettApplication.getAppContext().getString(R.string.Address_Building).toLowerCase() + " " + _building.trim());
            }

            if (!TextUtils.isEmpty(_housing)) {
                parts.add(GettApplication.getAppContext().getString(R.string.Address_Housing).toLowerCase() + " " + _housing.trim());
            }
        }

        return TextUtils.join(", ", parts);
    }

    public String getStreet() {
        return _street;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Prefers the POI name plus the street line when both exist. Otherwise it uses the title, then
     * the POI name, then the street line alone, which may be "".
     */
    public String getDisplayTitle() {

        List<String> parts = new ArrayList<>();

        if (!TextUtils.isEmpty(_poiName) && !TextUtils.isEmpty(formatStreetAddress())) {
            parts.add(_poiName);
            parts.add(formatStreetAddress());
        } else {
            if (!TextUtils.isEmpty(_title)) {
                parts.add(_title);
            } else {
                if (!TextUtils.isEmpty(_poiName)) {
                    parts.add(_poiName);
                } else {
                    parts.add(formatStreetAddress());
                }
            }
        }

        return TextUtils.join(", ", parts);
    }

    public String getSubType() {
        return subType != null ? subType : "";
    }

    public void setInternalAddressType(int _internalAddressType) {
        this.internalAddressType = _internalAddressType;
    }

    public String getBuilding() {
        return _building;
    }

    public String getSublocality() {
        return mSublocality;
    }

    public void setInvalidHouseNumber(boolean invalidHouseNumber) {
        this.mInvalidHouseNumber = invalidHouseNumber;
    }

    public String getCity() {
        return _city;
    }

    public String getSuggestedHouseRange() {
        return suggestedHouseRange;
    }

    public void setCategoryPosition(boolean isCategoryPosition) {
        this.isCategoryPosition = isCategoryPosition;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The comma goes in only when both rows are non-empty.
     */
    public String getFirstAndSecondRow() {
        return getFirstRowOrEmpty() + ((TextUtils.isEmpty(getFirstRow()) || TextUtils.isEmpty(getSecondRow())) ? "" : ", ") + (getSecondRow() != null ? getSecondRow() : "");
    }

    public void setCurrentLocationShown(Boolean isCurrentLocationShown) {
        this.isCurrentLocationShown = isCurrentLocationShown;
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns "" instead of null. Use getRawTitle to tell a missing title apart.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(_title)) {
            return "";
        }
        return _title;
    }

    public void setLocalPoi(boolean isLocalPoi) {
        this.mIsLocalPoi = isLocalPoi;
    }

    @Nullable
    public String getCountryCodeOrDefault() {
        if (countryCode != null) {
            return countryCode;
        }
        return ApplicationSettings.getInstance().getCountryCode();
    }

    public String getRawTitle() {
        return _title;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Null when no type list is set or the list is empty.
     */
    public String getFirstType() {
        ArrayList<String> types = getTypeArray();
        if (types != null && types.size() > 0) {
            return types.get(0);
        } else {
            return null;
        }
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getDistance() {
        return mDistance;
    }

    public ArrayList<String> getTypeArray() {
        return mTypeArray;
    }

    public void setMandatoryAddressLatitude(double mandatoryAddressLatitude) {
        this.mMandatoryAddressLatitude = mandatoryAddressLatitude;
    }

    public String getEntrance() {
        return _entrance;
    }

    public String getPoiTypeOrFirstType() {
        // Never returns null. It falls back to the first type, then to "".
        String output = !TextUtils.isEmpty(getPoiType()) ? getPoiType() : getFirstType();
        return output != null ? output : "";
    }

    public void setMandatoryAddressLongitude(double mandatoryAddressLongitude) {
        this.mMandatoryAddressLongitude = mandatoryAddressLongitude;
    }

    /**
     * Gets the error type (SERVERS_SIDE_ERROR or NETWORK_ERROR), null when there is no error.
     *
     * @return type of the error that happened
     */
    public GeoErrorType getErrorType() {
        return errorType;
    }

    public ArrayList<String> getTypes() {
        return getTypeArray();
    }

    public void setMandatoryPickupOrder(boolean isMandatoryPickupOrder) {
        this.isMandatoryPickupOrder = isMandatoryPickupOrder;
    }

    /** The chosen mandatory pickup point's name: the first row of the mandatory pickup area. */
    public void setMandatoryPickupName(String name) {
        this.mFirstRowMandatoryPickupArea = name;
    }

    /** The chosen mandatory pickup point's description: the second row of the mandatory pickup area. */
    public void setMandatoryPickupDescription(String description) {
        this.mSecondRowMandatoryPickupArea = description;
    }

    public void setMandatoryPickupAreaId(int areaId) {
        this.mMandatoryPickupAreaId = areaId;
    }

    public void setMandatoryPickupAreaTitle(String areaTitle) {
        this.mMandatoryPickupAreaTitle = areaTitle;
    }

    /**
     * A saved place (home, work or another favourite) carries its favourite address type.
     */
    public boolean isFavorite() {
        return !TextUtils.isEmpty(favoriteAddressType);
    }

    public FavoriteAddressType getFavoriteAddressType() {
        return FavoriteAddressType.Companion.fromType(favoriteAddressType);
    }

    /**
     * Picks the point used for the order, in this sequence. First the mandatory pickup point, when
     * the order requires one and both its coordinates are non-zero. Then the user's GPS location,
     * if one was set. Last, this geocode's own coordinates. A mandatory point with a zero latitude
     * or longitude is ignored.
     */
    public LatLng getEffectiveLatLng() {
        if (isMandatoryPickupOrder && mMandatoryAddressLatitude != 0 && mMandatoryAddressLongitude != 0) {
            return new LatLng(mMandatoryAddressLatitude, mMandatoryAddressLongitude);
        } else if (userGpsLocation != null){
            return userGpsLocation.toLatLng();
        } else {
            return getLatLng();
        }
    }

    public void setPickupSubtitle(String pickupSubtitle) {
        this.pickupSubtitle = pickupSubtitle;
    }

    public String getFavoriteOtherTitle() {
        return favoriteOtherTitle;
    }

    public Location getEffectiveLocation() {
        return new Location(getEffectiveLatLng().latitude, getEffectiveLatLng().longitude);
    }

    public void setPickupTitle(String pickupTitle) {
        this.pickupTitle = pickupTitle;
    }

    public String getFirstAndSecondRowText() {
        return getFirstRowOrEmpty() + ((TextUtils.isEmpty(getFirstRow()) || TextUtils.isEmpty(getSecondRow())) ? "" : ", ") + (getSecondRow() != null ? getSecondRow() : "");
    }

    public String getUuid() {
        return uuid;
    }

    public void setNearestAddressLatitude(double nearestAddressLatitude) {
        this.mNearestAddressLatitude = nearestAddressLatitude;
    }

    @Nullable
    public String getFirstRow() {
        if (TextUtils.isEmpty(mFirstRow)) {
            if (!TextUtils.isEmpty(getDisplayTitle())) {
                return getDisplayTitle();
            } else {
                return _title;
            }
        }
        return mFirstRow;
    }

    public String getZip() {
        return _zip;
    }

    public void setNearestAddressLongitude(double nearestAddressLongitude) {
        this.mNearestAddressLongitude = nearestAddressLongitude;
    }

    public String getFirstRowOrEmpty() {
        return getFirstRow() != null ? getFirstRow() : "";
    }

    public Boolean isAddressNull() {
        return isAddressNull;
    }

    public void setNeighborhood(String neighborhood) {
        this.mNeighborhood = neighborhood;
    }

    public String getFullAddress() {
        return mFullAddress;
    }

    public boolean isApproximate() {
        return isApproximate;
    }

    public void setPoi(boolean is_poi) {
        this._is_poi = is_poi;
    }

    public String getDescriptionText() {
        List<String> parts = new ArrayList<>();

        // poiName
        if (!TextUtils.isEmpty(_poiName)) {
            parts.add(_poiName);
        }

        // address
        String streetAddress = formatStreetAddress();
        if (!TextUtils.isEmpty(streetAddress)) {
            parts.add(streetAddress);
        }

        // city
        if (!TextUtils.isEmpty(_city)) {
            parts.add(_city);
        }

        return TextUtils.join(", ", parts);
    }

    public boolean hasError() {
        return (errorType != null);
    }

    /**
     * True when the point could not be resolved to an address: the geocode is an error result.
     */
    public boolean isLocationUnknown() {
        return hasError();
    }

    /**
     * True when the server marks the address as lying in an area where pickups are not allowed.
     */
    public boolean isRestricted() {
        return isRestricted;
    }

    public void setRestricted(boolean restricted) {
        this.isRestricted = restricted;
    }

    public void setPoiName(String mPoiName) {
        if (mPoiName != null) {
            this._poiName = mPoiName.trim();
        } else {
            this._poiName = null;
        }
    }

    public String getPoiName() {
        return _poiName;
    }

    public String getHouse() {
        return _house;
    }

    public Boolean isInternalTypeTwo() {
        return internalAddressType == 2;
    }

    public void setPlaceId(String placeId) {
        this.mPlaceId = placeId;
    }

    public String getHousing() {
        return _housing;
    }

    public boolean hasPickupInfo() {
        return getPickupTitle() != null && getPickupSubtitle() != null;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getIata() {
        return iata;
    }

    public boolean isInvalidHouseNumber() {
        return mInvalidHouseNumber;
    }

    public void setPoiProvider(String poiProvider) {
        this.poiProvider = poiProvider;
    }

    public String getIataOrEmpty() {
        return iata != null ? iata : "";
    }

    public void setRawAddressType(String type) {
        rawAddressType = type;
    }

    /**
     * True when at least one coordinate is non-zero, unlike hasCoordinates, which needs both. For
     * example, a point with latitude 0 and longitude 30 passes here but not there.
     */
    public boolean hasAnyCoordinate() {
        return getLatitude() != 0 || getLongitude() != 0;
    }

    /**
     * Both coordinates must be non-zero. So (0, 0), and any point with exactly zero latitude or
     * longitude, counts as having no coordinates.
     */
    public boolean hasCoordinates() {
        return getLatitude() != 0 && getLongitude() != 0;
    }

    public void setPoiType(String poiType) {
        this.mPoiType = poiType;
    }

    public int getIconId() {
        return mIconId;
    }

    /** The same as {@link #getIconId()}, under the name the address lists call. */
    public int getIconResource() {
        return getIconId();
    }

    /** The same as {@link #getPoiName()}, under the name the address lists call. */
    public String getName() {
        return getPoiName();
    }

    /** The same as {@link #setPoiName(String)}, under the name the address search pages call. */
    public void setName(String name) {
        setPoiName(name);
    }

    /** True for an address that comes from the user's recent searches (source "history"). */
    public boolean isRecentSearch() {
        return "history".equals(getSource());
    }

    public boolean isMandatoryPickupOrder() {
        return isMandatoryPickupOrder;
    }

    public void setPrediction(boolean isPrediction) {
        this.mIsPrediction = isPrediction;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public boolean isPoi() {
        return this._is_poi;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderOrEmpty() {
        return provider != null ? provider : "";
    }

    public int getId() {
        return _id;
    }

    /**
     * A valid geocode is never reported as a prediction, whatever flag was set.
     */
    public boolean isPrediction() {
        if (isValid())
            return false;
        else
            return mIsPrediction;
    }

    public boolean isCategoryPosition() {
        return isCategoryPosition;
    }

    /**
     * Decides whether two geocodes are the same place. A matching title alone is enough. Otherwise
     * the first and second rows, the house and the street must all match ignoring case, and the
     * points must be less than 100 meters apart. A null other is never the same.
     */
    public boolean isSameLocation(Geocode other) {
        if (other == null) {
            return false;
        }
        // if both have place name to lookup. check the place names
        if (!TextUtils.isEmpty(_title) && _title.trim().equalsIgnoreCase(other.getTitle().trim())) {
            return true;
        }
        // check the rows
        if (!TextUtils.isEmpty(getFirstRow()) && !getFirstRow().equalsIgnoreCase(other.getFirstRow()))
            return false;
        else if (TextUtils.isEmpty(getFirstRow()) && !TextUtils.isEmpty(other.getFirstRow()))
            return false;
        else if (!TextUtils.isEmpty(getSecondRow()) && !getSecondRow().equalsIgnoreCase(other.getSecondRow()))
            return false;
        else if (TextUtils.isEmpty(getSecondRow()) && !TextUtils.isEmpty(other.getSecondRow()))
            return false;

        // same rows, now check house and street
        if (!((other.getHouse() != null && other.getHouse().equalsIgnoreCase(_house)) ||
                (other.getHouse() == null && _house == null))) {
            return false;
        }
        if (!((other.getStreet() != null && other.getStreet().equalsIgnoreCase(_street)) ||
                (other.getStreet() == null && _street == null))) {
            return false;
        }
        // compare the distance between both points
        float[] results = new float[4];
        // distanceBetween writes the distance in meters into results[0]. Bearings go into the
        // later slots.
        android.location.Location.distanceBetween(getLatitude(), getLongitude(), other.getLatitude(), other.getLongitude(), results);
        // The test is strictly under 100 meters, so points exactly 100 meters apart count as
        // different places.
        return results[0] < 100;
    }

    public enum GeoErrorType {
        @SerializedName("SERVERS_SIDE_ERROR")
        SERVERS_SIDE_ERROR,
        @SerializedName("NETWORK_ERROR")
        NETWORK_ERROR,
    }

    public void setReference(String mReference) {
        this.mReference = mReference;
    }

    public Boolean isCurrentLocationShown() {
        return isCurrentLocationShown;
    }

    public boolean isTitleEmpty() {
        return TextUtils.isEmpty(getTitle());
    }

    public void setSecondRow(String mSecondRow) {
        this.mSecondRow = mSecondRow;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getMainText() {
        return mainText;
    }

    /**
     * Null for a normal result. Among the constructors, only the error constructor sets it.
     */
    private GeoErrorType errorType;

    /**
     * Builds an error result at the given point. The point is also stored as the user's GPS
     * location, so getEffectiveLatLng returns it unless a mandatory pickup applies. location must
     * not be null.
     */
    public Geocode(GeoErrorType type, LatLng location) {
        this.isAddressNull = false;
        this.isCurrentLocationShown = false;
        this.errorType = type;
        setLatitude(location.latitude);
        setLongitude(location.longitude);
        setUserGpsLocation(location);
    }

    public Geocode() {
        this.errorType = null;
        this.isAddressNull = false;
        this.isCurrentLocationShown = false;
    }

    /**
     * The device's last known location wins over ll. When both are missing, the coordinates are
     * not set here.
     */
    public Geocode(Context context, LatLng ll) {
        this.errorType = null;
        this.isAddressNull = false;
        this.isCurrentLocationShown = false;

        android.location.Location location = AppHelper.getLastKnownLocation(context);
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
        } else if (ll != null) {
            setLatitude(ll.latitude);
            setLongitude(ll.longitude);
        }
        setPoi(false);
        setValid(false);
        setPrediction(false);
        setShouldRemainPersistent(false);
    }

    /**
     * Starts as an unvalidated geocode that is not a POI, not a prediction and not required to
     * persist.
     */
    public Geocode(double lt, double lng) {
        this.errorType = null;
        this.isAddressNull = false;
        this.isCurrentLocationShown = false;

        setLatitude(lt);
        setLongitude(lng);
        setPoi(false);
        setValid(false);
        setPrediction(false);
        setShouldRemainPersistent(false);
    }

    public Geocode(LatLng ll) {
        this(ll.latitude, ll.longitude);
    }

    /**
     * Copies the address fields one by one. Fields with no setter call here start at their
     * defaults in the copy. These include the error type, user GPS location, IATA code, provider,
     * POI id, UUID, source and locale.
     */
    public Geocode(Geocode geocodeToClone) {
        super(geocodeToClone.getLatitude(), geocodeToClone.getLongitude());
        this.errorType = null;
        this.isAddressNull = false;
        this.isCurrentLocationShown = false;

        setId(geocodeToClone.getId());
        setCity(geocodeToClone.getCity());
        setPoiName(geocodeToClone.getPoiName());
        setZip(geocodeToClone.getZip());
        setStreet(geocodeToClone.getStreet());
        setHouse(geocodeToClone.getHouse());
        // The raw title is copied so that a missing title stays null instead of becoming "".
        setTitle(geocodeToClone.getRawTitle());
        setBuilding(geocodeToClone.getBuilding());
        setHousing(geocodeToClone.getHousing());
        setEntrance(geocodeToClone.getEntrance());
        setValid(geocodeToClone.isValid());
        setPoi(geocodeToClone.isPoi());
        setReference(geocodeToClone.getReference());
        setPlaceId(geocodeToClone.getPlaceId());
        // getFirstRow resolves its fallback, so the copy stores the derived row as an explicit
        // first row.
        setFirstRow(geocodeToClone.getFirstRow());
        setSecondRow(geocodeToClone.getSecondRow());
        setSublocality(geocodeToClone.getSublocality());
        setState(geocodeToClone.getState());
        setNeighborhood(geocodeToClone.getNeighborhood());
        setFullAddress(geocodeToClone.getFullAddress());
        setCountryCode(geocodeToClone.getCountryCode());
        // isPrediction() is false for a valid source, so in that case the copy loses the flag.
        setPrediction(geocodeToClone.isPrediction());
        setAddressType(geocodeToClone.getAddressType());
        setIconId(geocodeToClone.getIconId());
        setIconUrl(geocodeToClone.getIconUrl());
        setDistance(geocodeToClone.getDistance());
        // The same list instance is handed over, so changes made through one geocode show in the
        // other.
        setTypeArray(geocodeToClone.getTypeArray());
        setAddressNotes(geocodeToClone.getAddressNotes());
        setSuggestedHouseRange(geocodeToClone.getSuggestedHouseRange());
        setApproximate(geocodeToClone.isApproximate());
        setInvalidHouseNumber(geocodeToClone.isInvalidHouseNumber());
        setPoiType(geocodeToClone.getPoiType());
        setCreatedAt(geocodeToClone.getCreatedAt());
        setShouldRemainPersistent(geocodeToClone.shouldRemainPersistent());

        setCategoryPosition(geocodeToClone.isCategoryPosition());
        setMandatoryPickupOrder(geocodeToClone.isMandatoryPickupOrder());
        setMandatoryAddressLatitude(geocodeToClone.getMandatoryAddressLatitude());
        setMandatoryAddressLongitude(geocodeToClone.getMandatoryAddressLongitude());

        setPickupTitle(geocodeToClone.getPickupTitle());
        setPickupSubtitle(geocodeToClone.getPickupSubtitle());
    }

    public String getPoiProviderOrEmpty() {
        return poiProvider != null ? poiProvider : "";
    }

    public String getPoiProvider() {
        return poiProvider;
    }

    public String getPoiIdOrEmpty() {
        return poiId != null ? poiId : "";
    }

    public String getPoiId() {
        return poiId;
    }

    public void setCreatedAt(long value) {
        this.mCreatedAt = value;
    }

    public void setTypeArray(ArrayList<String> mTypeArray) {
        this.mTypeArray = mTypeArray;
    }

    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }

    public void setAddressNull(Boolean isAddressNull) {
        this.isAddressNull = isAddressNull;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public void setCounty(String mCounty) {
        this.county = mCounty;
    }

    public void setAddressType(String mAddressType) {
        this._addressType = mAddressType;
    }

    public void setAddressNotes(String addressNotes) {
        this.addressNotes = addressNotes;
    }

    public void setFullAddress(String fullAddress) {
        this.mFullAddress = fullAddress;
    }

    public void setSublocality(String sublocality) {
        this.mSublocality = sublocality;
    }

    public void setBuilding(String mBuilding) {

        if (mBuilding != null) {
            this._building = mBuilding.trim();
        } else {
            this._building = null;
        }

    }

    public void setApproximate(boolean isApproximate) {
        this.isApproximate = isApproximate;
    }

    public String getPoiType() {
        return mPoiType;
    }

    public void setEntrance(String mEntrance) {

        if (mEntrance != null) {
            this._entrance = mEntrance.trim();
        } else {
            this._entrance = null;
        }

    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPickupTitle() {
        return pickupTitle;
    }

    public String getPickupSubtitle() {
        return pickupSubtitle;
    }

    public void setFirstRow(String mFirstRow) {
        this.mFirstRow = mFirstRow;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setShouldRemainPersistent(boolean shouldRemainPersistent) {
        this.mShouldRemainPersistent = shouldRemainPersistent;
    }

    public double getMandatoryAddressLatitude() {
        return mMandatoryAddressLatitude;
    }

    public double getMandatoryAddressLongitude() {
        return mMandatoryAddressLongitude;
    }

    /**
     * The nearest address latitude is used only when it is positive. Zero or negative values fall
     * back to this geocode's latitude. The chosen value reaches GeoUtils.format as a string.
     */
    public String getNearestLatitudeString() {
        return GeoUtils.format((mNearestAddressLatitude > 0 ? mNearestAddressLatitude + "" : getLatitude() + ""));
    }

    public String getEffectiveLatitudeString() {
        return GeoUtils.format(getEffectiveLatLng().latitude + "");
    }

    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Same rule as for latitude: only a positive nearest longitude replaces the geocode's own.
     */
    public String getNearestLongitudeString() {
        return GeoUtils.format(mNearestAddressLongitude > 0 ? mNearestAddressLongitude + "" : getLongitude() + "");
    }

    public String getEffectiveLongitudeString() {
        return GeoUtils.format(getEffectiveLatLng().longitude + "");
    }

    public String getNeighborhood() {
        return mNeighborhood;
    }

    public void setCity(String mCity) {
        _city = mCity;
    }

    public void setZip(String mZip) {
        if (mZip != null) {
            this._zip = mZip.trim();
        } else {
            this._zip = null;
        }

    }

    public void setSuggestedHouseRange(String suggestedHouseRange) {
        this.suggestedHouseRange = suggestedHouseRange;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setValid(boolean value) {
        this._isValid = value;
    }

    public boolean isValid() {
        return _isValid;
    }

    public void setTitle(String mTitle) {
        _title = mTitle;
    }

    public void setStreet(String mStreet) {
        if (mStreet != null) {
            this._street = mStreet.trim();
        } else {
            this._street = null;
        }
    }

    public void setHouse(String mHouse) {

        if (mHouse != null) {
            this._house = mHouse.trim();
        } else {
            this._house = null;
        }
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getReference() {
        return mReference;
    }


    /**
     * The user's GPS point stored with this geocode, or this geocode's own point when none was set.
     */
    public LatLng getUserGpsLatLng() {
        return userGpsLocation != null ? userGpsLocation.toLatLng() : getLatLng();
    }

    /**
     * The locations list this geocode was shown in ("airports", "static_airports" ...); set by the
     * screen that lists it, not by the server.
     */
    public String getLocationsType() {
        return locationsType;
    }

    public void setLocationsType(String locationsType) {
        this.locationsType = locationsType;
    }

    public void setUserGpsLocation(LatLng location) {
        this.userGpsLocation = new Location(location);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * type must not be null. Only its string form is stored, and getFavoriteAddressType maps it
     * back.
     */
    public void setFavoriteAddressType(FavoriteAddressType type) {
        this.favoriteAddressType = type.getType();
    }

    public void setFavoriteOtherTitle(String favoriteOtherTitle) {
        this.favoriteOtherTitle = favoriteOtherTitle;
    }

    @Override
    public String toString() {
        return getDescriptionText();
    }

    /** The place's subtitle line (the same as {@link #getPickupSubtitle()}). */
    public String getSubtitle() {
        return getPickupSubtitle();
    }

    /** A country header row of the airport search tab (the list draws the country above it). */
    private boolean categoryHeader;
    /** The search tab the place was picked from. */
    private String tab;

    /** The same as {@link #setIconId(int)}, under the name the search tabs call. */
    public void setIconResId(int iconResId) {
        setIconId(iconResId);
    }

    /** The same as {@link #getIconId()}: -1 when no icon is set. */
    public int getIconResId() {
        return getIconId();
    }

    public boolean isCategoryHeader() {
        return categoryHeader;
    }

    public void setCategoryHeader(boolean categoryHeader) {
        this.categoryHeader = categoryHeader;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * The index of the line stop this place stands for on a line route.
     */
    public int getStopIndex() {
        return mLineStepIndex;
    }

    /** The index of the line stop this place stands for (RouteFinder sets it). */
    public void setStopIndex(int stopIndex) {
        mLineStepIndex = stopIndex;
    }

    /** The same as {@link #setAddressType(String)}: the address type (e.g. the favourite label it was saved under). */
    public void setType(String type) {
        setAddressType(type);
    }

    /** The same as {@link #isRecentSearch()}: the place comes from the user's search history. */
    public boolean isFromHistory() {
        return isRecentSearch();
    }

    /** The address as one text: the first and second rows. */
    public String getAddressText() {
        return getFirstAndSecondRowText();
    }

    /** A predefined favourite slot (home or work); a plain place is none. */
    public boolean isPredefined() {
        return false;
    }

    /** The same as {@link #getHouse()}: the house number. */
    public String getHouseNumber() {
        return getHouse();
    }

    /** The same as {@link #getZip()}: the post code. */
    public String getPostCode() {
        return getZip();
    }

    /** The same as {@link #setValid(boolean)}, under the name the free text search calls. */
    public void setValidated(boolean validated) {
        setValid(validated);
    }

    /** The same as {@link #setTab(String)}: the search tab the place was picked from. */
    public void setSelectionTab(String tab) {
        setTab(tab);
    }

    /** The place's point as a Location. */
    public Location toLocation() {
        return new Location(getLatitude(), getLongitude());
    }

    /** Which geocoding service produced this address (the lines sheet records it); 0 until set. */
    private int geocodingService;
    /** Whether a point the rider picked was resolved to this address (an intersection or stop). */
    private boolean resolved;

    /** The address's additional info: its notes. */
    public String getAdditionalInfo() {
        return getAddressNotes();
    }

    public int getGeocodingService() {
        return geocodingService;
    }

    public void setGeocodingService(int geocodingService) {
        this.geocodingService = geocodingService;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /** The user confirmed this address on the edit address page (a changed house number clears it). */
    private boolean confirmed;
    /** The address was checked against the server's geocoding (the edit address page's validation). */
    private boolean verified;

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /** The same as {@link #setAddressNotes(String)}: the additional info is the address's notes. */
    public void setAdditionalInfo(String additionalInfo) {
        setAddressNotes(additionalInfo);
    }

    /** The same as {@link #getSuggestedHouseRange()}: the house range the geocoder suggests for the street. */
    public String getHouseRange() {
        return getSuggestedHouseRange();
    }

    /** The same as {@link #formatStreetAddress()}: the street line in the country's order. */
    public String getFormattedStreet() {
        return formatStreetAddress();
    }

    /** Whether the geocoder gave the address this type (e.g. "route"), ignoring case. */
    public boolean hasType(String type) {
        ArrayList<String> types = getTypes();
        if (types == null || type == null) {
            return false;
        }
        for (String t : types) {
            if (type.equalsIgnoreCase(t)) {
                return true;
            }
        }
        return false;
    }

    /** A street address: it has a street (a place named only by a POI or coordinates has none). */
    public boolean isAddress() {
        return !TextUtils.isEmpty(_street);
    }

    /** The same as {@link #setTitle(String)}: the name shown for the place (getDisplayTitle shows the title). */
    public void setDisplayName(String displayName) {
        setTitle(displayName);
    }

    /** The title of a post code row: the post code it names, which post code validation looks up. */
    public String getPostCodeTitle() {
        return getTitle();
    }

    /** The text the address is looked up by on the server: its street line and city. */
    public String getSearchQuery() {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(formatStreetAddress())) {
            parts.add(formatStreetAddress());
        }
        if (!TextUtils.isEmpty(_city)) {
            parts.add(_city);
        }
        return TextUtils.join(", ", parts);
    }

    /** The same street line and city as the other address, ignoring case. */
    public boolean isSameAddress(Geocode other) {
        return other != null
                && formatStreetAddress().equalsIgnoreCase(other.formatStreetAddress())
                && (_city == null ? "" : _city).equalsIgnoreCase(other._city == null ? "" : other._city);
    }

    /**
     * The "pick on the map" row of the did-you-mean list. The list adds no such row (the dialog's
     * own current-location choice does that), so no place is one.
     */
    public boolean isPickOnMapOption() {
        return false;
    }

    /** Keeps the map point the address was asked for (the user's point, {@link #getUserGpsLatLng()}). */
    public void setLocation(Location location) {
        this.userGpsLocation = location;
    }

    /** Marks the address as found farther from the asked point than the allowed distance. */
    public void setDistanceExceeded(boolean distanceExceeded) {
        this.mAboveThreshold = distanceExceeded;
    }

    /** Whether the rider pinned the place on the map: nothing here marks a place pinned, so false. */
    public boolean isPinned() {
        return false;
    }

    // The pickup screen's state of this address: transient, so stored and parsed geocodes
    // are unchanged.
    private transient boolean locked;
    private transient boolean fareMode;

    /** Whether the address is locked (a pending or deep-link order's address the user may not move). */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether the address was picked in fare mode (the pickup screen's private fare tab). */
    public boolean isFareMode() {
        return fareMode;
    }

    public void setFareMode(boolean fareMode) {
        this.fareMode = fareMode;
    }
}
