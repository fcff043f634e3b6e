/*
 * Turns screen views, button taps and ride-lifecycle moments into named analytics events. Each
 * public method builds a key-value map from its arguments and passes it, with a pipe-separated
 * name ordered as screen, element, action, to processClientEvent. That method stamps a
 * copy_to_mixpanel flag on the map before forwarding it. The put helpers decide what appears: null
 * strings and non-positive ints or floats are dropped, while booleans and values put directly are
 * sent as given. Ride events share a block of ride fields from addRideSuperProperties, and line
 * events share one from putLineInProperties; the class keeps no other state, so events can be sent
 * in any order.
 */
package com.veldevia.android.analytics;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.WalkingPathResponse;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the properties of the client analytics events and passes them to {@link MixPanelNew}.
 */
public class ClientEvents {
    /**
     * Shared instance handed out by getInstance; it holds no event data, so all callers share one
     * builder with nothing to reset between events.
     */
    private static ClientEvents _instance;

    public static ClientEvents getInstance() {
        // The instance is created on the first call, while the field is still null; every later
        // call skips this branch and returns the stored object.
        if (_instance == null) {
            _instance = new ClientEvents();
        }
        return _instance;
    }

    /**
     * Adds the value only when it is non-null, so an unknown string leaves the key out of the
     * event rather than sending a null. An empty string passes the check and is sent as it is.
     */
    private void putStringInProperties(Map<String, Object> properties, String stringKey, String input) {
        if (input != null)
            properties.put(stringKey, input);
    }

    /**
     * Keeps only strictly positive values: 0 or any negative such as -1 leaves the key absent, so
     * callers pass 0 for "not known". For example, a class id argument of 0 produces an event with
     * no class_id key at all.
     */
    private void putIntegerInProperties(Map<String, Object> properties, String stringKey, int input) {
        if (input > 0)
            properties.put(stringKey, input);
    }

    /**
     * Same rule as the integer helper, applied to floats: 0 and below are dropped, and NaN is
     * dropped too because NaN > 0 is false. A distance of 0.0f km is therefore not reported.
     */
    private void putFloatInProperties(Map<String, Object> properties, String stringKey, float input) {
        if (input > 0)
            properties.put(stringKey, input);
    }

    private void processClientEvent(String clientEventName, Map<String, Object> properties) {
        processClientEvent(clientEventName, properties, false);
    }

    private void processClientEvent(String clientEventName, Map<String, Object> properties, boolean isSendToMixPanel) {
        // A null map is accepted and is how argument-free events are sent; it is replaced with a
        // fresh map, so such events carry only the copy_to_mixpanel flag.
        if (properties == null) {
            properties = new HashMap<>();
            properties.put("copy_to_mixpanel", isSendToMixPanel);
        } else {
            // A caller-supplied map is changed in place: the flag is added to it, replacing any
            // copy_to_mixpanel entry already present, and that same map object is forwarded.
            properties.put("copy_to_mixpanel", isSendToMixPanel);
        }

        // Both branches set the flag before this call, so every event that reaches MixPanelNew
        // carries copy_to_mixpanel, true or false.
        MixPanelNew.Instance().eventFromClientEvents(clientEventName, properties);
    }

    // Adds the properties shared by all ride related events
    private void addRideSuperProperties(Map<String, Object> properties, Ride ride) {
        // A null ride adds nothing, so ride events still fire with only their own keys. When a
        // ride exists, order_id goes through the positive-only helper, so a ride id of 0 sends no
        // order_id.
        if (ride != null) {

            //the ride id
            putIntegerInProperties(properties, "order_id", ride.getId());

            // The class keys require a ride division; line_id sits inside this check too, so a
            // ride that has a line but no division sends no line_id.
            if (ride.getRideDivision() != null) {
                //the chosen ride division
                putIntegerInProperties(properties, "class_id", ride.getRideDivision().getId());
                // Name and category are each dropped on their own when null, while class_id above
                // is dropped only when the id is 0 or below.
                putStringInProperties(properties, "class_name", ride.getRideDivision().getName());
                putStringInProperties(properties, "class_category", ride.getRideDivision().getCategory());

                if (ride.getLine() != null) {
                    // line_id here passes the positive-only filter, unlike putLineInProperties
                    // further down, which stores the line id unfiltered.
                    putIntegerInProperties(properties, "line_id", ride.getLine().getId());
                }
            }

            // The ternary always yields "business" or "private", so order_type is present for
            // every non-null ride.
            putStringInProperties(properties, "order_type", ride.isBusiness() ? "business" : "private");
            // The payment type is turned into its key string by
            // Enums.PaymentType.getPaymentTypeKey; if that returns null, payment_type is left out
            // while is_future_order below is still added.
            putStringInProperties(properties, "payment_type", Enums.PaymentType.getPaymentTypeKey(ride.getPaymentType()));
            //the regular or the preorder flag
            properties.put("is_future_order", ride.isFutureOrder());
        }
    }

    /**
     * Startup
     */
    public void eventAppLaunch(String launchDetails, boolean isFirstTime) {
        // source is left out when launchDetails is null, but first_time is always sent, so a
        // launch with unknown details still tells first and repeat launches apart.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "source", launchDetails);
        properties.put("first_time", isFirstTime);
        processClientEvent("app_launch", properties);
    }


    public void eventAppBackFromBackground(String source) {
        // With a null source the event carries only the copy flag, as a null map would.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "source", source);

        processClientEvent("app_back_from_background", properties);
    }

    public void eventSplashScreenStart() {
        // Argument-free events declare a null map and let processClientEvent create one, so the
        // event holds just copy_to_mixpanel set to false.
        Map<String, Object> properties = null;
        processClientEvent("splash_screen|start", properties);
    }

    public void eventSplashScreenComplete() {
        // Completion counterpart to the start event above; the two differ only in the event name,
        // both carrying no properties of their own.
        Map<String, Object> properties = null;
        processClientEvent("splash_screen|complete", properties);
    }

    public void eventSplashScreenError(String failReason) {
        // fail_reason is added only for a non-null reason, so an error with no reason still
        // records the error event itself.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "fail_reason", failReason);
        processClientEvent("splash_screen|error", properties);
    }

    public void eventDeeplinkActivated(String referrer, int classId, String action, String view, String coupon,
                                       boolean pickupIncluded, boolean destinationIncluded,
                                       boolean myLocationIncluded, boolean isError) {
        // Mixes filtered and unfiltered keys: the string fields and class_id may be missing, while
        // the three includes_ flags and error are always present. A link with no data and no error
        // therefore sends all four flags as false.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "referrer", referrer);
        // A class id of 0 or below means the link named no class, and class_id is then omitted.
        putIntegerInProperties(properties, "class_id", classId);
        properties.put("includes_pickup", pickupIncluded);
        properties.put("includes_destination", destinationIncluded);
        properties.put("includes_my_location", myLocationIncluded);
        putStringInProperties(properties, "action", action);
        putStringInProperties(properties, "view", view);
        putStringInProperties(properties, "coupon", coupon);
        properties.put("error", isError);
        processClientEvent("deeplink_activated", properties);
    }

    /**
     * Main Screen
     */
    public void eventMainScreenLocationFoundFirstTime(float locationAccuracyMeters, String foundByKind) {
        // accuracy_level is put directly rather than through the float helper, so an accuracy of 0
        // or a negative value is sent as given; only location_type can be dropped, when null.
        Map<String, Object> properties = new HashMap<>();
        properties.put("accuracy_level", locationAccuracyMeters);
        putStringInProperties(properties, "location_type", foundByKind);

        processClientEvent("main_screen|location_found|first_time", properties);
    }

    public void eventMainScreenClassesFoundFirstTime() {
        // Reported under the name classes_loaded with no properties; whether it fires only once is
        // up to the caller, as nothing here tracks it.
        Map<String, Object> properties = null;
        processClientEvent("main_screen|classes_loaded|first_time", properties);
    }

    public void eventMainScreenSetPickupEnabledFirstTime() {
        // Like the other first-time main-screen events, this one carries only the copy flag.
        Map<String, Object> properties = null;
        processClientEvent("main_screen|set_pickup|enabled_first_time", properties);
    }

    public void eventMainScreenSetPickupButtonClicked(int ridedivison, String orderType, String lat, String lng,
                                                      String addressType, int peta, boolean houseRage) {
        // Coordinates arrive already formatted as strings and are sent only when non-null;
        // class_id and pre_order_eta need values above 0, so a pre-order ETA of 0 is omitted.
        // house_range is always sent.
        Map<String, Object> properties = new HashMap<>();
        putIntegerInProperties(properties, "class_id", ridedivison);
        putStringInProperties(properties, "order_type", orderType);
        putIntegerInProperties(properties, "pre_order_eta", peta);
        putStringInProperties(properties, "origin_lat", lat);
        putStringInProperties(properties, "origin_lng", lng);
        putStringInProperties(properties, "pickup_address_type", addressType);
        properties.put("house_range", houseRage);
        processClientEvent("main_screen|set_pickup|button_clicked", properties);
    }

