package com.veldevia.android.legacy.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.enums.RideUserType;
import com.veldevia.android.redesign.model.Originator;
import com.veldevia.android.redesign.model.riderequest.RidePreferences;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.model.stops.BaseStopAddress;
import com.veldevia.android.redesign.model.stops.StopDetails;
import com.veldevia.android.redesign.utils.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.AppProfile;
import unnamed.CreditCardFormatter;
import unnamed.DeliveryConstants;
import unnamed.OrderStatusChecker;
import unnamed.PaymentTypeMapper;
import unnamed.RideStateManager;

/**
 * This class represent the Ride object
 */
public class Ride implements Serializable, Cloneable {

    //================================================================================
    // Constants
    //================================================================================

    private static final long serialVersionUID = -8039949782094443232L;

    //================================================================================
    // Class members
    //================================================================================

    private long id;
    private long legacyOrderId;
    private long previousId;
    private String status;
    private String cancelReason;
    private float rating;
    private double pricePaid;
    private double subPrice;
    private Geocode pickupLocation;
    private Geocode destinationLocation;
    private boolean isRex;
    private int paymentType;
    private Date dropOffTime;
    private Date pickUpTime;
    private Date mCancelledAt;
    private boolean isFixedPrice;
    private String comment;
    private int distance;
    private boolean isOrderedAsFutureOrder;
    private TimeZone orderTimeZone;
    private int rejectedCode;
    private long etaInSec;
    private boolean hasCreditCardsOrBalance;
    protected CarClass rideCarClass;
    private String category;
    private String splitFareCategory;
    private String paymentMethodType;
    private String mCreditCardAuthFailMsg;
    private int mCardStatus;

    private String inRideEstimationId;
    private Originator originator;
    //================================================================================
    // Properties
    //================================================================================

    protected CarClass driverCarClass;
    private Date scheduleAtDate;
    private int companyId;
    private String companyName;
    private List<StopDetails> routeStops;
    private RidePreferences preferences;
    private Driver mDriver;
    private String mFormattedCost;
    private String mFormattedSubCost;
    /**
     * A ride carries one passenger unless set otherwise.
     */
    private int mNumOfPassengers = 1;
    private boolean mCancellableByClient;
    private Date mDriverAssignedAt;
    /**
     * Starts at -1 rather than 0.
     */
    private int mAutoTip = -1;
    private LowTechFleetData mLowTechFleetData;
    private String mFleetPickupInstructions;
    private boolean isOrderForSomeoneElse = false;
    private String orderForSomeoneElseUrl = null;
    private Contact ridePassenger = null;
    private boolean showByMeterNotice;
    private boolean isCodeOrder = false;
    private boolean isWorkCommuteRide = false;
    private WaitingTimeResponse mWaitingTimeResponse;
    private SupplierCancellationSettings mSupplierCancellationSettings;
    private boolean showUpgradeCarClassPopup;
    private long mFirstRideArrivedAt;
    private String mProofOfDeliveryCode;
    private FlightInformation mFlightInformation;
    private boolean mFirstGrace;
    private boolean mSupplierDepartingSoon;
    private boolean mIsUpcomingRideOrder;
    private String olaPinCode;
    private long mIllBeRightThereClickTime;
    private RideCancellationSettings rideCancellationSettings = null;
    private boolean isSafetyToolkitEnabled = false;
    private boolean isSafetyToolkitReportBlocked = false;
    private String ofseTrackingUrl = "";
    private PriceCommunicationOrderOption selectedPriceCommunicationOrderOption;
    private FixPriceEntity fixPrice;
    private boolean mEditDestinationDuringRideInFixPriceOrder;
    private boolean mPingDriverEnabled;
    private int paymentStatus;
    private boolean business;
    private boolean isOfseFlowSetting = false;

    private boolean isCouponRide;

    private ArrayList<Reference> mReferencesFields;
    private HashMap<String, String> genericFields;
    private HashMap<String, String> referenceFieldsHashMap;

    //================================================================================
    // Constructor
    //================================================================================

    public Ride() {
        this(0);
    }

    /**
     * Collections start empty rather than null, so the stop lookups can iterate routeStops at
     * once.
     */
    public Ride(long id) {
        this.id = id;
        setEtaInSec(0);
        // Goes through setStatus so the initial value is validated the same way as later updates.
        setStatus("Unknown");
        genericFields = new HashMap<>();
        referenceFieldsHashMap = new HashMap<>();
        mReferencesFields = new ArrayList<>();
        routeStops = new ArrayList<>();
        // Only one of the conditions canBeCancelled requires.
        mCancellableByClient = true; // cancellable by default
    }

    public static Ride create(Context context) {
        return create(context, null);
    }

    /** A new ride on the given class from the given pickup (what the pickup screen rebuilds its ride from). */
    public static Ride create(CarClass division, Geocode pickup) {
        Ride ride = new Ride();
        ride.setRideCarClass(division);
        ride.setPickupLocation(pickup);
        return ride;
    }

    /** The ride a screen starts from when it holds none (the same new ride as {@link #create(Context)}). */
    public static Ride defaultRide(Context context) {
        return create(context);
    }

    /**
     * A null isBusinessRide means the caller left the choice to AppProfile's default ride type.
     * The ride ends up business only if OFSE is available in the user's ride settings.
     */
    public static Ride create(Context context, Boolean isBusinessRide) {

        final boolean isOfseEnabled = Settings.getUserSettings().getRideSettings().isOfseAvailable();

        if (isBusinessRide == null) {
            isBusinessRide = AppProfile.getInstance().isDefaultRideType();
        }

        Ride ride = new Ride();
        ride.setPickupLocation(new Geocode(context, Settings.getUserSettings().getCountryLocation()));
        // For example, isBusinessRide true with OFSE unavailable yields a private ride.
        ride.setBusiness(isBusinessRide && isOfseEnabled);

        if (ride.isBusiness() && isOfseEnabled) {
            // The default request note becomes the comment only for business rides.
            ride.setComment(Settings.getUserSettings().getRideSettings().getDefaultRideRequest().getNote());
        }

        return ride;
    }

    //================================================================================
    // Public Methods
    //================================================================================

    public FixPriceEntity getFixPrice() {
        return fixPrice;
    }

