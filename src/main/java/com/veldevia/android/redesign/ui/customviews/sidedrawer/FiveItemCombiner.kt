/*
 * Packs five ItemStates into one HiFive, keeping argument order, for use as an RxJava Function5
 * combiner.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function5

/**
 * Combines five ItemStates into a single HiFive.
 */
object FiveItemCombiner :
    Function5<ItemState, ItemState, ItemState, ItemState, ItemState, HiFive<ItemState, ItemState, ItemState, ItemState, ItemState>> {
    /**
     * t1 to t5 fill slots one to five, and FiveItemListMapper reads them back in that order.
     */
    override fun apply(
        t1: ItemState,
        t2: ItemState,
        t3: ItemState,
        t4: ItemState,
        t5: ItemState
    ): HiFive<ItemState, ItemState, ItemState, ItemState, ItemState> =
        HiFive(t1, t2, t3, t4, t5)
}
