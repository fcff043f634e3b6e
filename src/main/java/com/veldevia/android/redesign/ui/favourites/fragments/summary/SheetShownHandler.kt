/*
 * Logs that the entrance sheet was shown; the sheet data is not read, and only its arrival counts.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.EntranceSheetData

object SheetShownHandler : Consumer<EntranceSheetData> {
    override fun accept(it: EntranceSheetData) {
        AnalyticsTracker.getInstance().trackEntranceSheetShown()
    }
}
