/*
 * Models one row of an address suggestion list: two text rows, the geocode behind them, and a type
 * that picks the row's text color and string key. fromAddress builds an item from a SuggestedItem
 * and chooses the second-row text by type. Equality and hashing both use the geocode alone, so
 * items with different text but equal geocodes collapse into one entry in sets and maps.
 */
package com.veldevia.android.redesign.model

import android.text.TextUtils
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.gettdesign.R
import java.io.Serializable
import unnamed.SuggestedItem

class SuggestedItemDetails(var firstRow: String, var secondRow: String, var geocode: Geocode,
                           val type: SuggestedItemType) : Serializable {


    /**
     * Returns a theme attribute id, not a resolved color. GPS and LOCATE_ME share one id, and the
     * four server-suggested types share another. TAXI_LINE falls to textPrimary.
     */
    fun getSecondRowColor(): Int {
        return when (type) {
            SuggestedItemType.LOCATE_ME, SuggestedItemType.GPS -> R.attr.textInformation
            SuggestedItemType.FAVORITE, SuggestedItemType.OPTIMAL,
            SuggestedItemType.RECENT,
            SuggestedItemType.POI -> R.attr.textBrand
            SuggestedItemType.PIN_LOCATION -> R.attr.textSecondary
            else -> R.attr.textPrimary
        }
    }

    /**
     * LOCATE_ME and GPS both give "gps". Any type not listed, such as TAXI_LINE, gives "recent",
     * just like RECENT.
     */
    fun getTypeKey(): String {
        return when (type) {
            SuggestedItemType.LOCATE_ME, SuggestedItemType.GPS -> "gps"
            SuggestedItemType.FAVORITE -> "favorite"
            SuggestedItemType.OPTIMAL -> "suggested"
            SuggestedItemType.POI -> "poi"
            SuggestedItemType.PIN_LOCATION -> "pin"
            else -> "recent"
        }
    }

    enum class SuggestedItemType : Serializable {
        GPS,
        FAVORITE,
        OPTIMAL,
        RECENT,
        POI,
        PIN_LOCATION,
        LOCATE_ME,
        TAXI_LINE;

        /**
         * Both checks cover the same four types: FAVORITE, OPTIMAL, RECENT and POI.
         */
        fun isHomeScreenSuggestedTypes(): Boolean {
            return this === FAVORITE || this === OPTIMAL || this === RECENT || this === POI
        }

        fun isSuggestedFromServer(): Boolean {
            return this == SuggestedItemType.FAVORITE
                    || this == SuggestedItemType.OPTIMAL
                    || this == SuggestedItemType.RECENT
                    || this == SuggestedItemType.POI
        }
    }

    // Two items are the same suggestion when they point to the same geocode
    override fun equals(other: Any?): Boolean {
        if (other is SuggestedItemDetails) {
            return other.geocode == this.geocode
        }
        // Arguments that are not SuggestedItemDetails fall back to reference equality.
        return super.equals(other)
    }

    val isGeocodeResolved: Boolean
        get() = geocode.hasError()
    val hasEmptyName: Boolean
        get() = TextUtils.isEmpty(geocode.title)

    /**
     * Matches equals, so equal geocodes always give equal hashes.
     */
    override fun hashCode(): Int {
        return geocode.hashCode()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("firstRow : ").append(firstRow).append(", secondRow : ").append(secondRow).append(", secondRowColor : ").append(getSecondRowColor()).append(", geocode : ").append(geocode).append(", type : ").append(type).append(", ")
        return sb.toString()
    }


    /**
     * True only when the geocode title is non-empty and geocode.hasError() returns false.
     */
    val isNamedUnresolved:Boolean
    get() = !hasEmptyName && !isGeocodeResolved


    companion object{
        fun fromAddress(address: SuggestedItem,searchAddressTexts: SearchAddressTexts): SuggestedItemDetails {
            // Example: a FAVORITE of HOME type gets searchAddressTexts.favHome. Other favorites,
            // and every type except GPS and PIN_LOCATION, use address.typeLabel.
            var secondRowV : String = when (address.suggestedItemType) {
                SuggestedItemDetails.SuggestedItemType.FAVORITE-> {
                    when (address.favoriteAddressType) {
                        FavoriteAddressType.HOME->
                            searchAddressTexts.favHome
                        FavoriteAddressType.WORK->
                            searchAddressTexts.favWork
                        else->address.typeLabel
                    }
                }
                SuggestedItemDetails.SuggestedItemType.GPS-> {
                    searchAddressTexts.myLocationText
                }
                SuggestedItemDetails.SuggestedItemType.PIN_LOCATION-> {
                    searchAddressTexts.pinLocationText
                }
                else-> {
                    address.typeLabel
                }

        }
            // The first row always comes from the geocode, never from the address labels.
            return SuggestedItemDetails(address.geocode.firstRowOrEmpty,secondRowV,
                address.geocode,
                address.suggestedItemType)
        }
    }
}
