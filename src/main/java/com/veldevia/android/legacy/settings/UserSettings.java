/*
 * Keeps one user's session state in a single Serializable bean: server-sent texts and media,
 * feature flags, polling and radar numbers, the user profile, and three ride lists (active orders,
 * history and ride requests). Most members are plain accessors, but many getters return a fresh
 * default object when their field is null without storing it, so callers can skip the null check
 * while the field itself stays null. The ride-list methods find entries by ride id, store the
 * result of ride.clone(), and put new entries at index 0. updateFrom copies another instance into
 * this one member by member: it merges only some User fields, keeps the current history unless it
 * is empty, and re-applies the AppProfile Ecc override after the copied flag. The country getters
 * read through getCountrySettings(), while the pubnub key and the rollout settings also read or
 * write KeyStorage and AppProfile.
 */
package com.veldevia.android.legacy.settings;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.AccountInfo;
import com.veldevia.android.legacy.model.AccountSettings;
import com.veldevia.android.legacy.model.BookingTools;
import com.veldevia.android.legacy.model.CompanySettings;
import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.model.RidePreferencesImages;
import com.veldevia.android.legacy.model.BusinessAccountSettings;
import com.veldevia.android.legacy.model.BusinessInfo;
import com.veldevia.android.legacy.model.BusinessPaymentTexts;
import com.veldevia.android.legacy.model.BusinessTexts;
import com.veldevia.android.legacy.model.CancellationFee;
import com.veldevia.android.legacy.model.CompletedRideStrings;
import com.veldevia.android.legacy.model.CorporateProfile;
import com.veldevia.android.legacy.model.CountrySettings;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.CreditCardConfig;
import com.veldevia.android.legacy.model.Currency;
import com.veldevia.android.legacy.model.DeliverySettings;
import com.veldevia.android.legacy.model.DriverDefaults;
import com.veldevia.android.legacy.model.DriverInfoTexts;
import com.veldevia.android.legacy.model.DriverLocationEnhancedFrequencyResponse;
import com.veldevia.android.legacy.model.FreeRideSettings;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.model.LegalTermsResponse;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.legacy.model.MandatoryPickupInfo;
import com.veldevia.android.legacy.model.OnboardingState;
import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.model.PaymentConfig;
import com.veldevia.android.legacy.model.PaymentPreference;
import com.veldevia.android.legacy.model.PaymentProcessingMedia;
import com.veldevia.android.legacy.model.PaymentStrings;
import com.veldevia.android.legacy.model.PopUpTexts;
import com.veldevia.android.legacy.model.PriceBreakdownEntity;
import com.veldevia.android.legacy.model.PriceNotValidBottomSheetHolder;
import com.veldevia.android.legacy.model.RadarSettings;
import com.veldevia.android.legacy.model.RentSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.RideAppConfig;
import com.veldevia.android.legacy.model.RideDetailsStrings;
import com.veldevia.android.legacy.model.RidePreferencesTexts;
import com.veldevia.android.legacy.model.RideSettings;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.ServerTranslations;
import com.veldevia.android.legacy.model.SessionData;
import com.veldevia.android.legacy.model.ShareInfo;
import com.veldevia.android.legacy.model.ShareTrackingMedia;
import com.veldevia.android.legacy.model.SupplierMessage;
import com.veldevia.android.legacy.model.TermsAndConditions;
import com.veldevia.android.legacy.model.TermsButtons;
import com.veldevia.android.legacy.model.TimeZone;
import com.veldevia.android.legacy.model.UpdateDestinationSetting;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.model.UserFeatureFlags;
import com.veldevia.android.legacy.model.UserInfo;
import com.veldevia.android.legacy.model.UserProfileDetails;
import com.veldevia.android.legacy.model.WalletTitles;
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.model.riderequest.RideRequest;
import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.redesign.repositories.IntercomRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountSettingsMedia;
import unnamed.AddCreditCardMedia;
import unnamed.AppBuildConfig;
import unnamed.RiderMenuKeys;
import unnamed.AppProfile;
import unnamed.B2bLeadCompanyMedia;
import unnamed.B2bPromoBannerMedia;
import unnamed.BookingToolsMedia;
import unnamed.CouponSettings;
import com.veldevia.android.legacy.model.terms_and_condition.Legal;
import unnamed.PayDebtRequest;
import unnamed.RatingOptions;
import unnamed.BrazeNewsfeedMedia;
import unnamed.BusinessAccountMapper;
import unnamed.BusinessAccountMedia;
import unnamed.BusinessAccountStrings;
import unnamed.CancelRideMedia;
import unnamed.ConnectWithCodeStrings;
import unnamed.ContactDetailsDialogMedia;
import unnamed.CouponMedia;
import unnamed.CreateSessionLabelKeys;
import unnamed.DiscardChangesBottomSheetMedia;
import unnamed.DriverInfoSettings;
import unnamed.EditProfileNameMedia;
import unnamed.EmailRegistrationMedia;
import unnamed.EmailScreenGooglePayMedia;
import unnamed.FutureFlightMedia;
import unnamed.GameMedia;
import unnamed.GooglePayMedia;
import unnamed.HistoryMedia;
import unnamed.HomeAccountSwitcherMedia;
import unnamed.InviteFriendsScreenData;
import unnamed.JoinExistingAccountMedia;
import unnamed.KeyStorage;
import unnamed.ListUtils;
import unnamed.MandatoryUpdateTexts;
import unnamed.Logger;
import unnamed.LowtechFleetMedia;
import unnamed.MarketingMedia;
import unnamed.MarketingPromotionMedia;
import unnamed.MeetAndGreetMedia;
import unnamed.OBPaymentSettingsAndPromotionRowMedia;
import unnamed.ObTexts;
import unnamed.OnboardingStrings;
import unnamed.OrderForSomeoneElseSettings;
import unnamed.PaymentMethodsListResponse;
import unnamed.PaymentTexts;
import unnamed.PolygonsResponse;
import unnamed.RatingPopupMedia;
import unnamed.RegistrationMedia;
import unnamed.ReportMedia;
import unnamed.RideDetailsMedia;
import unnamed.RideRequestMedia;
import unnamed.RolloutServiceSetting;
import unnamed.SafetyToolkitMedia;
import unnamed.SelfBusinessRegistrationMedia;
import unnamed.ServerSettings;
import unnamed.ShareRideMedia;
import unnamed.SlideDrawerMedia;
import unnamed.ThreeDsMedia;
import unnamed.ThreeDsTexts;

/**
 * Every non-transient instance field is part of the serialized form, including the ride lists, the
 * User and the server media objects. Each of those field types therefore has to be serializable
 * for writing an instance to succeed.
 */
public class UserSettings implements Serializable {
    /**
     * Keeping this value unchanged lets streams written earlier still load after fields are added.
     * A field missing from an older stream reads back as null, 0 or false, because neither the
     * field initializers nor the constructor run when a Serializable class whose superclass is
     * Object is deserialized.
     */
    private static final long serialVersionUID = 878815109743812369L;
    private AccountSettingsMedia accountSettingsMedia;
    /**
     * Plain int, 0 until set; it is passed through unchanged and copied by updateFrom.
     */
    private int appCentricLinkResendDelayInSeconds;
    private B2bLeadCompanyMedia b2bLeadCompanyMedia;
    private B2bPromoBannerMedia b2bPromoBannerMedia;
    private BookingToolsMedia bookingToolsMedia;
    private CancelRideMedia cancelRideMedia;
    private ContactDetailsDialogMedia contactDetailsDialogMedia;
    private boolean corporateFixedChargeInMainEnabled;
    private String defaultOrderingUrl;
    private DiscardChangesBottomSheetMedia discardChangesBottomSheetMedia;
    private DriverLocationEnhancedFrequencyResponse driverLocationEnhancedFrequencyResponse;
    private EditProfileNameMedia editProfileNameMedia;
    private boolean emailOptIn;
    private EmailScreenGooglePayMedia emailScreenGooglePayMedia;
    private String flightTrackerRegex;
    private GooglePayMedia googlePayMedia;
    /**
     * Raw value as received; zero or a negative number counts as unset, and
     * getGpsAccuracyOrDefault turns it into 50. updateFrom stores the already normalized value of
     * the other instance, so after a copy this field is at least 1.
     */
    private int gpsAccuracy;
    private HistoryMedia historyMedia;
    private HomeAccountSwitcherMedia homeAccountSwitcherMedia;
    private InviteFriendsInfo inviteFriends;
    private InviteFriendsScreenData inviteFriendsScreenData;
    private boolean isEccUser;
    private boolean isLocationVersion2;
    private boolean isMarketingPromotionsPopupEnabled;
    private boolean isRouteDirectionsEnabledForStopPoints;
    private boolean isShowDriverRanking;
    private boolean isStreetHailEnable;
    private JoinExistingAccountMedia joinExistingAccountMedia;
    private long lastFilteredRideId;
    private LegalTermsResponse legalTermsResponse;
    private LowtechFleetMedia lowtechFleetMedia;
    private String loyaltyShareBaseUrl;
    private ThreeDsMedia m3DSMedia;
    private AddCreditCardMedia mAddCreditCardMedia;
    private BrazeNewsfeedMedia mBrazeNewsfeedMedia;
    private BusinessAccountMedia mBusinessAccountMedia;
    /**
     * Four separate business promotion switches (dot, menu, order and payment), each with its own
     * setter and getter; updateFrom copies all four.
     */
    private boolean mBusinessPromotionDotEnabled;
    private boolean mBusinessPromotionMenuEnabled;
    private boolean mBusinessPromotionOrderEnabled;
    private boolean mBusinessPromotionPaymentEnabled;
    private CancellationFee mCancellationFee;
    /**
     * Order of cancellation reason ids as sent; it may be null, and getCancellationReasonOrder
     * returns it as is.
     */
    private List<Integer> mCancellationReasonOrder;
    private CouponMedia mCouponMedia;
    /**
     * Set through the deprecated setCoupons, which updateFrom still calls; getCoupons returns the
     * stored list itself, null until set.
     */
    private List<Coupon> mCoupons;
    private boolean mCreaditCardValidationFeatureEnabled;
    private boolean mDisableAddressValidationOnOrdering;
    private boolean mDisplayCarsInWave;
    private boolean mDisplayCarsOnMainScreen;
    private EmailRegistrationMedia mEmailRegistrationMedia;
    private boolean mFlightNumberFeatureEnabled;
    private FutureFlightMedia mFutureFlightMedia;
    private FutureOrderReceivedStatusMedia mFutureOrderReceivedStatusMedia;
    private GameMedia mGameMedia;
    private boolean mIsMultiAccountOrderVerificationDisabled;
    private boolean mJoinExistingAccountEnabled;
    private LegalAndPolicyTermsResponse mLegalAndPolicyTermsResponse;
    private MarketingPromotionMedia mMarketingPromotionMedia;
    private MeetAndGreetMedia mMeetAndGreetMedia;
    private OBPaymentSettingsAndPromotionRowMedia mOBPaymentSettingsAndPromotionRowMedia;
    private int mOrderPollerInterval;
    private ThreeDsTexts mOutstandingBalance3DSMedia;
    private PaymentMethodsListResponse mPaymentMethodsListResponse;
    private SearchConfiguration mPickupScreenConfiguration;
    private PriceBreakdownEntity mPriceBreakdownEntity;
    private PriceNotValidBottomSheetHolder mPriceNotValidBottomSheetHolder;
    private RatingPopupMedia mRatingPopupMedia;
    private List<RolloutServiceSetting> mRolloutServiceSettings;
    private List<SearchConfiguration> mSearchConfiguration;
    /**
     * Set only through setServerTimestampDelta; updateFrom does not copy it, so this instance
     * keeps its own value across a copy.
     */
    private long mServerTimestampDelta;
    private ServerTranslations mServerTranslations;
    private ShareRideMedia mShareRideMedia;
    private boolean mShouldEditRideAfterRejected;
    /**
     * Plain double, 0.0 until set and copied by updateFrom.
     */
    private double mStreetHailServiceFee;
    /**
     * Attempt count and polling interval for transaction details; both ints are passed through
     * unchanged and both are copied by updateFrom.
     */
    private int mTransactionDetailsNumberOfAttempts;
    private int mTransactionDetailsPollingInterval;
    private UpdateDestinationSetting mUpdateDestinationSetting;
    private String marketingBannerOptInConfirmationMessage;
    private String marketingBannerOptInTitle;
    private String marketingBannerTitle;
    /**
     * setNumberOfCompletedRides writes both counters, while insertRideToHistory raises only
     * numberOfRidesPerformed, so the two can drift apart. Example: completed is set to 3 and one
     * new ride is inserted; performed becomes 4 and completed stays 3.
     */
    private int numberOfCompletedRides;
    private int numberOfRidesPerformed;
    private OrderForSomeoneElseSettings orderForSomeoneElseSettings;
    private OutstandingBalance outstandingBalance;
    private PaymentPreference paymentPreference;
    @Nullable
    private String priceCommunicationCouponPattern;
    private int priceRefreshThresholdInMinutes;
    private boolean privateFixedChargeInMainEnabled;
    private String pubnubChannel;
    private boolean pushOptedIn;
    private int radarScreenEtaThreshold;
    private int radarTimeBetweenStates;
    private String ratingReasonCustomerCareTitle;
    private String ratingReasonDoneButtonTitle;
    private String ratingReasonLeaveACommentScreenCancelButton;
    private String ratingReasonLeaveACommentScreenHint;
    private String ratingReasonLeaveACommentScreenSubmitButton;
    private String ratingReasonLeaveACommentTitle;
    private String ratingReasonToast;
    /**
     * getRatingTitles substitutes a new ServerSettings while this is null, and updateFrom stores
     * that result, so after a copy this field is non-null even if the other instance had none.
     */
    private ServerSettings ratingTitles;
    private boolean realtimeEnabled;
    private String recentFlowTooltipTitle;
    private RegistrationMedia registrationMedia;
    private int rideCancelReasons;
    private RideDetailsMedia rideDetailsMedia;
    private RideRequestMedia rideRequestMedia;
    private String rideUpdatesBannerTitle;
    private SafetyToolkitMedia safetyToolkitMedia;
    private SelfBusinessRegistrationMedia selfBusinessRegistrationMedia;
    private boolean shouldShowEtaOnRadarScreen;
    private boolean shouldShowSurgeOnPromotionRow;
    private boolean socialLoginMandatory;
    private int streetHailPollingInterval;
    private TermsAndConditions termsAndConditions;
    private LoyaltyStatus userLoyaltyStatus;
    /**
     * The User is replaced again in the constructor; the object in place after construction is the
     * one handed to setUser there.
     */
    private User user = new User();
    /**
     * These start as new objects and change only through their setters, so they stay non-null
     * unless a setter, including one called from updateFrom, stores null.
     */
    private MandatoryUpdateTexts mandatoryUpdateTexts = new MandatoryUpdateTexts();
    private CreateSessionLabelKeys createSessionLabelKeys = new CreateSessionLabelKeys();
    private ObTexts mOBScreenMedia = new ObTexts();
    /**
     * Starts empty. getDisabledMenuScreensForB2B returns this list itself, so callers that add to
     * it change this instance.
     */
    private ArrayList<String> disabledMenuScreensForB2B = new ArrayList<>();
    /**
     * Null or empty means this instance has no key of its own, and getPubnubSubscribeKeyOrDefault
     * then asks KeyStorage.
     */
    private String mPubnubSubscribeKey = null;
    private SlideDrawerMedia slideDrawerMedia = new SlideDrawerMedia();
    /**
     * Defaults of 15 for the polling delay and 5 for the polling interval, used until the setters
     * or updateFrom replace them.
     */
    private long m3dsPollingDelaySeconds = 15;
    private long m3dsPollingIntervalSeconds = 5;
    /**
     * Starts as a new CountrySettings so the country getters work before any server data arrives.
     * setCountrySettings can replace it, and after a null is stored those getters throw
     * NullPointerException.
     */
    private CountrySettings countrySettings = new CountrySettings();
    /**
     * Empty string until set, so getPromotionsGrpcUrl gives "" rather than null on a fresh
     * instance.
     */
    private String promotionsGrpcUrl = "";
    /**
     * The constructor makes each of the three ride lists an empty ArrayList. setHistoryList,
     * setActiveOrders and setRideRequests can later replace them with any list, null included.
     */
    private List<Ride> historyList;
    private ArrayList<Ride> mActiveOrders;
    private ArrayList<RideRequest> mRideRequests;

