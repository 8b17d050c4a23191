package be.bravinix.app.android.datasources.ui

/**
 * The outcome of a sync request, shown as a toast by SyncMessageActivity.
 */
enum class SyncStatus {
    NO_ACTIVE_DATA_SOURCE,
    DATA_SOURCE_NOT_SYNCABLE,
    START_SYNC_SUCCESS,
    UNKNOWN
}
