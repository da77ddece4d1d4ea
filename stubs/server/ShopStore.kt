// Stand-in for the shop backend's data (part of the stubs/server stand-in): an in-memory store seeded from seed.json.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * The seed's named collections (arrays of JSON objects: brands, activities, goods, shops, addresses...)
 * and the one signed-in user, held as mutable JSON. Activity times in the seed are hours from [seededAt].
 */
class ShopStore(private val data: JsonObject) {
    val seededAt = System.currentTimeMillis()

    val user: JsonObject get() = data.getAsJsonObject("user")

    /** The verification code last sent to each phone. */
    val verifyCodes = mutableMapOf<String, String>()

    /** Files put into the OSS bucket, by object key. */
    val uploads = mutableMapOf<String, ByteArray>()

    fun obj(name: String): JsonObject = data.getAsJsonObject(name)

    fun list(name: String): List<JsonObject> = data.getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

    fun find(name: String, key: String, value: String?): JsonObject? = list(name).firstOrNull { it.str(key) == value }

    fun add(name: String, item: JsonObject) {
        if (!data.has(name)) data.add(name, JsonArray())
        data.getAsJsonArray(name).add(item)
    }

    fun remove(name: String, item: JsonObject) = data.getAsJsonArray(name)?.remove(item)

    /** The seed's links to its pictures ("files/<name>") made links of the server at [base], which serves them. */
    fun linkFiles(base: String) = linked(data, base)

    private fun linked(e: JsonElement, base: String): JsonElement = when {
        e.isJsonObject -> e.asJsonObject.apply { entrySet().forEach { it.setValue(linked(it.value, base)) } }
        e.isJsonArray -> e.asJsonArray.apply { for (i in 0 until size()) set(i, linked(get(i), base)) }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("files/") -> JsonPrimitive(base + e.asString)
        else -> e
    }

    /** A time of the seed, given in hours from the seeding, in milliseconds. */
    fun time(hours: JsonElement?): Long? = hours?.takeUnless { it.isJsonNull }?.let { seededAt + (it.asDouble * HOUR).toLong() }

    companion object {
        private const val HOUR = 3_600_000L

        /** A fresh store from seed.json, with the divisions of the app's own area data (on the class path as server/seed.json, server/area_prod.json). */
        @JvmStatic
        fun fromSeed(): ShopStore = ShopStore(read("seed.json").apply { add("divisions", read("area_prod.json").get("division")) })

        private fun read(name: String) = ShopStore::class.java.getResourceAsStream(name)!!.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    }
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

fun JsonObject.strings(name: String): MutableList<String> = getAsJsonArray(name)?.map { it.asString }.orEmpty().toMutableList()

fun JsonObject.setStrings(name: String, values: List<String>) = add(name, JsonArray().apply { values.forEach { add(it) } })

/** A JSON object of [pairs]; values go through Gson, nulls are left out. */
fun json(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) if (v != null) add(k, ShopServer.GSON.toJsonTree(v))
}
