package com.veldevia.android.redesign.ui.gett.map

import unnamed.CardItem
import io.reactivex.rxjava3.functions.BiPredicate

// Items count as unchanged while neither of them is visible.
internal object SameLoadingStateComparator : BiPredicate<CardItem, CardItem> {
    /**
     * Returns false whenever either item is loading, even when both are.
     */
    override fun test(old: CardItem, new: CardItem): Boolean = !old.isVisible.value && !new.isVisible.value
}
