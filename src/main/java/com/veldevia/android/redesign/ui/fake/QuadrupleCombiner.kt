package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import unnamed.Combiner4 as QuadFunction

// Quadruple combines DrawerItems
object QuadrupleCombiner : QuadFunction<DrawerItem, DrawerItem, DrawerItem, DrawerItem, Quadruple<DrawerItem, DrawerItem, DrawerItem, DrawerItem>> {
    override fun combine(
        t1: DrawerItem,
        t2: DrawerItem,
        t3: DrawerItem,
        t4: DrawerItem
    ): Quadruple<DrawerItem, DrawerItem, DrawerItem, DrawerItem> {
        // Argument order is kept: t1 becomes first through t4 becomes fourth, which fixes the
        // later list order.
        return Quadruple(t1, t2, t3, t4)
    }
}
