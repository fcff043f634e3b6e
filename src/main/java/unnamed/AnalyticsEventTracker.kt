/*
 * Turns named rider-journey events into single text lines. Each public method fixes one event name
 * and pairs its arguments with snake_case keys, then hands them to the private track, which joins
 * them into one message and sends it to Logger.info under one tag. The tracker instance holds no
 * fields, so calls share no state and need no particular order. The lone instance is built lazily
 * in the companion object and is reached through instance, shared or getInstance, which all return
 * that same object. Arguments are typed Any? and rendered through string templates, so nulls and
 * arbitrary objects pass without checks.
 */
package unnamed

/**
 * The app's analytics event tracker. Each track... call names one event of the rider's journey with the
 * values the caller passes; the event and its values are written to the log through [Logger], which stands
 * in for the outside analytics service.
 */
class AnalyticsEventTracker private constructor() {

    /**
     * Builds the message from the event name and the ordered key/value pairs. Every public method
     * routes through here and it is the only caller of Logger, so a change to the format here
     * changes every event line at once. The vararg accepts zero or more pairs, and the array order
     * is the output order.
     */
    private fun track(event: String, vararg properties: Pair<String, Any?>) {
        // Each pair is rendered as key=value through a string template, so a null value prints as
        // key=null and any other value prints through its toString. Pairs are joined by single
        // spaces in the order passed, with no quoting or escaping. Example: ("is_fixed" to true,
        // "id" to 7) gives "is_fixed=true id=7".
        val details = properties.joinToString(" ") { (key, value) -> "$key=$value" }
        // With no pairs, details is empty and the bare event name is logged, e.g. "app_update".
        // Otherwise one space separates name and details, e.g. "driver_rating_given rating=5".
        // Null values still produce key=null, so details is empty only when a method passes no
        // pairs at all.
        Logger.info(TAG, if (details.isEmpty()) event else "$event $details")
    }

    /**
     * Most methods here start with track, but this one does not; it logs the same way. It has a
     * single value1 pair, so a null argument yields "choose_on_map_search_button value1=null".
     */
    fun chooseOnMapSearchButton(value1: Any?) {
        track("choose_on_map_search_button", "value1" to value1)
    }

    /**
     * Writes three pairs in argument order. latLng and title are rendered by their own toString,
     * so the logged coordinates look however the passed object prints itself.
     */
    fun sendAddressConfirmed(value1: Any?, latLng: Any?, title: Any?) {
        track("address_confirmed", "value1" to value1, "lat_lng" to latLng, "title" to title)
    }

    fun sendAddressEditClicked(value1: Any?) {
        track("address_edit_clicked", "value1" to value1)
    }

    /**
     * Both arguments are logged unchanged under analytics_name and move_finish. If a Boolean is
     * passed for moveFinish, the line ends with move_finish=true or move_finish=false.
     */
    fun sendMapLocateClicked(analyticsName: Any?, moveFinish: Any?) {
        track("map_locate_clicked", "analytics_name" to analyticsName, "move_finish" to moveFinish)
    }

    /**
     * The pin event carries the same lat_lng key as sendAddressConfirmed, so the two lines can be
     * matched on that key when they refer to one location.
     */
    fun sendPinLocationChanged(analyticsName: Any?, latLng: Any?) {
        track("pin_location_changed", "analytics_name" to analyticsName, "lat_lng" to latLng)
    }

    /**
     * Among the 3d_secure events, this one and track3dSecureVerifyCloseAppears carry no
     * properties, so their whole line is just the event name.
     */
    fun track3dSecureBackClicked() {
        track("3d_secure_back_clicked")
    }

    /**
     * The message argument is written verbatim. Any spaces inside it run straight on into the rest
     * of the line, because track adds no quoting.
     */
    fun track3dSecureErrorAppears(message: Any?) {
        track("3d_secure_error_appears", "message" to message)
    }

    fun track3dSecureVerifyClose(value1: Any?) {
        track("3d_secure_verify_close", "value1" to value1)
    }

    fun track3dSecureVerifyCloseAppears() {
        track("3d_secure_verify_close_appears")
    }

    /**
     * The url argument goes into the line exactly as passed, including any query string it holds.
     */
    fun track3dSecureWebviewScreen(url: Any?) {
        track("3d_secure_webview_screen", "url" to url)
    }

    fun trackAccountSettingsAppears() {
        track("account_settings_appears")
    }

    fun trackAccountSettingsBackClicked() {
        track("account_settings_back_clicked")
    }

    fun trackAccountSettingsClicked() {
        track("account_settings_clicked")
    }

    /**
     * The key is literally "integer", copied from the parameter name. Passing 15 logs
     * "add_card_auto_tip_clicked integer=15".
     */
    fun trackAddCardAutoTipClicked(integer: Any?) {
        track("add_card_auto_tip_clicked", "integer" to integer)
    }

    fun trackAddCardClicked(tabType: Any?) {
        track("add_card_clicked", "tab_type" to tabType)
    }

    /**
     * error_message is written even when null, as error_message=null, so the set of keys for this
     * event does not vary between calls.
     */
    fun trackAddCardNew(value1: Any?, errorMessage: Any?) {
        track("add_card_new", "value1" to value1, "error_message" to errorMessage)
    }

    fun trackAddCardNextClicked(third: Any?) {
        track("add_card_next_clicked", "third" to third)
    }

    /**
     * trackAddCardSave and trackAddCardTokenization take the same three keys in the same order:
     * gateway, value2, error_message. Only the event name differs between them.
     */
    fun trackAddCardSave(gateway: Any?, value2: Any?, errorMessage: Any?) {
        track("add_card_save", "gateway" to gateway, "value2" to value2, "error_message" to errorMessage)
    }

    /**
     * is_business is written as whatever the caller passes; a Boolean prints as true or false, and
     * a null prints as is_business=null.
     */
    fun trackAddCardScreenAppears(isBusiness: Any?) {
        track("add_card_screen_appears", "is_business" to isBusiness)
    }

    fun trackAddCardSelectAccountClicked() {
        track("add_card_select_account_clicked")
    }

    fun trackAddCardTokenization(gateway: Any?, value2: Any?, errorMessage: Any?) {
        track("add_card_tokenization", "gateway" to gateway, "value2" to value2, "error_message" to errorMessage)
    }

    /**
     * The verification error reaches the line only through value1's toString. If an exception
     * object is passed, its toString output is what appears.
     */
    fun trackAddCardVerificationError(value1: Any?) {
        track("add_card_verification_error", "value1" to value1)
    }

    fun trackAddCompanyLeadGenerated() {
        track("add_company_lead_generated")
    }

    fun trackAddStopClicked() {
        track("add_stop_clicked")
    }

    fun trackAddStopPointClicked() {
        track("add_stop_point_clicked")
    }

    fun trackAdditionalFieldAppears() {
        track("additional_field_appears")
    }

    /**
     * Writes six properties in a fixed order. For example, arguments A, PO, 20, false, null, true
     * give "additional_field_clicked flow_type=A field_name=PO char_limit=20
     * is_show_references=false reference_id=null is_editable=true".
     */
    fun trackAdditionalFieldClicked(flowType: Any?, fieldName: Any?, charLimit: Any?, isShowReferences: Any?, referenceId: Any?, isEditable: Any?) {
        track("additional_field_clicked", "flow_type" to flowType, "field_name" to fieldName, "char_limit" to charLimit, "is_show_references" to isShowReferences, "reference_id" to referenceId, "is_editable" to isEditable)
    }

    fun trackAdditionalFieldScreenAppears() {
        track("additional_field_screen_appears")
    }

    /**
     * Carries a single positional value1. The admin tools close event below carries none.
     */
    fun trackAdminToolsButtonClicked(value1: Any?) {
        track("admin_tools_button_clicked", "value1" to value1)
    }

    fun trackAdminToolsCloseAppears() {
        track("admin_tools_close_appears")
    }

    fun trackAfCreditCardAdded() {
        track("af_credit_card_added")
    }

    fun trackAfDeepLinkLaunch() {
        track("af_deep_link_launch")
    }

    /**
     * Writes six properties. callDuration is logged as given with no unit attached, so the unit
     * the caller measures in is the unit that appears. The last three keys match those of
     * trackNetworkApiSuccess.
     */
    fun trackApiError(value1: Any?, errorMessageSafe: Any?, errorCode: Any?, callDuration: Any?, callMethod: Any?, statusCode: Any?) {
        track("api_error", "value1" to value1, "error_message_safe" to errorMessageSafe, "error_code" to errorCode, "call_duration" to callDuration, "call_method" to callMethod, "status_code" to statusCode)
    }

    /**
     * The background return event keeps one positional value1, while trackAppSentToBackground logs
     * the bare name only.
     */
    fun trackAppBackFromBackground(value1: Any?) {
        track("app_back_from_background", "value1" to value1)
    }

    fun trackAppMenuAdminClicked() {
        track("app_menu_admin_clicked")
    }

    fun trackAppMenuButtonClicked() {
        track("app_menu_button_clicked")
    }

    fun trackAppMenuScreenAppears() {
        track("app_menu_screen_appears")
    }

    /**
     * value1 and value2 are positional keys with no meaning of their own; what the line says
     * depends entirely on what the caller passes in each position.
     */
    fun trackAppOpened(value1: Any?, value2: Any?) {
        track("app_opened", "value1" to value1, "value2" to value2)
    }

    fun trackAppSentToBackground() {
        track("app_sent_to_background")
    }

    fun trackAppUpdate() {
        track("app_update")
    }

    /**
     * selected_theme prints through the argument's toString. An enum constant prints its constant
     * name, and a string prints as given.
     */
    fun trackAppearanceSelected(selectedTheme: Any?) {
        track("appearance_selected", "selected_theme" to selectedTheme)
    }

    /**
     * A Map argument prints through its toString, e.g. map={a=1, b=2}. The whole map lands inline,
     * with its own = signs and spaces nested inside the key=value pair.
     */
    fun trackAppsFlyerOnelink(map: Any?) {
        track("apps_flyer_onelink", "map" to map)
    }

    fun trackAvailableDivisionsError(value1: Any?) {
        track("available_divisions_error", "value1" to value1)
    }

    fun trackB2bLeadClicked() {
        track("b2b_lead_clicked")
    }

