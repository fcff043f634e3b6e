package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.BiCombiner

/**
 * Keeps the state first and the flag second in the pair.
 */
val StateFlagPairer = BiCombiner<GettStates, Boolean, Pair<GettStates, Boolean>> { t1, t2 -> t1 to t2 }
