package be.bravinix.app.android.database;

/**
 * Holds the cached badges table name and its column names, which equal BadgeRecord's map keys.
 */
public final class BadgeTable {
    private static final String TABLE_NAME = "badges";
    private static final String ID_COLUMN = "_id";
    private static final String NAME_COLUMN = "name";

    public static String getTableName() {
        return TABLE_NAME;
    }

    public static String getId() {
        return ID_COLUMN;
    }

    public static String getName() {
        return NAME_COLUMN;
    }

    private BadgeTable() {
    }
}
