package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import unnamed.ArrayUtils
import io.reactivex.rxjava3.functions.Function

object FiveItemListMapper : Function<HiFive<DrawerItem, DrawerItem, DrawerItem, DrawerItem, DrawerItem>, List<DrawerItem>> {
    /**
     * Items are passed in slot order, so component1 comes first and component5 comes last.
     */
    override fun apply(five: HiFive<DrawerItem, DrawerItem, DrawerItem, DrawerItem, DrawerItem>): List<DrawerItem> =
        ArrayUtils.listOf(arrayOf(five.component1(), five.component2(), five.component3(), five.component4(), five.component5()))
}
