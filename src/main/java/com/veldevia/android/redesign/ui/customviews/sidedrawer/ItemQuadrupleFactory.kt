package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function4

object ItemQuadrupleFactory : Function4<DrawerItem, DrawerItem, DrawerItem, DrawerItem, Quadruple<DrawerItem, DrawerItem, DrawerItem, DrawerItem>> {

    override fun apply(t1: DrawerItem, t2: DrawerItem, t3: DrawerItem, t4: DrawerItem):  Quadruple<DrawerItem, DrawerItem, DrawerItem, DrawerItem> {
         // Wraps four items in argument order; QuadrupleToItemList keeps that order in its list.
         return Quadruple<DrawerItem, DrawerItem, DrawerItem, DrawerItem>(t1, t2, t3, t4)
    }

}
