/*
 * Selects the second pair of a nested pair, giving SaveCardParams with UserSettings; the outer
 * SaveCardParams and its Boolean flag are discarded.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.SaveCardParams

object PairCastMapper : Function<Pair<Pair<SaveCardParams, Boolean>, Pair<SaveCardParams, UserSettings>>, Pair<SaveCardParams, UserSettings>> {
    override fun apply(it: Pair<Pair<SaveCardParams, Boolean>, Pair<SaveCardParams, UserSettings>>): Pair<SaveCardParams, UserSettings> = it.second
}
