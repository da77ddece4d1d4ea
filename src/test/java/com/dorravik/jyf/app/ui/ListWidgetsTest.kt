package com.dorravik.jyf.app.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.TextCell
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.ui.expand.ExpandTagLayout
import com.dorravik.jyf.app.ui.expand.FlexExpandLayoutHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ListWidgetsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(view: View, width: Int, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(width, height)) })
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun loopListShowsItsCellsEndlesslyFromTheStartCell() {
        val list = LoopRecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val adapter = BaseLoopRecyclerAdapter<TextCell, BaseRecyclerViewHolder>()
        list.adapter = adapter
        show(list, 300, 200)
        val cells = listOf(TextCell("A"), TextCell("B"), TextCell("C"))

        adapter.setAndStartLoop(cells, true, list, 1)
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(3, adapter.getRealItemCount())
        val startView = (0 until list.childCount).map { list.getChildAt(it) }.first { it.left >= 0 }
        val start = list.getChildAdapterPosition(startView)
        // Far from both ends, so the list scrolls either way; position p shows cell p % 3.
        assertTrue(start > 1_000_000)
        assertEquals(1, start % 3)
        assertEquals("B", (startView as TextView).text.toString())
        assertEquals("A", adapter.getItem(start + 2)!!.data)
    }

    @Test
    fun listStopsGrowingAtItsMaxHeight() {
        val list = RecyclerViewMaxHeight(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = BaseRecyclerAdapter<TextCell, BaseRecyclerViewHolder>()
        list.adapter = adapter
        list.setMaxHeight(300)
        adapter.setItems(listOf(TextCell("1")))
        show(list, 300)
        assertEquals(200, list.height)

        adapter.setItems((1..10).map { TextCell("$it") })
        adapter.notifyDataSetChanged()
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(300, list.height)
    }

    private fun tags(layout: ViewGroup, count: Int) = (0 until count).map {
        TextView(activity).apply { text = "标签$it" }.also { layout.addView(it, ViewGroup.LayoutParams(100, 40)) }
    }

    @Test
    fun tagLayoutWrapsTagsIntoRows() {
        val layout = ExpandTagLayout(activity)
        val tags = tags(layout, 5)
        show(layout, 320)

        // Three 100px tags fit in 320px; the fourth opens a second row.
        assertEquals(listOf(0, 100, 200, 0, 100), tags.map { it.left })
        assertEquals(listOf(0, 0, 0, 40, 40), tags.map { it.top })
        assertEquals(80, layout.height)
    }

    @Test
    fun limitedTagLayoutPutsItsToggleInPlaceOfTheFirstTagThatDoesNotFitAndOpensAllRows() {
        val layout = ExpandTagLayout(activity, attrs(R.attr.elv_maxLine to "1"))
        val helper = FlexExpandLayoutHelper(activity)
        helper.useFlex(true)
        layout.setExpandLayoutHelper(helper)
        val tags = tags(layout, 5)
        show(layout, 320)

        val toggle = layout.getChildAt(layout.childCount - 1) as ImageView
        assertEquals(40, layout.height)
        assertEquals(View.INVISIBLE, tags[2].visibility)
        assertEquals(View.VISIBLE, toggle.visibility)
        assertEquals(200, toggle.left)

        toggle.performClick()
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(80, layout.height)
        assertTrue(tags.all { it.visibility == View.VISIBLE })
        assertEquals(listOf(0, 100, 200, 0, 100), tags.map { it.left })
        // The toggle stays last and shown, and closes the rows again
        assertSame(toggle, layout.getChildAt(layout.childCount - 1))
        assertEquals(View.VISIBLE, toggle.visibility)
        toggle.performClick()
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(40, layout.height)
    }
}
