/*
 * Names how the app was entered: true gives "deeplink", false gives "organic".
 */
package com.veldevia.android.redesign.ui.splash

import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object EntryPointNamer : ValueMapper<Boolean, String> {
    override fun apply(t: Boolean): String = if (t) "deeplink" else "organic"
}
