/*
 * Saves feed items across four tables and reads them back as models, with EntityMapper converting
 * each way. A write inserts the referenced user, group and badge rows first, then the feed row
 * holding only their ids. A read selects one page of feed rows and looks each stored id up again.
 * Every method runs inside databaseHelper.use, which opens the shared database and closes it only
 * when the outermost block ends, so nested calls share one connection.
 */
package be.bravinix.app.android.database

import be.bravinix.app.android.model.Badge
import be.bravinix.app.android.model.FeedItem
import be.bravinix.app.android.model.Group
import be.bravinix.app.android.model.User
import be.bravinix.app.android.extensions.byId
import be.bravinix.app.android.extensions.clear
import be.bravinix.app.android.extensions.parseList
import be.bravinix.app.android.extensions.parseOpt
import be.bravinix.app.android.extensions.toVarargArray
import be.bravinix.app.android.util.AppPreferences
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select

class FeedRepository(private val databaseHelper: DatabaseHelper = DatabaseHelper.instance) {

    val mapper = EntityMapper();

    fun clearTables() =
            databaseHelper.use {
                clear(DatabaseContract.getTableName());
                clear(UserTable.getTableName());
                clear(GroupTable.getTableName());
                clear(BadgeTable.getTableName());
            }

    /* Load the items up till the specified limit, with an offset and sorted by date descending */
    fun loadFeedItems(filterByUserId: Boolean, limit: Int, offset: Int): List<FeedItem> {
        return databaseHelper.use {
            // IS ? keeps only rows whose participant is the stored current participant id, and IS
            // NOT ? keeps the rest. Unlike = and !=, IS and IS NOT also compare nulls, so rows
            // with no participant fall on the IS NOT side when the stored id is set.
            val whereIdClause = DatabaseContract.getParticipantId() + if (filterByUserId) " IS ?" else " IS NOT ?";

            /* Match or exclude the rows whose participant is the current user */
            val rows = select(DatabaseContract.getTableName())
                    .limit(limit, offset).whereSimple(whereIdClause, AppPreferences.credentialsStore.participantId)
                    .orderBy(DatabaseContract.getDateAdded(), SqlOrderDirection.DESC)
                    .parseList { ActivityEntry(HashMap(it)) };

            // Each row runs up to four lookups, one per non-null id, each a select by id in its
            // own nested use block.
            rows.map {
                val participant = it.participantId?.let { id -> findUser(id) };
                val group = it.groupId?.let { id -> findGroup(id) };
                val followee = it.followeeId?.let { id -> findUser(id) };
                val badge = it.badgeId?.let { id -> findBadge(id) };
                mapper.toFeedItem(it, participant, group, followee, badge)
            }
        }
    }

    fun insertFeedItems(items: List<FeedItem>) =
            items.forEach { insertFeedItem(it) };

    fun insertFeedItem(feedItem: FeedItem) =
        databaseHelper.use {
            // Referenced rows go in before the feed row. Anko's insert calls
            // SQLiteDatabase.insert, which returns -1 instead of throwing on a constraint error,
            // so a user, group or badge whose id is already stored keeps its old values.
            feedItem.participant?.let { insertUser(it); };
            feedItem.followee?.let { insertUser(it); };
            feedItem.group?.let { insertGroup(it); };
            feedItem.badge?.let { insertBadge(it); };

            val entity = mapper.toFeedItemRecord(feedItem)
            // The record's map keys are the column names, passed as name-value pairs; a feed row
            // whose id already exists is not stored again.
            insert(DatabaseContract.getTableName(), *entity.map.toVarargArray())
        }

    /**
     * The column map is copied into a HashMap because BadgeRecord needs a mutable map; the
     * nullable result goes to toFeedItem as is.
     */
    private fun findBadge(id: String) =
            databaseHelper.use {
                select(BadgeTable.getTableName())
                        .byId(id).parseOpt { BadgeRecord(HashMap(it)) };
            }

    private fun findGroup(id: String) =
            databaseHelper.use {
                select(GroupTable.getTableName())
                        .byId(id).parseOpt { GroupRecord(HashMap(it)) };
            }

    private fun findUser(id: String) =
            databaseHelper.use {
                select(UserTable.getTableName())
                        .byId(id).parseOpt { UserRecord(HashMap(it)) };
            }

    private fun insertBadge(badge: Badge) =
            databaseHelper.use {
                val entity = mapper.toBadgeRecord(badge)
                insert(BadgeTable.getTableName(), *entity.map.toVarargArray())
            }

    private fun insertGroup(group: Group) =
            databaseHelper.use {
                val entity = mapper.toGroupRecord(group)
                insert(GroupTable.getTableName(), *entity.map.toVarargArray())
            }

    private fun insertUser(user: User) =
            databaseHelper.use {
                val entity = mapper.toUserRecord(user)
                insert(UserTable.getTableName(), *entity.map.toVarargArray())
            }

}
