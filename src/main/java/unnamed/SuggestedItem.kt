/*
 * Holds one suggestion entry read from JSON and turns it into a Geocode. After deserialization,
 * populateFromLocation copies the nested location fields into geocode, or only icon and favorite
 * data when no location came back. The selected flag is mirrored into the geocode, and equals and
 * hashCode use only the geocode's LatLng, so items compare by coordinates once populated.
 * applySearchConfiguration then formats address fields on that same geocode and returns it.
 */
package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.google.gson.annotations.SerializedName

class SuggestedItem {
    @SerializedName("text")
    private val text: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("type_label")
    var typeLabel: String = ""

    @SerializedName("location")
    private var location: GeocodeAddress? = null

    @SerializedName("icon_url")
    private val iconUrl: String = ""

    @SerializedName("sub_type")
    var subType: String = ""

    /**
     * Target of populateFromLocation and applySearchConfiguration; both mutate this instance
     * instead of replacing it.
     */
    var geocode: Geocode = Geocode()

    fun getLocation(): GeocodeAddress? {
        return location
    }

    /**
     * Setting this also calls geocode.setAddressNull with the same value, so the flag and the
     * geocode stay in step.
     */
    var selected = false
        set(value) {
            field = value
            geocode.setAddressNull(value)
        }

    val favoriteAddressType: FavoriteAddressType?
        get() = FavoriteAddressType.fromType(subType)

    fun applySearchConfiguration(searchConfiguration: SearchConfiguration?): Geocode {
        GeocodeAddressFormatter.buildAddressFields(geocode, searchConfiguration)
        return geocode
    }

    val suggestedItemType: SuggestedItemDetails.SuggestedItemType
        get() {
            // Unknown or empty types fall back to RECENT; for example "suggested" yields OPTIMAL
            // and "airport" yields RECENT.
            when (type) {
                "recent" -> return SuggestedItemDetails.SuggestedItemType.RECENT
                "gps" -> return SuggestedItemDetails.SuggestedItemType.GPS
                "poi" -> return SuggestedItemDetails.SuggestedItemType.POI
                "taxi_line" -> return SuggestedItemDetails.SuggestedItemType.TAXI_LINE
                "suggested" -> return SuggestedItemDetails.SuggestedItemType.OPTIMAL
                "favorite" -> return SuggestedItemDetails.SuggestedItemType.FAVORITE
            }
            return SuggestedItemDetails.SuggestedItemType.RECENT
        }

    val isFavorite: Boolean
        get() = type == "favorite"

    /**
     * Two items are equal when their geocode coordinates are equal, regardless of text or type;
     * any other object falls back to Any.equals, and hashCode uses the same LatLng.
     */
    override fun equals(other: Any?): Boolean {
        val item = other as? SuggestedItem
        if (item != null) {
            return geocode.getLatLng().equals(item.geocode.getLatLng())
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return geocode.getLatLng().hashCode()
    }

    fun populateFromLocation(isLocalPoi: Boolean = false) {
        // Copied to a local so the null check smart-casts the mutable property.
        val location = location
        if (location != null) {
            selected = false
            geocode.setLatitude(location.latitude)
            geocode.setLongitude(location.longitude)
            geocode.setNearestAddressLatitude(location.addressLatitude)
            geocode.setNearestAddressLongitude(location.addressLongitude)
            geocode.setCity(location.city)
            geocode.setPoiName(location.poiName)
            geocode.setZip(location.zip.toString())
            geocode.setStreet(location.street)
            geocode.setHouse(location.house)
            geocode.setTitle(location.title)
            geocode.setHousing(location.housing.toString())
            geocode.setEntrance(location.entrance.toString())
            geocode.setValid(location.valid)
            geocode.setPoi(location.poi)
            geocode.setPlaceId(location.placeId)
            if (isFavorite) {
                // 2 - favorite type
                geocode.setInternalAddressType(2)
                geocode.setFavoriteAddressType(favoriteAddressType)
                geocode.setFavoriteOtherTitle(text)
            }
            geocode.setSubType(subType)
            // The airport check only runs for POI locations, and it receives this item rather than
            // the location.
            if (location.poi && AirportUtils.isAirportPlace(this)) {
                geocode.setPoiType("airport")
            }
            geocode.setLocalPoi(isLocalPoi)
            geocode.setNeighborhood(location.neighborhood)
            geocode.setState(location.state)
            geocode.setFullAddress(location.completeAddress)
            geocode.setAddressNotes(location.addressNotes)
            geocode.setImageUrl(iconUrl)
            geocode.setCountryCode(location.countryCode)
            geocode.setProvider(location.provider)
            geocode.setPoiProvider(location.poiProvider)
            geocode.setCountry(location.country)
            geocode.setIata(location.iata)
            val poiId = location.poiPlaceId
            // poiPlaceId wins when present; a null or empty value falls back to location.poiId.
            if (poiId.isNullOrEmpty()) {
                geocode.setPoiId(location.poiId)
            } else {
                geocode.setPoiId(location.poiPlaceId)
            }
            // A single addressType becomes a one-element list; null gives an empty list, never
            // null.
            geocode.setTypeArray(
                location.addressType?.let { arrayListOf(it) } ?: ArrayList()
            )
            geocode.setSource(type)
        } else {
            // With no location, coordinates and address fields keep their previous values; only
            // selection, favorite data, the local flag and the icon are set.
            selected = true
            if (isFavorite) {
                // 2 - favorite type
                geocode.setInternalAddressType(2)
                geocode.setFavoriteAddressType(favoriteAddressType)
            }
            geocode.setLocalPoi(isLocalPoi)
            geocode.setImageUrl(iconUrl)
        }
    }
}
