/*
 * Returns the second element of a pair and discards the first. That second element is the HiFive
 * of favourites list, favourite state, two events and search configuration.
 */
package com.veldevia.android.redesign.ui.favourites

import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.HiFive
import unnamed.FavouriteEvent
import io.reactivex.rxjava3.functions.Function
internal object PairToHiFiveExtractor : Function<Pair<Any, HiFive<UserFavouritesList, FavouriteEnums.FavouriteStates, FavouriteEvent, FavouriteEvent, SearchConfiguration>>, HiFive<UserFavouritesList, FavouriteEnums.FavouriteStates, FavouriteEvent, FavouriteEvent, SearchConfiguration>> {
    /**
     * Only the second element is read, so the first can be any non-null value.
     */
    override fun apply(t: Pair<Any, HiFive<UserFavouritesList, FavouriteEnums.FavouriteStates, FavouriteEvent, FavouriteEvent, SearchConfiguration>>): HiFive<UserFavouritesList, FavouriteEnums.FavouriteStates, FavouriteEvent, FavouriteEvent, SearchConfiguration> =
        t.second
}
