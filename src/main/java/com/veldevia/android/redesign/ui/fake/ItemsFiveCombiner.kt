/*
 * Packs five values into a HiFive of item states; combine takes Any-typed arguments, casts each,
 * and delegates to combineFive, which keeps their order.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.composeables.ItemState
import unnamed.Combiner5

object ItemsFiveCombiner : Combiner5<Any, Any, Any, Any, Any, Any> {

    override fun combine(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any,
        t5: Any
    ): Any {
        // Each argument must be an ItemState; anything else throws ClassCastException here.
        return combineFive(
            t1 as ItemState,
            t2 as ItemState,
            t3 as ItemState,
            t4 as ItemState,
            t5 as ItemState
        )
    }

    /**
     * Callers holding typed item states can use this directly and skip the casts.
     */
    fun combineFive(
        t1: ItemState,
        t2: ItemState,
        t3: ItemState,
        t4: ItemState,
        t5: ItemState
    ) = HiFive(t1, t2, t3, t4, t5)

}