    public void eventMainScreenSearchButtonClicked(int rideDivsion, String orderType, int peta) {
        // All three keys are filtered: class_id and pre_order_eta need values above 0 and
        // order_type must be non-null, so a call with (0, null, 0) sends an event with only the
        // copy flag.
        Map<String, Object> properties = new HashMap<>();
        putIntegerInProperties(properties, "class_id", rideDivsion);
        putStringInProperties(properties, "order_type", orderType);
        putIntegerInProperties(properties, "pre_order_eta", peta);

        processClientEvent("main_screen|search|button_clicked", properties);
    }

    public void eventMainScreenEditAddressButtonClicked(int rideDivsion, String orderType, String lat, String lng,
                                                        String addressType, int peta, boolean isHouseRange) {
        // Builds the same key set as the set-pickup click above, including house_range and
        // pickup_address_type; only the event name differs.
        Map<String, Object> properties = new HashMap<>();
        putIntegerInProperties(properties, "class_id", rideDivsion);
        putStringInProperties(properties, "order_type", orderType);
        putIntegerInProperties(properties, "pre_order_eta", peta);
        putStringInProperties(properties, "origin_lat", lat);
        putStringInProperties(properties, "origin_lng", lng);
        //We send if the house range is initiated
        properties.put("house_range", isHouseRange);

        putStringInProperties(properties, "pickup_address_type", addressType);
        processClientEvent("main_screen|edit_address|button_clicked", properties);
    }

    public void eventMainScreenChooseLanguagePopupAppears(String defaultAppLocale) {
        // The default locale string is sent as default_language only when non-null.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "default_language", defaultAppLocale);
        processClientEvent("main_screen|choose_language_popup|popup_appears", properties);
    }

    public void eventMainScreenChooseLanguagePopupClicked(String newLanguageSelected) {
        Map<String, Object> properties = new HashMap<>();
        //the language the user selected
        putStringInProperties(properties, "chosen_language", newLanguageSelected);

        // Sent under the choose_language_popup button_clicked name, with chosen_language omitted
        // when null.
        processClientEvent("main_screen|choose_language_popup|button_clicked", properties);
    }

    public void eventMainScreenCouponExpirePopupAppears() {
        // Overlay-appears event with no properties; the matching click event below carries the
        // chosen action.
        Map<String, Object> properties = null;
        processClientEvent("main_screen|coupon_about_to_expire_overlay|overlay_appears", properties);
    }

    public void eventMainScreenBalanceBannerClicked(double amount, String orderType) {
        Map<String, Object> properties = new HashMap<>();
        //the value of the banner
        properties.put("amount", amount);
        putStringInProperties(properties, "order_type", orderType);

        processClientEvent("main_screen|balance_banner|banner_clicked", properties);
    }

    public void eventMainScreenBalanceBannerPopupClicked(String actionName) {
        Map<String, Object> properties = new HashMap<>();
        // A null action name leaves the popup click with only the copy flag.
        putStringInProperties(properties, "action", actionName);

        processClientEvent("main_screen|balance_banner|popup_clicked", properties);
    }

    public void eventMainScreenCouponExpireOverlayClicked(String actionName) {
        Map<String, Object> properties = new HashMap<>();
        // Same action-only payload as the balance popup click, under the coupon overlay name.
        putStringInProperties(properties, "action", actionName);

        processClientEvent("main_screen|coupon_about_to_expire_overlay|button_clicked", properties);
    }

    public void eventMainScreenScreenAppears(boolean availableBalance, boolean showVipBadge, boolean futureRideBadge) {
        Map<String, Object> properties = new HashMap<>();

        // All three badge states are booleans put directly, so each is present as true or false on
        // every screen view.
        properties.put("available_balance", availableBalance);
        properties.put("vip_badge", showVipBadge);
        properties.put("future_ride_badge", futureRideBadge);

        processClientEvent("main_screen|screen_appears", properties);
    }

    public void eventMainScreenInviteButtonClicked(String buttonMode) {
        Map<String, Object> properties = new HashMap<>();
        //button mode which is display in the main screen.
        putStringInProperties(properties, "button_mode", buttonMode);

        processClientEvent("main_screen|invite_button|button_clicked", properties);
    }

    public void eventMainScreenClassIdButtonClick(int rideDivisionId, String rideDivisionName) {
        Map<String, Object> properties = new HashMap<>();
        //the ride division id
        putIntegerInProperties(properties, "class_id", rideDivisionId);
        //the ride division name
        putStringInProperties(properties, "class_name", rideDivisionName);
        processClientEvent("main_screen|class_icon|button_clicked", properties);
    }

    public void eventMainScreenClassSelectorScroll() {
        // Scroll events carry no selection data, only the copy flag.
        Map<String, Object> properties = null;
        processClientEvent("main_screen|class_selector|scroll", properties);
    }


    public void eventMainScreenClassPromoPopupAppears(int classId, String rideDivisionName, String popupType, int numberOfButtons) {
        Map<String, Object> properties = new HashMap<>();
        //the ride division id
        putIntegerInProperties(properties, "class_id", classId);
        //the ride division name
        putStringInProperties(properties, "class_name", rideDivisionName);

        // the promotion type which is display in the popup
        putStringInProperties(properties, "popup_type", popupType);
        // number of buttons on the popup
        putIntegerInProperties(properties, "number_of_buttons", numberOfButtons);

        processClientEvent("main_screen|class_promo_popup|popup_appears", properties);

    }

    public void eventMainScreenClassPromoPopupButtonClick(String action) {
        Map<String, Object> properties = new HashMap<>();
        //the action of the button
        putStringInProperties(properties, "action", action);

        processClientEvent("main_screen|class_promo_popup|button_clicked", properties);
    }

    public void eventEditAddressAppears(String mode, boolean addedHouseView) {
        Map<String, Object> properties = new HashMap<>();
        // the view mode which is display in the screen.
        putStringInProperties(properties, "mode", mode);
        // add_house_number_mode is always sent, while mode appears only when non-null.
        properties.put("add_house_number_mode", addedHouseView);

        processClientEvent("edit_address_screen|screen_appears", properties);
    }

    public void eventOrderConfirmationScreenAppears(int rideDivisionId,
                                                    String rideDivisionName,
                                                    String orderType,
                                                    String paymentType,
                                                    String categoryType,
                                                    String pickupAddressType,
                                                    String orignLat,
                                                    String orignLng,
                                                    int pta,
                                                    boolean isAvailableBalance,
                                                    boolean firstTimeUser,
                                                    boolean availableBalanceForRide) {
        Map<String, Object> properties = new HashMap<>();
        //the ride division id
        putIntegerInProperties(properties, "class_id", rideDivisionId);
        //the ride division name
        putStringInProperties(properties, "class_name", rideDivisionName);
        putStringInProperties(properties, "order_type", orderType);
        //the ride payment type
        putStringInProperties(properties, "payment_type", paymentType);
        //the pre order eta
        putIntegerInProperties(properties, "pre_order_eta", pta);
        // first_time_order comes from firstTimeUser, while available_balance and
        // available_balance_for_this_ride come from two separate arguments and may differ.
        properties.put("first_time_order", firstTimeUser);
        properties.put("available_balance", isAvailableBalance);
        putStringInProperties(properties, "class_category", categoryType);

        putStringInProperties(properties, "pickup_address_type", pickupAddressType);
        putStringInProperties(properties, "origin_lat", orignLat);
        // Origin coordinates are pre-formatted strings and each is dropped independently when
        // null.
        putStringInProperties(properties, "origin_lng", orignLng);
        properties.put("available_balance_for_this_ride", availableBalanceForRide);
        processClientEvent("order_confirmation_screen|screen_appears", properties);
    }

