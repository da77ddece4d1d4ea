// Stand-in for the outside address service that IAddressApi.getResolvedAddress posts to (served by the stubs/server stand-in): pasted text parsed into name, mobile, area and detail.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLDecoder

/**
 * The form's `data` holds `{"text": ...}`. The mobile is the first 11-digit number, the province, city and
 * county are those of the division data found in the text (by full or short name), the detail is what follows
 * them up to a separator, the name a short word without digits. Answers `code` 0 with one result, 400003 for a text too short.
 */
fun ShopServer.addressResolveRoutes() {
    route("POST", "api") { call ->
        val form = call.bytes.toString(Charsets.UTF_8).split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = form["data"]?.let { JsonParser.parseString(it).asJsonObject.str("text") }.orEmpty().trim()
        if (text.length < 6) json("code" to 400003, "msg" to "地址过短") else json("code" to 0, "data" to listOf(resolve(call.store, text)))
    }
}

private val MOBILE = Regex("1\\d{10}")

private fun resolve(store: ShopStore, text: String): JsonObject {
    var rest = text
    val mobile = MOBILE.find(rest)?.value?.also { rest = rest.replaceFirst(it, "\n") }
    // where the last area name found stood: the detail follows it
    var at = -1
    /** The first of [areas] (by [key]'s name) whose name or short name is in the text, taken out of it. */
    fun take(areas: List<JsonObject>, key: String): JsonObject? {
        for (area in areas) for (name in listOf(area.str(key)!!, short(area.str(key)!!)).filter { it.length >= 2 }) {
            at = rest.indexOf(name).takeIf { it >= 0 } ?: continue
            rest = rest.removeRange(at, at + name.length)
            return area
        }
        return null
    }
    val province = take(store.list("divisions"), "provinceName")
    val city = take(province?.getAsJsonArray("city")?.map { it.asJsonObject }.orEmpty(), "cityName")
    val county = take(city?.getAsJsonArray("region")?.map { it.asJsonObject }.orEmpty(), "regionName")
    // the detail runs from the area to the next separator (all of the text when no area was found)
    val to = if (at < 0) rest.length else SEPARATOR.find(rest, at)?.range?.first ?: rest.length
    var detail = rest.substring(maxOf(at, 0), to).trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    val words = (rest.substring(0, maxOf(at, 0)) + "\n" + rest.substring(to)).split(Regex("[\\s,，;；、]+"))
    fun isName(w: String) = w.length in 1..5 && w.none { it.isDigit() }
    var name = words.firstOrNull(::isName)
    // else the name is the detail's last word, or its first
    if (name == null && detail.size > 1) name = (detail.lastOrNull(::isName) ?: detail.firstOrNull(::isName))?.also { detail = detail - it }
    return json("name" to name, "mobile" to mobile, "detail" to detail.joinToString(""),
        "province_shortname" to province?.str("provinceName")?.let(::short), "city_shortname" to city?.str("cityName")?.let(::short),
        "county_shortname" to county?.str("regionName")?.let(::short))
}

private val SEPARATOR = Regex("[\n,，;；]")

/** A division's name without its kind (浙江省 → 浙江, 杭州市 → 杭州, 西湖区 → 西湖). */
private fun short(name: String) = listOf("特别行政区", "自治区", "自治州", "省", "市", "区", "县").firstOrNull { name.length > it.length + 1 && name.endsWith(it) }
    ?.let { name.removeSuffix(it) } ?: name
