package be.bravinix.app.android.database

import be.bravinix.app.android.model.Badge2
import be.bravinix.app.android.model.FeedItem2
import be.bravinix.app.android.domain.model.Group2
import be.bravinix.app.android.model.User2
import java.util.Date

class EntityMapper {

    fun toBadgeRecord(badge: Badge2) =
            BadgeRecord(badge.id, badge.name);

    /**
     * Only the ids of related rows are stored. A missing participant, group, followee or badge
     * leaves its id column null.
     */
    fun toFeedItemRecord(feedItem: FeedItem2) =
            ActivityEntry(feedItem.id, feedItem.dateAdded, feedItem.action, feedItem.participant?.id,
                    feedItem.group?.id, feedItem.followee?.id, feedItem.badge?.id);

    fun toGroupRecord(group: Group2) = GroupRecord(group.id, group.name);

    fun toUserRecord(user: User2) =
            Participant2(user.id, user.userId, user.firstName, user.lastName);

    fun toBadge(badge: BadgeRecord) =
            Badge2(badge._id, badge.name);

    /**
     * A reference whose row was not found arrives as null and stays null in the FeedItem2 instead
     * of causing a failure.
     */
    fun toFeedItem(feedItem: ActivityEntry, participant: Participant2?, group: GroupRecord?,
                   followee: Participant2?, badge: BadgeRecord?) =
            FeedItem2(feedItem._id, Date(feedItem.dateAdded), feedItem.action,
                    participant?.let { toUser(it) }, group?.let { toGroup(it) },
                    followee?.let { toUser(it) }, badge?.let { toBadge(it) });

    fun toGroup(group: GroupRecord) = Group2(group._id, group.name);

    fun toUser(participant: Participant2) =
            User2(participant._id, participant.userId, participant.firstName, participant.lastName);

}
