package com.dorravik.foundation

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator
import com.lorsalix.apollo.core.entity.ApolloBinderImpl
import com.lorsalix.apollo.core.entity.Event
import org.robolectric.RuntimeEnvironment
import io.reactivex.android.schedulers.AndroidSchedulers
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A loopback HTTP server that the app is pointed at through its API url setting; [reply] answers
 * each request (method, path with query, body) with a status and a body.
 */
class TestServer(private val reply: (method: String, uri: String, body: String) -> Pair<Int, String>) {
    /**
     * The handler runs on the server's thread while the test reads, so these lists allow
     * concurrent access.
     */
    val requests = CopyOnWriteArrayList<String>()
    /**
     * Added in the same handler call as requests, so bodies[i] belongs to requests[i].
     */
    val bodies = CopyOnWriteArrayList<ByteArray>()

    /**
     * Port 0 lets the system pick a free port; backlog 0 takes the default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            val uri = exchange.requestURI.toString()
            requests.add("${exchange.requestMethod} $uri")
            bodies.add(body)
            val (code, text) = reply(exchange.requestMethod, uri, String(body))
            val bytes = text.toByteArray()
            // The ETag is the request body's size in quotes, so a 5120-byte upload gets "5120".
            exchange.responseHeaders.add("ETag", "\"${body.size}\"")
            // -1 sends no body at all; for HttpServer, 0 would mean a chunked reply.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // The server is started here, so the port and url are known once construction ends.
        start()
    }

    /**
     * The trailing slash makes relative paths such as "items" resolve under this address.
     */
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        // The url property is declared above this block, so it already holds the bound port.
        SharedPreHelper.instance.setStringValue(HostConfig.KEY_API_URL, url)
        RetrofitServiceManager.setRetrofitCustomer(null)
    }

    fun stop() = server.stop(0)
}

/**
 * Starts the event bus with a generator that binds no receivers (the app's generated one is not
 * in the build yet), as the pages' base classes bind to it.
 */
fun initApollo() = Apollo.init(AndroidSchedulers.mainThread(), RuntimeEnvironment.getApplication(), object : ApolloBinderGenerator {
    override fun generate(`object`: Any) = ApolloBinderImpl(`object`)
    override fun broadcastEvent(event: Event) {}
})

/**
 * Runs the main looper's posted work, frames included.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/**
 * A list page's reply: [items] of a page, with the paging the server reports.
 */
fun pageJson(items: List<String>, current: Int, pageSize: Int, total: Int) =
    """{"code":"SUCCESS","list":[${items.joinToString(",") { "\"$it\"" }}],"pagination":{"current":$current,"pageSize":$pageSize,"total":$total}}"""

/**
 * One tall text row of a test list.
 */
class TextCell(text: String) : BaseRecyclerCell<String, BaseViewHolder>(text) {
    /**
     * Full-width rows 200 px tall make a page of 20 rows 4000 px high, taller than the screen, so
     * scrolling can reach the end.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
        BaseViewHolder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 200) })

    override fun onBindViewHolder(viewHolder: BaseViewHolder) {
        (viewHolder.itemView as TextView).text = mData
    }
}
