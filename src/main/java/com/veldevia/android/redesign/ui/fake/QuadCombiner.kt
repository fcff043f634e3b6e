package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import unnamed.Combiner4

object QuadCombiner : Combiner4<Any, Any, Any, Any, Any> {

    override fun combine(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any
    ): Any {
        // The third argument must be a DrawerItem.Item, not just any DrawerItem; other types throw
        // ClassCastException.
        return combineQuad(
            t1 as DrawerItem,
            t2 as DrawerItem,
            t3 as DrawerItem.Item,
            t4 as DrawerItem
        )
    }

    fun combineQuad(
        t1: DrawerItem,
        t2: DrawerItem,
        t3: DrawerItem.Item,
        t4: DrawerItem
    ) = Quadruple(t1, t2, t3, t4)

}
