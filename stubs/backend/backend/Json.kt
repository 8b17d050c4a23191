// Stand-in for the app's backend server, which can't be had here: JSON:API documents, includes,
// filters, sorting and paging, and the small generated images.
package backend

import com.squareup.moshi.Moshi

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * A resource object. A relationship value is a Link, a list of Links or null; a Link loads its
 * resource only when the document includes it.
 */
class Res(
    val type: String,
    val id: String,
    val attributes: Map<String, Any?>,
    val relationships: Map<String, Any?> = emptyMap(),
    val meta: Map<String, Any?>? = null
)

class Link(val type: String, val id: String, val load: () -> Res?)

object JsonApi {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    // Relationships side-loaded whether or not the request asks for them: the ones the app follows
    private val defaultIncludes = mapOf(
        "participants" to listOf("user", "location"),
        "groups" to listOf("category", "location"),
        "participant-groups" to listOf("group", "participant"),
        "participant-badges" to listOf("badge"),
        "participant-prestations" to listOf("participant"),
        "feed-items" to listOf("owner", "subjectParticipant", "subjectFollowee", "subjectGroup", "subjectBadge"),
        "themed-routes" to listOf("locations"),
        "group-themed-routes" to listOf("themedRoute", "group"),
        "participants-dashboards" to listOf("badges", "groups", "location", "prestations"),
        "group-dashboards" to listOf("prestations"),
        "themed-route-dashboards" to listOf("locations", "themedRouteGroups")
    )

    private val expression = Regex("""\{([^}]+)\}(<>|<=|>=|=|<|>)(.*)""")
    private val exactKey = Regex("""filter\[exact\]((\[[^\]]+\])+)""")

    @Suppress("UNCHECKED_CAST")
    fun parse(body: String): Map<String, Any?>? =
        if (body.isBlank()) null else adapter.fromJson(body) as? Map<String, Any?>

    fun write(document: Map<String, Any?>): String = adapter.serializeNulls().toJson(document)

    /**
     * A document holding [data] (a Res, a list of Res or null), every resource reached through the
     * [include] paths and the default includes, and [meta].
     */
    fun document(data: Any?, include: String? = null, meta: Map<String, Any?>? = null): Map<String, Any?> {
        val primary = when (data) {
            is Res -> listOf(data)
            is List<*> -> data.filterIsInstance<Res>()
            else -> emptyList()
        }
        val document = LinkedHashMap<String, Any?>()
        document["data"] = when (data) {
            is Res -> toMap(data)
            is List<*> -> primary.map(::toMap)
            else -> null
        }
        val included = included(primary, include)
        if (included.isNotEmpty()) document["included"] = included.map(::toMap)
        if (meta != null) document["meta"] = meta
        return document
    }

    fun errors(status: Int, code: String, title: String): Map<String, Any?> =
        mapOf("errors" to listOf(mapOf("status" to status.toString(), "code" to code, "title" to title)))

    private fun key(res: Res) = "${res.type}:${res.id}"

    private fun links(value: Any?): List<Link> = when (value) {
        is Link -> listOf(value)
        is List<*> -> value.filterIsInstance<Link>()
        else -> emptyList()
    }

    private fun included(primary: List<Res>, include: String?): List<Res> {
        val primaryKeys = primary.map(::key).toSet()
        val found = LinkedHashMap<String, Res>()
        val work = ArrayDeque(primary)
        fun add(res: Res) {
            val key = key(res)
            if (key !in primaryKeys && key !in found) {
                found[key] = res
                work.add(res)
            }
        }
        include?.split(',')?.filter { it.isNotBlank() }?.forEach { path ->
            var level = primary
            for (name in path.trim().split('.')) {
                level = level.flatMap { links(it.relationships[name]) }.mapNotNull { it.load() }
                level.forEach(::add)
            }
        }
        while (work.isNotEmpty()) {
            val res = work.removeFirst()
            defaultIncludes[res.type].orEmpty().forEach { name ->
                links(res.relationships[name]).forEach { link ->
                    if ("${link.type}:${link.id}" !in primaryKeys && "${link.type}:${link.id}" !in found) link.load()?.let(::add)
                }
            }
        }
        return found.values.toList()
    }

