/*
 * Bundles four item-state lists into one Quadruple without merging them, so t1 to t4 become first
 * to fourth.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import unnamed.Combiner4

// Quadruple combines Lists
object ListQuadrupleCombiner : Combiner4<List<ItemState>, List<ItemState>, List<ItemState>, List<ItemState>, Quadruple<List<ItemState>, List<ItemState>, List<ItemState>, List<ItemState>>> {
    override fun combine(
        t1: List<ItemState>,
        t2: List<ItemState>,
        t3: List<ItemState>,
        t4: List<ItemState>
    ): Quadruple<List<ItemState>, List<ItemState>, List<ItemState>, List<ItemState>> {
        // The lists are stored as given; QuadrupleListFlattener accepts this same Quadruple type
        // and concatenates its slots in this order.
        return Quadruple(t1, t2, t3, t4)
    }
}
