/*
 * Bundles four single item states into a Quadruple in argument order; QuadrupleToListMapper takes
 * this type and turns it into a list.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import unnamed.Combiner4

// Quadruple combines ItemStates
object QuadrupleCombiner : Combiner4<ItemState, ItemState, ItemState, ItemState, Quadruple<ItemState, ItemState, ItemState, ItemState>> {
    override fun combine(
        t1: ItemState,
        t2: ItemState,
        t3: ItemState,
        t4: ItemState
    ): Quadruple<ItemState, ItemState, ItemState, ItemState> {
        // No checks are made, so each slot holds exactly the argument passed.
        return Quadruple(t1, t2, t3, t4)
    }
}
