// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), which are not served here: only the
// members the app calls.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * An open helper whose [use] blocks run one at a time over one open database. The database is
 * opened by the outermost block and closed when it ends; nested blocks share it.
 */
abstract class ManagedSQLiteOpenHelper(
        ctx: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private var openCount = 0

    fun <T> use(f: SQLiteDatabase.() -> T): T = synchronized(this) {
        val db = writableDatabase
        openCount++
        try {
            db.f()
        } finally {
            openCount--
            if (openCount == 0) db.close()
        }
    }
}

class SqlTypeModifier(val modifier: String)

class SqlType(val name: String, val modifiers: List<SqlTypeModifier> = emptyList()) {

    operator fun plus(m: SqlTypeModifier) = SqlType(name, modifiers + m)

    fun render() = (listOf(name) + modifiers.map { it.modifier }).joinToString(" ")
}

val TEXT = SqlType("TEXT")
val INTEGER = SqlType("INTEGER")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")

enum class SqlOrderDirection { ASC, DESC }

/**
 * Gets each row as a map from column name to value: INTEGER as Long, REAL as Double, TEXT as
 * String, BLOB as ByteArray, NULL as null.
 */
interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val columnList = columns.joinToString(", ") { (name, type) -> "`$name` ${type.render()}" }
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL("CREATE TABLE $ifNotExistsText`$tableName` ($columnList)")
}

/**
 * Returns the new row id, or -1 when the row could not be inserted (such as a duplicate key).
 */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val contentValues = ContentValues()
    values.forEach { (key, value) ->
        when (value) {
            null -> contentValues.putNull(key)
            is String -> contentValues.put(key, value)
            is Long -> contentValues.put(key, value)
            is Int -> contentValues.put(key, value)
            is Short -> contentValues.put(key, value)
            is Byte -> contentValues.put(key, value)
            is Boolean -> contentValues.put(key, value)
            is Double -> contentValues.put(key, value)
            is Float -> contentValues.put(key, value)
            is ByteArray -> contentValues.put(key, value)
            else -> throw IllegalArgumentException("Column $key has unsupported type ${value.javaClass.name}")
        }
    }
    return insert(tableName, null, contentValues)
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String) = SelectQueryBuilder(this, tableName, columns)

/**
 * Builds one SELECT; the where arguments are bound as query parameters.
 */
class SelectQueryBuilder(
        private val db: SQLiteDatabase,
        private val tableName: String,
        private val columns: Array<out String>
) {
    private var selection: String? = null
    private var selectionArgs: Array<out String>? = null
    private val orderBy = mutableListOf<String>()
    private var limit: String? = null

    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = args
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy.add("$value ${direction.name}")
        return this
    }

    /**
     * Skips [offset] rows and returns at most [count].
     */
    fun limit(offset: Int, count: Int): SelectQueryBuilder {
        limit = "$offset, $count"
        return this
    }

    fun exec(): Cursor = db.query(
            false,
            tableName,
            if (columns.isEmpty()) null else arrayOf(*columns),
            selection,
            selectionArgs?.let { arrayOf(*it) },
            null,
            null,
            if (orderBy.isEmpty()) null else orderBy.joinToString(", "),
            limit
    )

    fun <T : Any> parseList(parser: MapRowParser<T>): List<T> = exec().use { cursor ->
        val rows = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) {
            rows.add(parser.parseRow(readRow(cursor)))
        }
        rows
    }

    fun <T : Any> parseOpt(parser: MapRowParser<T>): T? = exec().use { cursor ->
        if (cursor.moveToFirst()) parser.parseRow(readRow(cursor)) else null
    }

    private fun readRow(cursor: Cursor): Map<String, Any?> {
        val row = HashMap<String, Any?>(cursor.columnCount)
        for (i in 0 until cursor.columnCount) {
            row[cursor.getColumnName(i)] = when (cursor.getType(i)) {
                Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
                Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(i)
                else -> null
            }
        }
        return row
    }
}
