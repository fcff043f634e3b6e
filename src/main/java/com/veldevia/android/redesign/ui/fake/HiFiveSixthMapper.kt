/*
 * Flattens a boolean paired with a five-field HiFive into one six-field Sixth, keeping order: the
 * pair's boolean first, then the HiFive fields.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Sixth
import io.reactivex.rxjava3.functions.Function

object HiFiveSixthMapper : Function<Pair<Boolean, HiFive<Boolean, String, Boolean, Boolean, Boolean>>, Sixth<Boolean, Boolean, String, Boolean, Boolean, Boolean>> {

    override fun apply(it: Pair<Boolean, HiFive<Boolean, String, Boolean, Boolean, Boolean>>) =
        Sixth(it.first, it.second.first, it.second.second, it.second.third, it.second.fourth, it.second.fifth)

}
