package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.legacy.model.CarDivision;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Application-wide configuration switch, turned on when the application starts, and the
 * app's own choices kept in its preferences file: developer overrides, payment card choices,
 * one-time prompts, per-ride marks and flags that hold for one app session only.
 */
public class AppConfig {

    private static final String PREFS_FILE = "app_config";

    // flags that hold for one app session only, removed by reset()
    private static final String SESSION_PREFIX = "SESSION_";
    // marks kept per ride, removed by clear()
    private static final String RIDE_PREFIX = "RIDE_";

    private static final String FLAG_PREFIX = "FLAG_";
    private static final String SHOULD_OVERRIDE = "SHOULD_OVERRIDE";
    private static final String REX_OVERRIDE = "REX_OVERRIDE";
    private static final String ECC_OVERRIDE = "ECC_OVERRIDE";
    private static final String LOWTECH_FLEET_ON = "LOWTECH_FLEET_ON";
    private static final String LOWTECH_FLEET_UNTRACKABLE_RIDE = "LOWTECH_FLEET_UNTRACKABLE_RIDE";
    private static final String LOWTECH_FLEET_FAKE_DRIVER_NAME = "LOWTECH_FLEET_FAKE_DRIVER_NAME";
    private static final String GPS_RELIABLE_BEFORE_ARRIVAL = "GPS_RELIABLE_BEFORE_ARRIVAL";
    private static final String GPS_RELIABLE_AFTER_ARRIVAL = "GPS_RELIABLE_AFTER_ARRIVAL";
    private static final String SHOW_ETA_TO_PICKUP = "SHOW_ETA_TO_PICKUP";
    private static final String SHOW_ETA_TO_PICKUPS_ECC_DESTINATION = "SHOW_ETA_TO_PICKUPS_ECC_DESTINATION";
    private static final String GAME_IN_ON = "GAME_IN_ON";
    private static final String ETA_TO_PICKUP = "ETA_TO_PICKUP";
    private static final String DISTANCE = "DISTANCE";
    private static final String ETA_ON_BOARD = "ETA_ON_BOARD";
    private static final String REDESIGN_ENABLED = "REDESIGN_ENABLED";
    private static final String REDESIGN_OVERRIDDEN = "REDESIGN_OVERRIDDEN";
    private static final String EVENT_TESTER_ENABLED = "EVENT_TESTER_ENABLED";
    private static final String TEXT_INVESTIGATION_ENABLED = "TEXT_INVESTIGATION_ENABLED";

    private static final String GAME_BEST_SCORE = "GAME_BEST_SCORE";
    private static final String CONCUR_REPORTING_ON = "CONCUR_REPORTING_ON";
    private static final String DEFAULT_TIP = "DEFAULT_TIP";
    private static final String DEFAULT_CARD_ID = "DEFAULT_CARD_ID";
    private static final String SELECTED_PRIVATE_CARD_ID = "SELECTED_PRIVATE_CARD_ID";
    private static final String SELECTED_BUSINESS_CARD_ID = "SELECTED_BUSINESS_CARD_ID";
    private static final String DEFAULT_CREDIT_CARD_ID = "DEFAULT_CREDIT_CARD_ID";
    private static final String DEFAULT_CREDIT_CARD_LABEL = "DEFAULT_CREDIT_CARD_LABEL";
    private static final String LAST_ADDED_CARD_ID = "LAST_ADDED_CARD_ID";
    private static final String LAST_ADDED_CARD_BUSINESS = "LAST_ADDED_CARD_BUSINESS";
    private static final String AUTO_PAY_CARD = "AUTO_PAY_CARD";
    private static final String SPLIT_FARE_FIRST_TIME = "SPLIT_FARE_FIRST_TIME";
    private static final String PENDING_PAYMENT_METHOD = "PENDING_PAYMENT_METHOD";
    private static final String LAST_RIDE_TYPE = "LAST_RIDE_TYPE";
    private static final String DEEP_LINK_SCREEN = "DEEP_LINK_SCREEN";
    private static final String PUSH_COUPON_CODE = "PUSH_COUPON_CODE";
    private static final String PUSH_COUPON_PENDING = "PUSH_COUPON_PENDING";
    private static final String TIP_UPDATE_FAILED = "TIP_UPDATE_FAILED";
    private static final String AUTH_CODE = "AUTH_CODE";
    private static final String SEARCH_LANGUAGE = "SEARCH_LANGUAGE";
    private static final String SEARCH_CONFIGURATION_PREFIX = "SEARCH_CONFIGURATION_";
    private static final String LAST_UPDATE_CHECK = "LAST_UPDATE_CHECK";
    private static final String MARKETING_EVENT_SHOWN_TIME = "MARKETING_EVENT_SHOWN_TIME";
    private static final String NOTIFICATION_PROMPT_COUNT = "NOTIFICATION_PROMPT_COUNT";
    private static final String PUSH_PERMISSION_STATE = "PUSH_PERMISSION_STATE";
    private static final String FUTURE_ORDER_FTU_SHOWN = "FUTURE_ORDER_FTU_SHOWN";
    private static final String FUTURE_POLICY_POP_UP_SHOWN = "FUTURE_POLICY_POP_UP_SHOWN";
    private static final String FIRST_TIME_POLICY_ACCEPTED = "FIRST_TIME_POLICY_ACCEPTED";
    private static final String FIRST_OPEN = "FIRST_OPEN";
    private static final String FAVORITES_SYNCED = "FAVORITES_SYNCED";
    private static final String INVITE_FRIENDS_OPENED = "INVITE_FRIENDS_OPENED";
    private static final String INVITE_OVERLAY_SHOWN = "INVITE_OVERLAY_SHOWN";
    private static final String SPLIT_FARE_INFO_ENABLED = "SPLIT_FARE_INFO_ENABLED";
    private static final String DIVISION_TERMS_ACCEPTED_PREFIX = "DIVISION_TERMS_ACCEPTED_";
    private static final String LAST_REFRESH_TIME = "LAST_REFRESH_TIME";
    private static final String PWG_SCREEN_SHOWN_COUNT = "PWG_SCREEN_SHOWN_COUNT";
    private static final String PWG_SCREEN_SHOWN_TIME = "PWG_SCREEN_SHOWN_TIME";
    private static final String USER_LATITUDE = "USER_LATITUDE";
    private static final String USER_LONGITUDE = "USER_LONGITUDE";
    private static final String USER_LOCATION_ACCOUNT_TYPE = "USER_LOCATION_ACCOUNT_TYPE";
    private static final String SCREEN_STATE_ACCOUNT_TYPE = "SCREEN_STATE_ACCOUNT_TYPE";
    private static final String SCREEN_STATE_COUNT = "SCREEN_STATE_COUNT";
    private static final String LAST_OPENED_SERVICE = "LAST_OPENED_SERVICE";
    private static final String LAST_OPENED_SERVICE_WITH_ACCOUNT = "LAST_OPENED_SERVICE_WITH_ACCOUNT";
    private static final String SERVICE_OPENED_COUNT_PREFIX = "SERVICE_OPENED_COUNT_";
    private static final String PROMO_HIDDEN = "PROMO_HIDDEN";
    private static final String CAR_SWITCH_ALLOWED = "CAR_SWITCH_ALLOWED";
    private static final String SELECTED_CARD_TYPE = "SELECTED_CARD_TYPE";
    private static final String ZONE_ID = "ZONE_ID";
    private static final String PUSH_NOTIFICATION_ID = "PUSH_NOTIFICATION_ID";
    private static final String FIXED_PRICE_BY_DEFAULT = "FIXED_PRICE_BY_DEFAULT";
    private static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";
    private static final String PICKUP_SCREEN_SHOWN_COUNT = "PICKUP_SCREEN_SHOWN_COUNT";
    private static final String PICKUP_SCREEN_SHOWN_TIME = "PICKUP_SCREEN_SHOWN_TIME";
    private static final String NOTIFICATION_COUNT = "NOTIFICATION_COUNT";
    private static final String ENTRY_POINT = "ENTRY_POINT";

