package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function4

object MixedItemQuadrupleFactory : Function4<DrawerItem, DrawerItem, DrawerItem.Item, DrawerItem, Quadruple<DrawerItem, DrawerItem, DrawerItem.Item, DrawerItem>> {

    /**
     * Same as ItemQuadrupleFactory, except the third slot is typed DrawerItem.Item; arguments keep
     * their order.
     */
    override fun apply(t1: DrawerItem, t2: DrawerItem, t3: DrawerItem.Item, t4: DrawerItem): Quadruple<DrawerItem, DrawerItem, DrawerItem.Item, DrawerItem> {
        return Quadruple<DrawerItem, DrawerItem, DrawerItem.Item, DrawerItem>(t1, t2, t3, t4)
    }

}
