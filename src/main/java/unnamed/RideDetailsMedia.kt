/*
 * Holds display strings for tracking a ride ordered for someone else, each read by Gson from a
 * dotted key. Every parameter has a default, so the class gets a no-argument constructor, and a
 * key missing from the input leaves its field as an empty string.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class RideDetailsMedia(
    @SerializedName("rider_3_0.default.ride_details.order_for_someone_else.ride_status.future_order_received_status_subtitle") val ofseFutureOrderReceivedStatusSubtitle: String = "",
    @SerializedName("rider_3_0.default.ride_details.order_for_someone_else.ride_status.searching_for_driver_status_subtitle") val ofseSearchingForDriverStatusSubtitle: String = "",
    @SerializedName("rider_3_0.default.ride_details.order_for_someone_else.track_ride_cta") val trackRideCta: String = "",
    @SerializedName("rider_3_0.default.ride_details.order_for_someone_else.track_ride_header") val trackRideHeader: String = "",
    @SerializedName("rider_3_0.default.ride_details.order_for_someone_else.ride_status.ride_summary_note") val rideSummaryNote: String = "",
)
