package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function4

object MixedItemQuadrupleFactory : Function4<ItemState, ItemState, ItemState.Item, ItemState, Quadruple<ItemState, ItemState, ItemState.Item, ItemState>> {

    /**
     * Same as ItemQuadrupleFactory, except the third slot is typed ItemState.Item; arguments keep
     * their order.
     */
    override fun apply(t1: ItemState, t2: ItemState, t3: ItemState.Item, t4: ItemState): Quadruple<ItemState, ItemState, ItemState.Item, ItemState> {
        return Quadruple<ItemState, ItemState, ItemState.Item, ItemState>(t1, t2, t3, t4)
    }

}
