/*
 * Holds label strings that Gson fills from the JSON keys named in each @SerializedName. Every
 * string defaults to empty, so a missing key leaves empty text instead of null, and flight holds
 * the nested FlightInfo templates.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class BookingLabels {

    @SerializedName("button")
    val button: String = ""

    @SerializedName("field_hint")
    val fieldHint: String = ""

    @SerializedName("flight_number")
    val flightNumber: String = ""

    @SerializedName("mandatory_field")
    val mandatoryField: String = ""

    @SerializedName("note_to_driver_default1")
    val noteToDriverDefault1: String = ""

    @SerializedName("note_to_driver_default2")
    val noteToDriverDefault2: String = ""

    @SerializedName("note_to_driver_default3")
    val noteToDriverDefault3: String = ""

    @SerializedName("note_to_driver_default4")
    val noteToDriverDefault4: String = ""

    @SerializedName("reference_no_result_found")
    val referenceNoResultFound: String = ""

    @SerializedName("flight_number_subtitle")
    val flightNumberSubtitle: String = ""

    /**
     * Defaults to an instance with empty templates, so it is non-null when the "flight" key is absent.
     */
    @SerializedName("flight")
    val flight: FlightInfo = FlightInfo("", "", "")

}
