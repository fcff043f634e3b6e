/*
 * Turns the server's session-creation JSON into a CreateSessionResponse that holds a newly built
 * Settings object and the list of active rides. parse reads the response one section at a time. It
 * copies values into Settings, into a User with its Company, into a CreditCardManager and into
 * several small model objects, and it hands nested arrays and sub-objects to item parsers and
 * other parser classes. A section read with getJSONObject or getJSONArray must be present, or
 * org.json throws JSONException and the whole parse stops. A section guarded by has or isNull is
 * optional and keeps its defaults. The autopay, default-card and expiring-coupon steps also write
 * into the shared AppProfile singleton, so those changes remain even if a later section fails.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.helpers.CreditCardManager;
import com.veldevia.android.model.CancellationFee;
import com.veldevia.android.model.Company;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreateSessionResponse;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.model.RadarSettings;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.ServerTranslations;
import com.veldevia.android.model.UpdateDestinationSetting;
import com.veldevia.android.model.User;
import com.veldevia.android.model.company.CompanyAdministrator;
import com.veldevia.android.model.company.CompanyContact;
import com.veldevia.android.model.company.CompanyRole;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.Base64;
import com.veldevia.android.utils.UnitManager;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the create-session response body; error bodies produce no object, because parseError
 * returns null.
 */
public class CreateSessionResponseParser extends ApiBaseJSONParser {
	
