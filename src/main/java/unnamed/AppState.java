package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.veldevia.android.model.OnBoardingSettings;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.settings.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Application state kept across launches in its own preferences file: app version, install
 * source, first launch, EULA acceptance, cached settings parts, ride and profile choices.
 * Objects are stored Java-serialized, Base64 encoded.
 */
public class AppState {

    private static final String PREFS_FILE = "app_state";

    private static final String APP_VERSION = "APP_VERSION";
    private static final String INSTALL_SOURCE = "INSTALL_SOURCE";
    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    private static final String RESET_ON_UPDATE = "RESET_ON_UPDATE";
    private static final String EULA_US = "EULA_US";
    private static final String EULA_RU = "EULA_RU";
    private static final String EULA_UK = "EULA_UK";
    private static final String EULA_IL = "EULA_IL";

    // cached settings parts, removed by clearSettings()
    private static final String RIDE_HISTORY = "RIDE_HISTORY";
    private static final String ON_BOARDING_SETTINGS = "ON_BOARDING_SETTINGS";
    private static final String PRIMARY_TOUR_SETTINGS = "PRIMARY_TOUR_SETTINGS";
    private static final String SECONDARY_TOUR_SETTINGS = "SECONDARY_TOUR_SETTINGS";
    private static final String TOUR_PENDING = "TOUR_PENDING";

    // cached ride, removed by clearRide()
    private static final String RIDE = "RIDE";

    // profile choices, removed by clearProfile()
    private static final String SELECTED_CARD_ID = "SELECTED_CARD_ID";
    private static final String EXPIRY_POPUP_SHOWN_PREFIX = "EXPIRY_POPUP_SHOWN_";
    private static final String BUSINESS_PROFILE_SELECTED = "BUSINESS_PROFILE_SELECTED";
    private static final String CONCUR_CONNECTED = "CONCUR_CONNECTED";

    // flags that hold for one app session only, removed by resetSessionFlags()
    private static final String SESSION_PREFIX = "SESSION_";

    private static final AppState instance = new AppState();

    private static volatile boolean loading;

    private Settings settings;

    public static AppState getInstance() {
        return instance;
    }

