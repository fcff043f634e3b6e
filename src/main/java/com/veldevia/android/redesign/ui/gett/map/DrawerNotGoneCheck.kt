/*
 * Predicate that passes every drawer mode except GONE; DrawerModeFlow filters the shared mode
 * stream with it.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Predicate

internal object DrawerNotGoneCheck : Predicate<DrawerUiModes> {

    override fun test(it: DrawerUiModes): Boolean = it != DrawerUiModes.GONE
}
