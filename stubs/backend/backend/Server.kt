// Stand-in for the app's backend server (the JSON:API server of api/ApiService.kt), which can't be
// had here: HTTP on the loopback interface, routing and authentication.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64

class BackendServer(private val port: Int = 0) {
    val store = Store()

    private var server: HttpServer? = null
    private val random = SecureRandom()

    private class Reply(val status: Int, val body: Map<String, Any?>? = null)

    private class Call(
        val exchange: HttpExchange,
        val query: Map<String, String>,
        val body: Map<String, Any?>?,
        val caller: ParticipantRec?,
        val resources: Resources
    ) {
        @Suppress("UNCHECKED_CAST")
        val attributes: Map<String, Any?>
            get() = ((body?.get("data") as? Map<String, Any?>)?.get("attributes") as? Map<String, Any?>).orEmpty()

        val me: ParticipantRec get() = caller!!
    }

    private class Route(val method: String, path: String, val auth: Boolean = true, val handle: (Call, List<String>) -> Reply) {
        val regex = Regex(path)
    }

    /**
     * Starts listening on 127.0.0.1 and returns the base URL, e.g. "http://127.0.0.1:8089/".
     */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        this.server = server
        return "http://127.0.0.1:${server.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(store) { dispatch(exchange) }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, JsonApi.errors(500, "server.error", e.toString()))
        }
        val bytes = reply.body?.let { JsonApi.write(it).toByteArray() }
        if (bytes != null) exchange.responseHeaders.add("Content-Type", "application/vnd.api+json")
        exchange.sendResponseHeaders(reply.status, if (bytes == null) -1 else bytes.size.toLong())
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path.trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val body = JsonApi.parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val language = exchange.requestHeaders.getFirst("Accept-Language").orEmpty().take(2).lowercase()

        for (route in routes) {
            val match = route.regex.matchEntire(path) ?: continue
            if (route.method != exchange.requestMethod) continue
            var caller: ParticipantRec? = null
            if (route.auth) {
                when (val auth = authenticate(exchange)) {
                    is Reply -> return auth
                    is ParticipantRec -> caller = auth
                }
            }
            return route.handle(Call(exchange, query, body, caller, Resources(store, caller, language)), match.groupValues.drop(1))
        }
        return notFound()
    }

    /**
     * Basic credentials checked against the stored users, or else the session cookie. Returns the
     * participant or the error reply.
     */
    private fun authenticate(exchange: HttpExchange): Any {
        val sid = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
            .firstOrNull { it.startsWith("sid=") }?.removePrefix("sid=")
        val authorization = exchange.requestHeaders.getFirst("Authorization")
        val participant = if (authorization != null && authorization.startsWith("Basic ")) {
            val credentials = String(Base64.getDecoder().decode(authorization.removePrefix("Basic ").trim()), Charsets.UTF_8)
            store.participantByEmail(credentials.substringBefore(':'))?.takeIf { it.user.password == credentials.substringAfter(':', "") }
        } else {
            sid?.let { store.sessions[it] }?.let { store.participants[it] }
        } ?: return Reply(401, JsonApi.errors(401, "security.unauthorized", "Wrong email or password"))

        if (!participant.confirmed) return Reply(409, JsonApi.errors(409, "security.email.unconfirmed", "Email address not confirmed"))

        if (sid == null || store.sessions[sid] != participant.id) {
            val newSid = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }
            store.sessions[newSid] = participant.id
            exchange.responseHeaders.add("Set-Cookie", "sid=$newSid; Path=/; HttpOnly")
        }
        return participant
    }

    private fun ok(document: Map<String, Any?>, status: Int = 200) = Reply(status, document)
    private fun notFound() = Reply(404, JsonApi.errors(404, "not.found", "Not found"))
    private fun invalid(code: String, title: String) = Reply(422, JsonApi.errors(422, code, title))

    private fun Any?.asText(): String? = JsonApi.text(this)

    private fun Any?.asLong(): Long? = asText()?.toDoubleOrNull()?.toLong()

    private fun list(call: Call, all: List<Res>) =
        ok(JsonApi.document(JsonApi.select(all, call.query), call.query["include"]))

    private fun one(call: Call, res: Res?, status: Int = 200) =
        if (res == null) notFound() else ok(JsonApi.document(res, call.query["include"]), status)

    private fun matchesQuery(text: String, query: String?) =
        query.orEmpty().split(' ').filter { it.isNotBlank() }.all { text.contains(it, ignoreCase = true) }

    private val routes = listOf(
        Route("GET", "api/v1/participants/current") { call, _ ->
            one(call, call.resources.participant(call.me))
        },
        Route("GET", "api/v1/participants/total", auth = false) { _, _ ->
            ok(JsonApi.document(null, meta = mapOf("total" to store.participants.values.count { it.confirmed })))
        },
        Route("GET", "api/v1/participants") { call, _ ->
            list(call, store.participants.values
                .filter { it.confirmed && matchesQuery("${it.firstName} ${it.lastName}", call.query["filter[query]"]) }
                .map(call.resources::participant))
        },
        Route("GET", "api/v1/participants/([^/]+)") { call, (id) ->
            one(call, store.participants[id]?.let(call.resources::participant))
        },
        Route("PATCH", "api/v1/participants/([^/]+)") { call, (id) ->
            if (id != call.me.id) {
                Reply(403, JsonApi.errors(403, "security.forbidden", "Not your account"))
            } else {
                call.attributes["firebaseToken"]?.let { call.me.firebaseToken = it.asText() }
                one(call, call.resources.participant(call.me))
            }
        },
        Route("POST", "api/v1/participants/([^/]+)/(follow|unfollow)") { call, (id, action) ->
            val followee = store.participants[id]
            if (followee == null) notFound() else {
                if (action == "follow") store.follow(call.me, followee) else store.unfollow(call.me, followee)
                list(call, store.followees(call.me.id).map(call.resources::participant))
            }
        },
        Route("GET", "api/v1/participants/([^/]+)/followers") { call, (id) ->
            if (store.participants[id] == null) notFound() else list(call, store.followers(id).map(call.resources::participant))
        },
        Route("GET", "api/v1/users/([^/]+)") { call, (id) ->
            one(call, store.users[id]?.let(call.resources::user))
        },
        Route("GET", "api/v1/google") { _, _ ->
            ok(JsonApi.document(null, meta = mapOf("apiKey" to store.googleApiKey, "clientId" to store.googleClientId)))
        },
        Route("POST", "api/v1/register", auth = false) { call, _ ->
            val attributes = call.attributes
            val email = attributes["email"].asText().orEmpty()
            val password = attributes["password"].asText().orEmpty()
            val facebook = attributes["facebook"].asText()
            if (email.isBlank() || password.isBlank()) {
                invalid("validation.required", "Email and password are required")
            } else {
                val participant = store.register(
                    email, password,
                    attributes["firstName"].asText().orEmpty(),
                    attributes["lastName"].asText().orEmpty(),
                    attributes["birthDate"].asLong(),
                    attributes["location"].asText(),
                    attributes["image"].asText(),
                    // A Facebook account needs no mail confirmation: the app logs in right after
                    confirmed = !facebook.isNullOrEmpty()
                )
                if (participant == null) Reply(409, JsonApi.errors(409, "orm.security.error.email.exists", "Email address already in use"))
                else {
                    if (!participant.confirmed) store.confirmationMails += participant.user.email
                    Reply(204)
                }
            }
        },
        Route("POST", "api/v1/resend-confirmation/([^/]+)", auth = false) { _, (email) ->
            val participant = store.participantByEmail(email)
            if (participant?.confirmed == false) {
                store.confirmationMails += participant.user.email
                Reply(204)
            } else notFound()
        },
        Route("GET", "api/v1/participant-prestations") { call, _ ->
            list(call, store.prestations.values.map(call.resources::prestation))
        },
        Route("POST", "api/v1/participant-prestations") { call, _ ->
            val attributes = call.attributes
            val steps = attributes["numSteps"].asLong()?.toInt() ?: 0
            val prestation = store.addPrestation(
                call.me,
                attributes["date"].asLong() ?: store.now(),
                attributes["prestationType"].asText() ?: "walk",
                steps,
                attributes["numMinutes"].asText() ?: "0",
                attributes["isAutomatic"] == true,
                attributes["description"].asText(),
                attributes["clientId"].asText()
            )
            one(call, call.resources.prestation(prestation), 201)
        },
        Route("PATCH", "api/v1/participant-prestations/([^/]+)") { call, (id) ->
            val prestation = store.prestations[id]?.takeIf { it.participantId == call.me.id }
            if (prestation == null) notFound() else {
                val attributes = call.attributes
                attributes["date"].asLong()?.let { prestation.date = it }
                attributes["prestationType"].asText()?.let { prestation.prestationType = it }
                attributes["numSteps"].asLong()?.let { prestation.numSteps = it.toInt() }
                attributes["numMinutes"].asText()?.let { prestation.numMinutes = it }
                attributes["description"].asText()?.let { prestation.description = it }
                store.updatePrestation(prestation)
                one(call, call.resources.prestation(prestation))
            }
        },
        Route("GET", "api/v1/participant-day-prestations") { call, _ ->
            list(call, store.participants.values.flatMap { call.resources.participantDays(it) })
        },
        Route("GET", "api/v1/feed-items") { call, _ ->
            list(call, store.feed.values.map(call.resources::feedItem))
        },
        Route("GET", "api/v1/badges/([^/]+)") { call, (id) ->
            one(call, store.badges[id]?.let(call.resources::badge))
        },
        Route("GET", "api/v1/participant-badges") { call, _ ->
            list(call, call.resources.participantBadges())
        },
        Route("GET", "api/v1/groups") { call, _ ->
            list(call, store.groups.values.filter { matchesQuery(it.name, call.query["filter[query]"]) }.map(call.resources::group))
        },
        Route("GET", "api/v1/groups/([^/]+)") { call, (id) ->
            one(call, store.groups[id]?.let(call.resources::group))
        },
        Route("POST", "api/v1/groups/([^/]+)/(join|leave)") { call, (id, action) ->
            val group = store.groups[id]
            when {
                group == null -> notFound()
                action == "join" -> one(call, call.resources.membership(store.join(call.me, group)))
                else -> store.leave(call.me, group)?.let { one(call, call.resources.membership(it)) }
                    ?: invalid("group.not.member", "Not a member of this group")
            }
        },
        Route("GET", "api/v1/participant-groups") { call, _ ->
            list(call, store.memberships.values.map(call.resources::membership))
        },
        Route("GET", "api/v1/participant-dashboards/([^/]+)") { call, (id) ->
            one(call, store.participants[id]?.let(call.resources::participantDashboard))
        },
        Route("GET", "api/v1/group-dashboards/([^/]+)") { call, (id) ->
            one(call, store.groups[id]?.let(call.resources::groupDashboard))
        },
        Route("GET", "api/v1/group-day-prestations") { call, _ ->
            list(call, store.groups.values.flatMap { call.resources.groupDays(it) })
        },
        Route("GET", "api/v1/themed-routes/([^/]+)") { call, (id) ->
            one(call, store.routes[id]?.let(call.resources::themedRoute))
        },
        Route("GET", "api/v1/themed-route-dashboards/([^/]+)") { call, (id) ->
            one(call, store.routes[id]?.let(call.resources::routeDashboard))
        },
        Route("GET", "api/v1/group-themed-routes") { call, _ ->
            list(call, store.groupRoutes.values.map(call.resources::groupRoute))
        },
        Route("POST", "google-fit/connect") { call, _ ->
            // The code would be exchanged with Google for access to the account's Fit data
            if (call.query["code"].isNullOrBlank()) invalid("google.code.missing", "No authorization code")
            else one(call, call.resources.source(store.connectGoogleFit(call.me)), 201)
        },
        Route("GET", "api/v1/participant-prestation-sources") { call, _ ->
            val own = store.sources.values.filter { it.participantId == call.me.id }
            val reply = list(call, own.map(call.resources::source))
            // There is no Google Fit data to fetch here, so a requested sync ends once it was shown
            own.forEach { it.isProcessing = false }
            reply
        },
        Route("POST", "api/v1/participant-prestation-sources/([^/]+)/sync") { call, (id) ->
            val source = store.sources[id]?.takeIf { it.participantId == call.me.id }
            if (source == null) notFound() else {
                source.isProcessing = true
                source.dateLastSync = store.now()
                one(call, call.resources.source(source))
            }
        },
        Route("DELETE", "api/v1/participant-prestation-sources/([^/]+)") { call, (id) ->
            if (store.sources[id]?.participantId != call.me.id) notFound() else {
                store.sources.remove(id)
                Reply(204)
            }
        }
    )
}

fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8089)
    println(server.start())
}
