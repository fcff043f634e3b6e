package com.veldevia.android.legacy.settings;

import java.io.Serializable;
import java.util.List;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.CountrySettings;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.Currency;
import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.legacy.model.RadarSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.RidePreferencesImages;
import com.veldevia.android.legacy.model.ShareInfo;
import com.veldevia.android.legacy.model.UpdateDestinationSetting;
import com.veldevia.android.legacy.model.User;
import unnamed.AppHolder;
import unnamed.AppProfile;
import unnamed.CouponListConfig;
import unnamed.OrderFlowSettings;
import unnamed.LoyaltySettings;
import unnamed.RatingOptions;
import unnamed.Logger;

public class Settings implements Serializable {

    /**
     * Same instance that getInstance() returns and getUserSettings() reads.
     */
    public static volatile Settings instance;
    private UserSettings mUserSettings;

    /**
     * User settings come from AppProfile once, at construction. Later changes arrive only through
     * setUserSettings.
     */
    public Settings() {
        mUserSettings = AppProfile.getInstance().restoreSettings();
    }

    public static synchronized Settings getInstance() {
        ensureInstance();
        return instance;
    }

    @Deprecated
    public static synchronized UserSettings getUserSettings() {
        ensureInstance();
        return instance.mUserSettings;
    }

    /**
     * Not synchronized itself; it is guarded only when reached through the synchronized getters
     * above.
     */
    public static void ensureInstance() {
        if (instance == null) {
            Logger.log("Settings instanceCheck null");
            instance = new Settings();
        }
    }

    /**
     * Seconds after a ride's end during which the driver can still be called (the session's
     * call_window_seconds).
     */
    public long getCallDriverTimeout() {
        return getUserSettings().getCallWindowSeconds();
    }

    /**
     * Seconds after a ride's end during which the contact screen still offers a call (the same
     * session call_window_seconds as getCallDriverTimeout).
     */
    public long getCallCcWindowAfterRide() {
        return getUserSettings().getCallWindowSeconds();
    }

    /** The user's next scheduled ride (the nearest future ride of the history), or null. */
    public Ride getUpcomingRide() {
        return getUserSettings().getNearestFutureRide();
    }

    /** Whether the driver's rank is shown (the session's driver ranking flag). */
    public boolean isDriverRankEnabled() {
        return getUserSettings().isShowDriverRanking();
    }

    /** The images of the in-ride settings pop-up the session sent, null when none. */
    public RidePreferencesImages getRidePreferencesImages() {
        return getUserSettings().getRidePreferencesImages();
    }

    /** The rider's stored in-ride settings for the driver (never null). */
    public DriverInRideSettings getDriverInRideSettings() {
        return getUserSettings().getDriverInRideSettings();
    }

    /** The driver of the ride the app keeps, for the in-ride settings pop-up's title. */
    public RideDriverProfile getProfile() {
        Ride ride = AppHolder.getInstance().getSavedRide();
        return new RideDriverProfile(ride != null ? ride.getDriver() : null);
    }

    /** The rating reasons list's titles per star rating. */
    public RatingSettings getRatingSettings() {
        return new RatingSettings(getUserSettings().getRatingTitles());
    }

    /** Defaults and row titles of the legacy driver info screen. */
    public DriverInfoScreenSettings getDriverInfoSettings() {
        return new DriverInfoScreenSettings(getUserSettings().getDriverDefaults(), com.veldevia.android.legacy.GettApplication.getAppContext());
    }

    /** The rating texts the session sent, null when none. */
    public RatingOptions getRatingOptions() {
        return getUserSettings().getRatingOptions();
    }

    /** How many times the ride summary loads the payment (transaction details) before it shows the error. */
    public int getPaymentRetryLimit() {
        return getUserSettings().getTransactionDetailsNumberOfAttempts();
    }

    /** The wait before the summary loads the payment again. */
    public int getPaymentRetryDelay() {
        return getUserSettings().getTransactionDetailsPollingInterval();
    }

    /**
     * Replaces the in-memory value only; nothing here persists it.
     */
    public void setUserSettings(UserSettings newUserSettings) {
        Logger.log("Settings updateUserSettings");
        mUserSettings = newUserSettings;
    }

    /** The signed-in user of the session (UserSettings'). */
    public User getUser() {
        return getUserSettings().getUser();
    }

    /** The server the app talks to, as the internal settings show it: ApplicationSettings' server url. */
    public String getEnvironmentName() {
        return ApplicationSettings.getInstance().getServerUrl();
    }

    /** The user's id as the app stores it (ApplicationSettings). */
    public int getUserId() {
        return ApplicationSettings.getInstance().getUserId();
    }

    /**
     * The phone's language code (as the old Settings' locale language), that the stored driver
     * notes are filtered by.
     */
    public String getLanguageCode() {
        return java.util.Locale.getDefault().getLanguage();
    }

    /**
     * The search configuration the geocoding loaders of the lines sheet are built with (its language
     * among it): the pickup screen's, as getSearchConfiguration.
     */
    public com.veldevia.android.legacy.model.SearchConfiguration getGeocodingLanguage() {
        return getSearchConfiguration();
    }

    /** Same as getLanguageCode. */
    public String getLanguage() {
        return getLanguageCode();
    }

    /** The session's country code. */
    public String getCountryCode() {
        return getUserSettings().getCountryCode();
    }

    /** The session's country settings. */
    public CountrySettings getCountrySettings() {
        return getUserSettings().getCountrySettings();
    }

