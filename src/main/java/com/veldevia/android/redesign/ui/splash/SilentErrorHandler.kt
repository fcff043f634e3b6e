/*
 * Swallows any error and does nothing, so the failure goes unreported.
 */
package com.veldevia.android.redesign.ui.splash

import io.reactivex.rxjava3.functions.Consumer as ValueConsumer

internal object SilentErrorHandler : ValueConsumer<Throwable> {
    override fun accept(t: Throwable) = Unit
}
