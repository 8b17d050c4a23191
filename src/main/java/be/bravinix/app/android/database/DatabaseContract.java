/*
 * Holds the feeditems table name and its seven column names as private constants, read through
 * static getters, so every caller gets the same spelling of each name.
 */
package be.bravinix.app.android.database;

public final class DatabaseContract {
    private static final String TABLE_NAME = "feeditems";
    /**
     * _id is the row-ID column name that Android's CursorAdapter expects.
     */
    private static final String ID_COLUMN = "_id";
    private static final String DATE_ADDED_COLUMN = "dateAdded";
    private static final String ACTION_COLUMN = "action";
    private static final String PARTICIPANT_ID_COLUMN = "participantId";
    private static final String GROUP_ID_COLUMN = "groupId";
    private static final String FOLLOWEE_ID_COLUMN = "followeeId";
    private static final String BADGE_ID_COLUMN = "badgeId";
    /**
     * A single shared instance exists even though every getter is static. The private constructor
     * below prevents any other instance.
     */
    public static final DatabaseContract INSTANCE = new DatabaseContract();

    public static String getTableName() {
        return TABLE_NAME;
    }

    public static String getId() {
        return ID_COLUMN;
    }

    public static String getDateAdded() {
        return DATE_ADDED_COLUMN;
    }

    public static String getAction() {
        return ACTION_COLUMN;
    }

    public static String getParticipantId() {
        return PARTICIPANT_ID_COLUMN;
    }

    public static String getGroupId() {
        return GROUP_ID_COLUMN;
    }

    public static String getFolloweeId() {
        return FOLLOWEE_ID_COLUMN;
    }

    public static String getBadgeId() {
        return BADGE_ID_COLUMN;
    }

    private DatabaseContract() {
    }
}
