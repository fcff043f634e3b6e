/*
 * Holds the values one deep link asks for: the action, ride class, pickup, destination, stops,
 * coupon, note, tracking tags and app flags. An instance is filled either field by field through
 * setters, by createOrder for a plain new order, or from an existing Ride for rebooking,
 * optionally swapped end for end. Setters tidy their input as they store it: they URL-decode free
 * text, trim the coupon, and parse the ride id and class identifier with fallback values. Query
 * methods such as hasValidPickupCoordinates, isPickupMissing and getDivision then read those raw
 * values. Pickup and destination are each kept twice, as coordinate strings and as a Geocode; the
 * Ride constructor fills both together, while the setters change only one at a time.
 */
package com.veldevia.android.legacy.model.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.redesign.model.stops.StopDetails;
import com.veldevia.android.redesign.model.streamdataholders.GettAddress;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkData implements Serializable {
    /**
     * Fixed id for Java serialization; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 661172857391799232L;

    private String mAction;
    private HashMap<String, String> mDeepLinkMetaData;
    private Uri mUriData;

    private String mReferrer;

    // Class
    private String mProvider;
    /**
     * Numeric class id: a parsed integer, -1 for an empty identifier or a rebooked ride, or 0 when
     * never set.
     */
    private int mClassId;
    /**
     * The class identifier exactly as given, before setClassIdentifier decides whether it is an id
     * or a UUID.
     */
    private String mClassIdString;
    /**
     * Set when the identifier is not an integer, or to the string "-1" by the Ride constructor.
     */
    private String mClassUUID;
    private int mClassExternalId;
    private String paymentType;

    /**
     * setBusinessType sets this flag and the mBusiness label in one step, so the two agree after
     * that call.
     */
    private boolean isBusiness;
    private String mBusiness;
    private String mNote;
    private String mView;
    private String mCoupon;

    private String mPickupName;
    private String mDestinationName;
    private String mGoogleDestinationName;

    /**
     * Coordinates are kept as text because links carry them as text; the hasValid methods parse
     * them on demand.
     */
    private String mPickupLatitude;
    private String mPickupLongitude;
    private String mDestinationLatitude;
    private String mDestinationLongitude;

    private Geocode mPickupLocation;
    private Geocode mDestinationLocation;

    /**
     * Raised when no usable pickup coordinates exist, so the pickup comes from the device
     * position; createOrder also raises it.
     */
    private boolean gpsForPickup;
    private boolean isDestinationDisabled;
    private boolean isMyLocationIncluded;

    private String mCategory;

    private long mOrderId;

    /**
     * Holds -1 when setRideId could not parse its input, and 0 if it was never called.
     */
    private long mRideId;

    private String mPast;
    private String mProductIdWithPopup;
    private String[] mDivisionsId;
    private boolean mIsAppActive;
    private String mReference;
    private int mCompanyId;
    private String source;

    private String utmMedium;
    private String utmSource;
    private String utmCampaign;
    private String utmContent;
    private String utmTerm;
    private boolean filterOnlyPWG;

    private String parcel;
    /**
     * Starts as an empty list, so getStopGeocodes and getStopAddresses return empty lists when no
     * stops were set.
     */
    private List<StopDetails> stopPoints = new ArrayList<>();

    private boolean isAppsFlyer;

    public DeepLinkData() {
        super();
    }

    /**
     * Rebuilds an order from a past ride. With iReverse the ride's pickup becomes the destination,
     * its destination becomes the pickup, and the stop order is reversed, which gives the return
     * trip.
     */
    public DeepLinkData(Ride ride, boolean iReverse) {
        super();
        setAction("order");

        //Business
        setNote(ride.getComment());
        setBusinessType(ride.isBusiness() ?
                "business" : null);

        //Class
        setClassId(-1);
        // The string "-1" together with class id -1 means getDivision can only return a division
        // when the ride's car class gives a positive external id.
        setClassUUID(String.valueOf(-1));

        //Payment
        setPaymentType(ride.getPaymentTypeName());

        //Company
        setCompanyId(ride.getCompanyId());

        // Without a car class the external id stays at its default 0, which getDivision treats as
        // absent.
        if (ride.getRideCarClass() != null) {
            setClassExternalId(ride.getRideCarClass().getExternalId());
        }

        //Stop points
        List<StopDetails> iStopPoints = ride.getRouteStops();

        if (iReverse) {
            //Process end point
            if (ride.getPickupLocation() != null) {
                // The old pickup becomes the destination without a hasCoordinates check, unlike
                // the pickup branch below.
                setDestinationLatitude(String.valueOf(ride.getPickupLocation().getLatitude()));
                setDestinationLongitude(String.valueOf(ride.getPickupLocation().getLongitude()));
                setDestinationLocation(ride.getPickupLocation());
                // Called on the Geocode just stored as the destination.
                getDestinationLocation().setMandatoryPickupOrder(false);
            }

            // Process pickup point
            if (ride.getDestinationLocation() != null) {
                // A destination without coordinates cannot serve as the new pickup, so the code
                // falls back to a GPS pickup.
                if (ride.getDestinationLocation().hasCoordinates()) {
                    setPickupLatitude(String.valueOf(ride.getDestinationLocation().getLatitude()));
                    setPickupLongitude(String.valueOf(ride.getDestinationLocation().getLongitude()));
                    setPickupLocation(ride.getDestinationLocation());

                } else {
                    setGpsForPickup(true);
                    // An empty name leaves isPickupEmpty true when no pickup coordinates are set;
                    // isGpsPickup still holds through the flag.
                    setPickupName("");
                }

            } else {
                setGpsForPickup(true);
                setPickupName("");
            }

            // Process stops
            if (iStopPoints != null && !iStopPoints.isEmpty()) {
                // Reverses the list returned by getRouteStops in place, then stores that same
                // list, so stops are visited in the opposite order.
                Collections.reverse(iStopPoints);
                setStopPoints(iStopPoints);
            }

        } else {
            //Process pickup point
            if (ride.getPickupLocation() != null) {
                if (ride.getPickupLocation().hasCoordinates()) {
                    setPickupLatitude(String.valueOf(ride.getPickupLocation().getLatitude()));
                    setPickupLongitude(String.valueOf(ride.getPickupLocation().getLongitude()));
                    setPickupLocation(ride.getPickupLocation());

                } else {
                    setGpsForPickup(true);
                    setPickupName("");
                }

            } else {
                setGpsForPickup(true);
                setPickupName("");
            }

            //Process destination point
            if (ride.getDestinationLocation() != null) {
                // No hasCoordinates check here: whatever the Geocode returns for latitude and
                // longitude is turned into text.
                setDestinationLatitude(String.valueOf(ride.getDestinationLocation().getLatitude()));
                setDestinationLongitude(String.valueOf(ride.getDestinationLocation().getLongitude()));
                setDestinationLocation(ride.getDestinationLocation());
            }

            //Process stops
            if (iStopPoints != null && !iStopPoints.isEmpty()) {
                setStopPoints(iStopPoints);
            }
        }
    }

    /**
     * A fresh order with no destination: the pickup comes from GPS and filterOnlyPWG is set.
     * Example: createOrder(true) gives action "order", isBusiness true and label "business".
     */
    public static DeepLinkData createOrder(boolean iIsBusiness) {
        DeepLinkData iData = new DeepLinkData();
        iData.setAction("order");
        iData.setBusinessType(iIsBusiness ? "business" : null);
        iData.setGpsForPickup(true);
        iData.setFilterOnlyPWG(true);
        return iData;
    }

    public String getPickupLatitude() {
        return mPickupLatitude;
    }

    public void setPaymentType(String iPaymentType) {
        paymentType = iPaymentType;
    }

    public Geocode getPickupLocation() {
        return mPickupLocation;
    }

    public void setPickupLatitude(String iPickupLatitude) {
        mPickupLatitude = iPickupLatitude;
    }

    public String getPickupLongitude() {
        return mPickupLongitude;
    }

    public void setPickupLocation(Geocode iPickupLocation) {
        mPickupLocation = iPickupLocation;
    }

    public String getPickupName() {
        return mPickupName;
    }

    public void setPickupLongitude(String iPickupLongitude) {
        mPickupLongitude = iPickupLongitude;
    }

    public String getProductIdWithPopup() {
        return mProductIdWithPopup;
    }

    public void setPickupName(String iPickupName) {
        mPickupName = iPickupName;
    }

    public String getReferrer() {
        return mReferrer;
    }

    public void setProductIdWithPopup(String iProductIdWithPopup) {
        mProductIdWithPopup = iProductIdWithPopup;
    }

    public long getRideId() {
        return mRideId;
    }

    public void setProvider(String iProvider) {
        mProvider = iProvider;
    }

    public String getSource() {
        return source;
    }

    /**
     * Null or empty input is ignored and the previous reference stays. UnsupportedEncodingException
     * and IllegalArgumentException are caught here, keeping the raw value, while setNote and
     * setParcel catch every Exception. URLDecoder also turns '+' into a space.
     */
    public void setReference(String iReference) {
        if (!TextUtils.isEmpty(iReference)) {
            try {
                iReference = URLDecoder.decode(iReference, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
            mReference = iReference;
        }
    }

    public List<StopDetails> getStopPoints() {
        return stopPoints;
    }

    public void setReferrer(String iReferrer) {
        mReferrer = iReferrer;
    }

    /**
     * Maps each stop to its address's Geocode, keeping stop order.
     */
    public List<Geocode> getStopGeocodes() {
        List<Geocode> iStopGeocodes = new ArrayList<>();

        if (!getStopPoints().isEmpty()) {
            for (StopDetails iStopDetails : getStopPoints()) {
                iStopGeocodes.add(iStopDetails.getAddress().getGeocode());
            }
        }

        return iStopGeocodes;
    }

    /**
     * Long.valueOf throws NumberFormatException for null, for text that is not a number and for
     * values outside the long range; each case stores -1. Example: "42" gives 42, "4x" gives -1.
     */
    public void setRideId(String iRideId) {
        try {
            mRideId = Long.valueOf(iRideId);

        } catch (Exception ignored) {
            mRideId = -1;
        }
    }

    /**
     * Same walk as getStopGeocodes, but it returns each stop's whole address.
     */
    public List<GettAddress> getStopAddresses() {
        List<GettAddress> iStopAddresses = new ArrayList<>();

        if (!getStopPoints().isEmpty()) {
            for (StopDetails iStopDetails : getStopPoints()) {
                iStopAddresses.add(iStopDetails.getAddress());
            }
        }

        return iStopAddresses;
    }

    public void setSource(String iSource) {
        source = iSource;
    }

    public Uri getUriData() {
        return mUriData;
    }

    public void setStopPoints(List<StopDetails> iStopPoints) {
        stopPoints = iStopPoints;
    }

    public String getView() {
        return mView;
    }

    public void setUriData(Uri iData) {
        mUriData = iData;
    }

    /**
     * Treats a comma as the decimal mark, so "32,08" becomes "32.08" and passes. Every comma is
     * replaced, so "1,2,3" becomes "1.2.3" and fails. Double.parseDouble also accepts forms such
     * as "NaN", "1e3" and "5d", so these count as numeric.
     */
    public final boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }

        if (str.contains(",")) {
            str = str.replace(",", ".");
        }

        try {
            Double.parseDouble(str);

        } catch (NumberFormatException ignored) {
            return false;
        }

        return true;
    }

    public void setUtmCampaign(String iUtmCampaign) {
        utmCampaign = iUtmCampaign;
    }

    public boolean isAppsFlyer() {
        return isAppsFlyer;
    }

    public void setUtmContent(String iUtmContent) {
        utmContent = iUtmContent;
    }

    public boolean isBusiness() {
        return isBusiness;
    }

    public void setUtmMedium(String iUtmMedium) {
        utmMedium = iUtmMedium;
    }

    /**
     * Checks only that both values are present, so empty or non-numeric text still counts;
     * hasValidDestinationCoordinates parses them.
     */
    public boolean hasDestinationCoordinates() {
        return (getDestinationLatitude() != null && getDestinationLongitude() != null);
    }

    public void setUtmSource(String iUtmSource) {
        utmSource = iUtmSource;
    }

    public boolean hasValidDestinationCoordinates() {
        return (isNumeric(getDestinationLatitude()) && isNumeric(getDestinationLongitude()));
    }

    public void setUtmTerm(String iUtmTerm) {
        utmTerm = iUtmTerm;
    }

    /**
     * Static readers of the tracking fields; getUtmParams collects their values through them.
     */
    public static String getUtmCampaign(DeepLinkData iData) {
        return iData.utmCampaign;
    }

    public static String getUtmContent(DeepLinkData iData) {
        return iData.utmContent;
    }

    public static String getUtmMedium(DeepLinkData iData) {
        return iData.utmMedium;
    }

    public static String getUtmSource(DeepLinkData iData) {
        return iData.utmSource;
    }

    public static String getUtmTerm(DeepLinkData iData) {
        return iData.utmTerm;
    }

    /**
     * Integer.parseInt rejects null, empty text, decimals and values beyond the int range.
     * Example: "12" is true, while "12.0" and "3000000000" are false.
     */
    public final boolean isInteger(String iValue) {
        try {
            Integer.parseInt(iValue);

        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    public void setView(String iView) {
        mView = iView;
    }

    /**
     * True only when the name and both coordinates are null or empty. A GPS fallback set by the
     * Ride constructor, with name "" and no coordinates, counts as empty.
     */
    public boolean isPickupEmpty() {
        return TextUtils.isEmpty(getPickupName())
                && TextUtils.isEmpty(getPickupLatitude())
                && TextUtils.isEmpty(getPickupLongitude());
    }

    /**
     * Null leaves the previous array in place. String.split drops trailing empty entries, so
     * "1,2," gives ["1","2"], while ",1" gives ["","1"].
     */
    public void setDivisionsId(String iDivisionsId) {
        if (iDivisionsId != null) {
            try {
                mDivisionsId = iDivisionsId.split(",");

            } catch (Exception ignored) {
                mDivisionsId = null;
            }
        }
    }

    public boolean isFilterOnlyPWG() {
        return filterOnlyPWG;
    }

    public boolean hasDestinationName() {
        return !TextUtils.isEmpty(getDestinationName());
    }

    /**
     * Any non-empty pickup name counts as a GPS pickup even when the flag is false.
     */
    public boolean isGpsPickup() {
        return gpsForPickup || !TextUtils.isEmpty(getPickupName());
    }

    public boolean isMyLocationIncluded() {
        return isMyLocationIncluded;
    }

    public boolean hasPickupCoordinates() {
        return (getPickupLatitude() != null && getPickupLongitude() != null);
    }

    public boolean hasValidPickupCoordinates() {
        return (isNumeric(getPickupLatitude()) && isNumeric(getPickupLongitude()));
    }

    /**
     * Only the Geocode is checked: pickup coordinate strings alone do not stop this from returning
     * true when GPS is off.
     */
    public boolean isPickupMissing() {
        return (!isGpsPickup() && getPickupLocation() == null);
    }

    public void setAction(String iAction) {
        mAction = iAction;
    }

    public void setAppActive(boolean iIsAppActive) {
        mIsAppActive = iIsAppActive;
    }

    public void setAppsFlyer(boolean iAppsFlyer) {
        isAppsFlyer = iAppsFlyer;
    }

    /**
     * Compared without regard to case: "Business" gives true with label "business", while null or
     * any other text gives false with label "private".
     */
    public void setBusinessType(String iBusiness) {
        isBusiness = iBusiness != null && "business"
                .equalsIgnoreCase(iBusiness);

        setBusinessLabel(isBusiness);
    }

    public void setBusinessLabel(boolean b) {
        mBusiness = b ? "business" : "private";
    }

    public String getAction() {
        return mAction;
    }

    public void setClassExternalId(int iClassExternalId) {
        mClassExternalId = iClassExternalId;
    }

    public boolean isAppActive() {
        return mIsAppActive;
    }

    public void setClassId(int iClassId) {
        mClassId = iClassId;
    }

    /**
     * Builds a new map on each call. All five keys are always present, with null values for tags
     * that were never set.
     */
    public Map<String, String> getUtmParams() {
        return new HashMap<String, String>() {
            {
                put("utm_medium", getUtmMedium(DeepLinkData.this));
                put("utm_source", getUtmSource(DeepLinkData.this));
                put("utm_campaign", getUtmCampaign(DeepLinkData.this));
                put("utm_content", getUtmContent(DeepLinkData.this));
                put("utm_term", getUtmTerm(DeepLinkData.this));
            }
        };
    }

    /**
     * Text that cannot be parsed leaves mClassId as it was.
     */
    public void parseClassId(String iClassId) {
        try {
            mClassId = Integer.parseInt(iClassId);

        } catch (Exception ignored) {
        }
    }

    public String getBusiness () {
        return mBusiness;
    }

    /**
     * Routes the identifier into one of two fields. "" sets id -1 and leaves the UUID as it was,
     * "5" sets id 5, and "a1b2" sets the UUID. A negative integer such as "-3" becomes an id that
     * getDivision ignores.
     */
    public final void setClassIdentifier(String iIdentifier) {
        if (TextUtils.isEmpty(iIdentifier)) {
            setClassId(-1);

        } else if (isInteger(iIdentifier)) {
            parseClassId(iIdentifier);

        } else {
            setClassUUID(iIdentifier);
        }
    }

    public int getClassExternalId() {
        return mClassExternalId;
    }

    /**
     * Stores the raw text first, so getClassIdString returns it even when it was read as a UUID.
     */
    public void setClassIdString(String iClassIdString) {
        mClassIdString = iClassIdString;
        setClassIdentifier(iClassIdString);
    }

    public int getClassId() {
        return mClassId;
    }

    public void setClassUUID(String iClassUUID) {
        mClassUUID = iClassUUID;
    }

    @Nullable
    public String getClassIdString() {
        return mClassIdString;
    }

    public void setCompanyId(int iCompanyId) {
        mCompanyId = iCompanyId;
    }

    public String getClassUUID() {
        return mClassUUID;
    }

    /**
     * The class the link asks for, as a division key that carries only the link's class id, UUID and external id (the
     * pickup screen picks the offered division that has one of them); null when the link names no class. An id or
     * external id counts when positive (-1 and the unset 0 are none), a UUID when neither empty nor the "-1" of an
     * empty identifier.
     */
    @Nullable
    public CarDivision getDivision() {
        boolean hasId = mClassId > 0;
        boolean hasUuid = !TextUtils.isEmpty(mClassUUID) && !String.valueOf(-1).equals(mClassUUID);
        boolean hasExternalId = mClassExternalId > 0;
        if (!hasId && !hasUuid && !hasExternalId) {
            return null;
        }
        // Example: id 7, UUID "-1" and external id 0 give a division with a null UUID, id 7 and
        // external id 0.
        CarDivision division = new CarDivision(hasUuid ? mClassUUID : null);
        division.setId(hasId ? mClassId : -1);
        division.setExternalId(hasExternalId ? mClassExternalId : 0);
        return division;
    }

    public void setCoupon(String iCoupon) {
        // Non-empty coupons are trimmed, so " ABC " becomes "ABC" and a whitespace-only coupon
        // becomes "". Null and "" are stored unchanged.
        mCoupon = !TextUtils.isEmpty(iCoupon) ? iCoupon.trim() : iCoupon;
    }

    public int getCompanyId() {
        return mCompanyId;
    }

    public void setDeepLinkMetaData(HashMap<String, String> iDeepLinkMetaData) {
        mDeepLinkMetaData = iDeepLinkMetaData;
    }

    public String getCoupon() {
        return mCoupon;
    }

    public void setDestinationDisabled(boolean iDestinationDisabled) {
        isDestinationDisabled = iDestinationDisabled;
    }

    @Nullable
    public HashMap<String, String> getDeepLinkMetaData() {
        return mDeepLinkMetaData;
    }

    public void setDestinationLatitude(String iDestinationLatitude) {
        mDestinationLatitude = iDestinationLatitude;
    }

    public String getDestinationLatitude() {
        return mDestinationLatitude;
    }

    public void setDestinationLocation(Geocode iDestinationLocation) {
        mDestinationLocation = iDestinationLocation;
    }

    public Geocode getDestinationLocation() {
        return mDestinationLocation;
    }

    public void setDestinationLongitude(String iDestinationLongitude) {
        mDestinationLongitude = iDestinationLongitude;
    }

    public String getDestinationLongitude() {
        return mDestinationLongitude;
    }

    public void setDestinationName(String iDestinationName) {
        mDestinationName = iDestinationName;
    }

    @Override
    public String toString() {
        // Lists nearly every field for logging; paymentType, filterOnlyPWG and consumed are left
        // out.
        return "DeepLinkData{" +
                "mAction='" + mAction + '\'' +
                ", mDeepLinkMetaData=" + mDeepLinkMetaData +
                ", mUriData=" + mUriData +
                ", mReferrer='" + mReferrer + '\'' +
                ", mProvider='" + mProvider + '\'' +
                ", mClassId=" + mClassId +
                ", mClassIdString='" + mClassIdString + '\'' +
                ", mClassUUID='" + mClassUUID + '\'' +
                ", mClassExternalId=" + mClassExternalId +
                ", isBusiness=" + isBusiness +
                ", mBusiness='" + mBusiness + '\'' +
                ", mNote='" + mNote + '\'' +
                ", mView='" + mView + '\'' +
                ", mCoupon='" + mCoupon + '\'' +
                ", mPickupName='" + mPickupName + '\'' +
                ", mDestinationName='" + mDestinationName + '\'' +
                ", mGoogleDestinationName='" + mGoogleDestinationName + '\'' +
                ", mPickupLatitude='" + mPickupLatitude + '\'' +
                ", mPickupLongitude='" + mPickupLongitude + '\'' +
                ", mDestinationLatitude='" + mDestinationLatitude + '\'' +
                ", mDestinationLongitude='" + mDestinationLongitude + '\'' +
                ", mPickupLocation=" + mPickupLocation +
                ", mDestinationLocation=" + mDestinationLocation +
                ", gpsForPickup=" + gpsForPickup +
                ", isDestinationDisabled=" + isDestinationDisabled +
                ", isMyLocationIncluded=" + isMyLocationIncluded +
                ", mCategory='" + mCategory + '\'' +
                ", mOrderId=" + mOrderId +
                ", mRideId=" + mRideId +
                ", mPast='" + mPast + '\'' +
                ", mProductIdWithPopup='" + mProductIdWithPopup + '\'' +
                ", mDivisionsId=" + Arrays.toString(mDivisionsId) +
                ", mIsAppActive=" + mIsAppActive +
                ", mReference='" + mReference + '\'' +
                ", mCompanyId=" + mCompanyId +
                ", source='" + source + '\'' +
                ", utmMedium='" + utmMedium + '\'' +
                ", utmSource='" + utmSource + '\'' +
                ", utmCampaign='" + utmCampaign + '\'' +
                ", utmContent='" + utmContent + '\'' +
                ", utmTerm='" + utmTerm + '\'' +
                ", parcel='" + parcel + '\'' +
                ", stopPoints=" + stopPoints +
                ", isAppsFlyer=" + isAppsFlyer +
                '}';
    }

    public String getDestinationName() {
        return mDestinationName;
    }

    public void setFilterOnlyPWG(boolean iFilterOnlyPWG) {
        filterOnlyPWG = iFilterOnlyPWG;
    }

    public String[] getDivisionsId() {
        return mDivisionsId;
    }

    public void setGoogleDestinationName(String iGoogleName) {
        mGoogleDestinationName = iGoogleName;
    }


    public String getNote() {
        return mNote;
    }

    public void setGpsForPickup(boolean iGpsForPickup) {
        gpsForPickup = iGpsForPickup;
    }

    public String getParcel() {
        return parcel;
    }


    /**
     * Null or empty input keeps the previous note. Example: "Gate%202" is stored as "Gate 2".
     */
    public void setNote(String iNote) {
        if (!TextUtils.isEmpty(iNote)) {
            try {
                iNote = URLDecoder.decode(iNote, "utf-8");

            } catch (Exception ignored) {
            }

            mNote = iNote;
        }
    }

    public String getPast() {
        return mPast;
    }

    /**
     * Decoded in the same way as the note; null or empty input keeps the previous parcel value.
     */
    public void setParcel(String iParcel) {
        if (!TextUtils.isEmpty(iParcel)) {
            try {
                iParcel = URLDecoder.decode(iParcel, "utf-8");

            } catch (Exception ignored) {
            }

            parcel = iParcel;
        }
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPast(String iPast) {
        mPast = iPast;
    }

    // Whether the screen that opened this deep link has already acted on it (not replayed then).
    // Transient: the screen's state, not part of the link.
    private transient boolean consumed;

    /**
     * Reads false after the object is restored from serialization, because the field is transient.
     */
    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}