    /** Whether the app runs in Israel (by the region code). */
    public boolean isIsrael() {
        return ApplicationSettings.getInstance().isIsrael();
    }

    /** The session's currency. */
    public Currency getCurrency() {
        return getUserSettings().getCurrency();
    }

    public String getCurrencySymbol() {
        return getUserSettings().getCurrencySymbol();
    }

    public String getCurrencyCode() {
        return getUserSettings().getCurrencyCode();
    }

    /** The user's coupons the session sent. */
    public List<Coupon> getCoupons() {
        return getUserSettings().getCoupons();
    }

    public OutstandingBalance getOutstandingBalance() {
        return getUserSettings().getOutstandingBalance();
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        getUserSettings().setOutstandingBalance(outstandingBalance);
    }

    // Members the legacy payment settings screen reads, on this tree's session data.

    /** Whether the user rides on business accounts (the session's business flag). */
    public boolean isBusinessMode() {
        return getUserSettings().isBusinessEnabled();
    }

    /** Split fare: no session setting here turns it on, so false. */
    public boolean isSplitFareEnabled() {
        return false;
    }

    /** The business promotion row of the payment settings (the session's flag). */
    public boolean isBusinessPromoEnabled() {
        return getUserSettings().isBusinessPromotionPaymentEnabled();
    }

    /** The session's feature switches (Concur, business cards): the user settings hold them. */
    public UserSettings getFeatures() {
        return getUserSettings();
    }

    /** The texts of the outstanding-balance badge and pop-up of a card row (empty texts when the session sent none). */
    public unnamed.OBPaymentSettingsAndPromotionRowMedia getBalanceDialogInfo() {
        unnamed.OBPaymentSettingsAndPromotionRowMedia media = getUserSettings().getOBPaymentSettingsAndPromotionRowMedia();
        return media != null ? media : new unnamed.OBPaymentSettingsAndPromotionRowMedia();
    }

    /** Whether a card with a debt may still be selected: no setting here allows it, so false. */
    public boolean allowsCardSelectionWithBalance() {
        return false;
    }

    /** Tips can be chosen when the payment preference offers tip options. */
    public boolean isTipsAvailable() {
        return !getUserSettings().getPaymentPreferenceOrDefault().getTips().getAvailableTips().isEmpty();
    }

    /** Payment prompts (asking to pay a debt on opening the screen): no setting here turns them on, so false. */
    public boolean isPaymentPromptEnabled() {
        return false;
    }

    /** A payment prompt waits while the user has an outstanding balance. */
    public boolean hasPendingPrompt() {
        return hasOutstandingBalance();
    }

    /** The company a business card is assigned to; no answer here carries it, so none. */
    public unnamed.CompanySubscription getCompanySubscription() {
        return null;
    }

    /** The marketing consent pop-up's texts (the session's marketing promotion media). */
    public unnamed.MarketingPromotionMedia getMarketingTextSet() {
        return getUserSettings().getMarketingPromotionMedia();
    }

    /** The user's data (the profile screen reads the phone from it): these settings. */
    public Settings getUserData() {
        return this;
    }

    /** The user's phone number. */
    public String getPhoneInfo() {
        return ApplicationSettings.getInstance().getUserPhone();
    }

    /** Whether the outstanding balance screen hides its "learn more" link: no setting here asks for it. */
    public boolean shouldHideLearnMore() {
        return false;
    }

    public boolean hasOutstandingBalance() {
        return getUserSettings().hasOutstandingBalance();
    }

    /** The invite-a-friend campaign of the session (texts, rewards, reward code). */
    /** The invite-friends bonus (the reward per friend and the most that can be earned): the session's invite info. */
    public InviteFriendsInfo getInviteFriendsBonus() {
        return getInviteFriendsInfo();
    }

    public InviteFriendsInfo getInviteFriendsInfo() {
        return getUserSettings().getInviteFriends();
    }

    /** The same invite campaign, under the name the invite screen uses. */
    public InviteFriendsInfo getInviteConfig() {
        return getInviteFriendsInfo();
    }

    /** The share texts and link of the session. */
    public ShareInfo getShareSettings() {
        return getUserSettings().getShareInfo();
    }

    public UpdateDestinationSetting getUpdateDestinationSetting() {
        return getUserSettings().getUpdateDestinationSetting();
    }

    /** The user's tip percent of the payment preference. */
    public int getDefaultTipPercent() {
        return getUserSettings().getDefaultTip();
    }

    /** Milliseconds between the server's clock and the device's (the session's timestamp delta). */
    public long getServerTimeOffset() {
        return getUserSettings().getServerTimestampDelta();
    }

    /** The order of the cancellation reasons the session sent. */
    public List<Integer> getCancelReasonOrder() {
        return getUserSettings().getCancellationReasonOrder();
    }

    /** Whether the user pays business rides with a company credit card (ECC). */
    public boolean isEccEnabled() {
        return getUserSettings().isEccUser();
    }

    /** The radar distances used when the ride carries none. */
    public RadarSettings getRadarSettingsDefault() {
        return getUserSettings().getRadarSettings();
    }

    /** The ride history list itself (callers add to and remove from it). */
    public List<Ride> getRidesHistory() {
        return getUserSettings().getHistoryList();
    }

    /** The same list as {@link #getRidesHistory()}, under the names the history use cases call. */
    public List<Ride> getCachedRides() {
        return getRidesHistory();
    }

    public List<Ride> getRides() {
        return getRidesHistory();
    }

