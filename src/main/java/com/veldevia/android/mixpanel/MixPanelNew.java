/*
 * Turns screen actions into named analytics events published on AnalyticsEventBus, through one
 * lazily created shared instance. Every public method funnels into the varargs track, which pairs
 * its arguments into an ordered property map, and from there into the map track. That method
 * builds a JSONObject, logs it and publishes it. The one piece of shared state is the push
 * registration id: once setPushRegistrationId has run, it is added to every later event, and
 * events published before that carry none.
 */
package com.veldevia.android.mixpanel;

import com.google.android.gms.location.LocationSettingsStates;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AnalyticsEventBus;
import unnamed.Logger;

/**
 * The old screens' analytics events. Each event is named, given the properties its caller passes,
 * and published on the app's analytics event bus (AnalyticsEventBus, which the analytics listeners
 * collect); the push registration id, once known, goes with every event.
 */
public class MixPanelNew {

    /**
     * Tag of every debug and error log line written by track.
     */
    private static final String TAG = "GT/MixPanelNew";

    /**
     * Created on the first call to Instance and kept for the process's life, so the push
     * registration id set once holds for all callers.
     */
    private static MixPanelNew instance;

    private String pushRegistrationId;

    /**
     * Synchronized so that two threads making the first call at once still end up with a single
     * instance.
     */
    public static synchronized MixPanelNew Instance() {
        if (instance == null) {
            instance = new MixPanelNew();
        }
        return instance;
    }

    private MixPanelNew() {
    }

    /** Publishes the event with its properties (pairs of name, value). */
    private void track(String eventName, Object... keyValues) {
        // A LinkedHashMap keeps the caller's order of pairs; a key given twice keeps only its last
        // value.
        Map<String, Object> properties = new LinkedHashMap<>();
        // Reads arguments two at a time; an odd trailing argument has no value and is dropped,
        // e.g. five arguments give two properties and lose the fifth.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf turns a null key into the text "null" rather than failing.
            properties.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        track(eventName, properties);
    }

    /**
     * Also takes the ready-made maps of eventFromClientEvents; a null map gives an event with no
     * caller properties.
     */
    private void track(String eventName, Map<String, Object> properties) {
        JSONObject json = new JSONObject();
        try {
            if (properties != null) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    // JSONObject.put with a null value would remove the key, so JSONObject.NULL is
                    // used to keep a property that has no value visible in the event.
                    json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
            // Put after the caller's properties, so it replaces any caller property of the same
            // name.
            if (pushRegistrationId != null) {
                json.put("push_registration_id", pushRegistrationId);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "bad property of " + eventName + ": " + e.getMessage());
        }
        Logger.d(TAG, eventName + " " + json);
        AnalyticsEventBus.publish(eventName, json);
    }

    /**
     * Null-safe, so the ride events below can be sent for a missing ride with a null order id.
     */
    private static Object rideId(Ride ride) {
        return ride != null ? ride.getId() : null;
    }

    // Client events (ClientEvents builds them)

    public void eventFromClientEvents(String clientEventName, Map<String, Object> properties) {
        // The name and map come from the caller unchanged; nothing here checks them.
        track(clientEventName, properties);
    }

    public void setPushRegistrationId(String registrationId) {
        // Stored before tracking, so the "Push Registration" event already carries
        // push_registration_id; passing null stops the id from being added to later events.
        pushRegistrationId = registrationId;
        track("Push Registration", "registration_id", registrationId);
    }

    // Registration and account

    public void eventRegistrationStart() {
        track("Registration Start");
    }

    public void eventRegistrationComplete() {
        track("Registration Complete");
    }

    public void eventChangePhoneNumber(boolean changed) {
        track("Change Phone Number", "changed", changed);
    }

    public void eventNoCodeCallMe() {
        track("No Code", "action", "call me");
    }

    public void eventNoCodeResendSms() {
        track("No Code", "action", "resend sms");
    }