    /**
     * Writes six properties, three of them positional. Every parameter is Any?, so two arguments
     * swapped at a call site still compile; keeping the argument order is up to the caller.
     */
    fun trackB2cOrderCreated(value1: Any?, value2: Any?, value3: Any?, pendingText: Any?, registrationOrigin: Any?, regionCode: Any?) {
        track("b2c_order_created", "value1" to value1, "value2" to value2, "value3" to value3, "pending_text" to pendingText, "registration_origin" to registrationOrigin, "region_code" to regionCode)
    }

    fun trackBookingToolsLoaded() {
        track("booking_tools_loaded")
    }

    /**
     * The key "second" is copied from the parameter name. Passing true logs "boolean_result
     * second=true".
     */
    fun trackBooleanResult(second: Any?) {
        track("boolean_result", "second" to second)
    }

    fun trackBudgetBannerTapped() {
        track("budget_banner_tapped")
    }

    fun trackBusinessClicked() {
        track("business_clicked")
    }

    fun trackBusinessPromoAddCompanyClicked(value1: Any?) {
        track("business_promo_add_company_clicked", "value1" to value1)
    }

    /**
     * Writes two positional values. The related business promo click and back events carry only
     * value1.
     */
    fun trackBusinessPromoAppears(value1: Any?, value2: Any?) {
        track("business_promo_appears", "value1" to value1, "value2" to value2)
    }

    fun trackBusinessPromoBackClicked(value1: Any?) {
        track("business_promo_back_clicked", "value1" to value1)
    }

    fun trackBusinessPromoButtonClicked(value1: Any?) {
        track("business_promo_button_clicked", "value1" to value1)
    }

    /**
     * Writes three positional values and no named keys, so only the call site shows what each one
     * holds.
     */
    fun trackBusinessRegistrationOpened(value1: Any?, value2: Any?, value3: Any?) {
        track("business_registration_opened", "value1" to value1, "value2" to value2, "value3" to value3)
    }

    /**
     * allow_call is logged as passed, whether it is true, false or null.
     */
    fun trackCallingCcPopupAppears(allowCall: Any?) {
        track("calling_cc_popup_appears", "allow_call" to allowCall)
    }

    fun trackCancelOrderResponse(value1: Any?) {
        track("cancel_order_response", "value1" to value1)
    }

    /**
     * ride_request_id and ride_request_code bracket two positional values.
     * trackConnectWithCodeContactSupport writes the identical four keys in the same order.
     */
    fun trackCancelOrderSettingsClicked(rideRequestId: Any?, value2: Any?, rideRequestCode: Any?, value4: Any?) {
        track("cancel_order_settings_clicked", "ride_request_id" to rideRequestId, "value2" to value2, "ride_request_code" to rideRequestCode, "value4" to value4)
    }

    /**
     * Uses the same four keys as trackDriverArrivedCancelConfirm: selected_ride, new_value,
     * cancel_reason, cancel_description. A ride object is logged through its toString.
     */
    fun trackCancellationConfirmButtonClicked(selectedRide: Any?, newValue: Any?, cancelReason: Any?, cancelDescription: Any?) {
        track("cancellation_confirm_button_clicked", "selected_ride" to selectedRide, "new_value" to newValue, "cancel_reason" to cancelReason, "cancel_description" to cancelDescription)
    }

    /**
     * Uses the same three keys, ride, text and comment, as trackDriverArrivedCancelPopup; only the
     * event name tells them apart.
     */
    fun trackCancellationConfirmPopup(ride: Any?, text: Any?, comment: Any?) {
        track("cancellation_confirm_popup", "ride" to ride, "text" to text, "comment" to comment)
    }

    fun trackCancellationFeePopupButton(value1: Any?, value2: Any?) {
        track("cancellation_fee_popup_button", "value1" to value1, "value2" to value2)
    }

    /**
     * The selected and shown cancellation reason events share the keys last_ride_from_history and
     * value2.
     */
    fun trackCancellationReasonSelected(lastRideFromHistory: Any?, value2: Any?) {
        track("cancellation_reason_selected", "last_ride_from_history" to lastRideFromHistory, "value2" to value2)
    }

    fun trackCancellationReasonShown(lastRideFromHistory: Any?, value2: Any?) {
        track("cancellation_reason_shown", "last_ride_from_history" to lastRideFromHistory, "value2" to value2)
    }

    fun trackCardConfirmedButton(value1: Any?) {
        track("card_confirmed_button", "value1" to value1)
    }

    /**
     * The one key is is_add_card_business, not the is_business used by trackAddCardScreenAppears.
     */
    fun trackCardSelected(isAddCardBusiness: Any?) {
        track("card_selected", "is_add_card_business" to isAddCardBusiness)
    }

    fun trackCheckEmailCloseClicked() {
        track("check_email_close_clicked")
    }

    fun trackCheckEmailScreenAppears() {
        track("check_email_screen_appears")
    }

    /**
     * Writes pricing_id, car_class and payment_type in that order. A null in any position still
     * prints, as e.g. car_class=null.
     */
    fun trackChooseClassHighlightClicked(pricingId: Any?, carClass: Any?, paymentType: Any?) {
        track("choose_class_highlight_clicked", "pricing_id" to pricingId, "car_class" to carClass, "payment_type" to paymentType)
    }

    /**
     * iso is written exactly as passed; no case change or validation happens here.
     */
    fun trackChooseCountryListClicked(iso: Any?) {
        track("choose_country_list_clicked", "iso" to iso)
    }

    fun trackChooseOnMapBackClicked(value1: Any?) {
        track("choose_on_map_back_clicked", "value1" to value1)
    }

    fun trackChooseOnMapClicked(value1: Any?) {
        track("choose_on_map_clicked", "value1" to value1)
    }

    /**
     * Writes four pairs. trackHomeMapDragged logs the same location and scale keys but has only
     * one positional value in front of them, not two.
     */
    fun trackChooseOnMapDragged(value1: Any?, value2: Any?, location: Any?, scale: Any?) {
        track("choose_on_map_dragged", "value1" to value1, "value2" to value2, "location" to location, "scale" to scale)
    }

    /**
     * locate_in_map_lat_lng follows value1 and is written as the passed object's toString.
     */
    fun trackChooseOnMapLocateMe(value1: Any?, locateInMapLatLng: Any?) {
        track("choose_on_map_locate_me", "value1" to value1, "locate_in_map_lat_lng" to locateInMapLatLng)
    }

    /**
     * Writes effective_lat_lng and first_row after value1. trackChooseOnMapNoLocation shares the
     * first two of these keys.
     */
    fun trackChooseOnMapNextClicked(value1: Any?, effectiveLatLng: Any?, firstRow: Any?) {
        track("choose_on_map_next_clicked", "value1" to value1, "effective_lat_lng" to effectiveLatLng, "first_row" to firstRow)
    }

    fun trackChooseOnMapNoGps() {
        track("choose_on_map_no_gps")
    }

    fun trackChooseOnMapNoLocation(value1: Any?, effectiveLatLng: Any?) {
        track("choose_on_map_no_location", "value1" to value1, "effective_lat_lng" to effectiveLatLng)
    }

    /**
     * origin and lat_lng are logged as passed. A null lat_lng prints as lat_lng=null rather than
     * being left out.
     */
    fun trackChooseOnMapScreenAppears(origin: Any?, latLng: Any?) {
        track("choose_on_map_screen_appears", "origin" to origin, "lat_lng" to latLng)
    }

    fun trackChooseOnMapSearchAddress(value1: Any?) {
        track("choose_on_map_search_address", "value1" to value1)
    }

    fun trackChooseOnMapTapped() {
        track("choose_on_map_tapped")
    }

    /**
     * Writes value1 and then analytics_name. Several contact events below also carry
     * analytics_name, at varying positions.
     */
    fun trackChoosePassengerClicked(value1: Any?, analyticsName: Any?) {
        track("choose_passenger_clicked", "value1" to value1, "analytics_name" to analyticsName)
    }

    fun trackClassDetailsClicked(value1: Any?) {
        track("class_details_clicked", "value1" to value1)
    }

    fun trackClassSelectorPulledUp() {
        track("class_selector_pulled_up")
    }

    fun trackCompanyCreationFailed() {
        track("company_creation_failed")
    }

    /**
     * Same four keys as trackCancelOrderSettingsClicked: ride_request_id, value2,
     * ride_request_code, value4.
     */
    fun trackConnectWithCodeContactSupport(rideRequestId: Any?, value2: Any?, rideRequestCode: Any?, value4: Any?) {
        track("connect_with_code_contact_support", "ride_request_id" to rideRequestId, "value2" to value2, "ride_request_code" to rideRequestCode, "value4" to value4)
    }

    /**
     * Writes action, request_id, is_business and flag in that order. All four are written on every
     * call, null or not.
     */
    fun trackConnectWithCodeHideClicked(action: Any?, requestId: Any?, isBusiness: Any?, flag: Any?) {
        track("connect_with_code_hide_clicked", "action" to action, "request_id" to requestId, "is_business" to isBusiness, "flag" to flag)
    }

    fun trackConsentLegalLinkClicked() {
        track("consent_legal_link_clicked")
    }

    /**
     * analytics_name sits second here, first in trackContactNextClicked and
     * trackContactTypeClicked.
     */
    fun trackContactFieldClicked(value1: Any?, analyticsName: Any?, value3: Any?, value4: Any?) {
        track("contact_field_clicked", "value1" to value1, "analytics_name" to analyticsName, "value3" to value3, "value4" to value4)
    }

    /**
     * Writes five properties, four of them positional after analytics_name.
     */
    fun trackContactNextClicked(analyticsName: Any?, value2: Any?, value3: Any?, value4: Any?, value5: Any?) {
        track("contact_next_clicked", "analytics_name" to analyticsName, "value2" to value2, "value3" to value3, "value4" to value4, "value5" to value5)
    }

    fun trackContactPoliceClicked(orderId: Any?) {
        track("contact_police_clicked", "order_id" to orderId)
    }

    fun trackContactPopupClicked(value1: Any?) {
        track("contact_popup_clicked", "value1" to value1)
    }

    fun trackContactTypeClicked(analyticsName: Any?, value2: Any?, value3: Any?) {
        track("contact_type_clicked", "analytics_name" to analyticsName, "value2" to value2, "value3" to value3)
    }

    /**
     * The contacts button and contacts list events share the same two keys, analytics_name and
     * value2.
     */
    fun trackContactsButtonClicked(analyticsName: Any?, value2: Any?) {
        track("contacts_button_clicked", "analytics_name" to analyticsName, "value2" to value2)
    }

    fun trackContactsListClicked(analyticsName: Any?, value2: Any?) {
        track("contacts_list_clicked", "analytics_name" to analyticsName, "value2" to value2)
    }

