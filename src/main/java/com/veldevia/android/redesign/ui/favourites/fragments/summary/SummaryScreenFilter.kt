/*
 * Passes a screen change only when the summary screen becomes visible; every other screen value is
 * dropped.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteScreen
import io.reactivex.rxjava3.functions.Predicate

object SummaryScreenFilter : Predicate<FavouriteScreen> {
    override fun test(visibleScreen: FavouriteScreen) =
            visibleScreen == FavouriteScreen.SUMMERY_FAVOURITE
}
