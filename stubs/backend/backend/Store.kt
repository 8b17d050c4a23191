// Stand-in for the app's backend server, which can't be had here: its in-memory state, the made-up
// seed data, and what the app's calls change in it.
package backend

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

class UserRec(val id: String, val email: String, val password: String, val image: String?)

class ParticipantRec(
    val id: String,
    val user: UserRec,
    val firstName: String,
    val lastName: String,
    val birthDate: Long?,
    val locationId: String?,
    val locationString: String?,
    var confirmed: Boolean
) {
    val uuid: String = UUID.randomUUID().toString()
    var firebaseToken: String? = null
}

class LocationRec(val id: String, val city: String, val postalCode: String, val province: String, val latitude: String, val longitude: String)

class TermRec(val id: String, val name: String)

class GroupRec(val id: String, val name: String, val categoryId: String, val locationId: String, val image: String)

class MembershipRec(val id: String, val participantId: String, val groupId: String, var dateStart: Long, var isAdmin: Boolean) {
    var dateStop: Long? = null
    var status = "active"
}

class PrestationRec(
    val id: String,
    val participantId: String,
    var date: Long,
    var prestationType: String,
    var numSteps: Int,
    var numMinutes: String,
    var isAutomatic: Boolean,
    var description: String?,
    val clientId: String?
)

class BadgeRec(val id: String, val name: String, val description: String, val numSteps: Int, val numDays: Int, val image: String)

class RouteRec(val id: String, val name: String, val description: String, val dateStart: Long, val dateStop: Long, val locationIds: List<String>, val totalDistance: Int, val image: String)

class GroupRouteRec(val id: String, val groupId: String, val routeId: String) {
    var finished = false
}

class FeedRec(val id: String, val ownerId: String, val dateAdded: Long, val action: String, val actorId: String, val followeeId: String?, val groupId: String?, val badgeId: String?)

class SourceRec(val id: String, val participantId: String, val sourceType: String, val sourceIdentifier: String, val identifier: String, val service: String) {
    var dateLastSync: Long? = null
    var isProcessing = false
    var isServerSyncable = true
}

class Store {
    private var lastId = 0

    val users = LinkedHashMap<String, UserRec>()
    val participants = LinkedHashMap<String, ParticipantRec>()
    val locations = LinkedHashMap<String, LocationRec>()
    val terms = LinkedHashMap<String, TermRec>()
    val groups = LinkedHashMap<String, GroupRec>()
    val memberships = LinkedHashMap<String, MembershipRec>()
    val prestations = LinkedHashMap<String, PrestationRec>()
    val badges = LinkedHashMap<String, BadgeRec>()
    val routes = LinkedHashMap<String, RouteRec>()
    val groupRoutes = LinkedHashMap<String, GroupRouteRec>()
    val feed = LinkedHashMap<String, FeedRec>()
    val sources = LinkedHashMap<String, SourceRec>()

    /** follower id -> ids of the participants followed */
    val follows = HashMap<String, LinkedHashSet<String>>()
    /** participant id -> ids of the badges earned */
    val earned = HashMap<String, LinkedHashSet<String>>()
    /** session id -> participant id */
    val sessions = HashMap<String, String>()
    /** the addresses a confirmation mail went to, in order */
    val confirmationMails = ArrayList<String>()

    val googleApiKey = "backend-stand-in-api-key"
    val googleClientId = "backend-stand-in.apps.googleusercontent.com"

    val zone: ZoneId = ZoneId.systemDefault()

    init {
        seed()
    }

    private fun newId() = (++lastId).toString()

    fun now() = System.currentTimeMillis() / 1000

    fun dayStart(seconds: Long): Long =
        Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate().atStartOfDay(zone).toEpochSecond()

    fun daysAgo(days: Long): Long = LocalDate.now(zone).minusDays(days).atStartOfDay(zone).toEpochSecond()

    /**
     * Confirms the account of [email], as the link in the confirmation mail would.
     */
    @Synchronized
    fun confirm(email: String): Boolean {
        val participant = participantByEmail(email) ?: return false
        participant.confirmed = true
        return true
    }

    fun participantByEmail(email: String) = participants.values.firstOrNull { it.user.email.equals(email, ignoreCase = true) }

