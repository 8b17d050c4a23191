/*
 * Wraps the backend's prestation-source endpoints in calls that run synchronously and return an
 * ApiResult, so each one blocks the calling thread until the response arrives. Each method
 * executes its call, turns a non-null body into a SourceConnection through the mapper's two-step
 * conversion, and otherwise returns an error result. Only fetchFirstPrestation uses the
 * constructor's service; the other methods build a new service from the given context on every
 * call.
 */
package be.bravinix.app.android.datasources.data

import android.content.Context
import be.bravinix.app.android.api.ApiResult
import be.bravinix.app.android.api.ApiService
import be.bravinix.app.android.api.ErrorHandler
import be.bravinix.app.android.connections.SourceConnection
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.ui.App

/**
 * Fetches prestation sources from the backend.
 */
class PrestationDataSource(private val statikApi: ApiService = ApiService.createApiService(App.instance)) : ErrorHandler() {

    /**
     * Connects a prestation source using the given auth code.
     */
    fun fetchPrestationByAuthCode(context: Context, authCode: String): ApiResult<SourceConnection> {
        // The auth code goes to the connectGoogleFit endpoint through a service built from the
        // caller's context rather than statikApi.
        val call = ApiService.createApiService(context).connectGoogleFit(authCode)
        val response = call.execute()

        if (response.isSuccessful) {
            val prestationSourceDto = response.body()

            return if (prestationSourceDto != null) {
                // Metadata is derived first because toSourceConnection takes it as its second
                // argument.
                val metaConnectedSource = mapper.sourceMeta(prestationSourceDto)
                val sourceConnection = mapper.toSourceConnection(prestationSourceDto, metaConnectedSource)
                ApiResult(sourceConnection)
            } else {
                // A successful response with no body is reported as a parse error, not as a
                // success.
                ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
            }
        } else {
            return handleResponse(response)
        }
    }

    fun deletePrestation(context: Context, id: String): ApiResult<Boolean> {
        val call = ApiService.createApiService(context).deletePrestationSource(id)
        val response = call.execute()

        if (response.isSuccessful) {
            // The response body is ignored; any successful status counts as a completed delete.
            return ApiResult(true)
        } else {
            return handleResponse(response)
        }
    }

    /**
     * Takes the first prestation source in the list.
     */
    fun fetchFirstPrestation(): ApiResult<SourceConnection> {
        val call = statikApi.getPrestationSources()
        val response = call.execute()

        if (response.isSuccessful) {
            val prestationSourceDtoList = response.body()

            // A null or empty list yields ApiResult(null) with no error code, so "no source" stays
            // distinct from a failed call.
            return if (prestationSourceDtoList != null && prestationSourceDtoList.isNotEmpty()) {
                val prestationSourceDto = prestationSourceDtoList.first()
                val metaConnectedSource = mapper.sourceMeta(prestationSourceDto)
                val sourceConnection = mapper.toSourceConnection(prestationSourceDto, metaConnectedSource)
                ApiResult(sourceConnection)
            } else {
                ApiResult(null)
            }
        } else {
            // An unsuccessful status maps straight to GENERAL_WS_UNABLE_TO_PARSE instead of going
            // through handleResponse.
            return ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
        }
    }

    /**
     * Syncs prestation source.
     */
    fun syncPrestation(context: Context, id: String): ApiResult<SourceConnection> {
        val call = ApiService.createApiService(context).syncPrestationSource(id)
        val response = call.execute()

        if (response.isSuccessful) {
            val prestationSourceDto = response.body()

            // As with connecting, a missing body on success becomes a parse error.
            return if (prestationSourceDto != null) {
                val metaConnectedSource = mapper.sourceMeta(prestationSourceDto)
                val sourceConnection = mapper.toSourceConnection(prestationSourceDto, metaConnectedSource)
                ApiResult(sourceConnection)
            } else {
                ApiResult(null, ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
            }
        } else {
            return handleResponse(response)
        }
    }
}
