package be.bravinix.app.android.api

import be.bravinix.app.android.data.api.javamodels.ParticipantGroup
import com.google.firebase.messaging.FirebaseMessaging

/**
 * [Runnable] that registers the subscription to the topic of the group of a [ParticipantGroup]
 *
 * @param [group] The [ParticipantGroup]
 */
internal class GroupTopicSubscriber(private val group: ParticipantGroup) : Runnable {

    /**
     * Subscribe to a group
     */
    override fun run() {
        // The "groups-<id>" topic name must match TopicSubscriber and TopicUnsubscriber, or
        // leaving a group will not remove this subscription.
        FirebaseMessaging.getInstance().subscribeToTopic("groups-" + (group.group.get(group.context).id))
    }

}
