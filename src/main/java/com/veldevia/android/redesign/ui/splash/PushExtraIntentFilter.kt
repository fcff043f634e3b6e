/*
 * Passes a pair only when its intent has the push extra and a true extra-field flag, which
 * defaults to false; the ride is not read.
 */
package com.veldevia.android.redesign.ui.splash

import android.content.Intent
import unnamed.RideHolder
import io.reactivex.rxjava3.functions.Predicate as ValuePredicate

internal object PushExtraIntentFilter : ValuePredicate<Pair<Intent, RideHolder>> {
    override fun test(t: Pair<Intent, RideHolder>): Boolean = with(t.first) {
        hasExtra("PARAM_PUSH") && getBooleanExtra("PARAM_EXTRA_FIELD", false)
    }
}
