/*
 * Turns a Quadruple of four item states into a list of exactly four, in slot order.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function

// Quadruple to List Mapper (combine quadruple into a list)
object QuadrupleToListMapper : Function<Quadruple<ItemState, ItemState, ItemState, ItemState>, List<ItemState>> {
    override fun apply(quadruple: Quadruple<ItemState, ItemState, ItemState, ItemState>): List<ItemState> {
        val (first, second, third, fourth) = quadruple
        // The result is read-only, and an item that fills two slots appears twice because
        // duplicates are not removed.
        return listOf(first, second, third, fourth)
    }
}
