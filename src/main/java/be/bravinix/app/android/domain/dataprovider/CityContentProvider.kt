/*
 * Serves the bundled city table through a read-only ContentProvider. query turns the caller's
 * selection and sort order into raw SQL over be_cities, and insert, delete and update throw
 * UnsupportedOperationException. The database helper is built in onCreate, so query depends on
 * that having run first.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import storage.local.assets.sqlite.helper.AssetsDatabaseHelper

class CityContentProvider : ContentProvider() {

    private lateinit var assetsDatabaseHelper: AssetsDatabaseHelper

    override fun onCreate(): Boolean {
        val ctx = context!!
        assetsDatabaseHelper = AssetsDatabaseHelper(ctx)
        return true
    }

    private fun appendSelectClause(sb: StringBuilder, projection: Array<out String>?) {
        sb.append("select * from be_cities ")
    }

    /**
     * The uri and the projection do not change the SQL. For example, selection "city like ?" with
     * sortOrder "zipcode asc" gives "select * from be_cities where city like ? order by zipcode
     * asc", and selectionArgs fill the ? placeholders.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val db = assetsDatabaseHelper.readableDatabase

        val query = StringBuilder().run {
            appendSelectClause(this, projection)
            if (selection != null) {
                append("where $selection ")
            }
            if (sortOrder != null) {
                append("order by $sortOrder")
            }
            this
        }

        return db.rawQuery(query.toString(), selectionArgs)

    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Insert -- Unsupported operation: $uri")
    }


    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Delete -- Unsupported operation: $uri")
    }


    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Update -- Unsupported operation: $uri")
    }
}
