/*
 * Treats two visibility params as the same when show and dudeCircleAnimationParams both match, the
 * latter compared through its equals. A change in either one counts as a new state.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.BiPredicate

internal object ViewStateDiffCallback : BiPredicate<BaseMapViewModel.DudeIsVisibleParams, BaseMapViewModel.DudeIsVisibleParams> {
    override fun test(old: BaseMapViewModel.DudeIsVisibleParams, new: BaseMapViewModel.DudeIsVisibleParams): Boolean = isSameState(old, new)
    private fun isSameState(old: BaseMapViewModel.DudeIsVisibleParams, new: BaseMapViewModel.DudeIsVisibleParams): Boolean {
        return old.show == new.show && old.dudeCircleAnimationParams == new.dudeCircleAnimationParams
    }
}
