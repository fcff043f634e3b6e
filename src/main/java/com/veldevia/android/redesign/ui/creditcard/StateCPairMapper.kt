/*
 * Reorders a nested ((Success, UserSettings), Boolean) pair into (Boolean, Success), putting the
 * flag first and dropping UserSettings; this Boolean-first shape is the inner pair
 * StateTripleMapper takes.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object StateCPairMapper : Function<Pair<Pair<SaveCardResult2.Success, UserSettings>, Boolean>, Pair<Boolean, SaveCardResult2.Success>> {
    override fun apply(it: Pair<Pair<SaveCardResult2.Success, UserSettings>, Boolean>): Pair<Boolean, SaveCardResult2.Success> = Pair(it.second, it.first.first)
}
