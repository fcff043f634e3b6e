/*
 * Returns the classStateData order state of the combined value, the same result
 * ResultModelExtractor gives for equal input.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.OrderState
import unnamed.ClassStateAndTriggerData
import io.reactivex.rxjava3.functions.Function

object ResultModelMapper : Function<ClassStateAndTriggerData, OrderState> {
    @Throws(Exception::class)
    override fun apply(it: ClassStateAndTriggerData): OrderState {
        return it.classStateData
    }
}
