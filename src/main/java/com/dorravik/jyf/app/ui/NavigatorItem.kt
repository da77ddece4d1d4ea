package com.dorravik.jyf.app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

/**
 * One entry of the bottom navigation: an icon above its name, and a red count badge on the icon's
 * top-right corner. Selecting the item selects the icon and the name, which show their selected
 * look.
 */
class NavigatorItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)

    val nameView = TextView(context).apply {
        textSize = 10f
        gravity = Gravity.CENTER
        // The selected state is listed first, since the empty state set matches every state:
        // selected gives mc1, otherwise tc3.
        setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(ResourceUtil.getColor(R.color.mc1), ResourceUtil.getColor(R.color.tc3))))
    }

    private val column = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(iconView)
        addView(nameView)
    }

    private val redNumView = RedNumView(context)
    private var isShowRedNum = false
    private var redNum = 0

    init {
        // Centred until setIconGravity changes it.
        addView(column, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Added after the column, so the badge draws on top.
        addView(redNumView)
        // Starts hidden, because isShowRedNum is false.
        updateRedNumVisibility()
    }

    fun setIconAndName(icon: Drawable?, name: String) {
        iconView.setImageDrawable(icon)
        nameView.text = name
    }

    /**
     * Where the icon and name sit in the item's height, e.g. Gravity.BOTTOM; always centred across.
     */
    fun setIconGravity(gravity: Int) {
        (column.layoutParams as LayoutParams).gravity = gravity or Gravity.CENTER_HORIZONTAL
        // The column's params are the FrameLayout params set in init.
        column.requestLayout()
    }

    fun setRedNumTranslation(translationX: Float, translationY: Float) {
        redNumView.translationX = translationX
        redNumView.translationY = translationY
    }

    fun setIsShowRedNum(isShow: Boolean) {
        isShowRedNum = isShow
        updateRedNumVisibility()
    }

    /**
     * In pixels.
     */
    fun setRedNumTextSize(size: Int) {
        redNumView.setTextSize(size.toFloat())
    }

    /**
     * The badge shows only on an item that shows red numbers, and only for a count above 0.
     */
    fun setRedNum(num: Int) {
        redNum = num
        redNumView.setRedNum(num)
        updateRedNumVisibility()
    }

    private fun updateRedNumVisibility() {
        redNumView.visibility = if (isShowRedNum && redNum > 0) VISIBLE else GONE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super placed the badge at its default spot, and it is moved below. Its translation still
        // applies on top.
        super.onLayout(changed, left, top, right, bottom)
        // The badge's centre sits on the icon's top-right corner.
        val badgeLeft = column.left + iconView.right - redNumView.measuredWidth / 2
        val badgeTop = column.top + iconView.top - redNumView.measuredHeight / 2
        redNumView.layout(badgeLeft, badgeTop, badgeLeft + redNumView.measuredWidth, badgeTop + redNumView.measuredHeight)
    }
}
