package be.bravinix.app.android.extensions

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.SelectQueryBuilder

/**
 * SELECT *
 * FROM table
 * WHERE _id = ?
 */
fun SelectQueryBuilder.byId(id: Any) = apply { whereSimple("_id = ?", id.toString()) }

/**
 * DELETE
 * FROM table
 */
fun SQLiteDatabase.clear(tableName: String) = execSQL("""delete from $tableName""")

/**
 * SELECT *
 * FROM table
 * WHERE x = y
 * [,...]
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T : Any> SelectQueryBuilder.parseList(noinline parser: (columns: Map<String, Any?>) -> T) =
  parseList(object : MapRowParser<T> {
    // Wraps the lambda as a MapRowParser; each row arrives as a map from column name to value.
    override fun parseRow(columns: Map<String, Any?>) = parser(columns)
  })

/**
 * SELECT *
 * FROM table
 * WHERE x = y
 * [,...]
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T : Any> SelectQueryBuilder.parseOpt(noinline parser: (columns: Map<String, Any?>) -> T) =
  parseOpt(object : MapRowParser<T> {
    // Same wrapper as parseList, for a query expected to return at most one row.
    override fun parseRow(columns: Map<String, Any?>) = parser(columns)
  })
