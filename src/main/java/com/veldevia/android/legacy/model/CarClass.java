/*
 * Holds one ride class as the ordering and ride screens read it: server settings, icon URLs,
 * payment types, the class's display texts in the nested Messages, and its list of order fields.
 * Most members store and return values. The rest derive answers from them, such as the
 * theme-dependent icon, the pickup and drop-off contact mode, or a stop's full-address settings.
 * The address answers reach the pickup-and-destination field through mFieldsPositionCache, a
 * key-to-index map into mOrderFields that callers fill through getFieldsPositionCache, so the two
 * must be kept in step. fromDivision builds an instance from a legacy CarDivision, and equality
 * and hashing use only the numeric id.
 */
package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.orderfields.OrderField;
import com.veldevia.android.legacy.model.orderfields.PickupDestinationOrderField;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.model.riderequest.RideRequest;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DeliveryConstants;
import unnamed.OrderConfirmationViewModel;
import unnamed.ThemeManager;

/**
 * Two instances are equal whenever their ids match, whatever else differs, so a class fetched
 * again with new settings still finds the old one in sets and maps. Java serialization writes
 * every non-transient field. Any object stored in a field must therefore itself be serializable
 * for the whole instance to be written.
 */
public class CarClass implements Serializable, Cloneable {

    /**
     * Kept fixed so that serialized instances read back in later builds. Changing it makes
     * previously stored instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8788335108383812369L;

    private int id;
    private String name;
    private String pickerIconUrl;
    private String pickerIconUrlDark;
    private String carIconUrlOnTheWay;
    private String carArrivedUrl;
    private String carIconUrlSelected;
    private String carIconUrlUnselected;
    /**
     * Minutes as a decimal string. setEstimateTimeSeconds writes it through formatMinutes, and
     * setEstimateTime and fromDivision write it raw. getEstimateTimeMinutes parses it back, so
     * anything stored here must be empty or an integer string.
     */
    private String estimateTime;
    /**
     * Eta display text, returned unchanged by both getDisplayEta and getDisplayEtaLabel. It is
     * separate from estimateTime, which holds the minutes used for arithmetic.
     */
    private String mDisplayEta;
    /**
     * Starts as an empty array rather than null, so hasPaymentType can loop and
     * isSingleSpecialPaymentType can read the length without a null check. fromDivision keeps this
     * default when the division has no array.
     */
    private int[] paymentTypes = new int[0];
    /**
     * Maps an order field key to its index in mOrderFields; the address methods read only the
     * "pickup&destination" key. Nothing in this class fills the map, and setOrderFields does not
     * clear it. Whoever replaces the list must rebuild the map, or old indexes point at the wrong
     * fields or past the end.
     */
    private HashMap<String, Integer> mFieldsPositionCache = new HashMap<>();
    /**
     * Starts false, so a class stays inactive until setActive(true) is called.
     * getEstimateTimeMinutes reports 0 for any inactive class, whatever estimateTime holds.
     */
    private boolean mActive = false;
    private boolean mCancellationFutureEnabled;
    private boolean mCompanyTipEnabled;
    private boolean mPickupDisabled;
    private boolean mBusiness;
    private boolean mRequestContactSupported;
    private boolean updateDestinationEnable;
    private List<String> radarSubtitlesList;
    private String radarInfoSubtitles;
    private String radarInfoEta;
    private boolean isProofOfDeliveryRequired;
    private int externalId;
    /**
     * 0 means not set for these three counts. getClassMaxLuggage and getClassMaxSeats turn a
     * non-positive value into null, while getCapacity returns classMaxRiders as it is.
     */
    private int classMaxRiders;
    private int classMaxLuggage;
    private int classMaxSeats;
    private int defaultPaymentType;
    /**
     * Created up front so that fromDivision can write texts into it straight away. getPricing,
     * getShortDescription and getDescription read it directly and so need it non-null.
     * getLinesTexts alone tolerates null after setMessages(null).
     */
    private Messages messages = new Messages();
    private boolean isOfseEnabled;
    private List<CarClassFleetData> mfleetsList;
    private PromoInfo generalPromoInfo;
    private PromoInfo inactivePromoInfo;
    /**
     * May stay null; isBeyondFutureOrderWindow then lets any scheduled time through.
     */
    private FutureOrder futureOrderSettings;
    private String imageType;
    private RideRequest.CarClass.SettingsAndMedia rideRequestClassSettingsAndMedia;
    private String mCategory;
    private String subCategory;
    private String uuid;
    /**
     * Starts as an empty list, so getOrderFieldsForCategory and getPickupDropoffContactMode work
     * on a class whose fields were never set.
     */
    private List<OrderField> mOrderFields = new ArrayList<>();
    private String mTermsUrl;

    private String mLineIconUrl;
    /**
     * Starts as an empty holder, and setLinesData swaps null for a new one, so getLinesData never
     * returns null.
     */
    private com.veldevia.android.legacy.model.lines.LinesAvailabilityHolder linesData =
            new com.veldevia.android.legacy.model.lines.LinesAvailabilityHolder();

    private boolean mIsMeetAndGreetOn;

    private boolean mTipEnabled;

    private boolean mEstimatedCostWithCreditCardOnly;

    private boolean mShowEstimateCost;
    private boolean mShowCompanyTip;
    private double mCompanyTipValue;

    private boolean mCancellationEnabled;
    private boolean mShowRouteToPickup;
    private boolean mShowRouteToDestination;
    private boolean mShowUpcomingRouteToPickup;
    private boolean mShowEtaBoxOnBoard;
    private boolean mIsSurged;

    private String mCreateOrderUrl;
    private int mCreateOrderUrlVersion;
    private String mAssignedDuringRideTooltip;
    private boolean hideOtherClassesMapMarkers;
    private double mMaxWaveLengthInMeters;
    private String mPriceCommunicationSubtitleOverride;
    private String mPriceCommunicationTitle;
    private boolean mPriceCommunicationShowMeterFirst;
    private String mPickerInactiveIconUrl;
    private String mPickerInactiveIconUrlDark;
    private CarClassDeliverySettings carClassDeliverySettings;
    private boolean isWalkingPathEnabled;
    /**
     * hasMaxStopPoints treats 0 or below as none set; fromDivision copies the division's value
     * unchanged.
     */
    private int maxStopPoints;
    private boolean isShowTermsPopupOnce;
    private boolean isShowTermsPopup;
    private boolean isRidePreferencesEnabled;
    private int mServiceId;

    public CarClass() {
    }

    /**
     * Chains to the no-argument constructor so that every field initializer above has run before
     * the uuid is stored.
     */
    public CarClass(String uuid) {
        this();
        this.setUuid(uuid);
    }

    @Nullable
    public PromoInfo getInactivePromoInfo() {
        return inactivePromoInfo;
    }

    public boolean isTransportation() {
        return CarClassCategory.isTransportation(getCategory());
    }

    public void setRadarInfoSubtitles(String radarInfoSubtitles) {
        this.radarInfoSubtitles = radarInfoSubtitles;
    }

    public int getMaxStopPoints() {
        return maxStopPoints;
    }

    public boolean isUpdateDestinationEnable() {
        return updateDestinationEnable;
    }

    public void setRadarSubtitlesList(List<String> radarSubtitlesList) {
        this.radarSubtitlesList = radarSubtitlesList;
    }

