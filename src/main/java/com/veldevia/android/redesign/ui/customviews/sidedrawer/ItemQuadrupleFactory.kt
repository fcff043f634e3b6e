/*
 * Combines four ItemState values into one Quadruple, as the combiner for an RxJava four-source
 * operator such as combineLatest or zip.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function4

object ItemQuadrupleFactory : Function4<ItemState, ItemState, ItemState, ItemState, Quadruple<ItemState, ItemState, ItemState, ItemState>> {

    override fun apply(t1: ItemState, t2: ItemState, t3: ItemState, t4: ItemState):  Quadruple<ItemState, ItemState, ItemState, ItemState> {
         // Slot order follows argument order, t1 in component1 through t4 in component4.
         return Quadruple<ItemState, ItemState, ItemState, ItemState>(t1, t2, t3, t4)
    }

}