    /**
     * Sets up empty ride lists and a User whose company list is empty. The User is assigned three
     * times in a row: the field initializer, the line below, then setUser. The last one, given an
     * empty company list, is the one that remains.
     */
    public UserSettings() {
        user = new User();
        historyList = new ArrayList<>();
        mActiveOrders = new ArrayList<>();
        mRideRequests = new ArrayList<>();

        setUser(new User());
        // Hands the final User an empty ArrayList of companies before any server data is merged in
        // by updateFrom.
        getUser().setCompanies(new ArrayList<>());
    }

    /**
     * Counts rides whose isOrderedAsFutureOrder() is true. A null list gives 0. Any exception during the
     * scan, such as a null element, also gives 0 rather than a partial count.
     */
    public static int countMatchingRides(List<Ride> list) {
        if (list != null) {
            int matchingRideCount = 0;
            try {
                // Example: three rides, of which the first and third are ordered as future orders,
                // give 2.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isOrderedAsFutureOrder()) {
                        matchingRideCount++;
                    }
                }
            } catch (Exception e) {
                return 0;
            }
            return matchingRideCount;
        }
        return 0;
    }

    @Nullable
    /** A setting's text that ride details show: no server setting in this tree names it, so null. */
    public String textValue() {
        return null;
    }

    /**
     * Reads the code from the current CountrySettings. Because updateFrom replaces that whole
     * object, the code after a copy comes from the other instance's country settings.
     */
    public String getCurrencyCode() {
        return getCountrySettings().getCurrency().getCode();
    }

    /**
     * The tips come from the stored payment preference, or from a fresh default PaymentPreference
     * when none is stored.
     */
    public List<Integer> getTipOptions() {
        List<Integer> tips = getPaymentPreferenceOrDefault().getTips().getAvailableTips();

        // An empty list falls back to the fixed options 0, 5, 10 and 15. A non-empty list, even
        // one holding a single value such as 7, is returned as is.
        if (tips.isEmpty()) return ListUtils.listOf(new Integer[]{0, 5, 10, 15});

        return tips;
    }

    public void setB2bLeadCompanyMedia(B2bLeadCompanyMedia b2bLeadCompanyMedia) {
        this.b2bLeadCompanyMedia = b2bLeadCompanyMedia;
    }

    public void setLoyaltyShareBaseUrl(String loyaltyShareBaseUrl) {
        this.loyaltyShareBaseUrl = loyaltyShareBaseUrl;
    }

    public void setSelfBusinessRegistrationMedia(SelfBusinessRegistrationMedia selfBusinessRegistrationMedia) {
        this.selfBusinessRegistrationMedia = selfBusinessRegistrationMedia;
    }

    /**
     * When none is stored, a fresh CouponMedia is built on each call and not kept, so changes made
     * to that default are lost. getCouponMedia gives the raw, possibly null, field instead, and
     * that is what updateFrom copies.
     */
    public CouponMedia getCouponMediaOrDefault() {
        if (mCouponMedia != null) {
            return mCouponMedia;
        }
        return new CouponMedia();
    }

    public OBPaymentSettingsAndPromotionRowMedia getOBPaymentSettingsAndPromotionRowMedia() {
        return mOBPaymentSettingsAndPromotionRowMedia;
    }

    public int getTransactionDetailsNumberOfAttempts() {
        return mTransactionDetailsNumberOfAttempts;
    }

    public void setB2bPromoBannerMedia(B2bPromoBannerMedia b2bPromoBannerMedia) {
        this.b2bPromoBannerMedia = b2bPromoBannerMedia;
    }

    public void setMandatoryUpdateTexts(MandatoryUpdateTexts mandatoryUpdateTexts) {
        this.mandatoryUpdateTexts = mandatoryUpdateTexts;
    }

    public void setServerTimestampDelta(long serverTimestampDelta) {
        this.mServerTimestampDelta = serverTimestampDelta;
    }

    @Nullable
    public CouponMedia getCouponMedia() {
        return mCouponMedia;
    }

    /**
     * Returns the field itself. It starts as a new ObTexts but can become null through
     * setOBScreenMedia or updateFrom.
     */
    public ObTexts getOBScreenMedia() {
        return mOBScreenMedia;
    }

    public int getTransactionDetailsPollingInterval() {
        return mTransactionDetailsPollingInterval;
    }

    public void setBookingToolsMedia(BookingToolsMedia bookingToolsMedia) {
        this.bookingToolsMedia = bookingToolsMedia;
    }

    public void setMarketingBannerOptInConfirmationMessage(String s) {
        this.marketingBannerOptInConfirmationMessage = s;
    }

    public void setServerTranslations(ServerTranslations translations) {
        this.mServerTranslations = translations;
    }

    public List<Coupon> getCoupons() {
        return mCoupons;
    }

    @Nullable
    public OrderForSomeoneElseSettings getOrderForSomeoneElseSettings() {
        return orderForSomeoneElseSettings;
    }

    @Nullable
    public UpdateDestinationSetting getUpdateDestinationSetting() {
        return mUpdateDestinationSetting;
    }

    public void setBrazeNewsfeedMedia(BrazeNewsfeedMedia brazeNewsfeedMedia) {
        this.mBrazeNewsfeedMedia = brazeNewsfeedMedia;
    }

    public void setMarketingBannerOptInTitle(String s) {
        this.marketingBannerOptInTitle = s;
    }

    public void setShareRideMedia(ShareRideMedia shareRideMedia) {
        this.mShareRideMedia = shareRideMedia;
    }

    public CreateSessionLabelKeys getCreateSessionLabelKeys() {
        return createSessionLabelKeys;
    }

    /** The side menu's texts. Nothing in this tree's settings carries them: all empty. */
    public RiderMenuKeys getRiderMenuKeys() {
        return new RiderMenuKeys();
    }

    /** The longest payment note. Nothing in this tree's settings carries it: 0. */
    public int getPaymentNoteLimit() {
        return 0;
    }

    /** The address (airport) setting. Nothing in this tree's settings turns it on. */
    public boolean isAddressSettingEnabled() {
        return false;
    }

    public int getOrderPollerInterval() {
        return mOrderPollerInterval;
    }

    /**
     * The title, isVersionUpdateEnabled and isVersionUpdateMandatory all read the same version
     * update object of the country settings; only the title is marked as possibly null.
     */
    @Nullable
    public String getVersionUpdateTitle() {
        return getCountrySettings().getVersionUpdate().getTitle();
    }

    public void setBusinessAccountMedia(BusinessAccountMedia businessAccountMedia) {
        this.mBusinessAccountMedia = businessAccountMedia;
    }

    public void setMarketingBannerTitle(String s) {
        this.marketingBannerTitle = s;
    }

    public void setShouldEditRideAfterRejected(boolean b) {
        mShouldEditRideAfterRejected = b;
    }

    public boolean isCreditCardValidationFeatureEnabled() {
        return mCreaditCardValidationFeatureEnabled;
    }

    /**
     * Built fresh on every call from fixed values; nothing from the server is used. The radar
     * grows from 200 to 1000 meters, with a 180 second timeout.
     */
    public RadarSettings getRadarSettings() {
        RadarSettings settings = new RadarSettings();
        settings.setFinalDistance(1000);
        settings.setInitialDistance(200);
        settings.setSlaTime(180L);
        return settings;
    }

    public User getUser() {
        return user;
    }

    /** Whether the signed-in user has a profile picture (its URL is set). */
    public boolean hasUserPhoto() {
        return !TextUtils.isEmpty(user.getPictureUrl());
    }

    /** The user's title of the drawer's profile header: no answer parsed here carries one, so null. */
    public String getUserTitle() {
        return null;
    }

    public void setBusinessPromotionDotEnabled(boolean businessPromotionDotEnabled) {
        this.mBusinessPromotionDotEnabled = businessPromotionDotEnabled;
    }

    public void setMarketingPromotionMedia(MarketingPromotionMedia marketingPromotionMedia) {
        this.mMarketingPromotionMedia = marketingPromotionMedia;
    }

    public void setShouldShowEtaOnRadarScreen(boolean shouldShowEtaOnRadarScreen) {
        this.shouldShowEtaOnRadarScreen = shouldShowEtaOnRadarScreen;
    }

    public Currency getCurrency() {
        return getCountrySettings().getCurrency();
    }

    @Nullable
    public OutstandingBalance getOutstandingBalance() {
        return outstandingBalance;
    }

    public LoyaltyStatus getUserLoyaltyStatus() {
        return userLoyaltyStatus;
    }

    public void setBusinessPromotionMenuEnabled(boolean businessPromotionMenuEnabled) {
        this.mBusinessPromotionMenuEnabled = businessPromotionMenuEnabled;
    }

    public void setMarketingPromotionsPopupEnabled(boolean isMarketingPromotionsPopupEnabled) {
        this.isMarketingPromotionsPopupEnabled = isMarketingPromotionsPopupEnabled;
    }

    public void setShouldShowSurgeOnPromotionRow(boolean shouldShowSurgeOnPromotionRow) {
        this.shouldShowSurgeOnPromotionRow = shouldShowSurgeOnPromotionRow;
    }

    @Nullable
    public String getCurrencySymbol() {
        return getCountrySettings().getCurrency().getSymbol();
    }

    public ThreeDsTexts getOutstandingBalance3DSMedia() {
        return mOutstandingBalance3DSMedia;
    }

    /**
     * False when no balance is stored; otherwise it tests whether the debts list holds at least
     * one entry. Example: a stored balance with an empty debts list gives false.
     */
    public boolean hasOutstandingBalance() {
        return getOutstandingBalance() != null && getOutstandingBalance().getDebts().size() > 0;
    }

    public void setBusinessPromotionOrderEnabled(boolean businessPromotionOrderEnabled) {
        this.mBusinessPromotionOrderEnabled = businessPromotionOrderEnabled;
    }

    public void setMeetAndGreetMedia(MeetAndGreetMedia meetAndGreetMedia) {
        this.mMeetAndGreetMedia = meetAndGreetMedia;
    }

    public void setShowDriverRanking(boolean isShowDriverRanking) {
        this.isShowDriverRanking = isShowDriverRanking;
    }

    @Nullable
    public String getCountryCode() {
        return getCountrySettings().getCountryInfo().getCode();
    }

    /**
     * Unlike getOutstandingBalance, this returns a new empty OutstandingBalance when none is
     * stored; the new object is not saved into the field.
     */
    public OutstandingBalance getOutstandingBalanceOrDefault() {
        return outstandingBalance != null ? outstandingBalance : new OutstandingBalance();
    }

    /**
     * A null or an empty request list gives false, so callers need no separate null check.
     */
    public boolean hasRideRequests() {
        List<RideRequest> list = getRideRequests();
        return list != null && !list.isEmpty();
    }

    public void setBusinessPromotionPaymentEnabled(boolean businessPromotionPaymentEnabled) {
        this.mBusinessPromotionPaymentEnabled = businessPromotionPaymentEnabled;
    }

    /**
     * Writes the completed count and then sets the performed count to the same number, so
     * isNoRidesPerformed follows this value until insertRideToHistory adds new rides.
     */
    public void setNumberOfCompletedRides(int num) {
        numberOfCompletedRides = num;
        setNumberOfRidesPerformed(num);
    }

    public void setSlideDrawerMedia(SlideDrawerMedia slideDrawerMedia) {
        this.slideDrawerMedia = slideDrawerMedia;
    }

    public int getCountryId() {
        return getCountrySettings().getCountryInfo().getId();
    }

    public PaymentMethodsListResponse getPaymentMethodsListResponse() {
        return mPaymentMethodsListResponse;
    }

    /**
     * Inserts or replaces a ride in the active orders, matched by id. The given ride and the list
     * must be non-null, since getId and size are called on them outside any try block. Returns
     * false when the clone or the list update throws, and true after a replacement or an
     * insertion.
     */
    public boolean insertRideToActiveOrders(Ride ride) {
        Logger.log("insertRideToActiveOrders");
        for (int i = 0; i < mActiveOrders.size(); i++) {
            // The scan stops at the first entry with this id; any later entry sharing the id stays
            // unchanged.
            if (mActiveOrders.get(i).getId() == (ride.getId())) {
                try {
                    Logger.log("update exist ride");
                    mActiveOrders.set(i, ride.clone());
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }
        try {
            Logger.log("insert new ride");
            // New orders go to the front, which getRide relies on when it treats index 0 as the
            // newest entry.
            mActiveOrders.add(0, ride.clone());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void setCancelRideMedia(CancelRideMedia cancelRideMedia) {
        this.cancelRideMedia = cancelRideMedia;
    }

    public final void setNumberOfRidesPerformed(int num) {
        this.numberOfRidesPerformed = num;
    }

    public void setSocialLoginMandatory(boolean socialLoginMandatory) {
        this.socialLoginMandatory = socialLoginMandatory;
    }

    @Nullable
    public String getCountryPhonePrefix() {
        return getCountrySettings().getCountryInfo().getPhonePrefix();
    }

    /**
     * Returns the stored preference, or a new PaymentPreference on each call. The new one is not
     * stored, so the field stays null until setPaymentPreference, which updateFrom calls with this
     * method's result.
     */
    public PaymentPreference getPaymentPreferenceOrDefault() {
        if (paymentPreference != null) {
            return paymentPreference;
        }
        return new PaymentPreference();
    }

    /**
     * Inserts or replaces a ride in the history, matched by id. A match is replaced in place
     * through setHistoryRideAt and leaves the performed counter alone. Otherwise the ride goes to
     * index 0 through addRideToHistory and numberOfRidesPerformed rises by one. Exceptions from
     * either step are printed, not thrown, and the method returns true on both paths.
     */
    public boolean insertRideToHistory(Ride ride) {
        Logger.log("insertRideToHistory");
        // The history list and the ride must be non-null, because size and getId are called on
        // them before any try block.
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getId() == (ride.getId())) {
                try {
                    Logger.log("update exist ride");
                    setHistoryRideAt(i, ride);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        try {
            Logger.log("insert new ride");
            addRideToHistory(0, ride);
            numberOfRidesPerformed++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setCancellationFee(CancellationFee cancellationFee) {
        this.mCancellationFee = cancellationFee;
    }

    public void setOBPaymentSettingsAndPromotionRowMedia(OBPaymentSettingsAndPromotionRowMedia media) {
        mOBPaymentSettingsAndPromotionRowMedia = media;
    }

    public void setStreetHailEnable(boolean isStreetHailEnable) {
        this.isStreetHailEnable = isStreetHailEnable;
    }

    public LatLng getCountryLocation() {
        return getCountrySettings().getLocation();
    }

    @Nullable
    public SearchConfiguration getPickupScreenConfiguration() {
        return mPickupScreenConfiguration;
    }

    /**
     * Gives the same result as hasOutstandingBalance: true only for a stored balance whose debts
     * list is non-empty.
     */
    public boolean hasOutstandingDebts() {
        return hasOutstandingBalance();
    }

    public void setRideCancelReasons(int ridecancelreasons) {
        this.rideCancelReasons = ridecancelreasons;
    }

    public void setOBScreenMedia(ObTexts obScreenMedia) {
        this.mOBScreenMedia = obScreenMedia;
    }

    public void setStreetHailServiceFee(double streetHailServiceFee) {
        this.mStreetHailServiceFee = streetHailServiceFee;
    }

    public String getDefaultOrderingUrl() {
        return defaultOrderingUrl;
    }

    @Nullable
    public PriceBreakdownEntity getPriceBreakdownEntity() {
        return mPriceBreakdownEntity;
    }

    public boolean isBusinessPromotionDotEnabled() {
        return mBusinessPromotionDotEnabled;
    }

    public void setCancellationReasonOrder(List<Integer> cancellationReasonOrder) {
        this.mCancellationReasonOrder = cancellationReasonOrder;
    }

    public void setOrderForSomeoneElseSettings(OrderForSomeoneElseSettings orderForSomeoneElseSettings) {
        this.orderForSomeoneElseSettings = orderForSomeoneElseSettings;
    }

    public void setTermsAndConditions(TermsAndConditions termAndConditions) {
        this.termsAndConditions = termAndConditions;
    }

    /**
     * Reads the user tip from the stored preference, or from a fresh default one when none is
     * stored.
     */
    public int getDefaultTip() {
        return getPaymentPreferenceOrDefault().getTips().getUserTip();
    }

    @Nullable
    public String getPriceCommunicationCouponPattern() {
        return priceCommunicationCouponPattern;
    }

    public boolean isBusinessPromotionMenuEnabled() {
        return mBusinessPromotionMenuEnabled;
    }

    public void setContactDetailsDialogMedia(ContactDetailsDialogMedia contactDetailsDialogMedia) {
        this.contactDetailsDialogMedia = contactDetailsDialogMedia;
    }

    public void setOrderPollerInterval(int orderPollerInterval) {
        this.mOrderPollerInterval = orderPollerInterval;
    }

    public void setTransactionDetailsNumberOfAttempts(int transactionDetailsNumberOfAttempts) {
        this.mTransactionDetailsNumberOfAttempts = transactionDetailsNumberOfAttempts;
    }

    public ArrayList<String> getDisabledMenuScreensForB2B() {
        return disabledMenuScreensForB2B;
    }

    @Nullable
    public PriceNotValidBottomSheetHolder getPriceNotValidBottomSheetHolder() {
        return mPriceNotValidBottomSheetHolder;
    }

    public boolean isBusinessPromotionOrderEnabled() {
        return mBusinessPromotionOrderEnabled;
    }

    public void setCorporateFixedChargeInMainEnabled(boolean corporateFixedChargeInMainEnabled) {
        this.corporateFixedChargeInMainEnabled = corporateFixedChargeInMainEnabled;
    }

    /**
     * Deprecated, yet updateFrom still calls it to copy the balance, along with the other
     * deprecated setters here.
     */
    @Deprecated
    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public void setTransactionDetailsPollingInterval(int transactionDetailsPollingInterval) {
        this.mTransactionDetailsPollingInterval = transactionDetailsPollingInterval;
    }

    /**
     * Never null: without these texts from the server an empty set is returned.
     */
    public DiscardChangesBottomSheetMedia getDiscardChangesBottomSheetMedia() {
        return discardChangesBottomSheetMedia != null ? discardChangesBottomSheetMedia : new DiscardChangesBottomSheetMedia();
    }

    public int getPriceRefreshThresholdInMinutes() {
        return priceRefreshThresholdInMinutes;
    }

    /** Another version's saved address; nothing in this tree's settings carries one. */
    public com.veldevia.android.redesign.model.streamdataholders.GettAddress getSavedAddress() {
        return null;
    }

    public boolean isBusinessPromotionPaymentEnabled() {
        return mBusinessPromotionPaymentEnabled;
    }

    public void setCountrySettings(CountrySettings countrySettings) {
        this.countrySettings = countrySettings;
    }

    public void setOutstandingBalance3DSMedia(ThreeDsTexts outstandingBalance3DSMedia) {
        mOutstandingBalance3DSMedia = outstandingBalance3DSMedia;
    }

    public void setUpdateDestinationSetting(UpdateDestinationSetting updateDestinationSetting) {
        this.mUpdateDestinationSetting = updateDestinationSetting;
    }

    @Nullable
    public String getCountryUnit() {
        return getCountrySettings().getUnit();
    }

    public String getPromotionsGrpcUrl() {
        return promotionsGrpcUrl;
    }

    public boolean isCorporateFixedChargeInMainEnabled() {
        return corporateFixedChargeInMainEnabled;
    }

    public void setCouponMedia(CouponMedia couponMedia) {
        this.mCouponMedia = couponMedia;
    }

    public void setPaymentMethodsListResponse(PaymentMethodsListResponse paymentMethodsListResponse) {
        this.mPaymentMethodsListResponse = paymentMethodsListResponse;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public DriverLocationEnhancedFrequencyResponse getDriverLocationEnhancedFrequencyResponse() {
        return driverLocationEnhancedFrequencyResponse;
    }

    public String getPubnubChannel() {
        return this.pubnubChannel;
    }

    /** Another version's name for the slim realtime switch (the ride service reads it from Settings). */
    public boolean isSlimPubNubEnabled() {
        return com.veldevia.android.settings.Settings.getInstance().isRealTimeSlim();
    }

    public boolean isAddressValidationOnOrderingDisabled() {
        return mDisableAddressValidationOnOrdering;
    }

    @Deprecated
    public void setCoupons(List<Coupon> coupons) {
        this.mCoupons = coupons;
    }

    public void setPaymentPreference(PaymentPreference paymentPreference) {
        this.paymentPreference = paymentPreference;
    }

    @Deprecated
    public void setUserLoyaltyStatus(LoyaltyStatus userLoyaltyStatus) {
        this.userLoyaltyStatus = userLoyaltyStatus;
    }

    public EditProfileNameMedia getEditProfileNameMedia() {
        return editProfileNameMedia;
    }

    /**
     * Returns the stored key when it has text. With a null or empty field it asks KeyStorage for
     * the key filed under "pubnub", passing the account state from ApplicationSettings, the build
     * type and the application context. This path therefore needs those singletons and the context
     * to be available.
     */
    public String getPubnubSubscribeKeyOrDefault() {

        if (!TextUtils.isEmpty(mPubnubSubscribeKey)) {
            return mPubnubSubscribeKey;
        }

        return KeyStorage.getInstance().getKey(ApplicationSettings.getInstance().getAccountState(), "pubnub", AppBuildConfig.INSTANCE.getBuildType(), GettApplication.getAppContext());
    }

    public boolean isDisplayCarsOnMainScreen() {
        return mDisplayCarsOnMainScreen;
    }

    public void setCreateSessionLabelKeys(CreateSessionLabelKeys createSessionLabelKeys) {
        this.createSessionLabelKeys = createSessionLabelKeys;
    }

    public void setPickupScreenConfiguration(SearchConfiguration pickupScreenConfiguration) {
        this.mPickupScreenConfiguration = pickupScreenConfiguration;
    }

    /**
     * Sets the rating on the first history ride with this id, changing that stored Ride object in
     * place. Active orders are not searched, an unknown id changes nothing, and the history list
     * must be non-null for the loop to run.
     */
    public void setRideRating(long rideId, float rating) {
        for (Ride ride : historyList) {
            if (ride.getId() == rideId) {
                Logger.log("set rating to exist ride");
                ride.setRating(rating);
                break;
            }
        }
    }

    /**
     * Returns a new EmailRegistrationMedia while the field is null. updateFrom stores this
     * getter's result, so after a copy the field is set even when the other instance had none.
     */
    public EmailRegistrationMedia getEmailRegistrationMedia() {
        return mEmailRegistrationMedia == null ? new EmailRegistrationMedia() : mEmailRegistrationMedia;
    }

    public int getRadarScreenEtaThreshold() {
        return radarScreenEtaThreshold;
    }

    public boolean isDisplayCarsInWave() {
        return mDisplayCarsInWave;
    }

    public void setCreaditCardValidationFeatureEnabled(boolean b) {
        mCreaditCardValidationFeatureEnabled = b;
    }

    public void setPriceBreakdownEntity(PriceBreakdownEntity priceBreakdownEntity) {
        this.mPriceBreakdownEntity = priceBreakdownEntity;
    }

    /**
     * Replaces an existing active order with a clone of the given ride, matched by id, and never
     * adds one. Returns false when the list is null or empty, when no entry has the id, or when
     * the clone or set throws; it returns true only after a replacement.
     */
    public boolean updateRideToActiveOrders(Ride ride) {
        Logger.log("updateRideToActiveOrders");
        if (mActiveOrders != null && !mActiveOrders.isEmpty()) {
            for (int i = 0; i < mActiveOrders.size(); i++) {
                if (mActiveOrders.get(i).getId() == (ride.getId())) {
                    try {
                        Logger.log("update exist ride");
                        mActiveOrders.set(i, ride.clone());
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
        Logger.log("mActiveOrders is empty");
        return false;
    }

    public EmailScreenGooglePayMedia getEmailScreenGooglePayMedia() {
        return emailScreenGooglePayMedia;
    }

    public int getRadarTimeBetweenStates() {
        return radarTimeBetweenStates;
    }

    /**
     * False when no frequency response is stored; otherwise the response's own isFeatureOn
     * decides.
     */
    public boolean isDriverLocationFeatureOn() {
        return driverLocationEnhancedFrequencyResponse != null && driverLocationEnhancedFrequencyResponse.isFeatureOn();
    }

    public void setDefaultOrderingUrl(String defaultOrderingUrl) {
        this.defaultOrderingUrl = defaultOrderingUrl;
    }

    public void setPriceCommunicationCouponPattern(String priceCommunicationCouponPattern) {
        this.priceCommunicationCouponPattern = priceCommunicationCouponPattern;
    }

    @Nullable
    public String getCountryName() {
        return getCountrySettings().getCountryInfo().getName();
    }

    public RatingPopupMedia getRatingPopupMedia() {
        return mRatingPopupMedia;
    }

    public boolean isEmailOptIn() {
        return emailOptIn;
    }

    /**
     * Writes into the tips of the stored preference. While no preference is stored, the getter
     * hands back a new object, so the tip is kept only once a preference has been set.
     */
    @Deprecated
    public void setDefaultTip(int tip) {
        getPaymentPreferenceOrDefault().getTips().setUserTip(tip);
    }

    public void setPriceNotValidBottomSheetHolder(PriceNotValidBottomSheetHolder priceNotValidBottomSheetHolder) {
        this.mPriceNotValidBottomSheetHolder = priceNotValidBottomSheetHolder;
    }

    public String getFlightTrackerRegex() {
        return flightTrackerRegex;
    }

    @Nullable
    public String getRatingReasonCustomerCareTitle() {
        return ratingReasonCustomerCareTitle;
    }

    /**
     * True only when the performed counter is exactly 0. That counter is written by
     * setNumberOfRidesPerformed and setNumberOfCompletedRides, and each new ride added by
     * insertRideToHistory raises it by one.
     */
    public boolean isNoRidesPerformed() {
        return numberOfRidesPerformed == 0;
    }

    public void setDisableAddressValidationOnOrdering(boolean disableAddressValidationOnOrdering) {
        this.mDisableAddressValidationOnOrdering = disableAddressValidationOnOrdering;
    }

    public void setPriceRefreshThresholdInMinutes(int minutes) {
        priceRefreshThresholdInMinutes = minutes;
    }

    @Nullable
    public FutureFlightMedia getFutureFlightMedia() {
        return mFutureFlightMedia;
    }

    @Nullable
    public String getRatingReasonDoneButtonTitle() {
        return ratingReasonDoneButtonTitle;
    }

    public boolean isFlightNumberFeatureEnabled() {
        return mFlightNumberFeatureEnabled;
    }

    public void setDisabledMenuScreensForB2B(ArrayList<String> disabledMenuScreensForB2B) {
        this.disabledMenuScreensForB2B = disabledMenuScreensForB2B;
    }

    public void setPrivateFixedChargeInMainEnabled(boolean privateFixedChargeInMainEnabled) {
        this.privateFixedChargeInMainEnabled = privateFixedChargeInMainEnabled;
    }

    @Nullable
    public FutureOrderReceivedStatusMedia getFutureOrderReceivedStatusMedia() {
        return mFutureOrderReceivedStatusMedia;
    }

    @Nullable
    public String getRatingReasonLeaveACommentScreenCancelButton() {
        return ratingReasonLeaveACommentScreenCancelButton;
    }

    /**
     * Adds the active orders in progress to the history rides ordered as future orders and
     * compares the sum with the size of the active-order list. Example: 3 active orders, 1 of them
     * in progress, plus 1 future ride in history give 1 + 1 = 2 < 3, so the result is true; with 2
     * in progress the sum is 3 and the result is false. The active-order list must be non-null for
     * size to be called.
     */
    public boolean hasHiddenActiveOrders() {
        return (getActiveRideCount() + getMatchingHistoryRideCount()) < getActiveOrders().size();
    }

    // How many times the in-ride alert to turn on push notifications may show (RidePresenterManager), as the
    // session's push_alert_max_show_count gives it; at 0 the alert does not show.
    private int pushAlertMaxShowCount;

    public int getPushAlertMaxShowCount() {
        return pushAlertMaxShowCount;
    }

    public void setPushAlertMaxShowCount(int pushAlertMaxShowCount) {
        this.pushAlertMaxShowCount = pushAlertMaxShowCount;
    }

    public void setDiscardChangesBottomSheetMedia(DiscardChangesBottomSheetMedia discardChangesBottomSheetMedia) {
        this.discardChangesBottomSheetMedia = discardChangesBottomSheetMedia;
    }

    public void setPromotionsGrpcUrl(String promotionsGrpcUrl) {
        this.promotionsGrpcUrl = promotionsGrpcUrl;
    }

    @Nullable
    public GameMedia getGameMedia() {
        return mGameMedia;
    }

    @Nullable
    public String getRatingReasonLeaveACommentScreenHint() {
        return ratingReasonLeaveACommentScreenHint;
    }

    public boolean isLocationVersion2() {
        return isLocationVersion2;
    }

    public void setDisplayCarsOnMainScreen(boolean displayCarsOnMainScreen) {
        this.mDisplayCarsOnMainScreen = displayCarsOnMainScreen;
    }

    public void setPubnubChannel(String pubnubChannel) {
        this.pubnubChannel = pubnubChannel;
    }

    /**
     * Stores a clone at the given index. Index 0 is valid for any list size, while an index above
     * the size throws IndexOutOfBoundsException, which is not caught here. A clone failure is
     * printed and leaves the list unchanged.
     */
    public final void addRideToHistory(int index, Ride ride) {
        try {
            historyList.add(index, ride.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first configuration of type "default". Returns null when the list is null or
     * none has that type.
     */
    public SearchConfiguration getDefaultSearchConfiguration() {
        if (mSearchConfiguration == null) {
            return null;
        }
        for (SearchConfiguration configuration : mSearchConfiguration) {
            // The constant comes first in equals, so a configuration with a null type is skipped
            // instead of throwing; when several share the type, only the first one counts.
            if ("default".equals(configuration.getType())) {
                return configuration;
            }
        }
        return null;
    }

    @Nullable
    public String getRatingReasonLeaveACommentScreenSubmitButton() {
        return ratingReasonLeaveACommentScreenSubmitButton;
    }

    public boolean isMarketingPromotionsPopupEnabled() {
        return isMarketingPromotionsPopupEnabled;
    }

    public void setDisplayCarsInWave(boolean displayCarsInWave) {
        this.mDisplayCarsInWave = displayCarsInWave;
    }

    /**
     * Stores any value, but only a non-empty key is also saved to KeyStorage together with the
     * build type. A null or empty value clears the field, so getPubnubSubscribeKeyOrDefault falls
     * back to KeyStorage again.
     */
    public void setPubnubSubscribeKey(String pubnubSubscribeKey) {
        this.mPubnubSubscribeKey = pubnubSubscribeKey;
        if (!TextUtils.isEmpty(pubnubSubscribeKey)) {
            KeyStorage.getInstance().saveKey(pubnubSubscribeKey, AppBuildConfig.INSTANCE.getBuildType(), GettApplication.getAppContext());
        }
    }

    /**
     * A new ArrayList holding the same Ride objects. Adding or removing entries in the copy leaves
     * the history alone, but changing a Ride in it changes the stored one. The history list must
     * be non-null.
     */
    public List<Ride> getHistoryCopy() {
        return new ArrayList<>(historyList);
    }

    public GooglePayMedia getGooglePayMedia() {
        return googlePayMedia;
    }

    @Nullable
    public String getRatingReasonLeaveACommentTitle() {
        return ratingReasonLeaveACommentTitle;
    }

    public boolean isMultiAccountOrderVerificationDisabled() {
        return mIsMultiAccountOrderVerificationDisabled;
    }

    public void setDriverLocationEnhancedFrequencyResponse(DriverLocationEnhancedFrequencyResponse driverLocationEnhancedFrequencyResponse) {
        this.driverLocationEnhancedFrequencyResponse = driverLocationEnhancedFrequencyResponse;
    }

    @Deprecated
    public void setPushOptedIn(boolean pushOptedIn) {
        this.pushOptedIn = pushOptedIn;
    }

    /**
     * Returns the last active order that is currently active, or null.
     */
    public Ride getLastActiveRide() {
        ArrayList<Ride> list = getActiveOrders();
        Ride activeRide = null;
        if (list != null) {
            for (Ride ride : getActiveOrders()) {
                // Each ride in progress replaces the previous pick, so the result is the matching
                // ride furthest from index 0. Since new orders are inserted at index 0, that is
                // the earliest inserted one. Example: A in progress, B not, C in progress returns
                // C.
                if (ride.isInProgress()) {
                    activeRide = ride;
                }
            }
        }
        return activeRide;
    }

    public int getGpsAccuracyOrDefault() {
        // Zero or negative values count as unset: 0 and -5 both give 50, while 30 gives 30.
        return gpsAccuracy <= 0 ? 50 : gpsAccuracy;
    }

    @Nullable
    public String getRatingReasonToast() {
        return ratingReasonToast;
    }

    public boolean isPrivateFixedChargeInMainEnabled() {
        return privateFixedChargeInMainEnabled;
    }

    public void setEditProfileNameMedia(EditProfileNameMedia editProfileNameMedia) {
        this.editProfileNameMedia = editProfileNameMedia;
    }

    public void setRadarScreenEtaThreshold(int radarScreenEtaThreshold) {
        this.radarScreenEtaThreshold = radarScreenEtaThreshold;
    }

    /**
     * Returns the future ride in the history with the earliest scheduled time.
     */
    public Ride getNearestFutureRide() {
        Ride nearestRide = null;
        if (historyList != null) {
            long earliestTime = -1L;
            for (Ride ride : historyList) {
                // A ride qualifies only if it is a future order with a schedule date. It becomes
                // the pick when none has been chosen yet (earliestTime still -1) or when its time
                // is strictly earlier. Rides without a date are skipped, and on equal times the
                // earlier list entry stays. Example: times 500, 300 and 300 pick the second ride.
                if (ride.isOrderedAsFutureOrder() && (earliestTime == -1L && ride.getScheduleAtDate() != null
                        || ride.getScheduleAtDate() != null && ride.getScheduleAtDate().getTime() < earliestTime)) {
                    earliestTime = ride.getScheduleAtDate().getTime();
                    nearestRide = ride;
                }
            }
        }
        return nearestRide;
    }

    public HistoryMedia getHistoryMedia() {
        return historyMedia;
    }

    /**
     * Never null: without rating titles from the server an empty set (the pop-up's own texts) is
     * returned.
     */
    public ServerSettings getRatingTitles() {
        return ratingTitles != null ? ratingTitles : new ServerSettings();
    }

    /**
     * The inverse of the current User's hasAnyVipCompanyWithId.
     */
    public boolean hasNoVipCompanyWithId() {
        return !getUser().hasAnyVipCompanyWithId();
    }

    @Deprecated
    public void setEmailOptIn(boolean emailOptIn) {
        this.emailOptIn = emailOptIn;
    }

    public void setRadarTimeBetweenStates(int radarTimeBetweenStates) {
        this.radarTimeBetweenStates = radarTimeBetweenStates;
    }

    public ThreeDsMedia get3DSMedia() {
        return m3DSMedia;
    }

    /**
     * Returns a new HomeAccountSwitcherMedia while none is stored. updateFrom copies through this
     * getter, so the field becomes non-null after a copy.
     */
    public HomeAccountSwitcherMedia getHomeAccountSwitcherMedia() {
        if (homeAccountSwitcherMedia != null) {
            return homeAccountSwitcherMedia;
        }
        return new HomeAccountSwitcherMedia();
    }

    @Nullable
    public String getRecentFlowTooltipTitle() {
        return recentFlowTooltipTitle;
    }

    public boolean isPushOptedIn() {
        return pushOptedIn;
    }

    public void setEmailRegistrationMedia(EmailRegistrationMedia emailRegistrationMedia) {
        this.mEmailRegistrationMedia = emailRegistrationMedia;
    }

    public void setRatingPopupMedia(RatingPopupMedia ratingPopupMedia) {
        this.mRatingPopupMedia = ratingPopupMedia;
    }

    public long getM3dsPollingDelaySeconds() {
        return m3dsPollingDelaySeconds;
    }

    public InviteFriendsInfo getInviteFriends() {
        return inviteFriends;
    }

    public RegistrationMedia getRegistrationMedia() {
        return registrationMedia;
    }

    public boolean isRealtimeEnabled() {
        return realtimeEnabled;
    }

    public void setEmailScreenGooglePayMedia(EmailScreenGooglePayMedia emailScreenGooglePayMedia) {
        this.emailScreenGooglePayMedia = emailScreenGooglePayMedia;
    }

    public void setRatingReasonCustomerCareTitle(String ratingReasonCustomerCareTitle) {
        this.ratingReasonCustomerCareTitle = ratingReasonCustomerCareTitle;
    }

    public long getM3dsPollingIntervalSeconds() {
        return m3dsPollingIntervalSeconds;
    }

    public InviteFriendsScreenData getInviteFriendsScreenData() {
        return inviteFriendsScreenData;
    }

    public RideDetailsMedia getRideDetailsMedia() {
        return rideDetailsMedia;
    }

    public boolean isRouteDirectionsEnabledForStopPoints() {
        return isRouteDirectionsEnabledForStopPoints;
    }

    public void setFlightNumberFeatureEnabled(boolean flightNumberFeatureEnabled) {
        this.mFlightNumberFeatureEnabled = flightNumberFeatureEnabled;
    }

    public void setRatingReasonDoneButtonTitle(String ratingReasonDoneButtonTitle) {
        this.ratingReasonDoneButtonTitle = ratingReasonDoneButtonTitle;
    }

    /**
     * A new AccountSettingsMedia is returned while none is stored and is not kept. updateFrom
     * copies through the nullable getAccountSettingsMedia, so a missing media stays null.
     */
    public AccountSettingsMedia getAccountSettingsMediaOrDefault() {
        if (accountSettingsMedia != null) {
            return accountSettingsMedia;
        }
        return new AccountSettingsMedia();
    }

    public boolean isEccUser() {
        return isEccUser;
    }

    public List<Ride> getHistoryList() {
        return historyList;
    }

    /**
     * The inverse of the current User's hasPrimaryCompanyId.
     */
    public boolean hasNoPrimaryCompanyId() {
        return !getUser().hasPrimaryCompanyId();
    }

    public void setFlightTrackerRegex(String flightTrackerRegex) {
        this.flightTrackerRegex = flightTrackerRegex;
    }

    public void setRatingReasonLeaveACommentScreenCancelButton(String ratingReasonLeaveACommentScreenCancelButton) {
        this.ratingReasonLeaveACommentScreenCancelButton = ratingReasonLeaveACommentScreenCancelButton;
    }

    @Nullable
    public AccountSettingsMedia getAccountSettingsMedia() {
        return accountSettingsMedia;
    }

    public boolean isJoinExistingAccountEnabled() {
        return mJoinExistingAccountEnabled;
    }

    public RideRequestMedia getRideRequestMedia() {
        return rideRequestMedia;
    }

    public boolean isShowDriverRanking() {
        return isShowDriverRanking;
    }

    public void setFutureFlightMedia(FutureFlightMedia futureFlightMedia) {
        this.mFutureFlightMedia = futureFlightMedia;
    }

    public void setRatingReasonLeaveACommentScreenHint(String ratingReasonLeaveACommentScreenHint) {
        this.ratingReasonLeaveACommentScreenHint = ratingReasonLeaveACommentScreenHint;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this
     * instance. After updateFrom, the same list object is shared with the instance it was copied
     * from.
     */
    public ArrayList<Ride> getActiveOrders() {
        return mActiveOrders;
    }

    /**
     * The ride these settings hold: the newest entry of the active orders (inserts go to index 0),
     * whatever its status, or null when there is none.
     */
    @Nullable
    public Ride getRide() {
        ArrayList<Ride> list = getActiveOrders();
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    public JoinExistingAccountMedia getJoinExistingAccountMedia() {
        return joinExistingAccountMedia;
    }

    public ArrayList<RideRequest> getRideRequests() {
        return mRideRequests;
    }

    public boolean isSocialLoginMandatory() {
        return socialLoginMandatory;
    }

    public void setFutureOrderReceivedStatusMedia(FutureOrderReceivedStatusMedia futureOrderReceivedStatusMedia) {
        this.mFutureOrderReceivedStatusMedia = futureOrderReceivedStatusMedia;
    }

    public void setRatingReasonLeaveACommentScreenSubmitButton(String ratingReasonLeaveACommentScreenSubmitButton) {
        this.ratingReasonLeaveACommentScreenSubmitButton = ratingReasonLeaveACommentScreenSubmitButton;
    }

    @Nullable
    public AddCreditCardMedia getAddCreditCardMedia() {
        return mAddCreditCardMedia;
    }

    public long getLastFilteredRideId() {
        return lastFilteredRideId;
    }

    public String getRideUpdatesBannerTitle() {
        return rideUpdatesBannerTitle;
    }

    public boolean isStreetHailEnable() {
        return isStreetHailEnable;
    }

    public void setGameMedia(GameMedia gameMedia) {
        this.mGameMedia = gameMedia;
    }

    public void setRatingReasonLeaveACommentTitle(String ratingReasonLeaveACommentTitle) {
        this.ratingReasonLeaveACommentTitle = ratingReasonLeaveACommentTitle;
    }

    public int getAppCentricLinkResendDelayInSeconds() {
        return appCentricLinkResendDelayInSeconds;
    }

    public Ride getLatestHistoryRide() {
        // Index 0 holds the newest entry, because addRideToHistory is called with index 0 for new
        // rides. The result is null when the history is null or empty.
        if (historyList != null && historyList.size() > 0) {
            return this.historyList.get(0);
        }
        return null;
    }

    /**
     * Prefers this instance's list, then the copy cached in AppProfile, then a new empty list that
     * is not stored. setRolloutServiceSettings also saves to AppProfile, so the cached copy is
     * whatever was last set through that setter.
     */
    public List<RolloutServiceSetting> getRolloutServiceSettings() {
        if (mRolloutServiceSettings != null) {
            return mRolloutServiceSettings;
        }
        if (AppProfile.getInstance().getCachedRolloutServiceSettings() != null) {
            return AppProfile.getInstance().getCachedRolloutServiceSettings();
        }
        return new ArrayList<>();
    }

    public boolean isVersionUpdateEnabled() {
        return getCountrySettings().getVersionUpdate().isUpdateAvailable();
    }

    public void setGooglePayMedia(GooglePayMedia googlePayMedia) {
        this.googlePayMedia = googlePayMedia;
    }

    public void setRatingReasonToast(String ratingReasonToast) {
        this.ratingReasonToast = ratingReasonToast;
    }

    public B2bLeadCompanyMedia getB2bLeadCompanyMedia() {
        return b2bLeadCompanyMedia;
    }

    @Nullable
    public LegalAndPolicyTermsResponse getLegalAndPolicyTermsResponse() {
        return mLegalAndPolicyTermsResponse;
    }

    public SafetyToolkitMedia getSafetyToolkitMedia() {
        return safetyToolkitMedia;
    }

    public boolean isVersionUpdateMandatory() {
        return getCountrySettings().getVersionUpdate().isUpdateMandatory();
    }

    public void setGpsAccuracy(int gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setRatingTitles(ServerSettings ratingTitles) {
        this.ratingTitles = ratingTitles;
    }

    public B2bPromoBannerMedia getB2bPromoBannerMedia() {
        // A new B2bPromoBannerMedia is returned while none is stored. updateFrom copies through
        // this getter, so the field is non-null after a copy.
        if (b2bPromoBannerMedia != null) {
            return b2bPromoBannerMedia;
        }
        return new B2bPromoBannerMedia();
    }

    @Nullable
    public LegalTermsResponse getLegalTermsResponse() {
        return legalTermsResponse;
    }

    public List<SearchConfiguration> getSearchConfiguration() {
        return mSearchConfiguration;
    }

    /**
     * Copies the given instance's state into this one, member by member. Where a defaulting getter
     * is used, a missing value arrives here as a stored default rather than a null. Only six User
     * fields are merged into the existing User, the history is taken only when this one is empty,
     * and the active-order and ride-request lists are shared by reference. A few members, such as
     * the server timestamp delta, are not copied at all. The argument and its User must be
     * non-null.
     */
    public void updateFrom(UserSettings settings) {
        // Stores the normalized accuracy, so an unset value on the other instance becomes 50 here
        // rather than 0.
        gpsAccuracy = settings.getGpsAccuracyOrDefault();
        // The existing User object is kept. Only companies, email, first and last name, global id
        // and picture URL are copied into it, and any other User field keeps this instance's
        // value.
        user.setCompanies(settings.getUser().getCompanies());
        user.setEmail(settings.getUser().getEmail());
        user.setFirstName(settings.getUser().getFirstName());
        user.setGlobalId(settings.getUser().getGlobalId());
        user.setLastName(settings.getUser().getLastName());
        user.setPictureUrl(settings.getUser().getPictureUrl());
        // The other history is taken only when it has entries and this history is empty, so a
        // non-empty local history stays even if the other differs. setHistoryList assigns the list
        // directly, so it is then shared, not copied.
        if (settings.getHistoryList() != null && settings.getHistoryList().size() > 0 && historyList.size() == 0) {
            setHistoryList(settings.getHistoryList());
        }
        realtimeEnabled = settings.isRealtimeEnabled();
        setSearchConfiguration(settings.getSearchConfiguration());
        setPickupScreenConfiguration(settings.getPickupScreenConfiguration());
        setInviteFriends(settings.getInviteFriends());
        setInviteFriendsScreenData(settings.getInviteFriendsScreenData());
        setSocialLoginMandatory(settings.isSocialLoginMandatory());
        setDisplayCarsOnMainScreen(settings.isDisplayCarsOnMainScreen());
        setRideCancelReasons(settings.getRideCancelReasons());
        setOutstandingBalance(settings.getOutstandingBalance());
        setPrivateFixedChargeInMainEnabled(settings.isPrivateFixedChargeInMainEnabled());
        setCorporateFixedChargeInMainEnabled(settings.isCorporateFixedChargeInMainEnabled());
        setUserLoyaltyStatus(settings.getUserLoyaltyStatus());
        setStreetHailEnable(settings.isStreetHailEnable());
        // Also sets numberOfRidesPerformed to the copied completed count, replacing any local
        // increments made by insertRideToHistory.
        setNumberOfCompletedRides(settings.getNumberOfCompletedRides());
        setUpdateDestinationSetting(settings.getUpdateDestinationSetting());
        setLoyaltyShareBaseUrl(settings.getLoyaltyShareBaseUrl());
        setStreetHailServiceFee(settings.getStreetHailServiceFee());
        setCancellationFee(settings.getCancellationFee());
        setServerTranslations(settings.getServerTranslations());
        setOrderPollerInterval(settings.getOrderPollerInterval());
        setDisableAddressValidationOnOrdering(settings.isAddressValidationOnOrderingDisabled());
        setBusinessPromotionDotEnabled(settings.isBusinessPromotionDotEnabled());
        setBusinessPromotionPaymentEnabled(settings.isBusinessPromotionPaymentEnabled());
        setBusinessPromotionOrderEnabled(settings.isBusinessPromotionOrderEnabled());
        setBusinessPromotionMenuEnabled(settings.isBusinessPromotionMenuEnabled());
        setCancellationReasonOrder(settings.getCancellationReasonOrder());
        setFlightNumberFeatureEnabled(settings.isFlightNumberFeatureEnabled());
        setTransactionDetailsNumberOfAttempts(settings.getTransactionDetailsNumberOfAttempts());
        setTransactionDetailsPollingInterval(settings.getTransactionDetailsPollingInterval());
        setCoupons(settings.getCoupons());
        // Copies through the defaulting getter, so a missing media on the other instance becomes a
        // new EmailRegistrationMedia here.
        setEmailRegistrationMedia(settings.getEmailRegistrationMedia());
        setTermsAndConditions(settings.getTermsAndConditions());
        setDisplayCarsInWave(settings.isDisplayCarsInWave());
        setRatingTitles(settings.getRatingTitles());
        setB2bLeadCompanyMedia(settings.getB2bLeadCompanyMedia());
        setRatingReasonLeaveACommentTitle(settings.getRatingReasonLeaveACommentTitle());
        setRatingReasonCustomerCareTitle(settings.getRatingReasonCustomerCareTitle());
        setRatingReasonDoneButtonTitle(settings.getRatingReasonDoneButtonTitle());
        setRatingReasonLeaveACommentScreenCancelButton(settings.getRatingReasonLeaveACommentScreenCancelButton());
        setRatingReasonLeaveACommentScreenSubmitButton(settings.getRatingReasonLeaveACommentScreenSubmitButton());
        setRatingReasonLeaveACommentScreenHint(settings.getRatingReasonLeaveACommentScreenHint());
        setRatingReasonToast(settings.getRatingReasonToast());
        setRecentFlowTooltipTitle(settings.getRecentFlowTooltipTitle());
        setCreateSessionLabelKeys(settings.getCreateSessionLabelKeys());
        setLastFilteredRideId(settings.getLastFilteredRideId());
        setLegalTermsResponse(settings.getLegalTermsResponse());
        setLegalAndPolicyTermsResponse(settings.getLegalAndPolicyTermsResponse());
        setLocationVersion2(settings.isLocationVersion2());
        setDriverLocationEnhancedFrequencyResponse(settings.getDriverLocationEnhancedFrequencyResponse());
        setMarketingPromotionsPopupEnabled(settings.isMarketingPromotionsPopupEnabled());
        setMarketingPromotionMedia(settings.getMarketingPromotionMedia());
        setShowDriverRanking(settings.isShowDriverRanking());
        setPriceBreakdownEntity(settings.getPriceBreakdownEntity());
        setPriceCommunicationCouponPattern(settings.getPriceCommunicationCouponPattern());
        setRadarTimeBetweenStates(settings.getRadarTimeBetweenStates());
        setAddCreditCardMedia(settings.getAddCreditCardMedia());
        setCreaditCardValidationFeatureEnabled(settings.isCreditCardValidationFeatureEnabled());
        setShouldShowEtaOnRadarScreen(settings.shouldShowEtaOnRadarScreen());
        setRadarScreenEtaThreshold(settings.getRadarScreenEtaThreshold());
        setEccUser(settings.isEccUser());
        setPriceRefreshThresholdInMinutes(settings.getPriceRefreshThresholdInMinutes());
        setAppCentricLinkResendDelayInSeconds(settings.getAppCentricLinkResendDelayInSeconds());
        setPushAlertMaxShowCount(settings.getPushAlertMaxShowCount());
        setPriceNotValidBottomSheetHolder(settings.getPriceNotValidBottomSheetHolder());
        setRatingPopupMedia(settings.getRatingPopupMedia());
        setFutureFlightMedia(settings.getFutureFlightMedia());
        setFutureOrderReceivedStatusMedia(settings.getFutureOrderReceivedStatusMedia());
        setLowtechFleetMedia(settings.getLowtechFleetMedia());
        setMandatoryUpdateTexts(settings.getMandatoryUpdateTexts());
        // Runs after setEccUser above, so an Ecc override held in AppProfile wins over the copied
        // flag; without the override, the copied value stays.
        updateEccUserFromPreferences();
        setShouldShowSurgeOnPromotionRow(settings.shouldShowSurgeOnPromotionRow());
        setOBPaymentSettingsAndPromotionRowMedia(settings.getOBPaymentSettingsAndPromotionRowMedia());
        setOBScreenMedia(settings.getOBScreenMedia());
        setDisabledMenuScreensForB2B(settings.getDisabledMenuScreensForB2B());
        setCouponMedia(settings.getCouponMedia());
        setBusinessAccountMedia(settings.getBusinessAccountMedia());
        setBrazeNewsfeedMedia(settings.getBrazeNewsfeedMedia());
        setShouldEditRideAfterRejected(settings.shouldEditRideAfterRejected());
        setFlightTrackerRegex(settings.getFlightTrackerRegex());
        // Stores the other instance's key, or the key KeyStorage returns when it has none; when
        // the result is non-empty, the setter saves it back to KeyStorage.
        setPubnubSubscribeKey(settings.getPubnubSubscribeKeyOrDefault());
        // The setter also writes the list to AppProfile. When the other instance had none, the
        // cached AppProfile list or a new empty list is what gets stored.
        setRolloutServiceSettings(settings.getRolloutServiceSettings());
        setMeetAndGreetMedia(settings.getMeetAndGreetMedia());
        setShareRideMedia(settings.getShareRideMedia());
        setGameMedia(settings.getGameMedia());
        set3DSMedia(settings.get3DSMedia());
        setMultiAccountOrderVerificationDisabled(settings.isMultiAccountOrderVerificationDisabled());
        setM3dsPollingDelaySeconds(settings.getM3dsPollingDelaySeconds());
        setM3dsPollingIntervalSeconds(settings.getM3dsPollingIntervalSeconds());
        setOutstandingBalance3DSMedia(settings.getOutstandingBalance3DSMedia());
        setEmailOptIn(settings.isEmailOptIn());
        setPushOptedIn(settings.isPushOptedIn());
        setSelfBusinessRegistrationMedia(settings.getSelfBusinessRegistrationMedia());
        setHistoryMedia(settings.getHistoryMedia());
        setHomeAccountSwitcherMedia(settings.getHomeAccountSwitcherMedia());
        setJoinExistingAccountMedia(settings.getJoinExistingAccountMedia());
        setJoinExistingAccountEnabled(settings.isJoinExistingAccountEnabled());
        setRouteDirectionsEnabledForStopPoints(settings.isRouteDirectionsEnabledForStopPoints());
        // Shares the other instance's active-order list object, so later inserts or removals
        // through either instance show in both.
        setActiveOrders(settings.getActiveOrders());
        setRideRequestMedia(settings.getRideRequestMedia());
        setSlideDrawerMedia(settings.getSlideDrawerMedia());
        // The ride-request list is shared the same way, so removeRideRequest on either instance
        // affects both.
        setRideRequests(settings.getRideRequests());
        setDefaultOrderingUrl(settings.getDefaultOrderingUrl());
        setAccountSettingsMedia(settings.getAccountSettingsMedia());
        // Reads the field directly rather than through its getter, so a missing media stays null
        // here instead of becoming a default object.
        setDiscardChangesBottomSheetMedia(settings.discardChangesBottomSheetMedia);
        setB2bPromoBannerMedia(settings.getB2bPromoBannerMedia());
        setCancelRideMedia(settings.getCancelRideMedia());
        setContactDetailsDialogMedia(settings.getContactDetailsDialogMedia());
        setBookingToolsMedia(settings.getBookingToolsMedia());
        setPaymentMethodsListResponse(settings.getPaymentMethodsListResponse());
        setMarketingBannerTitle(settings.getMarketingBannerTitle());
        setMarketingBannerOptInTitle(settings.getMarketingBannerOptInTitle());
        setMarketingBannerOptInConfirmationMessage(settings.getMarketingBannerOptInConfirmationMessage());
        setRideUpdatesBannerTitle(settings.getRideUpdatesBannerTitle());
        setEditProfileNameMedia(settings.getEditProfileNameMedia());
        setRideDetailsMedia(settings.getRideDetailsMedia());
        setOrderForSomeoneElseSettings(settings.getOrderForSomeoneElseSettings());
        // From here on, the other instance's private fields are mostly read directly, so null
        // sections stay null here; their getters substitute defaults only when read later.
        setIsPhoneEnabled(settings.isPhoneEnabled);
        setDisabledFeatures(settings.disabledFeatures);
        setIsAllRideEnabled(settings.isAllRideEnabled);
        setIsPrivateClickFlow(settings.isPrivateClickFlow);
        setOnboardingState(settings.onboardingState);
        setIsRestricted(settings.isRestricted);
        setBusinessAccountStrings(settings.businessAccountStrings);
        setCallWindowSeconds(settings.callWindowSeconds);
        setDriverDefaults(settings.driverDefaults);
        setRidePreferencesTexts(settings.ridePreferencesTexts);
        setMarketingMedia(settings.marketingMedia);
        setShareInfo(settings.shareInfo);
        setSeenFeatures(settings.seenFeatures);
        setPaymentTexts(settings.paymentTexts);
        setAccountInfo(settings.accountInfo);
        setIsCardNumberFormatEnabled(settings.isCardNumberFormatEnabled);
        setOfflineOrders(settings.offlineOrders);
        setBusinessInfo(settings.businessInfo);
        setUserInfo(settings.userInfo);
        setFreeRideSettings(settings.freeRideSettings);
        setIsMarketingOptedIn(settings.isMarketingOptedIn);
        setHasPendingDebtPayment(settings.hasPendingDebtPayment);
        setIsBlocked(settings.isBlocked);
        setIsGuest(settings.isGuest);
        setOnboardingStrings(settings.onboardingStrings);
        setUserProfile(settings.userProfile);
        setSessionData(settings.sessionData);
        setIntercomConfig(settings.intercomConfig);
        setCancellationFeeText(settings.cancellationFeeText);
        setDeliverySettings(settings.deliverySettings);
        setNumericKeyboardEnabled(settings.numericKeyboardEnabled);
        setBusinessPaymentTexts(settings.businessPaymentTexts);
        setIsSelfBusinessRegistrationEnabled(settings.isSelfBusinessRegistrationEnabled);
        setIsExternalDestinationChangeAllowed(settings.isExternalDestinationChangeAllowed);
        setDriverInfoSettings(settings.driverInfoSettings);
        setRideDetailsStrings(settings.rideDetailsStrings);
        setCouponsBalanceCurrency(settings.couponsBalanceCurrency);
        setIsBusinessCardMissing(settings.isBusinessCardMissing);
        setIsMarketingDisabled(settings.isMarketingDisabled);
        setIsFavouriteEntranceEnabled(settings.isFavouriteEntranceEnabled);
        setIsOrderButtonTooltipEnabled(settings.isOrderButtonTooltipEnabled);
        setIsConnectWithGett(settings.isConnectWithGett);
        setIsPayingWithCreditCard(settings.isPayingWithCreditCard);
        setIsPartnerActivated(settings.isPartnerActivated);
        setRecentAssignmentWindowSeconds(settings.recentAssignmentWindowSeconds);
        setConfirmationTrackingValue(settings.confirmationTrackingValue);
        setConnectWithCodeStrings(settings.connectWithCodeStrings);
        setBusinessTexts(settings.businessTexts);
        setBusinessSettings(settings.businessSettings);
        setPopUpTexts(settings.popUpTexts);
        setSupplierMessage(settings.supplierMessage);
        setCreditCardConfig(settings.creditCardConfig);
        setWalletTitles(settings.walletTitles);
        setMandatoryPickupInfo(settings.mandatoryPickupInfo);
        setDriverInfo(settings.driverInfo);
        setAppConfig(settings.appConfig);
        setTermsButtons(settings.termsButtons);
        setPaymentProcessingMedia(settings.paymentProcessingMedia);
        setCompletedRideStrings(settings.completedRideStrings);
        setFeatureFlags(settings.featureFlags);
        setPaymentStrings(settings.paymentStrings);
        setRentSettings(settings.rentSettings);
        setShareTrackingMedia(settings.shareTrackingMedia);
        setSafetyReport(settings.safetyReport);
        setAccountSettings(settings.accountSettings);
        // These three go through their defaulting getters, so a missing section is stored here as
        // a new default object.
        setBookingTools(settings.getBookingTools());
        setCorporateProfile(settings.getCorporateProfile());
        setPaymentConfig(settings.getPaymentConfig());
        setTexts(settings.texts);
        setCancellationPolicyUrl(settings.cancellationPolicyUrl);
        setScheduledTimeSettings(settings.scheduledTimeSettings);
        setPriceCommunicationConfig(settings.priceCommunicationConfig);
        setPricingInfo(settings.pricingInfo);
        setFriendReward(settings.friendReward);
        setInternalUser(settings.isInternalUser());
        setConcurEnabled(settings.isConcurEnabled());
        setObHomeRedirectEnabled(settings.isObHomeRedirectEnabled());
        setRatingOptions(settings.getRatingOptions());
        setRidePreferencesImages(settings.ridePreferencesImages);
        setPaymentParams(settings.paymentParams);
        setLegals(settings.legals);
        setDriverInRideSettings(settings.driverInRideSettings);
        setFromVipCallback(settings.isFromVipCallback());
        setCompanySettings(settings.companySettings);
        setCouponSettings(settings.couponSettings);
        setBetaProgramUrl(settings.getBetaProgramUrl());
        setBetaProgramEnabled(settings.isBetaProgramEnabled());
        setBetaTester(settings.isBetaTester());
        setFeedbackEnabled(settings.isFeedbackEnabled());
        setCouponEnabled(settings.isCouponEnabled());
        setInviteEnabled(settings.isInviteEnabled());
        setPayWithGettEnabled(settings.isPayWithGettEnabled());
        setPayWithGettOnboarded(settings.isPayWithGettOnboarded());
        setBusinessPromoEligible(settings.isBusinessPromoEligible());
        setPaymentSettingsEnabled(settings.isPaymentSettingsEnabled());
        setCorporateUser(settings.isCorporateUser());
        setPrivateUser(settings.isPrivateUser());
        setPaymentSwitcherOnOrderButtonDisabled(settings.isPaymentSwitcherOnOrderButtonDisabled());
        setShowPaymentSection(settings.showPaymentSection());
        setBusinessEnabled(settings.isBusinessEnabled());
        // The ride settings also go through the defaulting getter, so the field here is non-null
        // after a copy.
        setRideSettings(settings.getRideSettings());
        setPromotionsGrpcUrl(settings.getPromotionsGrpcUrl());
        setRegistrationMedia(settings.getRegistrationMedia());
        setSafetyToolkitMedia(settings.getSafetyToolkitMedia());
        setEmailScreenGooglePayMedia(settings.getEmailScreenGooglePayMedia());
        setGooglePayMedia(settings.getGooglePayMedia());
        setPubnubChannel(settings.getPubnubChannel());
        // Replaces the whole CountrySettings object. If the other instance holds null, the country
        // getters such as getCurrencyCode throw until another object is set.
        setCountrySettings(settings.getCountrySettings());
        // Stores either the other instance's preference or a fresh default, so after a copy the
        // tip getters and setDefaultTip work on a stored object.
        setPaymentPreference(settings.getPaymentPreferenceOrDefault());
    }

    public void setHistoryMedia(HistoryMedia historyMedia) {
        this.historyMedia = historyMedia;
    }

    public void setRealtimeEnabled(boolean realtimeEnabled) {
        this.realtimeEnabled = realtimeEnabled;
    }

    public BookingToolsMedia getBookingToolsMedia() {
        return bookingToolsMedia;
    }

    /**
     * Returns the first configuration of type "fallback". Returns null when the list is null or
     * none has that type.
     */
    public SearchConfiguration getFallbackSearchConfiguration() {
        if (mSearchConfiguration == null) {
            return null;
        }
        for (SearchConfiguration configuration : mSearchConfiguration) {
            if ("fallback".equals(configuration.getType())) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * A new SelfBusinessRegistrationMedia is returned while none is stored. updateFrom copies
     * through this getter, so the field is non-null after a copy.
     */
    public SelfBusinessRegistrationMedia getSelfBusinessRegistrationMedia() {
        return selfBusinessRegistrationMedia != null ? selfBusinessRegistrationMedia : new SelfBusinessRegistrationMedia();
    }

    /**
     * Sets isEccUser only when the preferences hold the ECC override. Otherwise the current value
     * stays.
     */
    public final void updateEccUserFromPreferences() {
        if (AppProfile.getInstance().isOverrideIsEcc()) {
            setEccUser(true);
        }
    }

    public void setHomeAccountSwitcherMedia(HomeAccountSwitcherMedia homeAccountSwitcherMedia) {
        this.homeAccountSwitcherMedia = homeAccountSwitcherMedia;
    }

    public void setRecentFlowTooltipTitle(String recentFlowTooltipTitle) {
        this.recentFlowTooltipTitle = recentFlowTooltipTitle;
    }

    public PolygonsResponse getPolygonsResponse() {
        return getCountrySettings().getPolygons();
    }

    public LowtechFleetMedia getLowtechFleetMedia() {
        return lowtechFleetMedia;
    }

    public long getServerTimestampDelta() {
        return mServerTimestampDelta;
    }

    /**
     * Removes the first active order with this id by position and returns true; with no match it
     * returns false. An exception during the scan, for example from a null list or a null entry,
     * is caught and also gives false.
     */
    public boolean removeActiveOrder(long rideId) {
        try {
            for (int i = 0; i < mActiveOrders.size(); i++) {
                if (mActiveOrders.get(i).getId() == rideId) {
                    mActiveOrders.remove(i);
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }

    public void setInviteFriends(InviteFriendsInfo inviteFriends) {
        this.inviteFriends = inviteFriends;
    }

    public void setRegistrationMedia(RegistrationMedia registrationMedia) {
        this.registrationMedia = registrationMedia;
    }

    @Nullable
    public BrazeNewsfeedMedia getBrazeNewsfeedMedia() {
        return mBrazeNewsfeedMedia;
    }

    @Nullable
    public String getLoyaltyShareBaseUrl() {
        return loyaltyShareBaseUrl;
    }

    @Nullable
    public ServerTranslations getServerTranslations() {
        return mServerTranslations;
    }

    /**
     * Removes only the first history ride with this id; numberOfRidesPerformed is not lowered.
     */
    public boolean removeRideFromHistory(long rideId) {
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getId() == rideId) {
                removeHistoryRideAt(i);
                return true;
            }
        }
        return false;
    }

    public void setInviteFriendsScreenData(InviteFriendsScreenData inviteFriendsScreenData) {
        this.inviteFriendsScreenData = inviteFriendsScreenData;
    }

    public void setRideDetailsMedia(RideDetailsMedia rideDetailsMedia) {
        this.rideDetailsMedia = rideDetailsMedia;
    }

    @NonNull
    public BrazeNewsfeedMedia getBrazeNewsfeedMediaOrDefault() {
        if (mBrazeNewsfeedMedia != null) {
            return mBrazeNewsfeedMedia;
        }
        // A fresh default, so callers of this variant never receive null.
        return new BrazeNewsfeedMedia();
    }

    public MandatoryUpdateTexts getMandatoryUpdateTexts() {
        return mandatoryUpdateTexts;
    }

    /**
     * CountrySettings.getLanguage must be non-null, since isEmpty is called on it. A non-empty
     * value is returned as is, and an empty one gives an empty string.
     */
    public String getDefaultLanguage() {
        if (!getCountrySettings().getLanguage().isEmpty()) {
            return getCountrySettings().getLanguage();
        }
        return "";
    }

    /**
     * An index out of range is caught and printed, leaving the list unchanged.
     * removeRideFromHistory passes only indexes found by its own scan.
     */
    public final void removeHistoryRideAt(int index) {
        try {
            historyList.remove(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEccUser(boolean isEccUser) {
        this.isEccUser = isEccUser;
    }

    /**
     * Replaces the entry at the index with a clone. Only CloneNotSupportedException is caught, so
     * an index out of range reaches the caller; insertRideToHistory catches it and prints it.
     */
    public final void setHistoryRideAt(int index, Ride ride) {
        try {
            Logger.log("setRideHistoryItem");
            historyList.set(index, ride.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public BusinessAccountMedia getBusinessAccountMedia() {
        return mBusinessAccountMedia;
    }

    public String getMarketingBannerOptInConfirmationMessage() {
        return marketingBannerOptInConfirmationMessage;
    }

    public ShareRideMedia getShareRideMedia() {
        return mShareRideMedia;
    }

    /**
     * Compares request ids without regard to case and removes a single entry. The loop does not
     * stop at a match, so with several matches the last one is removed: for ids a, B and b and the
     * argument "b", the entry at index 2 goes. Returns false when nothing matches.
     */
    public boolean removeRideRequest(String requestId) {
        try {
            int index = -1;
            for (int i = 0; i < mRideRequests.size(); i++) {
                if (mRideRequests.get(i).getRequestId().equalsIgnoreCase(requestId))
                    index = i;
            }
            if (index != -1) {
                mRideRequests.remove(index);
            } else {
                return false;
            }
        } catch (Exception e) {
            mRideRequests = new ArrayList<>();
        }
        return true;
    }

    public void setMultiAccountOrderVerificationDisabled(boolean b) {
        mIsMultiAccountOrderVerificationDisabled = b;
    }

    @Deprecated
    public void setHistoryList(List<Ride> historyList) {
        this.historyList = historyList;
    }

    @Nullable
    public CancelRideMedia getCancelRideMedia() {
        return cancelRideMedia;
    }

    public String getMarketingBannerOptInTitle() {
        return marketingBannerOptInTitle;
    }

    public boolean shouldEditRideAfterRejected() {
        return mShouldEditRideAfterRejected;
    }

    public void set3DSMedia(ThreeDsMedia threeDsMedia) {
        this.m3DSMedia = threeDsMedia;
    }

    public void setJoinExistingAccountEnabled(boolean b) {
        this.mJoinExistingAccountEnabled = b;
    }

    public void setRideRequestMedia(RideRequestMedia rideRequestMedia) {
        this.rideRequestMedia = rideRequestMedia;
    }

    @Nullable
    public CancellationFee getCancellationFee() {
        return mCancellationFee;
    }

    public String getMarketingBannerTitle() {
        return marketingBannerTitle;
    }

    public boolean shouldShowEtaOnRadarScreen() {
        return shouldShowEtaOnRadarScreen;
    }

    public void setM3dsPollingDelaySeconds(long m3dsPollingDelaySeconds) {
        this.m3dsPollingDelaySeconds = m3dsPollingDelaySeconds;
    }

    public void setJoinExistingAccountMedia(JoinExistingAccountMedia joinExistingAccountMedia) {
        this.joinExistingAccountMedia = joinExistingAccountMedia;
    }

    public void setRideRequests(ArrayList<RideRequest> rideRequests) {
        this.mRideRequests = rideRequests;
    }

    /**
     * Returns an empty string when no fee is set. Otherwise returns the fee's text from the session
     * answer, which may itself be null.
     */
    public String getCancellationFeeText() {
        if (mCancellationFee != null) {
            return cancellationFeeText;
        }
        return "";
    }

    @Nullable
    public MarketingPromotionMedia getMarketingPromotionMedia() {
        return mMarketingPromotionMedia;
    }

    public boolean shouldShowSurgeOnPromotionRow() {
        return shouldShowSurgeOnPromotionRow;
    }

    public void setM3dsPollingIntervalSeconds(long m3dsPollingIntervalSeconds) {
        this.m3dsPollingIntervalSeconds = m3dsPollingIntervalSeconds;
    }

    public void setLastFilteredRideId(long id) {
        lastFilteredRideId = id;
    }

    public void setRideUpdatesBannerTitle(String rideUpdatesBannerTitle) {
        this.rideUpdatesBannerTitle = rideUpdatesBannerTitle;
    }

    public int getRideCancelReasons() {
        return rideCancelReasons;
    }

    public MeetAndGreetMedia getMeetAndGreetMedia() {
        return mMeetAndGreetMedia;
    }

    public SlideDrawerMedia getSlideDrawerMedia() {
        return slideDrawerMedia;
    }

    public void setAccountSettingsMedia(AccountSettingsMedia accountSettingsMedia) {
        this.accountSettingsMedia = accountSettingsMedia;
    }

    @Deprecated
    public void setLegalAndPolicyTermsResponse(@Nullable LegalAndPolicyTermsResponse legalAndPolicyTermsResponse) {
        this.mLegalAndPolicyTermsResponse = legalAndPolicyTermsResponse;
    }

    /**
     * Stores the list here and saves the same value to AppProfile, null included.
     * getRolloutServiceSettings falls back to that saved copy only while this field is null.
     */
    public void setRolloutServiceSettings(List<RolloutServiceSetting> rolloutServiceSettings) {
        this.mRolloutServiceSettings = rolloutServiceSettings;
        AppProfile.getInstance().saveRolloutServiceSettings(rolloutServiceSettings);
    }

    @Nullable
    public List<Integer> getCancellationReasonOrder() {
        return mCancellationReasonOrder;
    }

    /**
     * Counts the active orders whose isInProgress is true. A null list gives 0, and any exception
     * during the scan also gives 0. Example: three orders, two of them in progress, give 2.
     */
    public int getActiveRideCount() {
        try {
            if (getActiveOrders() != null) {
                int activeRideCount = 0;
                for (int i = 0; i < getActiveOrders().size(); i++) {
                    if (getActiveOrders().get(i).isInProgress()) {
                        activeRideCount++;
                    }
                }
                return activeRideCount;
            }
        } catch (Exception e) {}
        return 0;
    }

    public double getStreetHailServiceFee() {
        return mStreetHailServiceFee;
    }

    /**
     * Assigns the given list itself, with no copy; null is accepted, and each list method then
     * behaves as described on it.
     */
    public void setActiveOrders(ArrayList<Ride> activeOrders) {
        this.mActiveOrders = activeOrders;
    }

    public void setLegalTermsResponse(LegalTermsResponse legalTermsResponse) {
        this.legalTermsResponse = legalTermsResponse;
    }

    public void setRouteDirectionsEnabledForStopPoints(boolean isRouteDirectionsEnabledForStopPoints) {
        this.isRouteDirectionsEnabledForStopPoints = isRouteDirectionsEnabledForStopPoints;
    }

    public ContactDetailsDialogMedia getContactDetailsDialogMedia() {
        return contactDetailsDialogMedia;
    }

    public int getNumberOfCompletedRides() {
        return numberOfCompletedRides;
    }

    public TermsAndConditions getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setAddCreditCardMedia(AddCreditCardMedia addCreditCardMedia) {
        this.mAddCreditCardMedia = addCreditCardMedia;
    }

    public void setLocationVersion2(boolean isLocationVersion2) {
        this.isLocationVersion2 = isLocationVersion2;
    }

    public void setSafetyToolkitMedia(SafetyToolkitMedia safetyToolkitMedia) {
        this.safetyToolkitMedia = safetyToolkitMedia;
    }

    /**
     * Returns the object itself; most country getters chain calls on it without checking it for
     * null.
     */
    public CountrySettings getCountrySettings() {
        return countrySettings;
    }

    /**
     * The pickup a guest starts with: the device's last known location, else the country's default
     * location (the Geocode(Context, LatLng) constructor), or no point when neither is known.
     */
    public com.veldevia.android.legacy.model.Geocode getDefaultPickup() {
        // Unlike the other country getters, this one checks countrySettings for null and passes a
        // null location instead of throwing.
        return new com.veldevia.android.legacy.model.Geocode(com.veldevia.android.legacy.GettApplication.getAppContext(),
                countrySettings != null ? countrySettings.getLocation() : null);
    }

    /**
     * Counts the history rides ordered as future orders through countMatchingRides, which gives 0
     * for a null history.
     */
    public int getMatchingHistoryRideCount() {
        return countMatchingRides(historyList);
    }

    public TimeZone getTimeZone() {
        return getCountrySettings().getTimeZone();
    }

    public void setAppCentricLinkResendDelayInSeconds(int appCentricLinkResendDelayInSeconds) {
        this.appCentricLinkResendDelayInSeconds = appCentricLinkResendDelayInSeconds;
    }

    public void setLowtechFleetMedia(LowtechFleetMedia lowtechFleetMedia) {
        this.lowtechFleetMedia = lowtechFleetMedia;
    }

    public void setSearchConfiguration(List<SearchConfiguration> searchConfiguration) {
        this.mSearchConfiguration = searchConfiguration;
    }

    // Values the closure reads, filled from the session answer (lead decision D1).

    private RideSettings rideSettings;

    /**
     * Never null: without ride settings from the server the defaults (no OFSE, no default note)
     * are returned.
     */
    public RideSettings getRideSettings() {
        return rideSettings != null ? rideSettings : new RideSettings();
    }

    public void setRideSettings(RideSettings rideSettings) {
        this.rideSettings = rideSettings;
    }

    /**
     * Read both by isBusinessEnabled and by isBusinessCardsEnabled, so changing it affects both
     * answers.
     */
    private boolean businessEnabled;

    public boolean isBusinessEnabled() {
        return businessEnabled;
    }

    public void setBusinessEnabled(boolean businessEnabled) {
        this.businessEnabled = businessEnabled;
    }

    private boolean showPaymentSection;

    public boolean showPaymentSection() {
        return showPaymentSection;
    }

    public void setShowPaymentSection(boolean showPaymentSection) {
        this.showPaymentSection = showPaymentSection;
    }

    private boolean paymentSwitcherOnOrderButtonDisabled;

    public boolean isPaymentSwitcherOnOrderButtonDisabled() {
        return paymentSwitcherOnOrderButtonDisabled;
    }

    public void setPaymentSwitcherOnOrderButtonDisabled(boolean paymentSwitcherOnOrderButtonDisabled) {
        this.paymentSwitcherOnOrderButtonDisabled = paymentSwitcherOnOrderButtonDisabled;
    }

    /**
     * Plain session flags, false until set; updateFrom copies each one through its getter.
     */
    private boolean privateUser;

    public boolean isPrivateUser() {
        return privateUser;
    }

    public void setPrivateUser(boolean privateUser) {
        this.privateUser = privateUser;
    }

    private boolean corporateUser;

    public boolean isCorporateUser() {
        return corporateUser;
    }

    public void setCorporateUser(boolean corporateUser) {
        this.corporateUser = corporateUser;
    }

    private boolean paymentSettingsEnabled;

    public boolean isPaymentSettingsEnabled() {
        return paymentSettingsEnabled;
    }

    public void setPaymentSettingsEnabled(boolean paymentSettingsEnabled) {
        this.paymentSettingsEnabled = paymentSettingsEnabled;
    }

    private boolean businessPromoEligible;

    public boolean isBusinessPromoEligible() {
        return businessPromoEligible;
    }

    public void setBusinessPromoEligible(boolean businessPromoEligible) {
        this.businessPromoEligible = businessPromoEligible;
    }

    private boolean payWithGettOnboarded;

    public boolean isPayWithGettOnboarded() {
        return payWithGettOnboarded;
    }

    public void setPayWithGettOnboarded(boolean payWithGettOnboarded) {
        this.payWithGettOnboarded = payWithGettOnboarded;
    }

    private boolean payWithGettEnabled;

    public boolean isPayWithGettEnabled() {
        return payWithGettEnabled;
    }

    public void setPayWithGettEnabled(boolean payWithGettEnabled) {
        this.payWithGettEnabled = payWithGettEnabled;
    }

    private boolean inviteEnabled;

    public boolean isInviteEnabled() {
        return inviteEnabled;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    private boolean couponEnabled;

    public boolean isCouponEnabled() {
        return couponEnabled;
    }

    public void setCouponEnabled(boolean couponEnabled) {
        this.couponEnabled = couponEnabled;
    }

    private boolean betaTester;

    public boolean isBetaTester() {
        return betaTester;
    }

    public void setBetaTester(boolean betaTester) {
        this.betaTester = betaTester;
    }

    /** Whether the menu shows its Send Feedback row (the session's flag). */
    private boolean feedbackEnabled;

    public boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    public void setFeedbackEnabled(boolean feedbackEnabled) {
        this.feedbackEnabled = feedbackEnabled;
    }

    private boolean betaProgramEnabled;

    public boolean isBetaProgramEnabled() {
        return betaProgramEnabled;
    }

    public void setBetaProgramEnabled(boolean betaProgramEnabled) {
        this.betaProgramEnabled = betaProgramEnabled;
    }

    /**
     * Null until set; updateFrom copies it through getBetaProgramUrl.
     */
    private String betaProgramUrl;

    @Nullable
    public String getBetaProgramUrl() {
        return betaProgramUrl;
    }

    public void setBetaProgramUrl(String betaProgramUrl) {
        this.betaProgramUrl = betaProgramUrl;
    }

    private PayDebtRequest paymentParams;
    /**
     * Null until set. getLegals hands back a new empty list on each call while this is null and
     * does not store it.
     */
    private List<Legal> legals;

    /**
     * The parameters the outstanding-balance screen pays the debt with, null when there are none.
     */
    @Nullable
    public PayDebtRequest getPaymentParams() {
        return paymentParams;
    }

    public void setPaymentParams(PayDebtRequest paymentParams) {
        this.paymentParams = paymentParams;
    }

    /**
     * The legal documents the rider has yet to accept (the session's legal_and_policy_terms): the global
     * terms and the classes' own; never null (empty when unset).
     */
    public List<Legal> getLegals() {
        return legals != null ? legals : new ArrayList<Legal>();
    }

    public void setLegals(List<Legal> legals) {
        this.legals = legals;
    }

    private RidePreferencesImages ridePreferencesImages;
    private DriverInRideSettings driverInRideSettings;

    /** Images of the in-ride settings pop-up, null when the server sent none. */
    @Nullable
    public RidePreferencesImages getRidePreferencesImages() {
        return ridePreferencesImages;
    }

    public void setRidePreferencesImages(RidePreferencesImages ridePreferencesImages) {
        this.ridePreferencesImages = ridePreferencesImages;
    }

    /** The rider's in-ride settings (talk, audio, temperature, speed); never null: defaults when none were sent. */
    public DriverInRideSettings getDriverInRideSettings() {
        // Creates the default once and keeps it, unlike most defaulting getters here, so changes
        // to the returned object persist. updateFrom reads the other instance's raw field, though,
        // so a copy can set this back to null until the next call of this getter.
        if (driverInRideSettings == null) {
            driverInRideSettings = new DriverInRideSettings();
        }
        return driverInRideSettings;
    }

    public void setDriverInRideSettings(DriverInRideSettings driverInRideSettings) {
        this.driverInRideSettings = driverInRideSettings;
    }

    private RatingOptions ratingOptions;

    /**
     * The rating bar's texts per star, null when the server sent none.
     */
    @Nullable
    public RatingOptions getRatingOptions() {
        return ratingOptions;
    }

    public void setRatingOptions(RatingOptions ratingOptions) {
        this.ratingOptions = ratingOptions;
    }

    private boolean obHomeRedirectEnabled;
    private boolean fromVipCallback;

    /**
     * True when a back press on the outstanding-balance screen opens the home screen.
     */
    public boolean isObHomeRedirectEnabled() {
        return obHomeRedirectEnabled;
    }

    public void setObHomeRedirectEnabled(boolean obHomeRedirectEnabled) {
        this.obHomeRedirectEnabled = obHomeRedirectEnabled;
    }

    /**
     * True when this session was opened from a VIP callback.
     */
    public boolean isFromVipCallback() {
        return fromVipCallback;
    }

    public void setFromVipCallback(boolean fromVipCallback) {
        this.fromVipCallback = fromVipCallback;
    }

    private boolean concurEnabled;

    /** Whether company cards show their company (the legacy payment settings): the business flag. */
    public boolean isBusinessCardsEnabled() {
        return isBusinessEnabled();
    }

    /**
     * True when the user's company account reports rides to Concur.
     */
    public boolean isConcurEnabled() {
        return concurEnabled;
    }

    public void setConcurEnabled(boolean concurEnabled) {
        this.concurEnabled = concurEnabled;
    }

    private CouponSettings couponSettings;

    /**
     * Never null: without coupon settings from the server the texts are empty.
     */
    public CouponSettings getCouponSettings() {
        // The default is built with two empty strings on each call and is not stored.
        return couponSettings != null ? couponSettings : new CouponSettings("", "");
    }

    public void setCouponSettings(CouponSettings couponSettings) {
        this.couponSettings = couponSettings;
    }

    /**
     * True when the user has at least one active order.
     */
    public boolean hasOpenOrders() {
        ArrayList<Ride> list = getActiveOrders();
        // Counts every entry whatever its status, unlike getActiveRideCount, which counts only
        // rides in progress.
        return list != null && !list.isEmpty();
    }

    private boolean internalUser;

    public boolean isInternalUser() {
        return internalUser;
    }

    public void setInternalUser(boolean internalUser) {
        this.internalUser = internalUser;
    }

    /** The page of the cancellation policy ("cancellation_policy_url"); null when the server sent none. */
    private String cancellationPolicyUrl;

    public String getCancellationPolicyUrl() {
        return cancellationPolicyUrl;
    }

    public void setCancellationPolicyUrl(String cancellationPolicyUrl) {
        this.cancellationPolicyUrl = cancellationPolicyUrl;
    }

    /**
     * Of these five sections, texts and scheduled time get fresh defaults on read, the two pricing
     * sections stay nullable, and friendReward is created once and kept.
     */
    private com.veldevia.android.legacy.model.SettingsTexts texts;
    private com.veldevia.android.legacy.model.ScheduledTimeSettings scheduledTimeSettings;
    private com.veldevia.android.legacy.model.PriceCommunicationConfig priceCommunicationConfig;
    private com.veldevia.android.legacy.model.PricingInfo pricingInfo;
    private com.veldevia.android.legacy.model.FriendReward friendReward;

    /** The address screens' texts; never null (all null when the server sent none). */
    public com.veldevia.android.legacy.model.SettingsTexts getTexts() {
        return texts != null ? texts : new com.veldevia.android.legacy.model.SettingsTexts();
    }

    public void setTexts(com.veldevia.android.legacy.model.SettingsTexts texts) {
        this.texts = texts;
    }

    /** Never null (a null title when the server sent none). */
    public com.veldevia.android.legacy.model.ScheduledTimeSettings getScheduledTimeSettings() {
        return scheduledTimeSettings != null ? scheduledTimeSettings : new com.veldevia.android.legacy.model.ScheduledTimeSettings();
    }

    public void setScheduledTimeSettings(com.veldevia.android.legacy.model.ScheduledTimeSettings scheduledTimeSettings) {
        this.scheduledTimeSettings = scheduledTimeSettings;
    }

    /** Null when the server sent none. */
    public com.veldevia.android.legacy.model.PriceCommunicationConfig getPriceCommunicationConfig() {
        return priceCommunicationConfig;
    }

    public void setPriceCommunicationConfig(com.veldevia.android.legacy.model.PriceCommunicationConfig priceCommunicationConfig) {
        this.priceCommunicationConfig = priceCommunicationConfig;
    }

    /** Null when the server sent none. */
    public com.veldevia.android.legacy.model.PricingInfo getPricingInfo() {
        return pricingInfo;
    }

    public void setPricingInfo(com.veldevia.android.legacy.model.PricingInfo pricingInfo) {
        this.pricingInfo = pricingInfo;
    }

    /** The stored friend reward, created empty on first use so that clearing it sticks. */
    public com.veldevia.android.legacy.model.FriendReward getFriendReward() {
        if (friendReward == null) {
            friendReward = new com.veldevia.android.legacy.model.FriendReward();
        }
        return friendReward;
    }

    public void setFriendReward(com.veldevia.android.legacy.model.FriendReward friendReward) {
        this.friendReward = friendReward;
    }

    private PaymentConfig paymentConfig;

    /**
     * Never null: without this section from the server a default (all off, no texts) is returned.
     */
    public PaymentConfig getPaymentConfig() {
        return paymentConfig != null ? paymentConfig : new PaymentConfig();
    }

    public void setPaymentConfig(PaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    private CorporateProfile corporateProfile;

    /**
     * Never null: without this section from the server a default (all off, no texts) is returned.
     */
    public CorporateProfile getCorporateProfile() {
        return corporateProfile != null ? corporateProfile : new CorporateProfile();
    }

    public void setCorporateProfile(CorporateProfile corporateProfile) {
        this.corporateProfile = corporateProfile;
    }

    private BookingTools bookingTools;

    /**
     * Never null: without this section from the server a default (all off, no texts) is returned.
     */
    public BookingTools getBookingTools() {
        return bookingTools != null ? bookingTools : new BookingTools();
    }

    public void setBookingTools(BookingTools bookingTools) {
        this.bookingTools = bookingTools;
    }

    private AccountSettings accountSettings;

    private CompanySettings companySettings;

    /**
     * Never null: without this section from the server a default (booking tools off) is returned.
     */
    public CompanySettings getCompanySettings() {
        return companySettings != null ? companySettings : new CompanySettings();
    }

    public void setCompanySettings(CompanySettings companySettings) {
        this.companySettings = companySettings;
    }

    /**
     * Never null: without this section from the server a default is returned.
     */
    public AccountSettings getAccountSettings() {
        return accountSettings != null ? accountSettings : new AccountSettings();
    }

    public void setAccountSettings(AccountSettings accountSettings) {
        this.accountSettings = accountSettings;
    }

    private ReportMedia safetyReport;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public ReportMedia getSafetyReport() {
        return safetyReport != null ? safetyReport : new ReportMedia();
    }

    public void setSafetyReport(ReportMedia safetyReport) {
        this.safetyReport = safetyReport;
    }

    private ShareTrackingMedia shareTrackingMedia;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public ShareTrackingMedia getShareTrackingMedia() {
        return shareTrackingMedia != null ? shareTrackingMedia : new ShareTrackingMedia();
    }

    public void setShareTrackingMedia(ShareTrackingMedia shareTrackingMedia) {
        this.shareTrackingMedia = shareTrackingMedia;
    }

    private RentSettings rentSettings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public RentSettings getRentSettings() {
        return rentSettings != null ? rentSettings : new RentSettings();
    }

    public void setRentSettings(RentSettings rentSettings) {
        this.rentSettings = rentSettings;
    }

    private PaymentStrings paymentStrings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public PaymentStrings getPaymentStrings() {
        return paymentStrings != null ? paymentStrings : new PaymentStrings();
    }

    public void setPaymentStrings(PaymentStrings paymentStrings) {
        this.paymentStrings = paymentStrings;
    }

    private UserFeatureFlags featureFlags;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public UserFeatureFlags getFeatureFlags() {
        return featureFlags != null ? featureFlags : new UserFeatureFlags();
    }

    public void setFeatureFlags(UserFeatureFlags featureFlags) {
        this.featureFlags = featureFlags;
    }

    private CompletedRideStrings completedRideStrings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public CompletedRideStrings getCompletedRideStrings() {
        return completedRideStrings != null ? completedRideStrings : new CompletedRideStrings();
    }

    public void setCompletedRideStrings(CompletedRideStrings completedRideStrings) {
        this.completedRideStrings = completedRideStrings;
    }

    private PaymentProcessingMedia paymentProcessingMedia;

    @Nullable
    public PaymentProcessingMedia paymentProcessingMedia() {
        // Has no get prefix, unlike most accessors here; it returns the raw field, null when
        // unset.
        return paymentProcessingMedia;
    }

    public void setPaymentProcessingMedia(PaymentProcessingMedia paymentProcessingMedia) {
        this.paymentProcessingMedia = paymentProcessingMedia;
    }

    private TermsButtons termsButtons;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public TermsButtons termsButtons() {
        // Also has no get prefix. The default TermsButtons is built on each call while the field
        // is null and is not stored.
        return termsButtons != null ? termsButtons : new TermsButtons();
    }

    public void setTermsButtons(TermsButtons termsButtons) {
        this.termsButtons = termsButtons;
    }

    private RideAppConfig appConfig;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public RideAppConfig getAppConfig() {
        return appConfig != null ? appConfig : new RideAppConfig();
    }

    public void setAppConfig(RideAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    private DriverInfoTexts driverInfo;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public DriverInfoTexts getDriverInfo() {
        return driverInfo != null ? driverInfo : new DriverInfoTexts();
    }

    public void setDriverInfo(DriverInfoTexts driverInfo) {
        this.driverInfo = driverInfo;
    }

    private MandatoryPickupInfo mandatoryPickupInfo;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public MandatoryPickupInfo getMandatoryPickupInfo() {
        return mandatoryPickupInfo != null ? mandatoryPickupInfo : new MandatoryPickupInfo();
    }

    public void setMandatoryPickupInfo(MandatoryPickupInfo mandatoryPickupInfo) {
        this.mandatoryPickupInfo = mandatoryPickupInfo;
    }

    private WalletTitles walletTitles;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public WalletTitles getWalletTitles() {
        return walletTitles != null ? walletTitles : new WalletTitles();
    }

    public void setWalletTitles(WalletTitles walletTitles) {
        this.walletTitles = walletTitles;
    }

    private CreditCardConfig creditCardConfig;

    @Nullable
    public CreditCardConfig getCreditCardConfig() {
        return creditCardConfig;
    }

    public void setCreditCardConfig(CreditCardConfig creditCardConfig) {
        this.creditCardConfig = creditCardConfig;
    }

    private SupplierMessage supplierMessage;

    @Nullable
    public SupplierMessage getSupplierMessage() {
        return supplierMessage;
    }

    public void setSupplierMessage(SupplierMessage supplierMessage) {
        this.supplierMessage = supplierMessage;
    }

    private PopUpTexts popUpTexts;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public PopUpTexts getPopUpTexts() {
        return popUpTexts != null ? popUpTexts : new PopUpTexts();
    }

    public void setPopUpTexts(PopUpTexts popUpTexts) {
        this.popUpTexts = popUpTexts;
    }

    private BusinessAccountSettings businessSettings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public BusinessAccountSettings getBusinessSettings() {
        return businessSettings != null ? businessSettings : new BusinessAccountSettings();
    }

    public void setBusinessSettings(BusinessAccountSettings businessSettings) {
        this.businessSettings = businessSettings;
    }

    private BusinessTexts businessTexts;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public BusinessTexts getBusinessTexts() {
        return businessTexts != null ? businessTexts : new BusinessTexts();
    }

    public void setBusinessTexts(BusinessTexts businessTexts) {
        this.businessTexts = businessTexts;
    }

    private ConnectWithCodeStrings connectWithCodeStrings;

    @Nullable
    public ConnectWithCodeStrings getConnectWithCodeStrings() {
        return connectWithCodeStrings;
    }

    public void setConnectWithCodeStrings(ConnectWithCodeStrings connectWithCodeStrings) {
        this.connectWithCodeStrings = connectWithCodeStrings;
    }

    private String confirmationTrackingValue;

    @Nullable
    public String getConfirmationTrackingValue() {
        return confirmationTrackingValue;
    }

    public void setConfirmationTrackingValue(String confirmationTrackingValue) {
        this.confirmationTrackingValue = confirmationTrackingValue;
    }

    /**
     * Plain long, 0 until set and copied by updateFrom.
     */
    private long recentAssignmentWindowSeconds;

    public long getRecentAssignmentWindowSeconds() {
        return recentAssignmentWindowSeconds;
    }

    public void setRecentAssignmentWindowSeconds(long recentAssignmentWindowSeconds) {
        this.recentAssignmentWindowSeconds = recentAssignmentWindowSeconds;
    }

    private boolean isPartnerActivated;

    public boolean isPartnerActivated() {
        return isPartnerActivated;
    }

    public void setIsPartnerActivated(boolean isPartnerActivated) {
        this.isPartnerActivated = isPartnerActivated;
    }

    private boolean isPayingWithCreditCard;

    public boolean isPayingWithCreditCard() {
        return isPayingWithCreditCard;
    }

    public void setIsPayingWithCreditCard(boolean isPayingWithCreditCard) {
        this.isPayingWithCreditCard = isPayingWithCreditCard;
    }

    private boolean isConnectWithGett;

    public boolean isConnectWithGett() {
        return isConnectWithGett;
    }

    public void setIsConnectWithGett(boolean isConnectWithGett) {
        this.isConnectWithGett = isConnectWithGett;
    }

    private boolean isOrderButtonTooltipEnabled;

    public boolean isOrderButtonTooltipEnabled() {
        return isOrderButtonTooltipEnabled;
    }

    public void setIsOrderButtonTooltipEnabled(boolean isOrderButtonTooltipEnabled) {
        this.isOrderButtonTooltipEnabled = isOrderButtonTooltipEnabled;
    }

    private boolean isFavouriteEntranceEnabled;

    public boolean isFavouriteEntranceEnabled() {
        return isFavouriteEntranceEnabled;
    }

    public void setIsFavouriteEntranceEnabled(boolean isFavouriteEntranceEnabled) {
        this.isFavouriteEntranceEnabled = isFavouriteEntranceEnabled;
    }

    private boolean isMarketingDisabled;

    public boolean isMarketingDisabled() {
        return isMarketingDisabled;
    }

    public void setIsMarketingDisabled(boolean isMarketingDisabled) {
        this.isMarketingDisabled = isMarketingDisabled;
    }

    private boolean isBusinessCardMissing;

    public boolean isBusinessCardMissing() {
        return isBusinessCardMissing;
    }

    public void setIsBusinessCardMissing(boolean isBusinessCardMissing) {
        this.isBusinessCardMissing = isBusinessCardMissing;
    }

    private String couponsBalanceCurrency;

    @Nullable
    public String getCouponsBalanceCurrency() {
        return couponsBalanceCurrency;
    }

    public void setCouponsBalanceCurrency(String couponsBalanceCurrency) {
        this.couponsBalanceCurrency = couponsBalanceCurrency;
    }

    private RideDetailsStrings rideDetailsStrings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public RideDetailsStrings getRideDetailsStrings() {
        return rideDetailsStrings != null ? rideDetailsStrings : new RideDetailsStrings();
    }

    public void setRideDetailsStrings(RideDetailsStrings rideDetailsStrings) {
        this.rideDetailsStrings = rideDetailsStrings;
    }

    private DriverInfoSettings driverInfoSettings;

    @Nullable
    public DriverInfoSettings getDriverInfoSettings() {
        return driverInfoSettings;
    }

    public void setDriverInfoSettings(DriverInfoSettings driverInfoSettings) {
        this.driverInfoSettings = driverInfoSettings;
    }

    private boolean isExternalDestinationChangeAllowed;

    public boolean isExternalDestinationChangeAllowed() {
        return isExternalDestinationChangeAllowed;
    }

    public void setIsExternalDestinationChangeAllowed(boolean isExternalDestinationChangeAllowed) {
        this.isExternalDestinationChangeAllowed = isExternalDestinationChangeAllowed;
    }

    private boolean isSelfBusinessRegistrationEnabled;

    public boolean isSelfBusinessRegistrationEnabled() {
        return isSelfBusinessRegistrationEnabled;
    }

    public void setIsSelfBusinessRegistrationEnabled(boolean isSelfBusinessRegistrationEnabled) {
        this.isSelfBusinessRegistrationEnabled = isSelfBusinessRegistrationEnabled;
    }

    private BusinessPaymentTexts businessPaymentTexts;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public BusinessPaymentTexts getBusinessPaymentTexts() {
        return businessPaymentTexts != null ? businessPaymentTexts : new BusinessPaymentTexts();
    }

    public void setBusinessPaymentTexts(BusinessPaymentTexts businessPaymentTexts) {
        this.businessPaymentTexts = businessPaymentTexts;
    }

    private boolean numericKeyboardEnabled;

    public boolean isNumericKeyboardEnabled() {
        return numericKeyboardEnabled;
    }

    public void setNumericKeyboardEnabled(boolean numericKeyboardEnabled) {
        this.numericKeyboardEnabled = numericKeyboardEnabled;
    }

    private DeliverySettings deliverySettings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public DeliverySettings getDeliverySettings() {
        return deliverySettings != null ? deliverySettings : new DeliverySettings();
    }

    public void setDeliverySettings(DeliverySettings deliverySettings) {
        this.deliverySettings = deliverySettings;
    }

    /**
     * getCancellationFeeText returns this only while a CancellationFee is stored; otherwise that
     * getter gives an empty string whatever this value is.
     */
    private String cancellationFeeText;

    public void setCancellationFeeText(String cancellationFeeText) {
        this.cancellationFeeText = cancellationFeeText;
    }

    private IntercomRepository.Config intercomConfig;

    @Nullable
    public IntercomRepository.Config getIntercomConfig() {
        return intercomConfig;
    }

    public void setIntercomConfig(IntercomRepository.Config intercomConfig) {
        this.intercomConfig = intercomConfig;
    }

    private SessionData sessionData;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public SessionData getSessionData() {
        return sessionData != null ? sessionData : new SessionData();
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    private UserProfileDetails userProfile;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public UserProfileDetails userProfile() {
        // Has no get prefix. A new UserProfileDetails is built on each call while the field is
        // null and is not stored.
        return userProfile != null ? userProfile : new UserProfileDetails();
    }

    public void setUserProfile(UserProfileDetails userProfile) {
        this.userProfile = userProfile;
    }

    private OnboardingStrings onboardingStrings;

    /**
     * Never null: without parsed onboarding strings every text is empty and no image is set.
     */
    public OnboardingStrings getOnboardingStrings() {
        if (onboardingStrings == null) {
            return new OnboardingStrings("", null, "", "", "", "", null, "", "", "", "", null, "", "", "",
                    "", null, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        }
        return onboardingStrings;
    }

    public void setOnboardingStrings(OnboardingStrings onboardingStrings) {
        this.onboardingStrings = onboardingStrings;
    }

    private boolean isGuest;

    public boolean isGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    private boolean isBlocked;

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    private boolean hasPendingDebtPayment;

    public boolean hasPendingDebtPayment() {
        return hasPendingDebtPayment;
    }

    public void setHasPendingDebtPayment(boolean hasPendingDebtPayment) {
        this.hasPendingDebtPayment = hasPendingDebtPayment;
    }

    private boolean isMarketingOptedIn;

    public boolean isMarketingOptedIn() {
        return isMarketingOptedIn;
    }

    public void setIsMarketingOptedIn(boolean isMarketingOptedIn) {
        this.isMarketingOptedIn = isMarketingOptedIn;
    }

    private FreeRideSettings freeRideSettings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public FreeRideSettings getFreeRideSettings() {
        return freeRideSettings != null ? freeRideSettings : new FreeRideSettings();
    }

    public void setFreeRideSettings(FreeRideSettings freeRideSettings) {
        this.freeRideSettings = freeRideSettings;
    }

    private UserInfo userInfo;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public UserInfo getUserInfo() {
        return userInfo != null ? userInfo : new UserInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private BusinessInfo businessInfo;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public BusinessInfo getBusinessInfo() {
        return businessInfo != null ? businessInfo : new BusinessInfo();
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    private List<Ride> offlineOrders;

    @Nullable
    public List<Ride> getOfflineOrders() {
        // Returns the stored list itself, null when unset; updateFrom shares the other instance's
        // list by reference.
        return offlineOrders;
    }

    public void setOfflineOrders(List<Ride> offlineOrders) {
        this.offlineOrders = offlineOrders;
    }

    private boolean isCardNumberFormatEnabled;

    public boolean isCardNumberFormatEnabled() {
        return isCardNumberFormatEnabled;
    }

    public void setIsCardNumberFormatEnabled(boolean isCardNumberFormatEnabled) {
        this.isCardNumberFormatEnabled = isCardNumberFormatEnabled;
    }

    private AccountInfo accountInfo;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public AccountInfo getAccountInfo() {
        return accountInfo != null ? accountInfo : new AccountInfo();
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    private PaymentTexts paymentTexts;

    @Nullable
    public PaymentTexts getPaymentTexts() {
        return paymentTexts;
    }

    public void setPaymentTexts(PaymentTexts paymentTexts) {
        this.paymentTexts = paymentTexts;
    }

    private List<String> seenFeatures;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public List<String> getSeenFeatures() {
        // While unset, a new empty list is returned on each call and not stored, so additions to
        // that list are not kept.
        return seenFeatures != null ? seenFeatures : new ArrayList<>();
    }

    public void setSeenFeatures(List<String> seenFeatures) {
        this.seenFeatures = seenFeatures;
    }

    private ShareInfo shareInfo;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public ShareInfo getShareInfo() {
        return shareInfo != null ? shareInfo : new ShareInfo();
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    private MarketingMedia marketingMedia;

    @Nullable
    public MarketingMedia getMarketingMedia() {
        return marketingMedia;
    }

    public void setMarketingMedia(MarketingMedia marketingMedia) {
        this.marketingMedia = marketingMedia;
    }

    private RidePreferencesTexts ridePreferencesTexts;

    @Nullable
    public RidePreferencesTexts getRidePreferencesTexts() {
        return ridePreferencesTexts;
    }

    public void setRidePreferencesTexts(RidePreferencesTexts ridePreferencesTexts) {
        this.ridePreferencesTexts = ridePreferencesTexts;
    }

    private DriverDefaults driverDefaults;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public DriverDefaults getDriverDefaults() {
        return driverDefaults != null ? driverDefaults : new DriverDefaults();
    }

    public void setDriverDefaults(DriverDefaults driverDefaults) {
        this.driverDefaults = driverDefaults;
    }

    private long callWindowSeconds;

    public long getCallWindowSeconds() {
        return callWindowSeconds;
    }

    public void setCallWindowSeconds(long callWindowSeconds) {
        this.callWindowSeconds = callWindowSeconds;
    }

    private BusinessAccountStrings businessAccountStrings;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public BusinessAccountStrings getBusinessAccountStrings() {
        // The default is whatever BusinessAccountMapper builds from a null input, built again on
        // each call and not stored.
        return businessAccountStrings != null ? businessAccountStrings : new BusinessAccountMapper().parse(null);
    }

    public void setBusinessAccountStrings(BusinessAccountStrings businessAccountStrings) {
        this.businessAccountStrings = businessAccountStrings;
    }

    private boolean isRestricted;

    public boolean isRestricted() {
        return isRestricted;
    }

    public void setIsRestricted(boolean isRestricted) {
        this.isRestricted = isRestricted;
    }

    private OnboardingState onboardingState;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public OnboardingState getOnboardingState() {
        return onboardingState != null ? onboardingState : new OnboardingState();
    }

    public void setOnboardingState(OnboardingState onboardingState) {
        this.onboardingState = onboardingState;
    }

    private boolean isPrivateClickFlow;

    public boolean isPrivateClickFlow() {
        return isPrivateClickFlow;
    }

    public void setIsPrivateClickFlow(boolean isPrivateClickFlow) {
        this.isPrivateClickFlow = isPrivateClickFlow;
    }

    private boolean isAllRideEnabled;

    public boolean isAllRideEnabled() {
        return isAllRideEnabled;
    }

    public void setIsAllRideEnabled(boolean isAllRideEnabled) {
        this.isAllRideEnabled = isAllRideEnabled;
    }

    private List<String> disabledFeatures;

    /**
     * Never null: without this section from the server a default is returned.
     */
    public List<String> getDisabledFeatures() {
        // As with getSeenFeatures, the empty default is built on each call and not stored.
        return disabledFeatures != null ? disabledFeatures : new ArrayList<>();
    }

    public void setDisabledFeatures(List<String> disabledFeatures) {
        this.disabledFeatures = disabledFeatures;
    }

    private boolean isPhoneEnabled;

    public boolean isPhoneEnabled() {
        return isPhoneEnabled;
    }

    public void setIsPhoneEnabled(boolean isPhoneEnabled) {
        this.isPhoneEnabled = isPhoneEnabled;
    }

    /** The street hail's poll interval (seconds); no answer parsed here sets it, so 0. */
    public int getStreetHailPollingInterval() {
        return streetHailPollingInterval;
    }

    /** The street hail's legal disclaimer; no answer parsed here carries one, so empty. */
    public String getLegalDisclaimer() {
        return "";
    }

    /** The split-fare invitation of the session: no session answer here carries one, so null. */
    public com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder getSplitFareInvite() {
        return null;
    }
}
