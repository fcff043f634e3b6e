package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.redesign.model.search.SearchConfigurationProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.TemplateSettingsHolder;

/**
 * Search settings filled through setters. The list getters return the live lists, so changes made
 * by callers show up here.
 */
public class SearchConfiguration implements Serializable {
    private static final long serialVersionUID = 5669997056023256534L;
    private String mApi;
    private String mComponentRequired;
    private String mComponentRequiredNumber;
    private String mType;
    private String mLanguage;
    private String mV3Source;
    private String mSource;
    private int mRecentDistance;
    private int mMinUserCheckins;
    private int mMinUserCount;
    private int mAirportDistance;
    private int mTrainDistance;
    private int mCharacterLimit;
    private int mCharWait;
    private long mTimeWait;
    private boolean mSortByDistance;
    private boolean mSupportRange;
    private boolean mShowCopyHint;
    private boolean mUseGoogleAddressOnLaunch;
    private boolean isShowRanges;

    private TemplateSettingsHolder addressDetailsTemplate;

    private List<SearchConfigurationProvider> b2bProviders = new ArrayList<SearchConfigurationProvider>();
    private List<SearchConfigurationProvider> b2cProviders = new ArrayList<SearchConfigurationProvider>();

    private ArrayList<String> mExcludeType = new ArrayList<String>();
    private ArrayList<String> mPreferTypes = new ArrayList<String>();
    
    private HashMap<String, String> mHashMapLocalToTitleHashMap = new HashMap<String, String>();
    private HashMap<String, Boolean> mHashMapTypeShort = new HashMap<String, Boolean>();
    private ArrayList<SearchConfigurationTemplate> mPoiTemplate = new ArrayList<SearchConfigurationTemplate>();
    private ArrayList<SearchConfigurationTemplate> mAddressTemplate = new ArrayList<SearchConfigurationTemplate>();
    
    /**
     * All is* api checks need setApi to have been called with a non-null value; otherwise
     * equalsIgnoreCase throws.
     */
    public boolean isLocationsProxyAutocomplete(){
    	return mApi.equalsIgnoreCase("locationsproxy_autocomplete");
    }

    public boolean isShowRanges() {
        return isShowRanges;
    }

    public boolean isSupportRange() {
	return mSupportRange;
    }

    public void setAddressDetailsTemplate(TemplateSettingsHolder addressDetailsTemplate) {
        this.addressDetailsTemplate = addressDetailsTemplate;
    }

    public TemplateSettingsHolder getAddressDetailsTemplate() {
        return addressDetailsTemplate;
    }

    /**
     * The previous list is emptied before being replaced, so anyone still holding it from
     * getAddressTemplates sees it empty. The given list is kept by reference, so
     * addAddressTemplate later writes into the caller's list. A null list makes those later adds
     * throw.
     */
    public void setAddressTemplate(ArrayList<SearchConfigurationTemplate> template){
	mAddressTemplate.clear();
	mAddressTemplate = template;
    }

    public void setAirportDistance(int mAirportDistance) {
	this.mAirportDistance = mAirportDistance;
    }

    public void setApi(String api) {
	mApi = api;
    }

    public void setB2bProviders(List<SearchConfigurationProvider> b2bProviders) {
	this.b2bProviders = b2bProviders;
    }

    public void setB2cProviders(List<SearchConfigurationProvider> b2cProviders) {
	this.b2cProviders = b2cProviders;
    }

    public void setCharWait(int mCharWait) {
	this.mCharWait = mCharWait;
    }

    public void setComponentRequired(String mComponentRequired) {
	this.mComponentRequired = mComponentRequired;
    }

    public void setComponentRequiredNumber(String mComponentNumberRequired) {
	this.mComponentRequiredNumber = mComponentNumberRequired;
    }

    public String getLanguage() {
	return mLanguage;
    }

    public void setLanguage(String mLanguage) {
	this.mLanguage = mLanguage;
    }

