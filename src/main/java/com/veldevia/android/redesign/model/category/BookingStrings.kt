/*
 * Holds the booking flow's display texts, which Gson maps from the JSON keys named in each
 * SerializedName annotation. The class has a no-argument constructor, so Gson runs the field
 * initializers first. It then overwrites only the fields whose keys appear in the JSON. Every
 * missing key keeps its default: an English fallback, an empty string, null, or a
 * default-constructed nested object.
 */
package com.veldevia.android.redesign.model.category

import com.google.gson.annotations.SerializedName
import unnamed.AccountNoRidesTexts
import unnamed.AddCompanyCreditCardMedia
import unnamed.CardPaymentStrings
import unnamed.CardPlaceholders
import unnamed.ClassDetails
import unnamed.CompanyInfo
import unnamed.CompanyVerificationDialog
import unnamed.BusinessInfo
import unnamed.EditPickupTexts
import unnamed.MediaPaymentLabels
import unnamed.BookingState.ButtonMedia as MandatoryPickupTexts
import unnamed.RouteTexts
import unnamed.PopupConfig
import unnamed.PriceBreakdownPanel

class BookingStrings {

    @SerializedName("order_button")
    private val orderButton = ""

    @SerializedName("order_button_loading")
    val orderButtonLoading = "Placing Order"

    @SerializedName("price_breakdown_panel")
    val priceBreakdownPanel = PriceBreakdownPanel()

    @SerializedName("unsupported_area")
    val unsupportedArea = EditPickupTexts()

    @SerializedName("route")
    val route = RouteTexts()

    @SerializedName("mandatory_pickup")
    val mandatoryPickup = MandatoryPickupTexts()

    /**
     * Stays null until the payments_selector key is parsed or the field is assigned, so readers
     * must handle its absence.
     */
    @SerializedName("payments_selector")
    var paymentsSelector : BusinessInfo? = null

    /**
     * An empty-string default means a missing key yields blank text rather than null.
     */
    @SerializedName("order_confirmation_future_only_text")
    val orderConfirmationFutureOnlyText: String = ""

    @SerializedName("wait_coupon")
    val waitCoupon = CardPlaceholders()

    @SerializedName("meet_and_greet")
    val meetAndGreet: String = ""

    @SerializedName("peta")
    private var peta: String? = null

    /**
     * These literal placeholder defaults appear as-is whenever the JSON omits their keys, and both
     * body fields fall back to the same "body" text.
     */
    @SerializedName("dest_req_bottom_sheet_title")
    val destReqBottomSheetTitle: String = "title"

    @SerializedName("dest_req_bottom_sheet_body_change_class")
    val destReqBottomSheetBodyChangeClass: String = "body"

    @SerializedName("dest_req_bottom_sheet_body_change_to_on_demand")
    val destReqBottomSheetBodyChangeToOnDemand: String = "body"

    @SerializedName("dest_req_bottom_sheet_button_add_dest")
    val destReqBottomSheetButtonAddDest: String = "add destination"

    @SerializedName("dest_req_bottom_sheet_button_update_order")
    val destReqBottomSheetButtonUpdateOrder: String = "update order"

    @SerializedName("add_destination_cta")
    val addDestinationCta: String = "Add Destination"

    @SerializedName("accept_fleet_bottom_sheet_title")
    private val acceptFleetBottomSheetTitle: String = ""

    @SerializedName("accept_fleet_bottom_sheet_text")
    private val acceptFleetBottomSheetText: String = ""

    @SerializedName("accept_fleet_bottom_sheet_cancel_button")
    private val acceptFleetBottomSheetCancelButton: String = ""

    @SerializedName("accept_fleet_bottom_sheet_accept_button")
    private val acceptFleetBottomSheetAcceptButton: String = ""

    /**
     * Ride type labels start as null, so a missing key gives null instead of a fallback string;
     * both are vars and can be set after parsing.
     */
    @SerializedName("ride_type_business")
    var rideTypeBusiness: String? = null

    @SerializedName("ride_type_private")
    var rideTypePrivate: String? = null

