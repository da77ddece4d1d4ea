/*
 * A brand header that fills bound child views with a name, a wrapping row of tag chips, a
 * countdown and an optional item count. The child views are looked up once in onFinishInflate, so
 * both fill methods need that to have run first. Each showInfo call clears and rebuilds the chips,
 * makes the countdown visible again with a new target, and shows or hides the count.
 * showInfoSimple resets only the name and the chips.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.flexbox.FlexboxLayout
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.CountDownView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.ServiceTag
import unnamed.orEmpty
import unnamed.toIntIgnoreException
import unnamed.toColor

class BrandInfoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var brandName: TextView

    private lateinit var flexLayout: FlexboxLayout

    private lateinit var countDownView: CountDownView

    private lateinit var countDownTitle: TextView

    private lateinit var totalNum: TextView

    private lateinit var totalCountGroup: Group

    /**
     * Child views are found by id here, so the XML layout must contain all six ids. Calling
     * showInfo or showInfoSimple before inflation finishes throws, because the lateinit fields are
     * still unset.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        brandName = findViewById<TextView>(R.id.tv_name)
        flexLayout = findViewById<FlexboxLayout>(R.id.flex)
        countDownView = findViewById<CountDownView>(R.id.cd_view)
        countDownTitle = findViewById<TextView>(R.id.tv_count_down_title)
        totalNum = findViewById<TextView>(R.id.tv_total_num)
        totalCountGroup = findViewById<Group>(R.id.g_total_count)
    }

    /**
     * Each call builds a new TextView, because a view can have only one parent and removeAllViews
     * discards the old chips. Text is 11dp, and padding comes from the companion values.
     */
    private fun getSolidTagsView(): TextView {
        val tags = TextView(context)
        tags.setBackgroundResource(R.drawable.shape_orange_gradient_corner_1)
        tags.setTextColor(solidTagsColor)
        tags.setIncludeFontPadding(false)
        tags.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        tags.setPadding(tagsEdgePadding, tagsUpDownPadding, tagsEdgePadding, tagsUpDownPadding)
        return tags
    }

    /**
     * Uses the same sizing as the solid chip but a stroked background and its own text color; only
     * custom tags use it.
     */
    private fun getStrokeTagsView(): TextView {
        val tags = TextView(context)
        tags.setBackgroundResource(R.drawable.shape_red_stroke_corner_2_background)
        tags.setTextColor(strokeTagsColor)
        tags.setIncludeFontPadding(false)
        tags.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        tags.setPadding(tagsEdgePadding, tagsUpDownPadding, tagsEdgePadding, tagsUpDownPadding)
        return tags
    }

    fun showInfo(
            name: String?,
            standardTags: List<String>?,
            serviceTags: List<ServiceTag>?,
            customTags: List<String>?,
            endTimeInMillisecond: Long?, /* 毫秒 */
            totalCount: String?,
            isPreview: Boolean = false,
            onCountDownEnd: (() -> Unit)? = null
    ) {
        brandName.text = name
        flexLayout.removeAllViews()
        // The row is hidden only when all three lists are null or empty. showInfoSimple leaves
        // this visibility as it is.
        if (standardTags.orEmpty().isEmpty() && serviceTags.orEmpty().isEmpty() && customTags.orEmpty().isEmpty()) {
            flexLayout.visibility = View.GONE
        } else {
            flexLayout.visibility = View.VISIBLE
        }
        // The order of these loops sets the chip order: standard tags, then service tags, then
        // custom tags.
        standardTags?.forEach {
            val tagView = getSolidTagsView()
            // Standard tags go through BrandCardVo.getTagName for their shown text, while service
            // tags show their name field directly.
            tagView.text = BrandCardVo.getTagName(it)
            flexLayout.addView(tagView)
        }
        serviceTags?.forEach {
            val tagView = getSolidTagsView()
            tagView.text = it.name
            flexLayout.addView(tagView)
        }
        customTags?.forEach {
            val tagView = getStrokeTagsView()
            tagView.text = it
            flexLayout.addView(tagView)
        }

        // Making the group visible on every call brings it back after an earlier countdown end has
        // hidden it.
        val g: Group = findViewById(R.id.g_count_down)
        g.visibility = View.VISIBLE
        // When the countdown ends, the callback hides the group first and then runs the caller's
        // optional callback.
        countDownView.setTargetTime(endTimeInMillisecond.orEmpty(), {
            findViewById<Group>(R.id.g_count_down).visibility = GONE
            onCountDownEnd?.invoke()
        })

        //两种情况：有总数时显示商品数，否则不显示
        totalCount?.let {
            // Any non-null totalCount shows the group, even an empty string. The parsed number is
            // formatted into live_good_num.
            totalCountGroup.visibility = View.VISIBLE
            val totalNumber = it.toIntIgnoreException(0)
            totalNum.text = ResourceUtil.getString(R.string.live_good_num, totalNumber)
        } ?: kotlin.run {
            // INVISIBLE keeps the group's layout space, so views constrained to it do not move.
            totalCountGroup.visibility = View.INVISIBLE
        }

        // Preview colors are set only when isPreview is true. A later call with false does not
        // restore the earlier colors.
        if (isPreview) {
            countDownView.setTextColor(previewColor)
            countDownView.setOuterColor(previewColor)
        }
    }

    //直接传名称和标签
    fun showInfoSimple(name: String?, tags: List<String>?) {
        // Touches neither the countdown, the count group nor the row's visibility. Every tag is
        // mapped through getTagName and shown as a solid chip.
        brandName.text = name
        flexLayout.removeAllViews()
        tags?.forEach {
            val tagView = getSolidTagsView()
            tagView.text = BrandCardVo.getTagName(it)
            flexLayout.addView(tagView)
        }
    }



    /**
     * These values are computed once, on first use of the class. The paddings convert dp with the
     * application context that Foundation returns, not this view's context.
     */
    companion object {
        private val solidTagsColor = R.color.brown_1.toColor()
        private val strokeTagsColor = Color.parseColor("#905435")
        private val tagsEdgePadding = DisplayUtil.dpToPx(Foundation.getAppContext(),5f)
        private val tagsUpDownPadding = DisplayUtil.dpToPx(Foundation.getAppContext(),1f)
        private val previewColor = R.color.ac2.toColor()
    }
}
