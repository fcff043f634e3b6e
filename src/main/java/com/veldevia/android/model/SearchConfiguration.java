/*
 * Holds the settings for one search: which backend API the is... checks match by name, which
 * result types to exclude or prefer, limits and waits that govern input, and templates for
 * formatting place and address results. The no-argument constructor creates empty lists and maps.
 * After that, the object is filled through setters and add or put methods and read through
 * getters. Because it and its template type are Serializable, and its collections are ArrayList
 * and HashMap, the whole object can be written with Java serialization.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchConfiguration implements Serializable {

    /**
     * Fixed stream version id. Changing it makes instances serialized earlier fail to read back
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 5669997056023256534L;

    private String mSource;

    private String mApi;

    /**
     * Result types to leave out, kept in insertion order. Adding the same type twice stores it
     * twice, since this is a list.
     */
    private ArrayList<String> mExcludeType;

    private String mType;

    private boolean mSortByDistance;

    private boolean mSupportRange;

    /**
     * Maps the key passed as title to the value passed as local. It is filled only by
     * putLocalToTitle and read only by getLocalToTitle.
     */
    private HashMap<String, String> mHashMapLocalToTitleHashMap;

    /**
     * Used as a set of short type names: only the presence of a key is ever checked, and the
     * stored value is always true.
     */
    private HashMap<String, Boolean> mHashMapTypeShort;

    private int mCharacterLimit;

    private int mCharWait;

    private ArrayList<SearchConfigurationTemplate> mPoiTemplate;

    private ArrayList<SearchConfigurationTemplate> mAddressTemplate;

    private int mRecentDistance;

    private int mMinUserCount;

    private int mMinUserCheckins;

    /**
     * Stored unscaled: getTimeWaitMillis multiplies it by 1000 on each read, so a stored 3 reads
     * back as 3000.
     */
    private long mTimeWait;

    private String mComponentRequired;

    private boolean isShowRanges;

    private String mComponentRequiredNumber;

    private int mAirportDistance;

    private int mTrainDistance;

    private ArrayList<String> mPreferTypes;

    private String mLanguage;

    private boolean mUseGoogleAddressOnLaunch;

    private String mV3Source;


    /**
     * Sets the source
     */
    public void setSource(String source) {
        this.mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    /**
     * Sets the api
     */
    public void setApi(String api) {
        this.mApi = api;
    }

    public String getApi() {
        return mApi;
    }

    /**
     * Handles the local to title map
     */
    public void putLocalToTitle(String title, String local) {
        // A later put with the same title replaces the earlier value. A null title is accepted,
        // because HashMap allows a null key.
        mHashMapLocalToTitleHashMap.put(title, local);
    }

    public String getLocalToTitle(String title) {
        // Returns null when no value was ever put for this title.
        return mHashMapLocalToTitleHashMap.get(title);
    }

    /**
     * Inits the collection fields
     */
    public SearchConfiguration() {
        mExcludeType = new ArrayList<>();
        mPreferTypes = new ArrayList<>();

        mHashMapLocalToTitleHashMap = new HashMap<>();
        mHashMapTypeShort = new HashMap<>();

        mPoiTemplate = new ArrayList<>();
        mAddressTemplate = new ArrayList<>();
    }


    /**
     * Checks which search api is configured
     */
    public boolean isHardcodedPoi() {
        // Each is... check compares mApi case-insensitively with one fixed name, so "Foursquare"
        // still matches isFoursquare. Since the names all differ, at most one check is true for a
        // given value. setApi must have been given a non-null value first, or calling
        // equalsIgnoreCase on null throws NullPointerException.
        return mApi.equalsIgnoreCase("hardcoded_poi");
    }

    public boolean isGoogleTextSearch() {
        return mApi.equalsIgnoreCase("google_textsearch");
    }

    public boolean isGoogleNearby() {
        return mApi.equalsIgnoreCase("google_nearby");
    }

    public boolean isGoogleGeocoding() {
        return mApi.equalsIgnoreCase("google_geocoding");
    }

    public boolean isFoursquare() {
        return mApi.equalsIgnoreCase("foursquare");
    }

    public boolean isGoogleAutocomplete() {
        return mApi.equalsIgnoreCase("google_autocomplete");
    }

    public boolean isGoogleDetails() {
        return mApi.equalsIgnoreCase("google_details");
    }

    public boolean isCcPois() {
        return mApi.equalsIgnoreCase("cc_pois");
    }

    public boolean isPostcodeAnywhere() {
        return mApi.equalsIgnoreCase("postcodeanywhere");
    }


    /**
     * Return the exclude types
     */
    public ArrayList<String> getExcludeTypes() {
        // Returns the field's own list, not a copy, so adding to or clearing it changes this
        // configuration.
        return mExcludeType;
    }

    /**
     * Adds the exclude type to the array
     */
    public void addExcludeType(String strType) {
        this.mExcludeType.add(strType);
    }

    /**
     * Getter and setter for the sortByDistance
     */
    public boolean isSortByDistance() {
        return mSortByDistance;
    }

    public void setSortByDistance(boolean mSortByDistance) {
        this.mSortByDistance = mSortByDistance;
    }

    /**
     * Getter and setter for mPoiTemplate
     */
    public ArrayList<SearchConfigurationTemplate> getPoiTemplates() {
        // Returns the live list, as getExcludeTypes does; templates keep the order in which they
        // were added.
        return mPoiTemplate;
    }

    public void addPoiTemplate(SearchConfigurationTemplate poiElement) {
        this.mPoiTemplate.add(poiElement);
    }

    /**
     * Getter and setter for mAddressTemplate
     */
    public ArrayList<SearchConfigurationTemplate> getAddressTemplates() {
        return mAddressTemplate;
    }

    public void addAddressTemplate(SearchConfigurationTemplate addressElement) {
        this.mAddressTemplate.add(addressElement);
    }

    public void setShowRanges(boolean showRanges) {
        isShowRanges = showRanges;
    }

    public boolean isShowRanges() {
        return isShowRanges;
    }

    /**
     * Gets and sets the mTimeWait
     */
    public void setTimeWait(long timeWait) {
        this.mTimeWait = timeWait;
    }

    /**
     * Uses long arithmetic on a long field, so a stored 90 yields 90000 with no int overflow.
     */
    public long getTimeWaitMillis() {
        return mTimeWait * 1000;
    }

    public boolean hasTimeWait() {
    	// A zero value, which is the default, or a negative value counts as no wait.
    	return mTimeWait > 0;
    }

    /**
     * Gets and sets the mCharacterLimit
     */
    public void setCharacterLimit(int characterLimit) {
        this.mCharacterLimit = characterLimit;
    }

    public int getCharacterLimit() {
        return mCharacterLimit;
    }

    /**
     * Gets and sets the mCharWait
     */
    public void setCharWait(int charWait) {
        this.mCharWait = charWait;
    }

    public int getCharWait() {
        return mCharWait;
    }

    /**
     * Gets and sets the mRecentDistance
     */
    public void setRecentDistance(int recentDistance) {
        this.mRecentDistance = recentDistance;
    }

    public int getRecentDistance() {
        return mRecentDistance;
    }

    /**
     * Sets the mMinUserCount
     */
    public void setMinUserCount(int minUserCount) {
        this.mMinUserCount = minUserCount;
    }

    /**
     * Sets the mMinUserCheckins
     */
    public void setMinUserCheckins(int minUserCheckins) {
        this.mMinUserCheckins = minUserCheckins;
    }


    /**
     * Getter and setter for the type
     */
    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * Getter and setter for the component required
     */
    public String getComponentRequired() {
        return mComponentRequired;
    }

    public void setComponentRequired(String mComponentRequired) {
        this.mComponentRequired = mComponentRequired;
    }

    /**
     * Getter and setter for the component required number
     */
    public String getComponentRequiredNumber() {
        return mComponentRequiredNumber;
    }

    public void setComponentRequiredNumber(String mComponentRequiredNumber) {
        this.mComponentRequiredNumber = mComponentRequiredNumber;
    }


    /**
     * Handles the short type hash map
     */
    public boolean hasTypeShort(String strTypeShort) {
        // True once putTypeShort has stored this exact name. The match is case-sensitive because
        // HashMap compares keys with equals.
        return mHashMapTypeShort.containsKey(strTypeShort);
    }

    public void putTypeShort(String strTypeShort) {
        mHashMapTypeShort.put(strTypeShort, true);
    }

    /**
     * Sets and gets the language parameter
     */
    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Sets and gets the Airport distance
     */
    public void setAirportDistance(int airportDistance) {
        this.mAirportDistance = airportDistance;
    }

    public int getAirportDistance() {
        return mAirportDistance;
    }

    /**
     * Sets and gets the Train distance
     */
    public void setTrainDistance(int trainDistance) {
        this.mTrainDistance = trainDistance;
    }

    public int getTrainDistance() {
        return mTrainDistance;
    }

    public ArrayList<String> getPreferTypes() {
        // Returns the live list; duplicates added through addPreferType are kept.
        return mPreferTypes;
    }

    public void addPreferType(String str) {
        this.mPreferTypes.add(str);
    }

    public boolean isSupportRange() {
        return mSupportRange;
    }

    public void setSupportRange(boolean supportRange) {
        this.mSupportRange = supportRange;
    }

    public boolean isUseGoogleAddressOnLaunch() {
        return mUseGoogleAddressOnLaunch;
    }

    public void setUseGoogleAddressOnLaunch(boolean mUseGoogleAddressOnLaunch) {
        this.mUseGoogleAddressOnLaunch = mUseGoogleAddressOnLaunch;
    }

    public String getV3Source() {
        return mV3Source;
    }

    public void setV3Source(String mV3Source) {
        this.mV3Source = mV3Source;
    }

    /** Whether a chosen address is geocoded again in detail: no configuration here turns it on (false). */
    public boolean isDetailedGeocodingEnabled() {
        return false;
    }
}
