/*
 * Holds one ride order's client-side state: places, status, price, payment, driver, divisions and
 * many ride flags. The static factories build a ride, and mergeFrom later refreshes it from a
 * server answer. Most setters call notifyListener, so one registered RideChangeListener hears each
 * change. The listener is transient and is not serialized. Equality and hashCode rest only on the
 * id. Several getters work out their values instead of storing them: the shown status, ETA
 * minutes, kilometres, fixed-price state and route points.
 */
package com.veldevia.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.settings.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AppState;

public class Ride implements Serializable, Cloneable {

    /**
     * Fixed so that serialized rides stay readable after compatible class changes; changing it
     * makes rides serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -8039949782094443232L;

    /**
     * Also the only basis of equals and hashCode.
     */
    private int id;                         // Ride id

    private int previousId;                 // Id of the previous ride.

    private String status;                  // Ride status

    private Geocode pickupLocation;

    private Geocode destinationLocation;

    /**
     * Kept apart from pickupLocation. getRoutePoints and mergeFrom use only the main places, and
     * resetJourney clears both journey places together with the deeplink line id.
     */
    private Geocode mJourneyPickupLocation;

    private Geocode mJourneyDestinationLocation;

    private int distance;                   // Distance in metres

    private long etaInSec;              // Estimated time of arrival

    private float rating;                   // Rating for the ordered ride

    private boolean business;               // Whether the order is business

    private String comment;                 // Comment for the order

    /**
     * mergeFrom copies this and dropOffTime from every update, even when the update holds null.
     */
    private Date pickUpTime;

    private Date dropOffTime;

    /**
     * Non-null makes isScheduled true. mergeFrom copies it even when the update's value is null,
     * which makes the ride unscheduled again.
     */
    private Date scheduleAtDate;

    private String cancelReason;

    private int paymentType;

    private double pricePaid;

    private boolean hasCreditCardsOrBalance;

    private int paymentStatus;
    private boolean paymentCompleted;

    private int rejectedCode;

    private boolean isTransactionAlreadyCompleted;

    private int mCardStatus;

    /**
     * Starts at -1, not 0. mergeFrom always takes the update's value, so an update that never set
     * it brings back -1.
     */
    private int mAutoTip = -1;

    private FixPriceEntity fixPrice;

    /**
     * Separate from mWiFiState. mergeFrom copies mWiFiState but leaves this value as it was.
     */
    private int mFreeWiFi = 0;

    private PriceCommunicationOrderConfirmationEntity priceCommunicationOrderConfirmationEntity;

    private String orderedFrom;

    /**
     * The division the ride was ordered in, as createFromDivision sets it. hasFallbackClass
     * compares its id with driverDivision's.
     */
    private CarDivision rideDivision;

    private CarDivision driverDivision;

    /**
     * Makes getDisplayStatus show a Pending ride as Delayed.
     */
    private boolean isFutureOrder;

    private boolean showUpgradeDivisionPopup;

    private String inRideEstimationId;

    private PriceCommunicationOrderOption selectedPriceCommunicationOrderOption;

    private double subPrice;

    /**
     * When true, isFixedPriceRide is true whatever the fix price entity holds. mergeFrom copies it
     * from each update.
     */
    private boolean isFixedPrice;

    private Driver mDriver;

    private boolean mPingDriverEnabled;

    /**
     * The constructor sets this to true, so a new ride can be cancelled by the client until it is
     * set otherwise.
     */
    private boolean mCancellableByClient;

    private boolean mSupplierDepartingSoon;

    private SupplierCancellationSettings mSupplierCancellationSettings;

    /**
     * Created empty in the constructor and filled through putGenericField. getGenericFields
     * returns this same map, so a caller's edits land here without notifying the listener.
     */
    private HashMap<String, String> genericFields;

    /**
     * Created empty in the constructor. getSingleChoiceListField returns null for a missing key,
     * and unboxing that null into an int throws.
     */
    private HashMap<String, Integer> singleChoiceListFields; // Single choice list values are Integer, unlike genericFields

    private SplitFareParticipantsHolder mSplitFareParticipants;

    private boolean isDeeplinkFlow;

    private FlightInformation mFlightInformation;

    private boolean shouldShowPopupDeepLink;

    private boolean isCouponRide;

    /**
     * Defaults to one passenger. mergeFrom takes the update's count as it is.
     */
    private int mNumOfPassengers = 1;

    private int mDeeplinkLineId;

    /**
     * clearReferenceFields swaps in a new map rather than emptying this one, so a map fetched
     * earlier through getReferenceFields keeps its entries.
     */
    private HashMap<String, String> referenceFieldsHashMap;

    private ArrayList<Reference> mReferencesFields;

    /**
     * Milliseconds as java.util.Date takes them. A value of 0 or less means not yet set, which is
     * why getIWillBeThere and mergeFrom test for a positive value.
     */
    private long mIllBeRightThereClickTime;

