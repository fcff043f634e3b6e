/*
 * Maps a pair to the negation of its Boolean second element, ignoring the first.
 */
package com.veldevia.android.redesign.ui.fake.map

import io.reactivex.rxjava3.functions.Function

val PairNegateMapper = Function<Pair<Any?, Boolean>, Boolean> { !it.second }
