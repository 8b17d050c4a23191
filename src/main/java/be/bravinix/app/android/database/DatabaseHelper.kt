/*
 * Defines the SQLite schema for the feed and serves one shared helper to open it. onCreate builds
 * four tables, each keyed by a TEXT id: the feed table, whose participant, followee, group and
 * badge columns hold ids of rows in the user, group and badge tables, plus those three tables.
 */
package be.bravinix.app.android.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import be.bravinix.app.android.ui.App
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

@Suppress("MemberVisibilityCanBePrivate")
class DatabaseHelper(context: Context = App.instance, dbName: String = "bravinix.db")
    : ManagedSQLiteOpenHelper(context, dbName, null, 1) {

    companion object {
        /**
         * Built on the first read of instance and then reused, so every repository using the
         * default shares one helper with App.instance and bravinix.db.
         */
        private val lazyInstance: Lazy<DatabaseHelper> = lazy {
            DatabaseHelper()
        }

        val instance by lazyInstance
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The true flag makes each statement CREATE TABLE IF NOT EXISTS, so tables already present
        // are left as they are.
        db.createTable(DatabaseContract.getTableName(), true,
                DatabaseContract.getId() to TEXT + PRIMARY_KEY,
                DatabaseContract.getDateAdded() to INTEGER,
                DatabaseContract.getAction() to TEXT,
                DatabaseContract.getParticipantId() to TEXT,
                DatabaseContract.getGroupId() to TEXT,
                DatabaseContract.getFolloweeId() to TEXT,
                DatabaseContract.getBadgeId() to TEXT);

        db.createTable(UserTable.getTableName(), true,
                UserTable.getId() to TEXT + PRIMARY_KEY,
                UserTable.getUserId() to TEXT,
                UserTable.getFirstName() to TEXT,
                UserTable.getLastName() to TEXT);

        db.createTable(GroupTable.getTableName(), true,
                GroupTable.getId() to TEXT + PRIMARY_KEY,
                GroupTable.getName() to TEXT);

        db.createTable(BadgeTable.getTableName(), true,
                BadgeTable.getId() to TEXT + PRIMARY_KEY,
                BadgeTable.getName() to TEXT);
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only schema version 1 exists, so there is nothing to migrate
    }

}