    /**
     * The counter and field closed and shown events share eight keys: screen_type, value2, title,
     * is_mandatory, value5, value6, value7, name.
     */
    fun trackCounterClosed(screenType: Any?, value2: Any?, title: Any?, isMandatory: Any?, value5: Any?, value6: Any?, value7: Any?, name: Any?) {
        track("counter_closed", "screen_type" to screenType, "value2" to value2, "title" to title, "is_mandatory" to isMandatory, "value5" to value5, "value6" to value6, "value7" to value7, "name" to name)
    }

    /**
     * Same eight keys as trackCounterClosed; the two differ only in event name.
     */
    fun trackCounterOpened(screenType: Any?, value2: Any?, title: Any?, isMandatory: Any?, value5: Any?, value6: Any?, value7: Any?, name: Any?) {
        track("counter_opened", "screen_type" to screenType, "value2" to value2, "title" to title, "is_mandatory" to isMandatory, "value5" to value5, "value6" to value6, "value7" to value7, "name" to name)
    }

    /**
     * The saved variant writes ten pairs, adding value8 before name and value10 after it, so name
     * moves to ninth place.
     */
    fun trackCounterSaved(screenType: Any?, value2: Any?, title: Any?, isMandatory: Any?, value5: Any?, value6: Any?, value7: Any?, value8: Any?, name: Any?, value10: Any?) {
        track("counter_saved", "screen_type" to screenType, "value2" to value2, "title" to title, "is_mandatory" to isMandatory, "value5" to value5, "value6" to value6, "value7" to value7, "value8" to value8, "name" to name, "value10" to value10)
    }

    fun trackCouponsClicked() {
        track("coupons_clicked")
    }

    /**
     * Writes value1 and value2 and then analytics_name. A null in any slot prints as that key
     * followed by =null.
     */
    fun trackCreateOrderFailed(value1: Any?, value2: Any?, analyticsName: Any?) {
        track("create_order_failed", "value1" to value1, "value2" to value2, "analytics_name" to analyticsName)
    }

    fun trackCustomerCareInRide(value1: Any?) {
        track("customer_care_in_ride", "value1" to value1)
    }

    fun trackCvvInfoClicked() {
        track("cvv_info_clicked")
    }

    /**
     * Writes nine properties; the other deep link event below has two. The pair order is fixed by
     * the parameter order, ending with is_my_location_included and is_pickup_empty.
     */
    fun trackDeepLinkActivated(referrer: Any?, value2: Any?, action: Any?, view: Any?, coupon: Any?, value6: Any?, value7: Any?, isMyLocationIncluded: Any?, isPickupEmpty: Any?) {
        track("deep_link_activated", "referrer" to referrer, "value2" to value2, "action" to action, "view" to view, "coupon" to coupon, "value6" to value6, "value7" to value7, "is_my_location_included" to isMyLocationIncluded, "is_pickup_empty" to isPickupEmpty)
    }

    /**
     * provider_source comes after one positional value.
     */
    fun trackDeepLinkProvider(value1: Any?, providerSource: Any?) {
        track("deep_link_provider", "value1" to value1, "provider_source" to providerSource)
    }

    fun trackDefaultContactClicked() {
        track("default_contact_clicked")
    }

    fun trackDeleteAccountClicked() {
        track("delete_account_clicked")
    }

    /**
     * is_business and is_business_user are both written and can disagree, since each is taken
     * straight from its own argument.
     */
    fun trackDeleteCardClicked(isBusiness: Any?, isBusinessUser: Any?) {
        track("delete_card_clicked", "is_business" to isBusiness, "is_business_user" to isBusinessUser)
    }

    /**
     * Writes three positional values and no named keys.
     */
    fun trackDestinationSuggestionSelected(value1: Any?, value2: Any?, value3: Any?) {
        track("destination_suggestion_selected", "value1" to value1, "value2" to value2, "value3" to value3)
    }

    /**
     * Keys are request_id and value2.
     */
    fun trackDigitalWalletDismissed(requestId: Any?, value2: Any?) {
        track("digital_wallet_dismissed", "request_id" to requestId, "value2" to value2)
    }

    /**
     * Logs under request_id_not_null, a different key from the request_id used by
     * trackDigitalWalletDismissed.
     */
    fun trackDigitalWalletShown(requestIdNotNull: Any?) {
        track("digital_wallet_shown", "request_id_not_null" to requestIdNotNull)
    }

    /**
     * The dialog action prints through value1's toString.
     */
    fun trackDiscardChangesDialogAction(value1: Any?) {
        track("discard_changes_dialog_action", "value1" to value1)
    }

    fun trackDiscardChangesDialogShown() {
        track("discard_changes_dialog_shown")
    }

    /**
     * tab_type comes first here but is last in trackPaymentOptionSelected.
     */
    fun trackDoneClicked(tabType: Any?, value2: Any?) {
        track("done_clicked", "tab_type" to tabType, "value2" to value2)
    }

    /**
     * The three drawer events log bare names with no properties.
     */
    fun trackDrawerPulledDown() {
        track("drawer_pulled_down")
    }

    fun trackDrawerPulledUp() {
        track("drawer_pulled_up")
    }

    fun trackDrawerPulledUpOrder() {
        track("drawer_pulled_up_order")
    }

    /**
     * selected_ride prints through the ride object's toString.
     */
    fun trackDriverArrivedCallClicked(selectedRide: Any?) {
        track("driver_arrived_call_clicked", "selected_ride" to selectedRide)
    }

    /**
     * Writes the same four keys as trackCancellationConfirmButtonClicked.
     */
    fun trackDriverArrivedCancelConfirm(selectedRide: Any?, newValue: Any?, cancelReason: Any?, cancelDescription: Any?) {
        track("driver_arrived_cancel_confirm", "selected_ride" to selectedRide, "new_value" to newValue, "cancel_reason" to cancelReason, "cancel_description" to cancelDescription)
    }

    fun trackDriverArrivedCancelPopup(ride: Any?, text: Any?, comment: Any?) {
        track("driver_arrived_cancel_popup", "ride" to ride, "text" to text, "comment" to comment)
    }

    fun trackDriverArrivedDriverDetails(selectedRide: Any?) {
        track("driver_arrived_driver_details", "selected_ride" to selectedRide)
    }

    /**
     * The edit destination events of the driver arrived, driver on way, onboard and radar screens
     * all use new_value and value2.
     */
    fun trackDriverArrivedEditDestination(newValue: Any?, value2: Any?) {
        track("driver_arrived_edit_destination", "new_value" to newValue, "value2" to value2)
    }

    /**
     * Logs a single ride key. Passing null gives "driver_arrived_ill_be_there_clicked ride=null".
     */
    fun trackDriverArrivedIllBeThereClicked(ride: Any?) {
        track("driver_arrived_ill_be_there_clicked", "ride" to ride)
    }

    fun trackDriverArrivedScreenAppears(ride: Any?) {
        track("driver_arrived_screen_appears", "ride" to ride)
    }

    fun trackDriverDetailsClicked(selectedRide: Any?) {
        track("driver_details_clicked", "selected_ride" to selectedRide)
    }

    fun trackDriverOnWayCallDriver(selectedRide: Any?) {
        track("driver_on_way_call_driver", "selected_ride" to selectedRide)
    }

    fun trackDriverOnWayEditDestination(newValue: Any?, value2: Any?) {
        track("driver_on_way_edit_destination", "new_value" to newValue, "value2" to value2)
    }

    fun trackDriverOnWayScreenAppears(ride: Any?) {
        track("driver_on_way_screen_appears", "ride" to ride)
    }

    /**
     * ride is followed by popup_id.
     */
    fun trackDriverOverlayAppears(ride: Any?, popupId: Any?) {
        track("driver_overlay_appears", "ride" to ride, "popup_id" to popupId)
    }

    /**
     * The driver and upgrade overlay share events both write ride and value2.
     */
    fun trackDriverOverlayShareClicked(ride: Any?, value2: Any?) {
        track("driver_overlay_share_clicked", "ride" to ride, "value2" to value2)
    }

    fun trackDriverRatingCancelClicked() {
        track("driver_rating_cancel_clicked")
    }

    /**
     * This event and trackDriverRatingSelected each write only rating; the summary, popup and
     * onboard rating events add ride before it.
     */
    fun trackDriverRatingGiven(rating: Any?) {
        track("driver_rating_given", "rating" to rating)
    }

    /**
     * A rating of 4 gives "driver_rating_given_summary ride=<ride toString> rating=4".
     */
    fun trackDriverRatingGivenSummary(ride: Any?, rating: Any?) {
        track("driver_rating_given_summary", "ride" to ride, "rating" to rating)
    }

    fun trackDriverRatingPopupAppears() {
        track("driver_rating_popup_appears")
    }

    fun trackDriverRatingPopupGiven(ride: Any?, rating: Any?) {
        track("driver_rating_popup_given", "ride" to ride, "rating" to rating)
    }

    fun trackDriverRatingPopupShown(ride: Any?) {
        track("driver_rating_popup_shown", "ride" to ride)
    }

    /**
     * The skip event writes ride plus one positional value2.
     */
    fun trackDriverRatingPopupSkip(ride: Any?, value2: Any?) {
        track("driver_rating_popup_skip", "ride" to ride, "value2" to value2)
    }

    fun trackDriverRatingSelected(rating: Any?) {
        track("driver_rating_selected", "rating" to rating)
    }

    fun trackEditAddressClicked(value1: Any?) {
        track("edit_address_clicked", "value1" to value1)
    }

    fun trackEditDestinationClicked() {
        track("edit_destination_clicked")
    }

    fun trackEditPickupClicked() {
        track("edit_pickup_clicked")
    }

    /**
     * Writes text, value2 and value3; trackEditProfileButtonClicked adds analytics_source as a
     * fourth.
     */
    fun trackEditProfileApiError(text: Any?, value2: Any?, value3: Any?) {
        track("edit_profile_api_error", "text" to text, "value2" to value2, "value3" to value3)
    }

    fun trackEditProfileButtonClicked(text: Any?, value2: Any?, value3: Any?, analyticsSource: Any?) {
        track("edit_profile_button_clicked", "text" to text, "value2" to value2, "value3" to value3, "analytics_source" to analyticsSource)
    }

