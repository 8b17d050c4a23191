package be.bravinix.app.android.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import be.bravinix.app.android.ui.App
import h.b.a.l.b_2
import h.b.a.l.c_2
import h.b.a.l.l

@Suppress("MemberVisibilityCanBePrivate")
class DatabaseHelper(context: Context = App.getInstance(), dbName: String = "bravinix.db")
    : c_2(context, dbName, null, 1) {

    companion object {
        /**
         * Built on first access with the app context and the default database name. Kotlin's
         * default lazy is synchronized, so concurrent first callers share one helper.
         */
        private val lazyInstance: Lazy<DatabaseHelper> = lazy {
            DatabaseHelper()
        }

        val instance by lazyInstance
    }

    override fun onCreate(db: SQLiteDatabase) {
        b_2.a(db, DatabaseContract.getTableName(), true,
                DatabaseContract.getId() to l.c().a(l.b()),
                DatabaseContract.getDateAdded() to l.a(),
                DatabaseContract.getAction() to l.c(),
                DatabaseContract.getParticipantId() to l.c(),
                DatabaseContract.getGroupId() to l.c(),
                DatabaseContract.getFolloweeId() to l.c(),
                DatabaseContract.getBadgeId() to l.c());

        b_2.a(db, UserTable.getTableName(), true,
                UserTable.getId() to l.c().a(l.b()),
                UserTable.getUserId() to l.c(),
                UserTable.getFirstName() to l.c(),
                UserTable.getLastName() to l.c());

        b_2.a(db, GroupTable.getTableName(), true,
                GroupTable.getId() to l.c().a(l.b()),
                GroupTable.getName() to l.c());

        // FeedRepository writes BadgeRecord's map keys as column names and reads rows back by the
        // same keys, so these getters must yield "_id" and "name".
        b_2.a(db, BadgeTable.getTableName(), true,
                BadgeTable.getId() to l.c().a(l.b()),
                BadgeTable.getName() to l.c());
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only schema version 1 exists, so there is nothing to migrate
    }

}
