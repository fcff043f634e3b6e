/*
 * Drops the string from a pair and forwards only the media and settings value, so downstream code
 * sees just that object.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * PairSecondMapper - Extracts second element from pair.
 */
object PairSecondMapper : ThrowingFunction<Pair<String, OrderConfirmationViewModel.MediaAndSettings>, OrderConfirmationViewModel.MediaAndSettings> {
    override fun apply(it: Pair<String, OrderConfirmationViewModel.MediaAndSettings>): OrderConfirmationViewModel.MediaAndSettings {
        return it.second
    }
}
