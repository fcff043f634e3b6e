/*
 * A single AppHolder is created eagerly in the companion and reached through getInstance (a static
 * method for Java callers too), so every screen shares one set of values. Reads and writes go
 * through AppProfile.getInstance() and its SharedPreferences, fetched again on each access. Direct
 * writes use putString, putBoolean and putInt, one applied edit each. Three fields live only in
 * memory and start over on each process start. currentCategory throws until setSelectedCategory
 * has run, and clearProfile returns it to that state.
 */
package unnamed

import android.content.SharedPreferences
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason
import com.veldevia.android.legacy.model.DriverInRideSettings
import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable

/**
 * The session and profile values that the redesign screens read and write: selected account,
 * card and category, first-time flags, rating and ride caches and the friend reward of a push.
 * Whatever [AppProfile] already keeps is read from and written to it; the rest is kept in the
 * same preferences under keys of its own, and the values that last only for one run of the app
 * are kept in memory.
 */
class AppHolder private constructor() {

    /**
     * Not cached: each access of profile or prefs calls AppProfile.getInstance() again.
     */
    private val profile: AppProfile get() = AppProfile.getInstance()
    private val prefs: SharedPreferences get() = profile.prefs
    /**
     * One Gson instance serves the JSON of default address details, list properties and pending
     * ride settings.
     */
    private val gson = Gson()

    /** Chosen in the categories selector; lives for this run of the app only. */
    private var selectedCategory: CategoryMedia? = null
    /**
     * Starts false on each run; only setShownRideSettings and clearProfile change it.
     */
    private var shownRideSettings = false
    /**
     * Starts true on each run; setStartupFlag is the only member here that changes it.
     */
    private var startupFlag = true

    // ---------- app and server ----------

    val appProvider: String?
        get() = profile.appProvider

    fun getLastAppVersion(): String? = profile.currentAppVersion

    /**
     * Gives "" when the key is absent. setServerUrlVersion(null) removes the key, because
     * SharedPreferences treats a null string as a removal, so the getter returns "" again.
     */
    val serverUrlVersion: String
        get() = prefs.getString(KEY_SERVER_URL_VERSION, "") ?: ""

    fun setServerUrlVersion(version: String?) {
        putString(KEY_SERVER_URL_VERSION, version)
    }

    fun setStartupFlag(isStartup: Boolean) {
        startupFlag = isStartup
    }

    /**
     * Absent key counts as true, so a fresh install reports a first session until
     * setFirstSession(false) is stored.
     */
    fun isFirstSession(): Boolean = prefs.getBoolean(KEY_FIRST_SESSION, true)

    fun setFirstSession(isFirst: Boolean) = putBoolean(KEY_FIRST_SESSION, isFirst)

    fun clearSettings() = profile.clearSavedSettings()

    fun clearRide() = profile.clearSavedRide()

    /** Drops the one-run profile values kept here. */
    fun clearProfile() {
        // After this, currentCategory throws again until a new setSelectedCategory.
        selectedCategory = null
        shownRideSettings = false
        // All six keys go in one edit, so they are removed together. First-time flags, ratings,
        // default address and server version stay as they are.
        prefs.edit()
            .remove(KEY_SELECTED_CARD)
            .remove(KEY_SELECTED_CARD_XBORDER)
            .remove(KEY_PENDING_RIDE_SETTINGS)
            .remove(KEY_FRIEND_REWARD_AMOUNT)
            .remove(KEY_FRIEND_REWARD_SUBTITLE)
            .remove(KEY_FRIEND_REWARD_PENDING)
            .apply()
    }

    fun hasPendingCleanup(): Boolean = profile.shouldResetOnce()

    /**
     * The reset runs before the done mark, so if resetAll throws, the mark is not written.
     */
    fun runPendingCleanup() {
        profile.resetAll()
        profile.markResetOnceDone()
    }

    fun clearCache() {
        profile.clearCachedRideOptions()
        profile.clearCachedLatestHomeFavourite()
        profile.clearCachedLatestWorkFavourite()
    }

    /**
     * Besides dropping the saved ride, the last known ride id is set to 0.
     */
    fun resetRideData() {
        profile.clearSavedRide()
        profile.setLastKnownRideId(0L)
    }

    // ---------- location ----------

    fun getLastLocation(): UserLocation? = profile.lastKnownUserLocation

