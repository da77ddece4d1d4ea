// Stand-in for the shop's backend (the gateway behind the app's Retrofit APIs): an HTTP server on loopback, JSON through Gson.
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Answers the app's endpoints from a [ShopStore]. A reply is the handler's object with the envelope
 * that the app's BaseResponse reads: `code` "SUCCESS" and `message`; a [Refused] call answers its own
 * code and message, a call without the user's token HTTP 401.
 *
 * To add an endpoint: `route("POST", "path/as/the/api/writes/{it}") { call -> ... }` in a routes
 * function (see Routes.kt), registered in [start]; its collections go in seed.json.
 */
class ShopServer private constructor(val store: ShopStore, port: Int) {
    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Call) -> Any?)

    private val routes = mutableListOf<Route>()
    // One dispatcher thread: calls reach the store one at a time.
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The base URL for the app's API setting. */
    val url: String get() = "http://127.0.0.1:$port/"

    val port: Int get() = http.address.port

    /** [path] as the API interface writes it, with or without a leading slash; `{name}` matches one segment. */
    fun route(method: String, path: String, handler: (Call) -> Any?) {
        val names = mutableListOf<String>()
        val regex = StringBuilder("/")
        var last = 0
        val trimmed = path.removePrefix("/")
        for (m in PARAM.findAll(trimmed)) {
            regex.append(Regex.escape(trimmed.substring(last, m.range.first))).append("([^/]+)")
            names += m.groupValues[1]
            last = m.range.last + 1
        }
        regex.append(Regex.escape(trimmed.substring(last)))
        routes += Route(method, Regex(regex.toString()), names, handler)
    }

    fun stop() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        val (status, reply) = try {
            200 to answer(exchange)
        } catch (e: Refused) {
            200 to JsonObject().apply { addProperty("code", e.code); addProperty("message", e.message) }
        } catch (e: Unauthorized) {
            401 to null
        } catch (e: NoRoute) {
            404 to null
        } catch (e: Exception) {
            e.printStackTrace()
            500 to null
        }
        val bytes = if (reply is ByteArray) reply else reply?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", if (reply is ByteArray) "application/octet-stream" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The reply's JSON, or the bytes a handler returns as they are (a stored file). */
    private fun answer(exchange: HttpExchange): Any {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        for (route in routes) {
            if (route.method != method) continue
            val match = route.pattern.matchEntire(path) ?: continue
            val params = route.names.zip(match.groupValues.drop(1).map { decode(it) }).toMap()
            val bytes = exchange.requestBody.readBytes()
            val text = bytes.toString(Charsets.UTF_8)
            val body = if (text.isBlank() || exchange.requestHeaders.getFirst("Content-Type")?.contains("json") == false) JsonObject()
                else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val result = route.handler(Call(store, params + query(exchange.requestURI.rawQuery), body, token, bytes))
            if (result is ByteArray) return result
            val reply = if (result == null || result == Unit) JsonObject() else GSON.toJsonTree(result).asJsonObject
            if (!reply.has("code")) reply.addProperty("code", "SUCCESS")
            if (!reply.has("message")) reply.addProperty("message", "success")
            return reply
        }
        System.err.println("ShopServer: no endpoint for $method $path")
        throw NoRoute()
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private class NoRoute : Exception()

    companion object {
        private val PARAM = Regex("\\{(\\w+)}")
        val GSON = Gson()

        /** Starts a server on loopback [port] (by default a free one) over [store] (by default a fresh one from seed.json). */
        @JvmStatic
        @JvmOverloads
        fun start(store: ShopStore = ShopStore.fromSeed(), port: Int = 0): ShopServer = ShopServer(store, port).apply {
            store.linkFiles(url)
            configRoutes()
            userRoutes()
            accountRoutes()
            commonRoutes()
            indexRoutes()
            loginRoutes()
            addressResolveRoutes()
            groupRoutes()
            settingRoutes()
            serviceRoutes()
            forwardRoutes()
            orderRoutes()
            cartRoutes()
            brandRoutes()
            mineRoutes()
            homeRoutes()
            http.createContext("/", ::serve)
            http.start()
        }
    }
}

/** One request: its path and query parameters, its JSON body (empty when it has none or is not JSON), the caller's token, its raw bytes. */
class Call(val store: ShopStore, val params: Map<String, String>, val body: JsonObject, private val token: String?, val bytes: ByteArray = ByteArray(0)) {
    /** A path or query parameter, else a field of the body. */
    fun arg(name: String): String? = params[name] ?: body.str(name)

    /** The signed-in user; without the user's token the call is answered HTTP 401. */
    fun user(): JsonObject = userOrNull() ?: throw Unauthorized()

    /** The signed-in user (the seed's, or an account made since), or null for a call without a member's token. */
    fun userOrNull(): JsonObject? = (listOf(store.user) + store.list("members")).firstOrNull { token != null && token == it.str("token") }
}

/** A business failure: the reply carries [code] and the message instead of SUCCESS. */
class Refused(val code: String, message: String) : Exception(message)

class Unauthorized : Exception()
