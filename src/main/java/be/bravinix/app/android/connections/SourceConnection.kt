/*
 * Plain holder for one linked data source; only id, type and name are required, and the other
 * fields default to empty, false or null.
 */
package be.bravinix.app.android.connections

import java.util.Date

class SourceConnection(
        val id: String,
        val sourceType: SourceType,
        val sourceName: String,
        val identifierType: String = "",
        val identifier: String = "",
        val enabled: Boolean = false,
        val lastUpdated: Date? = null,
        val syncing: Boolean = false,
        val label: String? = null
)
