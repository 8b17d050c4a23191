package be.bravinix.app.android.api

import com.google.firebase.messaging.FirebaseMessaging

/**
 * [Runnable] that registers the subscription to the topic of a group matching the given [groupId]
 *
 * @param [groupId] The group id
 */
internal class TopicSubscriber(private val groupId: String) : Runnable {

    /**
     * Subscribe to the topic of the group.
     */
    override fun run() {
        // Group "7" subscribes to "groups-7"; the prefix is shared with GroupTopicSubscriber and
        // TopicUnsubscriber.
        FirebaseMessaging.getInstance().subscribeToTopic("groups-$groupId")
    }

}
