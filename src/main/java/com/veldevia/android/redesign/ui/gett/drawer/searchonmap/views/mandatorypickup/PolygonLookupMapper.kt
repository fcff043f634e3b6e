/*
 * Pairs each tooltip with one polygon holder taken from the given stream, for use in a
 * flatMap-style step.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import unnamed.PolygonHolder
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.TooltipModel

internal class PolygonLookupMapper(private val polygons: Observable<PolygonHolder>) : Function<TooltipModel, ObservableSource<out Pair<TooltipModel, PolygonHolder>>> {
    override fun apply(tooltip: TooltipModel): ObservableSource<out Pair<TooltipModel, PolygonHolder>> =
            polygons.take(1L).map { p: PolygonHolder -> tooltip to p }
}