    public void eventAccountScreenAppears(boolean firstStart, String source, int messageBoxDisplayCount,
                                          int displayCount) {
        track("Account Screen Appears", "first_start", firstStart, "source", source,
                "message_box_display_count", messageBoxDisplayCount, "display_count", displayCount);
    }

    public void eventAccountScreenCompleted(boolean skipped, boolean promoEmailsChecked, String source,
                                            int messageBoxDisplayCount, int displayCount) {
        track("Account Screen Completed", "skipped", skipped, "promo_emails", promoEmailsChecked,
                "source", source, "message_box_display_count", messageBoxDisplayCount, "display_count", displayCount);
    }

    public void eventEditProfileComplete(User user, boolean pictureChanged) {
        // has_email is true for any non-null email, an empty one included, and false when the user
        // is null.
        track("Edit Profile Complete", "has_email", user != null && user.getEmail() != null,
                "picture_changed", pictureChanged);
    }

    // Credit cards

    public void eventCardRegistrationStart(String source) {
        track("Card Registration Start", "source", source);
    }

    /**
     * Shares its event name with the overload below, which sends no new_card property; the two
     * nullable Boolean flags go out as JSON null when absent.
     */
    public void eventCardRegistrationComplete(boolean success, boolean newCard, String error, String cardType,
                                              String expiration, Boolean promoEmailsShown,
                                              Boolean promoEmailsChecked) {
        track("Card Registration Complete", "success", success, "new_card", newCard, "error", error,
                "card_type", cardType, "expiration", expiration, "promo_emails_shown", promoEmailsShown,
                "promo_emails_checked", promoEmailsChecked);
    }

    public void eventCardRegistrationComplete(boolean success, String error, String cardType, String expiration,
                                              Boolean promoEmailsShown, Boolean promoEmailsChecked) {
        track("Card Registration Complete", "success", success, "error", error, "card_type", cardType,
                "expiration", expiration, "promo_emails_shown", promoEmailsShown,
                "promo_emails_checked", promoEmailsChecked);
    }

    public void eventShortCardEntered(boolean success, boolean algorithmSuccess) {
        track("Short Card Entered", "success", success, "algorithm_success", algorithmSuccess);
    }

    /** A card refused as a fraud; only its first digits (BIN) are sent. */
    public void eventFraudCard(String cardBin) {
        track("Fraud Card", "card_bin", cardBin);
    }

    // Orders and rides

    public void eventBalancePopup(boolean accepted) {
        track("Balance Popup", "accepted", accepted);
    }

    public void eventFavoriteFtu() {
        track("Favorite FTU");
    }

    public void eventNoteToDriverRequestForRoutes(boolean added) {
        track("Note To Driver Request For Routes", "added", added);
    }

    public void eventCancellation(Ride ride) {
        // For a null ride, order_id and status are sent as null and future_order as false.
        track("Cancellation", "order_id", rideId(ride), "status", ride != null ? ride.getStatus() : null,
                "future_order", ride != null && ride.isFutureOrder());
    }

    public void eventRejected(Ride ride, String reason) {
        track("Rejected", "order_id", rideId(ride), "reason", reason);
    }

    public void eventRideDetailsScreen(String rideType, String source) {
        track("Ride Details Screen", "type", rideType, "source", source);
    }

    public void eventUserRate(boolean rated) {
        track("User Rate", "rated", rated);
    }

    public void eventExplorerFixedPriceClicked() {
        track("Explorer Fixed Price Clicked");
    }

    public void eventClassPopup(PromoInfo promoInfo, String source, String action, boolean popupActive) {
        // Each division field falls back to null separately when promoInfo is null, while source,
        // action and popup_active are always sent.
        track("Class Popup", "division_uuid", promoInfo != null ? promoInfo.getDivisionUuid() : null,
                "division_name", promoInfo != null ? promoInfo.getDivisionName() : null, "source", source,
                "action", action, "popup_active", popupActive);
    }

    // Split fare