    @SerializedName("mandatory_credit_card")
    val mandatoryCreditCard = CardPaymentStrings()

    /**
     * Confirm-pickup texts carry readable English defaults, so these labels have text even when
     * the JSON lacks them.
     */
    @SerializedName("confirm_pickup_title")
    val confirmPickupTitle: String = "Confirm your pickup address"

    @SerializedName("confirm_pickup_walking_distance_text")
    val confirmPickupWalkingDistanceText: String =
        "Seems like you'll need to walk a few paces"

    @SerializedName("confirm_pickup_far_away_text")
    val confirmPickupFarAwayText: String =
        "You seem to be far away from the pickup location"

    @SerializedName("confirm_pickup_bad_gps")
    val confirmPickupBadGps: String =
        "We can't access your location at the moment"

    @SerializedName("confirm_pickup_tooltip_rider_location")
    val confirmPickupTooltipRiderLocation: String = "You're here"

    @SerializedName("confirm_pickup_tooltip_driver_location")
    val confirmPickupTooltipDriverLocation: String = "Meet driver here"

    @SerializedName("confirm_pickup_cta")
    val confirmPickupCta: String = "Confirm pickup"

    @SerializedName("multi_account_popup")
    private val multiAccountPopup: CompanyVerificationDialog = CompanyVerificationDialog()

    /**
     * Nested text groups default to a fresh instance, so they are non-null even when their key is
     * absent; when the key is present, Gson replaces the whole instance with the parsed one.
     */
    @SerializedName("no_available_divisions")
    val noAvailableDivisions: AccountNoRidesTexts = AccountNoRidesTexts()

    @SerializedName("account_switcher")
    val accountSwitcher: CompanyInfo = CompanyInfo()

    @SerializedName("confirm_pickup_pickup_address_label")
    val confirmPickupPickupAddressLabel: String = "Meet driver at"

    @SerializedName("confirm_pickup_edit_cta")
    val confirmPickupEditCta: String = "Edit pickup"

    @SerializedName("class_details")
    val classDetails = ClassDetails()

    @SerializedName("ccc_error")
    val cccError =  AddCompanyCreditCardMedia()

    @SerializedName("connect_with_code")
    val connectWithCode = ConnectWithCodeMedia()

    /**
     * The package and contact texts below default to empty strings rather than English text.
     */
    @SerializedName("package_details_multiple_packages")
    val packageDetailsMultiplePackages: String = ""

    @SerializedName("add_contact_label")
    val addContactLabel: String = ""

    @SerializedName("package_details_package_name_fallback")
    val packageDetailsPackageNameFallback: String = ""

    @SerializedName("confirm_pickup_for_someone_else_title")
    val confirmPickupForSomeoneElseTitle: String = ""

    @SerializedName("confirm_pickup_for_someone_else_cta")
    val confirmPickupForSomeoneElseCta: String = ""

    @SerializedName("confirm_pickup_for_me_cta")
    val confirmPickupForMeCta: String = ""

    /**
     * With no future_orders key this stays null, like the payment fields below.
     */
    @SerializedName("future_orders")
    var futureOrders: PopupConfig? = null

    @SerializedName("card_about_to_expire")
    private var cardAboutToExpire: String? = null

    @SerializedName("card_expired")
    var cardExpired: String? = null

    @SerializedName("message_to_driver")
    private var messageToDriver: String? = null

    /**
     * The payment texts from here on start null and are vars, so readers must null-check each one.
     */
    @SerializedName("payment_options")
    var paymentOptions: MediaPaymentLabels? = null

    @SerializedName("payment_type_cash")
    var paymentTypeCash: String? = null

    @SerializedName("payment_type_cash_only")
    var paymentTypeCashOnly: String? = null

    @SerializedName("payment_type_card_only")
    var paymentTypeCardOnly: String? = null

    @SerializedName("payment_type_add_card")
    var paymentTypeAddCard: String? = null

    @SerializedName("airport_pickup_fo_picker_ftu_tooltip")
    private var airportPickupFoPickerFtuTooltip: String? = null
}
