package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and starts as null, so a key missing from the JSON leaves its property
 * null.
 */
class PlaceAutocompleteResult : ApiError() {

    /** the result title */
    @SerializedName("title")
    var title: String? = null

    /** the result complete address */
    @SerializedName("complete_address")
    var completeAddress: String? = null

    /** coordinate latitude */
    @SerializedName("lat")
    var lat: Double? = null
    /** coordinate longitude */
    @SerializedName("lng")
    var lng: Double? = null

    /** associated type */
    @SerializedName("type")
    var type: String? = null

    /** address component */
    @SerializedName("components")
    var components: PlaceAddress? = null

    /** associated POI */
    @SerializedName("poi")
    var poi: PlacePoi? = null

    /**
     * May be null even when title is set, since each key is mapped on its own.
     */
    @SerializedName("main_text")
    var mainText: String? = null

    @SerializedName("secondary_text")
    var secondaryText: String? = null
}
