/*
 * Logs the fixed "Back from PWG to Home" line for each state it receives, without reading the
 * state.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object PwgBackToHomeLogger : Consumer<GettStates> {
    override fun accept(it: GettStates) {
        Logger.c("Back from PWG to Home")
    }
}
