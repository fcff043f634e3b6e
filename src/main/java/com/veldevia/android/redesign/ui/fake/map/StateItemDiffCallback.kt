/*
 * Treats two CardItems as equal only when both have isVisible.value exactly false; a null or true
 * value makes them differ.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.CardItem as FutureOrdersResult
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object StateItemDiffCallback : ItemComparator<Any, Any> {
    override fun test(old: Any, new: Any) = (old as FutureOrdersResult).isVisible.value == false && (new as FutureOrdersResult).isVisible.value == false
}
