/*
 * Joins a GettStates and a Boolean into one Pair in that order, for example (state, true).
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.BiFunction as BiCombiner

val StateFlagPairer = BiCombiner<GettStates, Boolean, Pair<GettStates, Boolean>> { t1, t2 -> t1 to t2 }
