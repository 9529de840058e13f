package app.tls.android

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import app.interceptor.Protocol
import java.io.IOException
import javax.net.ssl.SSLSocket
import platform.Platform

@SuppressLint("NewApi")
internal class AndroidSocketAdapter : SocketAdapter {
  override fun isSupported() = isAvailable

  override fun isSupportedSocket(sslSocket: SSLSocket) = SSLSockets.isSupportedSocket(sslSocket)

  @SuppressLint("NewApi")
  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    try {
      SSLSockets.setUseSessionTickets(sslSocket, true)

      // Enable ALPN.
      val params = sslSocket.sslParameters
      // The edited parameters take effect only once set back on the socket.
      params.applicationProtocols = Platform.b(protocols).toTypedArray()
      sslSocket.sslParameters = params
    } catch (e: IllegalArgumentException) {
      // The platform's IllegalArgumentException becomes an IOException, so callers handle it like
      // other connection failures.
      throw IOException("Android internal error", e)
    }
  }

  @SuppressLint("NewApi") // check for null instead
  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val protocol = sslSocket.applicationProtocol
    // An empty name also means no protocol was selected.
    return if (protocol == null || protocol == "") null else protocol
  }

  companion object {
    /** Android 10+. */
    val isAvailable: Boolean
      get() = Platform.h() && Build.VERSION.SDK_INT >= 29

    fun buildIfSupported(): SocketAdapter? = if (isAvailable) AndroidSocketAdapter() else null
  }
}
