/*
 * Keeps only the boolean of an output-and-flag pair and drops the output.
 */
package com.veldevia.android.redesign.ui.splash

import unnamed.UserManagementEvent.Output
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object PairFlagExtractor : ValueMapper<Pair<Output, Boolean>, Boolean> {
    override fun apply(t: Pair<Output, Boolean>): Boolean = t.second
}