    public void eventOrderConfirmationOrderButtonClicked(int rideDivisionId,
                                                         String rideDivisionName,
                                                         String orderType,
                                                         String paymentType,
                                                         String categoryType,
                                                         String pickupAddressType,
                                                         String orignLat,
                                                         String orignLng,
                                                         String destinationAddrsType,
                                                         String destLat,
                                                         String destLng,
                                                         int pta,
                                                         boolean preOrder,
                                                         boolean fixedPrice,
                                                         boolean isAvailableBalance,
                                                         boolean addedNote,
                                                         boolean firstTimeUser,
                                                         boolean isConcure,
                                                         boolean availableBalanceForRide) {
        Map<String, Object> properties = new HashMap<>();

        // The largest payload in the file; keys are written to a HashMap, so the order of these
        // puts does not affect what is sent, and filtered keys simply go missing.
        putIntegerInProperties(properties, "class_id", rideDivisionId);
        putStringInProperties(properties, "class_name", rideDivisionName);
        putStringInProperties(properties, "order_type", orderType);
        putStringInProperties(properties, "payment_type", paymentType);
        putIntegerInProperties(properties, "pre_order_eta", pta);

        // is_future_order here comes from the preOrder argument, not from a Ride as in
        // addRideSuperProperties, and is always present.
        properties.put("is_future_order", preOrder);
        properties.put("fixed_price", fixedPrice);
        properties.put("first_time_order", firstTimeUser);
        properties.put("available_balance", isAvailableBalance);
        putStringInProperties(properties, "class_category", categoryType);
        // note_to_driver records only whether a note was added, not its text.
        properties.put("note_to_driver", addedNote);

        putStringInProperties(properties, "pickup_address_type", pickupAddressType);
        putStringInProperties(properties, "origin_lat", orignLat);
        putStringInProperties(properties, "origin_lng", orignLng);

        // Destination fields are each dropped on their own when null, so an order without a
        // destination lacks all three keys.
        putStringInProperties(properties, "destination_address_type", destinationAddrsType);
        putStringInProperties(properties, "destination_lat", destLat);
        putStringInProperties(properties, "destination_lng", destLng);
        //If concur is on
        properties.put("concur", isConcure);
        // Put directly, so false is sent explicitly rather than omitted.
        properties.put("available_balance_for_this_ride", availableBalanceForRide);
        processClientEvent("order_confirmation_screen|order_now|button_clicked", properties);

    }

    public void eventOrderConfirmationAvailableBalancePopupAppears() {
        // The popup-appears event has no properties; the button click below adds the chosen
        // action.
        Map<String, Object> properties = null;
        processClientEvent("order_confirmation_screen|available_balance_popup|popup_appears", properties);
    }

    public void eventOrderConfirmationAvailableBalancePopupButtonClicked(String actionName) {
        Map<String, Object> properties = new HashMap<>();

        // action is dropped when the name is null.
        putStringInProperties(properties, "action", actionName);

        processClientEvent("order_confirmation_screen|available_balance_popup|button_clicked", properties);
    }


    public void eventOrderConfirmationBalanceClicked(String type) {
        Map<String, Object> properties = new HashMap<>();
        // The balance type string is sent under the generic key "type".
        putStringInProperties(properties, "type", type);

        processClientEvent("order_confirmation_screen|ride_balance|button_clicked", properties);
    }

    /**
     * An event for the user that his ride has marked arrived.
     *
     * @param ride @see Ride we need the super user properties.
     */
    public void eventDriverArrivedAppears(Ride ride) {
        // Carries only the shared ride keys; with a null ride the event is still sent but holds
        // just the copy flag.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_arrived_screen|screen_appears", properties);
    }

    /**
     * An event for the user that his ride has marked arrived, and he's still here
     *
     * @param ride @see Ride we need the super user properties.
     */
    public void eventDriverArrivedIllBeThereClicked(Ride ride) {
        // Same payload as the arrival screen event, built the same way from the ride.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_arrived_screen|ill_be_there|button_clicked", properties);
    }

    /**
     * Call driver button has clicked from driver arrived screen.
     */
    public void eventDriverArrivedCallDriverClicked(Ride ride) {
        // Payload is only the shared ride keys, identical to the other arrival-screen clicks.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_arrived_screen|call_driver|button_clcked", properties);
    }

    /**
     * Driver details button has clicked from driver arrived screen.
     */
    public void eventDriverArrivedDriverDetailsClicked(Ride ride) {
        // Ride keys only; the screen and button are told apart solely by the event name.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_arrived_screen|driver_details|button_clicked", properties);
    }

    public void eventDriverArrivedScrubFirstIndicationAppears(Ride ride) {
        // One of the three events in this class that set copy_to_mixpanel to true.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        // The third argument true is what sets the copy flag; dropping it would fall back to the
        // two-argument form and send false.
        processClientEvent("driver_arrived_screen|scrub|first_indication_appears", properties, true);
    }

    public void eventDriverArrivedScrubSecondIndicationAppears(Ride ride) {
        // Second scrub indication, with the same ride keys and true copy flag as the first.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_arrived_screen|scrub|second_indication_appears", properties, true);
    }

    public void eventRideNotificationIllBeThereClicked() {
        // Carries no ride data even though the copy flag is set to true.
        Map<String, Object> properties = null;
        processClientEvent("ride_notification|driver_arrived|ill_be_there", properties, true);
    }


    /** Welcome tour **/
    public void eventWelcomeTourAppears(int screenNumber, String screenTitle) {
        Map<String, Object> properties = new HashMap<>();

        // screen_number is put directly, so a first screen numbered 0 is still recorded, unlike
        // ids sent through the positive filter.
        properties.put("screen_number", screenNumber);
        putStringInProperties(properties, "screen_title", screenTitle);

        processClientEvent("welcome_tour|screen_appears", properties);
    }

    public void eventWelcomeTourNextButtonClicked(int screenNumber, String screenTitle) {
        // Next, previous, skip and done all send the same two keys; only the event name tells them
        // apart.
        Map<String, Object> properties = new HashMap<>();

        properties.put("screen_number", screenNumber);
        putStringInProperties(properties, "screen_title", screenTitle);

        processClientEvent("welcome_tour|next_screen", properties);
    }

    public void eventWelcomeTourPreviousButtonClicked(int screenNumber, String screenTitle) {
        // screen_title is dropped when null, screen_number never.
        Map<String, Object> properties = new HashMap<>();

        properties.put("screen_number", screenNumber);
        putStringInProperties(properties, "screen_title", screenTitle);

        processClientEvent("welcome_tour|previous_screen", properties);
    }

    public void eventWelcomeTourSkipButtonClicked(int screenNumber, String screenTitle) {
        // The screen being left when skip was pressed is recorded with the same two keys.
        Map<String, Object> properties = new HashMap<>();

        properties.put("screen_number", screenNumber);
        putStringInProperties(properties, "screen_title", screenTitle);

        processClientEvent("welcome_tour|skip", properties);
    }

    public void eventWelcomeTourDoneButtonClicked(int screenNumber, String screenTitle) {
        // Records the screen on which done was pressed, with the same two keys.
        Map<String, Object> properties = new HashMap<>();

        properties.put("screen_number", screenNumber);
        putStringInProperties(properties, "screen_title", screenTitle);

        processClientEvent("welcome_tour|done", properties);
    }


    /**  Registration Screen events  **/

    public void eventRegistrationScreenAppears(String country) {
        Map<String, Object> properties = new HashMap<>();
        // country is sent only when non-null.
        putStringInProperties(properties, "country", country);
        processClientEvent("registration_screen|screen_appears", properties);
    }

    public void eventRegistrationScreenChangeCountryClicked() {
        // Change-country tap with no properties; the chosen country is reported by the list event
        // below.
        Map<String, Object> properties = null;
        processClientEvent("registration_screen|change_country|button_clicked", properties);
    }

    public void eventRegistrationScreenChooseCountryClicked(String country) {
        // The picked country is sent under the same country key as the screen view.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "country", country);
        processClientEvent("registration_screen|choose_country_list|button_clicked", properties);
    }

    public void eventRegistrationScreenNextClicked(String typedNumber) {
        // The number is sent exactly as typed, as a string, whenever it is non-null.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "phone_number_input", typedNumber);
        processClientEvent("registration_screen|next_button|button_clicked", properties);
    }

