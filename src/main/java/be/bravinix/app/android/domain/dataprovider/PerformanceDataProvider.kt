/*
 * Fetches a participant's or group's daily activity counts and the entries of a single day through
 * one lazily created PrestationRepository, and creates or updates entries. Each public method runs
 * inside asyncUI with the caller's error callback. It makes the blocking repository call inside an
 * anko bg block, awaits it, and passes the result lambda and the error lambda to handle. The three
 * day-count requests turn their date into an end-of-day bound in epoch seconds and share
 * buildDailyCounts, which groups the returned (date, count) pairs by local midnight into a map
 * ordered newest first. Add and update send updatedPerformancesAction through
 * LocalBroadcastManager only on success.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import be.bravinix.app.android.extensions.asyncUI
import be.bravinix.app.android.model.Performance
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.api.PrestationRepository
import be.bravinix.app.android.performances.model.PerformanceRecord
import be.bravinix.app.android.performances.types.PerformanceType
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.util.AppPreferences
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.coroutines.experimental.bg

/**
 * As a Kotlin object, the repository and the action strings are shared by every caller for the
 * life of the process.
 */
@Suppress("BlockingMethodInNonBlockingContext")
object PerformanceDataProvider {

    /**
     * Built on first access, so no repository exists until a request runs; every later call reuses
     * the same instance.
     */
    private val service by lazy { PrestationRepository() }

    /**
     * Broadcast action for when syncing performance data starts.
     */
    val syncStartedAction = "${javaClass.canonicalName}.ACTION_SYNC_STARTED"

    /**
     * Broadcast action for when syncing performance data succeeded.
     */
    val syncSucceedAction = "${javaClass.canonicalName}.ACTION_SYNC_SUCCEED"

    /**
     * Broadcast action for when syncing performance data failed.
     */
    val syncFailedAction = "${javaClass.canonicalName}.ACTION_SYNC_FAILED"

    /**
     * Broadcast after a performance was added or updated.
     */
    val updatedPerformancesAction = "${this.javaClass.canonicalName}.UPDATED_PERFORMANCES"

    /**
     * Requests the daily counts of the participant for the [days] days up to [since].
     */
    fun requestDayPerformances(
        context: Context,
        result: (weekPerformances: Map<Date, Int>, isFilled: Boolean) -> Unit,
        error: (code: ErrorCode) -> Unit,
        since: Date = Date(),
        days: Int = 7,
        id: String = AppPreferences.credentialsStore.participantId
    ) {
        asyncUI(error) {

            val sinceCalendar = Calendar.getInstance()
            sinceCalendar.time = since
            // Moves the bound to 23:59:59 of since's day so the request covers the whole of that
            // day; the milliseconds are left as they were, but dividing by 1000 below drops them
            // when the bound is converted to epoch seconds.
            sinceCalendar.set(
                sinceCalendar.get(Calendar.YEAR),
                sinceCalendar.get(Calendar.MONTH),
                sinceCalendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59
            )

            // The repository call blocks, so it runs on anko's background pool while await
            // suspends the asyncUI block until it returns.
            bg {
                service.getParticipantDayPrestations(
                    context,
                    days,
                    sinceCalendar.timeInMillis / 1000,
                    id
                )
            }.await().handle({ allPerformances ->

                if (allPerformances.isEmpty()) {
                    // An empty response gives an empty map with isFilled false and skips
                    // buildDailyCounts, whose trimming step needs at least one entry.
                    result(mapOf(), false)
                    return@handle
                }

                // True only when the server returned exactly one pair per requested day, for
                // example 7 pairs for days = 7; fewer or more leaves it false.
                val isFilled = allPerformances.size == days

                // Passing isFilled as keepAllDays means a full result never has its
                // leading empty days trimmed.
                val dailyCountItems = buildDailyCounts(allPerformances, days, since, isFilled)
                result(dailyCountItems, isFilled)

            }, error)
        }
    }

