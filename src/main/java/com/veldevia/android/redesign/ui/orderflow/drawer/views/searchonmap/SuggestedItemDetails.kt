/*
 * Models one pickup suggestion row as a title, a subtitle, a geocode and a kind. The kind drives
 * every derived value: the short type name, the subtitle colour resource and the SuggestionRow
 * model built from category media texts. The two create factories build items from an Address, or
 * from a server SuggestedItem by first turning it into an Address, and equality and hashing use
 * the geocode alone.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap

import com.veldevia.android.legacy.GettApplication

import android.text.TextUtils
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.FavoriteAddressType
import unnamed.Address
import unnamed.CategoryMedia
import unnamed.SuggestionRow
import unnamed.SuggestedItem

data class SuggestedItemDetails(var firstRow: String, var secondRow: String, var geocode: Geocode,
                                val type: SuggestedItemDetails.SuggestedItemType) {

    enum class SuggestedItemType {
        GPS, FAVORITE, OPTIMAL, RECENT, POI, PIN_LOCATION, LOCATE_ME;

        /**
         * True for FAVORITE, OPTIMAL, RECENT and POI; GPS, PIN_LOCATION and LOCATE_ME give false.
         */
        fun isHomeScreenSuggestedTypes(): Boolean {
            return this == FAVORITE || this == OPTIMAL || this == RECENT || this == POI
        }

        fun isGpsOrLocateMe(): Boolean {
            return this == GPS || this == LOCATE_ME
        }

        /**
         * Checks the same four kinds as isHomeScreenSuggestedTypes, so the two give the same
         * answer for every value.
         */
        fun isSuggestedFromServer(): Boolean {
            return this == FAVORITE || this == OPTIMAL || this == RECENT || this == POI
        }
    }

    /**
     * TextUtils.isEmpty is true for a null or zero-length name, so a name made only of spaces
     * counts as present.
     */
    fun isNameEmpty(): Boolean {
        return TextUtils.isEmpty(geocode.name)
    }

    /**
     * True only when there is a name to look up but no coordinates yet. An item with no name
     * returns false whether or not it has coordinates.
     */
    fun needsGeocoding(): Boolean {
        return !isNameEmpty() && !geocode.hasCoordinates()
    }

    fun hasCoordinates(): Boolean {
        return geocode.hasCoordinates()
    }

    /**
     * The else branch is reached only by RECENT, since every other kind is listed; GPS and
     * LOCATE_ME share one name.
     */
    fun getTypeName(): String {
        return when (type) {
            SuggestedItemType.LOCATE_ME, SuggestedItemType.GPS -> "gps"
            SuggestedItemType.FAVORITE -> "favorite"
            SuggestedItemType.OPTIMAL -> "suggested"
            SuggestedItemType.POI -> "poi"
            SuggestedItemType.PIN_LOCATION -> "pin"
            else -> "recent"
        }

    }

    /**
     * All seven kinds are listed, so the black fallback is never reached with the current enum.
     */
    fun getSecondRowColor(): Int {
        return when (type) {
            SuggestedItemType.LOCATE_ME, SuggestedItemType.GPS -> R.color.suggestion_gps
            SuggestedItemType.OPTIMAL, SuggestedItemType.FAVORITE, SuggestedItemType.RECENT, SuggestedItemType.POI -> R.color.main_orange
            SuggestedItemType.PIN_LOCATION -> R.color.suggestion_pin
            else -> R.color.black
        }
    }

    fun createRowModel(media: CategoryMedia): SuggestionRow.SuggestionRowModel {
        // This when is used as an expression without an else, so it must stay exhaustive: a new
        // kind fails to compile here until it gets a branch. Every branch uses the same
        // accessibility hint.
        return when (type) {
            SuggestedItemType.OPTIMAL, SuggestedItemType.RECENT, SuggestedItemType.POI  -> SuggestionRow.SuggestionRowModel(
                    media.texts.pickupLabels().suggestedLabel(),
                    R.color.suggestion_label_other,
                    R.drawable.segesstion,
                    GettApplication.getContext().getString(R.string.redesign_accessibility_service_picker_hint))
            SuggestedItemType.FAVORITE -> SuggestionRow.SuggestionRowModel(
                    secondRow,
                    R.color.suggestion_label_other,
                    R.drawable.segesstion,
                    GettApplication.getContext().getString(R.string.redesign_accessibility_service_picker_hint))
            SuggestedItemType.PIN_LOCATION -> SuggestionRow.SuggestionRowModel(
                    media.texts.pickupLabels().pinLabel(),
                    R.color.suggestion_label_pin,
                    R.drawable.ic_pin_marker,
                    GettApplication.getContext().getString(R.string.redesign_accessibility_service_picker_hint))
            SuggestedItemType.LOCATE_ME, SuggestedItemType.GPS -> SuggestionRow.SuggestionRowModel(
                    media.texts.pickupLabels().gpsLabel(),
                    R.color.suggestion_label_gps,
                    R.drawable.ic_my_location_marker,
                    GettApplication.getContext().getString(R.string.redesign_accessibility_service_picker_hint))
        }
    }

    // Two suggestions are equal when they point to the same geocode.
    override fun equals(other: Any?): Boolean {
        return when(other) {
            is SuggestedItemDetails -> other.geocode == geocode
            else -> super.equals(other)
        }
    }

    /**
     * Hashes the geocode only, which matches equals. Because geocode is a var, reassigning it on
     * an item kept in a HashSet or used as a map key leaves the item in the wrong bucket.
     */
    override fun hashCode(): Int {
        return geocode.hashCode()
    }

    companion object {
        /**
         * firstRow is the geocode title and secondRow depends on the kind. For example, a WORK
         * favourite gets categoryMedia.favorites.work, and a favourite of another type gets the
         * description. GPS and PIN_LOCATION get fixed media texts, while OPTIMAL, RECENT, POI and
         * LOCATE_ME fall back to the description.
         */
        fun create(address: Address, categoryMedia: CategoryMedia): SuggestedItemDetails {
            return SuggestedItemDetails(address.geocode.title, when (address.type) {
                SuggestedItemType.FAVORITE -> when (address.favoriteType) {
                    FavoriteAddressType.HOME -> categoryMedia.favorites.home
                    FavoriteAddressType.WORK -> categoryMedia.favorites.work
                    else -> address.description
                }
                SuggestedItemType.GPS -> categoryMedia.locations.currentLocation
                SuggestedItemType.PIN_LOCATION -> categoryMedia.map.pinLocation
                else -> address.description
            }, address.geocode, address.type)
        }

        /**
         * A server suggestion row (the locations call's pickup suggestions) as [create] reads an
         * address: its geocode, its kind (by name; a kind this enum lacks counts as RECENT), its
         * favourite type and its label as the description.
         */
        fun create(item: SuggestedItem, categoryMedia: CategoryMedia): SuggestedItemDetails =
            create(Address().apply {
                geocode = item.geocode
                // The match compares enum names exactly, so a server kind named POI becomes POI,
                // while a name that differs only in case goes to the fallback.
                type = SuggestedItemType.values().firstOrNull { it.name == item.suggestedItemType.name }
                    ?: SuggestedItemType.RECENT
                favoriteType = item.favoriteAddressType
                description = item.typeLabel
            }, categoryMedia)
    }

    override fun toString(): String {
        return "firstRow : $firstRow, secondRow : $secondRow, secondRowColor : ${getSecondRowColor()}," +
                " geocode : $geocode, type : $type, "
    }
}
