/*
 * Reshapes the nested pairs built by two ObservableCombineLatest.combine calls in the summary view
 * model into one Quadruple, so its subscriber can destructure four names. No value is checked or
 * changed; each component passes through as it is.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import unnamed.CategoryMedia
import unnamed.FavouriteSettings
import io.reactivex.rxjava3.functions.Function

/**
 * Flattens the category media and favourite settings pair after the geocode and state. The subscriber destructures in this order.
 */
object AddressStateCombiner : Function<Pair<Pair<FavoriteGeocode, FavouriteStates>,
        Pair<CategoryMedia, FavouriteSettings>>,
        Quadruple<FavoriteGeocode,
                FavouriteStates,
                CategoryMedia,
                FavouriteSettings>> {
    override fun apply(it : Pair<Pair<FavoriteGeocode, FavouriteStates>,
            Pair<CategoryMedia, FavouriteSettings>>
    ) : Quadruple<FavoriteGeocode, FavouriteStates, CategoryMedia, FavouriteSettings> {
        // Example: ((g, ADD_HOME), (m, s)) becomes Quadruple(g, ADD_HOME, m, s).
        return Quadruple(it.first.first,
                it.first.second,
                it.second.first,
                it.second.second)
    }
}
