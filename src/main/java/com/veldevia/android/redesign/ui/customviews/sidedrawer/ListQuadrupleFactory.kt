/*
 * Packs four ItemState lists into one Quadruple in argument order, serving as an RxJava Function4;
 * QuadrupleListFlattener later joins that Quadruple back into one list.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function4

/**
 * Four ItemState lists kept in order; their position decides where each group lands once
 * flattened.
 */
typealias DrawerListQuadruple = Quadruple<List<ItemState>, List<ItemState>, List<ItemState>, List<ItemState>>

object ListQuadrupleFactory : Function4<List<ItemState>, List<ItemState>, List<ItemState>, List<ItemState>, DrawerListQuadruple> {
    override fun apply(
        t1: List<ItemState>,
        t2: List<ItemState>,
        t3: List<ItemState>,
        t4: List<ItemState>
    ): DrawerListQuadruple {
        // t1 to t4 map to first to fourth, so swapping arguments reorders the drawer list.
        return Quadruple(t1, t2, t3, t4)
    }
}
