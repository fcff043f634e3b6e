/*
 * Turns each app event into one log line. Every public method builds an event name and an optional
 * details string, then hands both to the private track, which writes them through Logger.info
 * under the tag "AnalyticsTracker". Callers share one lazily created object, reached through
 * getInstance or its aliases instance and get; the two static overlay methods fetch it themselves.
 * Fixed-argument methods write key=value details, mostly space-separated. The Object... methods
 * write their arguments as Arrays.toString prints them. The only state is the shared instance, so
 * calls may come in any order, and several methods share an event name that only their details
 * tell apart.
 */
package unnamed;

import java.util.List;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the outside analytics event service: every event is written to the log.
 */
public class AnalyticsTracker {

    /**
     * Set on the first getInstance call and never reset or replaced afterwards, so every caller in
     * the process works with this same object.
     */
    private static AnalyticsTracker instance;

    /**
     * Creates the tracker lazily on the first call. Because the method is synchronized on the
     * class, two threads making that first call together still end up with one object. Every later
     * call also takes the lock, then returns the stored instance without creating another.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Returns exactly what getInstance returns, so both names reach the same shared tracker and
     * the same log output.
     */
    public static AnalyticsTracker instance() {
        return getInstance();
    }

    /**
     * Every event passes through here. A null details string logs the bare event name. Otherwise
     * name and details are joined by one space, so track("share", "user=5 country=IL") writes
     * "share user=5 country=IL". Being private, it is reached only through the public methods; the
     * static overlay methods call it on the instance from getInstance().
     */
    private void track(String event, String details) {
        Logger.info("AnalyticsTracker", details == null ? event : event + " " + details);
    }

    /**
     * Shares the "app_launch" event with the other five-argument overload that takes emulator and
     * rooted flags. Java picks this one when the last two arguments are Strings and the other when
     * the last one is a boolean. The log tells the two apart only by their keys, "first_open" here
     * against "emulator" there.
     */
    public void trackAppLaunch(boolean validSignature, boolean firstOpen, boolean hasGoogleServices,
                               String deviceId, String connectionType) {
        // Each value is joined with string concatenation, which writes a null deviceId or
        // connectionType as the word "null" instead of throwing.
        track("app_launch", "valid_signature=" + validSignature + " first_open=" + firstOpen
                + " google_services=" + hasGoogleServices + " device_id=" + deviceId
                + " connection=" + connectionType);
    }

    /**
     * messageId is logged under the key "code". With uid null, message "timeout" and id 3, the
     * line reads "secured_touch_error uid=null message=timeout code=3".
     */
    public void trackSecuredTouchError(String uid, String message, int messageId) {
        track("secured_touch_error", "uid=" + uid + " message=" + message + " code=" + messageId);
    }

    /** A screenshot was shared (the user's id and country). */
    public void trackShare(int userId, String countryCode) {
        // With userId 5 and country code "IL", the log reads "share user=5 country=IL". The int id
        // can never print as null, but a null country prints "null".
        track("share", "user=" + userId + " country=" + countryCode);
    }

    /**
     * Unlike the other methods, the caller picks the event name here, and value goes in without a
     * key. So trackEvent("opened", "home") writes "opened home", and trackEvent("opened", null)
     * writes just "opened".
     */
    public void trackEvent(String event, String value) {
        track(event, value);
    }

    /**
     * Passes the text as raw details under the fixed name "error", so "boom" logs "error boom".
     * trackError prefixes a key and logs "error error=boom" for the same input. A null here logs
     * the bare "error".
     */
    public void trackErrorEvent(String error) {
        track("error", error);
    }

    /** The in-ride driver settings pop-up was shown; firstTime is true for its first showing this session. */
    public void trackRideSettingsShown(boolean firstTime, Object ride) {
        // ride is written with its own toString, so the log shows whatever that object prints; a
        // null ride shows "ride=null". firstTime is supplied by the caller, as this class keeps no
        // session count.
        track("ride_settings_shown", "first_time=" + firstTime + " ride=" + ride);
    }

    /** The in-ride driver settings were saved ("set") or put off ("later", all settings null). */
    public void trackRideSettingsSaved(String talk, String audio, String temperature, String speed, String action) {
        // When the settings are put off, the four values arrive null and the line reads
        // "ride_settings_saved talk=null audio=null temperature=null speed=null action=later".
        // That keeps the same five keys in every saved event.
        track("ride_settings_saved", "talk=" + talk + " audio=" + audio + " temperature=" + temperature
                + " speed=" + speed + " action=" + action);
    }

    /**
     * Methods of this shape pass null details, so only the event name reaches the log.
     */
    public void trackInstallStarted() {
        track("install_started", null);
    }

    /**
     * Omits the first_launch key entirely rather than writing a default. In the log, this call
     * differs from the two-argument overload only by whether that key is present.
     */
    public void trackInstall(String source) {
        track("install", "source=" + source);
    }

    /**
     * Same "install" event as the one-argument overload. With source "store" and true, it writes
     * "install source=store first_launch=true".
     */
    public void trackInstall(String source, boolean firstLaunch) {
        track("install", "source=" + source + " first_launch=" + firstLaunch);
    }

    public void trackSplashShown() {
        track("splash_shown", null);
    }

    public void trackVersionChange() {
        track("version_change", null);
    }

    /**
     * The on* methods report the same way as the track* ones; the prefix changes nothing about the
     * output.
     */
    public void onIllBeRightThereSent() {
        track("ill_be_right_there_sent", null);
    }

    /**
     * business is the only detail, so the clicked and shown events can be paired by this flag:
     * "account_error_clicked business=true" against "account_error_shown business=true".
     */
    public void onAccountErrorClicked(boolean business) {
        track("account_error_clicked", "business=" + business);
    }

    public void onAccountErrorShown(boolean business) {
        track("account_error_shown", "business=" + business);
    }

    /**
     * The entrance text is written unquoted and unescaped, like every free-text value in this
     * class. An entrance containing spaces or "=" therefore runs into the key=value layout of the
     * line.
     */
    public void onEntranceSaved(String entrance) {
        track("entrance_saved", "entrance=" + entrance);
    }

    public void onNetworkErrorClicked() {
        track("network_error_clicked", null);
    }

    public void onPwgUnavailableBusinessClicked() {
        track("pwg_unavailable_business_clicked", null);
    }

    public void onPwgUnavailableBusinessShown() {
        track("pwg_unavailable_business_shown", null);
    }

    public void onPwgUnavailableShown() {
        track("pwg_unavailable_shown", null);
    }

    /**
     * The pickup address goes in verbatim after "pickup_address=". As the last key, it takes
     * everything to the end of the line, spaces included.
     */
    public void onUnsupportedAreaClicked(String pickupAddress) {
        track("unsupported_area_clicked", "pickup_address=" + pickupAddress);
    }

    /**
     * Same key as the clicked event, so shown and clicked lines for one address carry identical
     * details.
     */
    public void onUnsupportedAreaShown(String pickupAddress) {
        track("unsupported_area_shown", "pickup_address=" + pickupAddress);
    }

    /**
     * Only the source is recorded; which address was removed is not part of the event.
     */
    public void removeAddress(String source) {
        track("remove_address", "source=" + source);
    }

    /**
     * latLng is written through LatLng's own toString, and a null one prints "null". The address
     * follows last, so its spaces end the line.
     */
    public void saveAddress(String source, LatLng latLng, String address) {
        track("save_address", "source=" + source + " " + "lat_lng=" + latLng + " " + "address=" + address);
    }

    /**
     * Same layout as saveAddress minus the address text. Saving a bare point and saving an address
     * therefore log under different event names, not the same name with an empty field.
     */
    public void saveLocation(String source, LatLng latLng) {
        track("save_location", "source=" + source + " " + "lat_lng=" + latLng);
    }

    /**
     * Paired with trackTempGeocode, which logs the same two keys under "temp_geocode". The event
     * name alone separates saving a temporary geocode from reporting one.
     */
    public void saveTempGeocode(String source, LatLng latLng) {
        track("save_temp_geocode", "source=" + source + " " + "lat_lng=" + latLng);
    }

    public void trackTempGeocode(String source, LatLng latLng) {
        track("temp_geocode", "source=" + source + " " + "lat_lng=" + latLng);
    }

    public void trackAddCard(String source) {
        track("add_card", "source=" + source);
    }

    /**
     * The contact events from here on share the contact_type and flow_type keys in that order, so
     * lines from one flow can be grouped by those two values.
     */
    public void trackAddContactFieldClicked(String contactType, String flowType, String field) {
        track("add_contact_field_clicked", "contact_type=" + contactType + " " + "flow_type=" + flowType + " " + "field=" + field);
    }

