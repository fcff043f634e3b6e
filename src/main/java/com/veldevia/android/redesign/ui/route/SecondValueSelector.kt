/*
 * Keeps only the second half of a pair, the media and settings value, and discards the first
 * element, whatever its type.
 */
package com.veldevia.android.redesign.ui.route

import io.reactivex.rxjava3.functions.Function
import unnamed.OrderConfirmationViewModel.MediaAndSettings

object SecondValueSelector : Function<Pair<Any, MediaAndSettings>, MediaAndSettings> {
    override fun apply(it: Pair<Any, MediaAndSettings>): MediaAndSettings = it.second
}