    private static final String SESSION_FLAG = SESSION_PREFIX + "FLAG";
    private static final String SESSION_ACTIVE = SESSION_PREFIX + "ACTIVE";
    private static final String SESSION_HINT_PENDING = SESSION_PREFIX + "HINT_PENDING";
    private static final String SESSION_SHOW_OVERLAY = SESSION_PREFIX + "SHOW_OVERLAY";
    private static final String SESSION_PICKUP_SEARCH_PENDING = SESSION_PREFIX + "PICKUP_SEARCH_PENDING";
    private static final String SESSION_PICKUP_ACTIVE = SESSION_PREFIX + "PICKUP_ACTIVE";
    private static final String SESSION_PENDING_RIDE = SESSION_PREFIX + "PENDING_RIDE";
    private static final String SESSION_PICKUP_TOOLTIP_ENABLED = SESSION_PREFIX + "PICKUP_TOOLTIP_ENABLED";
    private static final String SESSION_PROMPT_SHOWN = SESSION_PREFIX + "PROMPT_SHOWN";
    private static final String SESSION_REJECT_SHOWN = SESSION_PREFIX + "REJECT_SHOWN";
    private static final String SESSION_COUNTRY_CHANGED = SESSION_PREFIX + "COUNTRY_CHANGED";
    private static final String SESSION_LIVE_CHAT_REQUESTED = SESSION_PREFIX + "LIVE_CHAT_REQUESTED";
    private static final String SESSION_ORDER_PUSH_CLICKED = SESSION_PREFIX + "ORDER_PUSH_CLICKED";
    private static final String SESSION_WIDGET_FAVORITE_PENDING = SESSION_PREFIX + "WIDGET_FAVORITE_PENDING";
    private static final String SESSION_SWITCH_TO_CREDIT_CARD_PENDING = SESSION_PREFIX + "SWITCH_TO_CREDIT_CARD_PENDING";
    private static final String SESSION_ORDER_FLOW_PENDING = SESSION_PREFIX + "ORDER_FLOW_PENDING";
    private static final String SESSION_ECC_SELECTED = SESSION_PREFIX + "ECC_SELECTED";
    private static final String SESSION_CONFIRMATION_NUDGE_DONE = SESSION_PREFIX + "CONFIRMATION_NUDGE_DONE";
    private static final String SESSION_PAYMENT_CHANGED_ON_ORDER_FLOW = SESSION_PREFIX + "PAYMENT_CHANGED_ON_ORDER_FLOW";
    private static final String SESSION_SCREEN_ID = SESSION_PREFIX + "SCREEN_ID";

    private static final String RIDE_RATED_PREFIX = RIDE_PREFIX + "RATED_";
    private static final String RIDE_RATING_SKIPPED_PREFIX = RIDE_PREFIX + "RATING_SKIPPED_";
    private static final String RIDE_TIPPED_PREFIX = RIDE_PREFIX + "TIPPED_";
    private static final String RIDE_SEEN_PREFIX = RIDE_PREFIX + "SEEN_";
    private static final String RIDE_ASSIGNED_SOUND_PREFIX = RIDE_PREFIX + "ASSIGNED_SOUND_";
    private static final String RIDE_VOLUME_PREFIX = RIDE_PREFIX + "VOLUME_";

    private static volatile boolean enabled;

    /** The one instance, for callers that read it as a field. */
    public static final AppConfig instance = new AppConfig();

    private volatile Context context;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig get() {
        return instance;
    }

    public static AppConfig instance() {
        return instance;
    }

    /**
     * Binds the store to the application context; until then the application's own context is used.
     */
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Binds the store again after the user's settings changed on the server and notes when.
     */
    public void refresh(Context context) {
        initialize(context);
        getPreferences().edit().putLong(LAST_REFRESH_TIME, System.currentTimeMillis()).apply();
        Logger.info("AppConfig", "config refreshed");
    }

