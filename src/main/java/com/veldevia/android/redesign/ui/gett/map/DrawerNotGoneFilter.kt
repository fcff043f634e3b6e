package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Predicate as rp2

internal object DrawerNotGoneFilter : rp2<DrawerUiModes> {

    /**
     * Only GONE is rejected. Every other mode passes.
     */
    override fun test(it: DrawerUiModes): Boolean = it != DrawerUiModes.GONE
}
