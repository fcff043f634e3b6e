package com.veldevia.android.redesign.model.rolloutservice

import android.util.Log
import com.veldevia.android.legacy.model.CarClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMembers
import kotlin.reflect.jvm.isAccessible
import unnamed.AppProfile
import unnamed.GooglePayHelper
import unnamed.PaymentMethodsListResponse
import unnamed.RemoteFlagValue

object FeatureFlags {

    /**
     * Every flag reads false until init stores a remote value for it.
     */
    private const val defaultValue = false

    val isIntercomEnabled          by FeatureFlag("intercom_enabled",                         defaultValue)
    val isSkipDestinationEnabled   by FeatureFlag("skip_destination_enabled",                 defaultValue)
    val isPickupCurrentLocationSuggestionEnabled by FeatureFlag("pickup_current_location_suggestion_enabled", defaultValue)
    val isEasterEggGameEnabled     by FeatureFlag("easteregg_enabled",                        defaultValue)
    // A cancelled search goes back to the order confirmation with the same ride
    val isReturnToConfirmationAfterCancelEnabled by FeatureFlag("return_to_confirmation_after_cancel_enabled", defaultValue)
    val isNewMarketingTextEnabled  by FeatureFlag("new_marketing_text_enabled",               defaultValue)
    val isSurgeCtaEnabled          by FeatureFlag("surge_order_now_cta",                      defaultValue)
    val isOrderForSomeoneElseEnabled by FeatureFlag("order_for_someone_else_enabled",         defaultValue)
    val isSummaryScreenSelfRegEnabled by FeatureFlag("summary_screen_b2b_self_reg_enabled",   defaultValue)
    val isGooglePlayInAppReviewEnabled by FeatureFlag("google_play_native_rating",            defaultValue)
    val isDialRedesignEnabled by FeatureFlag("dial_button_redesign_enabled",                  defaultValue)
    val isBookingToolsSkipLoginEnabled by FeatureFlag("booking_tools_skip_login_enabled",     defaultValue)
    val isB2BPromoBannerSkipSelfRegScreenEnabled by FeatureFlag("b2b_promo_skip_business_account_page_enabled", defaultValue)
    val isOfseB2cEnabled by FeatureFlag("mobile_ofse_b2c_enabled", defaultValue)
    val isPromotionsGrpcPocEnabled by FeatureFlag("grpc_promotion_poc_enabled", defaultValue)
    val isDeliveryAddDetailsFlowEnabled by FeatureFlag("mobile_1p_delivery_add_required_details_flow_enabled", defaultValue)
    val futureOrderRedesignEnable by FeatureFlag("future_order_redesign_enable", defaultValue)
    val isConfirmationRouteEtaEnabled by FeatureFlag("mobile_confirmation_route_eta_enabled", defaultValue)
    /** Typed text highlighted in blue (else grey) in the order-flow search results; false until the rollout service sends it. */
    val isTypedAddressColorEnabled by FeatureFlag("typed_address_color_enabled", defaultValue)
    val isOfseOnSafetyNetEnabled by FeatureFlag("ofse_on_safety_net_enabled", defaultValue)
    val isRideCancellationTimerEnabled by FeatureFlag("in_ride_cancellation_timer_enabled", defaultValue)
    val isRegistrationNameScreenMandatory by FeatureFlag("reg_name_screen_is_mandatory", false)
    val isRegistrationEmailScreenMandatory by FeatureFlag("reg_email_screen_is_mandatory", false)
    val isNotPrepopulationCCNameEnabled by FeatureFlag("not_prepopulating_cc_name_enabled", false)

    private val isSafetyToolkitEnabled by FeatureFlag("safety_toolkit_enabled", false)

    val isVerticalClassListEnabled by FeatureFlag("vertical_class_list_enabled", false)

    val isSetLocationOnMapInListEnabled by FeatureFlag("choose_on_map_in_list_enabled", false)

    val isLiveActivityEnabled by FeatureFlag("android_live_updates_enabled", false)

    /** The marketing consent is asked in the drawer sheet instead of a dialog. */
    val isNewMarketingScreenEnabled by FeatureFlag("new_marketing_screen_enabled", defaultValue)

    /** Business sign-up from the app opens the self-registration screen (else the lead form). */
    val isMobileB2bSelfRegistrationEnabled by FeatureFlag("mobile_b2b_self_registration_enabled", defaultValue)

    /** The future ride details screen's actions sit in a menu instead of the cancel button. */
    val isFoDetailsMenuEnabled by FeatureFlag("fo_details_menu_enabled", defaultValue)

    private val foStatusOrderReceivedEnabled by FeatureFlag("fo_status_order_received_enabled", defaultValue)

    /** A delayed future order shows the "order received" status on its details screen. */
    fun isFoStatusOrderReceivedEnabled(): Boolean = foStatusOrderReceivedEnabled

    private val newButtonStyleEnabled by FeatureFlag("new_button_style_enabled", defaultValue)

    /** Whether buttons take the new style (secondary outline instead of primary). */
    fun isNewButtonStyleEnabled(): Boolean = newButtonStyleEnabled

    // Drivers on the map: until the rollout service sends this flag it reads false (the default of
    // every flag here).
    private val driversOnMapEnabled by FeatureFlag("drivers_on_map_enabled", defaultValue)

    /** Whether nearby drivers are drawn on the map (home, confirmation and searching states). */
    fun isDriversOnMapEnabled(): Boolean = driversOnMapEnabled

