/*
 * Keeps only Int-state pairs whose GettStates reports isEnabled; the Int plays no part in the
 * test.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.Predicate

object StateEnabledFilter : Predicate<Pair<Int, GettStates>> {
    override fun test(it: Pair<Int, GettStates>) = it.second.isEnabled
}
