/*
 * Flattens a Triple into a three-element drawer list: the Item first, any ItemState second, and
 * the Divider always last.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function
object TripleToItemList : Function<Triple<DrawerItem.Item, out DrawerItem, DrawerItem.Divider>, List<DrawerItem>> {

    override fun apply(it: Triple<DrawerItem.Item, out DrawerItem, DrawerItem.Divider>): List<DrawerItem> {
        return listOf(it.component1() , it.component2() , it.component3())
    }
}
