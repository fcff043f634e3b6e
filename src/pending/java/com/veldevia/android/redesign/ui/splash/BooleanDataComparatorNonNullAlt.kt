package com.veldevia.android.redesign.ui.splash

import unnamed.LoadingData
import unnamed.ValuePairComparator

/**
 * Two values count as unchanged exactly when contentEquals holds.
 */
internal object BooleanDataComparatorNonNullAlt : ValuePairComparator<LoadingData, LoadingData> {
    override fun test(t1: LoadingData, t2: LoadingData): Boolean = t1.contentEquals(t2)
}
