/*
 * Turns one server order, a JSON object, into a legacy Ride. parse copies the flat keys through
 * the base parser's typed getters. It hands origin, destination and stops to RideParser and reads
 * whole nested sections such as route_info or ride_settings with Gson. It builds the ordered and
 * actual divisions with CarClassParser and the driver with parseDriver. The only state kept
 * between calls is the Gson instance, which is built once per parser and only read after that.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.DispatchStatus;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.RideDetails;
import com.veldevia.android.legacy.model.RideSettings;
import com.veldevia.android.legacy.model.WillBeThereData;
import com.veldevia.android.legacy.model.RideConfiguration;
import com.veldevia.android.legacy.model.LowTechFleetData;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.legacy.model.StopsInfo;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one order of the server into a Ride: its state, the pickup and destination, the stops,
 * the times, the price, the ordered and the assigned car class and the driver. Keys that are
 * absent leave the Ride's defaults.
 */
public class RideJsonParser extends JsonResponseParser<Ride> {

    /**
     * FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES maps a Java field such as routeInfo to the key
     * route_info, so the section classes need no per-field annotations to match the server's
     * snake_case keys. Gson instances can be shared across threads, so one per parser is enough.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Builds a fresh Ride on each call, so nothing carries over from a previous order. The order
     * of the setters does not matter except for the driver fallback and the car-class variable
     * reuse further down.
     */
    @Override
    public Ride parse(JSONObject json) throws JSONException, ApiException {
        Ride ride = new Ride();
        ride.setId(getLongOrZero(json, "id"));
        ride.setLegacyOrderId(getLongOrZero(json, "legacy_order_id"));
        ride.setStatus(getString(json, "status"));
        ride.setRating((float) getDoubleOrZero(json, "rating"));
        ride.setPickupLocation(RideParser.parseGeocode(optJsonObject(json, "origin")));
        ride.setDestinationLocation(RideParser.parseGeocode(optJsonObject(json, "destination")));
        ride.setRouteStops(RideParser.parseStopDetails(optJsonArray(json, "stops")));
        ride.setScheduleAtDate(getDate(json, "scheduled_at"));
        ride.setPickUpTime(getDate(json, "started_at"));
        ride.setDropOffTime(getDate(json, "ended_at"));
        ride.setDriverAssignedAt(getDate(json, "driver_assigned_at"));
        ride.setCancelledAt(getDate(json, "cancelled_at"));
        ride.setOrderedAsFutureOrder(getBoolean(json, "future_order"));
        ride.setComment(getString(json, "note_to_driver"));
        ride.setBusiness(getBoolean(json, "business"));
        ride.setCompanyId(getIntOrZero(json, "company_id"));
        ride.setCompanyName(getString(json, "company_name"));
        ride.setCategory(getString(json, "category"));
        ride.setPaymentType(getIntOrZero(json, "payment_type"));
        ride.setPaymentMethodType(getString(json, "payment_method_type"));
        ride.setPaymentStatus(getIntOrZero(json, "payments_status"));
        ride.setCardStatus(getIntOrZero(json, "preauthorize_status"));
        ride.setHasCreditCardsOrBalance(getBoolean(json, "has_card_or_balance"));
        ride.setDistance(getIntOrZero(json, "distance"));
        ride.setPricePaid(getDoubleOrZero(json, "cost"));
        ride.setSubPrice(getDoubleOrZero(json, "sub_cost"));
        ride.setFormattedCost(getString(json, "formatted_cost"));
        ride.setFormattedSubCost(getString(json, "formatted_sub_cost"));
        ride.setFixedPrice(getBoolean(json, "fixed_price"));
        ride.setAutoTip(getIntOrZero(json, "auto_tip"));
        ride.setEtaInSec(getLongOrZero(json, "eta"));
        ride.setFirstGrace(getBoolean(json, "first_grace"));
        ride.setNumOfPassengers(getIntOrZero(json, "num_of_passengers"));
        ride.setCancellableByClient(getBoolean(json, "cancellable_by_client"));
        ride.setPingDriverEnabled(getBoolean(json, "ping_driver_enabled"));
        // The server sends this time in seconds while the Ride keeps milliseconds. For example, 90
        // becomes 90000. A missing key stays 0, because 0 times 1000 is 0.
        ride.setIllBeRightThereClickTime(getLongOrZero(json, "riding_user_will_arrive_at") * 1000L);
        ride.setOrderForSomeoneElse(getBoolean(json, "order_for_someone_else"));
        ride.setOrderForSomeoneElseUrl(getString(json, "order_for_someone_else_url"));
        ride.setFleetPickupInstructions(getString(json, "fleet_pickup_instructions"));
        ride.setSafetyToolkitEnabled(getBoolean(json, "safety_toolkit_enabled"));
        ride.setFreeCancellation(getBoolean(json, "free_cancellation"));
        ride.setIsVip(getBoolean(json, "is_vip"));
        ride.setIsShared(getBoolean(json, "is_shared"));
        ride.setPriceSymbol(getString(json, "price_symbol"));
        ride.setPaidCurrency(getString(json, "paid_currency"));
        ride.setCurrency(getString(json, "currency"));
        ride.setCanShowCta(getBoolean(json, "can_show_cta"));
        ride.setIsRouteShown(getBoolean(json, "is_route_shown"));
        ride.setIsPaymentAndRatingHidden(getBoolean(json, "is_payment_and_rating_hidden"));
        ride.setIsPrepaidApproved(getBoolean(json, "is_prepaid_approved"));
        ride.setIsPickedUp(getBoolean(json, "is_picked_up"));
        ride.setIsRouteOverviewDisabled(getBoolean(json, "is_route_overview_disabled"));
        ride.setIsInTaxiFlowStopped(getBoolean(json, "is_in_taxi_flow_stopped"));
        ride.setIsDriverNearbyFlowStopped(getBoolean(json, "is_driver_nearby_flow_stopped"));
        ride.setIsDispatchFlow(getBoolean(json, "is_dispatch_flow"));
        ride.setShouldShowIWillBeThere(getBoolean(json, "should_show_i_will_be_there"));
        ride.setIsRouteBased(getBoolean(json, "is_route_based"));
        ride.setIsPaidByOriginator(getBoolean(json, "is_paid_by_originator"));
        ride.setIsContactCallEnabled(getBoolean(json, "is_contact_call_enabled"));
        ride.setIsExternalDestinationChange(getBoolean(json, "is_external_destination_change"));
        ride.setIsDestinationChangeRestricted(getBoolean(json, "is_destination_change_restricted"));
        ride.setIsDestinationChangeConfirmationRequired(getBoolean(json, "is_destination_change_confirmation_required"));
        ride.setIsUnreserved(getBoolean(json, "is_unreserved"));
        ride.setIsPickupContactEnabled(getBoolean(json, "is_pickup_contact_enabled"));
        ride.setIsMultiPickup(getBoolean(json, "is_multi_pickup"));
        ride.setHasCodeInfo(getBoolean(json, "has_code_info"));
        ride.setHasTipInfoMessage(getBoolean(json, "has_tip_info_message"));
        // Whole sections go through object(), which passes null to the setter when a section is
        // absent. Such a field is set to null rather than left as the Ride constructed it.
        ride.setRouteInfo(object(json, "route_info", RouteInfo.class));
        ride.setDetails(object(json, "details", RideDetails.class));
        ride.setDispatchStatus(object(json, "dispatch_status", DispatchStatus.class));
        ride.setStopsInfo(object(json, "stops_info", StopsInfo.class));
        ride.setIsDestinationEditable(getBoolean(json, "is_destination_editable"));
        ride.setIsHailing(getBoolean(json, "is_hailing"));
        ride.setIsWaitingAtAirport(getBoolean(json, "is_waiting_at_airport"));
        ride.setCanBeReturned(getBoolean(json, "can_be_returned"));
        ride.setHasParcel(getBoolean(json, "has_parcel"));
        ride.setIsNoteVisible(getBoolean(json, "is_note_visible"));
        ride.setRideTypeName(getString(json, "ride_type_name"));
        ride.setRideSettings(object(json, "ride_settings", RideSettings.class));
        ride.setWillBeThereData(object(json, "will_be_there_data", WillBeThereData.class));
        ride.setConfiguration(object(json, "configuration", RideConfiguration.class));
        ride.setLowTechFleetData(object(json, "low_tech_fleet_data", LowTechFleetData.class));
        ride.setIsDriverSinceHidden(getBoolean(json, "is_driver_since_hidden"));
        ride.setIsRatingDisabled(getBoolean(json, "is_rating_disabled"));
        // The rejection code and reason text are read only when a rejected object is present.
        // Without one, both fields keep whatever the new Ride starts with.
        JSONObject rejected = optJsonObject(json, "rejected");
        if (rejected != null) {
            ride.setRejectedCode(getIntOrZero(rejected, "code"));
            ride.setCancelReason(getString(rejected, "reason_text"));
        }
        // ordered_division is the class the rider asked for and goes to rideCarClass.
        // RideDrawerViewTypeResolver reads that class for its rating and update-destination rules.
        JSONObject carClass = optJsonObject(json, "ordered_division");
        if (carClass != null) {
            ride.setRideCarClass(new CarClassParser().parseCarClass(carClass));
        }
        // The same local is reused for actual_division, the class the assigned car runs in, which
        // is stored separately as driverCarClass. Each division gets its own CarClassParser.
        carClass = optJsonObject(json, "actual_division");
        if (carClass != null) {
            ride.setDriverCarClass(new CarClassParser().parseCarClass(carClass));
        }
        // An assigned driver takes precedence. reserved_driver is read only when driver is absent.
        // With neither key present, setDriver is never called.
        JSONObject driver = optJsonObject(json, "driver");
        if (driver == null) {
            driver = optJsonObject(json, "reserved_driver");
        }
        if (driver != null) {
            ride.setDriver(parseDriver(driver));
        }
        return ride;
    }

