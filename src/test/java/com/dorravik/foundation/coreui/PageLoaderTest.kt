package com.dorravik.foundation.coreui

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.TestServer
import com.dorravik.foundation.TextCell
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.pageload.CellCreator
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.foundation.coreui.pageload.RequestProvider
import com.dorravik.foundation.idleMain
import com.dorravik.foundation.pageJson
import com.dorravik.foundation.recycler.base.LmAdapter
import com.google.gson.reflect.TypeToken
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PageLoaderTest {

    /** Server side: the reply to the page asked for (status, body). */
    private var reply: (Int) -> Pair<Int, String> = { 200 to "" }
    private lateinit var server: TestServer
    private lateinit var recyclerView: RecyclerView
    private val adapter = LmAdapter()

    @Before
    fun setUp() {
        // IO work runs on the calling thread, so each request has been answered by the time
        // idleMain returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The stub answers by the page number read from "current" in the JSON body; a request
        // without that field throws here.
        server = TestServer { _, _, body -> reply(Regex("\"current\":(\\d+)").find(body)!!.groupValues[1].toInt()) }
    }

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
    }

    private fun load() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(recyclerView)
        recyclerView.adapter = adapter
        val loader = PageLoader<String>(recyclerView, adapter, object : RequestProvider {
            override fun getRequest() = BaseListRequest()
            override fun getType() = object : TypeToken<ListData<String>>() {}.type
            override fun getUrl() = "items"
        })
        loader.cellCreator = object : CellCreator<String> {
            override fun createCells(pageData: List<String>?) = pageData.orEmpty().map { TextCell(it) }
        }
        // Errors are dropped here, so a failed page leaves its effect on the list, the toast and
        // the footer, which the tests check.
        loader.createFlowable().subscribe({}, {})
        idleMain()
    }

    private fun texts() = adapter.items.filterIsInstance<TextCell>().map { it.data }

    private fun scrollToEnd() {
        // Scrolls far past any content so the last row shows, which is what asks for the next
        // page.
        recyclerView.scrollBy(0, 100000)
        idleMain()
    }

    @Test
    fun nextPagesAreAppendedAsTheListReachesItsEndUntilTheLast() {
        // Page 1 holds 20 items and later pages 5, with a total of 25: after page 2, 20 + 5 = 25
        // items reach the total.
        reply = { page -> 200 to pageJson((1..if (page == 1) 20 else 5).map { "p$page-$it" }, page, 20, 25) }
        load()
        assertEquals((1..20).map { "p1-$it" }, texts())
        // The first request asks for pages of 20.
        assertTrue(server.bodies[0].decodeToString().contains("\"pageSize\":20"))

        scrollToEnd()
        assertEquals(25, texts().size)
        assertEquals(2, server.requests.size)

        // All 25 of 25 are shown, so reaching the end again must send no third request.
        scrollToEnd()
        assertEquals(2, server.requests.size)
    }

    @Test
    fun aFailedNextPageKeepsTheListAndTellsTheUser() {
        // Page 2 answers 500 with an empty body, while the total of 40 says there is more to load.
        reply = { page -> if (page == 1) 200 to pageJson((1..20).map { "p$it" }, 1, 20, 40) else 500 to "" }
        load()
        scrollToEnd()
        assertEquals(20, texts().size)
        assertNotNull(ShadowToast.getTextOfLatestToast())
        // The load-more footer is gone after the failure.
        assertTrue(!adapter.isLoadMoreShown)
    }

    @Test
    fun anEmptyFirstPageShowsTheEmptyState() {
        // Total 0 and no items.
        reply = { 200 to pageJson(emptyList(), 1, 20, 0) }
        load()
        assertTrue(adapter.isEmptyShown)
    }
}
