/*
 * Keeps the app's user and device state in Android SharedPreferences behind one shared instance,
 * which getInstance returns and resetAll replaces. Most methods read or write one key of the
 * regular private file from getPrefs. Primitives are stored directly and objects as JSON through
 * Gson or JsonHelper. The client id, the custom run URL and the scrum number live in a second file
 * from getImmutablePrefs, which resetAll leaves intact. Some state is held only in fields (cached
 * ride, ride options, shown class promotions, a pending splash state, the promo-dot relay), so it
 * starts empty in a new process. Methods named take… hand a stored value out and then remove or
 * reset it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CreditCardExpiryNotification;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.RadarSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.redesign.utils.Contact;
import com.veldevia.gettdesign.theme.ThemeType;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AppProfile
{


    /**
     * Public and non-final so resetAll can swap it. Code that kept the previous reference keeps
     * that object's fields and relay, so fetch it through getInstance after a reset.
     */
    public static AppProfile instance = new AppProfile();

    public static AppProfile getInstance()
    {
        return instance;
    }

    /**
     * Checks the immutable file first. If the id is not there, an id found in the regular file is
     * moved across: it is deleted there and written to the immutable file. If neither file has
     * one, a random UUID is created. After the first call the id stays the same even across
     * resetAll, which clears only the regular file.
     */
    public String getClientUniqueId()
    {
        final String EXISTING_KEY = "CLIENT_UNIQUE_ID";
        String result = getImmutablePrefs().getString(EXISTING_KEY, null);
        if (!StringHelper.isEmpty(result)) return result;

        // check if there is a key created in the regular prefs
        result = getPrefs().getString(EXISTING_KEY, null);

        // if no key exists generate a new one
        if (StringHelper.isEmpty(result))
        {
            result = UUID.randomUUID().toString();
        }
        else
        {
            // also if we have the result from the previous prefs remove it
            getPrefs().edit().remove(EXISTING_KEY).apply();
        }
        // Runs for both the migrated and the freshly generated id. Without this write, each call
        // would create a different UUID.
        final SharedPreferences.Editor edit = getImmutablePrefs().edit();
        edit.putString(EXISTING_KEY, result);
        edit.apply();

        return result;
    }

    /**
     * This and the other override flags read literal keys that have no constant, and return false
     * when the key was never written.
     */
    public boolean isOverrideLowtechUntrackableRide()
    {
        return getPrefs().getBoolean("OVERRIDE_LOWTECH_IS_UNTRAKABLE_RIDE", false);
    }


    /**
     * In-memory copy of the last saved ride. saveRide sets it, clearSavedRide clears it, and
     * loadRide prefers it over the stored JSON. Assigning the field directly skips persistence, so
     * memory and preferences can then hold different rides.
     */
    @Nullable
    public Ride cachedRide = null;

    /**
     * Returns the in-memory ride if there is one, otherwise decodes the stored JSON, or returns
     * null when nothing is stored. A decoded ride is not assigned to cachedRide, so after a
     * process restart every call decodes again until saveRide runs.
     */
    public Ride loadRide()
    {
        Logger.d(TAG, "loadRide from cache");
        if (cachedRide != null) return cachedRide;

        String json = getPrefs().getString(RIDE_CACHE_GSON, "");
        if (!TextUtils.isEmpty(json))
        {
            return JsonHelper.fromJson(json, Ride.class);
        }
        return null;
    }

    public void saveHighestScore(int highestScore)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(HIGHEST_SCORE, highestScore);
        editor.apply();
    }

    public int getCollectAmount()
    {
        return getPrefs().getInt(COLLECT_AMOUNT, 0);
    }

    public boolean isOverrideLowtechFleetEtaToDestination()
    {
        return getPrefs().getBoolean("OVERRIDE_LOWTECH_FLEET_ETA_TO_DESTINATION", false);
    }


    /**
     * Returns true until the per-ride flag is true. The key is the DRIVER_ASSIGNED_SOUND prefix
     * plus the ride id, e.g. DRIVER_ASSIGNED_SOUND_42 for ride 42. clearDriverAssignedSound
     * removes that key, which makes this return true again.
     */
    public boolean shouldPlayDriverAssignedSound(long rideId)
    {
        return !getPrefs().getBoolean(AppProfile.DRIVER_ASSIGNED_SOUND + rideId, false);
    }


    public void setIlEulaAccepted(boolean isIlEulaAccepted)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(EULA_IL, isIlEulaAccepted);
        editor.apply();
    }

    public String getCollectMessage()
    {
        return getPrefs().getString(AppProfile.COLLECT_MESSAGE, null);
    }

    public boolean isOverrideLowtechFleetEtaToPickup()
    {
        return getPrefs().getBoolean("OVERRIDE_LOWTECH_FLEET_ETA_TO_PICKUP", false);
    }

    /**
     * Stops counting once the stored count is above the limit of 3, so the value goes 0, 1, 2, 3,
     * 4 and then stays at 4. shouldShowOrderForSomeoneElseConfirmation allows counts up to 3, so
     * with one increment per showing the drawer appears at counts 0 to 3: four times.
     */
    public void incrementOrderForSomeoneElseConfirmationCount()
    {
        int currentCount = getOrderForSomeoneElseConfirmationCount();
        if (currentCount > APPLICATION_SETTINGS_MAX_ALLOWED_POPUP_SHOW_UP)
        {
            return;
        }
        int nextNumber = ++currentCount;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(ORDER_FOR_SOMEONE_ELSE_CONFIRMATION_DRAWER_RAISE_NUMBER, nextNumber);
        editor.apply();

    }


    public void markMixpanelGlobalIdCreated()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(MIXPANEL_NEW_GLOBAL_ID, true);
        editor.apply();
    }

    public String getCurrentAppVersion()
    {
        return getPrefs().getString(CURRENT_APP_VERSION, null);
    }


    public String getPackageName()
    {
        return GettApplication.getAppContext().getPackageName();
    }


    /**
     * The same capped counter as the order-for-someone-else one, kept under its own key and read
     * by shouldShowStopPointsConfirmation.
     */
    public void incrementStopPointsConfirmationCount()
    {
        int currentCount = getStopPointsConfirmationCount();
        if (currentCount > APPLICATION_SETTINGS_MAX_ALLOWED_POPUP_SHOW_UP)
        {
            return;
        }
        int nextNumber = ++currentCount;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(STOP_POINTS_CONFIRMATION_DRAWER_RAISE_NUMBER, nextNumber);
        editor.apply();
    }

    public void setAppOnBackground(boolean isAppOnBackground)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(IS_APP_ON_BACKGROUND, isAppOnBackground);
        editor.apply();
    }

    /**
     * Defaults to true when nothing was stored.
     */
    public boolean isDefaultRideType()
    {
        return getPrefs().getBoolean(DEFAULT_RIDE_TYPE_KEY, true);
    }

    /**
     * Returns -1 when no pending status has been stored.
     */
    public int getPendingLoyaltyStatus()
    {
        return getPrefs().getInt(PENDING_LOYALTY_STATUS, -1);
    }

    public void clearDriverAssignedSound(long rideId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(DRIVER_ASSIGNED_SOUND + rideId);
        editor.apply();
    }

    public void setCreateSessionRequested(boolean isCreateSessionRequested)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(IS_CREATE_SESSION_REQUESTED, isCreateSessionRequested);
        editor.apply();
    }

    /**
     * The set comes straight from getStringSet, and Android requires that returned sets not be
     * modified; addDismissedMarketingBanner therefore copies it before adding. Returns an empty
     * set when no banner was dismissed.
     */
    public Set<String> getDismissedMarketingBanners()
    {
        return getPrefs().getStringSet(DISMISSED_MARKETING_BANNERS, Collections.<String>emptySet());
    }

    /**
     * Holds every regular key in one private file. Android keeps one SharedPreferences object per
     * file name in a process, so a value written with apply is visible to the next read at once,
     * before it reaches disk.
     */
    public SharedPreferences getPrefs()
    {
        return GettApplication.getAppContext().getSharedPreferences("app_pref.dat", Context.MODE_PRIVATE);
    }

    /**
     * Removes only the entry under the RADAR_SETTINGS prefix; settings saved by
     * saveNewRadarSettings use another prefix and stay.
     */
    public void clearRadarSettings(long rideId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(RADAR_SETTINGS + rideId);
        editor.apply();
    }

    public void setHistoryFtuShown(boolean isFtuShown)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(IS_HISTORY_FTU_SHOWN, isFtuShown);
        editor.apply();
    }

    /**
     * Whether the user has already rated the app on the Play Store in this app version; the key
     * carries the version, as the completed-orders count does.
     */
    public boolean isPlayStoreRatedPerVersion()
    {
        // Because the version is part of the key, this returns false again after every app update
        // until the rating is stored for the new version.
        return getPrefs().getBoolean(String.format("%s_%s", PLAY_STORE_RATED, AppHelper.getAppVersion()), false);
    }

    public void setPlayStoreAsRatedPerVersion(boolean rated)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(String.format("%s_%s", PLAY_STORE_RATED, AppHelper.getAppVersion()), rated);
        editor.apply();
    }

    /**
     * The referral code sent with a new session, null until one is stored.
     */
    @Nullable
    public String getReferralCode()
    {
        return getPrefs().getString(REFERRAL_CODE, null);
    }

    /**
     * Records that the user has registered an email.
     */
    public void setEmailRegistered()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(EMAIL_REGISTERED, true);
        editor.apply();
    }

    /**
     * The key is the prefix plus the enum ordinal, e.g. EMAIL_REG_SCREEN_SHOWS_IN_2 for the place
     * with ordinal 2. Reordering EmailRegistrationPlace would attach stored counts to different
     * places.
     */
    public int getEmailRegScreenShowCount(Enums.EmailRegistrationPlace place)
    {
        return getPrefs().getInt(EMAIL_REG_SCREEN_SHOWS_IN + place.ordinal(), 0);
    }

    public String getDefaultCard()
    {
        return getPrefs().getString(DEFAULT_CARD, null);
    }

    public void clearCachedLatestHomeFavourite()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(CACHED_LATEST_HOME_FAVOURITE);
        editor.apply();
    }

    public void setUpdateBalanceRequested(boolean isUpdateBalanceRequested)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(IS_UPDATE_BALANCE_REQUESTED, isUpdateBalanceRequested);
        editor.apply();
    }

    /**
     * Returns an empty string until generateScreenId first runs.
     */
    public String getScreenId()
    {
        return getPrefs().getString(SCREEN_ID, "");
    }

    /**
     * Created once: the first call stores "pn-" plus a random UUID and later calls return that
     * value. resetAll clears the key, so a new id is made on the next call after a reset.
     */
    public String getOrCreatePubnubUserId()
    {
        String id = getPrefs().getString(PUBNUB_GETT_USER_ID, null);
        if (id == null)
        {
            id = "pn-" + UUID.randomUUID();
            savePubnubUserId(id);
        }
        return id;
    }

    public void clearCachedLatestWorkFavourite()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(CACHED_LATEST_WORK_FAVOURITE);
        editor.apply();
    }

    public void setLastCouponAppsflyer(String lastCoupon)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(LAST_COUPON_APPSFLAYER, lastCoupon);
        editor.apply();
    }

    /**
     * Each field name has its own JSON list under GENERIC_FIELD_ plus the name. Gson returns null
     * for a null string, which is turned into a new empty list, so callers can add to the result.
     */
    public List<String> getGenericFieldList(String fieldName)
    {
        List<String> result;
        String genericFieldJson = getPrefs().getString(GENERIC_FIELD + fieldName, null);
        Gson gson = new Gson();
        ArrayList<String> catsFromJson = gson.fromJson(genericFieldJson, new TypeToken<ArrayList<String>>()
        {
        }.getType());
        result = catsFromJson == null ? new ArrayList<String>() : catsFromJson;
        return result;
    }

    /**
     * Returns null when nothing is cached. Any exception thrown while parsing is caught, and that
     * case returns null as well.
     */
    @Nullable
    public List<ActionEvent> getCachedLatestPushParams()
    {
        String pushParamsListJson = getPrefs().getString(CACHED_LATEST_PUSH_PARAMS_LIST, null);
        Gson gson = new Gson();
        try
        {
            List<ActionEvent> pushParamsList = gson.fromJson(pushParamsListJson, new TypeToken<List<ActionEvent>>()
            {
            }.getType());
            return pushParamsList;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Resets the version-scoped count under COMPLETE_ORDERS_ plus the app version. The plain
     * COMPLETE_ORDERS total read by getCompleteOrders is not touched.
     */
    public void resetCompleteOrdersForToday()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(String.format("%s_%s", COMPLETE_ORDERS, AppHelper.getAppVersion()), 0);
        editor.apply();
    }

    public void setLastGaid(String gaid)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(LAST_GAID, gaid);
        editor.apply();
    }

    public long getGooglePaySheetRaisedTime()
    {
        return getPrefs().getLong(GOOGLE_PAY_SHEET_RAISED_TIME, 0);
    }

    /**
     * Read by shouldShowRatingPopup, which allows the popup while this value is below 3.
     */
    public final int getRatingPopupRateCounter()
    {
        return getPrefs().getInt(RATING_POPUP_RATE_COUNTER_KEY, 0);
    }

    /**
     * Putting null for a key removes it from SharedPreferences, so this deletes the onboarding
     * settings JSON.
     */
    public void clearOnBoardingSettings()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(ON_BOARDING_SETTINGS_GSON, null);
        editor.apply();
    }

    /**
     * Stored as a long; getLastKnownRideId also handles an int found under the same key.
     */
    public void setLastKnownRideId(long rideId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(LAST_KNOWN_RIDE_ID, rideId);
        editor.apply();
    }

    public int getHighestScore()
    {
        return getPrefs().getInt(HIGHEST_SCORE, 0);
    }

    /**
     * Contacts under the legacy recent key come first. takeRecentContacts returns them and deletes
     * that key, so only the first call sees them, unless the caller saves them with
     * saveContactsForKey. Otherwise the key's JSON is parsed. A missing key, a null result or a
     * parse error each gives an empty list.
     */
    public List<Contact> getContactsForKey(String key)
    {
        List<Contact> result;
        String contactsJson = getPrefs().getString(key, null);

        // contacts saved under the legacy recent key take precedence
        List<Contact> contactsCache = takeRecentContacts();
        if (!contactsCache.isEmpty())
        {
            result = contactsCache;
        }
        else
        {

            if (contactsJson == null)
            {
                return new ArrayList<>();
            }
            try
            {
                Gson gson = new Gson();
                List<Contact> contacts = gson.fromJson(contactsJson, new TypeToken<List<Contact>>()
                {
                }.getType());
                result = contacts == null ? new ArrayList<Contact>() : contacts;
            }
            catch (Exception e)
            {
                result = new ArrayList<>();
            }
        }

        return result;
    }

    public void resetRatingPopupRateCounter()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(RATING_POPUP_RATE_COUNTER_KEY, 0);
        editor.apply();
    }

    /**
     * Stored as JSON and decoded by getMockLocation. Whether the mock location is used is a
     * separate switch, isMockLocationEnabled.
     */
    public void setMockLocation(LatLng mockLocation)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(AppProfile.MOCK_LOCATION, JsonHelper.toJson(mockLocation));
        editor.apply();
    }

    /**
     * A second private file that resetAll does not clear. It holds the client id, the custom run
     * URL and the scrum number.
     */
    public SharedPreferences getImmutablePrefs()
    {
        return GettApplication.getAppContext().getSharedPreferences("immutable_app_pref.dat", Context.MODE_PRIVATE);
    }

    /**
     * Read from the immutable file; returns an empty string until a URL is stored.
     */
    public String getRunGettCustomUrl()
    {
        return getImmutablePrefs().getString(RUN_GETT_CUSTOM_URL, "");
    }

    /**
     * Always returns a fresh UserSettings. When the saved JSON decodes, its values are copied in
     * through updateFrom rather than the decoded object being returned. An empty or undecodable
     * entry leaves the defaults.
     */
    public UserSettings restoreSettings()
    {
        UserSettings settings = new UserSettings();
        String settingsJson = getPrefs().getString(SETTINGS_GSON_NEW, "");
        if (!TextUtils.isEmpty(settingsJson))
        {
            UserSettings restored = JsonHelper.fromJson(settingsJson, UserSettings.class);
            if (restored != null)
            {
                Logger.log("restoreSettings from new key");
                settings.updateFrom(restored);
                return settings;
            }
        }
        Logger.log("restoreSettings no cache , new settings");
        return settings;
    }

    /**
     * Read back in one of two ways: takeCancelOrderFee reads and removes the entry,
     * getCancelOrderResponse leaves it in place.
     */
    public void saveCancelOrderFee(CancelOrderResponse response)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(CANCEL_ORDER_FEE, JsonHelper.toJson(response));
        editor.apply();
    }

    /**
     * Counts how many orders in a row used the same account. With last id 7 and a counter of 2,
     * another order on 7 makes the counter 3, while an order on 8 resets it to 1. The comparison
     * must run before the new id is written, or every call would count as a repeat. The stored id
     * starts at -1, so the first order sets the counter to 1.
     */
    public void setLastOrderAccountId(int accountId)
    {
        if (getLastOrderAccountId() == accountId)
        {
            setShowAccountSwitcherCounter(getShowAccountSwitcherCounter() + 1);
        }
        else
        {
            setShowAccountSwitcherCounter(1);
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(LAST_ORDER_ACCOUNT_ID, accountId);
        editor.apply();
    }

    /**
     * Defaults to true until setAppOnBackground is first called.
     */
    public boolean isAppOnBackground()
    {
        return getPrefs().getBoolean(IS_APP_ON_BACKGROUND, true);
    }

    public void setLastRideSummaryRideId(long rideId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(LAST_RIDE_SUMMERY_RIDE_ID, rideId);
        editor.apply();
    }

    public boolean isCreateSessionRequested()
    {
        return getPrefs().getBoolean(IS_CREATE_SESSION_REQUESTED, false);
    }

    /**
     * Keeps a most-recent-first list without duplicates: an equal entry is removed and the value
     * is put at the front, so [b, a] plus a becomes [a, b]. The size check runs first, so once the
     * stored list holds 50 entries the call changes nothing.
     */
    public void addGenericFieldValue(String fieldName, String value)
    {
        List<String> values = getGenericFieldList(fieldName);
        if (values.size() < 50)
        {
            for (String existing : values)
            {
                if (existing.equals(value))
                {
                    // The break right after the removal is needed: going on with the for-each
                    // after changing the list would throw ConcurrentModificationException.
                    values.remove(existing);
                    break;
                }
            }
            ArrayList<String> updated = new ArrayList<>();
            updated.add(value);
            updated.addAll(values);
            SharedPreferences.Editor editor = getPrefs().edit();
            Gson gson = new Gson();
            editor.putString(GENERIC_FIELD + fieldName, gson.toJson(updated));
            editor.apply();
        }
    }

    public boolean isAdvertisingIdEnabled()
    {
        return !AdvertisingIdHelper.isAdTrackingLimited();
    }

    public void setRatingLastRide(int rating)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(RATING_LAST_RIDE, rating);
        editor.apply();
    }

    /**
     * A null favourite is ignored, so this cannot clear the cache; clearCachedLatestHomeFavourite
     * does that.
     */
    public void saveCachedLatestHomeFavourite(FavoriteGeocode geocode)
    {
        if (geocode == null) return;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(CACHED_LATEST_HOME_FAVOURITE, new Gson().toJson(geocode));
        editor.apply();
    }

    public boolean isUpdateBalanceRequested()
    {
        return getPrefs().getBoolean(IS_UPDATE_BALANCE_REQUESTED, false);
    }

    /**
     * A note equal to one of the predefined notes is never stored. Any other note follows the same
     * rules as addGenericFieldValue: moved to the front, not duplicated, nothing added once 50 are
     * stored.
     */
    public void addNoteToDriver(String note, List<String> predefinedNotes)
    {
        for (String predefined : predefinedNotes)
        {
            if (predefined.equals(note))
            {
                return;
            }
        }
        List<String> notes = getNotesToDriver();
        if (notes.size() < 50)
        {
            for (String existing : notes)
            {
                if (existing.equals(note))
                {
                    notes.remove(existing);
                    break;
                }
            }
            ArrayList<String> updated = new ArrayList<>();
            updated.add(note);
            updated.addAll(notes);
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(NOTES_TO_DRIVER, new Gson().toJson(updated));
            editor.apply();
        }
    }

    /**
     * Null or empty lists are ignored, so the last non-empty list stays cached.
     */
    public void saveRolloutServiceSettings(List<RolloutServiceSetting> rolloutSettings)
    {
        if (rolloutSettings != null && !rolloutSettings.isEmpty())
        {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(CACHED_ROLLOUT_SERVICE_SETTINGS, new Gson().toJson(rolloutSettings));
            editor.apply();
        }
    }

    /**
     * Returns the live set in memory, filled by addClassPromotion during this process. The
     * persisted set is read through getClassPromotions.
     */
    public Set<Integer> getShownClassPromotions()
    {
        return shownClassPromotions;
    }

    /**
     * Stored per ride under the RADAR_SETTINGS_GSON prefix plus the ride id, e.g.
     * RADAR_SETTINGS_GSON42 for ride 42.
     */
    public void saveRadarSettings(long rideId, RadarSettings settings)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = JsonHelper.toJson(settings);
        editor.putString(RADAR_SETTINGS + rideId, json);
        editor.apply();
    }

    public void saveCachedLatestWorkFavourite(FavoriteGeocode geocode)
    {
        if (geocode == null) return;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(CACHED_LATEST_WORK_FAVOURITE, new Gson().toJson(geocode));
        editor.apply();
    }

    /**
     * Returns an empty string when nothing was stored.
     */
    public String getLastCouponAppsflyer()
    {
        return getPrefs().getString(LAST_COUPON_APPSFLAYER, "");
    }

    /**
     * Uses the same per-ride keys as saveRadarSettings but with the RADAR_SETTINGS_NEW_GSON
     * prefix, so the two are saved, loaded and cleared independently.
     */
    public void saveNewRadarSettings(long rideId, RadarSettings settings)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = JsonHelper.toJson(settings);
        editor.putString(RADAR_SETTINGS_NEW + rideId, json);
        editor.apply();
    }

    public void setLoyaltyLastKnownStatusId(int statusId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(LOYALTY_LAST_KNOW_STATUS_ID, statusId);
        editor.apply();
    }

    /**
     * Fetches the advertising id now and stores it, so getLastGaid returns the same value
     * afterwards.
     */
    public String refreshLastGaid()
    {
        String gaid = AdvertisingIdHelper.getAdvertisingId();
        setLastGaid(gaid);
        return gaid;
    }

    /** The same as incrementEmailRegScreenShowCount, under the name the ride screens use. */
    public void incrementEmailRegScreenShows(Enums.EmailRegistrationPlace place)
    {
        incrementEmailRegScreenShowCount(place);
    }

    /** The cached ride (loadRide), under the name the ride summary uses. */
    public Ride getLastRide()
    {
        return loadRide();
    }

    /** Whether the safety toolkit intro was shown (isFirstTimeSafetyToolShown). */
    public boolean isSafetyToolkitPopupShown()
    {
        return isFirstTimeSafetyToolShown();
    }

    public void markSafetyToolkitPopupShown()
    {
        markFirstTimeSafetyToolShown();
    }

    /**
     * Null or empty lists are not written, so an empty list cannot overwrite contacts already
     * stored under the key.
     */
    public void saveContactsForKey(List<Contact> contacts, String key)
    {
        if (contacts != null && !contacts.isEmpty())
        {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, new Gson().toJson(contacts));
            editor.apply();
        }
    }

    /**
     * Stores the number and suffix joined, e.g. 3 and "b" give "3b". getLoyaltyVersion returns
     * that text, or an empty string when unset.
     */
    public void setLoyaltyVersion(int version, String suffix)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(LOYALTY_VERSION_STR, version + suffix);
        editor.apply();
    }

    /**
     * Hands the pending splash state over once: the field is cleared, so a second call returns
     * null until setPendingCallback runs again.
     */
    @Nullable
    public SplashManager.SpsViewState takePendingCallback()
    {
        SplashManager.SpsViewState callback = pendingCallback;
        pendingCallback = null;
        return callback;
    }

    /**
     * Updates the in-memory copy and the stored JSON together, so loadRide returns the new ride at
     * once.
     */
    public void saveRide(Ride ride)
    {
        Logger.d(TAG, "saveRide to cache");
        SharedPreferences.Editor editor = getPrefs().edit();
        cachedRide = ride;
        editor.putString(RIDE_CACHE_GSON, JsonHelper.toJson(ride));
        editor.apply();
    }

    /**
     * Returns the epoch, time 0, when markRateUsShowed has never run.
     */
    public Date getLastRateUsShowed()
    {
        return new Date(getPrefs().getLong(LAST_RATE_US_SHOWED, 0L));
    }

    /**
     * Uses commit, which writes to disk on the calling thread and blocks until done, unlike the
     * apply used elsewhere. restoreSettings reads the same key.
     */
    public void saveSettings(UserSettings settings)
    {
        Logger.d("AppProfile", "Save settings");
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(SETTINGS_GSON_NEW, JsonHelper.toJson(settings));
        editor.commit();
    }

    /**
     * expireIn must be non-null, because it is unboxed for putLong.
     */
    public void saveTokenExpireIn(Long expireIn)
    {
        Logger.log("set access token expireIn" + expireIn);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(TOKEN_EXPIRE_IN, expireIn);
        editor.apply();
    }

    /**
     * notification must be non-null. Both its message and its card id must be non-null for
     * getPendingCreditCardExpiry to return the notice later.
     */
    public void savePendingCreditCardExpiry(CreditCardExpiryNotification notification)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(PENDING_CREDIT_CARD_EXPIRY_MESSAGE, notification.getMessage());
        editor.putString(PENDING_CREDIT_CARD_EXPIRY_ID, notification.getCreditCardId());
        editor.apply();
    }

    /** The card-expiry notice kept by savePendingCreditCardExpiry; null unless both its message and card id are kept. */
    public CreditCardExpiryNotification getPendingCreditCardExpiry()
    {
        String message = getPrefs().getString(PENDING_CREDIT_CARD_EXPIRY_MESSAGE, null);
        String creditCardId = getPrefs().getString(PENDING_CREDIT_CARD_EXPIRY_ID, null);
        return message != null && creditCardId != null ? new CreditCardExpiryNotification(message, creditCardId) : null;
    }

    public void removePendingCreditCardExpiry()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(PENDING_CREDIT_CARD_EXPIRY_MESSAGE);
        editor.remove(PENDING_CREDIT_CARD_EXPIRY_ID);
        editor.apply();
    }

    /**
     * getLong throws ClassCastException when the key holds an Integer, so the catch reads the
     * value as an int instead. An absent key gives 0.
     */
    public long getLastKnownRideId()
    {
        // older versions stored the ride id as an int
        try
        {
            return getPrefs().getLong(LAST_KNOWN_RIDE_ID, 0L);
        }
        catch (Exception e)
        {
            return getPrefs().getInt(LAST_KNOWN_RIDE_ID, 0);
        }
    }

    /**
     * Returns null when no theme was stored or the stored text cannot be parsed as a ThemeType.
     */
    @Nullable
    public ThemeType getUserSelectedTheme()
    {
        String themeJson = getPrefs().getString(USER_SELECTED_THEME_WITH_SYSTEM_AS_DEFAULT, null);
        if (themeJson != null)
        {
            Gson gson = new Gson();
            try
            {
                return gson.fromJson(themeJson, ThemeType.class);
            }
            catch (Exception e)
            {
                return null;
            }
        }
        return null;
    }

    public void markAddCardMarketingPopupAccepted()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(ADD_CARD_MARKETING_POPUP_ACCEPTED, true);
        editor.apply();
    }

    public void setPendingLoyaltyStatus(int status)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(PENDING_LOYALTY_STATUS, status);
        editor.apply();
    }

    /**
     * Needs both a positive amount and a non-empty message; a message with an amount of 0 counts
     * as no collect.
     */
    public boolean hasCollect()
    {
        return getCollectAmount() > 0 && !TextUtils.isEmpty(getCollectMessage());
    }

    public void setAppCentricHasLinkedBefore(boolean hasLinkedBefore)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(APP_CENTRIC_HAS_LINKED_BEFORE, hasLinkedBefore);
        editor.apply();
    }

    public final void savePubnubUserId(String id)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(PUBNUB_GETT_USER_ID, id);
        editor.apply();
    }

    public boolean isUnreportedNotify()
    {
        return getPrefs().getBoolean(UNREPORTED_NOTIFY, false);
    }

    /**
     * Returns -1 before any account id was stored; setLastOrderAccountId relies on this for its
     * first comparison.
     */
    public int getLastOrderAccountId()
    {
        return getPrefs().getInt(LAST_ORDER_ACCOUNT_ID, -1);
    }

    /**
     * The stored count, 0 when the place has none, is read and written back plus one under the
     * same ordinal key.
     */
    public void incrementEmailRegScreenShowCount(Enums.EmailRegistrationPlace place)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(EMAIL_REG_SCREEN_SHOWS_IN + place.ordinal(),
                getPrefs().getInt(EMAIL_REG_SCREEN_SHOWS_IN + place.ordinal(), 0) + 1);
        editor.apply();
    }

    /**
     * Adds the id to the in-memory set and to the persisted JSON set. The persisted set is read,
     * extended and rewritten as a whole, and adding an id already present changes neither set.
     */
    public void addClassPromotion(int classId)
    {
        shownClassPromotions.add(classId);
        SharedPreferences prefs = getPrefs();
        Set<Integer> promotions = getClassPromotions();
        promotions.add(classId);
        String json = JsonHelper.toJson(promotions);
        prefs.edit().putString(PREF_CLASS_PROMOTIONS, json).apply();
    }

    /**
     * Returns the stored rating, or -1 when there is none, and resets it to -1, so each rating is
     * handed out once.
     */
    public int takeRatingLastRide()
    {
        int rating = getPrefs().getInt(RATING_LAST_RIDE, -1);
        setRatingLastRide(-1);
        return rating;
    }

    public void incrementRatingPopupRateCounter()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(RATING_POPUP_RATE_COUNTER_KEY, getRatingPopupRateCounter() + 1);
        editor.apply();
    }

    public void setAppSelectedAccountType(int accountType)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(APP_SELECTED_ACCOUNT_TYPE, accountType);
        editor.apply();
    }

    /**
     * Version-scoped count: for app version V the key is COMPLETE_ORDERS_V, so the count starts
     * again at 0 after an update.
     */
    public void incrementCompleteOrdersForToday()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(String.format("%s_%s", COMPLETE_ORDERS, AppHelper.getAppVersion()), getCompleteOrdersForToday() + 1);
        editor.apply();
    }

    public long getLastRideSummaryRideId()
    {
        return getPrefs().getLong(LAST_RIDE_SUMMERY_RIDE_ID, 0L);
    }

    public boolean isAddCardMarketingPopupAccepted()
    {
        return getPrefs().getBoolean(ADD_CARD_MARKETING_POPUP_ACCEPTED, false);
    }

    /**
     * The total under the plain COMPLETE_ORDERS key, kept apart from the version-scoped count.
     */
    public void incrementCompleteOrders()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(COMPLETE_ORDERS, getCompleteOrders() + 1);
        editor.apply();
    }

    public void setAccountItemId(int accountItemId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(ACCOUNT_ITEM_ID, accountItemId);
        editor.apply();
    }

    /**
     * Gson returns null for a missing entry. Parse exceptions are caught and also give null.
     */
    @Nullable
    public FavoriteGeocode getCachedLatestHomeFavourite()
    {
        String cachedJson = getPrefs().getString(CACHED_LATEST_HOME_FAVOURITE, null);
        Gson gson = new Gson();
        try
        {
            return gson.fromJson(cachedJson, new TypeToken<FavoriteGeocode>()
            {
            }.getType());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Drops only the ride options held in memory; there is no stored copy to clear.
     */
    public void clearCachedRideOptions()
    {
        cachedRideOptions = null;
    }

    /**
     * Returns null when the entry is missing or cannot be parsed.
     */
    @Nullable
    public List<RolloutServiceSetting> getCachedRolloutServiceSettings()
    {
        String cachedJson = getPrefs().getString(CACHED_ROLLOUT_SERVICE_SETTINGS, null);
        Gson gson = new Gson();
        try
        {
            return gson.fromJson(cachedJson, new TypeToken<List<RolloutServiceSetting>>()
            {
            }.getType());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the previous flag, then sets it. The first call returns false and every later call
     * true, until setEmailRegScreenShownInSession(false) resets it.
     */
    public boolean checkAndMarkEmailRegScreenShownInSession()
    {
        boolean wasShown = getPrefs().getBoolean(EMAIL_REG_SCREEN_SHOWN_IN_SESSION, false);
        setEmailRegScreenShownInSession(true);
        return wasShown;
    }

    /**
     * The memory copy is cleared so loadRide cannot return it, and putting null removes the stored
     * JSON key.
     */
    public void clearSavedRide()
    {
        Logger.d("AppProfile", "Clear saved ride");
        cachedRide = null;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(RIDE_CACHE_GSON, null);
        editor.apply();
    }

    @Nullable
    public FavoriteGeocode getCachedLatestWorkFavourite()
    {
        String cachedJson = getPrefs().getString(CACHED_LATEST_WORK_FAVOURITE, null);
        Gson gson = new Gson();
        try
        {
            return gson.fromJson(cachedJson, new TypeToken<FavoriteGeocode>()
            {
            }.getType());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The reasons, the minimum and the order id are saved together, so getCachedReasons and
     * getCachedReasonsMinimum can tell whether the cache belongs to the order they are asked
     * about.
     */
    public void saveCachedReasons(ArrayList<RatingReason> reasons, int minimum, long orderId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(CACHED_REASONS, new Gson().toJson(reasons));
        editor.putLong(CACHED_REASONS_ORDER_ID, orderId);
        editor.putInt(CACHED_REASONS_MINIMUM, minimum);
        editor.apply();
    }

    /**
     * Removes the older SETTINGS_GSON entry and the SETTINGS_GSON_NEW entry read by
     * restoreSettings, and sets PREF_TIME_ON_EXIT to 0.
     */
    public void clearSavedSettings()
    {
        Logger.d("AppProfile", "Clear saved settings");
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(ON_BOARDING_SETTINGS_GSON_OLD, null);
        editor.putLong(PREF_TIME_ON_EXIT, 0L);
        editor.apply();
        editor.putString(SETTINGS_GSON_NEW, null);
        editor.putLong(PREF_TIME_ON_EXIT, 0L);
        editor.apply();
    }

    public int getLoyaltyLastKnownStatusId()
    {
        return getPrefs().getInt(LOYALTY_LAST_KNOW_STATUS_ID, -1);
    }

    /**
     * Held only in memory until takePendingCallback consumes it.
     */
    public void setPendingCallback(SplashManager.SpsViewState callback)
    {
        pendingCallback = callback;
    }

    /**
     * After this, shouldResetOnce returns false. resetAll clears the key, which makes it return
     * true again.
     */
    public void markResetOnceDone()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(SHOULD_RESET_ONCE, false);
        editor.apply();
    }

    public String getLoyaltyVersion()
    {
        return getPrefs().getString(LOYALTY_VERSION_STR, "");
    }

    public void setCollectAmount(int amount)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(COLLECT_AMOUNT, amount);
        editor.apply();
    }

    /**
     * Stores the current time in milliseconds from DateHelper's calendar; getLastRateUsShowed
     * turns it back into a Date.
     */
    public void markRateUsShowed()
    {
        SharedPreferences prefs = getPrefs();
        Date date = new Date(DateHelper.getCurrentCalendar().getTimeInMillis());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_RATE_US_SHOWED, date.getTime());
        editor.apply();
    }

    public void setCollectMessage(String message)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(COLLECT_MESSAGE, message);
        editor.apply();
    }

    public void setUkEulaAccepted(boolean isUkEulaAccepted)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(EULA_UK, isUkEulaAccepted);
        editor.apply();
    }

    /**
     * Returns the stored notes followed by extraNotes, e.g. stored [x] and extra [y, z] give [x,
     * y, z]. The combined list is not saved, and extraNotes must be non-null.
     */
    public List<String> getNotesToDriverWith(List<String> extraNotes)
    {
        String notesJsonList = getPrefs().getString(NOTES_TO_DRIVER, null);
        ArrayList<String> notes = new Gson().fromJson(notesJsonList, new TypeToken<ArrayList<String>>()
        {
        }.getType());
        if (notes == null)
        {
            notes = new ArrayList<>();
        }
        notes.addAll(extraNotes);
        return notes;
    }

    public void setUnreportedNotify(boolean unreported)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(UNREPORTED_NOTIFY, unreported);
        editor.apply();
    }

    public boolean isFirstTimeSafetyToolShown()
    {
        return getPrefs().getBoolean(IS_FIRST_TIME_SAFETY_TOOL_SHOWN, false);
    }

    public void setDefaultBusinessCard(String card)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(DEFAULT_BUSINESS_CARD, card);
        editor.apply();
    }

    public void setUserSelectedTheme(ThemeType type)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Stores the theme's key text; type must be non-null.
        editor.putString(USER_SELECTED_THEME_WITH_SYSTEM_AS_DEFAULT, type.getKey());
        editor.apply();
    }

    public boolean hasAppCentricLinkedBefore()
    {
        return getPrefs().getBoolean(APP_CENTRIC_HAS_LINKED_BEFORE, false);
    }

    /**
     * One flag per name, under GENERIC_FTU_CACHED_ plus the name; false until markGenericFtuCached
     * runs for that name.
     */
    public boolean isGenericFtuCached(String name)
    {
        return getPrefs().getBoolean(GENERIC_FTU_CACHED + name, false);
    }

    public void setDefaultCard(String card)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(DEFAULT_CARD, card);
        editor.apply();
    }

    /**
     * True only when the caller's switch is on and the counter is still at most 3.
     */
    public boolean shouldShowOrderForSomeoneElseConfirmation(boolean isEnabled)
    {
        int count = getOrderForSomeoneElseConfirmationCount();
        return isEnabled && count <= APPLICATION_SETTINGS_MAX_ALLOWED_POPUP_SHOW_UP;
    }

    public int getCompleteOrders()
    {
        return getPrefs().getInt(COMPLETE_ORDERS, 0);
    }

    // The legacy pickup screen's lines intro: shown once per country, and a pending mark the screen clears.
    private static final String SHOW_DIVISION_INTRO_PREFIX = "SHOW_DIVISION_INTRO_";
    private static final String DIVISION_INTRO_PENDING = "DIVISION_INTRO_PENDING";

    /**
     * Defaults to true per country, e.g. under SHOW_DIVISION_INTRO_GB for "GB", until
     * setShowDivisionIntro stores false for that code.
     */
    public boolean shouldShowDivisionIntro(String countryCode)
    {
        return getPrefs().getBoolean(SHOW_DIVISION_INTRO_PREFIX + countryCode, true);
    }

    public void setShowDivisionIntro(boolean show, String countryCode)
    {
        getPrefs().edit().putBoolean(SHOW_DIVISION_INTRO_PREFIX + countryCode, show).apply();
    }

    public boolean isDivisionIntroPending()
    {
        return getPrefs().getBoolean(DIVISION_INTRO_PENDING, false);
    }

    public void setDivisionIntroPending(boolean pending)
    {
        getPrefs().edit().putBoolean(DIVISION_INTRO_PENDING, pending).apply();
    }

    public void setDefaultRideType(boolean isDefault)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(DEFAULT_RIDE_TYPE_KEY, isDefault);
        editor.apply();
    }

    /**
     * The same rule as shouldShowOrderForSomeoneElseConfirmation, applied to the stop-points
     * counter.
     */
    public boolean shouldShowStopPointsConfirmation(boolean isEnabled)
    {
        int count = getStopPointsConfirmationCount();
        return isEnabled && count <= APPLICATION_SETTINGS_MAX_ALLOWED_POPUP_SHOW_UP;
    }

    /**
     * Reads the recent-contacts list and removes its key once parsing succeeds, so the list is
     * handed out only once. A missing key returns an empty list. A parse exception also returns an
     * empty list and leaves the key in place.
     */
    public final List<Contact> takeRecentContacts()
    {
        String contactsJson = getPrefs().getString(ORDER_FOR_SOMEONE_ELESE_CONTACTS_RECENT, null);
        if (contactsJson == null)
        {
            return new ArrayList<>();
        }
        try
        {
            List<Contact> contacts = new Gson().fromJson(contactsJson, new TypeToken<List<Contact>>()
            {
            }.getType());
            if (contacts == null)
            {
                contacts = new ArrayList<>();
            }
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(ORDER_FOR_SOMEONE_ELESE_CONTACTS_RECENT);
            editor.apply();
            return contacts;
        }
        catch (Exception e)
        {
            return new ArrayList<>();
        }
    }

    public boolean isHistoryFtuShown()
    {
        return getPrefs().getBoolean(IS_HISTORY_FTU_SHOWN, false);
    }

    /**
     * When the stored account type is 1, the cached ride decides: no ride means personal,
     * otherwise personal unless the ride is business. For any other type the result is personal
     * only when no account item id is set, that is, the id still equals the sentinel.
     */
    public boolean isPersonalAccountSelected()
    {
        if (getAppSelectedAccountType() == 1)
        {
            Ride ride = AppProfile.getInstance().loadRide();
            if (ride == null)
            {
                return true;
            }
            return !ride.isBusiness();
        }
        return !hasAccountItemId();
    }

    public int getStopPointsConfirmationCount()
    {
        return getPrefs().getInt(STOP_POINTS_CONFIRMATION_DRAWER_RAISE_NUMBER, 0);
    }

    public boolean isIlEulaAccepted()
    {
        return getPrefs().getBoolean(EULA_IL, false);
    }

    public void setEmailRegScreenShownInSession(boolean isShown)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(EMAIL_REG_SCREEN_SHOWN_IN_SESSION, isShown);
        editor.apply();
    }

    /**
     * True while fewer than 3 rates have been counted; resetRatingPopupRateCounter sets the count
     * back to 0.
     */
    public boolean shouldShowRatingPopup()
    {
        return getRatingPopupRateCounter() < 3;
    }

    public final int getAppSelectedAccountType()
    {
        return getPrefs().getInt(APP_SELECTED_ACCOUNT_TYPE, 0);
    }

    public int getOrderForSomeoneElseConfirmationCount()
    {
        return getPrefs().getInt(ORDER_FOR_SOMEONE_ELSE_CONFIRMATION_DRAWER_RAISE_NUMBER, 0);
    }

    public boolean isMixpanelGlobalIdCreated()
    {
        return getPrefs().getBoolean(MIXPANEL_NEW_GLOBAL_ID, false);
    }

    public int getOverrideDistance()
    {
        return getPrefs().getInt(OVERRIDE_DISTANCE, 0);
    }

    /**
     * The limit depends on the place. The after-ride message box may appear while its count is
     * below 2, every other place while below 3. So a count of 2 blocks the message box but not the
     * other places.
     */
    public boolean shouldShowEmailRegScreen(Enums.EmailRegistrationPlace place)
    {
        return getPrefs().getInt(EMAIL_REG_SCREEN_SHOWS_IN + place.ordinal(), 0)
                < (place == Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX ? 2 : 3);
    }

    public String getDefaultBusinessCard()
    {
        return getPrefs().getString(DEFAULT_BUSINESS_CARD, null);
    }

    /**
     * Maps each value from boolRelay: false passes through as false, and true is replaced by the
     * stored flag. The relay starts at TRUE, so a new subscriber first receives the stored value.
     */
    public Observable<Boolean> observeBusinessPromoDotShow()
    {
        return boolRelay.map(value -> mapBusinessPromoDotShow(value));
    }

    public boolean isUkEulaAccepted()
    {
        return getPrefs().getBoolean(EULA_UK, false);
    }

    /**
     * Returns Integer.MAX_VALUE unless the cached order id equals orderId and is not -1. The catch
     * reads the id as an int because getLong throws ClassCastException when the key holds an
     * Integer.
     */
    public int getCachedReasonsMinimum(long orderId)
    {
        long cachedOrderId;
        try
        {
            cachedOrderId = getPrefs().getLong(CACHED_REASONS_ORDER_ID, -1L);
        }
        catch (Exception e)
        {
            cachedOrderId = getPrefs().getInt(CACHED_REASONS_ORDER_ID, -1);
        }
        return cachedOrderId != -1L && cachedOrderId == orderId
                ? getPrefs().getInt(CACHED_REASONS_MINIMUM, Integer.MAX_VALUE)
                : Integer.MAX_VALUE;
    }

    /**
     * Declared with throws Throwable to fit the RxJava map function in
     * observeBusinessPromoDotShow. isShow must be non-null, since it is unboxed.
     */
    public final Boolean mapBusinessPromoDotShow(Boolean isShow) throws Throwable
    {
        if (isShow)
        {
            return isBusinessPromoDotShown();
        }
        return Boolean.FALSE;
    }

    public void markFirstTimeSafetyToolShown()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(IS_FIRST_TIME_SAFETY_TOOL_SHOWN, true);
        editor.apply();
    }

    /**
     * Returns an empty list when the cache belongs to another order, otherwise the decoded
     * reasons. If the order matches but no reasons JSON is stored, Gson yields null and that null
     * is returned.
     */
    public ArrayList<RatingReason> getCachedReasons(long orderId)
    {
        ArrayList<RatingReason> reasons = new ArrayList<>();
        long cachedOrderId;
        try
        {
            cachedOrderId = getPrefs().getLong(CACHED_REASONS_ORDER_ID, -1L);
        }
        catch (Exception e)
        {
            cachedOrderId = getPrefs().getInt(CACHED_REASONS_ORDER_ID, -1);
        }
        if (cachedOrderId != -1L && cachedOrderId == orderId)
        {
            String reasonsJson = getPrefs().getString(CACHED_REASONS, null);
            reasons = new Gson().fromJson(reasonsJson, new TypeToken<ArrayList<RatingReason>>()
            {
            }.getType());
        }
        return reasons;
    }

    /**
     * Removes the key before checking it, so the fee is consumed even when the stored text is
     * empty.
     */
    public CancelOrderResponse takeCancelOrderFee()
    {
        String feeJson = getPrefs().getString(CANCEL_ORDER_FEE, null);
        getPrefs().edit().remove(CANCEL_ORDER_FEE).apply();
        if (StringHelper.isEmpty(feeJson))
        {
            return null;
        }
        return JsonHelper.fromJson(feeJson, CancelOrderResponse.class);
    }

    /**
     * The saved cancel-order fee response, left in place (takeCancelOrderFee reads and removes it);
     * null when none is saved.
     */
    public CancelOrderResponse getCancelOrderResponse()
    {
        String feeJson = getPrefs().getString(CANCEL_ORDER_FEE, null);
        if (StringHelper.isEmpty(feeJson))
        {
            return null;
        }
        return JsonHelper.fromJson(feeJson, CancelOrderResponse.class);
    }

    public void markGenericFtuCached(String name)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(GENERIC_FTU_CACHED + name, true);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored for this ride.
     */
    public RadarSettings loadRadarSettings(long rideId)
    {
        String settingsJson = getPrefs().getString(RADAR_SETTINGS + rideId, null);
        if (StringHelper.isEmpty(settingsJson))
        {
            return null;
        }
        return JsonHelper.fromJson(settingsJson, RadarSettings.class);
    }

    public void setDefaultGooglePay(boolean isDefault)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(DEFAULT_GOOGLE_PAY, isDefault);
        editor.apply();
    }

    /**
     * Falls back to an empty HashSet when nothing is stored or decoding yields null.
     */
    public Set<Integer> getClassPromotions()
    {
        Set<Integer> promotions = JsonHelper.fromJsonSet(getPrefs().getString(PREF_CLASS_PROMOTIONS, null),
                new TypeToken<HashSet<Integer>>()
                {
                }.getType());
        if (promotions != null)
        {
            return promotions;
        }
        return new HashSet<>();
    }

    public RadarSettings loadNewRadarSettings(long rideId)
    {
        String settingsJson = getPrefs().getString(RADAR_SETTINGS_NEW + rideId, null);
        if (StringHelper.isEmpty(settingsJson))
        {
            return null;
        }
        return JsonHelper.fromJson(settingsJson, RadarSettings.class);
    }

    public void setGooglePaySheetRaisedTime(long time)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(GOOGLE_PAY_SHEET_RAISED_TIME, time);
        editor.apply();
    }


    /**
     * Keys for the regular file. Changing a key's text leaves the values devices already stored
     * under the old text unread.
     */
    private static final String TAG = "GT/AppProfile";
    /**
     * The shared cap for the order-for-someone-else and stop-points confirmation counters.
     */
    private static final int APPLICATION_SETTINGS_MAX_ALLOWED_POPUP_SHOW_UP = 3;
    /**
     * Returned when no account item id is stored; hasAccountItemId treats an id equal to it as
     * unset.
     */
    private static final int DEFAULT_ACCOUNT_ITEM_ID = 11111;
    private static final String RIDE_CACHE_GSON = "RIDE_CACHE_GSON";
    private static final String SETTINGS_GSON_NEW = "SETTINGS_GSON_NEW";
    private static final String COLLECT_AMOUNT = "COLLECT_AMOUNT";
    /**
     * A prefix; the ride id is appended.
     */
    private static final String DRIVER_ASSIGNED_SOUND = "DRIVER_ASSIGNED_SOUND_";
    private static final String ORDER_FOR_SOMEONE_ELSE_CONFIRMATION_DRAWER_RAISE_NUMBER = "order_for_someone_else_confirmation_drawer_raise_number";
    private static final String STOP_POINTS_CONFIRMATION_DRAWER_RAISE_NUMBER = "stop_points_confirmation_drawer_raise_number";
    private static final String ORDER_FOR_SOMEONE_ELESE_CONTACTS_RECENT = "ORDER_FOR_SOMEONE_ELESE_CONTACTS_RECENT";
    private static final String MIXPANEL_NEW_GLOBAL_ID = "MIXPANEL_NEW_GLOBAL_ID";
    private static final String CURRENT_APP_VERSION = "CURRENT_APP_VERSION";
    private static final String IS_APP_ON_BACKGROUND = "IS_APP_ON_BACKGROUND";
    private static final String IS_CREATE_SESSION_REQUESTED = "IS_CREATE_SESSION_REQUESTED";
    private static final String IS_UPDATE_BALANCE_REQUESTED = "IS_UPDATE_BALANCE_REQUESTED";
    private static final String IS_HISTORY_FTU_SHOWN = "IS_HISTORY_FTU_SHOWN";
    private static final String RADAR_SETTINGS = "RADAR_SETTINGS_GSON";
    private static final String RADAR_SETTINGS_NEW = "RADAR_SETTINGS_NEW_GSON";
    private static final String LAST_COUPON_APPSFLAYER = "LAST_COUPON_APPSFLAYER";
    private static final String GOOGLE_PAY_SHEET_RAISED_TIME = "GOOGLE_PAY_SHEET_RAISED_TIME";
    private static final String RATING_POPUP_RATE_COUNTER_KEY = "RATING_POPUP_RATE_COUNTER";
    private static final String CACHED_ROLLOUT_SERVICE_SETTINGS = "CACHED_ROLLOUT_SERVICE_SETTINGS";
    private static final String CACHED_REASONS = "CACHED_REASONS";
    private static final String CACHED_REASONS_ORDER_ID = "CACHED_REASONS_ORDER_ID";
    private static final String CACHED_REASONS_MINIMUM = "CACHED_REASONS_MINIMUM";
    private static final String LAST_ORDER_ACCOUNT_ID = "LAST_ORDER_ACCOUNT_ID";
    private static final String TOKEN_EXPIRE_IN = "TOKEN_EXPIRE_IN";
    private static final String APP_CENTRIC_HAS_LINKED_BEFORE = "APP_CENTRIC_HAS_LINKED_BEFORE";
    private static final String UNREPORTED_NOTIFY = "UNREPORTED_NOTIFY";
    private static final String LAST_RATE_US_SHOWED = "LAST_RATE_US_SHOWED";
    private static final String GENERIC_FTU_CACHED = "GENERIC_FTU_CACHED_";
    private static final String OVERRIDE_DISTANCE = "OVERRIDE_DISTANCE";
    private static final String OVERRIDE_ETA = "OVERRIDE_ETA";
    private static final String BUSINESS_PROMO_DOT_SHOW = "BUSINESS_PROMO_DOT_SHOW";
    private static final String APP_DISPLAY_LANGUAGE = "APP_DISPLAY_LANGUAGE";
    private static final String MOCK_WHATSAPP_LOGIN_ENABLED = "MOCK_WHATSAPP_LOGIN_ENABLED";
    private static final String MOCK_ADDRESS_GEOCODE = "MOCK_ADDRESS_GEOCODE";
    private static final String SOURCE_ORIGIN = "source_origin";
    private static final String APP_PROVIDER = "app_provider";
    private static final String CREDIT_CARD_FAILED = "CREDIT_CARD_FAILED";
    private static final String DEFAULT_GOOGLE_PAY = "DEFAULT_GOOGLE_PAY";
    private static final String SHOW_ACCOUNT_SWITCHER_COUNTER = "SHOW_ACCOUNT_SWITCHER_COUNTER";
    /**
     * The older settings key, still removed by clearSavedSettings.
     */
    private static final String ON_BOARDING_SETTINGS_GSON_OLD = "SETTINGS_GSON";
    private static final String DEFAULT_RIDE_TYPE_KEY = "DEFAULT_RIDE_TYPE";
    private static final String EULA_IL = "EULA_IL";
    private static final String COLLECT_MESSAGE = "COLLECT_MESSAGE";
    private static final String SCREEN_ID = "SCREEN_ID";
    private static final String EMAIL_REG_SCREEN_SHOWN_IN_SESSION = "EMAIL_REG_SCREEN_SHOWN_IN_SESSION";
    /**
     * A prefix; the place's enum ordinal is appended.
     */
    private static final String EMAIL_REG_SCREEN_SHOWS_IN = "EMAIL_REG_SCREEN_SHOWS_IN_";
    private static final String EMAIL_REGISTERED = "EMAIL_REGISTERED";
    private static final String PLAY_STORE_RATED = "PLAY_STORE_RATED";
    private static final String REFERRAL_CODE = "REFERRAL_CODE";
    private static final String PREF_TIME_ON_EXIT = "PREF_TIME_ON_EXIT";
    /**
     * A prefix; the field name is appended.
     */
    private static final String GENERIC_FIELD = "GENERIC_FIELD_";
    private static final String EULA_UK = "EULA_UK";
    private static final String CACHED_LATEST_HOME_FAVOURITE = "CACHED_LATEST_HOME_FAVOURITE";
    private static final String CACHED_LATEST_WORK_FAVOURITE = "CACHED_LATEST_WORK_FAVOURITE";
    private static final String CACHED_LATEST_CATEGORY_MEDIA = "CACHED_LATEST_CATEGORY_MEDIA";
    private static final String CACHED_LATEST_PUSH_PARAMS_LIST = "CACHED_LATEST_PUSH_PARAMS_LIST";
    private static final String HIGHEST_SCORE = "HIGHEST_SCORE";
    private static final String CANCEL_ORDER_FEE = "CANCEL_ORDER_FEE";
    private static final String ADD_CARD_MARKETING_POPUP_ACCEPTED = "ADD_CARD_MARKETING_POPUP_ACCEPTED";
    private static final String DEFAULT_CARD = "DEFAULT_CARD";
    private static final String USER_SELECTED_THEME_WITH_SYSTEM_AS_DEFAULT = "USER_SELECTED_THEME_WITH_SYSTEM_AS_DEFAULT";
    private static final String LOYALTY_LAST_KNOW_STATUS_ID = "LOYALTY_LAST_KNOW_STATUS_ID";
    private static final String LOYALTY_VERSION_STR = "LOYALTY_VERSION_STR";
    private static final String PENDING_LOYALTY_STATUS = "PENDING_LOYALTY_STATUS";
    private static final String LAST_KNOWN_RIDE_ID = "LAST_KNOWN_RIDE_ID";
    private static final String PENDING_CREDIT_CARD_EXPIRY_MESSAGE = "PENDING_CREDIT_CARD_EXPIRY_MESSAGE";
    private static final String PENDING_CREDIT_CARD_EXPIRY_ID = "PENDING_CREDIT_CARD_EXPIRY_ID";
    private static final String DEFAULT_BUSINESS_CARD = "DEFAULT_BUSINESS_CARD";
    private static final String COMPLETE_ORDERS = "COMPLETE_ORDERS";
    private static final String DRIVER_RATING_DIALOG_SHOWN = "DRIVER_RATING_DIALOG_SHOWN";
    private static final String RATING_LAST_RIDE = "RATING_LAST_RIDE";
    private static final String MOCK_LOCATION = "MOCK_LOCATION";
    private static final String MOCK_LOCATION_ENABLE = "MOCK_LOCATION_ENABLE";
    private static final String BRAZE_TRACE_PARAMS = "BRAZE_TRACE_PARAMS";
    private static final String SHOW_CANCELLATION_FEE_FUTURE_ORDER = "SHOW_CANCELLATION_FEE_FUTURE_ORDER";
    private static final String LAST_RIDE_SUMMERY_RIDE_ID = "LAST_RIDE_SUMMERY_RIDE_ID";
    private static final String CATEGORY_SUPER_PROPERTY = "CATEGORY_SUPER_PROPERTY";
    private static final String LAST_GAID = "LAST_GAID";
    private static final String ON_BOARDING_SETTINGS_GSON = "ON_BOARDING_SETTINGS_GSON";
    private static final String APP_SELECTED_ACCOUNT_TYPE = "APP_SELECTED_ACCOUNT_TYPE";
    private static final String NOTES_TO_DRIVER = "NOTES_TO_DRIVER";
    private static final String SELECTED_COMPANY_ID = "SELECTED_COMPANY_ID";
    private static final String IS_FIRST_TIME_SAFETY_TOOL_SHOWN = "IS_FIRST_TIME_SAFETY_TOOL_SHOWN";
    private static final String ACCOUNT_ITEM_ID = "ACCOUNT_ITEM_ID";
    private static final String NOTIFICATIONS_PREFERENCES = "NOTIFICATIONS_PREFERENCES";

    // Transient - keep in memory only
    @Nullable
    public SplashManager.SpsViewState pendingCallback = null;
    /**
     * Static, so it is kept when resetAll replaces the instance, unlike the instance fields around
     * it.
     */
    public static String pendingText = "";


    // Clears all stored preferences and replaces the shared instance
    public void resetAll()
    {
        // Clears every key of the regular file, including one-shot flags such as SHOULD_RESET_ONCE
        // and APPLICATION_FIRST_LOAD, which then read as their defaults again. The immutable file
        // is not touched.
        getPrefs().edit().clear().apply();
        GettApplication.getAppContext().deleteFile("app_pref.dat");

        // The new instance starts with empty in-memory state: no cached ride or ride options, no
        // pending state, no shown promotions, and a fresh relay.
        instance = new AppProfile();
    }

    /**
     * Per instance and in memory only, so after resetAll the new instance has it false.
     */
    public boolean flag = false;
    /**
     * Static, so resetAll does not reset it.
     */
    public static boolean pendingFlag = false;

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    public boolean isFlagSet()
    {
        return flag;
    }


    /**
     * relay to signal BusinessPromoDot visibility changes
     */
    public final BehaviorSubject<Boolean> boolRelay = BehaviorSubject.createDefault(Boolean.TRUE);


    /**
     * Notifies observers through boolRelay and stores the flag that isBusinessPromoDotShown reads
     * later, including after a restart.
     */
    public void setBusinessPromoDotShow(boolean isShow)
    {
        boolRelay.onNext(isShow);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(BUSINESS_PROMO_DOT_SHOW, isShow);
        editor.apply();
    }

    /**
     * Defaults to true when nothing was stored.
     */
    public boolean isBusinessPromoDotShown()
    {
        return getPrefs().getBoolean(BUSINESS_PROMO_DOT_SHOW, true);
    }


    private static final String AUTOMATION_SERVER_DISPATCH_URL = "AUTOMATION_SERVER_DISPATCH_URL";

    public void setAutomationServerDispatchUrl(boolean isActivated)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(AUTOMATION_SERVER_DISPATCH_URL, isActivated);
        editor.apply();
    }

    public boolean isAutomationServerDispatchUrl()
    {
        return getPrefs().getBoolean(AUTOMATION_SERVER_DISPATCH_URL, false);
    }


    public static final String RUN_GETT_CUSTOM_URL = "RUN_GETT_CUSTOM_URL";
    public static final String RUN_GETT_SCRUM_NUMBER = "RUN_GETT_SCRUM_NUMBER";


    public void setRunGettCustomUrl(String url)
    {
        // Stored in the immutable file, so resetAll does not clear it.
        getImmutablePrefs().edit().putString(RUN_GETT_CUSTOM_URL, url).apply();
    }

    public void setRunGettScrumNumber(String url)
    {
        getImmutablePrefs().edit().putString(RUN_GETT_SCRUM_NUMBER, url).apply();
    }

    public String getRunGettScrumNumber()
    {
        return getImmutablePrefs().getString(RUN_GETT_SCRUM_NUMBER, "");
    }

    /**
     * Chooses the base URL by the automation flag, one of two ApplicationSettings server URLs, and
     * passes it with the caller's URL to extractScrumUrl.
     */
    public String resolveServerUrl(@Nullable String urlWantingToReturn)
    {
        if (isAutomationServerDispatchUrl())
        {
            return PhoneValidation.Helpers.extractScrumUrl(urlWantingToReturn, ApplicationSettings.scrum382ServerUrl);
        }
        return PhoneValidation.Helpers.extractScrumUrl(urlWantingToReturn, ApplicationSettings.perfectoServerUrl);
    }

    private static final String DISMISSED_MARKETING_BANNERS = "DISMISSED_MARKETING_BANNERS";

    /**
     * Copies the stored set before adding, because sets returned by getStringSet must not be
     * modified. Adding a name already present leaves the stored set unchanged.
     */
    public void addDismissedMarketingBanner(String bannerName)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        Set<String> dismissedBanners = getDismissedMarketingBanners();
        Set<String> newDismissedBanners = new HashSet<>(dismissedBanners);
        newDismissedBanners.add(bannerName);
        editor.putStringSet(DISMISSED_MARKETING_BANNERS, newDismissedBanners);
        editor.apply();
    }

    private static final String RECENT_UPDATED_VERSION_CHECK = "RECENT_UPDATED_VERSION_CHECK";
    private static final String PUBNUB_GETT_USER_ID = "PUBNUB_GETT_USER_ID";
    private static final String PREF_CLASS_PROMOTIONS = "PREF_CLASS_PROMOTIONS";


    public void setRecentUpdatedVersionCheck(long valueNow)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(RECENT_UPDATED_VERSION_CHECK, valueNow);
        editor.apply();
    }

    private static final String LAST_KNOWN_USER_LOCATION = "LAST_KNOWN_USER_LOCATION";
    private static final String LAST_KNOWN_USER_PICKUP_LOCATION = "LAST_KNOWN_USER_PICKUP_LOCATION";


    /**
     * True until markResetOnceDone stores false.
     */
    public boolean shouldResetOnce()
    {
        return getPrefs().getBoolean(SHOULD_RESET_ONCE, true);
    }

    public boolean shouldOverrideServerCalls()
    {
        return getPrefs().getBoolean(SHOULD_OVERRIDE_SERVER_CALLS, false);
    }

    public void setOrderForSomeoneElseFirstTime(boolean value)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(ORDER_FOR_SOMEONE_ELSE_FIRST_TIME, value);
        editor.apply();
    }

    public boolean isOrderForSomeoneElseFirstTime()
    {
        return getPrefs().getBoolean(ORDER_FOR_SOMEONE_ELSE_FIRST_TIME, true);
    }

    public void setOrderForSomeoneElseFirstTimeB2c(boolean value)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(ORDER_FOR_SOMEONE_ELSE_FIRST_TIME_B2C, value);
        editor.apply();
    }

    public boolean isOrderForSomeoneElseFirstTimeB2c()
    {
        return getPrefs().getBoolean(ORDER_FOR_SOMEONE_ELSE_FIRST_TIME_B2C, true);
    }

    public void setDeliveryContactsFirstTime(boolean value)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(DELIVERY_CONTACTS_FIRST_TIME, value);
        editor.apply();
    }

    public boolean isDeliveryContactsScreenFirstTime()
    {
        return getPrefs().getBoolean(DELIVERY_CONTACTS_FIRST_TIME, true);
    }

    public void markEditUserNameScreenSeen()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(EDIT_USER_NAME_SCREEN_FIRST_TIME, false);
        editor.apply();
    }

    public boolean isEditUserNameScreenFirstTime()
    {
        return getPrefs().getBoolean(EDIT_USER_NAME_SCREEN_FIRST_TIME, true);
    }

    private static final String ORDER_FOR_SOMEONE_ELSE_FIRST_TIME = "order_for_someone_else_first_time";
    private static final String ORDER_FOR_SOMEONE_ELSE_FIRST_TIME_B2C = "order_for_someone_else_first_time_b2c";
    private static final String DELIVERY_CONTACTS_FIRST_TIME = "delivery_contacts_screen_first_time";
    private static final String EDIT_USER_NAME_SCREEN_FIRST_TIME = "edit_user_name_screen_first_time";
    private static final String SHOULD_OVERRIDE_SERVER_CALLS = "SHOULD_OVERRIDE_SERVER_CALLS";
    private static final String SHOULD_RESET_ONCE = "SHOULD_RESET_ONCE";
    private static final String APPLICATION_FIRST_LOAD = "APPLICATION_FIRST_LOAD";

    /**
     * True until setApplicationFirstLoad(false) is stored.
     */
    public boolean isApplicationFirstLoad()
    {
        return getPrefs().getBoolean(APPLICATION_FIRST_LOAD, true);
    }

    public void setApplicationFirstLoad(boolean value)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(APPLICATION_FIRST_LOAD, value);
        editor.apply();
    }

    public void setAppDisplayLanguage(String gettLanguageCode)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(APP_DISPLAY_LANGUAGE, gettLanguageCode);
        editor.apply();
    }

    @Nullable
    public String getAppDisplayLanguage()
    {
        return getPrefs().getString(APP_DISPLAY_LANGUAGE, null);
    }

    public long getOverrideEta()
    {
        return getPrefs().getLong(OVERRIDE_ETA, 0);
    }

    public void saveLastKnownUserLocation(final UserLocation location)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(LAST_KNOWN_USER_LOCATION, JsonHelper.toJson(location));
        editor.apply();
    }

    public void saveLastKnownUserPickupLocation(final LatLng location)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(LAST_KNOWN_USER_PICKUP_LOCATION, JsonHelper.toJson(location));
        editor.apply();
    }

    @Nullable
    public UserLocation getLastKnownUserLocation()
    {
        return JsonHelper.fromJson(getPrefs().getString(LAST_KNOWN_USER_LOCATION, null), UserLocation.class);
    }

    /**
     * Falls back to a UserLocation built from the user settings' country location when no location
     * was saved.
     */
    public UserLocation getLastKnownUserLocationOrDefault()
    {
        UserLocation lastKnown = getLastKnownUserLocation();
        return lastKnown != null ? lastKnown : new UserLocation(Settings.getUserSettings().getCountryLocation());
    }

    @Nullable
    public LatLng getLastKnownUserPickupLocation()
    {
        return JsonHelper.fromJson(getPrefs().getString(LAST_KNOWN_USER_PICKUP_LOCATION, null), LatLng.class);
    }

    public void setCurrentAppVersion(String value)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(CURRENT_APP_VERSION, value);
        editor.apply();
    }

    /**
     * Each call replaces the id with a new random UUID; getScreenId reads it.
     */
    public void generateScreenId()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        Logger.log("screen ID had generated");
        editor.putString(SCREEN_ID, UUID.randomUUID().toString());
        editor.apply();
    }

    public void setMockLocationEnabled(boolean isEnabled)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(AppProfile.MOCK_LOCATION_ENABLE, isEnabled);
        editor.apply();
    }

    public boolean isMockLocationEnabled()
    {
        return getPrefs().getBoolean(AppProfile.MOCK_LOCATION_ENABLE, false);
    }

    /**
     * Returns null when no mock location JSON is stored.
     */
    public LatLng getMockLocation()
    {
        String mockLocationJson = getPrefs().getString(AppProfile.MOCK_LOCATION, null);
        if (!TextUtils.isEmpty(mockLocationJson))
        {
            LatLng location = JsonHelper.fromJson(mockLocationJson, LatLng.class);
            return location;
        }
        else
        {
            return null;
        }
    }

    public void setMockWhatsappLoginEnabled(boolean isEnabled)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(MOCK_WHATSAPP_LOGIN_ENABLED, isEnabled);
        editor.apply();
    }

    public boolean isMockWhatsappLoginEnabled()
    {
        return getPrefs().getBoolean(MOCK_WHATSAPP_LOGIN_ENABLED, false);
    }

    public void setMockAddress(Geocode geocode)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(AppProfile.MOCK_ADDRESS_GEOCODE, JsonHelper.toJson(geocode));
        editor.apply();
    }

    @Nullable
    public Geocode getMockAddress()
    {
        String mockAddressJson = getPrefs().getString(AppProfile.MOCK_ADDRESS_GEOCODE, null);
        if (!TextUtils.isEmpty(mockAddressJson))
        {
            Geocode geocode = JsonHelper.fromJson(mockAddressJson, Geocode.class);
            return geocode;
        }
        else
        {
            return null;
        }
    }

    /**
     * Falls back to "transportation" when no category was saved.
     */
    public String getCategorySuperProperty()
    {
        return getPrefs().getString(CATEGORY_SUPER_PROPERTY, "transportation");
    }

    /**
     * Stores the category text that RideAnalytics derives from the selection, not the selection
     * object itself.
     */
    public void saveCategorySuperProperty(CategorySelection currentSelectedCategoryForRequest)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(CATEGORY_SUPER_PROPERTY, RideAnalytics.getRideCategory(currentSelectedCategoryForRequest));
        editor.apply();
    }

    /**
     * Returns the stored query text and overwrites it with an empty string, so each set of params
     * is read once.
     */
    public String takeBrazeTraceParams()
    {
        String brazeParams = getPrefs().getString(BRAZE_TRACE_PARAMS, "");
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(BRAZE_TRACE_PARAMS, "");
        editor.apply();
        return brazeParams;
    }

    /**
     * Builds key=value pairs joined by &, skipping empty values, in the key order of params. For
     * example, {a=1, b=2} gives a=1&b=2.
     */
    public void saveBrazeTraceParams(Map<String, String> params)
    {
        StringBuilder builder = new StringBuilder();
        List<String> labels = new ArrayList<>(params.keySet());

        for (int i = 0; i < params.size(); i++)
        {
            String key = labels.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value))
            {
                builder.append(key);
                builder.append("=");
                builder.append(value);

                // The separator goes after every non-empty pair except the one at the last index,
                // so when the last entry is empty the text ends in an ampersand, e.g. {a=1, b=""}
                // gives a=1&.
                if (i < params.size() - 1)
                {
                    builder.append("&");
                }
            }
        }

        try
        {
            // Trims that trailing ampersand, so a=1& becomes a=1. The length check keeps charAt
            // from running on an empty builder.
            if (builder.length() - 1 >= 0 && builder.charAt(builder.length() - 1) == '&')
            {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        catch (Exception e)
        {

        }

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(BRAZE_TRACE_PARAMS, builder.toString());
        editor.apply();
    }

    public void hideCancellationFeeFutureOrder()
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(SHOW_CANCELLATION_FEE_FUTURE_ORDER, false);
        editor.apply();
    }

    /**
     * Defaults to true until hideCancellationFeeFutureOrder stores false.
     */
    public boolean shouldShowCancellationFeeFutureOrder()
    {
        return getPrefs().getBoolean(SHOW_CANCELLATION_FEE_FUTURE_ORDER, true);
    }

    /** The future-order cancellation policy pop-up is due (shouldShowCancellationFeeFutureOrder). */
    public boolean shouldShowCancellationPolicy()
    {
        return shouldShowCancellationFeeFutureOrder();
    }

    /** The rider confirmed the cancellation policy pop-up (hideCancellationFeeFutureOrder). */
    public void setCancellationPolicyShown()
    {
        hideCancellationFeeFutureOrder();
    }

    public String getSourceOrigin()
    {
        return getPrefs().getString(SOURCE_ORIGIN, null);
    }


    public String getLastGaid()
    {
        return getPrefs().getString(LAST_GAID, null);
    }

    public String getAppProvider()
    {
        return getPrefs().getString(APP_PROVIDER, null);
    }

    /**
     * Returns null when nothing is cached or the JSON cannot be parsed.
     */
    @Nullable
    public BookingState getCachedCategoryMedia()
    {
        String cachedJson = getPrefs().getString(CACHED_LATEST_CATEGORY_MEDIA, null);
        Gson gson = new Gson();
        try
        {
            BookingState media = gson.fromJson(cachedJson, new TypeToken<BookingState>()
            {
            }.getType());
            return media;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    public BookingState getCachedCategoryMediaOrDefault()
    {
        BookingState categoryMedia = getCachedCategoryMedia();
        if (categoryMedia != null)
        {
            return categoryMedia;
        }
        else
        {
            return new BookingState();
        }
    }

    /**
     * Returns null when no ride options are held in memory.
     */
    @Nullable
    public List<CarClass> getCachedCarClasses()
    {
        final AggregatedResponse cachedRideOptions = getCachedRideOptionsValue();
        return null != cachedRideOptions ? cachedRideOptions.getAllCarClasses() : null;
    }

    /**
     * Held in memory only; a new process or the instance made by resetAll starts with null.
     */
    @Nullable
    public AggregatedResponse cachedRideOptions = null;

    /**
     * Records the promotions shown during this process; resetAll's new instance starts with its
     * own empty set.
     */
    public final Set<Integer> shownClassPromotions = new HashSet<>();

    @Nullable
    public final AggregatedResponse getCachedRideOptionsValue()
    {
        return this.cachedRideOptions;
    }

    public boolean isOverrideLowtechFleetFakeDriverName()
    {
        return getPrefs().getBoolean("OVERRIDE_LOWTECH_FLEET_FAKE_DRIVER_NAME", false);
    }

    public boolean isOverrideIsEcc()
    {
        return getPrefs().getBoolean("OVERRIDE_IS_ECC", false);
    }

    public boolean isOverrideIsRex()
    {
        return getPrefs().getBoolean("OVERRIDE_IS_REX", false);
    }

    public boolean isOverrideLowtechFleet()
    {
        return getPrefs().getBoolean("OVERRIDE_IS_LOWTECH_FLEET", false);
    }

    public boolean isOverrideLowtechFleetGpsReliableAfter()
    {
        return getPrefs().getBoolean("OVERRIDE_LOWTECH_FLEET_GPS_RELAIABLE_AFTER", false);
    }

    public boolean isOverrideLowtechFleetGpsReliableBefore()
    {
        return getPrefs().getBoolean("OVERRIDE_LOWTECH_FLEET_GPS_RELAIABLE_BEFORE", false);
    }

    /**
     * Returns 0 until incrementCompleteOrdersForToday runs for the current app version.
     */
    public int getCompleteOrdersForToday()
    {
        return getPrefs().getInt(String.format("%s_%s", COMPLETE_ORDERS, AppHelper.getAppVersion()), 0);
    }


    public boolean isCreditCardFailed()
    {
        return getPrefs().getBoolean(CREDIT_CARD_FAILED, false);
    }

    public void setCreditCardFailed(boolean isFailed)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(CREDIT_CARD_FAILED, isFailed);
        editor.apply();
    }


    /**
     * A null value is ignored, keeping the previously cached media.
     */
    public void saveCachedCategoryMedia(BookingState cachedResult)
    {
        if (cachedResult == null) return;
        SharedPreferences.Editor editor = getPrefs().edit();
        Gson gson = new Gson();
        editor.putString(CACHED_LATEST_CATEGORY_MEDIA, gson.toJson(cachedResult));
        editor.apply();
    }


    /**
     * Accepts null, unlike the other cache savers, and clears the entry then, because putting null
     * removes the key.
     */
    public void saveCachedPushParams(List<ActionEvent> cachedResult)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        Gson gson = new Gson();
        editor.putString(CACHED_LATEST_PUSH_PARAMS_LIST, cachedResult != null ? gson.toJson(cachedResult) : null);
        editor.apply();
    }

    // whether Google Pay is the default payment method
    public boolean isDefaultGooglePay()
    {
        return getPrefs().getBoolean(DEFAULT_GOOGLE_PAY, false);
    }

    /**
     * A stored 0 means no company was chosen, so the active company from the user settings is used
     * instead. Any exception on that chain, such as a missing user or active company, leaves 0.
     */
    public int getSelectedCompanyIdOrDefault()
    {
        int selectedCompanyId = getSelectedCompanyId();
        if (selectedCompanyId == 0)
        {
            try
            {
                selectedCompanyId = Settings.getUserSettings().getUser().getActiveCompany().getId();
            }
            catch (Exception e)
            {
                // ignore
            }
        }
        return selectedCompanyId;
    }

    public int getSelectedCompanyId()
    {
        return getPrefs().getInt(SELECTED_COMPANY_ID, 0);
    }

    public void setSelectedCompanyId(int companyId)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(SELECTED_COMPANY_ID, companyId);
        editor.apply();
    }

    public void setAppProvider(String appProvider)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(APP_PROVIDER, appProvider);
        editor.apply();
    }

    public void setSourceOrigin(String sourceOrigin)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(SOURCE_ORIGIN, sourceOrigin);
        editor.apply();
    }

    //Notes for driver
    @SuppressWarnings("unchecked")
    public List<String> getNotesToDriver()
    {
        // Returns a new empty list when nothing is stored, so addNoteToDriver can add to it.
        String notesJsonList = getPrefs().getString(NOTES_TO_DRIVER, null);
        Gson gson = new Gson();
        ArrayList<String> notesFromJson = gson.fromJson(notesJsonList, new TypeToken<ArrayList<String>>()
        {
        }.getType());
        return notesFromJson == null ? new ArrayList<String>() : notesFromJson;
    }

    public void setShowAccountSwitcherCounter(int number)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(SHOW_ACCOUNT_SWITCHER_COUNTER, number);
        editor.apply();
    }

    /**
     * Returns 0 until setLastOrderAccountId first stores a counter.
     */
    public int getShowAccountSwitcherCounter()
    {
        return getPrefs().getInt(SHOW_ACCOUNT_SWITCHER_COUNTER, 0);
    }

    /**
     * Returns the sentinel when no id was stored.
     */
    public int getAccountItemId()
    {
        return getPrefs().getInt(ACCOUNT_ITEM_ID, DEFAULT_ACCOUNT_ITEM_ID);
    }

    public boolean hasAccountItemId()
    {
        return getAccountItemId() != DEFAULT_ACCOUNT_ITEM_ID;
    }

    public boolean isDriverRatingDialogShown()
    {
        return getPrefs().getBoolean(DRIVER_RATING_DIALOG_SHOWN, false);
    }

    public void setDriverRatingDialogShown(boolean isDriverRatingDialogShown)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(DRIVER_RATING_DIALOG_SHOWN, isDriverRatingDialogShown);
        editor.apply();
    }

    /**
     * Returns 4 when nothing was stored.
     */
    public int getNotificationsPreferences()
    {
        return getPrefs().getInt(NOTIFICATIONS_PREFERENCES, 4);
    }

    public void setNotificationsPreferences(int notificationsPreferences)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(NOTIFICATIONS_PREFERENCES, notificationsPreferences);
        editor.apply();
    }

    // The JedAI push SDK's values (its copied receiver and service). Nothing here turns its sync on.
    public boolean isSyncEnabled()
    {
        return false;
    }

    /**
     * Returns 0 when no sync time is stored; the key is a literal string, not a constant.
     */
    public long getLastSyncTime()
    {
        return getPrefs().getLong("jedai_last_sync_time", 0L);
    }

    public void setLastSyncTime(long lastSyncTime)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("jedai_last_sync_time", lastSyncTime);
        editor.apply();
    }

    /**
     * Stored under a literal key, like the sync time.
     */
    public void setPushToken(String pushToken)
    {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("jedai_push_token", pushToken);
        editor.apply();
    }
}
