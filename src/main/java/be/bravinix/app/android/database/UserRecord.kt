/*
 * Keeps a participant's fields in a map keyed by property name, so the map can be handed on as is,
 * and the typed properties read and write it directly.
 */
package be.bravinix.app.android.database

/**
 * Participant entry whose properties are stored in [map].
 */
class UserRecord(val map: MutableMap<String, Any?>) {
    var _id: String by map
    var firstName: String by map
    var lastName: String by map
    var userId: String by map

    constructor(_id: String, userId: String, firstName: String, lastName:
    String) : this(HashMap()) {
        this._id = _id
        this.userId = userId
        this.firstName = firstName
        this.lastName = lastName
    }
}
