/*
 * Returns the Required3DSecure result from a pair with UserSettings and drops the settings,
 * leaving the 3-D Secure result on its own.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object StateBPairMapper : Function<Pair<SaveCardResult2.Required3DSecure, UserSettings>, SaveCardResult2.Required3DSecure> {
    override fun apply(it: Pair<SaveCardResult2.Required3DSecure, UserSettings>): SaveCardResult2.Required3DSecure = it.first
}
