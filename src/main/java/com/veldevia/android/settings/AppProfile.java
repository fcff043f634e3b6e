/*
 * Stores the app's small persistent state in one private SharedPreferences file named
 * "app_pref.dat", behind a single shared AppProfile instance. Each setter opens an editor, writes
 * one or a few keys and commits synchronously. Each getter reads a key and returns a fixed default
 * when the key is absent. Objects such as rides, coupons, deep links and the Settings snapshot are
 * turned into strings with ObjectSerializer and stored as strings; the loaders treat a missing or
 * empty string as no object. Several keys are built by appending a ride id, card id, country, app
 * version or enum ordinal to a prefix, which gives each of those an entry of its own. saveSettings
 * writes on a background thread under a static lock, and a few getters consume their value by
 * clearing it as they read.
 */
package com.veldevia.android.settings;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreditCardExpiryNotification;
import com.veldevia.android.model.DivisionAvailabilityResponse;
import com.veldevia.android.model.PendingInviteListHolder;
import com.veldevia.android.model.RadarSettings;
import com.veldevia.android.model.RemoteDeepLinkNotification;
import com.veldevia.android.model.RemoteSplitFareInvitationNotification;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.model.deeplink.OrderDeepLinkData;
import com.veldevia.android.model.deeplink.ViewDeepLinkData;
import com.veldevia.android.utils.DeviceUtils;
import unnamed.Logger;
import com.veldevia.android.utils.ObjectSerializer;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;

import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * AppProfile has no instance fields, so all state lives in the preference store. The instance a
 * caller holds therefore never changes what it reads or writes.
 */
public class AppProfile {

    /**
     * These are the preference key names. Stored data is found only by these exact strings, so
     * renaming one leaves values written under the old name unreachable, and the getter then falls
     * back to its default.
     */
    private final static String
            PREF_FIRST_START = "FIRST_LAUNCH",
            PREF_COUPON = "PARAM_COUPON_GSON",
            PREF_USE_HTTPS = "USE_HTTPS",
            PREF_COMPLETE_ORDER = "COMPLETE_ORDERS",

    PREF_SETTINGS = "SETTINGS_GSON",
            PREF_CACHE_RIDE = "RIDE_CACHE_GSON",
            PREF_RECENT_FETCHED = "RECENT_FETCHED",
            PREF_TIPS = "TIPS",
            PREF_AUTOPAY_CC_ADDED = "AUTO_PAY_CARD_ADDED",
            PREF_DEFAULT_CARD_ID = "DEFAULT_CARD",
            PREF_PLAY_STORE_RATE = "PLAY_STORE_RATE",
            PREF_KEY_TIME_ON_EXIT = "PREF_TIME_ON_EXIT",
            PREF_FIXPRICE_AIRPORT = "FIXPRICE_AIRPORT",
            PREF_LOCALE = "GET_SERVER_URLS_LOCALE",
            PREF_RECENT_UPDATED_VERSION_CHECK = "RECENT_UPDATED_VERSION_CHECK",

//EULA Flags
    PREF_EULA_US = "EULA_US",
            PREF_EULA_RU = "EULA_RU",
            PREF_EULA_UK = "EULA_UK",
            PREF_EULA_IL = "EULA_IL",
            PREF_AUTOPAY_MODE = "AUTO_PAY",
            PREF_AUTOPAY_CC_FAILED = "CREDIT_CARD_FAILED",
            PREF_USER_CAR_DIVISION_PREFIX_CORPORATE = "USER_CAR_DIVISION_CORPORATE",
            PREF_USER_CAR_DIVISION_PREFIX_PRIVATE = "USER_CAR_DIVISION_PRIVATE",
            PREF_USER_CARSERVICE_PREFIX_PRIVATE = "USER_CAR_SERVICE_ID_PRIVATE",
            PREF_USER_CARSERVICE_PREFIX_CORPORATE = "USER_CAR_SERVICE_ID_CORPORATE",

    PREF_SETTING_LANGUAGE_PREFIX = "SETTING_LANGUAGE_%s",
            PREF_DEFAULT_RIDE_TYPE = "DEFAULT_RIDE_TYPE",
            PREF_PENDING_COUPON_CODE = "PENDING_COUPON",
            PREF_RATING_LAST_RIDE = "RATING_LAST_RIDE",
            PREF_PARAM_UNREPORTED = "UNREPORTED_NOTIFY",
            PREF_FIRST_INVITE = "FIRST_INVITE",
            PREF_FIRST_PROMO_INVITE = "FIRST_PROMO_INVITE",
            PREF_CREDIT_COLLECTED_MESSAGE = "COLLECT_MESSAGE",
            PREF_CREDIT_COLLCTED_AMOUNT = "COLLECT_AMOUNT";

    /**
     * PREF_DRIVER_ASSIGNED_SOUND, PREF_RADAR_SETTINGS and PREF_EMAIL_REGISTRATION_SCREEN are
     * prefixes. An id or ordinal is appended directly, with no separator, to form one key per ride
     * or place.
     */
    private final static String
            PREF_RECENT_APP_PROVIDER = "app_provider",
            PREF_INVITE_FRIENDS_TRY = "inviteFriendsUsed",
            PREF_PARAM_DEEP_LINK = "DEEP_LINK_GSON",
            PREF_PENDING_LIST_HOLDER = "PENDING_LIST_HOLDER_GSON",
            PREF_DRIVER_ASSIGNED_SOUND = "DRIVER_ASSIGNED_SOUND_",
// Ride ID
    PREF_RADAR_SETTINGS = "RADAR_SETTINGS_GSON", // Radar Settings
    PREF_EMAIL_REGISTRATION_SCREEN = "EMAIL_REG_SCREEN_SHOWS_IN_"; // RegistrationPlace

    /**
     * These tour keys are public so other classes can refer to them. The save and get tour methods
     * below write and read them in pairs: a pages key with its country code key.
     */
    public static final String PREF_PRE_REGISTRATION_TOUR_PAGES = "PRE_REGISTRATION_TOUR_PAGES";
    public static final String PREF_PRE_REGISTRATION_TOUR_CC = "PRE_REGISTRATION_TOUR_CC";
    public static final String PREF_PROFILE_TOUR_PAGES = "PROFILE_TOUR_PAGES";
    public static final String PREF_PROFILE_TOUR_CC = "PROFILE_TOUR_CC";
    private static final String PREF_PROMOTIONAL_OVERLAY_SHOWS_IN = "PROMOTIONAL_OVERLAY_SHOWS_IN";
    /** The Google advertising id last sent to the server (UpdateAdsIdsTask). */
    private static final String PREF_GOOGLE_ADVERTISING_ID = "GOOGLE_ADVERTISING_ID";

    /**
     * Created eagerly when the class loads. The field is not final because clearAll replaces it
     * with a new instance.
     */
    private static AppProfile _instance = new AppProfile();
    // This lock prevents the same file being accessed simultaneously
    private static final ReentrantLock settingsLock = new ReentrantLock();

    /**
     * Returns the current instance, which after clearAll is a fresh one. Old and new instances
     * read the same backing store.
     */
    public static AppProfile getInstance() {
        return _instance;
    }

    public SharedPreferences getPrefsInstance() {
        // The store is looked up on every call rather than cached in a field.
        // Context.getSharedPreferences returns the same object for the same name within a process,
        // so every method here works on one shared store.
        return GettApplication.getContext().getSharedPreferences("app_pref.dat", Context.MODE_PRIVATE);
    }