    /**
     * Null when no location is stored; otherwise the stored location is converted with toLatLng.
     */
    val lastLatLng: LatLng?
        get() = profile.lastKnownUserLocation?.toLatLng()

    fun getStoredLatLng(): LatLng? = profile.lastKnownUserPickupLocation

    /**
     * The id is stored as its toString and the version beside it in the same edit. A null id or
     * version removes that key.
     */
    fun setDefaultAddress(addressId: Any?, version: String?) {
        prefs.edit()
            .putString(KEY_DEFAULT_ADDRESS_ID, addressId?.toString())
            .putString(KEY_DEFAULT_ADDRESS_VERSION, version)
            .apply()
    }

    fun setDefaultAddressIndex(index: Int) = putInt(KEY_DEFAULT_ADDRESS_INDEX, index)

    /**
     * Details are stored as Gson JSON; null removes the key.
     */
    fun setDefaultAddressDetails(details: Any?) =
        putString(KEY_DEFAULT_ADDRESS_DETAILS, details?.let { gson.toJson(it) })

    // ---------- accounts, payment and cards ----------

    fun getAccountState(): Int = ApplicationSettings.getInstance().accountState

    fun getSelectedAccountId(): Int = profile.accountItemId

    fun setSelectedAccountId(accountId: Int) {
        profile.accountItemId = accountId
    }

    /** The account of the last order is offered first. */
    fun getDefaultAccountId(): Int = profile.lastOrderAccountId

    fun setSelectedBusinessId(companyId: Int) {
        profile.selectedCompanyId = companyId
    }

    fun getActiveCompanyId(): Int = profile.selectedCompanyId

    /** The private account plus one per company of the user. */
    fun getAccountsCount(): Int =
        1 + (Settings.getUserSettings()?.getUser()?.getCompanies()?.size ?: 0)

    /**
     * isBusiness picks the business default card over the private one.
     */
    fun getDefaultCreditCardId(isBusiness: Boolean): String? =
        if (isBusiness) profile.defaultBusinessCard else profile.defaultCard

    fun getDefaultPaymentMethod(): String? = prefs.getString(KEY_DEFAULT_PAYMENT_METHOD, null)

    fun refreshPaymentOptions() {
        profile.setUpdateBalanceRequested(true)
    }

    /**
     * Two separate slots: isXBorder true writes the XBORDER key, false the plain one. clearProfile
     * empties both.
     */
    fun setSelectedCardNumber(cardNumber: String?, isXBorder: Boolean) {
        prefs.edit()
            .putString(if (isXBorder) KEY_SELECTED_CARD_XBORDER else KEY_SELECTED_CARD, cardNumber)
            .apply()
    }

    fun getSelectedCardNumber(isXBorder: Boolean): String? =
        prefs.getString(if (isXBorder) KEY_SELECTED_CARD_XBORDER else KEY_SELECTED_CARD, null)

    /**
     * Reads the slot written with isXBorder false; getCurrentNddCardNumber reads the true slot.
     */
    fun getCurrentCardNumber(): String? = getSelectedCardNumber(false)

    fun getCurrentNddCardNumber(): String? = getSelectedCardNumber(true)

    /**
     * Same value as getPayWithGettLink: the stored link, or "" when none is stored.
     */
    fun payWithGettLink(): String = getPayWithGettLink()

    fun getPayWithGettLink(): String = prefs.getString(KEY_PAY_WITH_GETT_LINK, "") ?: ""

    fun showBusinessPromoBadge(): Observable<Boolean> = profile.observeBusinessPromoDotShow()

    /**
     * This and setBusinessAccountBadgeVisible write the same promo-dot flag that
     * showBusinessPromoBadge observes.
     */
    fun setBusinessPromoVisible(visible: Boolean) = profile.setBusinessPromoDotShow(visible)

    fun setBusinessAccountBadgeVisible(visible: Boolean) = profile.setBusinessPromoDotShow(visible)

    // ---------- category and order ----------

    val currentCategory: CategoryMedia
        get() = checkNotNull(selectedCategory) { "No category has been selected yet" }

    /**
     * Kept in memory only; needed before any read of currentCategory.
     */
    fun setSelectedCategory(category: CategoryMedia) {
        selectedCategory = category
    }

