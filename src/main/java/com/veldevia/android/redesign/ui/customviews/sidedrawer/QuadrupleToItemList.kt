/*
 * Flattens a Quadruple of ItemState into a four-element list in slot order, so a four-way combine
 * yields one List<ItemState>.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function
/**
 * The out projections accept quadruples with ItemState subtypes in any slot, such as those built
 * by MixedItemQuadrupleFactory.
 */
object QuadrupleToItemList : Function<Quadruple<out ItemState, out ItemState, out ItemState, out ItemState>, List<ItemState>> {

    override fun apply(q: Quadruple<out ItemState, out ItemState, out ItemState, out ItemState>): List<ItemState> {
        return listOf(q.component1(), q.component2(), q.component3(), q.component4())
    }
}
