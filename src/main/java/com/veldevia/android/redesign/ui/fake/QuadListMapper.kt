/*
 * Flattens a Quadruple of item states, whose third element is an ItemState.Item, into a list in
 * component order, first to fourth.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import unnamed.ArrayUtils
import io.reactivex.rxjava3.functions.Function

object QuadListMapper :
    Function<Quadruple<ItemState, ItemState, ItemState.Item, ItemState>, List<ItemState>> {

    override fun apply(input: Quadruple<ItemState, ItemState, ItemState.Item, ItemState>): List<ItemState> =
        ArrayUtils.asList(input.component1(), input.component2(), input.component3(), input.component4())
}