    /**
     * is_edit_user_name_screen_first_time is the third key here and the first in
     * trackEditProfileScreenAppears.
     */
    fun trackEditProfileCancelClicked(text: Any?, value2: Any?, isEditUserNameScreenFirstTime: Any?) {
        track("edit_profile_cancel_clicked", "text" to text, "value2" to value2, "is_edit_user_name_screen_first_time" to isEditUserNameScreenFirstTime)
    }

    /**
     * Writes five keys, including first_name and second_name, whose passed values are written as
     * plain text into the line.
     */
    fun trackEditProfileErrorAppears(value1: Any?, firstName: Any?, secondName: Any?, value4: Any?, analyticsSource: Any?) {
        track("edit_profile_error_appears", "value1" to value1, "first_name" to firstName, "second_name" to secondName, "value4" to value4, "analytics_source" to analyticsSource)
    }

    fun trackEditProfileScreenAppears(isEditUserNameScreenFirstTime: Any?, analyticsSource: Any?, value3: Any?) {
        track("edit_profile_screen_appears", "is_edit_user_name_screen_first_time" to isEditUserNameScreenFirstTime, "analytics_source" to analyticsSource, "value3" to value3)
    }

    fun trackEditProfileSkipClicked() {
        track("edit_profile_skip_clicked")
    }

    fun trackEditRouteAddStop() {
        track("edit_route_add_stop")
    }

    fun trackEditRouteBackClicked() {
        track("edit_route_back_clicked")
    }

    fun trackEditRouteClicked() {
        track("edit_route_clicked")
    }

    /**
     * The key is the parameter name in snake case, delete_element_position_event_tracking_param. A
     * value of 2 logs "...=2" under that key.
     */
    fun trackEditRouteDeleteClicked(deleteElementPositionEventTrackingParam: Any?) {
        track("edit_route_delete_clicked", "delete_element_position_event_tracking_param" to deleteElementPositionEventTrackingParam)
    }

    fun trackEditRouteDoneClicked() {
        track("edit_route_done_clicked")
    }

    @JvmOverloads
    fun trackEditRouteScreenAppears(value1: Any? = null, value2: Any? = null) {
        // It is the only method here with default arguments, so it is the only one that can be
        // called with fewer values than keys.
        track("edit_route_screen_appears", "value1" to value1, "value2" to value2)
    }

    fun trackEmailRegistrationAppears(value1: Any?, value2: Any?) {
        track("email_registration_appears", "value1" to value1, "value2" to value2)
    }

    fun trackEmailRegistrationBackClicked(value1: Any?) {
        track("email_registration_back_clicked", "value1" to value1)
    }

    /**
     * The email argument is written into the line as passed.
     */
    fun trackEmailRegistrationErrorAppears(email: Any?, value2: Any?) {
        track("email_registration_error_appears", "email" to email, "value2" to value2)
    }

    /**
     * is_positive_clicked is written first, then one positional value.
     */
    fun trackEmailSkipConfirmClicked(isPositiveClicked: Any?, value2: Any?) {
        track("email_skip_confirm_clicked", "is_positive_clicked" to isPositiveClicked, "value2" to value2)
    }

    fun trackEmailSkipPopupAppears(value1: Any?) {
        track("email_skip_popup_appears", "value1" to value1)
    }

    fun trackEmergencyCallClicked(orderId: Any?) {
        track("emergency_call_clicked", "order_id" to orderId)
    }

    fun trackFavoritesMenuClicked(value1: Any?) {
        track("favorites_menu_clicked", "value1" to value1)
    }

    fun trackFavoritesNameBackClicked() {
        track("favorites_name_back_clicked")
    }

    fun trackFavoritesNameScreenAppears() {
        track("favorites_name_screen_appears")
    }

    fun trackFavoritesOptionsMenuAppears() {
        track("favorites_options_menu_appears")
    }

    fun trackFavoritesTabAppears(value1: Any?, value2: Any?) {
        track("favorites_tab_appears", "value1" to value1, "value2" to value2)
    }

    /**
     * Same eight keys as trackCounterClosed, under the field_closed event name.
     */
    fun trackFieldClosed(screenType: Any?, value2: Any?, title: Any?, isMandatory: Any?, value5: Any?, value6: Any?, value7: Any?, name: Any?) {
        track("field_closed", "screen_type" to screenType, "value2" to value2, "title" to title, "is_mandatory" to isMandatory, "value5" to value5, "value6" to value6, "value7" to value7, "name" to name)
    }

    /**
     * Writes the same ten keys as trackCounterSaved, with name ninth.
     */
    fun trackFieldSaved(screenType: Any?, value2: Any?, title: Any?, isMandatory: Any?, value5: Any?, value6: Any?, value7: Any?, value8: Any?, name: Any?, value10: Any?) {
        track("field_saved", "screen_type" to screenType, "value2" to value2, "title" to title, "is_mandatory" to isMandatory, "value5" to value5, "value6" to value6, "value7" to value7, "value8" to value8, "name" to name, "value10" to value10)
    }

    fun trackFieldShown(screenType: Any?, value2: Any?, title: Any?, isMandatory: Any?, value5: Any?, value6: Any?, value7: Any?, name: Any?) {
        track("field_shown", "screen_type" to screenType, "value2" to value2, "title" to title, "is_mandatory" to isMandatory, "value5" to value5, "value6" to value6, "value7" to value7, "name" to name)
    }

    /**
     * Writes eight pairs. The last key is a, exactly as the parameter is named.
     */
    fun trackFlightConfirmClicked(flightNumber: Any?, date: Any?, airline: Any?, departureAirport: Any?, arrivalAirport: Any?, terminal: Any?, gate: Any?, a: Any?) {
        track("flight_confirm_clicked", "flight_number" to flightNumber, "date" to date, "airline" to airline, "departure_airport" to departureAirport, "arrival_airport" to arrivalAirport, "terminal" to terminal, "gate" to gate, "a" to a)
    }

    fun trackFlightNumberFieldClicked() {
        track("flight_number_field_clicked")
    }

    /**
     * minutes is logged as passed, with no unit conversion.
     */
    fun trackFlightOffsetAction(value1: Any?, minutes: Any?) {
        track("flight_offset_action", "value1" to value1, "minutes" to minutes)
    }

    fun trackFlightTrackerAppears() {
        track("flight_tracker_appears")
    }

    /**
     * The validation error text goes under error_txt, after one positional value.
     */
    fun trackFlightValidationError(value1: Any?, errorTxt: Any?) {
        track("flight_validation_error", "value1" to value1, "error_txt" to errorTxt)
    }

    fun trackFlightValidationRequested(flightNumber: Any?, value2: Any?) {
        track("flight_validation_requested", "flight_number" to flightNumber, "value2" to value2)
    }

    /**
     * Writes seven keys: flight_code, value2, value3, iata, terminal, value6, value7.
     */
    fun trackFlightValidationSuccess(flightCode: Any?, value2: Any?, value3: Any?, iata: Any?, terminal: Any?, value6: Any?, value7: Any?) {
        track("flight_validation_success", "flight_code" to flightCode, "value2" to value2, "value3" to value3, "iata" to iata, "terminal" to terminal, "value6" to value6, "value7" to value7)
    }

    fun trackFutureBookingCancelFeePopup(value1: Any?) {
        track("future_booking_cancel_fee_popup", "value1" to value1)
    }

    fun trackFutureBookingCancelPopup(value1: Any?) {
        track("future_booking_cancel_popup", "value1" to value1)
    }

    fun trackFutureBookingClicked() {
        track("future_booking_clicked")
    }

    fun trackFutureBookingFeePopup() {
        track("future_booking_fee_popup")
    }

    fun trackFutureBookingFlightTrackerAvailable(value1: Any?, value2: Any?) {
        track("future_booking_flight_tracker_available", "value1" to value1, "value2" to value2)
    }

    fun trackFutureBookingFlightTracking(isFlightTrackingMode: Any?) {
        track("future_booking_flight_tracking", "is_flight_tracking_mode" to isFlightTrackingMode)
    }

    fun trackFutureBookingTermsClicked() {
        track("future_booking_terms_clicked")
    }

    /**
     * selected_index is written as given, whether or not it is zero-based.
     */
    fun trackFutureBookingTimePopup(selectedIndex: Any?, value2: Any?) {
        track("future_booking_time_popup", "selected_index" to selectedIndex, "value2" to value2)
    }

    fun trackGameCloseClicked(value1: Any?, value2: Any?) {
        track("game_close_clicked", "value1" to value1, "value2" to value2)
    }

    /**
     * The game over and game restart events share score and value2. A score of 120 logs "game_over
     * score=120 value2=...".
     */
    fun trackGameOver(score: Any?, value2: Any?) {
        track("game_over", "score" to score, "value2" to value2)
    }

    fun trackGameRestart(score: Any?, value2: Any?) {
        track("game_restart", "score" to score, "value2" to value2)
    }

    /**
     * Writes status, score, value3 and id in that order.
     */
    fun trackGameRideStatus(status: Any?, score: Any?, value3: Any?, id: Any?) {
        track("game_ride_status", "status" to status, "score" to score, "value3" to value3, "id" to id)
    }

    fun trackGameScreenAppears(value1: Any?, value2: Any?) {
        track("game_screen_appears", "value1" to value1, "value2" to value2)
    }

    /**
     * trackOrderCarsLoaded writes the same size and value2 keys and adds radius.
     */
    fun trackHomeCarsLoaded(size: Any?, value2: Any?) {
        track("home_cars_loaded", "size" to size, "value2" to value2)
    }

    fun trackHomeCategoriesError(message: Any?) {
        track("home_categories_error", "message" to message)
    }

    /**
     * A List passed as categories prints in bracket form, e.g. categories=[a, b].
     */
    fun trackHomeCategoriesLoaded(value1: Any?, value2: Any?, categories: Any?) {
        track("home_categories_loaded", "value1" to value1, "value2" to value2, "categories" to categories)
    }

    fun trackHomeCategoriesRetryClicked() {
        track("home_categories_retry_clicked")
    }

    /**
     * Writes three keys; location and scale match those of trackChooseOnMapDragged.
     */
    fun trackHomeMapDragged(value1: Any?, location: Any?, scale: Any?) {
        track("home_map_dragged", "value1" to value1, "location" to location, "scale" to scale)
    }

    fun trackHomeMapEditAddressClicked(typeKey: Any?) {
        track("home_map_edit_address_clicked", "type_key" to typeKey)
    }

    fun trackHomeMapTapped() {
        track("home_map_tapped")
    }

    fun trackHomeMenuClicked() {
        track("home_menu_clicked")
    }

