package com.veldevia.android.redesign.ui.splash

import unnamed.LoadingData
import io.reactivex.rxjava3.functions.BiPredicate as ValuePairComparator

/**
 * Two values count as unchanged exactly when isSameAs holds (the same step of the flow).
 */
internal object BooleanDataComparator : ValuePairComparator<LoadingData, LoadingData> {
    override fun test(old: LoadingData, new: LoadingData): Boolean = old.isSameAs(new)
}