    fun locationByCity(city: String): LocationRec {
        // The app sends the city as its city list shows it, after the postal code: "9000 Gent"
        val (postalCode, name) = Regex("""(?:(\d{4}) )?(.+)""").matchEntire(city.trim())!!.destructured
        locations.values.firstOrNull { it.city.equals(name, ignoreCase = true) }?.let { return it }
        val location = LocationRec(newId(), name, postalCode, "", "", "")
        locations[location.id] = location
        return location
    }

    /**
     * Creates a participant and its user; null when the email is taken.
     */
    fun register(email: String, password: String, firstName: String, lastName: String, birthDate: Long?, city: String?, image: String?, confirmed: Boolean): ParticipantRec? {
        if (participantByEmail(email) != null) return null
        val user = UserRec(newId(), email.trim(), password, image?.let(JsonApi::dataUri))
        users[user.id] = user
        val location = city?.takeIf { it.isNotBlank() }?.let(::locationByCity)
        val participant = ParticipantRec(newId(), user, firstName, lastName, birthDate, location?.id, city, confirmed)
        participants[participant.id] = participant
        return participant
    }

    fun followees(id: String): List<ParticipantRec> = follows[id].orEmpty().mapNotNull { participants[it] }

    fun followers(id: String): List<ParticipantRec> = participants.values.filter { follows[it.id]?.contains(id) == true }

    fun isFollowing(followerId: String?, followeeId: String) = follows[followerId]?.contains(followeeId) == true

    fun follow(follower: ParticipantRec, followee: ParticipantRec) {
        if (follower.id != followee.id && follows.getOrPut(follower.id) { LinkedHashSet() }.add(followee.id)) {
            addFeed(follower, "follow", followee = followee.id)
        }
    }

    fun unfollow(follower: ParticipantRec, followee: ParticipantRec) {
        if (follows[follower.id]?.remove(followee.id) == true) {
            addFeed(follower, "unfollow", followee = followee.id)
        }
    }

    fun membership(participantId: String, groupId: String) =
        memberships.values.firstOrNull { it.participantId == participantId && it.groupId == groupId }

    fun activeMembership(participantId: String?, groupId: String) =
        memberships.values.firstOrNull { it.participantId == participantId && it.groupId == groupId && it.status == "active" }

    fun activeMembers(groupId: String): List<ParticipantRec> =
        memberships.values.filter { it.groupId == groupId && it.status == "active" }.mapNotNull { participants[it.participantId] }

    fun activeGroups(participantId: String): List<MembershipRec> =
        memberships.values.filter { it.participantId == participantId && it.status == "active" }

    fun join(participant: ParticipantRec, group: GroupRec, isAdmin: Boolean = false): MembershipRec {
        activeMembership(participant.id, group.id)?.let { return it }
        val membership = membership(participant.id, group.id)
            ?: MembershipRec(newId(), participant.id, group.id, now(), isAdmin).also { memberships[it.id] = it }
        membership.status = "active"
        membership.dateStart = now()
        membership.dateStop = null
        addFeed(participant, "join", group = group.id)
        return membership
    }

    fun leave(participant: ParticipantRec, group: GroupRec): MembershipRec? {
        val membership = activeMembership(participant.id, group.id) ?: return null
        membership.status = "inactive"
        membership.dateStop = now()
        addFeed(participant, "leave", group = group.id)
        return membership
    }

    fun addPrestation(participant: ParticipantRec, date: Long, type: String, numSteps: Int, numMinutes: String, isAutomatic: Boolean, description: String?, clientId: String?): PrestationRec {
        val prestation = PrestationRec(newId(), participant.id, date, type, numSteps, numMinutes, isAutomatic, description, clientId)
        prestations[prestation.id] = prestation
        checkAchievements(participant)
        return prestation
    }

    fun totalSteps(participantId: String) = prestations.values.filter { it.participantId == participantId }.sumOf { it.numSteps }

    /**
     * Steps per day (day start in seconds) of the given participants, with how many of them walked
     * that day.
     */
    fun daySteps(participantIds: Collection<String>, from: Long = Long.MIN_VALUE, until: Long = Long.MAX_VALUE): Map<Long, Pair<Int, Int>> =
        prestations.values.filter { it.participantId in participantIds && it.date >= from && it.date < until }
            .groupBy { dayStart(it.date) }
            .toSortedMap()
            .mapValues { (_, list) -> list.sumOf { it.numSteps } to list.map { it.participantId }.distinct().size }