    fun trackHomeNoGpsButtonClicked(value1: Any?) {
        track("home_no_gps_button_clicked", "value1" to value1)
    }

    fun trackHomeNoGpsError() {
        track("home_no_gps_error")
    }

    fun trackHomePickupSelected(value1: Any?, value2: Any?) {
        track("home_pickup_selected", "value1" to value1, "value2" to value2)
    }

    fun trackHomeScreenAppears(value1: Any?, value2: Any?) {
        track("home_screen_appears", "value1" to value1, "value2" to value2)
    }

    /**
     * account_type also appears in trackHomeSwitcherSelectAccount, after selected_id.
     */
    fun trackHomeSwitcherAppears(isFastSelect: Any?, value2: Any?, accountType: Any?) {
        track("home_switcher_appears", "is_fast_select" to isFastSelect, "value2" to value2, "account_type" to accountType)
    }

    fun trackHomeSwitcherButtonClicked(displayType: Any?) {
        track("home_switcher_button_clicked", "display_type" to displayType)
    }

    fun trackHomeSwitcherCloseClicked() {
        track("home_switcher_close_clicked")
    }

    fun trackHomeSwitcherSelectAccount(selectedId: Any?, accountType: Any?) {
        track("home_switcher_select_account", "selected_id" to selectedId, "account_type" to accountType)
    }

    fun trackHomeWhereToClicked() {
        track("home_where_to_clicked")
    }

    fun trackHowItWorksLinkClicked(inviteFriendsInfo: Any?) {
        track("how_it_works_link_clicked", "invite_friends_info" to inviteFriendsInfo)
    }

    fun trackInvalidCardInputError(errorType: Any?) {
        track("invalid_card_input_error", "error_type" to errorType)
    }

    fun trackInviteFriendsClicked() {
        track("invite_friends_clicked")
    }

    fun trackInviteFriendsScreenAppears(inviteFriendsInfo: Any?) {
        track("invite_friends_screen_appears", "invite_friends_info" to inviteFriendsInfo)
    }

    /**
     * Its event name differs from trackJoinExistingBackClicked's only by the missing ed suffix, so
     * the two are separate event names in the log.
     */
    fun trackJoinExistingBackClick() {
        track("join_existing_back_click")
    }

    fun trackJoinExistingBackClicked() {
        track("join_existing_back_clicked")
    }

    fun trackJoinExistingClicked() {
        track("join_existing_clicked")
    }

    /**
     * Writes the email as passed, followed by value2.
     */
    fun trackJoinExistingContinue(email: Any?, value2: Any?) {
        track("join_existing_continue", "email" to email, "value2" to value2)
    }

    fun trackJoinExistingInvalidEmail() {
        track("join_existing_invalid_email")
    }

    fun trackJoinExistingScreenAppears() {
        track("join_existing_screen_appears")
    }

    fun trackLegalClicked() {
        track("legal_clicked")
    }

    /**
     * The legal popup accept and cancel events share selected_tab and division; the appears event
     * puts flow_type and value2 in front of them.
     */
    fun trackLegalPopupAcceptClicked(selectedTab: Any?, division: Any?) {
        track("legal_popup_accept_clicked", "selected_tab" to selectedTab, "division" to division)
    }

    fun trackLegalPopupAppears(flowType: Any?, value2: Any?, selectedTab: Any?, division: Any?) {
        track("legal_popup_appears", "flow_type" to flowType, "value2" to value2, "selected_tab" to selectedTab, "division" to division)
    }

    fun trackLegalPopupCancelClicked(selectedTab: Any?, division: Any?) {
        track("legal_popup_cancel_clicked", "selected_tab" to selectedTab, "division" to division)
    }

    /**
     * Writes source, id and external_id in that order.
     */
    fun trackLegalPopupTermsClicked(source: Any?, id: Any?, externalId: Any?) {
        track("legal_popup_terms_clicked", "source" to source, "id" to id, "external_id" to externalId)
    }

    fun trackLiveActivityStarted(status: Any?) {
        track("live_activity_started", "status" to status)
    }

    fun trackLoadingChainError(value1: Any?) {
        track("loading_chain_error", "value1" to value1)
    }

    fun trackLoadingChainPassed() {
        track("loading_chain_passed")
    }

    fun trackLocationPermissionClick() {
        track("location_permission_click")
    }

    fun trackLocationsError(message: Any?) {
        track("locations_error", "message" to message)
    }

    /**
     * The login error and success events each write only delay_time, so the two lines differ only
     * in name and value.
     */
    fun trackLoginError(delayTime: Any?) {
        track("login_error", "delay_time" to delayTime)
    }

    fun trackLoginInWebSubmit(value1: Any?, value2: Any?) {
        track("login_in_web_submit", "value1" to value1, "value2" to value2)
    }

    fun trackLoginSuccess(delayTime: Any?) {
        track("login_success", "delay_time" to delayTime)
    }

    fun trackLoyaltyClicked() {
        track("loyalty_clicked")
    }

    fun trackLoyaltyCongratulationsAppears(id: Any?, value2: Any?) {
        track("loyalty_congratulations_appears", "id" to id, "value2" to value2)
    }

    fun trackLoyaltyFaqClicked() {
        track("loyalty_faq_clicked")
    }

    fun trackLoyaltyFaqGotIt() {
        track("loyalty_faq_got_it")
    }

    fun trackLoyaltyScreenAppears() {
        track("loyalty_screen_appears")
    }

    fun trackLinkClicked(link: Any?, source: Any?) {
        track("link_clicked", "link" to link, "source" to source)
    }

    /**
     * share_id and share_link follow one positional value.
     */
    fun trackLoyaltyShareButton(value1: Any?, shareId: Any?, shareLink: Any?) {
        track("loyalty_share_button", "value1" to value1, "share_id" to shareId, "share_link" to shareLink)
    }

    /**
     * The five mandatory_pickup events share seven keys in one order, levels through selection.
     * Only this confirm event appends point_selected_lat_lng as an eighth.
     */
    fun trackMandatoryPickupConfirmClicked(levels: Any?, viewType: Any?, polygonName: Any?, numOfZones: Any?, numOfGroups: Any?, numOfPoints: Any?, selection: Any?, pointSelectedLatLng: Any?) {
        track("mandatory_pickup_confirm_clicked", "levels" to levels, "view_type" to viewType, "polygon_name" to polygonName, "num_of_zones" to numOfZones, "num_of_groups" to numOfGroups, "num_of_points" to numOfPoints, "selection" to selection, "point_selected_lat_lng" to pointSelectedLatLng)
    }

    fun trackMandatoryPickupMapDragged(levels: Any?, viewType: Any?, polygonName: Any?, numOfZones: Any?, numOfGroups: Any?, numOfPoints: Any?, selection: Any?) {
        track("mandatory_pickup_map_dragged", "levels" to levels, "view_type" to viewType, "polygon_name" to polygonName, "num_of_zones" to numOfZones, "num_of_groups" to numOfGroups, "num_of_points" to numOfPoints, "selection" to selection)
    }

    fun trackMandatoryPickupNextClicked(levels: Any?, viewType: Any?, polygonName: Any?, numOfZones: Any?, numOfGroups: Any?, numOfPoints: Any?, selection: Any?) {
        track("mandatory_pickup_next_clicked", "levels" to levels, "view_type" to viewType, "polygon_name" to polygonName, "num_of_zones" to numOfZones, "num_of_groups" to numOfGroups, "num_of_points" to numOfPoints, "selection" to selection)
    }

    fun trackMandatoryPickupScreenAppears(levels: Any?, viewType: Any?, polygonName: Any?, numOfZones: Any?, numOfGroups: Any?, numOfPoints: Any?, selection: Any?) {
        track("mandatory_pickup_screen_appears", "levels" to levels, "view_type" to viewType, "polygon_name" to polygonName, "num_of_zones" to numOfZones, "num_of_groups" to numOfGroups, "num_of_points" to numOfPoints, "selection" to selection)
    }

    fun trackMandatoryPickupSuggestionSelected(levels: Any?, viewType: Any?, polygonName: Any?, numOfZones: Any?, numOfGroups: Any?, numOfPoints: Any?, selection: Any?) {
        track("mandatory_pickup_suggestion_selected", "levels" to levels, "view_type" to viewType, "polygon_name" to polygonName, "num_of_zones" to numOfZones, "num_of_groups" to numOfGroups, "num_of_points" to numOfPoints, "selection" to selection)
    }

    /**
     * fleet_pickup_instructions is written verbatim, followed by status.
     */
    fun trackMeetGreetAppears(fleetPickupInstructions: Any?, status: Any?) {
        track("meet_greet_appears", "fleet_pickup_instructions" to fleetPickupInstructions, "status" to status)
    }

    fun trackMeetGreetClicked(status: Any?) {
        track("meet_greet_clicked", "status" to status)
    }

    fun trackMeetGreetCopyMessage() {
        track("meet_greet_copy_message")
    }

    fun trackMultiAccountListAppears() {
        track("multi_account_list_appears")
    }

    fun trackMyRidesClicked() {
        track("my_rides_clicked")
    }

    /**
     * The network error event writes request_info and code. The success event writes value1 and
     * then call_duration, call_method and status_code, the same three keys that end trackApiError.
     */
    fun trackNetworkApiError(requestInfo: Any?, code: Any?) {
        track("network_api_error", "request_info" to requestInfo, "code" to code)
    }

    fun trackNetworkApiSuccess(value1: Any?, callDuration: Any?, callMethod: Any?, statusCode: Any?) {
        track("network_api_success", "value1" to value1, "call_duration" to callDuration, "call_method" to callMethod, "status_code" to statusCode)
    }

    fun trackNewsfeedBackClicked() {
        track("newsfeed_back_clicked")
    }

    fun trackNewsfeedErrorScreen() {
        track("newsfeed_error_screen")
    }

    /**
     * size is logged as passed. A count of 0 still logs "newsfeed_screen_appears size=0".
     */
    fun trackNewsfeedScreenAppears(size: Any?) {
        track("newsfeed_screen_appears", "size" to size)
    }

    fun trackNoTaxisScreenAppears(value1: Any?) {
        track("no_taxis_screen_appears", "value1" to value1)
    }

    /**
     * The count goes under number_of_active_ofse_rides.
     */
    fun trackOfseActiveRidesAppears(numberOfActiveOfseRides: Any?) {
        track("ofse_active_rides_appears", "number_of_active_ofse_rides" to numberOfActiveOfseRides)
    }

