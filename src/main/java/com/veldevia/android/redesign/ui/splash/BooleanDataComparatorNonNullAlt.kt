package com.veldevia.android.redesign.ui.splash

import unnamed.LoadingData
import io.reactivex.rxjava3.functions.BiPredicate as ValuePairComparator

/**
 * Two values count as unchanged exactly when isSameAs holds (the same step of the flow).
 */
internal object BooleanDataComparatorNonNullAlt : ValuePairComparator<LoadingData, LoadingData> {
    override fun test(t1: LoadingData, t2: LoadingData): Boolean = t1.isSameAs(t2)
}
