package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function
object MixedQuadrupleToItemList : Function<Quadruple<out ItemState, out ItemState, out ItemState.Item, out ItemState>, List<ItemState>> {


    override fun apply(q: Quadruple<out ItemState, out ItemState, out ItemState.Item, out ItemState>): List<ItemState> {
        // List order follows the quadruple slots, so the third entry is always an ItemState.Item.
        return listOf(q.component1() , q.component2() , q.component3(), q.component4())
    }
}
