/*
 * Builds a Ride from one JSON row of the ride history by reading each key with the
 * JsonResponseParser helpers and setting the matching Ride field. The origin and destination
 * objects go to RideParser.parseGeocode, and the nested driver object goes to
 * RideJsonParser.parseDriver.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Ride;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one row of the ride history into a Ride. A row carries less than an order: the places,
 * the times, the state, the price, the payment, the car class name and the driver.
 */
public class RideAlternateJsonParser extends JsonResponseParser<Ride> {

    @Override
    public Ride parse(JSONObject json) throws JSONException, ApiException {
        Ride ride = new Ride();
        ride.setId(getLongOrZero(json, "id"));
        ride.setStatus(getString(json, "status"));
        // The rating is read as a double and narrowed to float, the type Ride takes.
        ride.setRating((float) getDoubleOrZero(json, "rating"));
        ride.setPickupLocation(RideParser.parseGeocode(optJsonObject(json, "origin")));
        ride.setDestinationLocation(RideParser.parseGeocode(optJsonObject(json, "destination")));
        ride.setScheduleAtDate(getDate(json, "scheduled_at"));
        ride.setPickUpTime(getDate(json, "started_at"));
        ride.setDropOffTime(getDate(json, "ended_at"));
        ride.setCancelledAt(getDate(json, "cancelled_at"));
        ride.setOrderedAsFutureOrder(getBoolean(json, "future_order"));
        ride.setComment(getString(json, "note_to_driver"));
        ride.setBusiness(getBoolean(json, "business"));
        ride.setPaymentType(getIntOrZero(json, "payment_type"));
        ride.setPricePaid(getDoubleOrZero(json, "cost"));
        ride.setSubPrice(getDoubleOrZero(json, "sub_cost"));
        ride.setFormattedCost(getString(json, "formatted_cost"));
        ride.setCategory(getString(json, "division"));
        // A row may have no driver object; then no driver is set, and when one is present it is
        // parsed by RideJsonParser.parseDriver.
        JSONObject driver = optJsonObject(json, "driver");
        if (driver != null) {
            ride.setDriver(new RideJsonParser().parseDriver(driver));
        }
        return ride;
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        // An empty answer yields no ride from this parser.
        return null;
    }
}
