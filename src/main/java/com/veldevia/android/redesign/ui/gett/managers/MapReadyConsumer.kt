/*
 * Logs a fixed map-ready message for each value, whatever the Boolean holds.
 */
package com.veldevia.android.redesign.ui.gett.managers

import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer
object MapReadyConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Logger.log("map is ready proceed to app")
    }
}
