/*
 * Posts app notifications that open MainActivity when tapped. Creating the helper also creates the
 * default notification channel on Android O and later, where a notification only appears if its
 * channel exists. showNotification then builds each notification against that same channel id.
 */
package be.bravinix.app.android.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import be.bravinix.app.android.R
import be.bravinix.app.android.ui.MainActivity
import org.jetbrains.anko.notificationManager

class NotificationHelper(context: Context): ContextWrapper(context) {
    init {
        // Init notification channel
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            getString(R.string.default_notification_channel_id),
            getString(R.string.notification_channel_name_default),
            NotificationManager.IMPORTANCE_DEFAULT
        )

        channel.enableLights(true)
        // On O and later, the channel's sound and light settings apply, so the builder's own sound
        // setting only takes effect on older versions.
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
        channel.lightColor = getColor(R.color.green)

        notificationManager.createNotificationChannel(channel)
    }

    fun showNotification(title: String?, message: String?) {
        val builder = NotificationCompat
            .Builder(this, getString(R.string.default_notification_channel_id))

        // A null title or message becomes empty text instead of failing.
        builder.setContentTitle(title ?: "")
        builder.setContentText(message ?: "")
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_status_bar)
        builder.color = ResourcesCompat.getColor(resources, R.color.green, null)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_notification))

        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and each call updates it in place.
        val resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(resultPendingIntent)

        // Because the id is always 1, a new notification replaces one that is still shown instead
        // of stacking next to it.
        notificationManager.notify(1, builder.build())
    }
}
