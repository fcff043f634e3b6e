/*
 * Keeps an Int and state pair only if its state is flagged; the Int is not read.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.Predicate

object StateSetPairFilter : Predicate<Pair<Int, GettStates>> {
    override fun test(pair: Pair<Int, GettStates>) = pair.second.isFlagged()
}
