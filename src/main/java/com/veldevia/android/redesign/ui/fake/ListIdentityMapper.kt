package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import io.reactivex.rxjava3.functions.Function

// Identity Mapper (pass through DrawerItems as-is)
object ListIdentityMapper : Function<List<DrawerItem>, List<DrawerItem>> {
    override fun apply(it: List<DrawerItem>): List<DrawerItem> {
        // Returns the same list instance; no copy or filtering is made.
        return it
    }
}