    /**
     * Best share of the badge's steps walked within any run of its number of days, in percent.
     */
    fun badgeProgress(participantId: String, badge: BadgeRec): Int {
        if (earned[participantId]?.contains(badge.id) == true) return 100
        val days = daySteps(listOf(participantId))
        val best = days.keys.maxOfOrNull { start ->
            val end = Instant.ofEpochSecond(start).atZone(zone).toLocalDate().plusDays(badge.numDays.toLong()).atStartOfDay(zone).toEpochSecond()
            days.filterKeys { it in start until end }.values.sumOf { it.first }
        } ?: 0
        return minOf(100, best * 100 / badge.numSteps)
    }

    /** Steps the group's active members walked within the route's dates. */
    fun routeSteps(groupRoute: GroupRouteRec): Int {
        val route = routes[groupRoute.routeId] ?: return 0
        val members = activeMembers(groupRoute.groupId).map { it.id }.toSet()
        return prestations.values.filter { it.participantId in members && it.date >= route.dateStart && it.date < route.dateStop }.sumOf { it.numSteps }
    }

    fun routeKm(groupRoute: GroupRouteRec): Int = (routeSteps(groupRoute) * METERS_PER_STEP / 1000).toInt()

    fun routeProgress(groupRoute: GroupRouteRec): Double {
        val route = routes[groupRoute.routeId] ?: return 0.0
        val progress = routeSteps(groupRoute) * METERS_PER_STEP / 10.0 / route.totalDistance
        return Math.round(minOf(100.0, progress) * 10) / 10.0
    }

    /** The route's groups, furthest first. */
    fun ranking(routeId: String): List<GroupRouteRec> =
        groupRoutes.values.filter { it.routeId == routeId }.sortedByDescending(::routeSteps)

    /**
     * Badges and routes reached after the participant's prestations changed go to the feed.
     */
    private fun checkAchievements(participant: ParticipantRec) {
        badges.values.forEach { badge ->
            if (badgeProgress(participant.id, badge) >= 100 && earned.getOrPut(participant.id) { LinkedHashSet() }.add(badge.id)) {
                addFeed(participant, "finish", badge = badge.id)
            }
        }
        activeGroups(participant.id).forEach { membership ->
            groupRoutes.values.filter { it.groupId == membership.groupId && !it.finished && routeProgress(it) >= 100.0 }.forEach {
                it.finished = true
                addFeed(participant, "finish", group = it.groupId)
            }
        }
    }

    fun updatePrestation(prestation: PrestationRec) {
        participants[prestation.participantId]?.let(::checkAchievements)
    }

    /**
     * One feed item for the actor and one for each of its followers (and for the followee of a
     * follow).
     */
    private fun addFeed(actor: ParticipantRec, action: String, followee: String? = null, group: String? = null, badge: String? = null) {
        val owners = LinkedHashSet<String>()
        owners.add(actor.id)
        followers(actor.id).forEach { owners.add(it.id) }
        followee?.let { owners.add(it) }
        owners.forEach {
            val item = FeedRec(newId(), it, now(), action, actor.id, followee, group, badge)
            feed[item.id] = item
        }
    }

    fun connectGoogleFit(participant: ParticipantRec): SourceRec {
        sources.values.removeIf { it.participantId == participant.id && it.sourceType == "google" }
        val source = SourceRec(newId(), participant.id, "google", participant.user.email, "Google account", "Google Fit")
        sources[source.id] = source
        return source
    }

