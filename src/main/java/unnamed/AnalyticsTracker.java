package unnamed;

import java.util.List;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the outside analytics event service: every event is written to the log.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public static AnalyticsTracker instance() {
        return getInstance();
    }

    private void track(String event, String details) {
        Logger.info("AnalyticsTracker", details == null ? event : event + " " + details);
    }

    public void trackAppLaunch(boolean validSignature, boolean firstOpen, boolean hasGoogleServices,
                               String deviceId, String connectionType) {
        track("app_launch", "valid_signature=" + validSignature + " first_open=" + firstOpen
                + " google_services=" + hasGoogleServices + " device_id=" + deviceId
                + " connection=" + connectionType);
    }

    public void trackSecuredTouchError(String uid, String message, int messageId) {
        track("secured_touch_error", "uid=" + uid + " message=" + message + " code=" + messageId);
    }

    public void trackEvent(String event, String value) {
        track(event, value);
    }

    public void trackErrorEvent(String error) {
        track("error", error);
    }

    /** The in-ride driver settings pop-up was shown; firstTime is true for its first showing this session. */
    public void trackRideSettingsShown(boolean firstTime, Object ride) {
        track("ride_settings_shown", "first_time=" + firstTime + " ride=" + ride);
    }

    /** The in-ride driver settings were saved ("set") or put off ("later", all settings null). */
    public void trackRideSettingsSaved(String talk, String audio, String temperature, String speed, String action) {
        track("ride_settings_saved", "talk=" + talk + " audio=" + audio + " temperature=" + temperature
                + " speed=" + speed + " action=" + action);
    }

    public void trackInstallStarted() {
        track("install_started", null);
    }

    public void trackInstall(String source) {
        track("install", "source=" + source);
    }

    public void trackInstall(String source, boolean firstLaunch) {
        track("install", "source=" + source + " first_launch=" + firstLaunch);
    }

    public void trackSplashShown() {
        track("splash_shown", null);
    }

    public void trackVersionChange() {
        track("version_change", null);
    }

    public void onIllBeRightThereSent() {
        track("ill_be_right_there_sent", null);
    }

    public void onAccountErrorClicked(boolean business) {
        track("account_error_clicked", "business=" + business);
    }

    public void onAccountErrorShown(boolean business) {
        track("account_error_shown", "business=" + business);
    }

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

    public void onUnsupportedAreaClicked(String pickupAddress) {
        track("unsupported_area_clicked", "pickup_address=" + pickupAddress);
    }

    public void onUnsupportedAreaShown(String pickupAddress) {
        track("unsupported_area_shown", "pickup_address=" + pickupAddress);
    }

    public void removeAddress(String source) {
        track("remove_address", "source=" + source);
    }

    public void saveAddress(String source, LatLng latLng, String address) {
        track("save_address", "source=" + source + " " + "lat_lng=" + latLng + " " + "address=" + address);
    }

    public void saveLocation(String source, LatLng latLng) {
        track("save_location", "source=" + source + " " + "lat_lng=" + latLng);
    }

    public void saveTempGeocode(String source, LatLng latLng) {
        track("save_temp_geocode", "source=" + source + " " + "lat_lng=" + latLng);
    }

    public void trackTempGeocode(String source, LatLng latLng) {
        track("temp_geocode", "source=" + source + " " + "lat_lng=" + latLng);
    }

    public void trackAddCard(String source) {
        track("add_card", "source=" + source);
    }

    public void trackAddContactFieldClicked(String contactType, String flowType, String field) {
        track("add_contact_field_clicked", "contact_type=" + contactType + " " + "flow_type=" + flowType + " " + "field=" + field);
    }

    public void trackAddContactInvalidPhone(String contactType, String flowType) {
        track("add_contact_invalid_phone", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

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

    public void trackAppLaunch(boolean validSignature, boolean emulator, boolean rooted, Object environment, boolean dialerAvailable) {
        track("app_launch", "valid_signature=" + validSignature + " " + "emulator=" + emulator + " " + "rooted=" + rooted + " " + "environment=" + environment + " " + "dialer_available=" + dialerAvailable);
    }

    public void trackBackClick(String contactType, String flowType) {
        track("back_click", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackChooseOnMapClicked(Object field) {
        track("choose_on_map_clicked", "field=" + field);
    }

    public void trackClearClicked() {
        track("clear_clicked", null);
    }

    public void trackClearClicked(Object origin, Object field) {
        track("clear_clicked", "origin=" + origin + " " + "field=" + field);
    }

    public void trackContactClick(String contactLabel, String contactId, String contactType, String flowType) {
        track("contact_click", "contact_label=" + contactLabel + " " + "contact_id=" + contactId + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackContactsPermissionClick(boolean granted) {
        track("contacts_permission_click", "granted=" + granted);
    }

    public void trackContactsWithoutPermissionShown(String contactType, String flowType) {
        track("contacts_without_permission_shown", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackCounterPickerDismissed(Object group, Object title, Object description, String fieldType, boolean required, Object value, Object key) {
        track("counter_picker_dismissed", "group=" + group + " " + "title=" + title + " " + "description=" + description + " " + "field_type=" + fieldType + " " + "required=" + required + " " + "value=" + value + " " + "key=" + key);
    }

    public void trackCounterPickerShown(Object group, Object title, Object description, String fieldType, boolean required, Object value, Object key) {
        track("counter_picker_shown", "group=" + group + " " + "title=" + title + " " + "description=" + description + " " + "field_type=" + fieldType + " " + "required=" + required + " " + "value=" + value + " " + "key=" + key);
    }

    public void trackDeliveryWelcomeShown(Object contactScreenType, Object flowType) {
        track("delivery_welcome_shown", "contact_screen_type=" + contactScreenType + " " + "flow_type=" + flowType);
    }

    public void trackDestinationFieldClicked() {
        track("destination_field_clicked", null);
    }

    public void trackDestinationUpdateWarningCancelled(Object ride) {
        track("destination_update_warning_cancelled", "ride=" + ride);
    }

    public void trackDestinationUpdateWarningConfirmed(Object ride) {
        track("destination_update_warning_confirmed", "ride=" + ride);
    }

    public void trackDestinationUpdateWarningShown(Object ride) {
        track("destination_update_warning_shown", "ride=" + ride);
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

    public void trackEntryPoint(Object origin, LatLng latLng) {
        track("entry_point", "origin=" + origin + " " + "lat_lng=" + latLng);
    }

    public void trackEvent() {
        track("event", null);
    }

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

    public void trackLocationSelected(Object locationType, Object source, int position, Object label, Object screenType) {
        track("location_selected", "location_type=" + locationType + " " + "source=" + source + " " + "position=" + position + " " + "label=" + label + " " + "screen_type=" + screenType);
    }

    public void trackMenuOpened() {
        track("menu_opened", null);
    }

    public void trackNowClicked() {
        track("now_clicked", null);
    }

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

    public void trackPaymentSelector(Object source) {
        track("payment_selector", "source=" + source);
    }

    public void trackPhoneChosen(String phoneNumber, String contactLabel, String contactType, String flowType) {
        track("phone_chosen", "phone_number=" + phoneNumber + " " + "contact_label=" + contactLabel + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackPhonesPopupActionClick(String contactId, String contactType, String flowType) {
        track("phones_popup_action_click", "contact_id=" + contactId + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackPhonesPopupClose(String contactId, String contactType, String flowType) {
        track("phones_popup_close", "contact_id=" + contactId + " " + "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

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

    public void trackPickupSelected(int selectedIndex, Object pickupTime) {
        track("pickup_selected", "selected_index=" + selectedIndex + " " + "pickup_time=" + pickupTime);
    }

    public void trackPlaceSelected(Object placeId, Object screenType) {
        track("place_selected", "place_id=" + placeId + " " + "screen_type=" + screenType);
    }

    public void trackPlanRideClosed() {
        track("plan_ride_closed", null);
    }

    public void trackPlanRideSubtitleClicked(String field) {
        track("plan_ride_subtitle_clicked", "field=" + field);
    }

    public void trackPolicyButton(String button) {
        track("policy_button", "button=" + button);
    }

    public void trackPolicyShown() {
        track("policy_shown", null);
    }

    public void trackPriceModeSelected(boolean fixedPrice, String optionId) {
        track("price_mode_selected", "fixed_price=" + fixedPrice + " " + "option_id=" + optionId);
    }

    public void trackPwgPaymentSelector() {
        track("pwg_payment_selector", null);
    }

    public void trackRatingReasonToggled(String reason, boolean selected) {
        track("rating_reason_toggled", "reason=" + reason + " " + "selected=" + selected);
    }

    public void trackRefresh(Object screenType) {
        track("refresh", "screen_type=" + screenType);
    }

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

    public void trackScheduleSelected(int selectedIndex, Object pickupTime, long selectedTimeMillis) {
        track("schedule_selected", "selected_index=" + selectedIndex + " " + "pickup_time=" + pickupTime + " " + "selected_time_millis=" + selectedTimeMillis);
    }

    public void trackSearch(Object address, Object locationType, int position, Object identifier, String field) {
        track("search", "address=" + address + " " + "location_type=" + locationType + " " + "position=" + position + " " + "identifier=" + identifier + " " + "field=" + field);
    }

    public void trackSearchClick(String contactType, String flowType) {
        track("search_click", "contact_type=" + contactType + " " + "flow_type=" + flowType);
    }

    public void trackSearchClosed(String query) {
        track("search_closed", "query=" + query);
    }

    public void trackSearchFieldClick(String field) {
        track("search_field_click", "field=" + field);
    }

    public void trackSearchOpened(Object source) {
        track("search_opened", "source=" + source);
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

    public void trackSwitchClicked(Object source) {
        track("switch_clicked", "source=" + source);
    }

    public void trackTabChanged(Object tab) {
        track("tab_changed", "tab=" + tab);
    }

    public void trackTabSwitched(Object tabName, Object screenType) {
        track("tab_switched", "tab_name=" + tabName + " " + "screen_type=" + screenType);
    }

    public void trackWelcomeDialogClick(boolean confirmed, boolean contactsPermission) {
        track("welcome_dialog_click", "confirmed=" + confirmed + " " + "contacts_permission=" + contactsPermission);
    }

    public void trackWelcomeLinkClick() {
        track("welcome_link_click", null);
    }

    public void trackAddCreditCardClicked() {
        track("add_credit_card_clicked", null);
    }

    public void trackAddressSelected(String type) {
        track("address_selected", "type=" + type);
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

    public void trackCallOptionShown(boolean available, Object ride) {
        track("call_option_shown", "available=" + available + " " + "ride=" + ride);
    }

    public void trackCancelClicked() {
        track("cancel_clicked", null);
    }

    public void trackCancelConfirmation(String action) {
        track("cancel_confirmation", "action=" + action);
    }

    public void trackChatEnded(Object ride) {
        track("chat_ended", "ride=" + ride);
    }

    public void trackCostLimitClick() {
        track("cost_limit_click", null);
    }

    public void trackCouponAction(String action) {
        track("coupon_action", "action=" + action);
    }

    public void trackCouponScreenClosed() {
        track("coupon_screen_closed", null);
    }

    public void trackCouponsShown(List<?> coupons) {
        track("coupons_shown", "coupons=" + coupons);
    }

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

    public void trackOrderConfirmation(boolean confirmed) {
        track("order_confirmation", "confirmed=" + confirmed);
    }

    public void trackPromoCodeError(String error) {
        track("promo_code_error", "error=" + error);
    }

    public void trackPromoCodeSubmitted(String code) {
        track("promo_code_submitted", "code=" + code);
    }

    public void trackRatingDialogChanged(Object ride, int rating) {
        track("rating_dialog_changed", "ride=" + ride + " " + "rating=" + rating);
    }

    public void trackRatingDialogClosed(Object ride, boolean rated) {
        track("rating_dialog_closed", "ride=" + ride + " " + "rated=" + rated);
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

    public void trackSummaryRatingChanged(Object ride, int rating) {
        track("summary_rating_changed", "ride=" + ride + " " + "rating=" + rating);
    }

    public void trackSummaryShown(Object ride) {
        track("summary_shown", "ride=" + ride);
    }

    public void trackTourFinished(int page) {
        track("tour_finished", "page=" + page);
    }

    public void trackWarning(String warning) {
        track("warning", "warning=" + warning);
    }
}
