/*
 * Reports whether the active network is connected, asking ConnectivityManager on each read; with
 * no active network it is false.
 */
package com.synotia.lemon.network

import android.content.Context
import android.net.ConnectivityManager

class NetworkState(private val context: Context) {
    @Suppress("DEPRECATION")
    val isOnline: Boolean
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
