/*
 * Keeps app-wide settings for the user and server in one lazily created instance: user id and
 * phone, account state, country code, messaging token, entry-point server url and Intercom
 * parameters. Construction restores these from the private "preferences.dat" shared preferences.
 * Each setter changes the in-memory value and, when withSave is set, writes that key at once with
 * commit(). Region, server url and market checks are worked out on each call from the country code
 * and the app's debug mode. Start-up reads the stored server override before clearing it.
 */
package com.veldevia.android.legacy.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.Company;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.repositories.IntercomRepository;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import unnamed.AppHelper;
import unnamed.AppProfile;
import unnamed.AutoFillFeature;
import unnamed.LanguageUtils;
import unnamed.Logger;
import unnamed.PhoneValidation;

/**
 * The lint warning is silenced because the save paths call commit(), which blocks until the write
 * is on disk; apply() would return before that.
 */
@SuppressLint("ApplySharedPref")
public class ApplicationSettings implements Serializable {
    /**
     * 0 is the cleared state: clearAccountState and resetSettingsState both set it back to 0.
     */
    private int accountState = 0;
    private String countryCode;
    private String firebaseMessagingToken;
    /**
     * Null until set; getRegistrationOriginOrDefault turns null into "organic".
     */
    @Nullable
    private String registrationOrigin;
    private String entryPointServerUrl;
    private String userPhone;
    private int userID;

    /**
     * Null when unset; getIntercomParams also reports null when the stored params have no app id.
     */
    @Nullable
    private IntercomRepository.IntercomParams intercomParams;

    /**
     * Used whenever the app is not in debug mode, by both getServerUrl and
     * getServerUrlFromPreferences; each url here ends in the path segment "gl" and a slash.
     */
    public static final String productionServerUrl =
            "https://gateway.example/" + "GL".toLowerCase() + "/";

    /**
     * Passed as the second argument of extractScrumUrl when the profile server feature is off in
     * debug mode.
     */
    public static final String scrum391ServerUrl =
            "https://gateway-staging1.example/" + "GL".toLowerCase() + "/";

    public static final String perfectoServerUrl =
            "https://gateway-perfecto.example/" + "GL".toLowerCase() + "/";

    public static final String scrum382ServerUrl =
            "https://gateway-staging2.example/" + "GL".toLowerCase() + "/";

    /**
     * Public and volatile, but only getInstance fills it, under synchronization; code that reads
     * the field directly may see null before the first getInstance call.
     */
    public static volatile ApplicationSettings instance;

    /**
     * Builds the instance on the first call (the constructor restores from preferences), then tags
     * crash reports with the phone, server url, region and language. Any exception from that
     * tagging is swallowed, so a reporting failure never stops the instance from being returned.
     * Later calls skip the block and return the same object.
     */
    public static synchronized ApplicationSettings getInstance() {
        if (instance == null) {
            instance = new ApplicationSettings();
            try {
                FirebaseCrashlytics.getInstance().setUserId(instance.getUserPhone());
                FirebaseCrashlytics.getInstance().setCustomKey("User Name",
                        instance.getServerUrl() + " | " + instance.getUserPhone());
                FirebaseCrashlytics.getInstance().setCustomKey("Environment", instance.getRegionCode());
                FirebaseCrashlytics.getInstance().setCustomKey("Device Language", LanguageUtils.getPreferredLanguage());
            } catch (Exception e) {
                //do nothing
            }
        }
        return instance;
    }

    /**
     * Restores at once; if the app context is not ready, restoreSettings returns early and every
     * field keeps its default (0, false or null).
     */
    public ApplicationSettings() {
        restoreSettings();
    }

