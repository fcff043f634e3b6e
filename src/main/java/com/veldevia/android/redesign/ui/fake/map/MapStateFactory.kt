package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.MapPadding

/**
 * The map padding for the sheet that belongs to each home state (FakeMapViewModel). The sheets'
 * states carry no height in this tree, so only the pickup sheet, whose heights come with it, pads
 * the map; the others give the empty padding.
 */
object MapStateFactory {

    fun getOtherSheetStateMapPadding(sheet: Triple<Any, Int, Int>): MapPadding =
        MapPadding(top = sheet.second, bottom = sheet.third)

    fun getSearchMapPadding(sheetState: Any): MapPadding = MapPadding(sheetState, 0)

    fun getConfirmMapPadding(sheetState: Any): MapPadding = MapPadding(sheetState, 0)

    fun getRidingMapPadding(sheetState: Any, ride: Ride, state: GettStates): MapPadding = MapPadding(sheetState, 0)
}
