/*
 * Reports whether the device is online by getting the system ConnectivityManager and requiring its
 * deprecated active network info to be both connected and available.
 */
package app.util2

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHelper {

    fun getConnectivityManager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = getConnectivityManager(context)
        return ConnectivityHelper.hasActiveNetwork(connectivityManager)
    }

    @Suppress("DEPRECATION")
    fun hasActiveNetwork(connectivityManager: ConnectivityManager): Boolean {
        val activeNetwork = connectivityManager.activeNetworkInfo
        // With no active network, activeNetworkInfo is null and both flags fall back to false, so
        // the result is offline.
        val isConnected: Boolean = activeNetwork?.isConnected ?: false
        val isAvailable: Boolean = activeNetwork?.isAvailable ?: false
        return isConnected && isAvailable
    }
}