    public void setMinUserCheckins(int mMinUserCheckins) {
	this.mMinUserCheckins = mMinUserCheckins;
    }

    public void setMinUserCount(int mMinUserCount) {
	this.mMinUserCount = mMinUserCount;
    }

    /**
     * Same replace rule as setAddressTemplate: the old list is cleared, and the new one is kept by
     * reference.
     */
    public void setPoiTemplate(ArrayList<SearchConfigurationTemplate> template) {
	mPoiTemplate.clear();
	mPoiTemplate = template;
    }

    public void setRecentDistance(int mRecentDistance) {
	this.mRecentDistance = mRecentDistance;
    }

    public void setShowCopyHint(boolean mShowCopyHint) {
	this.mShowCopyHint = mShowCopyHint;
    }

    public void setSortByDistance(boolean mSortByDistance) {
	this.mSortByDistance = mSortByDistance;
    }

    public void setSource(String source) {
        if(!TextUtils.isEmpty(source)){
            mSource = source.replace("http:", "https:");
        }else {
            mSource = source;
        }

    }

    public void setSupportRange(boolean mSupportRange) {
	this.mSupportRange = mSupportRange;
    }

    public void setTimeWait(long mTimeWait) {
	this.mTimeWait = mTimeWait;
    }

    public void setCharacterLimit(int limit) {
	mCharacterLimit = limit;
    }

    public void setTrainDistance(int mTrainDistance) {
	this.mTrainDistance = mTrainDistance;
    }

    public void setType(String type) {
	mType = type;
    }

    public String getType() {
	return mType;
    }

    /**
     * The result options the search loaders apply to their outcome (processResult). Nothing in
     * this tree's settings parser sets them yet, so they stay null.
     */
    public String getResultOptions() {
        return mResultOptions;
    }

    public void setResultOptions(String resultOptions) {
        mResultOptions = resultOptions;
    }

    /** The same result options under the name the reverse-geocoding loaders use. */
    public String getResultSetting() {
        return mResultOptions;
    }

    private String mResultOptions;

    /** Whether this is the default configuration (type "default", as UserSettings picks it). */
    public boolean isDefault() {
        return "default".equals(mType);
    }

    /**
     * The provider that answers place-details look-ups by text; null or empty means the look-up by
     * place id. Nothing in this tree's settings parser sets it yet.
     */
    public String getDetailsProvider() {
        return mDetailsProvider;
    }

    public void setDetailsProvider(String detailsProvider) {
        mDetailsProvider = detailsProvider;
    }

    private String mDetailsProvider;

    public void setUseGoogleAddressOnLaunch(boolean value){
	mUseGoogleAddressOnLaunch = value;
    }

    public void addAddressTemplate(SearchConfigurationTemplate template){
	mAddressTemplate.add(template);
    }

    public void setV3Source(String v3Source) {
	mV3Source = v3Source;
    }

    public void addExcludeType(String excludedType) {
	mExcludeType.add(excludedType); 
    }

    /**
     * Only membership matters: the value is always true, and a repeated type keeps a single entry.
     */
    public void addShortType(String shortType) {
	mHashMapTypeShort.put(shortType, true);		
    }


    /**
     * A repeated local replaces the earlier title.
     */
    public void putLocalTitle(String local, String title) {
	mHashMapLocalToTitleHashMap.put(local, title);
    }

    /**
     * The tab title put for this language code (putLocalTitle), or null when none was put.
     */
    public String getTitle(String local) {
        return mHashMapLocalToTitleHashMap.get(local);
    }

    public void addPoiTemplate(SearchConfigurationTemplate template) {
	mPoiTemplate.add(template);  
    }


    public void addPreferType(String preferedType) {
	mPreferTypes.add(preferedType);
    }


    public ArrayList<String> getExcludeTypes() {
    return mExcludeType;
    }

