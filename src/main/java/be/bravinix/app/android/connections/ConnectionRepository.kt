/*
 * Turns PrestationDataSource and GoogleKeysApi results into return values or specific exceptions,
 * using App.instance as context. Each call creates a fresh data source.
 */
package be.bravinix.app.android.connections

import be.bravinix.app.android.datasources.data.PrestationDataSource
import be.bravinix.app.android.api.GoogleKeysApi
import be.bravinix.app.android.ui.App

import java.io.IOException

/**
 * A result carrying an error throws AuthException; otherwise the value, which may be null, is
 * returned.
 */
fun fetchConnection(): SourceConnection? {
    val result = PrestationDataSource().fetchFirstPrestation()
    if (result.error != null) {
        throw AuthException()
    } else {
        return result.value
    }
}

fun fetchServerClientId(): String {
    val result = GoogleKeysApi().fetchGoogleKeys(App.instance)
    // Throws ValidationException when the keys call has no value or no server client id.
    if (result.value?.serverClientId != null) {
        return result.value.serverClientId
    } else {
        throw ValidationException()
    }
}

/**
 * Only the value is checked, so any missing value raises ValidationException whatever the result's
 * error holds.
 */
@Throws(ValidationException::class, IOException::class)
fun exchangeAuthCode(serverAuthCode: String): SourceConnection {
    val result = PrestationDataSource().fetchPrestationByAuthCode(
            context = App.instance,
            authCode = serverAuthCode
    )
    return result.value ?: throw ValidationException()
}

/**
 * Only the result's error is checked; any returned value is ignored.
 */
@Throws(DeletionException::class, IOException::class)
fun deleteConnection(id: String) {
    if (PrestationDataSource().deletePrestation(
                    context = App.instance,
                    id = id
            ).error != null) {
        throw DeletionException()
    }
}

/**
 * A missing value raises ServerException.
 */
@Throws(ServerException::class, IOException::class)
fun syncConnection(id: String): SourceConnection {
    val result = PrestationDataSource().syncPrestation(
            context = App.instance,
            id = id
    )
    return result.value ?: throw ServerException()
}
