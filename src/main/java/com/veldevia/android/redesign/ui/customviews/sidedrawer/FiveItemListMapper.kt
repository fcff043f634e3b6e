/*
 * Unpacks a HiFive of ItemStates into a list in slot order, component1 first, so five combined
 * states can be handled as one list.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.composeables.ItemState
import unnamed.ArrayUtils
import io.reactivex.rxjava3.functions.Function

object FiveItemListMapper : Function<HiFive<ItemState, ItemState, ItemState, ItemState, ItemState>, List<ItemState>> {
    override fun apply(five: HiFive<ItemState, ItemState, ItemState, ItemState, ItemState>): List<ItemState> =
        ArrayUtils.listOf(arrayOf(five.component1(), five.component2(), five.component3(), five.component4(), five.component5()))
}
