package com.dorravik.jyf.app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.dorravik.foundation.TestApp
import com.dorravik.foundation.coreui.widget.CountDownView
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ServiceTag
import com.google.android.flexbox.FlexboxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DisplayWidgetsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun statusTextTakesItsSelectedLookAndGivesItBack() {
        // The selected look comes from XML attributes built by attrs().
        val text = StatusTextView(activity, attrs(R.attr.selectedColor to "#FF0000", R.attr.selectedBold to "true",
                R.attr.selectedAlpha to "0.5"))
        // The colour set before finishInflate is the one that deselecting brings back.
        text.setTextColor(Color.GRAY)
        text.finishInflate()

        text.isSelected = true
        assertEquals(Color.RED, text.currentTextColor)
        assertEquals(Typeface.DEFAULT_BOLD, text.typeface)
        assertEquals(0.5f, text.alpha)

        text.isSelected = false
        assertEquals(Color.GRAY, text.currentTextColor)
        assertEquals(Typeface.DEFAULT, text.typeface)
        assertEquals(1f, text.alpha)
    }

    @Test
    fun saleAmountsFromTenThousandAreShownInTenThousands() {
        val stat = SaleStatLayout(activity, attrs(R.attr.date to "今日", R.attr.sale_type to "销售额")).finishInflate()
        val amount = stat.findViewById<TextView>(R.id.tv_amount)
        assertEquals("今日", stat.findViewById<TextView>(R.id.tv_date).text.toString())

        stat.setAmount(123456.0)
        // 123456 becomes 12.3456 ten-thousands, shown as 12.35W. 9999.5 is under 10000, so it
        // stays in yuan with two decimals.
        assertEquals("¥12.35W", amount.text.toString())
        stat.setAmount(9999.5)
        assertEquals("¥9999.50", amount.text.toString())
    }

    @Test
    fun brandCardShowsItsTagsAndCountAndEndsItsCountDown() {
        // The layout is built by hand with each child view it looks up by id.
        val info = BrandInfoLayout(activity).apply {
            addView(TextView(activity).apply { id = R.id.tv_name })
            addView(FlexboxLayout(activity).apply { id = R.id.flex })
            addView(CountDownView(activity).apply { id = R.id.cd_view })
            addView(TextView(activity).apply { id = R.id.tv_count_down_title })
            addView(TextView(activity).apply { id = R.id.tv_total_num })
            addView(Group(activity).apply { id = R.id.g_total_count })
            addView(Group(activity).apply { id = R.id.g_count_down })
        }.finishInflate()
        val flex = info.findViewById<FlexboxLayout>(R.id.flex)
        var ended = false

        // BRAND_AUTH shows as 品牌直供. Tags come in this order: auth tags, service tags, then the
        // shop's tags. An end time of 1000 ms after the epoch is long past.
        info.showInfo("品牌特卖", listOf("BRAND_AUTH"), listOf(ServiceTag(name = "七天无理由")), listOf("新品"), 1000L, "12") { ended = true }
        val tags = (0 until flex.childCount).map { flex.getChildAt(it) as TextView }
        assertEquals(listOf("品牌直供", "七天无理由", "新品"), tags.map { it.text.toString() })
        // The shop's own tags are outlined in their own colour.
        assertEquals(Color.parseColor("#905435"), tags[2].currentTextColor)
        assertEquals("共12件商品", info.findViewById<TextView>(R.id.tv_total_num).text.toString())
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.g_total_count).visibility)
        // An end time already past ends the count-down at once.
        assertTrue(ended)
        assertEquals(View.GONE, info.findViewById<View>(R.id.g_count_down).visibility)

        // With no tags at all, the flex box is hidden. A null count makes the total INVISIBLE, so
        // it keeps its space.
        info.showInfo("品牌特卖", null, emptyList(), null, 1000L, null)
        assertEquals(0, flex.childCount)
        assertEquals(View.GONE, flex.visibility)
        assertEquals(View.INVISIBLE, info.findViewById<View>(R.id.g_total_count).visibility)
    }

    /**
     * x is at the bar's right edge, inside the letter column.
     */
    private fun SideBar.touch(action: Int, y: Float) =
            dispatchTouchEvent(MotionEvent.obtain(0, 0, action, width - 1f, y, 0))

    @Test
    fun sideBarReportsEachNewLetterUnderTheFinger() {
        val bar = SideBar(activity, attrs(R.attr.sidebar_item_height to "20px", R.attr.sidebar_touch_margin to "10px"))
        // AT_MOST: the bar is as tall as its 27 rows and its top padding.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        bar.layout(0, 0, bar.measuredWidth, bar.measuredHeight)
        // Row height is only approximate, because the bar's height also holds its padding.
        val rowHeight = bar.height / 27f
        val letters = mutableListOf<String>()
        bar.setOnTouchLetterChangeListener { letters.add(it) }

        // At 2.5 rows down the finger is on the third letter, C. The moves at 2.5 and 2.7 stay in
        // that row and report nothing new; 4.5 reaches E.
        bar.touch(MotionEvent.ACTION_DOWN, rowHeight * 2.5f)
        bar.touch(MotionEvent.ACTION_MOVE, rowHeight * 2.5f)
        bar.touch(MotionEvent.ACTION_MOVE, rowHeight * 2.7f)
        bar.touch(MotionEvent.ACTION_MOVE, rowHeight * 4.5f)
        bar.touch(MotionEvent.ACTION_UP, rowHeight * 4.5f)
        assertEquals(listOf("C", "E"), letters)

        // A touch left of the letters is not the bar's.
        assertEquals(false, bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 10f, 0)))
    }

    @Test
    fun navigationTellsTapsFromDoubleTapsAndShowsCountsWhereAsked() {
        val span = DoubleClickView(activity)
        val clicks = mutableListOf<String>()
        span.setOnItemClickListener { clicks.add("tap") }
        span.setOnDoubleClickListener { clicks.add("double") }

        // The first tap is a tap and the second, close behind, makes a double. The third starts
        // again as a tap.
        span.performClick()
        span.performClick()
        span.performClick()
        // Robolectric's SystemClock.sleep advances the fake clock, so the last click is far enough
        // apart to count as a tap.
        SystemClock.sleep(Duration.ofSeconds(1).toMillis())
        span.performClick()
        assertEquals(listOf("tap", "double", "tap", "tap"), clicks)

        val item = NavigatorItem(activity)
        item.setIsShowRedNum(true)
        // The badge is the item's second child.
        val badge = item.getChildAt(1)
        // A count of zero hides the badge even while counts are asked for.
        item.setRedNum(0)
        assertEquals(View.GONE, badge.visibility)
        item.setRedNum(3)
        assertEquals(View.VISIBLE, badge.visibility)
        item.setIsShowRedNum(false)
        assertEquals(View.GONE, badge.visibility)
    }

    /**
     * Native graphics mode makes the bitmap hold the pixels actually drawn on it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cropIsThePartOfTheImageThatTheFrameShows() {
        // 400x200: blue, green and red bands of 100, 200 and 100.
        val image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        Canvas(image).apply {
            drawColor(Color.BLUE)
            drawRect(100f, 0f, 300f, 200f, Paint().apply { color = Color.GREEN })
            drawRect(300f, 0f, 400f, 200f, Paint().apply { color = Color.RED })
        }
        val view = FixedCropImageView(activity)
        view.setImageBitmap(image)
        // The 200 px tall image fills the 100 px frame. In image pixels the frame shows the centre
        // 200×200 square, x 100 to 300, which is all green.
        view.layout(0, 0, 100, 100)

        val crop = view.croppedImage
        assertEquals(200, crop.width)
        assertEquals(200, crop.height)
        assertEquals(Color.GREEN, crop.getPixel(0, 0))
        assertEquals(Color.GREEN, crop.getPixel(199, 199))
    }
}
