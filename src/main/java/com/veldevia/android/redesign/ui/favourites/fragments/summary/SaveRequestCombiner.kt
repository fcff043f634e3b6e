/*
 * Flattens the four nested pairs of the save stream into one Quadruple, dropping the click payload
 * at the innermost position. Example: ((((click, "Gym"), g), ADD_FAVORITE), list) becomes
 * Quadruple("Gym", g, ADD_FAVORITE, list).
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import io.reactivex.rxjava3.functions.Function

/**
 * Text - input text; first
 * geocode - result; second
 * state; third
 * list of favourites; last
 *
 */
object SaveRequestCombiner : Function<Pair<Pair<Pair<Pair<Any, String>,
        FavoriteGeocode>, FavouriteStates>, UserFavouritesList>,
        Quadruple<String, FavoriteGeocode, FavouriteStates, UserFavouritesList>> {
    /**
     * it.first.first.first.second is the text: three steps in reach the (click, text) pair.
     */
    override fun apply(it: Pair<Pair<Pair<Pair<Any, String>, FavoriteGeocode>,
            FavouriteStates>, UserFavouritesList>) = Quadruple(it.first.first.first.second,
            it.first.first.second, it.first.second, it.second)
}
