/*
 * Holds one ride division's configuration as a mutable bean: ids, icon URLs, payment options,
 * display flags, an ordered list of order fields and the nested Messages texts. Order-field
 * queries go through mFieldsPositionCache, a tag-to-index map into mOrderFields that callers fill
 * through getFieldsPositionCache, so the map and the list must describe the same ordering. The ETA
 * is stored as a string of whole minutes and is read back as minutes or seconds only while the
 * division is active. Contact types come from the order fields, the business and category flags,
 * and FeatureFlags. Equality and hashing use the numeric id alone.
 */
package com.veldevia.android.legacy.model;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.lines.LinesAvailabilityHolder;
import com.veldevia.android.legacy.model.orderfields.OrderField;
import com.veldevia.android.legacy.model.orderfields.PickupDestinationOrderField;
import com.veldevia.android.redesign.model.riderequest.RideRequest;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.CategoryConstants;
import unnamed.SettingsRepository;

/**
 * Implementing Cloneable lets clone() rely on Object.clone, which copies field references only. A
 * clone therefore shares its order-field list, position cache, Messages, payment array and every
 * other object field with the original, so mutating one of these through either copy shows in
 * both.
 */
public class CarDivision implements Serializable, Cloneable {

    /**
     * Java serialization checks this value when reading a stream back, so changing it makes
     * previously serialized divisions fail to deserialize.
     */
    private static final long serialVersionUID = 8788335108383812369L;

    private int id;
    private String name;
    private String imageType;
    private String mCategory;
    private String subCategory;
    private boolean isShowTermsPopup;
    private boolean isShowTermsPopupOnce;
    private String carIconUrlUnselected;
    private String carIconUrlSelected;
    private String carIconUrlOnTheWay;
    /**
     * The constructor starts this as an empty array, not null, because hasPaymentType loops over
     * it and isSinglePaymentTypeDefault reads its length. Both throw NullPointerException if
     * setPaymentTypes is given null.
     */
    private int[] paymentTypes;
    /**
     * Stays 0 until set. isSinglePaymentTypeDefault compares it against the code 4.
     */
    private int defaultPaymentType;
    private PromoInfo generalPromoInfo;
    private PromoInfo inactivePromoInfo;
    private String mTermsUrl;
    private boolean mTipEnabled;
    private String mAssignedDuringRideTooltip;
    private int classMaxRiders;
    /**
     * Zero or negative counts mean "not given": the getters below turn them into null rather than
     * returning the raw number.
     */
    private int classMaxLuggage;
    private int classMaxSeats;
    private boolean mBusiness;
    private DivisionDeliverySettings divisionDeliverySettings;
    private int mServiceId;
    private int externalId;
    private boolean mPickupDisabled;
    private boolean mShowRouteToDestination;
    private boolean mShowRouteToPickup;
    private boolean mShowUpcomingRouteToPickup;
    private Messages messages;
    /**
     * Ordered list that mFieldsPositionCache indexes into. Its order matters for
     * getContactDeliveryType, where the later of two same-typed fields wins.
     */
    private List<OrderField> mOrderFields;
    private String pickerIconUrl;
    private String mPickerInactiveIconUrl;
    /**
     * Maps a field tag to an index in mOrderFields. Nothing in this class fills it;
     * getFieldsPositionCache hands out the live map for that purpose. Each stored index must be
     * valid for the current list. The "pickup&destination" entry must point at a
     * PickupDestinationOrderField, or the casts below throw ClassCastException.
     */
    private HashMap<String, Integer> mFieldsPositionCache;
    private boolean hideOtherDivisionMapMarkers;
    private boolean updateDestinationEnable;
    /**
     * When null, or when its max-minutes-ahead is 0, isFutureOrderOverdue never reports a date as
     * overdue.
     */
    private FutureOrder futureOrderSettings;
    /**
     * A value of 0, the default, makes hasStopPoints false. Any positive number is the upper bound
     * the division allows.
     */
    private int maxStopPoints;
    private boolean mShowCompanyTip;
    private boolean mCompanyTipEnabled;
    private boolean mShowEtaBoxOnBoard;
    private RideRequest.CarClass.SettingsAndMedia rideRequestDivisionSettingsAndMedia;
    private String uuid;
    private double mMaxWaveLengthInMeters;
    private boolean mCancellationEnabled;
    private boolean mCancellationFutureEnabled;
    private double mCompanyTipValue;
    private String mCreateOrderUrl;
    /**
     * Left at 0 when never set. isSupportedCreateOrderUrlVersion accepts exactly 0 and 2.
     */
    private int mCreateOrderUrlVersion;
    private String mDisplayEta;
    private boolean mShowEstimateCost;
    private boolean mEstimatedCostWithCreditCardOnly;

    private boolean mPriceCommunicationShowMeterFirst;
    private String mPriceCommunicationTitle;
    private String mPriceCommunicationSubtitleOverride;

    private boolean mIsMeetAndGreetOn;

    private boolean isProofOfDeliveryRequired;
    private boolean isRidePreferencesEnabled;
    private boolean isWalkingPathEnabled;

    private String carArrivedUrl;

    private LinesAvailabilityHolder mLinesAvailability;
    private String mLineIconUrl;

    private String radarInfoEta;
    private String radarInfoSubtitles;
    private List<String> radarSubtitlesList;
    /**
     * Whole minutes as decimal text, such as "7", or "" when no positive estimate was given.
     * getEstimateMinutes parses it with Integer.valueOf.
     */
    private String estimateTime;
    private List<DivisionFleetData> mfleetsList;

    private boolean mIsSurged;
    /**
     * Starts false. While false, getEstimateTime returns "" and getEstimateMinutes returns 0,
     * whatever estimateTime holds.
     */
    private boolean mActive = false;

    /**
     * The constructor gives messages, the order-field list, the payment array and the position
     * cache non-null starting values. getPricing, getDescription, the order-field lookups and the
     * payment checks dereference these without null checks. All other object fields start null.
     */
    public CarDivision() {
        super();

        messages = new Messages();
        mOrderFields = new ArrayList<>();
        paymentTypes = new int[]{};
        mFieldsPositionCache = new HashMap<>();
    }

    /**
     * Chains to the no-argument constructor first, so the uuid-built division gets the same
     * non-null defaults before its uuid is stored.
     */
    public CarDivision(final String uuid) {
        this();
        setUuid(uuid);
    }

