/*
 * Maps one ride-history entry into a Ride: locations, timestamps, status, price and payment
 * fields, a CarDivision holding only the division name, and an optional driver, concur status and
 * flight code. A ride keeps at most one driver. The driver key is used when present and non-null,
 * and reserved_driver is consulted only after that. parseDriver maps driver fields exactly as the
 * same-named method in RideItemParser does.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Driver;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.Ride;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ride history parser that parses a single ride line from the ride history list.
 */
public class RideItemHistoryParser extends ApiBaseJSONParser{

	@Override
	public Object parse(JSONObject obj) throws JSONException, ApiException {


		// Every timestamp here goes through TimeUtils.fromTimestamp, and the sub_cost value is
		// kept next to the paid cost.
		Ride ride =new Ride();
		ride.setRating(getInt(obj, "rating"));
		ride.setPickupLocation(ApiHelper.parseLocation(getObject(obj,"origin")));
		ride.setDestinationLocation(ApiHelper.parseLocation(getObject(obj,"destination")));
		ride.setId(getInt(obj, "id"));	
		ride.setScheduleAtDate(TimeUtils.fromTimestamp(getLong(obj, "scheduled_at")));
		ride.setStatus(getString(obj, "status"));
		ride.setComment(getString(obj,"note_to_driver"));
		ride.setBusiness(getBoolean(obj, "business"));
		ride.setReference(getString(obj,"reference"));
		ride.setPaymentType(Enums.PaymentType.getPaymentTypeId(getString(obj, "payment_type")));
		ride.setPickUpTime(TimeUtils.fromTimestamp(getLong(obj, "started_at")));
		ride.setDropOffTime(TimeUtils.fromTimestamp(getLong(obj, "ended_at")));
		ride.setPricePaid(getDouble(obj, "cost"));
		ride.setSubPrice(getDouble(obj, "sub_cost"));
		ride.setFutureOrder(getBoolean(obj, "future_order"));
		// The history entry carries only a division name, so the CarDivision gets a name and no
		// id.
		CarDivision rideDivision=new CarDivision();
		rideDivision.setName(getString(obj, "division"));
		ride.setRideDivision(rideDivision);
		ride.setCancelledAt(TimeUtils.fromTimestamp(getLong(obj, "cancelled_at")));
		
		//parse driver if exists
		if(obj.has("driver") && !obj.isNull("driver") ) {
			ride.setDriver(parseDriver(obj.getJSONObject("driver")));
		}
		
		//Parse reserve driver if we don't have a regular driver & field exists..
		if(obj.has("reserved_driver") && !obj.isNull("reserved_driver") && ride.getDriver() == null) {
			// The getDriver check follows the driver step, so a reserved driver is used only when
			// that step set none.
			ride.setDriver(parseDriver(obj.getJSONObject("reserved_driver")));
		}

		if (obj.has("concur_status")) {
			// getInt throws JSONException when concur_status is present but not numeric, including
			// JSON null, since only has is checked.
			ride.setConcurState(obj.getInt("concur_status"));
		}

		if (obj.has("flight") && !obj.isNull("flight")) {
			JSONObject flightObject = obj.getJSONObject("flight");
			FlightInformation flightInformation = new FlightInformation();
			// Only the flight code is kept from the flight object.
			flightInformation.setFlightNumber(getString(flightObject, "code"));
			ride.setFlightInformation(flightInformation);
		}
		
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
		// Only the id goes to the constructor; every other field is read through the base getters.
		Driver driverInfo = new Driver(getInt(driverObject, "id"));
		driverInfo.setLicenseNumber(getString(driverObject, "license_number"));
		driverInfo.setName(getString(driverObject, "name"));
		driverInfo.setPhone(getString(driverObject, "phone"));
		driverInfo.setCarType(getString(driverObject, "car_type"));
		driverInfo.setCarModel(getString(driverObject, "car_modal"));
		driverInfo.setPicture(getString(driverObject, "image_url"));
		driverInfo.setMemberSince(TimeUtils.fromTimestamp(getLong(driverObject, "member_since")));
		// The rating arrives as a double and is rounded half up, so 4.5 becomes 5 and 4.49 becomes
		// 4.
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
}
