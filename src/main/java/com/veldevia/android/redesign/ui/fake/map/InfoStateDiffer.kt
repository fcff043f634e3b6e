/*
 * Compares two ETA box states as an RxJava BiPredicate. It returns true only when both are hidden
 * and ignores their texts, and inputs that are not EtaBoxState throw ClassCastException.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.EtaBoxState as InfoState
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object InfoStateDiffer : ItemComparator<Any, Any> {
    override fun test(oldItem: Any, newItem: Any): Boolean = isBothHidden((oldItem as InfoState), (newItem as InfoState))



    private fun isBothHidden(old: InfoState, new : InfoState) =
        !old.isVisible.value && !new.isVisible.value
}
