package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Predicate as rp2

internal object DrawerNotGoneCheck : rp2<DrawerUiModes> {

    /**
     * Same test as DrawerNotGoneFilter: only GONE fails.
     */
    override fun test(it: DrawerUiModes): Boolean = it != DrawerUiModes.GONE
}
