/*
 * Writes a debug log line for each id and settings pair reaching the create-session trigger; the
 * pair's contents are not read.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object CreateSessionLogger : Consumer<Pair<Long, UserSettings>> {
    override fun accept(it: Pair<Long, UserSettings>) {
        Logger.debug("RequestCreateSession - triggerSlimCreateSession")
    }
}
