package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.AccountInfo;
import com.veldevia.android.legacy.model.AccountSettings;
import com.veldevia.android.legacy.model.CompanySettings;
import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.model.RidePreferencesImages;
import com.veldevia.android.legacy.model.BookingTools;
import com.veldevia.android.legacy.model.BusinessAccountSettings;
import com.veldevia.android.legacy.model.BusinessInfo;
import com.veldevia.android.legacy.model.BusinessPaymentTexts;
import com.veldevia.android.legacy.model.BusinessTexts;
import com.veldevia.android.legacy.model.CancellationFee;
import com.veldevia.android.legacy.model.CompletedRideStrings;
import com.veldevia.android.legacy.model.CorporateProfile;
import com.veldevia.android.legacy.model.CountrySettings;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.CreditCardConfig;
import com.veldevia.android.legacy.model.DeliverySettings;
import com.veldevia.android.legacy.model.DriverDefaults;
import com.veldevia.android.legacy.model.DriverInfoTexts;
import com.veldevia.android.legacy.model.DriverLocationEnhancedFrequencyResponse;
import com.veldevia.android.legacy.model.FreeRideSettings;
import com.veldevia.android.legacy.model.LegalTermsResponse;
import com.veldevia.android.legacy.model.MandatoryPickupInfo;
import com.veldevia.android.legacy.model.OnboardingState;
import com.veldevia.android.legacy.model.PaymentConfig;
import com.veldevia.android.legacy.model.PaymentPreference;
import com.veldevia.android.legacy.model.PaymentProcessingMedia;
import com.veldevia.android.legacy.model.PaymentStrings;
import com.veldevia.android.legacy.model.PopUpTexts;
import com.veldevia.android.legacy.model.PriceBreakdownEntity;
import com.veldevia.android.legacy.model.PriceNotValidBottomSheetHolder;
import com.veldevia.android.legacy.model.RentSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.RideAppConfig;
import com.veldevia.android.legacy.model.RideDetailsStrings;
import com.veldevia.android.legacy.model.RidePreferencesTexts;
import com.veldevia.android.legacy.model.RideSettings;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.model.ServerTranslations;
import com.veldevia.android.legacy.model.SessionData;
import com.veldevia.android.legacy.model.ShareInfo;
import com.veldevia.android.legacy.model.ShareTrackingMedia;
import com.veldevia.android.legacy.model.SupplierMessage;
import com.veldevia.android.legacy.model.TermsAndConditions;
import com.veldevia.android.legacy.model.TermsButtons;
import com.veldevia.android.legacy.model.UpdateDestinationSetting;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.model.UserFeatureFlags;
import com.veldevia.android.legacy.model.UserInfo;
import com.veldevia.android.legacy.model.UserProfileDetails;
import com.veldevia.android.legacy.model.WalletTitles;
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.veldevia.android.legacy.settings.FutureOrderReceivedStatusMedia;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.redesign.model.riderequest.RideRequest;
import com.veldevia.android.redesign.repositories.IntercomRepository;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the create-session answer of the redesign API into the user's settings and rides
 * (CreateSessionTypeAdapter). Each setting stands under the snake_case name of its UserSettings
 * setter ("coupon_media" for setCouponMedia); an absent key leaves the setting at its default.
 * Sections that have a parser of their own go through it, the texts and media objects through Gson.
 * The rides come from "orders"; the future rides are those of them ordered as future orders.
 */
public class SettingsResponseParser extends JsonResponseParser<CreateSessionResponse> {

