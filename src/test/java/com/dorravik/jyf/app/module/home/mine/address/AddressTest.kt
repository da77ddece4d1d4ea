package com.dorravik.jyf.app.module.home.mine.address

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravik.foundation.skeleton.network.IRetrofitCustomer
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IAddressApi
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.idle
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_edit_address.*
import kotlinx.android.synthetic.main.f_address_list.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.l_input_address.view.*
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dorravik.jyf.app.entity.AddressVo
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.http.POST
import server.str

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    @get:Rule val backend = ShopBackend()

    /**
     * Flattens a view tree depth-first so lookups reach every nested view.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Reads receiver names from the rows currently attached, in screen order.
     */
    private fun names(page: AddressManagerFragment) = views(page.recycler_view).filter { it.id == R.id.name_tv }.map { (it as TextView).text.toString() }

    /**
     * Receiver and default flag ("YES" or "NO") for each stored address, in stored order.
     */
    private fun addresses() = backend.server.store.list("addresses").map { it.str("receiver") to it.str("defaultAddress") }

    @Test
    fun anAddressIsAddedAsTheDefaultThenTheDefaultMovesBackAndItIsDeleted() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openAddressManage(from)
        val host = next(from) as CommonActivity
        val page = host.supportFragmentManager.findFragmentById(R.id.fl_container) as AddressManagerFragment
        assertEquals(listOf("林小店"), names(page))
        // the address opens for editing with its region
        page.recycler_view.getChildAt(0).findViewById<View>(R.id.edit_tv).performClick()
        // Taking the edit page off the queue here means the later next(host) returns the page
        // opened by the add button.
        assertEquals("浙江省杭州市上城区", (next(host) as EditAddressActivity).ia_region.tv_content.text.toString())

        page.add_address_button.performClick()
        val edit = next(host) as EditAddressActivity
        assertEquals("新建收货地址", edit.findViewById<TextView>(R.id.toolbar_title).text.toString())
        edit.ia_receiver.getEditText().setText("王姐")
        edit.ia_phone.getEditText().setText("1390000222")
        edit.et_detail_address.setText("文三路 100 号")
        edit.ia_region.performClick()
        // The region picker is confirmed without moving it, so it keeps its initial region, which
        // the stored address below shows.
        views(ShadowDialog.getLatestDialog().window!!.decorView).first { (it as? TextView)?.text == "完成" }.performClick()
        edit.default_address_switch.isChecked = true
        // ten digits: refused by the page, nothing saved
        edit.btn_save_address.performClick()
        assertEquals(edit.getString(R.string.input_11_phone_num), ShadowToast.getTextOfLatestToast())
        // Still only the seeded address.
        assertEquals(1, addresses().size)

        edit.ia_phone.getEditText().setText("13900002222")
        edit.btn_save_address.performClick()
        idle()
        assertTrue(edit.isFinishing)
        // Saving the new address as default clears the old default, so only one address is "YES".
        assertEquals(listOf("林小店" to "NO", "王姐" to "YES"), addresses())
        // The picked region's three parts are stored apart from the street and read back in order.
        assertEquals("北京市北京市东城区文三路 100 号", backend.server.store.list("addresses")[1].let { it.str("province") + it.str("city") + it.str("region") + it.str("detailAddress") })
        assertEquals(listOf("林小店", "王姐"), names(page))

        // Tapping default on the first row moves the default back, and the other address turns
        // "NO".
        page.recycler_view.getChildAt(0).findViewById<View>(R.id.default_layout).performClick()
        idle()
        assertEquals(listOf("林小店" to "YES", "王姐" to "NO"), addresses())
        page.recycler_view.getChildAt(1).findViewById<View>(R.id.delete_tv).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        assertEquals(listOf("林小店" to "YES"), addresses())
        assertEquals(listOf("林小店"), names(page))
    }

    @Test
    fun aPickedAddressGoesBackAndOneGoneMeanwhileIsToldOf() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openAddressList(from, null)
        val host = next(from) as CommonActivity
        val list = host.supportFragmentManager.findFragmentById(R.id.fl_container) as AddressListFragment
        // In pick mode, tapping a row returns that address as the activity's result under
        // "key_address" instead of opening it for editing.
        list.recycler_view.getChildAt(0).performClick()
        assertEquals("ad-1", (shadowOf(host).resultIntent.getSerializableExtra("key_address") as AddressVo).uuid)

        Router.openAddressManage(from)
        val page = (next(from) as CommonActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as AddressManagerFragment
        // Removes the first address on the server only, so the page still lists it and the delete
        // names an address that is gone.
        backend.server.store.remove("addresses", backend.server.store.list("addresses")[0])
        page.recycler_view.getChildAt(0).findViewById<View>(R.id.delete_tv).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        // The latest dialog is now the notice, no longer the delete confirm.
        val told = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(views(told.view).any { (it as? TextView)?.text == "该地址已不存在" })
        told.getActionButton(WhichButton.POSITIVE).performClick()
        idle()
        // Dismissing the notice reloads the list, which is empty once the only address is gone.
        assertEquals(emptyList<String>(), names(page))
    }

    @Test
    fun pastedTextFillsTheAddressATooShortOneIsRefused() {
        // the address service's host (as the app's API names it) is the backend stand-in's
        val service = HttpUrl.get(IAddressApi::class.java.getMethod("getResolvedAddress", Map::class.java).getAnnotation(POST::class.java)!!.value).host()
        val local = HttpUrl.get(backend.server.url)
        // Requests to that host are sent over plain http to the local backend's host and port; all
        // other requests pass unchanged.
        RetrofitServiceManager.setRetrofitCustomer(object : IRetrofitCustomer {
            override fun customOkhttpClient(builder: OkHttpClient.Builder) {
                builder.addInterceptor { chain ->
                    val request = chain.request()
                    chain.proceed(if (request.url().host() != service) request
                        else request.newBuilder().url(request.url().newBuilder().scheme("http").host(local.host()).port(local.port()).build()).build())
                }
            }

            override fun customRetrofit(builder: Retrofit.Builder) {}
        })
        // the page's waits run in place
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // The interceptor and scheduler hook are set before the page opens, so its first requests
        // and waits use them.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openEditAddress(from, null)
        val edit = next(from) as EditAddressActivity

        edit.et_address_resolve.setText("王姐，13900002222 广东省广州市天河区天河路 100 号")
        edit.tv_address_resolve.performClick()
        idle()
        // The parsed street loses its spaces: "天河路 100 号" comes back as "天河路100号". The region is
        // split out of the text into its own field.
        assertEquals(listOf("王姐", "13900002222", "天河路100号", "广东省广州市天河区"),
            listOf(edit.ia_receiver.getInput(), edit.ia_phone.getInput(), edit.et_detail_address.text.toString(), edit.ia_region.tv_content.text.toString()))

        // A bare district alone is refused as too short.
        edit.et_address_resolve.setText("西湖区")
        edit.tv_address_resolve.performClick()
        idle()
        assertEquals(edit.getString(R.string.address_resolve_error_address_too_short), ShadowToast.getTextOfLatestToast())
    }
}