    /** The same as get/setLastFilterHistoryRideId, under the names the history use cases call. */
    public long getLastFilterRideId() {
        return getLastFilterHistoryRideId();
    }

    public void setLastFilterRideId(long rideId) {
        setLastFilterHistoryRideId(rideId);
    }

    public long getLastFilterHistoryRideId() {
        return getUserSettings().getLastFilteredRideId();
    }

    public void setLastFilterHistoryRideId(long rideId) {
        getUserSettings().setLastFilteredRideId(rideId);
    }

    /**
     * The rider's cards and card flags. The card screens fill it (setCreditCardList / setCards);
     * nothing in this tree loads it with the session yet, so it starts empty.
     */
    private com.veldevia.android.legacy.helpers.CreditCardManager mCreditCardManager =
            new com.veldevia.android.legacy.helpers.CreditCardManager();

    /** The payment settings a save-card answer carries; no answer here carries them (CreditCardsResponse), so nothing reads this. */
    private Object mPaymentSettings;

    public void setPaymentSettings(Object paymentSettings) {
        mPaymentSettings = paymentSettings;
    }

    public com.veldevia.android.legacy.helpers.CreditCardManager getCreditCardManager() {
        return mCreditCardManager;
    }

    public void setCreditCardManager(com.veldevia.android.legacy.helpers.CreditCardManager creditCardManager) {
        mCreditCardManager = creditCardManager;
    }

    /** The user's token that names the account in the legacy server paths: the user's phone. */
    public String getUserToken() {
        return ApplicationSettings.getInstance().getUserPhone();
    }

    /** The search configuration of the address screens: the pickup screen's. */
    public com.veldevia.android.legacy.model.SearchConfiguration getSearchConfiguration() {
        return getUserSettings().getPickupScreenConfiguration();
    }

    /**
     * Whether the nearby cars are searched within the division's radius, and within its time
     * window. No session in this tree turns them on yet: false.
     */
    public boolean isDivisionRadiusEnabled() {
        return false;
    }

    public boolean isNearbyDurationEnabled() {
        return false;
    }

    /** The page of the cancellation policy; null when the session has none. */
    public String getCancellationPolicyUrl() {
        return getUserSettings().getCancellationPolicyUrl();
    }

    /** The address screens' texts of the session; never null. */
    public com.veldevia.android.legacy.model.SettingsTexts getTexts() {
        return getUserSettings().getTexts();
    }

    /**
     * The search configuration that validates a typed address (a post code's): the pickup
     * screen's, as the old screen's getPickupScreenConfiguration.
     */
    public com.veldevia.android.legacy.model.SearchConfiguration getValidationSearchConfiguration() {
        return getSearchConfiguration();
    }

    /** The last stored location of the user (AppProfile's last known one), or null when there is none. */
    public com.google.android.gms.maps.model.LatLng getLastLocation() {
        unnamed.AppProfile profile = unnamed.AppProfile.getInstance();
        return profile != null && profile.getLastKnownUserLocation() != null
                ? profile.getLastKnownUserLocation().toLatLng() : null;
    }

    /**
     * The distance in meters within which a recent line stop of the user is offered again on the
     * line map; 0 is off.
     */
    public int getRecentThreshold() {
        return 0;
    }

    /** The country's default map location (the session's country settings; (0, 0) when it has none). */
    public com.google.android.gms.maps.model.LatLng getDefaultLocation() {
        CountrySettings country = getCountrySettings();
        return country != null ? country.getDefaultLocation() : new com.google.android.gms.maps.model.LatLng(0, 0);
    }

    /**
     * The business lead settings of the legacy session: its company media (the user settings) and
     * the company sizes the media offers. The legacy session carries no lead flag: off.
     */
    public unnamed.B2bLeadConfig getLeadSettings() {
        unnamed.B2bLeadCompanyMedia media = getUserSettings().getB2bLeadCompanyMedia();
        return new unnamed.B2bLeadConfig(false, media != null ? media.getCompanySizes() : null, media);
    }

    /**
     * The company size picker's entries: slot 0 for the picker's label (the lead page puts it
     * there), then the sizes of {@link #getLeadSettings()}.
     */
    public String[] getCompanySizes() {
        String[] sizes = getLeadSettings().getCompanySizes();
        String[] entries = new String[sizes.length + 1];
        entries[0] = "";
        System.arraycopy(sizes, 0, entries, 1, sizes.length);
        return entries;
    }

    /**
     * How the gett-together lines are drawn on the map. The session carries no lines map values in
     * this tree, so these are the map screens' defaults (route colour, 4 dp width).
     */
    public unnamed.LinesMapSettings getLinesMapSettings() {
        return new unnamed.LinesMapSettings();
    }

    /** The same as {@link #getTexts()}, under the name the search screen calls. */
    public com.veldevia.android.legacy.model.SettingsTexts getUiTexts() {
        return getTexts();
    }

    /** The same as {@link #getTexts()}, under the name the free text search calls. */
    public com.veldevia.android.legacy.model.SettingsTexts getLocalizedTexts() {
        return getTexts();
    }

    /** The same as {@link #getTexts()}, under the name the address edit page calls. */
    public com.veldevia.android.legacy.model.SettingsTexts getMeInfoTexts() {
        return getTexts();
    }

    /** The scheduled ride time texts of the session; never null. */
    public com.veldevia.android.legacy.model.ScheduledTimeSettings getScheduledTimeSettings() {
        return getUserSettings().getScheduledTimeSettings();
    }