    public void setEntryPointServerUrl(String entryPointServerUrl, Boolean withSave) {
        if (entryPointServerUrl != null && !entryPointServerUrl.endsWith("/")) {
            entryPointServerUrl = entryPointServerUrl + "/";
        }

        Logger.log("setEntryPointServerUrl entryPointServerUrl - "
                + entryPointServerUrl + " withSave - " + withSave);

        this.entryPointServerUrl = entryPointServerUrl;

        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("ENTRY_SERVER_URL", entryPointServerUrl);
            editor.commit();
        }
    }

    /** The entry point the app was last opened through (the splash start stores it), and whether it changed. */
    private String lastEntryPoint;
    /**
     * In memory only: nothing here saves or restores it, so it is false in each new instance.
     */
    private boolean entryPointChanged;

    /**
     * Reads the saved value on first use and caches it; while the stored value is null, it reads
     * preferences again on each call.
     */
    public String lastEntryPoint() {
        if (lastEntryPoint == null) {
            lastEntryPoint = GettApplication.getAppContext().getSharedPreferences("preferences.dat",
                    Context.MODE_PRIVATE).getString("LAST_ENTRY_POINT", null);
        }
        return lastEntryPoint;
    }

    /**
     * The cache is updated even without withSave, so lastEntryPoint returns the new value for this
     * instance while the saved one stays as it was.
     */
    public void putEntryPoint(String entryPoint, boolean withSave) {
        this.lastEntryPoint = entryPoint;
        if (withSave) {
            GettApplication.getAppContext().getSharedPreferences("preferences.dat", Context.MODE_PRIVATE)
                    .edit().putString("LAST_ENTRY_POINT", entryPoint).commit();
        }
    }

    public boolean isEntryPointChanged() {
        return entryPointChanged;
    }

    public void setEntryPointChanged(boolean entryPointChanged) {
        this.entryPointChanged = entryPointChanged;
    }

    /**
     * The one-argument setters never save; restoreSettings uses them so that loading values does
     * not write them back.
     */
    public void setFirebaseMessagingToken(String firebaseMessagingToken) {
        setFirebaseMessagingToken(firebaseMessagingToken, false);
    }

    public void setFirebaseMessagingToken(String firebaseMessagingToken, boolean withSave) {
        // The token itself is never logged: it shows as "***", or as null when there is none.
        Logger.logInfo("setFirebaseMessagingToken token - " + (firebaseMessagingToken != null ? "***" : null)
                + " withSave - " + withSave);

        this.firebaseMessagingToken = firebaseMessagingToken;

        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("PREF_FIREBASE_TOKEN", firebaseMessagingToken);
            editor.commit();
        }
    }

    public void setIntercomParams(IntercomRepository.IntercomParams params) {
        setIntercomParams(params, false);
    }

    /**
     * With withSave, params must be non-null, since its four getters are called;
     * loadIntercomParams needs all four keys written here to rebuild the params.
     */
    public void setIntercomParams(IntercomRepository.IntercomParams params, boolean withSave) {
        Logger.log("setIntercomParams params - " + params + " withSave - " + withSave);

        this.intercomParams = params;

        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("PREF_INTERCOM_PARAMS_API_KEY", params.getApiKey());
            editor.putString("PREF_INTERCOM_PARAMS_API_ID", params.getAppId());
            editor.putString("PREF_INTERCOM_PARAMS_USER_ID", params.getUserId());
            editor.putString("PREF_INTERCOM_PARAMS_USER_HASH", params.getUserHash());
            editor.commit();
        }
    }

    /**
     * A missing origin becomes "organic" in memory only, without a save, so later
     * getRegistrationOrigin calls see "organic" too.
     */
    public String getRegistrationOriginOrDefault() {
        if (getRegistrationOrigin() == null) {
            setRegistrationOrigin("organic");
        }

        return getRegistrationOrigin();
    }

    public void setRegistrationOrigin(String origin) {
        setRegistrationOrigin(origin, false);
    }

    public void setRegistrationOrigin(String origin, boolean withSave) {
        Logger.log("setRegistrationOrigin origin - " + origin + " withSave - " + withSave);

        this.registrationOrigin = origin;
        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("registration_origin", origin);
            editor.commit();
        }
    }

    public void setUserId(int userId, boolean withSave) {
        this.userID = userId;
        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("USER_ID", userId);
            editor.commit();
        }
    }

    public void setUserId(int userId) {
        setUserId(userId, false);
    }

    public void setUserPhone(String phone) {
        setUserPhone(phone, false);
    }

    public void setUserPhone(String phone, boolean withSave) {
        this.userPhone = phone;
        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("USER_PHONE", phone);
            editor.commit();
        }
    }

    /**
     * Wipes every key with apply(), which returns before the disk write, then resets account
     * state, user id, phone and origin in memory without saving. The server url, token, country
     * code and Intercom params stay in memory.
     */
    public void clearPreferences() {

        SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                "preferences.dat",
                Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        GettApplication.getAppContext().deleteFile("preferences.dat");

        resetSettingsState(false);
    }

    /**
     * Writing null for a key removes it from shared preferences; restoreSettings calls this last,
     * after the stored API_SERVER value has been read.
     */
    public final void clearApiServer() {
        SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                "preferences.dat",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("API_SERVER", null);
        editor.commit();
    }

    /**
     * Unlike resetSettingsState(false), this saves the cleared state.
     */
    public void clearAccountState() {
        Logger.log("clearOnlyKeys");
        setAccountState(0, true);
    }

    /**
     * With withSave true, each of the four keys is written in its own commit.
     */
    public void resetSettingsState(boolean withSave) {
        Logger.log("clearSettingsState withSave - " + withSave);
        setAccountState(0, withSave);
        setUserId(0, withSave);
        setUserPhone(null, withSave);
        setRegistrationOrigin(null, withSave);
    }

    public int getAccountState() {
        return accountState;
    }

    /** The signed-in user's auth token, as the user store keeps it. */
    public String getAuthToken() {
        return unnamed.UserStorage.getInstance().getAuthToken();
    }

    /**
     * A null or empty stored code falls back to the network country ISO of the device context.
     */
    public String getCountryCode() {
        if (countryCode != null && !countryCode.isEmpty()) {
            return countryCode;
        }

        return AppHelper.getNetworkCountryIso(GettApplication.getAppContext());
    }

    /** The same as {@link #getServerUrl()}: the base url of the server calls. */
    public String getApiBaseUrl() {
        return getServerUrl();
    }

    /**
     * In debug mode this is the entry-point url, which can be null if none was restored or set;
     * otherwise it is always the production url.
     */
    public String getServerUrl() {
        return (GettApplication.getInstance().isDebugMode())
                ? entryPointServerUrl
                : productionServerUrl;
    }

    /** Another version's ride channel suffix; nothing here stores one, so null. */
    public String getPubNubChannelSuffix() {
        return null;
    }

    /**
     * Example: a code "il" or "IS" gives "IL"; "RU", "" or a null code gives "GB", since
     * equalsIgnoreCase(null) is false.
     */
    public String getRegionCode() {
        String regionCode = getCountryCode();
        if ("IS".equalsIgnoreCase(regionCode)
                || "IL".equalsIgnoreCase(regionCode)) {
            return "IL";
        }
        return "GB";
    }

    /**
     * Same test as getRegionCode, but the fallback name is "UK", not "GB".
     */
    public String getRegionName() {
        String countryName = getCountryCode();
        if ("IS".equalsIgnoreCase(countryName)
                || "IL".equalsIgnoreCase(countryName)) {
            return "IL";
        }
        return "UK";
    }

    public String getFirebaseMessagingToken() {
        return firebaseMessagingToken;
    }

    @Nullable
    public IntercomRepository.IntercomParams getIntercomParams() {
        return intercomParams == null || intercomParams.getAppId() == null ? null : intercomParams;
    }

    @Nullable
    public String getRawUserPhone() {
        return userPhone;
    }

    @Nullable
    public String getRegistrationOrigin() {
        return registrationOrigin;
    }

    /**
     * In release builds this is always the production url. In debug builds the stored API_SERVER
     * string (null when absent) goes to AppProfile's resolver when the profile server feature is
     * on; otherwise it goes to extractScrumUrl, with the first staging url as the second argument.
     */
    public final String getServerUrlFromPreferences(SharedPreferences preferences) {
        return (!GettApplication.getInstance().isDebugMode())
                ? productionServerUrl
                : AutoFillFeature.isProfileServerEnabled()
                ? AppProfile.getInstance().resolveServerUrl(preferences.getString("API_SERVER",
                null))
                : PhoneValidation.Helpers.extractScrumUrl(preferences.getString("API_SERVER",
                null), scrum391ServerUrl);
    }

    public int getUserId() {
        return userID;
    }

    public String getUserPhone() {
        // Never null: a missing phone comes back as "", while getRawUserPhone returns the null.
        return (userPhone != null) ? userPhone : "";
    }

    /**
     * Returns true at once when the company restriction feature is off. Otherwise user must be
     * non-null, and the result is true only if one of its companies has an id in the fixed list.
     * Example: a user with companies 229 and 7 passes; a user with company count 0 fails without
     * the list being checked.
     */
    public boolean hasAllowedCompany(User user) {
        if (!AutoFillFeature.isCompanyRestrictionEnabled()) {
            return true;
        }

        if (user.getCompanyCount() > 0) {
            List<Integer> allowedCompaniesId = Arrays.asList(24, 500001, 519580, 229, 385, 680, 500023, 500027,
                    501354, 43, 229, 333, 742, 500033, 519614);

            if (user.getCompanies() != null && !user.getCompanies().isEmpty()) {
                for (Company c : user.getCompanies()) {
                    if (allowedCompaniesId.contains(c.getId())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Based on the region, so a stored "IS" also counts as Israel.
     */
    public boolean isIsrael() {
        return "IL".equalsIgnoreCase(getRegionCode());
    }

    /** The same as {@link #isIsrael()}, under the name the cancellation sheet reads. */
    public boolean isIsraelLocale() {
        return isIsrael();
    }

    /** The app's display language (LanguageUtils.getPreferredLanguage), e.g. "en" or "iw". */
    public String getLanguage() {
        return LanguageUtils.getPreferredLanguage();
    }

    /** Cash is paid in shekels in Israel (the cash row's icon); the other markets pay in pounds. */
    public boolean isShekelCurrency() {
        return isIsrael();
    }

    public boolean isOutsideIsrael() {
        return !isIsrael();
    }

    /** Whether the user's country is Russia (by the country code; the region code knows only IL and GB). */
    /**
     * Whether sharing through VK is offered. Nothing in this tree turns VK sharing on (its SDK
     * copy is held), so it is false.
     */
    public boolean isVkShareEnabled() {
        return false;
    }

    /** Whether the past ride's order id may be copied; no setting here turns it on, so false. */
    public boolean isOrderIdCopyEnabled(User user) {
        return false;
    }

    public boolean isRussia() {
        return "RU".equalsIgnoreCase(getCountryCode());
    }

    /** Whether the user's country is the United Kingdom (by the country code). */
    public boolean isUk() {
        // Accepts both "GB" and "UK"; a null code gives false.
        String code = getCountryCode();
        return "GB".equalsIgnoreCase(code) || "UK".equalsIgnoreCase(code);
    }

    /**
     * Returns early when the app context is not yet set. Each key is read back through the
     * non-saving setters, except the entry-point url, which is saved so that later starts read
     * ENTRY_SERVER_URL directly.
     */
    public final void restoreSettings() {
        if (GettApplication.getAppContext() == null) return;
        SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                "preferences.dat",
                Context.MODE_PRIVATE);


        setUserId(preferences.getInt("USER_ID", 0));
        setUserPhone(preferences.getString("USER_PHONE", null));
        setAccountState(preferences.getInt("ACCOUNT_STATE", 0));
        // The default is built from API_SERVER before getString runs, so it is computed even when
        // ENTRY_SERVER_URL exists. This must run before clearApiServer below, which removes
        // API_SERVER.
        setEntryPointServerUrl(preferences.getString("ENTRY_SERVER_URL",
                getServerUrlFromPreferences(preferences)),
                true);
        setFirebaseMessagingToken(preferences.getString("PREF_FIREBASE_TOKEN", null));
        setCountryCode(preferences.getString("PREF_COUNTRY_CODE", null));
        setIntercomParams(loadIntercomParams());

        clearApiServer();
    }

    @Nullable
    public final IntercomRepository.IntercomParams loadIntercomParams() {
        SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                "preferences.dat",
                Context.MODE_PRIVATE);
        String apiKey = preferences.getString("PREF_INTERCOM_PARAMS_API_KEY", null);
        String apiId = preferences.getString("PREF_INTERCOM_PARAMS_API_ID", null);
        String userId = preferences.getString("PREF_INTERCOM_PARAMS_USER_ID", null);
        String userHash = preferences.getString("PREF_INTERCOM_PARAMS_USER_HASH", null);

        // All four values must be present; if any one is missing, the result is null rather than
        // partial params.
        return apiKey != null && apiId != null && userId != null && userHash != null ?
                new IntercomRepository.IntercomParams(apiKey, apiId, userId, userHash) :
                null;

    }


    public void setAccountState(int state) {
        setAccountState(state, false);
    }

    public void setAccountState(int state, boolean withSave) {
        Logger.log("setAccountState accountState - " + state + " withSave - " + withSave);

        this.accountState = state;
        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ACCOUNT_STATE", state);
            editor.commit();
        }
    }

    /** Takes the country the user registers in: its code, saved. */
    public void setCountry(com.veldevia.android.legacy.model.Country country) {
        setCountryCode(country.getIso(), true);
    }

    public void setCountryCode(String code) {
        setCountryCode(code, false);
    }

    public void setCountryCode(String code, boolean withSave) {
        Logger.log("setCountryCode countryCode - " + code + " withSave - " + withSave);

        this.countryCode = code;

        if (withSave) {
            SharedPreferences preferences = GettApplication.getAppContext().getSharedPreferences(
                    "preferences.dat",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("PREF_COUNTRY_CODE", code);
            editor.commit();
        }
    }

    /**
     * The countries the app knows, for a reverse look-up by phone code (CountryInfo.findCountry).
     * Nothing in this tree stores the list here yet, so it stays null until set.
     */
    private List<com.veldevia.android.legacy.model.Country> countries;

    public List<com.veldevia.android.legacy.model.Country> getCountries() {
        return countries;
    }

    public void setCountries(List<com.veldevia.android.legacy.model.Country> countries) {
        this.countries = countries;
    }

    /** Whether the updated-terms flow is on: nothing in this tree turns it on (false). */
    public boolean isNewTermsFlow() {
        return false;
    }

    /** Whether the updated-privacy flow is on: nothing in this tree turns it on (false). */
    public boolean isNewPrivacyFlow() {
        return false;
    }
}
