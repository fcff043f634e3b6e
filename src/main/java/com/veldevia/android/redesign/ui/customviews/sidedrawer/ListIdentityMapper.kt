package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function
object ListIdentityMapper : Function<List<DrawerItem>, List<DrawerItem>>{
    override fun apply(t: List<DrawerItem>): List<DrawerItem> {
        // Returns the same list instance, with nothing copied or filtered.
        return t
    }
}
