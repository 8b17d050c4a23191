/*
 * Converts between JSON:API resources (read through moshi-jsonapi `Document` and `HasOne`
 * relationships) and the app's model objects, with performances mapped in both directions. Most
 * model builders resolve each relationship against the resource's own `context`, turn missing
 * counts and flags into 0 or false, and derive image references with `buildImageUri`. Meta blocks
 * are parsed by two nested Moshi adapters that can only read; their `toJson` throws. `stepsByDay`
 * builds the seven-day step map that both group dashboards and participant profiles use. The class
 * keeps no state, so its methods can be called in any order.
 */
package app.mapper

import android.net.Uri

import be.bravinix.app.android.connections.SourceConnection
import be.bravinix.app.android.connections.SourceType
import be.bravinix.app.android.data.api.javamodels.Badge
import be.bravinix.app.android.data.api.javamodels.DailySteps
import be.bravinix.app.android.data.api.javamodels.FeedItem
import be.bravinix.app.android.data.api.javamodels.GeoLocation
import be.bravinix.app.android.data.api.javamodels.Group
import be.bravinix.app.android.data.api.javamodels.GroupThemedRoute
import be.bravinix.app.android.data.api.javamodels.Participant
import be.bravinix.app.android.data.api.javamodels.ParticipantBadge
import be.bravinix.app.android.data.api.javamodels.ParticipantGroup
import be.bravinix.app.android.data.api.javamodels.ParticipantPrestation
import be.bravinix.app.android.data.api.javamodels.ParticipantSummary
import be.bravinix.app.android.data.api.javamodels.ThemedRoute
import be.bravinix.app.android.datasources.data.PrestationSource
import be.bravinix.app.android.datasources.data.PrestationSourceMeta
import be.bravinix.app.android.model.Badge as BadgeItem
import be.bravinix.app.android.model.FeedItem as FeedEntry
import be.bravinix.app.android.model.Group as GroupItem
import be.bravinix.app.android.model.Location as LocationItem
import be.bravinix.app.android.model.Measurement
import be.bravinix.app.android.model.Performance
import be.bravinix.app.android.model.StepSummary
import be.bravinix.app.android.model.ThemedRoute as ThemedRouteItem
import be.bravinix.app.android.model.User as UserItem
import be.bravinix.app.android.groups.domain.GroupDashboard
import be.bravinix.app.android.groups.data.model.GroupDashboards
import be.bravinix.app.android.performances.types.PerformanceType
import be.bravinix.app.android.profile.dashboard.model.ParticipantProfile
import be.bravinix.app.android.profile.data.api.model.ParticipantDashboards

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.util.Date
import java.util.Locale

import moe.banana.jsonapi2.Document
import moe.banana.jsonapi2.HasOne

class ApiMapper {
    /**
     * Reads meta as a flat string map, and a document without meta gives an empty map. Moshi's
     * `nextString` also returns numbers as text, but any other value type (an object, array or
     * boolean) makes it throw.
     */
    fun metaMap(document: Document<*>): Map<String, String> {
        return document.meta?.get(StringMapAdapter()) ?: emptyMap()
    }

    fun sourceMeta(prestationSource: PrestationSource): PrestationSourceMeta {
        // When the source has no meta, the null reaches the cast to a non-null type and the cast
        // throws, so callers must pass a source that carries meta.
        return prestationSource.meta?.get(PrestationSourceMetaAdapter()) as PrestationSourceMeta
    }

    fun totalCount(document: Document<*>): Int {
        // Reads meta's "total" entry, so a meta of {"total": 42} or {"total": "42"} gives 42 and a
        // missing key gives 0. Missing meta makes the cast throw, and non-numeric text makes
        // `toInt` throw.
        return (document.meta?.get(StringMapAdapter()) as Map<String, String>)["total"]?.toInt() ?: 0
    }

    // Image references use a custom scheme: the resource type as authority, the id as path
    fun buildImageUri(type: String, id: String): Uri {
        return Uri.Builder()
            .scheme("statik-api-image")
            .authority(type)
            .appendPath(id)
            .build()
    }

