/*
 * Checks a peer chain through Android's X509TrustManagerExtensions and returns the chain that
 * checkServerTrusted gives back, wrapping any CertificateException in SSLPeerUnverifiedException
 * with the original as its cause.
 */
package unnamed

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

internal class AndroidCertificateChainCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions,
) : CertificateChainCleaner() {

  @Suppress("UNCHECKED_CAST")
  @Throws(SSLPeerUnverifiedException::class)
  override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
    try {
      // The auth type passed is the fixed literal "RSA", along with the caller's hostname.
      val cleanedChain =
          extensions.checkServerTrusted((chain as List<X509Certificate>).toTypedArray(), "RSA", hostname)
      return cleanedChain
    } catch (e: CertificateException) {
      val sslPeerUnverifiedException = SSLPeerUnverifiedException(e.message)
      sslPeerUnverifiedException.initCause(e)
      throw sslPeerUnverifiedException
    }
  }

  /**
   * Equality and hash use only the trust manager's identity, so two cleaners built from one
   * instance match.
   */
  override fun equals(other: Any?): Boolean {
    return (other is AndroidCertificateChainCleaner) &&
        (other.trustManager === this.trustManager)
  }

  override fun hashCode(): Int = System.identityHashCode(trustManager)

  companion object {
    // Returns null when building the extensions throws IllegalArgumentException.
    fun create(trustManager: X509TrustManager): AndroidCertificateChainCleaner? {
      return try {
        val extensions = X509TrustManagerExtensions(trustManager)
        AndroidCertificateChainCleaner(trustManager, extensions)
      } catch (e: IllegalArgumentException) {
        null
      }
    }
  }
}
