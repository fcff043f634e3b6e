package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import unnamed.Combiner5

object ItemsFiveCombiner : Combiner5<Any, Any, Any, Any, Any, Any> {

    override fun combine(
        t1: Any,
        t2: Any,
        t3: Any,
        t4: Any,
        t5: Any
    ): Any {
        // Each argument must be a DrawerItem; anything else throws ClassCastException here.
        return combineFive(
            t1 as DrawerItem,
            t2 as DrawerItem,
            t3 as DrawerItem,
            t4 as DrawerItem,
            t5 as DrawerItem
        )
    }

    /**
     * Keeps argument order in HiFive, which FiveItemListMapper turns into list order.
     */
    fun combineFive(
        t1: DrawerItem,
        t2: DrawerItem,
        t3: DrawerItem,
        t4: DrawerItem,
        t5: DrawerItem
    ) = HiFive(t1, t2, t3, t4, t5)

}
