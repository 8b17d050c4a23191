package be.bravinix.app.android.database

import be.bravinix.app.android.model.Badge2
import be.bravinix.app.android.model.FeedItem2
import be.bravinix.app.android.domain.model.Group2
import be.bravinix.app.android.model.User2
import be.bravinix.app.android.extensions.clearTable
import be.bravinix.app.android.extensions.parseList
import be.bravinix.app.android.extensions.parseOpt
import be.bravinix.app.android.extensions.toVarargArray
import be.bravinix.app.android.extensions.whereId
import be.bravinix.app.android.util.AppPreferences
import h.b.a.l.b_2
import h.b.a.l.f_2

/**
 * Defaults to the shared helper, so every repository built without arguments uses one database.
 */
class FeedRepository(private val databaseHelper: DatabaseHelper = DatabaseHelper.instance) {

    val mapper = EntityMapper();

    /**
     * Users, groups and badges are emptied together with the entries that point at them.
     */
    fun clearTables() =
            databaseHelper.e {
                clearTable(this, DatabaseContract.getTableName());
                clearTable(this, UserTable.getTableName());
                clearTable(this, GroupTable.getTableName());
                clearTable(this, BadgeTable.getTableName());
            }

    /* Load the items up till the specified limit, with an offset and sorted by date descending */
    fun loadFeedItems(filterByUserId: Boolean, limit: Int, offset: Int): List<FeedItem2> {
        return databaseHelper.e {
            // SQL IS and IS NOT also compare NULL, so excluding the current user still keeps rows
            // with no participant, which != would drop.
            val whereIdClause = DatabaseContract.getParticipantId() + if (filterByUserId) " IS ?" else " IS NOT ?";

            /* Match or exclude the rows whose participant is the current user */
            val rows = b_2.c(this, DatabaseContract.getTableName())
                    .c(limit, offset).e(whereIdClause, AppPreferences.instance.userId)
                    .d(DatabaseContract.getDateAdded(), f_2.DESC)
                    .parseList { ActivityEntry(HashMap(it)) };

            // Each row costs up to four more lookups, so a page with limit 20 may run 80 extra
            // queries.
            rows.map {
                // Participant and followee are both read from the user table.
                val participant = it.participantId?.let { id -> findUser(id) };
                val group = it.groupId?.let { id -> findGroup(id) };
                val followee = it.followeeId?.let { id -> findUser(id) };
                val badge = it.badgeId?.let { id -> findBadge(id) };
                mapper.toFeedItem(it, participant, group, followee, badge)
            }
        }
    }

    fun insertFeedItems(items: List<FeedItem2>) =
            items.forEach { insertFeedItem(it) };

    fun insertFeedItem(feedItem: FeedItem2) =
        databaseHelper.e {
            // Related rows are stored alongside the entry so loadFeedItems can find them by id. An
            // entry whose related rows are missing loads with those references null.
            feedItem.participant?.let { insertUser(it); };
            feedItem.followee?.let { insertUser(it); };
            feedItem.group?.let { insertGroup(it); };
            feedItem.badge?.let { insertBadge(it); };

            val entity = mapper.toFeedItemRecord(feedItem)
            b_2.b(this, DatabaseContract.getTableName(), *entity.map.toVarargArray())
        }

    private fun findBadge(id: String) =
            databaseHelper.e {
                b_2.c(this, BadgeTable.getTableName())
                        .whereId(id).parseOpt { BadgeRecord(HashMap(it)) };
            }

    private fun findGroup(id: String) =
            databaseHelper.e {
                b_2.c(this, GroupTable.getTableName())
                        .whereId(id).parseOpt { GroupRecord(HashMap(it)) };
            }

    private fun findUser(id: String) =
            databaseHelper.e {
                b_2.c(this, UserTable.getTableName())
                        .whereId(id).parseOpt { Participant2(HashMap(it)) };
            }

    private fun insertBadge(badge: Badge2) =
            databaseHelper.e {
                val entity = mapper.toBadgeRecord(badge)
                b_2.b(this, BadgeTable.getTableName(), *entity.map.toVarargArray())
            }

    private fun insertGroup(group: Group2) =
            databaseHelper.e {
                val entity = mapper.toGroupRecord(group)
                b_2.b(this, GroupTable.getTableName(), *entity.map.toVarargArray())
            }

    private fun insertUser(user: User2) =
            databaseHelper.e {
                val entity = mapper.toUserRecord(user)
                b_2.b(this, UserTable.getTableName(), *entity.map.toVarargArray())
            }

}
