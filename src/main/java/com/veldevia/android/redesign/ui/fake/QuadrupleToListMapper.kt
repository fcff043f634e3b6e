package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function

// Quadruple to List Mapper (combine quadruple into a list)
object QuadrupleToListMapper : Function<Quadruple<DrawerItem, DrawerItem, DrawerItem, DrawerItem>, List<DrawerItem>> {
    override fun apply(quadruple: Quadruple<DrawerItem, DrawerItem, DrawerItem, DrawerItem>): List<DrawerItem> {
        // Always returns four items in component order; reordering this destructuring would
        // reorder the resulting list.
        val (first, second, third, fourth) = quadruple
        return listOf(first, second, third, fourth)
    }
}
