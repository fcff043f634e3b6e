/*
 * Handles the result of error-report uploads. Success is ignored, while any failure logs a warning
 * with the error, after first reporting a certificate-error action for SSLPeerUnverifiedException.
 */
package com.evdedex.infra.loggos

import com.evdedex.infra.log.ActionReporter
import com.evdedex.infra.log.AppLogger
import com.evdedex.infra.loggos.Loggos.Companion.CERTIFICATE_ERROR
import com.evdedex.infra.loggos.Loggos.Companion.LOG_TAG
import org.json.JSONObject
import javax.net.ssl.SSLPeerUnverifiedException

class ErrorReportCallback: LoggosUploader.Callback {
    override fun onSuccess(scopeId: String?) { }

    override fun onFailure(scopeId: List<JSONObject>?, error: Throwable?) {
        if (error is SSLPeerUnverifiedException) {
            ActionReporter.report(CERTIFICATE_ERROR)
        }
        // Logged for every failure, certificate ones included.
        AppLogger.warn(LOG_TAG, "uploadNow: Failed to upload error report to loggos: $error")
    }
}