    /**
     * Builds the outgoing resource, whose participant relationship points at a bare `Participant`
     * that carries only the id. Null minutes are sent as "0", and the type is written as "walk" or
     * "other", which `toPerformanceType` reads back as WALKING or OTHER.
     */
    fun toParticipantPrestation(performance: Performance): ParticipantPrestation {
        val participant = Participant()
        participant.id = performance.participantId
        return ParticipantPrestation(
            performance.id,
            HasOne(participant),
            performance.date,
            performanceTypeToString(performance.type),
            performance.steps,
            performance.minutes?.toString() ?: "0",
            performance.automatic,
            performance.description,
            performance.clientId
        )
    }

    fun toSourceConnection(
        source: PrestationSource,
        meta: PrestationSourceMeta
    ): SourceConnection {
        // The match is exact and case-sensitive, so "Fitbit" or a null type both end up as OTHER.
        val type = when (source.sourceType) {
            "fitbit" -> SourceType.FITBIT
            "garmin" -> SourceType.GARMIN
            "google" -> SourceType.GOOGLE_FIT
            "apple" -> SourceType.APPLE_HEALTH
            else -> SourceType.OTHER
        }
        return SourceConnection(
            source.id,
            type,
            meta.service,
            meta.identifier,
            source.sourceIdentifier,
            meta.isServerSyncable,
            source.dateLastSync,
            source.isProcessing
        )
    }