    /**
     * The constructor sets this from defaultConcurState, and both factories set it again.
     * mergeFrom overwrites it with the update's value.
     */
    private int mConcurState;

    private boolean mFirstGrace;

    private Date mDriverAssignedAt;

    private Date mCancelledAt;

    private String mProofOfDeliveryCode;

    private int legacyOrderId;

    private WaitingTimeResponse mWaitingTimeResponse;

    private boolean mIsUpcomingRideOrder;

    private long mFirstRideArrivedAt;

    private boolean mEditDestinationDuringRideInFixPriceOrder;

    private String resourceUrl;

    private Line mLine;

    private String mCreditCardAuthFailMsg;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Called with no arguments after a change, so the listener must read back from the ride
     * whatever it needs.
     */
    public interface RideChangeListener {

        void onRideChanged();
    }

    /**
     * Transient, so a deserialized ride has no listener until setListener is called again.
     * Object.clone copies this reference, so a copy notifies the same listener as the original.
     */
    private transient RideChangeListener listener;

    /**
     * Replaces any earlier listener, and passing null stops notifications. It does not notify by
     * itself.
     */
    public void setListener(RideChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is still null during construction, so the setter calls and the final
     * notifyListener reach nobody. Only a listener set later hears changes.
     */
    public Ride(int id) {
        this.id = id;
        this.setEtaInSec(0);
        // With status Unknown, isActive is false and getDisplayStatus returns Unknown until a real
        // status is set.
        this.setStatus("Unknown");

        genericFields = new HashMap<>();
        singleChoiceListFields = new HashMap<>();

        mConcurState = defaultConcurState();

        referenceFieldsHashMap = new HashMap<>();
        mReferencesFields = new ArrayList<>();

        mCancellableByClient = true;
        notifyListener();
    }

    // Tells the listener, if any, that the ride has changed.
    private void notifyListener() {
        if (listener != null) {
            listener.onRideChanged();
        }
    }

    /**
     * Reads the app-wide AppState each time it is called. The result is 2 when isConcurConnected()
     * is true and 0 otherwise, taken at the moment the ride is built.
     */
    private static int defaultConcurState() {
        return AppState.getInstance().isConcurConnected() ? 2 : 0;
    }

    /**
     * Id 0. Rides from the factories keep this id until setId is called.
     */
    public Ride() {
        this(0);
    }

    /**
     * Creates a new ride for the given division. Does not have a valid id.
     */
    public static Ride createFromDivision(CarDivision division, Geocode currentLocation) {

        Ride newRide = new Ride();
        // A null location falls back to the last known location from Settings, so the pickup is
        // always set here.
        if (currentLocation == null) {
            currentLocation = new Geocode(Settings.getInstance().getLastKnownLocation());
        }
        newRide.setPickupLocation(currentLocation);
        // With a null division the ride stays non-business, keeps payment type 0 and has no ride
        // division.
        if (division != null) {
            newRide.setBusiness(division.isBusiness());
            newRide.setRideDivision(division);
            newRide.setPaymentType(division.getDefaultPaymentType());
        }
        // Only a business ride gets the business profile's default comment.
        if (newRide.isBusiness()) {
            newRide.setComment(Settings.getInstance().getBusinessSettings().getBusinessProfile().getDefaultComment());
        }

        // Repeats the value the constructor set, reading AppState once more.
        newRide.setConcurState(defaultConcurState());

        return newRide;
    }

    /**
     * Same as createFromContextWithFlag with a null flag, so the business profile selection in
     * AppState decides.
     */
    public static Ride createFromContext(Context context) {
        return createFromContextWithFlag(context, null);
    }

    /**
     * Builds a ride picked up at the context's location. A null isOrderFromExpense means
     * AppState's business profile selection decides. Either way, the ride is business only when
     * expense orders are enabled in settings. Example: the flag is true but expense orders are
     * disabled, which gives a non-business ride with no default comment.
     */
    public static Ride createFromContextWithFlag(Context context, Boolean isOrderFromExpense) {
        Settings settings = Settings.getInstance();
        boolean enableExpenseOrder = settings.getBusinessSettings().isExpenseOrderEnabled();
        boolean expenseOrder = isOrderFromExpense == null ? AppState.getInstance().isBusinessProfileSelected() : isOrderFromExpense;
        Ride newRide = new Ride();
        newRide.setPickupLocation(new Geocode(context));
        newRide.setBusiness(expenseOrder && enableExpenseOrder);
        if (newRide.isBusiness() && enableExpenseOrder) {
            newRide.setComment(Settings.getInstance().getBusinessSettings().getBusinessProfile().getDefaultComment());
        }
        newRide.setConcurState(defaultConcurState());

        return newRide;
    }

    public int getId() {
        return id;
    }

    /**
     * The id drives equals and hashCode, so changing it while the ride sits in a HashSet or is a
     * HashMap key leaves it stored under the old hash.
     */
    public void setId(int id) {
        this.id = id;
        notifyListener();
    }

    public int getLegacyOrderId() {
        return legacyOrderId;
    }

    public void setLegacyOrderId(final int legacyOrderId) {
        this.legacyOrderId = legacyOrderId;
        notifyListener();
    }

    public int getPreviousId() {
        return previousId;
    }

    public void setPreviousId(int previousId) {
        this.previousId = previousId;
        notifyListener();
    }

    public Geocode getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(Geocode pickupLocation) {
        this.pickupLocation = pickupLocation;
        notifyListener();
    }

    public Geocode getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(Geocode destinationLocation) {
        this.destinationLocation = destinationLocation;
        notifyListener();
    }

    /**
     * Where the driver of a multi-pickup ride waits for the rider (its kind and wait); null when
     * the ride has none. As the legacy ride's meeting point, no answer parsed here carries one.
     */
    private unnamed.MeetingPoint mPickupRoute;

    public unnamed.MeetingPoint getPickupRoute() {
        return mPickupRoute;
    }

    public void setPickupRoute(unnamed.MeetingPoint pickupRoute) {
        mPickupRoute = pickupRoute;
        notifyListener();
    }

    public boolean hasPickupRoute() {
        return mPickupRoute != null;
    }

    /** The points of the ride's route in route order: the pickup, then the destination (each when set). */
    public java.util.List<com.google.android.gms.maps.model.LatLng> getRoutePoints() {
        // A new list on each call. With neither place set it is empty, and with only a destination
        // it holds one point.
        java.util.List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<>();
        if (pickupLocation != null) {
            points.add(pickupLocation.getLatLng());
        }
        if (destinationLocation != null) {
            points.add(destinationLocation.getLatLng());
        }
        return points;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Math.round rounds halves up: 4.5 gives 5 and 4.49 gives 4.
     */
    public int getRoundedRating() {
        return Math.round(rating);
    }

    public void setRating(float rating) {
        this.rating = rating;
        notifyListener();
    }

    public Date getScheduleAtDate() {
        return scheduleAtDate;
    }

    public void setScheduleAtDate(Date scheduleAtDate) {
        this.scheduleAtDate = scheduleAtDate;
        notifyListener();
    }

    /**
     * Works out the status to show without changing the stored one. Null shows as Unknown, Pending
     * shows as Delayed when isFutureOrder is true, and every other status passes through. Example:
     * status Pending with a future order gives Delayed, while isActive still sees Pending.
     */
    public String getDisplayStatus() {
        if (status == null) {
            return "Unknown";
        }

        if (status.equals("Pending")) {
            return isFutureOrder() ? "Delayed" : status;
        } else {
            return status;
        }

    }

    public void setStatus(String status) {
        this.status = status;
        notifyListener();
    }

    /** The ride state's number (0: none yet; a ride ordered again starts from 0). */
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        notifyListener();
    }

    public int getDistance() {
        return distance;
    }

    public float getDistanceKm() {
        // Float division: 1500 metres gives 1.5 and 250 gives 0.25.
        return distance / 1000f;
    }

    public void setDistance(int distance) {
        this.distance = distance;
        notifyListener();
    }

    /**
     * Rounds to the nearest minute, with halves going up: 29 s gives 0, 89 s gives 1 and 90 s
     * gives 2.
     */
    public int getEtaInMinutes() {
        double exact = getEtaInSec() / 60.0;
        return (int) Math.round(exact);
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
        notifyListener();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        notifyListener();
    }

    public boolean isScheduled() {
        return getScheduleAtDate() != null;
    }

    public String getDestinationAddress() {
        // A missing destination gives an empty string instead of null; getPickupAddress does the
        // same for the pickup.
        return destinationLocation == null ? "" : destinationLocation.getTitle();
    }

    public String getPickupAddress() {
        return pickupLocation == null ? "" : getPickupLocation().getTitle();
    }

    public boolean isActive() {
        // Active means any status other than these five, compared exactly and with case. A null
        // status counts as active, because each equals call with null returns false.
        return !"Cancelled".equals(status) && !"Rejected".equals(status) &&
                !"Completed".equals(status) && !"Unknown".equals(status) && !"Delayed".equals(status);
    }

    /**
     * True once the ride has been completed (the old ride state machine drops such a ride when it goes idle).
     */
    public boolean isFinished() {
        return "Completed".equals(status);
    }

    /**
     * Takes over what a newer copy of this ride from the server says (the fields the server's ride answer
     * carries, RideItemParser), keeping this object, its id and its listener. Places, divisions, driver,
     * fixed price, flight, line, split fare and the supplier's cancellation settings are taken only when the
     * update has them; the "I'll be right there" time only when set (the app stamps it itself). The payment
     * type is left to the caller, which compares it first.
     */
    public void mergeFrom(Ride update) {
        // Plain fields are copied even when the update holds null, false or zero, so an update
        // without them clears them here. Fields not named in this method, such as statusCode,
        // token, genericFields and the references, keep their current values.
        status = update.status;
        rating = update.rating;
        scheduleAtDate = update.scheduleAtDate;
        comment = update.comment;
        business = update.business;
        mReference = update.mReference;
        distance = update.distance;
        pickUpTime = update.pickUpTime;
        dropOffTime = update.dropOffTime;
        pricePaid = update.pricePaid;
        paymentStatus = update.paymentStatus;
        hasCreditCardsOrBalance = update.hasCreditCardsOrBalance;
        isFutureOrder = update.isFutureOrder;
        etaInSec = update.etaInSec;
        rejectedCode = update.rejectedCode;
        cancelReason = update.cancelReason;
        mAutoTip = update.mAutoTip;
        mCardStatus = update.mCardStatus;
        mWiFiState = update.mWiFiState;
        mConcurState = update.mConcurState;
        mFirstGrace = update.mFirstGrace;
        isFixedPrice = update.isFixedPrice;
        mNumOfPassengers = update.mNumOfPassengers;
        showUpgradeDivisionPopup = update.showUpgradeDivisionPopup;
        mDriverAssignedAt = update.mDriverAssignedAt;
        mCancelledAt = update.mCancelledAt;
        // Object fields from here on keep their current value when the update lacks them, so a
        // partial answer does not wipe the driver, places or price.
        if (update.pickupLocation != null) {
            pickupLocation = update.pickupLocation;
        }
        if (update.destinationLocation != null) {
            destinationLocation = update.destinationLocation;
        }
        if (update.rideDivision != null) {
            rideDivision = update.rideDivision;
        }
        if (update.driverDivision != null) {
            driverDivision = update.driverDivision;
        }
        if (update.mDriver != null) {
            mDriver = update.mDriver;
        }
        if (update.fixPrice != null) {
            fixPrice = update.fixPrice;
        }
        if (update.mFlightInformation != null) {
            mFlightInformation = update.mFlightInformation;
        }
        if (update.mLine != null) {
            mLine = update.mLine;
        }
        if (update.mSplitFareParticipants != null) {
            mSplitFareParticipants = update.mSplitFareParticipants;
        }
        if (update.mSupplierCancellationSettings != null) {
            mSupplierCancellationSettings = update.mSupplierCancellationSettings;
        }
        if (update.mIllBeRightThereClickTime > 0) {
            mIllBeRightThereClickTime = update.mIllBeRightThereClickTime;
        }
        // One notification for the whole merge, because the fields above are assigned directly
        // rather than through their setters.
        notifyListener();
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
        notifyListener();
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
        notifyListener();
    }

    public Date getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(Date pickUpTime) {

        this.pickUpTime = pickUpTime;
        notifyListener();
    }

    public Date getDropOffTime() {
        return dropOffTime;
    }

    public void setDropOffTime(Date dropOffTime) {
        this.dropOffTime = dropOffTime;
        notifyListener();
    }

    public double getPricePaid() {
        return pricePaid;
    }

    public void setPricePaid(double pricePaid) {
        this.pricePaid = pricePaid;
        notifyListener();
    }

    public boolean hasCreditCardsOrBalance() {
        return hasCreditCardsOrBalance;
    }

    public void setHasCreditCardsOrBalance(boolean hasCreditCardsOrBalance) {
        this.hasCreditCardsOrBalance = hasCreditCardsOrBalance;
        notifyListener();
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
        notifyListener();
    }

    /** Marks the ride's charge as done (the approval screen's status 7). */
    public void setPaymentCompleted(boolean paymentCompleted) {
        this.paymentCompleted = paymentCompleted;
        notifyListener();
    }

    public long getEtaInSec() {
        return etaInSec;
    }

    public void setEtaInSec(long etaInSec) {
        this.etaInSec = etaInSec;
        notifyListener();
    }

    /**
     * Object.clone makes a shallow copy. The maps, lists, dates and nested objects are shared, so
     * changing one of them through the copy changes it here too. Only the field slots themselves
     * are separate.
     */
    public Ride copy() throws CloneNotSupportedException {

        return (Ride) super.clone();

    }

    public int getRejectedCode() {
        return rejectedCode;
    }

    public void setRejectedCode(int rejectedCode) {
        this.rejectedCode = rejectedCode;
        notifyListener();
    }

    public boolean isRejected() {
        // Any positive code counts as rejected, while 0 and negative codes do not.
        return this.rejectedCode > 0;
    }

    public int getCardStatus() {
        return mCardStatus;
    }

    public void setCardStatus(int mCardStatus) {
        this.mCardStatus = mCardStatus;
        notifyListener();
    }

    public boolean isTransactionAlreadyCompleted() {
        return isTransactionAlreadyCompleted;
    }

    public void setTransactionAlreadyCompleted(boolean transactionAlreadyCompleted) {
        isTransactionAlreadyCompleted = transactionAlreadyCompleted;
        notifyListener();
    }

    public int getAutoTip() {
        return mAutoTip;
    }

    public void setAutoTip(int autoTip) {
        mAutoTip = autoTip;
        notifyListener();
    }

    public FixPriceEntity getFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(FixPriceEntity fixPrice) {
        this.fixPrice = fixPrice;
        notifyListener();
    }

    public boolean isFixedPriceRide() {
        // The selected option is checked first, but a selected non-fixed option does not block the
        // entity check. Example: an option that is not fixed plus a valid, unexpired charge still
        // gives true.
        return isSelectedOptionEnabled() || isFixedPriceByEntity();
    }

    /**
     * setFixedPrice(true) forces this. Otherwise the fix price must have a non-empty charge and be
     * neither expired nor cancelled.
     */
    private boolean isFixedPriceByEntity() {
        return isFixedPrice || (fixPrice != null && !TextUtils.isEmpty(fixPrice.getCharge())
                && !fixPrice.isExpired() && !fixPrice.isCancelled());
    }

    public boolean isSelectedOptionEnabled() {
        // isSelectedOptionEnabled and isSelectedOptionDisabled are both false when no option is
        // selected, so neither is simply the opposite of the other.
        return selectedPriceCommunicationOrderOption != null && selectedPriceCommunicationOrderOption.isFixed();
    }

    public boolean isSelectedOptionDisabled() {
        return selectedPriceCommunicationOrderOption != null && !selectedPriceCommunicationOrderOption.isFixed();
    }

    public String getSelectedOptionText() {
        // Null when no option is selected.
        return selectedPriceCommunicationOrderOption != null ? selectedPriceCommunicationOrderOption.getTitle() : null;
    }

    public boolean hasSelectedPriceOption() {
        return selectedPriceCommunicationOrderOption != null;
    }

    public PriceCommunicationOrderConfirmationEntity getPriceCommunicationOrderConfirmation() {
        return priceCommunicationOrderConfirmationEntity;
    }

    public void setPriceCommunicationOrderConfirmation(PriceCommunicationOrderConfirmationEntity priceCommunicationOrderConfirmationEntity) {
        this.priceCommunicationOrderConfirmationEntity = priceCommunicationOrderConfirmationEntity;
        notifyListener();
    }

    public int getFreeWiFi() {
        return mFreeWiFi;
    }

    public void setFreeWiFi(int mFreeWiFi) {
        this.mFreeWiFi = mFreeWiFi;
        notifyListener();
    }

    /** The ride's Wi-Fi state as the server sends it ("wifi_enabled"; 0 = none). */
    private int mWiFiState = 0;
    /** The business ride's reference ("reference"). */
    private String mReference;
    /** Who referred this order (sent as "referrer"); nothing in this tree sets it yet, so null. */
    private String mReferrer;

    public int getWiFiState() {
        return mWiFiState;
    }

    public void setWiFiState(int wiFiState) {
        this.mWiFiState = wiFiState;
        notifyListener();
    }

    public String getReference() {
        return mReference;
    }

    public void setReference(String reference) {
        this.mReference = reference;
        notifyListener();
    }

    public String getReferrer() {
        return mReferrer;
    }

    public void setReferrer(String referrer) {
        // Unlike most setters, this does not notify the listener; setToken, setPeakTimeHolder and
        // setBalanceShown do not notify either.
        this.mReferrer = referrer;
    }

    public CarDivision getRideDivision() {
        return rideDivision;
    }

    public void setRideDivision(CarDivision rideDivision) {
        this.rideDivision = rideDivision;
        notifyListener();
    }

    /** Whether the ride is served in another class than the one ordered (its actual division differs). */
    public boolean hasFallbackClass() {
        // Needs both divisions set and compares only their ids, so a missing driver division gives
        // false.
        return driverDivision != null && rideDivision != null && driverDivision.getId() != rideDivision.getId();
    }

    public CarDivision getDriverDivision() {
        return driverDivision;
    }

    public void setDriverDivision(CarDivision driverDivision) {
        this.driverDivision = driverDivision;
        notifyListener();
    }

    /** Whether the driver serves another rider first (a shared ride): its upcoming route leads to this pickup. */
    private boolean mHasUpcomingRoute;

    /** Whether the ride picks up several riders, who meet the driver at a meeting point. */
    private boolean mMultiPickup;

    public boolean hasUpcomingRoute() {
        return mHasUpcomingRoute;
    }

    public void setHasUpcomingRoute(boolean hasUpcomingRoute) {
        mHasUpcomingRoute = hasUpcomingRoute;
        notifyListener();
    }

    public boolean isMultiPickup() {
        return mMultiPickup;
    }

    public void setMultiPickup(boolean multiPickup) {
        mMultiPickup = multiPickup;
        notifyListener();
    }

    public boolean isFutureOrder() {
        return isFutureOrder;
    }

    public void setFutureOrder(boolean futureOrder) {
        isFutureOrder = futureOrder;
        notifyListener();
    }

    @Override
    public boolean equals(Object o) {
        // Any Ride with the same id is equal, so all new rides that still have id 0 equal each
        // other.
        if (o instanceof Ride) {
            return id == ((Ride) o).getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps hashCode in line with equals.
        return id;
    }

    public Driver getDriver() {
        return mDriver;
    }

    public void setDriver(Driver mDriver) {
        this.mDriver = mDriver;
        notifyListener();
    }

    public boolean isShowUpgradeDivisionPopup() {
        return showUpgradeDivisionPopup;
    }

    public void setShowUpgradeDivisionPopup(boolean showUpgradeDivisionPopup) {
        this.showUpgradeDivisionPopup = showUpgradeDivisionPopup;
        notifyListener();
    }

    /** The client's token of this order placement (a fresh random one for each placement). */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The peak-time price notice the server answered this order with (null when there is none). */
    private PeakTimeHolder peakTimeHolder;

    public PeakTimeHolder getPeakTimeHolder() {
        return peakTimeHolder;
    }

    public void setPeakTimeHolder(PeakTimeHolder peakTimeHolder) {
        this.peakTimeHolder = peakTimeHolder;
    }

    public String getOrderedFrom() {
        return orderedFrom;
    }

    public void setOrderedFrom(String orderedFrom) {
        this.orderedFrom = orderedFrom;
        notifyListener();
    }

    public void setFixedPrice(boolean fixedPrice) {
        isFixedPrice = fixedPrice;
        notifyListener();
    }

    public boolean isFirstGrace() {
        return mFirstGrace;
    }

    public void setFirstGrace(boolean mFirstGrace) {
        this.mFirstGrace = mFirstGrace;
        notifyListener();
    }

    public Date getDriverAssignedAt() {
        return mDriverAssignedAt;
    }

    public void setDriverAssignedAt(Date mDriverAssignedAt) {
        this.mDriverAssignedAt = mDriverAssignedAt;
        notifyListener();
    }

    public Date getCancelledAt() {
        return mCancelledAt;
    }

    public void setCancelledAt(Date mCancelledAt) {
        this.mCancelledAt = mCancelledAt;
        notifyListener();
    }

    public String getProofOfDeliveryCode() {
        return mProofOfDeliveryCode;
    }

    public void setProofOfDeliveryCode(String mProofOfDeliveryCode) {
        this.mProofOfDeliveryCode = mProofOfDeliveryCode;
        notifyListener();
    }

    public boolean isSupplierDepartingSoon() {
        return mSupplierDepartingSoon;
    }

    public void setSupplierDepartingSoon(boolean mSupplierDepartingSoon) {
        this.mSupplierDepartingSoon = mSupplierDepartingSoon;
        notifyListener();
    }

    public boolean isPingDriverEnabled() {
        return mPingDriverEnabled;
    }

    public void setPingDriverEnabled(boolean mPingDriverEnabled) {
        this.mPingDriverEnabled = mPingDriverEnabled;
        notifyListener();
    }

    public boolean isCancellableByClient() {
        return mCancellableByClient;
    }

    public void setCancellableByClient(boolean mCancellableByClient) {
        this.mCancellableByClient = mCancellableByClient;
        notifyListener();
    }

    public int getDriverId() {
        // Returns 0 when no driver is assigned.
        return mDriver != null ? mDriver.getDriverId() : 0;
    }

    public void putGenericField(String key, String value) {
        // Writes straight into the map without notifying the listener; putSingleChoiceListField
        // and putReferenceField behave the same way.
        genericFields.put(key, value);
    }

    public String getGenericField(String key) {
        return genericFields.get(key);
    }

    public HashMap<String, String> getGenericFields() {
        return genericFields;
    }

    /** The value of the generic order field with this name, null when it has none. */
    public String getGenericFieldValue(String key) {
        // Also copes with a null map and returns null; otherwise it gives the same result as
        // getGenericField.
        return genericFields == null ? null : genericFields.get(key);
    }

    public void putSingleChoiceListField(String key, int value) {
        singleChoiceListFields.put(key, value);
    }

    public Integer getSingleChoiceListField(String key) {
        return singleChoiceListFields.get(key);
    }

    public HashMap<String, Integer> getSingleChoiceListFields() {
        return singleChoiceListFields;
    }

    public String getExternalOrderedFrom() {
        // Returns an empty string for null or for any of the three sources named here, compared
        // ignoring case. Any other source is returned as stored. Example: Watch gives an empty
        // string.
        return orderedFrom == null || "gettaxi".equalsIgnoreCase(orderedFrom)|| "watch".equalsIgnoreCase(orderedFrom) || "shortcode".equalsIgnoreCase(orderedFrom) ? "" : orderedFrom;
    }

    public SplitFareParticipantsHolder getSplitFareParticipants() {
        // Never returns null. With no holder set it returns a fresh holder on each call, which is
        // not stored, so changes made to it are lost.
        return mSplitFareParticipants == null ? new SplitFareParticipantsHolder() : mSplitFareParticipants;
    }

    public void setSplitFareParticipants(SplitFareParticipantsHolder splitFareParticipants) {
        mSplitFareParticipants = splitFareParticipants;
        notifyListener();
    }

    /**
     * Whether the signed-in user owns the ride: true unless the ride's split fare participants name
     * the user as a participant who is not the owner.
     */
    public boolean isOwner() {
        return getSplitFareParticipants().isCurrentUserOwner();
    }

    public boolean isSplitFareParticipantsEmpty(){
        // With no holder set this is true without asking any holder.
        return mSplitFareParticipants == null || mSplitFareParticipants.isCurrentUserOwner();
    }

    public double getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(double subPrice) {
        this.subPrice = subPrice;
        notifyListener();
    }

    public boolean isDeeplinkFlow() {
        return isDeeplinkFlow;
    }

    public void setDeeplinkFlow(boolean deeplinkFlow) {
        isDeeplinkFlow = deeplinkFlow;
        notifyListener();
    }

    public boolean shouldShowPopupDeepLink() {
        return shouldShowPopupDeepLink;
    }

    public void setShouldShowPopupDeepLink(boolean shouldShowPopupDeepLink) {
        this.shouldShowPopupDeepLink = shouldShowPopupDeepLink;
        notifyListener();
    }

    public void setIllBeRightThereClickTime(long illBeRightThereClickTime) {
        mIllBeRightThereClickTime = illBeRightThereClickTime;
        notifyListener();
    }

    public long getIllBeRightThereClickTime() {
        return mIllBeRightThereClickTime;
    }

    /** When the rider said "I will be there" (the click time as a date); null while not said. */
    public Date getIWillBeThere() {
        return mIllBeRightThereClickTime > 0L ? new Date(mIllBeRightThereClickTime) : null;
    }

    public void setSupplierCancellationSettings(SupplierCancellationSettings supplierCancellationSettings) {
        mSupplierCancellationSettings = supplierCancellationSettings;
        notifyListener();
    }

    public SupplierCancellationSettings getSupplierCancellationSettings() {
        return mSupplierCancellationSettings;
    }

    public void setConcurState(int concurState) {
        mConcurState = concurState;
        notifyListener();
    }

    public int getConcurState() {
        return mConcurState;
    }

    public FlightInformation getFlightInformation() {
        return mFlightInformation;
    }

    public void setFlightInformation(FlightInformation flightInformation) {
        this.mFlightInformation = flightInformation;
        notifyListener();
    }

    public void setCouponRide(boolean couponRide) {
        isCouponRide = couponRide;
        notifyListener();
    }

    public boolean isCouponRide() {
        return isCouponRide;
    }

    public boolean hasLine() {
        return mLine != null;
    }

    public Line getLine() {
        return mLine;
    }

    public void setLine(Line line) {
        mLine = line;
        notifyListener();
    }

    public int getNumOfPassengers() {
        return mNumOfPassengers;
    }

    public void setNumOfPassengers(int numOfPassengers) {
        mNumOfPassengers = numOfPassengers;
        notifyListener();
    }

    public int getDeeplinkLineId() {
        return mDeeplinkLineId;
    }

    public void setDeeplinkLineId(int deeplinkLineId) {
        this.mDeeplinkLineId = deeplinkLineId;
        notifyListener();
    }

    public Geocode getJourneyPickupLocation() {
        return mJourneyPickupLocation;
    }

    public Geocode getJourneyDestinationLocation() {
        return mJourneyDestinationLocation;
    }

    public void setJourneyPickupLocation(Geocode journeyPickupLocation) {
        this.mJourneyPickupLocation = journeyPickupLocation;
        notifyListener();
    }

    public void setJourneyDestinationLocation(Geocode journeyDestinationLocation) {
        this.mJourneyDestinationLocation = journeyDestinationLocation;
        notifyListener();
    }

    public void resetJourney() {
        // Goes through the three setters, so the listener hears three separate changes.
        setDeeplinkLineId(0);
        setJourneyPickupLocation(null);
        setJourneyDestinationLocation(null);
    }

    public void putReferenceField(String key, String value) {
        referenceFieldsHashMap.put(key, value);

    }

    public String getReferenceField(String key) {
        return referenceFieldsHashMap.get(key);
    }

    public HashMap<String, String> getReferenceFields() {
        return referenceFieldsHashMap;
    }

    public void clearReferenceFields() {
        // Replaces the map without notifying the listener. Maps handed out earlier still hold
        // their old entries.
        referenceFieldsHashMap = new HashMap<>();
    }

    public ArrayList<Reference> getReferencesFields() {
        return mReferencesFields;
    }

    /** The ride carries at least one reference (billing field) to show. */
    public boolean hasReferences() {
        return mReferencesFields != null && !mReferencesFields.isEmpty();
    }

    public void setReferencesFields(ArrayList<Reference> referencesFields) {
        mReferencesFields = referencesFields;
        notifyListener();
    }

    /**
     * Despite the parameter's name, it takes a long time value, not a Date.
     */
    public void setFirstRideArrivedAt(long date) {
        mFirstRideArrivedAt = date;
        notifyListener();
    }

    /**
     * @return the time when the ride state arrived is triggered for the first time
     */
    public long getFirstRideArrivedAt() {
        return mFirstRideArrivedAt;
    }

    public boolean isEditDestinationDuringRideInFixPriceOrder() {
        return mEditDestinationDuringRideInFixPriceOrder;
    }

    public void setEditDestinationDuringRideInFixPriceOrder(boolean editDestinationDuringRideInFixPriceOrder) {
        mEditDestinationDuringRideInFixPriceOrder = editDestinationDuringRideInFixPriceOrder;
        notifyListener();
    }

    /** Whether a destination change during the ride asks the rider to confirm it first (false until set). */
    private boolean mDestinationChangeConfirmationRequired;

    public boolean isDestinationChangeConfirmationRequired() {
        return mDestinationChangeConfirmationRequired;
    }

    public void setDestinationChangeConfirmationRequired(boolean required) {
        mDestinationChangeConfirmationRequired = required;
        notifyListener();
    }

    public String getCreditCardAuthFailMsg() {
        return mCreditCardAuthFailMsg;
    }

    public void setCreditCardAuthFailMsg(String mSubTitleMsg) {
        this.mCreditCardAuthFailMsg = mSubTitleMsg;
        notifyListener();
    }

    public boolean isUpcomingRideOrder() {
        return mIsUpcomingRideOrder;
    }

    public void setUpcomingRideOrder(boolean upcomingRideOrder) {
        mIsUpcomingRideOrder = upcomingRideOrder;
        notifyListener();
    }

    public void setResourceUrl(final String resourceUrl) {
        this.resourceUrl = resourceUrl;
        notifyListener();
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public PriceCommunicationOrderOption getSelectedPriceCommunicationOrderOption() {
        return selectedPriceCommunicationOrderOption;
    }

    public void setSelectedPriceCommunicationOrderOption(PriceCommunicationOrderOption selectedPriceCommunicationOrderOption) {
        this.selectedPriceCommunicationOrderOption = selectedPriceCommunicationOrderOption;
        notifyListener();
    }

    public String getInRideEstimationId() {
        return inRideEstimationId;
    }

    public void setInRideEstimationId(final String inrideEstimationId) {
        this.inRideEstimationId = inrideEstimationId;
        notifyListener();
    }

    public WaitingTimeResponse getWaitingTimeResponse() {
        return mWaitingTimeResponse;
    }

    public void setWaitingTimeResponse(WaitingTimeResponse waitingTimeResponse) {
        mWaitingTimeResponse = waitingTimeResponse;
        notifyListener();

    }

    public String getStatus() {
        return status;
    }

    /**
     * Whether the ride can be rated: no answer here carries the server's rating-disabled flag (the legacy
     * ride's isRatingDisabled), and a ride without it can be rated, as there.
     */
    public boolean canBeRated() {
        return true;
    }

    /** Whether the ride's tip was paid during the ride: no answer here carries it, so false. */
    public boolean isPaidWithTips() {
        return false;
    }

    /** Whether the rating is hidden: no answer here carries it, so false. */
    public boolean isRatingHidden() {
        return false;
    }

    /** The ride's analytics values: no answer here carries them, so none (empty). */
    public HashMap<String, String> getAnalyticsData() {
        // A new map on each call, so entries put into it are not kept.
        return new HashMap<>();
    }

    /** When the ride was ordered: no answer here carries it, so none (null). */
    public Date getOrderTime() {
        return null;
    }

    /** The company's extra order fields of a business ride: no answer here carries them (empty). */
    private ArrayList<CompanyExtraField> companyExtraField = new ArrayList<>();

    /**
     * Returns the stored list itself, so items a caller adds stay on this ride.
     */
    public ArrayList<CompanyExtraField> getCompanyExtraField() {
        return companyExtraField;
    }

    /** The ride's division's default payment type (as a new ride takes it). */
    public void setDefaultPayment() {
        // Does nothing when no division is set, leaving the current payment type.
        if (getRideDivision() != null) {
            setPaymentType(getRideDivision().getDefaultPaymentType());
        }
    }

    /** Whether the line order panel shows the rider's balance for this ride. */
    private boolean balanceShown;

    public boolean isBalanceShown() {
        return balanceShown;
    }

    public void setBalanceShown(boolean balanceShown) {
        this.balanceShown = balanceShown;
    }
}
