/*
 * Builds a FutureRideLabels object of display strings for scheduled rides, such as flight status
 * and offset texts, from a JSON object of label keys. It extends the generic JSON parser base,
 * which declares both parse hooks overridden here. parse reads fourteen keys through
 * getStringOrDefault, passing a fallback text for each.
 */
package unnamed

import org.json.JSONObject
import unnamed.JsonResponseParser as BaseJsonStateParser

class FutureRideLabelsParser : BaseJsonStateParser<FutureRideLabels?>() {

    /**
     * Returns null whatever the input, so the empty case yields no labels.
     */
    override fun parseEmpty(obj: JSONObject?): Any? {
        return null
    }

    /**
     * Arguments are passed by position, so their order must match the FutureRideLabels
     * constructor; the first two fall back to empty strings, the rest to English text.
     */
    override fun parse(createSessionLabelKeysJson: JSONObject?): FutureRideLabels {
        return FutureRideLabels(
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_tracking_msg", ""),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.live_flight_tracking_field", ""),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.Terminal", "Terminal"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.meet_and_greet_field_name", "Meet and Greet"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.meet_and_greet_text", "Meet and Greet"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_arrival_time", "Flight arrival time"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_status_cancelled", "Cancelled"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_status_landed", "Landed"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_status_on_time", "On Time"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_status_ahead_of_time", "Ahead of Time"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_status_delayed", "Delayed"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_offset_under_hour", "offset under hour"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_offset_round_hour", "offset round hour"),
            getStringOrDefault(createSessionLabelKeysJson, "rider_3_0.default.future_ride.flight_offset_hour_and_minuets", "offset round hours and minuets")
        )
    }
}
