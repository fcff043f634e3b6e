/*
 * Accepts an (Int, GettStates) pair only when its state reports isTerminal.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.Predicate

val PairStateFilter = Predicate<Pair<Int, GettStates>> { it.second.isTerminal }