    public void eventSplitScreen(boolean firstTime, boolean inviter, boolean hasValidCard, boolean cardApproved,
                                 String source, String orderId) {
        track("Split Screen", "first_time", firstTime, "inviter", inviter, "has_valid_card", hasValidCard,
                "card_approved", cardApproved, "source", source, "order_id", orderId);
    }

    public void eventSplitRequest(boolean accepted, boolean hasValidCard, String orderId) {
        track("Split Request", "accepted", accepted, "has_valid_card", hasValidCard, "order_id", orderId);
    }

    // Favourites, search, location

    public void eventAddFavorite(int priority, boolean edited) {
        // Same event name as the overload below, but with a priority instead of a type and a
        // source, so the two property sets do not overlap apart from edited.
        track("Add Favorite", "priority", priority, "edited", edited);
    }

    public void eventAddFavorite(String favoriteType, boolean edited, String source) {
        track("Add Favorite", "type", favoriteType, "edited", edited, "source", source);
    }

    public void eventShortcodeInsertion(String source, boolean hasCoupon, String shortCode) {
        track("Shortcode Insertion", "source", source, "has_coupon", hasCoupon, "short_code", shortCode);
    }

    /**
     * Called by BaseAsyncTaskLoader.checkOverQueryLimit with the api name each time a search is
     * refused for its quota, before the retry.
     */
    public void eventQuotaError(String api) {
        track("Quota Error", "api", api);
    }

    public void eventRoaming(String fromCountry, String toCountry, boolean manual) {
        track("Roaming", "from_country", fromCountry, "to_country", toCountry, "manual", manual);
    }

    public void eventGpsLowAccuracy(LocationSettingsStates states, float accuracy, boolean found) {
        MixpanelUtils utils = MixpanelUtils.getInstance();
        // Sends what MixpanelUtils makes of the settings states and of the accuracy, a range
        // rather than the raw float.
        track("GPS Low Accuracy", "available_providers", utils.getAvailableProviders(states),
                "accuracy", utils.accuracyToRange(accuracy), "location_found", found);
    }

    public void eventLocationAccuracyPopup(boolean accepted, String suggestion) {
        track("Location Accuracy Popup", "accepted", accepted, "suggestion", suggestion);
    }

    // Deep links

    public void eventDeepLinkOpen(String provider, boolean hasPickup, boolean hasDestination, String pid,
                                  boolean requiresGps) {
        track("Deep Link Open", "provider", provider, "has_pickup", hasPickup, "has_destination", hasDestination,
                "pid", pid, "requires_gps", requiresGps);
    }

    public void eventGoogleNowCardClicked() {
        track("Google Now Card Clicked");
    }

    // Coupons, loyalty, sharing, promotions

    public void eventCouponAdded(Coupon coupon) {
        // A null coupon still gives an event, with success false and null coupon_id and amount.
        track("Coupon Added", "success", coupon != null, "coupon_id", coupon != null ? coupon.getId() : null,
                "amount", coupon != null ? coupon.getAmount() : null);
    }

    public void eventLoyaltyOpen(String origin, boolean scrolled) {
        track("Loyalty Open", "origin", origin, "scrolled", scrolled);
    }

    public void eventLoyaltyShare(String channel) {
        track("Loyalty Share", "channel", channel);
    }

    public void eventShareDriverPopup(String action, String popupType) {
        track("Share Driver Popup", "action", action, "popup_type", popupType);
    }

    public void eventShareVipUpgradePopup(String action) {
        track("Share VIP Upgrade Popup", "action", action);
    }

    public void eventStreetHailOpen() {
        track("Street Hail Open");
    }

    public void eventStreetHailPopup(boolean invited, String origin) {
        track("Street Hail Popup", "invited", invited, "origin", origin);
    }

    public void eventBusinessPromoImpression(String source) {
        track("Business Promo Impression", "source", source);
    }

    public void eventBusinessPromoNotRelevant() {
        track("Business Promo Not Relevant");
    }

    public void eventSubmitBusinessLead(String source) {
        track("Submit Business Lead", "source", source);
    }
}