    /**
     * Requests the daily counts of the group for the [days] days up to [since].
     */
    fun requestGroupDayPerformances(
        context: Context,
        result: (weekPerformances: Map<Date, Int>, isFilled: Boolean) -> Unit,
        error: (code: ErrorCode) -> Unit,
        since: Date = Date(),
        days: Int = 7,
        id: String = AppPreferences.credentialsStore.participantId
    ) {
        asyncUI(error) {

            val sinceCalendar = Calendar.getInstance()
            sinceCalendar.time = since
            sinceCalendar.set(
                sinceCalendar.get(Calendar.YEAR),
                sinceCalendar.get(Calendar.MONTH),
                sinceCalendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59
            )

            bg {
                // Same flow as requestDayPerformances, including the end-of-day bound and the
                // empty check, but the repository is asked for the group's counts for id.
                service.getGroupDayPrestations(
                    context,
                    days,
                    sinceCalendar.timeInMillis / 1000,
                    id
                )
            }.await().handle({ allPerformances ->

                if (allPerformances.isEmpty()) {
                    result(mapOf(), false)
                    return@handle
                }

                val isFilled = allPerformances.size == days

                val dailyCountItems = buildDailyCounts(allPerformances, days, since, isFilled)
                result(dailyCountItems, isFilled)

            }, error)
        }
    }

    /**
     * Requests the daily counts of the participant for the [days] days up to [since].
     */
    fun requestLastWeekDayPerformances(
        context: Context,
        result: (weekPerformances: Map<Date, Int>) -> Unit,
        error: (code: ErrorCode) -> Unit,
        since: Date = Date(),
        days: Int = 7,
        id: String = AppPreferences.credentialsStore.participantId
    ) {
        asyncUI(error) {

            val sinceCalendar = Calendar.getInstance()
            sinceCalendar.time = since
            sinceCalendar.set(
                sinceCalendar.get(Calendar.YEAR),
                sinceCalendar.get(Calendar.MONTH),
                sinceCalendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59
            )

            bg {
                service.getParticipantDayPrestations(
                    context,
                    days,
                    sinceCalendar.timeInMillis / 1000,
                    id
                )
            }.await().handle({ allPerformances ->

                val dailyCountItems = buildDailyCounts(allPerformances, days, since, true)

                // There is no empty check here. Because keepAllDays is always true,
                // buildDailyCounts never trims, so result always gets days keys, with zero
                // wherever the server sent nothing.
                result(dailyCountItems)

            }, error)
        }
    }

