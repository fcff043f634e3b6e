package unnamed

import org.json.JSONObject

class FutureRideLabelsParser : BaseJsonStateParser<FutureRideLabels?>() {

    /**
     * Always returns null, whatever the input.
     */
    override fun parseFallback(obj: JSONObject?): Any? {
        return null
    }

    override fun parse(createSessionLabelKeysJson: JSONObject?): FutureRideLabels {
        // Arguments are positional. Reordering these lines swaps labels with no compile error
        // wherever neighbouring constructor parameters share a type. Each key's second argument is
        // the value passed as its default.
        return FutureRideLabels(
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_tracking_msg", ""),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.live_flight_tracking_field", ""),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.Terminal", "Live flight tracking title"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.meet_and_greet_field_name", "Meet and Greet"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.meet_and_greet_text", "Meet and Greet"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_arrival_time", "Flight arrival time"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_status_cancelled", "Cancelled"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_status_landed", "Landed"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_status_on_time", "On Time"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_status_ahead_of_time", "Ahead of Time"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_status_delayed", "Delayed"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_offset_under_hour", "offset under hour"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_offset_round_hour", "offset round hour"),
            createSessionLabelKeysJson.labelOrDefault("rider_3_0.default.future_ride.flight_offset_hour_and_minuets", "offset round hours and minuets")
        )
    }
}
