/*
 * Concatenates the four lists of a Quadruple into one list of item states.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function

// Quadruple List Flattener (combine 4 lists into one)
object QuadrupleListFlattener : Function<Quadruple<List<ItemState>, List<ItemState>, List<ItemState>, List<ItemState>>, List<ItemState>> {
    override fun apply(quadruple: Quadruple<List<ItemState>, List<ItemState>, List<ItemState>, List<ItemState>>): List<ItemState> {
        val (first, second, third, fourth) = quadruple
        // Order is kept: all of first, then second, third and fourth; empty lists add nothing, so
        // sizes 2, 0, 1 and 3 give 6 items.
        return first + second + third + fourth
    }
}