    public double getMaxWaveLengthInMeters() {
        return mMaxWaveLengthInMeters;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void setRideRequestClassSettingsAndMedia(RideRequest.CarClass.SettingsAndMedia rideRequestClassSettingsAndMedia) {
        this.rideRequestClassSettingsAndMedia = rideRequestClassSettingsAndMedia;
    }

    public Messages getMessages() {
        return messages;
    }

    /** The class's texts (its messages). */
    public Messages getTexts() {
        return getMessages();
    }

    public void setAssignedDuringRideTooltip(String assignedDuringRideTooltip) {
        this.mAssignedDuringRideTooltip = assignedDuringRideTooltip;
    }

    public void setServiceId(int serviceId) {
        mServiceId = serviceId;
    }

    public String getName() {
        return name;
    }

    public void setBusiness(boolean business) {
        mBusiness = business;
    }

    public void setShowCompanyTip(boolean showCompanyTip) {
        this.mShowCompanyTip = showCompanyTip;
    }

    public int[] getPaymentTypes() {
        return paymentTypes;
    }

    public void setCancellationEnabled(boolean cancellationEnabled) {
        this.mCancellationEnabled = cancellationEnabled;
    }

    public void setShowEtaBoxOnBoard(boolean showEtaBoxOnBoard) {
        this.mShowEtaBoxOnBoard = showEtaBoxOnBoard;
    }

    @Nullable
    public String getPickerIconUrl() {
        return pickerIconUrl;
    }

    public void setCancellationFutureEnabled(boolean cancellationFutureEnabled) {
        this.mCancellationFutureEnabled = cancellationFutureEnabled;
    }

    public void setShowRouteToDestination(boolean showRouteToDestination) {
        this.mShowRouteToDestination = showRouteToDestination;
    }

    @Nullable
    public String getPickerIconUrlDark() {
        return pickerIconUrlDark;
    }

    public void setCarArrivedUrl(String carArrivedUrl) {
        this.carArrivedUrl = carArrivedUrl;
    }

    public void setShowRouteToPickup(boolean showRouteToPickup) {
        this.mShowRouteToPickup = showRouteToPickup;
    }

    @Nullable
    public String getThemedPickerIconUrl() {
        // The dark icon is used only when the app is in dark theme and the dark URL is non-empty.
        // Every other case falls back to the light URL, which may itself be null, including dark
        // theme with a missing dark icon. For example, dark theme with pickerIconUrlDark set to ""
        // returns pickerIconUrl.
        if (ThemeManager.isDarkTheme(GettApplication.getAppContext())
                && pickerIconUrlDark != null && !pickerIconUrlDark.isEmpty()) {
            return pickerIconUrlDark;
        } else {
            return pickerIconUrl;
        }
    }

    public void setCarIconUrlOnTheWay(String carIconUrlOnTheWay) {
        this.carIconUrlOnTheWay = carIconUrlOnTheWay;
    }

    public void setShowTermsPopup(boolean showTermsPopup) {
        isShowTermsPopup = showTermsPopup;
    }

    @Nullable
    public String getThemedPickerInactiveIconUrl() {
        // Follows the same rule for the inactive picker icon: a null or empty dark URL in dark
        // theme still yields mPickerInactiveIconUrl.
        if (ThemeManager.isDarkTheme(GettApplication.getAppContext())
                && mPickerInactiveIconUrlDark != null && !mPickerInactiveIconUrlDark.isEmpty()) {
            return mPickerInactiveIconUrlDark;
        } else {
            return mPickerInactiveIconUrl;
        }
    }

    public void setCarIconUrlSelected(String carIconUrlSelected) {
        this.carIconUrlSelected = carIconUrlSelected;
    }

    public void setShowTermsPopupOnce(boolean showTermsPopupOnce) {
        isShowTermsPopupOnce = showTermsPopupOnce;
    }

    public String getPriceCommunicationSubtitleOverride() {
        return mPriceCommunicationSubtitleOverride;
    }

    public void setCarIconUrlUnselected(String carIconUrlUnselected) {
        this.carIconUrlUnselected = carIconUrlUnselected;
    }

    public void setShowUpcomingRouteToPickup(boolean showUpcomingRouteToPickup) {
        this.mShowUpcomingRouteToPickup = showUpcomingRouteToPickup;
    }

    @Nullable
    public String getPriceCommunicationTitle() {
        return mPriceCommunicationTitle;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Reads from messages without a null check, so it relies on the non-null default or on
     * setMessages never receiving null.
     */
    public String getPricing() {
        return messages.getPricing();
    }

    public void setCarClassDeliverySettings(CarClassDeliverySettings carClassDeliverySettings) {
        this.carClassDeliverySettings = carClassDeliverySettings;
    }

    public void setTermsUrl(String mTermsUrl) {
        this.mTermsUrl = mTermsUrl;
    }

    public String getRadarInfoEta() {
        return radarInfoEta;
    }


    public void setClassMaxLuggage(int maxLuggages) {
        this.classMaxLuggage = maxLuggages;
    }

    public void setTipEnabled(boolean isTipEnabled) {
        mTipEnabled = isTipEnabled;
    }

    public String getRadarInfoSubtitles() {
        return radarInfoSubtitles;
    }

    public void setClassMaxRiders(int maxRiders) {
        this.classMaxRiders = maxRiders;
    }

    public void setUpdateDestinationEnable(boolean updateDestinationEnable) {
        this.updateDestinationEnable = updateDestinationEnable;
    }

    public List<String> getRadarSubtitlesList() {
        return radarSubtitlesList;
    }

    public void setClassMaxSeats(int maxSeats) {
        this.classMaxSeats = maxSeats;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public RideRequest.CarClass.SettingsAndMedia getRideRequestClassSettingsAndMedia() {
        return rideRequestClassSettingsAndMedia;
    }

    public void setCompanyTipEnabled(boolean companyTipEnabled) {
        mCompanyTipEnabled = companyTipEnabled;
    }

    public void setWalkingPathEnabled(boolean isWalkingPathEnabled) {
        this.isWalkingPathEnabled = isWalkingPathEnabled;
    }

    public int getServiceId() {
        return mServiceId;
    }

    public void setCompanyTipValue(double companyTipValue) {
        this.mCompanyTipValue = companyTipValue;
    }

    public void setShowEstimateCost(boolean showEstimateCost) {
        this.mShowEstimateCost = showEstimateCost;
    }

    public String getShortDescription() {
        return messages.getShortDescription();
    }

    public void setCreateOrderUrl(String createOrderUrl) {
        this.mCreateOrderUrl = createOrderUrl;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setCreateOrderUrlVersion(int createOrderUrlVersion) {
        this.mCreateOrderUrlVersion = createOrderUrlVersion;
    }

    public String getSubcategoryForAnalytics() {
        return CarClassSubCategory.getSubcategoryForAnalytics(subCategory);
    }

    public void setDefaultPaymentType(int defaultPaymentType) {
        this.defaultPaymentType = defaultPaymentType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDisplayEta(String displayEta) {
        mDisplayEta = displayEta;
    }

    /**
     * Scans the array in order and stops at the first match. The empty default array gives false,
     * and duplicate entries change nothing. For example, types {1, 4} with a query of 4 return
     * true on the second step.
     */
    public boolean hasPaymentType(int paymentType) {
        boolean result = false;
        for (int i : paymentTypes) {
            if (i == paymentType) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setEstimateTime(String estimateTime) {
        this.estimateTime = estimateTime;
    }

    public boolean isActive() {
        return mActive;
    }

    /**
     * Same flag as isActive (the gett-together division picker names it isEnabled).
     */
    public boolean isEnabled() {
        return isActive();
    }

    /**
     * The opposite of isActive (the confirmation drawer's class filter names it isDisabled).
     */
    public boolean isDisabled() {
        return !isActive();
    }

    /**
     * A fixed-price class is one of the "fixed" sub-category.
     */
    public boolean isFixedPrice() {
        return CarClassSubCategory.isFixedLine(subCategory);
    }

    /**
     * The class's price for reports. Nothing in this tree's class data carries a per-class price, so
     * this is 0.
     */
    public double getPrice() {
        return 0;
    }

    /**
     * The class's eta in minutes for reports. Only the display text of the eta is held here, so this
     * is 0.
     */
    public int getEta() {
        return 0;
    }

    /**
     * Riders the class takes (the class's max riders).
     */
    public int getCapacity() {
        // Returns the stored max riders unchanged, so an unset class answers 0. The luggage and
        // seat getters differ: they return null for a non-positive value.
        return classMaxRiders;
    }

    /**
     * Whether the class's info page opens from any tab tap (the gett-together division picker). No
     * class data in this tree marks a class so, so this is false.
     */
    public boolean isAlwaysExpandable() {
        return false;
    }

    /**
     * The lines this class offers (lines ordering): its lines and the selected one, as setLinesData
     * gave them.
     */
    public com.veldevia.android.legacy.model.lines.LinesAvailabilityHolder getLinesData() {
        return linesData;
    }

    public void setLinesData(com.veldevia.android.legacy.model.lines.LinesAvailabilityHolder linesData) {
        // Replaces null with a fresh empty holder, so getLinesData and isLineDivision always have
        // an object to read.
        this.linesData = linesData != null ? linesData : new com.veldevia.android.legacy.model.lines.LinesAvailabilityHolder();
    }

    /** Whether the class is ordered on lines: its lines data turns lines on (as CarDivision.isLinesAvailable). */
    public boolean isLineDivision() {
        // linesData is non-null after construction and after setLinesData, so the result comes
        // from isLinesEnabled on the stored holder. A class that never had lines set gets the
        // default holder's answer.
        return linesData != null && linesData.isLinesEnabled();
    }

    /** The ride type the class is ordered as: "business" for a business class, else "private". */
    public String getRideType() {
        // Only two values come back, and the business flag alone chooses between them:
        // setBusiness(true) gives "business", and everything else gives "private".
        return isBusiness() ? "business" : "private";
    }

    /** The button texts of the class's lines ordering sheet (its order confirmation title for confirm). */
    public LinesTexts getLinesTexts() {
        // Builds a new LinesTexts on each call. With null messages or a null title, the confirm
        // button falls back to the app's own text, as LinesTexts.getConfirmText decides.
        return new LinesTexts(messages != null ? messages.getOrderConfirmationButtonTitle() : null);
    }

    /** Whether the class has its own icon for lines. */
    public boolean hasLinesIcon() {
        // TextUtils.isEmpty treats null and "" alike, so either one means the class has no lines
        // icon of its own.
        return !TextUtils.isEmpty(mLineIconUrl);
    }

    public String getLinesIconUrl() {
        return mLineIconUrl;
    }

    /** The class's icon (its picker icon). */
    public String getIconUrl() {
        // Returns the plain picker icon, not the theme-dependent one that getThemedPickerIconUrl
        // chooses.
        return getPickerIconUrl();
    }

    /** Title of the dialog that asks for a credit card before ordering this class (the app's text). */
    public String getCardRequiredTitle() {
        // Calls getString on the application context directly on each call, so the text follows
        // the current locale and the context must exist. LinesTexts.text instead returns "" when
        // the context is null.
        return GettApplication.getAppContext().getString(com.veldevia.android.R.string.card_required_title);
    }

    /** Message of the dialog that asks for a credit card before ordering this class (the app's text). */
    public String getCardRequiredMessage() {
        return GettApplication.getAppContext().getString(com.veldevia.android.R.string.card_required_message);
    }

    /**
     * The settings of a stop of this class: 1 the pickup, 2 the destination. A stop's comment (the
     * address's additional info) is shown when the class's pickup-and-destination field shows the full
     * address of that stop.
     */
    public StopSettings getStopSettings(int stopType) {
        // Three checks guard the lookup: the key must be cached, its index must fall inside the
        // current list, and the field at that index must be a PickupDestinationOrderField. Failing
        // any of them leaves the comment hidden. For instance, a cached index 3 with only two
        // order fields returns StopSettings(false) rather than throwing.
        Integer field = mFieldsPositionCache.get("pickup&destination");
        boolean commentVisible = false;
        if (field != null && field < mOrderFields.size() && mOrderFields.get(field) instanceof PickupDestinationOrderField) {
            PickupDestinationOrderField pickupDestination = (PickupDestinationOrderField) mOrderFields.get(field);
            // stopType 1 reads the pickup flag. Every other value, not only 2, reads the
            // destination flag, so stopType 5 behaves as the destination.
            commentVisible = stopType == 1 ? pickupDestination.isShowFullAddressForPickup()
                    : pickupDestination.isShowFullAddressForDestination();
        }
        return new StopSettings(commentVisible);
    }

    /** One stop's settings (CarClass.getStopSettings). */
    public static class StopSettings implements Serializable {

        /**
         * Final and set once in the constructor, so a StopSettings cannot change after
         * getStopSettings has returned it.
         */
        private final boolean commentVisible;

        public StopSettings(boolean commentVisible) {
            this.commentVisible = commentVisible;
        }

        public boolean isCommentVisible() {
            return commentVisible;
        }
    }

    /**
     * The button texts of a class's lines ordering sheet. The class data of this tree carries no lines
     * texts, so each is the app's own text, but for confirm, which is the class's order confirmation
     * title when it has one.
     */
    public static class LinesTexts implements Serializable {

        private final String confirmText;

        public LinesTexts(String confirmText) {
            this.confirmText = confirmText;
        }

        /**
         * Falls back to "" when the application context is null, so the getters below never throw
         * for a missing context and never return null.
         */
        private static String text(int resId) {
            android.content.Context context = GettApplication.getAppContext();
            return context != null ? context.getString(resId) : "";
        }

        public String getSetPickupText() {
            return text(com.veldevia.android.R.string.lines_set_pickup);
        }

        public String getSetDropOffText() {
            return text(com.veldevia.android.R.string.lines_set_drop_off);
        }

        public String getConfirmText() {
            // A null or empty confirm text from the class counts as missing, so a "" sent by the
            // server still shows the app's own confirm text.
            return !TextUtils.isEmpty(confirmText) ? confirmText : text(com.veldevia.android.R.string.lines_confirm);
        }

        public String getSelectLineText() {
            return text(com.veldevia.android.R.string.lines_select_line);
        }

        public String getLineUnavailableText() {
            return text(com.veldevia.android.R.string.lines_line_unavailable);
        }
    }

    public void setEstimateTimeSeconds(int estimateTimeSeconds) {
        // Stores formatted minutes, not seconds. 150 becomes "2", 30 becomes "1" and 0 becomes "",
        // which getEstimateTimeMinutes on an active class later reads back as 2, 1 and 0.
        setEstimateTime(formatMinutes(estimateTimeSeconds));
    }

    public boolean isBusiness() {
        return mBusiness;
    }

    public void setEstimatedCostWithCreditCardOnly(boolean estimatedCostOnlyForCreditCard) {
        mEstimatedCostWithCreditCardOnly = estimatedCostOnlyForCreditCard;
    }

    public boolean isCancellationEnabled() {
        return mCancellationEnabled;
    }

    public void setExternalId(int externalId) {
        this.externalId = externalId;
    }

    @NonNull
    @Override
    public CarClass clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the copy shares the payment array, the order
        // field list, the field position map, messages, lines data and every other object with the
        // original. A change made to one of these through either instance shows in both. The copy
        // has the same id, so it equals the original. The exception is never thrown here, because
        // the class implements Cloneable.
        return (CarClass) super.clone();
    }

    public boolean isCancellationFutureEnabled() {
        return mCancellationFutureEnabled;
    }

    public void setFleetsList(List<CarClassFleetData> mfleetsList) {
        this.mfleetsList = mfleetsList;
    }

    /**
     * The fleets (sub-fleet providers) that serve this class, as the class parser read them; null
     * when the class lists none.
     */
    public List<CarClassFleetData> getFleetsList() {
        return mfleetsList;
    }

    /**
     * Converts value in seconds to whole minutes, using 1 when it is below a minute.
     *
     * @param estimateTimeSeconds time in seconds.
     * @return the minutes as a string, or an empty string for non-positive input
     */
    public final String formatMinutes(int estimateTimeSeconds) {
        // A non-positive input skips the arithmetic and returns "" rather than "0", so an unknown
        // eta stays blank.
        if (estimateTimeSeconds > 0) {
            // Integer division drops the leftover seconds, so 119 seconds gives 1 and 120 gives 2.
            int estimateTimeMinutes = estimateTimeSeconds / 60;
            // Inputs from 1 to 59 seconds give 0 minutes here, which is raised to 1 so that a car
            // under a minute away still shows a minute.
            if (estimateTimeMinutes == 0) {
                estimateTimeMinutes = 1;
            }
            return String.valueOf(estimateTimeMinutes);
        } else {
            return "";
        }
    }

    public boolean isCompanyTipEnabled() {
        return mCompanyTipEnabled;
    }

    public void setFutureOrderSettings(FutureOrder futureOrderSettings) {
        this.futureOrderSettings = futureOrderSettings;
    }

    public boolean isSingleSpecialPaymentType() {
        // True only when the default payment type is 4 and the array holds exactly one entry. That
        // single entry is not compared with the default; an empty array or two entries give false.
        return defaultPaymentType == 4 && paymentTypes.length == 1;
    }

    public void setGeneralPromoInfo(PromoInfo generalPromoInfo) {
        this.generalPromoInfo = generalPromoInfo;
    }

    public String getAssignedDuringRideTooltip() {
        return mAssignedDuringRideTooltip;
    }

    /**
     * True when the class lets the rider name a contact person for the pickup or drop-off.
     */
    public boolean isRequestContactSupported() {
        return mRequestContactSupported;
    }

    public void setRequestContactSupported(boolean requestContactSupported) {
        this.mRequestContactSupported = requestContactSupported;
    }

    /**
     * Whether the ride drawer's payment row shows the alternative payment details for this class.
     * The class answer of this tree carries no such flag, so no class has them.
     */
    /**
     * Whether the ride drawer labels a line-mode ride of this class with the line-mode text. The
     * class answer of this tree carries no such flag, so no class is labelled.
     */
    /**
     * Whether the ride drawer offers to personalize the ride of this class. The class answer of this
     * tree carries no such flag, so no class offers it.
     */
    public boolean isPersonalizationSupported() {
        return false;
    }

    public boolean isLineLabelEnabled() {
        return false;
    }

    public boolean hasAlternativeDetails() {
        return false;
    }

    /**
     * Compares ignoring case, and a null category is never special, so getPickupDropoffContactMode
     * returns Disabled for such a class.
     */
    public boolean isSpecialCategory() {
        String carClassCategory = getCategory();
        return carClassCategory != null && carClassCategory.equalsIgnoreCase(DeliveryConstants.SPECIAL_CATEGORY);
    }


    public void setHideOtherClassesMapMarkers(boolean hideOtherClassesMapMarkers) {
        this.hideOtherClassesMapMarkers = hideOtherClassesMapMarkers;
    }

    public CarClassDeliverySettings getCarClassDeliverySettings() {
        return this.carClassDeliverySettings;
    }

    /**
     * A class outside the special category always gets Disabled, whatever contact fields it has.
     * Inside it, which contact fields exist picks the state and their mandatory flags fill it in.
     * Example: a special class with only a mandatory "dropoff_contact" field yields
     * DestinationEnabled(true). With both fields present, the result is
     * PickupAndDestinationEnabled carrying both flags.
     */
    public OrderConfirmationViewModel.PickupDestinationState getPickupDropoffContactMode() {

        // Only fields tagged for this class's category are searched, so a contact field meant for
        // another category is ignored.
        List<OrderField> fields = getOrderFieldsForCategory();

        OrderField pickupField = null;
        OrderField dropoffField = null;

        // There is no break: when several fields share the type, the last one in list order is
        // kept. The drop-off loop below follows the same rule.
        for (OrderField field : fields) {
            if (field.getType().equalsIgnoreCase("pickup_contact")) {
                pickupField = field;
            }
        }

        for (OrderField field : fields) {
            if (field.getType().equalsIgnoreCase("dropoff_contact")) {
                dropoffField = field;
            }
        }

        if (isSpecialCategory()) {

            // both pickup and dropoff
            if (pickupField != null && dropoffField != null) {
                return new OrderConfirmationViewModel.PickupDestinationState.PickupAndDestinationEnabled(
                        pickupField.isMandatory(), dropoffField.isMandatory()
                );
            } else if (pickupField != null) {
                // pickup
                return new OrderConfirmationViewModel.PickupDestinationState.PickupEnabled(pickupField.isMandatory());
            } else if (dropoffField != null) {
                // dropoff
                return new OrderConfirmationViewModel.PickupDestinationState.DestinationEnabled(dropoffField.isMandatory());
            } else {
                return OrderConfirmationViewModel.PickupDestinationState.Disabled.INSTANCE;
            }
        } else {
            return OrderConfirmationViewModel.PickupDestinationState.Disabled.INSTANCE;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CarClass) {
            CarClass other = (CarClass) o;
            // Only ids are compared, so two classes with the same id but a different name or
            // activity are equal. isSameClassAndActive adds the activity check where that matters.
            return other.getId() == this.getId();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, which keeps hashCode consistent with equals, since both
        // look only at the id.
        return id;
    }

    public String getCarIconUrlSelected() {
        return carIconUrlSelected;
    }

    public boolean isPickupDestinationFieldEnabled() {
        // There is no bounds or type check here. The cached index must lie inside mOrderFields and
        // point at a PickupDestinationOrderField, or get or the cast throws. The answer is the
        // field's isDestinationMandatory, and it is false when the key is not cached.
        Integer field = mFieldsPositionCache.get("pickup&destination");

        if (field != null) {
            PickupDestinationOrderField pickupDestinationOrderField = (PickupDestinationOrderField) mOrderFields
                    .get(field);
            return pickupDestinationOrderField.isDestinationMandatory();
        }

        return false;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }


    /**
     * Returns all {@link OrderField} that apply to this car class's category.
     *
     * @return an empty list if none are found.
     */
    @NonNull
    public List<OrderField> getOrderFieldsForCategory() {
        // Builds a new list on each call, so callers may change it without touching mOrderFields;
        // the order follows mOrderFields. containsCategory receives getCategory(), which may be
        // null.
        List<OrderField> orderFields = new ArrayList<>();
        for (OrderField orderField : mOrderFields) {
            if (orderField.containsCategory(getCategory())) {
                orderFields.add(orderField);
            }
        }
        return orderFields;
    }

    public boolean isEstimatedCostWithCreditCardOnly() {
        return mEstimatedCostWithCreditCardOnly;
    }

    public void setInactivePromoInfo(PromoInfo inactivePromoInfo) {
        this.inactivePromoInfo = inactivePromoInfo;
    }

    public String getCategory() {
        return mCategory;
    }

    /** The class belongs to the delivery category ("delivery", in any case). */
    public boolean isDelivery() {
        // A null category short-circuits to false before DivisionCategory is asked.
        return mCategory != null && DivisionCategory.isDelivery(mCategory);
    }

    /**
     * Whether the class offers in-ride preferences (talk, radio, temperature, speed), as a division
     * says by its isRidePreferencesEnabled.
     */
    public boolean isRidePreferencesEnabled() {
        return isRidePreferencesEnabled;
    }

    public void setRidePreferencesEnabled(boolean ridePreferencesEnabled) {
        isRidePreferencesEnabled = ridePreferencesEnabled;
    }

    public boolean isBeyondFutureOrderWindow(long scheduledAtMillis) {
        // A missing settings object or a minimum of 0 turns the check off, so any time passes.
        // Otherwise the gap from now is cut to whole minutes and must be strictly greater than the
        // minimum.
        if (futureOrderSettings == null || futureOrderSettings.getMinimumTimeInMin() == 0) {
            return false;
        } else {
            long diffMillis = scheduledAtMillis - System.currentTimeMillis();
            // Division truncates toward zero. Example: with a minimum of 60, a time 60 minutes 59
            // seconds ahead gives diffMin 60 and false, while 61 minutes ahead gives true. A time
            // in the past gives a negative diffMin and false for any positive minimum.
            long diffMin = diffMillis / TimeUnit.MINUTES.toMillis(1);
            return futureOrderSettings.getMinimumTimeInMin() < diffMin;
        }
    }

    public void setSurged(boolean isSurged) {
        mIsSurged = isSurged;
    }

    @Nullable
    public Integer getClassMaxLuggage() {
        // A non-positive stored value means not set and becomes null, so callers never receive 0
        // as a luggage count. getClassMaxSeats below follows the same rule.
        if (classMaxLuggage > 0) {
            return classMaxLuggage;
        } else {
            return null;
        }
    }

    public boolean isMeetAndGreetOn() {
        return mIsMeetAndGreetOn;
    }

    public void setLineIconUrl(String lineIconUrl) {
        mLineIconUrl = lineIconUrl;
    }

    @Nullable
    public Integer getClassMaxSeats() {
        if (classMaxSeats > 0) {
            return classMaxSeats;
        } else {
            return null;
        }
    }

    public boolean isOfseEnabled() {
        return isOfseEnabled;
    }

    public void setMaxStopPoints(int maxStopPoints) {
        this.maxStopPoints = maxStopPoints;
    }

    public double getCompanyTipValue() {
        return mCompanyTipValue;
    }

    public boolean isPwgTransportation() {
        // Both the category and the sub-category must match. A transportation class with any other
        // sub-category gives false.
        return isTransportation() && CarClassSubCategory.isPWG(getSubCategory());
    }

    public void setMaxWaveLengthInMeters(double maxWaveLengthInMeters) {
        mMaxWaveLengthInMeters = maxWaveLengthInMeters;
    }

    public String getCreateOrderUrl() {
        return mCreateOrderUrl;
    }

    public boolean isPickupDisabled() {
        return mPickupDisabled;
    }

    public void setMeetAndGreetOn(boolean isMeetAndGreetOn) {
        mIsMeetAndGreetOn = isMeetAndGreetOn;
    }

    public int getDefaultPaymentType() {
        return defaultPaymentType;
    }

    public boolean isPriceCommunicationShowMeterFirst() {
        return mPriceCommunicationShowMeterFirst;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    public String getDescription() {
        return messages.getDescription();
    }

    public boolean isProofOfDeliveryRequired() {
        return isProofOfDeliveryRequired;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayEta() {
        return mDisplayEta;
    }

    public OrderConfirmationViewModel.PickupDestinationState getOfseOrderMode(Boolean askSomeoneElse) {

        // askSomeoneElse is unboxed by the && here, so it must not be null. The business route
        // needs all three conditions: the rider's choice, a business class and the global
        // order-for-someone-else flag.
        boolean b2bOfseEnabled = askSomeoneElse && isBusiness()
                && FeatureFlags.INSTANCE.isOrderForSomeoneElseEnabled();

        // Evaluated whatever the business result is, and receives this class so the flag can
        // decide per class. Either route alone is enough to switch the mode on.
        boolean b2cOfseEnabled = FeatureFlags.INSTANCE.isOfseB2cEnabled(this);

        // getPickupDropoffContactMode passes a field's isMandatory into the same PickupEnabled
        // constructor. The false below therefore offers the pickup contact without requiring it.
        if (b2bOfseEnabled || b2cOfseEnabled) {
            // Cases when special mode is required/relevant
            return new OrderConfirmationViewModel.PickupDestinationState.PickupEnabled(false);
        } else {
            // Neither B2B nor B2C OFSE applies
            return OrderConfirmationViewModel.PickupDestinationState.Disabled.INSTANCE;
        }
    }

    public void setOfseEnabled(boolean ofseEnabled) {
        isOfseEnabled = ofseEnabled;
    }

    public String getDisplayEtaLabel() {
        return mDisplayEta;
    }

    public boolean isSameClassAndActive(CarClass carClass) {
        // Returns false for null. Both sides must share the id and the active flag, so an inactive
        // copy of an active class does not match, even though equals says they are equal.
        return (carClass != null)
                && (carClass.getId() == getId())
                && (carClass.isActive() == isActive());
    }

    public void setOrderFields(List<OrderField> orderFields) {
        // Stores the given list itself. The position map is not rebuilt here, so the caller must
        // update the indexes in getFieldsPositionCache whenever the list changes.
        mOrderFields = orderFields;
    }

    public int getEstimateTimeMinutes() {
        // An inactive class or an empty estimate gives 0. Otherwise the stored string is parsed,
        // which throws NumberFormatException if setEstimateTime stored text that is not an
        // integer. Example: an active class holding "3" gives 3.
        if (mActive && !TextUtils.isEmpty(estimateTime)) {
            return Integer.valueOf(estimateTime);
        } else {
            return 0;
        }
    }

    public boolean isShowCompanyTip() {
        return mShowCompanyTip;
    }

    public void setPaymentTypes(int[] paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public int getExternalId() {
        return externalId;
    }

    public boolean isShowEstimateCost() {
        return mShowEstimateCost;
    }

    public void setPickerIconUrl(String pickerIconUrl) {
        this.pickerIconUrl = pickerIconUrl;
    }

    public String getExternalIdString() {
        // Gives the decimal form of the int, which is "0" when the id was never set.
        return String.valueOf(externalId);
    }

    public boolean isShowEtaBoxOnBoard() {
        return mShowEtaBoxOnBoard;
    }

    public void setPickerIconUrlDark(String pickerIconUrlDark) {
        this.pickerIconUrlDark = pickerIconUrlDark;
    }

    public HashMap<String, Integer> getFieldsPositionCache() {
        // Returns the live map, not a copy. This is how callers fill the field positions that the
        // address and stop methods read.
        return mFieldsPositionCache;
    }

    public boolean isShowRouteToDestination() {
        return mShowRouteToDestination;
    }

    public void setPickerInactiveIconUrl(String pickerInactiveIconUrl) {
        mPickerInactiveIconUrl = pickerInactiveIconUrl;
    }

    @NonNull
    @Override
    public String toString() {
        // Falls back to "" so that the @NonNull contract holds when no name was set.
        return getName() != null ? getName() : "";
    }

    public FullAddressHolder getFullAddressPrimary(int orderFieldType) {

        // A fresh holder comes back even when the key is missing, so callers always get an object;
        // its flags and subtitle then keep the holder's own defaults.
        FullAddressHolder holder = new FullAddressHolder();
        Integer field = mFieldsPositionCache.get("pickup&destination");

        PickupDestinationOrderField fullAddressField = null;

        if (field != null) {
            // The same precondition applies as for isPickupDestinationFieldEnabled: the cached
            // index must be valid and point at a PickupDestinationOrderField, or get or the cast
            // throws.
            fullAddressField = (PickupDestinationOrderField) mOrderFields.get(field);
        }


        if (fullAddressField != null) {
            // 1 selects the pickup side, anything else the destination side
            if (orderFieldType == 1) {
                holder.setShowFullAddress(fullAddressField.isShowFullAddressForPickup());
                // The primary form takes the field's current subtitle. getFullAddressSecondary
                // takes the Original subtitles but the same show and mandatory flags.
                holder.setFullAddressSubtitle(fullAddressField.getFullAddressForPickupSubtitle());
                holder.setFullAddressMandatory(fullAddressField.isFullAddressForPickupMandatory());
            } else {
                holder.setShowFullAddress(fullAddressField.isShowFullAddressForDestination());
                holder.setFullAddressSubtitle(fullAddressField.getFullAddressForDestinationSubtitle());
                holder.setFullAddressMandatory(fullAddressField.isFullAddressForDestinationMandatory());
            }
        }

        return holder;
    }

    public boolean isShowRouteToPickup() {
        return mShowRouteToPickup;
    }

    public void setPickerInactiveIconUrlDark(String pickerInactiveIconUrlDark) {
        mPickerInactiveIconUrlDark = pickerInactiveIconUrlDark;
    }

    /**
     * Mirrors getFullAddressPrimary step by step, including the index precondition. Only the
     * subtitles differ, coming from the Original getters. Example: orderFieldType 1 gives the
     * pickup's original subtitle, and 2 or any other value gives the destination's.
     */
    public FullAddressHolder getFullAddressSecondary(int orderFieldType) {

        FullAddressHolder holder = new FullAddressHolder();

        Integer field = mFieldsPositionCache.get("pickup&destination");

        PickupDestinationOrderField fullAddressField = null;

        if (field != null) {
            fullAddressField = (PickupDestinationOrderField) mOrderFields.get(field);
        }

        if (fullAddressField != null) {
            // 1 selects the pickup side, anything else the destination side
            if (orderFieldType == 1) {
                holder.setShowFullAddress(fullAddressField.isShowFullAddressForPickup());
                holder.setFullAddressSubtitle(fullAddressField.getFullAddressForPickupSubtitleOriginal());
                holder.setFullAddressMandatory(fullAddressField.isFullAddressForPickupMandatory());
            } else {
                holder.setShowFullAddress(fullAddressField.isShowFullAddressForDestination());
                holder.setFullAddressSubtitle(fullAddressField.getFullAddressForDestinationSubtitleOriginal());
                holder.setFullAddressMandatory(fullAddressField.isFullAddressForDestinationMandatory());
            }
        }

        return holder;
    }

    public boolean isShowUpcomingRouteToPickup() {
        return mShowUpcomingRouteToPickup;
    }

    public void setPriceCommunicationShowMeterFirst(boolean priceCommunicationShowMeterFirst) {
        mPriceCommunicationShowMeterFirst = priceCommunicationShowMeterFirst;
    }

    public FutureOrder getFutureOrderSettings() {
        return futureOrderSettings;
    }

    public boolean isPickupDestinationAvailable() {
        Integer field = mFieldsPositionCache.get("pickup&destination");

        PickupDestinationOrderField pickupDestinationField = null;

        if (field != null) {
            pickupDestinationField = (PickupDestinationOrderField) mOrderFields.get(field);
        }

        // True only when the field exists and its destination is switched off; a missing key gives
        // false. The same index and type precondition as the address methods applies.
        return pickupDestinationField != null && pickupDestinationField.isDestinationEnabled() == false;
    }

    public void setPriceCommunicationSubtitleOverride(String priceCommunicationSubtitleOverride) {
        mPriceCommunicationSubtitleOverride = priceCommunicationSubtitleOverride;
    }

    @Nullable
    public PromoInfo getGeneralPromoInfo() {
        return generalPromoInfo;
    }

    public boolean hasMaxStopPoints() {
        return maxStopPoints > 0;
    }

    public void setPriceCommunicationTitle(String priceCommunicationTitle) {
        mPriceCommunicationTitle = priceCommunicationTitle;
    }

    public int getId() {
        return id;
    }

    public boolean isSurged() {
        return mIsSurged;
    }

    public void setProofOfDeliveryRequired(boolean proofOfDeliveryRequired) {
        isProofOfDeliveryRequired = proofOfDeliveryRequired;
    }

    /**
     * Left null until setMiniTour is called. getMiniTour hides the null from callers.
     */
    private MiniTour miniTour;

    /** The division's mini tour; never null (an empty tour when the division has none). */
    public MiniTour getMiniTour() {
        // When unset, each call returns a new empty MiniTour and stores nothing. Changes made to
        // that returned tour are therefore lost on the next call.
        return miniTour != null ? miniTour : new MiniTour();
    }

    public void setMiniTour(MiniTour miniTour) {
        this.miniTour = miniTour;
    }

    /**
     * The car capacity range and the nearby-cars time window (milliseconds) of the division.
     * Nothing in this tree sets them yet (0: no range, no window).
     */
    private int minCapacity;
    private int maxCapacity;
    private long durationMillis;

    public boolean hasCapacityRange() {
        // Only the maximum decides. A minimum of 2 with a maximum of 0 counts as no range, while a
        // maximum of 4 with a minimum of 0 counts as a range.
        return maxCapacity > 0;
    }

    public int getMinCapacity() {
        return minCapacity;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public String getImageType() {
        return imageType;
    }

    public boolean isTipEnabled() {
        return mTipEnabled;
    }

    public void setRadarInfoEta(String radarInfoEta) {
        this.radarInfoEta = radarInfoEta;
    }

    /**
     * Each text here is a nullable string that stays null until its setter runs. Several getters
     * near the end return another getter's field under a second name, so two names can give the
     * same text.
     */
    public static class Messages implements Serializable {

        /**
         * Kept fixed for the same reason as the outer class's value: stored Messages objects must
         * read back after the class changes.
         */
        private static final long serialVersionUID = 1123716694850019934L;

        private String description;
        private String arrivedScreenTitle;
        private String orderConfirmationButtonTitle;
        private String summaryButtonTitle;
        private String pickupButtonTitle;
        private String waitingForTaxiScreenTitle;
        private String onBoardScreenTitle;
        private String shuttleOnBoardScreenTitle;
        private String goingOutButtonTitle;
        private String orderConfirmationButtonTitleForFuture;
        private String orderConfirmationButtonTitleWithFee;
        private String mRejectedScreenHeader;
        private String mRejectedScreenFooter;
        private String pricing;
        private String mCallToDriverText;
        private String mDriverRatingText;
        private String mBalancePart1Title;
        private String mBalancePart2Title;
        private String mBalancePart2MultiRideCouponClassText;
        private String mBalancePart2SingleRideCouponClassText;
        private String mTipDuringRideTitle;
        private String mWeFoundYouScreenTitle;
        private String mCancellationDialogTitle;
        private String mDriverDetailsScreenTitle;
        private String mTooltipText;
        private String mFutureOrderHintText;
        private String radarScreenTitle;

        private String radarScreenSubtitle;
        private String mRejectedScreenTitle;
        private String summarySubtitleWithTip;

        private String summarySubtitleWithoutTip;
        private OlaBannerMedia mOlaBannerMedia;
        private String shortDescription;

        private String mRejectedBottomSheetHeader;
        private String mRejectedBottomSheetBody;
        private String mRejectedBottomSheetTryAgain;
        private String mRejectedBottomSheetEditOrder;

        private String mGoingOutButtonMessage;

        private String mLineConfirmTitleText;
        private String mLinePickupTitleText;
        private String mLineDropOffTitleText;
        private String mLineConfirmButtonText;
        private String mLinePickupButtonText;
        private String mLineDropOffButtonText;
        private String mLineDisabledButton;

        private String mLineFtueTourPage1TitleText;
        private String mLineFtueTourPage1BodyText;
        private String mLineFtueTourPage2TitleText;
        private String mLineFtueTourPage2BodyText;
        private String mLineFtueTourPage3TitleText;
        private String mLineFtueTourPage3BodyText;
        private String mLineFtueMainBubbleText;

        private String mSummaryScreenTitle;
        private String mArrivingScreenTitle;

        private String mScheduleAtNotValid;

        private String mTermsButtonText;
        private String mTermsHeaderText;
        private String mTermsTitleText;

        public void setBalancePart1Title(String balancePart1Title) {
            this.mBalancePart1Title = balancePart1Title;
        }

        public void setTipDuringRideTitle(String tipDuringRideTitle) {
            this.mTipDuringRideTitle = tipDuringRideTitle;
        }

        public void setBalancePart2SingleRideCouponClassText(String balancePart2SingleRideCouponClassText) {
            this.mBalancePart2SingleRideCouponClassText = balancePart2SingleRideCouponClassText;
        }

        public void setWaitingForTaxiScreenTitle(String waitingForTaxiScreenTitle) {
            this.waitingForTaxiScreenTitle = waitingForTaxiScreenTitle;
        }

        public void setBalancePart2MultiRideCouponClassText(String balancePart2MultiRideCouponClassText) {
            this.mBalancePart2MultiRideCouponClassText = balancePart2MultiRideCouponClassText;
        }

        public void setWeFoundYouScreenTitle(String weFoundYouScreenTitle) {
            this.mWeFoundYouScreenTitle = weFoundYouScreenTitle;
        }

        public void setBalancePart2Title(String balancePart2Title) {
            this.mBalancePart2Title = balancePart2Title;
        }

        public void setCallToDriverText(String callToDriverText) {
            this.mCallToDriverText = callToDriverText;
        }

        public void setCancellationDialogTitle(String cancellationDialogTitle) {
            mCancellationDialogTitle = cancellationDialogTitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDriverDetailsScreenTitle(String driverDetailsScreenTitle) {
            this.mDriverDetailsScreenTitle = driverDetailsScreenTitle;
        }

        public String getDriverDetailsScreenTitle() {
            return mDriverDetailsScreenTitle;
        }

        /**
         * The order button's tooltip text for this class, null when the server sent none.
         */
        public String tooltipText() {
            return mTooltipText;
        }

        public void setTooltipText(String tooltipText) {
            this.mTooltipText = tooltipText;
        }

        public void setDriverRatingText(String driverRatingText) {
            this.mDriverRatingText = driverRatingText;
        }

        public void setFutureOrderHintText(String futureOrderHintText) {
            mFutureOrderHintText = futureOrderHintText;
        }

        public void setGoingOutButtonMessage(String goingOutButtonMessage) {
            this.mGoingOutButtonMessage = goingOutButtonMessage;
        }

        public void setGoingOutButtonTitle(String goingOutButtonTitle) {
            this.goingOutButtonTitle = goingOutButtonTitle;
        }

        public void setLineConfirmButtonText(String lineConfirmButtonText) {
            mLineConfirmButtonText = lineConfirmButtonText;
        }

        public void setLineConfirmTitleText(String lineConfirmTitleText) {
            mLineConfirmTitleText = lineConfirmTitleText;
        }

        public void setLineDisabledButton(String lineDisabledButton) {
            mLineDisabledButton = lineDisabledButton;
        }

        public void setLineDropOffButtonText(String lineDropOffButtonText) {
            mLineDropOffButtonText = lineDropOffButtonText;
        }

        public void setLineDropOffTitleText(String lineDropOffTitleText) {
            mLineDropOffTitleText = lineDropOffTitleText;
        }

        public void setLineFtueMainBubbleText(String lineFtueMainBubbleText) {
            mLineFtueMainBubbleText = lineFtueMainBubbleText;
        }

        public void setLineFtueTourPage1BodyText(String lineFtueTourPage1BodyText) {
            mLineFtueTourPage1BodyText = lineFtueTourPage1BodyText;
        }

        public void setLineFtueTourPage1TitleText(String lineFtueTourPage1TitleText) {
            mLineFtueTourPage1TitleText = lineFtueTourPage1TitleText;
        }

        public void setLineFtueTourPage2BodyText(String lineFtueTourPage2BodyText) {
            mLineFtueTourPage2BodyText = lineFtueTourPage2BodyText;
        }

        public void setLineFtueTourPage2TitleText(String lineFtueTourPage2TitleText) {
            mLineFtueTourPage2TitleText = lineFtueTourPage2TitleText;
        }

        public void setLineFtueTourPage3BodyText(String lineFtueTourPage3BodyText) {
            mLineFtueTourPage3BodyText = lineFtueTourPage3BodyText;
        }

        public void setLineFtueTourPage3TitleText(String lineFtueTourPage3TitleText) {
            mLineFtueTourPage3TitleText = lineFtueTourPage3TitleText;
        }

        public void setLinePickupButtonText(String linePickupButtonText) {
            mLinePickupButtonText = linePickupButtonText;
        }

        public void setLinePickupTitleText(String linePickupTitleText) {
            mLinePickupTitleText = linePickupTitleText;
        }

        public String getArrivedScreenTitle() {
            return arrivedScreenTitle;
        }

        public void setOlaBannerMedia(OlaBannerMedia media) {
            mOlaBannerMedia = media;
        }


        public String getArrivingScreenTitle() {
            return mArrivingScreenTitle;
        }

        public void setOnBoardScreenTitle(String onBoardScreenTitle) {
            this.onBoardScreenTitle = onBoardScreenTitle;
        }

        public String getCancellationDialogTitle() {
            return mCancellationDialogTitle;
        }

        public void setOrderConfirmationButtonTitle(String orderConfirmationButtonTitle) {
            this.orderConfirmationButtonTitle = orderConfirmationButtonTitle;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The home address text of the class (the get-together wrapper shows it as its title). No
         * settings key of this version carries it, so it is always empty.
         */
        public String getHomeAddress() {
            return "";
        }

        public void setOrderConfirmationButtonTitleForFuture(String orderConfirmationButtonTitleForFuture) {
            this.orderConfirmationButtonTitleForFuture = orderConfirmationButtonTitleForFuture;
        }

        public String getDriverRatingText() {
            return mDriverRatingText;
        }

        public String getCallToDriverText() {
            return mCallToDriverText;
        }

        public void setOrderConfirmationButtonTitleWithFee(String orderConfirmationButtonTitleWithFee) {
            this.orderConfirmationButtonTitleWithFee = orderConfirmationButtonTitleWithFee;
        }

        public String getGoingOutButtonTitle() {
            return goingOutButtonTitle;
        }

        public void setPickupButtonTitle(String pickupButtonTitle) {
            // Upper-cases with the default locale as the title is stored, so "Book" is kept as
            // "BOOK", and null stays null. fromDivision's copy of a division title passes through
            // here as well.
            this.pickupButtonTitle = pickupButtonTitle != null ? pickupButtonTitle.toUpperCase() : null;
        }

        /** The pickup button's title as the class data set it (upper-cased by its setter). */
        public String getPickupButtonTitle() {
            return pickupButtonTitle;
        }

        public OlaBannerMedia getOlaBannerMedia() {
            return mOlaBannerMedia;
        }

        public void setPricing(String pricing) {
            this.pricing = pricing;
        }

        public String getOnBoardScreenTitle() {
            return onBoardScreenTitle;
        }

        public void setRadarScreenSubtitle(String radarScreenSubtitle) {
            this.radarScreenSubtitle = radarScreenSubtitle;
        }

        public String getOrderConfirmationButtonTitle() {
            return orderConfirmationButtonTitle;
        }

        public void setRadarScreenTitle(String radarScreenTitle) {
            this.radarScreenTitle = radarScreenTitle;
        }

        public String getOrderConfirmationButtonTitleForFuture() {
            return orderConfirmationButtonTitleForFuture;
        }

        public void setRejectedBottomSheetBody(String rejectedBottomSheetBody) {
            this.mRejectedBottomSheetBody = rejectedBottomSheetBody;
        }

        public String getOrderConfirmationButtonTitleWithFee() {
            return orderConfirmationButtonTitleWithFee;
        }

        public void setRejectedBottomSheetEditOrder(String rejectedBottomSheetEditOrder) {
            this.mRejectedBottomSheetEditOrder = rejectedBottomSheetEditOrder;
        }

        public String getPricing() {
            return pricing;
        }

        public void setRejectedBottomSheetHeader(String rejectedBottomSheetHeader) {
            this.mRejectedBottomSheetHeader = rejectedBottomSheetHeader;
        }

        public String getRadarScreenTitle() {
            return radarScreenTitle;
        }

        public void setRejectedBottomSheetTryAgain(String rejectedBottomSheetTryAgain) {
            this.mRejectedBottomSheetTryAgain = rejectedBottomSheetTryAgain;
        }

        public String getRejectedBottomSheetBody() {
            return mRejectedBottomSheetBody;
        }

        public void setRejectedScreenFooter(String rejectedScreenFooter) {
            this.mRejectedScreenFooter = rejectedScreenFooter;
        }

        public String getRejectedBottomSheetEditOrder() {
            return mRejectedBottomSheetEditOrder;
        }

        public void setRejectedScreenHeader(String rejectedScreenHeader) {
            this.mRejectedScreenHeader = rejectedScreenHeader;
        }

        public String getRejectedBottomSheetHeader() {
            return mRejectedBottomSheetHeader;
        }

        public void setRejectedScreenTitle(String rejectedScreenTitle) {
            this.mRejectedScreenTitle = rejectedScreenTitle;
        }

        public String getScheduleAtNotValid() {
            return mScheduleAtNotValid;
        }

        public void setScheduleAtNotValid(String scheduleAtNotValid) {
            mScheduleAtNotValid = scheduleAtNotValid;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public void setShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
        }

        public String getSummaryButtonTitle() {
            return summaryButtonTitle;
        }

        public void setShuttleOnBoardScreenTitle(String shuttleOnBoardScreenTitle) {
            this.shuttleOnBoardScreenTitle = shuttleOnBoardScreenTitle;
        }

        public String getSummaryScreenTitle() {
            return mSummaryScreenTitle;
        }

        public void setSummaryButtonTitle(String summaryButtonTitle) {

            this.summaryButtonTitle = summaryButtonTitle;
        }

        public String getSummarySubtitleWithTip() {
            return summarySubtitleWithTip;
        }

        public void setSummaryScreenTitle(String summaryScreenTitle) {
            mSummaryScreenTitle = summaryScreenTitle;
        }

        public String getSummarySubtitleWithoutTip() {
            return summarySubtitleWithoutTip;
        }

        /** The summary's thanks line (without tip). */
        public String getThanksText() {
            return getSummarySubtitleWithoutTip();
        }

        /** The summary's thanks line for a paid ride (with tip). */
        public String getPaidThanksText() {
            return getSummarySubtitleWithTip();
        }

        /**
         * Reads the same field as getDriverRatingText under a second name.
         */
        public String getRateDriverText() {
            return getDriverRatingText();
        }

        /** The summary's button text (earn rides). */
        public String getEarnRidesText() {
            return getSummaryButtonTitle();
        }

        /**
         * Returns the same value as getSummaryScreenTitle under a second name.
         */
        public String getSummaryTitle() {
            return getSummaryScreenTitle();
        }

        public void setSummarySubtitleWithTip(String summarySubtitleWithTip) {
            this.summarySubtitleWithTip = summarySubtitleWithTip;
        }

        public String getTipDuringRideTitle() {
            return mTipDuringRideTitle;
        }

        public void setSummarySubtitleWithoutTip(String summarySubtitleWithoutTip) {
            this.summarySubtitleWithoutTip = summarySubtitleWithoutTip;
        }

        public String getWaitingForTaxiScreenTitle() {
            return waitingForTaxiScreenTitle;
        }

        /** The subtitle under the radar title: no answer parsed here carries one, so empty. */
        public String getLookingSubtitle() {
            return "";
        }

        /** The try-again button of the busy pop-up: no answer parsed here carries it, so empty. */
        public String getRetryText() {
            return "";
        }

        public void setTermsButtonText(String mTermsButtonText) {
            this.mTermsButtonText = mTermsButtonText;
        }

        public void setArrivedScreenTitle(String arrivedScreenTitle) {
            this.arrivedScreenTitle = arrivedScreenTitle;
        }

        public void setTermsHeaderText(String mTermsHeaderText) {
            this.mTermsHeaderText = mTermsHeaderText;
        }

        public void setArrivingScreenTitle(String arrivingScreenTitle) {
            mArrivingScreenTitle = arrivingScreenTitle;
        }

        public void setTermsTitleText(String mTermsTitleText) {
            this.mTermsTitleText = mTermsTitleText;
        }
    }

    /** The car's map icon while the driver is on the way (the class's on-the-way car icon). */
    public String getMarkerIcon() {
        return carIconUrlOnTheWay;
    }

    public boolean isWalkingPathEnabled() {
        return isWalkingPathEnabled;
    }

    /** The label over the driver of a shared ride: no answer parsed here carries one, so empty. */
    public String getMultiPickupLabel() {
        return "";
    }

    /**
     * The same class as a legacy {@link CarDivision} describes it (the legacy pickup screen keeps its
     * divisions as CarDivision and hands them to the ride, whose class is a CarClass): the fields both
     * models carry are copied; null for null.
     */
    @Nullable
    public static CarClass fromDivision(@Nullable CarDivision division) {
        // Null in gives null out, so callers can pass an optional division straight through.
        if (division == null) {
            return null;
        }
        // The uuid constructor runs first, so all field defaults, including the empty Messages
        // written to below, exist before anything is copied.
        CarClass carClass = new CarClass(division.getUuid());
        carClass.setId(division.getId());
        carClass.setName(division.getName());
        carClass.setImageType(division.getImageType());
        carClass.setCategory(division.getCategory());
        carClass.setSubCategory(division.getSubCategory());
        // Null payment types, order fields and lines data are skipped, so the non-null defaults
        // stay and the methods that loop over or read them keep working.
        if (division.getPaymentTypes() != null) {
            carClass.setPaymentTypes(division.getPaymentTypes());
        }
        carClass.setDefaultPaymentType(division.getDefaultPaymentType());
        carClass.setGeneralPromoInfo(division.getGeneralPromoInfo());
        carClass.setInactivePromoInfo(division.getInactivePromoInfo());
        carClass.setBusiness(division.isBusiness());
        carClass.setServiceId(division.getServiceId());
        carClass.setExternalId(division.getExternalId());
        // The order fields arrive without a position map. The stop and address lookups that read
        // getFieldsPositionCache find no key until a caller fills it.
        if (division.getOrderFields() != null) {
            carClass.setOrderFields(division.getOrderFields());
        }
        carClass.setFutureOrderSettings(division.getFutureOrderSettings());
        if (division.getLinesAvailability() != null) {
            carClass.setLinesData(division.getLinesAvailability());
        }
        carClass.setActive(division.isActive());
        carClass.setCarIconUrlSelected(division.getCarIconUrlSelected());
        carClass.setCarIconUrlUnselected(division.getCarIconUrlUnselected());
        carClass.setCarIconUrlOnTheWay(division.getCarIconUrlOnTheWay());
        carClass.setLineIconUrl(division.getLineIconUrl());
        carClass.setDisplayEta(division.getDisplayEta());
        // Copied as a string, so getEstimateTimeMinutes on the result parses whatever text the
        // division holds.
        carClass.setEstimateTime(division.getEstimateTime());
        carClass.setSurged(division.isSurged());
        carClass.setTipEnabled(division.isTipEnabled());
        carClass.setCompanyTipEnabled(division.isCompanyTipEnabled());
        carClass.setShowCompanyTip(division.isShowCompanyTip());
        carClass.setCompanyTipValue(division.getCompanyTipValue());
        carClass.setCancellationEnabled(division.isCancellationEnabled());
        carClass.setCancellationFutureEnabled(division.isCancellationFutureEnabled());
        carClass.setMaxStopPoints(division.getMaxStopPoints());
        // Only four texts move across, and every other Messages text stays null. The pickup title
        // goes through setPickupButtonTitle, so it comes out upper-cased.
        CarDivision.Messages texts = division.getMessages();
        if (texts != null) {
            carClass.getMessages().setPricing(texts.getPricing());
            carClass.getMessages().setDescription(texts.getDescription());
            carClass.getMessages().setPickupButtonTitle(texts.getPickupButtonTitle());
            carClass.getMessages().setOrderConfirmationButtonTitle(texts.getOrderConfirmationButtonTitle());
        }
        // Fields with no counterpart copied above keep their defaults. These include the picker
        // icons, the delivery settings and the route flags.
        return carClass;
    }

    // The legacy pickup screen's division facts. No division answer in this tree carries
    // them; they are kept for the division parser to fill, off / 0 / empty until it does.
    private boolean hasServiceArea;
    private boolean instantOrder;
    private String pricingType;
    private int color;
    /**
     * Both start non-null, and their setters swap null for a new object, so getSearchConfig and
     * getFlightNumberField never return null.
     */
    private SearchConfig searchConfig = new SearchConfig();
    private FlightNumberField flightNumberField = new FlightNumberField();

    /** Whether the division has a service area of its own (the map goes back to its last focus). */
    public boolean hasServiceArea() {
        return hasServiceArea;
    }

    public void setHasServiceArea(boolean hasServiceArea) {
        this.hasServiceArea = hasServiceArea;
    }

    /** Whether the division orders at once (the pickup screen shows no progress for it). */
    public boolean isInstantOrder() {
        return instantOrder;
    }

    public void setInstantOrder(boolean instantOrder) {
        this.instantOrder = instantOrder;
    }

    /** How the division is priced (compared with the pickup-fare pricing type). */
    public String getPricingType() {
        return pricingType;
    }

    public void setPricingType(String pricingType) {
        this.pricingType = pricingType;
    }

    /** The division's colour (the line info's), 0 when none. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The division's address search settings (the search field's hint). */
    public SearchConfig getSearchConfig() {
        return searchConfig;
    }

    public void setSearchConfig(SearchConfig searchConfig) {
        this.searchConfig = searchConfig != null ? searchConfig : new SearchConfig();
    }

    /** The division's flight number field (whether the flight number is mandatory). */
    public FlightNumberField getFlightNumberField() {
        return flightNumberField;
    }

    public void setFlightNumberField(FlightNumberField flightNumberField) {
        this.flightNumberField = flightNumberField != null ? flightNumberField : new FlightNumberField();
    }

    /** A division's address search settings: the search field's hint. */
    public static class SearchConfig implements Serializable {
        private String hint;

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }

    /** A division's flight number field: whether it is mandatory. */
    public static class FlightNumberField implements Serializable {
        private boolean mandatory;

        public boolean isMandatory() {
            return mandatory;
        }

        public void setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
        }
    }

    /** The class's split-fare switch (its JSON's "split_fare"."enabled", as the old division parser reads it). */
    private boolean splitFareEnabled;

    public boolean isSplitFareEnabled() {
        return splitFareEnabled;
    }

    public void setSplitFareEnabled(boolean splitFareEnabled) {
        this.splitFareEnabled = splitFareEnabled;
    }
}
