/*
 * Turns incoming deep links into DeepLinkStatusParams results, then resolves the screen-level
 * results into ViewDeepLink targets. Attribution maps enter through checkForDeepLink and
 * checkSdksDeepLink, and intents enter through checkIntentDeepLink and generateDeepLinkData; both
 * paths fill a DeepLinkData in parseDeepLinkData and pass it to processAction, which dispatches on
 * the action string. The View and ViewGeneral results carry a DeepLinkId or
 * RemoteDeepLinkNotification, which callers later pass back to checkViewDeepLinkResult,
 * calculateHistoryViewDeepLink, checkOrderSearchViewDeepLink or onViewGeneralProcess. Along the
 * way the code writes shared state into the ApplicationSettings and AppProfile singletons: the
 * registration origin, source origin, last coupon, pending text and a pending splash callback.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.RemoteDeepLinkNotification
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import org.json.JSONObject
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * All behaviour lives in the companion object, so callers use the class name without an instance,
 * and no mutable state is kept here; everything persistent goes into the singletons it writes.
 */
class DeepLinkManager2 {
    companion object {
        fun checkForDeepLink(
            deepLinkReceivedParams: DeepLinkManager.Metadata,
            userSettings: UserSettings
        ): DeepLinkManager.DeepLinkStatusParams {
            // The when has no else branch, so any new Metadata subtype needs its own branch here
            // before this compiles.
            return when (deepLinkReceivedParams) {
                is DeepLinkManager.Metadata.AppsFlayer -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "checkForDeepLink AppsFlayer")
                    Logger.info("checkForDeepLink AppsFlayer")
                    // The raw map is tracked before any parsing, so analytics receive it even when
                    // no coupon or action comes out of it.
                    AnalyticsEventTracker.getInstance().trackAppsFlyerOnelink(deepLinkReceivedParams.map)
                    // isAppsFlyer is true here, but checkSdksDeepLink calls processAction with
                    // isFromCommon false, so the AppsFlyer ignore rule in processAction does not
                    // block this path.
                    val resultData = checkSdksDeepLink(
                        true,
                        deepLinkReceivedParams.map,
                        userSettings.pickupScreenConfiguration ?: SearchConfiguration()
                    )
                    resultData
                }

            }
        }

        fun checkIntentDeepLink(intent: Intent, userSettings: UserSettings): DeepLinkManager.DeepLinkStatusParams {
            // ACTION_VIEW is tested before isBrazeIntent, so a VIEW intent that also carries the
            // source extra follows the URI path and its uri extra is never read.
            return when {
                Intent.ACTION_VIEW == intent.action -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "checkForDeepLink ACTION_VIEW")
                    // The URI string is parsed as received, so percent-encoded query values are
                    // decoded only when read, after query parameters are split. A null
                    // data URI becomes the string "null".
                    val decodeUri = intent.data.toString()
                    // A null pickupScreenConfiguration falls back to a default
                    // SearchConfiguration, so address formatting in parseDeepLinkData always gets
                    // a configuration.
                    val data = generateDeepLinkData(Uri.parse(decodeUri), userSettings.pickupScreenConfiguration ?: SearchConfiguration())
                    // isFromCommon is true, but generateDeepLinkData leaves isAppsFlyer false, so
                    // the first branch of processAction passes over URI links; the intent is
                    // handed on so widget orders can read its extras.
                    processAction(data, true, intent)
                }

                isBrazeIntent(intent)-> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "checkForDeepLink BrazeDeepLink")
                    // The return at the end of this let leaves checkIntentDeepLink directly, so
                    // the None after the block is reached only when the uri extra is absent; an
                    // empty extra gives None inside the block.
                    intent.getStringExtra(APPBOY_KEY_URI)?.let { brazeUri ->
                        val resultData = if (brazeUri.isNotEmpty()) {
                            val data = generateDeepLinkData(Uri.parse(brazeUri), userSettings.pickupScreenConfiguration ?: SearchConfiguration())
                            processAction(data, true, intent)
                        } else {
                            DeepLinkManager.DeepLinkStatusParams.None()
                        }
                        return resultData
                    }
                    DeepLinkManager.DeepLinkStatusParams.None()
                }

                else -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "checkForDeepLink None")
                    DeepLinkManager.DeepLinkStatusParams.None()
                }
            }
        }

        /**
         * Recognises only the delivery view and maps every other DeepLinkId to Empty, which is
         * narrower than calculateHistoryViewDeepLink, where search and rides history also resolve.
         */
        fun checkViewDeepLinkResult(viewDeepLinkData: DeepLinkId): DeepLinkManager.ViewDeepLink {
            return when (viewDeepLinkData) {
                is DeliveryViewDeepLinkData -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "checkForHistoryViewDeepLink result Delivery")
                    DeepLinkManager.ViewDeepLink.Delivery
                }

                else -> {
                    DeepLinkManager.ViewDeepLink.Empty
                }
            }
        }

        /**
         * Resolves a view result against the user's data. For rides history, a specific rideId is
         * searched in the history list, and no match gives EmptyDeepLink.
         */
        fun calculateHistoryViewDeepLink(viewDeepLinkData: DeepLinkId, userSettings: UserSettings): DeepLinkManager.ViewDeepLink {
            Logger.debug("VIEW_DEEPLINK_LOGGER", "checkForHistoryViewDeepLink calculate")
            return when (viewDeepLinkData) {
                is DeliveryViewDeepLinkData -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "checkForHistoryViewDeepLink result - Delivery")
                    DeepLinkManager.ViewDeepLink.Delivery
                }

                is OrderSearchViewDeepLinkData -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "checkForHistoryViewDeepLink result - search")
                    DeepLinkManager.ViewDeepLink.OrderSearchScreen
                }

                is RidesHistoryViewDeepLinkData -> {
                    val viewDeepLinkDataRideId = viewDeepLinkData.rideId
                    // Unless rideId is exactly -1, the first ride in historyList whose id equals
                    // it is returned as PastRide; for example, rideId 42 with rides [17, 42]
                    // returns the second ride, and no match falls through to Empty below.
                    if (viewDeepLinkDataRideId == null || viewDeepLinkDataRideId != -1L) {
                        for (ride in userSettings.historyList) {
                            if (ride.id == viewDeepLinkData.rideId) {
                                Logger.debug("VIEW_DEEPLINK_LOGGER","checkForHistoryViewDeepLink result PastRide rideId " + viewDeepLinkData.rideId)
                                return DeepLinkManager.ViewDeepLink.History(
                                    DeepLinkManager.HistoryDeepLinkScreenParams.PastRide(
                                        ride
                                    )
                                )
                            }
                        }
                    } else {
                        // With past null, the elvis run returns the general History screen. With
                        // past set, the let body ends in a for loop and so yields Unit, not null,
                        // so the run is skipped, and a search that finds nothing ends in Empty.
                        viewDeepLinkData.past?.let { viewDeepLinkPastData ->
                            val isLast = "last_past" == viewDeepLinkPastData
                            val ridesHistory = userSettings.historyList
                            for (i in ridesHistory.indices) {
                                // "last_past" selects the first ride that is not a future order,
                                // and any other past value selects the first future order; in both
                                // cases, rides with a cancelReason are skipped and historyList
                                // order decides ties.
                                if (if (isLast) !OrderStatusChecker.isFuture(ridesHistory[i].statusOrUnknown) else OrderStatusChecker.isFuture(ridesHistory[i].statusOrUnknown)) {
                                    if (ridesHistory[i].cancelReason == null) {
                                        Logger.debug("VIEW_DEEPLINK_LOGGER","checkForHistoryViewDeepLink result PastOrFuture rideId " + ridesHistory[i].id)
                                        return DeepLinkManager.ViewDeepLink.History(
                                            DeepLinkManager.HistoryDeepLinkScreenParams.PastOrFuture(isLast, ridesHistory[i])
                                        )
                                    }
                                }
                            }
                        } ?: run {
                            Logger.debug("VIEW_DEEPLINK_LOGGER", "checkForHistoryViewDeepLink result History")
                            return DeepLinkManager.ViewDeepLink.History(DeepLinkManager.HistoryDeepLinkScreenParams.History)
                        }
                    }
                    // Reached when no ride matched the id or no ride met the past/future and
                    // not-cancelled test.
                    DeepLinkManager.ViewDeepLink.Empty
                }

                else -> {
                    DeepLinkManager.ViewDeepLink.Empty
                }
            }
        }

        /**
         * Recognises only the order search view, so delivery and history DeepLinkIds give Empty
         * here.
         */
        fun checkOrderSearchViewDeepLink(viewDeepLinkData: DeepLinkId): DeepLinkManager.ViewDeepLink {
            return when (viewDeepLinkData) {
                is OrderSearchViewDeepLinkData -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "checkForHistoryViewDeepLink result order search")
                    DeepLinkManager.ViewDeepLink.OrderSearchScreen
                }
                else -> {
                    DeepLinkManager.ViewDeepLink.Empty
                }
            }
        }

        /**
         * Works from the flat attribution map, not a URI. Attribution fields are recorded first,
         * and then a new coupon takes priority over any action; getMapValue turns missing keys
         * into empty strings, so all tests here are on emptiness.
         */
        private fun checkSdksDeepLink(
            isAppsFlyer: Boolean,
            map: HashMap<String, String>,
            pickupScreenConfiguration: SearchConfiguration
        ): DeepLinkManager.DeepLinkStatusParams {
            Logger.trace("MANAGER_DEEPLINK_LOGGER", "deeplink map: $map")
            // The coupon is trimmed before the newness check, so " SAVE10 " and "SAVE10" count as
            // the same coupon.
            val coupon = getMapValue("coupon", map).trim()
            val action = getMapValue("action", map)
            val registrationOrigin = getMapValue("registration_origin", map)
            val sourceOrigin = getMapValue("source_origin", map)
            // update organic if needed
            val currentRegistrationOrigin = ApplicationSettings.getInstance().registrationOrigin
            // The first non-empty registration origin wins and is never overwritten later: with
            // the stored value empty and "partner" received, "partner" is stored; with "partner"
            // stored and "other" received, "other" is only logged; with both empty, "organic" is
            // written.
            if (registrationOrigin.isNotNullOrEmpty() && currentRegistrationOrigin.isNullOrEmpty()) {
                Logger.warning("We received new registration origin and set it to user profile value:$registrationOrigin")
                ApplicationSettings.getInstance().registrationOrigin = registrationOrigin
            } else if (!currentRegistrationOrigin.isNullOrEmpty()) {
                Logger.warning("We already have registration origin value:$currentRegistrationOrigin but we also received $registrationOrigin")
            } else {
                Logger.warning("Setting organic to user profile value:organic")
                ApplicationSettings.getInstance().registrationOrigin = "organic"
            }
            // An empty source_origin leaves the stored sourceOrigin untouched instead of clearing
            // it.
            if (sourceOrigin.isNotEmpty()) {
                AppProfile.getInstance().sourceOrigin = sourceOrigin
            }
            Logger.trace("MANAGER_DEEPLINK_LOGGER", "action $action")
            // The coupon is stored before returning, so the same code delivered again (compared
            // case-insensitively, e.g. "save10" after "SAVE10") is not activated twice and falls
            // through to the action check.
            if (coupon.isNotEmpty() && isNewCoupon(coupon)) {
                Logger.debug("MANAGER_DEEPLINK_LOGGER", "checkForSdksDeepLink coupon $coupon")
                AppProfile.getInstance().lastCouponAppsflyer = coupon
                return DeepLinkManager.DeepLinkStatusParams.ActivateCoupon(coupon.trim(), false)
            } else if (action.isNotEmpty()) {
                Logger.debug("MANAGER_DEEPLINK_LOGGER", "checkForSdksDeepLink action $action")
                // Setting deepLinkMetaData makes getDeepLinkParam read every later parameter from
                // this map, never from a URI.
                val data = DeepLinkData().apply {
                    this.isAppActive = true
                    this.action = action
                    this.deepLinkMetaData = map
                }
                val deepLinkData = parseDeepLinkData(isAppsFlyer, data, pickupScreenConfiguration)
                // No intent is passed, so a widget_order action coming from the map always ends as
                // None in processAction.
                return processAction(deepLinkData, false)
            }
            Logger.debug("MANAGER_DEEPLINK_LOGGER", "checkForSdksDeepLink None")
            return DeepLinkManager.DeepLinkStatusParams.None()
        }

        // Accepts both "." and "," as the decimal separator
        private fun parseLocalizedDouble(input: String): Double {
            // For example, "32,0853" becomes 32.0853. Input that is not a number throws
            // NumberFormatException, which the try in parseDeepLinkData catches.
            return java.lang.Double.parseDouble(if (input.contains(",")) input.replace(",", ".") else input)
        }

        /**
         * Both branches decode percent escapes and turn '+' into a space; before API 33 the
         * single-argument overload uses the platform default charset. A malformed escape such as
         * "%zz" throws IllegalArgumentException.
         */
        private fun urlDecode(value: String): String {
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                URLDecoder.decode(value, StandardCharsets.UTF_8)
            } else {
                @Suppress("DEPRECATION")
                URLDecoder.decode(value)
            }
        }

        /**
         * The URI becomes the parameter source through uriData while deepLinkMetaData is left
         * unset, and isAppsFlyer goes in as false.
         */
        private fun generateDeepLinkData(url: Uri, pickupScreenConfiguration: SearchConfiguration): DeepLinkData {
            Logger.warning("generateDeepLinkData")
            val dataBuilder = DeepLinkData()
            dataBuilder.action = resolveAction(
                uri = url,
                action = url.getQueryParameter("action")
            )
            dataBuilder.uriData = url
            return parseDeepLinkData(false, dataBuilder, pickupScreenConfiguration)
        }

        private fun resolveAction(uri: Uri, action: String?): String? {
            return when {
                action.isNullOrEmpty() -> when {
                    "order".equals(uri.authority, ignoreCase = true) -> "order"
                    "view".equals(uri.authority, ignoreCase = true) -> "view"
                    !TextUtils.isEmpty(uri.getQueryParameter("coupon")) -> "coupon"
                    "now".equals(uri.getQueryParameter("deeplink"), ignoreCase = true) -> "now"
                    else -> null
                }
                else -> action
            }
        }

        private fun getDeepLinkParam(deepLinkData: DeepLinkData, param: String): String? {
            // Once a metadata map is present it is the only source: a key missing from the map
            // returns null even when the URI has it.
            if (deepLinkData.deepLinkMetaData != null) {
                val result = deepLinkData.deepLinkMetaData?.get(param)
                // An empty value is reported as null in both branches, so callers never need to
                // tell empty apart from absent.
                return if (result.isNullOrEmpty()) null else result
            }
            if (deepLinkData.uriData != null && !TextUtils.isEmpty(deepLinkData.uriData?.getQueryParameter(param))) {
                return deepLinkData.uriData?.getQueryParameter(param)
            }
            return null
        }

        /**
         * Returns "" for a missing or null entry, so callers never handle null.
         */
        private fun getMapValue(key: String, map: Map<String, String>): String {
            if (map.containsKey(key) && map[key] != null) {
                return map[key]!!
            } else {
                return ""
            }
        }

        private fun isNewCoupon(newCoupon: String): Boolean {
            // When no coupon has been stored yet, equals against null is false, so any coupon
            // counts as new.
            return !newCoupon.equals(AppProfile.getInstance().lastCouponAppsflyer, ignoreCase = true)
        }

        private fun isBrazeIntent(intent: Intent?): Boolean {
            // A null intent or a missing source extra gives false; the match against APPBOY_SOURCE
            // ignores case.
            intent?.getStringExtra(APPBOY_KEY_SOURCE)?.let {
                return it.equals(APPBOY_SOURCE, ignoreCase = true)
            } ?: run {
                return false
            }
        }

        /**
         * Accepts either a full URI or a bare query string and returns decoded key-value pairs in
         * query order. Null input, a string java.net.URI rejects, or a blank query all give an
         * empty map.
         */
        fun parseQueryToMap(input: String?): HashMap<String, String> {
            val query = input ?: return hashMapOf()
            // Surrounding double quotes and every backslash are removed first, so an escaped,
            // quoted string such as "\"a=1\"" becomes a=1 before parsing.
            val safeQuery = query.trim('"').replace("\\", "")
            val uriStr = if (safeQuery.contains("^[a-zA-Z][a-zA-Z\\d+.-]*:".toRegex())) safeQuery else "x://?$safeQuery"

            val rawQuery = try {
                // rawQuery keeps percent escapes, so splitting on '&' and '=' happens before
                // decoding; "b=x%26y" therefore yields b to "x&y" and is not split at the encoded
                // ampersand.
                URI(uriStr).rawQuery
            } catch (e: Throwable) {
                return hashMapOf()
            }
            return rawQuery
                ?.takeIf { it.isNotBlank() }
                ?.split('&')
                .orEmpty()
                .mapNotNull { pair ->
                    val idx = pair.indexOf('=')
                    // Only the first '=' splits, so "k=a=b" maps k to "a=b". A pair with no '=',
                    // an empty key ("=v") or an empty value ("k=") is dropped.
                    if (idx <= 0 || idx == pair.lastIndex) return@mapNotNull null
                    val key = urlDecode(pair.substring(0, idx))
                    val value = urlDecode(pair.substring(idx + 1))
                    // Pairs that decode to an empty string are also dropped. For duplicate keys
                    // the later pair wins, and LinkedHashMap keeps first-seen key order.
                    if (key.isEmpty() || value.isEmpty()) null else key to value
                }
                .toMap(LinkedHashMap())
        }

        /**
         * Fills data through getDeepLinkParam, so the same code serves both the attribution map
         * and the URI query. Every step runs inside one try, so a throw midway leaves the fields
         * already set and skips the rest.
         */
        private fun parseDeepLinkData(isAppsFlyer: Boolean, data: DeepLinkData, pickupScreenConfiguration: SearchConfiguration): DeepLinkData {
            try {
                Logger.warning("parseDeepLinkData: $data")
                val clientId: String? = getDeepLinkParam(data, "client_id")
                val referrer: String? = getDeepLinkParam(data, "referrer")
                // Referrer takes priority over client_id, and either becomes the provider too;
                // with neither present the referrer is "organic" and no provider is set.
                if (!TextUtils.isEmpty(referrer)) {
                    data.referrer = referrer
                    data.setProvider(referrer)
                } else if (!TextUtils.isEmpty(clientId)) {
                    data.referrer = clientId
                    data.setProvider(clientId)
                } else {
                    data.referrer = "organic"
                }
                data.isAppsFlyer = isAppsFlyer
                data.classIdString = getDeepLinkParam(data, "product_id")
                data.view = getDeepLinkParam(data, "deeplink")
                data.coupon = getDeepLinkParam(data, "coupon")
                data.pickupLatitude = getDeepLinkParam(data, "pickup_latitude")
                data.pickupLongitude = getDeepLinkParam(data, "pickup_longitude")
                data.destinationLatitude = getDeepLinkParam(data, "dropoff_latitude")
                data.destinationLongitude = getDeepLinkParam(data, "dropoff_longitude")
                data.pickupName = getDeepLinkParam(data, "pickup")
                data.destinationName = getDeepLinkParam(data, "dropoff")
                data.setGoogleDestinationName(getDeepLinkParam(data, "dest"))
                data.setBusinessType(getDeepLinkParam(data, "order_type"))
                data.note = getDeepLinkParam(data, "note")
                data.parcel = getDeepLinkParam(data, "parcel")
                data.setReference(getDeepLinkParam(data, "reference"))
                // A pickup Geocode is built only when isGpsPickup is false and
                // hasValidPickupCoordinates holds; its address text fields come from the pickup_*
                // parameters.
                if (!data.isGpsPickup && data.hasValidPickupCoordinates()) {
                    val pickupAddress = Geocode()
                    pickupAddress.latitude = parseLocalizedDouble(data.pickupLatitude)
                    pickupAddress.longitude = parseLocalizedDouble(data.pickupLongitude)
                    pickupAddress.street = getDeepLinkParam(data, "pickup_street")
                    pickupAddress.house = getDeepLinkParam(data, "pickup_street_number")
                    pickupAddress.city = getDeepLinkParam(data, "pickup_city")
                    pickupAddress.zip = getDeepLinkParam(data, "pickup_postal_code")
                    pickupAddress.countryCode = getDeepLinkParam(data, "pickup_countrycode")
                    pickupAddress.title = getDeepLinkParam(data, "pickup_title")
                    pickupAddress.fullAddress = getDeepLinkParam(data, "pickup_formatted_address")
                    // isPoi is set only when pickup_poi_name is non-empty, so an empty name leaves
                    // the Geocode as a plain address.
                    if (!TextUtils.isEmpty(getDeepLinkParam(data, "pickup_poi_name"))) {
                        pickupAddress.poiName = getDeepLinkParam(data, "pickup_poi_name")
                        pickupAddress.isPoi = true
                    }
                    // Address fields are built only after every raw field has been assigned, so
                    // the formatter sees the complete set.
                    GeocodeAddressFormatter.buildAddressFields(pickupAddress, pickupScreenConfiguration)
                    data.pickupLocation = pickupAddress
                }
                // A destination Geocode is built only when hasDestinationName is false and
                // hasValidDestinationCoordinates holds, so a destination given by name takes
                // precedence over dropoff coordinates.
                if (!data.hasDestinationName() && data.hasValidDestinationCoordinates()) {
                    val address = Geocode()
                    address.latitude = parseLocalizedDouble(data.destinationLatitude)
                    address.longitude = parseLocalizedDouble(data.destinationLongitude)
                    address.street = getDeepLinkParam(data, "dropoff_street")
                    address.house = getDeepLinkParam(data, "dropoff_street_number")
                    address.city = getDeepLinkParam(data, "dropoff_city")
                    address.zip = getDeepLinkParam(data, "dropoff_postal_code")
                    address.countryCode = getDeepLinkParam(data, "dropoff_countrycode")
                    address.title = getDeepLinkParam(data, "dropoff_title")
                    address.fullAddress = getDeepLinkParam(data, "dropoff_formatted_address")
                    if (!TextUtils.isEmpty(getDeepLinkParam(data, "dropoff_poi_name"))) {
                        address.poiName = getDeepLinkParam(data, "dropoff_poi_name")
                        address.isPoi = true
                    }
                    GeocodeAddressFormatter.buildAddressFields(address, pickupScreenConfiguration)
                    data.destinationLocation = address
                }
                // ride_id and last are read only for the rides history view; for other views
                // rideId and past keep whatever values DeepLinkData starts with.
                if ("rides_history_screen".equals(data.view, ignoreCase = true)) {
                    data.setRideId(getDeepLinkParam(data, "ride_id"))
                    data.past = getDeepLinkParam(data, "last")
                }
                data.productIdWithPopup = getDeepLinkParam(data, "product_id_with_popup")
                data.setDivisionsId(getDeepLinkParam(data, "division_id"))
                data.setUtmMedium(getDeepLinkParam(data, "utm_medium"))
                data.setUtmSource(getDeepLinkParam(data, "utm_source"))
                data.setUtmCampaign(getDeepLinkParam(data, "utm_campaign"))
                data.setUtmContent(getDeepLinkParam(data, "utm_content"))
                data.setUtmTerm(getDeepLinkParam(data, "utm_term"))
                // Runs whenever both coordinate strings and a location object exist, writing the
                // parsed coordinates onto that location again; bad numbers throw here into the
                // catch below.
                if (data.destinationLatitude != null && data.destinationLongitude != null && data.destinationLocation != null) {
                    data.destinationLocation?.let {
                        it.latitude = parseLocalizedDouble(data.destinationLatitude)
                        it.longitude = parseLocalizedDouble(data.destinationLongitude)
                    }
                }
                if (data.pickupLatitude != null && data.pickupLongitude != null && data.pickupLocation != null) {
                    data.pickupLocation?.let {
                        it.latitude = parseLocalizedDouble(data.pickupLatitude)
                        it.longitude = parseLocalizedDouble(data.pickupLongitude)
                    }
                }

                // Only the exact lowercase string "true" matches. Because this runs last, it
                // overrides any destination built above: pickup switches to GPS and every
                // destination field is cleared.
                if (getDeepLinkParam(data, "is_pwg") == "true") {
                    data.setGpsForPickup(true)
                    data.isFilterOnlyPWG = true
                    data.setDestinationDisabled(true)
                    data.destinationLongitude = null
                    data.destinationLatitude = null
                    data.destinationLocation = null
                }
            } catch (e: Exception) {
            }
            // The same DeepLinkData object passed in is returned, whether parsing finished or
            // stopped at an exception.
            return data
        }

        /**
         * Maps the resolved action to a status result. Actions are compared ignoring case, and
         * every matched action except splash_action is reported to analytics before its result is
         * built. A null or unknown action, or an AppsFlyer link arriving by the intent path, gives
         * a plain None.
         */
        private fun processAction(deepLinkData: DeepLinkData, isFromCommon: Boolean, intent: Intent? = null): DeepLinkManager.DeepLinkStatusParams {
            val action = deepLinkData.action
            when {
                isFromCommon && deepLinkData.isAppsFlyer -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction AppsFlyer ignore")
                    return DeepLinkManager.DeepLinkStatusParams.None()
                }
                "order".equals(action, ignoreCase = true) -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction ACTION_ORDER")
                    reportDeepLinkData(deepLinkData)
                    // An order link that also carries a coupon becomes a coupon activation with
                    // isOrderCoupon true, and no Order result is produced.
                    return if (!deepLinkData.coupon.isNullOrEmpty()) {
                        Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction change to Coupon")
                        onCouponAdded(deepLinkData, true)
                    } else {
                        DeepLinkManager.DeepLinkStatusParams.Order(deepLinkData)
                    }
                }
                "widget_order".equals(action, ignoreCase = true) -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction ACTION_WIDGET_ORDER")
                    reportDeepLinkData(deepLinkData)
                    // Widget orders need the intent's extras, so without an intent, as on the
                    // attribution-map path, the result is None.
                    return intent?.let { onWidgetOrder(deepLinkData, it) } ?: DeepLinkManager.DeepLinkStatusParams.None()
                }
                "coupon".equals(action, ignoreCase = true) -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction ACTION_COUPON")
                    reportDeepLinkData(deepLinkData)
                    return onCouponAdded(deepLinkData, false)
                }
                "now".equals(action, ignoreCase = true) -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction ACTION_NOW")
                    reportDeepLinkData(deepLinkData)
                    return DeepLinkManager.DeepLinkStatusParams.None()
                }
                "view".equals(action, ignoreCase = true) -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction ACTION_VIEW")
                    reportDeepLinkData(deepLinkData)
                    return onViewDeepLink(deepLinkData)
                }
                "splash_action".equals(action, ignoreCase = true) -> {
                    Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction ACTION_SPLASH_ACTION")
                    // The session id is read only from deepLinkMetaData, never from the URI query,
                    // so a splash_action coming from a URI gives None.
                    val sessionId = deepLinkData.deepLinkMetaData?.let {
                        it["sps_session_id"]
                    }
                    if (!sessionId.isNullOrEmpty()) {
                        Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction change to SplashActionRequired")
                        // The pending callback is stored before RestartApp is returned, so it is
                        // already in place when the restart it asks for happens.
                        AppProfile.getInstance().setPendingCallback(SplashManager.SpsViewState.SpsSessionViewState(sessionId))
                        return DeepLinkManager.DeepLinkStatusParams.None(deepLinkStatusActions = DeepLinkManager.RestartAction.RestartApp)
                    } else {
                        return DeepLinkManager.DeepLinkStatusParams.None()
                    }
                }
            }

            Logger.debug("MANAGER_DEEPLINK_LOGGER", "processAction None")
            return DeepLinkManager.DeepLinkStatusParams.None()
        }

        private fun reportDeepLinkData(deepLinkData: DeepLinkData) {
            // pendingText receives the referrer, which parseDeepLinkData always set, to "organic"
            // at least, unless parsing stopped before that step.
            AppProfile.pendingText = deepLinkData.referrer
            AnalyticsEventTracker.getInstance().trackDeepLinkActivated(
                deepLinkData.referrer,
                if (deepLinkData.classIdString.isNullOrEmpty()) "0" else deepLinkData.classIdString,
                deepLinkData.action,
                deepLinkData.view,
                deepLinkData.coupon,
                deepLinkData.hasPickupCoordinates(),
                deepLinkData.hasDestinationCoordinates(),
                deepLinkData.isMyLocationIncluded,
                deepLinkData.isPickupEmpty)
        }

        private fun onCouponAdded(deepLinkData: DeepLinkData, isOrderCoupon: Boolean): DeepLinkManager.DeepLinkStatusParams {
            // Even with action "coupon", a link without a coupon value gives None.
            return if (!TextUtils.isEmpty(deepLinkData.coupon)) {
                Logger.info("onCouponAdded Coupon - ${deepLinkData.coupon}")
                DeepLinkManager.DeepLinkStatusParams.ActivateCoupon(deepLinkData.coupon, isOrderCoupon)
            } else {
                DeepLinkManager.DeepLinkStatusParams.None()
            }
        }

        /**
         * Chooses the view result from the deeplink parameter. Named views become typed
         * DeepLinkIds, and every other view is wrapped in a RemoteDeepLinkNotification for
         * onViewGeneralProcess. Each branch passes isAppActive on, so later screen handling can
         * take the app's state into account.
         */
        private fun onViewDeepLink(deepLinkData: DeepLinkData): DeepLinkManager.DeepLinkStatusParams {
            Logger.info("onView deepLinkData - $deepLinkData")
            AnalyticsEventTracker.getInstance().trackAfDeepLinkLaunch()
            return when {
                "pickup".equals(deepLinkData.view, ignoreCase = true) -> DeepLinkManager.DeepLinkStatusParams.View(
                    PickupViewDeepLinkData(deepLinkData.classId, deepLinkData.business,
                        deepLinkData.classUUID, deepLinkData.productIdWithPopup, deepLinkData.divisionsId, deepLinkData.isAppActive
                ))

                "rides_history_screen".equals(deepLinkData.view, ignoreCase = true)-> DeepLinkManager.DeepLinkStatusParams.View(
                    RidesHistoryViewDeepLinkData(deepLinkData.rideId, deepLinkData.past, deepLinkData.isAppActive
                ))

                "delivery_category".equals(deepLinkData.view,ignoreCase = true)->{
                    DeepLinkManager.DeepLinkStatusParams.View(DeliveryViewDeepLinkData(deepLinkData.isAppActive))
                }
                "order_search".equals(deepLinkData.view,ignoreCase = true)->{
                    DeepLinkManager.DeepLinkStatusParams.View(OrderSearchViewDeepLinkData(deepLinkData.isAppActive))
                }
                "b2b_lead_form_screen" == deepLinkData.view -> {
                    AppProfile.getInstance().saveBrazeTraceParams(deepLinkData.utmParams)
                    DeepLinkManager.DeepLinkStatusParams.ViewGeneral(RemoteDeepLinkNotification("", deepLinkData.view, "", "", deepLinkData.isAppActive))
                }
                else-> DeepLinkManager.DeepLinkStatusParams.ViewGeneral(RemoteDeepLinkNotification("", deepLinkData.view, "", "", deepLinkData.isAppActive))
            }
        }

        /**
         * Maps a general screen name, ignoring case, to a ViewDeepLink. Some targets depend on the
         * user's cards, ECC status, company count or admin role, and any unmatched or disallowed
         * screen gives Empty.
         */
        fun onViewGeneralProcess(remoteDeepLinkNotification: RemoteDeepLinkNotification,
                                 userSettings: UserSettings,
                                 userPaymentMethodData: UserPaymentMethodData)
                                 : DeepLinkManager.ViewDeepLink {
            val screen = remoteDeepLinkNotification.screen
            when {
                "credit_card_screen".equals(screen, ignoreCase = true) -> {
                    // Without saved cards the user goes straight to adding a card, with source
                    // "push"; otherwise payment settings open.
                    if (!userPaymentMethodData.hasCards) {
                        Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result AddCreditCard")
                        return DeepLinkManager.ViewDeepLink.AddCreditCard("push", true)
                    }
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result PaymentSettings")
                    return DeepLinkManager.ViewDeepLink.PaymentSettings
                }
                "ecc_add_card_screen".equals(screen, ignoreCase = true) -> {
                    // ECC users get the ECC variant of add-card; everyone else lands on payment
                    // settings.
                    if (userSettings.isEccUser) {
                        Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result EccAddCreditCard")
                        return DeepLinkManager.ViewDeepLink.AddCreditCard("push", true, true)
                    }
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result PaymentSettings")
                    return DeepLinkManager.ViewDeepLink.PaymentSettings
                }
                "customer_care_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result CUSTOMER_CARE_SCREEN")
                    return DeepLinkManager.ViewDeepLink.CustomerCare(userSettings)
                }
                "invite_friends_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result INVITE_FRIENDS_SCREEN")
                    return DeepLinkManager.ViewDeepLink.InviteFriends
                }
                "loyalty_program_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result LOYALTY_PROGRAM_SCREEN")
                    return DeepLinkManager.ViewDeepLink.Loyalty
                }
                "notifications_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result NOTIFICATION_SCREEN")
                    return DeepLinkManager.ViewDeepLink.NotificationSettings
                }
                "device_notification_settings".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result DEVICE_NOTIFICATION_SCREEN")
                    return DeepLinkManager.ViewDeepLink.DeviceNotificationSettings
                }
                "settings".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result SETTINGS_SCREEN")
                    return DeepLinkManager.ViewDeepLink.Settings
                }
                "legal_section".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result LEGAL_SCREEN")
                    return DeepLinkManager.ViewDeepLink.Legal
                }
                "b2b_lead_form_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result B2B_LEAD_FORM_SCREEN")
                    return DeepLinkManager.ViewDeepLink.B2BLead
                }
                "coupon_code_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result COUPON_CODE_SCREEN")
                    return DeepLinkManager.ViewDeepLink.Coupons
                }
                "newsfeed_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result NEWSFEED_SCREEN")
                    return DeepLinkManager.ViewDeepLink.NewsFeed
                }
                "game_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result GAME_SCREEN")
                    return DeepLinkManager.ViewDeepLink.RideGame
                }
                "join_existing_account_screen".equals(screen, ignoreCase = true) && (userSettings.user?.companyCount ?: 0) == 0 -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result JOIN_EXISTING_ACCOUNT_SCREEN")
                    return DeepLinkManager.ViewDeepLink.JoinExistingAccount
                }
                "booking_tools".equals(screen, ignoreCase = true) -> {
                    // Non-admins, or a user without a primary company, leave the when without
                    // returning and get Empty.
                    if (userSettings.user?.primaryCompany?.companyRole?.isAdmin == true) {
                        Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result ADMIN_BOOKING_TOOLS_SCREEN")
                        return DeepLinkManager.ViewDeepLink.BookingTools
                    }
                }
                "account_switcher_screen".equals(screen, ignoreCase = true) -> {
                    Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result ACCOUNT_SWITCHER_SCREEN")
                    return DeepLinkManager.ViewDeepLink.AccountSwitcher
                }
            }
            Logger.debug("VIEW_DEEPLINK_LOGGER", "onViewGeneralProcess result else - Empty")
            return DeepLinkManager.ViewDeepLink.Empty
        }

        /**
         * Chooses the widget's order result from the PARAM_WIDGET_ORDER extra: home and work use
         * the cached favourite as the destination, and the order action orders from GPS pickup
         * with no destination. Everything else, including a home or work favourite that is missing
         * or invalid, opens order search.
         */
        private fun onWidgetOrder(deepLinkData: DeepLinkData, intent: Intent): DeepLinkManager.DeepLinkStatusParams {
            Logger.info("onWidgetOrder deepLinkData - $deepLinkData")
            val geocode: Geocode?
            val providerSource: String
            val extras = intent.extras
            // A missing extras bundle or parameter becomes "", which matches no widget action.
            val param = extras?.getString("PARAM_WIDGET_ORDER") ?: ""
            when {
                "android.gettaxi.appwidget.action.home".equals(param, ignoreCase = true) -> {
                    providerSource = "widget home"
                    geocode = AppProfile.getInstance().cachedLatestHomeFavourite
                }
                "android.gettaxi.appwidget.action.work".equals(param, ignoreCase = true) -> {
                    providerSource = "widget work"
                    geocode = AppProfile.getInstance().cachedLatestWorkFavourite
                }
                else-> {
                    geocode = null
                    // The order action also lands here, so its analytics provider source is
                    // "widget order now".
                    providerSource = "widget order now"
                }
            }
            // PARAM_PROVIDER falls back to "WIDGET_ANDROID", and the same fallback is used for
            // setProvider below.
            AnalyticsEventTracker.getInstance().trackDeepLinkProvider(
                intent.extras?.getString("PARAM_PROVIDER")
                    ?: "WIDGET_ANDROID", providerSource)
            when {
                "android.gettaxi.appwidget.action.order".equals(param, ignoreCase = true) -> {
                    deepLinkData.setGpsForPickup(true)
                    deepLinkData.setProvider(intent.extras?.getString("PARAM_PROVIDER") ?: "WIDGET_ANDROID")
                    return DeepLinkManager.DeepLinkStatusParams.Order(deepLinkData)
                }
                // A null favourite makes this test false rather than throwing, so it falls through
                // to order search.
                geocode?.isValid == true -> {
                    deepLinkData.setGpsForPickup(true)
                    deepLinkData.destinationLocation = geocode
                    deepLinkData.setProvider(intent.extras?.getString("PARAM_PROVIDER") ?: "WIDGET_ANDROID")
                    return DeepLinkManager.DeepLinkStatusParams.Order(deepLinkData)
                }
                else-> return DeepLinkManager.DeepLinkStatusParams.View(OrderSearchViewDeepLinkData(deepLinkData.isAppActive))
            }
        }

        /**
         * JSONObject.getString coerces numbers and booleans to text, so {"n":5} becomes n to "5".
         * Any exception while copying discards every pair already read and returns an empty map;
         * null input also gives an empty map.
         */
        fun jsonToMap(jObject: JSONObject?): HashMap<String, String> {
            if (jObject == null) return HashMap()
            try {
                val map = HashMap<String, String>()
                for (key in jObject.keys()) {
                    map[key] = jObject.getString(key)
                }
                return map
            } catch (e: Exception) {
                Logger.error("jsonToMap", "Error converting JSON to map: ${e.message}")
                return HashMap()
            }
        }

        /**
         * Maps are copied in argument order, so for a shared key the last map wins: merging {a=1}
         * and then {a=2} gives a=2. The result is a new map, and no input map is changed.
         */
        fun mergeMaps(vararg maps: HashMap<String, String>): HashMap<String, String> {
            val result = HashMap<String, String>()
            for (map in maps) {
                map?.let {
                    result.putAll(it)
                }
            }
            return result
        }


        /**
         * Intent extra names and the expected source value read by isBrazeIntent and
         * checkIntentDeepLink.
         */
        private const val APPBOY_KEY_SOURCE = "source"
        private const val APPBOY_KEY_URI = "uri"
        private const val APPBOY_SOURCE = "Appboy"
    }

}