    // The models name their fields in the m-prefixed style (mCharWait); the JSON names them without it (char_wait).
    private final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(field -> FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field)
                    .replaceFirst("^m_", ""))
            .create();

    @Override
    public CreateSessionResponse parse(JSONObject json) throws JSONException, ApiException {
        UserSettings settings = new UserSettings();
        settings.setUser(object(json, "user_profile", User.class));
        settings.setCountrySettings(object(json, "country_settings", CountrySettings.class));
        settings.setPaymentPreference(object(json, "payment_preference", PaymentPreference.class));
        settings.setCancellationFee(object(json, "cancellation_fee", CancellationFee.class));
        settings.setServerTranslations(object(json, "server_translations", ServerTranslations.class));
        settings.setTermsAndConditions(object(json, "terms_and_conditions", TermsAndConditions.class));
        settings.setUpdateDestinationSetting(object(json, "update_destination_setting", UpdateDestinationSetting.class));
        settings.setPriceBreakdownEntity(object(json, "price_breakdown_entity", PriceBreakdownEntity.class));
        settings.setPriceNotValidBottomSheetHolder(object(json, "price_not_valid_bottom_sheet", PriceNotValidBottomSheetHolder.class));
        settings.setDriverLocationEnhancedFrequencyResponse(object(json, "driver_location_enhanced_frequency", DriverLocationEnhancedFrequencyResponse.class));
        settings.setLegalTermsResponse(object(json, "legal_terms", LegalTermsResponse.class));
        settings.setOrderForSomeoneElseSettings(object(json, "order_for_someone_else_settings", OrderForSomeoneElseSettings.class));
        settings.setCreateSessionLabelKeys(object(json, "create_session_label_keys", CreateSessionLabelKeys.class));
        settings.setRatingTitles(object(json, "rating_titles", ServerSettings.class));
        settings.setInviteFriendsScreenData(object(json, "invite_friends_screen_data", InviteFriendsScreenData.class));
        settings.setMandatoryUpdateTexts(object(json, "mandatory_update_texts", MandatoryUpdateTexts.class));
        settings.setOBScreenMedia(object(json, "ob_screen_media", ObTexts.class));
        settings.setOutstandingBalance3DSMedia(object(json, "outstanding_balance_3ds_media", ThreeDsTexts.class));
        settings.set3DSMedia(object(json, "3ds_media", ThreeDsMedia.class));
        settings.setAccountSettingsMedia(object(json, "account_settings_media", AccountSettingsMedia.class));
        settings.setAddCreditCardMedia(object(json, "add_credit_card_media", AddCreditCardMedia.class));
        settings.setB2bLeadCompanyMedia(object(json, "b2b_lead_company_media", B2bLeadCompanyMedia.class));
        settings.setB2bPromoBannerMedia(object(json, "b2b_promo_banner_media", B2bPromoBannerMedia.class));
        settings.setBookingToolsMedia(object(json, "booking_tools_media", BookingToolsMedia.class));
        settings.setBrazeNewsfeedMedia(object(json, "braze_newsfeed_media", BrazeNewsfeedMedia.class));
        settings.setBusinessAccountMedia(object(json, "business_account_media", BusinessAccountMedia.class));
        settings.setCancelRideMedia(object(json, "cancel_ride_media", CancelRideMedia.class));
        settings.setContactDetailsDialogMedia(object(json, "contact_details_dialog_media", ContactDetailsDialogMedia.class));
        settings.setCouponMedia(object(json, "coupon_media", CouponMedia.class));
        settings.setDiscardChangesBottomSheetMedia(object(json, "discard_changes_bottom_sheet_media", DiscardChangesBottomSheetMedia.class));
        settings.setEditProfileNameMedia(object(json, "edit_profile_name_media", EditProfileNameMedia.class));
        settings.setEmailRegistrationMedia(object(json, "email_registration_media", EmailRegistrationMedia.class));
        settings.setEmailScreenGooglePayMedia(object(json, "email_screen_google_pay_media", EmailScreenGooglePayMedia.class));
        settings.setFutureFlightMedia(object(json, "future_flight_media", FutureFlightMedia.class));
        settings.setFutureOrderReceivedStatusMedia(object(json, "future_order_received_status_media", FutureOrderReceivedStatusMedia.class));
        settings.setGameMedia(object(json, "game_media", GameMedia.class));
        settings.setGooglePayMedia(object(json, "google_pay_media", GooglePayMedia.class));
        settings.setHistoryMedia(object(json, "history_media", HistoryMedia.class));
        settings.setHomeAccountSwitcherMedia(object(json, "home_account_switcher_media", HomeAccountSwitcherMedia.class));
        settings.setJoinExistingAccountMedia(object(json, "join_existing_account_media", JoinExistingAccountMedia.class));
        settings.setLowtechFleetMedia(object(json, "lowtech_fleet_media", LowtechFleetMedia.class));
        settings.setMarketingPromotionMedia(object(json, "marketing_promotion_media", MarketingPromotionMedia.class));
        settings.setMeetAndGreetMedia(object(json, "meet_and_greet_media", MeetAndGreetMedia.class));
        settings.setOBPaymentSettingsAndPromotionRowMedia(object(json, "ob_payment_settings_and_promotion_row_media", OBPaymentSettingsAndPromotionRowMedia.class));
        settings.setRatingPopupMedia(object(json, "rating_popup_media", RatingPopupMedia.class));
        settings.setRegistrationMedia(object(json, "registration_media", RegistrationMedia.class));
        settings.setRideDetailsMedia(object(json, "ride_details_media", RideDetailsMedia.class));
        settings.setRideRequestMedia(object(json, "ride_request_media", RideRequestMedia.class));
        settings.setSafetyToolkitMedia(object(json, "safety_toolkit_media", SafetyToolkitMedia.class));
        settings.setSelfBusinessRegistrationMedia(object(json, "self_business_registration_media", SelfBusinessRegistrationMedia.class));
        settings.setShareRideMedia(object(json, "share_ride_media", ShareRideMedia.class));
        settings.setSlideDrawerMedia(object(json, "slide_drawer_media", SlideDrawerMedia.class));
        settings.setCancellationReasonOrder(list(json, "cancellation_reason_order", new TypeToken<List<Integer>>() { }.getType()));
        settings.setDisabledMenuScreensForB2B(new ArrayList<String>(list(json, "disabled_menu_screens_for_b2b", new TypeToken<List<String>>() { }.getType())));
        settings.setRolloutServiceSettings(list(json, "rollout_service_settings", new TypeToken<List<RolloutServiceSetting>>() { }.getType()));
        settings.setSearchConfiguration(list(json, "search_configuration", new TypeToken<List<SearchConfiguration>>() { }.getType()));
        settings.setPickupScreenConfiguration(object(json, "pickup_screen_configuration", SearchConfiguration.class));
        LegalAndPolicyTermsResponse legalAndPolicyTerms = object(json, "legal_and_policy_terms", LegalAndPolicyTermsResponse.class);
        settings.setLegalAndPolicyTermsResponse(legalAndPolicyTerms);
        // the documents to accept: the global terms (no division) and the classes' own (a class's external id)
        settings.setLegals(legalAndPolicyTerms == null ? null : legalAndPolicyTerms.getLegals());

        // the balance parser reads the "outstanding_balance" array from the whole answer, as for the other answers
        if (optJsonArray(json, "outstanding_balance") != null) {
            settings.setOutstandingBalance(new OutstandingBalanceParser().parse(json));
        }
        JSONObject section = optJsonObject(json, "invite_friends");
        if (section != null) {
            settings.setInviteFriends(new InviteFriendsParser().parse(json));
        }
        section = optJsonObject(json, "payment_methods");
        if (section != null) {
            settings.setPaymentMethodsListResponse(new GlobalConfigurationParser().parse(section));
        }
        List<Coupon> coupons = new ArrayList<>();
        JSONArray array = optJsonArray(json, "coupons");
        for (int i = 0; array != null && i < array.length(); i++) {
            coupons.add(new CouponJsonParser().parse(array.getJSONObject(i)));
        }
        settings.setCoupons(coupons);
        ArrayList<RideRequest> rideRequests = new ArrayList<>();
        array = optJsonArray(json, "ride_requests");
        for (int i = 0; array != null && i < array.length(); i++) {
            RideRequest rideRequest = RideParser.parseRideRequest(array.getJSONObject(i));
            if (rideRequest != null) {
                rideRequests.add(rideRequest);
            }
        }
        settings.setRideRequests(rideRequests);

        settings.setOrderPollerInterval(getIntOrZero(json, "order_polling_interval") * 1000);
        settings.setGpsAccuracy(getIntOrZero(json, "gps_accuracy"));
        settings.setDefaultTip(getIntOrZero(json, "default_tip"));
        settings.setNumberOfCompletedRides(getIntOrZero(json, "number_of_completed_rides"));
        settings.setRideCancelReasons(getIntOrZero(json, "ride_cancel_reasons"));
        settings.setPriceRefreshThresholdInMinutes(getIntOrZero(json, "price_refresh_threshold_in_minutes"));
        settings.setRadarScreenEtaThreshold(getIntOrZero(json, "radar_screen_eta_threshold"));
        settings.setRadarTimeBetweenStates(getIntOrZero(json, "radar_time_between_states"));
        settings.setTransactionDetailsNumberOfAttempts(getIntOrZero(json, "transaction_details_number_of_attempts"));
        settings.setTransactionDetailsPollingInterval(getIntOrZero(json, "transaction_details_polling_interval"));
        settings.setAppCentricLinkResendDelayInSeconds(getIntOrZero(json, "app_centric_link_resend_delay_in_seconds"));
        settings.setPushAlertMaxShowCount(getIntOrZero(json, "push_alert_max_show_count"));
        settings.setM3dsPollingDelaySeconds(getLongOrZero(json, "3ds_polling_delay_seconds"));
        settings.setM3dsPollingIntervalSeconds(getLongOrZero(json, "3ds_polling_interval_seconds"));
        settings.setStreetHailServiceFee(getDoubleOrZero(json, "street_hail_service_fee"));
        settings.setDefaultOrderingUrl(getString(json, "default_ordering_url"));
        settings.setFlightTrackerRegex(getString(json, "flight_tracker_regex"));
        settings.setLoyaltyShareBaseUrl(getString(json, "loyalty_share_base_url"));
        settings.setMarketingBannerTitle(getString(json, "marketing_banner_title"));
        settings.setMarketingBannerOptInTitle(getString(json, "marketing_banner_opt_in_title"));
        settings.setMarketingBannerOptInConfirmationMessage(getString(json, "marketing_banner_opt_in_confirmation_message"));
        settings.setPriceCommunicationCouponPattern(getString(json, "price_communication_coupon_pattern"));
        settings.setPromotionsGrpcUrl(getString(json, "promotions_grpc_url"));
        settings.setPubnubChannel(getString(json, "pubnub_channel"));
        settings.setPubnubSubscribeKey(getString(json, "pubnub_subscribe_key"));
        settings.setRatingReasonCustomerCareTitle(getString(json, "rating_reason_customer_care_title"));
        settings.setRatingReasonDoneButtonTitle(getString(json, "rating_reason_done_button_title"));
        settings.setRatingReasonLeaveACommentScreenCancelButton(getString(json, "rating_reason_leave_a_comment_screen_cancel_button"));
        settings.setRatingReasonLeaveACommentScreenHint(getString(json, "rating_reason_leave_a_comment_screen_hint"));
        settings.setRatingReasonLeaveACommentScreenSubmitButton(getString(json, "rating_reason_leave_a_comment_screen_submit_button"));
        settings.setRatingReasonLeaveACommentTitle(getString(json, "rating_reason_leave_a_comment_title"));
        settings.setRatingReasonToast(getString(json, "rating_reason_toast"));
        settings.setRecentFlowTooltipTitle(getString(json, "recent_flow_tooltip_title"));
        settings.setRideUpdatesBannerTitle(getString(json, "ride_updates_banner_title"));
        settings.setBusinessPromotionDotEnabled(getBoolean(json, "business_promotion_dot_enabled"));
        settings.setBusinessPromotionMenuEnabled(getBoolean(json, "business_promotion_menu_enabled"));
        settings.setBusinessPromotionOrderEnabled(getBoolean(json, "business_promotion_order_enabled"));
        settings.setBusinessPromotionPaymentEnabled(getBoolean(json, "business_promotion_payment_enabled"));
        settings.setCorporateFixedChargeInMainEnabled(getBoolean(json, "corporate_fixed_charge_in_main_enabled"));
        settings.setPrivateFixedChargeInMainEnabled(getBoolean(json, "private_fixed_charge_in_main_enabled"));
        settings.setCreaditCardValidationFeatureEnabled(getBoolean(json, "credit_card_validation_feature_enabled"));
        settings.setDisableAddressValidationOnOrdering(getBoolean(json, "disable_address_validation_on_ordering"));
        settings.setDisplayCarsInWave(getBoolean(json, "display_cars_in_wave"));
        settings.setDisplayCarsOnMainScreen(getBoolean(json, "display_cars_on_main_screen"));
        settings.setEccUser(getBoolean(json, "ecc_user"));
        settings.setEmailOptIn(getBoolean(json, "email_opt_in"));
        settings.setPushOptedIn(getBoolean(json, "push_opted_in"));
        settings.setFlightNumberFeatureEnabled(getBoolean(json, "flight_number_feature_enabled"));
        settings.setJoinExistingAccountEnabled(getBoolean(json, "join_existing_account_enabled"));
        settings.setLocationVersion2(getBoolean(json, "location_version_2"));
        settings.setMarketingPromotionsPopupEnabled(getBoolean(json, "marketing_promotions_popup_enabled"));
        settings.setMultiAccountOrderVerificationDisabled(getBoolean(json, "multi_account_order_verification_disabled"));
        settings.setRealtimeEnabled(getBoolean(json, "realtime_enabled"));
        settings.setRouteDirectionsEnabledForStopPoints(getBoolean(json, "route_directions_enabled_for_stop_points"));
        settings.setShouldEditRideAfterRejected(getBoolean(json, "should_edit_ride_after_rejected"));
        settings.setShouldShowEtaOnRadarScreen(getBoolean(json, "should_show_eta_on_radar_screen"));
        settings.setShouldShowSurgeOnPromotionRow(getBoolean(json, "should_show_surge_on_promotion_row"));
        settings.setShowDriverRanking(getBoolean(json, "show_driver_ranking"));
        settings.setSocialLoginMandatory(getBoolean(json, "social_login_mandatory"));
        settings.setStreetHailEnable(getBoolean(json, "street_hail_enable"));
        settings.setIntercomConfig(object(json, "intercom_config", IntercomRepository.Config.class));
        settings.setSessionData(object(json, "session_data", SessionData.class));
        settings.setUserProfile(object(json, "user_profile", UserProfileDetails.class));
        settings.setOnboardingStrings(object(json, "onboarding_strings", OnboardingStrings.class));
        settings.setIsGuest(getBoolean(json, "is_guest"));
        settings.setIsBlocked(getBoolean(json, "is_blocked"));
        settings.setHasPendingDebtPayment(getBoolean(json, "has_pending_debt_payment"));
        settings.setIsMarketingOptedIn(getBoolean(json, "is_marketing_opted_in"));
        settings.setFreeRideSettings(object(json, "free_ride_settings", FreeRideSettings.class));
        settings.setUserInfo(object(json, "user_info", UserInfo.class));
        settings.setBusinessInfo(object(json, "business_info", BusinessInfo.class));
        settings.setIsCardNumberFormatEnabled(getBoolean(json, "is_card_number_format_enabled"));
        settings.setAccountInfo(object(json, "account_info", AccountInfo.class));
        settings.setPaymentTexts(object(json, "payment_texts", PaymentTexts.class));
        settings.setSeenFeatures(list(json, "seen_features", new TypeToken<List<String>>() { }.getType()));
        settings.setShareInfo(object(json, "share_info", ShareInfo.class));
        settings.setMarketingMedia(object(json, "marketing_media", MarketingMedia.class));
        settings.setRidePreferencesTexts(object(json, "ride_preferences_texts", RidePreferencesTexts.class));
        settings.setDriverDefaults(object(json, "driver_defaults", DriverDefaults.class));
        settings.setCallWindowSeconds(getLongOrZero(json, "call_window_seconds"));
        settings.setBusinessAccountStrings(optJsonObject(json, "business_account_strings") == null ? null : new BusinessAccountMapper().parse(optJsonObject(json, "business_account_strings")));
        settings.setIsRestricted(getBoolean(json, "is_restricted"));
        settings.setOnboardingState(object(json, "onboarding_state", OnboardingState.class));
        settings.setIsPrivateClickFlow(getBoolean(json, "is_private_click_flow"));
        settings.setIsAllRideEnabled(getBoolean(json, "is_all_ride_enabled"));
        settings.setDisabledFeatures(list(json, "disabled_features", new TypeToken<List<String>>() { }.getType()));
        settings.setIsPhoneEnabled(getBoolean(json, "is_phone_enabled"));
        settings.setCancellationFeeText(getString(json, "cancellation_fee_text"));
        settings.setBookingTools(object(json, "booking_tools", BookingTools.class));
        settings.setCorporateProfile(object(json, "corporate_profile", CorporateProfile.class));
        settings.setPaymentConfig(object(json, "payment_config", PaymentConfig.class));
        settings.setTexts(object(json, "texts", com.veldevia.android.legacy.model.SettingsTexts.class));
        settings.setCancellationPolicyUrl(getString(json, "cancellation_policy_url"));
        settings.setScheduledTimeSettings(object(json, "scheduled_time_settings", com.veldevia.android.legacy.model.ScheduledTimeSettings.class));
        settings.setPriceCommunicationConfig(object(json, "price_communication_config", com.veldevia.android.legacy.model.PriceCommunicationConfig.class));
        settings.setPricingInfo(object(json, "pricing_info", com.veldevia.android.legacy.model.PricingInfo.class));
        settings.setFriendReward(object(json, "friend_reward", com.veldevia.android.legacy.model.FriendReward.class));
        settings.setInternalUser(getBoolean(json, "is_internal_user"));
        settings.setConcurEnabled(getBoolean(json, "is_concur_enabled"));
        settings.setObHomeRedirectEnabled(getBoolean(json, "is_ob_home_redirect_enabled"));
        settings.setRatingOptions(object(json, "rating_options", RatingOptions.class));
        settings.setRidePreferencesImages(object(json, "ride_preferences_images", RidePreferencesImages.class));
        settings.setDriverInRideSettings(object(json, "driver_in_ride_settings", DriverInRideSettings.class));
        settings.setFromVipCallback(getBoolean(json, "is_from_vip_callback"));
        settings.setCompanySettings(object(json, "company_settings", CompanySettings.class));
        settings.setCouponSettings(object(json, "coupon_settings", CouponSettings.class));
        settings.setBetaProgramUrl(getString(json, "beta_program_url"));
        settings.setBetaProgramEnabled(getBoolean(json, "is_beta_program_enabled"));
        settings.setBetaTester(getBoolean(json, "is_beta_tester"));
        settings.setFeedbackEnabled(getBoolean(json, "is_feedback_enabled"));
        settings.setCouponEnabled(getBoolean(json, "is_coupon_enabled"));
        settings.setInviteEnabled(getBoolean(json, "is_invite_enabled"));
        settings.setPayWithGettEnabled(getBoolean(json, "is_pay_with_gett_enabled"));
        settings.setPayWithGettOnboarded(getBoolean(json, "is_pay_with_gett_onboarded"));
        settings.setBusinessPromoEligible(getBoolean(json, "is_business_promo_eligible"));
        settings.setPaymentSettingsEnabled(getBoolean(json, "is_payment_settings_enabled"));
        settings.setCorporateUser(getBoolean(json, "is_corporate_user"));
        settings.setPrivateUser(getBoolean(json, "is_private_user"));
        settings.setPaymentSwitcherOnOrderButtonDisabled(getBoolean(json, "is_payment_switcher_on_order_button_disabled"));
        settings.setShowPaymentSection(getBoolean(json, "show_payment_section"));
        settings.setBusinessEnabled(getBoolean(json, "business_enabled"));
        settings.setRideSettings(object(json, "ride_settings", RideSettings.class));
        settings.setAccountSettings(object(json, "account_settings", AccountSettings.class));
        settings.setSafetyReport(object(json, "safety_report", ReportMedia.class));
        settings.setShareTrackingMedia(object(json, "share_tracking_media", ShareTrackingMedia.class));
        settings.setRentSettings(object(json, "rent_settings", RentSettings.class));
        settings.setPaymentStrings(object(json, "payment_strings", PaymentStrings.class));
        settings.setFeatureFlags(object(json, "feature_flags", UserFeatureFlags.class));
        settings.setCompletedRideStrings(object(json, "completed_ride_strings", CompletedRideStrings.class));
        settings.setPaymentProcessingMedia(object(json, "payment_processing_media", PaymentProcessingMedia.class));
        settings.setTermsButtons(object(json, "terms_buttons", TermsButtons.class));
        settings.setAppConfig(object(json, "app_config", RideAppConfig.class));
        settings.setDriverInfo(object(json, "driver_info", DriverInfoTexts.class));
        settings.setMandatoryPickupInfo(object(json, "mandatory_pickup_info", MandatoryPickupInfo.class));
        settings.setWalletTitles(object(json, "wallet_titles", WalletTitles.class));
        settings.setCreditCardConfig(object(json, "credit_card_config", CreditCardConfig.class));
        settings.setSupplierMessage(object(json, "supplier_message", SupplierMessage.class));
        settings.setPopUpTexts(object(json, "pop_up_texts", PopUpTexts.class));
        settings.setBusinessSettings(object(json, "business_settings", BusinessAccountSettings.class));
        settings.setBusinessTexts(object(json, "business_texts", BusinessTexts.class));
        settings.setConnectWithCodeStrings(object(json, "connect_with_code_strings", ConnectWithCodeStrings.class));
        settings.setConfirmationTrackingValue(getString(json, "confirmation_tracking_value"));
        settings.setRecentAssignmentWindowSeconds(getLongOrZero(json, "recent_assignment_window_seconds"));
        settings.setIsPartnerActivated(getBoolean(json, "is_partner_activated"));
        settings.setIsPayingWithCreditCard(getBoolean(json, "is_paying_with_credit_card"));
        settings.setIsConnectWithGett(getBoolean(json, "is_connect_with_gett"));
        settings.setIsOrderButtonTooltipEnabled(getBoolean(json, "is_order_button_tooltip_enabled"));
        settings.setIsFavouriteEntranceEnabled(getBoolean(json, "is_favourite_entrance_enabled"));
        settings.setIsMarketingDisabled(getBoolean(json, "is_marketing_disabled"));
        settings.setIsBusinessCardMissing(getBoolean(json, "is_business_card_missing"));
        settings.setCouponsBalanceCurrency(getString(json, "coupons_balance_currency"));
        settings.setRideDetailsStrings(object(json, "ride_details_strings", RideDetailsStrings.class));
        settings.setDriverInfoSettings(optJsonObject(json, "driver_info_settings") == null ? null : new RideDetailsStateParser().parse(optJsonObject(json, "driver_info_settings")));
        settings.setIsExternalDestinationChangeAllowed(getBoolean(json, "is_external_destination_change_allowed"));
        settings.setIsSelfBusinessRegistrationEnabled(getBoolean(json, "is_self_business_registration_enabled"));
        settings.setBusinessPaymentTexts(object(json, "business_payment_texts", BusinessPaymentTexts.class));
        settings.setNumericKeyboardEnabled(getBoolean(json, "numeric_keyboard_enabled"));
        settings.setDeliverySettings(object(json, "delivery_settings", DeliverySettings.class));

        List<Ride> rides = new ArrayList<>();
        List<Ride> futureRides = new ArrayList<>();
        array = optJsonArray(json, "orders");
        for (int i = 0; array != null && i < array.length(); i++) {
            Ride ride = RideParser.parseRide(array.getJSONObject(i));
            rides.add(ride);
            if (ride.isOrderedAsFutureOrder()) {
                futureRides.add(ride);
            }
        }
        settings.setActiveOrders(new ArrayList<>(rides));
        List<Ride> offlineOrders = new ArrayList<>();
        array = optJsonArray(json, "offline_orders");
        for (int i = 0; array != null && i < array.length(); i++) {
            offlineOrders.add(RideParser.parseRide(array.getJSONObject(i)));
        }
        settings.setOfflineOrders(offlineOrders);
        return new CreateSessionResponse(settings, rides, futureRides);
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }

    private <T> T object(JSONObject json, String key, Class<T> type) throws JSONException {
        JSONObject section = optJsonObject(json, key);
        return section == null ? null : gson.fromJson(section.toString(), type);
    }

    private <T> List<T> list(JSONObject json, String key, Type type) throws JSONException {
        JSONArray array = optJsonArray(json, key);
        return array == null ? new ArrayList<T>() : gson.<List<T>>fromJson(array.toString(), type);
    }
}