    /** The price communication selector's texts of the session; null when none were sent. */
    public com.veldevia.android.legacy.model.PriceCommunicationConfig getPriceCommunicationConfig() {
        return getUserSettings().getPriceCommunicationConfig();
    }

    /** The price breakdown page's texts of the session; null when none were sent. */
    public com.veldevia.android.legacy.model.PricingInfo getPricingInfo() {
        return getUserSettings().getPricingInfo();
    }

    /** The friend reward waiting to be shown; never null. */
    public com.veldevia.android.legacy.model.FriendReward getFriendReward() {
        return getUserSettings().getFriendReward();
    }

    /** The ride the app keeps (the same one getProfile() reads). */
    public Ride getCurrentRide() {
        return AppHolder.getInstance().getSavedRide();
    }

    /** The customer care phone of the session's country (its first phone), empty when none. */
    public String getSupportPhone() {
        CountrySettings country = getCountrySettings();
        return country != null ? country.getCustomerCare().getPrimaryPhone() : "";
    }

    /** The customer care e-mail of the session's country, empty when none. */
    public String getSupportEmail() {
        CountrySettings country = getCountrySettings();
        return country != null ? country.getCustomerCare().getEmail() : "";
    }

    /** The environment of the user's country as Enums.EnvId values: "IL", "RU", else "UK". */
    public String getEnvId() {
        if (isIsrael()) return Enums.EnvId.IL.getEnvValue();
        if (isRussia()) return Enums.EnvId.RU.getEnvValue();
        return Enums.EnvId.UK.getEnvValue();
    }

    /**
     * The in-app chat title. Nothing in this tree sets it yet (the session sends no such text), so it is
     * null and callers show their bundled title.
     */
    public String getEvdeDexTitle() {
        return null;
    }

    public boolean isRussia() {
        return ApplicationSettings.getInstance().isRussia();
    }

    public boolean isUk() {
        return ApplicationSettings.getInstance().isUk();
    }

    /** Addresses are written the Russian way in Russia. */
    public boolean isRuAddressFormat() {
        return isRussia();
    }

    /** Addresses are written the UK way (postcode) in the UK. */
    public boolean isUkAddressFormat() {
        return isUk();
    }

    /** The tip percentages the user can choose from (the session's tip options). */
    public List<Integer> getTipPercentages() {
        return getUserSettings().getTipOptions();
    }

    /** The id of the session the server opened. */
    public String getSessionId() {
        return getUserSettings().getSessionData().getSessionId();
    }

    /** Replaces the active order of the same id with this ride. */
    public void updateRide(Ride ride) {
        getUserSettings().updateRideToActiveOrders(ride);
    }

    /**
     * Whether cross-border credit cards may be used. Nothing in this tree sets it yet (no session key
     * holds it), so it is false.
     */
    public boolean isXBorderEnabled() {
        return false;
    }

    /**
     * The pattern (a regular expression) of the price part of a summary value, which the ride
     * summary rows draw in the value style; null: the rows show their values as plain text.
     */
    private String mPricePattern;

    public String getPricePattern() {
        return mPricePattern;
    }

    public void setPricePattern(String pricePattern) {
        mPricePattern = pricePattern;
    }

    /**
     * The street-hail invite that opened the app from its notification, for the street-hail
     * screen to resume. Nothing in this tree stores one here yet, so it stays null.
     */
    private com.veldevia.android.legacy.model.RemoteStreetHailInviteNotification streetHailNotification;

    public com.veldevia.android.legacy.model.RemoteStreetHailInviteNotification getStreetHailNotification() {
        return streetHailNotification;
    }

    public void setStreetHailNotification(com.veldevia.android.legacy.model.RemoteStreetHailInviteNotification notification) {
        this.streetHailNotification = notification;
    }

    /** The user's search configurations (the user settings'), or null when there are none. */
    public List<com.veldevia.android.legacy.model.SearchConfiguration> getSearchConfigurations() {
        UserSettings userSettings = getUserSettings();
        return userSettings != null ? userSettings.getSearchConfiguration() : null;
    }

    /**
     * The key under which the app stores the search setup chosen for this user (AppConfig
     * getSearchConfiguration / loadDefaultSearchConfiguration): the session's country, as the
     * search tabs come with the country's settings.
     */
    public String getConfigurationKey() {
        UserSettings userSettings = getUserSettings();
        String country = userSettings != null ? userSettings.getCountryCode() : null;
        return country != null ? country : "";
    }