    fun trackOfseActiveRidesClicked(value1: Any?) {
        track("ofse_active_rides_clicked", "value1" to value1)
    }

    fun trackOlaBannerDetailsClicked(ride: Any?, value2: Any?) {
        track("ola_banner_details_clicked", "ride" to ride, "value2" to value2)
    }

    fun trackOlaBannerShown(ride: Any?, value2: Any?) {
        track("ola_banner_shown", "ride" to ride, "value2" to value2)
    }

    fun trackOnboardDestinationFieldClicked(selectedRide: Any?) {
        track("onboard_destination_field_clicked", "selected_ride" to selectedRide)
    }

    fun trackOnboardDriverDetailsClicked(selectedRide: Any?) {
        track("onboard_driver_details_clicked", "selected_ride" to selectedRide)
    }

    fun trackOnboardDriverRatingGiven(ride: Any?, rating: Any?) {
        track("onboard_driver_rating_given", "ride" to ride, "rating" to rating)
    }

    fun trackOnboardEditDestination(newValue: Any?, value2: Any?) {
        track("onboard_edit_destination", "new_value" to newValue, "value2" to value2)
    }

    fun trackOnboardPaymentTypeClicked(selectedRide: Any?, isShown: Any?) {
        track("onboard_payment_type_clicked", "selected_ride" to selectedRide, "is_shown" to isShown)
    }

    /**
     * driver_pickup_distance is written as passed, with no unit added.
     */
    fun trackOnboardScreenAppears(ride: Any?, driverPickupDistance: Any?) {
        track("onboard_screen_appears", "ride" to ride, "driver_pickup_distance" to driverPickupDistance)
    }

    fun trackOpenEmailAppClicked() {
        track("open_email_app_clicked")
    }

    fun trackOpenRideDetailsError() {
        track("open_ride_details_error")
    }

    /**
     * Writes three keys, with radius appended after the two it shares with trackHomeCarsLoaded.
     */
    fun trackOrderCarsLoaded(size: Any?, value2: Any?, radius: Any?) {
        track("order_cars_loaded", "size" to size, "value2" to value2, "radius" to radius)
    }

    /**
     * confirmation_tracking_value comes first, then two positional values.
     */
    fun trackOrderConfirmationAppears(confirmationTrackingValue: Any?, value2: Any?, value3: Any?) {
        track("order_confirmation_appears", "confirmation_tracking_value" to confirmationTrackingValue, "value2" to value2, "value3" to value3)
    }

    fun trackOrderConfirmationBackClicked() {
        track("order_confirmation_back_clicked")
    }

    fun trackOrderMapDragged(value1: Any?) {
        track("order_map_dragged", "value1" to value1)
    }

    fun trackOrderMapEditAddressClicked(value1: Any?) {
        track("order_map_edit_address_clicked", "value1" to value1)
    }

    fun trackOrderMapResetZoom() {
        track("order_map_reset_zoom")
    }

    fun trackOrderMapTapped() {
        track("order_map_tapped")
    }

    fun trackPackageAddClicked(size: Any?) {
        track("package_add_clicked", "size" to size)
    }

    fun trackPackageDetailsShown() {
        track("package_details_shown")
    }

    fun trackPackageInputDone() {
        track("package_input_done")
    }

    /**
     * parcels_flat follows value1.
     */
    fun trackPackageSaved(value1: Any?, parcelsFlat: Any?) {
        track("package_saved", "value1" to value1, "parcels_flat" to parcelsFlat)
    }

    fun trackPassengerEditClicked() {
        track("passenger_edit_clicked")
    }

    /**
     * The key "event" sits inside a line that already begins with the event name, e.g.
     * "passenger_flow_event event=X contact=Y active=true".
     */
    fun trackPassengerFlowEvent(event: Any?, contact: Any?, active: Any?) {
        track("passenger_flow_event", "event" to event, "contact" to contact, "active" to active)
    }

    fun trackPassengerManagementAppears(value1: Any?, value2: Any?) {
        track("passenger_management_appears", "value1" to value1, "value2" to value2)
    }

    fun trackPayWithGettClicked() {
        track("pay_with_gett_clicked")
    }

    fun trackPaymentClicked() {
        track("payment_clicked")
    }

    /**
     * ride is followed by two positional values.
     */
    fun trackPaymentError(ride: Any?, value2: Any?, value3: Any?) {
        track("payment_error", "ride" to ride, "value2" to value2, "value3" to value3)
    }

    fun trackPaymentMethodsConfigFail() {
        track("payment_methods_config_fail")
    }

    /**
     * Writes three positional values and ends with tab_type.
     */
    fun trackPaymentOptionSelected(value1: Any?, value2: Any?, value3: Any?, tabType: Any?) {
        track("payment_option_selected", "value1" to value1, "value2" to value2, "value3" to value3, "tab_type" to tabType)
    }

    fun trackPaymentTypeClicked(selectedRide: Any?) {
        track("payment_type_clicked", "selected_ride" to selectedRide)
    }

    /**
     * analytics_value is the fourth key, after three positional values.
     */
    fun trackPhoneChosen(value1: Any?, value2: Any?, value3: Any?, analyticsValue: Any?) {
        track("phone_chosen", "value1" to value1, "value2" to value2, "value3" to value3, "analytics_value" to analyticsValue)
    }

    fun trackPickUpEditAddressClicked(typeKey: Any?, effectiveLatLng: Any?) {
        track("pick_up_edit_address_clicked", "type_key" to typeKey, "effective_lat_lng" to effectiveLatLng)
    }

    /**
     * Writes five keys. number_of_stops and flight_number appear even when null, as
     * number_of_stops=null.
     */
    fun trackPlanRideDone(isOrderForSomeoneElse: Any?, isFutureOrder: Any?, isFlightTracking: Any?, flightNumber: Any?, numberOfStops: Any?) {
        track("plan_ride_done", "is_order_for_someone_else" to isOrderForSomeoneElse, "is_future_order" to isFutureOrder, "is_flight_tracking" to isFlightTracking, "flight_number" to flightNumber, "number_of_stops" to numberOfStops)
    }

    fun trackPlanRideEditSearch(focusTxt: Any?) {
        track("plan_ride_edit_search", "focus_txt" to focusTxt)
    }

    fun trackPlanRideOrderForSomeoneElse() {
        track("plan_ride_order_for_someone_else")
    }

    fun trackPlanRideScreenAppears() {
        track("plan_ride_screen_appears")
    }

    fun trackPlanRideSwitchAddresses() {
        track("plan_ride_switch_addresses")
    }

    fun trackPopupShown(value1: Any?, value2: Any?) {
        track("popup_shown", "value1" to value1, "value2" to value2)
    }

    /**
     * Writes request_id, then value2, then message.
     */
    fun trackPreauthorizationResult(requestId: Any?, value2: Any?, message: Any?) {
        track("preauthorization_result", "request_id" to requestId, "value2" to value2, "message" to message)
    }

    /**
     * Writes six keys, four of them has_ flags. response_time_in_secs is logged as passed, with no
     * rounding.
     */
    fun trackPreorderResponse(hasRates: Any?, hasDivisions: Any?, hasRoutes: Any?, hasError: Any?, errorMsg: Any?, responseTimeInSecs: Any?) {
        track("preorder_response", "has_rates" to hasRates, "has_divisions" to hasDivisions, "has_routes" to hasRoutes, "has_error" to hasError, "error_msg" to errorMsg, "response_time_in_secs" to responseTimeInSecs)
    }

    fun trackPriceModeClicked(isFixed: Any?, id: Any?) {
        track("price_mode_clicked", "is_fixed" to isFixed, "id" to id)
    }

    /**
     * Writes was_toggle_pressed, is_fixed_option, estimation_id and payment_type in that order.
     */
    fun trackPriceModeConfirmed(wasTogglePressed: Any?, isFixedOption: Any?, estimationId: Any?, paymentType: Any?) {
        track("price_mode_confirmed", "was_toggle_pressed" to wasTogglePressed, "is_fixed_option" to isFixedOption, "estimation_id" to estimationId, "payment_type" to paymentType)
    }

    fun trackPriceUpdate(value1: Any?) {
        track("price_update", "value1" to value1)
    }

    /**
     * The first key is literally "value", followed by has_home and pricing_extras.
     */
    fun trackPricingElementAppears(value: Any?, hasHome: Any?, pricingExtras: Any?) {
        track("pricing_element_appears", "value" to value, "has_home" to hasHome, "pricing_extras" to pricingExtras)
    }

    fun trackProfileClicked() {
        track("profile_clicked")
    }

    fun trackPushEventReceived(value1: Any?, value2: Any?) {
        track("push_event_received", "value1" to value1, "value2" to value2)
    }

    fun trackRadarBannerButtonClicked(value1: Any?, value2: Any?) {
        track("radar_banner_button_clicked", "value1" to value1, "value2" to value2)
    }

    fun trackRadarBannerShown() {
        track("radar_banner_shown")
    }

    /**
     * selected_ride and new_value are followed by value3.
     */
    fun trackRadarCancelConfirmed(selectedRide: Any?, newValue: Any?, value3: Any?) {
        track("radar_cancel_confirmed", "selected_ride" to selectedRide, "new_value" to newValue, "value3" to value3)
    }

    fun trackRadarCancellationPopup(ride: Any?) {
        track("radar_cancellation_popup", "ride" to ride)
    }

    fun trackRadarConfirmationAppears() {
        track("radar_confirmation_appears")
    }

    fun trackRadarEditDestination(newValue: Any?, value2: Any?) {
        track("radar_edit_destination", "new_value" to newValue, "value2" to value2)
    }

    /**
     * eta_text is written verbatim, so any spaces in it run into the following pairs.
     */
    fun trackRadarEtaShown(etaText: Any?, value2: Any?, value3: Any?) {
        track("radar_eta_shown", "eta_text" to etaText, "value2" to value2, "value3" to value3)
    }

    fun trackRadarGameCloseClicked(value1: Any?, value2: Any?, value3: Any?) {
        track("radar_game_close_clicked", "value1" to value1, "value2" to value2, "value3" to value3)
    }

    /**
     * order_id and order_status sit between two positional values.
     */
    fun trackRadarGameIconClicked(value1: Any?, orderId: Any?, orderStatus: Any?, value4: Any?) {
        track("radar_game_icon_clicked", "value1" to value1, "order_id" to orderId, "order_status" to orderStatus, "value4" to value4)
    }

