// Stand-in for the app's backend server, which can't be had here: the store's records as the
// JSON:API resources the app reads, as seen by the calling participant.
package backend

import java.text.NumberFormat
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale

class Resources(private val store: Store, private val caller: ParticipantRec?, private val language: String) {

    private val dayFormat = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(store.zone)

    private fun participantLink(id: String): Link = Link("participants", id) { store.participants[id]?.let(::participant) }
    private fun groupLink(id: String): Link = Link("groups", id) { store.groups[id]?.let(::group) }
    private fun badgeLink(id: String): Link = Link("badges", id) { store.badges[id]?.let(::badge) }
    private fun locationLink(id: String): Link = Link("geo-locations", id) { store.locations[id]?.let(::location) }
    private fun routeLink(id: String): Link = Link("themed-routes", id) { store.routes[id]?.let(::themedRoute) }
    private fun link(res: Res): Link = Link(res.type, res.id) { res }

    fun user(user: UserRec): Res = Res("users", user.id, mapOf("email" to user.email, "image" to user.image))

    fun location(location: LocationRec): Res = Res(
        "geo-locations", location.id, mapOf(
            "city" to location.city,
            "postalCode" to location.postalCode,
            "province" to location.province,
            "latitude" to location.latitude,
            "longitude" to location.longitude
        )
    )

    fun term(term: TermRec): Res = Res("taxonomy-terms", term.id, mapOf("name" to term.name))

    fun participant(participant: ParticipantRec): Res = Res(
        "participants", participant.id, mapOf(
            "uuid" to participant.uuid,
            "firstName" to participant.firstName,
            "lastName" to participant.lastName,
            "birthDate" to participant.birthDate,
            "firebaseToken" to participant.firebaseToken?.takeIf { participant.id == caller?.id },
            "numSteps" to store.totalSteps(participant.id),
            "useEmail" to false,
            "isFollowing" to store.isFollowing(caller?.id, participant.id),
            "isPrivate" to false,
            "numGroups" to store.activeGroups(participant.id).size,
            "numFollowers" to store.followers(participant.id).size,
            "numFollowing" to store.followees(participant.id).size,
            "numBadges" to store.earned[participant.id].orEmpty().size,
            "locationString" to participant.locationString
        ), mapOf(
            "user" to Link("users", participant.user.id) { user(participant.user) },
            "location" to participant.locationId?.let(::locationLink),
            "follows" to store.followees(participant.id).map { participantLink(it.id) },
            "participantGroups" to store.activeGroups(participant.id).map { link(membership(it)) },
            "badges" to store.earned[participant.id].orEmpty().mapNotNull { store.badges[it] }.map { link(participantBadge(participant, it)) }
        )
    )

    fun group(group: GroupRec): Res {
        val membership = store.activeMembership(caller?.id, group.id)
        return Res(
            "groups", group.id, mapOf(
                "name" to group.name,
                "image" to group.image,
                "numParticipants" to store.activeMembers(group.id).size,
                "numThemedRoutes" to store.groupRoutes.values.count { it.groupId == group.id },
                "isAdmin" to (membership?.isAdmin ?: false),
                "isContributor" to (membership != null),
                "isPrivate" to false
            ), mapOf(
                "category" to Link("taxonomy-terms", group.categoryId) { store.terms[group.categoryId]?.let(::term) },
                "location" to locationLink(group.locationId)
            )
        )
    }

    fun membership(membership: MembershipRec): Res = Res(
        "participant-groups", membership.id, mapOf(
            "dateStart" to membership.dateStart,
            "dateStop" to membership.dateStop,
            "status" to membership.status,
            "isAdmin" to membership.isAdmin,
            "isContributor" to (membership.status == "active")
        ), mapOf(
            "group" to groupLink(membership.groupId),
            "participant" to participantLink(membership.participantId)
        )
    )

    fun badge(badge: BadgeRec): Res = Res(
        "badges", badge.id, mapOf(
            "name" to badge.name,
            "description" to badge.description,
            "numSteps" to badge.numSteps,
            "numDays" to badge.numDays,
            "image" to badge.image
        )
    )

    fun participantBadge(participant: ParticipantRec, badge: BadgeRec): Res = Res(
        "participant-badges", "${participant.id}-${badge.id}",
        mapOf("progress" to store.badgeProgress(participant.id, badge)),
        mapOf("badge" to badgeLink(badge.id), "participant" to participantLink(participant.id))
    )

    fun participantBadges(): List<Res> =
        store.participants.values.flatMap { participant -> store.badges.values.map { participantBadge(participant, it) } }

    fun prestation(prestation: PrestationRec): Res = Res(
        "participant-prestations", prestation.id, mapOf(
            "date" to prestation.date,
            "prestationType" to prestation.prestationType,
            "numSteps" to prestation.numSteps,
            "numMinutes" to prestation.numMinutes,
            "isAutomatic" to prestation.isAutomatic,
            "description" to prestation.description,
            "clientId" to prestation.clientId
        ), mapOf("participant" to participantLink(prestation.participantId))
    )

    fun participantDays(participant: ParticipantRec, from: Long = Long.MIN_VALUE): List<Res> =
        store.daySteps(listOf(participant.id), from).map { (day, steps) ->
            Res(
                "participant-day-prestations", "${participant.id}-${dayFormat.format(Instant.ofEpochSecond(day))}",
                mapOf("date" to day, "numSteps" to steps.first),
                mapOf("participant" to participantLink(participant.id))
            )
        }