    public ArrayList<SearchConfigurationTemplate> getAddressTemplates() {
    return mAddressTemplate;
    }

    /**
     * Null until setApi runs.
     */
    @Nullable
    public String getApi() {
    return mApi;
    }

    public List<SearchConfigurationProvider> getB2bProviders() {
	return b2bProviders;
    }

    public List<SearchConfigurationProvider> getB2cProviders() {
	return b2cProviders;
    }

    public int getCharWait() {
    return mCharWait;
    }

    @Nullable
    public String getComponentRequired() {
    return mComponentRequired;
    }

    @Nullable
    public String getComponentRequiredNumber() {
    return mComponentRequiredNumber;
    }

    public boolean containsShortType(String shortType) {
	return mHashMapTypeShort.containsKey(shortType);
    }

    public ArrayList<SearchConfigurationTemplate> getPoiTemplates() {
	return mPoiTemplate;
    }

    public ArrayList<String> getPreferTypes() {
	return mPreferTypes;
    }

    @Nullable
    public String getSource() {
    return mSource;
    }

    public int getCharacterLimit() {
    return mCharacterLimit;
    }


    public boolean isCcPois() {
	return mApi.equalsIgnoreCase("cc_pois");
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

    public boolean isGoogleNearby() {
	return mApi.equalsIgnoreCase("google_nearby");
    }

    public boolean isGoogleTextSearch() {
	return mApi.equalsIgnoreCase("google_textsearch");
    }

    public boolean isHardcodedPoi() {
	return mApi.equalsIgnoreCase("hardcoded_poi");
    }

    /** The tab searches the local places database (the "hardcoded_poi" api). */
    public boolean isLocalDbSearch() {
        return isHardcodedPoi();
    }

    public boolean isFoursquareSearch() {
        return isFoursquare();
    }

    public boolean isGoogleNearbySearch() {
        return isGoogleNearby();
    }

    /** The tab's category (hotels, restaurants, train, airport, recent): its type. */
    public String getCategory() {
        return mType;
    }

    /**
     * Whether a tab's results are ordered by the distance from the search origin (the old search
     * tab sorts them at the same place by this flag).
     */
    public boolean isAddressHistoryEnabled() {
        return mSortByDistance;
    }

    /** The free text search's names of the api checks (the old screen calls the isGoogle... forms). */
    public boolean isDetails() {
        return isGoogleDetails();
    }

    public boolean isGeocode() {
        return mApi.equalsIgnoreCase("google_geocoding");
    }

    public boolean isLocalPoi() {
        return isHardcodedPoi();
    }

    public boolean isTextSearch() {
        return isGoogleTextSearch();
    }

    public boolean isNearby() {
        return isGoogleNearby();
    }

    public boolean isAutocomplete() {
        return isGoogleAutocomplete();
    }

    public boolean isCcPoi() {
        return isCcPois();
    }

    public boolean isPostCode() {
        return mApi.equalsIgnoreCase("postcodeanywhere");
    }

    /** The characters a query needs before this source is searched (the char wait). */
    public int getMinLength() {
        return mCharWait;
    }

    /** Whether this source is searched only after a pause in typing (a time wait is set). */
    public boolean isDelayed() {
        return mTimeWait > 0;
    }

    /** The pause in typing before this source is searched, in ms (the time wait is in seconds). */
    public long getDelay() {
        return mTimeWait * 1000;
    }

    /**
     * Whether the free text results offer the copy button (the configuration's show-copy-hint
     * flag; the free text adapter takes it as its showCopyButton).
     */
    public boolean getAttribution() {
        return mShowCopyHint;
    }

    /** Whether the local places are ordered by the distance from the search origin. */
    public boolean useOrigin() {
        return mSortByDistance;
    }
    
    /** Whether addresses are looked up again with Google: no configuration here turns it on (false). */
    public boolean isGoogleReverseGeocodingEnabled() {
        return false;
    }
}
