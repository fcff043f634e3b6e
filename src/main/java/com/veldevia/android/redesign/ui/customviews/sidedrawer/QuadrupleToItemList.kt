package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function
object QuadrupleToItemList : Function<Quadruple<out DrawerItem, out DrawerItem, out DrawerItem, out DrawerItem>, List<DrawerItem>> {

    override fun apply(q: Quadruple<out DrawerItem, out DrawerItem, out DrawerItem, out DrawerItem>): List<DrawerItem> {
        // Produces exactly four entries in slot order; identical items are kept, not deduplicated.
        return listOf(q.component1(), q.component2(), q.component3(), q.component4())
    }
}