	/**
	 * Builds the result in one pass, in document order, so a missing required section throws only
	 * after earlier sections and the AppProfile updates have already been applied.
	 */
	@Override
	public Object parse(JSONObject obj) throws JSONException, ApiException {
		
		// A new Settings is made on every call; only what AppProfile holds carries over from
		// earlier sessions.
		final Settings settings = new Settings();
		
		// version_update
		JSONObject versionUpdate = obj.getJSONObject("version_update");
		settings.setUpdateAvailable(getBoolean(versionUpdate, "available"));
		settings.setUpdateMandatory(getBoolean(versionUpdate, "mandatory"));
		settings.setUpdateUrl(getString(versionUpdate, "url"));
		
		
		// default_location
		JSONObject defaultLocation = obj.getJSONObject("default_location");
		settings.setDefaultLocation(new LatLng(
				getDouble(defaultLocation, "lat"),
				getDouble(defaultLocation, "lon")));
		
		
		// customer_care
		JSONObject ccObj = obj.getJSONObject("customer_care");
		
		{
			
			// Only the first number is kept, e.g. ["111","222"] stores "111"; an empty array
			// stores an empty string instead of leaving the phone unset.
			JSONArray customerCarePhones = ccObj.getJSONArray("phones");
			if (customerCarePhones != null && customerCarePhones.length() > 0)
				settings.setCustomerCarePhone(customerCarePhones.getString(0));
			else
				settings.setCustomerCarePhone("");
			
			// Email is optional; when it is absent the setter is not called and Settings keeps its
			// own default.
			if (ccObj.has("email")) {
				settings.setCustomerCareEmail(getString(ccObj, "email"));
            }
            settings.setCustomerCareGraceTimeInSec(getInt(ccObj, "grace_time_in_seconds"));
		}
		
		JSONObject userProfile = obj.getJSONObject("user_profile");
		User user = new User();
		user.setFirstName(getString(userProfile, "first_name"));
		user.setLastName(getString(userProfile, "last_name"));
		user.setNotifyPrefs(getInt(userProfile, "notification_preferences"));
		user.setEmail(getString(userProfile, "email"));
		user.setPictureUrl(getString(userProfile,"picture_url"));
		user.setId(getInt(userProfile, "id"));
		user.setBalance(getDouble(userProfile, "balance"));
		user.setRfmSegment(getString(userProfile, "rfm"));
		user.setVip(getBoolean(userProfile, "is_vip_user"));
		user.setPhoneUserId(getInt(userProfile, "phone_user_id"));
		user.setConcurEnabled(getBoolean(userProfile,"connected_to_concur"));
		
		
		
		// A Company is attached to the user even when the profile has no company object, so the
		// user gets an empty Company rather than none.
		Company company = new Company();
		JSONObject userCompany = userProfile.optJSONObject("company");

		if (userCompany != null) {
			company.setId(getInt(userCompany, "id"));
			company.setName(getString(userCompany, "name"));
			company.setSpecDriverInstructions(getString(userCompany, "special_instructions"));
			company.setCanMakeOrders(getBoolean(userCompany, "able_to_create_order"));

			// The server sends seconds and the model stores milliseconds, so 86400 becomes
			// 86,400,000. A missing or JSON-null value stores Long.MAX_VALUE, the largest possible
			// timestamp.
			if (userCompany.has("expiry_date") && !userCompany.isNull("expiry_date"))
				company.setExpiryDate(getLong(userCompany, "expiry_date") * 1000);
			else
				company.setExpiryDate(Long.MAX_VALUE);

			// If the flag is absent or null, monthly expense counts as enabled and no quota is
			// read. If the flag is present, the quota is read as well, so both must arrive
			// together.
			if (userCompany.has("monthly_expense_enable") && !userCompany.isNull("monthly_expense_enable")) {
				company.setMonthlyExpense(getBoolean(userCompany, "monthly_expense_enable"));
				company.setMonthlyExpenseQuota(getInt(userCompany, "monthly_expense_quota"));
			} else {
				company.setMonthlyExpense(true);
			}

			company.setShowExpiryDate(getBoolean(userCompany, "show_expiration_date"));

			// Contact, administrator and role objects are created only when present and not null;
			// otherwise those company fields stay unset.
			if (userCompany.has("company_contact") && !userCompany.isNull("company_contact")) {
				JSONObject companyContactObject = userCompany.getJSONObject("company_contact");
				CompanyContact companyContact = new CompanyContact();
				companyContact.setName(getStringAddEmptyCheck(companyContactObject, "name"));
				companyContact.setPhone(getStringAddEmptyCheck(companyContactObject, "phone"));
				company.setCompanyContact(companyContact);
			}

			if (userCompany.has("administrator") && !userCompany.isNull("administrator")) {
				JSONObject companyAdministratorObject = userCompany.getJSONObject("administrator");
				CompanyAdministrator companyAdministrator = new CompanyAdministrator();
				companyAdministrator.setId(getInt(companyAdministratorObject, "id"));
				companyAdministrator.setFirstName(getStringAddEmptyCheck(companyAdministratorObject, "first_name"));
				companyAdministrator.setLastName(getStringAddEmptyCheck(companyAdministratorObject, "last_name"));
				companyAdministrator.setPhone(getStringAddEmptyCheck(companyAdministratorObject, "phone"));
				company.setCompanyAdministrator(companyAdministrator);
			}


			if (userCompany.has("role") && !userCompany.isNull("role")) {
				JSONObject companyRoleObject = userCompany.getJSONObject("role");
				CompanyRole companyRole = new CompanyRole();
				companyRole.setId(getInt(companyRoleObject, "id"));
				companyRole.setName(getStringAddEmptyCheck(companyRoleObject, "name"));
				company.setCompanyRole(companyRole);
			}

			if (userCompany.has("department") && !userCompany.isNull("department"))
				company.setDepartment(getString(userCompany, "department"));

			if (userCompany.has("allowed_riding_hours") && !userCompany.isNull("allowed_riding_hours"))
				company.setAllowedRidingHours(getStringAddEmptyCheck(userCompany, "allowed_riding_hours"));

			if (userCompany.has("company_balance"))
				company.setBalance(getDouble(userCompany, "company_balance"));
		}


		user.setCompany(company);
		settings.setUser(user);
		
		// currency
		JSONObject currency = obj.getJSONObject("currency");
		settings.setCurrency(getString(currency, "currency_unit"));
		settings.setCouponCurrency(getString(currency, "coupon_currency_unit"));
		
		// The manager is filled from credit_cards here and from the features section further down,
		// and it is attached to settings only near the end.
		CreditCardManager creditCardManager = new CreditCardManager();
		
		// credit_cards
		JSONObject creditCards = obj.getJSONObject("credit_cards");
		creditCardManager.setAllowCreditCards(getBoolean(creditCards, "enabled"));
		creditCardManager.setCreditCardProvider(getString(creditCards, "provider"));
		creditCardManager.setExpiryDateNoticeThreshold(getInt(creditCards, "expiry_date_notice_threshold"));
		creditCardManager.setExpiryPopupCounter(getInt(creditCards, "expiry_date_popup_counter"));
		
		// isNull is true both for a missing key and for JSON null, so decoding runs only when a
		// value exists. A Base64 failure is printed, leaves the script unset, and parsing
		// continues. new String uses the platform default charset.
		if(creditCards.isNull("add_card_javascript") == false) {
			try {
				creditCardManager.setAddCardJavascript(new String(Base64.decode(getString(creditCards, "add_card_javascript"))));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// new credit_cards parsing
		List<CreditCard> cards = parseArray(creditCards, "cards", new BaseParser.ItemParser<CreditCard>() {

			@Override
			public CreditCard parse(Object value) throws ApiException,
					JSONException {
				
				CreditCard card = new NewCreditCardItemParser().parse((JSONObject) value);
				
				return card;
			}} );

		creditCardManager.setCreditCards(cards);
		
		// autopay
		
		JSONObject autopay = creditCards.getJSONObject("autopay"); 
		// autopay must exist inside credit_cards or getJSONObject throws. A missing state counts
		// as 0, which the branch below treats as autopay off.
		settings.setAutoPay(autopay.has("state") ? getInt(autopay, "state") : 0);
			
		// There are three cases: the mandatory state forces autopay on, 0 forces it off, and any
		// other state follows user_enabled. If user_enabled is missing in that last case,
		// AppProfile keeps the mode it already had.
		if (settings.getAutoPay() == Settings.AUTO_PAY_MANDATORY ) {					//if, according to the switches - autopay should always be ON
			AppProfile.getInstance().setAutopayMode(true);
		} else if (settings.getAutoPay() == 0) {		//if, according to the switches - autopay should always be OFF
			AppProfile.getInstance().setAutopayMode(false);
		} else {									//autopay is "controllable" - decide according to the state of the checkbox
			if (autopay.has("user_enabled")) {
				if (getBoolean(autopay, "user_enabled")) {
					AppProfile.getInstance().setAutopayMode(true);
				} else {
					AppProfile.getInstance().setAutopayMode(false);
				}
			}
			
		}
		
		// -1 is the default tip unless autopay is on and user_tip is sent. The mode is read back
		// from AppProfile, so a mode kept from an earlier session can also enable this block.
		settings.setDefaultTip(-1);
		if (AppProfile.getInstance().isAutopayMode()) { 
			settings.setDefaultTip(autopay.has("user_tip") ? getInt(autopay, "user_tip") : settings.getDefaultTip());
			// A default card already stored on the device wins over the server's. Only an empty
			// value is replaced, and it is replaced with null when the server sends no
			// default_card_id.
			if (TextUtils.isEmpty(AppProfile.getInstance().getDefaultCreditCard())) {
				AppProfile.getInstance().setDefaultCreditCard(autopay.has("default_card_id") ? getString(autopay, "default_card_id") : null);	
			}
			
			// Only runs in autopay mode; should_select_tip is read from the same autopay object.
			AppProfile.getInstance().setShouldSelectAutoTip(getBoolean(autopay, "should_select_tip"));	
		} 
		
		// Each tip is converted through its string form, so 10 and "10" both give 10. A null entry
		// gives 0, and a value like "7.5" throws NumberFormatException, which nothing here
		// catches.
		List<Integer> tips = parseArray(creditCards, "tips", new BaseParser.ItemParser<Integer>() {
			@Override
			public Integer parse(Object value) throws ApiException, JSONException {
				return value == null ? Integer.valueOf(0) : Integer.parseInt(value.toString());
			}
		});
		
		settings.setTipsList(tips);
		
		//tabs

		JSONObject tabs = obj.getJSONObject("tabs");
		// Both the private and the business objects must exist under tabs.
		settings.setPrivateFixedChargeInMainEnabled(getBoolean(tabs.getJSONObject("private"),"show_tariff_screen" ));
		settings.setCorporateFixedChargeInMainEnabled(getBoolean(tabs.getJSONObject("business"),"show_tariff_screen" ));
		
		//radar settings
		
		JSONObject radarDefaults = obj.getJSONObject("radar");
		RadarSettings radarSettings = new RadarSettings();
		radarSettings.setInitialDistance(getInt(radarDefaults, "initial_map_distance"));
		radarSettings.setFinalDistance(getInt(radarDefaults, "final_map_distance"));
		radarSettings.setSlaTime(getInt(radarDefaults, "sla_time"));
		settings.setOrderRadarSettings(radarSettings);
		
		
		JSONObject features = obj.getJSONObject("features");

		settings.setShowUnselectedClasses(getBoolean(features, "show_unselected_classes"));
		settings.setSocialLoginMandatory(getBoolean(features, "social_login_mandatory"));
		settings.setPopulateEmailInSocialLogin(getBoolean(features, "social_login_populate_email"));
		settings.setDisplayCarsOnMainScreen(getBoolean(features, "display_cars_in_main_screen"));
		settings.setCancellationReasonFlag(getInt(features, "ride_cancel_reasons"));
		settings.setStreetHailEnable(getBoolean(features, "pay_with_gett_enable_user"));
		creditCardManager.setCreditCardExpirationEnable(getBoolean(features, "credit_card_expiry_date_notice"));
		settings.setFavIconInOrderConfirmScreen(getBoolean(features, "show_favorite_icons_on_the_order_details_screen"));


		// Any exception while reading the rollout percentage is printed and skipped, so the
		// setting keeps its prior value and parsing goes on.
		try {
			settings.setAppseeRolloutPercentage(getInt(features, "appsee_rollout_percentage"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		settings.setShortCodesServiceEnabled(getBoolean(features, "short_code_enabled"));
		
		settings.setDisableAddressValidationOnOrdering(getBoolean(features, "disable_address_validation_on_ordering"));
		settings.setBalanceFeatureEnabled(getBoolean(features,"show_balance_on_main_screen"));
		settings.setShowMarketingPopupOnceADay(getBoolean(features,"show_marketing_popup_only_once_a_day"));
		settings.setShowDivisionsAnimation(getBoolean(features,"show_classes_animation"));
		settings.setFlightNumberFeatureEnabled(getBoolean(features, "flight_number"));
		settings.setVipBadgeEnabled(getBoolean(features, "vip_badge_flag"));
		
		// When feature_settings is present its fields are read and the polling interval is
		// converted from seconds to milliseconds (5 becomes 5000). When it is absent, only the two
		// thresholds get defaults of 24 hours and 3 seconds; attempts, polling interval and
		// timeout keep whatever Settings starts with.
		if (obj.has("feature_settings")) {
			
			JSONObject features_settings = obj.getJSONObject("feature_settings");
			
			settings.setCCFutureOrdersThresholdInHours(getInt(features_settings, "cc_calling_future_orders_threshold"));
			settings.setThresholdForBalanceApiInSec(getInt(features_settings, "threshold_for_the_balance_api_call_after_ride_complete"));
			
			if (features_settings.has("ride_cancel_reasons")) {
				// The order string is passed with a comma as separator; when the key is absent,
				// the cancellation reason order stays unset.
				settings.setCancellationReasonOrder(parseStringWithRegexToInt(features_settings, "ride_cancel_reasons", ","));
			}
			
			settings.setTransactionDetailsNumberOfAttempts(getInt(features_settings, "transaction_details_max_attempts"));
			settings.setTransactionDetailsPollingInterval(getInt(features_settings, "transaction_details_polling_interval") * 1000);
			settings.setNearestIntersectionApiTimeoutMillis(getLong(features_settings, "nearest_intersection_api_timeout_millis"));
		} else
		{
			settings.setCCFutureOrdersThresholdInHours(24);
			settings.setThresholdForBalanceApiInSec(3);
		}

		// This flag comes from features, not feature_settings, so it is read whichever branch
		// above ran.
		settings.setLocalCreditCardAlgorithmEnabled(getBoolean(features, "local_credit_card_validation_enabled"));

		// street_hail
		JSONObject streetHail = obj.getJSONObject("street_hail");
		settings.setStreetHailPollingInterval(getInt(streetHail, "polling_interval"));
		settings.setStreetHailServiceFee(getDouble(streetHail, "service_fee"));
		
		// A pending street hail is parsed only when the key is present and not null.
		if (streetHail.has("pending") && !streetHail.isNull("pending")) {
			settings.setPendingStreetHail(new StreetHailInfoParser().parse(streetHail.getJSONObject("pending")));
		}
		
		//availability api settings
		
		JSONObject availabilityApi = obj.getJSONObject("availability_api_settings");
		settings.setAvailabilityApiDistanceThresholdInMeters(getInt(availabilityApi, "distance_threshold_in_meter"));
		settings.setAvailabilityApiTimeThresholdInSeconds(getInt(availabilityApi, "time_threshold_in_seconds"));
		
		// Payment type names are mapped to ids through Enums.PaymentType one to one and in order,
		// so two names give a two-element array. An absent key gives an empty array, never null.
		int[] paymentTypes;
		if (streetHail.has("payment_types")) {
			JSONArray types = streetHail.getJSONArray("payment_types");
			paymentTypes = new int[types.length()];
			for(int i = 0; i < types.length(); i ++) {
				paymentTypes[i] = Enums.PaymentType.getPaymentTypeId(types.getString(i));
			}
		} else {
			paymentTypes = new int[]{};
		}
		settings.setStreetHailPaymentTypes(paymentTypes);

		JSONObject addDestinationFeature = obj.getJSONObject("update_destination_settings");
		UpdateDestinationSetting updateDestinationSetting = new UpdateDestinationSetting();
		updateDestinationSetting.setRadarScreenEnabled(getBoolean(addDestinationFeature, "radar_screen_enabled"));
		updateDestinationSetting.setDriverIsOnTheWayScreenEnabled(getBoolean(addDestinationFeature, "driver_is_on_the_way_screen_enabled"));
		updateDestinationSetting.setOnBoardScreenEnabled(getBoolean(addDestinationFeature, "on_board_screen_enabled"));
		updateDestinationSetting.setBusinessUserEnabled(getBoolean(addDestinationFeature, "business_user_allowed"));
		settings.setUpdateDestinationSetting(updateDestinationSetting);
		
		JSONObject loyaltyObj = obj.getJSONObject("loyalty");

		// The loyalty section is required; id, points and name go to the constructor and the rest
		// goes through setters.
		LoyaltyStatus status = new LoyaltyStatus(getInt(loyaltyObj,"id"),getInt(loyaltyObj,"points"),getString(loyaltyObj,"name"));
		status.setImageUrl(getString(loyaltyObj,"image"));
		status.setVersion(getInt(loyaltyObj,"version"));
		status.setShareText(getString(loyaltyObj,"share_text"));
		settings.setUserLoyaltyStatus(status);
		settings.setLoyaltyShareBaseUrl(getString(loyaltyObj,"loyalty_share_url"));

		JSONObject realtime = obj.getJSONObject("realtime");
		settings.setRealtimeEnabled(getBoolean(realtime, "enabled"));
		settings.setRealtimePrefix(getString(realtime, "channel_prefix"));
		
		// The expiring-coupon list is guarded so that a failure here does not stop the session
		// parse. Only the first coupon is stored in AppProfile, and an empty list leaves any
		// previously stored coupon in place.
		try
		{
			List<Coupon> couponsTemp = parseArray(obj, "coupon_about_to_expire", new BaseParser.ItemParser<Coupon> () {
	
				@Override
				public Coupon parse(Object value) throws ApiException,
						JSONException {
					return new CouponParser().parse((JSONObject) value);
				}} );
				
			if (couponsTemp.size() >0)
				AppProfile.getInstance().setCoupon(couponsTemp.get(0));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// InviteFriendsInfoParser receives the whole response object, not a sub-object.
		settings.setInviteFriends(new InviteFriendsInfoParser().parse(obj));

		// services
		JSONObject services = obj.getJSONObject("services");
		settings.setEnvironmentId(getString(services, "environment_code"));
		JSONObject endpoints = services.getJSONObject("endpoints");
		settings.setLocationServiceUrl(getString(endpoints, "location_service"));
		settings.setShortCodeServiceBaseUrl(getString(endpoints, "short_code_service"));

		JSONObject marketingSettings = obj.getJSONObject("allowed_marketing_events");
		// A new map replaces any earlier one and every key of allowed_marketing_events is copied
		// with its string value; 10 is only the initial capacity.
		settings.setMarketingEvents(new HashMap<String, String>(10));
		for (Iterator it = marketingSettings.keys(); it.hasNext();)
		{
			String key = it.next().toString();
			settings.getMarketingEvents().put(key, marketingSettings.getString(key));
		}

		JSONObject promoSettings = obj.getJSONObject("promotions");
		settings.setPromotionalEmailAllowed(getBoolean(promoSettings, "email_allowed"));
		settings.setShowBusinessPromo(getInt(promoSettings, "num_rides_for_business_promo"));
		// Business promotion flags are read only when the sub-object exists; otherwise they keep
		// their defaults.
		if (promoSettings.has("business_promotions"))
		{
			JSONObject businessPromoSettings = promoSettings.getJSONObject("business_promotions");
			settings.setBusinessPromotionDotEnabled(getBoolean(businessPromoSettings, "dot_enabled"));
			settings.setBusinessPromotionPaymentEnabled(getBoolean(businessPromoSettings, "payment_enabled"));
			settings.setBusinessPromotionOrderEnabled(getBoolean(businessPromoSettings, "order_enabled"));
			settings.setBusinessPromotionMenuEnabled(getBoolean(businessPromoSettings, "menu_enabled"));
		}
		
		JSONObject geoSearchSettingsObject = obj.getJSONObject("geo_search_settings");
		
		// Only the first pickup configuration is used; an empty array makes getJSONObject(0) throw
		// JSONException.
		JSONArray objPickupScreen = geoSearchSettingsObject.getJSONArray("pickup_address");
		settings.setPickupScreenConfiguration(new SearchConfigurationParser().parse(objPickupScreen.getJSONObject(0)));
				
		// The search and tabs lists each create a new SearchConfigurationParser per entry and keep
		// array order.
		List<SearchConfiguration> searchConfigurations = parseArray(geoSearchSettingsObject, "search", new BaseParser.ItemParser<SearchConfiguration> () {
					
				@Override
				public SearchConfiguration parse(Object value) throws ApiException,
						JSONException {
					return new SearchConfigurationParser().parse((JSONObject) value);
				}} );
				
		settings.setSearchConfiguration(searchConfigurations);	
		
		List<SearchConfiguration> tabsConfigurations = parseArray(geoSearchSettingsObject, "tabs", new BaseParser.ItemParser<SearchConfiguration>() {

			@Override
			public SearchConfiguration parse(Object value) throws ApiException,
					JSONException {
				return new SearchConfigurationParser().parse((JSONObject) value);
			}
		});
			
		settings.setTabsConfiguration(tabsConfigurations);		
		
		// OutstandingBalanceParser also reads from the whole response.
		settings.setOutstandingBalance(new OutstandingBalanceParser().parse(obj));
		
		if (obj.has("is_ob_graced"))
			settings.setGracedOBUser(getBoolean(obj,"is_ob_graced"));
		
		// Without translations no ServerTranslations object is set at all.
		if (obj.has("translations")) {
			JSONObject translations = obj.getJSONObject("translations");
			ServerTranslations serverTranslations = new ServerTranslations();
			serverTranslations.setDestinationSubtitleOnBoard(getString(translations, "on_board_without_fixed_price_subtitle"));
			serverTranslations.setScrubBeRightTherePressedMessage(getString(translations, "scrub_be_right_there_pressed_message"));
			serverTranslations.setScrubDriverPingedMessage(getString(translations, "scrub_driver_pinged_message"));
			serverTranslations.setScrubDriverCanCancelTitle(getString(translations, "scrub_driver_can_cancel_title"));
			serverTranslations.setScrubDriverCanCancelSubtitle(getString(translations, "scrub_driver_can_cancel_subtitle"));
			settings.setServerTranslations(serverTranslations);
		}
		
		// The unit string is converted by UnitManager.parseServerUnit; the other top-level values
		// are stored as received unless noted.
		settings.setDistanceUnit(UnitManager.parseServerUnit(getString(obj, "unit")));
		settings.setGpsAccuracy(getInt(obj, "gps_accuracy"));
		settings.setServerUtcOffset(getInt(obj, "utc_offset"));
		settings.setNumberOfCompletedRides(getInt(obj, "completed_rides"));
		settings.setSecretKey(getString(obj, "code"));
		settings.setGoogleNowAuthCode(getString(obj, "google_now_auth_code"));
		// The order polling interval arrives in seconds and is stored in milliseconds, so 3
		// becomes 3000; the marketing popup threshold gets no such conversion.
		settings.setOrderPollerInterval(getInt(obj, "order_polling_interval") * 1000);
		settings.setMarketingPopupTimeoutThresholdInMilliseconds(getInt(obj,"marketing_popup_timeout_threshold"));
		
		// active orders
		JSONArray orderArray = obj.getJSONArray("active_orders");
		// The list is sized to the array, and rides are parsed by ApiHelper.parseRide in array
		// order; an empty array gives an empty list.
		final List<Ride> orders = new ArrayList<Ride>(orderArray.length());
		for (int i = 0; i < orderArray.length(); i++) {
			orders.add(ApiHelper.parseRide(orderArray.getJSONObject(i)));
		}
		
		// A CancellationFee is always set, so when cancellation is absent settings holds one with
		// default values.
		CancellationFee cancellationFee = new CancellationFee();
		
		if (obj.has("cancellation")) {
			JSONObject cancellationFeeObject = obj.getJSONObject("cancellation");
			cancellationFee.setCreditCardMandatory(getBoolean(cancellationFeeObject, "credit_card_mandatory"));
			cancellationFee.setThreshold(getInt(cancellationFeeObject, "threshold"));
			cancellationFee.setFutureThreshold(getInt(cancellationFeeObject, "future_orders_threshold"));
			cancellationFee.setPolicyUrl(getString(cancellationFeeObject, "policy_url"));
			cancellationFee.setWaiveFeeForLateGreaterThanSeconds(getInt(cancellationFeeObject, "waive_fee_for_late_greater_than_seconds"));
		}
		
		settings.setCancellationFee(cancellationFee);

		// The manager is attached here, after the features section has set its expiry-notice flag.
		settings.setCreditCardManager(creditCardManager);

		if (obj.has("split_fare"))
		{
			// ParticipantsResponseParser.parse returns Object, so the result is cast to the holder
			// type.
			SplitFareParticipantsHolder splitFareParticipantsHolder = (SplitFareParticipantsHolder) new ParticipantsResponseParser().parse(obj.getJSONObject("split_fare"));
			settings.setSplitFareParticipantsHolder(splitFareParticipantsHolder);
		}

		if(obj.has("first_time_use_bubbles")){
			JSONObject firstTimeUseBubbles = obj.getJSONObject("first_time_use_bubbles");
			settings.setFavoritesOnTheOrderConfirmationScreen(getBoolean(firstTimeUseBubbles, "favorites_on_the_order_confirmation_screen"));
		}

		// Unlike the expiring-coupon list, a failure in this coupon list is not caught and ends
		// the parse.
		List<Coupon> coupons = parseArray(obj, "coupons", new BaseParser.ItemParser<Coupon>() {
			@Override
			public Coupon parse(Object value) throws ApiException, JSONException {
				return new CouponParser().parse((JSONObject) value);
			}
		});

		settings.setCoupons(coupons);

		// walking_path is optional; when it is present, max and min distance are both read.
		if(obj.has("walking_path")) {
			JSONObject walkingPath = obj.getJSONObject("walking_path");
			settings.setMaxWalkingPath(getInt(walkingPath, "max_distance"));
			settings.setMinWalkingPath(getInt(walkingPath, "min_distance"));
		}

		// Pairs the built settings with the parsed active rides.
		return new CreateSessionResponse(settings, orders);
	}

	/**
	 * Error responses are not parsed into an object; callers get null.
	 */
	@Override
	public Object parseError(JSONObject obj) throws JSONException {
		return null;
	}
	
}
