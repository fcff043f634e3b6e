package com.veldevia.android.settings;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veldevia.android.helpers.CreditCardManager;
import com.veldevia.android.model.BusinessSettings;
import com.veldevia.android.model.CancellationFee;
import com.veldevia.android.model.Company;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.DriverInRideSettings;
import com.veldevia.android.model.DriverLocationEnhancedFrequencyResponse;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.InviteFriendsInfo;
import com.veldevia.android.model.LegalTermsResponse;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.model.OutstandingBalance;
import com.veldevia.android.model.PriceBreakdownEntity;
import com.veldevia.android.model.RadarSettings;
import com.veldevia.android.model.RegionDisabled;
import com.veldevia.android.model.RemoteStreetHailInviteNotification;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.RidePreferencesImages;
import com.veldevia.android.model.RidePreferencesTexts;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.ServerTranslations;
import com.veldevia.android.model.TermsAndConditions;
import com.veldevia.android.model.UpdateDestinationSetting;
import com.veldevia.android.model.User;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AppState;
import unnamed.B2bLeadCompanyMedia;
import unnamed.CrashReporter;
import unnamed.CurrencyUtils;
import unnamed.DialogFactory;
import unnamed.EmailRegistrationMedia;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.LoyaltyMedia;
import unnamed.MarketingPromotionMedia;
import unnamed.RatingTitles;
import unnamed.SettingsRepository;
import unnamed.SettingsSnapshot;

/**
 * Application Settings
 */
public class Settings implements Serializable {
    /**
     * Keep this value unchanged so previously serialized instances can still be deserialized after
     * changes to the class.
     */
    private static final long serialVersionUID = 878815109743812369L;

    /**
     * Preferences file name
     */
    private static final String PREFS_FILE = "preferences.dat";

    /**
     * account state is not defined
     */
    public static final int ACCOUNT_STATE_UNDEFINED = 0;

    /**
     * isAutoPayEnabled() treats both values as enabled. Any other value, including 0, means auto
     * pay is off.
     */
    public static final int AUTO_PAY_ON = 1;
    public static final int AUTO_PAY_MANDATORY = 2;

    // keys of persisted Settings
    private static final String USER_ID = "USER_ID";
    /**
     * These strings are the keys of already stored preferences. Renaming one orphans the value
     * saved under the old key.
     */
    private static final String USER_PHONE = "USER_PHONE";
    private static final String ACCOUNT_STATE = "ACCOUNT_STATE";
    private static final String ENTRY_SERVER = "ENTRY_SERVER";
    private static final String API_SERVER = "API_SERVER";
    private static final String COUNTRY = "COUNTRY";
    private static final String COUNTRY_NAME = "COUNTRY_NAME";
    /**
     * Stored and loaded together with the fields above in savePreferences() and loadPreferences().
     */
    private static final String PREF_SECRETKEY = "PREF_SECRETKEY";


    // data for UI application
    private static volatile Settings instance;
    /**
     * Starts undefined. loadPreferences() replaces it with the stored state, falling back to
     * undefined when none is stored.
     */
    private int accountState = ACCOUNT_STATE_UNDEFINED;
    private String countryCode;
    private String countryName;
    private String apiServerUrl;
    private String entryPointServerUrl;

    private String ccMessagingChatScreenTitle;
    private boolean isCcMessagingEnabled;
    private boolean isFacebookEventsEnabled;
    private int serverUtcOffset;

    private String updateUrl;
    private boolean updateAvailable;
    private boolean updateMandatory;
    /**
     * Replaced in the constructor before loading, so this initial User is never used.
     */
    private User user = new User();
    private int gpsAccuracy;
    private String customerCarePhone;
    private List<Ride> historyList;
    private String distanceUnit;
    private String currency;
    private List<Integer> tipsList;
    private int defaultTip;
    private int autoPay;
    private String secretKey;
    private List<Country> supportedCountries;
    private HashMap<String, String> marketingEvents;
    private boolean realtimeEnabled;
    private String realtimePrefix;
    private RadarSettings orderRadarSettings;
    private List<SearchConfiguration> mTabsConfiguration;
    private List<SearchConfiguration> mSearchConfiguration;
    private SearchConfiguration mPickupScreenConfiguration;
    private InviteFriendsInfo inviteFriends;
    private String mLocationServiceUrl;
    private boolean socialLoginMandatory;
    private boolean mDisplayCarsOnMainScreen;
    private int rideCancelReasons;
    private String environmentId;
    private String trackerKey;
    private LatLng defaultLocation;
    /**
     * Never null by default. Later it holds whatever setCreateSessionLabelKeys() was given.
     */
    private SettingsSnapshot createSessionLabelKeys = new SettingsSnapshot();
    private String couponCurrency;
    private OutstandingBalance outstandingBalance;
    private boolean isGracedOBUser;
    private boolean privateFixedChargeInMainEnabled;
    private boolean populateEmailInSocialLogin;
    private boolean showUnselectedClasses;
    private boolean isPromotionalEmailAllowed;
    private LoyaltyStatus userLoyaltyStatus;
    private int showBusinessPromo;
    private boolean isStreetHailEnable;
    private int streetHailPollingInterval;
    private String googleNowAuthCode;
    private boolean corporateFixedChargeInMainEnabled;
    private int numberOfCompletedRides;
    private UpdateDestinationSetting mUpdateDestinationSetting;
    private String loyaltyShareBaseUrl;
    private double mStreetHailServiceFee;
    private CancellationFee mCancellationFee;
    private ServerTranslations mServerTranslations;
    private int mOrderPollerInterval;
    private String mCustomerCareEmail;
    private int mCustomerCareGraceTimeInSec;
    private boolean mDisableAddressValidationOnOrdering;
    private CreditCardManager mCreditCardManager;
    private boolean mFavIconInOrderConfirmScreen;
    private boolean mBalanceFeatureEnabled;
    private SplitFareParticipantsHolder mSplitFareParticipantsHolder;
    private RemoteStreetHailInviteNotification mPendingStreetHail;
    private int mAvailabilityApiDistanceThresholdInMeters;
    private int mAvailabilityApiTimeThresholdInSeconds;
    private int mCCFutureOrdersThresholdInHours;
    private int mThresholdForBalanceApiInSec;
    private boolean mShowMarketingPopupOnceADay;
    private boolean mBusinessPromotionDotEnabled;
    private boolean mBusinessPromotionPaymentEnabled;
    private boolean mBusinessPromotionOrderEnabled;
    private boolean mBusinessPromotionMenuEnabled;
    private boolean isShowFtueForOrderConfirmation;
    private boolean isShowDivisionsAnimation;
    private long mServerTimestampDelta;
    private boolean mLocalCreditCardAlgorithmEnabled;
    private List<Integer> mCancellationReasonOrder;
    private boolean mFlightNumberFeatureEnabled;
    private int mTransactionDetailsPollingInterval;
    private int mTransactionDetailsNumberOfAttempts;
    private int lastFilteredRideId;
    private List<Coupon> mCoupons;
    private int mMarketingPopupTimeoutThresholdInMilliseconds;
    private int mMinWalkingPath;
    private int mMaxWalkingPath;
    private long mNearestIntersectionApiTimeoutMillis;
    private boolean mFtueLinesEnabled;
    private int mLineRecentInMeterThreshold;
    private RidePreferencesTexts ridePreferencesTexts;
    private EmailRegistrationMedia mEmailRegistrationMedia;
    private LoyaltyMedia mLoyaltyMedia;
    private boolean appboyOptinEnable;
    private DriverInRideSettings userRidePreferences;
    private TermsAndConditions termsAndConditions;
    private BusinessSettings businessSettings = new BusinessSettings();
    private boolean mDisplayCarsInWave;
    private double mDudeGeoThresholdDistance;
    private RegionDisabled mRegionDisabled;
    private boolean isRegionDisabled;
    private boolean isMapPreviewDisabled;
    private String gWAccessToken;
    private RidePreferencesImages mRidePreferencesImages;
    private RatingTitles ratingTitles;
    private String ratingReasonLeaveACommentTitle;
    private String ratingReasonCustomerCareTitle;
    private String ratingReasonDoneButtonTitle;
    private String ratingReasonLeaveACommentScreenCancelButton;
    private String ratingReasonLeaveACommentScreenSubmitButton;
    private String ratingReasonLeaveACommentScreenHint;
    private String ratingReasonToast;
    private B2bLeadCompanyMedia b2bLeadCompanyMedia;
    private String[] b2bLeadCompanySizes;
    private boolean b2bLeadEnable;
    private String recentFlowTooltipTitle;
    private LegalTermsResponse legalTermsResponse;
    private boolean isLocationVersion2;
    private DriverLocationEnhancedFrequencyResponse driverLocationEnhancedFrequencyResponse;
    private boolean isSuggestedPickupEnabled;
    private boolean isUseLegalService;
    private boolean isShowDriverRanking;
    private boolean isMarketingPromotionsPopupEnabled;
    private MarketingPromotionMedia mMarketingPromotionMedia;
    private LegalAndPolicyTermsResponse mLegalAndPolicyTermsResponse;
    private boolean mRealTimeSlim;
    private PriceBreakdownEntity mPriceBreakdownEntity;
    private boolean useRppPricing;
    private long lpLogoutTs;
    private boolean mVipBadgeEnabled;
    private boolean isMandatoryPickupEnabled;
    private String priceCommunicationCouponPattern;
    private boolean appseeEnabled;
    private boolean appBetaUsersActivated;
    private String appBetaUserURL;

    private int radarTimeBetweenStates;

    /**
     * creates empty settings and loads the persisted values from the preferences
     */
    public Settings() {
        // user must exist before loadPreferences() runs, because the stored id and phone are
        // written into it.
        user = new User();
        // These collections start empty rather than null, so the history and tips methods can
        // iterate them straight after construction.
        historyList = new ArrayList<>();
        tipsList = new ArrayList<>();
        marketingEvents = new HashMap<>();
        supportedCountries = new ArrayList<>();
        // Assigned directly here, so construction does not write the manager to
        // SettingsRepository. Only setCreditCardManager() does that.
        mCreditCardManager = new CreditCardManager();
        // This replaces the User made just above. The company is then attached to this final User
        // object, so the loaded id and phone land on a user that already has a company.
        setUser(new User());
        getUser().setCompany(new Company());
        // Loading runs last, so persisted values override the defaults set above.
        loadPreferences();
    }

    public static String getDefaultServerUrl() {
        // Builds that are not debuggable always start from the production registration server.
        // Debug builds choose between two staging servers. This value is only the default, used
        // when no ENTRY_SERVER has been stored.
        if (!GettApplication.getInstance().isDebugMode()) {
            return "https://register.example";
        }
        // The staging choice depends only on DialogFactory.isIsraelEnvironment().
        return DialogFactory.isIsraelEnvironment() ? "http://staging-a.example" : "http://staging-b.example";
    }

    /**
     * @return the active instance of the Settings class
     */
    public static synchronized Settings getInstance() {
        // Lazily builds the single shared instance. The constructor reads the persisted
        // preferences, so the first caller pays for that disk read. The method is synchronized, so
        // concurrent first calls cannot create two instances or register two different objects
        // with AppState.
        if (instance == null) {
            instance = new Settings();
            // AppState is given the instance before the crash reporting below runs, so it is
            // registered even if that reporting throws.
            AppState.getInstance().setSettings(instance);
            // Any exception while tagging crash reports is caught, logged and recorded. A
            // reporting failure therefore never stops getInstance() from returning the instance it
            // has just built.
            try {
                // Phone and API URL can both be null here, for example on a fresh install where
                // nothing is stored. String concatenation then prints "null", which is harmless.
                CrashReporter.logMessage(instance.getApiServerUrl() + " | " + instance.getUser().getPhone());

                // Essential data
                CrashReporter.setUserPhone(instance.getUser().getPhone());

                // Additional data
                CrashReporter.setCustomKey("Environment", instance.getApiServerUrl());
                CrashReporter.setCustomKey("Device Language", CurrencyUtils.getDeviceLanguage());
            } catch (Exception error) {
                error.printStackTrace();
                CrashReporter.recordException(error);
            }
        }
        return instance;
    }

