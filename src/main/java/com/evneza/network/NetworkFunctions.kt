package com.evneza.network

import android.content.Context
import android.net.ConnectivityManager

/** True when the active network is connected. Java calls it as NetworkFunctionsKt.isInternetAvailable(ctx). */
@Suppress("DEPRECATION")
fun isInternetAvailable(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}

/** The same check in extension form, ctx.isInternetAvailable(). */
@JvmName("isInternetAvailableFor")
fun Context.isInternetAvailable(): Boolean = isInternetAvailable(this)
