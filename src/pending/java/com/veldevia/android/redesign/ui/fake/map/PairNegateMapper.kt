package com.veldevia.android.redesign.ui.fake.map

import unnamed.Function

/**
 * Yields the inverse of the pair's boolean; the first element is ignored.
 */
val PairNegateMapper = Function<Pair<Any?, Boolean>, Boolean> { !it.second }