    /**
     * Requests the performances entered on the day of [date].
     */
    fun requestPerformancesForDay(
        context: Context,
        date: Date,
        result: (performances: List<PerformanceRecord>) -> Unit,
        error: (code: ErrorCode) -> Unit,
        id: String
    ) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Start is local midnight of date and end is the following midnight, both in epoch
        // seconds, computed on the calling thread before asyncUI starts.
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            0,
            0,
            0
        )

        val startDate = calendar.time.time / 1000

        // Calendar.add rolls the month and year forward, so the last day of a month ends at
        // midnight of the first day of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val endDate = calendar.time.time / 1000

        asyncUI(error) {
            val response = bg {
                service.getParticipantPrestations(
                    context,
                    id,
                    startDate,
                    endDate
                )
            }.await()

            response.handle({

                // Reads response.value directly rather than the lambda argument. Entries without
                // an id are dropped, and missing steps or minutes become 0.
                val performances = response.value!!
                    .filter {
                        it.id != null
                    }
                    .map {
                        PerformanceRecord(
                            it.id!!,
                            it.steps ?: 0,
                            it.minutes ?: 0,
                            it.date,
                            it.automatic,
                            it.type
                        )
                    }
                    .toList()

                result(performances)
            }, error)
        }
    }

    /**
     * Creates a new performance and broadcasts [updatedPerformancesAction] on success.
     */
    fun addPerformance(
        context: Context,
        steps: Int?,
        date: Date = Date(),
        minutes: Int?,
        type: PerformanceType = PerformanceType.WALKING,
        result: (record: Performance) -> Unit,
        error: (code: ErrorCode) -> Unit,
        description: String? = null,
        participantId: String = AppPreferences.credentialsStore.participantId
    ) {
        asyncUI(error) {

            // The id slot is null here, whereas updatePerformance passes the existing id; every
            // other field is filled the same way.
            val performance = Performance(
                null,
                participantId,
                date,
                steps,
                minutes,
                type,
                false,
                description
            )

            val response =
                bg {
                    service.addPrestation(context, performance)
                }.await()

            response.handle({
                val intent = Intent(updatedPerformancesAction)
                // The broadcast goes through the application instance, not the caller's context,
                // and is sent before result is called.
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(intent)

                result(it)
            }, error)
        }
    }

    /**
     * Works like addPerformance, but the Performance carries the existing id and the repository's
     * update call is used; on success it also broadcasts updatedPerformancesAction before calling
     * result.
     */
    fun updatePerformance(
        context: Context,
        id: String,
        steps: Int?,
        date: Date = Date(),
        minutes: Int?,
        type: PerformanceType = PerformanceType.WALKING,
        result: (record: Performance) -> Unit,
        error: (code: ErrorCode) -> Unit,
        description: String? = null,
        participantId: String = AppPreferences.credentialsStore.participantId
    ) {
        asyncUI(error) {

            val performance = Performance(
                id,
                participantId,
                date,
                steps,
                minutes,
                type,
                false,
                description
            )

            val response =
                bg {
                    service.updatePrestation(context, performance)
                }.await()

            response.handle({
                val intent = Intent(updatedPerformancesAction)
                LocalBroadcastManager.getInstance(App.instance).sendBroadcast(intent)

                result(it)
            }, error)
        }
    }

    /**
     * Orders Pair<Date, Int> values newest first by comparing the second argument's date with the
     * first's. The casts are unchecked because of type erasure, so a non-Pair argument throws
     * ClassCastException.
     */
    class DescendingDateComparator<T> : Comparator<T> {

        override fun compare(p0: T, p1: T): Int {

            p0 as Pair<Date, Int>
            p1 as Pair<Date, Int>

            return p1.first.compareTo(p0.first)
        }
    }

    /**
     * Gives the same newest-first order for pairs whose count may be null, which is the shape of
     * the filtered entries.
     */
    class SecondDescendingDateComparator<T> : Comparator<T> {

        override fun compare(p0: T, p1: T): Int {

            p0 as Pair<Date, Int?>
            p1 as Pair<Date, Int?>

            return p1.first.compareTo(p0.first)
        }
    }

    /**
     * Returns one entry for each of days days ending at since's day, keyed by local midnight. Days
     * without data, or with a null count, get 0. A null since counts from the current time.
     */
    private fun buildDailyCounts(
        allPerformances: List<Pair<Date, Int?>>,
        days: Int,
        since: Date?,
        keepAllDays: Boolean
    ): Map<Date, Int> {
        val entries = allPerformances
            .map {
                val calendar = Calendar.getInstance()
                calendar.time = it.first

                calendar.set(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0
                )
                // Clearing the time down to the millisecond makes each date equal, in millis, to
                // the keys built below, and the lookup depends on that.
                calendar.set(Calendar.MILLISECOND, 0)

                calendar.time to it.second
            }
            .filter { (date, _) ->
                val calendar = Calendar.getInstance()
                if (since != null) calendar.time = since
                // The cutoff is since's exact time minus days. With since at 14:00 on day D and
                // days = 7, an entry at midnight of D-7 is dropped and one on D-6 is kept, which
                // matches the keys D down to D-6. Entries later than D pass the check but match no
                // key.
                calendar.add(Calendar.DATE, -days)

                date.after(calendar.time)
            }
            .toHashSet()

        // The HashSet removes only pairs equal in both date and count. isFilled is true only when
        // keepAllDays is false and no entry was dropped by the window or as a duplicate.
        val isFilled = if (!keepAllDays) entries.size == allPerformances.size else false

        val dateKeys = (0 until days)
            .map {
                val dateKey = Calendar.getInstance()
                if (since != null) dateKey.time = since
                dateKey.set(
                    dateKey.get(Calendar.YEAR),
                    dateKey.get(Calendar.MONTH),
                    dateKey.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0
                )
                dateKey.set(Calendar.MILLISECOND, 0)
                // The keys are midnight of since's day stepped back 0 through days-1 days, so days
                // = 0 gives an empty result.
                dateKey.add(Calendar.DATE, it * -1)
                dateKey.time to 0
            }.toHashSet()

        // The order of the set doesn't matter, because the pairs are sorted newest first and toMap
        // keeps list order. find takes the first entry with the same midnight; if two pairs share
        // a day with different counts, HashSet iteration decides which count is used.
        return dateKeys.map { date ->

                val count = entries.find { it.first.time == date.first.time }?.second ?: 0

                date.first to count
            }
            .sortedWith(DescendingDateComparator())
            .toList()
            .let {

                // Days before the oldest entry are removed only when keepAllDays was false and no
                // pair was dropped. For example, days = 7 with pairs for D-2 and D leaves the keys
                // D, D-1 and D-2.
                if (isFilled) {
                    // Keep only the days from the oldest entry on
                    val oldestEntryDate = entries.sortedWith(SecondDescendingDateComparator())
                        .last().first
                    it.filter { e -> !e.first.before(oldestEntryDate) }.toMap()
                } else {
                    it.toMap()
                }
            }
    }
}
