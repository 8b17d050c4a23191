package be.bravinix.app.android.api

import com.google.firebase.messaging.FirebaseMessaging

/**
 * [Runnable] that removes the subscription to the topic of a group matching the given [groupId]
 *
 * @param [groupId] The group id
 */
internal class TopicUnsubscriber(private val groupId: String) : Runnable {

    /**
     * Unsubscribe from the topic of the group.
     */
    override fun run() {
        // This must build the same "groups-<id>" name used when subscribing, or the subscription
        // stays active.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("groups-$groupId")
    }

}