    private Context getContext() {
        Context bound = context;
        return bound != null ? bound : GettApplication.getContext();
    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    private String getString(String key) {
        return getPreferences().getString(key, null);
    }

    private void putString(String key, String value) {
        if (value == null) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, value).apply();
        }
    }

    private void removeWithPrefix(String prefix) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Writes every pending change to disk before returning.
     */
    public void save() {
        getPreferences().edit().commit();
    }

    public void commit() {
        save();
    }

    /** The ride the app keeps (the one the legacy settings and AppHolder hold); null when none. */
    /** Whether the ride's tip is the one the server keeps (auto-pay's tip) rather than the app's default tip: auto-pay mode. */
    public boolean isTipFromServer() {
        return com.veldevia.android.settings.AppProfile.getInstance().isAutopayMode();
    }

    public com.veldevia.android.legacy.model.Ride getCurrentRide() {
        return AppHolder.getInstance().getSavedRide();
    }

    /** Whether a split-fare invitation waits for the invitee screen (AppProfile keeps the one a push or link left). */
    public boolean hasPendingSplitFareInvitation() {
        return com.veldevia.android.settings.AppProfile.getInstance().hasPendingSplitFareInvitation();
    }

    /** The waiting split-fare invitation (its message is not kept); null when none. */
    public com.veldevia.android.legacy.model.RemoteSplitFareInvitationNotification getPendingSplitFareInvitation() {
        com.veldevia.android.model.RemoteSplitFareInvitationNotification push =
                com.veldevia.android.settings.AppProfile.getInstance().getPendingSplitFareInvitation();
        return push == null ? null : new com.veldevia.android.legacy.model.RemoteSplitFareInvitationNotification(
                null, push.getInviterName(), push.getCategory(), push.getOrderId());
    }

    /** Keeps a split-fare invitation for the invitee screen (as AppProfile's pending one; its message is not kept). */
    public void saveSplitFareInvitation(com.veldevia.android.legacy.model.RemoteSplitFareInvitationNotification push) {
        com.veldevia.android.settings.AppProfile.getInstance().setPendingSplitFareInvitation(
                new com.veldevia.android.model.RemoteSplitFareInvitationNotification(
                        null, push.getInviterName(), push.getCategory(), (int) push.getOrderId()));
    }

    public void clearPendingSplitFareInvitation() {
        com.veldevia.android.settings.AppProfile.getInstance().removePendingSplitFareInvitation();
    }

    /** Whether the split-fare welcome page is shown for the first time; nothing in this tree marks it shown yet, so true. */
    public boolean isSplitFareFirstTime() {
        return getPreferences().getBoolean(SPLIT_FARE_FIRST_TIME, true);
    }

    /** The card a switch to card payment waits on (null clears it). */
    public void setPendingPaymentMethod(String cardId) {
        putString(PENDING_PAYMENT_METHOD, cardId);
    }

    /**
     * Removes the flags that hold for one app session only.
     */
    public void reset() {
        removeWithPrefix(SESSION_PREFIX);
    }

    /**
     * Removes the marks kept per ride.
     */
    public void clear() {
        removeWithPrefix(RIDE_PREFIX);
    }

    /**
     * The car divisions the legacy coupon list checks coupons against: no configuration here keeps
     * the legacy divisions, so there are none.
     */
    public boolean hasCarDivisions() {
        return !getCarDivisions().isEmpty();
    }

    public AppConfig getConfiguration() {
        return this;
    }

    public List<CarDivision> getCarDivisions() {
        return Collections.emptyList();
    }

    // the old screens' division media (high-demand tour texts), kept for the app session
    private volatile com.veldevia.android.settings.AvailableDivisionMedia divisionMedia;

    /** The division media the config was given; null until then (the old pickup screen then shows no tour). */
    public com.veldevia.android.settings.AvailableDivisionMedia getDivisionMedia() {
        return divisionMedia;
    }

    public void setDivisionMedia(com.veldevia.android.settings.AvailableDivisionMedia media) {
        divisionMedia = media;
    }

    // developer overrides of server values (internal settings)

    public boolean isFlagEnabled(String key) {
        return getBoolean(FLAG_PREFIX + key, false);
    }

    public void setFlagEnabled(String key, boolean value) {
        putBoolean(FLAG_PREFIX + key, value);
    }

    public boolean isShouldOverride() {
        return getBoolean(SHOULD_OVERRIDE, false);
    }

    public void setShouldOverride(boolean value) {
        putBoolean(SHOULD_OVERRIDE, value);
    }

    public boolean isRexOverride() {
        return getBoolean(REX_OVERRIDE, false);
    }

    public void setRexOverride(boolean value) {
        putBoolean(REX_OVERRIDE, value);
    }

    public boolean isEccOverride() {
        return getBoolean(ECC_OVERRIDE, false);
    }

    public void setEccOverride(boolean value) {
        putBoolean(ECC_OVERRIDE, value);
    }

    public boolean isLowtechFleetOn() {
        return getBoolean(LOWTECH_FLEET_ON, false);
    }

    public void setLowtechFleetOn(boolean value) {
        putBoolean(LOWTECH_FLEET_ON, value);
    }

    public boolean isLowtechFleetUntrackableRide() {
        return getBoolean(LOWTECH_FLEET_UNTRACKABLE_RIDE, false);
    }

    public void setLowtechFleetUntrackableRide(boolean value) {
        putBoolean(LOWTECH_FLEET_UNTRACKABLE_RIDE, value);
    }

    public boolean isLowtechFleetFakeDriverName() {
        return getBoolean(LOWTECH_FLEET_FAKE_DRIVER_NAME, false);
    }

    public void setLowtechFleetFakeDriverName(boolean value) {
        putBoolean(LOWTECH_FLEET_FAKE_DRIVER_NAME, value);
    }

    public boolean isGpsReliableBeforeArrival() {
        return getBoolean(GPS_RELIABLE_BEFORE_ARRIVAL, false);
    }

    public void setGpsReliableBeforeArrival(boolean value) {
        putBoolean(GPS_RELIABLE_BEFORE_ARRIVAL, value);
    }

    public boolean isGpsReliableAfterArrival() {
        return getBoolean(GPS_RELIABLE_AFTER_ARRIVAL, false);
    }

    public void setGpsReliableAfterArrival(boolean value) {
        putBoolean(GPS_RELIABLE_AFTER_ARRIVAL, value);
    }

    public boolean isShowEtaToPickup() {
        return getBoolean(SHOW_ETA_TO_PICKUP, false);
    }

    public void setShowEtaToPickup(boolean value) {
        putBoolean(SHOW_ETA_TO_PICKUP, value);
    }

    public boolean isShowEtaToPickupsEccDestination() {
        return getBoolean(SHOW_ETA_TO_PICKUPS_ECC_DESTINATION, false);
    }

    public void setShowEtaToPickupsEccDestination(boolean value) {
        putBoolean(SHOW_ETA_TO_PICKUPS_ECC_DESTINATION, value);
    }

    public boolean isGameInOn() {
        return getBoolean(GAME_IN_ON, false);
    }

    public void setGameInOn(boolean value) {
        putBoolean(GAME_IN_ON, value);
    }

    public long getEtaToPickup() {
        return getPreferences().getLong(ETA_TO_PICKUP, 0L);
    }

    public void setEtaToPickup(long value) {
        getPreferences().edit().putLong(ETA_TO_PICKUP, value).apply();
    }

    public int getDistance() {
        return getPreferences().getInt(DISTANCE, 0);
    }

    public void setDistance(int value) {
        getPreferences().edit().putInt(DISTANCE, value).apply();
    }

    public long getEtaOnBoard() {
        return getPreferences().getLong(ETA_ON_BOARD, 0L);
    }

    public void setEtaOnBoard(long value) {
        getPreferences().edit().putLong(ETA_ON_BOARD, value).apply();
    }

    public boolean isRedesignEnabled() {
        return getBoolean(REDESIGN_ENABLED, false);
    }

    public void setRedesignEnabled(boolean value) {
        putBoolean(REDESIGN_ENABLED, value);
    }

    public boolean isRedesignOverridden() {
        return getBoolean(REDESIGN_OVERRIDDEN, false);
    }

    public void setRedesignOverridden(boolean value) {
        putBoolean(REDESIGN_OVERRIDDEN, value);
    }

    public boolean isEventTesterEnabled() {
        return getBoolean(EVENT_TESTER_ENABLED, false);
    }

    public void setEventTesterEnabled(boolean value) {
        putBoolean(EVENT_TESTER_ENABLED, value);
    }

    public boolean isTextInvestigationEnabled() {
        return getBoolean(TEXT_INVESTIGATION_ENABLED, false);
    }

    public void setTextInvestigationEnabled(boolean value) {
        putBoolean(TEXT_INVESTIGATION_ENABLED, value);
    }

    // easter-egg game

    public int getGameBestScore() {
        return getPreferences().getInt(GAME_BEST_SCORE, 0);
    }

    public void setGameBestScore(int score) {
        getPreferences().edit().putInt(GAME_BEST_SCORE, score).apply();
    }

    // payment choices

    public boolean isConcurReportingOn() {
        return getBoolean(CONCUR_REPORTING_ON, false);
    }

    public void setConcurReportingOn(boolean value) {
        putBoolean(CONCUR_REPORTING_ON, value);
    }

    /**
     * The order flow's Concur switch; the same setting as the payment screen's reporting switch.
     */
    public void setConcurEnabled(boolean value) {
        setConcurReportingOn(value);
    }

    /**
     * @return the tip kept locally, -1 when none was stored
     */
    public float getDefaultTip() {
        return getPreferences().getFloat(DEFAULT_TIP, -1f);
    }

    public void setDefaultTip(float tip) {
        getPreferences().edit().putFloat(DEFAULT_TIP, tip).apply();
    }

    public void setDefaultCardId(String cardId) {
        putString(DEFAULT_CARD_ID, cardId);
    }

    /**
     * @return the card selected for the given profile, else the last stored default card
     */
    public String getDefaultCardId(boolean business) {
        String selected = getSelectedCardId(business);
        return selected != null ? selected : getString(DEFAULT_CARD_ID);
    }

    public String getPrivateCardId() {
        return getDefaultCardId(false);
    }

    public String getBusinessCardId() {
        return getDefaultCardId(true);
    }

    public String getSelectedCardId(boolean business) {
        return getString(business ? SELECTED_BUSINESS_CARD_ID : SELECTED_PRIVATE_CARD_ID);
    }

    public void setSelectedCardId(String cardId, boolean business) {
        putString(business ? SELECTED_BUSINESS_CARD_ID : SELECTED_PRIVATE_CARD_ID, cardId);
    }

    public String getSelectedPrivateCardId() {
        return getSelectedCardId(false);
    }

    public void setSelectedPrivateCardId(String cardId) {
        setSelectedCardId(cardId, false);
    }

    public String getSelectedBusinessCardId() {
        return getSelectedCardId(true);
    }

    public void setSelectedBusinessCardId(String cardId) {
        setSelectedCardId(cardId, true);
    }

    public boolean hasDefaultCreditCard() {
        return getString(DEFAULT_CREDIT_CARD_ID) != null;
    }

    public void setDefaultCreditCard(String cardId, String label) {
        getPreferences().edit()
                .putString(DEFAULT_CREDIT_CARD_ID, cardId)
                .putString(DEFAULT_CREDIT_CARD_LABEL, label)
                .apply();
    }

    /** Whether a newly added card may be offered as the default: no setting here turns it on, so false. */
    public boolean isDefaultCardSelectionEnabled() {
        return false;
    }

    /** Whether that offer is made for every new card, not only the first: no setting here, so false. */
    public boolean shouldAlwaysAskDefault() {
        return false;
    }

    public void setLastAddedCard(String cardId, boolean business) {
        getPreferences().edit()
                .putString(LAST_ADDED_CARD_ID, cardId)
                .putBoolean(LAST_ADDED_CARD_BUSINESS, business)
                .apply();
    }

    public void setAutoPayCard(String cardId) {
        putString(AUTO_PAY_CARD, cardId);
    }

    /** Whether a card is kept as the auto-pay card. */
    public boolean hasAutoPayCard() {
        return getString(AUTO_PAY_CARD) != null;
    }

    /** Whether the current ride is paid by auto-pay: a kept auto-pay card. */
    public boolean hasRideAutoPay() {
        return hasAutoPayCard();
    }

    /** The server is told of the kept auto-pay card whenever there is one (only the card id is kept here). */
    public boolean shouldSyncAutoPay() {
        return hasAutoPayCard();
    }

    public void setTipUpdateFailed(boolean failed) {
        putBoolean(TIP_UPDATE_FAILED, failed);
    }

    public boolean getPaymentChangedOnOrderFlow() {
        return getBoolean(SESSION_PAYMENT_CHANGED_ON_ORDER_FLOW, false);
    }

    public void setPaymentChangedOnOrderFlow(boolean changed) {
        putBoolean(SESSION_PAYMENT_CHANGED_ON_ORDER_FLOW, changed);
    }

    public void setEccSelected(boolean selected) {
        putBoolean(SESSION_ECC_SELECTED, selected);
    }

    // in-app messaging session

    public String getAuthCode() {
        return getString(AUTH_CODE);
    }

    public void setAuthCode(String authCode) {
        putString(AUTH_CODE, authCode);
    }

    public void clearEvdeDexToken() {
        putString(AUTH_CODE, null);
    }

    public void setSessionActive(boolean active) {
        putBoolean(SESSION_ACTIVE, active);
    }

    /**
     * Ends the in-app messaging session: its token and its active mark.
     */
    public void clearSession() {
        getPreferences().edit().remove(AUTH_CODE).remove(SESSION_ACTIVE).apply();
    }

    public boolean getSessionFlag() {
        return getBoolean(SESSION_FLAG, true);
    }

    public void setSessionFlag(boolean flag) {
        putBoolean(SESSION_FLAG, flag);
    }

    /**
     * @return a new id for the screen now shown, kept until the next one
     */
    public String generateScreenId() {
        String screenId = UUID.randomUUID().toString();
        putString(SESSION_SCREEN_ID, screenId);
        return screenId;
    }

    // language

    /**
     * @return the address search language stored by setSearchLanguage(), else the device language
     */
    public String getLanguage() {
        String language = getString(SEARCH_LANGUAGE);
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    /**
     * The address search language for the country: the stored search language, else the device
     * language (the same for every country; the stored one is the user's choice).
     */
    public String getLanguage(String countryCode) {
        return getLanguage();
    }

    /**
     * The search setup stored for the key (Settings.getConfigurationKey: the country): the
     * language the search tabs are taken in, or null when none is stored yet.
     */
    public String getSearchConfiguration(String key) {
        return getString(SEARCH_CONFIGURATION_PREFIX + key);
    }

    /** Stores the default search setup for the key: the search tabs in that language. */
    public void loadDefaultSearchConfiguration(String language, String key) {
        putString(SEARCH_CONFIGURATION_PREFIX + key, language);
    }

    /**
     * The onboarding flow's settings (the registration page's title and subtitle). The legacy
     * onboarding settings are not stored (AppProfile only clears its key), so there are none and the
     * registration page shows its own texts.
     */
    public com.veldevia.android.legacy.model.OnBoardingSettings getOnBoardingSettings() {
        return null;
    }

    public void setSearchLanguage(String language) {
        putString(SEARCH_LANGUAGE, language);
    }

    public boolean isRightToLeft(String language, String countryCode) {
        Locale locale = new Locale(language == null ? "" : language, countryCode == null ? "" : countryCode);
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    // app and install

    public String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * @return the package of the store that installed the app, null when installed otherwise
     */
    public String getAppProvider() {
        Context appContext = getContext();
        return appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
    }

    public long getLastUpdateCheck() {
        return getPreferences().getLong(LAST_UPDATE_CHECK, 0L);
    }

    public void setLastUpdateCheck(long time) {
        getPreferences().edit().putLong(LAST_UPDATE_CHECK, time).apply();
    }

    public void setMarketingEventShownTime(long time) {
        getPreferences().edit().putLong(MARKETING_EVENT_SHOWN_TIME, time).apply();
    }

    // notifications

    public int getNotificationPromptCount() {
        return getPreferences().getInt(NOTIFICATION_PROMPT_COUNT, 0);
    }

    public void incrementNotificationPromptCount() {
        getPreferences().edit().putInt(NOTIFICATION_PROMPT_COUNT, getNotificationPromptCount() + 1).apply();
    }

    /**
     * @return the push permission state stored with the last token update, 0 before any
     */
    public int getPushPermissionState() {
        return getPreferences().getInt(PUSH_PERMISSION_STATE, 0);
    }

    public void markPushTokenUpdated(int permissionState) {
        getPreferences().edit().putInt(PUSH_PERMISSION_STATE, permissionState).apply();
    }

    // one-time prompts

    public boolean isFutureOrderFtuShown() {
        return getBoolean(FUTURE_ORDER_FTU_SHOWN, false);
    }

    public void setFutureOrderFtuShown(boolean shown) {
        putBoolean(FUTURE_ORDER_FTU_SHOWN, shown);
    }

    /**
     * True until the future-order policy pop-up was shown once.
     */
    public boolean isFuturePolicyPopUpEnabled() {
        return !getBoolean(FUTURE_POLICY_POP_UP_SHOWN, false);
    }

    public void setFuturePolicyPopUpShown() {
        putBoolean(FUTURE_POLICY_POP_UP_SHOWN, true);
    }

    /**
     * True until the first-time future-order policy was accepted.
     */
    public boolean shouldValidateFirstTimePolicy() {
        return !getBoolean(FIRST_TIME_POLICY_ACCEPTED, false);
    }

    public void markFirstTimePolicyAccepted() {
        putBoolean(FIRST_TIME_POLICY_ACCEPTED, true);
    }

    public void setFirstOpen(boolean firstOpen) {
        putBoolean(FIRST_OPEN, firstOpen);
    }

    /**
     * True until favorites were synced once.
     */
    public boolean isFavoritesSyncEnabled() {
        return !getBoolean(FAVORITES_SYNCED, false);
    }

    public void setFavoritesSynced(boolean synced) {
        putBoolean(FAVORITES_SYNCED, synced);
    }

    public void setInviteFriendsOpened(boolean opened) {
        putBoolean(INVITE_FRIENDS_OPENED, opened);
    }

    /**
     * The invite badge counts as seen once the invite screen was opened.
     */
    public boolean isInviteBadgeSeen() {
        return getBoolean(INVITE_FRIENDS_OPENED, false);
    }

    public void markInviteOverlayShown() {
        putBoolean(INVITE_OVERLAY_SHOWN, true);
    }

    public void setSplitFareInfoEnabled(boolean enabled) {
        putBoolean(SPLIT_FARE_INFO_ENABLED, enabled);
    }

    public void markDivisionTermsAccepted(int divisionId) {
        putBoolean(DIVISION_TERMS_ACCEPTED_PREFIX + divisionId, true);
    }

    /**
     * True until the confirmation nudge was turned off for this session.
     */
    public boolean shouldShowConfirmationNudge() {
        return !getBoolean(SESSION_CONFIRMATION_NUDGE_DONE, false);
    }

    public void setShouldShowConfirmationNudge(boolean show) {
        putBoolean(SESSION_CONFIRMATION_NUDGE_DONE, !show);
    }

    // flags for this app session

    public void setHintPending(boolean pending) {
        putBoolean(SESSION_HINT_PENDING, pending);
    }

    public void setShowOverlay(boolean show) {
        putBoolean(SESSION_SHOW_OVERLAY, show);
    }

    public boolean isPickupSearchRequested() {
        return getBoolean(SESSION_PICKUP_SEARCH_PENDING, false);
    }

    public void setPickupSearchPending(boolean pending) {
        putBoolean(SESSION_PICKUP_SEARCH_PENDING, pending);
    }

    public void setPickupActive(boolean active) {
        putBoolean(SESSION_PICKUP_ACTIVE, active);
    }

    public void setPendingRide(boolean pending) {
        putBoolean(SESSION_PENDING_RIDE, pending);
    }

    public void setPickupTooltipEnabled(boolean enabled) {
        putBoolean(SESSION_PICKUP_TOOLTIP_ENABLED, enabled);
    }

    public void setPromptShown(boolean shown) {
        putBoolean(SESSION_PROMPT_SHOWN, shown);
    }

    public void setRejectShown(boolean shown) {
        putBoolean(SESSION_REJECT_SHOWN, shown);
    }

    public void setCountryChanged(boolean changed) {
        putBoolean(SESSION_COUNTRY_CHANGED, changed);
    }

    public void setLiveChatRequested(boolean requested) {
        putBoolean(SESSION_LIVE_CHAT_REQUESTED, requested);
    }

    public void setOrderPushClicked(boolean clicked) {
        putBoolean(SESSION_ORDER_PUSH_CLICKED, clicked);
    }

    public void setWidgetFavoritePending(boolean pending) {
        putBoolean(SESSION_WIDGET_FAVORITE_PENDING, pending);
    }

    public void setSwitchToCreditCardPending(boolean pending) {
        putBoolean(SESSION_SWITCH_TO_CREDIT_CARD_PENDING, pending);
    }

    public void setOrderFlowPending(boolean pending) {
        putBoolean(SESSION_ORDER_FLOW_PENDING, pending);
    }

    // marks kept per ride

    /**
     * @param skipped true when the rating came without a comment or reasons
     */
    public void markRideRated(long rideId, boolean skipped) {
        getPreferences().edit()
                .putBoolean(RIDE_RATED_PREFIX + rideId, true)
                .putBoolean(RIDE_RATING_SKIPPED_PREFIX + rideId, skipped)
                .apply();
    }

    public boolean isRideRated(long rideId) {
        return getBoolean(RIDE_RATED_PREFIX + rideId, false);
    }

    public boolean isRideTipped(long rideId) {
        return getBoolean(RIDE_TIPPED_PREFIX + rideId, false);
    }

    public boolean isRideSeen(long rideId) {
        return getBoolean(RIDE_SEEN_PREFIX + rideId, false);
    }

    /**
     * True until markAssignedSoundPlayed() was called for the ride.
     */
    public boolean shouldPlayAssignedSound(long rideId) {
        return !getBoolean(RIDE_ASSIGNED_SOUND_PREFIX + rideId, false);
    }

    public void markAssignedSoundPlayed(long rideId) {
        putBoolean(RIDE_ASSIGNED_SOUND_PREFIX + rideId, true);
    }

    /**
     * Keeps the current media volume for the ride.
     */
    public void saveVolume(long rideId) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            getPreferences().edit()
                    .putInt(RIDE_VOLUME_PREFIX + rideId, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                    .apply();
        }
    }

    // screens and places the user reached

    /**
     * Counts each time the pay-with-Google confirmation screen appears and keeps the last time.
     */
    public void onPwgScreenShown(Context context) {
        initialize(context);
        SharedPreferences prefs = getPreferences();
        prefs.edit()
                .putInt(PWG_SCREEN_SHOWN_COUNT, prefs.getInt(PWG_SCREEN_SHOWN_COUNT, 0) + 1)
                .putLong(PWG_SCREEN_SHOWN_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * Keeps the user's location and the account type ("private" or "business") it was seen with.
     */
    public void trackUserLocation(Context context, LatLng location, String accountType) {
        initialize(context);
        if (location == null) {
            return;
        }
        getPreferences().edit()
                .putString(USER_LATITUDE, String.valueOf(location.latitude))
                .putString(USER_LONGITUDE, String.valueOf(location.longitude))
                .putString(USER_LOCATION_ACCOUNT_TYPE, accountType)
                .apply();
    }

    /**
     * Counts the home screen's state changes and keeps the account type of the last one.
     */
    public void trackScreenState(Context context, String accountType) {
        initialize(context);
        SharedPreferences prefs = getPreferences();
        prefs.edit()
                .putInt(SCREEN_STATE_COUNT, prefs.getInt(SCREEN_STATE_COUNT, 0) + 1)
                .putString(SCREEN_STATE_ACCOUNT_TYPE, accountType)
                .apply();
    }

    /**
     * Keeps the service the user opened from the service bar, and how often each was opened.
     *
     * @param hasAccount whether the user's profile has an account item
     */
    public void openService(Context context, String serviceName, boolean hasAccount) {
        initialize(context);
        SharedPreferences prefs = getPreferences();
        String countKey = SERVICE_OPENED_COUNT_PREFIX + serviceName;
        prefs.edit()
                .putString(LAST_OPENED_SERVICE, serviceName)
                .putBoolean(LAST_OPENED_SERVICE_WITH_ACCOUNT, hasAccount)
                .putInt(countKey, prefs.getInt(countKey, 0) + 1)
                .apply();
    }

    /** The tour shown before registration (AppState's primary tour), for the legacy tour screen; null when none is stored. */
    public com.veldevia.android.legacy.model.TourSettings getRegistrationTourSettings() {
        return toLegacyTour(AppState.getInstance().getRegistrationTourSettings());
    }

    /** The tour shown to a registered user (AppState's secondary tour), for the legacy tour screen; null when none is stored. */
    public com.veldevia.android.legacy.model.TourSettings getTourSettings() {
        return toLegacyTour(AppState.getInstance().getTourSettings());
    }

    private static com.veldevia.android.legacy.model.TourSettings toLegacyTour(com.veldevia.android.model.TourSettings stored) {
        if (stored == null) {
            return null;
        }
        com.veldevia.android.legacy.model.TourSettings tour = new com.veldevia.android.legacy.model.TourSettings();
        tour.setPagesFromServer(stored.getPagesFromServer());
        tour.setCountryCode(stored.getCountryCode());
        return tour;
    }

    /** Whether the rider's service area is known; see {@link #getServiceArea()}. */
    public boolean hasServiceArea() {
        return getServiceArea() != null;
    }

    /** The service area the rider is in, with its divisions; no server answer here carries one, so null. */
    public ServiceArea getServiceArea() {
        return null;
    }

    /** The brand's media as last cached (the category media AppProfile keeps); null when none is cached. */
    public BookingState getCachedBrandInfo() {
        return AppProfile.getInstance().getCachedCategoryMedia();
    }

    /** A ride was cancelled: the user settings (their active orders) are saved. */
    public void onRideCancelled() {
        AppProfile.getInstance().saveSettings(com.veldevia.android.legacy.settings.Settings.getUserSettings());
    }

    /** Keeps the ride the app holds (read back by {@link #getCurrentRide()}). */
    public void setCachedRide(com.veldevia.android.legacy.model.Ride ride) {
        AppProfile.getInstance().saveRide(ride);
    }

    /** The type of the last ride the legacy ride service applied. */
    public void setLastRideType(String rideType) {
        putString(LAST_RIDE_TYPE, rideType);
    }

    /** Removes the marks kept for one ride. */
    public void removeRide(long rideId) {
        getPreferences().edit().remove(RIDE_RATED_PREFIX + rideId).remove(RIDE_RATING_SKIPPED_PREFIX + rideId)
                .remove(RIDE_TIPPED_PREFIX + rideId).remove(RIDE_SEEN_PREFIX + rideId)
                .remove(RIDE_ASSIGNED_SOUND_PREFIX + rideId).remove(RIDE_VOLUME_PREFIX + rideId).apply();
    }

    /** Keeps the screen the deep link of a clicked push opens. */
    public void setDeepLinkNotification(com.veldevia.android.legacy.model.RemoteDeepLinkNotification notification) {
        putString(DEEP_LINK_SCREEN, notification.getScreen());
    }

    /** Keeps the card-expiry push that was clicked (AppProfile's pending card expiry). */
    public void setCreditCardExpiryNotification(com.veldevia.android.legacy.model.CreditCardExpiryNotification notification) {
        AppProfile.getInstance().savePendingCreditCardExpiry(notification);
    }

    /** The card-expiry notice kept by setCreditCardExpiryNotification; null when none waits. */
    public com.veldevia.android.legacy.model.CreditCardExpiryNotification getExpiringCard() {
        return AppProfile.getInstance().getPendingCreditCardExpiry();
    }

    public void clearExpiringCard() {
        AppProfile.getInstance().removePendingCreditCardExpiry();
    }

    /** Keeps the coupon of a clicked push (its code) and whether it waits to be applied. */
    public void setCoupon(com.veldevia.android.legacy.model.Coupon coupon, boolean pending) {
        putString(PUSH_COUPON_CODE, coupon.getCode());
        getPreferences().edit().putBoolean(PUSH_COUPON_PENDING, pending).apply();
    }

    // The legacy ride screen's (RideFlowActivity) pending items: a deep link back to the order of a
    // ride (kept while the app runs), a clicked push (its deep link screen) and a survey (nothing
    // here keeps one).
    private com.veldevia.android.legacy.model.deeplink.DeepLinkData deepLink;

    public com.veldevia.android.legacy.model.deeplink.DeepLinkData getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(com.veldevia.android.legacy.model.deeplink.DeepLinkData deepLink) {
        this.deepLink = deepLink;
    }

    public void clearDeepLink() {
        deepLink = null;
    }

    public boolean hasPendingPush() {
        return getString(DEEP_LINK_SCREEN) != null;
    }

    public void clearPendingPush() {
        putString(DEEP_LINK_SCREEN, null);
    }

    public boolean hasPendingSurvey() {
        return false;
    }

    public void clearPendingSurvey() {
    }

    /** How often the waiting game's triggers were shown: nothing here counts them, so 0. */
    public int getEasterEggCount() {
        return 0;
    }

    /** A configuration the server attaches to a ride, by its kind (PromoConfig): no answer here carries one. */
    public <T> T getConfig(Class<T> type) {
        return null;
    }

    /** Whether the server sends car classes in place of divisions (the rejected-order screen then shows the class image): no configuration here carries it, so false. */
    public boolean usesCarClasses() {
        return false;
    }

    // The legacy pickup screen's (legacy activities/order/PickupAddressPresenter) choices and marks,
    // kept in the preferences file as the others.

    /** Whether the business promotion of the divisions is hidden (the pickup screen then offers none). */
    public boolean isPromoHidden() {
        return getBoolean(PROMO_HIDDEN, false);
    }

    public void setPromoHidden(boolean hidden) {
        putBoolean(PROMO_HIDDEN, hidden);
    }

    /** Whether the user may switch cars on the pickup screen (its car switch tabs and spinner). */
    public boolean isCarSwitchAllowed() {
        return getBoolean(CAR_SWITCH_ALLOWED, false);
    }

    public void setCarSwitchAllowed(boolean allowed) {
        putBoolean(CAR_SWITCH_ALLOWED, allowed);
    }

    /** The type of the card last shown to the user as selected (null clears it). */
    public String getSelectedCardType() {
        return getString(SELECTED_CARD_TYPE);
    }

    public void setSelectedCardType(String cardType) {
        putString(SELECTED_CARD_TYPE, cardType);
    }

    /** The zone the app last opened in (0 before any). */
    public int getZoneId() {
        return getPreferences().getInt(ZONE_ID, 0);
    }

    public void setZoneId(int zoneId) {
        getPreferences().edit().putInt(ZONE_ID, zoneId).apply();
    }

    /** The id of the push notification that opened the app, -1 when the app was not opened by one. */
    public int getPushNotificationId() {
        return getPreferences().getInt(PUSH_NOTIFICATION_ID, -1);
    }

    public void setPushNotificationId(int notificationId) {
        getPreferences().edit().putInt(PUSH_NOTIFICATION_ID, notificationId).apply();
    }

    /** Whether the pickup screen starts on the fixed price (fare) tab. */
    public boolean isFixedPriceByDefault() {
        return getBoolean(FIXED_PRICE_BY_DEFAULT, false);
    }

    public void setFixedPriceByDefault(boolean fixedPrice) {
        putBoolean(FIXED_PRICE_BY_DEFAULT, fixedPrice);
    }

    /** The app version code the share screen was last shown for (0 before any). */
    public int getLastVersionCode() {
        return getPreferences().getInt(LAST_VERSION_CODE, 0);
    }

    public void setLastVersionCode(int versionCode) {
        getPreferences().edit().putInt(LAST_VERSION_CODE, versionCode).apply();
    }

    /** Counts each time the pickup screen is shown and keeps the last time (as onPwgScreenShown). */
    public void onPickupScreenShown() {
        SharedPreferences prefs = getPreferences();
        prefs.edit()
                .putInt(PICKUP_SCREEN_SHOWN_COUNT, prefs.getInt(PICKUP_SCREEN_SHOWN_COUNT, 0) + 1)
                .putLong(PICKUP_SCREEN_SHOWN_TIME, System.currentTimeMillis())
                .apply();
    }

    /** The number the pickup screen's menu shows on its notifications item. */
    public int getNotificationCount() {
        return getPreferences().getInt(NOTIFICATION_COUNT, 0);
    }

    public void setNotificationCount(int count) {
        getPreferences().edit().putInt(NOTIFICATION_COUNT, count).apply();
    }

    /** Where the user came to the pickup screen from, for its analytics event; null when not known. */
    public String getEntryPoint() {
        return getString(ENTRY_POINT);
    }

    public void setEntryPoint(String entryPoint) {
        putString(ENTRY_POINT, entryPoint);
    }

    /** The code of the coupon of a clicked push while it waits to be applied (setCoupon), else null. */
    public String getPendingPromotion() {
        return getBoolean(PUSH_COUPON_PENDING, false) ? getString(PUSH_COUPON_CODE) : null;
    }

    /**
     * The ride of an order that waits for the pickup screen: the ride the app keeps while the pending
     * ride flag of this session (setPendingRide) is on; null otherwise.
     */
    public com.veldevia.android.legacy.model.Ride getPendingOrder() {
        return getBoolean(SESSION_PENDING_RIDE, false) ? getCurrentRide() : null;
    }

    public boolean hasPendingOrder() {
        return getPendingOrder() != null;
    }

    /** Whether a deep link waits for the screens (setDeepLink). */
    public boolean hasDeepLinkAction() {
        return deepLink != null;
    }

    // the roaming address a roaming intent left for the pickup screen, kept while the app runs
    private volatile com.veldevia.android.legacy.model.Geocode roamingAddress;

    public com.veldevia.android.legacy.model.Geocode getRoamingAddress() {
        return roamingAddress;
    }

    public void setRoamingAddress(com.veldevia.android.legacy.model.Geocode address) {
        roamingAddress = address;
    }

    /**
     * The code of the country with this id: the session country's (its country info) when the id is
     * that country's, else null.
     */
    public String getCountryCode(int countryId) {
        com.veldevia.android.legacy.settings.UserSettings userSettings = com.veldevia.android.legacy.settings.Settings.getUserSettings();
        if (userSettings == null || userSettings.getCountrySettings() == null) {
            return null;
        }
        com.veldevia.android.legacy.model.CountrySettings.CountryInfo info = userSettings.getCountrySettings().getCountryInfo();
        return info.getId() == countryId && !TextUtils.isEmpty(info.getCode()) ? info.getCode() : null;
    }

    /**
     * The code of the country the pickup screen loads its divisions for: the session country's (its
     * country info's code) when one is kept, else the given settings code. The presenter
     * later compares it with getCountryCode(countryId) to notice a change of country.
     */
    public String getCountryCode(String countryCode) {
        com.veldevia.android.legacy.settings.UserSettings userSettings = com.veldevia.android.legacy.settings.Settings.getUserSettings();
        if (userSettings != null && userSettings.getCountrySettings() != null) {
            String code = userSettings.getCountrySettings().getCountryInfo().getCode();
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }
        return countryCode;
    }

    // the pickup tooltip's text while the session's pickup tooltip is on (setPickupTooltipEnabled)
    private static final String PICKUP_TOOLTIP_TEXT = "PICKUP_TOOLTIP_TEXT";

    /** The pickup tooltip's text, kept for the config to fill (null until set). */
    public String getPickupTooltip() {
        return getString(PICKUP_TOOLTIP_TEXT);
    }

    public void setPickupTooltip(String text) {
        putString(PICKUP_TOOLTIP_TEXT, text);
    }

    // The legacy pickup screen's first map, division prompt and lines panel (legacy
    // activities/order/PickupAddressPresenter).

    /** Whether ride defaults wait for the pickup screen's first map (kept by kind: getConfig(RideDefaults.class)). */
    public boolean hasRideDefaults() {
        return getConfig(RideDefaults.class) != null;
    }

    /** Removes the ride defaults once read: getConfig keeps none here, so there is nothing to remove (as clearPendingSurvey). */
    public void clearRideDefaults() {
    }

    /**
     * Whether the pickup screen shows its division prompt: for a logged-in user after a first
     * completed ride (as the ride screen's prompt turns, none before a first ride).
     */
    public boolean shouldShowDivisionPrompt(int rideCount, boolean loggedIn) {
        return loggedIn && rideCount > 0;
    }

    /**
     * Whether the lines panel stands at the map's side in this country and city (the line picker then
     * pads the map's left): a flag of the internal settings' store (isFlagEnabled), per country and
     * city, off unless set.
     */
    public boolean isSideLinePanelEnabled(String countryCode, int cityId) {
        return isFlagEnabled("side_line_panel_" + countryCode + "_" + cityId);
    }
}
