package com.dorravik.foundation.coreui

import androidx.appcompat.app.AppCompatActivity
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.TestServer
import com.dorravik.foundation.TextCell
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.EasyerListFragment
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.idleMain
import com.dorravik.foundation.initApollo
import com.dorravik.foundation.pageJson
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.google.gson.reflect.TypeToken
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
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
class EasyListFragmentTest {

    class ItemListFragment : EasyerListFragment<String>() {
        private val requestAdapter = object : RequestAdapter<String>() {
            override fun createCells(response: ListData<String>): List<BaseRecyclerCell<*, *>> =
                response.list.map { TextCell(it) }.toMutableList()

            // Later pages are mapped the same way as the first and added after it.
            override fun appendCells(response: ListData<String>) = createCells(response)
            // This path is relative, so it resolves under the test server's url.
            override fun getUrl() = "items"
            override fun getParam() = BaseListRequest()
            override fun getType() = object : TypeToken<ListData<String>>() {}.type
        }

        override fun getRequestAdapter() = requestAdapter
    }

    /** Server side: the reply for a query string. */
    private var reply: (String) -> String = { "" }
    private lateinit var server: TestServer

    @Before
    fun setUp() {
        // Network work scheduled on io runs on the calling thread, so idleMain sees its result.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The bus must exist before the fragment's base class binds to it.
        initApollo()
        server = TestServer { _, uri, _ -> 200 to reply(uri) }
    }

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
    }

    private fun open(): ItemListFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ItemListFragment()
        // commitNow creates the view before the first idle, so the first page's request goes out
        // at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idleMain()
        return fragment
    }

    private fun ItemListFragment.texts() = getMAdapter().items.filterIsInstance<TextCell>().map { it.data }

    @Test
    fun pagesLoadOneAfterAnotherUntilTheLastAndRefreshStartsOver() {
        // Page 1 returns 20 items and page 2 returns 5; with a total of 25 and 20 per page, page 2
        // is the last.
        reply = { uri ->
            val page = Regex("current=(\\d+)").find(uri)!!.groupValues[1].toInt()
            pageJson((1..if (page == 1) 20 else 5).map { "p$page-$it" }, page, 20, 25)
        }
        val fragment = open()
        assertEquals((1..20).map { "p1-$it" }, fragment.texts())
        assertTrue(server.requests[0], server.requests[0].contains("current=1") && server.requests[0].contains("pageSize=20"))

        // Scrolling past the end asks for the next page.
        fragment.getMRecyclerView().scrollBy(0, 100000)
        idleMain()
        assertEquals(25, fragment.texts().size)
        assertEquals("p2-5", fragment.texts().last())
        assertTrue(server.requests[1].contains("current=2"))

        // page 2 of 2 was the last one
        fragment.getMRecyclerView().scrollBy(0, -300)
        fragment.getMRecyclerView().scrollBy(0, 100000)
        idleMain()
        assertEquals(2, server.requests.size)

        // The refresh starts from the top of the list.
        fragment.getMRecyclerView().scrollToPosition(0)
        idleMain()
        fragment.triggerRefresh()
        idleMain()
        // The refresh replaces the 25 rows with page 1's 20.
        assertEquals(20, fragment.texts().size)
        assertTrue(server.requests[2].contains("current=1"))
    }

    @Test
    fun anEmptyFirstPageShowsTheEmptyState() {
        // A first page with a total of 0 counts as empty.
        reply = { pageJson(emptyList(), 1, 20, 0) }
        val fragment = open()
        assertTrue(fragment.getMAdapter().isEmptyShown)
        assertTrue(fragment.texts().isEmpty())
    }

    @Test
    fun aRefusedFirstPageShowsTheErrorStateAndTheServersMessage() {
        // Any code other than SUCCESS is a refusal, and its message is shown as a toast.
        reply = { """{"code":"NO_SHOP","message":"店铺不存在"}""" }
        val fragment = open()
        assertTrue(fragment.getMAdapter().isErrorShown)
        assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast())
    }
}