    public boolean isApplePay() {

        if (!CreditCardFormatter.isEmpty(paymentMethodType)) {
            // Compared ignoring case. An empty type, as the formatter judges it, gives false.
            return paymentMethodType.equalsIgnoreCase("APPLE_PAY_PRIVATE");
        }

        return false;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSelectedPriceCommunicationOrderOption(PriceCommunicationOrderOption selectedPriceCommunicationOrderOption) {
        this.selectedPriceCommunicationOrderOption = selectedPriceCommunicationOrderOption;
    }

    public String getFleetPickupInstructions() {
        return mFleetPickupInstructions;
    }

    public boolean isBusiness() {
        return business;
    }

    public void setScheduleAtDate(Date scheduleAtDate) {
        this.scheduleAtDate = scheduleAtDate;
    }

    public void setDriver(Driver driver) {
        mDriver = driver;
    }

    public void setShowByMeterNotice(boolean showByMeterNotice) {
        this.showByMeterNotice = showByMeterNotice;
    }

    @Nullable
    public FlightInformation getFlightInformation() {
        return mFlightInformation;
    }

    public boolean isCancellableByClient() {
        return mCancellableByClient;
    }

    public void setDriverAssignedAt(Date driverAssignedAt) {
        mDriverAssignedAt = driverAssignedAt;
    }

    public void setShowUpgradeCarClassPopup(boolean showUpgradeCarClassPopup) {
        this.showUpgradeCarClassPopup = showUpgradeCarClassPopup;
    }

    public String getFormattedCost() {
        return mFormattedCost;
    }

    public boolean isPaymentTypeOne() {
        return paymentType == 1;
    }

    public void setDriverCarClass(CarClass driverCarClass) {
        this.driverCarClass = driverCarClass;
    }

    public void setSplitFareCategory(String splitFareCategory) {
        this.splitFareCategory = splitFareCategory;
    }

    public String getFormattedSubCost() {
        return mFormattedSubCost;
    }

    public boolean hasScheduledDate() {
        return getScheduleAtDate() != null;
    }

    public void setDropOffTime(Date dropOffTime) {
        this.dropOffTime = dropOffTime;
    }

    /**
     * Any status the checker rejects is stored as "Unknown", so status only holds values the
     * checker accepted or "Unknown".
     */
    public void setStatus(String inStatus) {
        if (!OrderStatusChecker.isValidStatus(inStatus)) {
            inStatus = "Unknown";
        }
        this.status = inStatus;
    }

    public long getId() {
        return id;
    }

    /**
     * Checks run in a fixed order. A delivery ride category wins first. Otherwise, a car class
     * with a category decides alone, and the split-fare category is not consulted. Only without
     * one does the split-fare category decide. All comparisons ignore case.
     */
    public boolean isDelivery() {
        final CarClass carClass = getRideCarClass();
        final String rideCategory = getCategory();

        if (DeliveryConstants.DELIVERY.equalsIgnoreCase(rideCategory)) {
            return true;
        }

        if (carClass != null && carClass.getCategory() != null) {
            return DeliveryConstants.DELIVERY.equalsIgnoreCase(carClass.getCategory());
        } else {

            String splitFareCat = getSplitFareCategory();
            if (splitFareCat != null) {
                return DeliveryConstants.DELIVERY.equalsIgnoreCase(splitFareCat);
            } else {
                return false;
            }
        }
    }

    public void setEditDestinationDuringRideInFixPriceOrder(boolean editDestinationDuringRideInFixPriceOrder) {
        mEditDestinationDuringRideInFixPriceOrder = editDestinationDuringRideInFixPriceOrder;
    }

    public void setSubPrice(double subPrice) {
        this.subPrice = subPrice;
    }

    public long getIllBeRightThereClickTime() {
        return mIllBeRightThereClickTime;
    }

    /**
     * No low-tech fleet data means GPS counts as reliable. Confirmed, Arriving, Waiting or an
     * untrackable fleet use the before-arrival flag. Untrackable is tested first, so it overrides
     * Driving. Driving uses the after-arrival flag, and any other status counts as reliable.
     */
    public boolean isGpsReliable() {

        LowTechFleetData lowTechFleetData = getLowTechFleetData();
        String rideStatus = getStatusOrUnknown();

        if (lowTechFleetData == null) {
            return true;
        }

        if (rideStatus.equalsIgnoreCase("Confirmed") ||
                rideStatus.equalsIgnoreCase("Arriving") ||
                rideStatus.equalsIgnoreCase("Waiting") ||
                isLowTechUntrackable()) {

            return lowTechFleetData.isGpsReliableBeforeArrival();

        } else if (rideStatus.equalsIgnoreCase("Driving")) {
            return lowTechFleetData.isGpsReliableAfterArrival();
        }

        return true;
    }

    public void setEtaInSec(long mEtaInSec) {
        etaInSec = mEtaInSec;
    }

    public void setSupplierCancellationSettings(SupplierCancellationSettings supplierCancellationSettings) {
        mSupplierCancellationSettings = supplierCancellationSettings;
    }

    public LowTechFleetData getLowTechFleetData() {
        return mLowTechFleetData;
    }

    public boolean isEditDestinationDuringRideInFixPriceOrder() {
        return mEditDestinationDuringRideInFixPriceOrder;
    }

    public void setFirstGrace(boolean firstGrace) {
        mFirstGrace = firstGrace;
    }

    public void setSupplierDepartingSoon(boolean supplierDepartingSoon) {
        mSupplierDepartingSoon = supplierDepartingSoon;
    }

    @Nullable
    public String getOfseTrackingUrl() {
        return ofseTrackingUrl;
    }

    public boolean isFirstGrace() {
        return mFirstGrace;
    }

    public void setFirstRideArrivedAt(long firstRideArrivedAt) {
        mFirstRideArrivedAt = firstRideArrivedAt;
    }

    public void setUpcomingRideOrder(boolean upcomingRideOrder) {
        mIsUpcomingRideOrder = upcomingRideOrder;
    }

    public String getOlaPinCode() {
        return olaPinCode;
    }

    /**
     * Whether the ride runs in line mode (a fixed-line class): the ride drawers read it before
     * showing the route's ETA. False while the ride has no car class.
     */
    public boolean isLineMode() {
        return rideCarClass != null && isFixedLine();
    }

    public boolean isFixedLine() {
        // rideCarClass must be set before calling.
        return CarClassSubCategory.isFixedLine(rideCarClass.getSubCategory());
    }

    public void setFixPrice(FixPriceEntity fixPrice) {
        this.fixPrice = fixPrice;
    }

    /** The waiting-time answer kept for this ride (null when none came). */
    public WaitingTimeResponse getWaitingTime() {
        return mWaitingTimeResponse;
    }

    public void setWaitingTimeResponse(WaitingTimeResponse waitingTimeResponse) {
        mWaitingTimeResponse = waitingTimeResponse;
    }

    public String getOrderForSomeoneElseUrl() {
        return orderForSomeoneElseUrl;
    }

    public boolean isFixedOrPriceCommunication() {
        return isSelectedPriceFixed() || hasFixedPrice();
    }

    public void setFleetPickupInstructions(String fleetPickupInstructions) {
        mFleetPickupInstructions = fleetPickupInstructions;
    }

    public void setWorkCommuteRide(final boolean isWorkRide) {
        this.isWorkCommuteRide = isWorkRide;
    }

    public TimeZone getOrderTimeZone() {
        return orderTimeZone;
    }

    public boolean isFinalStatus() {
        return OrderStatusChecker.isFinalStatus(status);
    }

    /** The ride is over (its status is a final one); the splash screen's name for {@link #isFinalStatus()}. */
    public boolean isClosed() {
        return isFinalStatus();
    }

    public void setFlightInformation(FlightInformation flightInformation) {
        mFlightInformation = flightInformation;
    }

    /**
     * All three parts must hold. Each part builds a fresh RideStatus via getRideStatus.
     */
    public boolean canBeCancelled() {
        return !(isFinalStatus() || isOfseOriginatorActive()) && isCancellableByClient() && isStatusInProgress();
    }

    /**
     * Never returns an empty string: a missing zone or an empty id both give null.
     */
    public String getOrderTimeZoneId() {
        if (orderTimeZone != null && !TextUtils.isEmpty(orderTimeZone.getTimeZoneId())) {
            return orderTimeZone.getTimeZoneId();
        }

        return null;
    }

    public boolean isGooglePay() {
        if (!CreditCardFormatter.isEmpty(paymentMethodType)) {
            // Compared ignoring case. An empty type, as the formatter judges it, gives false.
            return paymentMethodType.equalsIgnoreCase("GOOGLE_PAY_PRIVATE");
        }

        return false;
    }

    public void setFormattedCost(String formattedCost) {
        mFormattedCost = formattedCost;
    }

    public boolean isPingAllowed() {
        return !status.equals("Cancelled")
                && !isDelivery()
                && !isOfseOriginatorActive()
                && getIllBeRightThereClickTime() == 0
                && isPingDriverEnabled();
    }

    public void setPricePaid(double pricePaid) {
        this.pricePaid = pricePaid;
    }

    /**
     * Order of preference is the title, then a custom place's name, then the full address. With no
     * pickup location the result is an empty string.
     */
    public String getPickupAddressText() {

        if (pickupLocation == null) {
            return "";
        }

        if (!TextUtils.isEmpty(pickupLocation.getTitle())) {
            return pickupLocation.getTitle();
        }

        if (pickupLocation.isPoi() && !TextUtils.isEmpty(pickupLocation.getPoiName())) {
            return pickupLocation.getPoiName();
        }

        return pickupLocation.getFullAddress();

    }

    @Nullable
    public Originator getOriginator() {
        return originator;
    }

    public void setPingDriverEnabled(boolean pingDriverEnabled) {
        mPingDriverEnabled = pingDriverEnabled;
    }

    /**
     * False both without fleet data and for untrackable fleets. Only a trackable fleet with an
     * unreliable after-arrival flag qualifies.
     */
    public boolean isGpsUnreliableAfterArrival() {
        return getLowTechFleetData() != null && !getLowTechFleetData().isUntrackableRide()
                && !getLowTechFleetData().isGpsReliableAfterArrival();
    }

    public void setFormattedSubCost(String formattedSubCost) {
        mFormattedSubCost = formattedSubCost;
    }

    public boolean isStandardRide() {
        // rideCarClass must be set before calling. Special classes, work-commute rides and carpool
        // or fixed subcategories are all non-standard.
        return !rideCarClass.isSpecialCategory() && !isWorkCommuteRide &&
                !CarClassSubCategory.isCarpoolOrFixed(rideCarClass.getSubCategory());
    }

    @Nullable
    public BaseStopAddress.Actions.User getPassengerUser() {
        if (getPickupStop() != null && getPickupStop().getUser() != null) {
            return getPickupStop().getUser();
        }

        return null;
    }

    /**
     * Same rule as isGpsUnreliableAfterArrival, using the before-arrival flag.
     */
    public boolean isGpsUnreliableBeforeArrival() {
        return getLowTechFleetData() != null && !getLowTechFleetData().isUntrackableRide()
                && !getLowTechFleetData().isGpsReliableBeforeArrival();
    }

    public void setGenericFields(HashMap<String, String> genericFields) {
        this.genericFields = genericFields;
    }

    @Nullable
    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public boolean isPickupInfoAvailable() {
        if (pickupLocation != null) {
            return pickupLocation.hasPickupInfo();
        }

        return false;
    }

    /**
     * && binds tighter than ||, so the isFixedPrice flag alone is enough. Otherwise the attached
     * fix price must be flagged as a fixed price.
     */
    public final boolean hasFixedPrice() {
        return isFixedPrice || fixPrice != null && fixPrice.isFixPrice();
    }

    public void setHasCreditCardsOrBalance(boolean hasCreditCardsOrBalance) {
        this.hasCreditCardsOrBalance = hasCreditCardsOrBalance;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public boolean isOfseEligible() {
        // Business and delivery rides are never OFSE-eligible, whatever the flow setting.
        return isOfseFlowSetting() && !isBusiness() && !isDelivery();
    }

    public void setFixedPrice(boolean isFixedPrice) {
        this.isFixedPrice = isFixedPrice;
    }

    @Nullable
    public String getPaymentLabel() {
        // Business rides have no payment label.
        return isBusiness() ? null : getPaymentTypeName();
    }

    public boolean isOfseOriginator() {
        return isOfseEligible() && getRideUserType() == RideUserType.ORIGINATOR;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Nullable
    public String getPaymentTypeName() {
        return PaymentTypeMapper.getName(paymentType);
    }

    public boolean isOfsePassenger() {
        return isOfseEligible() && getRideUserType() == RideUserType.PASSENGER;
    }

    public void setIllBeRightThereClickTime(long illBeRightThereClickTime) {
        mIllBeRightThereClickTime = illBeRightThereClickTime;
    }

    public Date getPickUpTime() {
        return pickUpTime;
    }

    public boolean isOfseFlowSetting() {
        return isOfseFlowSetting;
    }

    public void setInRideEstimationId(String inRideEstimationId) {
        this.inRideEstimationId = inRideEstimationId;
    }

    public Geocode getPickupLocation() {
        return pickupLocation;
    }

    public void setRex(boolean mIsRex) {
        this.isRex = mIsRex;
    }

    public boolean isOrderForSomeoneElseActive() {
        return isOrderForSomeoneElse && !isDelivery();
    }

    public void setSafetyToolkitEnabled(boolean safetyToolkitEnabled) {
        isSafetyToolkitEnabled = safetyToolkitEnabled;
    }

    public String getPickupSubtitle() {
        if (pickupLocation != null) {
            return pickupLocation.getPickupSubtitle();
        }

        return "";
    }

    public boolean isOfseB2c() {
        // Also needs the B2C feature flag, checked on every call.
        return isOrderForSomeoneElse && !isDelivery() && !isBusiness() && FeatureFlags.INSTANCE.isOfseB2cEnabled();
    }

    public void setSafetyToolkitReportBlocked(boolean safetyToolkitReportBlocked) {
        isSafetyToolkitReportBlocked = safetyToolkitReportBlocked;
    }

    public boolean isPingDriverEnabled() {
        return mPingDriverEnabled;
    }

    public boolean isOrderedAsFutureOrder() {
        return isOrderedAsFutureOrder;
    }

    public void setLegacyOrderId(long legacyOrderId) {
        this.legacyOrderId = legacyOrderId;
    }

    public RidePreferences getPreferences() {
        return preferences;
    }

    public boolean isSelectedPriceFixed() {
        return selectedPriceCommunicationOrderOption != null && selectedPriceCommunicationOrderOption.isFixed();
    }

    public void setLowTechFleetData(LowTechFleetData lowTechFleetData) {
        mLowTechFleetData = lowTechFleetData;
    }

    public double getPricePaid() {
        return pricePaid;
    }

    public boolean isRejected() {
        // Any positive code means rejected; 0 and negative codes do not.
        return rejectedCode > 0;
    }

    public void setNumOfPassengers(int mNumOfPassengers) {
        this.mNumOfPassengers = mNumOfPassengers;
    }

    public boolean shouldShowDriverDetails() {
        // Without fleet data, driver details are always shown.
        return getLowTechFleetData() == null || getLowTechFleetData().isShouldShowDriverDetails();
    }

    public String getProofOfDeliveryCode() {
        return mProofOfDeliveryCode;
    }

    public boolean isRex() {
        return isRex;
    }

    public void setOfseFlowSetting(boolean ofseFlowSetting) {
        isOfseFlowSetting = ofseFlowSetting;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Ride clone() throws CloneNotSupportedException {
        // super.clone() makes a shallow copy: the clone shares routeStops, the maps, the reference
        // list, Geocodes, Driver and the other object fields with this ride, so mutating one of
        // them shows in both.
        return (Ride) super.clone();
    }

    public float getRating() {
        return rating;
    }

    /**
     * For example, a "Cancelled" ride (any case) with pricePaid 0 is not chargeable. A subPrice of
     * 0 or less never is. Payment type 2 and final statuses are excluded too.
     */
    public boolean hasChargeableSubPrice() {

        final boolean isCancelled = "Cancelled".equalsIgnoreCase(status);
        final boolean cancelledWithoutPayment = isCancelled && pricePaid == 0;
        final boolean isPaymentTypeTwo = paymentType == 2;

        return !isFinalStatus() && !cancelledWithoutPayment && !isPaymentTypeTwo && subPrice > 0;
    }

    public void setOfseTrackingUrl(String ofseTrackingUrl) {
        this.ofseTrackingUrl = ofseTrackingUrl;
    }

    /**
     * The legacy id is used only when positive; 0 or a negative value falls back to id.
     */
    public long getLegacyOrderIdOrId() {
        return legacyOrderId > 0 ? legacyOrderId : id;
    }

    public boolean isStatusInTaxi() {
        return getRideStatus().isInTaxi();
    }

    public void setOlaPinCode(String olaPinCode) {
        this.olaPinCode = olaPinCode;
    }

    public RideCancellationSettings getRideCancellationSettings() {
        return rideCancellationSettings;
    }

    public boolean isStatusInProgress() {
        return getRideStatus().isInProgress();
    }

    public void setOrderForSomeoneElse(final boolean isOfse) {
        this.isOrderForSomeoneElse = isOfse;
    }

    @Nullable
    // The same values under the names other screens of the app read them by.

    /** Whether this is a business ride (the same as {@link #isBusiness()}). */
    public boolean isBusinessRide() {
        return isBusiness();
    }

    /** The pickup address (the same as {@link #getPickupLocation()}). */
    public Geocode getPickup() {
        return getPickupLocation();
    }

    /** The destination address (the same as {@link #getDestinationLocation()}). */
    public Geocode getDestination() {
        return getDestinationLocation();
    }

    /** The order's time zone (the same as {@link #getOrderTimeZone()}). */
    public TimeZone getTimeZone() {
        return getOrderTimeZone();
    }

    /** The order's time zone id, null when there is none (the same as {@link #getOrderTimeZoneId()}). */
    public String getTimeZoneId() {
        return getOrderTimeZoneId();
    }

    /** The ride's id as the int that the rating rows and driver details keep. */
    public int getRideId() {
        return (int) getId();
    }

    /** The ride's class (the same as {@link #getRideCarClass()}). */
    /** The ride's car class under the name the legacy screens use (one thing: the ride's division). */
    public CarClass getDivision() {
        return getCarClass();
    }

    public CarClass getCarClass() {
        return getRideCarClass();
    }

    /** The ride's order id (the same as {@link #getId()}), as the ride-details events report it. */
    public long getOrderId() {
        return getId();
    }

    /** The id of the ride's class, 0 when the ride has none. */
    public int getClassId() {
        CarClass carClass = getRideCarClass();
        return carClass != null ? carClass.getId() : 0;
    }

    /** The ride was ordered for later (the same as {@link #isOrderedAsFutureOrder()}). */
    public boolean isFuture() {
        return isOrderedAsFutureOrder();
    }

    public CarClass getRideCarClass() {
        return rideCarClass;
    }

    /** The ride's product: its class, whose messages hold the product texts. */
    public CarClass getProduct() {
        return getRideCarClass();
    }

    public boolean isSafetyToolkitEnabled() {
        return isSafetyToolkitEnabled;
    }

    public void setOrderForSomeoneElseUrl(String orderForSomeoneElseUrl) {
        this.orderForSomeoneElseUrl = orderForSomeoneElseUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Equality is by id alone, so two rides built with the default constructor (id 0) compare
        // equal.
        return o instanceof Ride && (id == ((Ride) o).getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public List<StopDetails> getRouteStops() {
        return routeStops;
    }

    @Nullable
    public Contact getRidePassenger() {
        return ridePassenger;
    }

    public boolean isSafetyToolkitReportBlocked() {
        return isSafetyToolkitReportBlocked;
    }

    public void setOrderTimeZone(TimeZone orderTimeZone) {
        this.orderTimeZone = orderTimeZone;
    }

    public int getAutoTip() {
        return mAutoTip;
    }

    public RideStateManager.RideStatus getRideStatus() {
        // A new RideStatus is built on every call from the current fields, so it always reflects
        // them and is never cached.
        return RideStateManager.RideStatus.DEFAULT_FACTORY.create(this);
    }

    public boolean isShowByMeterNotice() {
        return showByMeterNotice;
    }

    public void setOrderedAsFutureOrder(boolean orderedAsFutureOrder) {
        isOrderedAsFutureOrder = orderedAsFutureOrder;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getStatusMessage() {
        // Empty string, not null, when no car class is set.
        if (getRideCarClass() != null) {
            return RideStateManager.RideStatus.DEFAULT_FACTORY.create(this).statusMessage(getRideCarClass().getMessages());
        }
        return "";
    }

    /**
     * Only payment type 4 can be due. A business ride is exempt only while business is enabled in
     * user settings, and OFSE originators are exempt.
     */
    public boolean isCardPaymentDue() {
        if (paymentType != 4) {
            return false;
        } else if (isBusiness() && Settings.getUserSettings().isBusinessEnabled()) {
            return false;
        } else {
            return !isOfseOriginator();
        }
    }

    public void setOriginator(Originator originator) {
        this.originator = originator;
    }

    public Date getCancelledAt() {
        return mCancelledAt;
    }

    /**
     * On OFSE-eligible rides the user is the passenger only when the pickup stop's user phone
     * matches the app user's phone, ignoring case. A missing pickup user or phone falls back to
     * ORIGINATOR.
     */
    public RideUserType getRideUserType() {
        if (isOfseEligible()) {

            final BaseStopAddress.Actions.User passenger = getPassengerUser();
            if (passenger != null &&
                    passenger.getPhone() != null &&
                    passenger.getPhone().equalsIgnoreCase(ApplicationSettings.getInstance().getUserPhone())) {

                return RideUserType.PASSENGER;
            }

            return RideUserType.ORIGINATOR;
        }

        return RideUserType.REGULAR;
    }

    public boolean isShowUpgradeCarClassPopup() {
        return showUpgradeCarClassPopup;
    }

    /** The client's token of the order placement: nothing in this tree gives this ride one, so null. */
    public String getToken() {
        return null;
    }

    /** The ride's duration: nothing in this tree gives the legacy ride one, so 0 (unset). */
    public int getDuration() {
        return 0;
    }

    /** The client's own data carried from one copy of the ride to its refresh; nothing here reads it yet. */
    private transient Object clientData;

    public Object getClientData() {
        return clientData;
    }

    public void setClientData(Object clientData) {
        this.clientData = clientData;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public int getCardStatus() {
        return mCardStatus;
    }

    public int getRoundedRating() {
        // Rounds half up, e.g. 4.5 gives 5 and 4.4 gives 4.
        return Math.round(rating);
    }

    public boolean isSupplierDepartingSoon() {
        return mSupplierDepartingSoon;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getCategory() {
        return category;
    }

    @Nullable
    public StopDetails getDestinationStop() {

        // routeStops must be non-null here; the constructor starts it as an empty list. The first
        // Destination stop in route order wins, and null entries are skipped.
        List<StopDetails> stops = getRouteStops();

        for (StopDetails stopDetails : stops) {
            if (stopDetails != null && stopDetails.getActionType() == BaseStopAddress.Actions.ActionsType.Destination) {
                return stopDetails;
            }
        }

        return null;
    }

    public boolean isLowTechUntrackable() {
        LowTechFleetData lowTechFleetData = getLowTechFleetData();
        return lowTechFleetData != null && lowTechFleetData.isUntrackableRide();
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getComment() {
        return comment;
    }

    @Nullable
    public StopDetails getPickupStop() {
        // Same rules as getDestinationStop: first Pickup stop in route order, nulls skipped, null
        // when none.
        List<StopDetails> stops = getRouteStops();

        for (StopDetails stopDetails : stops) {
            if (stopDetails != null && stopDetails.getActionType() == BaseStopAddress.Actions.ActionsType.Pickup) {
                return stopDetails;
            }
        }

        return null;
    }

    public boolean isUpcomingRideOrder() {
        return mIsUpcomingRideOrder;
    }

    public void setPickUpTime(Date mPickUpTime) {
        this.pickUpTime = mPickUpTime;
    }

    public int getCompanyId() {
        return companyId;
    }

    /**
     * Returns a new list each call, so callers can modify it. Null or empty routeStops gives an
     * empty list, and only Stop-type entries are kept, in route order.
     */
    public List<StopDetails> getStopsOnly() {
        final List<StopDetails> stops = new ArrayList<>();
        final List<StopDetails> allStops = getRouteStops();

        if (allStops == null || allStops.isEmpty()) {
            return stops;
        }

        for (StopDetails stopDetails : getRouteStops()) {
            if (stopDetails == null) {
                continue;
            }

            if (stopDetails.getActionType() == BaseStopAddress.Actions.ActionsType.Stop) {
                stops.add(stopDetails);
            }
        }

        return stops;
    }

    public boolean isWorkCommuteRide() {
        return isWorkCommuteRide;
    }

    public void setPickupLocation(Geocode mPickupLocation) {
        this.pickupLocation = mPickupLocation;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Date getScheduleAtDate() {
        return scheduleAtDate;
    }

    public void setAutoTip(int autoTip) {
        mAutoTip = autoTip;
    }

    public String getCreditCardAuthFailMsg() {
        return mCreditCardAuthFailMsg;
    }

    public String getSplitFareCategory() {
        return splitFareCategory;
    }

    public void setBusiness(boolean isBusiness) {
        this.business = isBusiness;
    }

    public void setPreferences(RidePreferences preferences) {
        this.preferences = preferences;
    }

    public Geocode getDestinationLocation() {
        return destinationLocation;
    }

    /** The raw status the server sent; null when it sent none (see getStatusOrUnknown). */
    public String getStatus() {
        return status;
    }

    public String getStatusOrUnknown() {
        // Never null, unlike the raw status field.
        return status != null ? status : "Unknown";
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * The order differs from the pickup text: a custom place name comes before the title. There is
     * no full-address fallback, so this returns whatever getTitle returns, null included.
     */
    public String getDestinationAddressText() {
        String addressTitle;

        if (destinationLocation == null) {
            return "";
        }

        if (destinationLocation.isPoi() && !TextUtils.isEmpty(destinationLocation.getPoiName())) {
            addressTitle = destinationLocation.getPoiName();
        } else {
            addressTitle = destinationLocation.getTitle();
        }

        return addressTitle;
    }

    public double getSubPrice() {
        return subPrice;
    }

    public void setCancellableByClient(boolean cancellableByClient) {
        mCancellableByClient = cancellableByClient;
    }

    public void setProofOfDeliveryCode(String proofOfDeliveryCode) {
        mProofOfDeliveryCode = proofOfDeliveryCode;
    }

    public int getDistance() {
        return distance;
    }

    public SupplierCancellationSettings getSupplierCancellationSettings() {
        return mSupplierCancellationSettings;
    }

    public void setCancelledAt(Date cancelledAt) {
        mCancelledAt = cancelledAt;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getDistanceKm() {
        // Meters to kilometers, e.g. 2500 gives 2.5.
        return distance / 1000F;
    }

    public boolean hasStops() {
        return !(getStopsOnly().isEmpty());
    }

    public void setCardStatus(int cardStatus) {
        mCardStatus = cardStatus;
    }

    public void setReferencesFields(ArrayList<Reference> referencesFields) {
        this.mReferencesFields = referencesFields;
    }

    @Nullable
    public Driver getDriver() {
        return mDriver;
    }

    public boolean isPaymentTypeTwo() {
        return paymentType == 2;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setReferenceFieldsHashMap(HashMap<String, String> referenceFieldsHashMap) {
        this.referenceFieldsHashMap = referenceFieldsHashMap;
    }

    public Date getDriverAssignedAt() {
        return mDriverAssignedAt;
    }

    /**
     * Status names are matched case-sensitively here. A ride that is an active order for someone
     * else never counts as in progress, whatever its status.
     */
    public boolean isInProgress() {

        final boolean isCancelled = "Cancelled".equals(status);
        final boolean isRejected = "Rejected".equals(status);
        final boolean isCompleted = "Completed".equals(status);
        final boolean isUnknown = "Unknown".equals(status);

        return !isCancelled && !isRejected && !isCompleted && !isUnknown && !isFinalStatus() && !isOrderForSomeoneElseActive();
    }

    /**
     * Whether the ride is still running (the name other versions use; splash, side drawer):
     * the same as isInProgress().
     */
    public boolean isActive() {
        return isInProgress();
    }

    /**
     * Whether the ride is a priority order whose screen opens over the splash (another version's
     * flag).
     */
    public boolean isPriority() {
        return false;
    }

    /**
     * Whether the user dismissed the ride from the start-up (another version's flag).
     */
    public boolean isDismissed() {
        return false;
    }

    public void setCodeOrder(boolean isCodeOrder) {
        this.isCodeOrder = isCodeOrder;
    }

    public void setRejectedCode(int rejectedCode) {
        this.rejectedCode = rejectedCode;
    }

    public CarClass getDriverCarClass() {
        return driverCarClass;
    }

    /**
     * Returns true if the order is in progress and its status is not pending.
     */
    public boolean isActiveNotPending() {

        // Matched case-sensitively, like the statuses in isInProgress.
        if ("Pending".equals(status)) {
            return false;
        }

        return isInProgress();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRideCancellationSettings(RideCancellationSettings rideCancellationSettings) {
        this.rideCancellationSettings = rideCancellationSettings;
    }

    public int getDriverId() {
        // 0 when no driver is assigned.
        return mDriver != null ? mDriver.getDriverId() : 0;
    }

    /**
     * Because isInProgress excludes active orders for someone else, this is true only when the
     * isOrderForSomeoneElse flag is off, even though eligibility comes from isOfseFlowSetting.
     */
    public boolean isOfseInProgress() {
        return isInProgress() && isOfseEligible();
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setRideCarClass(CarClass carClass) {
        this.rideCarClass = carClass;
    }

    /** The same as {@link #getDropOffTime()}, under the name the debt dialog reads. */
    public Date getArrivalTime() {
        return getDropOffTime();
    }

    /** The same as {@link #getPickUpTime()}, under the name the debt dialog reads. */
    public Date getPickupTime() {
        return getPickUpTime();
    }

    public Date getDropOffTime() {
        return dropOffTime;
    }

    public boolean isOfseOriginatorActive() {
        return isOfseInProgress() && getRideUserType() == RideUserType.ORIGINATOR;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setRidePassenger(Contact ridePassenger) {
        this.ridePassenger = ridePassenger;
    }

    /**
     * Truncates toward zero, e.g. 119 s gives 1 and 59 s gives 0.
     */
    public int getEtaMinutes() {
        return (int) (getEtaInSec() / 60.0);
    }

    public boolean isOfsePassengerActive() {
        return isOfseInProgress() && getRideUserType() == RideUserType.PASSENGER;
    }

    public void setCreditCardAuthFailMsg(String creditCardAuthFailMsg) {
        mCreditCardAuthFailMsg = creditCardAuthFailMsg;
    }

    public long getEtaInSec() {
        return etaInSec;
    }

    public void setRouteStops(List<StopDetails> routeStops) {
        this.routeStops = routeStops;
    }

    public boolean isActiveAndOwn() {
        // Final statuses, active orders for someone else and active OFSE originator rides are not
        // the user's own active ride.
        return !isFinalStatus() && !isOrderForSomeoneElseActive() && !isOfseOriginatorActive();
    }

    public void setDestinationLocation(Geocode destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    // Values the closure reads, filled by the ride parser.

    private boolean freeCancellation;

    public boolean hasFreeCancellation() {
        return freeCancellation;
    }

    public void setFreeCancellation(boolean freeCancellation) {
        this.freeCancellation = freeCancellation;
    }

    private boolean isVip;

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    private boolean isShared;

    public boolean isShared() {
        return isShared;
    }

    public void setIsShared(boolean isShared) {
        this.isShared = isShared;
    }

    private String priceSymbol;

    @Nullable
    public String getPriceSymbol() {
        return priceSymbol;
    }

    public void setPriceSymbol(String priceSymbol) {
        this.priceSymbol = priceSymbol;
    }

    private String paidCurrency;

    @Nullable
    public String getPaidCurrency() {
        return paidCurrency;
    }

    public void setPaidCurrency(String paidCurrency) {
        this.paidCurrency = paidCurrency;
    }

    private String currency;

    @Nullable
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private boolean canShowCta;

    public boolean canShowCta() {
        return canShowCta;
    }

    public void setCanShowCta(boolean canShowCta) {
        this.canShowCta = canShowCta;
    }

    private boolean isRouteShown;

    public boolean isRouteShown() {
        return isRouteShown;
    }

    public void setIsRouteShown(boolean isRouteShown) {
        this.isRouteShown = isRouteShown;
    }

    private boolean isPaymentAndRatingHidden;

    public boolean isPaymentAndRatingHidden() {
        return isPaymentAndRatingHidden;
    }

    public void setIsPaymentAndRatingHidden(boolean isPaymentAndRatingHidden) {
        this.isPaymentAndRatingHidden = isPaymentAndRatingHidden;
    }

    private boolean isPrepaidApproved;

    public boolean isPrepaidApproved() {
        return isPrepaidApproved;
    }

    public void setIsPrepaidApproved(boolean isPrepaidApproved) {
        this.isPrepaidApproved = isPrepaidApproved;
    }

    private boolean isPickedUp;

    public boolean isPickedUp() {
        return isPickedUp;
    }

    public void setIsPickedUp(boolean isPickedUp) {
        this.isPickedUp = isPickedUp;
    }

    private boolean isRouteOverviewDisabled;

    public boolean isRouteOverviewDisabled() {
        return isRouteOverviewDisabled;
    }

    public void setIsRouteOverviewDisabled(boolean isRouteOverviewDisabled) {
        this.isRouteOverviewDisabled = isRouteOverviewDisabled;
    }

    private boolean isInTaxiFlowStopped;

    public boolean isInTaxiFlowStopped() {
        return isInTaxiFlowStopped;
    }

    public void setIsInTaxiFlowStopped(boolean isInTaxiFlowStopped) {
        this.isInTaxiFlowStopped = isInTaxiFlowStopped;
    }

    private boolean isDriverNearbyFlowStopped;

    public boolean isDriverNearbyFlowStopped() {
        return isDriverNearbyFlowStopped;
    }

    public void setIsDriverNearbyFlowStopped(boolean isDriverNearbyFlowStopped) {
        this.isDriverNearbyFlowStopped = isDriverNearbyFlowStopped;
    }

    private boolean isDispatchFlow;

    public boolean isDispatchFlow() {
        return isDispatchFlow;
    }

    public void setIsDispatchFlow(boolean isDispatchFlow) {
        this.isDispatchFlow = isDispatchFlow;
    }

    private boolean shouldShowIWillBeThere;

    public boolean shouldShowIWillBeThere() {
        return shouldShowIWillBeThere;
    }

    public void setShouldShowIWillBeThere(boolean shouldShowIWillBeThere) {
        this.shouldShowIWillBeThere = shouldShowIWillBeThere;
    }

    private boolean isRouteBased;

    public boolean isRouteBased() {
        return isRouteBased;
    }

    public void setIsRouteBased(boolean isRouteBased) {
        this.isRouteBased = isRouteBased;
    }

    private boolean isPaidByOriginator;

    public boolean isPaidByOriginator() {
        return isPaidByOriginator;
    }

    public void setIsPaidByOriginator(boolean isPaidByOriginator) {
        this.isPaidByOriginator = isPaidByOriginator;
    }

    private boolean isContactCallEnabled;

    public boolean isContactCallEnabled() {
        return isContactCallEnabled;
    }

    public void setIsContactCallEnabled(boolean isContactCallEnabled) {
        this.isContactCallEnabled = isContactCallEnabled;
    }

    private boolean isExternalDestinationChange;

    public boolean isExternalDestinationChange() {
        return isExternalDestinationChange;
    }

    public void setIsExternalDestinationChange(boolean isExternalDestinationChange) {
        this.isExternalDestinationChange = isExternalDestinationChange;
    }

    private boolean isDestinationChangeRestricted;

    public boolean isDestinationChangeRestricted() {
        return isDestinationChangeRestricted;
    }

    public void setIsDestinationChangeRestricted(boolean isDestinationChangeRestricted) {
        this.isDestinationChangeRestricted = isDestinationChangeRestricted;
    }

    private boolean isDestinationChangeConfirmationRequired;

    public boolean isDestinationChangeConfirmationRequired() {
        return isDestinationChangeConfirmationRequired;
    }

    public void setIsDestinationChangeConfirmationRequired(boolean isDestinationChangeConfirmationRequired) {
        this.isDestinationChangeConfirmationRequired = isDestinationChangeConfirmationRequired;
    }

    private boolean isUnreserved;

    public boolean isUnreserved() {
        return isUnreserved;
    }

    public void setIsUnreserved(boolean isUnreserved) {
        this.isUnreserved = isUnreserved;
    }

    private boolean isPickupContactEnabled;

    public boolean isPickupContactEnabled() {
        return isPickupContactEnabled;
    }

    public void setIsPickupContactEnabled(boolean isPickupContactEnabled) {
        this.isPickupContactEnabled = isPickupContactEnabled;
    }

    private boolean isMultiPickup;

    public boolean isMultiPickup() {
        return isMultiPickup;
    }

    public void setIsMultiPickup(boolean isMultiPickup) {
        this.isMultiPickup = isMultiPickup;
    }

    private boolean hasCodeInfo;

    public boolean hasCodeInfo() {
        return hasCodeInfo;
    }

    public void setHasCodeInfo(boolean hasCodeInfo) {
        this.hasCodeInfo = hasCodeInfo;
    }

    private boolean hasTipInfoMessage;

    public boolean hasTipInfoMessage() {
        return hasTipInfoMessage;
    }

    public void setHasTipInfoMessage(boolean hasTipInfoMessage) {
        this.hasTipInfoMessage = hasTipInfoMessage;
    }

    private RouteInfo routeInfo;

    @Nullable
    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    private RideDetails details;

    @Nullable
    public RideDetails getDetails() {
        return details;
    }

    public void setDetails(RideDetails details) {
        this.details = details;
    }

    private DispatchStatus dispatchStatus;

    @Nullable
    public DispatchStatus getDispatchStatus() {
        return dispatchStatus;
    }

    public void setDispatchStatus(DispatchStatus dispatchStatus) {
        this.dispatchStatus = dispatchStatus;
    }

    private StopsInfo stopsInfo;

    @Nullable
    public StopsInfo getStopsInfo() {
        return stopsInfo;
    }

    public void setStopsInfo(StopsInfo stopsInfo) {
        this.stopsInfo = stopsInfo;
    }

    private boolean isDestinationEditable;

    public boolean isDestinationEditable() {
        return isDestinationEditable;
    }

    public void setIsDestinationEditable(boolean isDestinationEditable) {
        this.isDestinationEditable = isDestinationEditable;
    }

    private boolean isHailing;

    public boolean isHailing() {
        return isHailing;
    }

    public void setIsHailing(boolean isHailing) {
        this.isHailing = isHailing;
    }

    private boolean isWaitingAtAirport;

    public boolean isWaitingAtAirport() {
        return isWaitingAtAirport;
    }

    public void setIsWaitingAtAirport(boolean isWaitingAtAirport) {
        this.isWaitingAtAirport = isWaitingAtAirport;
    }

    private boolean canBeReturned;

    public boolean canBeReturned() {
        return canBeReturned;
    }

    public void setCanBeReturned(boolean canBeReturned) {
        this.canBeReturned = canBeReturned;
    }

    private boolean hasParcel;

    public boolean getHasParcel() {
        return hasParcel;
    }

    public void setHasParcel(boolean hasParcel) {
        this.hasParcel = hasParcel;
    }

    private RideConfiguration configuration;
    private boolean isDriverSinceHidden;
    private boolean isRatingDisabled;

    /**
     * Never null: without texts from the server an empty configuration is returned.
     */
    public RideConfiguration getConfiguration() {
        return configuration != null ? configuration : new RideConfiguration();
    }

    public void setConfiguration(RideConfiguration configuration) {
        this.configuration = configuration;
    }

    /** True when the driver info screen must not show since when the driver drives. */
    public boolean isDriverSinceHidden() {
        return isDriverSinceHidden;
    }

    // The next three flags come from another version's ride; nothing in this tree's ride data sets them.
    public boolean isTrackingSuppressed() {
        return false;
    }

    public boolean isDriverLocationHidden() {
        return false;
    }

    public boolean isEligible() {
        return false;
    }

    /** Another version's stop nearest to the rider; nothing in this tree's ride data tells which one it is. */
    public StopDetails getNearestStop() {
        return null;
    }

    /** Another version's ride code; nothing in this tree's ride data carries one. */
    public String getRideCode() {
        return null;
    }

    public void setIsDriverSinceHidden(boolean isDriverSinceHidden) {
        this.isDriverSinceHidden = isDriverSinceHidden;
    }

    /** True when this ride's driver may not be rated. */
    public boolean isRatingDisabled() {
        return isRatingDisabled;
    }

    public void setIsRatingDisabled(boolean isRatingDisabled) {
        this.isRatingDisabled = isRatingDisabled;
    }

    private WillBeThereData willBeThereData;

    /**
     * The rider's "I'll be there" answer for this ride, null when the server sent none.
     */
    @Nullable
    public WillBeThereData getWillBeThereData() {
        return willBeThereData;
    }

    public void setWillBeThereData(WillBeThereData willBeThereData) {
        this.willBeThereData = willBeThereData;
    }

    /**
     * True when the ride's status is "Cancelled" (any letter case).
     */
    public boolean isCancelled() {
        return "Cancelled".equalsIgnoreCase(status);
    }

    // The home ride presenter's flags of the old flow (RidePresenterManager).
    private boolean isHandled;
    private boolean isReorderNeeded;

    /** Whether the rider already dealt with this ride's outcome on another screen. */
    public boolean isHandled() {
        return isHandled;
    }

    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    /** Whether the ride was cancelled in a way that needs the order to be made again. */
    public boolean isReorderNeeded() {
        return isReorderNeeded;
    }

    public void setReorderNeeded(boolean reorderNeeded) {
        isReorderNeeded = reorderNeeded;
    }

    private boolean isNoteVisible;

    public boolean isNoteVisible() {
        return isNoteVisible;
    }

    public void setIsNoteVisible(boolean isNoteVisible) {
        this.isNoteVisible = isNoteVisible;
    }

    private String rideTypeName;

    @Nullable
    public String getRideTypeName() {
        return rideTypeName;
    }

    public void setRideTypeName(String rideTypeName) {
        this.rideTypeName = rideTypeName;
    }

    private RideSettings rideSettings;

    @Nullable
    public RideSettings getRideSettings() {
        return rideSettings;
    }

    public void setRideSettings(RideSettings rideSettings) {
        this.rideSettings = rideSettings;
    }

    /**
     * Set on the client when the order was placed from the booking tools web view; not from the
     * server.
     */
    private boolean fromBookingTools;

    public boolean isFromBookingTools() {
        return fromBookingTools;
    }

    public void setFromBookingTools(boolean fromBookingTools) {
        this.fromBookingTools = fromBookingTools;
    }

    /**
     * The split-fare participants of this ride, for the ride drawer's payment row. Client-side: the
     * ride answer carries none, and nothing in this tree sets it yet, so it is null (no split shown).
     */
    private transient com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder splitFareParticipantsHolder;

    @Nullable
    public com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder getSplitFareParticipantsHolder() {
        return splitFareParticipantsHolder;
    }

    public void setSplitFareParticipantsHolder(com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder holder) {
        this.splitFareParticipantsHolder = holder;
    }

    /** The split-fare participants for the legacy split-fare screen: an empty holder when the ride has none. */
    public com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder getSplitFareParticipants() {
        return splitFareParticipantsHolder != null ? splitFareParticipantsHolder
                : new com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder();
    }

    /** The ride's split-fare limits; the ride answers here carry none, so the empty config. */
    public com.veldevia.android.legacy.model.splitfare.SplitFareConfig getSplitFareConfig() {
        return new com.veldevia.android.legacy.model.splitfare.SplitFareConfig();
    }

    /** Whether the user owns the ride's split (the participants' owner flag; true with no participants). */
    public boolean isSplitFareOwner() {
        return getSplitFareParticipants().isCurrentUserOwner();
    }

    /** The ride's Concur export state (0 none, 1 failed, 2 sent); no answer here carries it, so 0. */
    public int getConcurStatus() {
        return 0;
    }

    /** Whether the user joined another's split: the ride has participants and the user is not their owner. */
    public boolean isSplitFareJoined() {
        return getSplitFareParticipants().hasParticipants() && !isSplitFareOwner();
    }

    // Members of the ride info screen (redesign/ui/rideinfo), under the names it reads.

    /** The estimation id the in-ride price breakdown page is opened with (the in-ride estimation id). */
    public String getEstimationId() {
        return inRideEstimationId;
    }

    /** The time the ride is ordered for: its scheduled time, else its pickup time; null when neither is known. */
    public Date getOrderTime() {
        return scheduleAtDate != null ? scheduleAtDate : pickUpTime;
    }

    /** The same as {@link #getOrderTime()}, under the name the ride history lists call. */
    public Date getRideDate() {
        return getOrderTime();
    }

    /** The reference fields of a business order (never null). */
    public List<Reference> getReferences() {
        return mReferencesFields != null ? mReferencesFields : new ArrayList<Reference>();
    }

    public boolean hasReferences() {
        return mReferencesFields != null && !mReferencesFields.isEmpty();
    }

    /** The pickup's description line (the same as {@link #getPickupAddressText()}). */
    public String getPickupDescription() {
        return getPickupAddressText();
    }

    /** The destination as one line of text (the same as {@link #getDestinationAddressText()}). */
    public String getDestinationString() {
        return getDestinationAddressText();
    }

    private DriverInfoSettings driverInfoSettings;

    /**
     * Whether the driver's details may be opened from this ride; null when the ride carries no such
     * setting (nothing in this tree sets it yet, so the screens treat it as allowed).
     */
    public DriverInfoSettings getDriverInfoSettings() {
        return driverInfoSettings;
    }

    /** A ride's setting for the driver details screen. */
    public static class DriverInfoSettings implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /*
     * The driver row's flags of the ride drawer (legacy/activities/orderflow/views/DriverInfoView).
     * The ride answer of this tree carries none of them: client-side values, set by nothing yet, so
     * the car identifier row stays hidden, personalization stays as the car class allows, and the
     * row's actions stay allowed.
     */
    private transient boolean carIdentifierVisible;
    private transient boolean personalizationBlocked;
    private transient boolean actionsBlocked;

    public boolean isCarIdentifierVisible() {
        return carIdentifierVisible;
    }

    public void setCarIdentifierVisible(boolean carIdentifierVisible) {
        this.carIdentifierVisible = carIdentifierVisible;
    }

    public boolean isPersonalizable() {
        return !personalizationBlocked;
    }

    public void setPersonalizable(boolean personalizable) {
        this.personalizationBlocked = !personalizable;
    }

    public boolean isActionAllowed() {
        return !actionsBlocked;
    }

    public void setActionAllowed(boolean actionAllowed) {
        this.actionsBlocked = !actionAllowed;
    }

    /** Pay later was chosen for this ride (the lines ordering sheet's payment choice). */
    private boolean payLater;
    /** The line this ride is ordered on (lines ordering); null for other rides. */
    private LineInfo lineInfo;

    /** Same as the ride's number of passengers. */
    public int getPassengerCount() {
        return mNumOfPassengers;
    }

    public void setPassengerCount(int passengerCount) {
        setNumOfPassengers(passengerCount);
    }

    public boolean isPayLater() {
        return payLater;
    }

    public void setPayLater(boolean payLater) {
        this.payLater = payLater;
    }

    public LineInfo getLineInfo() {
        return lineInfo;
    }

    public void setLineInfo(LineInfo lineInfo) {
        this.lineInfo = lineInfo;
    }

    // The line the rider picks in the pickup screen's lines mode, and its state there. Picking a line
    // records it as the ride's LineInfo (id, price, price text); clearing it keeps that LineInfo, so the
    // last line id can be looked up again. Screen state only: transient, so stored and parsed rides are unchanged.
    private transient com.veldevia.android.legacy.model.lines.Line pickedLine;
    private transient int pickedLineState;

    public com.veldevia.android.legacy.model.lines.Line getLine() {
        return pickedLine;
    }

    public void setLine(com.veldevia.android.legacy.model.lines.Line line) {
        this.pickedLine = line;
        if (line != null) {
            this.lineInfo = new LineInfo(line.getId(), line.getPrice(), line.getPriceInfo());
        }
    }

    public boolean hasLine() {
        return pickedLine != null;
    }

    public void clearLine() {
        setLine(null);
    }

    /** The id of the ride's line (its LineInfo's), 0 when it has none. */
    public int getLineId() {
        return lineInfo != null ? lineInfo.getLineId() : 0;
    }

    public int getLineState() {
        return pickedLineState;
    }

    public void setLineState(int lineState) {
        this.pickedLineState = lineState;
    }

    /** The bounds of the ride's picked line (its way points), null without a line or points. */
    @Nullable
    public com.google.android.gms.maps.model.LatLngBounds getLineBounds() {
        if (pickedLine == null || pickedLine.getLatLngList() == null || pickedLine.getLatLngList().isEmpty()) {
            return null;
        }
        com.google.android.gms.maps.model.LatLngBounds.Builder builder = com.google.android.gms.maps.model.LatLngBounds.builder();
        for (com.google.android.gms.maps.model.LatLng point : pickedLine.getLatLngList()) {
            builder.include(point);
        }
        return builder.build();
    }

    /** Whether the ride's addresses are locked (a pending or deep-link order): its pickup is locked. */
    public boolean isLocked() {
        return getPickup() != null && getPickup().isLocked();
    }

    // The pickup screen's order-building state: set by the legacy pickup presenter
    // while it builds the order; transient, so stored and parsed rides are unchanged.
    private transient boolean promoApplied;
    private transient boolean destinationRequested;
    private transient boolean divisionSelected;
    private transient boolean presetDivision;
    private transient int editType;
    private transient int pickupMode;

    /**
     * Whether the order reserves a coupon: it carries a coupon code. The scheduled-ride dialog takes it
     * as its PARAM_COUPON_RESERVATION flag (ReservationFragmentDialog reads a boolean and shows the
     * multi-ride coupon reservation disclaimer). The ride's coupon code is the reserved one.
     */
    public boolean getCouponReservation() {
        return !TextUtils.isEmpty(getCouponCode());
    }

    /** Whether the selected class's promo is applied to this order. */
    public boolean isPromoApplied() {
        return promoApplied;
    }

    public void setPromoApplied(boolean promoApplied) {
        this.promoApplied = promoApplied;
    }

    /**
     * Whether the promo of the ride's class no longer holds: the class has no promo now, or its
     * promo is no longer valid (PromoInfo.isValid). The applied promo is the class's one.
     */
    public boolean isPromoExpired() {
        PromoInfo promo = rideCarClass != null ? rideCarClass.getGeneralPromoInfo() : null;
        return promo == null || !promo.isValid();
    }

    /** Whether the order is made with a destination (a deep link with destination coordinates). */
    public boolean hasDestination() {
        return destinationRequested;
    }

    public void setHasDestination(boolean hasDestination) {
        this.destinationRequested = hasDestination;
    }

    /** Whether the ride's class was chosen (by the user or by stored ride defaults). */
    public boolean isDivisionSelected() {
        return divisionSelected;
    }

    public void setDivisionSelected(boolean divisionSelected) {
        this.divisionSelected = divisionSelected;
    }

    /** Whether the ride's class came preset (from stored ride defaults). */
    public boolean isPresetDivision() {
        return presetDivision;
    }

    public void setPresetDivision(boolean presetDivision) {
        this.presetDivision = presetDivision;
    }

    /** What of the order is being edited (0 none; the screen sets its own kinds). */
    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    /** How the pickup is chosen (0 a free address; 1 a line's stop, as the pickup screen sets it). */
    public int getPickupMode() {
        return pickupMode;
    }

    public void setPickupMode(int pickupMode) {
        this.pickupMode = pickupMode;
    }

    /** Sets the ride's class from a legacy CarDivision (the legacy pickup screen's divisions): {@link CarClass#fromDivision}. */
    public void setDivision(CarDivision division) {
        setRideCarClass(CarClass.fromDivision(division));
    }

    /** Sets the id of the ride's class; a ride without a class keeps none. */
    public void setDivisionId(int divisionId) {
        if (rideCarClass != null) {
            rideCarClass.setId(divisionId);
        }
    }

    /** Clears the ride's price: its fixed price and the estimated price. */
    public void clearPrice() {
        setFixPrice(null);
        setEstimatedPrice(0);
    }

    /** The server's texts about the ride; no order parser here reads them, so none (null). */
    public RideInfo getRideInfo() {
        return null;
    }

    /**
     * Whether the rider may message the driver: not when someone else ordered the ride for them (the
     * old ride screens let only the ride's owner message).
     */
    public boolean isMessagingAvailable() {
        return getRideUserType() != RideUserType.PASSENGER;
    }

    /** Whether the car has free wifi (non-zero); no order parser here reads it, so 0. */
    public int getFreeWifi() {
        return 0;
    }

    /** The points of the ride's route: its stops' positions (pickup, stops, destination) in route order. */
    public List<com.google.android.gms.maps.model.LatLng> getRoutePoints() {
        List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<>();
        for (StopDetails stop : getRouteStops()) {
            if (stop != null) {
                points.add(new com.google.android.gms.maps.model.LatLng(stop.getAddress().getGeocode().getLatitude(),
                        stop.getAddress().getGeocode().getLongitude()));
            }
        }
        return points;
    }

    /** The line a ride is ordered on: its id, its price and the text that explains the price. */
    public static class LineInfo implements java.io.Serializable {

        private final int lineId;
        private final double price;
        private final String priceDescription;

        public LineInfo(int lineId, double price, String priceDescription) {
            this.lineId = lineId;
            this.price = price;
            this.priceDescription = priceDescription;
        }

        public int getLineId() {
            return lineId;
        }

        public double getPrice() {
            return price;
        }

        public String getPriceDescription() {
            return priceDescription;
        }

        /** Whether a line is picked: the info names one (a positive line id). */
        public boolean isSelected() {
            return lineId > 0;
        }
    }

    // Values the legacy ride service and its state machine (legacy core) copy from ride to ride. No parser here
    // fills them, so they keep their empty values until the service sets them.
    private Object taxi;
    private String couponCode;
    private String provider;
    private Object route;
    private String driverPhone;
    private String referenceNumber;
    private boolean paid;
    private Object receipt;
    private Object fareBreakdown;
    private String serviceType;
    private String orderSource;
    private com.google.android.gms.maps.model.LatLng driverLocation;
    private double estimatedPrice;
    private String carModel;
    private Object supplier;
    private String polyline;
    private Object bookingOptions;
    private Object cancellationFee;
    private Object promotion;
    private double waitingFee;
    private float driverRating;
    private Object extras;
    private int luggageCount;
    private String pollingUrl;
    private long firstSeenTime;
    private int statusCode;
    private int driverDistance;

    public Object getTaxi() {
        return taxi;
    }

    public void setTaxi(Object taxi) {
        this.taxi = taxi;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Object getRoute() {
        return route;
    }

    public void setRoute(Object route) {
        this.route = route;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public Object getReceipt() {
        return receipt;
    }

    public void setReceipt(Object receipt) {
        this.receipt = receipt;
    }

    public Object getFareBreakdown() {
        return fareBreakdown;
    }

    public void setFareBreakdown(Object fareBreakdown) {
        this.fareBreakdown = fareBreakdown;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public com.google.android.gms.maps.model.LatLng getDriverLocation() {
        return driverLocation;
    }

    public void setDriverLocation(com.google.android.gms.maps.model.LatLng driverLocation) {
        this.driverLocation = driverLocation;
    }

    public double getEstimatedPrice() {
        return estimatedPrice;
    }

    public void setEstimatedPrice(double estimatedPrice) {
        this.estimatedPrice = estimatedPrice;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public Object getSupplier() {
        return supplier;
    }

    public void setSupplier(Object supplier) {
        this.supplier = supplier;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public Object getBookingOptions() {
        return bookingOptions;
    }

    public void setBookingOptions(Object bookingOptions) {
        this.bookingOptions = bookingOptions;
    }

    public Object getCancellationFee() {
        return cancellationFee;
    }

    public void setCancellationFee(Object cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public Object getPromotion() {
        return promotion;
    }

    public void setPromotion(Object promotion) {
        this.promotion = promotion;
    }

    public double getWaitingFee() {
        return waitingFee;
    }

    public void setWaitingFee(double waitingFee) {
        this.waitingFee = waitingFee;
    }

    public float getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(float driverRating) {
        this.driverRating = driverRating;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public int getLuggageCount() {
        return luggageCount;
    }

    public void setLuggageCount(int luggageCount) {
        this.luggageCount = luggageCount;
    }

    public String getPollingUrl() {
        return pollingUrl;
    }

    public void setPollingUrl(String pollingUrl) {
        this.pollingUrl = pollingUrl;
    }

    public long getFirstSeenTime() {
        return firstSeenTime;
    }

    public void setFirstSeenTime(long firstSeenTime) {
        this.firstSeenTime = firstSeenTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getDriverDistance() {
        return driverDistance;
    }

    public void setDriverDistance(int driverDistance) {
        this.driverDistance = driverDistance;
    }

    public boolean isDelayed() {
        return "Delayed".equalsIgnoreCase(getStatus());
    }

    /** The name the rider gave the ride's place: no parser here fills it, so null. */
    public String getFavoriteName() {
        return null;
    }

    /** The names the rider gave the ride's addresses, by short name: no parser here fills them, so none. */
    public HashMap<String, String> getAddressNames() {
        return new HashMap<>();
    }

    public String getAddressName(String shortName) {
        return getAddressNames().get(shortName);
    }

    /** Hears that the ride was refreshed (the legacy ride screen); the listener is not stored with the ride. */
    public interface Listener {
        void onRideRefreshed();
    }

    private transient Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The meeting point of a multi-pickup ride: no answer parsed here carries one, so null. */
    public unnamed.MeetingPoint getMeetingPoint() {
        return null;
    }

    /** The class the ride was upgraded to: no answer parsed here carries one, so null. */
    public CarClass getUpgradeDivision() {
        return null;
    }

    /** When the driver arrived at the pickup (ms; 0: not yet). */
    public long getArrivedAt() {
        return mFirstRideArrivedAt;
    }

    /** The ride's class name ("" without a class). */
    public String getProductName() {
        return getProduct() != null ? getProduct().getName() : "";
    }

    // A ride ordered again from the legacy ride screen starts over: no assignment, no creation time,
    // the ride it repeats (previousId). Nothing here reads the first two.
    private int assignmentState;
    private long createdAt;
    private long passengerArrivingAt;

    public void setAssignmentState(int assignmentState) {
        this.assignmentState = assignmentState;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPreviousRideId(long previousId) {
        this.previousId = previousId;
    }

    /** When the rider said they are coming to the driver (ms; 0: not said). Nothing here reads it. */
    public void setPassengerArrivingAt(long passengerArrivingAt) {
        this.passengerArrivingAt = passengerArrivingAt;
    }

    /**
     * Whether the ride's payment was pre-authorized, where it was ordered from, and its payment
     * info: the rides this tree reads carry none of them (false, null, a disabled payment info).
     */
    public boolean isPreAuthorized() {
        return false;
    }

    @Nullable
    public String getSource() {
        return null;
    }

    public PaymentInfo getPaymentInfo() {
        return new PaymentInfo();
    }

    /** The ride's payment info (see getPaymentInfo). */
    public static class PaymentInfo implements Serializable {
        public boolean isEnabled() {
            return false;
        }
    }
}
