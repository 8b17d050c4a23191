/*
 * Wraps a badge row in a mutable map that backs its name and _id properties.
 */
package be.bravinix.app.android.database

class BadgeRecord(val map: MutableMap<String, Any?>) {

    constructor(
            _id: String,
            name: String
    ) : this(HashMap()) {
        this._id = _id;
        this.name = name;
    }

    var name: String by map
    var _id: String by map

}
