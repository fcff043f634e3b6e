/*
 * Joins the four lists of a DrawerListQuadruple into one new list, first to fourth; sizes 2, 0, 3
 * and 1 give six items.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function
object QuadrupleListFlattener : Function<DrawerListQuadruple, List<ItemState>> {
    override fun apply(t: DrawerListQuadruple): List<ItemState> {
        return t.run {
            first + second + third + fourth
        }
    }
}
