/*
 * Wraps another uploader callback and passes success and failure straight through. Before passing
 * on a failure, it reports a certificate-error action when the failure is an
 * SSLPeerUnverifiedException.
 */
package com.evdedex.infra.loggos

import com.evdedex.infra.log.ActionReporter
import com.evdedex.infra.loggos.Loggos.Companion.CERTIFICATE_ERROR
import org.json.JSONObject
import javax.net.ssl.SSLPeerUnverifiedException

internal class CertificateAwareCallback(private val callback: LoggosUploader.Callback): LoggosUploader.Callback {
    override fun onSuccess(scopeId: String?) {
        callback.onSuccess(scopeId)
    }

    override fun onFailure(scopeId: List<JSONObject>?, error: Throwable?) {
        // Reported before delegating, so the action is recorded even if the wrapped callback
        // throws.
        if (error is SSLPeerUnverifiedException) {
            ActionReporter.report(CERTIFICATE_ERROR)
        }

        callback.onFailure(scopeId, error)
    }
}