    /** Whether one of the user's search configurations is in the device language (getLanguage). */
    public boolean isLanguageSupported() {
        List<com.veldevia.android.legacy.model.SearchConfiguration> configurations = getSearchConfigurations();
        if (configurations == null) {
            return false;
        }
        for (com.veldevia.android.legacy.model.SearchConfiguration configuration : configurations) {
            if (getLanguage().equalsIgnoreCase(configuration.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user's search configurations (the search screen's tabs) for a search language: those
     * in that language or in none; all of them when none is in that language.
     */
    public List<com.veldevia.android.legacy.model.SearchConfiguration> getSearchConfigurations(String language) {
        List<com.veldevia.android.legacy.model.SearchConfiguration> configurations = getSearchConfigurations();
        if (configurations == null || language == null) {
            return configurations;
        }
        List<com.veldevia.android.legacy.model.SearchConfiguration> inLanguage = new java.util.ArrayList<>();
        boolean anyInLanguage = false;
        for (com.veldevia.android.legacy.model.SearchConfiguration configuration : configurations) {
            if (language.equalsIgnoreCase(configuration.getLanguage())) {
                anyInLanguage = true;
                inLanguage.add(configuration);
            } else if (configuration.getLanguage() == null || configuration.getLanguage().isEmpty()) {
                inLanguage.add(configuration);
            }
        }
        return anyInLanguage ? inLanguage : configurations;
    }

    /**
     * Whether an address without a house number (a street, geocode type "route") may be ordered
     * to.
     */
    public boolean isApproximateAddressAllowed() {
        return false;
    }

    /**
     * Whether the edit address page shows the street line formatted for the country (street and
     * house) rather than the street alone.
     */
    public boolean isFormattedStreetEnabled() {
        return false;
    }

    /**
     * The time (ms) within which the marketing page must load to be announced; 0 means no limit.
     */
    public int getMarketingLoadTimeout() {
        return 0;
    }

    /** Whether street hail is off for this user (the user settings do not enable it). */
    public boolean isStreetHailClosed() {
        UserSettings userSettings = getUserSettings();
        return userSettings != null && !userSettings.isStreetHailEnable();
    }

    /** The signed-in user's profile: the session's User (getUser under the name the legacy screens call). */
    public User getUserProfile() {
        return getUser();
    }

    /** The rating labels: the user settings' rating options, or empty ones when there are none. */
    public RatingOptions getRatingLabelsConfig() {
        return getRatingOptions() != null ? getRatingOptions() : new RatingOptions();
    }

    private final LoyaltySettings loyaltySettings = new LoyaltySettings();

    private final CouponListConfig couponListConfig = new CouponListConfig();
    private final OrderFlowSettings orderSettings = new OrderFlowSettings();

    /** The legacy coupon list's settings. */
    public CouponListConfig getCouponListConfig() {
        return couponListConfig;
    }

    /** Whether the legacy screens run inside an order. */
    public OrderFlowSettings getOrderSettings() {
        return orderSettings;
    }

    /** The legacy loyalty screen's settings (its benefits button title). */
    public LoyaltySettings getLoyaltySettings() {
        return loyaltySettings;
    }

    /**
     * FTR (first-time ride): the user has no performed ride yet, as the old screen's
     * Settings.isFirstRide.
     */
    public boolean isFtrEnabled() {
        UserSettings userSettings = getUserSettings();
        return userSettings != null && userSettings.isNoRidesPerformed();
    }

    /**
     * Whether division promotions are switched on for the user.
     */
    public boolean isPromoEnabled() {
        return false;
    }

    /**
     * The street hail's settings: a street hail is paid privately only, which the driver id
     * screen tells the users who ride on a company's account too (as the old screen does).
     */
    public StreetHailSettings getStreetHailSettings() {
        return new StreetHailSettings(getUser() != null && getUser().getCompanyCount() > 0);
    }

    /** The street hail's settings. */
    public static class StreetHailSettings {

        private final boolean privateOnly;

        public StreetHailSettings(boolean privateOnly) {
            this.privateOnly = privateOnly;
        }

        /** Whether the street hail is paid privately only (the driver id screen's label). */
        public boolean isPrivateOnly() {
            return privateOnly;
        }
    }

    /** The terms texts of the terms screen: the user settings' terms and conditions. */
    public com.veldevia.android.legacy.model.TermsAndConditions getTermsInfo() {
        return getUserSettings().getTermsAndConditions();
    }

    /** The street hail's invite-status poll interval in seconds (0: the screen's own 5 s). */
    public int getStreetHailPollingIntervalSeconds() {
        return getUserSettings().getStreetHailPollingInterval();
    }

    // Members the legacy ride service (legacy core.RideService) reads, on this tree's session data.

    /** The prefix of the ride's realtime channel: no session answer here carries one, so empty. */
    public String getAuthKeyPrefix() {
        return "";
    }

    /** The user's access token (ApplicationSettings' auth token). */
    public String getAccessToken() {
        return ApplicationSettings.getInstance().getAuthToken();
    }

    /** Whether a user is signed in: an access token is kept (the ride service's same test). */
    public boolean isLoggedIn() {
        return !android.text.TextUtils.isEmpty(getAccessToken());
    }

    /** Keeps the user settings (AppProfile), as a cancelled ride does. */
    public void save() {
        AppProfile.getInstance().saveSettings(getUserSettings());
    }

    /** Seconds before the balances are reloaded: no session setting here gives a delay, so 0. */
    public int getBalanceRefreshDelay() {
        return 0;
    }

    private List userBalances;

    /** The user's balances as the ride service last loaded them. */
    public void setUserBalances(List userBalances) {
        this.userBalances = userBalances;
    }

    public com.veldevia.android.legacy.model.LoyaltyStatus getLoyaltyStatus() {
        return getUserSettings().getUserLoyaltyStatus();
    }

    /** The payment method analytics report: no setting here names one, so empty. */
    public String getPaymentMethod() {
        return "";
    }

    /** The rating flow analytics report: no setting here names one, so empty. */
    public String getRatingFlow() {
        return "";
    }

    public boolean isRealTimeEnabled() {
        return getUserSettings().isRealtimeEnabled();
    }

    /** Whether a realtime order message only moves the next poll: no session setting here turns it on. */
    public boolean isRealTimeOrderPollingEnabled() {
        return false;
    }

    /** The ride poll interval in milliseconds (the user settings' order poller interval). */
    public int getPollingInterval() {
        return getUserSettings().getOrderPollerInterval();
    }

    public void setRidesHistory(List<Ride> ridesHistory) {
        getUserSettings().setHistoryList(ridesHistory);
    }

    /** How many past rides the ride service reloads: no session setting here gives a number, so 0. */
    public int getRidesHistoryLimit() {
        return 0;
    }

    /** The tracking level of the user: the account state (2: an active account). */
    public int getTrackingLevel() {
        return ApplicationSettings.getInstance().getAccountState();
    }

    /** Sets the rating on the ride of the history with this id; an unknown id is ignored. */
    public void setRideRating(long rideId, int rating) {
        for (Ride ride : getRidesHistory()) {
            if (ride.getId() == rideId) {
                ride.setRating(rating);
                break;
            }
        }
    }

    /** The message shown once a rating was sent (the user settings' rating reason toast). */
    public String getRatingThanksMessage() {
        return getUserSettings().getRatingReasonToast();
    }

    /** The farthest (m) a reverse-geocoded address may lie from the asked point; 0: no limit (the session has none). */
    public int getMaxReverseGeocodingDistance() {
        return 0;
    }

    /** The disabled-region screen's content: the session carries none, so it is empty. */
    public com.veldevia.android.legacy.model.RegionDisabled getRegionDisabled() {
        return new com.veldevia.android.legacy.model.RegionDisabled();
    }

    /** The business offer for disabled regions: the session carries none (null). */
    public com.veldevia.android.legacy.model.JunoToB2b getJunoToB2b() {
        return null;
    }

    // The legacy ride screen's (RideFlowActivity) session settings. The session answers here carry
    // none of them but the walking path range (the old session's), so the others are empty or off.

    /** The driver-to-pickup range (m) in which the walking path is drawn: the old session's. */
    public int getWalkingPathMinDistance() {
        return com.veldevia.android.settings.Settings.getInstance().getMinWalkingPath();
    }

    public int getWalkingPathMaxDistance() {
        return com.veldevia.android.settings.Settings.getInstance().getMaxWalkingPath();
    }

    public boolean isSmartRefreshEnabled() {
        return false;
    }

    public unnamed.RefreshConfig getRefreshConfig() {
        return new unnamed.RefreshConfig();
    }

    public unnamed.UntrackableSettings getUntrackableSettings() {
        return new unnamed.UntrackableSettings();
    }

    public unnamed.PickupInstructionsSettings getPickupInstructionsSettings() {
        return new unnamed.PickupInstructionsSettings();
    }

    public unnamed.WaitingTimeSettings getWaitingTimeSettings() {
        return new unnamed.WaitingTimeSettings();
    }

    /** The notifications prompt during a ride and how often it may show (0: never). */
    public unnamed.MarketingTextSet.Dialog getNotificationPrompt() {
        return new unnamed.MarketingTextSet.Dialog();
    }

    public int getNotificationPromptLimit() {
        return 0;
    }

    public unnamed.MarketingTextSet getNotificationDialogs() {
        return new unnamed.MarketingTextSet();
    }

    public boolean isCorporateRatingEnabled() {
        return false;
    }

    public boolean isEstimateAssignmentEnabled() {
        return false;
    }

    private long activeRideId;

    /** The ride the legacy ride screen shows, kept with the settings. Nothing here reads it back. */
    public void setActiveRideId(long activeRideId) {
        this.activeRideId = activeRideId;
    }

    /** The old session's price confirmation switch (the old Settings keeps it). */
    public boolean isRidePriceConfirmationEnabled() {
        return com.veldevia.android.settings.Settings.getInstance().isRidePriceConfirmationEnabled();
    }

    // Switches and values the legacy pickup screen (legacy activities/order/PickupAddressPresenter)
    // reads. No session answer in this tree carries them yet, so each is a field that keeps what it
    // is set to (off, empty or 0 until then), as getPricePattern.

    private String supportUrl;
    private boolean linesEnabled;
    private boolean carSwitchEnabled;
    private boolean autoRefreshEnabled;
    private boolean futureRidesEnabled;
    private int noGpsThreshold;
    private boolean orderButtonsEnabled;
    private boolean privateRidePromoShown;
    private String dialogButtonText;
    private boolean lineDialogEnabled;
    private boolean destinationEnabled;
    private int cityId;
    private String[] pendingMapLocation;
    private com.veldevia.android.legacy.model.Geocode pendingPickup;
    private boolean autoPickupEnabled;
    private com.veldevia.android.legacy.model.Geocode savedPickup;
    private boolean fixedPriceSupported;
    private boolean menuDisabled;
    private boolean privateTariffsEnabled;
    private boolean businessTariffsEnabled;
    private int environment;

    /** The page the pickup screen's support link opens. */
    public String getSupportUrl() {
        return supportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    /** Whether lines (the line divisions' picker) are on for the user. */
    public boolean isLinesEnabled() {
        return linesEnabled;
    }

    public void setLinesEnabled(boolean linesEnabled) {
        this.linesEnabled = linesEnabled;
    }

    /** Whether the pickup screen shows the car switch tabs in place of the ride type tabs. */
    public boolean isCarSwitchEnabled() {
        return carSwitchEnabled;
    }

    public void setCarSwitchEnabled(boolean carSwitchEnabled) {
        this.carSwitchEnabled = carSwitchEnabled;
    }

    /** Whether the pickup screen refreshes its address and prices by itself after a delay. */
    public boolean isAutoRefreshEnabled() {
        return autoRefreshEnabled;
    }

    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        this.autoRefreshEnabled = autoRefreshEnabled;
    }

    /** Whether future (scheduled) rides are shown on the pickup screen. */
    public boolean isFutureRidesEnabled() {
        return futureRidesEnabled;
    }

    public void setFutureRidesEnabled(boolean futureRidesEnabled) {
        this.futureRidesEnabled = futureRidesEnabled;
    }

    /** The pin height up to which the pickup screen moves to the location without asking first. */
    public int getNoGpsThreshold() {
        return noGpsThreshold;
    }

    public void setNoGpsThreshold(int noGpsThreshold) {
        this.noGpsThreshold = noGpsThreshold;
    }

    /** Whether the order buttons of the pickup screen may be shown. */
    public boolean isOrderButtonsEnabled() {
        return orderButtonsEnabled;
    }

    public void setOrderButtonsEnabled(boolean orderButtonsEnabled) {
        this.orderButtonsEnabled = orderButtonsEnabled;
    }

    /** Whether a user without business rides is shown the private ride promotion on a fare tab change. */
    public boolean showsPrivateRidePromo() {
        return privateRidePromoShown;
    }

    public void setShowsPrivateRidePromo(boolean privateRidePromoShown) {
        this.privateRidePromoShown = privateRidePromoShown;
    }

    /** The button text of the pickup screen's information dialogs. */
    public String getDialogButtonText() {
        return dialogButtonText;
    }

    public void setDialogButtonText(String dialogButtonText) {
        this.dialogButtonText = dialogButtonText;
    }

    /** Whether a private ride whose pickup needs a line first gets the line dialog. */
    public boolean shouldShowLineDialog() {
        return lineDialogEnabled;
    }

    public void setShowLineDialog(boolean lineDialogEnabled) {
        this.lineDialogEnabled = lineDialogEnabled;
    }

    /** Whether the pickup screen shows the destination address holder. */
    public boolean isDestinationEnabled() {
        return destinationEnabled;
    }

    public void setDestinationEnabled(boolean destinationEnabled) {
        this.destinationEnabled = destinationEnabled;
    }

    /** The id of the user's city (with getCountryCode, the city the lines panel is set up for). */
    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /** The priority values the pickup map opens with when a pending pickup waits; null when none. */
    public String[] getPendingMapLocation() {
        return pendingMapLocation;
    }

    public void setPendingMapLocation(String[] pendingMapLocation) {
        this.pendingMapLocation = pendingMapLocation;
    }

    /** A pickup that waits to be applied when the pickup screen opens; null when none. */
    public com.veldevia.android.legacy.model.Geocode getPendingPickup() {
        return pendingPickup;
    }

    public void setPendingPickup(com.veldevia.android.legacy.model.Geocode pendingPickup) {
        this.pendingPickup = pendingPickup;
    }

    /** Whether the pickup address is looked up again after a delay even when the pin did not move. */
    public boolean isAutoPickupEnabled() {
        return autoPickupEnabled;
    }

    public void setAutoPickupEnabled(boolean autoPickupEnabled) {
        this.autoPickupEnabled = autoPickupEnabled;
    }

    /** The pickup the user saved for the pickup screen to start at; null when none. */
    public com.veldevia.android.legacy.model.Geocode getSavedPickup() {
        return savedPickup;
    }

    public void setSavedPickup(com.veldevia.android.legacy.model.Geocode savedPickup) {
        this.savedPickup = savedPickup;
    }

    /** Whether fixed prices are offered to the user. */
    public boolean isFixedPriceSupported() {
        return fixedPriceSupported;
    }

    public void setFixedPriceSupported(boolean fixedPriceSupported) {
        this.fixedPriceSupported = fixedPriceSupported;
    }

    /** Whether the pickup screen's menu items (invite badge, tariffs) are left out. */
    public boolean isMenuDisabled() {
        return menuDisabled;
    }

    public void setMenuDisabled(boolean menuDisabled) {
        this.menuDisabled = menuDisabled;
    }

    /** Whether the tariffs menu item is offered on private rides. */
    public boolean isPrivateTariffsEnabled() {
        return privateTariffsEnabled;
    }

    public void setPrivateTariffsEnabled(boolean privateTariffsEnabled) {
        this.privateTariffsEnabled = privateTariffsEnabled;
    }

    /** Whether the tariffs menu item is offered on business rides. */
    public boolean isBusinessTariffsEnabled() {
        return businessTariffsEnabled;
    }

    public void setBusinessTariffsEnabled(boolean businessTariffsEnabled) {
        this.businessTariffsEnabled = businessTariffsEnabled;
    }

    /**
     * Whether the tariffs are the general ones rather than the UK fixed prices: everywhere but the UK
     * (isUk), as the two texts the menu item picks between tell.
     */
    public boolean isGeneralTariffs() {
        return !isUk();
    }

    /** The server environment the app runs against, by number. */
    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    // The pickup screen's business, fare, zone and version values. No session answer in this
    // tree carries them: each is kept here for the config to fill, as the fields above; until then the
    // defaults are off / 0 / empty (never null, except the zone: "no zone saved").
    private double businessLongitude;
    private double longitude;
    private BusinessProfile businessProfile = new BusinessProfile();
    private CancellationSettings cancellationSettings = new CancellationSettings();
    private Zone zone;
    private PaymentInfo paymentInfo = new PaymentInfo();
    private FareConfig fareConfig = new FareConfig();
    private FareSettings fareSettings = new FareSettings();

    /**
     * The session's business settings (the user settings' business_settings; never null): the same
     * answer as the Kotlin extension Settings.getBusinessSettings of RideInfoCalls, which it stands for.
     */
    public com.veldevia.android.legacy.model.BusinessAccountSettings getBusinessSettings() {
        return getUserSettings().getBusinessSettings();
    }

    /** The longitude of the business (fare mode) map target; its latitude is the business promo's. */
    public double getBusinessLongitude() {
        return businessLongitude;
    }

    public void setBusinessLongitude(double businessLongitude) {
        this.businessLongitude = businessLongitude;
    }

    /** The longitude of the private map target; its latitude is the business settings' (getBusinessSettings().getLatitude()). */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** The user's business profile: the business budget, the private balance and the lines switch. */
    public BusinessProfile getBusinessProfile() {
        return businessProfile;
    }

    public void setBusinessProfile(BusinessProfile businessProfile) {
        this.businessProfile = businessProfile != null ? businessProfile : new BusinessProfile();
    }

    /** The cancellation pop-up's state (whether it was shown). */
    public CancellationSettings getCancellationSettings() {
        return cancellationSettings;
    }

    /** The saved service zone, or null when none is saved. */
    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    /** The payment state of the pickup screen (whether the user must pick a card). */
    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    /** The installed app's version (its version code, read from the package manager). */
    public VersionInfo getVersionInfo() {
        int versionCode = 0;
        android.content.Context context = com.veldevia.android.legacy.GettApplication.getAppContext();
        if (context != null) {
            try {
                versionCode = (int) androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                Logger.logException(e);
            }
        }
        return new VersionInfo(versionCode);
    }

    /** The fare facts of the pickup screen's fare label. */
    public FareConfig getFareConfig() {
        return fareConfig;
    }

    public void setFareConfig(FareConfig fareConfig) {
        this.fareConfig = fareConfig != null ? fareConfig : new FareConfig();
    }

    /** The fare switches (fixed price). */
    public FareSettings getFareSettings() {
        return fareSettings;
    }

    public void setFareSettings(FareSettings fareSettings) {
        this.fareSettings = fareSettings != null ? fareSettings : new FareSettings();
    }

    /** The business profile: its budget, the private balance and whether lines are on for it. */
    public static class BusinessProfile implements Serializable {
        private Budget budget = new Budget();
        private double privateBalance;
        private boolean linesEnabled;

        public Budget getBudget() { return budget; }
        public void setBudget(Budget budget) { this.budget = budget != null ? budget : new Budget(); }
        public double getPrivateBalance() { return privateBalance; }
        public void setPrivateBalance(double privateBalance) { this.privateBalance = privateBalance; }
        public boolean isLinesEnabled() { return linesEnabled; }
        public void setLinesEnabled(boolean linesEnabled) { this.linesEnabled = linesEnabled; }
    }

    /** A budget: what remains of its total. */
    public static class Budget implements Serializable {
        private double remaining;
        private double total;

        public double getRemaining() { return remaining; }
        public void setRemaining(double remaining) { this.remaining = remaining; }
        public double getTotal() { return total; }
        public void setTotal(double total) { this.total = total; }
    }

    /** The cancellation pop-up's state. */
    public static class CancellationSettings implements Serializable {
        private boolean shown;

        public boolean isShown() { return shown; }
        public void setShown(boolean shown) { this.shown = shown; }
    }

    /** A service zone, by id. */
    public static class Zone implements Serializable {
        private final int id;

        public Zone(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /** The payment state: whether the user must select a card before ordering. */
    public static class PaymentInfo implements Serializable {
        private boolean cardSelectionRequired;

        public boolean isCardSelectionRequired() { return cardSelectionRequired; }
        public void setCardSelectionRequired(boolean required) { this.cardSelectionRequired = required; }
    }

    /** A version of the app, by version code. */
    public static class VersionInfo implements Serializable {
        private final int versionCode;

        public VersionInfo(int versionCode) { this.versionCode = versionCode; }
        public int getVersionCode() { return versionCode; }
    }

    /** The fare label's facts: the label switch, the business fare, the minimum fare, a fixed price. */
    public static class FareConfig implements Serializable {
        private boolean fareLabelEnabled;
        private Fare businessFare = new Fare();
        private double minimumFare;
        private boolean fixedPrice;

        public boolean isFareLabelEnabled() { return fareLabelEnabled; }
        public void setFareLabelEnabled(boolean enabled) { this.fareLabelEnabled = enabled; }
        public Fare getBusinessFare() { return businessFare; }
        public void setBusinessFare(Fare businessFare) { this.businessFare = businessFare != null ? businessFare : new Fare(); }
        public double getMinimumFare() { return minimumFare; }
        public void setMinimumFare(double minimumFare) { this.minimumFare = minimumFare; }
        public boolean hasFixedPrice() { return fixedPrice; }
        public void setFixedPrice(boolean fixedPrice) { this.fixedPrice = fixedPrice; }
    }

    /** A fare amount. */
    public static class Fare implements Serializable {
        private double amount;

        public double getAmount() { return amount; }
        public void setAmount(double amount) { this.amount = amount; }
    }

    /** The fare switches: whether fixed price (fare mode 1) is on. */
    public static class FareSettings implements Serializable {
        private boolean fixedPriceEnabled;

        public boolean isFixedPriceEnabled() { return fixedPriceEnabled; }
        public void setFixedPriceEnabled(boolean enabled) { this.fixedPriceEnabled = enabled; }
    }
}
