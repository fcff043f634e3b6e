/*
 * Logs each received category title at info level, prefixed with the categoryChangedIgnoreFirst
 * message.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object CategoryChangeLogger : Consumer<String> {

    @Throws(Exception::class)
    override fun accept(title: String) {
        Logger.info("categoryChangedIgnoreFirst to - $title")
    }
}
