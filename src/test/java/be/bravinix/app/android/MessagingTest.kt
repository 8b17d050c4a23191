/*
 * Hands RemoteMessage objects built from Bundles straight to MessagingService, as the Firebase SDK
 * would. Each test then checks what comes out: a notification on the app's channel, a local
 * broadcast, or the token stored on the server's participant.
 */
package be.bravinix.app.android

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import be.bravinix.app.android.data.fcm.MessagingService
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push messages as the Firebase messaging SDK hands them to the app's service. */
class MessagingTest : AppTest() {

    /**
     * Lazy, so the service is built inside a test, after AppTest has started the server.
     */
    private val service by lazy { Robolectric.buildService(MessagingService::class.java).create().get() }

    /**
     * Each pair goes into the Bundle as a string, and RemoteMessage reads its keys from there.
     */
    private fun message(vararg pairs: Pair<String, String>) =
        RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } })

    @Test
    fun notificationIsShownOnItsChannelAndOpensMain() {
        // The gcm.n. keys give the message a notification part with a title and a body.
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "Well done", "gcm.n.body" to "You walked 10,000 steps"))
        val manager = App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = App.instance.getString(R.string.default_notification_channel_id)
        assertNotNull(manager.getNotificationChannel(channel))
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(channel, notification.channelId)
        assertEquals("Well done", shadowOf(notification).contentTitle)
        assertEquals("You walked 10,000 steps", shadowOf(notification).contentText)
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun updateMessageBroadcastsTheUpdate() {
        var received = 0
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { received++ }
        }, IntentFilter("PERFORMANCES_UPDATED"))
        // OTHER sends no broadcast and UPDATE sends one, so the count stops at 1. Neither message
        // shows a notification.
        service.onMessageReceived(message("event_type" to "OTHER"))
        service.onMessageReceived(message("event_type" to "UPDATE"))
        await { received == 1 }
        val manager = App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun newTokenIsSentToTheServer() {
        // Logs in first, so the token is stored for the demo participant.
        login()
        service.onNewToken("token-42")
        await { server.store.participantByEmail("demo@bravinix.example")!!.firebaseToken == "token-42" }
    }
}
