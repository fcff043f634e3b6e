/*
 * Passes a list of item states through unchanged, returning the same list instance rather than a
 * copy.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.ui.composeables.ItemState
import io.reactivex.rxjava3.functions.Function

// Identity Mapper (pass through ItemStates as-is)
object ListIdentityMapper : Function<List<ItemState>, List<ItemState>> {
    override fun apply(it: List<ItemState>): List<ItemState> {
        return it
    }
}
