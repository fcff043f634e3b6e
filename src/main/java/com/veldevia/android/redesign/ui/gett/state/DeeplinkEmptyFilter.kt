/*
 * Logs the deep-link-empty flag and passes it through unchanged, so only true values continue.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.Logger
import io.reactivex.rxjava3.functions.Predicate

object DeeplinkEmptyFilter : Predicate<Boolean> {
    override fun test(isDeeplinkEmpty: Boolean): Boolean {
        Logger.c("categoryChangedIgnoreFirst isDeeplinkEmpty - $isDeeplinkEmpty")
        return isDeeplinkEmpty
    }
}
