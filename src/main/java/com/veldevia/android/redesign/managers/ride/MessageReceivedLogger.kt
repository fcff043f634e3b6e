/*
 * Logs every incoming message JSON at info level before it is paired with user settings.
 */
package com.veldevia.android.redesign.managers.ride

import org.json.JSONObject
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object MessageReceivedLogger : Consumer<JSONObject> {
    override fun accept(json: JSONObject) {
        Logger.info("onMessageReceived - $json")
    }
}