    /**
     * resets all local settings
     */
    public void reset() {
        // Clears only these fields, in memory only. Entry point URL, secret key, history and the
        // other fields keep their values. The file on disk is untouched until savePreferences()
        // writes these cleared values.
        accountState = Settings.ACCOUNT_STATE_UNDEFINED;
        countryCode = null;
        countryName = null;
        apiServerUrl = null;
        user = new User();
        // After a reset, getSupportedCountries() returns null rather than an empty list.
        supportedCountries = null;
    }

    /**
     * clears all preferences
     */
    public void clearPreferences() {
        // remove preferences file
        GettApplication.getContext().deleteFile(Settings.PREFS_FILE);
        // clear shared preferences file
        GettApplication.getContext().getSharedPreferences(Settings.PREFS_FILE, Context.MODE_PRIVATE).edit().clear().commit();
        // The singleton reference is dropped before this object's fields are cleared. The next
        // getInstance() then builds a fresh instance from the now empty preferences. Callers that
        // still hold this object see the cleared fields that reset() leaves.
        instance = null;
        reset();
    }

    /**
     * saves settings to application preferences
     */
    public void savePreferences() {
        // Only these eight values go to SharedPreferences. Every other field lives in memory,
        // except the ones that setters mirror into SettingsRepository.
        SharedPreferences prefs = GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // user must not be null here. After reset() it is a fresh User, so the stored id becomes
        // whatever a new User reports.
        editor.putInt(Settings.USER_ID, user.getId());
        // The phone is stored from the current user object, so it must have been set before
        // saving.
        editor.putString(Settings.USER_PHONE, user.getPhone());
        editor.putInt(Settings.ACCOUNT_STATE, accountState);
        editor.putString(Settings.ENTRY_SERVER, entryPointServerUrl);
        editor.putString(Settings.API_SERVER, apiServerUrl);
        editor.putString(Settings.COUNTRY, countryCode);
        editor.putString(Settings.COUNTRY_NAME, countryName);
        // secret key
        editor.putString(Settings.PREF_SECRETKEY, getSecretKey());
        // commit() writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    /**
     * load settings from application prefrences
     */
    private void loadPreferences() {
        SharedPreferences prefs = GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // A missing id reads as 0, and a missing phone reads as null.
        user.setId(prefs.getInt(Settings.USER_ID, 0));
        user.setPhone(prefs.getString(Settings.USER_PHONE, null));
        // A missing state falls back to ACCOUNT_STATE_UNDEFINED.
        accountState = prefs.getInt(Settings.ACCOUNT_STATE, Settings.ACCOUNT_STATE_UNDEFINED);
        // Goes through setCountryCode(), so loading also pushes the stored code into
        // SettingsRepository.
        setCountryCode(prefs.getString(Settings.COUNTRY, null));
        countryName = prefs.getString(Settings.COUNTRY_NAME, null);
        // Only the entry point has a default. The API server stays null until a country is chosen
        // or a value was saved, and both values pass through setters that add the trailing slash.
        setEntryPointServerUrl(prefs.getString(Settings.ENTRY_SERVER, getDefaultServerUrl()));
        setApiServerUrl(prefs.getString(Settings.API_SERVER, null));
        // secret key
        secretKey = prefs.getString(Settings.PREF_SECRETKEY, null);
    }

    /**
     * sets Account State
     *
     * @param accountState
     */
    public void setAccountState(int accountState) {
        this.accountState = accountState;
    }

    /**
     * @return Account State
     */
    public int getAccountState() {
        return accountState;
    }

    /**
     * Sets User Data
     *
     * @param user
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return user data
     */
    public User getUser() {
        return user;
    }

    /**
     * Sets Customer Care Phone
     *
     * @param customerCarePhone
     */
    public void setCustomerCarePhone(String customerCarePhone) {
        this.customerCarePhone = customerCarePhone;
    }

    /**
     * @return customer care phone
     */
    public String getCustomerCarePhone() {
        return customerCarePhone;
    }

    /**
     * copy values from specified object
     *
     * @param settings source object
     */
    public void copyFrom(Settings settings) {
        // Merges settings received from the server into this live object, field by field. Identity
        // is kept, so references other code holds to this Settings and to its User stay valid.
        customerCarePhone = settings.getCustomerCarePhone();
        updateAvailable = settings.isUpdateAvailable();
        updateMandatory = settings.isUpdateMandatory();
        setUpdateUrl(settings.getUpdateUrl());
        gpsAccuracy = settings.getGpsAccuracy();

        // copying from the remote settings into actual settings:
        user.setCompany(settings.getUser().getCompany());
        // Only these profile fields come from the remote user. The phone is never copied, so the
        // locally persisted phone survives a merge.
        user.setFirstName(settings.getUser().getFirstName());
        user.setLastName(settings.getUser().getLastName());
        user.setEmail(settings.getUser().getEmail());
        user.setNotifyPrefs(settings.getUser().getNotifyPrefs());
        user.setNotifyPrefsOverride(settings.getUser().isNotifyPrefsOverride());
        user.setPictureUrl(settings.getUser().getPictureUrl());
        user.setBalance(settings.getUser().getBalance());
        user.setId(settings.getUser().getId());
        user.setRfm(settings.getUser().getRfm());
        user.setVip(settings.getUser().isVip());
        user.setPhoneUserId(settings.getUser().getPhoneUserId());
        user.setConcurEnabled(settings.getUser().isConcurEnabled());

        setDistanceUnit(settings.getDistanceUnit());
        // The offset is in seconds and can be negative.
        serverUtcOffset = settings.getServerUtcOffset();
        currency = settings.getCurrency();
        // getTipsList() on the source replaces an empty list with the default tips. The list
        // copied here is therefore the default one whenever the server sent none.
        tipsList = settings.getTipsList();
        autoPay = settings.getAutoPay();
        // A null remote key never erases a key we already have. A non-null one always replaces it.
        if (settings.getSecretKey() != null)
            this.secretKey = settings.getSecretKey();
        marketingEvents = settings.getMarketingEvents();
        // The remote radar values are copied into a new RadarSettings, so later changes to the
        // source object do not reach this one. The field is assigned directly rather than through
        // setOrderRadarSettings(), so this path does not write to SettingsRepository. When the
        // remote value is null, the local radar settings are kept.
        if (settings.getOrderRadarSettings() != null) {
            orderRadarSettings = new RadarSettings();
            orderRadarSettings.setFinalDistance(settings.getOrderRadarSettings().getFinalDistance());
            orderRadarSettings.setInitialDistance(settings.getOrderRadarSettings().getInitialDistance());
            orderRadarSettings.setSlaTime(settings.getOrderRadarSettings().getSlaTime());
        }

        // Remote history is adopted only while local history is empty. Once history exists
        // locally, it wins over the server copy, and rides added since start-up are never
        // overwritten.
        if (settings.getHistoryList() != null && settings.getHistoryList().size() > 0 && historyList.size() == 0)
            historyList = settings.getHistoryList();

        // A null or empty remote country list never replaces the local list.
        if (settings.getSupportedCountries() != null && settings.getSupportedCountries().size() > 0)
            supportedCountries = settings.getSupportedCountries();
        realtimeEnabled = settings.isRealtimeEnabled();
        realtimePrefix = settings.getRealtimePrefix();
        // The setters from here on include some that also write to SettingsRepository: update
        // destination, credit card manager, session label keys and radar time between states. A
        // merge therefore persists those four values as a side effect.
        setDefaultTip(settings.getDefaultTip());
        setTabsConfiguration(settings.getTabsConfiguration());
        setSearchConfiguration(settings.getSearchConfiguration());
        setPickupScreenConfiguration(settings.getPickupScreenConfiguration());
        setInviteFriends(settings.getInviteFriends());
        setSocialLoginMandatory(settings.isSocialLoginMandatory());
        setDisplayCarsOnMainScreen(settings.isDisplayCarsOnMainScreen());
        setLocationServiceUrl(settings.getLocationServiceUrl());
        setEnvironmentId(settings.getEnvironmentId());
        setCouponCurrency(settings.getCouponCurrency());
        setRideCancelReasons(settings.getRideCancelReasons());
        setGracedOBUser(settings.isGracedOBUser());
        setOutstandingBalance(settings.getOutstandingBalance());
        setPrivateFixedChargeInMainEnabled(settings.isPrivateFixedChargeInMainEnabled());
        setCorporateFixedChargeInMainEnabled(settings.isCorporateFixedChargeInMainEnabled());
        setPopulateEmailInSocialLogin(settings.isPopulateEmailInSocialLogin());
        setShowUnselectedClasses(settings.isShowUnselectedClasses());
        setPromotionalEmailAllowed(settings.isPromotionalEmailAllowed());
        setUserLoyaltyStatus(settings.getUserLoyaltyStatus());
        setShowBusinessPromo(settings.getShowBusinessPromo());
        setStreetHailEnable(settings.isStreetHailEnable());
        setStreetHailPollingInterval(settings.getStreetHailPollingInterval());
        setGoogleNowAuthCode(settings.getGoogleNowAuthCode());
        setNumberOfCompletedRides(settings.getNumberOfCompletedRides());
        setUpdateDestinationSetting(settings.getUpdateDestinationSetting());
        setLoyaltyShareBaseUrl(settings.getLoyaltyShareBaseUrl());
        setStreetHailServiceFee(settings.getStreetHailServiceFee());
        setCancellationFee(settings.getCancellationFee());
        setServerTranslations(settings.getServerTranslations());

        setDefaultLocation(settings.getDefaultLocation());
        setOrderPollerInterval(settings.getOrderPollerInterval());
        setCustomerCareEmail(settings.getCustomerCareEmail());
        setCustomerCareGraceTimeInSec(settings.getCustomerCareGraceTimeInSec());
        setDisableAddressValidationOnOrdering(settings.isDisableAddressValidationOnOrdering());
        setCreditCardManager(settings.getCreditCardManager());
        setFavIconInOrderConfirmScreen(settings.isFavIconInOrderConfirmScreen());
        setBalanceFeatureEnabled(settings.isBalanceFeatureEnabled());
        setSplitFareParticipantsHolder(settings.getSplitFareParticipantsHolder());
        setPendingStreetHail(settings.getPendingStreetHail());

        setAvailabilityApiDistanceThresholdInMeters(settings.getAvailabilityApiDistanceThresholdInMeters());
        setAvailabilityApiTimeThresholdInSeconds(settings.getAvailabilityApiTimeThresholdInSeconds());
        setCCFutureOrdersThresholdInHours(settings.getCCFutureOrdersThresholdInHours());
        setThresholdForBalanceApiInSec(settings.getThresholdForBalanceApiInSec());
        setShowMarketingPopupOnceADay(settings.isShowMarketingPopupOnceADay());
        setBusinessPromotionDotEnabled(settings.isBusinessPromotionDotEnabled());
        setBusinessPromotionPaymentEnabled(settings.isBusinessPromotionPaymentEnabled());
        setBusinessPromotionOrderEnabled(settings.isBusinessPromotionOrderEnabled());
        setBusinessPromotionMenuEnabled(settings.isBusinessPromotionMenuEnabled());
        setShowFtueForOrderConfirmation(settings.isShowFtueForOrderConfirmation());
        setShowDivisionsAnimation(settings.isShowDivisionsAnimation());
        setLocalCreditCardAlgorithmEnabled(settings.isLocalCreditCardAlgorithmEnabled());
        setCancellationReasonOrder(settings.getCancellationReasonOrder());
        setFlightNumberFeatureEnabled(settings.isFlightNumberFeatureEnabled());
        setTransactionDetailsNumberOfAttempts(settings.getTransactionDetailsNumberOfAttempts());
        setTransactionDetailsPollingInterval(settings.getTransactionDetailsPollingInterval());
        setVipBadgeEnabled(settings.isVipBadgeEnabled());
        setCoupons(settings.getCoupons());
        setMarketingPopupTimeoutThresholdInMilliseconds(settings.getMarketingPopupTimeoutThresholdInMilliseconds());
        setMaxWalkingPath(settings.getMaxWalkingPath());
        setMinWalkingPath(settings.getMinWalkingPath());
        setNearestIntersectionApiTimeoutMillis(settings.getNearestIntersectionApiTimeoutMillis());
        setFtueLinesEnabled(settings.isFtueLinesEnabled());
        setLineRecentInMeterThreshold(settings.getLineRecentInMeterThreshold());
        setRidePreferencesTexts(settings.getRidePreferencesTexts());
        setEmailRegistrationMedia(settings.getEmailRegistrationMedia());
        // Only the text is taken from the remote loyalty media. getLoyaltyMedia() never returns
        // null, and setLoyaltyMediaText() creates the local object on demand, so other local
        // loyalty media fields are kept.
        setLoyaltyMediaText(settings.getLoyaltyMedia().getText());
        setUserRidePreferences(settings.getUserRidePreferences());

        setTermsAndConditions(settings.getTermsAndConditions());

        setDisplayCarsInWave(settings.isDisplayCarsInWave());

        setDudeGeoThresholdDistance(settings.getDudeGeoThresholdDistance());

        setRegionDisabled(settings.getRegionDisabled());
        setIsRegionDisabled(settings.isRegionDisabled());

        setFacebookEventsEnabled(settings.isFacebookEventsEnabled());

        setCcMessagingEnabled(settings.isCcMessagingEnabled());
        setCcMessagingChatScreenTitle(settings.getCcMessagingChatScreenTitle());

        setGWAccessToken(settings.getGWAccessToken());

        setRidePreferencesImages(settings.getRidePreferencesImages());

        setRatingTitles(settings.getRatingTitles());
        setB2bLeadCompanyMedia(settings.getB2bLeadCompanyMedia());
        setB2bLeadCompanySizes(settings.getB2bLeadCompanySizes());
        setB2bLeadEnable(settings.isB2bLeadEnable());
        setRatingReasonLeaveACommentTitle(settings.getRatingReasonLeaveACommentTitle());
        setRatingReasonCustomerCareTitle(settings.getRatingReasonCustomerCareTitle());
        setRatingReasonDoneButtonTitle(settings.getRatingReasonDoneButtonTitle());
        setRatingReasonLeaveACommentScreenCancelButton(settings.getRatingReasonLeaveACommentScreenCancelButton());
        setRatingReasonLeaveACommentScreenSubmitButton(settings.getRatingReasonLeaveACommentScreenSubmitButton());
        setRatingReasonLeaveACommentScreenHint(settings.getRatingReasonLeaveACommentScreenHint());
        setRatingReasonToast(settings.getRatingReasonToast());

        setRecentFlowTooltipTitle(settings.getRecentFlowTooltipTitle());
        // Persists the remote session label keys through SettingsRepository as well as storing
        // them in this object.
        setCreateSessionLabelKeys(settings.getCreateSessionLabelKeys());

        setLastFilteredRideId(getLastFilteredRideId());

        setMandatoryPickupEnabled(settings.isMandatoryPickupEnabled());
        setAppboyOptinEnable(settings.isAppboyOptinEnable());

        setLegalTermsResponse(settings.getLegalTermsResponse());
        setLegalAndPolicyTermsResponse(settings.getLegalAndPolicyTermsResponse());
        setLocationVersion2(settings.isLocationVersion2());

        setDriverLocationEnhancedFrequencyResponse(settings.getDriverLocationEnhancedFrequencyResponse());

        setSuggestedPickupEnabled(settings.isSuggestedPickupEnabled());
        setUseLegalService(settings.isUseLegalService());
        setMarketingPromotionsPopupEnabled(settings.isMarketingPromotionsPopupEnabled());
        setMarketingPromotionMedia(settings.getMarketingPromotionMedia());
        setShowDriverRanking(settings.isShowDriverRanking());

        setRealTimeSlim(settings.isRealTimeSlim());
        setPriceBreakdownEntity(settings.getPriceBreakdownEntity());

        setUseRppPricing(settings.isUseRppPricing());
        setLpLogoutTs(settings.getLpLogoutTs());
        setPriceCommunicationCouponPattern(settings.getPriceCommunicationCouponPattern());

        setAppseeEnabled(settings.isAppseeEnabled());
        setAppBetaUsersActivated(settings.isAppBetaUsersActivated());
        setAppBetaUserURL(settings.getAppBetaUserURL());

        // Also persisted through SettingsRepository by the setter.
        setRadarTimeBetweenStates(settings.getRadarTimeBetweenStates());
    }

    /**
     * @return true in case a new version is available
     */
    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    /**
     * sets new version available
     *
     * @param updateAvailable
     */
    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    /**
     * @return true in case a mandatory new version is available
     */
    public boolean isUpdateMandatory() {
        return updateMandatory;
    }

    /**
     * sets new version mandatory
     *
     * @param updateMandatory
     */
    public void setUpdateMandatory(boolean updateMandatory) {
        this.updateMandatory = updateMandatory;
    }

    /**
     * gets application update URL
     *
     * @return
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * @return 2 chars length country code in capitals e.g. IL, or null if no country is set.
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param code 2 chars length country code in capitals e.g. IL
     */
    public void setCountryCode(String code) {
        countryCode = code;
        // The code is mirrored into SettingsRepository on every call, including null. This also
        // happens while loadPreferences() runs.
        SettingsRepository.instance.get().saveCountryCode(code);
    }

    /**
     * @param name Country name
     */
    public void setCountryName(String name) {
        countryName = name;
    }

    /**
     * @return default location
     */
    public LatLng getDefaultLocation() {
        return defaultLocation;
    }

    /**
     * @param latLng default location
     */
    public void setDefaultLocation(LatLng latLng) {
        this.defaultLocation = latLng;
    }

    /**
     * @return API server url
     */
    public String getApiServerUrl() {
        return apiServerUrl;
    }

    /**
     * @return entry point server url
     */
    public String getEntryPointServerUrl() {
        return entryPointServerUrl;
    }

    /**
     * @param url entry point server url, a trailing slash is appended if missing
     */
    public void setEntryPointServerUrl(String url) {
        // The trailing slash lets callers append paths directly. For example "base/api" becomes
        // "base/api/". An URL that already ends in "/" is stored unchanged, and null stays null.
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        entryPointServerUrl = url;
    }

    /**
     * @param url API server url, a trailing slash is appended if missing
     */
    public void setApiServerUrl(String url) {
        // The trailing slash is normalised the same way as for the entry point URL, so "base" and
        // "base/" store the same value.
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        apiServerUrl = url;
    }

    /**
     * @return GPS accuracy, 50 meters in case not set.
     */
    public int getGpsAccuracy() {
        // Zero or negative means "not set" and yields 50. For example, a stored value of 0 reads
        // as 50 and a stored 20 reads as 20.
        return gpsAccuracy <= 0 ? 50 : gpsAccuracy;
    }

    /**
     * Sets GPS Accuracy
     *
     * @param gpsAccuracy
     */
    public void setGpsAccuracy(int gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    /**
     * @return number of seconds in UTC offset in the server time zone (could be negative)
     */
    public int getServerUtcOffset() {
        // The value is in seconds. Negative values are valid for zones behind UTC.
        return serverUtcOffset;
    }

    /**
     * sets UTC offset in the server time zone (could be negative)
     *
     * @param serverUtcOffset number of seconds in UTC offset (could be negative)
     */
    public void setServerUtcOffset(int serverUtcOffset) {
        this.serverUtcOffset = serverUtcOffset;
    }

    /**
     * sets update url
     *
     * @param updateUrl
     */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * @return currency code, e.g. USD, GBP, EUR
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency currency code, e.g. USD, GBP, EUR
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return list of tips, 0, 5, 10 and 15 in case the list is empty
     */
    public List<Integer> getTipsList() {
        // An empty list is replaced by the defaults and the replacement is stored. Later calls
        // return that same list, so setTipsList() with an empty list also ends up with the
        // defaults on the next read.
        if (tipsList.size() == 0) {
            tipsList = ListUtils.asList(new Integer[]{0, 5, 10, 15});
        }
        return tipsList;
    }

    /**
     * @param list list of tips
     */
    public void setTipsList(List<Integer> list) {
        tipsList = list;
    }

    /**
     * @param history
     */
    public void setHistoryList(List<Ride> history) {
        historyList = history;
    }

    /**
     * Returns history list
     *
     * @return
     */
    public List<Ride> getHistoryList() {
        return historyList;
    }

    /**
     * inserts or updates (in case already exists) ride history object
     *
     * @param ride to add or update
     * @return always true
     */
    public boolean addRideToHistory(Ride ride) {
        Logger.debug("GT/Settings", "insertRideToHistory");
        // Rides are matched by id alone. A ride whose id is already present is replaced at the
        // same position, so the ordering of the list is not disturbed.
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getId() == ride.getId()) {
                try {
                    Logger.debug("GT/Settings", "update exist ride");
                    // A copy is stored, so later changes to the caller's Ride object do not alter
                    // the history.
                    historyList.set(i, ride.copy());
                    AppState.getInstance().saveRideHistory();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        try {
            Logger.debug("GT/Settings", "insert new ride");
            // New rides go to index 0, which keeps the list newest first. getLastRide() relies on
            // that order.
            historyList.add(0, ride.copy());
            // The counter grows only for rides not seen before. Updating an existing ride never
            // counts twice. The counter is also overwritten whenever copyFrom() runs.
            numberOfCompletedRides++;
            AppState.getInstance().saveRideHistory();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Removes the ride with the specified id from the history
     *
     * @param rideid
     * @return true in case the ride was removed
     */
    public boolean removeRideFromHistory(int rideid) {
        boolean removed = false;
        // Removes only the first ride with a matching id. The history is saved only when something
        // was actually removed.
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getId() == rideid) {
                historyList.remove(i);
                removed = true;
                AppState.getInstance().saveRideHistory();
                break;
            }
        }
        return removed;
    }

    /**
     * Gets the most recent ride
     */
    public Ride getLastRide() {
        // The list is kept newest first, so index 0 is the most recent ride. A null or empty
        // history returns null.
        if (historyList != null && historyList.size() > 0)
            return historyList.get(0);
        return null;
    }

    /**
     * set rating to the ride saved in the history according to specified ride identifier
     *
     * @param rideId
     * @param rating
     */
    public void setRideRating(int rideId, float rating) {
        // Sets the rating on the stored copy in place. An unknown id is silently ignored and
        // triggers no save.
        for (Ride ride : historyList) {
            if (ride.getId() == rideId) {
                Logger.debug("GT/Settings", "set rating to exist ride");
                ride.setRating(rating);
                AppState.getInstance().saveRideHistory();
                break;
            }
        }
    }

    /**
     * Retuns the number of Delayed rides
     * @return
     */
    public int getDelayedRidesCount() {
        int count = 0;
        if (historyList != null) {
            for (Ride ride : historyList) {
                // The status comparison is case-insensitive, so "DELAYED" and "delayed" both
                // count.
                if (ride.getDisplayStatus().equalsIgnoreCase("Delayed")) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Retuns true if there is at least one non business ride with Delayed status, false otherwise
     * @return
     */
    public boolean hasDelayedRide(){
        // Reads the shared instance's history rather than this object's. The comparison is
        // case-sensitive and business rides are skipped, so the result can differ from
        // getDelayedRidesCount() > 0.
        for (Ride ride : Settings.getInstance().getHistoryList()) {
            if("Delayed".equals(ride.getDisplayStatus()) && !ride.isBusiness()){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the delayed ride with the earliest Schedule Date
     * @return
     */
    public Ride getEarliestDelayedRide() {
        Ride earliestDateRide = null;
        if (historyList != null) {
            // -1 marks "no candidate yet". Rides without a schedule date are never candidates. The
            // earliest date wins and ties keep the ride found first. For example, delayed rides
            // scheduled at 200, 100 and 150 ms yield the one at 100.
            long minDate = -1;
            // The loop examines every ride, so a later delayed ride with an earlier date still
            // replaces the current candidate.
            for (Ride ride : historyList) {
                if (ride.getDisplayStatus().equalsIgnoreCase("Delayed") && (
                        (minDate == -1 && ride.getScheduleAtDate() != null)
                                ||
                                ((ride.getScheduleAtDate() != null) && (ride.getScheduleAtDate().getTime() < minDate)))) {
                    minDate = ride.getScheduleAtDate().getTime();
                    earliestDateRide = ride;
                }
            }
        }
        return earliestDateRide;
    }

    /**
     * @return true in case realtime is enabled, otherwise it is not
     */
    public boolean isRealtimeEnabled() {
        return realtimeEnabled;
    }

    /**
     * Sets realtime enabled
     *
     * @param realtimeEnabled
     */
    public void setRealtimeEnabled(boolean realtimeEnabled) {
        this.realtimeEnabled = realtimeEnabled;
    }

    /**
     * Gets realtime prefix
     *
     * @return
     */
    public String getRealtimePrefix() {
        return realtimePrefix;
    }

    /**
     * Sets realtime prefix
     *
     * @param realtimePrefix
     */
    public void setRealtimePrefix(String realtimePrefix) {
        this.realtimePrefix = realtimePrefix;
    }

    /**
     * @return the default tip
     */
    public int getDefaultTip() {
        return defaultTip;
    }

    /**
     * @param defaultTip
     */
    public void setDefaultTip(int defaultTip) {
        this.defaultTip = defaultTip;
    }

    /**
     * @param autoPay
     */
    public void setAutoPay(int autoPay) {
        this.autoPay = autoPay;
    }

    /**
     * Method to check auto pay on/off
     *
     * @return
     */
    public int getAutoPay() {
        return autoPay;
    }

    /**
     * @return true in case user is Israeli
     */
    public boolean isIsrael() {
        return "IS".equalsIgnoreCase(countryCode);
    }

    /**
     * @return true in case user is Russian
     */
    public boolean isRussia() {
        return "RU".equalsIgnoreCase(countryCode);
    }

    /**
     * @return true in case user is UK
     */
    public boolean isUnitedKingdom() {
        return "GB".equalsIgnoreCase(countryCode);
    }

    /**
     * @return true in case user is US
     */
    public boolean isUnitedStates() {
        return "US".equalsIgnoreCase(countryCode);
    }

    /**
     * Returns the supported country list
     *
     * @return
     */
    public List<Country> getSupportedCountries() {
        return supportedCountries;
    }

    /**
     * sets list of supported countries
     *
     * @param supportedCountries list of country codes (ISO)
     */
    public void setSupportedCountries(List<Country> supportedCountries) {
        this.supportedCountries = supportedCountries;
    }

    /**
     * updates country code, server URL and country name
     *
     * @param country information about country
     */
    public void setCountry(Country country) {
        // Passing null clears the country code, the country name and the API server URL together.
        setCountryCode(country != null ? country.getIso() : null);
        setCountryName(country != null ? country.getName() : null);
        // Goes through setApiServerUrl(), so the country URL gains a trailing slash before it is
        // saved.
        setApiServerUrl(country != null ? country.getUrl() : null);
        // Written to disk at once, so the new country survives a restart even if savePreferences()
        // is never called again.
        savePreferences();
    }

    /**
     * @return auth key
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @param secretKey key
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * @return list of marketing events
     */
    public HashMap<String, String> getMarketingEvents() {
        return marketingEvents;
    }

    /**
     * @param events list of marketing events
     */
    public void setMarketingEvents(HashMap<String, String> events) {
        marketingEvents = events;
    }

    /**
     * gets saved radar SETTINGS
     *
     * @return
     */
    public RadarSettings getOrderRadarSettings() {
        return orderRadarSettings;
    }

    /**
     * sets send radar SETTINGS
     */
    public void setOrderRadarSettings(RadarSettings orderRadarSettings) {
        this.orderRadarSettings = orderRadarSettings;
        // Each call also persists the value through SettingsRepository. The getter reads only the
        // field.
        SettingsRepository.instance.get().saveOrderRadarSettings(this.orderRadarSettings);
    }

    /**
     * return list of tabs configurations
     *
     * @return
     */
    public List<SearchConfiguration> getTabsConfiguration() {
        return mTabsConfiguration;
    }

    /**
     * @param language
     *
     * @return list of tabs configuration filtered according to specified language
     */
    public List<SearchConfiguration> getTabsConfigurationFiltered(String language) {
        // A new list is built on every call, so callers can modify or reverse it freely.
        List<SearchConfiguration> tabsConfiguration = new ArrayList<SearchConfiguration>();
        // Precondition: setTabsConfiguration() must have supplied a non-null list before this is
        // called. Entries without a language apply to every language, and the language match is
        // case-insensitive.
        for (SearchConfiguration configuration : mTabsConfiguration) {
            if (TextUtils.isEmpty(configuration.getLanguage())
                    || configuration.getLanguage().equalsIgnoreCase(language)) {
                tabsConfiguration.add(configuration);
            }
        }
        // For right-to-left locales the order is reversed, so the first configured tab appears at
        // the reading start. Only the new list is reversed, never mTabsConfiguration.
        if (CurrencyUtils.isRightToLeft()) {
            Collections.reverse(tabsConfiguration);
        }
        return tabsConfiguration;
    }

    /**
     * @param configuration search options configuration
     */
    public void setTabsConfiguration(List<SearchConfiguration> configuration) {
        mTabsConfiguration = configuration;
    }

    /**
     * return list of search configurations
     *
     * @return
     */
    public List<SearchConfiguration> getSearchConfiguration() {
        return mSearchConfiguration;
    }

    /**
     * @param configuration search options configuration
     */
    public void setSearchConfiguration(List<SearchConfiguration> configuration) {
        mSearchConfiguration = configuration;
    }

    /**
     * @param configuration pickup screen tooltips configuration
     */
    public void setPickupScreenConfiguration(SearchConfiguration configuration) {
        mPickupScreenConfiguration = configuration;
    }

    /**
     * return pickup screen search configuration
     *
     * @return
     */
    public SearchConfiguration getPickupScreenConfiguration() {
        return mPickupScreenConfiguration;
    }

    /**
     * @return true in case locale matching country
     */
    public boolean isLocaleMatchingCountry() {
        // Both sides are reduced to en, ru or iw before comparing. A device language outside those
        // three, in a country without its own mapping, therefore compares "en" with "en" and
        // counts as matching.
        return getLocaleLanguage().equalsIgnoreCase(getCountryLanguage());
    }

    /**
     * @return en, ru, or iw dependisng on device settings
     */
    public String getLocaleLanguage() {
        String res = "en";
        String language = Locale.getDefault().getLanguage();
        // Older Java runtimes report Hebrew as "iw" even when "he" is configured, so both are
        // accepted and normalised to "iw". Every other language falls back to "en".
        if (language.equalsIgnoreCase("he") || language.equalsIgnoreCase("iw")) {
            res = "iw";
        } else if (language.equalsIgnoreCase("ru")) {
            res = "ru";
        }
        return res;
    }

    /**
     * @return en, ru, or iw dependisng on user country
     */
    public String getCountryLanguage() {
        String res = "en";
        // Uses the same country code test as isIsrael(). Countries not listed here map to "en".
        if ("is".equalsIgnoreCase(countryCode)) {
            res = "iw";
        } else if ("ru".equalsIgnoreCase(countryCode)) {
            res = "ru";
        }
        return res;
    }

    /**
     * @param socialLoginMandatory
     */
    public void setSocialLoginMandatory(boolean socialLoginMandatory) {
        this.socialLoginMandatory = socialLoginMandatory;
    }

    /**
     * @return true in case social login is mandatory
     */
    public boolean isSocialLoginMandatory() {
        return socialLoginMandatory;
    }

    /**
     * sets invite friends info
     *
     * @param friends
     */
    public void setInviteFriends(InviteFriendsInfo friends) {
        inviteFriends = friends;
    }

    /**
     * @return invite friends info
     */
    public InviteFriendsInfo getInviteFriends() {
        return inviteFriends;
    }

    /**
     * Sets true in case car marker is enabled on main screen
     *
     * @param display
     */
    public void setDisplayCarsOnMainScreen(boolean display) {
        mDisplayCarsOnMainScreen = display;
    }

    /**
     * @return true in case car marker is enabled on main screen
     */
    public boolean isDisplayCarsOnMainScreen() {
        return mDisplayCarsOnMainScreen;
    }

    /**
     * sets location service url
     *
     * @param utilityServerUrl
     */
    public void setLocationServiceUrl(String utilityServerUrl) {
        mLocationServiceUrl = utilityServerUrl;
    }

    /**
     * @return location service url
     */
    public String getLocationServiceUrl() {
        return mLocationServiceUrl;
    }

    /**
     * inits environment id
     *
     * @param environmentId
     */
    public void setEnvironmentId(String environmentId) {
        this.environmentId = environmentId;
    }

    /**
     * @return environment ID
     */
    public String getEnvironmentId() {
        return environmentId;
    }

    /**
     * @return key of the tracking account, or null when none is set
     */
    public String getTrackerKey() {
        return trackerKey;
    }

    /**
     * @return currency code currency for the coupons, e.g. USD, GBP, EUR
     */
    public String getCouponCurrency() {
        return couponCurrency;
    }

    /**
     * Sets coupon currency
     *
     * @param currency
     */
    public void setCouponCurrency(String currency) {
        this.couponCurrency = currency;
    }

    /**
     * Sets Ride cancel reason
     *
     * @param reasonCode
     */
    public void setRideCancelReasons(int reasonCode) {
        rideCancelReasons = reasonCode;
    }

    /**
     * gets Ride cancel Reason
     *
     * @return
     */
    public int getRideCancelReasons() {
        return rideCancelReasons;
    }

    /**
     * Retrieves the outstanding balance (if exists)
     * @see OutstandingBalance
     * @return
     */
    public OutstandingBalance getOutstandingBalance() {
        return outstandingBalance;
    }

    /**
     * Sets the outstanding balance
     * @see OutstandingBalance
     * @param outstandingBalance
     */
    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    /**
     * Returns the has outstanding balance state
     * @return
     */
    public boolean hasOutstandingBalance() {
        // A null balance, or one with no debts, counts as no outstanding balance.
        return outstandingBalance != null &&  outstandingBalance.getDebts().size() > 0;
    }

    /**
     * Returns true in case user is not graced and has outstanding balance
     * @return
     */
    public boolean shouldShowOutstandingBalance() {
        // Graced users are never shown the outstanding balance, whatever they owe.
        return !isGracedOBUser && hasOutstandingBalance();
    }

    /**
     * @return true if user is graced
     */
    public boolean isGracedOBUser() {
        return isGracedOBUser;
    }

    /**
     * Sets if server marked as GracedOBUser
     *
     * @param graced
     */
    public void setGracedOBUser(boolean graced) {
        this.isGracedOBUser = graced;
    }

    /**
     * mthod to check if it is first ride
     *
     * @return
     */
    public boolean isFirstRide() {
        // True only while the counter is exactly 0. addRideToHistory() raises it for each new
        // ride, and copyFrom() overwrites it.
        return (this.numberOfCompletedRides == 0);
    }

    /**
     * Is Private Fixed Charge in main screen enabled
     *
     * @return
     */
    public boolean isPrivateFixedChargeInMainEnabled() {
        return privateFixedChargeInMainEnabled;
    }

    /**
     * Sets if fixed charge enabled in main screen
     *
     * @param fixedChargeInMainEnabled
     */
    public void setPrivateFixedChargeInMainEnabled(boolean fixedChargeInMainEnabled) {
        this.privateFixedChargeInMainEnabled = fixedChargeInMainEnabled;
    }

    /**
     * sets true in case populate email address enabled on social login screen
     *
     * @param populateEmailInSocialLogin
     */
    public void setPopulateEmailInSocialLogin(boolean populateEmailInSocialLogin) {
        this.populateEmailInSocialLogin = populateEmailInSocialLogin;
    }

    /**
     * @return true in case populate email address enabled on social login screen
     */
    public boolean isPopulateEmailInSocialLogin() {
        return populateEmailInSocialLogin;
    }

    /**
     * @return true in case show unselected classes in main screen
     */
    public boolean isShowUnselectedClasses() {
        return showUnselectedClasses;
    }

    /**
     * sets true in case show unselected classes in main screen
     *
     * @param showUnselectedClasses
     */
    public void setShowUnselectedClasses(boolean showUnselectedClasses) {
        this.showUnselectedClasses = showUnselectedClasses;
    }

    /**
     * @return true in case promotional email is not disabled
     */
    public boolean isPromotionalEmailAllowed() {
        return isPromotionalEmailAllowed;
    }

    /**
     * sets true in case user agrees to get promotional emails
     *
     * @param promotionalEmailAllowed
     */
    public void setPromotionalEmailAllowed(boolean promotionalEmailAllowed) {
        this.isPromotionalEmailAllowed = promotionalEmailAllowed;
    }

    /**
     * gets UserLoyalty status
     *
     * @return
     */
    public LoyaltyStatus getUserLoyaltyStatus() {
        return userLoyaltyStatus;
    }

    /**
     * sets UserLoyalty status
     *
     * @param userLoyaltyStatus
     */
    public void setUserLoyaltyStatus(LoyaltyStatus userLoyaltyStatus) {
        this.userLoyaltyStatus = userLoyaltyStatus;
    }

    /**
     * sets BusinessPromo period
     *
     * @param showBusinessPromo
     */
    public void setShowBusinessPromo(int showBusinessPromo) {
        this.showBusinessPromo = showBusinessPromo;
    }

    /**
     * gets BusinessPromo period after which promotion should be shown
     *
     * @return
     */
    public int getShowBusinessPromo() {
        return showBusinessPromo;
    }

    /**
     * @return true in case the number of completed rides reached the business promo period
     */
    public boolean shouldShowBusinessPromo() {
    	// A negative period disables the promo. With a period of 3, the promo shows once 3 or more
    	// rides are completed. A period of 0 shows it from the start.
    	return showBusinessPromo >= 0 && numberOfCompletedRides >= showBusinessPromo;
    }

    /**
     * sets if Street Hail Enabled
     *
     * @param streetHailEnable
     */
    public void setStreetHailEnable(boolean streetHailEnable) {
        isStreetHailEnable = streetHailEnable;
    }

    /**
     * @return true in case street hail ordering is enabled
     */
    public boolean isStreetHailEnable() {
        return isStreetHailEnable;
    }

    /**
     * sets Street hail polling interval
     *
     * @param streetHailPollingInterval
     */
    public void setStreetHailPollingInterval(int streetHailPollingInterval) {
        this.streetHailPollingInterval = streetHailPollingInterval;
    }

    /**
     * @return frequency to poll server for new street hail
     */
    public int getStreetHailPollingInterval() {
        return streetHailPollingInterval;
    }

    /**
     * Faster polling of the ride while the driver comes near the pickup: how often (ms) and within
     * which distance (metres) of the pickup. Off (null) until set.
     */
    public static class FastPollingSettings implements Serializable {

        private final long interval;
        private final double radius;

        public FastPollingSettings(long interval, double radius) {
            this.interval = interval;
            this.radius = radius;
        }

        public long getInterval() {
            return interval;
        }

        public double getRadius() {
            return radius;
        }
    }

    private FastPollingSettings fastPollingSettings;

    public boolean isFastPollingEnabled() {
        return fastPollingSettings != null;
    }

    public FastPollingSettings getFastPollingSettings() {
        return fastPollingSettings;
    }

    public void setFastPollingSettings(FastPollingSettings fastPollingSettings) {
        this.fastPollingSettings = fastPollingSettings;
    }

    /**
     * sets google now code
     *
     * @param googleNowAuthCode
     */
    public void setGoogleNowAuthCode(String googleNowAuthCode) {
        this.googleNowAuthCode = googleNowAuthCode;
    }

    /**
     * @return google now code
     */
    public String getGoogleNowAuthCode() {
        return googleNowAuthCode;
    }

    /**
     * @return true in case corporate fixed charge is enabled in main screen
     */
    public boolean isCorporateFixedChargeInMainEnabled() {
        return corporateFixedChargeInMainEnabled;
    }

    /**
     * sets if corporate fixed charge is enabled in main screen
     *
     * @param corporateFixedChargeInMainEnabled
     */
    public void setCorporateFixedChargeInMainEnabled(boolean corporateFixedChargeInMainEnabled) {
        this.corporateFixedChargeInMainEnabled = corporateFixedChargeInMainEnabled;
    }

    /**
     * gets NumberOf completed rides
     *
     * @return
     */
    public int getNumberOfCompletedRides() {
        return numberOfCompletedRides;
    }

    /**
     * sets Number of completed rides
     *
     * @param numberOfCompletedRides
     */
    public void setNumberOfCompletedRides(int numberOfCompletedRides) {
        this.numberOfCompletedRides = numberOfCompletedRides;
    }

    /**
     * sets Update Destination Setting
     *
     * @param setting
     */
    public void setUpdateDestinationSetting(UpdateDestinationSetting setting) {
        mUpdateDestinationSetting = setting;
        // Each call also persists the value through SettingsRepository.
        SettingsRepository.instance.get().saveUpdateDestinationSetting(setting);
    }

    /**
     * @return Update destination setting according to which the destination could be updated
     */
    public UpdateDestinationSetting getUpdateDestinationSetting() {
        return mUpdateDestinationSetting;
    }

    /**
     * @return loyalty base URL
     */
    public String getLoyaltyShareBaseUrl() {
        return loyaltyShareBaseUrl;
    }

    /**
     * sets loyalty base URL
     *
     * @param loyaltyShareBaseUrl
     */
    public void setLoyaltyShareBaseUrl(String loyaltyShareBaseUrl) {
        this.loyaltyShareBaseUrl = loyaltyShareBaseUrl;
    }

    /**
     * sets Strreet Hail service fee
     *
     * @param serviceFee
     */
    public void setStreetHailServiceFee(double serviceFee) {
        mStreetHailServiceFee = serviceFee;
    }

    /**
     * @return Street Hail service fee
     */
    public double getStreetHailServiceFee() {
        return mStreetHailServiceFee;
    }

    /**
     * @return miles or kilometers depending on what come from server
     */
    public String getDistanceUnit() {
        return distanceUnit;
    }

    /**
     * sets distance unit, can be km or miles
     *
     * @param distanceUnit measure units
     */
    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    /**
     * Retrieve the current user's phone number
     *
     * @return User's phone
     */
    public String getUserPhone() {
        return getUser().getPhone();
    }

    /**
     * Sets cancellation fee object
     *
     * @param cancellationFee
     */
    public void setCancellationFee(CancellationFee cancellationFee) {
        mCancellationFee = cancellationFee;
    }

    /**
     * @return cancellation fee object
     */
    public CancellationFee getCancellationFee() {
        return mCancellationFee;
    }

    /**
     * Sets server translations
     *
     * @param serverTranslations
     */
    public void setServerTranslations(ServerTranslations serverTranslations) {
        mServerTranslations = serverTranslations;
    }

    /**
     * @return server translations
     */
    public ServerTranslations getServerTranslations() {
        return mServerTranslations;
    }

    /**
     * Sets order poller interval
     *
     * @param orderPollerInterval
     */
    public void setOrderPollerInterval(int orderPollerInterval) {
        mOrderPollerInterval = orderPollerInterval;
    }

    /**
     * @return order poller interval
     */
    public int getOrderPollerInterval() {
        return mOrderPollerInterval;
    }

    /**
     * sets customer care email
     *
     * @param customerCareEmail
     */
    public void setCustomerCareEmail(String customerCareEmail) {
        mCustomerCareEmail = customerCareEmail;
    }

    /**
     * @return customer care email
     */
    public String getCustomerCareEmail() {
        return mCustomerCareEmail;
    }

    /**
     * @return grace time in second for contact customer care button
     */
    public int getCustomerCareGraceTimeInSec() {
        return mCustomerCareGraceTimeInSec;
    }

    /**
     * sets grace time in second for contact customer care button
     *
     * @param customerCareGraceTimeInSec
     */
    public void setCustomerCareGraceTimeInSec(int customerCareGraceTimeInSec) {
        mCustomerCareGraceTimeInSec = customerCareGraceTimeInSec;
    }

    /**
     * @return true if address validation is disabled on ordering steps
     */
    public boolean isDisableAddressValidationOnOrdering() {
        return mDisableAddressValidationOnOrdering;
    }

    /**
     * Sets true to disable address validation on ordering steps
     *
     * @param disableAddressValidationOnOrdering
     */
    public void setDisableAddressValidationOnOrdering(boolean disableAddressValidationOnOrdering) {
        mDisableAddressValidationOnOrdering = disableAddressValidationOnOrdering;
    }

    /**
     * @return credit card manager
     */
    public CreditCardManager getCreditCardManager() {
        return mCreditCardManager;
    }

    /**
     * Sets Credit Card Manager
     *
     * @param creditCardManager
     */
    public void setCreditCardManager(CreditCardManager creditCardManager) {
        mCreditCardManager = creditCardManager;
        // Each call also persists the manager through SettingsRepository. copyFrom() calls this,
        // so every merge writes it.
        SettingsRepository.instance.get().saveCreditCardManager(creditCardManager);
    }

    /**
     * Sets true if shall display Fav icon on order confirmation
     *
     * @param favIconInOrderConfirmScreen
     */
    public void setFavIconInOrderConfirmScreen(boolean favIconInOrderConfirmScreen) {
        mFavIconInOrderConfirmScreen = favIconInOrderConfirmScreen;
    }

    /**
     * @return true if shall display Fav icon on order confirmation
     */
    public boolean isFavIconInOrderConfirmScreen() {
        return mFavIconInOrderConfirmScreen;
    }

    /**
     * @return true if balance feature is enabled
     */
    public boolean isBalanceFeatureEnabled() {
        return mBalanceFeatureEnabled;
    }

    /**
     * Sets true if balance feature is enabled
     *
     * @param balanceFeatureEnabled
     */
    public void setBalanceFeatureEnabled(boolean balanceFeatureEnabled) {
        mBalanceFeatureEnabled = balanceFeatureEnabled;
    }

    /**
     * Sets split fare participants list
     *
     * @param splitFareParticipantsHolder
     */
    public void setSplitFareParticipantsHolder(SplitFareParticipantsHolder splitFareParticipantsHolder) {
        mSplitFareParticipantsHolder = splitFareParticipantsHolder;
    }

    /**
     * @return list of split fare participants
     */
    public SplitFareParticipantsHolder getSplitFareParticipantsHolder() {
        return mSplitFareParticipantsHolder;
    }

    /**
     * @return pending street hail object
     */
    public RemoteStreetHailInviteNotification getPendingStreetHail() {
        return mPendingStreetHail;
    }

    /**
     * @param remoteStreetHailInviteNotification pending street hail
     */
    public void setPendingStreetHail(RemoteStreetHailInviteNotification remoteStreetHailInviteNotification) {
        mPendingStreetHail = remoteStreetHailInviteNotification;
    }

    /**
     * sets threshold in meters for places nearby availability api
     *
     * @param distance
     */
    public void setAvailabilityApiDistanceThresholdInMeters(int distance) {
        mAvailabilityApiDistanceThresholdInMeters = distance;
    }

    /**
     * @return threshold in meters for places nearby availability api
     */
    public int getAvailabilityApiDistanceThresholdInMeters() {
        return mAvailabilityApiDistanceThresholdInMeters;
    }

    /**
     * sets threshold in seconds for places nearby availability api
     *
     * @param time
     */
    public void setAvailabilityApiTimeThresholdInSeconds(int time) {
        mAvailabilityApiTimeThresholdInSeconds = time;
    }

    /**
     * @return threshold in seconds for places nearby availability api
     */
    public int getAvailabilityApiTimeThresholdInSeconds() {
        return mAvailabilityApiTimeThresholdInSeconds;
    }

    /**
     * @return threshold in hours for credit card future orders
     */
    public int getCCFutureOrdersThresholdInHours() {
        return mCCFutureOrdersThresholdInHours;
    }

    /**
     * Sets The credit card future orders threshold in hours
     *
     * @param ccFutureOrdersThresholdInHours
     */
    public void setCCFutureOrdersThresholdInHours(int ccFutureOrdersThresholdInHours) {
        mCCFutureOrdersThresholdInHours = ccFutureOrdersThresholdInHours;
    }

    /**
     * Sets time threshold in seconds for balance API
     *
     * @param thresholdForBalanceApiInSec
     */
    public void setThresholdForBalanceApiInSec(int thresholdForBalanceApiInSec) {
        mThresholdForBalanceApiInSec = thresholdForBalanceApiInSec;
    }

    /**
     * @return time threshold in seconds for balance API
     */
    public int getThresholdForBalanceApiInSec() {
        return mThresholdForBalanceApiInSec;
    }

    public boolean isAutoPayEnabled() {
        // Reads the shared instance, not this object. Only AUTO_PAY_ON (1) and AUTO_PAY_MANDATORY
        // (2) count as enabled.
        return Settings.getInstance().getAutoPay() == Settings.AUTO_PAY_MANDATORY || Settings.getInstance().getAutoPay() == Settings.AUTO_PAY_ON;
    }

    /**
     * Sets true in case Marketing Popup should be shown in case of timeout again once a day
     *
     * @param showMarketingPopupOnceADay
     */
    public void setShowMarketingPopupOnceADay(boolean showMarketingPopupOnceADay) {
        mShowMarketingPopupOnceADay = showMarketingPopupOnceADay;
    }

    /**
     * @return true in case Marketing Popup should be shown in case of timeout again once a day
     */
    public boolean isShowMarketingPopupOnceADay() {
        return mShowMarketingPopupOnceADay;
    }

    /**
     * Sets Business promotion dot enabled
     *
     * @param businessPromotionDotEnabled
     */
    public void setBusinessPromotionDotEnabled(boolean businessPromotionDotEnabled) {
        mBusinessPromotionDotEnabled = businessPromotionDotEnabled;
    }

    /**
     * @return true in case Business promotion dot is enabled
     */
    public boolean isBusinessPromotionDotEnabled() {
        return mBusinessPromotionDotEnabled;
    }

    /**
     * Sets business promotion payment enabled
     *
     * @param businessPromotionPaymentEnabled
     */
    public void setBusinessPromotionPaymentEnabled(boolean businessPromotionPaymentEnabled) {
        mBusinessPromotionPaymentEnabled = businessPromotionPaymentEnabled;
    }

    /**
     * @return Business promotion payment enabled
     */
    public boolean isBusinessPromotionPaymentEnabled() {
        return mBusinessPromotionPaymentEnabled;
    }

    /**
     * Sets business promotion order enabled
     *
     * @param businessPromotionOrderEnabled
     */
    public void setBusinessPromotionOrderEnabled(boolean businessPromotionOrderEnabled) {
        mBusinessPromotionOrderEnabled = businessPromotionOrderEnabled;
    }

    /**
     * @return true if business promotion order enabled
     */
    public boolean isBusinessPromotionOrderEnabled() {
        return mBusinessPromotionOrderEnabled;
    }

    /**
     * Sets Business promotion menu enabled
     *
     * @param businessPromotionMenuEnabled
     */
    public void setBusinessPromotionMenuEnabled(boolean businessPromotionMenuEnabled) {
        mBusinessPromotionMenuEnabled = businessPromotionMenuEnabled;
    }

    /**
     * @return true in case Business promotion menu enabled
     */
    public boolean isBusinessPromotionMenuEnabled() {
        return mBusinessPromotionMenuEnabled;
    }

    /**
     * @return true in case FTUE information should be shown next time order confirmation screen opened
     */
    public boolean isShowFtueForOrderConfirmation() {
        return isShowFtueForOrderConfirmation;
    }

    /**
     * Sets true in case FTUE information should be shown next time order confirmation screen opened
     *
     * @param showFtueForOrderConfirmation
     */
    public void setShowFtueForOrderConfirmation(boolean showFtueForOrderConfirmation) {
        this.isShowFtueForOrderConfirmation = showFtueForOrderConfirmation;
    }

    /**
     * @return true in case divisions animation branding should be displayed
     */
    public boolean isShowDivisionsAnimation() {
        return isShowDivisionsAnimation;
    }

    /**
     * Sets true in case divisions animation branding should be displayed
     *
     * @param showDivisionsAnimation
     */
    public void setShowDivisionsAnimation(boolean showDivisionsAnimation) {
        this.isShowDivisionsAnimation = showDivisionsAnimation;
    }

    /**
     * @return server timestamp delta
     */
    public long getServerTimestampDelta() {
        return mServerTimestampDelta;
    }

    /**
     * sets server timestamp delta
     *
     * @param serverTimestampDelta
     */
    public void setServerTimestampDelta(long serverTimestampDelta) {
        mServerTimestampDelta = serverTimestampDelta;
    }

    /**
     * Sets true in case local credit card algorithm is enabled
     *
     * @param localCreditCardAlgorithmEnabled
     */
    public void setLocalCreditCardAlgorithmEnabled(boolean localCreditCardAlgorithmEnabled) {
        mLocalCreditCardAlgorithmEnabled = localCreditCardAlgorithmEnabled;
    }

    /**
     * @return true if local credit card algorithm is enabled
     */
    public boolean isLocalCreditCardAlgorithmEnabled() {
        return mLocalCreditCardAlgorithmEnabled;
    }

    /**
     * @return cancellation order
     */
    public List<Integer> getCancellationReasonOrder() {
        return mCancellationReasonOrder;
    }

    /**
     * Sets cancellation reason order
     *
     * @param cancellationReasonOrder
     */
    public void setCancellationReasonOrder(List<Integer> cancellationReasonOrder) {
        mCancellationReasonOrder = cancellationReasonOrder;
    }

    /**
     * @param flightNumberFeatureEnabled flight number feature enabled
     */
    public void setFlightNumberFeatureEnabled(boolean flightNumberFeatureEnabled) {
        mFlightNumberFeatureEnabled = flightNumberFeatureEnabled;
    }

    /**
     * @return true in case flight number feature enabled
     */
    public boolean isFlightNumberFeatureEnabled() {
        return mFlightNumberFeatureEnabled;
    }

    /**
     * @return interval between API calls for Transaction details
     */
    public int getTransactionDetailsPollingInterval() {
        return mTransactionDetailsPollingInterval;
    }

    /**
     * @return number of API calls for Transaction details
     */
    public int getTransactionDetailsNumberOfAttempts() {
        return mTransactionDetailsNumberOfAttempts;
    }

    /**
     * sets Number of calls for Transaction details
     *
     * @param transactionDetailsNumberOfAttempts
     */
    public void setTransactionDetailsNumberOfAttempts(int transactionDetailsNumberOfAttempts) {
        mTransactionDetailsNumberOfAttempts = transactionDetailsNumberOfAttempts;
    }

    /**
     * sets interval between API calls for Transaction details
     *
     * @param transactionDetailsPollingInterval
     */
    public void setTransactionDetailsPollingInterval(int transactionDetailsPollingInterval) {
        mTransactionDetailsPollingInterval = transactionDetailsPollingInterval;
    }

    /**
     * Sets true in case VIP badge should be shown
     *
     * @param vipBadgeEnabled
     */
    public void setVipBadgeEnabled(boolean vipBadgeEnabled) {
        mVipBadgeEnabled = vipBadgeEnabled;
    }

    /**
     * @return true in case VIP badge.should be shown
     */
    public boolean isVipBadgeEnabled() {
        return mVipBadgeEnabled;
    }

    /**
     * @return coupons for order flow
     */
    public List<Coupon> getCoupons() {
        return mCoupons;
    }

    /**
     * sets coupons
     *
     * @param coupons
     */
    public void setCoupons(List<Coupon> coupons) {
        mCoupons = coupons;
    }

    /**
     * sets threshold in milliseconds for marketing marketing timeout message
     *
     * @param timeout
     */
    public void setMarketingPopupTimeoutThresholdInMilliseconds(int timeout) {
        mMarketingPopupTimeoutThresholdInMilliseconds = timeout;
    }

    /**
     * @return threshold in milliseconds for marketing marketing timeout message
     */
    public int getMarketingPopupTimeoutThresholdInMilliseconds() {
        return mMarketingPopupTimeoutThresholdInMilliseconds;
    }

    /**
     * @return minWalking path
     */
    public int getMinWalkingPath() {
        return mMinWalkingPath;
    }

    /**
     * @return Max walking path
     */
    public int getMaxWalkingPath() {
        return mMaxWalkingPath;
    }

    /**
     * Sets Max walking path
     *
     * @param maxWalkingPath
     */
    public void setMaxWalkingPath(int maxWalkingPath) {
        this.mMaxWalkingPath = maxWalkingPath;
    }

    /**
     * Sets min walking path
     *
     * @param minWalkingPath
     */
    public void setMinWalkingPath(int minWalkingPath) {
        this.mMinWalkingPath = minWalkingPath;
    }

    /**
     * @return timeout of api call of intersection or default value(3000 millis) in case of not set
     */
    public long getNearestIntersectionApiTimeoutMillis() {
        // Zero or negative means "not set" and yields 3000 ms. For example, a stored 0 reads as
        // 3000 and a stored 1500 reads as 1500.
        if (this.mNearestIntersectionApiTimeoutMillis > 0) {
            return mNearestIntersectionApiTimeoutMillis;
        }
        // The fallback is a long literal, so there is no int to long conversion.
        return 3000l;
    }

    /**
     * sets timeout of api call of intersection
     *
     * @param mNearestIntersectionApiTimeoutMillis
     */
    public void setNearestIntersectionApiTimeoutMillis(long mNearestIntersectionApiTimeoutMillis) {
        this.mNearestIntersectionApiTimeoutMillis = mNearestIntersectionApiTimeoutMillis;
    }

    /**
     * @return ftue lines feature enabled
     */
    public boolean isFtueLinesEnabled() {
        return mFtueLinesEnabled;
    }

    /**
     * Sets true in case ftue lines feature is enabled
     *
     * @param mFtueLinesEnabled
     */
    public void setFtueLinesEnabled(boolean mFtueLinesEnabled) {
        this.mFtueLinesEnabled = mFtueLinesEnabled;
    }

    /**
     * @return line feature recent in meter thr.
     */
    public int getLineRecentInMeterThreshold() {
        return mLineRecentInMeterThreshold;
    }

    /**
     * sets line recent in meter threshold
     *
     * @param mLineRecentInMeterThreshold
     */
    public void setLineRecentInMeterThreshold(int mLineRecentInMeterThreshold) {
        this.mLineRecentInMeterThreshold = mLineRecentInMeterThreshold;
    }

    /**
     * @return object kept rides preferences info and text data
     */
    public RidePreferencesTexts getRidePreferencesTexts() {
        return ridePreferencesTexts;
    }

    /**
     * sets object kept rides preferences info and text data
     *
     * @param ridePreferencesTexts
     */
    public void setRidePreferencesTexts(RidePreferencesTexts ridePreferencesTexts) {
        this.ridePreferencesTexts = ridePreferencesTexts;
    }

    /**
     * @return email registration media, or an empty one in case not set
     */
    public EmailRegistrationMedia getEmailRegistrationMedia() {
        // When unset, a fresh empty object is returned but not stored. Edits made to it are lost,
        // so use the setter to keep values.
        if (mEmailRegistrationMedia == null)
            return new EmailRegistrationMedia();
        else
            return mEmailRegistrationMedia;
    }

    /**
     * @return loyalty media, or an empty one in case not set
     */
    public LoyaltyMedia getLoyaltyMedia() {
        // When unset, a fresh empty object is returned but not stored. Use setLoyaltyMedia() or
        // setLoyaltyMediaText() to keep values.
        if (mLoyaltyMedia == null)
            return new LoyaltyMedia();
        else
            return mLoyaltyMedia;
    }

    /**
     * sets email registration media
     *
     * @param emailRegistrationMedia
     */
    public void setEmailRegistrationMedia(EmailRegistrationMedia emailRegistrationMedia) {
        mEmailRegistrationMedia = emailRegistrationMedia;
    }

    /**
     * sets loyalty media
     *
     * @param loyaltyMedia
     */
    public void setLoyaltyMedia(LoyaltyMedia loyaltyMedia) {
        mLoyaltyMedia = loyaltyMedia;
    }

    /**
     * sets Loyalty media text
     *
     * @param loyaltyMedia
     */
    public void setLoyaltyMediaText(String loyaltyMedia) {
        // The object is created on demand so the text is never dropped. Existing loyalty media
        // keeps its other fields.
        if (mLoyaltyMedia == null)
            mLoyaltyMedia = new LoyaltyMedia();

        mLoyaltyMedia.setText(loyaltyMedia);
    }

    /**
     * @return the object contains user ride preferences
     */
    public DriverInRideSettings getUserRidePreferences() {
        return userRidePreferences;
    }

    /**
     * Set the object contains user ride preferences
     *
     * @param userRidePreferences
     */
    public void setUserRidePreferences(DriverInRideSettings userRidePreferences) {
        this.userRidePreferences = userRidePreferences;
    }

    /**
     * Returns the terms and conditions object
     *
     * @return
     */
    public TermsAndConditions getTermsAndConditions() {
        return termsAndConditions;
    }

    /**
     * Sets the TermsAndConditions
     *
     * @param termsAndConditions
     */
    public void setTermsAndConditions(TermsAndConditions termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    /**
     * Sets true in case displaying cars in WAVE Artworks enabled
     *
     * @param displayCarsInWave
     */
    public void setDisplayCarsInWave(boolean displayCarsInWave) {
        mDisplayCarsInWave = displayCarsInWave;
    }

    /**
     * @return true in case displaying cars in WAVE Artworks enabled
     */
    public boolean isDisplayCarsInWave() {
        return mDisplayCarsInWave;
    }

    /**
     * @return threshold for dude geofencing
     */
    public double getDudeGeoThresholdDistance() {
        return mDudeGeoThresholdDistance;
    }

    /**
     * Sets threshold for dude geofencing
     *
     * @param dudeGeoThresholdDistance
     */
    public void setDudeGeoThresholdDistance(double dudeGeoThresholdDistance) {
        mDudeGeoThresholdDistance = dudeGeoThresholdDistance;
    }

    /**
     * @return RegionDisabled message from the server
     */
    public RegionDisabled getRegionDisabled() {
        return mRegionDisabled;
    }

    /**
     * sets RegionDisabled message from the server
     *
     * @param regionDisabled
     */
    public void setRegionDisabled(RegionDisabled regionDisabled) {
        mRegionDisabled = regionDisabled;
    }

    /**
     * @return true in case city is disabled
     */
    public boolean isRegionDisabled() {
        return isRegionDisabled;
    }

    /**
     * Sets true in case city is disabled
     *
     * @param isRegionDisabled
     */
    public void setIsRegionDisabled(boolean isRegionDisabled) {
        this.isRegionDisabled = isRegionDisabled;
    }

    /**
     * @return true when the map shows no route preview (the old pickup screen's MapHelper skips drawing lines)
     */
    public boolean isMapPreviewDisabled() {
        return isMapPreviewDisabled;
    }

    public void setMapPreviewDisabled(boolean isMapPreviewDisabled) {
        this.isMapPreviewDisabled = isMapPreviewDisabled;
    }

    /**
     * @return true in case facebook analytics events enabled
     */
    public boolean isFacebookEventsEnabled() {
        return isFacebookEventsEnabled;
    }

    /**
     * sets true in case facebook analytics events enabled
     *
     * @param isFacebookEventsEnabled
     */
    public void setFacebookEventsEnabled(boolean isFacebookEventsEnabled) {
        this.isFacebookEventsEnabled = isFacebookEventsEnabled;
    }

    /**
     * @return true in case Customer Care chat messaging enabled
     */
    public boolean isCcMessagingEnabled() {
        return isCcMessagingEnabled;
    }

    /**
     * @param isCcMessagingEnabled sets true in case Customer Care chat messaging enabled
     */
    public void setCcMessagingEnabled(boolean isCcMessagingEnabled) {
        this.isCcMessagingEnabled = isCcMessagingEnabled;
    }

    /**
     * @return title of chat screen for messaging CC
     */
    public String getCcMessagingChatScreenTitle() {
        return ccMessagingChatScreenTitle;
    }

    /**
     * sets title of chat screen for messaging CC
     *
     * @param ccMessagingChatScreenTitle
     */
    public void setCcMessagingChatScreenTitle(String ccMessagingChatScreenTitle) {
        this.ccMessagingChatScreenTitle = ccMessagingChatScreenTitle;
    }

    /**
     * @return GW access token
     */
    public String getGWAccessToken() {
        return gWAccessToken;
    }

    /**
     * Sets GW access token
     *
     * @param gWAccessToken
     */
    public void setGWAccessToken(String gWAccessToken) {
        this.gWAccessToken = gWAccessToken;
    }

    /**
     * @return ride preferences images
     */
    public RidePreferencesImages getRidePreferencesImages() {
        return mRidePreferencesImages;
    }

    /**
     * @param ridePreferencesImages ride preferences images
     */
    public void setRidePreferencesImages(RidePreferencesImages ridePreferencesImages) {
        this.mRidePreferencesImages = ridePreferencesImages;
    }

    /**
     * @return text for rating reason screens
     */
    public RatingTitles getRatingTitles() {
        return ratingTitles;
    }

    /**
     * Sets text for rating reason screens
     *
     * @param ratingTitles
     */
    public void setRatingTitles(RatingTitles ratingTitles) {
        this.ratingTitles = ratingTitles;
    }

    /**
     * @return Title of ride rating screen: Leave a comment
     */
    public String getRatingReasonLeaveACommentTitle() {
        return ratingReasonLeaveACommentTitle;
    }

    /**
     * Sets Title of ride rating screen: Leave a comment
     *
     * @param ratingReasonLeaveACommentTitle
     */
    public void setRatingReasonLeaveACommentTitle(String ratingReasonLeaveACommentTitle) {
        this.ratingReasonLeaveACommentTitle = ratingReasonLeaveACommentTitle;
    }

    /**
     * sets Rating Reason Customer Care Title
     *
     * @param ratingReasonCustomerCareTitle
     */
    public void setRatingReasonCustomerCareTitle(String ratingReasonCustomerCareTitle) {
        this.ratingReasonCustomerCareTitle = ratingReasonCustomerCareTitle;
    }

    /**
     * sets Rating reason done buttion title
     *
     * @param ratingReasonDoneButtonTitle
     */
    public void setRatingReasonDoneButtonTitle(String ratingReasonDoneButtonTitle) {
        this.ratingReasonDoneButtonTitle = ratingReasonDoneButtonTitle;
    }

    /**
     * sets Rating Reason Leave A Comment Screen Cancel Button
     *
     * @param ratingReasonLeaveACommentScreenCancelButton
     */
    public void setRatingReasonLeaveACommentScreenCancelButton(String ratingReasonLeaveACommentScreenCancelButton) {
        this.ratingReasonLeaveACommentScreenCancelButton = ratingReasonLeaveACommentScreenCancelButton;
    }

    /**
     * sets Rating Reason Leave A Comment Screen Submit Button
     *
     * @param ratingReasonLeaveACommentScreenSubmitButton
     */
    public void setRatingReasonLeaveACommentScreenSubmitButton(String ratingReasonLeaveACommentScreenSubmitButton) {
        this.ratingReasonLeaveACommentScreenSubmitButton = ratingReasonLeaveACommentScreenSubmitButton;
    }

    /**
     * sets Rating reason Leave A Comment Screen Hint
     *
     * @param ratingReasonLeaveACommentScreenHint
     */
    public void setRatingReasonLeaveACommentScreenHint(String ratingReasonLeaveACommentScreenHint) {
        this.ratingReasonLeaveACommentScreenHint = ratingReasonLeaveACommentScreenHint;
    }

    /**
     * @param ratingReasonToast Rating reason toast
     */
    public void setRatingReasonToast(String ratingReasonToast) {
        this.ratingReasonToast = ratingReasonToast;
    }

    /**
     * @return Rating Reason Customer Care Title
     */
    public String getRatingReasonCustomerCareTitle() {
        return ratingReasonCustomerCareTitle;
    }

    /**
     * get Rating ReasonDoneButtonTitle
     *
     * @return
     */
    public String getRatingReasonDoneButtonTitle() {
        return ratingReasonDoneButtonTitle;
    }

    /**
     * gets Rating Reason Leave A Comment Screen Cancel Button
     *
     * @return
     */
    public String getRatingReasonLeaveACommentScreenCancelButton() {
        return ratingReasonLeaveACommentScreenCancelButton;
    }

    /**
     * Gets Rating Reason Leave a comment screen submit button
     *
     * @return
     */
    public String getRatingReasonLeaveACommentScreenSubmitButton() {
        return ratingReasonLeaveACommentScreenSubmitButton;
    }

    /**
     * gets Rating Reason Leave a comment  screen hint
     *
     * @return
     */
    public String getRatingReasonLeaveACommentScreenHint() {
        return ratingReasonLeaveACommentScreenHint;
    }

    /**
     * gets Rating Reason toast
     *
     * @return
     */
    public String getRatingReasonToast() {
        return ratingReasonToast;
    }

    /**
     * gets key set used for creating session
     *
     * @return
     */
    public SettingsSnapshot getCreateSessionLabelKeys() {
        return createSessionLabelKeys;
    }

    /**
     * sets key set saved to be used for session creation
     *
     * @param createSessionLabelKeys
     */
    public void setCreateSessionLabelKeys(SettingsSnapshot createSessionLabelKeys) {
        // The field is replaced before persisting, so the in-memory value and the stored value
        // match after the call.
        this.createSessionLabelKeys = createSessionLabelKeys;
        // Each call also persists the keys through SettingsRepository.
        SettingsRepository.instance.get().saveCreateSessionLabelKeys(createSessionLabelKeys);
    }

    /**
     * gets RecentFlowTooltipTitle
     *
     * @return
     */
    public String getRecentFlowTooltipTitle() {
        return recentFlowTooltipTitle;
    }

    /**
     * Sets RecentFlowTooltipTitle
     *
     * @param mRecentFlowTooltipTitle
     */
    public void setRecentFlowTooltipTitle(String mRecentFlowTooltipTitle) {
        this.recentFlowTooltipTitle = mRecentFlowTooltipTitle;
    }

    /**
     * Returns Invite Friends flow last filtered ride id
     *
     * @return
     */
    public int getLastFilteredRideId() {
        return lastFilteredRideId;
    }

    /**
     * Sets InviteFriends last filtered ride id
     *
     * @param lastFilteredRideId
     */
    public void setLastFilteredRideId(int lastFilteredRideId) {
        this.lastFilteredRideId = lastFilteredRideId;
    }

    /** The id of the ride the ride screen showed last (0 until set). */
    private int lastRideId;

    public int getLastRideId() {
        return lastRideId;
    }

    public void setLastRideId(int lastRideId) {
        this.lastRideId = lastRideId;
    }

    /**
     * Returns true in case mandatory pickup is enabled
     *
     * @return
     */
    public boolean isMandatoryPickupEnabled() {
        return isMandatoryPickupEnabled;
    }

    /**
     * Sets true in case mandatory pickup is enabled
     *
     * @param mandatoryPickupEnabled
     */
    public void setMandatoryPickupEnabled(boolean mandatoryPickupEnabled) {
        isMandatoryPickupEnabled = mandatoryPickupEnabled;
    }

    /**
     * Sets Appboy optin flow enabled in case true
     *
     * @param appboyOptinEnable
     */
    public void setAppboyOptinEnable(boolean appboyOptinEnable) {
        this.appboyOptinEnable = appboyOptinEnable;
    }

    /**
     * @return true in case Appboy optin flow enabled
     */
    public boolean isAppboyOptinEnable() {
        return appboyOptinEnable;
    }

    /**
     * Returns terms object
     * @return
     */
    public LegalAndPolicyTermsResponse getLegalAndPolicyTermsResponse() {
        return mLegalAndPolicyTermsResponse;
    }

    /**
     * Sets terms object
     * @param mLegalAndPolicyTermsResponse
     */
    public void setLegalAndPolicyTermsResponse(LegalAndPolicyTermsResponse mLegalAndPolicyTermsResponse) {
        this.mLegalAndPolicyTermsResponse = mLegalAndPolicyTermsResponse;
    }

    /**
     * Method to get the current legal terms
     * @return the object {@link LegalTermsResponse}
     */
    public LegalTermsResponse getLegalTermsResponse() {
        return legalTermsResponse;
    }

     /**
     * Method to set the current legal terms
     * @param legalTermsResponse
     */
    public void setLegalTermsResponse(LegalTermsResponse legalTermsResponse) {
        this.legalTermsResponse = legalTermsResponse;
    }

    /**
     * @return true if location version 2 used, false otherwise
     */
    public boolean isLocationVersion2() {
        return isLocationVersion2;
    }

    /**
     * Enables the location version 2 service
     *
     * @param locationVersion2
     */
    public void setLocationVersion2(boolean locationVersion2) {
        isLocationVersion2 = locationVersion2;
    }

    /**
     * Return driver location frequency object that contains the thresholds
     * @see {@link DriverLocationEnhancedFrequencyResponse}
     * @return feature toggle and thresholds
     */
    public DriverLocationEnhancedFrequencyResponse getDriverLocationEnhancedFrequencyResponse() {
        return driverLocationEnhancedFrequencyResponse;
    }

    /**
     * Sets the driver location enhancer according the terms feature toggle
     */
    public void setDriverLocationEnhancedFrequencyResponse(DriverLocationEnhancedFrequencyResponse driverLocationEnhancedFrequencyResponse) {
        this.driverLocationEnhancedFrequencyResponse = driverLocationEnhancedFrequencyResponse;
    }

    /**
     * Returns true if driver location enhancer is enable, false otherwise
     *
     * @return true if driver location enhancer is enable, false otherwise
     */
    public boolean isDriverLocationEnhancedFrequencyEnabled() {
        // A null response counts as disabled.
        return (driverLocationEnhancedFrequencyResponse != null) && (driverLocationEnhancedFrequencyResponse.isFeatureOn());
    }

    /**
     * gets B2b lead company sizes
     * @return
     */
    public String [] getB2bLeadCompanySizes() {
        return b2bLeadCompanySizes;
    }

    /**
     * @param b2bLeadCompanySizes company sizes
     */
    public void setB2bLeadCompanySizes(String[] b2bLeadCompanySizes) {
        this.b2bLeadCompanySizes = b2bLeadCompanySizes;
    }

    /**
     * inits B2B company sizes, preceded by an empty option
     *
     * @param b2bLeadCompanySizes comma separated list of options
     */
    public void setB2bLeadCompanySizesFromString(String b2bLeadCompanySizes) {
        // null leaves the current sizes untouched. A leading " " entry is always added as the
        // empty choice.
        if (b2bLeadCompanySizes != null) {
            // Parts are not trimmed, and Java's split drops trailing empty parts. For example,
            // "1-10,11-50" gives [" ", "1-10", "11-50"]. "a, b," gives [" ", "a", " b"]. "" gives
            // [" ", ""].
            String[] cSizes = b2bLeadCompanySizes.split(",");
            String[] sizes = new String[cSizes.length + 1];
            // Index 0 is reserved for the blank choice, so the parsed options shift up by one. For
            // example, cSizes[0] lands in sizes[1].
            sizes[0] = " ";
            for (int i = 0; i < cSizes.length; i++)
                sizes[i + 1] = cSizes[i];
            setB2bLeadCompanySizes(sizes);
        }
    }

    /**
     * gets the company lead title, subtitle and showing option as message
     *
     * @return
     */
    public B2bLeadCompanyMedia getB2bLeadCompanyMedia() {
        return b2bLeadCompanyMedia;
    }

    /**
     * Sets the company lead title, subtitle and showing option
     *
     * @param b2bLeadCompanyMedia
     */
    public void setB2bLeadCompanyMedia(B2bLeadCompanyMedia b2bLeadCompanyMedia) {
        this.b2bLeadCompanyMedia = b2bLeadCompanyMedia;
    }

    /**
     * gets if option enabled
     * @return
     */
    public boolean isB2bLeadEnable() {
        return b2bLeadEnable;
    }

    /**
     * Sets if ooption enabled
     *
     * @param b2bLeadEnable
     */
    public void setB2bLeadEnable(boolean b2bLeadEnable) {
        this.b2bLeadEnable = b2bLeadEnable;
    }

    /** The business lead settings together: enabled flag, company sizes and company media. */
    public unnamed.B2bLeadConfig getB2bLeadConfig() {
        return new unnamed.B2bLeadConfig(b2bLeadEnable, b2bLeadCompanySizes, b2bLeadCompanyMedia);
    }

    /** The signed-in user (the same as {@link #getUser()}, under the name the lead form gives it). */
    public User getUserProfile() {
        return getUser();
    }

    /**
     *
     * @return true in case suggested pickup enabled, false - no
     */
    public boolean isSuggestedPickupEnabled() {
        return isSuggestedPickupEnabled;
    }

    /**
     * enables or disables server side suggested pickup
     * @param isSuggestedPickupEnabled
     */
    public void setSuggestedPickupEnabled(boolean isSuggestedPickupEnabled) {
        this.isSuggestedPickupEnabled = isSuggestedPickupEnabled;
    }

    /**
     *
     * @return true if set else return false
     */
    public boolean isUseLegalService() {
        return isUseLegalService;
    }

    /**
     * set the feature toggle
     *
     * @param useLegalService
     */
    public void setUseLegalService(boolean useLegalService) {
        isUseLegalService = useLegalService;
    }

    /**
     *
     * @return true in case of show ranking feature is on else return false
     */
    public boolean isShowDriverRanking() {
        return isShowDriverRanking;
    }


    /**
     * set the show driver ranking toggle according to server response
     * @param showDriverRanking
     */
    public void setShowDriverRanking(boolean showDriverRanking) {
        isShowDriverRanking = showDriverRanking;
    }

    /**
     *
     * @return true if marketing promotions popup enabled by server else return false
     */
    public boolean isMarketingPromotionsPopupEnabled() {
        return isMarketingPromotionsPopupEnabled;
    }

    /**
     * set the popup toggle according to server response
     * @param marketingPromotionPopupEnabled
     */
    public void setMarketingPromotionsPopupEnabled(boolean marketingPromotionPopupEnabled) {
        isMarketingPromotionsPopupEnabled = marketingPromotionPopupEnabled;
    }

    /**
     *
     * @return marketing promotion data object
     */
    public MarketingPromotionMedia getMarketingPromotionMedia() {
        return mMarketingPromotionMedia;
    }

    /**
     * set the object from server response marketing promotion data
     * @param marketingPromotionMedia
     */
    public void setMarketingPromotionMedia(MarketingPromotionMedia marketingPromotionMedia) {
        mMarketingPromotionMedia = marketingPromotionMedia;
    }

    /**
     *
     * @return server feature toggle
     */
    public boolean isRealTimeSlim() {
        return mRealTimeSlim;
    }

    /**
     * set the feature toggle according to server response
     *
     * @param realTimeSlim
     */
    public void setRealTimeSlim(boolean realTimeSlim) {
        mRealTimeSlim = realTimeSlim;
    }

    /**
     *
     * @return price breakdown object
     */
    public PriceBreakdownEntity getPriceBreakdownEntity() {
        return mPriceBreakdownEntity;
    }

    /**
     * set the price breakdown object
     * @param priceBreakdownEntity
     */
    public void setPriceBreakdownEntity(PriceBreakdownEntity priceBreakdownEntity) {
        mPriceBreakdownEntity = priceBreakdownEntity;
    }

    /**
     *
     * @return true if total price should be from RPP
     */
    public boolean isUseRppPricing() {
        return useRppPricing;
    }

    /**
     * set the total price source from RPP or not
     *
     * @param useRppPricing
     */
    public void setUseRppPricing(boolean useRppPricing) {
        this.useRppPricing = useRppPricing;
    }

    /**
     *
     * @return time stamp of last logout
     */
    public long getLpLogoutTs() {
        return lpLogoutTs;
    }

    /**
     * set the timestamp of last logout
     * @param lpLogoutTs
     */
    public void setLpLogoutTs(long lpLogoutTs) {
        this.lpLogoutTs = lpLogoutTs;
    }

    /**
     * get Price Communication Coupon Pattern
     *
     * @return valid regular expression of coupon string pattern
     */
    public String getPriceCommunicationCouponPattern() {
        return priceCommunicationCouponPattern;
    }

    public void setPriceCommunicationCouponPattern(String priceCommunicationCouponPattern) {
        this.priceCommunicationCouponPattern = priceCommunicationCouponPattern;
    }

    public boolean isAppseeEnabled() {
        return appseeEnabled;
    }

    public void setAppseeEnabled(boolean appseeEnabled) {
        this.appseeEnabled = appseeEnabled;
    }

    public boolean isAppBetaUsersActivated() {
        return appBetaUsersActivated;
    }

    public void setAppBetaUsersActivated(boolean appBetaUsersActivated) {
        this.appBetaUsersActivated = appBetaUsersActivated;
    }

    public String getAppBetaUserURL() {
        return appBetaUserURL;
    }

    public void setAppBetaUserURL(String appBetaUserURL) {
        this.appBetaUserURL = appBetaUserURL;
    }

    public int getRadarTimeBetweenStates() {
        return radarTimeBetweenStates;
    }

    public void setRadarTimeBetweenStates(int radarTimeBetweenStates) {
        this.radarTimeBetweenStates = radarTimeBetweenStates;
        // Each call also persists the value through SettingsRepository.
        SettingsRepository.instance.get().saveRadarTimeBetweenStates(radarTimeBetweenStates);
    }

    public BusinessSettings getBusinessSettings() {
        return businessSettings;
    }

    public void setBusinessSettings(BusinessSettings businessSettings) {
        this.businessSettings = businessSettings;
    }

    /**
     * The device's last known location, as a Geocode with no address.
     */
    public Geocode getLastKnownLocation() {
        return new Geocode(GettApplication.getContext());
    }

    /**
     * @return the logged-in user's id (the user profile's "id"), 0 before a session
     */
    public int getUserId() {
        return user.getId();
    }

    /**
     * Share of the sessions that record the screen for analytics, in percent (sent with the session).
     */
    public void setAppseeRolloutPercentage(int appseeRolloutPercentage) {
        this.appseeRolloutPercentage = appseeRolloutPercentage;
    }

    public void setCancellationReasonFlag(int cancellationReasonFlag) {
        this.cancellationReasonFlag = cancellationReasonFlag;
    }

    /**
     * Future orders starting within this many hours are changed through customer care.
     */
    public void setCustomerCareFutureOrdersThresholdInHours(int hours) {
        this.customerCareFutureOrdersThresholdInHours = hours;
    }

    public void setFavoritesOnTheOrderConfirmationScreen(boolean favoritesOnTheOrderConfirmationScreen) {
        this.favoritesOnTheOrderConfirmationScreen = favoritesOnTheOrderConfirmationScreen;
    }

    public String getShortCodeServiceBaseUrl() {
        return shortCodeServiceBaseUrl;
    }

    public void setShortCodeServiceBaseUrl(String shortCodeServiceBaseUrl) {
        this.shortCodeServiceBaseUrl = shortCodeServiceBaseUrl;
    }

    /**
     * @return true when addresses may be entered as short codes (resolved by the short code service)
     */
    public boolean isShortCodesServiceEnabled() {
        return shortCodesServiceEnabled;
    }

    public void setShortCodesServiceEnabled(boolean shortCodesServiceEnabled) {
        this.shortCodesServiceEnabled = shortCodesServiceEnabled;
    }

    /**
     * The payment types a street hail ride may be paid with.
     */
    public void setStreetHailPaymentTypes(int[] streetHailPaymentTypes) {
        this.streetHailPaymentTypes = streetHailPaymentTypes;
    }

    /**
     * Nothing in this tree sets it yet (no session key): false.
     */
    public boolean isNearbyDurationEnabled() {
        return nearbyDurationEnabled;
    }

    /**
     * Nothing in this tree sets it yet (no session key): false.
     */
    public boolean isRidePriceConfirmationEnabled() {
        return ridePriceConfirmationEnabled;
    }

    // session values of the old screens
    private int appseeRolloutPercentage;
    private int cancellationReasonFlag;
    private int customerCareFutureOrdersThresholdInHours;
    private boolean favoritesOnTheOrderConfirmationScreen;
    private String shortCodeServiceBaseUrl;
    private boolean shortCodesServiceEnabled;
    private int[] streetHailPaymentTypes;
    private boolean nearbyDurationEnabled;
    private boolean ridePriceConfirmationEnabled;

    /** The push token the app registered: the one the program's push service keeps. */
    public String getPushToken() {
        return unnamed.PushNotificationHelper.getPushToken();
    }

    public void setPushToken(String pushToken) {
        com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().setFirebaseMessagingToken(pushToken, true);
    }

    /** Whether the car's number takes the make's place under car-number titles: no answer here carries it, so false. */
    public boolean useCarNumberTitles() {
        return false;
    }

    /** The order fields the user's company makes mandatory: no answer here carries them (empty). */
    public java.util.List<com.veldevia.android.enums.Enums.MandatoryFields> getMandatoryFields() {
        return new java.util.ArrayList<>();
    }

    /** Whether a private ride starts with a card when the user has one: no answer here carries it (false). */
    public boolean isDefaultCreditCardForPrivate() {
        return false;
    }

    /** The user's company's special instructions to the driver (null without a company). */
    public String getSpecDriverInstructions() {
        return getUser() != null && getUser().getCompany() != null ? getUser().getCompany().getSpecDriverInstructions() : null;
    }
}
