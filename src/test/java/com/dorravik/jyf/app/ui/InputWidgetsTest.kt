package com.dorravik.jyf.app.ui

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.ui.expand.InputCounterLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class InputWidgetsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun searchRunsOnlyForTextAndTellsWhenTheBoxIsBlank() {
        val search = SearchLayout(activity, attrs(R.attr.sl_empty_toast to "请输入搜索内容", R.attr.sl_hint to "搜索品牌")).finishInflate()
        val edit = search.findViewById<EditText>(R.id.edit_search)
        assertEquals("搜索品牌", edit.hint.toString())
        var searches = 0
        search.setSearchAction { searches++ }

        // Text of only spaces counts as blank: no search runs and the empty-box toast shows
        // instead.
        edit.setText("   ")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(0, searches)
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        // Any text shows the clear icon, and the search gets the text with its spaces trimmed.
        edit.setText(" 鞋 ")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.iv_clear).visibility)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(1, searches)
        assertEquals("鞋", search.getEditText())

        var cleared = false
        search.setClearAction { cleared = true }
        search.findViewById<View>(R.id.iv_clear).performClick()
        assertTrue(cleared)
        assertEquals("", edit.text.toString())
        // After clearing, the icon becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, search.findViewById<View>(R.id.iv_clear).visibility)
    }

    @Test
    fun addressRowMarksARequiredKeyAndShowsContentInsteadOfInput() {
        val row = InputAddressLayout(activity, attrs(
                R.attr.ial_key to "所在地区", R.attr.ial_hint to "请选择", R.attr.ial_required to "true",
                R.attr.ial_content_only to "true", R.attr.ial_show_arrow to "true")).finishInflate()

        val key = row.findViewById<TextView>(R.id.tv_key).text as Spanned
        assertEquals("所在地区*", key.toString())
        val star = key.getSpans(0, key.length, ForegroundColorSpan::class.java).single()
        // The star follows the four-character key, so its colour span starts at 4.
        assertEquals(4, key.getSpanStart(star))
        assertEquals(ResourceUtil.getColor(R.color.mc1), star.foregroundColor)
        // In content-only mode the input is hidden and the content view shows the hint.
        assertEquals(View.GONE, row.getEditText().visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_content).visibility)
        assertEquals("请选择", row.findViewById<TextView>(R.id.tv_content).hint.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_arrow).visibility)
    }

    @Test
    fun counterFollowsTheTextUpToItsLimit() {
        // The maxLines attribute sets the character limit here, so the counter reads "0/10".
        val input = InputCounterLayout(activity, attrs(R.attr.maxLines to "10", R.attr.hint to "说点什么")).finishInflate()
        val edit = input.findViewById<EditText>(R.id.etv)
        val counter = input.findViewById<TextView>(R.id.tv_counter)
        assertEquals("0/10", counter.text.toString())

        edit.setText("你好")
        assertEquals("2/10", counter.text.toString())

        // Longer text, pasted included, is cut at the limit.
        edit.setText("一二三四五六七八九十十一")
        assertEquals("一二三四五六七八九十", edit.text.toString())
        assertEquals("10/10", counter.text.toString())
    }

    @Test
    fun manualCheckBoxOnlyReportsATapAndChangesWhenTheCallerSaysSo() {
        val box = ManuallyCheckBox(activity)
        val reported = mutableListOf<Boolean>()
        box.setOnCheckedChangeListener { _, isChecked -> reported.add(isChecked) }

        // A tap only reports the checked state it would switch to; the box itself stays unchanged.
        box.performClick()
        assertEquals(listOf(true), reported)
        assertFalse(box.isChecked)

        // This call changes the box without calling the listener.
        box.setCheckedNotCallListener(true)
        assertTrue(box.isChecked)
        assertEquals(listOf(true), reported)

        // A tap on the checked box reports false, and the box stays checked.
        box.performClick()
        assertEquals(listOf(true, false), reported)
        assertTrue(box.isChecked)
    }
}
