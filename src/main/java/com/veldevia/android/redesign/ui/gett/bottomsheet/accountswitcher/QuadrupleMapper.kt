/*
 * Flattens a pair of an event and a triple into a single Quadruple, either called through
 * toQuadruple or used as an RxJava map function.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet.accountswitcher

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.GettEvent
import unnamed.CategoryMedia
import io.reactivex.rxjava3.functions.Function

object QuadrupleMapper :
    Function<Pair<GettEvent, Triple<CategoryMedia, Boolean, UserSettings>>, Quadruple<GettEvent, CategoryMedia, Boolean, UserSettings>> {
    fun toQuadruple(it: Pair<GettEvent, Triple<CategoryMedia, Boolean, UserSettings>>): Quadruple<GettEvent, CategoryMedia, Boolean, UserSettings> {
        // For example, Pair(event, Triple(media, true, settings)) becomes Quadruple(event, media,
        // true, settings): the pair's first value leads, then the triple's three values follow in
        // their own order.
        return Quadruple(
            it.first,
            it.second.first,
            it.second.second,
            it.second.third
        )
    }

    override fun apply(t: Pair<GettEvent, Triple<CategoryMedia, Boolean, UserSettings>>): Quadruple<GettEvent, CategoryMedia, Boolean, UserSettings> {
        return toQuadruple(t)
    }
}
