/*
 * Reduces a triple whose first element is Unit to a pair of focus type and FocusSource, as a
 * stateless RxJava mapper object.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import unnamed.FocusSource
import io.reactivex.rxjava3.functions.Function as Mapper

object FocusPairMapper :
    Mapper<Triple<Unit, SearchFocusTypes, FocusSource>, Pair<SearchFocusTypes, FocusSource>> {
    override fun apply(
        tripleInfo: Triple<Unit, SearchFocusTypes, FocusSource>,
    ): Pair<SearchFocusTypes, FocusSource> = mapToPair(tripleInfo)

    /**
     * The Unit carries no data, so dropping it loses nothing; the order stays focus type first,
     * FocusSource second.
     */
    fun mapToPair(
        info: Triple<Unit, SearchFocusTypes, FocusSource>,
    ): Pair<SearchFocusTypes, FocusSource> = info.second to info.third
}
