/*
 * Builds a Gson request body holding a single location entry and reads back that entry's
 * coordinates. Each public constructor creates one LocationItem through its setters and stores it
 * as a one-element list. The constructors differ only in which id, provider, provider place id and
 * locale they fill in. PlaceLocation carries latitude, longitude and optional PoiDetails. Its
 * factory builds a PlaceLocation without coordinates, and only for establishment-type places.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class LocationPayload {
    @StabilityInferred(parameters = 0)
    class PlaceLocation(
        @Expose @SerializedName("poi") private var poi: PoiDetails?
    ) {

        @Expose
        @SerializedName("lng")
        private var lng: Double? = null

        @Expose
        @SerializedName("lat")
        private var lat: Double? = null

        /**
         * Copies latitude and longitude out of the LatLng; the primary constructor leaves both
         * null.
         */
        constructor(latLng: LatLng, poi: PoiDetails? = null) : this(poi) {
            this.lng = latLng.longitude
            this.lat = latLng.latitude
        }

        /**
         * Returns null unless both coordinates are set, for example for a PlaceLocation built by
         * the factory below, which has only poi.
         */
        fun toLatLng(): LatLng? {
            if ( lat != null &&  lng != null) {
                return LatLng( lat!!,  lng!!)
            } else {
                return null
            }
        }

        @StabilityInferred(parameters = 0)
        class PoiDetails(
            @Expose @SerializedName("id") private var id: String?,
             @Expose @SerializedName("provider") private var provider: String?,
              @Expose @SerializedName("name") private var name: String? = null
        )

        companion object PlaceLocationFactory {
            fun createIfTypesMatch(
                poiTypes: ArrayList<String>,
                address: String?, provider: String
            ): PlaceLocation? {
                // Any other set of types yields null, so the caller gets no PlaceLocation at all.
                if (PlaceTypeChecker.containsEstablishmentType(poiTypes)) {
                    // A missing name is sent as a single blank
                    val poi = PoiDetails(null, provider, address ?: " ")
                    return PlaceLocation(poi)
                }
                return null
            }
        }
    }

    @StabilityInferred(parameters = 0)
    class LocationItem {
        @SerializedName("id")
        @Expose
        private var id: String? = null

        @SerializedName("provider_place_Id")
        @Expose
        private var providerPlaceId: String? = null

        @SerializedName("provider")
        @Expose
        private var provider: String? = null

        @SerializedName("locale")
        @Expose
        private var locale: String? = null

        @SerializedName("location")
        @Expose
        private var location: PlaceLocation? = null

        fun getLocation(): PlaceLocation? {
            return location
        }

        fun setId(id: String?) {
            this.id = id
        }

        fun setProviderPlaceId(providerPlaceId: String?) {
            this.providerPlaceId = providerPlaceId
        }

        fun setProvider(provider: String?) {
            this.provider = provider
        }

        fun setLocale(locale: String?) {
            this.locale = locale
        }

        fun setLocation(location: PlaceLocation?) {
            this.location = location
        }
    }

    @SerializedName("locations")
    @Expose
    private var locations: List<LocationItem> = emptyList()

    /**
     * Used when a provider place id is known; the provider is always the fixed string "GOOGLE".
     */
    constructor(placeId: String?, locale: String?, location: PlaceLocation?) {
        val locationItem = LocationItem()
        // toInt keeps only the low 32 bits of the epoch milliseconds, so the id wraps and may be
        // negative, and two calls in the same millisecond get the same id.
        locationItem.setId(
            System.currentTimeMillis().toInt().toString()
        )
        locationItem.setProviderPlaceId(placeId)
        locationItem.setProvider("GOOGLE")
        locationItem.setLocation(location)
        locationItem.setLocale(locale)
        this.locations = listOf(locationItem)
    }

    /**
     * Used without a provider place: the id is the constant "0", and provider and provider place
     * id are both null.
     */
    constructor(locale: String?, location: PlaceLocation?) {
        val locationItem = LocationItem()
        locationItem.setId("0")
        locationItem.setProviderPlaceId(null)
        locationItem.setProvider(null)
        locationItem.setLocation(location)
        locationItem.setLocale(locale)
        this.locations = listOf(locationItem)
    }

    /**
     * Sets only the id and the location; provider, provider place id and locale stay null.
     */
    constructor(location: PlaceLocation) {
        val locationItem = LocationItem()
        locationItem.setId(
            System.currentTimeMillis().toInt().toString()
        )
        locationItem.setLocation(location)
        this.locations = listOf(locationItem)
    }


    /**
     * Falls back to LatLng(0.0, 0.0) when the list is empty, when the first item has no location,
     * or when either coordinate is missing.
     */
    fun getLatLng(): LatLng {
        if (locations.isNotEmpty()) {
            val locationResult = locations[0].getLocation()?.toLatLng()

            if (locationResult != null) {
                return locationResult
            }
        }
        return LatLng(0.0, 0.0)
    }

    /**
     * Returns a new, empty LocationItem instead of null when the list is empty.
     */
    fun getFirstLocation(): LocationItem {
        if (locations.isNotEmpty()) {
            return locations[0]
        }

        return LocationItem()
    }

}
