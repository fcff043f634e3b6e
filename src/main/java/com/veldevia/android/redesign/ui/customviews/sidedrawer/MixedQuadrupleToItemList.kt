package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function
object MixedQuadrupleToItemList : Function<Quadruple<out DrawerItem, out DrawerItem, out DrawerItem.Item, out DrawerItem>, List<DrawerItem>> {


    override fun apply(q: Quadruple<out DrawerItem, out DrawerItem, out DrawerItem.Item, out DrawerItem>): List<DrawerItem> {
        // List order follows the quadruple slots, so the third entry is always a DrawerItem.Item.
        return listOf(q.component1() , q.component2() , q.component3(), q.component4())
    }
}
