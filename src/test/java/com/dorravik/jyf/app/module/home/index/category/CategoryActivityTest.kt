package com.dorravik.jyf.app.module.home.index.category

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.strings

@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    @get:Rule
    val backend = ShopBackend()

    private fun openCategory(): CategoryActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openCategory(from)
        return next(from) as CategoryActivity
    }

    /** The category names in the list, in order. */
    private fun CategoryActivity.names(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rv_un_sub_list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_category_name)?.text?.toString() }
    }

    private fun CategoryActivity.tap(name: String) {
        val list = findViewById<RecyclerView>(R.id.rv_un_sub_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_category_name)?.text == name }.performClick()
        idle()
    }

    @Test
    fun aCategoryAddedToMineIsSavedOnTheServer() {
        val page = openCategory()
        assertEquals(listOf("女装", "童装", "户外"), page.names())

        page.tap("户外")
        page.findViewById<View>(R.id.tv_edit).performClick()
        idle()

        assertEquals(listOf("c-women", "c-outdoor"), backend.server.store.user.strings("classifications"))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }

    @Test
    fun aSubscribedCategoryDraggedOntoTheTitleBelowStaysInPlace() {
        val page = openCategory()
        // a drag step from the only subscribed category onto the other categories' title
        (page.findViewById<RecyclerView>(R.id.rv_un_sub_list).adapter as CategoryAdapter).onViewMoved(1, 2)
        idle()
        assertEquals(listOf("女装", "童装", "户外"), page.names())
    }

    @Test
    fun aCategoryWithdrawnMeanwhileIsRefusedAndTheListReloaded() {
        val page = openCategory()
        page.tap("户外")
        backend.server.store.list("classifications").first { it.get("uuid").asString == "c-outdoor" }.addProperty("visible", "N")

        page.findViewById<View>(R.id.tv_edit).performClick()
        idle()

        assertEquals("类目不存在：c-outdoor", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertEquals(listOf("c-women"), backend.server.store.user.strings("classifications"))
        assertEquals(listOf("女装", "童装"), page.names())
    }
}
