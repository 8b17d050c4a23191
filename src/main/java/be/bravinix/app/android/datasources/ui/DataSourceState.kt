/*
 * A closed set of states for one data-source connection: fetched (with an optional error), being
 * deleted or asked to sync, or initial, empty, idle, or failed to fetch or create.
 */
package be.bravinix.app.android.datasources.ui

import be.bravinix.app.android.connections.SourceConnection

sealed class DataSourceState {
    object Initial: DataSourceState()
    object Empty: DataSourceState()
    data class GotDataSource(val dataSource: SourceConnection, val error: String? = null): DataSourceState()
    data class FetchError(val error: String): DataSourceState()

    data class CreateError(val error: String): DataSourceState()

    data class DeletingDataSource(val dataSource: SourceConnection): DataSourceState()

    data class RequestingSync(val dataSource: SourceConnection): DataSourceState()

    object Idle:DataSourceState()

}
