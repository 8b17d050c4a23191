/*
 * Sends and reads a participant's step and minute records, as well as participant or group daily
 * step totals, through ApiService. Each method builds a fresh service and runs its call
 * synchronously with execute. A successful body is mapped through the inherited mapper or into
 * (date, steps) pairs. A success with no body, such as a 204, yields an ApiResult with an error
 * code, and any other response goes to handleResponse or handleArrayResponse.
 */
package be.bravinix.app.android.api

import android.content.Context

import be.bravinix.app.android.model.Performance
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.extensions.apiErrors

import java.util.Date

class PrestationRepository : ErrorHandler() {
    /**
     * The fields parameter limits the returned prestation to the listed attributes, so the
     * Performance mapped back holds only what those fields carry.
     */
    fun addPrestation(context: Context, performance: Performance) : ApiResult<Performance> {
        val prestation = mapper.toParticipantPrestation(performance)
        // execute blocks until the reply arrives and throws IOException on network failure. The
        // Android platform throws if this runs on the main thread.
        val addPrestationResponse = ApiService.createApiService(context)
                .addParticipantPrestation(prestation, mapOf("fields[participant-prestations]" to "id,participant,date,numMinutes,numSteps,prestationType"))
                .execute()

        if (addPrestationResponse.isSuccessful) {
            val prestation = addPrestationResponse.body()
            return if (prestation != null) {
                ApiResult(mapper.toPerformanceItem(prestation))
            } else {
                ApiResult(null, error = ErrorCode.GENERAL)
            }
        } else {
            addPrestationResponse.apiErrors().forEach {
                "addPerformance (line 60): ${it}"
            }


            // Only non-success responses reach this point; the error list above is walked but
            // produces no result of its own.
            return handleResponse(addPrestationResponse)
        }
    }

    /**
     * With daysBefore=7 and fromDate=5000, the query is page[limit]=7,
     * filter[expression]={date}<5000 and sort=-date, which asks for at most seven day rows
     * strictly before 5000, newest first. daysBefore caps the row count; days without a row are
     * not filled in.
     */
    fun getParticipantDayPrestations(context: Context, daysBefore: Int, fromDate: Long ,id: String): ApiResult<List<Pair<Date, Int>>> {
        val dayPrestationsResponse = ApiService.createApiService(context)
                .getParticipantDayPrestationsList(
                        mapOf(
                                "fields[participant-day-prestations]" to "date,numSteps"
                                , "filter[exact][participant][id]" to id
                                , "page[limit]" to daysBefore.toString()
                                , "filter[expression]" to "{date}<${fromDate}"
                                , "sort" to "-date"
                        )
                ).execute()

        if (dayPrestationsResponse.isSuccessful) {
            val prestations = dayPrestationsResponse.body()
            return if (prestations != null) {
                // The pairs keep the response order, so the newest day comes first.
                ApiResult(prestations.map {
                    Pair(it.date, it.numSteps)
                }.toList())
            } else {
                ApiResult(null, error = ErrorCode.GENERAL)
            }
        } else {
            return handleArrayResponse(dayPrestationsResponse)
        }
    }

    /**
     * Builds the same query shape as getParticipantDayPrestations, but filters on group id against
     * the group day totals.
     */
    fun getGroupDayPrestations(context: Context, daysBefore: Int, fromDate: Long, groupId: String): ApiResult<List<Pair<Date, Int>>> {
        val dayPrestationsResponse = ApiService.createApiService(context)
                .getGroupDayPrestationsList(
                        mapOf(
                            "fields[group-day-prestations]" to "date,numSteps,numParticipants"
                            , "filter[exact][group][id]" to groupId
                            , "page[limit]" to daysBefore.toString()
                            , "filter[expression]" to "{date}<${fromDate}"
                            , "sort" to "-date"
                        )
                ).execute()

        if (dayPrestationsResponse.isSuccessful) {
            val prestations = dayPrestationsResponse.body()
            return if (prestations != null) {
                ApiResult(prestations.map {
                    Pair(it.date, it.numSteps)
                }.toList())
            } else {
                ApiResult(null, error = ErrorCode.GENERAL)
            }
        } else {
            return handleArrayResponse(dayPrestationsResponse)
        }
    }

    /**
     * The range is half-open. With fromDate=5000 and toDate=9000 the expression is
     * {date}>=5000AND{date}<9000, so a record at 5000 is included and one at 9000 is not; Retrofit
     * percent-encodes the braces and symbols.
     */
    fun getParticipantPrestations(context: Context, id: String, fromDate: Long, toDate: Long): ApiResult<List<Performance>> {
        val prestationsResponse = ApiService.createApiService(context)
                .getParticipantPrestationsList(
                        mapOf(
                                "fields[participant-prestations]" to "participant,date,numSteps,numMinutes,isAutomatic,prestationType"
                                , "filter[exact][participant][id]" to id
                                , "filter[expression]" to "{date}>=${fromDate}AND{date}<${toDate}"
                                , "sort" to "-date"

                        )
                ).execute()

        if (prestationsResponse.isSuccessful) {
            val prestations = prestationsResponse.body()
            return if (prestations != null) {
                ApiResult(prestations.map { mapper.toPerformanceItem(it) }.toList())
            } else {
                // An empty success body here reports GENERAL_WS_UNABLE_TO_PARSE, while the other
                // methods in this class report GENERAL.
                ApiResult(null, error = ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
            }
        } else {
            return handleArrayResponse(prestationsResponse)
        }
    }

    fun updatePrestation(context: Context, performance: Performance): ApiResult<Performance> {
        val participantPrestation = mapper.toParticipantPrestation(performance)
        // The id taken from the mapped prestation fills the path, so a Performance whose mapping
        // yields no usable id cannot address a record.
        val updatePrestationResponse = ApiService.createApiService(context)
                .patchPrestation(participantPrestation.id, participantPrestation, mapOf("fields[participant-prestations]" to "id,participant,date,numMinutes,numSteps,prestationType"))
                .execute()

        if (updatePrestationResponse.isSuccessful) {
            val prestation = updatePrestationResponse.body()
            return if (prestation != null) {
                ApiResult(mapper.toPerformanceItem(prestation))
            } else {
                ApiResult(null, error = ErrorCode.GENERAL)
            }
        } else {
            updatePrestationResponse.apiErrors().forEach {
                "updatePerformance (line 60): ${it}"
            }


            return handleResponse(updatePrestationResponse)
        }
    }
}
