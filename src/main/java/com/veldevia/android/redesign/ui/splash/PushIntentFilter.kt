/*
 * Passes an intent-and-ride pair whenever the intent has the push extra, whatever its value; the
 * ride is not read.
 */
package com.veldevia.android.redesign.ui.splash

import android.content.Intent
import unnamed.RideHolder
import io.reactivex.rxjava3.functions.Predicate as ValuePredicate

internal object PushIntentFilter : ValuePredicate<Pair<Intent, RideHolder>> {
    override fun test(t: Pair<Intent, RideHolder>): Boolean = t.first.hasExtra("PARAM_PUSH")
}
