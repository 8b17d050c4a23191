/*
 * Converts between app models and the map-backed records stored in SQLite. Feed records keep only
 * the ids of their participant, followee, group and badge. Going back to a FeedItem therefore
 * needs those rows fetched separately and passed in, each mapped by toUser, toGroup or toBadge.
 */
package be.bravinix.app.android.database

import be.bravinix.app.android.model.Badge
import be.bravinix.app.android.model.FeedItem
import be.bravinix.app.android.model.Group
import be.bravinix.app.android.model.User
import java.util.Date

class EntityMapper {

    fun toBadgeRecord(badge: Badge) =
            BadgeRecord(badge.id, badge.name);

    fun toFeedItemRecord(feedItem: FeedItem) =
            ActivityEntry(feedItem.id, feedItem.dateAdded, feedItem.action, feedItem.participant?.id,
                    feedItem.group?.id, feedItem.followee?.id, feedItem.badge?.id);

    fun toGroupRecord(group: Group) = GroupRecord(group.id, group.name);

    fun toUserRecord(user: User) =
            UserRecord(user.id, user.userId, user.firstName, user.lastName);

    fun toBadge(badge: BadgeRecord) =
            Badge(badge._id, badge.name);

    /**
     * A reference whose row was not found arrives as null and stays null in the FeedItem instead
     * of causing a failure.
     */
    fun toFeedItem(feedItem: ActivityEntry, participant: UserRecord?, group: GroupRecord?,
                   followee: UserRecord?, badge: BadgeRecord?) =
            FeedItem(feedItem._id, Date(feedItem.dateAdded), feedItem.action,
                    participant?.let { toUser(it) }, group?.let { toGroup(it) },
                    followee?.let { toUser(it) }, badge?.let { toBadge(it) });

    fun toGroup(group: GroupRecord) = Group(group._id, group.name);

    /**
     * Fields copy one to one; despite the parameter name, followees go through this too.
     */
    fun toUser(participant: UserRecord) =
            User(participant._id, participant.userId, participant.firstName, participant.lastName);

}