    /**
     * @return true while the start's loading chain runs, as told by setLoading()
     */
    public static boolean isLoading() {
        return loading;
    }

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * @return true while the app's process is the one the user sees
     */
    public static boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private SharedPreferences getPrefs() {
        return GettApplication.getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * @return the app version stored by setLastAppVersion(), or null before the first store
     */
    public String getAppVersion() {
        return getPrefs().getString(APP_VERSION, null);
    }

    public String getLastAppVersion() {
        return getAppVersion();
    }

    public void setLastAppVersion(String version) {
        getPrefs().edit().putString(APP_VERSION, version).commit();
    }

    /**
     * True until an update has been handled by a reset.
     */
    public boolean shouldResetOnUpdate() {
        return getPrefs().getBoolean(RESET_ON_UPDATE, true);
    }

    public String getInstallSource() {
        return getPrefs().getString(INSTALL_SOURCE, null);
    }

    public void setInstallSource(String source) {
        getPrefs().edit().putString(INSTALL_SOURCE, source).commit();
    }

    /**
     * True until setFirstLaunch(false) is stored.
     */
    public boolean isFirstLaunch() {
        return getPrefs().getBoolean(FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        getPrefs().edit().putBoolean(FIRST_LAUNCH, firstLaunch).commit();
    }

    public void resetSessionFlags() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(SESSION_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /** Whether the ride screen shows its "we are busy" state (no taxi took the order); a session flag. */
    public boolean isWeAreBusy() {
        return getPrefs().getBoolean(SESSION_PREFIX + "WE_ARE_BUSY", false);
    }

    public void setWeAreBusy(boolean busy) {
        getPrefs().edit().putBoolean(SESSION_PREFIX + "WE_ARE_BUSY", busy).commit();
    }

    public boolean isUsEulaAccepted() {
        return getPrefs().getBoolean(EULA_US, false);
    }

    public void setUsEulaAccepted(boolean accepted) {
        getPrefs().edit().putBoolean(EULA_US, accepted).commit();
    }

    public boolean isRussiaEulaAccepted() {
        return getPrefs().getBoolean(EULA_RU, false);
    }

    public void setRussiaEulaAccepted(boolean accepted) {
        getPrefs().edit().putBoolean(EULA_RU, accepted).commit();
    }

    public boolean isUkEulaAccepted() {
        return getPrefs().getBoolean(EULA_UK, false);
    }

    public void setUkEulaAccepted(boolean accepted) {
        getPrefs().edit().putBoolean(EULA_UK, accepted).commit();
    }

    public boolean isIsraelEulaAccepted() {
        return getPrefs().getBoolean(EULA_IL, false);
    }

    public void setIsraelEulaAccepted(boolean accepted) {
        getPrefs().edit().putBoolean(EULA_IL, accepted).commit();
    }

    /**
     * @param settings the live settings whose ride history saveRideHistory() stores
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void saveRideHistory() {
        if (settings != null && settings.getHistoryList() != null) {
            putObject(RIDE_HISTORY, new ArrayList<>(settings.getHistoryList()));
        }
    }

    public OnBoardingSettings getOnBoardingSettings() {
        return (OnBoardingSettings) getObject(ON_BOARDING_SETTINGS);
    }

    public void setPrimaryTourSettings(TourSettings tourSettings) {
        putObject(PRIMARY_TOUR_SETTINGS, tourSettings);
    }

    public void setSecondaryTourSettings(TourSettings tourSettings) {
        putObject(SECONDARY_TOUR_SETTINGS, tourSettings);
    }

    /** The tour shown before registration (the first list TourSettingsParser returns, stored as primary). */
    public TourSettings getRegistrationTourSettings() {
        return (TourSettings) getObject(PRIMARY_TOUR_SETTINGS);
    }

    /** The tour shown to a registered user (the second list, stored as secondary). */
    public TourSettings getTourSettings() {
        return (TourSettings) getObject(SECONDARY_TOUR_SETTINGS);
    }

    public void setTourPending(boolean pending) {
        getPrefs().edit().putBoolean(TOUR_PENDING, pending).apply();
    }

    /**
     * The app-wide region: the settings' country, a 2 chars country code in capitals (e.g. IL), or null
     * when no country is set.
     */
    public String getRegion() {
        return Settings.getInstance().getCountryCode();
    }

    public String getSelectedCardId() {
        return getPrefs().getString(SELECTED_CARD_ID, null);
    }

    public void setSelectedCardId(String cardId) {
        getPrefs().edit().putString(SELECTED_CARD_ID, cardId).apply();
    }

    /** Whether the user opened a split-fare invitation that waits for an answer (AppProfile holds it, as the invitee page reads it). */
    public boolean isSplitFareInvitee() {
        return com.veldevia.android.settings.AppProfile.getInstance().hasPendingSplitFareInvitation();
    }

    /** Whether the split-fare welcome page shows for the first time (AppConfig's). */
    public boolean isFirstSplitFare() {
        return AppConfig.getInstance().isSplitFareFirstTime();
    }

    /** Whether a switch of the ride to card payment waits for its answer (AppConfig's flag). */
    public void setSwitchingToCreditCard(boolean switching) {
        AppConfig.getInstance().setSwitchToCreditCardPending(switching);
    }

    /** Forgets the user's cards kept in Settings, so that they are loaded again. */
    public void clearCreditCards() {
        Settings.getInstance().getCreditCardManager().setCreditCards(new ArrayList<com.veldevia.android.model.CreditCard>());
    }

    /** Whether the ride's tip is the server's (auto-pay's), as AppConfig.isTipFromServer. */
    public boolean isAutoTipEnabled() {
        return AppConfig.getInstance().isTipFromServer();
    }

    /** The tip the user last chose, -1 when none: AppConfig's default tip (one store under two names). */
    public float getSavedTip() {
        return AppConfig.getInstance().getDefaultTip();
    }

    public void setSavedTip(float tip) {
        AppConfig.getInstance().setDefaultTip(tip);
    }

    /** Whether the ride may still be rated (AppHolder's: no rating was stored for it). */
    public boolean isRatingAllowed(int rideId) {
        return AppHolder.getInstance().canRateRide(rideId);
    }

    /** The feedback step of the ride's rating: none runs here, so 0. */
    public int getFeedbackState(int rideId) {
        return 0;
    }

    /** The store-rating step of the ride's rating: none runs here, so 0. */
    public int getStoreRatingState(int rideId) {
        return 0;
    }

    public boolean isRatingDialogEnabled() {
        return AppHolder.getInstance().isRatingDialogEnabled();
    }

    public boolean shouldShowEmailRegistration(com.veldevia.android.enums.Enums.EmailRegistrationPlace place) {
        return AppHolder.getInstance().shouldShowEmailRegistration(place);
    }

    public void setEmailRegistrationShown(com.veldevia.android.enums.Enums.EmailRegistrationPlace place) {
        AppHolder.getInstance().setEmailRegistrationShown(place);
    }

    /**
     * The on-board prompt to add a credit card is done with once the rider went to add a payment.
     * The old ride screen works that prompt out each time from the completed-order count and the
     * cards on file (OrderFlowHelper.inTaxiMode), so no store keeps it and nothing is left to clear.
     */
    public void clearOnboardCreditPrompt() {
    }

    /** Every setter here stores at once; nothing is left to write. */
    public void save() {
    }

    /**
     * @return how many times the expiry popup was shown for the card, 0 when never
     */
    public int getExpiryPopupShownCount(String cardId) {
        return getPrefs().getInt(EXPIRY_POPUP_SHOWN_PREFIX + cardId, 0);
    }

    public boolean isBusinessProfileSelected() {
        return getPrefs().getBoolean(BUSINESS_PROFILE_SELECTED, false);
    }

    public boolean isConcurConnected() {
        return getPrefs().getBoolean(CONCUR_CONNECTED, false);
    }

    public void clearSettings() {
        getPrefs().edit()
                .remove(RIDE_HISTORY)
                .remove(ON_BOARDING_SETTINGS)
                .remove(PRIMARY_TOUR_SETTINGS)
                .remove(SECONDARY_TOUR_SETTINGS)
                .remove(TOUR_PENDING)
                .commit();
    }

    public void clearRide() {
        getPrefs().edit().remove(RIDE).commit();
    }

    /**
     * @param ride the ride the ride service follows now; null forgets it, as clearRide() does
     */
    public void setCurrentRide(Ride ride) {
        putObject(RIDE, ride);
    }

    /**
     * @return the ride last given to setCurrentRide, null when there is none
     */
    public Ride getCurrentRide() {
        Object ride = getObject(RIDE);
        return ride instanceof Ride ? (Ride) ride : null;
    }

    /** Key of the deep link waiting for the ride screen (a stored DeepLinkState). */
    private static final String PENDING_DEEP_LINK = "PENDING_DEEP_LINK";

    /**
     * The deep link waiting to be handled when it is of the given kind; null when none waits or it is
     * of another kind.
     */
    public <T> T getPendingDeepLink(Class<T> type) {
        Object link = getObject(PENDING_DEEP_LINK);
        return type.isInstance(link) ? type.cast(link) : null;
    }

    public void clearProfile() {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SELECTED_CARD_ID);
        editor.remove(BUSINESS_PROFILE_SELECTED);
        editor.remove(CONCUR_CONNECTED);
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(EXPIRY_POPUP_SHOWN_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * @param favourite the user's home place as the server returned it; kept as AppProfile's cached home, which the
     *                  widget's and shortcuts' orders read (DeepLinkManager2.onWidgetOrder)
     */
    public void setHomeFavourite(com.veldevia.android.legacy.model.FavoriteGeocode favourite) {
        AppProfile.getInstance().saveCachedLatestHomeFavourite(favourite);
    }

    public void clearHomeFavourite() {
        AppProfile.getInstance().clearCachedLatestHomeFavourite();
    }

    /**
     * @param favourite the user's work place as the server returned it; kept as AppProfile's cached work
     */
    public void setWorkFavourite(com.veldevia.android.legacy.model.FavoriteGeocode favourite) {
        AppProfile.getInstance().saveCachedLatestWorkFavourite(favourite);
    }

    public void clearWorkFavourite() {
        AppProfile.getInstance().clearCachedLatestWorkFavourite();
    }

    private void putObject(String key, Serializable value) {
        if (value == null) {
            getPrefs().edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            getPrefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    private Object getObject(String key) {
        String stored = getPrefs().getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Whether a live-chat push may open the chat. The app has no live chat: always false.
     */
    public boolean isLiveChatEnabled() {
        return false;
    }

    /**
     * A switch of the internal settings screen, stored under its key; false until set.
     */
    public boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    // in-app chat (the legacy AppConfig keeps the chat's session: one store under the two names)

    /** The same as {@link #getCurrentRide()}, under the name the chat screen calls. */
    public Ride getRide() {
        return getCurrentRide();
    }

    /** The chat's authentication token (AppConfig's). */
    public String getAuthCode() {
        return AppConfig.getInstance().getAuthCode();
    }

    public void setAuthCode(String authCode) {
        AppConfig.getInstance().setAuthCode(authCode);
    }

    /** Ends the chat session: its token and its active mark (AppConfig.clearSession). */
    public void resetEvdeDexSession() {
        AppConfig.getInstance().clearSession();
    }

    /** Marks the chat session active or not (AppConfig.setSessionActive). */
    public void setEvdeDexActive(boolean active) {
        AppConfig.getInstance().setSessionActive(active);
    }

    /** The chat's unread count: nothing in this tree counts unread chat messages, so there is nothing to clear. */
    public void clearUnreadCount() {
    }
}
