package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function4

typealias DrawerListQuadruple = Quadruple<List<DrawerItem>, List<DrawerItem>, List<DrawerItem>, List<DrawerItem>>

object ListQuadrupleFactory : Function4<List<DrawerItem>, List<DrawerItem>, List<DrawerItem>, List<DrawerItem>, DrawerListQuadruple> {
    override fun apply(
        t1: List<DrawerItem>,
        t2: List<DrawerItem>,
        t3: List<DrawerItem>,
        t4: List<DrawerItem>
    ): DrawerListQuadruple {
        // Argument order is kept. QuadrupleListFlattener joins first to fourth, so t1's items come
        // first and t4's last.
        return Quadruple(t1, t2, t3, t4)
    }
}
