package com.dorravik.jyf.app.module.home.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.app.module.WeChatServiceActivity
import com.dorravik.jyf.app.module.customerservice.CustomerServiceType
import com.dorravik.jyf.app.module.home.mine.order.OrderActivity
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import com.qiyukf.unicorn.api.Unicorn
import kotlinx.android.synthetic.main.a_contact_service.*
import kotlinx.android.synthetic.main.a_wechat_service.*
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactServiceTest {
    @get:Rule val backend = ShopBackend()

    /**
     * Flattens a view tree depth-first, each parent before its children, so lookups can reach
     * every nested view.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Lays [list] out as a screen would, so that its rows are there to read. */
    private fun laidOut(list: RecyclerView) = list.apply {
        // The exact tall height lets every row be created at once. A shorter one would leave later
        // rows uncreated and missing from views().
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun servicePageOffersTheChatTheWechatAccountsAndTheAnswers() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openContactService(from)
        val page = next(from) as ContactServiceActivity
        val all = views(laidOut(page.rv_service))
        // tv_title is used by other rows too; keeping only titles ending in the full-width
        // question mark leaves just the questions.
        assertEquals(listOf("什么时候发货？", "怎么申请售后？"), all.filter { it.id == R.id.tv_title }.map { (it as TextView).text.toString() }.filter { it.endsWith("？") })
        // an answer's link opens its page in the app: the orders, where after-sales are applied for
        generateSequence(all.first { (it as? TextView)?.text == "怎么申请售后？" }) { it.parent as? View }.first { it.id == R.id.fl_content }.performClick()
        // Drains every queued start until nextStartedActivity gives null and checks the last one,
        // which is the start from this click.
        assertEquals(OrderActivity::class.java.name, generateSequence { shadowOf(page).nextStartedActivity }.last().component!!.className)

        all.first { it.id == R.id.tv_pre_sale }.performClick()
        // The pre-sale entry opens the chat with that service type's title.
        assertEquals(CustomerServiceType.PRE_SALE().title, Unicorn.lastTitle)
        all.first { it.id == R.id.btn_wechat1 }.performClick()
        // The first account button copies its account name to the clipboard and confirms with a
        // toast.
        assertEquals("jyf-official", (page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals(page.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast())

        // Opened straight through the router with a name and image URL, not from the service page.
        Router.openWechatService(from, "小美", "https://img.shop.example/cs/ka.png")
        assertEquals("小美", (next(from) as WeChatServiceActivity).tv_ka_name.text.toString())
    }
}