    // The booking-tools button's flags: until the rollout service sends them they read false (the
    // default of every flag here).
    /** When on, the booking-tools button follows the company's "relevant" setting instead of "enabled". */
    val isHideBookingToolsForIrrelevantCompanies by FeatureFlag("hide_booking_tools_for_irrelevant_companies", defaultValue)
    /** When on, the service bar holds the booking tools and the floating tools button stays hidden. */
    val isServiceBarEnabled by FeatureFlag("service_bar_enabled", defaultValue)
    /** When on, the order flow's confirmation drawer shows the account (payment) switcher row. */
    val isAccountSwitcherEnabledFromOrderFlow by FeatureFlag("account_switcher_from_order_flow_enabled", defaultValue)
    // Where the contact screen offers delivery / order-for-someone-else (DeliveryEligibilityFilter): no rollout key in
    // this tree names them, so false (functions, not properties: init reads every property as a delegated flag).
    fun isDeliveryOnDestinationScreenOnly(): Boolean = false
    fun isOrderForSomeoneElseOnDestinationEnabled(): Boolean = false
    fun isOrderForSomeoneElseNonDestinationEnabled(): Boolean = false

    /**
     * All four must hold, so the flag alone never enables OFSE for business or non-transportation
     * classes.
     */
    fun isOfseB2cEnabled(carClass: CarClass): Boolean {
        return isOfseB2cEnabled // featureFlag
                && carClass.isOfseEnabled()
                && !carClass.isBusiness
                && carClass.isTransportation
    }

    /**
     * A null class setting counts as disabled.
     */
    fun isOfseOnSafetyNetEnabled(isOfseEnabledOnClass: Boolean?): Boolean {
        return isOfseOnSafetyNetEnabled && isOfseEnabledOnClass == true
    }

    /**
     * The delivery flow with pickup and drop-off contacts: on for a delivery class while the delivery
     * details flag is on (the same test OrderState.Data makes for its delivery fields). The business
     * flag does not narrow it: business and private delivery classes take the same flow.
     */
    fun isNewDeliveryFlowEnabled(isBusiness: Boolean, isDelivery: Boolean): Boolean =
        isDelivery && isDeliveryAddDetailsFlowEnabled

    /** Delivery rides show their sender and recipient contacts while the delivery details flag is on. */
    fun isDeliveryContactsPresentationEnabled(): Boolean = isDeliveryAddDetailsFlowEnabled

    fun isSafetyToolkitEnabled(isSafetyToolkitEnabledOnRide: Boolean): Boolean =
        isSafetyToolkitEnabled && isSafetyToolkitEnabledOnRide

    // Copies the remote values into every delegated flag and stores them under their plain keys.
    fun init(flagsMap: Map<String, RemoteFlagValue>) {
        try {
            val fields: List<KProperty1<FeatureFlags, *>> = FeatureFlags::class
                .declaredMembers.filterIsInstance<KProperty1<FeatureFlags, *>>()

            for (property in fields) {
                // getDelegate fails on a private property unless it is made accessible, and
                // isSafetyToolkitEnabled is private.
                property.isAccessible = true
                // Members without a delegate (such as the constant) carry no flag and are skipped.
                val flag: FeatureFlag<Boolean> = property.getDelegate(FeatureFlags) as? FeatureFlag<Boolean> ?: continue
                val extractedValue = flagsMap[flag.key]
                // A key absent from the map yields false, since only "true" in any case parses as
                // true, so missing flags are switched off rather than kept.
                flag.value = extractedValue?.stringValue().toBoolean()
                val prefs = AppProfile.getInstance().prefs
                val editor = prefs.edit()
                // Saved under the plain key so getValue returns it on later launches before init
                // runs; prefixed overrides are untouched and still win.
                editor.putBoolean(flag.key, flag.value)
                editor.apply()
            }
        } catch (e: Exception) {
            Log.e("FeatureFlags", "Could not apply remote feature flags", e)
        }
    }

    /**
     * Short-circuits, so isSupported is read only when the flag is on and the response has payment
     * methods.
     */
    fun isGooglePayEnabled(paymentMethodsListResponse: PaymentMethodsListResponse?) =
        FeatureFlags.isVerticalClassListEnabled
                && paymentMethodsListResponse != null
                && paymentMethodsListResponse.hasPaymentMethods()
                && GooglePayHelper.isDeviceSupported

    private val pickupConfirmPhaseTwoEnabled by FeatureFlag("pickup_confirm_phase_two_enabled", defaultValue)

    /** The order flow's pickup confirmation map reports tooltip clicks to analytics. */
    fun isPickupConfirmPhaseTwoEnabled(): Boolean = pickupConfirmPhaseTwoEnabled

    /** The order flow's confirmation drawer opens expanded after its peek (DrawerConfirmationViewModel). */
    val isOrderConfirmationExpandedDrawerEnabled by FeatureFlag("order_confirmation_expanded_drawer_enabled", defaultValue)

    // False (every flag's default) until the rollout service sends it.
    private val destinationTriggersAvailableDivisions by FeatureFlag("destination_triggers_available_divisions", defaultValue)

    /** When on, a new destination also asks the order flow for its available divisions (OrderFlowApiTriggerDataViewModel). */
    fun isDestinationTriggersAvailableDivisions(): Boolean = destinationTriggersAvailableDivisions
}
