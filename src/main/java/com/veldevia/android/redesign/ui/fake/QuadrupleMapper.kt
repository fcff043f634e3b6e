/*
 * Flattens a (Triple, Boolean) pair into a Quadruple of the triple's three fields followed by the
 * pair's boolean, keeping the nullable String as is.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

object QuadrupleMapper :
    Function<Pair<Triple<Boolean, String?, UserSettings>, Boolean>, Quadruple<Boolean, String?, UserSettings, Boolean>> {
    override fun apply(it: Pair<Triple<Boolean, String?, UserSettings>, Boolean>) = Quadruple(
        it.first.first,
        it.first.second,
        it.first.third,
        it.second
    )
}