    private fun seed() {
        val sports = TermRec(newId(), "Sports club")
        val company = TermRec(newId(), "Company")
        val school = TermRec(newId(), "School")
        val neighbourhood = TermRec(newId(), "Neighbourhood")
        listOf(sports, company, school, neighbourhood).forEach { terms[it.id] = it }

        fun location(city: String, postalCode: String, province: String, latitude: String, longitude: String) =
            LocationRec(newId(), city, postalCode, province, latitude, longitude).also { locations[it.id] = it }
        val brugge = location("Brugge", "8000", "West-Vlaanderen", "51.2093", "3.2247")
        val gent = location("Gent", "9000", "Oost-Vlaanderen", "51.0543", "3.7174")
        val antwerpen = location("Antwerpen", "2000", "Antwerpen", "51.2194", "4.4025")
        val mechelen = location("Mechelen", "2800", "Antwerpen", "51.0259", "4.4776")
        val brussel = location("Brussel", "1000", "Brussel", "50.8503", "4.3517")
        val leuven = location("Leuven", "3000", "Vlaams-Brabant", "50.8798", "4.7005")
        val namur = location("Namur", "5000", "Namur", "50.4674", "4.8720")
        val liege = location("Liège", "4000", "Liège", "50.6326", "5.5797")

        fun group(name: String, category: TermRec, location: LocationRec, rgb: Int) =
            GroupRec(newId(), name, category.id, location.id, JsonApi.pngDataUri(rgb)).also { groups[it.id] = it }
        val walkers = group("Morning Walkers", sports, gent, 0x2E7D32)
        val office = group("Bravinix Office", company, brussel, 0x1565C0)
        val campus = group("Campus Striders", school, leuven, 0xF9A825)
        val harbour = group("Harbour Ramblers", neighbourhood, antwerpen, 0x6A1B9A)

        fun route(name: String, description: String, startDaysAgo: Long, days: Long, stops: List<LocationRec>, rgb: Int): RouteRec {
            val distance = stops.zipWithNext { a, b -> km(a, b) }.sum().toInt()
            val start = daysAgo(startDaysAgo)
            val stop = LocalDate.now(zone).minusDays(startDaysAgo).plusDays(days).atStartOfDay(zone).toEpochSecond()
            return RouteRec(newId(), name, description, start, stop, stops.map { it.id }, distance, JsonApi.pngDataUri(rgb)).also { routes[it.id] = it }
        }
        val coast = route("Art cities trail", "From Brugge through Gent and Antwerpen to Mechelen.", 10, 60, listOf(brugge, gent, antwerpen, mechelen), 0xC62828)
        val meuse = route("Meuse valley walk", "From Brussel past Leuven and Namur to Liège.", 30, 60, listOf(brussel, leuven, namur, liege), 0x00838F)
        listOf(walkers to coast, harbour to coast, office to meuse, campus to meuse, walkers to meuse).forEach { (group, route) ->
            GroupRouteRec(newId(), group.id, route.id).also { groupRoutes[it.id] = it }
        }

        fun badge(name: String, description: String, numSteps: Int, numDays: Int, rgb: Int) =
            BadgeRec(newId(), name, description, numSteps, numDays, JsonApi.pngDataUri(rgb)).also { badges[it.id] = it }
        badge("First steps", "Walk 1,000 steps in a day.", 1000, 1, 0x8D6E63)
        badge("Ten thousand", "Walk 10,000 steps in a day.", 10000, 1, 0xFF7043)
        badge("Week walker", "Walk 50,000 steps in a week.", 50000, 7, 0x43A047)
        badge("Marathon month", "Walk 250,000 steps in 30 days.", 250000, 30, 0x5E35B1)

        val demo = register("demo@bravinix.example", "demo1234", "Dana", "Demo", LocalDate.of(1990, 4, 12).atStartOfDay(zone).toEpochSecond(), "Gent", JsonApi.pngDataUri(0x455A64), true)!!
        val lena = register("lena.peeters@bravinix.example", "lena1234", "Lena", "Peeters", LocalDate.of(1985, 9, 3).atStartOfDay(zone).toEpochSecond(), "Antwerpen", JsonApi.pngDataUri(0xAD1457), true)!!
        val tom = register("tom.janssens@bravinix.example", "tom12345", "Tom", "Janssens", LocalDate.of(1998, 1, 27).atStartOfDay(zone).toEpochSecond(), "Leuven", JsonApi.pngDataUri(0x00695C), true)!!

        join(demo, walkers, isAdmin = true)
        join(lena, walkers)
        join(lena, harbour)
        join(tom, campus)
        follow(demo, lena)
        follow(lena, demo)
        follow(tom, demo)

        listOf(demo, lena, tom).forEachIndexed { index, participant ->
            for (day in 6L downTo 0L) {
                val steps = 3000 + ((day * 1237 + index * 2311) % 9000).toInt()
                addPrestation(participant, daysAgo(day) + 12 * 3600, "walk", steps, (steps / 100).toString(), false, null, null)
            }
        }
    }

    private fun km(a: LocationRec, b: LocationRec): Double {
        val lat1 = Math.toRadians(a.latitude.toDouble())
        val lat2 = Math.toRadians(b.latitude.toDouble())
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(b.longitude.toDouble() - a.longitude.toDouble())
        val h = Math.sin(dLat / 2).let { it * it } + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2).let { it * it }
        return 2 * 6371 * Math.asin(Math.sqrt(h))
    }

    companion object {
        const val METERS_PER_STEP = 0.75
    }
}