    public void trackAddContactInvalidPhone(String contactType, String flowType) {
        track("add_contact_invalid_phone", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * contact carries whatever the caller passes, such as the entered value. A null is logged as
     * "contact=null".
     */
    public void trackAddContactNextClicked(String contactType, String flowType, String contact) {
        track("add_contact_next_clicked", "contact_type=" + contactType + " " + "flow_type=" + flowType + " " + "contact=" + contact);
    }

    public void trackAddContactScreenShown(String contactType, String flowType) {
        track("add_contact_screen_shown", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackAddFavouriteClicked() {
        track("add_favourite_clicked", null);
    }

    public void trackAddHomeClicked() {
        track("add_home_clicked", null);
    }

    /**
     * Logs the same two keys as trackAddContactScreenShown, under its own event name.
     */
    public void trackAddNewContactClick(String contactType, String flowType) {
        track("add_new_contact_click", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackAddWorkClicked() {
        track("add_work_clicked", null);
    }

    public void trackAddressClicked() {
        track("address_clicked", null);
    }

    public void trackAddressSelected() {
        track("address_selected", null);
    }

    /**
     * The second "app_launch" overload. Here environment is any object printed by its toString and
     * the last value is a boolean written as dialer_available. Calls whose fourth argument is a
     * String and fifth a String go to the other overload instead.
     */
    public void trackAppLaunch(boolean validSignature, boolean emulator, boolean rooted, Object environment, boolean dialerAvailable) {
        track("app_launch", "valid_signature=" + validSignature + " " + "emulator=" + emulator + " " + "rooted=" + rooted + " " + "environment=" + environment + " " + "dialer_available=" + dialerAvailable);
    }

    public void trackBackClick(String contactType, String flowType) {
        track("back_click", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * field is an Object, so enums or strings both work; an enum prints its constant name.
     */
    public void trackChooseOnMapClicked(Object field) {
        track("choose_on_map_clicked", "field=" + field);
    }

    /**
     * The no-argument form logs a bare "clear_clicked". The two-argument form below logs the same
     * event name with origin and field.
     */
    public void trackClearClicked() {
        track("clear_clicked", null);
    }

    /**
     * Called with no arguments, Java resolves to the bare overload above. This one is used only
     * when both origin and field are passed, even if they are null.
     */
    public void trackClearClicked(Object origin, Object field) {
        track("clear_clicked", "origin=" + origin + " " + "field=" + field);
    }

    /**
     * contactId comes second after the label. With label "Mom", id "12", type "choose" and flow
     * "order", the line reads "contact_click contact_label=Mom contact_id=12 contact_type=choose
     * flow_type=order".
     */
    public void trackContactClick(String contactLabel, String contactId, String contactType, String flowType) {
        track("contact_click", "contact_label=" + contactLabel + " " + "contact_id=" + contactId + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * granted records the answer given to the contacts permission prompt, true or false.
     */
    public void trackContactsPermissionClick(boolean granted) {
        track("contacts_permission_click", "granted=" + granted);
    }

    public void trackContactsWithoutPermissionShown(String contactType, String flowType) {
        track("contacts_without_permission_shown", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * Writes the same seven keys in the same order as trackCounterPickerShown. A dismissal can be
     * matched to its showing by key, and the value fields show what changed in between.
     */
    public void trackCounterPickerDismissed(Object group, Object title, Object description, String fieldType, boolean required, Object value, Object key) {
        track("counter_picker_dismissed", "group=" + group + " " + "title=" + title + " " + "description=" + description + " " + "field_type=" + fieldType + " " + "required=" + required + " " + "value=" + value + " " + "key=" + key);
    }

    /**
     * value and key are Objects printed via toString. required is a primitive and always prints
     * true or false.
     */
    public void trackCounterPickerShown(Object group, Object title, Object description, String fieldType, boolean required, Object value, Object key) {
        track("counter_picker_shown", "group=" + group + " " + "title=" + title + " " + "description=" + description + " " + "field_type=" + fieldType + " " + "required=" + required + " " + "value=" + value + " " + "key=" + key);
    }

    public void trackDeliveryWelcomeShown(Object contactScreenType, Object flowType) {
        track("delivery_welcome_shown", "contact_screen_type=" + contactScreenType + " " + "flow_type=" + flowType);
    }

    public void trackDestinationFieldClicked() {
        track("destination_field_clicked", null);
    }

    /**
     * The destination-update warning has three events: shown, confirmed and cancelled. Each
     * carries only the ride, so the confirmed or cancelled line that follows a shown line for the
     * same ride gives the rider's answer.
     */
    public void trackDestinationUpdateWarningCancelled(Object ride) {
        track("destination_update_warning_cancelled", "ride=" + ride);
    }

    public void trackDestinationUpdateWarningConfirmed(Object ride) {
        track("destination_update_warning_confirmed", "ride=" + ride);
    }

    public void trackDestinationUpdateWarningShown(Object ride) {
        track("destination_update_warning_shown", "ride=" + ride);
    }

    // the old ride screen's states, as they show

    public void trackLookingForTaxi(Object ride, boolean hasDestination) {
        // With a null ride and no destination, this logs "looking_for_taxi ride=null
        // has_destination=false". This is the only state event in this group with a second key.
        track("looking_for_taxi", "ride=" + ride + " has_destination=" + hasDestination);
    }

    /**
     * Logs only the ride. Leaving this state with cancel is reported separately under
     * "we_are_busy_cancel".
     */
    public void trackWeAreBusy(Object ride) {
        track("we_are_busy", "ride=" + ride);
    }

    /** The rider left the "we are busy" state (cancel). */
    public void trackWeAreBusyCancel(Object ride) {
        track("we_are_busy_cancel", "ride=" + ride);
    }

    /**
     * These ride-state events (taxi found, on the way, arrived) each write just "ride=" with the
     * ride's toString. The event name alone marks which state was reached.
     */
    public void trackTaxiFound(Object ride) {
        track("taxi_found", "ride=" + ride);
    }

    public void trackDriverOnTheWay(Object ride) {
        track("driver_on_the_way", "ride=" + ride);
    }

    public void trackDriverArrived(Object ride) {
        track("driver_arrived", "ride=" + ride);
    }

    /** The rider told the arrived driver "I will be there". */
    public void trackIWillBeThere(Object ride) {
        track("i_will_be_there", "ride=" + ride);
    }

    /** The ride started: the rider is in the taxi, metres from the destination. */
    public void trackInTaxi(Object ride, int meters) {
        // meters is an int, so a distance passed as 250 logs "in_taxi ride=... meters=250".
        // Fractions are dropped before the call reaches here.
        track("in_taxi", "ride=" + ride + " meters=" + meters);
    }

    /** The ride settings (personalize) were opened for the ride of the class. */
    public void trackPersonalize(int rideId, String classId, Object ride) {
        // The class id is logged under the key "class". rideId comes first, separate from the ride
        // object, so a null ride still leaves the numeric id in the line.
        track("personalize", "ride_id=" + rideId + " class=" + classId + " ride=" + ride);
    }

    /** The add-payment screen was opened from the ride, with the default payment type. */
    public void trackAddPayment(Object ride, Object defaultType) {
        // defaultType is printed with its toString; an enum shows its constant name, and null
        // shows "default_type=null".
        track("add_payment", "ride=" + ride + " default_type=" + defaultType);
    }

    public void trackDoneClicked() {
        track("done_clicked", null);
    }

    public void trackEditHomeClicked() {
        track("edit_home_clicked", null);
    }

    public void trackEditWorkClicked() {
        track("edit_work_clicked", null);
    }

    public void trackEntranceSheetShown() {
        track("entrance_sheet_shown", null);
    }

    /**
     * origin is an Object and latLng a LatLng. Both print through toString, so a missing point
     * shows "lat_lng=null".
     */
    public void trackEntryPoint(Object origin, LatLng latLng) {
        track("entry_point", "origin=" + origin + " " + "lat_lng=" + latLng);
    }

    /**
     * The no-argument trackEvent logs a bare "event". The six-argument overload below also uses
     * the fixed name "event", while the two-String overload uses the caller's name.
     */
    public void trackEvent() {
        track("event", null);
    }

    /**
     * required and filled are primitives, so they always print true or false. value and details
     * print via toString, so a null value shows "value=null" next to filled=false.
     */
    public void trackEvent(String category, String label, boolean required, boolean filled, Object value, Object details) {
        track("event", "category=" + category + " " + "label=" + label + " " + "required=" + required + " " + "filled=" + filled + " " + "value=" + value + " " + "details=" + details);
    }

    public void trackFavouriteSelected(Object label) {
        track("favourite_selected", "label=" + label);
    }

    public void trackInRideSearchOpened(String field) {
        track("in_ride_search_opened", "field=" + field);
    }

    public void trackInvalidAddress() {
        track("invalid_address", null);
    }

    /**
     * position is an int index supplied by the caller. For example 0 gives "position=0"; this
     * class does not check its range.
     */
    public void trackLocationSelected(Object locationType, Object source, int position, Object label, Object screenType) {
        track("location_selected", "location_type=" + locationType + " " + "source=" + source + " " + "position=" + position + " " + "label=" + label + " " + "screen_type=" + screenType);
    }

    public void trackMenuOpened() {
        track("menu_opened", null);
    }

    public void trackMenuPress() {
        track("menu_press", null);
    }

    public void trackNowClicked() {
        track("now_clicked", null);
    }

    /**
     * Logs whether contacts permission was already held when the welcome screen showed, as true or
     * false.
     */
    public void trackOrderForSomeoneElseWelcomeShown(boolean hasContactsPermission) {
        track("order_for_someone_else_welcome_shown", "has_contacts_permission=" + hasContactsPermission);
    }

    public void trackPayWithGettMenuClick() {
        track("pay_with_gett_menu_click", null);
    }

    public void trackPayWithGettOnboarding() {
        track("pay_with_gett_onboarding", null);
    }

    public void trackPaymentMenuClick() {
        track("payment_menu_click", null);
    }

    /**
     * source prints via toString. The similar trackPwgPaymentSelector logs no source at all.
     */
    public void trackPaymentSelector(Object source) {
        track("payment_selector", "source=" + source);
    }

    /**
     * The phone number goes in first and unmasked, exactly as the caller passes it.
     */
    public void trackPhoneChosen(String phoneNumber, String contactLabel, String contactType, String flowType) {
        track("phone_chosen", "phone_number=" + phoneNumber + " " + "contact_label=" + contactLabel + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * Action click and close take the same three keys, so each popup's outcome can be matched by
     * contact_id.
     */
    public void trackPhonesPopupActionClick(String contactId, String contactType, String flowType) {
        track("phones_popup_action_click", "contact_id=" + contactId + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackPhonesPopupClose(String contactId, String contactType, String flowType) {
        track("phones_popup_close", "contact_id=" + contactId + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * time is an Object printed with its toString, so its format is whatever the passed object
     * gives.
     */
    public void trackPickupEvent(Object value, Object time, Object label) {
        track("pickup_event", "value=" + value + " " + "time=" + time + " " + "label=" + label);
    }

    public void trackPickupFieldClicked() {
        track("pickup_field_clicked", null);
    }

    public void trackPickupInstructionsCopied() {
        track("pickup_instructions_copied", null);
    }

    public void trackPickupInstructionsOpened(Object rideStatus) {
        track("pickup_instructions_opened", "ride_status=" + rideStatus);
    }

    /**
     * selectedIndex is the caller's index into its own pickup list. pickupTime prints via
     * toString.
     */
    public void trackPickupSelected(int selectedIndex, Object pickupTime) {
        track("pickup_selected", "selected_index=" + selectedIndex + " " + "pickup_time=" + pickupTime);
    }

    public void trackPlaceSelected(Object placeId, Object screenType) {
        track("place_selected", "place_id=" + placeId + " " + "screen_type=" + screenType);
    }

    public void trackPlanRideClosed() {
        track("plan_ride_closed", null);
    }

    /**
     * field is written as given; this class does not restrict it to "pickup" or "destination".
     */
    public void trackPlanRideSubtitleClicked(String field) {
        track("plan_ride_subtitle_clicked", "field=" + field);
    }

    public void trackPolicyButton(String button) {
        track("policy_button", "button=" + button);
    }

    public void trackPolicyShown() {
        track("policy_shown", null);
    }

    /**
     * fixedPrice true with option "A" logs "price_mode_selected fixed_price=true option_id=A".
     */
    public void trackPriceModeSelected(boolean fixedPrice, String optionId) {
        track("price_mode_selected", "fixed_price=" + fixedPrice + " " + "option_id=" + optionId);
    }

    public void trackPwgPaymentSelector() {
        track("pwg_payment_selector", null);
    }

    /**
     * Called once per toggle. selected tells whether the reason was switched on or off, so the
     * final choice follows from the last line logged for each reason.
     */
    public void trackRatingReasonToggled(String reason, boolean selected) {
        track("rating_reason_toggled", "reason=" + reason + " " + "selected=" + selected);
    }

    public void trackRefresh(Object screenType) {
        track("refresh", "screen_type=" + screenType);
    }

    /**
     * action is a free String. Replace-sheet shown and action lines share the favourite_name key
     * for pairing.
     */
    public void trackReplaceSheetAction(Object favouriteName, String action) {
        track("replace_sheet_action", "favourite_name=" + favouriteName + " " + "action=" + action);
    }

    public void trackReplaceSheetShown(Object favouriteName) {
        track("replace_sheet_shown", "favourite_name=" + favouriteName);
    }

    public void trackRouteAddressEditClicked() {
        track("route_address_edit_clicked", null);
    }

    public void trackSaveClicked(Object favouriteName) {
        track("save_clicked", "favourite_name=" + favouriteName);
    }

    /**
     * Adds the chosen time in milliseconds as a long after the index and label. For example
     * 1700000000000 prints in full, with no date formatting.
     */
    public void trackScheduleSelected(int selectedIndex, Object pickupTime, long selectedTimeMillis) {
        track("schedule_selected", "selected_index=" + selectedIndex + " " + "pickup_time=" + pickupTime + " " + "selected_time_millis=" + selectedTimeMillis);
    }

    /**
     * field comes last and address first. An address containing spaces is followed directly by "
     * location_type=", so the keys still mark where each value starts.
     */
    public void trackSearch(Object address, Object locationType, int position, Object identifier, String field) {
        track("search", "address=" + address + " " + "location_type=" + locationType + " " + "position=" + position + " " + "identifier=" + identifier + " " + "field=" + field);
    }

    public void trackSearchClick(String contactType, String flowType) {
        track("search_click", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * The query text is logged as typed, possibly empty; an empty query leaves "query=" with
     * nothing after it.
     */
    public void trackSearchClosed(String query) {
        track("search_closed", "query=" + query);
    }

    public void trackSearchFieldClick(String field) {
        track("search_field_click", "field=" + field);
    }

    /**
     * A call with a String source resolves here, since Object is the only parameter type that
     * fits. It logs "search_opened source=...".
     */
    public void trackSearchOpened(Object source) {
        track("search_opened", "source=" + source);
    }

    /**
     * Logs "search_opened" with no details. In the log, a search opened without a source differs
     * from one with a null source, which shows "source=null".
     */
    public void trackSearchOpened() {
        track("search_opened", null);
    }

    public void trackSearchTyped() {
        track("search_typed", null);
    }

    public void trackSheetExpanded(Object screenType) {
        track("sheet_expanded", "screen_type=" + screenType);
    }

    public void trackSideDrawerShown() {
        track("side_drawer_shown", null);
    }

    public void trackSkipCustomTextClicked() {
        track("skip_custom_text_clicked", null);
    }

    public void trackStopPointClicked() {
        track("stop_point_clicked", null);
    }

    public void trackStreetNumberMissing() {
        track("street_number_missing", null);
    }

    /**
     * source prints via toString. Several switch kinds therefore share the one "switch_clicked"
     * event and differ only in this value.
     */
    public void trackSwitchClicked(Object source) {
        track("switch_clicked", "source=" + source);
    }

    public void trackTabChanged(Object tab) {
        track("tab_changed", "tab=" + tab);
    }

    /**
     * Compare trackTabChanged, which logs only the tab under a different event name.
     */
    public void trackTabSwitched(Object tabName, Object screenType) {
        track("tab_switched", "tab_name=" + tabName + " " + "screen_type=" + screenType);
    }

    /**
     * Both values are primitive booleans, for example "welcome_dialog_click confirmed=false
     * contacts_permission=true".
     */
    public void trackWelcomeDialogClick(boolean confirmed, boolean contactsPermission) {
        track("welcome_dialog_click", "confirmed=" + confirmed + " " + "contacts_permission=" + contactsPermission);
    }

    public void trackWelcomeLinkClick() {
        track("welcome_link_click", null);
    }

    public void trackAddCreditCardClicked() {
        track("add_credit_card_clicked", null);
    }

    /**
     * Third user of "address_selected", alongside the no-argument form above and the three-String
     * form below. This one adds only type.
     */
    public void trackAddressSelected(String type) {
        track("address_selected", "type=" + type);
    }

    /** An address of the free text search was chosen: its text, the query typed and how it was chosen ("full" / "partial"). */
    public void trackAddressSelected(String address, String query, String type) {
        // With address "Main St 1", query "main" and type "partial", the line reads
        // "address_selected address=Main St 1 query=main type=partial".
        track("address_selected", "address=" + address + " query=" + query + " type=" + type);
    }

    public void trackBenefitsClicked() {
        track("benefits_clicked", null);
    }

    public void trackBottomSheetClosed() {
        track("bottom_sheet_closed", null);
    }

    public void trackCallClicked(Object ride) {
        track("call_clicked", "ride=" + ride);
    }

    public void trackCallCustomerCareClick(Object ride) {
        track("call_customer_care_click", "ride=" + ride);
    }

    /**
     * available comes first. A shown line with available=false records that the call option was
     * offered as unavailable.
     */
    public void trackCallOptionShown(boolean available, Object ride) {
        track("call_option_shown", "available=" + available + " " + "ride=" + ride);
    }

    public void trackCancelClicked() {
        track("cancel_clicked", null);
    }

    /**
     * action is the caller's word for the answer; any String, including null, is logged as given.
     */
    public void trackCancelConfirmation(String action) {
        track("cancel_confirmation", "action=" + action);
    }

    public void trackChatEnded(Object ride) {
        track("chat_ended", "ride=" + ride);
    }

    public void trackCostLimitClick() {
        track("cost_limit_click", null);
    }

    /**
     * The one-argument form logs just the action. The six-argument form below adds the coupon's
     * fields under the same "coupon_action" name.
     */
    public void trackCouponAction(String action) {
        track("coupon_action", "action=" + action);
    }

    public void trackCouponAction(String action, int couponId, String code, String amount, String category, String source) {
        // These details are separated by ", " rather than single spaces. Action "apply", id 7 and
        // code "X1" begin "coupon_action action=apply, id=7, code=X1, ...". Log parsing for coupon
        // events must expect the comma.
        track("coupon_action", "action=" + action + ", id=" + couponId + ", code=" + code + ", amount=" + amount
                + ", category=" + category + ", source=" + source);
    }

    /**
     * Same comma-separated layout as the six-argument trackCouponAction, but under
     * "expiring_coupon_action". Only the event name tells an expiring coupon from an ordinary one.
     */
    public void trackExpiringCouponAction(String action, int couponId, String code, String amount, String category, String source) {
        track("expiring_coupon_action", "action=" + action + ", id=" + couponId + ", code=" + code + ", amount=" + amount
                + ", category=" + category + ", source=" + source);
    }

    public void trackCouponScreenClosed() {
        track("coupon_screen_closed", null);
    }

    /**
     * The list is printed with its own toString. A java.util list such as ArrayList prints its
     * elements as "[a, b]" and an empty one as "[]". Each element appears through its own
     * toString.
     */
    public void trackCouponsShown(List<?> coupons) {
        track("coupons_shown", "coupons=" + coupons);
    }

    /**
     * Accepted and shown use identical keys, so a terms prompt's outcome pairs by division_id.
     */
    public void trackDivisionTermsAccepted(int divisionId, String divisionName) {
        track("division_terms_accepted", "division_id=" + divisionId + " " + "division_name=" + divisionName);
    }

    public void trackDivisionTermsShown(int divisionId, String divisionName) {
        track("division_terms_shown", "division_id=" + divisionId + " " + "division_name=" + divisionName);
    }

    public void trackDoneClick(Object ride) {
        track("done_click", "ride=" + ride);
    }

    public void trackEditDestinationOpened() {
        track("edit_destination_opened", null);
    }

    /**
     * Logs "error error=<text>", unlike trackErrorEvent, which writes the text without the
     * "error=" key.
     */
    public void trackError(String error) {
        track("error", "error=" + error);
    }

    public void trackFriendAcceptedAction(String action) {
        track("friend_accepted_action", "action=" + action);
    }

    public void trackFriendAcceptedShown() {
        track("friend_accepted_shown", null);
    }

    public void trackFutureRideShown() {
        track("future_ride_shown", null);
    }

    public void trackInviteFriendsClick(Object ride) {
        track("invite_friends_click", "ride=" + ride);
    }

    public void trackMandatoryDestinationInvalid() {
        track("mandatory_destination_invalid", null);
    }

    public void trackMandatoryDestinationValid() {
        track("mandatory_destination_valid", null);
    }

    /**
     * confirmed false records that the order confirmation was declined.
     */
    public void trackOrderConfirmation(boolean confirmed) {
        track("order_confirmation", "confirmed=" + confirmed);
    }

    public void trackPromoCodeError(String error) {
        track("promo_code_error", "error=" + error);
    }

    public void trackPromoCodeSubmitted(String code) {
        track("promo_code_submitted", "code=" + code);
    }

    /**
     * rating is an int taken as given. Each change logs a line, so the last
     * "rating_dialog_changed" before "rating_dialog_closed" holds the final choice.
     */
    public void trackRatingDialogChanged(Object ride, int rating) {
        track("rating_dialog_changed", "ride=" + ride + " " + "rating=" + rating);
    }

    /**
     * rated false marks a dialog closed without a rating.
     */
    public void trackRatingDialogClosed(Object ride, boolean rated) {
        track("rating_dialog_closed", "ride=" + ride + " " + "rated=" + rated);
    }

    public void trackPaymentApproval(Object ride) {
        track("payment_approval", "ride=" + ride);
    }

    public void trackRatingDialogShown(Object ride) {
        track("rating_dialog_shown", "ride=" + ride);
    }

    public void trackSearchScreenOpened() {
        track("search_screen_opened", null);
    }

    public void trackSelfRegistrationClick(Object ride) {
        track("self_registration_click", "ride=" + ride);
    }

    /**
     * Mirrors trackRatingDialogChanged for the summary screen: ride plus int rating on each
     * change.
     */
    public void trackSummaryRatingChanged(Object ride, int rating) {
        track("summary_rating_changed", "ride=" + ride + " " + "rating=" + rating);
    }

    public void trackSummaryShown(Object ride) {
        track("summary_shown", "ride=" + ride);
    }

    /**
     * This class holds no queue and no session data, so flush and clearSession only log their
     * event names. They can be called in any order or repeatedly with no other effect.
     */
    public void flush() {
        track("flush", null);
    }

    public void clearSession() {
        track("clear_session", null);
    }

    /**
     * retryCount and errorCode are ints. The first failure with code 500 would log
     * "payment_load_failed ride=... retry=0 code=500" if the caller counts retries from 0.
     */
    public void trackPaymentLoadFailed(Object ride, int retryCount, int errorCode) {
        track("payment_load_failed", "ride=" + ride + " " + "retry=" + retryCount + " " + "code=" + errorCode);
    }

    /**
     * page is the tour page reached. trackTourClosed also carries a page, under the separate
     * "tour_closed" event.
     */
    public void trackTourFinished(int page) {
        track("tour_finished", "page=" + page);
    }

    public void trackWarning(String warning) {
        track("warning", "warning=" + warning);
    }

    // Events of the old and legacy screens (each written to the log like the ones above).

    public void trackAction(String action) {
        // The one-String form writes "action=". The three-String overload below writes its first
        // value under "reason" instead, though both use the event name "action".
        track("action", "action=" + action);
    }

    /**
     * A call with exactly three Strings resolves here. Any other count goes to the one-argument
     * form or fails to compile, as there is no varargs trackAction.
     */
    public void trackAction(String reason, String value2, String value3) {
        track("action", "reason=" + reason + " " + "value2=" + value2 + " " + "value3=" + value3);
    }

    /**
     * The two doubles are printed by Java's double-to-string conversion, so 32.0 shows "32.0" and
     * very small values use exponent form such as "1.0E-4". Keys here are camelCase, unlike the
     * snake_case keys of the newer events.
     */
    public void trackAddressAboveThreshold(String value1, String value2, String addressType, double value4, double value5, boolean aboveThreshold, String value7, String value8) {
        track("address_above_threshold", "value1=" + value1 + " " + "value2=" + value2 + " " + "addressType=" + addressType + " " + "value4=" + value4 + " " + "value5=" + value5 + " " + "aboveThreshold=" + aboveThreshold + " " + "value7=" + value7 + " " + "value8=" + value8);
    }

    public void trackAddressInSelected(Object value) {
        track("address_in_selected", "value=" + value);
    }

    public void trackAddressOrigin(String origin) {
        track("address_origin", "origin=" + origin);
    }

    public void trackAddressShown() {
        track("address_shown", null);
    }

    public void trackB2bFourthStep() {
        track("b2b_fourth_step", null);
    }

    /**
     * source is followed by two unnamed booleans, written as value2 and value3 in that order.
     */
    public void trackB2bLeadOpened(String source, boolean value2, boolean value3) {
        track("b2b_lead_opened", "source=" + source + " " + "value2=" + value2 + " " + "value3=" + value3);
    }

    public void trackB2bMoreInfo() {
        track("b2b_more_info", null);
    }

    /** The old business lead referral screen was left with back. */
    public void onB2bLeadReferralBack() {
        track("b2b_lead_referral_back", null);
    }

    public void trackB2bSecondStep() {
        track("b2b_second_step", null);
    }

    public void trackB2bSessionEnd() {
        track("b2b_session_end", null);
    }

    public void trackB2bThirdStep() {
        track("b2b_third_step", null);
    }

    public void trackBack() {
        track("back", null);
    }

    public void trackBackClicked() {
        track("back_clicked", null);
    }

    /**
     * value is a String and goes in as given, for example "balance_clicked value=12.50".
     */
    public void trackBalanceClicked(String value) {
        track("balance_clicked", "value=" + value);
    }

    public void trackBenefitsClick() {
        track("benefits_click", null);
    }

    public void trackCameraPhotoTaken() {
        track("camera_photo_taken", null);
    }

    public void trackCancelClick() {
        track("cancel_click", null);
    }

    public void trackCancelDialogAnswer(String value) {
        track("cancel_dialog_answer", "value=" + value);
    }

    public void trackCancelDialogShown() {
        track("cancel_dialog_shown", null);
    }

    /**
     * Both values print via toString. A null second value gives "value2=null" rather than omitting
     * the key.
     */
    public void trackCancellation(Object value1, Object value2) {
        track("cancellation", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackCantFindDriverClicked() {
        track("cant_find_driver_clicked", null);
    }

    public void trackCardAddFailed(String value) {
        track("card_add_failed", "value=" + value);
    }

    public void trackCardAdded(boolean business) {
        track("card_added", "business=" + business);
    }

    public void trackCardSaveStart() {
        track("card_save_start", null);
    }

    public void trackCardSaveSuccess() {
        track("card_save_success", null);
    }

    /**
     * value is the only boolean, the scan's result as the caller reports it.
     */
    public void trackCardScanResult(boolean value) {
        track("card_scan_result", "value=" + value);
    }

    public void trackChannelSelected(String value) {
        track("channel_selected", "value=" + value);
    }

    /**
     * The availability flag goes first under "value1", then the ride.
     */
    public void trackChatAvailability(boolean value1, Object ride) {
        track("chat_availability", "value1=" + value1 + " " + "ride=" + ride);
    }

    public void trackChatClosed(Object ride) {
        track("chat_closed", "ride=" + ride);
    }

    public void trackConfirm() {
        track("confirm", null);
    }

    public void trackConfirmBack() {
        track("confirm_back", null);
    }

    public void trackConfirmOrderMode() {
        track("confirm_order_mode", null);
    }

    public void trackConnected() {
        track("connected", null);
    }

    /**
     * Key names are camelCase ("queryText"). The title and query text are both unescaped.
     */
    public void trackCopyClick(String title, String queryText) {
        track("copy_click", "title=" + title + " " + "queryText=" + queryText);
    }

    /**
     * iso is logged as passed; no case or length check is made on the country code.
     */
    public void trackCountry(String iso) {
        track("country", "iso=" + iso);
    }

    public void trackCouponOverlay(Object value) {
        track("coupon_overlay", "value=" + value);
    }

    public void trackCurrentLocationClick() {
        track("current_location_click", null);
    }

    public void trackDestinationClicked() {
        track("destination_clicked", null);
    }

    public void trackDialogDismissed() {
        track("dialog_dismissed", null);
    }

    /**
     * errorCode is a String here, so codes keep leading zeros or letters exactly as given.
     */
    public void trackDialogError(String errorCode) {
        track("dialog_error", "errorCode=" + errorCode);
    }

    public void trackDidYouMeanCancelled(String value) {
        track("did_you_mean_cancelled", "value=" + value);
    }

    /** The edit address screen opened: the favourite's type name, or "pickup" / "destination"; addressEmpty when it has no address yet. */
    public void trackEditAddressOpened(String type, boolean addressEmpty) {
        track("edit_address_opened", "type=" + type + " address_empty=" + addressEmpty);
    }

    public void trackDidYouMeanPickOnMap() {
        track("did_you_mean_pick_on_map", null);
    }

    public void trackDidYouMeanSelected(String value) {
        track("did_you_mean_selected", "value=" + value);
    }

    public void trackDidYouMeanShown(String originScreen) {
        track("did_you_mean_shown", "originScreen=" + originScreen);
    }

    /** The free text search offered "did you mean" places for an address: its text, the query, and whether the area name was among them. */
    public void trackDidYouMean(String address, String query, boolean shown, boolean areaNameInResults) {
        track("did_you_mean", "address=" + address + " query=" + query + " shown=" + shown
                + " area_name_in_results=" + areaNameInResults);
    }

    public void trackDivisionChange(Object ride) {
        track("division_change", "ride=" + ride);
    }

    /**
     * division id, name and business flag are all logged, so a business division choice reads
     * "division_selected division=4 name=... business=true".
     */
    public void trackDivisionSelected(int divisionId, String name, boolean business) {
        track("division_selected", "division=" + divisionId + " name=" + name + " business=" + business);
    }

    /**
     * Does not consult AnalyticsFlags itself; each call logs. Sending the malls count once per run
     * relies on the caller checking isMallsCountSent before calling and setting it afterwards.
     */
    public void trackMallsCount(int mallsCount, boolean business) {
        track("malls_count", "count=" + mallsCount + " business=" + business);
    }

    public void trackDone() {
        track("done", null);
    }

    /**
     * Same "done" event as the no-argument form, with an int and a String added as value1 and
     * value2.
     */
    public void trackDone(int value1, String value2) {
        track("done", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackDriverSelectorShown() {
        track("driver_selector_shown", null);
    }

    /**
     * driverId is an int, so the id always prints as a number.
     */
    public void trackDriverClicked(int driverId) {
        track("driver_clicked", "driver=" + driverId);
    }

    /**
     * size is the number of drivers in the loaded list. The refreshed event below uses the same
     * key, so the two counts compare directly.
     */
    public void trackDriversLoaded(int size) {
        track("drivers_loaded", "size=" + size);
    }

    public void trackDriversRefreshed(int size) {
        track("drivers_refreshed", "size=" + size);
    }

    public void trackDropOffAddressTouched() {
        track("drop_off_address_touched", null);
    }

    public void trackDropOffBack() {
        track("drop_off_back", null);
    }

    public void trackDropOffClicked() {
        track("drop_off_clicked", null);
    }

    /**
     * latLng is typed Object here and logged under camelCase "latLng". Any point type prints
     * through its own toString.
     */
    public void trackDropOffConfirmed(Object latLng) {
        track("drop_off_confirmed", "latLng=" + latLng);
    }

    public void trackDropOffLocation(Object latLng) {
        track("drop_off_location", "latLng=" + latLng);
    }

    public void trackDropOffLocationReset() {
        track("drop_off_location_reset", null);
    }

    public void trackDropOffMode() {
        track("drop_off_mode", null);
    }

    public void trackDropOffReset() {
        track("drop_off_reset", null);
    }

    /**
     * value is a boolean. The pickup counterpart trackPickupTextTap has the same shape.
     */
    public void trackDropOffTextTap(boolean value) {
        track("drop_off_text_tap", "value=" + value);
    }

    public void trackDropOffTouch() {
        track("drop_off_touch", null);
    }

    public void trackEditDropOffClicked(boolean value) {
        track("edit_drop_off_clicked", "value=" + value);
    }

    public void trackEditPickupClicked(boolean value) {
        track("edit_pickup_clicked", "value=" + value);
    }

    /**
     * value1 prints via toString and value2 is a boolean, written in that order.
     */
    public void trackEditStart(Object value1, boolean value2) {
        track("edit_start", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackErrorDialogDismissed() {
        track("error_dialog_dismissed", null);
    }

    /**
     * dismissAction is the only detail. The matching dismissal is logged with no details by
     * trackErrorDialogDismissed.
     */
    public void trackErrorDialogShown(String dismissAction) {
        track("error_dialog_shown", "dismissAction=" + dismissAction);
    }

    /**
     * size is an int count, written as "eta size=3" for three entries.
     */
    public void trackEta(int size) {
        track("eta", "size=" + size);
    }

    /**
     * Error and warning both log the console message under "consoleMsg"; only the event name
     * separates them.
     */
    public void trackEvdeDexError(String consoleMsg) {
        track("evde_dex_error", "consoleMsg=" + consoleMsg);
    }

    public void trackEvdeDexWarning(String consoleMsg) {
        track("evde_dex_warning", "consoleMsg=" + consoleMsg);
    }

    public void trackFaqClosed() {
        track("faq_closed", null);
    }

    public void trackFavoriteHomeClick() {
        track("favorite_home_click", null);
    }

    public void trackFavoriteOtherClick() {
        track("favorite_other_click", null);
    }

    public void trackFavoriteWorkClick() {
        track("favorite_work_click", null);
    }

    public void trackFirstAddressShown() {
        track("first_address_shown", null);
    }

    public void trackFixPriceInfoConfirmed() {
        track("fix_price_info_confirmed", null);
    }

    public void trackFtuShown() {
        track("ftu_shown", null);
    }

    public void trackFutureNowClicked() {
        track("future_now_clicked", null);
    }

    /**
     * Both values print via toString, as value1 and value2, in the caller's order.
     */
    public void trackFuturePopupShown(Object value1, Object value2) {
        track("future_popup_shown", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackFutureSetClicked() {
        track("future_set_clicked", null);
    }

    public void trackGalleryPhotoSelected() {
        track("gallery_photo_selected", null);
    }

    public void trackHighDemandClosed() {
        track("high_demand_closed", null);
    }

    public void trackHighDemandShown() {
        track("high_demand_shown", null);
    }

    public void trackHistoryScreenView() {
        track("history_screen_view", null);
    }

    public void trackInAppMessageTriggered() {
        track("in_app_message_triggered", null);
    }

    /**
     * The campaign id and variant are logged under the keys "campaign" and "variant".
     * trackRewardCodeCopied uses the same two keys, so both events group by campaign.
     */
    public void trackInviteChannel(String channel, Object campaignId, Object campaignVariant) {
        track("invite_channel", "channel=" + channel + " " + "campaign=" + campaignId + " " + "variant=" + campaignVariant);
    }

    public void trackRewardCodeCopied(Object campaignId, Object campaignVariant) {
        track("reward_code_copied", "campaign=" + campaignId + " " + "variant=" + campaignVariant);
    }

    public void trackLearnMoreViewed(Object value1, Object value2) {
        track("learn_more_viewed", "value1=" + value1 + " " + "value2=" + value2);
    }

    /**
     * line is an Object printed by its toString. Unlike trackLinePickerShown, no id is extracted.
     */
    public void trackLineInfoTap(Object line) {
        track("line_info_tap", "line=" + line);
    }

    public void trackLineMiniTourFinished() {
        track("line_mini_tour_finished", null);
    }

    public void trackLineMiniTourShown() {
        track("line_mini_tour_shown", null);
    }

    public void trackLinePriceInfoClicked(Object line) {
        track("line_price_info_clicked", "line=" + line);
    }

    /** A line ride's order was confirmed: the ride, where ordering started, the walking path and the eta. */
    public void trackOrderConfirmed(Object ride, String orderSource, Object walkingPath, int etaSeconds) {
        track("order_confirmed", "ride=" + ride + " source=" + orderSource + " walking_path=" + walkingPath + " eta=" + etaSeconds);
    }

    public void trackLineSelectorHintShown() {
        track("line_selector_hint_shown", null);
    }

    public void trackListDismiss(String value) {
        track("list_dismiss", "value=" + value);
    }

    public void trackListItemClick(String value) {
        track("list_item_click", "value=" + value);
    }

    public void trackMandatoryDestinationExact() {
        track("mandatory_destination_exact", null);
    }

    public void trackMandatoryDestinationNotExact() {
        track("mandatory_destination_not_exact", null);
    }

    /**
     * Confirmed, shown and moved for the map address all take one Object and two Strings, so the
     * three events line up key for key.
     */
    public void trackMapAddressConfirmed(Object value1, String value2, String value3) {
        track("map_address_confirmed", "value1=" + value1 + " " + "value2=" + value2 + " " + "value3=" + value3);
    }

    public void trackMapAddressShown(Object value1, String value2, String value3) {
        track("map_address_shown", "value1=" + value1 + " " + "value2=" + value2 + " " + "value3=" + value3);
    }

    public void trackMapMoved(Object value1, String value2, String value3) {
        track("map_moved", "value1=" + value1 + " " + "value2=" + value2 + " " + "value3=" + value3);
    }

    public void trackNoAddress(Object value1, Object value2) {
        track("no_address", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackNoGps() {
        track("no_gps", null);
    }

    public void trackNotificationOpened() {
        track("notification_opened", null);
    }

    public void trackOptOut(String value) {
        track("opt_out", "value=" + value);
    }

    public void trackOrderCreationError(String value) {
        track("order_creation_error", "value=" + value);
    }

    /**
     * An int code, a String message and the ride, for example "order_creation_failed value1=400
     * value2=... ride=null".
     */
    public void trackOrderCreationFailed(int value1, String value2, Object ride) {
        track("order_creation_failed", "value1=" + value1 + " " + "value2=" + value2 + " " + "ride=" + ride);
    }

    /**
     * p is the passenger count as an int; zero or negative values are logged unchanged.
     */
    public void trackPassengerCountSelected(int p) {
        track("passenger_count_selected", "p=" + p);
    }

    public void trackPassengersTabClicked() {
        track("passengers_tab_clicked", null);
    }

    public void trackPaymentTabClicked() {
        track("payment_tab_clicked", null);
    }

    public void trackPaymentTap() {
        track("payment_tap", null);
    }

    public void trackPeopleTap() {
        track("people_tap", null);
    }

    public void trackPhotoClicked() {
        track("photo_clicked", null);
    }

    public void trackPickAddressConfirmed() {
        track("pick_address_confirmed", null);
    }

    public void trackPickAddressShown() {
        track("pick_address_shown", null);
    }

    public void trackPickMapMoved() {
        track("pick_map_moved", null);
    }

    public void trackPickupAddressTouched() {
        track("pickup_address_touched", null);
    }

    public void trackPickupBack() {
        track("pickup_back", null);
    }

    public void trackPickupClicked() {
        track("pickup_clicked", null);
    }

    public void trackPickupConfirmed(Object value) {
        track("pickup_confirmed", "value=" + value);
    }

    /**
     * Same camelCase key as trackDropOffLocation; pickup and drop-off points differ only by event
     * name.
     */
    public void trackPickupLocation(Object latLng) {
        track("pickup_location", "latLng=" + latLng);
    }

    public void trackPickupLocationReset() {
        track("pickup_location_reset", null);
    }

    public void trackPickupMode() {
        track("pickup_mode", null);
    }

    public void trackPickupReset() {
        track("pickup_reset", null);
    }

    public void trackPickupTextTap(boolean value) {
        track("pickup_text_tap", "value=" + value);
    }

    public void trackPickupTouch() {
        track("pickup_touch", null);
    }

    public void trackPolicyClick(Object value) {
        track("policy_click", "value=" + value);
    }

    /**
     * A call with three String arguments resolves to this fixed-arity overload. Java tries
     * fixed-arity methods before varargs, so the Object... trackPopupAction is reached only by
     * other argument lists.
     */
    public void trackPopupAction(String trackingId, String value2, String value3) {
        track("popup_action", "trackingId=" + trackingId + " " + "value2=" + value2 + " " + "value3=" + value3);
    }

    /**
     * trackingId leads so that shown and action lines for one popup can be matched.
     */
    public void trackPopupShown(String trackingId, String value2) {
        track("popup_shown", "trackingId=" + trackingId + " " + "value2=" + value2);
    }

    /**
     * optedOut comes first. value2 is logged unchanged, null included.
     */
    public void trackPreferenceChange(boolean optedOut, String value2) {
        track("preference_change", "optedOut=" + optedOut + " " + "value2=" + value2);
    }

    public void trackPriceBreakdownShown() {
        track("price_breakdown_shown", null);
    }

    public void trackPriceNotValidConfirmed() {
        track("price_not_valid_confirmed", null);
    }

    public void trackPriceNotValidShown() {
        track("price_not_valid_shown", null);
    }

    public void trackPriceTabClicked() {
        track("price_tab_clicked", null);
    }

    public void trackPriceTap() {
        track("price_tap", null);
    }

    public void trackPromotionAnswer(String value) {
        track("promotion_answer", "value=" + value);
    }

    public void trackPushReceived() {
        track("push_received", null);
    }

    public void trackRegionDisabledButtonClick(Object value) {
        track("region_disabled_button_click", "value=" + value);
    }

    public void trackRegionDisabledInfoClick(Object value) {
        track("region_disabled_info_click", "value=" + value);
    }

    public void trackRejected() {
        track("rejected", null);
    }

    public void trackRetryClick() {
        track("retry_click", null);
    }

    public void trackScanPermissionRequested() {
        track("scan_permission_requested", null);
    }

    public void trackScanTapped() {
        track("scan_tapped", null);
    }

    /**
     * screen is the only detail. Both sendScreenView and trackScreenView log under "screen_view"
     * instead.
     */
    public void trackScreen(String screen) {
        track("screen", "screen=" + screen);
    }

    public void trackScreenOpened() {
        track("screen_opened", null);
    }

    /**
     * Shares "screen_opened" with the no-argument form above. Lines with and without details in
     * the log come from these two overloads.
     */
    public void trackScreenOpened(String value1, String value2) {
        track("screen_opened", "value1=" + value1 + " " + "value2=" + value2);
    }

    /**
     * Logs a bare "screen_view". sendScreenView below writes the same name with a screen key.
     */
    public void trackScreenView() {
        track("screen_view", null);
    }

    /**
     * Same event name as trackScreenView, with "screen=" added. A null screen still writes the key
     * as "screen=null".
     */
    public void sendScreenView(String screen) {
        track("screen_view", "screen=" + screen);
    }

    public void sendSummaryScreenView() {
        track("summary_screen_view", null);
    }

    public void trackSearchOnMapBack() {
        track("search_on_map_back", null);
    }

    public void trackSearchOnMapClick(Object value) {
        track("search_on_map_click", "value=" + value);
    }

    public void trackSettingsView() {
        track("settings_view", null);
    }

    /**
     * The first String is written under "reason", the second as value2.
     */
    public void trackShown(String reason, String value2) {
        track("shown", "reason=" + reason + " " + "value2=" + value2);
    }

    /**
     * An int and a String, like trackDone and the swipe events, so tour steps log the same two
     * keys whichever action occurred.
     */
    public void trackSkip(int value1, String value2) {
        track("skip", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackStreetClicked(Object value1, boolean value2) {
        track("street_clicked", "value1=" + value1 + " " + "value2=" + value2);
    }

    /**
     * Prices are Strings, logged exactly as formatted by the caller, currency text included.
     */
    public void trackSurgeMoreInfoClicked(String price, String originalPrice, String accountClass, String value4) {
        track("surge_more_info_clicked", "price=" + price + " " + "originalPrice=" + originalPrice + " " + "accountClass=" + accountClass + " " + "value4=" + value4);
    }

    public void trackSurgePopupAppears(String price, String originalPrice, String accountClass, String value4, String value5, double originLatitude, double originLongitude, double destLatitude, double destLongitude) {
        // The four coordinates are doubles printed in full by Java's conversion. For example 51.5
        // shows "51.5", and an unset 0.0 shows "0.0" rather than being left out.
        track("surge_popup_appears", "price=" + price + " " + "originalPrice=" + originalPrice + " " + "accountClass=" + accountClass + " " + "value4=" + value4 + " " + "value5=" + value5 + " " + "originLatitude=" + originLatitude + " " + "originLongitude=" + originLongitude + " " + "destLatitude=" + destLatitude + " " + "destLongitude=" + destLongitude);
    }

    /**
     * Back and forward swipes take the same int and String, so a sequence of swipes reads as one
     * series of value1 positions.
     */
    public void trackSwipeBack(int value1, String value2) {
        track("swipe_back", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackSwipeForward(int value1, String value2) {
        track("swipe_forward", "value1=" + value1 + " " + "value2=" + value2);
    }

    public void trackTap(String value) {
        track("tap", "value=" + value);
    }

    public void trackTourStarted(int value1, String value2) {
        track("tour_started", "value1=" + value1 + " " + "value2=" + value2);
    }

    /**
     * The ride, a boolean and two Objects, all written even when null.
     */
    public void trackTryAgain(Object ride, boolean value2, Object value3, Object value4) {
        track("try_again", "ride=" + ride + " " + "value2=" + value2 + " " + "value3=" + value3 + " " + "value4=" + value4);
    }

    public void trackUnrecognizedAddressBack() {
        track("unrecognized_address_back", null);
    }

    public void trackUnsupportedArea(Object value1, Object value2) {
        // Two Objects printed via toString. Compare the pickup-address form, which writes
        // "pickup_address=".
        track("unsupported_area", "value1=" + value1 + " " + "value2=" + value2);
    }

    // Events of the home-screen pieces (splash, ride presenter, roaming, account switcher,
    // confirm button, future-order sheets); each is written to the log like the ones above.

    public void trackAccountSelected(Object... values) {
        // From here on, each Object... method logs the bare event name when called with no
        // arguments. Otherwise Arrays.toString writes the values in order, so (3, "work") gives
        // "account_selected [3, work]". An element that is itself an array shows its type-and-hash
        // string, not its contents. The array must not be passed as a null array, since
        // values.length would then throw NullPointerException.
        track("account_selected", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackAccountSwitcherAction(Object... values) {
        track("account_switcher_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackAccountSwitcherExpanded(Object... values) {
        track("account_switcher_expanded", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackAccountSwitcherOpened(Object... values) {
        track("account_switcher_opened", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackAddCompanyCreditCardClick(Object... values) {
        track("add_company_credit_card_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Called with one null argument cast to Object, this logs "app_opened [null]". An empty call
     * logs the bare "app_opened".
     */
    public void trackAppOpened(Object... values) {
        track("app_opened", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCancellationPolicyClicked(Object... values) {
        track("cancellation_policy_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackContactSupportClicked(Object... values) {
        track("contact_support_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCountryCodeError(Object... values) {
        track("country_code_error", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCreditCardPopupAction(Object... values) {
        track("credit_card_popup_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCreditCardPopupConfirm(Object... values) {
        track("credit_card_popup_confirm", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackDivisionLinkClick(Object... values) {
        track("division_link_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackFtuClick(Object... values) {
        track("ftu_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackFutureTimePickerAction(Object... values) {
        track("future_time_picker_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackFutureTimePickerShown(Object... values) {
        track("future_time_picker_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLinkExpiredPopupClosed(Object... values) {
        track("link_expired_popup_closed", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLinkExpiredPopupShown(Object... values) {
        track("link_expired_popup_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLinkedToAnotherPopupClosed(Object... values) {
        track("linked_to_another_popup_closed", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLinkedToAnotherPopupShown(Object... values) {
        track("linked_to_another_popup_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLoadingChainError(Object... values) {
        track("loading_chain_error", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLoadingChainPassed(Object... values) {
        track("loading_chain_passed", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Whatever the caller passes is written in order inside the brackets, with no key names. The
     * position of each value is its only label.
     */
    public void trackLogin(Object... values) {
        track("login", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackMaxStopPointsReached(Object... values) {
        track("max_stop_points_reached", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackMenuClick(Object... values) {
        track("menu_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackOrderForSomeoneElseInvite(Object... values) {
        track("order_for_someone_else_invite", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackOrderForSomeoneElsePopupAction(Object... values) {
        track("order_for_someone_else_popup_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackPickupConfirmation(Object... values) {
        track("pickup_confirmation", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackPolygonRoaming(Object... values) {
        track("polygon_roaming", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Reached only when a call does not fit trackPopupAction(String, String, String), for example
     * with two arguments or non-String values. It then logs the bracketed list under the same
     * "popup_action" name.
     */
    public void trackPopupAction(Object... values) {
        track("popup_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRatingDuringRide(Object... values) {
        track("rating_during_ride", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackResendLinkClicked(Object... values) {
        track("resend_link_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRetryClicked(Object... values) {
        track("retry_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideConfirmed(Object... values) {
        track("ride_confirmed", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideFree(Object... values) {
        track("ride_free", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRidePassenger(Object... values) {
        track("ride_passenger", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRidePending(Object... values) {
        track("ride_pending", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideRated(Object... values) {
        track("ride_rated", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * The bare "ride" event takes any values. Several ride events (confirmed, free, pending, rated
     * and this one) share the bracketed format.
     */
    public void trackRide(Object... values) {
        track("ride", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRoamingFinished(Object... values) {
        track("roaming_finished", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRoamingStarted(Object... values) {
        track("roaming_started", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackServerErrorPopupClosed(Object... values) {
        track("server_error_popup_closed", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackServerErrorPopupShown(Object... values) {
        track("server_error_popup_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackSplashStarted(Object... values) {
        track("splash_started", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackSpsMessageShown(Object... values) {
        track("sps_message_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackTabClick(Object... values) {
        track("tab_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackTermsAndConditions(Object... values) {
        track("terms_and_conditions", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackUpdateDialogAction(Object... values) {
        track("update_dialog_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * The log* methods write the same way as the track* ones; the prefix changes nothing in the
     * output.
     */
    public void logCancelResult(Object... values) {
        track("cancel_result", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logCancelOrder(Object... values) {
        track("cancel_order", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logContactSupport(Object... values) {
        track("contact_support", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logRideRequest(Object... values) {
        track("ride_request", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logUpdateType(Object... values) {
        track("update_type", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * The event name "date_picker_shown" drops the method's "report" prefix.
     */
    public void reportDatePickerShown(Object... values) {
        track("date_picker_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Despite the "set" name, this only writes "alternative_title_shown"; nothing is stored.
     */
    public void setAlternativeTitleShown(Object... values) {
        track("alternative_title_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackPointEvent(Object... values) {
        track("point_event", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackMapStop(Object... values) {
        track("map_stop", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackMapEvent(Object... values) {
        track("map_event", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * "business_account_clicked" here and "business_account_click" below are distinct event names,
     * so a log search for one misses the other.
     */
    public void trackBusinessAccountClicked(Object... values) {
        track("business_account_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackBusinessAccountClick(Object... values) {
        track("business_account_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackVipUpgradeShown(Object... values) {
        track("vip_upgrade_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackVipUpgradeShare(Object... values) {
        track("vip_upgrade_share", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackTopDriverShare(Object... values) {
        track("top_driver_share", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackTopDriverPopupShown(Object... values) {
        track("top_driver_popup_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackStopEditingShown(Object... values) {
        track("stop_editing_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackSimpleScreenClicked(Object... values) {
        track("simple_screen_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackSettingsClick(Object... values) {
        track("settings_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRidesClick(Object... values) {
        track("rides_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackPhoneClick(Object... values) {
        track("phone_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackPayWithGettClick(Object... values) {
        track("pay_with_gett_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackOptionalArgScreenClicked(Object... values) {
        track("optional_arg_screen_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackOnCreateThirdAction(Object... values) {
        track("on_create_third_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackOnCreateFirstAction(Object... values) {
        track("on_create_first_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackMenuClicked(Object... values) {
        track("menu_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCodeVisibilityToggled(Object... values) {
        track("code_visibility_toggled", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackChatClicked(Object... values) {
        track("chat_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCancelRideRequestClicked(Object... values) {
        track("cancel_ride_request_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideRequestCancelled(Object... values) {
        track("ride_request_cancelled", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackBottomSheetCollapsed(Object... values) {
        track("bottom_sheet_collapsed", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackBottomSheetExpanded(Object... values) {
        track("bottom_sheet_expanded", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideRequestExpired(Object... values) {
        track("ride_request_expired", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideRequestShown(Object... values) {
        track("ride_request_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackMapRefresh(Object... values) {
        track("map_refresh", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Three legal events with similar names ("legal_clicked", "legal_click", "legal_screen") are
     * each logged under their own exact string.
     */
    public void trackLegalClicked(Object... values) {
        track("legal_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLegalClick(Object... values) {
        track("legal_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackLegalScreen(Object... values) {
        track("legal_screen", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackInviteFriendsClicked(Object... values) {
        track("invite_friends_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackHomeMapShown(Object... values) {
        track("home_map_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCouponsClicked(Object... values) {
        track("coupons_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackCouponClick(Object... values) {
        track("coupon_click", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackConfirmationShown(Object... values) {
        track("confirmation_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackAddCreditCardPrompt(Object... values) {
        track("add_credit_card_prompt", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Writes "settings_item_clicked", without the method's "on" prefix.
     */
    public void onSettingsItemClicked(Object... values) {
        track("settings_item_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void onRidesItemClicked(Object... values) {
        track("rides_item_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Shares "invite_friends_click" with the ride overload. This one logs the bare name, while the
     * ride form always writes "ride=", even "ride=null", so the two stay distinguishable.
     */
    public void trackInviteFriendsClick() {
        track("invite_friends_click", null);
    }

    // Contact screens (choose contact / contact details): screen and flow are the analytics names of
    // ContactScreenType and ContactFlowType, as trackSearchClick takes them.
    public void trackBack(String contactType, String flowType) {
        // Shares the "back" event with the no-argument trackBack. This one always adds the contact
        // and flow keys.
        track("back", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /**
     * The contact screen events from here on write contact_type then flow_type, the same pair
     * trackSearchClick writes.
     */
    public void trackScreenShown(String contactType, String flowType) {
        track("screen_shown", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackConfirmation(String contactType, String flowType) {
        track("confirmation", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackContactSelection(String contactType, String flowType) {
        track("contact_selection", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackEmptyStateShown(String contactType, String flowType) {
        track("empty_state_shown", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackPhoneSelected(String contactId, String contactType, String flowType) {
        // contactId leads, as in the phones popup events, so a chosen phone pairs with its popup
        // lines by that id.
        track("phone_selected", "contact_id=" + contactId + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    /** The splash screen's name for getInstance(). */
    public static AnalyticsTracker get() {
        return getInstance();
    }

    /**
     * The log* startup and error events from here on use the bracketed varargs format described
     * above the account events.
     */
    public void logAcquisition(Object... values) {
        track("acquisition", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logDialogAction(Object... values) {
        track("dialog_action", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logDialogShown(Object... values) {
        track("dialog_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logErrorRetry(Object... values) {
        track("error_retry", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logFailure(Object... values) {
        track("failure", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logFirstSession(Object... values) {
        track("first_session", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logGeneralErrorShown(Object... values) {
        track("general_error_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logGeneralServerRetry(Object... values) {
        track("general_server_retry", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logLinkExpiredRetry(Object... values) {
        track("link_expired_retry", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logLinkExpiredShown(Object... values) {
        track("link_expired_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logLinkedToAnotherRetry(Object... values) {
        track("linked_to_another_retry", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logLinkedToAnotherShown(Object... values) {
        track("linked_to_another_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logLoginPopup(Object... values) {
        track("login_popup", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Three rooted-device events (plain, accept, shown) are separate names, so the sequence of one
     * prompt can be read from their order in the log.
     */
    public void logRootedDevice(Object... values) {
        track("rooted_device", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logRootedDeviceAccept(Object... values) {
        track("rooted_device_accept", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logRootedDeviceShown(Object... values) {
        track("rooted_device_shown", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logSessionRetry(Object... values) {
        track("session_retry", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logSourceAcquisition(Object... values) {
        track("source_acquisition", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logSourceUpdate(Object... values) {
        track("source_update", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logStartup(Object... values) {
        track("startup", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void logVersionUpdate(Object... values) {
        track("version_update", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /**
     * Logs "tour_opened" with no details. Closing is logged by trackTourClosed or onTourClosed,
     * each under its own name.
     */
    public void trackTourOpened() {
        track("tour_opened", null);
    }

    /**
     * Logs "tour_closed" with the source and page, for example "tour_closed source=skip page=2".
     */
    public void trackTourClosed(String source, int page) {
        track("tour_closed", "source=" + source + " page=" + page);
    }

    /** The session's record of a closed tour (the page it was closed on). */
    public void onTourClosed(int page) {
        // Writes "session_tour_closed", not "tour_closed", so this and trackTourClosed can both be
        // called for one closing without their lines being confused.
        track("session_tour_closed", "page=" + page);
    }

    /** The invite-friends overlay was closed (source: where it was opened from). */
    public static void trackOverlayClosed(int source, Object ride) {
        // Static, so callers need no tracker reference; it fetches the shared instance through
        // getInstance, creating it on first use. source is an int and ride prints via toString.
        getInstance().track("invite_overlay_closed", "source=" + source + " ride=" + ride);
    }

    /** The invite-friends overlay's earn button was pressed. */
    public static void trackOverlayEarnClicked(int source, Object ride) {
        // Same details as the closed event, under "invite_overlay_earn_clicked", so one overlay's
        // close and earn lines compare key for key.
        getInstance().track("invite_overlay_earn_clicked", "source=" + source + " ride=" + ride);
    }

    /** The driver was called from a screen (its name) about a ride (its analytics values). */
    public void trackCallDriver(String source, java.util.Map<String, String> rideData) {
        // rideData is printed with the map's toString; a HashMap, for example, gives "{a=1, b=2}"
        // in its own iteration order. A null map shows "ride=null".
        track("call_driver", "source=" + source + " ride=" + rideData);
    }

    /**
     * Cancelled, updated and rejected use the bracketed varargs format, so their values carry no
     * key names.
     */
    public void trackRideCancelled(Object... values) {
        track("ride_cancelled", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideUpdated(Object... values) {
        track("ride_updated", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    public void trackRideRejected(Object... values) {
        track("ride_rejected", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    // Events of the legacy pickup screen (its presenter, PickupAddressPresenter).

    public void trackDivisionInfo(int divisionId) {
        // The legacy pickup-screen events from here on follow the same logging path as the rest.
        track("division_info", "division=" + divisionId);
    }

    public void trackDismiss() {
        // The event name "division_prompt_dismissed" differs from the method name. Log searches
        // must use the event string.
        track("division_prompt_dismissed", null);
    }

    /**
     * Logged as "division_prompt_business", the same prompt's name prefix as the dismiss event.
     */
    public void trackBusinessSelected(boolean business) {
        track("division_prompt_business", "business=" + business);
    }

    public void trackPickupCleared() {
        track("pickup_cleared", null);
    }

    /** The legacy pickup screen was shown; entryPoint is where the user came from (AppConfig's). */
    public void trackPickupScreen(String entryPoint) {
        track("pickup_screen_shown", "entry_point=" + entryPoint);
    }

    public void trackLinePickerShown(com.veldevia.android.legacy.model.lines.Line line) {
        // A null line is logged as id 0, so "line=0" also covers the case of no line at all.
        // Otherwise the line's getId() result is written.
        track("line_picker_shown", "line=" + (line != null ? line.getId() : 0));
    }

    public void trackLinesOpened(com.veldevia.android.legacy.model.lines.Line line, String region) {
        // Overload choice: an argument typed as Line, or a null literal, picks this form, which
        // writes the id space-separated. Arguments of any other type go to the Object overload at
        // the end of the class, which writes the line's toString with ", ".
        track("lines_opened", "line=" + (line != null ? line.getId() : 0) + " region=" + region);
    }

    public void trackDivisionDetails(int divisionId, String rideType, int serviceType, String divisionName) {
        // Four values in a fixed order: division id, ride type, int service type and the name
        // last. The name then runs to the end of the line.
        track("division_details", "division=" + divisionId + " ride_type=" + rideType + " service_type=" + serviceType
                + " name=" + divisionName);
    }

    public void trackBannerPopup(String action) {
        // action is logged under "business_banner_popup". The banner tap itself is logged by
        // trackBusinessBanner.
        track("business_banner_popup", "action=" + action);
    }

    public void trackPickupShown() {
        track("pickup_shown", null);
    }

    public void trackHelpClicked() {
        track("help_clicked", null);
    }

    public void trackHelpShown() {
        track("help_shown", null);
    }

    public void trackHelpDismissed() {
        track("help_dismissed", null);
    }

    public void trackUpdateAction(String action) {
        track("update_action", "action=" + action);
    }

    public void trackUpdateShown(String type) {
        track("update_shown", "type=" + type);
    }

    public void trackFareModeChanged(boolean business, boolean inOrderConfirmation) {
        // Both flags are primitives, written as business and order_confirmation.
        track("fare_mode_changed", "business=" + business + " order_confirmation=" + inOrderConfirmation);
    }

    public void trackPickupDrag() {
        // These drag events spell the name "dropoff", unlike the "drop_off_*" events earlier, so
        // log searches must use each exact string.
        track("pickup_drag", null);
    }

    public void trackDropOffDrag() {
        track("dropoff_drag", null);
    }

    public void trackLineMapShown(com.veldevia.android.legacy.model.Geocode pickup) {
        // Writes the pickup's LatLng, or "null" when pickup itself is null. getLatLng is only
        // called for a non-null pickup.
        track("line_map_shown", "pickup=" + (pickup != null ? pickup.getLatLng() : null));
    }

    public void trackPickupScreenShown() {
        // Shares "pickup_screen_shown" with trackPickupScreen. This form logs no details, and the
        // other always writes "entry_point=".
        track("pickup_screen_shown", null);
    }

    public void trackCountryChanged(String source, String previousCountryCode, String country, String countryCode,
                                    boolean airport) {
        // previous and code are both country codes, the old one and the new one. With airport
        // false, the line ends "airport=false".
        track("country_changed", "source=" + source + " previous=" + previousCountryCode + " country=" + country
                + " code=" + countryCode + " airport=" + airport);
    }

    public void trackPickupMoved(boolean moved) {
        track("pickup_moved", "moved=" + moved);
    }

    public void trackDropOffMoved(boolean moved, boolean geocodeError) {
        // geocodeError is logged alongside moved, so a drop-off move whose lookup failed reads
        // "moved=true geocode_error=true".
        track("dropoff_moved", "moved=" + moved + " geocode_error=" + geocodeError);
    }

    public void trackLineError(int errorCode, String message) {
        // errorCode is an int and message a String, for example "line_error code=404 message=...".
        track("line_error", "code=" + errorCode + " message=" + message);
    }

    /** The pickup was confirmed, with the division, ride type, pickup point and address details the screen passes. */
    public void trackPickupClicked(Object... values) {
        // A call with no arguments resolves to the no-argument trackPickupClicked, since Java
        // prefers it over varargs. Both log the bare "pickup_clicked", so the output is the same
        // either way.
        track("pickup_clicked", values.length == 0 ? null : java.util.Arrays.toString(values));
    }

    /** A coupon the rider had used before was applied on the pickup screen. */
    public void trackCouponRedeemed(String code, String name, String amount, String category, String source) {
        // Uses the ", " separators of the coupon events. Code "X1" and name "Welcome" begin
        // "coupon_redeemed code=X1, name=Welcome, ...".
        track("coupon_redeemed", "code=" + code + ", name=" + name + ", amount=" + amount
                + ", category=" + category + ", source=" + source);
    }

    /** A new coupon was applied on the pickup screen. */
    public void trackCouponAdded(String code, String name, String amount, String category, String source) {
        // Same keys and layout as coupon_redeemed; only the event name separates a new coupon from
        // a reused one.
        track("coupon_added", "code=" + code + ", name=" + name + ", amount=" + amount
                + ", category=" + category + ", source=" + source);
    }

    /** The coupon overlay was shown; value is the coupon's amount (0 without a coupon). */
    public void trackCouponOverlayShown(Object value, String code, String name, String amount, String category, String source) {
        // value leads, then the five coupon fields. Without a coupon the caller passes 0, giving
        // "coupon_overlay_shown value=0, code=null, ..." when the other fields are null.
        track("coupon_overlay_shown", "value=" + value + ", code=" + code + ", name=" + name + ", amount=" + amount
                + ", category=" + category + ", source=" + source);
    }

    /** The pickup screen's balance banner was tapped: the amount shown and the account ("business" / "private"). */
    public void trackBusinessBanner(double amount, String account) {
        // amount is a double, so 12 logs as "amount=12.0". account is written as given.
        track("business_banner_clicked", "amount=" + amount + ", account=" + account);
    }

    /** The rider picked another line, in the given city / region. */
    public void trackLineChanged(Object line, Object city) {
        // Both values print via toString and are comma-separated, for example "line_changed
        // line=..., city=...".
        track("line_changed", "line=" + line + ", city=" + city);
    }

    /** The lines picker was opened on the line, in the given region. */
    public void trackLinesOpened(Object line, String region) {
        // The Object overload of trackLinesOpened. It logs the line's toString with ", " and is
        // chosen only when the argument's static type is not Line.
        track("lines_opened", "line=" + line + ", region=" + region);
    }
}
