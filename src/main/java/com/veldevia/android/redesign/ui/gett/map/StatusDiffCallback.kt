/*
 * Treats two locate-button states as the same when both show and isAnimation match. For example,
 * (true, true) after (true, false) counts as a change.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.BiPredicate

internal object StatusDiffCallback : BiPredicate<BaseMapViewModel.LocateButtonVisibility, BaseMapViewModel.LocateButtonVisibility> {
    override fun test(
        old: BaseMapViewModel.LocateButtonVisibility, new: BaseMapViewModel.LocateButtonVisibility
    ): Boolean = isSameStatus(old, new)

    private fun isSameStatus(
        old: BaseMapViewModel.LocateButtonVisibility, new: BaseMapViewModel.LocateButtonVisibility
    ): Boolean = old.show == new.show && old.isAnimation == new.isAnimation
}
