/*
 * Configures OkHttp TLS sockets through android.net.ssl.SSLSockets, which is used only on Android
 * 10 and later. The adapter turns on session tickets and sets ALPN protocol names before the
 * handshake, then reads the negotiated protocol back afterwards.
 */
package app.tls.android

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter
import java.io.IOException
import javax.net.ssl.SSLSocket

@SuppressLint("NewApi")
internal class AndroidSocketAdapter : SocketAdapter {
  override fun isSupported() = isAvailable

  override fun matchesSocket(sslSocket: SSLSocket) = SSLSockets.isSupportedSocket(sslSocket)

  @SuppressLint("NewApi")
  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    try {
      SSLSockets.setUseSessionTickets(sslSocket, true)

      // Enable ALPN.
      val params = sslSocket.sslParameters
      params.applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
      sslSocket.sslParameters = params
    } catch (e: IllegalArgumentException) {
      // SSLSockets rejects sockets it does not support with IllegalArgumentException, and this
      // turns that into an I/O failure of the connection.
      throw IOException("Android internal error", e)
    }
  }

  @SuppressLint("NewApi") // check for null instead
  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val protocol = sslSocket.applicationProtocol
    // A null or empty result means no protocol was negotiated, and both are reported as null.
    return if (protocol == null || protocol == "") null else protocol
  }

  companion object {
    /** Android 10+. */
    val isAvailable: Boolean
      get() = Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Returns null off Android or below API 29.
     */
    fun buildIfSupported(): SocketAdapter? = if (isAvailable) AndroidSocketAdapter() else null
  }
}
