/*
 * Turns connectivity broadcasts into a Boolean LiveData. onActive takes a fresh reading and then
 * registers the receiver, each broadcast re-reads through isInternetAvailable, and onInactive
 * unregisters the receiver.
 */
package com.evneza.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData

/** Connectivity as a LiveData: true while online; updated on each connectivity change while observed. */
class ConnectionLiveData(context: Context) : LiveData<Boolean>() {

    private val appContext = context.applicationContext ?: context

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            update()
        }
    }

    private fun update() {
        val connected = isInternetAvailable(appContext)
        // Set only on change, so observers are not woken twice with the same value. The value
        // starts null, so the first reading always posts.
        if (value != connected) value = connected
    }

    override fun onActive() {
        update()
        @Suppress("DEPRECATION")
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        appContext.unregisterReceiver(receiver)
    }
}
