package be.bravinix.app.android.database;

/**
 * Holds the cached groups table name and its column names, which equal GroupRecord's map keys.
 */
public final class GroupTable {
    private static final String TABLE_NAME = "groups";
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

    private GroupTable() {
    }
}