    /**
     * An empty answer produces no Ride.
     */
    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }

    /**
     * A nested object read by Gson (snake_case keys), or null when the key is absent or null.
     */
    private <T> T object(JSONObject json, String key, Class<T> type) throws JSONException {
        // optJsonObject yields null for a missing or null key. The check keeps Gson from being
        // handed a null section.
        JSONObject section = optJsonObject(json, key);
        // Converting the section back to text lets Gson, which does not read org.json objects,
        // bind the nested fields by their snake_case names.
        return section == null ? null : gson.fromJson(section.toString(), type);
    }

    /**
     * Package-private, so code in this package can reuse it for a bare driver object. It reads the
     * same key set whether the object came from driver or reserved_driver.
     */
    Driver parseDriver(JSONObject json) throws JSONException {
        // The id is passed to the constructor, while every other field is set afterwards.
        Driver driver = new Driver(getIntOrZero(json, "id"));
        driver.setName(getString(json, "name"));
        driver.setPhone(getString(json, "phone"));
        driver.setPicture(getString(json, "image_url"));
        driver.setLicenseNumber(getString(json, "license_number"));
        driver.setCarType(getString(json, "car_type"));
        driver.setCarModel(getString(json, "car_model"));
        driver.setCarColor(getString(json, "car_color"));
        driver.setCarNumber(getString(json, "car_number"));
        // The rating arrives as a double and is narrowed to float, the same as the ride's own
        // rating. For example, 4.85 is stored as the nearest float value.
        driver.setRating((float) getDoubleOrZero(json, "rating"));
        driver.setRatingsCount(getIntOrZero(json, "rating_count"));
        // rank and ranks_total are stored as two separate ints, for example 12 of 300, and no
        // ratio is computed here.
        driver.setRank(getIntOrZero(json, "rank"));
        driver.setTotalRanks(getIntOrZero(json, "ranks_total"));
        driver.setMemberSince(getDate(json, "member_since"));
        return driver;
    }
}
