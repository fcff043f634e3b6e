package com.veldevia.android.redesign.ui.splash

import unnamed.LoadingData
import unnamed.ValuePairComparator

/**
 * Two values count as unchanged exactly when contentEquals holds.
 */
internal object BooleanDataComparatorAlt : ValuePairComparator<LoadingData, LoadingData> {
    override fun test(old: LoadingData, new: LoadingData): Boolean = old.contentEquals(new)
}
