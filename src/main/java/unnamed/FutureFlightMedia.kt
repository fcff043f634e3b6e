package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of a ride's flight: labels and templates of the flight row, the pickup-offset texts (%{minutes}, %{hour}), the meet-and-greet row and the flight status texts. The same model is called FlightMedia in other files.
 */
data class FutureFlightMedia(
    @SerializedName("airport_prefix") val airportPrefix: String = "",
    @SerializedName("airport_name") val airportName: String = "",
    @SerializedName("fallback_label") val fallbackLabel: String = "",
    @SerializedName("primary_label") val primaryLabel: String = "",
    @SerializedName("terminal_label") val terminalLabel: String = "",
    @SerializedName("flight_title") val flightTitle: String = "",
    @SerializedName("arrival_flight_title") val arrivalFlightTitle: String = "",
    @SerializedName("flight_info_template") val flightInfoTemplate: String = "",
    @SerializedName("landing_template") val landingTemplate: String = "",
    @SerializedName("flight_date_pattern") val flightDatePattern: String = "",
    @SerializedName("planned_arrival_format") val plannedArrivalFormat: String = "",
    @SerializedName("flight_offset_under_hour") val flightOffsetUnderHour: String = "",
    @SerializedName("flight_offset_round_hour") val flightOffsetRoundHour: String = "",
    @SerializedName("flight_offset_hours_and_minuets") val flightOffsetHoursAndMinuets: String = "",
    @SerializedName("meet_and_greet_title") val meetAndGreetTitle: String = "",
    @SerializedName("meet_and_greet_default") val meetAndGreetDefault: String = "",
    @SerializedName("future_instructions") val futureInstructions: String = "",
    @SerializedName("fleet_instructions_fallback") val fleetInstructionsFallback: String = "",
    @SerializedName("on_time_media") val onTimeMedia: String = "",
    @SerializedName("delayed_media") val delayedMedia: String = "",
    @SerializedName("earlier_media") val earlierMedia: String = "",
    @SerializedName("landed_media") val landedMedia: String = "",
    @SerializedName("redirected_media") val redirectedMedia: String = "",
)
