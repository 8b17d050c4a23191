package be.bravinix.app.android.database

/**
 * Group entry whose properties are stored in [map].
 */
class GroupRecord(val map: MutableMap<String, Any?>) {
    var _id: String by map
    var name: String by map

    /**
     * Starts from an empty map, so every property is assigned here before any read.
     */
    constructor(_id: String, name: String) : this(HashMap()) {
        this._id = _id
        this.name = name
    }
}
