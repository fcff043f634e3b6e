package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function5 as Combiner5

/**
 * Combines five DrawerItems into a single HiFive.
 */
object FiveItemCombiner :
    Combiner5<DrawerItem, DrawerItem, DrawerItem, DrawerItem, DrawerItem, HiFive<DrawerItem, DrawerItem, DrawerItem, DrawerItem, DrawerItem>> {
    /**
     * Argument order is kept: t1 through t5 fill slots one to five, which FiveItemListMapper turns
     * into list order.
     */
    override fun apply(
        t1: DrawerItem,
        t2: DrawerItem,
        t3: DrawerItem,
        t4: DrawerItem,
        t5: DrawerItem
    ): HiFive<DrawerItem, DrawerItem, DrawerItem, DrawerItem, DrawerItem> =
        HiFive(t1, t2, t3, t4, t5)
}
