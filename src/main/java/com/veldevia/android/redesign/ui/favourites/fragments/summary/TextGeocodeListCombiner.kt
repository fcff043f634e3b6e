package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

/**
 * Text - input text; first
 * geocode - result; second
 * list of favourites; third
 * Boolean when change is done; fourth
 */
object TextGeocodeListCombiner : Function<
        Pair<Pair<Pair<Boolean, String>, FavoriteGeocode>, UserFavouritesList>,
        Quadruple<String, FavoriteGeocode, UserFavouritesList, Boolean>> {
    /**
     * The replace flag moves from the innermost pair to last place. For example, ((true, "Gym"),
     * geo), list becomes ("Gym", geo, list, true).
     */
    override fun apply(it: Pair<Pair<Pair<Boolean, String>,
            FavoriteGeocode>, UserFavouritesList>) = Quadruple(it.first.first.second,
            it.first.second, it.second, it.first.first.first)
}
