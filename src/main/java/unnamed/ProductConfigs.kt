/*
 * Gson model of three MediaItem entries keyed transportation, delivery and product. A key missing
 * from the JSON keeps its empty MediaItem, and only the first two entries have getters.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class ProductConfigs {

    @SerializedName("transportation")
    private val transportation: MediaItem = MediaItem()

    @SerializedName("delivery")
    private val delivery: MediaItem = MediaItem()

    @SerializedName("product")
    private val product: MediaItem = MediaItem()

    fun getDelivery(): MediaItem {
        return delivery
    }

    fun getTransportation(): MediaItem {
        return transportation
    }
}
