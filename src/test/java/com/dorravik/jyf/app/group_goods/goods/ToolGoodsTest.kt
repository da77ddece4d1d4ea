package com.dorravik.jyf.app.group_goods.goods

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityGoodInfo
import com.dorravik.jyf.app.group_goods.goods.detail.ToolGoodsDetailActivity
import com.dorravik.jyf.app.group_goods.goods.page.GoodsDetailActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.str
import server.strings

@RunWith(RobolectricTestRunner::class)
class ToolGoodsTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aSalesGoodsListOpensAGoodsMediaWhichIsSaved() {
        Router.openToolGoodsList(from, "a-1")
        val host = next(from) as CommonActivity
        val list = (host.supportFragmentManager.findFragmentById(R.id.fl_container) as GoodsDetailActivity)
            .requireView().findViewById<RecyclerView>(R.id.base_list_recycle_view)
        // Only cells holding a ToolActivityGoodInfo count as goods; any other cell is dropped by
        // mapNotNull.
        val goods = (list.adapter as ItemAdapter<*, *>).items.mapNotNull { (it as BaseRecyclerCell<*, *>).data as? ToolActivityGoodInfo }
        assertEquals(listOf("QM2301", "QM2302"), goods.map { it.activityItemNo })

        // The row at adapter position 1 opens the goods whose name and save (id g-2) are checked
        // below.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val page = next(host) as ToolGoodsDetailActivity
        assertEquals("阔腿裤 垂感面料", page.findViewById<TextView>(R.id.tv_name).text.toString())

        page.findViewById<View>(R.id.tv_save).performClick()
        idle()
        assertEquals(page.getString(R.string.tool_save_success), ShadowToast.getTextOfLatestToast())
        val saved = backend.server.store.list("goods").first { it.str("id") == "g-2" }
        // The saved media is a full URL under the test server's files path, not a bare file name.
        assertEquals(listOf("${backend.server.url}files/goods-g2.png"), saved.strings("toolMedias"))
    }

    @Test
    fun goodsOfAnotherSaleAreRefused() {
        // g-3 belongs to another sale, so asking for it under a-1 only gets a not-found toast.
        Router.openToolGoodsDetail(from, "a-1", "g-3")
        next(from)

        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast())
    }
}