    /**
     * Writes four keys, ending with is_easter_egg_game_enabled and highest_score.
     */
    fun trackRadarScreenAppears(ride: Any?, value2: Any?, isEasterEggGameEnabled: Any?, highestScore: Any?) {
        track("radar_screen_appears", "ride" to ride, "value2" to value2, "is_easter_egg_game_enabled" to isEasterEggGameEnabled, "highest_score" to highestScore)
    }

    fun trackRateUsButtonClicked(value1: Any?) {
        track("rate_us_button_clicked", "value1" to value1)
    }

    /**
     * Writes nine keys. A list of selected_reasons prints in bracket form, e.g.
     * selected_reasons=[a, b].
     */
    fun trackRatingEventStatistics(originScreen: Any?, value2: Any?, ratingScore: Any?, rideId: Any?, value5: Any?, value6: Any?, value7: Any?, value8: Any?, selectedReasons: Any?) {
        track("rating_event_statistics", "origin_screen" to originScreen, "value2" to value2, "rating_score" to ratingScore, "ride_id" to rideId, "value5" to value5, "value6" to value6, "value7" to value7, "value8" to value8, "selected_reasons" to selectedReasons)
    }

    fun trackRatingReasonsCustomerCare() {
        track("rating_reasons_customer_care")
    }

    fun trackRatingReasonsDoneClicked(value1: Any?) {
        track("rating_reasons_done_clicked", "value1" to value1)
    }

    fun trackRatingReasonsNoReasons() {
        track("rating_reasons_no_reasons")
    }

    fun trackRatingReasonsScreenAppears() {
        track("rating_reasons_screen_appears")
    }

    fun trackRefreshTokenFailed(code: Any?) {
        track("refresh_token_failed", "code" to code)
    }

    fun trackRegisterCompanyAreYouSure(value1: Any?) {
        track("register_company_are_you_sure", "value1" to value1)
    }

    fun trackRegisterCompanyCancelClicked() {
        track("register_company_cancel_clicked")
    }

    fun trackRegisterCompanyCreated() {
        track("register_company_created")
    }

    fun trackRegisterCompanyDoneClicked() {
        track("register_company_done_clicked")
    }

    fun trackRegisterCompanyPopupAppears() {
        track("register_company_popup_appears")
    }

    fun trackRegistrationBackClicked(isNewUserFlow: Any?) {
        track("registration_back_clicked", "is_new_user_flow" to isNewUserFlow)
    }

    fun trackReportIssueClicked(orderId: Any?) {
        track("report_issue_clicked", "order_id" to orderId)
    }

    fun trackResendEmailClicked() {
        track("resend_email_clicked")
    }

    fun trackRewardOverlayAppears() {
        track("reward_overlay_appears")
    }

    fun trackRewardOverlayClose(value1: Any?) {
        track("reward_overlay_close", "value1" to value1)
    }

    fun trackRideAction(value1: Any?, value2: Any?) {
        track("ride_action", "value1" to value1, "value2" to value2)
    }

    /**
     * The ride details events repeat order_id and class_id, placed first in some events and in the
     * middle in others.
     */
    fun trackRideDetailsCancelConfirm(orderId: Any?, classId: Any?, value3: Any?, value4: Any?) {
        track("ride_details_cancel_confirm", "order_id" to orderId, "class_id" to classId, "value3" to value3, "value4" to value4)
    }

    fun trackRideDetailsCloseClicked(orderId: Any?, classId: Any?, value3: Any?) {
        track("ride_details_close_clicked", "order_id" to orderId, "class_id" to classId, "value3" to value3)
    }

    fun trackRideDetailsPassengerButton(value1: Any?, orderId: Any?, classId: Any?, value4: Any?) {
        track("ride_details_passenger_button", "value1" to value1, "order_id" to orderId, "class_id" to classId, "value4" to value4)
    }

    fun trackRideDetailsPassengerIcon(value1: Any?, orderId: Any?, classId: Any?, value4: Any?) {
        track("ride_details_passenger_icon", "value1" to value1, "order_id" to orderId, "class_id" to classId, "value4" to value4)
    }

    fun trackRideDetailsRateGiven(rating: Any?, orderId: Any?, classId: Any?, value4: Any?) {
        track("ride_details_rate_given", "rating" to rating, "order_id" to orderId, "class_id" to classId, "value4" to value4)
    }

    /**
     * Writes five positional values and no named keys.
     */
    fun trackRideDetailsResendError(value1: Any?, value2: Any?, value3: Any?, value4: Any?, value5: Any?) {
        track("ride_details_resend_error", "value1" to value1, "value2" to value2, "value3" to value3, "value4" to value4, "value5" to value5)
    }

    fun trackRideDetailsReturnOrBook(value1: Any?, value2: Any?, orderId: Any?, classId: Any?, value5: Any?) {
        track("ride_details_return_or_book", "value1" to value1, "value2" to value2, "order_id" to orderId, "class_id" to classId, "value5" to value5)
    }

    fun trackRideDetailsSummarySent(value1: Any?, value2: Any?, value3: Any?, value4: Any?) {
        track("ride_details_summary_sent", "value1" to value1, "value2" to value2, "value3" to value3, "value4" to value4)
    }

    fun trackRideFlowScreenAppears() {
        track("ride_flow_screen_appears")
    }

    /**
     * Uses request_id and code, where trackCancelOrderSettingsClicked uses ride_request_id and
     * ride_request_code.
     */
    fun trackRideRequestOptionsClicked(requestId: Any?, value2: Any?, code: Any?, value4: Any?) {
        track("ride_request_options_clicked", "request_id" to requestId, "value2" to value2, "code" to code, "value4" to value4)
    }

    fun trackRideSummaryButtonClicked(ride: Any?) {
        track("ride_summary_button_clicked", "ride" to ride)
    }

    fun trackRideSummaryDoneClicked(ride: Any?) {
        track("ride_summary_done_clicked", "ride" to ride)
    }

    fun trackRideSummaryShown(value1: Any?) {
        track("ride_summary_shown", "value1" to value1)
    }

    fun trackRideTrackingButtonClicked(orderId: Any?, classId: Any?, value3: Any?) {
        track("ride_tracking_button_clicked", "order_id" to orderId, "class_id" to classId, "value3" to value3)
    }

    /**
     * The tracking screen and tracking button events share order_id, class_id and value3.
     */
    fun trackRideTrackingScreenAppears(orderId: Any?, classId: Any?, value3: Any?) {
        track("ride_tracking_screen_appears", "order_id" to orderId, "class_id" to classId, "value3" to value3)
    }

    fun trackRideUpdatesBannerClicked() {
        track("ride_updates_banner_clicked")
    }

    fun trackRideUpdatesBannerShown() {
        track("ride_updates_banner_shown")
    }

    /**
     * latitude and longitude go under separate keys, not under one lat_lng.
     */
    fun trackRoamingPolygon(value1: Any?, value2: Any?, value3: Any?, latitude: Any?, longitude: Any?) {
        track("roaming_polygon", "value1" to value1, "value2" to value2, "value3" to value3, "latitude" to latitude, "longitude" to longitude)
    }

    fun trackRouteApiError(value1: Any?) {
        track("route_api_error", "value1" to value1)
    }

    /**
     * Writes show_list and eta; trackRouteEta writes eta_state and pricing instead.
     */
    fun trackRouteAppears(showList: Any?, eta: Any?) {
        track("route_appears", "show_list" to showList, "eta" to eta)
    }

    fun trackRouteButtonClicked() {
        track("route_button_clicked")
    }

    fun trackRouteEta(etaState: Any?, pricing: Any?) {
        track("route_eta", "eta_state" to etaState, "pricing" to pricing)
    }

    fun trackRouteReordered() {
        track("route_reordered")
    }

    fun trackSafetyNetMapTapped() {
        track("safety_net_map_tapped")
    }

    /**
     * The eight safety_report events all end with uuid; the submitted event puts the key s in
     * front of it.
     */
    fun trackSafetyReportDiscardClicked(uuid: Any?) {
        track("safety_report_discard_clicked", "uuid" to uuid)
    }

    fun trackSafetyReportDiscardContinue(uuid: Any?) {
        track("safety_report_discard_continue", "uuid" to uuid)
    }

    /**
     * Writes value1, then text, then uuid.
     */
    fun trackSafetyReportError(value1: Any?, text: Any?, uuid: Any?) {
        track("safety_report_error", "value1" to value1, "text" to text, "uuid" to uuid)
    }

    fun trackSafetyReportScreenAppears(uuid: Any?) {
        track("safety_report_screen_appears", "uuid" to uuid)
    }

    fun trackSafetyReportScreenOpened(uuid: Any?) {
        track("safety_report_screen_opened", "uuid" to uuid)
    }

    fun trackSafetyReportScreenShown(uuid: Any?) {
        track("safety_report_screen_shown", "uuid" to uuid)
    }

    fun trackSafetyReportSubmitted(s: Any?, uuid: Any?) {
        track("safety_report_submitted", "s" to s, "uuid" to uuid)
    }

    fun trackSafetyReportValidationError(text: Any?, uuid: Any?) {
        track("safety_report_validation_error", "text" to text, "uuid" to uuid)
    }

    /**
     * This safety tool event writes ride_code, while trackSafetyToolkitOpened writes order_id.
     */
    fun trackSafetyToolClicked(rideCode: Any?) {
        track("safety_tool_clicked", "ride_code" to rideCode)
    }

    fun trackSafetyToolkitOpened(orderId: Any?) {
        track("safety_toolkit_opened", "order_id" to orderId)
    }

    fun trackSearchAddStopClicked() {
        track("search_add_stop_clicked")
    }

    /**
     * The short address event puts lat_lng fourth; the full variant below puts it fifth, after
     * full_address and three positional values.
     */
    fun trackSearchAddressSelected(value1: Any?, value2: Any?, value3: Any?, latLng: Any?, value5: Any?) {
        track("search_address_selected", "value1" to value1, "value2" to value2, "value3" to value3, "lat_lng" to latLng, "value5" to value5)
    }

    fun trackSearchAddressSelectedFull(fullAddress: Any?, value2: Any?, value3: Any?, value4: Any?, latLng: Any?, value6: Any?) {
        track("search_address_selected_full", "full_address" to fullAddress, "value2" to value2, "value3" to value3, "value4" to value4, "lat_lng" to latLng, "value6" to value6)
    }

    fun trackSearchAddressesScrolled(searchFocus: Any?, value2: Any?) {
        track("search_addresses_scrolled", "search_focus" to searchFocus, "value2" to value2)
    }

