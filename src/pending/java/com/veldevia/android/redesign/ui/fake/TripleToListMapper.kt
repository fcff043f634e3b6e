/*
 * Turns a triple of a drawer item, a middle entry and a footer into a three-element list in that
 * order, so the footer always comes last.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function

// Triple to List Mapper (combine triple into a list)
object TripleToListMapper : Function<Triple<DrawerItem.Item, DrawerItem, DrawerItem.Footer>, List<DrawerItem>> {
    override fun apply(triple: Triple<DrawerItem.Item, DrawerItem, DrawerItem.Footer>): List<DrawerItem> {
        val (item, middle, footer) = triple
        return listOf(item, middle, footer)
    }
}
