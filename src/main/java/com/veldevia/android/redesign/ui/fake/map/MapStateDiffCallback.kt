/*
 * Treats two visibility params as equal when both their show flag and their circle animation
 * params match, so a distinct-until-changed stream can drop repeats.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object MapStateDiffCallback : ItemComparator<BaseMapViewModel.DudeIsVisibleParams, BaseMapViewModel.DudeIsVisibleParams> {

    override fun test(old: BaseMapViewModel.DudeIsVisibleParams, new: BaseMapViewModel.DudeIsVisibleParams): Boolean {
        return old.show == new.show &&
                old.dudeCircleAnimationParams == new.dudeCircleAnimationParams
    }

}
