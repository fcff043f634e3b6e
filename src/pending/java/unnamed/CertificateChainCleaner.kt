/*
 * Reduces a peer's certificate chain for a hostname and raises SSLPeerUnverifiedException on
 * failure. The concrete cleaner comes from OkHttp's current Platform.
 */
package unnamed

import java.security.cert.Certificate

import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

import kotlin.Throws

import okhttp3.internal.platform.Platform

public abstract class CertificateChainCleaner {
    @Throws(SSLPeerUnverifiedException::class)
    public abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    public companion object {
        // Platform.get() returns the running platform, which builds the cleaner for this trust
        // manager.
        public fun buildFor(trustManager: X509TrustManager): CertificateChainCleaner {
            return Platform.get().buildCertificateChainCleaner(trustManager)
        }
    }
}
