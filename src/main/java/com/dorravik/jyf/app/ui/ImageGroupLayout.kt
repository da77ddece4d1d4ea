/*
 * Shows a list of priced media as a grid of rounded square thumbnails, one inflated child view per
 * shown item. setMedia passes the list to the LayoutManager for trimming and stores it. It then
 * grows or shrinks the reused child views to match getShowImageCount, binds each one, and wires
 * its click to the gallery and the caller's callback. onMeasure derives the cell size from the
 * width and the manager's column cap, and the total height from the row count; onLayout then
 * places each child using the itemSize that onMeasure left.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.drawable.RoundedDrawable
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.getDefaultPlaceHolderColor
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.MediaPriceWrapper
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.utils.StatController

import kotlin.math.roundToInt
import kotlin.math.sqrt
import unnamed.divideCeil
import unnamed.dpToOriginalPx
import unnamed.orEmpty
import unnamed.toResourceString

class ImageGroupLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Defaults are shared by every instance, and the vars are mutable and global, so changing
     * defaultRowMaxNum or defaultMaxShowCount affects every DefaultLayoutManager result read
     * afterwards.
     */
    companion object {
        val defaultChildDimen = DisplayUtil.dpToPx(Foundation.getAppContext(), 4f)
        val defaultDivideDimen = DisplayUtil.dpToPx(Foundation.getAppContext(), 3f)

        // 每行最大数量
        var defaultRowMaxNum = 3

        // 总共显示最大数量
        var defaultMaxShowCount = 6

        /**
         * -1 means no limit: getShowImageCount then shows every stored item.
         */
        var defaultItemMaxNum = -1

        var defaultOpenGallery = true

        /**
         * Height in dp of the check-more label, converted with dpToOriginalPx when it is measured
         * and laid out.
         */
        var defaultCheckMoreHeight = 26f

        /**
         * One placeholder is shared by instances that keep the default corner radius; init builds
         * a separate gray one otherwise.
         */
        val defaultPlaceholderDrawable =
            RoundedDrawable(defaultDivideDimen, getDefaultPlaceHolderColor())
    }

    /**
     * Side of each square cell in px. onMeasure sets it and onLayout reads it, so it only holds a
     * usable value after a measure pass.
     */
    private var itemSize = 0
    // item之间分割线宽度
    private var childDimen = defaultChildDimen
    // 图片圆角半径
    private var divideDimen = defaultDivideDimen
    // 最多显示个数
    private var maxShowCount = defaultItemMaxNum
    // 是否开启相册
    private var openGallery = defaultOpenGallery
    // image data
    private val medias = mutableListOf<MediaPriceWrapper>()
    // child views
    private val imageItemViews = mutableListOf<View>()
    private var placeholderDrawable = defaultPlaceholderDrawable
    private var videoListener: IVideoListener? = null
    /**
     * Decides the column cap, trims the incoming list and chooses between square and fixed-column
     * grids; it stays DefaultLayoutManager until setLayoutManager is called.
     */
    private var layoutManager: LayoutManager = DefaultLayoutManager()
    private var showGroupName = true

    // 检查更多按钮
    private val checkMoreTv = TextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    init {
        // Each XML attribute falls back to its companion default when absent; max_show_count falls
        // back to -1 (unlimited), not to defaultMaxShowCount.
        context.obtainStyledAttributes(attrs, R.styleable.ImageGroupLayout).apply {
            childDimen =
                getDimensionPixelSize(R.styleable.ImageGroupLayout_child_dimen, defaultChildDimen)
            maxShowCount =
                getInteger(R.styleable.ImageGroupLayout_max_show_count, defaultItemMaxNum)
            divideDimen =
                getDimensionPixelSize(R.styleable.ImageGroupLayout_divide_dimen, defaultDivideDimen)
            openGallery = getBoolean(R.styleable.ImageGroupLayout_open_gallery, defaultOpenGallery)

        }.recycle()

        // Keeps the placeholder's corners matching the image corners when a custom radius is set.
        if (divideDimen != defaultDivideDimen) {
            placeholderDrawable = RoundedDrawable(divideDimen, Color.GRAY)
        }
    }


    /**
     * Null becomes an empty list, which leaves no children and a zero height. Each call replaces
     * the stored items and rebinds every child, which is reused rather than re-inflated.
     */
    fun setMedia(
        medias: List<MediaPriceWrapper>?,
        showGroupName: Boolean = true,
        imageClickCb: ((position: Int, data: MediaPriceWrapper) -> Unit)? = null,
        videoListener: IVideoListener? = null
    ) {
        this.showGroupName = showGroupName
        this.videoListener = videoListener

        this.medias.clear()
        this.medias.addAll(layoutManager.preUrlsHandle(medias.orEmpty()))
        updateItemViews()

        requestLayout()

        // 绑定每一项的数据
        for ((index, v) in imageItemViews.withIndex()) {
            bindImageItem(index, v)
            // Both actions run on one click: the gallery opens first when enabled, then the
            // callback receives the position and the item.
            v.setOnClickListener {
                if (openGallery) {
                    StatController.onEvent("goods_image_click")
                    openPhotoView(index)
                }
                // The index is checked against the list as it is at click time, not as it was when
                // the listener was set.
                if (index < this.medias.size) {
                    imageClickCb?.invoke(index, this.medias[index])
                }
            }
        }

    }

    /**
     * Adds or removes children only at the end, so existing views keep their positions and
     * setMedia rebinds them. Example: 2 views and 5 items inflate 3 more; 5 views and 2 items
     * remove the last 3.
     */
    private fun updateItemViews() {
        val count = getShowImageCount()
        if (imageItemViews.size < count) {
            val diff = count - imageItemViews.size
            repeat(diff) {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.l_image_group_item, this, false)
                addView(view)
                imageItemViews.add(view)
            }
        } else {
            val diff = imageItemViews.size - count
            if (imageItemViews.size > 0) {
                repeat(diff) {
                    removeView(imageItemViews.last())
                    imageItemViews.removeAt(imageItemViews.size - 1)
                }
            }
        }
        removeView(checkMoreTv)
    }

    /**
     * 获取显示个数
     */
    private fun getShowImageCount(): Int {
        // Example: maxShowCount 4 with 6 items shows 4; with 3 items it shows 3.
        return if (maxShowCount == -1 || maxShowCount > medias.size) {
            medias.size
        } else {
            maxShowCount
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val rowMaxNum = getRowMaxNum()
        // Cell side = (width - gaps) / columns. Example: width 330, childDimen 12 and 3 columns
        // give (330 - 24) / 3 = 102; integer division drops any leftover px.
        itemSize = (width - childDimen * (rowMaxNum - 1)) / rowMaxNum
        val height = run {
            for ((index, v) in imageItemViews.withIndex()) {
                val childWidthSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY)
                // Using the same exact spec for width and height makes each cell square.
                v.measure(childWidthSpec, childWidthSpec)
                // Only matches when maxShowCount is set; with -1 no index equals -2.
                if (index == maxShowCount - 1) {
                    val childHeightSpec = MeasureSpec.makeMeasureSpec(
                        defaultCheckMoreHeight.dpToOriginalPx().toInt(),
                        MeasureSpec.EXACTLY
                    )
                    checkMoreTv.measure(childWidthSpec, childHeightSpec)
                }
            }
            // In square mode the column count is the rounded square root of the item count, capped
            // by rowMaxNum. Example: 4 items give 2 columns, 10 give 3, and 16 give 4, which a cap
            // of 3 cuts back.
            var square = sqrt(imageItemViews.size.toDouble()).roundToInt() // 一行可以摆放的个数
            if (!layoutManager.isSquare() || square > rowMaxNum) {
                square = rowMaxNum
            }
            // 总高度 = 每一行高度累加 + （行数 -1） * childDimen
            val row = imageItemViews.size.divideCeil(square) // 几行
            if (row == 0) {
                0
            } else {
                // Example: 4 items in 2 columns make 2 rows, so 2 * 102 + 1 * 12 = 216.
                row * itemSize + (row - 1) * childDimen
            }
        }
        // The computed height is forced as EXACTLY, so the parent's height spec is ignored.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val square = sqrt(imageItemViews.size.toDouble()).roundToInt()
        val rowMaxNum = getRowMaxNum()
        // 每行实际摆放的个数，用于计算行号
        val columnCount = if (layoutManager.isSquare() && square <= rowMaxNum) square else rowMaxNum
        imageItemViews.forEachIndexed { index, v ->
            var left = 0
            var top = 0
            var right = 0
            var bottom = 0
            if (layoutManager.isSquare()) {
                // Example: columnCount 2, itemSize 102 and childDimen 12 place index 3 at left
                // 114, top 114.
                left = (index % columnCount) * (itemSize + childDimen)
                top = ((index / columnCount) * (childDimen + itemSize))
                right = left + itemSize
                bottom = top + itemSize
            } else {
                // Here columnCount equals rowMaxNum, so this branch gives the same positions as
                // the square one.
                left = (index % rowMaxNum) * (itemSize + childDimen)
                top = ((index / columnCount) * (childDimen + itemSize))
                right = left + itemSize
                bottom = top + itemSize
            }
            v.layout(left, top, right, bottom)
            if (index == maxShowCount - 1) {
                // Pins the label to the bottom strip of the last shown cell.
                checkMoreTv.layout(left, (bottom - defaultCheckMoreHeight.dpToOriginalPx()).toInt(), right, bottom)
            }
        }
    }

    /**
     * Called only with indexes below the child count, which never exceeds medias.size, so
     * medias[index] stays in range.
     */
    private fun bindImageItem(index: Int, view: View) {
        val data = medias[index]
        val mediaInfo = data.mediaInfo
        if (null != mediaInfo && mediaInfo.mediaType == "VIDEO") {
            view.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
        }

        val imgUrl = mediaInfo?.imgUrl

        val groupName = mediaInfo?.groupName
        // The group name label shows only for a non-blank name other than ACTIVITY_PREVIEW_IMAGE,
        // and only when showGroupName is on.
        if (!groupName.isNullOrBlank() && showGroupName && groupName != "ACTIVITY_PREVIEW_IMAGE") {
            view.findViewById<TextView>(R.id.tv_price).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_group_name).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_group_name).text = MediaInfo.groupNameForShow(groupName)
        } else {
            view.findViewById<TextView>(R.id.tv_group_name).visibility = View.GONE
        }

        val price = data.price
        // A price takes precedence: this branch hides the group name label set above.
        if (!price.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.tv_group_name).visibility = View.GONE

            view.findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
            val priceStr = R.string.rmb.toResourceString(data.price ?: "")

            val spannableString = SpannableString(priceStr).apply {
                // Shrinks the first character of the formatted price to 9dp.
                setSpan(AbsoluteSizeSpan(9, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            view.findViewById<TextView>(R.id.tv_price).text = spannableString
        } else {
            view.findViewById<TextView>(R.id.tv_price).visibility = View.GONE
        }

        val imageView = view.findViewById<ImageView>(R.id.iv_group)
        // divideDimen serves as the corner radius here.
        imageView.loadUrlWithRound(imgUrl, divideDimen, 0, placeholderDrawable)
    }


    private fun openPhotoView(index: Int) {
        // Items without mediaInfo are dropped, while index still refers to the position in the
        // unfiltered list.
        val medias = this.medias.filter { it.mediaInfo != null }.map { it.mediaInfo!! }
        // When group names are shown, the list goes through convertForShow first, and a null
        // result becomes an empty list; otherwise the plain list goes to the other constructor,
        // which takes its arguments in reverse order.
        if (showGroupName) {
            val convertForShow = MediaInfo.convertForShow(
                medias
            ) ?: listOf()
            MediaGallery(
                convertForShow,
                index
            ).apply {
                this.videoListener = this@ImageGroupLayout.videoListener
            }.show(context)
        } else {
            MediaGallery(index, medias).apply {
                this.videoListener = this@ImageGroupLayout.videoListener
            }.show(context)
        }

    }

    /**
     * The column cap may depend on how many items are shown.
     */
    private fun getRowMaxNum() = layoutManager.rowMaxNum(getShowImageCount())

    /**
     * Only requests a layout; items already stored keep the previous manager's trimming until
     * setMedia runs again.
     */
    fun setLayoutManager(layoutManager: LayoutManager) {
        this.layoutManager = layoutManager
        this.requestLayout()
    }

    /**
     * rowMaxNum caps the columns, preUrlsHandle filters the list before it is stored, and isSquare
     * chooses between a near-square grid and fixed columns.
     */
    interface LayoutManager {
        fun rowMaxNum(displayTotalCount: Int): Int

        fun preUrlsHandle(medias: List<MediaPriceWrapper>): List<MediaPriceWrapper>

        fun isSquare(): Boolean
    }

    open class DefaultLayoutManager : LayoutManager {
        override fun rowMaxNum(displayTotalCount: Int): Int = defaultRowMaxNum
        override fun preUrlsHandle(medias: List<MediaPriceWrapper>): List<MediaPriceWrapper> {
            // Keeps the first defaultMaxShowCount items, with the limit read on each call.
            return if (medias.size > defaultMaxShowCount) {
                medias.subList(0, defaultMaxShowCount)
            } else {
                medias
            }
        }

        override fun isSquare() = true
    }
}