    /**
     * Keys share the property prefix, so key "x" is stored as "APP_HOLDER_PROPERTY_x". A list is
     * stored as a JSON array and null removes the key.
     */
    fun setListProperty(key: String, values: List<*>?) =
        putString(KEY_PROPERTY_PREFIX + key, values?.let { gson.toJson(it) })

    /**
     * Other values are stored as their toString under the same prefixed key, so this and
     * setListProperty overwrite each other for the same key.
     */
    fun setProperty(key: String, value: Any?) =
        putString(KEY_PROPERTY_PREFIX + key, value?.toString())

    /**
     * True while the key is absent; only a stored false turns it off.
     */
    val isOrderForOthersEnabled: Boolean
        get() = prefs.getBoolean(KEY_ORDER_FOR_OTHERS_ENABLED, true)

    val isDeliveryEnabled: Boolean
        get() = prefs.getBoolean(KEY_DELIVERY_ENABLED, true)

    /**
     * Both contact intro flags read false while their keys are absent.
     */
    fun isContactsIntroShown(): Boolean = prefs.getBoolean(KEY_CONTACTS_INTRO_SHOWN, false)

    fun isContactsIntroConfirmed(): Boolean = prefs.getBoolean(KEY_CONTACTS_INTRO_CONFIRMED, false)

    // ---------- first-time flags ----------

    fun isFtuEnabled(): Boolean = !prefs.getBoolean(KEY_FTU_SHOWN, false)

    /**
     * Once written, isFtuEnabled reads false; clearProfile leaves this key in place.
     */
    fun markFtuShown() = putBoolean(KEY_FTU_SHOWN, true)

    fun markFutureOrderFtuSeen() = putBoolean(KEY_FUTURE_ORDER_FTU_SEEN, true)

    /**
     * Inverted flag: true until markFirstTimePolicyShown has stored true.
     */
    val isFirstTimePolicyEnabled: Boolean
        get() = !prefs.getBoolean(KEY_FIRST_TIME_POLICY_SHOWN, false)

    fun markFirstTimePolicyShown() = putBoolean(KEY_FIRST_TIME_POLICY_SHOWN, true)

    fun isSpsMessageShown(): Boolean = prefs.getBoolean(KEY_SPS_MESSAGE_SHOWN, false)

    fun setSpsMessageShown(shown: Boolean) = putBoolean(KEY_SPS_MESSAGE_SHOWN, shown)

    /**
     * The enum is stored by its name.
     */
    fun setEmailRegistrationPlace(place: Enums.EmailRegistrationPlace) =
        putString(KEY_EMAIL_REGISTRATION_PLACE, place.name)

    fun shouldShowEmailRegistration(place: Enums.EmailRegistrationPlace): Boolean =
        profile.shouldShowEmailRegScreen(place)

    /**
     * AppProfile keeps a show count per place, and shouldShowEmailRegistration consults it.
     */
    fun setEmailRegistrationShown(place: Enums.EmailRegistrationPlace) =
        profile.incrementEmailRegScreenShowCount(place)

    fun isPerfecto(): Boolean = prefs.getBoolean(KEY_PERFECTO, false)

    fun setPerfecto(isPerfecto: Boolean) = putBoolean(KEY_PERFECTO, isPerfecto)

    /** The key under which the perfecto switch is kept. */
    fun settingsKey(): String = KEY_PERFECTO

    // ---------- notifications ----------

    val notificationsStatus: Int
        get() = profile.notificationsPreferences

    /**
     * 0 when never written.
     */
    val pushAlertShowCount: Int
        get() = prefs.getInt(KEY_PUSH_ALERT_SHOW_COUNT, 0)

    val pubnubUserId: String
        get() = profile.orCreatePubnubUserId

    // ---------- ride ----------

    fun getSavedRide(): Ride? = profile.loadRide()

    /**
     * getSavedRide, getCurrentRide, getActiveRide and getLastRide all call loadRide, so they
     * return the same stored ride, loaded again on each call.
     */
    fun getCurrentRide(): Ride? = profile.loadRide()

    fun getActiveRide(): Ride? = profile.loadRide()

    fun getLastRide(): Ride? = profile.loadRide()

    /**
     * Null when there is no ride, driver or driver id. Otherwise the id is returned as a String.
     */
    fun getCurrentDriverId(): String? = profile.loadRide()?.getDriver()?.getDriverId()?.toString()