    /**
     * The nearby-cars filter of the division: its category and producer ids and its search radius
     * (metres). Nothing in this tree sets them yet (0: no category, no radius).
     */
    private int categoryId;
    private int producerId;
    private int radius;

    public boolean hasCategory() {
        return categoryId > 0;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getProducerId() {
        return producerId;
    }

    public int getRadius() {
        return radius;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public @Nullable
    String getPickerIconUrl() {
        return pickerIconUrl;
    }

    public void setPickerIconUrl(String pickerIconUrl) {
        this.pickerIconUrl = pickerIconUrl;
    }

    public void setPickerInactiveIconUrl(String pickerInactiveIconUrl) {
        this.mPickerInactiveIconUrl = pickerInactiveIconUrl;
    }

    public void setLineIconUrl(String lineIconUrl) {
        mLineIconUrl = lineIconUrl;
    }

    public String getLineIconUrl() {
        return mLineIconUrl;
    }

    public @Nullable
    String getPickerInactiveIconUrl() {
        return mPickerInactiveIconUrl;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setShowTermsPopup(boolean showTermsPopup) {
        isShowTermsPopup = showTermsPopup;
    }

    public void setShowTermsPopupOnce(boolean showTermsPopupOnce) {
        isShowTermsPopupOnce = showTermsPopupOnce;
    }

    public String getCarIconUrlUnselected() {
        return carIconUrlUnselected;
    }

    public void setCarIconUrlUnselected(String carIconUrlUnselected) {
        this.carIconUrlUnselected = carIconUrlUnselected;
    }

    public String getCarIconUrlSelected() {
        return carIconUrlSelected;
    }

    public void setCarIconUrlSelected(String carIconUrlSelected) {
        this.carIconUrlSelected = carIconUrlSelected;
    }

    public String getCarIconUrlOnTheWay() {
        return carIconUrlOnTheWay;
    }

    public void setCarIconUrlOnTheWay(String carIconUrlOnTheWay) {
        this.carIconUrlOnTheWay = carIconUrlOnTheWay;
    }

    public int[] getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(int[] paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    /**
     * Linear scan over the offered codes. It returns true on the first match and false for an
     * empty array. Duplicate codes in the array do not change the result.
     */
    public boolean hasPaymentType(int paymentType) {
        // The field is read once into a local, and the loop then works on that array reference.
        int[] paymentTypes = this.paymentTypes;
        for (final int type : paymentTypes) {
            if (type == paymentType) {
                return true;
            }
        }
        return false;
    }

    public int getDefaultPaymentType() {
        return defaultPaymentType;
    }

    public void setDefaultPaymentType(int defaultPaymentType) {
        this.defaultPaymentType = defaultPaymentType;
    }

    /**
     * True only when the default code is 4 and exactly one type is offered. The lone offered code
     * itself is not compared. For example, types {4} with default 4 gives true, {1, 4} with
     * default 4 gives false, and {2} with default 4 gives true.
     */
    public boolean isSinglePaymentTypeDefault() {
        return this.defaultPaymentType == 4 && this.paymentTypes.length == 1;
    }

    @Nullable
    public PromoInfo getGeneralPromoInfo() {
        return generalPromoInfo;
    }

    public void setGeneralPromoInfo(final PromoInfo generalPromoInfo) {
        this.generalPromoInfo = generalPromoInfo;
    }

    @Nullable
    public PromoInfo getInactivePromoInfo() {
        return inactivePromoInfo;
    }

    public void setInactivePromoInfo(final PromoInfo inactivePromoInfo) {
        this.inactivePromoInfo = inactivePromoInfo;
    }

    public boolean hasGeneralPromoInfo() {
        return this.generalPromoInfo != null;
    }

    public void setTermsUrl(String mTermsUrl) {
        this.mTermsUrl = mTermsUrl;
    }

    public void setTipEnabled(boolean tipEnabled) {
        mTipEnabled = tipEnabled;
    }

    public boolean isTipEnabled() {
        return mTipEnabled;
    }

    public void setCompanyTipEnabled(boolean companyTipEnabled) {
        mCompanyTipEnabled = companyTipEnabled;
    }

    public boolean isCompanyTipEnabled() {
        return mCompanyTipEnabled;
    }

    public void setShowCompanyTip(boolean showCompanyTip) {
        mShowCompanyTip = showCompanyTip;
    }

    public boolean isShowCompanyTip() {
        return mShowCompanyTip;
    }

    public void setAssignedDuringRideTooltip(String assignedDuringRideTooltip) {
        mAssignedDuringRideTooltip = assignedDuringRideTooltip;
    }

    public String getAssignedDuringRideTooltip() {
        return mAssignedDuringRideTooltip;
    }

    public void setCancellationEnabled(boolean cancellationEnabled) {
        mCancellationEnabled = cancellationEnabled;
    }

    public boolean isCancellationEnabled() {
        return mCancellationEnabled;
    }

    public void setCancellationFutureEnabled(boolean cancellationEnabled) {
        mCancellationFutureEnabled = cancellationEnabled;
    }

    public boolean isCancellationFutureEnabled() {
        return mCancellationFutureEnabled;
    }

    public void setCompanyTipValue(double tipValue) {
        mCompanyTipValue = tipValue;
    }

    public double getCompanyTipValue() {
        return mCompanyTipValue;
    }

    public void setCreateOrderUrl(String createOrderUrl) {
        mCreateOrderUrl = createOrderUrl;
    }

    public String getCreateOrderUrl() {
        return mCreateOrderUrl;
    }

    public void setCreateOrderUrlVersion(int createOrderUrlVersion) {
        mCreateOrderUrlVersion = createOrderUrlVersion;
    }

    /**
     * An unset version (0) and version 2 are accepted; every other value, such as 1 or 3, returns
     * false.
     */
    public boolean isSupportedCreateOrderUrlVersion() {
        int mCreateOrderUrlVersion = this.mCreateOrderUrlVersion;
        return mCreateOrderUrlVersion == 0 || mCreateOrderUrlVersion == 2;
    }

    public void setClassMaxRiders(int classMaxRiders) {
        this.classMaxRiders = classMaxRiders;
    }

    public void setClassMaxLuggage(int classMaxLuggage) {
        this.classMaxLuggage = classMaxLuggage;
    }

    public void setClassMaxSeats(int classMaxSeats) {
        this.classMaxSeats = classMaxSeats;
    }

    /**
     * Boxes the count only when positive: a stored 3 returns 3, while 0 or -1 return null, so
     * callers can test for "no limit given".
     */
    @Nullable
    public Integer getClassMaxLuggage() {
        return classMaxLuggage > 0 ? classMaxLuggage : null;
    }

    /**
     * Same rule as getClassMaxLuggage: a positive seat count is returned boxed, and anything else
     * becomes null.
     */
    @Nullable
    public Integer getClassMaxSeats() {
        return classMaxSeats > 0 ? classMaxSeats : null;
    }

    public void setBusiness(boolean business) {
        this.mBusiness = business;
    }

    public boolean isBusiness() {
        return mBusiness;
    }

    /** The ride type the division is ordered as: "business" for a business division, else "private". */
    public String getRideType() {
        return isBusiness() ? "business" : "private";
    }

    public void setDivisionDeliverySettings(final DivisionDeliverySettings divisionDeliverySettings) {
        this.divisionDeliverySettings = divisionDeliverySettings;
    }

    public DivisionDeliverySettings getDivisionDeliverySettings() {
        return divisionDeliverySettings;
    }

    public void setShowRouteToDestination(boolean showRouteToDestination) {
        mShowRouteToDestination = showRouteToDestination;
    }

    public boolean isShowRouteToDestination() {
        return mShowRouteToDestination;
    }

    public void setShowRouteToPickup(boolean showRouteToPickup) {
        mShowRouteToPickup = showRouteToPickup;
    }

    public boolean isShowRouteToPickup() {
        return mShowRouteToPickup;
    }

    public void setShowUpcomingRouteToPickup(boolean showUpcomingRouteToPickup) {
        mShowUpcomingRouteToPickup = showUpcomingRouteToPickup;
    }

    public boolean isShowUpcomingRouteToPickup() {
        return mShowUpcomingRouteToPickup;
    }

    public void setPickupDisabled(boolean pickupDisabled) {
        mPickupDisabled = pickupDisabled;
    }

    public boolean isPickupDisabled() {
        return mPickupDisabled;
    }

    public Messages getMessages() {
        return messages;
    }

    /**
     * Replacing the Messages object with null makes getPricing and getDescription throw
     * NullPointerException, since they delegate without a check.
     */
    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    /**
     * Reads the text from the current Messages object, so setMessages changes what this returns.
     */
    public String getPricing() {
        return messages.getPricing();
    }

    public String getDescription() {
        return messages.getDescription();
    }

    /**
     * Returns the live list, not a copy. Adding or removing entries shifts the indexes that
     * mFieldsPositionCache points at, unless the cache is updated to match.
     */
    public List<OrderField> getOrderFields() {
        return mOrderFields;
    }

    /**
     * Swaps in the new list but leaves mFieldsPositionCache as it was. Stale indexes then resolve
     * to the wrong field or throw IndexOutOfBoundsException. A null list makes any cached lookup
     * throw NullPointerException.
     */
    public void setOrderFields(List<OrderField> orderFields) {
        this.mOrderFields = orderFields;
    }

    /** The order field cached under this tag (the parser caches fields by their tag), or null. */
    public OrderField getOrderField(String tag) {
        // An absent tag returns null. A cached index outside the list size throws
        // IndexOutOfBoundsException rather than returning null.
        Integer position = mFieldsPositionCache.get(tag);
        return position != null ? mOrderFields.get(position) : null;
    }

    /**
     * Reports the isMandatory flag of the cached pickup/destination field, and false when no such
     * entry is cached.
     */
    public boolean hasPickupDestinationFlag() {
        Integer pickupDestinationCachePosition = mFieldsPositionCache.get("pickup&destination");

        if (pickupDestinationCachePosition != null) {
            // The cast assumes the cached position holds a PickupDestinationOrderField. Any other
            // field type there throws ClassCastException.
            return ((PickupDestinationOrderField) mOrderFields.get(pickupDestinationCachePosition)).isMandatory();
        }

        return false;
    }

    /**
     * The field is editable only when it exists and its destination is enabled. Without a cached
     * pickup/destination field this returns false.
     */
    public boolean isPickupDestinationEditable() {
        Integer pickupDestinationCachePosition = mFieldsPositionCache.get("pickup&destination");
        PickupDestinationOrderField field = null;

        if (pickupDestinationCachePosition != null) {
            field = (PickupDestinationOrderField) mOrderFields.get(pickupDestinationCachePosition);
        }

        return (field != null) && field.isDestinationEnabled();
    }

    /**
     * The field's destination full-address settings (shown, mandatory, subtitle); the field has
     * one set for every position. Without a cached pickup/destination field, the holder comes
     * back with only its own defaults.
     */
    public FullAddressHolder getDestinationAddressHolder(int position) {
        // A fresh holder is built on each call, so callers may change it without affecting the
        // division or later results.
        FullAddressHolder holder = new FullAddressHolder();
        Integer pickupDestinationCachePosition = mFieldsPositionCache.get("pickup&destination");
        PickupDestinationOrderField field = null;

        if (pickupDestinationCachePosition != null) {
            field = (PickupDestinationOrderField) mOrderFields.get(pickupDestinationCachePosition);
        }
        if (field != null) {
            // All three destination settings come from the same field, so the holder never mixes
            // values from different fields.
            holder.setShowFullAddress(field.isShowFullAddressForDestination());
            holder.setFullAddressMandatory(field.isFullAddressForDestinationMandatory());
            holder.setFullAddressSubtitle(field.getFullAddressForDestinationSubtitle());
        }
        return holder;
    }

    /**
     * This uses the same lookup as getDestinationAddressHolder, but reads the pickup's
     * full-address settings.
     */
    public FullAddressHolder getPickupAddressHolder(int position) {
        FullAddressHolder holder = new FullAddressHolder();
        Integer pickupDestinationCachePosition = mFieldsPositionCache.get("pickup&destination");
        PickupDestinationOrderField field = null;

        if (pickupDestinationCachePosition != null) {
            field = (PickupDestinationOrderField) mOrderFields.get(pickupDestinationCachePosition);
        }
        if (field != null) {
            holder.setShowFullAddress(field.isShowFullAddressForPickup());
            holder.setFullAddressMandatory(field.isFullAddressForPickupMandatory());
            holder.setFullAddressSubtitle(field.getFullAddressForPickupSubtitle());
        }
        return holder;
    }

    /**
     * Hands out the live map: whoever fills the order fields writes tag-to-index entries here, and
     * every lookup in this class reads them.
     */
    public HashMap<String, Integer> getFieldsPositionCache() {
        return mFieldsPositionCache;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean mActive) {
        this.mActive = mActive;
    }

    public boolean isHideOtherDivisionMapMarkers() {
        return hideOtherDivisionMapMarkers;
    }

    public void setHideOtherDivisionMapMarkers(boolean hideOtherDivisionMapMarkers) {
        this.hideOtherDivisionMapMarkers = hideOtherDivisionMapMarkers;
    }

    public void setUpdateDestinationEnabled(boolean enabled) {
        updateDestinationEnable = enabled;
    }

    public boolean isUpdateDestinationEnabled() {
        return updateDestinationEnable;
    }

    public FutureOrder getFutureOrderSettings() {
        return futureOrderSettings;
    }

    public void setFutureOrderSettings(FutureOrder futureOrderSettings) {
        this.futureOrderSettings = futureOrderSettings;
    }

    public void setServiceId(int serviceId) {
        mServiceId = serviceId;
    }

    public int getServiceId() {
        return mServiceId;
    }

    public void setExternalId(int externalId) {
        this.externalId = externalId;
    }

    public int getExternalId() {
        return externalId;
    }

    /**
     * Decimal text of the numeric external id: an unset id gives "0", and 42 gives "42".
     */
    public String getExternalIdString() {
        return String.valueOf(externalId);
    }

    /**
     * True for any positive maximum, false for 0 or a negative value.
     */
    public boolean hasStopPoints() {
        return maxStopPoints > 0;
    }

    public void setMaxStopPoints(int maxStopPoints) {
        this.maxStopPoints = maxStopPoints;
    }

    public int getMaxStopPoints() {
        return maxStopPoints;
    }

    public void setShowEtaBoxOnBoard(boolean showEtaBoxOnBoard) {
        mShowEtaBoxOnBoard = showEtaBoxOnBoard;
    }

    public boolean isShowEtaBoxOnBoard() {
        return mShowEtaBoxOnBoard;
    }

    public void setRideRequestDivisionSettingsAndMedia(RideRequest.CarClass.SettingsAndMedia media) {
        rideRequestDivisionSettingsAndMedia = media;
    }

    public RideRequest.CarClass.SettingsAndMedia getRideRequestDivisionSettingsAndMedia() {
        return rideRequestDivisionSettingsAndMedia;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public void setEstimatedCostWithCreditCardOnly(final boolean estimatedCostWithCreditCardOnly) {
        mEstimatedCostWithCreditCardOnly = estimatedCostWithCreditCardOnly;
    }

    public boolean isEstimatedCostWithCreditCardOnly() {
        return mEstimatedCostWithCreditCardOnly;
    }

    public void setShowEstimateCost(final boolean showEstimateCost) {
        mShowEstimateCost = showEstimateCost;
    }

    public boolean isShowEstimateCost() {
        return mShowEstimateCost;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setDisplayEta(String displayEta) {
        mDisplayEta = displayEta;
    }

    public String getDisplayEta() {
        return mDisplayEta;
    }

    /**
     * getEstimateSeconds is evaluated before the call, so an active division with non-numeric
     * estimateTime throws NumberFormatException here. Otherwise localizeEta hands back
     * mDisplayEta, and the result equals getDisplayEta().
     */
    public String getLocalizedDisplayEta(Resources res) {
        return localizeEta(res, mDisplayEta, getEstimateSeconds());
    }

    public void setEstimateTime(String estimateTime) {
        this.estimateTime = estimateTime;
    }

    /**
     * An inactive division reports "" even when an estimate was stored. The stored value is not
     * cleared, so it returns once setActive(true) is called.
     */
    public String getEstimateTime() {
        return mActive ? estimateTime : "";
    }

    public int getEstimateMinutes() {
        // Returns 0 when inactive or when the text is null or empty. Otherwise the text is parsed,
        // so active with "7" gives 7. Text that is not a plain integer, such as "7.5" or " 7",
        // throws NumberFormatException.
        return mActive && !TextUtils.isEmpty(this.estimateTime) ? Integer.valueOf(this.estimateTime) : 0;
    }

    public int getEstimateSeconds() {
        // Derived from the minutes, so it is always a multiple of 60: 7 minutes gives 420, and
        // inactive gives 0.
        return getEstimateMinutes() * 60;
    }

    public void setEtaMinutes(int estimateMinutes) {
        // The argument goes through formatEtaMinutes, which divides it by 60. So
        // setEtaMinutes(125) stores "2", setEtaMinutes(30) stores "1", and 0 or a negative value
        // stores "", which getEstimateMinutes later reads as 0.
        setEstimateTime(formatEtaMinutes(estimateMinutes));
    }

    public void setMaxWaveLengthInMeters(double maxWaveLengthInMeters) {
        mMaxWaveLengthInMeters = maxWaveLengthInMeters;
    }

    public double getMaxWaveLengthInMeters() {
        return mMaxWaveLengthInMeters;
    }

    public String getRadarInfoEta() {
        return radarInfoEta;
    }

    public void setRadarInfoEta(String radarInfoEta) {
        this.radarInfoEta = radarInfoEta;
    }

    public String getRadarInfoSubtitles() {
        return radarInfoSubtitles;
    }

    public void setRadarInfoSubtitles(String radarInfoSubtitles) {
        this.radarInfoSubtitles = radarInfoSubtitles;
    }

    public List<String> getRadarSubtitlesList() {
        return radarSubtitlesList;
    }

    public void setRadarSubtitlesList(List<String> radarSubtitlesList) {
        this.radarSubtitlesList = radarSubtitlesList;
    }

    public void setFleetsList(List<DivisionFleetData> aFleetsList) {
        this.mfleetsList = aFleetsList;
    }

    public String getAnalyticsSubCategory() {
        // Maps the raw sub-category through DivisionSubCategory, so analytics may see a value that
        // differs from getSubCategory.
        return DivisionSubCategory.getSubcategoryForAnalytics(subCategory);
    }

    // The display ETA is returned unchanged
    public final String localizeEta(Resources aResources, String displayEta, int estimateSeconds) {
        return displayEta;
    }

    /**
     * Positive input is divided by 60 with integer division, rounding down, then raised to at
     * least 1: 59 gives "1", 119 gives "1", 120 gives "2". Zero or negative input gives "", which
     * getEstimateMinutes treats as no estimate.
     */
    public final String formatEtaMinutes(final int seconds) {
        if (seconds > 0) {
            //return 1 minute
            final int minutes = (seconds / 60) == 0 ? 1 : seconds / 60;
            return String.valueOf(minutes);
        } else {
            return "";
        }
    }

    public void setLinesAvailability(final LinesAvailabilityHolder linesAvailability) {
        mLinesAvailability = linesAvailability;
    }

    public LinesAvailabilityHolder getLinesAvailability() {
        return mLinesAvailability;
    }

    /**
     * Null-safe: with no holder set, lines count as unavailable instead of throwing.
     */
    public boolean isLinesAvailable() {
        LinesAvailabilityHolder mLinesAvailability = this.mLinesAvailability;
        // The field is copied into a local before the null check and the call use it.
        return mLinesAvailability != null && mLinesAvailability.isLinesEnabled();
    }

    /**
     * Compares against CategoryConstants.SPECIAL_CATEGORY ignoring case, and a null category
     * returns false. getContactDeliveryType passes this result to the delivery-flow flag check.
     */
    public boolean isSpecialCategory() {
        String category = getCategory();
        return category != null && category.equalsIgnoreCase(CategoryConstants.SPECIAL_CATEGORY);
    }

    public boolean isTransportation() {
        // Delegates to DivisionCategory with the raw category string, which may be null if
        // setCategory was never called.
        return DivisionCategory.isTransportation(getCategory());
    }

    public boolean isPwgDivision() {
        // Needs both conditions: a PWG sub-category on a non-transportation division still returns
        // false.
        return isTransportation() && DivisionSubCategory.isPWG(getSubCategory());
    }

    public void setPriceCommunicationShowMeterFirst(final boolean priceCommunicationShowMeterFirst) {
        mPriceCommunicationShowMeterFirst = priceCommunicationShowMeterFirst;
    }

    public boolean isPriceCommunicationShowMeterFirst() {
        return mPriceCommunicationShowMeterFirst;
    }

    public void setSurged(final boolean surged) {
        mIsSurged = surged;
    }

    public boolean isSurged() {
        return mIsSurged;
    }

    /**
     * Whatever string is passed is stored as the title that getPriceCommunicationTitle returns.
     */
    public void setPriceCommunicationTitle(final String priceCommunicationOtherSubtitle) {
        mPriceCommunicationTitle = priceCommunicationOtherSubtitle;
    }

    @Nullable
    public String getPriceCommunicationTitle() {
        return mPriceCommunicationTitle;
    }

    public void setPriceCommunicationSubtitleOverride(final String priceCommunicationSubtitleOverride) {
        mPriceCommunicationSubtitleOverride = priceCommunicationSubtitleOverride;
    }

    public String getPriceCommunicationSubtitleOverride() {
        return mPriceCommunicationSubtitleOverride;
    }

    public void setMeetAndGreetOn(final boolean meetAndGreetOn) {
        mIsMeetAndGreetOn = meetAndGreetOn;
    }

    public boolean isMeetAndGreetOn() {
        return mIsMeetAndGreetOn;
    }

    /**
     * Bag of server-provided display texts for one division, reached through getMessages. Every
     * field starts null. Three button titles are upper-cased when set. Several texts, such as the
     * terms, balance, rejected-screen and future-order hints, have setters only, so this class
     * offers no way to read them back.
     */
    public static class Messages implements Serializable {

        private static final long serialVersionUID = 1123716694850019934L;

        private String pricing;
        private String description;
        private String goingOutButtonTitle;
        private String mGoingOutButtonMessage;
        private String arrivedScreenTitle;
        private String pickupButtonTitle;
        private String waitingForTaxiScreenTitle;
        private String onBoardScreenTitle;
        private String shuttleOnBoardScreenTitle;
        private String summaryButtonTitle;
        private String summarySubtitleWithTip;
        private String summarySubtitleWithoutTip;
        private String orderConfirmationButtonTitle;
        private String orderConfirmationButtonTitleForFuture;
        private String orderConfirmationButtonTitleWithFee;
        private OlaBannerMedia mOlaBannerMedia;

        private String mArrivingScreenTitle;
        private String mDriverDetailsScreenTitle;
        private String mWeFoundYouScreenTitle;
        private String mTipDuringRideTitle;
        private String mDriverRatingText;
        private String mCallToDriverText;

        private String mSummaryScreenTitle;
        private String mCancellationDialogTitle;
        private String mFutureOrderHintText;

        private String mTermsHeaderText;
        private String mTermsTitleText;
        private String mTermsButtonText;

        private String mBalancePart1Title;
        private String mBalancePart2Title;
        private String mBalancePart2SingleRideCouponClassText;
        private String mBalancePart2MultiRideCouponClassText;

        private String mLineDisabledButton;
        private String mLinePickupButtonText;
        private String mLinePickupTitleText;
        private String mLineConfirmTitleText;
        private String mLineConfirmButtonText;
        private String mLineDropOffButtonText;
        private String mLineDropOffTitleText;
        private String mLineFtueTourPage1BodyText;
        private String mLineFtueTourPage2BodyText;
        private String mLineFtueTourPage3BodyText;
        private String mLineFtueTourPage1TitleText;
        private String mLineFtueTourPage2TitleText;
        private String mLineFtueTourPage3TitleText;
        private String mLineFtueMainBubbleText;
        private String mScheduleAtNotValid;

        private String radarScreenSubtitle;
        private String radarScreenTitle;

        private String mRejectedScreenHeader;
        private String mRejectedScreenFooter;
        private String mRejectedScreenTitle;
        private String mRejectedBottomSheetHeader;
        private String mRejectedBottomSheetBody;
        private String mRejectedBottomSheetTryAgain;
        private String mRejectedBottomSheetEditOrder;

        public void setTermsButtonText(final String termsButtonText) {
            mTermsButtonText = termsButtonText;
        }

        public void setTermsHeaderText(final String termsHeaderText) {
            mTermsHeaderText = termsHeaderText;
        }

        public void setTermsTitleText(final String termsTitleText) {
            mTermsTitleText = termsTitleText;
        }

        public String getPricing() {
            return pricing;
        }

        public void setPricing(String pricing) {
            this.pricing = pricing;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getArrivedScreenTitle() {
            return arrivedScreenTitle;
        }

        public void setArrivedScreenTitle(String arrivedScreenTitle) {
            this.arrivedScreenTitle = arrivedScreenTitle;
        }

        public String getOnBoardScreenTitle() {
            return onBoardScreenTitle;
        }

        public void setOnBoardScreenTitle(String onBoardScreenTitle) {
            this.onBoardScreenTitle = onBoardScreenTitle;
        }

        public String getShuttleOnBoardScreenTitle() {
            return shuttleOnBoardScreenTitle;
        }

        public void setShuttleOnBoardScreenTitle(String shuttleOnBoardScreenTitle) {
            this.shuttleOnBoardScreenTitle = shuttleOnBoardScreenTitle;
        }

        public String getWaitingForTaxiScreenTitle() {
            return waitingForTaxiScreenTitle;
        }

        public void setWaitingForTaxiScreenTitle(String waitingForTaxiScreenTitle) {
            this.waitingForTaxiScreenTitle = waitingForTaxiScreenTitle;
        }

        public String getGoingOutButtonTitle() {
            return goingOutButtonTitle;
        }

        public void setGoingOutButtonTitle(String title) {
            // The no-argument toUpperCase uses the device's default locale, so the stored title
            // can differ by locale. A null title stays null instead of throwing.
            goingOutButtonTitle = title != null ? title.toUpperCase() : null;
        }

        public String getPickupButtonTitle() {
            return pickupButtonTitle;
        }

        public void setPickupButtonTitle(String pickupButtonTitle) {
            // Same rule as the going-out title: the text is upper-cased with the default locale,
            // and null is kept as null.
            this.pickupButtonTitle = pickupButtonTitle != null ? pickupButtonTitle.toUpperCase() : null;
        }

        public void setOlaBannerMedia(OlaBannerMedia media) {
            mOlaBannerMedia = media;
        }

        public OlaBannerMedia getOlaBannerMedia() {
            return mOlaBannerMedia;
        }

        public void setGoingOutButtonMessage(String goingOutButtonMessage) {
            this.mGoingOutButtonMessage = goingOutButtonMessage;
        }

        public String getSummaryButtonTitle() {
            return summaryButtonTitle;
        }

        public void setSummaryButtonTitle(String summaryButtonTitle) {
            // Upper-cased like the other button titles, and null passes through unchanged.
            this.summaryButtonTitle = summaryButtonTitle != null ? summaryButtonTitle.toUpperCase() : null;
        }

        public String getSummarySubtitleWithTip() {
            return summarySubtitleWithTip;
        }

        public void setSummarySubtitleWithTip(String summarySubtitleWithTip) {
            this.summarySubtitleWithTip = summarySubtitleWithTip;
        }

        public String getSummarySubtitleWithoutTip() {
            return summarySubtitleWithoutTip;
        }

        public void setSummarySubtitleWithoutTip(String summarySubtitleWithoutTip) {
            this.summarySubtitleWithoutTip = summarySubtitleWithoutTip;
        }

        public String getOrderConfirmationButtonTitle() {
            return orderConfirmationButtonTitle;
        }

        public void setOrderConfirmationButtonTitle(String orderConfirmationButtonTitle) {
            this.orderConfirmationButtonTitle = orderConfirmationButtonTitle;
        }

        public String getOrderConfirmationButtonTitleForFuture() {
            return orderConfirmationButtonTitleForFuture;
        }

        public void setOrderConfirmationButtonTitleForFuture(String orderConfirmationButtonTitleForFuture) {
            this.orderConfirmationButtonTitleForFuture = orderConfirmationButtonTitleForFuture;
        }

        public String getOrderConfirmationButtonTitleWithFee() {
            return orderConfirmationButtonTitleWithFee;
        }

        public void setOrderConfirmationButtonTitleWithFee(String orderConfirmationButtonTitleWithFee) {
            this.orderConfirmationButtonTitleWithFee = orderConfirmationButtonTitleWithFee;
        }

        public String getArrivingScreenTitle() {
            return mArrivingScreenTitle;
        }

        public void setArrivingScreenTitle(final String arrivingScreenTitle) {
            mArrivingScreenTitle = arrivingScreenTitle;
        }

        public String getDriverDetailsScreenTitle() {
            return mDriverDetailsScreenTitle;
        }

        public void setDriverDetailsScreenTitle(final String driverDetailsScreenTitle) {
            mDriverDetailsScreenTitle = driverDetailsScreenTitle;
        }

        public void setWeFoundYouScreenTitle(final String weFoundYouScreenTitle) {
            mWeFoundYouScreenTitle = weFoundYouScreenTitle;
        }

        public String getTipDuringRideTitle() {
            return mTipDuringRideTitle;
        }

        public void setTipDuringRideTitle(final String tipDuringRideTitle) {
            mTipDuringRideTitle = tipDuringRideTitle;
        }

        public String getDriverRatingText() {
            return mDriverRatingText;
        }

        public void setDriverRatingText(final String driverRatingText) {
            mDriverRatingText = driverRatingText;
        }

        public String getCallToDriverText() {
            return mCallToDriverText;
        }

        public void setCallToDriverText(final String callToDriverText) {
            mCallToDriverText = callToDriverText;
        }

        public String getSummaryScreenTitle() {
            return mSummaryScreenTitle;
        }

        public void setSummaryScreenTitle(final String summaryScreenTitle) {
            mSummaryScreenTitle = summaryScreenTitle;
        }

        public String getCancellationDialogTitle() {
            return mCancellationDialogTitle;
        }

        public void setCancellationDialogTitle(final String cancellationDialogTitle) {
            mCancellationDialogTitle = cancellationDialogTitle;
        }

        public void setFutureOrderHintText(final String futureOrderHintText) {
            mFutureOrderHintText = futureOrderHintText;
        }

        public void setBalancePart1Title(final String balancePart1Title) {
            mBalancePart1Title = balancePart1Title;
        }

        public void setBalancePart2Title(final String balancePart2Title) {
            mBalancePart2Title = balancePart2Title;
        }

        public void setBalancePart2SingleRideCouponClassText(final String balancePart2SingleRideCouponClassText) {
            mBalancePart2SingleRideCouponClassText = balancePart2SingleRideCouponClassText;
        }

        public void setBalancePart2MultiRideCouponClassText(final String balancePart2MultiRideCouponClassText) {
            mBalancePart2MultiRideCouponClassText = balancePart2MultiRideCouponClassText;
        }

        public String getLineDisabledButton() {
            return mLineDisabledButton;
        }

        public void setLineDisabledButton(final String lineDisabledButton) {
            mLineDisabledButton = lineDisabledButton;
        }

        public String getLinePickupButtonText() {
            return mLinePickupButtonText;
        }

        public void setLinePickupButtonText(final String linePickupButtonText) {
            mLinePickupButtonText = linePickupButtonText;
        }

        public String getLineConfirmButtonText() {
            return mLineConfirmButtonText;
        }

        public void setLineConfirmButtonText(final String lineConfirmButtonText) {
            mLineConfirmButtonText = lineConfirmButtonText;
        }

        public String getLineDropOffButtonText() {
            return mLineDropOffButtonText;
        }

        public void setLineDropOffButtonText(final String lineDropOffButtonText) {
            mLineDropOffButtonText = lineDropOffButtonText;
        }

        public String getLineFtueMainBubbleText() {
            return mLineFtueMainBubbleText;
        }

        public void setLineFtueMainBubbleText(final String lineFtueMainBubbleText) {
            mLineFtueMainBubbleText = lineFtueMainBubbleText;
        }

        public String getLineFtueTourPage1BodyText() {
            return mLineFtueTourPage1BodyText;
        }

        public void setLineFtueTourPage1BodyText(final String lineFtueTourPage1BodyText) {
            mLineFtueTourPage1BodyText = lineFtueTourPage1BodyText;
        }

        public String getLineFtueTourPage2BodyText() {
            return mLineFtueTourPage2BodyText;
        }

        public void setLineFtueTourPage2BodyText(final String lineFtueTourPage2BodyText) {
            mLineFtueTourPage2BodyText = lineFtueTourPage2BodyText;
        }

        public String getLineFtueTourPage3BodyText() {
            return mLineFtueTourPage3BodyText;
        }

        public void setLineFtueTourPage3BodyText(final String lineFtueTourPage3BodyText) {
            mLineFtueTourPage3BodyText = lineFtueTourPage3BodyText;
        }

        public String getLineFtueTourPage1TitleText() {
            return mLineFtueTourPage1TitleText;
        }

        public void setLineFtueTourPage1TitleText(final String lineFtueTourPage1TitleText) {
            mLineFtueTourPage1TitleText = lineFtueTourPage1TitleText;
        }

        public String getLineFtueTourPage2TitleText() {
            return mLineFtueTourPage2TitleText;
        }

        public void setLineFtueTourPage2TitleText(final String lineFtueTourPage2TitleText) {
            mLineFtueTourPage2TitleText = lineFtueTourPage2TitleText;
        }

        public void setRadarScreenSubtitle(final String radarSubtitle) {
            this.radarScreenSubtitle = radarSubtitle;
        }

        public String getRadarScreenSubtitle() {
            return radarScreenSubtitle;
        }

        public void setRadarScreenTitle(String radarScreenTitle) {
            this.radarScreenTitle = radarScreenTitle;
        }

        public String getRadarScreenTitle() {
            return radarScreenTitle;
        }

        public String getLineFtueTourPage3TitleText() {
            return mLineFtueTourPage3TitleText;
        }

        public void setLineFtueTourPage3TitleText(final String lineFtueTourPage3TitleText) {
            mLineFtueTourPage3TitleText = lineFtueTourPage3TitleText;
        }

        public String getLineConfirmTitleText() {
            return mLineConfirmTitleText;
        }

        public void setLineConfirmTitleText(final String lineConfirmTitleText) {
            mLineConfirmTitleText = lineConfirmTitleText;
        }

        public String getLineDropOffTitleText() {
            return mLineDropOffTitleText;
        }

        public void setLineDropOffTitleText(final String lineDropOffTitleText) {
            mLineDropOffTitleText = lineDropOffTitleText;
        }

        public String getLinePickupTitleText() {
            return mLinePickupTitleText;
        }

        public void setLinePickupTitleText(final String linePickupTitleText) {
            mLinePickupTitleText = linePickupTitleText;
        }

        public String getScheduleAtNotValid() {
            return mScheduleAtNotValid;
        }

        public void setScheduleAtNotValid(final String scheduleAtNotValid) {
            mScheduleAtNotValid = scheduleAtNotValid;
        }

        public void setRejectedScreenHeader(final String rejectedScreenHeader) {
            mRejectedScreenHeader = rejectedScreenHeader;
        }

        public void setRejectedScreenFooter(final String rejectedScreenFooter) {
            mRejectedScreenFooter = rejectedScreenFooter;
        }

        public String getRejectedScreenTitle() {
            return mRejectedScreenTitle;
        }

        public void setRejectedScreenTitle(final String rejectedScreenTitle) {
            mRejectedScreenTitle = rejectedScreenTitle;
        }

        public String getRejectedBottomSheetHeader() {
            return mRejectedBottomSheetHeader;
        }

        public void setRejectedBottomSheetHeader(final String rejectedBottomSheetHeader) {
            mRejectedBottomSheetHeader = rejectedBottomSheetHeader;
        }

        public String getRejectedBottomSheetBody() {
            return mRejectedBottomSheetBody;
        }

        public void setRejectedBottomSheetBody(final String rejectedBottomSheetBody) {
            mRejectedBottomSheetBody = rejectedBottomSheetBody;
        }

        public String getRejectedBottomSheetTryAgain() {
            return mRejectedBottomSheetTryAgain;
        }

        public void setRejectedBottomSheetTryAgain(final String rejectedBottomSheetTryAgain) {
            mRejectedBottomSheetTryAgain = rejectedBottomSheetTryAgain;
        }

        public String getRejectedBottomSheetEditOrder() {
            return mRejectedBottomSheetEditOrder;
        }

        public void setRejectedBottomSheetEditOrder(final String rejectedBottomSheetEditOrder) {
            mRejectedBottomSheetEditOrder = rejectedBottomSheetEditOrder;
        }
    }

    public boolean isProofOfDeliveryRequired() {
        return isProofOfDeliveryRequired;
    }

    public void setProofOfDeliveryRequired(boolean isProofOfDeliveryRequired) {
        this.isProofOfDeliveryRequired = isProofOfDeliveryRequired;
    }

    public boolean isRidePreferencesEnabled() {
        return isRidePreferencesEnabled;
    }

    public void setRidePreferencesEnabled(boolean isRidePreferencesEnabled) {
        this.isRidePreferencesEnabled = isRidePreferencesEnabled;
    }

    public boolean isWalkingPathEnabled() {
        return isWalkingPathEnabled;
    }

    public void setWalkingPathEnabled(boolean walkingPathEnabled) {
        isWalkingPathEnabled = walkingPathEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        // Two divisions are equal whenever their ids match, even if uuid, name or settings differ.
        // The instanceof test alone already rejects null.
        return (obj != null && obj instanceof CarDivision && ((CarDivision) obj).getId() == this.getId());
    }

    @Override
    public int hashCode() {
        // Returns the id so that equal divisions hash alike. Changing the id of a division stored
        // in a HashSet or used as a HashMap key leaves it under its old bucket.
        return getId();
    }

    /**
     * Returns false when no settings exist or their limit is 0. Otherwise it compares the whole
     * minutes between now and dateMillis with the limit.
     */
    public boolean isFutureOrderOverdue(final long dateMillis) {
        if (futureOrderSettings != null && futureOrderSettings.getMaxMinutesAhead() != 0) {
            // Integer division truncates toward zero, so a date 60.9 minutes ahead counts as 60. A
            // past date gives a negative value, which is never above a positive limit.
            long overdueMinutes = (dateMillis - System.currentTimeMillis()) / TimeUnit.MINUTES.toMillis(1);
            // Strictly greater: with a limit of 60, a date 60 minutes ahead is not overdue, while
            // 61 minutes ahead is.
            return futureOrderSettings.getMaxMinutesAhead() < overdueMinutes;
        }
        return false;
    }

    @NonNull
    @Override
    public CarDivision clone() throws CloneNotSupportedException {
        // Shallow copy through Object.clone. The class implements Cloneable, so the declared
        // CloneNotSupportedException does not arise here, and the covariant return spares callers
        // a cast.
        return (CarDivision) super.clone();
    }

    public void setCarArrivedUrl(final String carArrivedUrl) {
        this.carArrivedUrl = carArrivedUrl;
    }

    /**
     * The result is None unless the new delivery flow flag is on for this business and
     * special-category combination. Field types are matched ignoring case. If several fields share a
     * type, the later one in the list wins. A field with a null type throws
     * NullPointerException.
     */
    public SettingsRepository.ContactType getContactDeliveryType() {
        // Starts as None, which is also the result when the flag is off or neither contact field
        // exists.
        SettingsRepository.ContactType deliveryType = SettingsRepository.ContactType.None.INSTANCE;
        List<OrderField> fields = getOrderFields();
        OrderField pickupContactOrderField = null;
        OrderField dropOffContactOrderField = null;
        // Each type is scanned over the whole list without breaking out, which is why a later
        // duplicate replaces an earlier match.
        for (OrderField field : fields) {
            if (field.getType().equalsIgnoreCase("pickup_contact"))
                pickupContactOrderField = field;
        }
        for (OrderField field : fields) {
            if (field.getType().equalsIgnoreCase("dropoff_contact"))
                dropOffContactOrderField = field;
        }
        // Both scans run before this check, so a null field type throws even when the flag would
        // have produced None. The branches then choose: both fields give PickupAndDropoff with
        // each field's mandatory flag, and a lone pickup or drop-off field gives Pickup or
        // Dropoff.
        if (FeatureFlags.INSTANCE.isNewDeliveryFlowEnabled(isBusiness(), isSpecialCategory())) {
            if (pickupContactOrderField != null && dropOffContactOrderField != null) {
                deliveryType = new SettingsRepository.ContactType.PickupAndDropoff(pickupContactOrderField.isMandatory(), dropOffContactOrderField.isMandatory());
            } else if (pickupContactOrderField != null) {
                deliveryType = new SettingsRepository.ContactType.Pickup(pickupContactOrderField.isMandatory());
            } else if (dropOffContactOrderField != null) {
                deliveryType = new SettingsRepository.ContactType.Dropoff(dropOffContactOrderField.isMandatory());
            }
        }
        return deliveryType;
    }

    /**
     * Gives None unless all three conditions hold. In that case it gives a Pickup type whose
     * argument, filled from isMandatory in getContactDeliveryType, is false here.
     */
    public SettingsRepository.ContactType getOrderForSomeoneElseType(Boolean isOrderForSomeoneElseOptOut) {
        SettingsRepository.ContactType orderForSomeoneElseType = SettingsRepository.ContactType.None.INSTANCE;
        // The Boolean is unboxed last, so a null argument throws NullPointerException only for a
        // business division with the feature flag on. Otherwise evaluation stops before it is
        // read.
        if (isBusiness() && FeatureFlags.INSTANCE.isOrderForSomeoneElseEnabled() && isOrderForSomeoneElseOptOut) {
            orderForSomeoneElseType = new SettingsRepository.ContactType.Pickup(false);
        }
        return orderForSomeoneElseType;
    }

    /** No answer parsed here says that a division has an info pager, so none has. */
    public boolean hasInfoPager() {
        return false;
    }

    /** The names of the division's mandatory order fields (empty when it has none). */
    public List<String> getRequiredFields() {
        // A new list is built on each call. Field order is kept, null entries are skipped, and
        // names are copied as they are, duplicates or nulls included.
        List<String> names = new ArrayList<>();
        if (mOrderFields != null) {
            for (OrderField field : mOrderFields) {
                if (field != null && field.isMandatory()) {
                    names.add(field.getName());
                }
            }
        }
        return names;
    }

    /** The division's split-fare switch (the division JSON's "split_fare"."enabled"; off until set). */
    private boolean splitFareEnabled;

    /** Whether a ride of this division may be split with others. */
    public boolean supportsSplitFare() {
        return splitFareEnabled;
    }

    /**
     * Only this setter changes the flag, so supportsSplitFare stays false for any division on
     * which it is never called.
     */
    public void setSplitFareEnabled(boolean splitFareEnabled) {
        this.splitFareEnabled = splitFareEnabled;
    }
}
