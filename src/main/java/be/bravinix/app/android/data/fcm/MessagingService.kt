/*
 * Receives Firebase Cloud Messaging events. A data message whose event_type is UPDATE sends a
 * local PERFORMANCES_UPDATED broadcast, and any notification payload is shown through
 * NotificationHelper. A new token is sent to the server in the background, and debug and test
 * builds also subscribe to a matching environment topic.
 */
package be.bravinix.app.android.data.fcm

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import be.bravinix.app.android.BuildConfig
import be.bravinix.app.android.api.ParticipantApi
import be.bravinix.app.android.notification.NotificationHelper
import be.bravinix.app.android.ui.App

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.jetbrains.anko.coroutines.experimental.bg

class MessagingService : FirebaseMessagingService() {

    private fun showNotification(notification: RemoteMessage.Notification?) {
        notification?: return

        NotificationHelper(applicationContext).showNotification(notification.title, notification.body)
    }

    /**
     * The data and notification parts are handled separately, so one message can both send the
     * broadcast and show a notification.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        if (message.data.isNotEmpty()) {
            if (message.data["event_type"] == "UPDATE") {
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(Intent("PERFORMANCES_UPDATED"))
            }
        }

        showNotification(message.notification)
    }

    override fun onNewToken(token: String) {
        // bg runs the token upload off the calling thread.
        bg { ParticipantApi().updateFirebaseToken(App.instance, token) }

        // BUILD_TYPE is lowercased so that "Debug" and "debug" both match.
        val environment = BuildConfig.BUILD_TYPE.toLowerCase()

        // Only debug and test builds subscribe to an environment topic
        when(environment) {
            "debug" -> FirebaseMessaging.getInstance().subscribeToTopic("environment-debug")
            "test" -> FirebaseMessaging.getInstance().subscribeToTopic("environment-test")
            else -> {}
        }
    }

}