    /**
     * Fills a fresh `PrestationSourceMeta` from only three keys, and any of them absent from the
     * JSON keeps the value the no-argument constructor sets. Writing is not supported.
     */
    class PrestationSourceMetaAdapter : JsonAdapter<PrestationSourceMeta>() {
        override fun fromJson(reader: JsonReader): PrestationSourceMeta {
            val meta = PrestationSourceMeta()
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "isServerSyncable" -> meta.isServerSyncable = reader.nextBoolean()
                    "identifier" -> meta.identifier = reader.nextString()
                    "service" -> meta.service = reader.nextString()
                }
            }
            reader.endObject()
            return meta
        }

        override fun toJson(writer: JsonWriter, value: PrestationSourceMeta?) {
            throw UnsupportedOperationException("Not implemented")
        }
    }

    /**
     * A `LinkedHashMap` keeps the keys in JSON order. If a key repeats, the later value replaces
     * the earlier one, and a null reader yields an empty map.
     */
    class StringMapAdapter : JsonAdapter<Map<String, String>>() {
        override fun fromJson(reader: JsonReader?): Map<String, String> {
            val data = LinkedHashMap<String, String>()
            if (reader == null) {
                return data
            }
            reader.beginObject()
            while (reader.hasNext()) {
                data[reader.nextName()] = reader.nextString()
            }
            reader.endObject()
            return data
        }

        override fun toJson(writer: JsonWriter?, value: Map<String, String>?) {
            throw UnsupportedOperationException("Not implemented yet")
        }
    }

    /**
     * Missing step or day thresholds become 0, and the image reference is built from the badge id.
     */
    fun toBadgeItem(badge: Badge): BadgeItem {
        return BadgeItem(
            badge.id,
            badge.name,
            badge.description,
            buildImageUri("badges", badge.id),
            badge.numSteps ?: 0,
            badge.numDays ?: 0
        )
    }

    /**
     * Each of the four relationships is optional and is resolved in the feed item's own context. A
     * participant or followee whose user cannot be resolved becomes null through
     * `toParticipantItem`, just like an absent relationship.
     */
    fun toFeedEntry(feedItem: FeedItem): FeedEntry {
        return FeedEntry(
            feedItem.id,
            feedItem.dateAdded,
            feedItem.action,
            feedItem.participant?.get(feedItem.context)?.let { toParticipantItem(it) },
            feedItem.group?.get(feedItem.context)?.let { toGroupItem(it) },
            feedItem.followee?.get(feedItem.context)?.let { toParticipantItem(it) },
            feedItem.badge?.get(feedItem.context)?.let { toBadgeItem(it) }
        )
    }

    /**
     * The fifth argument is always false here, whatever the resource holds. The category is kept
     * only by its name, and missing admin or contributor flags count as false.
     */
    fun toGroupItem(group: Group): GroupItem {
        return GroupItem(
            group.id,
            group.name,
            buildImageUri("groups", group.id),
            toLocationItem(group.location?.get(group.context)),
            false,
            group.numParticipants ?: 0,
            group.numThemedRoutes ?: 0,
            group.category?.get(group.context)?.name,
            group.admin ?: false,
            group.contributor ?: false
        )
    }

    fun toSummaryItem(dto: ParticipantSummary): StepSummary {
        return StepSummary(dto.label, dto.valueFormatted, dto.unit)
    }

    /**
     * Missing text becomes "", and a missing distance becomes 0. Locations are resolved in the
     * route's context, entries that `toLocationItem` maps to null are dropped, and an unresolved
     * list gives an empty one.
     */
    fun toThemedRouteItem(themedRoute: ThemedRoute): ThemedRouteItem {
        return ThemedRouteItem(
            themedRoute.id,
            themedRoute.name ?: "",
            themedRoute.description ?: "",
            buildImageUri(
                "themed-routes",
                themedRoute.id
            ),
            themedRoute.dateStart,
            themedRoute.dateStop,
            themedRoute.totalDistance ?: 0,
            themedRoute.locations?.get(themedRoute.context)?.mapNotNull { toLocationItem(it) }
                ?: emptyList()
        )
    }

    /**
     * Returns null when the user relationship is missing or unresolved, so callers must handle a
     * participant that yields no user. The image reference uses the user id, not the participant
     * id, and the follows count is the size of the resolved list.
     */
    fun toParticipantItem(participant: Participant): UserItem? {
        val user = participant.user?.get(participant.context) ?: return null
        val location = participant.location?.get(participant.context)
        return UserItem(
            participant.id,
            user.id,
            participant.firstName,
            participant.lastName,
            user.email,
            buildImageUri("users", user.id),
            participant.numSteps ?: 0,
            participant.numFollowers ?: 0,
            participant.follows?.get(participant.context)?.size ?: 0,
            participant.following ?: false,
            participant.uuid,
            toLocationItem(location)
        )
    }

    /**
     * The counts arrive as strings, so "12" becomes 12, while text such as "n/a" becomes 0 through
     * `toIntOrNull`.
     */
    fun toGroupDashboard(dto: GroupDashboards): GroupDashboard {
        val prestations = dto.prestations?.get(dto.context)
        return GroupDashboard(
            dto.id,
            buildImageUri("groups", dto.id),
            dto.name,
            dto.category,
            dto.numThemedRoutes.toIntOrNull() ?: 0,
            dto.numParticipants.toIntOrNull() ?: 0,
            dto.summaries.map(this::toSummaryItem),
            dto.private,
            dto.admin,
            dto.contributor,
            stepsByDay(prestations)
        )
    }

    // Steps for today and the six days before it, 0 for a day without a prestation
    fun stepsByDay(list: List<DailySteps>?): Map<Date, Int> {
        // When a prestation falls on one of these days, its own date becomes the key instead of
        // the computed instant. Only the first match per day is
        // used, so the map always has seven entries unless keys collide.
        val now = Date()
        // Offset 0 is the current instant and offset 6 is six days back. If the list holds one
        // prestation from two days ago with 5000 steps, that prestation's date maps to 5000 and
        // the other six computed dates map to 0. `toMap` keeps the last pair when two keys are
        // equal.
        return (0..6).map {
            val date = now.subtractDays(it)
            // Both a null list and an empty list give seven zero entries.
            if (list != null) {
                list.firstOrNull { prestation -> prestation.date.isSameDay(date) }?.let(this::toStepsPair)
                    ?: (date to 0)
            } else (date to 0)
        }.toMap()
    }

    /**
     * The location is flattened into three nullable fields, and groups and badges are reduced to
     * id-to-image maps. The step map comes from the same `stepsByDay` used for groups.
     */
    fun toParticipantProfile(dto: ParticipantDashboards): ParticipantProfile {
        val location = dto.location?.get(dto.context)
        val badges = dto.badges?.get(dto.context)
        val groups = dto.groups?.get(dto.context)
        val prestations = dto.prestations?.get(dto.context)
        return ParticipantProfile(
            dto.id,
            buildImageUri("participants", dto.id),
            dto.firstName,
            dto.lastName,
            dto.numFollowers,
            dto.numFollowing,
            dto.summaries.map(this::toSummaryItem),
            dto.private,
            location?.postalCode,
            location?.city,
            location?.province,
            groupImageUris(groups),
            badgeImageUris(badges),
            stepsByDay(prestations),
            dto.isFollowing
        )
    }

    // Only completed badges are shown
    private fun badgeImageUris(list: List<ParticipantBadge>?): Map<String, Uri> {
        // The threshold is inclusive, so progress 100 counts and 99 does not. When a badge id
        // repeats, `toMap` keeps the last image.
        return list?.filter { it.progress >= 100 }
            ?.map { it.badge.get().let { badge -> badge.id to buildImageUri("badges", badge.id) } }
            ?.toMap() ?: emptyMap()
    }

    /**
     * Returns null both when the relationship is absent and when it cannot be resolved in the
     * given context.
     */
    fun toParticipantBadge(participantBadge: ParticipantBadge): BadgeItem? {
        return participantBadge.badge?.let {
            it.get(participantBadge.context)?.let(this::toBadgeItem)
        }
    }

    /**
     * Works like `toParticipantBadge`: a missing or unresolved group gives null.
     */
    fun toParticipantGroup(participantGroup: ParticipantGroup): GroupItem? {
        return participantGroup.group?.let {
            it.get(participantGroup.context)?.let(this::toGroupItem)
        }
    }

    /**
     * Coordinates are parsed from strings, so a value like "abc" leaves that coordinate null while
     * the location is still built. A missing city or postal code becomes "".
     */
    private fun toLocationItem(location: GeoLocation?): LocationItem? =
        location?.let {
            LocationItem(
                it.id,
                it.city ?: "",
                it.postalCode ?: "",
                it.latitude.toDoubleOrNull(),
                it.longitude.toDoubleOrNull()
            )
        }

    private fun groupImageUris(list: List<ParticipantGroup>?): Map<String, Uri> {
        // Only the exact lowercase status "active" is kept, so any other status or casing drops
        // the group. Entries are keyed by group id.
        return list?.filter { it.status == "active" }
            ?.map { it.group.get().let { group -> group.id to buildImageUri("groups", group.id) } }
            ?.toMap()
            ?: emptyMap()
    }

    /**
     * The key is the prestation's own date, which is why `stepsByDay` can hold a prestation's
     * timestamp instead of the computed instant.
     */
    private fun toStepsPair(dailySteps: DailySteps): Pair<Date, Int> {
        return dailySteps.date to dailySteps.numSteps
    }

    /**
     * Returns null when the themed route cannot be resolved. Missing steps and progress become 0,
     * and the covered distance stays null when the route has no total distance.
     */
    fun toGroupRoute(groupThemedRoute: GroupThemedRoute): Pair<ThemedRouteItem, Measurement>? {
        return groupThemedRoute.themedRoute?.get(groupThemedRoute.context)?.let {
            toThemedRouteItem(it) to Measurement(
                groupThemedRoute.numSteps ?: 0,
                groupThemedRoute.progress ?: 0.0,
                // Progress is a percentage of the route's total distance
                it.totalDistance?.toDouble()?.times(groupThemedRoute.progress)?.div(100)
            )
        }
    }

    fun participantOfGroup(participantGroup: ParticipantGroup): UserItem? {
        // A null result here comes from `toParticipantItem`, when the resolved participant has no
        // resolvable user.
        return participantGroup.participant.get(participantGroup.context).let {
            toParticipantItem(it)
        }
    }

    fun toPerformanceItem(prestation: ParticipantPrestation): Performance {
        // The participant id is read from the resolved relationship rather than stored on the
        // prestation. Minutes text that is not numeric becomes null, and a missing automatic flag
        // becomes false.
        val id = prestation.participant.get(prestation.context).id

        return Performance(
            prestation.id,
            id,
            prestation.date,
            prestation.numSteps,
            prestation.numMinutes.toIntOrNull(),
            toPerformanceType(prestation.prestationType),
            prestation.isAutomatic ?: false,
            prestation.description
        )
    }

    private fun toPerformanceType(s: String?): PerformanceType {
        // Lowercasing with `Locale.ROOT` makes "WALK" and "Walking" map to WALKING on any device
        // locale, while null or unknown text maps to OTHER.
        return when (s?.lowercase(Locale.ROOT)) {
            "walking", "walk" -> PerformanceType.WALKING
            else -> PerformanceType.OTHER
        }
    }

    private fun performanceTypeToString(type: PerformanceType): String {
        // Every type other than WALKING is written as "other", so reading such a value back
        // through `toPerformanceType` always gives OTHER.
        return when (type) {
            PerformanceType.WALKING -> "walk"
            else -> "other"
        }
    }
}
