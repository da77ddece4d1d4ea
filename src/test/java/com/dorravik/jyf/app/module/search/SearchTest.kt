package com.dorravik.jyf.app.module.search

import com.dorravik.foundation.recycler.BaseRecyclerCell
import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.module.brand.texts
import com.dorravik.jyf.app.module.search.big.SearchFragment
import com.dorravik.jyf.app.module.search.big.brand.SearchBrandActivityResFragment
import com.dorravik.jyf.app.module.search.product.SearchProductResFragment
import com.dorravik.jyf.app.module.search.shop.SearchShopResFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp")
class SearchTest {

    @get:Rule
    val backend = ShopBackend()

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * idle() lets the first search request finish before the page is read.
     */
    private fun search(keyword: String?, selectedIndex: Int? = null, activityId: String? = null): GoodsSearchActivity {
        Router.openSearch(from, keyword = keyword, activityId = activityId, selectedIndex = selectedIndex)
        return (next(from) as GoodsSearchActivity).also { idle() }
    }

    /**
     * The fragment now in the search content area. Results and history take turns there.
     */
    private val GoodsSearchActivity.search get() = supportFragmentManager.findFragmentById(R.id.fl_search_content)!!

    /**
     * The data behind each row of the single list fragment of type T.
     */
    private inline fun <reified T : BaseAbsListFragment> Fragment.found(): List<Any?> =
        childFragmentManager.fragments.filterIsInstance<T>().single().mAdapter.items.map { (it as BaseRecyclerCell<*, *>).data }

    @Test
    fun goodsShopsAndSalesAreFoundAndTheSearchesKept() {
        val goods = search("衬衫").search
        // The keyword finds only g-1 among the goods.
        assertEquals(listOf("g-1"), goods.found<SearchProductResFragment>().map { (it as BrandGoodsVo).id })

        // selectedIndex 1 opens the shops tab. Two rows come back with the same store name.
        val shops = search("小店", selectedIndex = 1).search
        assertEquals(listOf("杭州四季青小店", "杭州四季青小店", "广州十三行小店"), shops.found<SearchShopResFragment>().map { (it as ShopItemEntity).storeName })

        val sales = search("青木", selectedIndex = 2).search
        // selectedIndex 2 opens the sales tab.
        assertEquals(listOf("a-1"), sales.found<SearchBrandActivityResFragment>().map { (it as BrandCardVo).uuid })

        // No keyword shows the history. The newest search comes first, and the shop and sale
        // searches carry their tab name after the keyword.
        val history = search(null).search as SearchFragment
        assertEquals(listOf("青木\"品牌", "小店\"小店", "衬衫"), history.requireView().findViewById<android.view.View>(R.id.etl_recent_search).texts())
    }

    @Test
    fun nothingFoundIsSaidWithTheKeyword() {
        val page = search("羽绒服").search
        // The empty result names the keyword searched.
        assertTrue(page.requireView().texts().contains("没有找到与“羽绒服”相关的商品"))
    }

    @Test
    fun searchInASaleFindsOnlyItsGoods() {
        // With activityId set, only sale a-1's goods are searched.
        val page = search("QM", activityId = "a-1").search as GoodsSearchFragment
        assertEquals(listOf("g-1", "g-2"), page.mAdapter.items.map { ((it as BaseRecyclerCell<*, *>).data as BrandGoodsVo).id })
    }
}