    fun trackSearchBackButtonClicked(value1: Any?) {
        track("search_back_button_clicked", "value1" to value1)
    }

    fun trackSearchBackClicked(value1: Any?) {
        track("search_back_clicked", "value1" to value1)
    }

    fun trackSearchCurrentLocationClicked() {
        track("search_current_location_clicked")
    }

    fun trackSearchDoneClicked() {
        track("search_done_clicked")
    }

    /**
     * The street number toast and error toast events share full_address and lat_lng.
     */
    fun trackSearchEnterStreetNumberToast(fullAddress: Any?, latLng: Any?) {
        track("search_enter_street_number_toast", "full_address" to fullAddress, "lat_lng" to latLng)
    }

    fun trackSearchErrorToastAppears(fullAddress: Any?, latLng: Any?) {
        track("search_error_toast_appears", "full_address" to fullAddress, "lat_lng" to latLng)
    }

    fun trackSearchScreenAppears(value1: Any?) {
        track("search_screen_appears", "value1" to value1)
    }

    /**
     * Differs from trackSearchScreenAppears only by the _tr suffix on the event name.
     */
    fun trackSearchScreenAppearsTr(value1: Any?) {
        track("search_screen_appears_tr", "value1" to value1)
    }

    fun trackSearchTabAppearsOld(value1: Any?, value2: Any?) {
        track("search_tab_appears_old", "value1" to value1, "value2" to value2)
    }

    fun trackSelfRegistrationClicked(ride: Any?) {
        track("self_registration_clicked", "ride" to ride)
    }

    fun trackServiceBarClicked(serviceName: Any?) {
        track("service_bar_clicked", "service_name" to serviceName)
    }

    /**
     * service_names prints through the argument's toString, e.g. in bracket form for a List.
     */
    fun trackServiceBarShown(serviceNames: Any?) {
        track("service_bar_shown", "service_names" to serviceNames)
    }

    fun trackSettingsClicked() {
        track("settings_clicked")
    }

    fun trackShareButtonsClicked(value1: Any?, inviteFriendsInfo: Any?) {
        track("share_buttons_clicked", "value1" to value1, "invite_friends_info" to inviteFriendsInfo)
    }

    fun trackShareRideClicked(value1: Any?, selectedRide: Any?) {
        track("share_ride_clicked", "value1" to value1, "selected_ride" to selectedRide)
    }

    fun trackShareRideError(value1: Any?, selectedRide: Any?) {
        track("share_ride_error", "value1" to value1, "selected_ride" to selectedRide)
    }

    fun trackShareTrackingLinkClicked(orderId: Any?) {
        track("share_tracking_link_clicked", "order_id" to orderId)
    }

    /**
     * error is logged through its toString. For a Throwable that is its class name followed by its
     * message.
     */
    fun trackShareTrackingLinkFailed(error: Any?, orderId: Any?) {
        track("share_tracking_link_failed", "error" to error, "order_id" to orderId)
    }

    /**
     * shimmer_duration is logged as passed. The start and timeout events carry no properties.
     */
    fun trackShimmerEnd(shimmerDuration: Any?) {
        track("shimmer_end", "shimmer_duration" to shimmerDuration)
    }

    fun trackShimmerStart() {
        track("shimmer_start")
    }

    fun trackShimmerTimeout() {
        track("shimmer_timeout")
    }

    fun trackSplashFinished() {
        track("splash_finished")
    }

    fun trackSplashStarted() {
        track("splash_started")
    }

    fun trackSpsContactSupportClicked() {
        track("sps_contact_support_clicked")
    }

    /**
     * Among the sps events, this is the one that carries a property.
     */
    fun trackSpsErrorMessage(value1: Any?) {
        track("sps_error_message", "value1" to value1)
    }

    fun trackSpsErrorSkipClicked() {
        track("sps_error_skip_clicked")
    }

    fun trackSpsLinkExpiredError() {
        track("sps_link_expired_error")
    }

    fun trackSpsLinkExpiredSkipClicked() {
        track("sps_link_expired_skip_clicked")
    }

    fun trackSpsPhoneExistsScreenAppears() {
        track("sps_phone_exists_screen_appears")
    }

    fun trackSpsPhoneExistsSkipClicked() {
        track("sps_phone_exists_skip_clicked")
    }

    fun trackSpsSendNewLinkClicked() {
        track("sps_send_new_link_clicked")
    }

    fun trackSpsTryAgainClicked() {
        track("sps_try_again_clicked")
    }

    fun trackStillNoEmailNotification() {
        track("still_no_email_notification")
    }

    fun trackSurgeMoreInfoScreenClicked() {
        track("surge_more_info_screen_clicked")
    }

    /**
     * Writes nine keys. The drop-off and pickup coordinates each go under separate latitude and
     * longitude keys, followed by the drop_off and pickup objects themselves.
     */
    fun trackSwitchAddressesClicked(focusName: Any?, hasDestination: Any?, hasPickup: Any?, dropoffLatitude: Any?, dropoffLongitude: Any?, pickupLatitude: Any?, pickupLongitude: Any?, dropOff: Any?, pickup: Any?) {
        track("switch_addresses_clicked", "focus_name" to focusName, "has_destination" to hasDestination, "has_pickup" to hasPickup, "dropoff_latitude" to dropoffLatitude, "dropoff_longitude" to dropoffLongitude, "pickup_latitude" to pickupLatitude, "pickup_longitude" to pickupLongitude, "drop_off" to dropOff, "pickup" to pickup)
    }

    fun trackSwitchCardClicked(isBusiness: Any?, value2: Any?) {
        track("switch_card_clicked", "is_business" to isBusiness, "value2" to value2)
    }

    /**
     * Writes seven keys, from is_price_communication_experiment_on through new_design.
     */
    fun trackTariffInfoClicked(isPriceCommunicationExperimentOn: Any?, isOptIn: Any?, contentId: Any?, carClass: Any?, fleetPaymentType: Any?, paymentMethod: Any?, newDesign: Any?) {
        track("tariff_info_clicked", "is_price_communication_experiment_on" to isPriceCommunicationExperimentOn, "is_opt_in" to isOptIn, "content_id" to contentId, "car_class" to carClass, "fleet_payment_type" to fleetPaymentType, "payment_method" to paymentMethod, "new_design" to newDesign)
    }

    fun trackTaxiLocationsError(value1: Any?) {
        track("taxi_locations_error", "value1" to value1)
    }

    fun trackTooltipZoomClicked() {
        track("tooltip_zoom_clicked")
    }

    /**
     * The untrackable banner details and shown events both write value1 through value7 in order.
     */
    fun trackUntrackableBannerDetailsClicked(value1: Any?, value2: Any?, value3: Any?, value4: Any?, value5: Any?, value6: Any?, value7: Any?) {
        track("untrackable_banner_details_clicked", "value1" to value1, "value2" to value2, "value3" to value3, "value4" to value4, "value5" to value5, "value6" to value6, "value7" to value7)
    }

    fun trackUntrackableBannerShown(value1: Any?, value2: Any?, value3: Any?, value4: Any?, value5: Any?, value6: Any?, value7: Any?) {
        track("untrackable_banner_shown", "value1" to value1, "value2" to value2, "value3" to value3, "value4" to value4, "value5" to value5, "value6" to value6, "value7" to value7)
    }

    fun trackUpdateAppPopup(value1: Any?) {
        track("update_app_popup", "value1" to value1)
    }

    /**
     * The three update destination popup events each write only ride.
     */
    fun trackUpdateDestinationPopupCancelled(ride: Any?) {
        track("update_destination_popup_cancelled", "ride" to ride)
    }

    fun trackUpdateDestinationPopupConfirmed(ride: Any?) {
        track("update_destination_popup_confirmed", "ride" to ride)
    }

    fun trackUpdateDestinationPopupShown(ride: Any?) {
        track("update_destination_popup_shown", "ride" to ride)
    }

    fun trackUpdateDialogAction(value1: Any?) {
        track("update_dialog_action", "value1" to value1)
    }

    fun trackUpgradeOverlayAppears(ride: Any?) {
        track("upgrade_overlay_appears", "ride" to ride)
    }

    fun trackUpgradeOverlayShareClicked(ride: Any?, value2: Any?) {
        track("upgrade_overlay_share_clicked", "ride" to ride, "value2" to value2)
    }

    /**
     * analytics_name comes third here and second in trackWelcomeDialogShown.
     */
    fun trackWelcomeDialogButtonClicked(value1: Any?, value2: Any?, analyticsName: Any?) {
        track("welcome_dialog_button_clicked", "value1" to value1, "value2" to value2, "analytics_name" to analyticsName)
    }

    fun trackWelcomeDialogLinkClicked() {
        track("welcome_dialog_link_clicked")
    }

    fun trackWelcomeDialogShown(value1: Any?, analyticsName: Any?) {
        track("welcome_dialog_shown", "value1" to value1, "analytics_name" to analyticsName)
    }

    fun trackWelcomePopupTermsClicked() {
        track("welcome_popup_terms_clicked")
    }

    fun trackWelcomeToBusinessShown(value1: Any?) {
        track("welcome_to_business_shown", "value1" to value1)
    }

    /**
     * Writes analytics_name and value2.
     */
    fun trackWizardNavigation(analyticsName: Any?, value2: Any?) {
        track("wizard_navigation", "analytics_name" to analyticsName, "value2" to value2)
    }

    fun trackWorkCommuteClicked() {
        track("work_commute_clicked")
    }

    fun trackWorkCommuteCloseAppears() {
        track("work_commute_close_appears")
    }

    fun trackWorkCommuteCloseClicked(value1: Any?) {
        track("work_commute_close_clicked", "value1" to value1)
    }

    /**
     * Holds the single tracker and the three accessors. The constructor is private, so no other
     * code can create a second instance.
     */
    companion object {
        /**
         * Passed as the first argument to every Logger.info call made by track.
         */
        private const val TAG = "AnalyticsEventTracker"

        /**
         * by lazy uses the default synchronized mode, so the first read from any thread builds the
         * tracker exactly once and later reads get that same object. Nothing is created if no
         * accessor is ever read.
         */
        private val tracker: AnalyticsEventTracker by lazy { AnalyticsEventTracker() }

        /** The one tracker of the app. */
        val instance: AnalyticsEventTracker
            @JvmName("instance") get() = tracker

        /** The same tracker as [instance]. */
        val shared: AnalyticsEventTracker
            @JvmName("shared") get() = tracker

        @JvmStatic
        fun getInstance(): AnalyticsEventTracker = tracker
    }
}
