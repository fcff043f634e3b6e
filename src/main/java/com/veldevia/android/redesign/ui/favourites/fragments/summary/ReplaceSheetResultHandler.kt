/*
 * Logs the user's answer on the replace sheet: the typed name is sent with "replace" when the
 * Boolean is true and with "cancel" otherwise. The geocode and the favourites list are ignored. It
 * runs as a side step before the replace subscriber.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer

object ReplaceSheetResultHandler : Consumer<Quadruple<String,
        FavoriteGeocode, UserFavouritesList, Boolean>> {
    override fun accept(it: Quadruple<String,
            FavoriteGeocode, UserFavouritesList, Boolean>) {
        val (text, _, _, replace) = it
        if(replace) {
            AnalyticsTracker.getInstance().trackReplaceSheetAction(text, "replace")
        } else {
            AnalyticsTracker.getInstance().trackReplaceSheetAction(text, "cancel")
        }
    }
}
