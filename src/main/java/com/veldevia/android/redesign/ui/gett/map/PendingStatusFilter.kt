/*
 * Passes a (button state, flag) pair when the flag is true or the button is hidden.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import kotlin.Pair
import io.reactivex.rxjava3.functions.Predicate

internal object PendingStatusFilter : Predicate<Pair<BaseMapViewModel.LocateButtonVisibility, Boolean>> {

    override fun test(pair: Pair<BaseMapViewModel.LocateButtonVisibility, Boolean>): Boolean {
        val status = pair.first
        // For example, (show=true, false) is dropped, while (show=false, false) and (show=true,
        // true) pass.
        return pair.second || !status.show
    }
}
