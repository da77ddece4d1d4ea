package com.dorravik.jyf.app.module.home.mine.myinvitation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.jyf.R
import com.dorravik.jyf.ShopBackend
import com.dorravik.jyf.next
import com.dorravik.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.json

@RunWith(RobolectricTestRunner::class)
class MyInvitationTest {
    @get:Rule val backend = ShopBackend()

    /**
     * Flattens the view tree depth-first with each parent before its children, so texts come out
     * in row order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts of [id] in the list of [page]'s tab of [type], laid out as a screen would. */
    private fun texts(page: MyInvitationActivity, type: Class<*>, id: Int) = page.supportFragmentManager.fragments.first { type.isInstance(it) }
        .let { f -> views(views(f.requireView()).filterIsInstance<RecyclerView>().first().apply {
            // Robolectric gives the list no size of its own, so rows are never bound. An exact
            // 1080×4000 measure makes room to bind every row; a smaller height would drop the
            // lower ones.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }) }.filter { it.id == id }.map { (it as TextView).text.toString() }

    @Test
    fun myCodesByStateAndTheFriendsInvitedWithThem() {
        val store = backend.server.store
        store.add("members", json("invitedBy" to "JYF3M9Q", "member" to json("memberNo" to "M1002", "memberName" to "王姐")))
        store.add("members", json("invitedBy" to "JYF3M9Q", "member" to json("memberNo" to "M1004", "memberName" to "李哥")))
        // This member was invited with another code, so the friends tab must leave them out.
        store.add("members", json("invitedBy" to "OTHER01", "member" to json("memberNo" to "M1003", "memberName" to "别人的朋友")))
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openMineInvite(from)
        val page = next(from) as MyInvitationActivity

        // unused codes first, then the used one, each group under its header
        assertEquals(listOf(page.getString(R.string.unactivated_activation_code), "JYF8K2P", "JYF5T7W", page.getString(R.string.activated_activation_code), "JYF3M9Q"),
            texts(page, MyInvitationCodeFragment::class.java, R.id.tv_text))
        // Only the members whose invitedBy is JYF3M9Q are listed, in store order.
        assertEquals(listOf("王姐", "李哥"), texts(page, MyInvitedFriendsFragment::class.java, R.id.tv_name))
    }
}
