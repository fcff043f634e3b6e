/*
 * Builds a HiFive from five inputs by casting each one to a fixed type, in this order: the
 * favourites list, the favourite state, two FavouriteEvents, then the search configuration.
 */
package com.veldevia.android.redesign.ui.favourites

import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.HiFive
import io.reactivex.rxjava3.functions.Function5
import unnamed.FavouriteEvent

internal class HiFiveCombiner<T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> : Function5<T1, T2, T3, T4, T5, R> {
    /**
     * The type parameters are not checked here, so a value of any other type throws
     * ClassCastException when apply runs.
     */
    override fun apply(
        t1: T1,
        t2: T2,
        t3: T3,
        t4: T4,
        t5: T5
    ): R = HiFive(
        t1 as UserFavouritesList,
        t2 as FavouriteEnums.FavouriteStates,
        t3 as FavouriteEvent,
        t4 as FavouriteEvent,
        t5 as SearchConfiguration
    ) as R
}
