package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import unnamed.CategoryMedia
import unnamed.EntranceSheetData
import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the entrance sheet from an address result and category media. A null address or entrance
 * becomes an empty string.
 */
object EntranceSheetMapper : Function<Pair<FavouriteEvent.AddressResult, CategoryMedia>, EntranceSheetData> {
    override fun apply(it: Pair<FavouriteEvent.AddressResult, CategoryMedia>): EntranceSheetData {
        val (event, categoryMedia) = it
        return EntranceSheetData().apply {
            setAddress(event.geocode.address() ?: "")
            setEntranceHint(null)
            setEntranceLabel(categoryMedia.entrance().label())
            setEntrance(event.geocode.entrance ?: "")
            setTitle(categoryMedia.entranceScreen().title())
            setDescription(categoryMedia.entranceScreen().description())
            // Entrance input is capped at 16 characters.
            setMaxLength(16)

            setAddressLabelRes(R.string.entrance_screen_address_label)
            setOkInfoRes(R.string.entrance_screen_ok_label_info)
            setOkLabelRes(R.string.entrance_screen_ok_label)
            setCancelInfoRes(R.string.entrance_screen_cancel_label_info)
            setCancelLabelRes(R.string.entrance_screen_cancel_label)
            // The input type depends only on isEntranceNumeric().
            setInputType(when(ApplicationSettings.getInstance().isEntranceNumeric()) { true -> 2; false -> 3; })
        }
    }
}