    fun groupDays(group: GroupRec, from: Long = Long.MIN_VALUE): List<Res> =
        store.daySteps(store.activeMembers(group.id).map { it.id }, from).map { (day, steps) ->
            Res(
                "group-day-prestations", "${group.id}-${dayFormat.format(Instant.ofEpochSecond(day))}",
                mapOf("date" to day, "numSteps" to steps.first, "numParticipants" to steps.second),
                mapOf("group" to groupLink(group.id))
            )
        }

    fun feedItem(item: FeedRec): Res = Res(
        "feed-items", item.id, mapOf("dateAdded" to item.dateAdded, "action" to item.action), mapOf(
            "owner" to participantLink(item.ownerId),
            "subjectParticipant" to participantLink(item.actorId),
            "subjectFollowee" to item.followeeId?.let(::participantLink),
            "subjectGroup" to item.groupId?.let(::groupLink),
            "subjectBadge" to item.badgeId?.let(::badgeLink)
        )
    )

    fun themedRoute(route: RouteRec): Res = Res(
        "themed-routes", route.id, mapOf(
            "name" to route.name,
            "description" to route.description,
            "dateStart" to route.dateStart,
            "dateStop" to route.dateStop,
            "totalDistance" to route.totalDistance,
            "image" to route.image
        ), mapOf("locations" to route.locationIds.map(::locationLink))
    )

    fun groupRoute(groupRoute: GroupRouteRec): Res {
        val group = store.groups.getValue(groupRoute.groupId)
        return Res(
            "group-themed-routes", groupRoute.id, mapOf(
                "name" to group.name,
                "numKm" to store.routeKm(groupRoute),
                "progress" to store.routeProgress(groupRoute),
                "numParticipants" to store.activeMembers(group.id).size,
                "numSteps" to store.routeSteps(groupRoute),
                "position" to (store.ranking(groupRoute.routeId).indexOf(groupRoute) + 1).toString()
            ), mapOf(
                "group" to groupLink(group.id),
                "themedRoute" to routeLink(groupRoute.routeId)
            )
        )
    }

    fun source(source: SourceRec): Res = Res(
        "participant-prestation-sources", source.id, mapOf(
            "sourceType" to source.sourceType,
            "sourceIdentifier" to source.sourceIdentifier,
            "dateLastSync" to source.dateLastSync,
            "isProcessing" to source.isProcessing
        ), meta = mapOf("isServerSyncable" to source.isServerSyncable, "identifier" to source.identifier, "service" to source.service)
    )

    fun participantDashboard(participant: ParticipantRec): Res {
        val ids = listOf(participant.id)
        return Res(
            "participants-dashboards", participant.id, mapOf(
                "firstName" to participant.firstName,
                "lastName" to participant.lastName,
                "image" to participant.user.image,
                "isFollowing" to store.isFollowing(caller?.id, participant.id),
                "isPrivate" to false,
                "numFollowers" to store.followers(participant.id).size,
                "numFollowing" to store.followees(participant.id).size,
                "summaries" to summaries(ids)
            ), mapOf(
                "badges" to store.badges.values.map { link(participantBadge(participant, it)) },
                "groups" to store.activeGroups(participant.id).map { link(membership(it)) },
                "location" to participant.locationId?.let(::locationLink),
                "prestations" to participantDays(participant, store.daysAgo(6)).map(::link)
            )
        )
    }

    fun groupDashboard(group: GroupRec): Res {
        val membership = store.activeMembership(caller?.id, group.id)
        return Res(
            "group-dashboards", group.id, mapOf(
                "category" to store.terms[group.categoryId]?.name,
                "isAdmin" to (membership?.isAdmin ?: false),
                "isContributor" to (membership != null),
                "isPrivate" to false,
                "name" to group.name,
                "numParticipants" to store.activeMembers(group.id).size.toString(),
                "numThemedRoutes" to store.groupRoutes.values.count { it.groupId == group.id }.toString(),
                "summaries" to summaries(store.activeMembers(group.id).map { it.id })
            ), mapOf("prestations" to groupDays(group, store.daysAgo(6)).map(::link))
        )
    }

    fun routeDashboard(route: RouteRec): Res = Res(
        "themed-route-dashboards", route.id, mapOf(
            "dateStart" to route.dateStart.toString(),
            "dateStop" to route.dateStop.toString(),
            "description" to route.description,
            "name" to route.name,
            "totalDistance" to route.totalDistance
        ), mapOf(
            "locations" to route.locationIds.map(::locationLink),
            "themedRouteGroups" to store.ranking(route.id).map { link(groupRoute(it)) }
        )
    )

    /**
     * Steps today, over the last seven days and in all, in the language the app asked for.
     */
    private fun summaries(participantIds: List<String>): List<Map<String, String>> {
        val labels = when (language) {
            "nl" -> listOf("Vandaag", "Laatste 7 dagen", "Totaal", "stappen")
            "fr" -> listOf("Aujourd'hui", "7 derniers jours", "Total", "pas")
            else -> listOf("Today", "Last 7 days", "Total", "steps")
        }
        val format = NumberFormat.getIntegerInstance(Locale.forLanguageTag(language))
        val values = listOf(store.daysAgo(0), store.daysAgo(6), Long.MIN_VALUE).map { from ->
            store.daySteps(participantIds, from).values.sumOf { it.first }
        }
        return values.mapIndexed { index, steps ->
            mapOf("label" to labels[index], "valueFormatted" to format.format(steps), "unit" to labels[3])
        }
    }
}