    public void clearAll() {
        // The commit clears every key synchronously before the file deletion and the instance
        // swap. Afterwards every getter returns its default, and getClientUniqueID generates a new
        // id on its next call.
        SharedPreferences prefs = getPrefsInstance();
        prefs.edit().clear().commit();
        GettApplication.getContext().deleteFile("app_pref.dat");
        // Replacing the instance changes no stored data, because AppProfile holds nothing outside
        // the preference store.
        _instance = new AppProfile();
    }

    public boolean isFirstStart() {
        // Returns false until setFirstStart stores a value.
        return getPrefsInstance().getBoolean(PREF_FIRST_START, false);
    }

    public void setFirstStart(boolean value) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_FIRST_START, value);
        editor.commit();
    }

    public float getDefaultTips() {
        // -1 is returned when no tip has been saved, which lets callers tell "unset" apart from a
        // stored tip of 0.
        return getPrefsInstance().getFloat(PREF_TIPS, -1f);
    }

    public void setDefaultTips(float tips) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putFloat(PREF_TIPS, tips);
        editor.commit();
    }

    public String getPackageName() {
        return GettApplication.getContext().getPackageName();
    }

    public boolean getShouldSelectAutoTip() {
        // Reads the PREF_AUTOPAY_CC_ADDED key, which setShouldSelectAutoTip writes. Returns false
        // until it is set.
        return getPrefsInstance().getBoolean(PREF_AUTOPAY_CC_ADDED, false);
    }

    public void setShouldSelectAutoTip(boolean isShowed) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_AUTOPAY_CC_ADDED, isShowed);
        editor.commit();
    }

    public void setDefaultCreditCard(String id) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_DEFAULT_CARD_ID, id);
        editor.commit();
    }

    public String getDefaultCreditCard() {
        // Returns null until a card id is stored. Passing null to setDefaultCreditCard removes the
        // key again.
        return getPrefsInstance().getString(PREF_DEFAULT_CARD_ID, null);
    }

    public void setGoogleAdvertisingID(String id) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_GOOGLE_ADVERTISING_ID, id);
        editor.commit();
    }

    public String getGoogleAdvertisingID() {
        // Returns null until setGoogleAdvertisingID stores a value.
        return getPrefsInstance().getString(PREF_GOOGLE_ADVERTISING_ID, null);
    }

    public boolean isPlayStoreRated() {
        return getPrefsInstance().getBoolean(PREF_PLAY_STORE_RATE, false);
    }

    public void setPlayStoreAsRated(boolean isRated) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_PLAY_STORE_RATE, isRated);
        editor.commit();
    }

    public void setUsingHttpsConnection(boolean use) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_USE_HTTPS, use);
        editor.commit();
    }

    public boolean isUsingHttpsConnection() {
        // Returns false until setUsingHttpsConnection(true) is called.
        return getPrefsInstance().getBoolean(PREF_USE_HTTPS, false);
    }

    public void addTotalCompleteOrder() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The new value is read, incremented and written within this one call. For example, a
        // stored total of 4 becomes 5, and an unset total goes from 0 to 1.
        editor.putInt(PREF_COMPLETE_ORDER, getNumOfTotalCompleteOrders() + 1);
        editor.commit();
    }

    public int getNumOfTotalCompleteOrders() {
        return getPrefsInstance().getInt(PREF_COMPLETE_ORDER, 0);
    }

    public void addCompleteOrderPerVersion() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The key is "COMPLETE_ORDERS_" followed by the application version string. After an app
        // update the new version's key has never been written, so its count starts at 0 while
        // older versions' counts stay stored.
        editor.putInt(String.format("%s_%s", PREF_COMPLETE_ORDER, DeviceUtils.getApplicationVersion()), getNumOfCompleteOrdersPerVersion() + 1);
        editor.commit();
    }

    public int getNumOfCompleteOrdersPerVersion() {
        // Builds the same key as the add and reset methods, using the same format pattern. All
        // three must stay identical or they will count under different keys.
        return getPrefsInstance().getInt(String.format("%s_%s", PREF_COMPLETE_ORDER, DeviceUtils.getApplicationVersion()), 0);
    }

    public void resetNumOfCompleteOrdersPerVersion() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Writes 0 only for the current version's key. The lifetime total in PREF_COMPLETE_ORDER
        // and other versions' keys are left unchanged.
        editor.putInt(String.format("%s_%s", PREF_COMPLETE_ORDER, DeviceUtils.getApplicationVersion()), 0);
        editor.commit();
    }

    public void saveSettings() {
        // Serialization and commit run on a new thread, so the caller does not wait for them. The
        // method returns before anything is written, so a read immediately afterwards may still
        // see the previous snapshot.
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                // The lock is held across serialization and commit, so two saves started close
                // together never run at the same time. The thread that takes the lock last leaves
                // its snapshot stored.
                AppProfile.settingsLock.lock();
                try {
                    Logger.d("AppProfile", "Save settings");
                    SharedPreferences.Editor editor = getPrefsInstance().edit();
                    // Snapshots whatever Settings.getInstance() holds at the moment the background
                    // thread runs, not at the moment saveSettings was called.
                    String serializedSettings = ObjectSerializer.objectToString(Settings.getInstance());
                    editor.putString(PREF_SETTINGS, serializedSettings);
                    editor.commit();
                } finally {
                    // Unlocking in finally means an exception during serialization still releases
                    // the lock, so later saves are not blocked.
                    AppProfile.settingsLock.unlock();
                }
            }
        });

        thread.start();
    }

    public void restoreSettings(Settings settingsRestorTo) {
        final String PREFIX = "SettingsRestore";
        String raw_settings = getPrefsInstance().getString(PREF_SETTINGS, "");
        // When nothing is stored, the target Settings is left untouched and nothing is logged.
        if (!TextUtils.isEmpty(raw_settings)) {
            final long start_time = new Date().getTime();
            Settings deserializedSettings = ObjectSerializer.stringToObject(raw_settings, Settings.class);
            // If deserialization yields null, the target is neither changed nor saved. Only a
            // successfully read snapshot is copied in and persisted through savePreferences.
            if (deserializedSettings != null) {
                settingsRestorTo.copyFrom(deserializedSettings);
                settingsRestorTo.savePreferences();
            }
            // The elapsed milliseconds are divided by 1000 with integer division. So 1500 ms logs
            // as 1 sec, and anything under one second logs 0.
            Logger.d(PREFIX, "Restore settings taked " + (new Date().getTime() - start_time) / 1000 + " sec");
        }
    }

    public boolean hasSettingsToRestore() {
        String raw_settings = getPrefsInstance().getString(PREF_SETTINGS, "");
        // Returns true for any non-empty stored snapshot, even one that restoreSettings would fail
        // to deserialize.
        return !TextUtils.isEmpty(raw_settings);
    }

    public void clearSettings() {
        Logger.d("AppProfile", "Clear saved settings");
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // On Android, putString with a null value removes the key, so hasSettingsToRestore then
        // returns false.
        editor.putString(PREF_SETTINGS, null);
        // Resetting the exit time to 0 makes getTimeStampOnExit return the epoch until
        // setTimeStampOnExit is called again.
        editor.putLong(PREF_KEY_TIME_ON_EXIT, 0);
        editor.commit();
    }

    public void clearRide() {
        Logger.d("AppProfile", "Clear saved ride");
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Removing the cached ride makes loadRide return null.
        editor.putString(PREF_CACHE_RIDE, null);
        editor.commit();
    }

    public void setRecentLocationFetched(boolean fetched) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_RECENT_FETCHED, fetched);
        editor.commit();
    }

    public void setRecentUpdateCheck(long timestamp) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The caller supplies the timestamp; getLastRecentUpdateCheck returns 0 when no check has
        // been recorded.
        editor.putLong(PREF_RECENT_UPDATED_VERSION_CHECK, timestamp);
        editor.commit();
    }

    public long getLastRecentUpdateCheck() {
        return getPrefsInstance().getLong(PREF_RECENT_UPDATED_VERSION_CHECK, 0);
    }

    public void setAutopayMode(boolean isAutopay) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_AUTOPAY_MODE, isAutopay);
        editor.commit();
    }

    public boolean isAutopayMode() {
        // Returns false until setAutopayMode(true) is called.
        return getPrefsInstance().getBoolean(PREF_AUTOPAY_MODE, false);
    }

    public void setAutoPayCardFailedDialog(boolean isShowed) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_AUTOPAY_CC_FAILED, isShowed);
        editor.commit();
    }

    public boolean getAutoPayCardFailedDialog() {
        return getPrefsInstance().getBoolean(PREF_AUTOPAY_CC_FAILED, false);
    }

    /** Remembers that the user has a card (set once a card is registered). */
    public void setHasCreditCards(boolean hasCreditCards) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // This key is used literally here rather than through a constant, so the setter and
        // hasCreditCards must keep the same spelling.
        editor.putBoolean("has_credit_cards", hasCreditCards);
        editor.commit();
    }

    public boolean hasCreditCards() {
        return getPrefsInstance().getBoolean("has_credit_cards", false);
    }

    public void saveFixePriceAirport(String name) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_FIXPRICE_AIRPORT, name);
        editor.commit();
    }

    public String getFixPriceAirport() {
        // Returns null until an airport name is saved.
        return getPrefsInstance().getString(PREF_FIXPRICE_AIRPORT, null);
    }

    public void setSupportedCountriesLocale(String locale) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_LOCALE, locale);
        editor.commit();
    }

    public String getSupportedCountriesLocale() {
        // Falls back to "en" when no locale has been stored.
        return getPrefsInstance().getString(PREF_LOCALE, "en");
    }

    public void saveRide(Ride ride) {
        Logger.d("GT/AppProfile", "saveRide to cache");
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The whole ride is stored as one serialized string, and each save replaces the previous
        // one.
        String serializedRide = ObjectSerializer.objectToString(ride);
        editor.putString(PREF_CACHE_RIDE, serializedRide);
        editor.commit();
    }

    public Ride loadRide() {
        Logger.d("GT/AppProfile", "loadRide from cache");
        String raw_ride = getPrefsInstance().getString(PREF_CACHE_RIDE, "");
        Ride loadedRide = null;
        // A missing or empty entry returns null without calling the deserializer. Otherwise the
        // result is whatever ObjectSerializer produces for that string.
        if (!TextUtils.isEmpty(raw_ride))
            loadedRide = ObjectSerializer.stringToObject(raw_ride, Ride.class);
        return loadedRide;
    }

    public void setCoupon(Coupon coupon) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_COUPON, ObjectSerializer.objectToString(coupon));
        editor.commit();
    }

    public Coupon getCoupon() {
        String coupon = getPrefsInstance().getString(PREF_COUPON, null);
        // Returns null when no coupon string is stored or the stored string is empty.
        return !StringUtils.isNullOrEmpty(coupon) ? ObjectSerializer.stringToObject(coupon, Coupon.class) : null;
    }

    public void setUSEulaAccepted(boolean accepted) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Each region has its own independent flag, so accepting one region's terms leaves the
        // other three unchanged.
        editor.putBoolean(PREF_EULA_US, accepted);
        editor.commit();
    }

    public boolean isUSEulaAccepted() {
        return getPrefsInstance().getBoolean(PREF_EULA_US, false);
    }

    public void setRUEulaAccepted(boolean accepted) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_EULA_RU, accepted);
        editor.commit();
    }

    public boolean isRUEulaAccepted() {
        return getPrefsInstance().getBoolean(PREF_EULA_RU, false);
    }

    public void setUKEulaAccepted(boolean accepted) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_EULA_UK, accepted);
        editor.commit();
    }

    public boolean isUKEulaAccepted() {
        return getPrefsInstance().getBoolean(PREF_EULA_UK, false);
    }

    public void setILEulaAccepted(boolean accepted) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_EULA_IL, accepted);
        editor.commit();
    }

    public boolean isILEulaAccepted() {
        return getPrefsInstance().getBoolean(PREF_EULA_IL, false);
    }

    public void resetUserCarDivision() {
        // Writes -1 to all four keys instead of removing them. Because -1 is also the getters'
        // default, callers cannot tell a reset apart from a value that was never set.
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putInt(PREF_USER_CAR_DIVISION_PREFIX_CORPORATE, -1);
        editor.putInt(PREF_USER_CAR_DIVISION_PREFIX_PRIVATE, -1);
        editor.putInt(PREF_USER_CARSERVICE_PREFIX_PRIVATE,-1);
        editor.putInt(PREF_USER_CARSERVICE_PREFIX_CORPORATE,-1);
        editor.commit();
    }

    public void setUserCarDivisionId(int divisionId, boolean isCorporate) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // isCorporate chooses between two keys, so the private and corporate selections are stored
        // separately and one never overwrites the other.
        editor.putInt(isCorporate ? PREF_USER_CAR_DIVISION_PREFIX_CORPORATE : PREF_USER_CAR_DIVISION_PREFIX_PRIVATE, divisionId);
        editor.commit();
    }

    public int getUserCarDivisionId(boolean isCorporate) {
        // Returns -1 when no division is stored for the chosen mode.
        return getPrefsInstance().getInt(isCorporate ? PREF_USER_CAR_DIVISION_PREFIX_CORPORATE : PREF_USER_CAR_DIVISION_PREFIX_PRIVATE, -1);
    }

    public void setUserCarServiceId(int divisionServiceId, boolean isCorporate) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Uses the same private/corporate split as the division id, with its own pair of keys.
        editor.putInt(isCorporate ? PREF_USER_CARSERVICE_PREFIX_CORPORATE : PREF_USER_CARSERVICE_PREFIX_PRIVATE, divisionServiceId);
        editor.commit();
    }

    public int getUserCarServiceId(boolean isCorporate) {
        return getPrefsInstance().getInt(isCorporate ? PREF_USER_CARSERVICE_PREFIX_CORPORATE : PREF_USER_CARSERVICE_PREFIX_PRIVATE, -1);
    }

    //Means settings language for display address.
    public void setAddressDisplayLanguageCountry(String lang, String country) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The country is substituted into "SETTING_LANGUAGE_%s", so "IL" gives
        // "SETTING_LANGUAGE_IL". A null country gives the key "SETTING_LANGUAGE_null".
        editor.putString(String.format(PREF_SETTING_LANGUAGE_PREFIX, country), lang);
        editor.commit();
    }

    public String getAddressDisplayLanguageCountry(String country) {
        // Returns null when no language has been stored for that country.
        return getPrefsInstance().getString(String.format(PREF_SETTING_LANGUAGE_PREFIX, country), null);
    }

    public void setDefaultRideType(boolean corporate) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_DEFAULT_RIDE_TYPE, corporate);
        editor.commit();
    }

    public boolean getDefaultRideType() {
        // Returns false until a value is stored.
        return getPrefsInstance().getBoolean(PREF_DEFAULT_RIDE_TYPE, false);
    }

    public void setPendingCouponCode(String couponCode) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_PENDING_COUPON_CODE, couponCode);
        editor.commit();
    }

    public String getPendingCouponCode() {
        // Returns an empty string, not null, when no code is pending.
        return getPrefsInstance().getString(PREF_PENDING_COUPON_CODE, "");
    }

    public void saveLastRideRating(int rating) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putInt(PREF_RATING_LAST_RIDE, rating);
        editor.commit();
    }

    public int getLastRideRating() {
        // This is a consuming read. The stored rating is returned and -1 is written back at once,
        // so each rating is delivered only once. For example, after saveLastRideRating(5), the
        // first call returns 5 and the next returns -1.
        int lastRideRating = getPrefsInstance().getInt(PREF_RATING_LAST_RIDE, -1);
        saveLastRideRating(-1);
        return lastRideRating;
    }

    public boolean isDidFirstInvite() {
        return getPrefsInstance().getBoolean(PREF_FIRST_INVITE, false);
    }

    public void setDidFirstInvite(boolean didFirstInvite) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_FIRST_INVITE, didFirstInvite);
        editor.commit();
    }

    public void savePendingListHolder(PendingInviteListHolder holder) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The holder is stored as one serialized string, and each save replaces the previous one.
        editor.putString(PREF_PENDING_LIST_HOLDER, ObjectSerializer.objectToString(holder));
        editor.commit();
    }

    public PendingInviteListHolder loadPendingListHolder() {
        String holder = getPrefsInstance().getString(PREF_PENDING_LIST_HOLDER, null);
        // Returns null when nothing is stored or the stored string is empty.
        return !StringUtils.isNullOrEmpty(holder) ? ObjectSerializer.stringToObject(holder, PendingInviteListHolder.class) : null;
    }

    public void setDidFirstPromotionalInvite(boolean did) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_FIRST_PROMO_INVITE, did);
        editor.commit();
    }

    public void setCollectedRewardMessage(String message) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_CREDIT_COLLECTED_MESSAGE, message);
        editor.commit();
    }

    public String getCollectedRewardMessage() {
        return getPrefsInstance().getString(PREF_CREDIT_COLLECTED_MESSAGE, null);
    }

    public void setCollectedRewardAmount(int amount) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putInt(PREF_CREDIT_COLLCTED_AMOUNT, amount);
        editor.commit();
    }

    public int getCollectedRewardAmount() {
        return getPrefsInstance().getInt(PREF_CREDIT_COLLCTED_AMOUNT, 0);
    }

    public boolean hasCollectedReward() {
        // Both parts are required. An amount of 10 with a null message gives false, and so does a
        // message with an amount of 0.
        return getCollectedRewardAmount() > 0 && !TextUtils.isEmpty(getCollectedRewardMessage());
    }

    public void setUnreportedNotification(boolean b) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_PARAM_UNREPORTED, b);
        editor.commit();
    }

    public boolean hasUnreportedNotification() {
        // Returns false until setUnreportedNotification(true) is called.
        return getPrefsInstance().getBoolean(PREF_PARAM_UNREPORTED, false);
    }

    public void setInviteFriendsUsed(boolean used) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_INVITE_FRIENDS_TRY, used);
        editor.commit();
    }

    public boolean isInviteFriendsUsed() {
        return getPrefsInstance().getBoolean(PREF_INVITE_FRIENDS_TRY, false);
    }

    public void setAppProvide(String appProvider) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_RECENT_APP_PROVIDER, appProvider);
        editor.commit();
    }

    public String getAppProvider() {
        // Returns null until a provider string is stored.
        return getPrefsInstance().getString(PREF_RECENT_APP_PROVIDER, null);
    }

    public void setDeepLink(RemoteDeepLinkNotification deepLink) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        String serializedDeepLink = ObjectSerializer.objectToString(deepLink);
        editor.putString(PREF_PARAM_DEEP_LINK, serializedDeepLink);
        editor.commit();
    }

    public RemoteDeepLinkNotification getDeepLink() {
        String rawDeepLink = getPrefsInstance().getString(PREF_PARAM_DEEP_LINK, null);
        // Returns null when no deep link is stored or the stored string is empty.
        return !StringUtils.isNullOrEmpty(rawDeepLink) ? ObjectSerializer.stringToObject(rawDeepLink, RemoteDeepLinkNotification.class) : null;
    }


    public boolean playDriverAssignedSound(int rideId) {
        // The result is inverted, so it is true until setDriverAssignedSound is called for that
        // ride. For example, ride 42 checks "DRIVER_ASSIGNED_SOUND_42", and once that flag is set
        // the method returns false for ride 42 only.
        return !getPrefsInstance().getBoolean(PREF_DRIVER_ASSIGNED_SOUND + rideId, false);
    }

    public void setDriverAssignedSound(int rideId) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_DRIVER_ASSIGNED_SOUND + rideId, true);
        editor.commit();
    }

    public void removeDriverAssignedSound(int rideId) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Removing the key puts the ride back at its default, so playDriverAssignedSound returns
        // true again for it.
        editor.remove(PREF_DRIVER_ASSIGNED_SOUND + rideId);
        editor.commit();
    }

    /**
     * Marks the ride as rated; withoutFeedback is true when the rating came with neither a comment nor reasons.
     * Kept per ride under "RIDE_RATED_" + id, as the driver-assigned sound is.
     */
    public void setRideRated(int rideId, boolean withoutFeedback) {
        // The key is "RIDE_RATED_" with the id appended, e.g. "RIDE_RATED_7". The stored value is
        // the withoutFeedback argument, and it is committed synchronously.
        getPrefsInstance().edit().putBoolean("RIDE_RATED_" + rideId, withoutFeedback).commit();
    }

    /** The flag the old ride service clears once a ride is saved (resetRideFlag); false until set. */
    public boolean isRideFlagSet() {
        return getPrefsInstance().getBoolean("RIDE_FLAG", false);
    }

    public void setRideFlag(boolean set) {
        // The flag is committed synchronously; isRideFlagSet reads it back and returns false until
        // it is set.
        getPrefsInstance().edit().putBoolean("RIDE_FLAG", set).commit();
    }

    /**
     * Drops the extras of the last ride (the order fields the old ride service stores with
     * PersistentStorage.insertOrUpdateOrderField).
     */
    public void clearRideExtras() {
        // Unlike the rest of the class, this goes through the ContentResolver, not the preference
        // store. It passes no selection and no arguments. clearAll does not touch these rows.
        GettApplication.getContext().getContentResolver()
                .delete(com.veldevia.android.provider.Contract.OrderField.CONTENT_URI, null, null);
    }

    public void saveRadarSettings(int rideId, RadarSettings radar_settings) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        String serializedRadarSettings = ObjectSerializer.objectToString(radar_settings);
        // The key is the prefix followed by the ride id, so ride 7 uses "RADAR_SETTINGS_GSON7".
        // Each ride keeps its own entry until removeRadarSettings is called for it.
        editor.putString(PREF_RADAR_SETTINGS + rideId, serializedRadarSettings);
        editor.commit();
    }

    public RadarSettings loadRadarSettings(int rideId) {
        String rawRadarSettings = getPrefsInstance().getString(PREF_RADAR_SETTINGS + rideId, null);
        // Returns null when no settings are stored for that ride.
        return !StringUtils.isNullOrEmpty(rawRadarSettings) ? ObjectSerializer.stringToObject(rawRadarSettings, RadarSettings.class) : null;
    }


    public void removeRadarSettings(int rideId) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.remove(PREF_RADAR_SETTINGS + rideId);
        editor.commit();
    }

    public boolean showEmailRegistrationScreen(Enums.EmailRegistrationPlace place) {
        // Views are counted per place under the prefix plus the enum ordinal.
        // AFTER_RIDE_COMPLETE_MSG_BOX is shown while its count is below 2, and every other place
        // while below 3. A count of 2 gives false for the message box and true elsewhere. Because
        // the key uses the ordinal, reordering the enum constants would move stored counts onto
        // other places.
        return getPrefsInstance().getInt(PREF_EMAIL_REGISTRATION_SCREEN + place.ordinal(), 0) < (place == Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX ? 2 : 3);
    }

    public void increaseEmailRegistrationView(Enums.EmailRegistrationPlace place) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Reads the same ordinal-based key and writes it back plus one; an unset count starts from
        // 0.
        editor.putInt(PREF_EMAIL_REGISTRATION_SCREEN + place.ordinal(), getPrefsInstance().getInt(PREF_EMAIL_REGISTRATION_SCREEN + place.ordinal(), 0) + 1);
        editor.commit();
    }

    public int getEmailRegistrationScreenAppear(Enums.EmailRegistrationPlace place) {
        // Returns the raw count that showEmailRegistrationScreen compares against its limit.
        return getPrefsInstance().getInt(PREF_EMAIL_REGISTRATION_SCREEN + place.ordinal(), 0);
    }

    public void savePreRegistrationTourSettings(TourSettings tourSettings){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The pages are joined into one string with "|". A page name that itself contains "|"
        // would come back as two pages when read.
        editor.putString(PREF_PRE_REGISTRATION_TOUR_PAGES, TextUtils.join("|", tourSettings.getPagesFromServer()).toString());
        editor.putString(PREF_PRE_REGISTRATION_TOUR_CC,tourSettings.getCountryCode());
        editor.commit();
    }

    public TourSettings getPreRegistrationTourSettings(){
        String pages = getPrefsInstance().getString(PREF_PRE_REGISTRATION_TOUR_PAGES,"");
        TourSettings tourSettings = new TourSettings();
        // "\\|" escapes the pipe, because split takes a regular expression and a bare "|" would
        // match the empty string everywhere. When nothing is stored, "" splits into a one-element
        // array holding an empty string, not an empty array.
        tourSettings.setPagesFromServer(pages.split("\\|"));
        // The country code defaults to an empty string when none has been saved.
        tourSettings.setCountryCode(getPrefsInstance().getString(PREF_PRE_REGISTRATION_TOUR_CC,""));

        return tourSettings;
    }

    public void saveProfileTourSettings(TourSettings tourSettings){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Uses the same joined-pages format as the pre-registration tour, but stores it under the
        // profile tour's own pair of keys.
        editor.putString(PREF_PROFILE_TOUR_PAGES, TextUtils.join("|", tourSettings.getPagesFromServer()).toString());
        editor.putString(PREF_PROFILE_TOUR_CC,tourSettings.getCountryCode());
        editor.commit();
    }

    public TourSettings getProfileTourSettings(){
        String pages = getPrefsInstance().getString(PREF_PROFILE_TOUR_PAGES,"");
        TourSettings tourSettings = new TourSettings();
        // Splits the same way as getPreRegistrationTourSettings, so the same empty-string and pipe
        // rules apply.
        tourSettings.setPagesFromServer(pages.split("\\|"));
        tourSettings.setCountryCode(getPrefsInstance().getString(PREF_PROFILE_TOUR_CC,""));

        return tourSettings;
    }

    public void increasePromotionalOverlay() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Each call adds one to the stored count, starting from 0.
        editor.putInt(PREF_PROMOTIONAL_OVERLAY_SHOWS_IN, getPrefsInstance().getInt(PREF_PROMOTIONAL_OVERLAY_SHOWS_IN,0) + 1);
        editor.commit();
    }

    public boolean showPromotionalOverlay(){
        // Returns true for the first two counts, 0 and 1. After two calls to
        // increasePromotionalOverlay it stays false, since nothing here lowers the count.
        return getPrefsInstance().getInt(PREF_PROMOTIONAL_OVERLAY_SHOWS_IN,0) < 2;
    }

    private static final String PREF_UPDATE_LOCAL_ONCE = "UPDATE_LOCAL_ONCE_";

    public void setUpdateAddressLocalOnce(String countryCode) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The country code is upper-cased so "il" and "IL" share one key. A null countryCode
        // throws NullPointerException.
        editor.putBoolean(PREF_UPDATE_LOCAL_ONCE+countryCode.toUpperCase(), true);
        editor.commit();
    }

    public boolean didUpdateAddressLocalOnce(String countryCode) {
        // Must upper-case in the same way as the setter, or lower-case input would miss the stored
        // flag.
        return getPrefsInstance().getBoolean(PREF_UPDATE_LOCAL_ONCE+countryCode.toUpperCase(), false);
    }

    private static final String PREF_SHOW_TOUR_FOR_EXISTING_USER = "SHOW_TOUR_FOR_EXISTING_USER";

    public void setShowTourForExistingUser(boolean did) {
        // This guard makes the flag one-way. Once it has been stored as false, this method returns
        // early, so it can go from true to false but never back to true through this method.
        if (!showTourForExistingUser())
            return;

        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_SHOW_TOUR_FOR_EXISTING_USER, did);
        editor.commit();
    }

    public boolean showTourForExistingUser() {
        // Returns true until the flag is stored as false.
        return getPrefsInstance().getBoolean(PREF_SHOW_TOUR_FOR_EXISTING_USER, true);
    }

    private static final String PREF_LOYALTY_VERSION_STR = "LOYALTY_VERSION_STR";

    public void setLoyaltyVersion(int version, String language) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Stores the version and language concatenated into one string, e.g. 3 and "en" give
        // "3en". A change in either part yields a different stored string.
        editor.putString(PREF_LOYALTY_VERSION_STR,version + language);
        editor.commit();
    }

    public String getLoyaltyVersion(){
        // Returns an empty string when no version has been stored.
        return  getPrefsInstance().getString(PREF_LOYALTY_VERSION_STR,"");
    }

    private static final String PREF_LOYALTY_LAST_KNOW_STATUS_ID = "LOYALTY_LAST_KNOW_STATUS_ID";
    public void setLatsKnownLoyaltyStatusId(int id) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putInt(PREF_LOYALTY_LAST_KNOW_STATUS_ID,id);
        editor.commit();
    }

    public int getLatsKnownLoyaltyStatusId() {
       // Returns -1 when no status id is known.
       return  getPrefsInstance().getInt(PREF_LOYALTY_LAST_KNOW_STATUS_ID, -1);
    }

    public void setPendingLoyaltyStatusUpgrade(int statusId){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putInt("PENDING_LOYALTY_STATUS",statusId);
        editor.commit();
    }

    public int getPendingLoyaltyStatusUpgrade(){
        // Returns -1 when no upgrade is pending.
        return getPrefsInstance().getInt("PENDING_LOYALTY_STATUS",-1);
    }

    public void setPendingRideGoogleNow(String pickupAddress, String destAddress) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Both addresses are written under separate keys and saved in one commit, so they are
        // stored together.
        editor.putString("GOOGLE_NOW_PICKUP", pickupAddress);
        editor.putString("GOOGLE_NOW_DEST", destAddress);
        editor.commit();
    }

    public String getAppDisplayLanguage(){
        // The default is the first two characters of the device locale's language code, taken only
        // when no language is stored.
        return  getPrefsInstance().getString("APP_DISPLAY_LANGUAGE", Locale.getDefault().getLanguage().substring(0,2));
    }

    public void setAppDisplayLanguage(String lang) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString("APP_DISPLAY_LANGUAGE", lang);
        editor.commit();
    }

    public  void setShowLanguagePopup(boolean did){
        // This is the same one-way guard as setShowTourForExistingUser: once the stored value is
        // false, it can no longer be changed here.
        if(!showLanguagePopup())
            return;

        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean("SHOW_LANGUAGE_POPUP",did);
        editor.commit();
    }

    public boolean showLanguagePopup() {
       // Returns true until the flag is stored as false.
       return getPrefsInstance().getBoolean("SHOW_LANGUAGE_POPUP", true);
    }

    public void setCurrentAppVersion(String version) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString("CURRENT_APP_VERSION", version);
        editor.commit();
    }
    public String getCurrentAppVersion() {
        // Returns null until a version string is stored.
        return getPrefsInstance().getString("CURRENT_APP_VERSION", null);
    }

    //region Division terms popup
    public void setDivisionTermsPopupAccepted(int divisionID) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean("TERMS_ACCEPTED_DIVISION_" + divisionID, false);
        editor.commit();
    }

    public boolean isDivisionTermsPopupAccepted(int divisionID) {
        // Returns true for any division that has no stored entry.
        return getPrefsInstance().getBoolean("TERMS_ACCEPTED_DIVISION_" + divisionID, true);
    }
    //endregion

    public void saveCancelOrderFee(CancelOrderResponse cancelRideResponse){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        String objectToString = ObjectSerializer.objectToString(cancelRideResponse);
        editor.putString("CANCEL_ORDER_FEE", objectToString);
        editor.commit();
    }

    public CancelOrderResponse loadCancelOrderFee(){
        String cancelRideResponse = getPrefsInstance().getString("CANCEL_ORDER_FEE", null);
        //Reset the seved value upon read.
        getPrefsInstance().edit().remove("CANCEL_ORDER_FEE").commit();

        // Returns null when nothing was stored or the stored string was empty.
        return !StringUtils.isNullOrEmpty(cancelRideResponse) ? ObjectSerializer.stringToObject(cancelRideResponse, CancelOrderResponse.class) : null;
    }

    public void setShowCancellationFeeFutureOrder() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Always writes false. This is the only writer of the key in this class, so after one call
        // showCancellationFeeFutureOrder stays false until the store is cleared.
        editor.putBoolean("SHOW_CANCELLATION_FEE_FUTURE_ORDER", false);
        editor.commit();
    }

    public boolean showCancellationFeeFutureOrder() {
        return getPrefsInstance().getBoolean("SHOW_CANCELLATION_FEE_FUTURE_ORDER", true);
    }

    public void resetRatingPopupCounter() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Setting the counter back to 0 makes shouldShowRatingPopup return true again.
        editor.putInt("RATING_POPUP_RATE_COUNTER", 0);
        editor.commit();
    }

    private int getRatingPopupCounter() {
        return getPrefsInstance().getInt("RATING_POPUP_RATE_COUNTER", 0);
    }

    public void increaseRatingPopupCounter() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Each call adds one to the counter, starting from 0 when it is unset.
        editor.putInt("RATING_POPUP_RATE_COUNTER", getRatingPopupCounter() + 1);
        editor.commit();
    }

    public boolean shouldShowRatingPopup() {
        // Returns true for counts 0, 1 and 2. Three increments without a reset turn the popup off.
        return getRatingPopupCounter() < 3;
    }

    public void setAppseeEnabled(int appseeRolloutPercentage) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // nextInt(100) + 1 draws a number from 1 to 100, and the flag is true when the draw is at
        // most the percentage. So 30 gives roughly a 30% chance, 0 always gives false, and 100 or
        // more always gives true. The outcome is stored, so the getter stays stable until this
        // method is called again.
        editor.putBoolean("APPSEE_ENABLED", new Random().nextInt(100) + 1 <= appseeRolloutPercentage);
        editor.commit();
    }

    public boolean isAppseeEnabled() {
        // Returns false until a draw has been stored.
        return getPrefsInstance().getBoolean("APPSEE_ENABLED", false);
    }

    public void setSyncFavoriteListOnce(boolean isSyncFavoriteListOnce) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean("FAVORITE_LIST", isSyncFavoriteListOnce);
        editor.commit();
    }

    public boolean isSyncFavoriteListOnce() {
        // Returns false until a value is stored.
        return getPrefsInstance().getBoolean("FAVORITE_LIST", false);
    }

    public void setShowLocationAccuracyImprovement(boolean show) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean("SHOW_LOCATION_ACCURACY_IMPROVEMENT", show);
        editor.commit();
    }

    public boolean showLocationAccuracyImprovement(){
        // Returns true until the value is stored as false.
        return getPrefsInstance().getBoolean("SHOW_LOCATION_ACCURACY_IMPROVEMENT", true);
    }

    //region OrderDeepLinkData region
    private static final String PREF_ORDER_DEEPLINK_DATA = "ORDER_DEEPLINK_DATA";

    public void setOrderDeeplinkData(OrderDeepLinkData ride){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        String serializedRide = ObjectSerializer.objectToString(ride);
        // The deep link data is stored as one serialized string, and each call replaces the
        // previous one.
        editor.putString(PREF_ORDER_DEEPLINK_DATA, serializedRide);
        editor.commit();
    }

    public OrderDeepLinkData getOrderDeeplinkData(){
        // A missing key and an empty string are both treated as absent, and in that case null is
        // returned without calling the deserializer.
        String raw_deeplink = getPrefsInstance().getString(PREF_ORDER_DEEPLINK_DATA, "");
        OrderDeepLinkData ride = null;
        if (!TextUtils.isEmpty(raw_deeplink))
            ride = ObjectSerializer.stringToObject(raw_deeplink, OrderDeepLinkData.class);
        return ride;
    }

    public void removeOrderDeeplinkData() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.remove(PREF_ORDER_DEEPLINK_DATA);
        editor.commit();
    }

    public boolean hasOrderDeeplinkData() {
        // Checks only for a non-empty string; it does not try to deserialize, so a stored but
        // unreadable string still counts.
        return !TextUtils.isEmpty(getPrefsInstance().getString(PREF_ORDER_DEEPLINK_DATA, ""));
    }
    //endregion

    //region Credit Card about to Expire
    private static final String PREF_SHOW_CREDIT_CARD_EXPIRE_COUNTER = "SHOW_EXPIRY_POPUP_COUNTER ";
    public int isShowCreditCardAboutToExpired(String creditCardId)
    {
        // Returns how many times the counter has been incremented for that card, stored under the
        // counter prefix plus the card id. The result is 0 for a card never recorded.
        return getPrefsInstance().getInt(PREF_SHOW_CREDIT_CARD_EXPIRE_COUNTER + creditCardId, 0);
    }

    public void setShowCreditCardAboutToExpired(String creditCardId) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Increments the card's count by reading it through isShowCreditCardAboutToExpired, so 1
        // becomes 2.
        editor.putInt(PREF_SHOW_CREDIT_CARD_EXPIRE_COUNTER + creditCardId, isShowCreditCardAboutToExpired(creditCardId) + 1);
        editor.commit();
    }

    private static final String PREF_PENDING_CREDIT_CARD_EXPIRY_MESSAGE = "PENDING_CREDIT_CARD_EXPIRY_MESSAGE";
    private static final String PREF_PENDING_CREDIT_CARD_EXPIRY_ID = "PENDING_CREDIT_CARD_EXPIRY_ID";

    public void setPendingCreditCardExpiry(CreditCardExpiryNotification push) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The message and card id are written under two keys in one commit. A null value removes
        // its key, which makes getPendingCreditCardExpiry return null.
        editor.putString(PREF_PENDING_CREDIT_CARD_EXPIRY_MESSAGE, push.getMessage());
        editor.putString(PREF_PENDING_CREDIT_CARD_EXPIRY_ID, push.getCreditCardId());
        editor.commit();
    }

    public CreditCardExpiryNotification getPendingCreditCardExpiry(){
        // A notification is built only when both strings are present. If either is missing, null
        // is returned, so a half-stored pair is never handed back.
        if (getPrefsInstance().getString(PREF_PENDING_CREDIT_CARD_EXPIRY_MESSAGE, null) != null
                && getPrefsInstance().getString(PREF_PENDING_CREDIT_CARD_EXPIRY_ID, null) != null) {
            return new CreditCardExpiryNotification(getPrefsInstance().getString(PREF_PENDING_CREDIT_CARD_EXPIRY_MESSAGE, null),
                    getPrefsInstance().getString(PREF_PENDING_CREDIT_CARD_EXPIRY_ID, null));
        }
        return null;
    }

    public void removePendingCreditCardExpiry(){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Both keys are removed together in one commit, so the pair is never left half-stored.
        editor.remove(PREF_PENDING_CREDIT_CARD_EXPIRY_MESSAGE);
        editor.remove(PREF_PENDING_CREDIT_CARD_EXPIRY_ID);
        editor.commit();
    }
    //endregion

    //region IsEmployeeFeatureEnabled
    private static final String PREF_EMPLOYEE_FEATURE_ENABLED = "EMPLOYEE_FEATURE_";

    public void setEmployeeFeatureEnabled(String featureKey, boolean enabled){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // Stores one boolean per feature, under the prefix followed by the feature key.
        editor.putBoolean(PREF_EMPLOYEE_FEATURE_ENABLED + featureKey, enabled);
        editor.commit();
    }

    public boolean isEmployeeFeatureEnabled(String featureKey){
        getPrefsInstance();
        // Returns false for any feature that has never been set.
        return getPrefsInstance().getBoolean(PREF_EMPLOYEE_FEATURE_ENABLED + featureKey, false);
    }
    //endregion

    //region Registration origin
    private static final String PREF_REGISTRATION_ORIGIN = "registration_origin";

    public void setRegistrationOrigin(String origin) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putString(PREF_REGISTRATION_ORIGIN, origin);
        editor.commit();
    }

    public String getRegistrationOrigin() {
        // Returns null until an origin string is stored.
        return getPrefsInstance().getString(PREF_REGISTRATION_ORIGIN, null);
    }
    //endregion

    //region CacheAvailableDivisions
    private static final String PREF_CACHED_LAST_KNOWN_DIVISIONS = "LAST_KNOWN_DIVISIONS";

    public void setCachedAvailableDivisions(DivisionAvailabilityResponse availableDivisions) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The response is serialized and replaces any previously cached one.
        final String serializedDivisions = ObjectSerializer.objectToString(availableDivisions);
        editor.putString(PREF_CACHED_LAST_KNOWN_DIVISIONS, serializedDivisions);
        editor.commit();
    }

    public DivisionAvailabilityResponse getCachedAvailableDivision() {
        final String serializedDivisions = getPrefsInstance().getString(PREF_CACHED_LAST_KNOWN_DIVISIONS, null);
        // The stored string goes to the deserializer even when none was stored;
        // hasCachedAvailableDivision lets callers check for an entry first.
        return ObjectSerializer.stringToObject(serializedDivisions, DivisionAvailabilityResponse.class);
    }

    public boolean hasCachedAvailableDivision() {
        // Checks only that an entry is present; it does not deserialize it.
        return getPrefsInstance().getString(PREF_CACHED_LAST_KNOWN_DIVISIONS, null) != null;
    }

    public void clearCachedAvailableDivision() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // A null value removes the key, so hasCachedAvailableDivision returns false afterwards.
        editor.putString(PREF_CACHED_LAST_KNOWN_DIVISIONS, null);
        editor.commit();
    }
    //endregion

    //region SplitFareTour
    private static final String PREF_SHOW_SPLIT_FARE_FTUE_BUBBLE = "SPLIT_FARE_FTUE_BUBBLE";
    public boolean isShowSplitFareFtueBubble()
    {
        // Returns true until the bubble flag is stored as false.
        return getPrefsInstance().getBoolean(PREF_SHOW_SPLIT_FARE_FTUE_BUBBLE, true);
    }

    public void setShowSplitFareFtueBubble(boolean show) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_SHOW_SPLIT_FARE_FTUE_BUBBLE, show);
        editor.commit();
    }
    //endregion

    //region SplitFareInvitation
    private static final String PREF_PENDING_SPLIT_FARE_INVITATION = "SPLIT_FARE_INVITE";
    public void setPendingSplitFareInvitation(RemoteSplitFareInvitationNotification push){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        // The notification is stored as one serialized string, and each call replaces the previous
        // one.
        String serializedPush = ObjectSerializer.objectToString(push);
        editor.putString(PREF_PENDING_SPLIT_FARE_INVITATION, serializedPush);
        editor.commit();
    }

    public RemoteSplitFareInvitationNotification getPendingSplitFareInvitation(){
        String rawPush = getPrefsInstance().getString(PREF_PENDING_SPLIT_FARE_INVITATION, null);
        RemoteSplitFareInvitationNotification push = null;
        // Returns null when the entry is missing or empty, without calling the deserializer.
        if (!TextUtils.isEmpty(rawPush))
            push = ObjectSerializer.stringToObject(rawPush, RemoteSplitFareInvitationNotification.class);
        return push;
    }

    public boolean hasPendingSplitFareInvitation() {
        // Uses an empty-string default with the same emptiness test as the getter, so both methods
        // agree on what counts as absent.
        return !TextUtils.isEmpty(getPrefsInstance().getString(PREF_PENDING_SPLIT_FARE_INVITATION, ""));
    }

    public void removePendingSplitFareInvitation() {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.remove(PREF_PENDING_SPLIT_FARE_INVITATION);
        editor.commit();
    }
    //endregion

    //region SplitFare Tour (first invite)
    private static final String PREF_SHOW_SPLIT_FARE_FTUE = "SPLIT_FARE_FTUE";
    public boolean isShowSplitFareFtue()
    {
        // Returns true until the flag is stored as false.
        return getPrefsInstance().getBoolean(PREF_SHOW_SPLIT_FARE_FTUE, true);
    }

    public void setShowSplitFareFtue(boolean show) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_SHOW_SPLIT_FARE_FTUE, show);
        editor.commit();
    }
    //endregion

    //region Favorite Prams Widget

    private final static String
            PREF_PARAM_WIDGET_FAVORITE = "PARAM_WIDGET_FAVORITE";

    public void setPendingFavoriteList(boolean isShow) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_PARAM_WIDGET_FAVORITE, isShow);
        editor.commit();
    }

    public boolean isPendingFavoriteList() {
        // Returns false until setPendingFavoriteList(true) is called.
        return getPrefsInstance().getBoolean(PREF_PARAM_WIDGET_FAVORITE, false);
    }
    //endregion


    public void setTimeStampOnExit() {
        final SharedPreferences SettingsToSerialize = getPrefsInstance();
        // The time comes from TimeUtils.getCalendar and is stored as epoch milliseconds under the
        // same key that clearSettings resets to 0.
        Date dateToObject = new Date(TimeUtils.getCalendar().getTimeInMillis());
        SharedPreferences.Editor editor = SettingsToSerialize.edit();
        editor.putLong(PREF_KEY_TIME_ON_EXIT, dateToObject.getTime());
        editor.commit();
    }

    public Date getTimeStampOnExit() {
        // Returns the epoch, new Date(0), when no time was ever stored or after clearSettings.
        return new Date(getPrefsInstance().getLong(PREF_KEY_TIME_ON_EXIT, 0));
    }

    //region deeplink view
    public static final String VIEW_DEEPLINK = "VIEW_DEEPLINK";
    public void setViewDeeplinkData(ViewDeepLinkData deepLink){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        String serializedDeepLink = ObjectSerializer.objectToString(deepLink);
        editor.putString(VIEW_DEEPLINK, serializedDeepLink);
        editor.commit();
    }

    public ViewDeepLinkData getViewDeeplinkData(){
        String rawDeepLink = getPrefsInstance().getString(VIEW_DEEPLINK, null);
        ViewDeepLinkData deepLink = null;
        if (!TextUtils.isEmpty(rawDeepLink))
            deepLink = ObjectSerializer.stringToObject(rawDeepLink, ViewDeepLinkData.class);
        return deepLink;
    }

    public boolean hasViewDeeplinkData(){
        // Tests only for a non-null entry. An empty stored string therefore makes this true while
        // getViewDeeplinkData returns null.
        return getPrefsInstance().getString(VIEW_DEEPLINK, null) != null;
    }

    public void removeViewDeeplinkData(){
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.remove(VIEW_DEEPLINK);
        editor.commit();
    }
    //endregion

    private static final String PREF_MARKETING_POPUP_SHOWN_AT = "MARKETING_POPUP_SHOWN_AT";

    public void setMarketingPopupShownAt(long marketingPopupShownAt) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putLong(PREF_MARKETING_POPUP_SHOWN_AT, marketingPopupShownAt);
        editor.commit();
    }

    public long getMarketingPopupShownAt() {
        // Returns 0 when no show time has been recorded.
        return getPrefsInstance().getLong(PREF_MARKETING_POPUP_SHOWN_AT, 0);
    }

    private static final String PREF_BUSINESS_PROMO_DOT_SHOW = "BUSINESS_PROMO_DOT_SHOW";

    public void setShowBusinessPromoDot(boolean show) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_BUSINESS_PROMO_DOT_SHOW, show);
        editor.commit();
    }

    public boolean isShowBusinessPromoDot() {
        // Returns true until the dot flag is stored as false.
        return getPrefsInstance().getBoolean(PREF_BUSINESS_PROMO_DOT_SHOW, true);
    }

    private static final String PREF_BUSINESS_PROMO_IS_RELEVANT = "BUSINESS_PROMO_IS_RELEVANT";

    public void setBusinessPromoRelevant(boolean isRelevant) {
        // Hiding the dot is committed on its own, before the relevance flag is written. So one
        // call produces two commits, and the dot is always hidden after it.
        setShowBusinessPromoDot(false);
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_BUSINESS_PROMO_IS_RELEVANT, isRelevant);
        editor.commit();
    }

    public boolean getBusinessPromoRelevant() {
        // Returns true until a relevance value is stored.
        return getPrefsInstance().getBoolean(PREF_BUSINESS_PROMO_IS_RELEVANT, true);
    }

    private static final String PREF_FIRST_ORDER = "FIRST_ORDER";

    public void setFirstOrder(boolean firstOrder) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_FIRST_ORDER, firstOrder);
        editor.commit();
    }

    public boolean isFirstOrder() {
        // Returns true until setFirstOrder stores a value.
        return getPrefsInstance().getBoolean(PREF_FIRST_ORDER, true);
    }

    private static final String PREF_ORDER_CONFIRMATION_FAVORITES_FTUE = "ORDER_CONFIRMATION_FAVORITES_FTUE";

    public void setShowOrderConfirmationFavoritesFtue(boolean show) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(PREF_ORDER_CONFIRMATION_FAVORITES_FTUE, show);
        editor.commit();
    }

    public boolean isShowOrderConfirmationFavoriteFtue() {
        // Returns true until the flag is stored as false.
        return getPrefsInstance().getBoolean(PREF_ORDER_CONFIRMATION_FAVORITES_FTUE, true);
    }

    private static final String CONCUR_SETTING = "CONCUR_SETTING";

    public void setConcurIsOn(boolean on) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(CONCUR_SETTING, on);
        editor.commit();
    }

    public boolean isConcurOn() {
        //Should be default value == true
        return getPrefsInstance().getBoolean(CONCUR_SETTING, true);
    }

    private static final String APPLICATION_FIRST_LOAD = "APPLICATION_FIRST_LOAD";

    public void setApplicationFirstLoad(boolean val) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(APPLICATION_FIRST_LOAD, val);
        editor.commit();
    }

    public boolean isApplicationFirstLoad() {
        // Returns true until setApplicationFirstLoad stores a value.
        return getPrefsInstance().getBoolean(APPLICATION_FIRST_LOAD, true);
    }

    private static final String CLIENT_UNIQUE_ID = "CLIENT_UNIQUE_ID";

    public String getClientUniqueID(){
        String currentUUID = getPrefsInstance().getString(CLIENT_UNIQUE_ID, null);
        // The id is created lazily. The first call generates a random UUID, stores it and returns
        // it, and later calls return the stored value. It lasts until clearAll empties the store,
        // after which a new id is generated.
        if(currentUUID == null){
            final String uuid = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = getPrefsInstance().edit();
            editor.putString(CLIENT_UNIQUE_ID, uuid);
            editor.commit();
            // Returns the generated value directly rather than reading it back from the store.
            currentUUID=uuid;
        }

        return currentUUID;
    }

    private static final String LINE_FIRST_ORDER = "LINE_FIRST_ORDER";

    public void setFirstLineOrder(boolean firstTime) {
        SharedPreferences.Editor editor = getPrefsInstance().edit();
        editor.putBoolean(LINE_FIRST_ORDER, firstTime);
        editor.commit();
    }

    public boolean isFirstLineOrder() {
        // Returns true until setFirstLineOrder stores a value.
        return getPrefsInstance().getBoolean(LINE_FIRST_ORDER, true);
    }
}