    public void eventRegistrationScreenInvalidPhone(String typedNumber) {
        // Same phone_number_input key as the next click, so the typed value is comparable between
        // the two events.
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "phone_number_input", typedNumber);
        processClientEvent("registration_screen|invalid_phone|popup_appears", properties);
    }

    public void eventRegistrationScreenConfirmPopupClicked(String action, String typedNumber) {
        Map<String, Object> properties = new HashMap<>();
        // The popup choice is stored under "value", not "action", alongside the typed number.
        putStringInProperties(properties, "value", action);
        putStringInProperties(properties, "phone_number_input", typedNumber);
        processClientEvent("registration_screen|confirm_number_popup|button_clicked", properties);
    }

    /**  Code Validation Screen **/

    public void eventCodeValidationScreenCodeSubmitted(String code) {
        Map<String, Object> properties = new HashMap<>();
        // The submitted code string is sent as-is when non-null.
        putStringInProperties(properties, "code", code);
        processClientEvent("code_validation_screen|code_submitted", properties);
    }

    public void eventCodeValidationScreenInvalidCodePopup() {
        // Error popups on this screen carry no properties.
        Map<String, Object> properties = null;
        processClientEvent("code_validation_screen|invalid_code_popup", properties);
    }

    public void eventCodeValidationScreenManyAttemptsPopup() {
        // No properties; only the event name marks the too-many-attempts case.
        Map<String, Object> properties = null;
        processClientEvent("code_validation_screen|many_attempts_popup", properties);
    }

    public void eventCodeValidationScreenNoCode() {
        // No properties; only the event name marks that no code was received.
        Map<String, Object> properties = null;
        processClientEvent("code_validation_screen|no_code", properties);
    }

    public void eventCodeValidationScreenResendClicked() {
        // Resend taps carry no properties.
        Map<String, Object> properties = null;
        processClientEvent("code_validation_screen|resend|button_clicked", properties);
    }

    public void eventCodeValidationScreenCallMeClicked() {
        // The call-me tap has no properties; the popup choice is sent by the next event.
        Map<String, Object> properties = null;
        processClientEvent("code_validation_screen|call_me|button_clicked", properties);
    }

    public void eventCodeValidationScreenCallMePopup(String value) {
        Map<String, Object> properties = new HashMap<>();
        // The popup choice goes under "value" and is omitted when null.
        putStringInProperties(properties, "value", value);
        processClientEvent("code_validation_screen|call_me_popup|button_clicked", properties);
    }

    /* Registration Email Screen */
    public void eventRegistrationEmailScreenAppears(boolean email_pre_filled) {
        Map<String, Object> properties = new HashMap<>();
        // The pre-filled flag is always present as true or false.
        properties.put("email_pre_filled", email_pre_filled);
        processClientEvent("registration_email_screen|screen_appears", properties);
    }

    public void eventRegistrationEmailScreenPromoOffersCheckboxClicked() {
        // Checkbox taps carry no state, so the final choice is read from the send or skip event.
        Map<String, Object> properties = null;
        processClientEvent("registration_email_screen|promo_offers|checkbox_clicked", properties);
    }

    public void eventRegistrationEmailScreenSendClicked(boolean isNameFilled, boolean isEmailFilled, boolean isPromoOffersPressed, String email) {
        Map<String, Object> properties = new HashMap<>();
        // Three booleans are always sent; email_address is added only when the email is non-null.
        properties.put("name_filled", isNameFilled);
        properties.put("email_filled", isEmailFilled);
        properties.put("agrees_to_promotions", isPromoOffersPressed);
        putStringInProperties(properties, "email_address", email);
        processClientEvent("registration_email_screen|send|button_clicked", properties);
    }

    public void eventRegistrationEmailScreenSkipClicked(boolean isNameFilled, boolean isEmailFilled, boolean isPromoOffersPressed) {
        Map<String, Object> properties = new HashMap<>();
        // Same three flags as the send click, but no email address.
        properties.put("name_filled", isNameFilled);
        properties.put("email_filled", isEmailFilled);
        properties.put("agrees_to_promotions", isPromoOffersPressed);
        processClientEvent("registration_email_screen|skip|button_clicked", properties);
    }

    public void eventRegistrationEmailScreenMissingDetailsPopup(boolean isNameFilled, boolean isEmailFilled, boolean isEmailFormatInvalid) {
        Map<String, Object> properties = new HashMap<>();
        // invalid_email_format is reported alongside the two filled flags, all three always
        // present.
        properties.put("name_filled", isNameFilled);
        properties.put("email_filled", isEmailFilled);
        properties.put("invalid_email_format", isEmailFormatInvalid);
        processClientEvent("registration_email_screen|missing_details_popup|popup_appears", properties);
    }

    public void eventLocationPermissionPopupExplanationAppears() {
        // Explanation popup, with no properties.
        Map<String, Object> properties = null;
        processClientEvent("location_permission_popup|explanation_popup_appears", properties);
    }

    public void eventLocationPermissionPopupSystemPopupAppears() {
        // System permission popup shown, with no properties.
        Map<String, Object> properties = null;
        processClientEvent("location_permission_popup|popup_appears", properties);
    }

    public void eventLocationPermissionPopupSystemPopupClicked(boolean userAgree, boolean dontShowAgain) {
        Map<String, Object> properties = new HashMap<>();
        // Both answers are booleans and always sent, so a refusal appears as user_agree false.
        properties.put("user_agree", userAgree);
        properties.put("dont_show_again", dontShowAgain);

        processClientEvent("location_permission_popup|button_clicked", properties);
    }

    /**  RADAR SCREEN EVENTS  **/
    public void eventRadarScreenAppears(Ride ride, boolean isDestinationAdded) {
        Map<String, Object> properties = new HashMap<>();
        // destination_added is set before the ride keys; none of the ride keys share its name, so
        // the order of these two steps does not change the result.
        properties.put("destination_added", isDestinationAdded);

        addRideSuperProperties(properties, ride);

        processClientEvent("radar_screen|screen_appears", properties);
    }

    public void eventRadarScreenDestinationClicked(Ride ride, String type) {
        Map<String, Object> properties = new HashMap<>();

        // add_or_update is added only when the type string is non-null.
        putStringInProperties(properties, "add_or_update", type);
        addRideSuperProperties(properties, ride);

        processClientEvent("radar_screen|add_destination|button_clicked", properties);
    }

    public void eventRadarScreenCancellationAppears(Ride ride) {
        // Ride keys only.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("radar_screen|cancellation_confirm|popup_appears", properties);
    }

    public void eventRadarScreenCancellationButtonClicked(Ride ride, String action) {
        Map<String, Object> properties = new HashMap<>();

        // The user's choice goes under "value", next to the ride keys.
        putStringInProperties(properties, "value", action);
        addRideSuperProperties(properties, ride);

        processClientEvent("radar_screen|cancellation_confirm|button_clicked", properties);
    }

    /**  Driver Assigned SCREEN EVENTS  **/

    public void eventDriverAssignedScreenAppears(Ride ride) {
        // Ride keys only, under the driver-assigned name.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_assigned_screen|screen_appears", properties);
    }

    /**  Driver on the way SCREEN EVENTS  **/

    public void eventDriverOnTheWayScreenAppears(Ride ride) {
        Map<String, Object> properties = new HashMap<>();
        // Driver fields are read only for a non-null ride; with a null ride they are skipped and
        // addRideSuperProperties adds nothing either.
        if (ride != null) {
            // The ETA is turned into a string, which is never null, so driver_arrival_eta is
            // always present for a ride; an ETA of 0 minutes is sent as "0", not dropped as the
            // int helper would.
            putStringInProperties(properties, "driver_arrival_eta", Integer.toString(ride.getEtaInMinutes()));
            // Distance passes the float filter, so 0 km or below is omitted.
            putFloatInProperties(properties, "driver_distance", ride.getDistanceKm());
            // Falls back to 0 when the ride has no driver and is put directly, so driver_rating is
            // present even then.
            properties.put("driver_rating", ride.getDriver() != null ? ride.getDriver().getRating() : 0);
            // driver_id is omitted for ids of 0 or below.
            putIntegerInProperties(properties, "driver_id", ride.getDriverId());
        }

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_on_the_way|screen_appears", properties);
    }

    public void eventDriverOnTheWayScreenDriverOverlayAppears(Ride ride, String overlayType) {
        Map<String, Object> properties = new HashMap<>();

        // overlay_type is dropped when null; ride keys follow.
        putStringInProperties(properties, "overlay_type", overlayType);
        addRideSuperProperties(properties, ride);

        processClientEvent("driver_on_the_way|driver_overlay|overlay_appears", properties);
    }

    public void eventDriverOnTheWayScreenUpgradeOverlayAppears(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("driver_on_the_way|upgrade_overlay|overlay_appears ", properties);
    }

    public void eventDriverOnTheWayScreenDriverOverlayShare(Ride ride, String socialChannel) {
        Map<String, Object> properties = new HashMap<>();

        // The sharing channel is added when non-null, together with the ride keys.
        putStringInProperties(properties, "social_channel", socialChannel);
        addRideSuperProperties(properties, ride);

        processClientEvent("driver_on_the_way|driver_overlay|share_button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenUpgradeOverlayShare(Ride ride, String socialChannel) {
        Map<String, Object> properties = new HashMap<>();

        // Same channel key as the driver overlay share, under the upgrade overlay name.
        putStringInProperties(properties, "social_channel", socialChannel);
        addRideSuperProperties(properties, ride);

        processClientEvent("driver_on_the_way|upgrade_overlay|share_button_clicked", properties);
    }

    public void eventFirstTimeUseBubbleAppears(Ride ride, String firstTimeUse) {
        Map<String, Object> properties = new HashMap<>();

        // The feature string goes under "feature".
        putStringInProperties(properties, "feature", firstTimeUse);
        addRideSuperProperties(properties, ride);

        processClientEvent("first_time_use_bubble|ftu_appears", properties);
    }


    public void eventDriverOnTheWayScreenSplitPaymentClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("driver_on_the_way|split_payment|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenDestinationClicked(Ride ride, String addOrUpdate) {

        Map<String, Object> properties = new HashMap<>();
        // Same add_or_update key as the radar and onboard destination events.
        putStringInProperties(properties, "add_or_update", addOrUpdate);

        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|add_destination|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenMoreMenuClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("driver_on_the_way|more_menu|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenPaymentClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|payment_type|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenRideDetailsClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|ride_details|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenInviteFriendsClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|invite_friends|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenCallDriverClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|call_driver|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenDriverDetailsClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|driver_details|button_clicked", properties);
    }

    public void eventDriverOnTheWayScreenCancellationAppears(Ride ride, String are_you_sure_text, String cancellation_warning_text) {
        Map<String, Object> properties = new HashMap<>();

        // Repeats the driver block of the screen-appears event above, so the cancel popup carries
        // the same ETA, distance, rating and driver id.
        if (ride != null) {
            putStringInProperties(properties, "driver_arrival_eta", Integer.toString(ride.getEtaInMinutes()));
            putFloatInProperties(properties, "driver_distance", ride.getDistanceKm());

            properties.put("driver_rating", ride.getDriver() != null ? ride.getDriver().getRating() : 0);
            putIntegerInProperties(properties, "driver_id", ride.getDriverId());
        }

        // The two popup texts are sent verbatim when non-null.
        putStringInProperties(properties, "are_you_sure_text", are_you_sure_text);
        putStringInProperties(properties, "cancellation_warning_text", cancellation_warning_text);
        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|cancellation_confirm|popup_appears", properties);
    }

    public void eventDriverOnTheWayScreenCancellationClicked(Ride ride, String action, String are_you_sure_text, String cancellation_warning_text) {
        Map<String, Object> properties = new HashMap<>();

        // The choice goes under "value" before the same driver block and texts as the popup event.
        putStringInProperties(properties, "value", action);

        if (ride != null) {
            putStringInProperties(properties, "driver_arrival_eta", Integer.toString(ride.getEtaInMinutes()));
            putFloatInProperties(properties, "driver_distance", ride.getDistanceKm());

            properties.put("driver_rating", ride.getDriver() != null ? ride.getDriver().getRating() : 0);
            putIntegerInProperties(properties, "driver_id", ride.getDriverId());
        }

        putStringInProperties(properties, "are_you_sure_text", are_you_sure_text);
        putStringInProperties(properties, "cancellation_warning_text", cancellation_warning_text);
        addRideSuperProperties(properties, ride);
        processClientEvent("driver_on_the_way|cancellation_confirm|button_clicked", properties);
    }

    public void eventCancellationReasonsScreenAppears(Ride ride, String cancellation_text) {
        Map<String, Object> properties = new HashMap<>();

        // The reasons text is sent when non-null, next to the ride keys.
        putStringInProperties(properties, "cancellation_text", cancellation_text);
        addRideSuperProperties(properties, ride);

        processClientEvent("cancellation_reasons|screen_appears", properties);
    }

    public void eventCancellationReasonsScreenClicked(Ride ride, String selected_answer) {
        Map<String, Object> properties = new HashMap<>();

        // The chosen reason is sent as selected_answer when non-null.
        putStringInProperties(properties, "selected_answer", selected_answer);
        addRideSuperProperties(properties, ride);

        processClientEvent("cancellation_reasons|button_clicked", properties);
    }

    public void eventCancellationReasonsScreenPolicyClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();
        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("cancellation_reasons|policy_clicked", properties);
    }

    public void eventDriverArrivedScreenCancellationConfirmAppears(Ride ride, String are_you_sure_text, String cancellation_warning_text) {
        Map<String, Object> properties = new HashMap<>();

        // Unlike the driver-on-the-way popup, there is no ETA or distance here; the rating needs
        // both ride and driver non-null and is otherwise sent as 0.
        properties.put("driver_rating", ride != null && ride.getDriver() != null ? ride.getDriver().getRating() : 0);
        // A null ride gives 0, which the positive-only helper then drops, so driver_id is absent
        // rather than 0.
        putIntegerInProperties(properties, "driver_id", ride != null ? ride.getDriverId() : 0);

        putStringInProperties(properties, "are_you_sure_text", are_you_sure_text);
        putStringInProperties(properties, "cancellation_warning_text", cancellation_warning_text);
        addRideSuperProperties(properties, ride);

        processClientEvent("driver_arrived_screen|cancellation_confirm|popup_appears", properties);
    }

    public void eventDriverArrivedScreenCancellationConfirmClicked(Ride ride,
                                                                   String action,
                                                                   String are_you_sure_text,
                                                                   String cancellation_warning_text) {
        Map<String, Object> properties = new HashMap<>();

        // The choice goes under "value"; the driver and text keys follow the same rules as the
        // popup event.
        putStringInProperties(properties, "value", action);

        properties.put("driver_rating", ride != null && ride.getDriver() != null ? ride.getDriver().getRating() : 0);
        putIntegerInProperties(properties, "driver_id", ride != null ? ride.getDriverId() : 0);

        putStringInProperties(properties, "are_you_sure_text", are_you_sure_text);
        putStringInProperties(properties, "cancellation_warning_text", cancellation_warning_text);

        addRideSuperProperties(properties, ride);

        processClientEvent("driver_arrived_screen|cancellation_confirm|button_clicked", properties);
    }

    public void eventNoTaxisScreenAppears(Ride ride) {
        // Ride keys only.
        Map<String, Object> properties = new HashMap<>();

        addRideSuperProperties(properties, ride);

        processClientEvent("no_taxis_screen|screen_appears", properties);
    }

    public void eventNoTaxisScreenTryAgainClicked(Ride ride,
                                                  boolean isDifferentClassSelectedOrder,
                                                  String selectedClassBeforeOrderPETA) {
        Map<String, Object> properties = new HashMap<>();

        // different_class is always sent, while the pre-order ETA of the selected class arrives as
        // a string and is kept whenever non-null, even "0".
        properties.put("different_class", isDifferentClassSelectedOrder);
        putStringInProperties(properties, "pre_order_eta_selected_class", selectedClassBeforeOrderPETA);
        addRideSuperProperties(properties, ride);

        processClientEvent("no_taxis_screen|try_again|button_clicked", properties);
    }

    public void eventNoTaxisScreenCancelClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();
        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("no_taxis_screen|cancel_order|button_clicked", properties);
    }

    public void eventNoTaxisScreenClassSelectorTapDifferentClass(Ride ride) {
        Map<String, Object> properties = new HashMap<>();
        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("no_taxis_screen|class_selector|tap_on_different_class", properties);
    }

    public void eventOnboardScreenAppears(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|screen_appears", properties);
    }

    public void eventOnboardScreenInviteFriendsOverlayAppears(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|invite_friends_overlay|overlay_appears", properties);
    }

    public void eventOnboardScreenInviteFriendsOverlayClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|invite_friends_overlay|invite_button_clicked", properties);
    }

    public void eventOnboardScreenInviteFriendsOverlayDismissed(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|invite_friends_overlay|overlay_dismissed", properties);
    }

    public void eventOnboardScreenDriverRateGiven(Ride ride, int rateGiven) {
        Map<String, Object> properties = new HashMap<>();

        // rate_given is put directly, so a rating of 0 is recorded rather than dropped.
        properties.put("rate_given", rateGiven);

        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|driver_rating|rate_given", properties);
    }

    public void eventOnboardScreenPaymentTypeClicked(Ride ride, boolean addCard) {
        Map<String, Object> properties = new HashMap<>();

        // add_card is always present as true or false.
        properties.put("add_card", addCard);

        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|payment_type|button_clicked", properties);
    }

    public void eventOnboardScreenFreeWifiClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|free_wifi|button_clicked", properties);
    }

    public void eventOnboardScreenInviteFriendsClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|invite_friends|button_clicked", properties);
    }

    public void eventOnboardScreenMoreMenuClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|more_menu|button_clicked", properties);
    }

    public void eventOnboardScreenSplitPaymentClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|split_payment|button_clicked", properties);
    }

    public void eventOnboardScreenDestinationClicked(Ride ride, String addUpdate) {
        Map<String, Object> properties = new HashMap<>();
        // add_or_update is dropped when null.
        putStringInProperties(properties, "add_or_update", addUpdate);

        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|add_destination|button_clicked", properties);
    }

    public void eventOnboardScreenRideDetailsClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("onboard_screen|ride_details|button_clicked", properties);
    }

    public void eventRideSummaryScreenAppears(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("ride_summary|screen_appears", properties);
    }

    public void eventRideSummaryScreenCcClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("ride_summary|contact_cc|button_clicked", properties);
    }

    public void eventRideSummaryScreenRateGiven(Ride ride, int rateGiven) {
        Map<String, Object> properties = new HashMap<>();

        // Raw rating, 0 kept, plus the ride keys.
        properties.put("rate_given", rateGiven);

        addRideSuperProperties(properties, ride);

        processClientEvent("ride_summary|driver_rating|rate_given", properties);
    }

    public void eventRideSummaryScreenDriverRatingPopupAppears(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("ride_summary|driver_rating_popup|popup_appears", properties);
    }

    public void eventRideSummaryScreenInviteFriendsClicked(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("ride_summary|invite_friends|button_clicked", properties);
    }

    public void eventRideSummaryScreenRatingPopupRateGiven(Ride ride, int rateGiven) {
        Map<String, Object> properties = new HashMap<>();

        // Same rate_given rule as the in-screen rating: the value is sent as given.
        properties.put("rate_given", rateGiven);

        addRideSuperProperties(properties, ride);

        processClientEvent("ride_summary|driver_rating_popup|rate_given", properties);
    }

    public void eventRideSummaryScreenRatingPopupClicked(Ride ride, boolean skipClicked) {
        Map<String, Object> properties = new HashMap<>();

        // skip_clicked is always present, so a rating submission shows as false.
        properties.put("skip_clicked", skipClicked);

        addRideSuperProperties(properties, ride);

        processClientEvent("ride_summary|driver_rating_popup|button_clicked", properties);
    }

    public void eventManualPayScreenAppears(Ride ride) {
        Map<String, Object> properties = new HashMap<>();

        // Ride keys only.
        addRideSuperProperties(properties, ride);

        processClientEvent("manual_pay_screen|screen_appears", properties);
    }

    /**
     * APP MENU EVENTS
     */
    public void eventAppMenuButtonClicked() {
        // Menu events carry no properties.
        Map<String, Object> properties = null;
        processClientEvent("app_menu|button_clicked", properties);
    }

    public void eventAppMenuPaymentSettingsButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("app_menu|payment_settings|button_clicked", properties);
    }

    public void eventAppMenuCouponCodeClicked() {
        Map<String, Object> properties = null;
        processClientEvent("app_menu|coupon_code|button_clicked", properties);
    }

    public void eventAppMenuInviteFriendsClicked() {
        Map<String, Object> properties = null;
        processClientEvent("app_menu|invite_friends|button_clicked", properties);
    }

    public void eventAppMenuPayWithGettClicked() {
        Map<String, Object> properties = null;
        processClientEvent("app_menu|pay_with_gett|button_clicked", properties);
    }

    public void eventAppMenuPayWithGettAddCardAppears() {
        Map<String, Object> properties = null;
        processClientEvent("app_menu|pay_with_gett|add_card_popup_appears", properties);
    }

    public void eventAppMenuPayWithGettAddCardClicked(String value) {
        // The popup choice goes under "value" and is omitted when null.
        Map<String, Object> properties = new HashMap<>();

        putStringInProperties(properties, "value", value);

        processClientEvent("app_menu|pay_with_gett|add_card_popup_clicked", properties);
    }


    /**
     *      Payment Settings Screen Events EVENTS
     */
    public void eventPaymentSettingsScreenAppears(boolean is_business_promo_appears, boolean is_concur_section_appears, boolean is_concur_active) {
        Map<String, Object> properties = new HashMap<>();

        // All three settings-screen flags are booleans and always sent.
        properties.put("business_promo_appears", is_business_promo_appears);
        properties.put("concur_section_appears", is_concur_section_appears);
        properties.put("concur_active", is_concur_active);

        processClientEvent("payment_settings_screen|screen_appears", properties);
    }

    public void eventPaymentSettingsBusinessPromoButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("payment_settings_screen|business_promo|button_clicked", properties);
    }

    public void eventPaymentSettingsConcurButtonClicked(boolean is_concur_active) {
        Map<String, Object> properties = new HashMap<>();
        // Sends the isConcure state as concur_active, always present.
        properties.put("concur_active", is_concur_active);
        processClientEvent("payment_settings_screen|concur|button_clicked", properties);
    }

    public void eventPaymentSettingsAutoTipButtonClicked(double selectedAutoTip) {
        Map<String, Object> properties = new HashMap<>();

        // tip_percent is put directly as a double, so 0 is recorded.
        properties.put("tip_percent", selectedAutoTip);

        processClientEvent("payment_settings_screen|auto_tip|button_clicked", properties);
    }

    public void eventPaymentSettingsRefreshButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("payment_settings_screen|refresh|button_clicked", properties);
    }

    public void eventPaymentSettingsAddCardButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("payment_settings_screen|add_card|button_clicked", properties);
    }

    public void eventPaymentSettingsDeleteCardButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("payment_settings_screen|delete_card|button_clicked", properties);
    }

    public void eventPaymentSettingsDeleteCardConfirmation() {
        Map<String, Object> properties = null;
        processClientEvent("payment_settings_screen|delete_card|confirmation", properties);
    }

    public void eventPaymentSettingsSwitchCardButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("payment_settings_screen|switch_card|button_clicked", properties);
    }

    public void eventAddCardScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|screen_appears", properties);
    }

    public void eventAddCardScanCardButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|scan_card|button_clicked", properties);
    }

    public void eventAddCardScanCardCameraPermissionPopup() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|scan_card|camera_permission_popup", properties);
    }

    public void eventAddCardScanCardScanComplete(boolean success) {
        Map<String, Object> properties = new HashMap<>();
        // successful is always present, so a failed scan shows as false.
        properties.put("successful", success);
        processClientEvent("add_card_screen|scan_card|scan_completed", properties);
    }

    public void eventAddCardCvvInfoButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|cvv_info|button_clicked", properties);
    }

    public void eventAddCardNextButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|next|button_clicked", properties);
    }

    public void eventAddCardMissingDetailsPopupAppears(String missing_field) {
        Map<String, Object> properties = new HashMap<>();
        // The missing field's name is sent when non-null.
        putStringInProperties(properties, "missing_field", missing_field);
        processClientEvent("add_card_screen|missing_details|popup_appears", properties);
    }

    public void eventAddCardInvalidInputPopupAppears(String invalid_input) {
        Map<String, Object> properties = new HashMap<>();
        // The invalid input name is sent when non-null.
        putStringInProperties(properties, "invalid_input", invalid_input);
        processClientEvent("add_card_screen|invalid_input|popup_appears", properties);
    }

    public void eventAddCardVerificationErrorPopupAppears(String error_message) {
        Map<String, Object> properties = new HashMap<>();
        // The verification error text is sent when non-null.
        putStringInProperties(properties, "error_message", error_message);
        processClientEvent("add_card_screen|card_verification_error|popup_appears", properties);
    }

    public void eventAddCardAddedSuccessfullyScreenAppears(double tip_percent) {
        Map<String, Object> properties = new HashMap<>();
        // tip_percent is put directly, so a 0 percent tip is still reported.
        properties.put("tip_percent", tip_percent);
        processClientEvent("add_card_screen|card_added_successfully|screen_appears", properties);
    }

    public void eventAddCardAddedSuccessfullyScreenAutoTipClicked(double tip_percent) {
        Map<String, Object> properties = new HashMap<>();
        // The newly picked tip percent is sent as given.
        properties.put("tip_percent", tip_percent);
        processClientEvent("add_card_screen|card_added_successfully|auto_tip_clicked", properties);
    }

    public void eventAddCardAddedSuccessfullyScreenConfirmButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|card_added_successfully|confirmed_button_clicked", properties);
    }

    public void eventAddCardConfirmTipPopupAppears() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|confirm_tip|popup_appears", properties);
    }

    public void eventAddCardConfirmTipButtonClicked(String action) {
        Map<String, Object> properties = new HashMap<>();
        // Put directly rather than through the string helper, so a null action is stored as a null
        // value instead of being left out.
        properties.put("action", action);
        processClientEvent("add_card_screen|confirm_tip|button_clicked", properties);
    }

    public void eventAddCardAddedSuccessfully() {
        Map<String, Object> properties = null;
        processClientEvent("add_card_screen|card_added_successfully", properties);
    }

    // COUPONS SCREEN

    public void eventCouponCodeScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("coupon_code_screen|screen_appears", properties);
    }

    public void eventCouponCodeScreenDoneClicked(String value) {
        Map<String, Object> properties = new HashMap<>();
        // The entered value is sent when non-null.
        putStringInProperties(properties, "value", value);
        processClientEvent("coupon_code_screen|done_button|button_clicked", properties);
    }

    public void eventCouponCodeScreenBackClicked() {
        Map<String, Object> properties = null;
        processClientEvent("coupon_code_screen|back_button|button_clicked", properties);
    }

    public void eventCouponCodeScreenErrorPopupAppears(String value) {
        Map<String, Object> properties = new HashMap<>();
        // The error value is sent when non-null.
        putStringInProperties(properties, "value", value);
        processClientEvent("coupon_code_screen|coupon_error|popup_appears", properties);
    }

    public void eventCouponCodeScreenCouponAddedOverlayAppears(double amount) {
        Map<String, Object> properties = new HashMap<>();
        // amount is put directly and recorded even when 0.
        properties.put("amount", amount);
        processClientEvent("coupon_code_screen|coupon_added_overlay|overlay_appears", properties);
    }

    public void eventCouponCodeScreenCouponAddedOverlayClicked(String action) {
        Map<String, Object> properties = new HashMap<>();
        // action is dropped when null.
        putStringInProperties(properties, "action", action);
        processClientEvent("coupon_code_screen|coupon_added_overlay|button_clicked", properties);
    }

    public void eventCouponCodeScreenEarnCreditClicked() {
        Map<String, Object> properties = null;
        processClientEvent("coupon_code_screen|earn_credit|button_clicked", properties);
    }

    public void eventCouponCodeScreenCouponClicked(String action,
                                                   int couponId,
                                                   double couponTotalAmount,
                                                   double couponRemainingAmount) {
        Map<String, Object> properties = new HashMap<>();
        putStringInProperties(properties, "action", action);
        // coupon_id and both amounts are put directly, so a coupon id of 0 and a remaining amount
        // of 0 are recorded; only action can be missing.
        properties.put("coupon_id", couponId);
        properties.put("coupon_total_amount", couponTotalAmount);
        properties.put("coupon_remaining_amount", couponRemainingAmount);
        processClientEvent("coupon_code_screen|coupon|button_clicked", properties);
    }

    /*
     * VIP BUTTON EVENTS
     */
    public void eventVipBadgeButtonClicked() {
        Map<String, Object> properties = null;
        // Badge events carry no properties.
        processClientEvent("main_screen|vip_badge|button_clicked", properties);
    }

    public void eventVipBadgePopupAppears() {
        Map<String, Object> properties = null;
        processClientEvent("main_screen|vip_badge_popup|popup_appears", properties);
    }

    public void eventVipBadgePopupButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("main_screen|vip_badge_popup|button_clicked", properties);
    }
    /*
     * END OF VIP BUTTON EVENTS
     */

    // INVITE FRIENDS SCREEN
    public void eventInviteFriendsScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("invite_friends|screen_appears", properties);
    }

    public void eventInviteFriendsShareButtonsClicked(String channel) {
        Map<String, Object> properties = new HashMap<>();
        // The share channel is sent when non-null.
        putStringInProperties(properties, "channel", channel);
        processClientEvent("invite_friends|share_buttons|button_clicked", properties);
    }

    public void eventInviteFriendsPendingInviteClicked(int pendingAmount) {
        Map<String, Object> properties = new HashMap<>();
        // pending_amount is put directly, so 0 pending invitations is recorded.
        properties.put("pending_amount", pendingAmount);
        processClientEvent("invite_friends|pending_invitations|button_clicked", properties);
    }

    public void eventInviteFriendsPendingInviteRetryClicked() {
        Map<String, Object> properties = null;
        processClientEvent("invite_friends|pending_invitations|retry_clicked", properties);
    }

    // CONTACT SCREEN
    public void eventInviteFriendsContactScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("invite_friends|contact_list|screen_appears", properties);
    }

    public void eventInviteFriendsContactScreenNextClicked(int invitedContacts, int invitedPhoneNumbers, int invitedEmailAddresses) {
        Map<String, Object> properties = new HashMap<>();
        // All three counts are put directly, so zeros are recorded; a next click with no
        // invitations sends three 0 values.
        properties.put("invited_contacts", invitedContacts);
        properties.put("invited_phone_numbers", invitedPhoneNumbers);
        properties.put("invited_email_addresses", invitedEmailAddresses);
        processClientEvent("invite_friends|contact_list|next_button_clicked", properties);
    }

    // REWARD OVERLAY
    public void eventInviteFriendsRewardOverlayPopupAppears() {
        Map<String, Object> properties = null;
        processClientEvent("invite_friends|reward_overlay|popup_appears", properties);
    }

    public void eventInviteFriendsRewardOverlayPopupClose(String action) {
        Map<String, Object> properties = new HashMap<>();
        // The closing action is dropped when null.
        putStringInProperties(properties, "action", action);
        processClientEvent("invite_friends|reward_overlay|popup_close", properties);
    }

    // MARKETING SCREEN
    public void eventMarketingScreenAppears(String screenType) {
        Map<String, Object> properties = new HashMap<>();
        // The screen type goes under "type" for both the appears and closes events.
        putStringInProperties(properties, "type", screenType);
        processClientEvent("marketing_popup|screen_appears", properties);
    }

    public void eventMarketingScreenCloses(String screenType) {
        Map<String, Object> properties = new HashMap<>();
        // Same "type" key as the appears event, so the pair can be matched by type.
        putStringInProperties(properties, "type", screenType);
        processClientEvent("marketing_popup|screen_closes", properties);
    }

    // Terms and Condition - Main
    public void eventMainTermsAndConditionsScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("main_terms_and_conditions_screen|screen_appears", properties);
    }

    public void eventMainTermsAndConditionsButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("main_terms_and_conditions_screen|button_clicked", properties);
    }

    // Terms and Condition - Class
    public void eventClassTermsAndConditionsScreenAppears(int classId, String className) {
        Map<String, Object> properties = new HashMap<>();
        // Class id is omitted when 0 or below and class name when null.
        putIntegerInProperties(properties, "class_id", classId);
        putStringInProperties(properties, "class_name", className);

        processClientEvent("class_terms_and_conditions_screen|screen_appears", properties);
    }

    public void eventClassTermsAndConditionsButtonClicked(int classId, String className) {
        Map<String, Object> properties = new HashMap<>();
        // Same two keys as the class terms screen view.
        putIntegerInProperties(properties, "class_id", classId);
        putStringInProperties(properties, "class_name", className);

        processClientEvent("class_terms_and_conditions_screen|button_clicked", properties);
    }

    // RATE US
    public void eventRateUsPopupAppears(int driverRating) {
        Map<String, Object> properties = new HashMap<>();
        // Goes through the positive filter, so a rating of 0 leaves driver_rating out, unlike the
        // driver screens, which send 0.
        putIntegerInProperties(properties, "driver_rating", driverRating);
        processClientEvent("rate_us|popup_appears", properties);
    }

    public void eventRateUsPopupButtonClicked(String isClickedOnRateUs) {
        Map<String, Object> properties = new HashMap<>();
        // The string choice goes under "value" when non-null.
        putStringInProperties(properties, "value", isClickedOnRateUs);
        processClientEvent("rate_us|button_clicked", properties);
    }

    // PAY WITH GETT
    public void eventPayWithGettSelectDriverScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|select_driver_screen|screen_appears", properties);
    }

    public void eventPayWithGettSelectDriverScreenDriverClicked(int driverID) {
        Map<String, Object> properties = new HashMap<>();
        // Here driver_id is an int filtered to values above 0.
        putIntegerInProperties(properties, "driver_id", driverID);
        processClientEvent("pay_with_gett|select_driver_screen|driver_clicked", properties);
    }

    public void eventPayWithGettSelectDriverScreenListShown(int numOfDrivers) {
        Map<String, Object> properties = new HashMap<>();
        // A count of 0 is dropped, so an empty driver list sends no number_of_drivers key.
        putIntegerInProperties(properties, "number_of_drivers", numOfDrivers);
        processClientEvent("pay_with_gett|select_driver_screen|driver_list_shown", properties);
    }

    public void eventPayWithGettSelectDriverScreenListUpdated(int numOfDrivers) {
        Map<String, Object> properties = new HashMap<>();
        // Same count rule as the list shown: an update to an empty list carries no count.
        putIntegerInProperties(properties, "number_of_drivers", numOfDrivers);
        processClientEvent("pay_with_gett|select_driver_screen|driver_list_updated", properties);
    }

    public void eventPayWithGettSelectDriverScreenCantFindClicked() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|select_driver_screen|cant_find_driver_clicked", properties);
    }

    public void eventPayWithGettFindDriverIdScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|find_driver_by_id_screen|screen_appears", properties);
    }

    public void eventPayWithGettFindDriverIdScreenConnectClicked(String driverID) {
        Map<String, Object> properties = new HashMap<>();
        // Here driver_id is the typed string, kept whenever non-null, so the same key holds an int
        // in the event above and a string in this one.
        putStringInProperties(properties, "driver_id", driverID);
        processClientEvent("pay_with_gett|find_driver_by_id_screen|connect_button_clicked", properties);
    }

    public void eventPayWithGettConnectingDriverScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|connecting_driver_screen|screen_appears", properties);
    }

    public void eventPayWithGettConnectingDriverScreenCancelClicked() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|connecting_driver_screen|cancel_button_clicked", properties);
    }

    public void eventPayWithGettConnectingDriverSucceededScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|connecting_driver_succeeded|screen_appears", properties);
    }

    public void eventPayWithGettConnectingDriverDeclinedScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|driver_declined|screen_appears", properties);
    }

    public void eventPayWithGettConnectingDriverDeclinedScreenTryAgainClicked() {
        Map<String, Object> properties = null;
        processClientEvent("pay_with_gett|driver_declined|try_again_clicked", properties);
    }

    // GETT LINES events
    public void eventGettLineMainScreenLineAppears(Line line) {
        Map<String, Object> properties = new HashMap<>();
        // The four main-screen line events share this payload and differ only by name; a null line
        // sends just the copy flag.
        putLineInProperties(properties, line);
        processClientEvent("gett_lines|main_screen|line_appears", properties);
    }

    public void eventGettLineMainScreenLineExpended(Line line) {
        Map<String, Object> properties = new HashMap<>();
        putLineInProperties(properties, line);
        processClientEvent("gett_lines|main_screen|line_expended", properties);
    }

    public void eventGettLineMainScreenPriceClicked(Line line) {
        Map<String, Object> properties = new HashMap<>();
        putLineInProperties(properties, line);
        processClientEvent("gett_lines|main_screen|price_clicked", properties);
    }

    public void eventGettLineMainScreenLineSelected(Line line) {
        Map<String, Object> properties = new HashMap<>();
        putLineInProperties(properties, line);
        processClientEvent("gett_lines|main_screen|line_selected", properties);
    }

    public void eventGettLineSetPickupScreenAppears(boolean isHintShown) {
        Map<String, Object> properties = new HashMap<>();
        // The hint flag is always present.
        properties.put("usability_hint_shown", isHintShown);
        processClientEvent("gett_lines|set_pickup|screen_appears", properties);
    }

    public void eventGettLineSetPickupMapDrag() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|set_pickup|map_drag", properties);
    }

    public void eventGettLineSetPickupBackButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|set_pickup|back_button_clicked", properties);
    }

    public void eventGettLineSetPickupAddressAreaClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|set_pickup|address_area_clicked", properties);
    }

    public void eventGettLineSetPickupSetButtonClicked(LatLng latLng) {
        Map<String, Object> properties = new HashMap<>();
        // latLng must be non-null, as its fields are read directly; String.valueOf on a double
        // never gives null, so both keys are always present, a 0.0 latitude included.
        putStringInProperties(properties, "pickup_lat", String.valueOf(latLng.latitude));
        putStringInProperties(properties, "pickup_lng", String.valueOf(latLng.longitude));
        processClientEvent("gett_lines|set_pickup|set_button_clicked", properties);
    }

    public void eventGettLineSetDropoffScreenAppears(boolean isHintShown) {
        Map<String, Object> properties = new HashMap<>();
        // Same hint flag key as the pickup screen.
        properties.put("usability_hint_shown", isHintShown);
        processClientEvent("gett_lines|set_dropoff|screen_appears", properties);
    }

    public void eventGettLineSetDropoffMapDrag() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|set_dropoff|map_drag", properties);
    }

    public void eventGettLineSetDropoffBackButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|set_dropoff|back_button_clicked", properties);
    }

    public void eventGettLineSetDropoffAddressAreaClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|set_dropoff|address_area_clicked", properties);
    }

    public void eventGettLineSetDropoffSetButtonClicked(LatLng latLng) {
        Map<String, Object> properties = new HashMap<>();
        // Same coordinate handling as pickup: latLng must be non-null and both keys are always
        // present.
        putStringInProperties(properties, "dropoff_lat", String.valueOf(latLng.latitude));
        putStringInProperties(properties, "dropoff_lng", String.valueOf(latLng.longitude));
        processClientEvent("gett_lines|set_dropoff|set_button_clicked", properties);
    }

    public void setEventGettLineConfirmScreenAppears() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|order_confirmation|screen_appears", properties);
    }

    public void eventGettLineConfirmPickupClicked(boolean isMapIconClicked) {
        Map<String, Object> properties = new HashMap<>();
        // type is "map_icon" when the map icon was tapped and "address_row" otherwise, so it never
        // goes missing.
        properties.put("type", isMapIconClicked ? "map_icon" : "address_row");
        processClientEvent("gett_lines|order_confirmation|pickup_address_clicked", properties);
    }

    public void eventGettLineConfirmDropoffClicked(boolean isMapIconClicked) {
        Map<String, Object> properties = new HashMap<>();
        // Same two-way type value as the pickup address click.
        properties.put("type", isMapIconClicked ? "map_icon" : "address_row");
        processClientEvent("gett_lines|order_confirmation|dropoff_address_clicked", properties);
    }

    public void eventGettLineConfirmBackButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|order_confirmation|back_button_clicked", properties);
    }

    public void eventGettLineConfirmPriceButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|order_confirmation|price_button_clicked", properties);
    }

    public void eventGettLineConfirmPaymentButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|order_confirmation|payment_button_clicked", properties);
    }

    public void eventGettLineConfirmPassengersButtonClicked() {
        Map<String, Object> properties = null;
        processClientEvent("gett_lines|order_confirmation|passengers_button_clicked", properties);
    }

    public void eventGettLineConfirmPassengersMenuClicked(int numberOfPassengersSelected) {
        Map<String, Object> properties = new HashMap<>();
        // selected_number is put directly, so any value is recorded as given.
        properties.put("selected_number", numberOfPassengersSelected);
        processClientEvent("gett_lines|order_confirmation|passengers_menu_click", properties);
    }

    public void eventGettLineConfirmOrderButtonClicked(Ride ride,
                                                       boolean isFirstTimeULORDER,
                                                       WalkingPathResponse walkingPathResponse,
                                                       int peta) {

        // Unlike the other ride events, a null ride sends nothing at all, because the map is built
        // and sent only inside this check.
        if (ride != null) {
            Map<String, Object> properties = new HashMap<>();
            // Line fields come from the ride's line, and a null line adds none of them.
            putLineInProperties(properties, ride.getLine());
            properties.put("first_time_line_order", isFirstTimeULORDER);
            // Passenger count is put directly and recorded as given.
            properties.put("number_of_passengers", ride.getNumOfPassengers());
            // Pickup and destination locations must be non-null; their coordinates become strings,
            // which are never null, so all four keys are always present.
            putStringInProperties(properties, "pickup_lat", String.valueOf(ride.getPickupLocation().toLatLng().latitude));
            putStringInProperties(properties, "pickup_lng", String.valueOf(ride.getPickupLocation().toLatLng().longitude));
            putStringInProperties(properties, "dropoff_lat", String.valueOf(ride.getDestinationLocation().toLatLng().latitude));
            putStringInProperties(properties, "dropoff_lng", String.valueOf(ride.getDestinationLocation().toLatLng().longitude));
            // A pre-order ETA of 0 or below is left out.
            putIntegerInProperties(properties, "pre_order_eta", peta);
            if (walkingPathResponse != null) {
                // Walking path keys need a non-null response and each value above 0; a path of 0
                // seconds or 0 distance leaves that key out.
                putIntegerInProperties(properties, "walking_path_time", walkingPathResponse.getDurationValue());
                putIntegerInProperties(properties, "walking_path_distance", walkingPathResponse.getDistanceValue());
            }
            // Sent only from inside the ride check, so a null ride leaves no trace of the order
            // click.
            processClientEvent("gett_lines|order_confirmation|order_button_clicked", properties);
        }
    }

    public void eventRideSummaryFeedbackSelection(boolean isGood) {
        Map<String, Object> properties = new HashMap<>();
        // type is "good" or "bad", so it is always present.
        properties.put("type", isGood ? "good" : "bad");
        processClientEvent("ride_summary|feedback_selection", properties);
    }

    public void eventRideSummaryFeedbackFormDoneButtonClicked(String feedbackText) {
        Map<String, Object> properties = new HashMap<>();
        // The feedback text is sent as typed when non-null.
        putStringInProperties(properties, "feedback_text", feedbackText);
        processClientEvent("ride_summary|feedback_form|done_button_clicked", properties);
    }

    private void putLineInProperties(Map<String, Object> properties, Line line) {

        // A null line adds nothing. Otherwise every value is stored exactly as returned with no
        // filtering, so a line_id of 0 is kept here, unlike addRideSuperProperties, which drops
        // it.
        if (line != null) {
            properties.put("is_available", line.isAvailable());
            // line_index is put directly, so index 0 is recorded.
            properties.put("line_index", line.getIndex());
            properties.put("is_default", line.isDefault());
            properties.put("line_id", line.getId());
            properties.put("line_name", line.getName());
            properties.put("line_price", line.getPriceValue());

        }
    }


}