    fun getRideCount(): Int = profile.completeOrders

    fun getLastSummaryRideId(): Long = profile.lastRideSummaryRideId

    fun setLastSummaryRideId(rideId: Long) = profile.setLastRideSummaryRideId(rideId)

    fun getRadarSettings(rideId: Long): RadarSettings? = profile.loadRadarSettings(rideId)

    /**
     * Radar settings are kept per ride id; removeRadarSettings drops only that ride's entry.
     */
    fun saveRadarSettings(rideId: Long, settings: RadarSettings) =
        profile.saveRadarSettings(rideId, settings)

    fun removeRadarSettings(rideId: Long) = profile.clearRadarSettings(rideId)

    /**
     * saveAssignedRideId writes true under the prefix plus ride id in the same preferences.
     * Example: ride 42 gives key "DRIVER_ASSIGNED_SOUND_42".
     */
    fun isAssignedSoundEnabled(rideId: Long): Boolean = profile.shouldPlayDriverAssignedSound(rideId)

    /** Marks the assigned sound as played for this ride, under AppProfile's own key. */
    fun saveAssignedRideId(rideId: Long) = putBoolean(KEY_DRIVER_ASSIGNED_SOUND + rideId, true)

    fun hasShownRideSettings(): Boolean = shownRideSettings

    fun setShownRideSettings(shown: Boolean) {
        shownRideSettings = shown
    }

    /**
     * The stored JSON is parsed back into DriverInRideSettings; null when nothing is pending.
     * saveRideSettings writes it and clearProfile removes it.
     */
    fun getPendingRideSettings(): DriverInRideSettings? =
        prefs.getString(KEY_PENDING_RIDE_SETTINGS, null)
            ?.let { gson.fromJson(it, DriverInRideSettings::class.java) }

    fun saveRideSettings(settings: DriverInRideSettings) =
        putString(KEY_PENDING_RIDE_SETTINGS, gson.toJson(settings))

    // ---------- rating ----------

    val isRatingDialogEnabled: Boolean
        get() = profile.shouldShowRatingPopup()

    /**
     * An empty list stands in for a missing cache, so callers never get null. Both
     * isRating…Enabled checks rely on this list being non-empty.
     */
    fun getCachedReasons(rideId: Long): ArrayList<RatingReason> =
        profile.getCachedReasons(rideId) ?: ArrayList()

    /** The lowest rating for which the cached reasons of the ride are asked. */
    fun getCachedRating(rideId: Long): Int = profile.getCachedReasonsMinimum(rideId)

    /**
     * Same value as getCachedRating.
     */
    fun getRideRatingThreshold(rideId: Long): Int = profile.getCachedReasonsMinimum(rideId)

    /**
     * The key is the prefix plus ride id, e.g. "APP_HOLDER_RIDE_RATING_42". Gives 0 when absent.
     */
    fun getRideRating(rideId: Long): Int = prefs.getInt(KEY_RIDE_RATING + rideId, 0)

    /**
     * Checks only that the key is present, so a stored rating of 0 still counts as voted.
     */
    fun hasVoted(rideId: Long): Boolean = prefs.contains(KEY_RIDE_RATING + rideId)

    fun canRate(rideId: Long): Boolean = !hasVoted(rideId)

    /**
     * canRateRide and canRate both give the negation of hasVoted.
     */
    fun canRateRide(rideId: Long): Boolean = canRate(rideId)

    fun isRatingReasonsEnabled(rideId: Long): Boolean = getCachedReasons(rideId).isNotEmpty()

    fun isRatingCommentEnabled(rideId: Long): Boolean = getCachedReasons(rideId).isNotEmpty()

    // ---------- friend reward ----------

    fun getFriendRewardAmount(): Int = prefs.getInt(KEY_FRIEND_REWARD_AMOUNT, 0)

    /**
     * The amount reads 0 and the subtitle null while unset. clearProfile removes these two and the
     * pending flag.
     */
    fun setFriendRewardAmount(amount: Int) = putInt(KEY_FRIEND_REWARD_AMOUNT, amount)

    fun getFriendRewardSubtitle(): String? = prefs.getString(KEY_FRIEND_REWARD_SUBTITLE, null)

    fun setFriendRewardSubtitle(subtitle: String?) = putString(KEY_FRIEND_REWARD_SUBTITLE, subtitle)

