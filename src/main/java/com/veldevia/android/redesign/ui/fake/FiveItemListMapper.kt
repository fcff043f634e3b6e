/*
 * Flattens a HiFive of five item states into a list in component order, first to fifth, so each
 * list position follows the matching tuple position.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.composeables.ItemState
import unnamed.ArrayUtils
import io.reactivex.rxjava3.functions.Function

object FiveItemListMapper :
    Function<HiFive<ItemState, ItemState, ItemState, ItemState, ItemState>, List<ItemState>> {

    override fun apply(input: HiFive<ItemState, ItemState, ItemState, ItemState, ItemState>): List<ItemState> =
        ArrayUtils.asList(input.component1(), input.component2(), input.component3(), input.component4(), input.component5())

}
