package be.bravinix.app.android.datasources.data

/**
 * The meta of a PrestationSource: the service behind it, the kind of identifier it shows, and
 * whether the server can sync it.
 */
class PrestationSourceMeta {
    var isServerSyncable = false
    var identifier = ""
    var service = ""
}