    fun setFriendRewardPending(pending: Boolean) = putBoolean(KEY_FRIEND_REWARD_PENDING, pending)

    // ---------- helpers ----------

    private fun putString(key: String, value: String?) {
        // apply updates the in-memory preferences at once, so a later read sees the value, and
        // writes to disk in the background. A null value removes the key.
        prefs.edit().putString(key, value).apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    companion object {
        private const val KEY_SERVER_URL_VERSION = "APP_HOLDER_SERVER_URL_VERSION"
        private const val KEY_FIRST_SESSION = "APP_HOLDER_FIRST_SESSION"
        private const val KEY_DEFAULT_ADDRESS_ID = "APP_HOLDER_DEFAULT_ADDRESS_ID"
        private const val KEY_DEFAULT_ADDRESS_VERSION = "APP_HOLDER_DEFAULT_ADDRESS_VERSION"
        private const val KEY_DEFAULT_ADDRESS_INDEX = "APP_HOLDER_DEFAULT_ADDRESS_INDEX"
        private const val KEY_DEFAULT_ADDRESS_DETAILS = "APP_HOLDER_DEFAULT_ADDRESS_DETAILS"
        private const val KEY_DEFAULT_PAYMENT_METHOD = "APP_HOLDER_DEFAULT_PAYMENT_METHOD"
        private const val KEY_SELECTED_CARD = "APP_HOLDER_SELECTED_CARD"
        private const val KEY_SELECTED_CARD_XBORDER = "APP_HOLDER_SELECTED_CARD_XBORDER"
        private const val KEY_PAY_WITH_GETT_LINK = "APP_HOLDER_PAY_WITH_GETT_LINK"
        private const val KEY_PROPERTY_PREFIX = "APP_HOLDER_PROPERTY_"
        private const val KEY_ORDER_FOR_OTHERS_ENABLED = "APP_HOLDER_ORDER_FOR_OTHERS_ENABLED"
        private const val KEY_DELIVERY_ENABLED = "APP_HOLDER_DELIVERY_ENABLED"
        private const val KEY_CONTACTS_INTRO_SHOWN = "APP_HOLDER_CONTACTS_INTRO_SHOWN"
        private const val KEY_CONTACTS_INTRO_CONFIRMED = "APP_HOLDER_CONTACTS_INTRO_CONFIRMED"
        private const val KEY_FTU_SHOWN = "APP_HOLDER_FTU_SHOWN"
        private const val KEY_FUTURE_ORDER_FTU_SEEN = "APP_HOLDER_FUTURE_ORDER_FTU_SEEN"
        private const val KEY_FIRST_TIME_POLICY_SHOWN = "APP_HOLDER_FIRST_TIME_POLICY_SHOWN"
        private const val KEY_SPS_MESSAGE_SHOWN = "APP_HOLDER_SPS_MESSAGE_SHOWN"
        private const val KEY_EMAIL_REGISTRATION_PLACE = "APP_HOLDER_EMAIL_REGISTRATION_PLACE"
        private const val KEY_PERFECTO = "APP_HOLDER_PERFECTO"
        private const val KEY_PUSH_ALERT_SHOW_COUNT = "APP_HOLDER_PUSH_ALERT_SHOW_COUNT"
        private const val KEY_PENDING_RIDE_SETTINGS = "APP_HOLDER_PENDING_RIDE_SETTINGS"
        /**
         * Prefix only; the ride id is appended per ride.
         */
        private const val KEY_RIDE_RATING = "APP_HOLDER_RIDE_RATING_"
        private const val KEY_FRIEND_REWARD_AMOUNT = "APP_HOLDER_FRIEND_REWARD_AMOUNT"
        private const val KEY_FRIEND_REWARD_SUBTITLE = "APP_HOLDER_FRIEND_REWARD_SUBTITLE"
        private const val KEY_FRIEND_REWARD_PENDING = "APP_HOLDER_FRIEND_REWARD_PENDING"
        /** The same key AppProfile.shouldPlayDriverAssignedSound reads. */
        private const val KEY_DRIVER_ASSIGNED_SOUND = "DRIVER_ASSIGNED_SOUND_"

        /**
         * Built when the companion is first loaded; the constructor is private, so this is the
         * only instance.
         */
        private val instance = AppHolder()

        @JvmStatic
        fun getInstance(): AppHolder = instance
    }
}
