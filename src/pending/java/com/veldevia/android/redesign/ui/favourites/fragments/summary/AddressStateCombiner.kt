package com.veldevia.android.redesign.ui.favourites.fragments.summary

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import unnamed.CategoryMedia
import unnamed.FavouriteSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.SettingsRepository

/**
 * Splits the settings snapshot into category media and favourite settings, keeping geocode and
 * state first. The subscriber destructures in this order.
 */
object AddressStateCombiner : Function<Pair<Pair<FavoriteGeocode, FavouriteStates>,
        SettingsRepository.Snapshot>,
        Quadruple<FavoriteGeocode,
                FavouriteStates,
                CategoryMedia,
                FavouriteSettings>> {
    override fun apply(it : Pair<Pair<FavoriteGeocode, FavouriteStates>,
            SettingsRepository.Snapshot>
    ) : Quadruple<FavoriteGeocode, FavouriteStates, CategoryMedia, FavouriteSettings> {
        return Quadruple(it.first.first,
                it.first.second,
                it.second.categoryMedia(),
                it.second.favouriteSettings())
    }
}