    private fun toMap(res: Res): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        map["type"] = res.type
        map["id"] = res.id
        map["attributes"] = res.attributes.filterValues { it != null }
        val relationships = res.relationships.filterValues { it != null }.mapValues { (_, value) ->
            mapOf("data" to if (value is Link) linkage(value) else links(value).map(::linkage))
        }
        if (relationships.isNotEmpty()) map["relationships"] = relationships
        if (res.meta != null) map["meta"] = res.meta
        return map
    }

    private fun linkage(link: Link) = mapOf("type" to link.type, "id" to link.id)

    /**
     * The value at a dotted path: an attribute, or a relationship followed to its id ("group.id",
     * "subjectParticipant.id") or on into the related resource.
     */
    private fun valueAt(res: Res?, path: List<String>): Any? {
        if (res == null || path.isEmpty()) return null
        val name = path[0]
        if (name == "id" && path.size == 1) return res.id
        if (res.attributes.containsKey(name)) return if (path.size == 1) res.attributes[name] else null
        val link = res.relationships[name] as? Link ?: return null
        return if (path.size == 1 || (path.size == 2 && path[1] == "id")) link.id else valueAt(link.load(), path.drop(1))
    }

    /** A JSON value as text; whole numbers without a fraction ("100", not "100.0"). */
    fun text(value: Any?): String? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
        null -> null
        else -> value.toString()
    }

    private fun compare(a: Any?, b: Any?): Int {
        val x = text(a)
        val y = text(b)
        val nx = x?.toDoubleOrNull()
        val ny = y?.toDoubleOrNull()
        return if (nx != null && ny != null) nx.compareTo(ny) else compareValues(x, y)
    }

    private fun matches(res: Res, condition: String): Boolean {
        val match = expression.matchEntire(condition.trim()) ?: return true
        val (path, op, value) = match.destructured
        val result = compare(valueAt(res, path.split('.')), value)
        return when (op) {
            "=" -> result == 0
            "<>" -> result != 0
            "<" -> result < 0
            "<=" -> result <= 0
            ">" -> result > 0
            else -> result >= 0
        }
    }

    /**
     * Applies filter[exact][...], filter[expression] (conditions joined by "AND"), sort (comma
     * separated, "-" for descending), page[offset] and page[limit] from [query].
     */
    fun select(list: List<Res>, query: Map<String, String>): List<Res> {
        var result = list
        query.forEach { (key, value) ->
            exactKey.matchEntire(key)?.let { match ->
                val path = match.groupValues[1].removePrefix("[").removeSuffix("]").split("][")
                result = result.filter { text(valueAt(it, path)) == value }
            }
        }
        query["filter[expression]"]?.let { conditions ->
            result = result.filter { res -> conditions.split("AND").all { matches(res, it) } }
        }
        query["sort"]?.split(',')?.filter { it.isNotBlank() }?.let { fields ->
            val descending = fields.first().startsWith("-")
            var comparator = Comparator<Res> { _, _ -> 0 }
            fields.forEach { field ->
                val path = field.removePrefix("-").split('.')
                val byField = Comparator<Res> { a, b -> compare(valueAt(a, path), valueAt(b, path)) }
                comparator = comparator.then(if (field.startsWith("-")) byField.reversed() else byField)
            }
            // Resources created later have higher ids: ties follow the first field's direction
            val byId = Comparator<Res> { a, b -> compare(a.id, b.id) }
            result = result.sortedWith(comparator.then(if (descending) byId.reversed() else byId))
        }
        query["page[offset]"]?.toIntOrNull()?.let { result = result.drop(it) }
        query["page[limit]"]?.toIntOrNull()?.let { result = result.take(it) }
        return result
    }

    /**
     * A solid [size]x[size] PNG as a data URI. The app URL-decodes image data URIs before reading
     * the base64, so "+" goes out as "%2B".
     */
    fun pngDataUri(rgb: Int, size: Int = 4): String {
        val pixels = ByteArrayOutputStream()
        repeat(size) {
            pixels.write(0)
            repeat(size) {
                pixels.write(rgb shr 16 and 255)
                pixels.write(rgb shr 8 and 255)
                pixels.write(rgb and 255)
            }
        }
        val compressed = ByteArrayOutputStream()
        DeflaterOutputStream(compressed).use { it.write(pixels.toByteArray()) }

        val png = ByteArrayOutputStream()
        val out = DataOutputStream(png)
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val typed = type.toByteArray() + data
            out.writeInt(data.size)
            out.write(typed)
            out.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", compressed.toByteArray())
        chunk("IEND", ByteArray(0))
        return dataUri("data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()))
    }

    /**
     * An image data URI as the app reads it back: line breaks dropped, "+" percent-encoded.
     */
    fun dataUri(raw: String): String = raw.replace("\n", "").replace("\r", "").replace("+", "%2B")
}
