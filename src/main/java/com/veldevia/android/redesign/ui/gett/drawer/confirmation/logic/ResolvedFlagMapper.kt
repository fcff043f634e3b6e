/*
 * RxJava mapper that folds a pair of two Boolean flags into one result.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import io.reactivex.rxjava3.functions.Function

object ResolvedFlagMapper : Function<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(pair: Pair<Boolean, Boolean>): Boolean {
        val (locationPermissionGranted, shouldResolveCarClass) = pair
        // A true second flag forces false; otherwise the first flag passes through, so (true,
        // false) gives true and (true, true) gives false.
        return when (shouldResolveCarClass) {
            true -> false
            false -> locationPermissionGranted
        }
    }
}
