package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import unnamed.Combiner4

object QuadCombiner : Combiner4<Any, Any, Any, Any, Any> {

    override fun combine(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any
    ): Any {
        // The third argument must be an ItemState.Item, not just any ItemState; other types throw
        // ClassCastException.
        return combineQuad(
            t1 as ItemState,
            t2 as ItemState,
            t3 as ItemState.Item,
            t4 as ItemState
        )
    }

    fun combineQuad(
        t1: ItemState,
        t2: ItemState,
        t3: ItemState.Item,
        t4: ItemState
    ) = Quadruple(t1, t2, t3, t4)

}
