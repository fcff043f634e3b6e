package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import unnamed.Combiner4 as QuadFunction

// Quadruple combines Lists
object ListQuadrupleCombiner : QuadFunction<List<DrawerItem>, List<DrawerItem>, List<DrawerItem>, List<DrawerItem>, Quadruple<List<DrawerItem>, List<DrawerItem>, List<DrawerItem>, List<DrawerItem>>> {
    override fun combine(
        t1: List<DrawerItem>,
        t2: List<DrawerItem>,
        t3: List<DrawerItem>,
        t4: List<DrawerItem>
    ): Quadruple<List<DrawerItem>, List<DrawerItem>, List<DrawerItem>, List<DrawerItem>> {
        // Keeps the four lists in argument order, t1 first; empty lists are allowed and simply
        // occupy their slot.
        return Quadruple(t1, t2, t3, t4)
    }
}
