package be.bravinix.app.android.util

import android.content.Context
import android.net.ConnectivityManager
import be.bravinix.app.android.ui.App

object ConnectionChecker {

    /**
     * True when the device has an active network connection.
     */
    fun isConnected(): Boolean {
        val connectivityManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
