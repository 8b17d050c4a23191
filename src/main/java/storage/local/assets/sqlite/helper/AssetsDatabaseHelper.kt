package storage.local.assets.sqlite.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the city database shipped in assets; it is copied out to the app's databases on first use.
 */
class AssetsDatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {

    companion object {
        private const val DATABASE_NAME = "be_cities.db"
    }

    override fun getReadableDatabase(): SQLiteDatabase {
        val file = context.getDatabasePath(DATABASE_NAME)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            context.assets.open(DATABASE_NAME).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        return super.getReadableDatabase()
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The tables come with the copied database
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only version 1 exists
    }
}
