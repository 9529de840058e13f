/*
 * Adapts Android's X509TrustManagerExtensions to OkHttp's chain cleaner, which asks the platform
 * to validate the chain for a host and return the chain it trusts. Cleaners compare equal when
 * they wrap the same trust manager instance.
 */
package app.tls.android

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

/**
 * A chain cleaner that uses Android's X509TrustManagerExtensions to clean up certificate
 * chains.
 */
class AndroidCertificateChainCleaner(
  private val trustManager: X509TrustManager,
  private val x509TrustManagerExtensions: X509TrustManagerExtensions
) : CertificateChainCleaner() {
  override fun clean(
    chain: List<Certificate>,
    hostname: String
  ): List<Certificate> {
    @Suppress("UNCHECKED_CAST")
    val certificates = (chain as List<X509Certificate>).toTypedArray()
    try {
      // The platform checks the chain against the hostname with auth type "RSA" and returns the
      // chain it trusts, which is what OkHttp receives as the cleaned chain.
      return x509TrustManagerExtensions.checkServerTrusted(certificates, "RSA", hostname)
    } catch (e: CertificateException) {
      // A trust failure is rethrown as SSLPeerUnverifiedException, an IOException, with the
      // original exception kept as the cause.
      val peerUnverifiedException = SSLPeerUnverifiedException(e.message)
      peerUnverifiedException.initCause(e)
      throw peerUnverifiedException
    }
  }

  override fun equals(other: Any?) = other is AndroidCertificateChainCleaner &&
    other.trustManager === trustManager

  /**
   * Identity hash of the trust manager, matching equals, which compares it by reference.
   */
  override fun hashCode() = System.identityHashCode(trustManager)

  companion object {
    fun buildIfAvailable(trustManager: X509TrustManager): AndroidCertificateChainCleaner? {
      val x509TrustManagerExtensions = try {
        X509TrustManagerExtensions(trustManager)
      } catch (_: IllegalArgumentException) {
        // The trust manager can't be wrapped, so no cleaner is available.
        return null
      }

      return AndroidCertificateChainCleaner(trustManager, x509TrustManagerExtensions)
    }
  }
}
