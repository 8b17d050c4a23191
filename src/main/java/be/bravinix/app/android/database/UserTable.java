/*
 * Static name holder for the cached users table; the private constructor blocks instances, so the
 * names are read only through the getters.
 */
package be.bravinix.app.android.database;

/**
 * Holds the cached users table name and its column names, which equal UserRecord's map keys.
 */
public final class UserTable {
    private static final String TABLE_NAME = "users";
    /**
     * _id is the row key, and userId is a separate column; UserRecord takes the two as distinct
     * constructor arguments.
     */
    private static final String ID_COLUMN = "_id";
    private static final String USER_ID_COLUMN = "userId";
    private static final String FIRST_NAME_COLUMN = "firstName";
    private static final String LAST_NAME_COLUMN = "lastName";

    public static String getTableName() {
        return TABLE_NAME;
    }

    public static String getId() {
        return ID_COLUMN;
    }

    public static String getUserId() {
        return USER_ID_COLUMN;
    }

    public static String getFirstName() {
        return FIRST_NAME_COLUMN;
    }

    public static String getLastName() {
        return LAST_NAME_COLUMN;
    }

    private UserTable() {
    }
}
