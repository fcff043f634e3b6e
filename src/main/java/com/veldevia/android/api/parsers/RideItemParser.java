/*
 * Maps a full ride response into a Ride, using CarDivisionParser for divisions,
 * ParticipantsResponseParser for split_fare and BaseFixedChargeParser for fixed_charge. The
 * rejected, ordered_division and actual_division objects are read with getJSONObject, so they must
 * exist. Driver, reserved_driver, flight, fixed_charge and line are optional. Times sent in
 * seconds become milliseconds. The supplier cancellation settings reuse the ill-be-right-there
 * time already stored on the ride, so that step must stay after it.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.SupplierCancellationSettings;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RideItemParser extends ApiBaseJSONParser {

	@Override
	public Object parse(JSONObject obj) throws JSONException, ApiException {
		Ride ride =new Ride();
		ride.setRating(getInt(obj, "rating"));
		ride.setPickupLocation(ApiHelper.parseLocation(getObject(obj, "origin")));
		ride.setDestinationLocation(ApiHelper.parseLocation(getObject(obj, "destination")));
		ride.setId(getInt(obj, "id"));
		ride.setScheduleAtDate(TimeUtils.fromTimestamp(getLong(obj, "scheduled_at")));
		ride.setStatus(getString(obj, "status"));
		ride.setComment(getString(obj,"note_to_driver"));
		ride.setBusiness(getBoolean(obj, "business"));
		ride.setReference(getString(obj,"reference"));
		ride.setPaymentType(Enums.PaymentType.getPaymentTypeId(getString(obj, "payment_type")));
		ride.setDistance(getInt(obj, "distance"));
		ride.setPickUpTime(TimeUtils.fromTimestamp(getLong(obj, "started_at")));
		ride.setDropOffTime(TimeUtils.fromTimestamp(getLong(obj, "ended_at")));
		ride.setPricePaid(getDouble(obj, "cost"));
		ride.setPaymentStatus(getInt(obj, "payments_status"));
		ride.setHasCreditCardsOrBalance(getBoolean(obj, "has_card_or_balance"));
		ride.setFutureOrder(getBoolean(obj, "future_order"));
		ride.setEtaInSec(getInt(obj, "eta"));
		// rejected is read twice, once for the numeric code and once for the reason text; a
		// missing rejected object throws JSONException.
		ride.setRejectedCode(getInt(obj.getJSONObject("rejected"),"code"));
		ride.setCancelReason(getString(obj.getJSONObject("rejected"), "reason_text"));
		// A null result here triggers the name-only fallback below.
		CarDivision rideDivision = new CarDivisionParser().parse(obj.getJSONObject("ordered_division"));

		// Fall back to the plain division name when no division object was parsed
		if (rideDivision == null && !TextUtils.isEmpty(getString(obj, "ordered_division_name"))) {
			rideDivision = new CarDivision();
			// Id -1 is set because only a name is known for this division.
			rideDivision.setId(-1);
			rideDivision.setName(getString(obj, "ordered_division_name"));
		}

		//parse division
		ride.setRideDivision(rideDivision);
		// actual_division is required too, but its result is stored as is, with no fallback.
		ride.setDriverDivision(new CarDivisionParser().parse(obj.getJSONObject("actual_division")));

		//parse pre auth status
		ride.setCardStatus(getInt(obj, "preauthorize_status"));

		ride.setAutoTip(getInt(obj,"auto_tip"));

        //parse WiFi state
        ride.setWiFiState(getInt(obj, "wifi_enabled"));

        // parse show_upgraded_popup
        ride.setShowUpgradeDivisionPopup(getBoolean(obj, "show_upgraded_popup"));
		
		//parse fixed price
		ride.setFixedPrice(getBoolean(obj, "fixed_price"));

		//parse is first grace time
		ride.setFirstGrace(getBoolean(obj, "first_grace"));

		//parse driver assigned time
		ride.setDriverAssignedAt(TimeUtils.fromTimestamp(getLong(obj, "driver_assigned_at")));

		ride.setCancelledAt(TimeUtils.fromTimestamp(getLong(obj, "cancelled_at")));

		//parse driver if exists
		if(obj.has("driver") && !obj.isNull("driver") ) {
			ride.setDriver(parseDriver(obj.getJSONObject("driver")));
		}

		//Parse reserve driver if we don't have a regular driver & field exists..
		if(obj.has("reserved_driver") && !obj.isNull("reserved_driver") && ride.getDriver() == null) {
			// This runs after the driver step, so a reserved driver is used only when that step
			// set none.
			ride.setDriver(parseDriver(obj.getJSONObject("reserved_driver")));
		}

		if (obj.has("split_fare")) {
			// The cast expects a SplitFareParticipantsHolder. split_fare must be an object,
			// because has is true for a JSON null too and getJSONObject would then throw.
			ride.setSplitFareParticipants((SplitFareParticipantsHolder) new ParticipantsResponseParser().parse(obj.getJSONObject("split_fare")));
		}

		if (obj.has("concur_status")) {
			ride.setConcurState(obj.getInt("concur_status"));
		}

		// Server sends seconds, stored in milliseconds
		ride.setIllBeRightThereClickTime(getLong(obj, "riding_user_will_arrive_at")*1000L);

		if (obj.has("supplier_cancellation")) {
			JSONObject supplierCancellation = obj.getJSONObject("supplier_cancellation");
			// This must run after the click time is set, because the settings copy that already
			// converted value.
			ride.setSupplierCancellationSettings(parseSupplierCancellationSettings(supplierCancellation, ride.getIllBeRightThereClickTime()));
		}

		if (obj.has("flight") && !obj.isNull("flight")) {
			JSONObject flightObject = obj.getJSONObject("flight");
			FlightInformation flightInformation = new FlightInformation();
			flightInformation.setFlightNumber(getString(flightObject, "code"));
			ride.setFlightInformation(flightInformation);
		}

		//parser for one time fix price
		if(obj.has("fixed_charge") && !obj.isNull("fixed_charge")){//one time fix price ride
			JSONObject fixPriceObject = obj.getJSONObject("fixed_charge");
			// The cast to FixPriceEntity relies on what BaseFixedChargeParser returns.
			FixPriceEntity fixPriceForRide = (FixPriceEntity) new BaseFixedChargeParser().parse(fixPriceObject);
			ride.setFixPrice(fixPriceForRide);
		}

		if(obj.has("line") && !obj.isNull("line") ){
			JSONObject jsonObject = obj.getJSONObject("line");
			Line line = new Line();
			line.setName(getString(jsonObject,"name"));
			line.setId(getInt(jsonObject, "id"));
			line.setColor(getString(jsonObject,"color"));
			line.setOriginText(getString(jsonObject,"origin_text"));
			line.setDestinationText(getString(jsonObject, "destination_text"));
			line.setAvailable(getBoolean(jsonObject, "available"));
			line.setAvailabilityText(getString(jsonObject, "availability_text"));
			// price_info is optional; when present, both price and text are read from it.
			if (jsonObject.has("price_info")) {
				line.setPriceValue(getDouble(jsonObject.getJSONObject("price_info"), "price"));
				line.setPriceText(getString(jsonObject.getJSONObject("price_info"), "text"));
			}
			// waypoints is required, because getJSONArray throws when it is missing, and it is
			// kept as the raw JSONArray.
			line.setWayPoints(jsonObject.getJSONArray("waypoints"));

			ride.setLine(line);
		}
		
		ride.setNumOfPassengers(getInt(obj, "num_of_passengers"));

		return ride;
	}

	@Override
	public Object parseError(JSONObject obj) throws JSONException {
		return null;
	}

	/**
	 * Parse driver and return an instance
	 */
	private Driver parseDriver(JSONObject driverObject) throws JSONException {
		// Only the id goes to the constructor. The rating is rounded from a double, so 3.7 becomes
		// 4.
		Driver driverInfo = new Driver(getInt(driverObject, "id"));
		driverInfo.setLicenseNumber(getString(driverObject, "license_number"));
		driverInfo.setName(getString(driverObject, "name"));
		driverInfo.setPhone(getString(driverObject, "phone"));
		driverInfo.setCarType(getString(driverObject, "car_type"));
		driverInfo.setCarModel(getString(driverObject, "car_modal"));
		driverInfo.setPicture(getString(driverObject, "image_url"));
		driverInfo.setMemberSince(TimeUtils.fromTimestamp(getLong(driverObject, "member_since")));
		driverInfo.setRating((int)Math.round(getDouble(driverObject, "rating")));
		driverInfo.setRatingsCount(getInt(driverObject, "rating_count"));
		driverInfo.setCarColor(getString(driverObject, "car_color"));
		driverInfo.setRank(getInt(driverObject, "rank"));
		driverInfo.setTotalRanks(getInt(driverObject, "ranks_total"));
		driverInfo.setFleetNumber(getString(driverObject, "fleet_number"));
		driverInfo.setFleetName(getString(driverObject, "fleet_name"));
		driverInfo.setCarNumber(getString(driverObject, "car_number"));
		driverInfo.setAffiliateBaseName(getString(driverObject, "affiliated_base_name"));
		driverInfo.setAffiliateBaseNumber(getString(driverObject, "affiliated_base_number"));
		driverInfo.setDispatchingBaseName(getString(driverObject, "dispatching_base_name"));
		driverInfo.setDispatchingBaseNumber(getString(driverObject, "dispatching_base_number"));
		return driverInfo;
	}

	private SupplierCancellationSettings parseSupplierCancellationSettings(JSONObject json, long illBeRightThereClickTime) throws JSONException {
		SupplierCancellationSettings settings = new SupplierCancellationSettings();
		// pinged_at comes in seconds and is stored as milliseconds in a long, so 5 becomes 5000.
		settings.setPingAt(getLong(json, "pinged_at") * 1000L);
		// Both timers multiply seconds by 1000 in int arithmetic, so 90 gives 90000. Inputs above
		// 2147483 seconds would overflow int.
		settings.setThreshold(getInt(json, "cancellation_enabled_timer_secs") * 1000);
		settings.setIllBeRightThereThreshold(getInt(json, "ill_be_right_there_after_ping_timer_secs") * 1000);
		// This value is not read from json; it is the click time the caller already converted to
		// milliseconds.
		settings.setIllBeRightThereAt(illBeRightThereClickTime);
		return settings;
	}
}
