/*
 * Bottom tab bar that inflates one item per entry in the companion ICON_RES/NAME_RES arrays, after
 * replaceTheme has overwritten those shared arrays with CenterEntryState values. Measuring splits
 * the width into mAreas equal slots, and layout packs the first half of the items from the left
 * edge and the rest from the right edge, so a five-slot bar leaves the middle slot empty. Taps and
 * double taps on each item's DoubleClickView are forwarded by item index to the registered
 * callbacks. setItemClickCallBack must be called before the first tap, since reading an unset
 * lateinit property throws.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.module.config.CenterEntryState

class NavigatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {

        /**
         * These arrays live in the companion, so all instances share them, and replaceTheme writes
         * into them in place; a replaced icon or name stays for every later NavigatorLayout too.
         */
        var ICON_RES: Array<Drawable?> = arrayOf(ResourceUtil.getDrawable(R.drawable.tab_index_home), ResourceUtil.getDrawable(R.drawable.tab_customer_home), ResourceUtil.getDrawable(R.drawable.tab_shopping_cart_home), ResourceUtil.getDrawable(R.drawable.tab_mine_home))
        val NAME_RES: Array<String> = arrayOf(ResourceUtil.getString(R.string.index), ResourceUtil.getString(R.string.customer_service), ResourceUtil.getString(R.string.shopping_cart), ResourceUtil.getString(R.string.mine))
        /**
         * 4dp is converted to pixels once, using the application context, when the companion is
         * first loaded.
         */
        val RED_NUM_TRANSLATIONY: Float = DisplayUtil.dpToPx(Foundation.getAppContext(), 4f).toFloat()
    }

    init {
        // Runs before the item-building init block below, so the items are created from the
        // already replaced icons and names.
        replaceTheme()
    }

    private var mWidth = 0f
    private var mHeight = 0f

    /**
     * 横向等分的格数，需要中间按钮时为 5，否则为 4
     */
    private var mAreas = 5

    private val mItemViews: MutableList<FrameLayout> = ArrayList()

    lateinit private var mOnItemClickCallBack: (Int) -> Unit

    private var mOnLongClickCallBack: ((Int) -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(context)
        // Each item's index is captured by its click closures and is the value passed to the
        // callbacks.
        ICON_RES.forEachIndexed { index, _ ->
            val frameLayout = inflater.inflate(R.layout.l_navigator_item, this, false) as FrameLayout
            mItemViews.add(frameLayout)
            addView(frameLayout)
            val view: NavigatorItem = frameLayout.findViewById<NavigatorItem>(R.id.navi_item)
            view.setIconGravity(Gravity.BOTTOM)
            view.setRedNumTranslation( 0f, RED_NUM_TRANSLATIONY)

            view.setIconAndName(ICON_RES[index], NAME_RES[index])
            // Only items 1 and 2 show a red badge, with 10dp text and their name nudged 3dp left;
            // all other items hide the badge.
            when (index) {
                1 -> {
                    view.nameView.translationX = -DisplayUtil.dpToPx(context, 3.0f).toFloat()
                    view.setIsShowRedNum(true)
                    view.setRedNumTextSize(DisplayUtil.dpToPx(context, 10f))
                }
                2 -> {
                    view.nameView.translationX = -DisplayUtil.dpToPx(context, 3.0f).toFloat()
                    view.setIsShowRedNum(true)
                    view.setRedNumTextSize(DisplayUtil.dpToPx(context, 10f))
                }
                else -> {
                    view.setIsShowRedNum(false)
                }
            }
            // A single tap calls the item-click callback; a double tap calls the callback set
            // through setLongClickCallBack, and does nothing if none was set.
            frameLayout.findViewById<DoubleClickView>(R.id.v_click_span).run {
                setOnItemClickListener { mOnItemClickCallBack(index) }
                setOnDoubleClickListener {
                    mOnLongClickCallBack?.invoke(index)
                }
            }
        }
        // The first item starts out selected.
        mItemViews[0].findViewById<NavigatorItem>(R.id.navi_item).setSelected(true)
        // ViewGroups skip onDraw by default; this turns drawing back on for this layout.
        setWillNotDraw(false)
    }

    private fun replaceTheme() {
        // A slot is replaced only when CenterEntryState supplies both a non-null icon and
        // non-empty text; otherwise the value already in the array is kept.
        if ((CenterEntryState.getIcon0() != null) && (CenterEntryState.getText0().isNotEmpty()) ) {
            ICON_RES[0] = CenterEntryState.getIcon0()
            NAME_RES[0] = CenterEntryState.getText0()
        }
        if ( (CenterEntryState.getIcon1() != null) && (CenterEntryState.getText1().isNotEmpty())) {
            ICON_RES[1] = CenterEntryState.getIcon1()
            NAME_RES[1] = CenterEntryState.getText1()
        }
        if ((CenterEntryState.getIcon2() != null) && (CenterEntryState.getText2().isNotEmpty()) ) {
            ICON_RES[2] = CenterEntryState.getIcon2()
            NAME_RES[2] = CenterEntryState.getText2()
        }
        if ((CenterEntryState.getIcon3() != null) && (CenterEntryState.getText3().isNotEmpty()) ) {
            ICON_RES[3] = CenterEntryState.getIcon3()
            NAME_RES[3] = CenterEntryState.getText3()
        }
    }


    /**
     * This only changes mAreas, so the new slot count applies from the next measure pass.
     */
    fun needCenterIcon(needCenterIcon: Boolean) {
        mAreas = if (needCenterIcon) {
            5
        } else {
            4
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a measured width of 1080 gives 216px items with 5 areas and 270px items with 4;
        // every item gets the full height.
        val itemWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth / mAreas, MeasureSpec.EXACTLY)
        val itemHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        mItemViews.forEach {
            (it).measure(itemWidthSpec, itemHeightSpec)
            (it).measure(MeasureSpec.makeMeasureSpec((it).measuredWidth, MeasureSpec.EXACTLY), itemHeightSpec)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var currentRight = 0
        // With 4 items this is 2. Items 0 and 1 are placed rightwards from x=0, and items 3 and 2
        // leftwards from the right edge, each bottom-aligned. At 1080px with 5 areas that gives
        // 0–216, 216–432, 864–1080 and 648–864, leaving 432–648 free.
        val positionLeftArraySize = ICON_RES.size / 2

        for (index in 0 until positionLeftArraySize) {
            val itemWidth: Int = mItemViews[index].measuredWidth
            val itemHeight: Int = mItemViews[index].measuredHeight
            (mItemViews[index]).layout(currentRight, measuredHeight - itemHeight, currentRight + itemWidth, measuredHeight)
            currentRight += itemWidth
        }

        var currentLeft = measuredWidth
        for (index in 0 until positionLeftArraySize) {
            val position = ICON_RES.size - index - 1
            val itemWidth: Int = mItemViews[position].measuredWidth
            val itemHeight: Int = mItemViews[position].measuredHeight
            mItemViews[position].layout(currentLeft - itemWidth, measuredHeight - itemHeight, currentLeft, measuredHeight)
            currentLeft -= itemWidth
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w.toFloat()
        mHeight = h.toFloat()
    }

    fun setItemClickCallBack(itemCallback: (Int) -> Unit) {
        mOnItemClickCallBack = itemCallback
    }

    fun setLongClickCallBack(longCallback: (Int) -> Unit) {
        mOnLongClickCallBack = longCallback
    }

    /**
     * Clears the selection on every item before selecting the one at index; an index outside the
     * item list throws.
     */
    fun setSelected(index: Int) {
        mItemViews.forEach {
            (it).findViewById<NavigatorItem>(R.id.navi_item).setSelected(false)
        }
        (mItemViews[index]).findViewById<NavigatorItem>(R.id.navi_item).setSelected(true)
    }

    /**
     * Indices at or past the item count are ignored instead of throwing.
     */
    fun setRedNum(index: Int, redNum: Int) {
        if (index < mItemViews.size) {
            (mItemViews[index]).findViewById<NavigatorItem>(R.id.navi_item).setRedNum(redNum)
        }
    }

    /**
     * This is the view's own laid-out height, so it is 0 before the first layout.
     */
    fun getNaviWhiteHeight(): Int {
        return height
    }
}
