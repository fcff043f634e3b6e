/*
 * Adapts OkHttp's TLS setup to Android's SSLSockets API: it enables session tickets and ALPN on a
 * socket and reads back the negotiated application protocol. buildIfSupported returns an adapter
 * only when the companion's support check passes, otherwise null.
 */
package unnamed

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol

@SuppressLint("NewApi")
class AndroidSocketPlatform : TlsSocketAdapter {

    override fun isSupported(): Boolean = Companion.isSupported()

    override fun isSupportedSocket(sslSocket: SSLSocket) = SSLSockets.isSupportedSocket(sslSocket)

    @SuppressLint("NewApi")
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return try {
            val applicationProtocol = sslSocket.applicationProtocol
            // Null and empty both mean nothing was negotiated, so both are reported as null.
            if (applicationProtocol == null || applicationProtocol == "") {
                null
            } else applicationProtocol
        } catch (e: UnsupportedOperationException) {
            // No protocol can be reported for this socket.
            null
        }
    }

    @SuppressLint("NewApi")
    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        try {
            // Enable session tickets.
            SSLSockets.setUseSessionTickets(sslSocket, true)
            // getSSLParameters returns a copy, so the changed parameters take effect only after
            // they are set back on the socket below.
            val sslParameters = sslSocket.sslParameters
            // Enable ALPN.
            sslParameters.applicationProtocols = okhttp3.internal.platform.c.b(protocols).toTypedArray()

            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            // Framework rejections surface as IOException so callers handle them like other
            // connection failures.
            throw IOException("Android internal error", iae)
        }
    }

    companion object {
        /**  Returns null if not supported. */
        fun buildIfSupported(): TlsSocketAdapter? {
            return if (isSupported()) AndroidSocketPlatform() else null
        }

        fun isSupported(): Boolean = okhttp3.internal.platform.c.f()
    }
}
