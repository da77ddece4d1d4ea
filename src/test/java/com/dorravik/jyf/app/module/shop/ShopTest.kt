package com.dorravik.jyf.app.module.shop

import com.dorravik.foundation.recycler.BaseRecyclerCell
import android.app.Activity
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.module.brand.texts
import com.dorravik.jyf.app.module.followmanage.FollowShopManageFragment
import com.dorravik.jyf.app.module.shop.index.LiveShopActivityFragment
import com.dorravik.jyf.app.module.shop.index.PreviewShopActivityFragment
import com.dorravik.jyf.app.module.shop.index.ShopIndexActivity
import com.dorravik.jyf.app.module.shop.list.ShopListActivity
import com.dorravik.jyf.app.module.shop.list.all.AllShopFragment
import com.dorravik.jyf.app.module.shop.list.page.ShopListFragment
import com.dorravik.jyf.app.module.shop.list.all.PinyinComparator
import com.dorravik.jyf.app.module.shop.list.recommend.RecommendShopFragment
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.recyclerview.widget.RecyclerView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import server.str
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import server.strings

/**
 * The tall screen lets every list lay out all its rows, so findViewHolderForAdapterPosition below
 * finds a holder rather than returning null.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp")
class ShopTest {

    @get:Rule
    val backend = ShopBackend()

    /**
     * A bare started Activity that only launches the pages under test; next(from) returns the page
     * it started.
     */
    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs Rx io work on a thread of its own (Room refuses the main thread) and waits for it and the main thread's replies. */
    private fun settle(io: ExecutorService) = repeat(4) { io.submit {}.get(); idle() }

    /**
     * Throws unless exactly one fragment of type T is attached. Returns each cell's data in
     * adapter order.
     */
    private inline fun <reified T : BaseAbsListFragment> Activity.listed(): List<Any?> =
        (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single().mAdapter.items.map { (it as BaseRecyclerCell<*, *>).data }

    @Test
    fun shopListHasTheFollowedTheRecommendedAndAllShopsByPinyin() {
        Router.openShopList(from)
        val page = next(from) as ShopListActivity

        assertEquals(listOf("杭州四季青小店"), page.listed<FollowShopManageFragment>().map { (it as ShopItemEntity).storeName })
        assertEquals(listOf("广州十三行小店"), page.listed<RecommendShopFragment>().map { (it as ShopItemEntity).storeName })
        val all = page.listed<AllShopFragment>().map { it as ShopItemEntity }
        // All shops are sorted by pinyin, and the same name appears twice in the list.
        assertEquals(listOf("广州十三行小店", "杭州四季青小店", "杭州四季青小店"), all.map { it.storeName })

        // The shops of one name, from their entry in all shops
        val list = page.supportFragmentManager.fragments.filterIsInstance<AllShopFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The first entry with an empty type stands for a shop name; tapping it opens the shops of
        // that name, here only s-hz.
        list.findViewHolderForAdapterPosition(all.indexOfFirst { it.type == "" })!!.itemView.performClick()
        assertEquals(listOf("s-hz"), next(page).listed<ShopListFragment>().map { (it as ShopItemEntity).storeUuid })
    }

    @Test
    fun shopsWhoseNameStartsWithNoLetterComeLast() {
        // The first letter is the pinyin's first character, so "9haocang" starts with "9".
        fun shop(pinyin: String) = ShopItemEntity(storeNamePinYin = pinyin, storeFirstNamePinYin = pinyin.take(1))
        val sorted = listOf(shop("9haocang"), shop("zhuji"), shop("anji"), shop("1haocang")).sortedWith(PinyinComparator())
        // Names that start with a letter come first, in order. Names that start with a digit
        // follow, also in order, so "1" comes before "9".
        assertEquals(listOf("anji", "zhuji", "1haocang", "9haocang"), sorted.map { it.storeNamePinYin })
    }

    @Test
    fun shopIndexShowsTheShopItsSalesAndCouponsAndUnfollows() {
        val io = Executors.newSingleThreadExecutor()
        // A single-thread executor runs io work in submission order, so settle can wait on it by
        // submitting an empty task.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        Router.openShop(from, "s-hz")
        val page = next(from) as ShopIndexActivity
        // Each of the four rounds waits out queued io work and then drains the main looper. A
        // reply on the main thread may queue more io work for the next round.
        settle(io)
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

        assertEquals("杭州四季青小店", text(R.id.tv_shop_name))
        assertEquals("浙江省杭州市", text(R.id.tv_shop_region))
        assertEquals("四季青市场女装档口，每日上新", text(R.id.tv_shop_ann))
        assertEquals("已关注", text(R.id.v_follow_shop))
        assertEquals("关注店铺送 5 元优惠券", text(R.id.tv_follow_coupon))
        assertEquals("关注成功，已获得店铺优惠券", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("a-1"), page.listed<LiveShopActivityFragment>().map { (it as BrandCardVo).uuid })
        assertEquals(listOf("a-3"), page.listed<PreviewShopActivityFragment>().map { (it as BrandCardVo).uuid })
        val coupons = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_shop_coupons)
        // the shop's coupons to take, then the member's own coupon of the shop (满99减10)
        assertEquals(listOf("20", "满200元可用", "满600元可用", "满99元可用"), coupons.texts().filter { it == "20" || it.startsWith("满") })
        coupons.getChildAt(0).performClick()
        settle(io)
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        // The coupon just taken is appended after the member's existing one.
        assertEquals(listOf("cp-hz2", "cp-hz-20"), backend.server.store.list("memberCoupons").map { it.str("couponId") })

        page.findViewById<TextView>(R.id.v_follow_shop).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.NEGATIVE).performClick()
        settle(io)
        assertEquals("关注店铺", text(R.id.v_follow_shop))
        val user = backend.server.store.user
        assertEquals(emptyList<String>(), user.strings("followedStores"))
        assertEquals("119", backend.server.store.find("shops", "uuid", "s-hz")!!.str("followerCount"))
        io.shutdown()
    }

    @Test
    fun shopDetailShowsTheShopOrWhyItCannot() {
        Router.openShopDetail(from, "s-gz")
        var host = next(from) as CommonActivity
        val texts = host.window.decorView.texts()
        assertTrue(texts.containsAll(listOf("广州十三行小店", "广东省广州市", "暂无店铺介绍")))

        // The backend has no shop "s-x", so the page shows why nothing can be displayed.
        Router.openShopDetail(from, "s-x")
        host = next(from) as CommonActivity
        assertTrue(host.window.decorView.texts().contains("小店不存在"))
    }
}
