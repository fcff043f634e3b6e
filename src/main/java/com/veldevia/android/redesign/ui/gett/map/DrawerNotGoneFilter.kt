/*
 * Same test as DrawerNotGoneCheck; DrawerModeFlow applies it to the mode it reads when the
 * 3-second timer fires.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Predicate

internal object DrawerNotGoneFilter : Predicate<DrawerUiModes> {

    override fun test(it: DrawerUiModes): Boolean = it != DrawerUiModes.GONE
}
