/*
 * Builds the entrance sheet's content from an address event and the category media. The address
 * and the stored entrance come from the geocode, while the title, description and entrance label
 * come from the media. Button and label texts are fixed string resources, so only the first six
 * fields depend on the inputs.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.R
import unnamed.CategoryMedia
import unnamed.EntranceSheetData
import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Function

object EntranceSheetMapper : Function<Pair<FavouriteEvent.AddressResult, CategoryMedia>, EntranceSheetData> {
    override fun apply(it: Pair<FavouriteEvent.AddressResult, CategoryMedia>): EntranceSheetData {
        val (event, categoryMedia) = it
        return EntranceSheetData().apply {
            // A null full address or a null entrance becomes an empty string, so these two setters
            // never receive null.
            setAddress(event.geocode.fullAddress ?: "")
            setEntranceHint(null)
            setEntranceLabel(categoryMedia.entrance().label())
            setEntrance(event.geocode.entrance ?: "")
            setTitle(categoryMedia.entranceScreen().title())
            setDescription(categoryMedia.entranceScreen().description())
            setMaxLength(16)

            setAddressLabelRes(R.string.entrance_screen_address_label)
            setOkInfoRes(R.string.entrance_screen_ok_label_info)
            setOkLabelRes(R.string.entrance_screen_ok_label)
            setCancelInfoRes(R.string.entrance_screen_cancel_label_info)
            setCancelLabelRes(R.string.entrance_screen_cancel_label)
            // The input type follows the entrance already stored: an empty or all-digit entrance
            // gets the number keyboard (2), any other the phone keyboard (3). (The settings carry
            // no numeric-entrance flag.)
            setInputType(when((event.geocode.entrance ?: "").all { c -> c.isDigit() }) { true -> 2; false -> 3; })
        }
    }
}
