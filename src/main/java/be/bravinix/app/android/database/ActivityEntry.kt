/*
 * Stores an activity entry in a plain map, with each property delegated to the map under its own
 * name. Reading a property whose key is absent throws NoSuchElementException.
 */
package be.bravinix.app.android.database

import java.util.Date

/**
 * Activity entry whose properties are stored in [map].
 */
class ActivityEntry(val map: MutableMap<String, Any?>) {
    var _id: String by map
    var dateAdded: Long by map
    var action: String by map
    var participantId: String? by map
    var groupId: String? by map
    var followeeId: String? by map
    var badgeId: String? by map

    constructor(_id: String, dateAdded: Date, action: String, participantId:
    String?, groupId: String?, followeeId: String?, badgeId: String?) : this(HashMap()) {
        this._id = _id
        // The Date is kept as epoch milliseconds, so the map holds a Long.
        this.dateAdded = dateAdded.time
        this.action = action
        this.participantId = participantId
        this.groupId = groupId
        this.followeeId = followeeId
        this.badgeId = badgeId
    }
}
