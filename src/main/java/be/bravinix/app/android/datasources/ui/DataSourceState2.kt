package be.bravinix.app.android.datasources.ui

import be.bravinix.app.android.connections.SourceConnection

sealed class DataSourceState2 {
    object Initial: DataSourceState2()
    object Empty: DataSourceState2()
    /**
     * A loaded source can still carry an error message; null means there is none.
     */
    data class GotDataSource(val dataSource: SourceConnection, val error: String? = null): DataSourceState2()
    data class FetchError(val error: String): DataSourceState2()

    data class CreateError(val error: String): DataSourceState2()

    /**
     * The deleting and syncing states keep the affected source.
     */
    data class DeletingDataSource(val dataSource: SourceConnection): DataSourceState2()

    data class RequestingSync(val dataSource: SourceConnection): DataSourceState2()

    object Idle:DataSourceState2()

}
