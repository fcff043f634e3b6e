/*
 * Hands back the very same ItemState list it is given, with no copy and no change.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function
object ListIdentityMapper : Function<List<ItemState>, List<ItemState>>{
    override fun apply(t: List<ItemState>): List<ItemState> {
        return t
    }
}
