/*
 * Flattens nested pairs and a triple into one Sixth tuple, keeping this order: class triggers,
 * order state, user settings, response state, the Long and the Boolean.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.model.OrderState
import unnamed.ClassTrigger
import io.reactivex.rxjava3.functions.Function
import unnamed.ResponseState

object SixthTupleCombiner : Function<Pair<Pair<Triple<List<ClassTrigger>,
        OrderState, UserSettings>,
        ResponseState>,
        Pair<Long, Boolean>>,
        Sixth<List<ClassTrigger>,
                OrderState, UserSettings,
                ResponseState, Long, Boolean>> {

    @Throws(Exception::class)
    override fun apply(it: Pair<Pair<Triple<List<ClassTrigger>, OrderState, UserSettings>, ResponseState>, Pair<Long, Boolean>>):
            Sixth<List<ClassTrigger>, OrderState, UserSettings, ResponseState, Long, Boolean> {
        // The access paths follow the nesting: first.first is the triple, first.second is the
        // response state, and second is the Long and Boolean pair.
        return Sixth(it.first.first.first,
                it.first.first.second,
                it.first.first.third,
                it.first.second,
                it.second.first,
                it.second.second)
    }
}
