/*
 * Draws an image that is cropped to fill the view and that can carry up to four overlays: a
 * translucent shadow over the whole view with rounded corners, a caption in a band along the
 * bottom, a centred icon, and a delete icon in the top-right corner that reports taps to a
 * listener. The constructor reads the XML attributes, turns the stored position numbers into enums
 * with init(), and prepares both icons with loadBitmaps(). Setters change one field and can redraw
 * right away. Icon setters also rebuild the bitmaps, because each icon's size and corner shape are
 * baked into a scaled copy made by getTargetBitmap(). Detaching gives both icons back to
 * BitmapLoader, and attaching again repeats init() and loadBitmaps().
 */
package com.dorravik.jyf.app.group_goods.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.dorravik.foundation.base.Foundation
import com.dorravik.jyf.R
import com.dorravik.rookieguide.util.DisplayUtils
import kotlin.math.roundToInt

class VideoShowImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ImageView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Used as the default text margin: 10dp converted to pixels once through the application
         * context when the companion object is first used.
         */
        val TEXT_MARGIN = DisplayUtils.dp2px(Foundation.getAppContext(), 10f)
    }

    /**
     * Shared by the shadow, the bottom band, the text inset and the delete icon's outer corner, so
     * one value keeps all the rounded shapes lined up.
     */
    private var mRadius                 : Float             //圆角半径
    private var isSquare                : Boolean = true    //是否是正方形
    private var textMargin              : Float             //文字离左右多少距离
    private var drawShadow              : Boolean = false   //是否绘制阴影
    private var shadowColor             : Int               //阴影颜色
    private var drawBottomText          : Boolean = false   //是否绘制底部文字
    /**
     * Number form of bottomTextPos (0 left, 1 center, anything else right). It is what XML and the
     * saved state carry, and init() turns it into the enum.
     */
    private var bottomTextPosNum        : Int               //底部文字所处位置编号
    private var bottomTextColor         : Int               //底部文字颜色
    private var bottomTextSize          : Float             //底部文字大小
    private var bottomShadowHeight      : Float             //底部黑色阴影高度
    private var drawBottomTextShadow    : Boolean = false   //是否绘制底部文字黑色阴影
    private var bottomTextShadowColor   : Int               //底部文字阴影颜色
    private var drawCenterIcon          : Boolean = true    //是否绘制中心icon
    private var centerBitmap            : Bitmap? = null    //中心icon
    private var centerBitmapId          : Int               //中心icon资源id
    private var centerBitmapLength      : Float             //中心icon边长
    private var deleteBitmap            : Bitmap? = null    //删除icon
    private var deleteBitmapId          : Int               //删除icon资源id
    private var deleteBitmapLength      : Float             //删除icon边长
    /**
     * Number form of deleteCornerPos (0 NONE, 1 OUT, anything else OUT_AND_IN), turned into the
     * enum by init().
     */
    private var deleteCornerPosNum      : Int               //删除icon位置编号
    private var drawDeleteIcon          : Boolean = false   //是否绘制删除icon
    /**
     * One paint is used for the shadow, the band and the text, so onDraw sets its color before
     * each use.
     */
    private var mPaint                  = Paint(Paint.ANTI_ALIAS_FLAG)
    private var tempRectF               = RectF()           //底部文字阴影位置
    private var tempMatrix              = Matrix()
    private var tempPath                = Path()
    private var mWidth                  : Float = 0f
    private var mHeight                 : Float = 0f
    private var touchDownDelete         : Boolean = false   //手指按下删除icon
    private var onDeleteClickListener   : (() -> Unit)? = null  //删除点击事件
    /**
     * Set on detach so that onAttachedToWindow reloads the bitmaps only after a real detach, and
     * not on the first attach that follows the constructor.
     */
    private var detached                : Boolean = false
    private var bottomTextPos           : Alignment = Alignment.LEFT    //底部文字位置
    private var bottomText              : String = ""       //底部文字内容
    private var bottomTextBoundsRect    = Rect()
    private var deleteCornerPos         : OutMode = OutMode.NONE  //删除图片所处位置

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VideoShowImageView)
        try {
            mRadius                 = ta.getDimension(R.styleable.VideoShowImageView_image_radius, DisplayUtils.dp2px(Foundation.getAppContext(), 0f))
            isSquare                = ta.getBoolean(R.styleable.VideoShowImageView_is_square, true)
            textMargin              = ta.getDimension(R.styleable.VideoShowImageView_text_margin, TEXT_MARGIN)
            drawShadow              = ta.getBoolean(R.styleable.VideoShowImageView_draw_shadow, false)
            shadowColor             = ta.getColor(R.styleable.VideoShowImageView_shadow_color, 0x30000000)
            drawBottomText          = ta.getBoolean(R.styleable.VideoShowImageView_draw_bottom_text, false)
            bottomTextPosNum        = ta.getInteger(R.styleable.VideoShowImageView_bottom_text_gravity, 0)
            bottomTextColor         = ta.getColor(R.styleable.VideoShowImageView_bottom_text_color, 0xffffffff.toInt())
            bottomTextSize          = ta.getDimension(R.styleable.VideoShowImageView_bottom_text_size, DisplayUtils.dp2px(Foundation.getAppContext(), 12))
            bottomShadowHeight      = ta.getDimension(R.styleable.VideoShowImageView_bottom_shadow_height, 0f)
            // With no caption given in XML, the view falls back to the text "no data".
            bottomText              = ta.getString(R.styleable.VideoShowImageView_bottom_text) ?: "no data"
            drawBottomTextShadow    = ta.getBoolean(R.styleable.VideoShowImageView_draw_bottom_text_shadow, false)
            bottomTextShadowColor   = ta.getColor(R.styleable.VideoShowImageView_bottom_text_shadow_color, 0x80000000.toInt())
            drawCenterIcon          = ta.getBoolean(R.styleable.VideoShowImageView_draw_center_icon, false)
            centerBitmapLength      = ta.getDimension(R.styleable.VideoShowImageView_center_icon_side_length, DisplayUtils.dp2px(Foundation.getAppContext(), 38f))
            centerBitmapId          = ta.getResourceId(R.styleable.VideoShowImageView_center_icon, R.drawable.tool_tiny_play)
            drawDeleteIcon          = ta.getBoolean(R.styleable.VideoShowImageView_draw_delete_icon, false)
            deleteBitmapLength      = ta.getDimension(R.styleable.VideoShowImageView_delete_icon_side_length, DisplayUtils.dp2px(Foundation.getAppContext(), 25f))
            deleteBitmapId          = ta.getResourceId(R.styleable.VideoShowImageView_delete_icon, R.drawable.tool_black_delete)
            // Only raw values are read inside the try block; the finally block recycles the
            // TypedArray even if reading an attribute throws.
            deleteCornerPosNum      = ta.getInteger(R.styleable.VideoShowImageView_delete_coner_pos, 0)
        } finally {
            ta.recycle()
        }

        // Set in code, so any scaleType given in XML is replaced by center crop.
        scaleType = ScaleType.CENTER_CROP

        // The paint's text size must match bottomTextSize, because onDraw measures and draws the
        // caption with this paint.
        mPaint.textSize = bottomTextSize
        mPaint.textAlign = Paint.Align.LEFT
        mPaint.style = Paint.Style.FILL

        // init() must run before loadBitmaps(), because the delete icon's shape depends on
        // deleteCornerPos, which init() derives from deleteCornerPosNum.
        init()
        loadBitmaps()
    }

    //设置文字和边界距离
    public fun setTextMargin(textMargin: Float, updateNow: Boolean) {
        this.textMargin = textMargin
        if (updateNow) invalidate()
    }
    //设置是否绘制阴影
    public fun drawShadow(drawShdow: Boolean, updateNow: Boolean) {
        drawShadow = drawShdow
        if (updateNow) invalidate()
    }
    //设置是否绘制底部文字
    public fun drawBottomText(drawBottomText: Boolean, updateNow: Boolean) {
        this.drawBottomText = drawBottomText
        if (updateNow) invalidate()
    }
    //设置底部文字位置
    public fun setBottomTextPos(pos: Alignment, updateNow: Boolean) {
        // Sets the number form as well, because onSaveInstanceState saves only bottomTextPosNum.
        bottomTextPos = pos
        bottomTextPosNum = when(pos) {
            Alignment.LEFT -> 0
            Alignment.CENTER -> 1
            else -> 2
        }
        // Redraws only when the caption is on, since the position is not used otherwise.
        if (updateNow && drawBottomText) invalidate()
    }
    //设置底部文字颜色
    public fun setBottomTextColor(color: Int, updateNow: Boolean) {
        bottomTextColor = color
        if (updateNow && drawBottomText) invalidate()
    }
    //设置底部文字大小
    public fun setBottomTextSize(textSize: Float, updateNow: Boolean) {
        bottomTextSize = textSize
        // Also updated on the paint, since getTextBounds and drawText in onDraw read the size from
        // mPaint and not from the field.
        mPaint.textSize = textSize
        if (updateNow && drawBottomText) invalidate()
    }
    //设置底部文字内容
    public fun setBottomText(text: String, updateNow: Boolean = true) {
        bottomText = text
        if (updateNow && drawBottomText) invalidate()
    }
    //设置是否绘制底部文字阴影
    public fun drawBottomTextShadow(drawBottomTextShadow: Boolean, updateNow: Boolean) {
        this.drawBottomTextShadow = drawBottomTextShadow
        if (updateNow && drawBottomText) invalidate()
    }
    //设置底部文字阴影高度
    public fun setBottomShadowHeight(shadowHeight: Float, updateNow: Boolean) {
        bottomShadowHeight = shadowHeight
        // The band height only matters when both the caption and its band are drawn, so the redraw
        // is skipped otherwise.
        if (updateNow && drawBottomText && drawBottomTextShadow) invalidate()
    }
    //设置底部文字阴影颜色
    public fun setBottomTextShadowColor(color: Int, updateNow: Boolean) {
        bottomTextShadowColor = color
        if (updateNow && drawBottomText && drawBottomTextShadow) invalidate()
    }
    //设置是否绘制中心Icon
    public fun drawCenterIcon(drawCenterIcon: Boolean, updateNow: Boolean) {
        this.drawCenterIcon = drawCenterIcon
        if (updateNow) {
            // The icon bitmaps are rebuilt when the icon is turned on, so one prepared from older
            // settings is not drawn.
            if (drawCenterIcon) loadBitmaps()
            invalidate()
        }
    }
    //设置中心Bitmap的resId
    public fun setCenterBitmapResId(resId: Int, updateNow: Boolean) {
        centerBitmapId = resId
        if (updateNow && drawCenterIcon) {
            // The scaled copy is made from the resource id, so a new id needs a new copy.
            loadBitmaps()
            invalidate()
        }
    }
    //设置中心bitmap的边长
    public fun setCenterBitmapLength(length: Float, updateNow: Boolean) {
        centerBitmapLength = length
        if (updateNow && drawCenterIcon) {
            // The icon's pixel size is set when the copy is made, so a new length means building
            // the bitmap again.
            loadBitmaps()
            invalidate()
        }
    }
    //设置是否绘制删除Icon
    public fun drawDeleteIcon(drawDeleteIcon: Boolean, updateNow: Boolean) {
        this.drawDeleteIcon = drawDeleteIcon
        if (updateNow) {
            if (drawDeleteIcon) loadBitmaps()
            invalidate()
        }
    }
    //设置删除Bitmap的resId
    public fun setDeleteBitmapResId(resId: Int, updateNow: Boolean) {
        deleteBitmapId = resId
        if (updateNow && drawDeleteIcon) {
            loadBitmaps()
            invalidate()
        }
    }
    //设置删除bitmap的边长
    public fun setDeleteBitmapLength(length: Float, updateNow: Boolean) {
        deleteBitmapLength = length
        if (updateNow && drawDeleteIcon) {
            loadBitmaps()
            invalidate()
        }
    }
    //设置删除按钮位置
    public fun setDeleteCornerPos(pos: OutMode, updateNow: Boolean) {
        deleteCornerPos = pos
        // Keeps the number form in step with the enum, the same way setBottomTextPos does.
        deleteCornerPosNum = when(pos) {
            OutMode.NONE -> 0
            OutMode.OUT -> 1
            else -> 2
        }
        if (updateNow && drawDeleteIcon) {
            // The delete icon's corner shape is baked in by getTargetBitmap, so changing the
            // corner mode means building it again.
            loadBitmaps()
            invalidate()
        }
    }
    //设置删除按钮点击事件
    public fun setOnDeleteClickListener(onDeleteClickListener: (() -> Unit)?) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    private fun init() {
        // Any number other than 0 or 1 falls to the last branch, so a value of 5 gives RIGHT here
        // and OUT_AND_IN below.
        bottomTextPos = when (bottomTextPosNum) {
            0 -> Alignment.LEFT
            1 -> Alignment.CENTER
            else -> Alignment.RIGHT
        }
        deleteCornerPos = when(deleteCornerPosNum) {
            0 -> OutMode.NONE
            1 -> OutMode.OUT
            else -> OutMode.OUT_AND_IN
        }
    }

    //加载两个icon的Bitmap
    private fun loadBitmaps() {
        // A resource id of 0 (no resource) is replaced by the built-in play icon before loading.
        if (centerBitmapId == 0) {
            centerBitmapId = R.drawable.tool_tiny_play
        }
        // The result is nullable, so each icon is only scaled when BitmapLoader returned a bitmap,
        // and onDraw checks for null again.
        centerBitmap = BitmapLoader.load(centerBitmapId, this)
        centerBitmap?.let {
            // The center icon gets radius 0 and no corner mode, so it is only rescaled to
            // centerBitmapLength wide and keeps its square corners.
            centerBitmap = getTargetBitmap(it, centerBitmapLength, 0f)
        }
        
        if (deleteBitmapId == 0) {
            deleteBitmapId = R.drawable.tool_black_delete
        }
        deleteBitmap = BitmapLoader.load(deleteBitmapId, this)
        deleteBitmap?.let {
            // In NONE mode the radius passed is 0, so the icon stays rectangular. In the other
            // modes it gets mRadius, so its rounded corner matches the view's rounded top-right
            // corner where it is drawn.
            deleteBitmap = getTargetBitmap(it, deleteBitmapLength, if(deleteCornerPos == OutMode.NONE) 0f else mRadius, deleteCornerPos)
        }
    }

    //Bitmap用完后释放
    private fun recycleBitmaps() {
        // Each icon is given back to BitmapLoader under the resource id it was loaded from, and
        // only if a bitmap was set.
        if (centerBitmap != null) {
            BitmapLoader.recycle(centerBitmapId, this)
        }
        if (deleteBitmap != null) {
            BitmapLoader.recycle(deleteBitmapId, this)
        }
    }

    //绘制下半圆圆角
    private fun drawTargetHalfRoundRect(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
        // A zero or negative radius draws nothing here; onDraw uses drawRect for that case
        // instead.
        if (mRadius <= 0) return
        tempPath.reset()
        // Traces a shape with a square top edge and rounded bottom corners, used for the caption
        // band so it follows the view's rounded bottom corners.
        tempPath.moveTo(left, top)
        tempPath.lineTo(right, top)
        tempPath.lineTo(right, bottom - mRadius)
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the bottom-right corner is a 90° arc, running clockwise from 0°
            // (right) to 90° (bottom) inside the corner's 2r by 2r oval.
            tempPath.arcTo(right - mRadius * 2, bottom - mRadius * 2, right, bottom, 0f, 90f, false)
        } else {
            // Before API 21 a cubic stands in for the arc; its control points lie 5/9 of the
            // radius along each tangent from the ends, close to a quarter circle.
            tempPath.cubicTo(right, bottom - mRadius / 9 * 4, right - mRadius / 9 * 4, bottom, right - mRadius, bottom)
        }
        tempPath.lineTo(left + mRadius, bottom)
        if (Build.VERSION.SDK_INT >= 21) {
            tempPath.arcTo(left, bottom - mRadius * 2, left + mRadius * 2, bottom, 90f, 90f, false)
        } else {
            tempPath.cubicTo(left + mRadius / 9 * 4, bottom, left, bottom - mRadius / 9 * 4, left, bottom - mRadius)
        }
        tempPath.lineTo(left, top)
        tempPath.close()
        canvas.drawPath(tempPath, paint)
    }

    //绘制圆角矩形
    private fun drawTargetRoundRect(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
        tempPath.reset()
        // With no radius the path is a plain rectangle, so the shadow covers the whole view.
        if (mRadius == 0f) {
            tempPath.moveTo(left, top)
            tempPath.lineTo(right, top)
            tempPath.lineTo(right, bottom)
            tempPath.lineTo(left, bottom)
            tempPath.lineTo(left, top)
            tempPath.close()
        } else {
            // With a radius the path goes clockwise from the end of the top-left corner. Each
            // corner is an arc on API 21 and up, or the cubic approximation on older versions.
            tempPath.moveTo(left + mRadius, top)
            tempPath.lineTo(right - mRadius, top)
            if (Build.VERSION.SDK_INT >= 21) {
                tempPath.arcTo(right - mRadius * 2, 0f, right, top + mRadius * 2, 270f, 90f, false)
            } else {
                tempPath.cubicTo(right - mRadius / 9 * 4, top, right, top + mRadius / 9 * 4, right, top + mRadius)
            }
            tempPath.lineTo(right, bottom - mRadius)
            if (Build.VERSION.SDK_INT >= 21) {
                tempPath.arcTo(right - mRadius * 2, bottom - mRadius * 2, right, bottom, 0f, 90f, false)
            } else {
                tempPath.cubicTo(right, bottom - mRadius / 9 * 4, right - mRadius / 9 * 4, bottom, right - mRadius, bottom)
            }
            tempPath.lineTo(left + mRadius, bottom)
            if (Build.VERSION.SDK_INT >= 21) {
                tempPath.arcTo(left, bottom - mRadius * 2, left + mRadius * 2, bottom, 90f, 90f, false)
            } else {
                tempPath.cubicTo(left + mRadius / 9 * 4, bottom, left, bottom - mRadius / 9 * 4, left, bottom - mRadius)
            }
            tempPath.lineTo(left, top + mRadius)
            if (Build.VERSION.SDK_INT >= 21) {
                tempPath.arcTo(left, top, left + mRadius * 2, top + mRadius * 2, 180f, 90f, false)
            } else {
                tempPath.cubicTo(left, top + mRadius / 9 * 4, left + mRadius / 9 * 4, top, left + mRadius, top)
            }
            tempPath.close()
        }
        // Drawn with the paint passed in, which already holds the shadow color set in onDraw.
        canvas.drawPath(tempPath, paint)
    }

    //获取指定大小的Bitmap
    private fun getTargetBitmap(bitmap: Bitmap, targetWidth: Float, radius: Float, pos: OutMode? = null): Bitmap {
        // The scale comes from width alone and height follows it. A 100x50 source with a target of
        // 38 gives scale 0.38 and a 38x19 result.
        val scale: Float = targetWidth / bitmap.width

        // At exactly scale 1 the source is returned as it is, so the corner shape below is not
        // applied in that case.
        if (scale == 1f) { return bitmap }
        
        val width: Int = targetWidth.roundToInt()
        val height: Int = (bitmap.height * scale).roundToInt()

        // A new bitmap is created at the rounded target size, with 4 bits per channel, and serves
        // as the mask and then as the result.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(output)//绘制output
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Only the mask's alpha matters: the SRC_IN step below keeps source pixels where the mask
        // is opaque, so this color never shows.
        paint.color = 0xff424242.toInt()
        paint.style = Paint.Style.FILL
        
        // Clears to fully transparent, so everything outside the shape drawn next stays empty
        // after the SRC_IN step.
        canvas.drawARGB(0, 0, 0, 0)
        
        val rect: Rect  = Rect(0, 0, width, height)
        val rectF: RectF  = RectF(rect)

        // With no corner mode or a zero radius, the mask is a rounded rectangle using that radius,
        // and with 0 it is a plain rectangle.
        if (pos == null || radius == 0f) {
            canvas.drawRoundRect(rectF, radius, radius, paint)
        } else {
            when(pos) {
                OutMode.NONE -> {
                    canvas.drawRoundRect(rectF, radius, radius, paint)
                }
                OutMode.OUT -> {
                    // OUT rounds only the top-right corner, which sits on the view's own top-right
                    // corner when the delete icon is drawn.
                    val path = Path()
                    path.moveTo(0f, 0f)
                    path.lineTo(width - radius, 0f)
                    if (Build.VERSION.SDK_INT >= 21) {
                        path.arcTo(width - radius * 2, 0f, width.toFloat(), radius * 2, 270f, 90f, false)
                    } else {
                        path.cubicTo(width - radius / 9 * 4, 0f, width.toFloat(), radius / 9 * 4, width.toFloat(), radius)
                    }
                    path.lineTo(width.toFloat(), height.toFloat())
                    path.lineTo(0f, height.toFloat())
                    path.lineTo(0f, 0f)
                    path.close()
                    canvas.drawPath(path, paint)
                }
                else -> {
                    // Every other mode rounds both the top-right and the bottom-left corner; the
                    // other two corners stay square.
                    val path = Path()
                    path.moveTo(0f, 0f)
                    path.lineTo(width - radius, 0f)
                    if (Build.VERSION.SDK_INT >= 21) {
                        path.arcTo(width - radius * 2, 0f, width.toFloat(), radius * 2, 270f, 90f, false)
                    } else {
                        path.cubicTo(width - radius / 9 * 4, 0f, width.toFloat(), radius / 9 * 4, width.toFloat(), radius)
                    }
                    path.lineTo(width.toFloat(), height.toFloat())
                    path.lineTo(radius, height.toFloat())
                    if (Build.VERSION.SDK_INT >= 21) {
                        path.arcTo(0f, height - radius * 2, radius * 2, height.toFloat(), 90f, 90f, false)
                    } else {
                        path.cubicTo(radius / 9 * 4, height.toFloat(), 0f, height - radius / 9 * 4, 0f, height - radius)
                    }
                    path.lineTo(0f, 0f)
                    path.close()
                    canvas.drawPath(path, paint)
                }
            }
        }
        
        //保留output和bitmap都存在的部分
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // With a null source rectangle the whole source bitmap is scaled into rect, and SRC_IN
        // keeps it only inside the mask shape.
        canvas.drawBitmap(bitmap, null, rect, paint)
        
        return output
    }
    
    /**
     * Hit area for the delete icon: a square of deleteBitmapLength at the top-right, the same spot
     * where onDraw places the icon.
     */
    private val touchRect: RectF = RectF()
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In square mode the width spec is passed as the height spec too, so an exact width of
        // 300px measures as 300 by 300 whatever the height spec says.
        if (isSquare) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        mWidth = this.measuredWidth.toFloat()
        mHeight = this.measuredHeight.toFloat()
        // The hit area is updated at measure time and again in onSizeChanged, so it follows the
        // current width.
        touchRect.set(mWidth - deleteBitmapLength, 0F, mWidth, deleteBitmapLength )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The cached size is kept up to date here as well, for size changes that come from layout.
        mWidth = w.toFloat()
        mHeight = h.toFloat()
        touchRect.set(mWidth - deleteBitmapLength, 0f, mWidth, deleteBitmapLength )
    }

    override fun onDraw(canvas: Canvas) {
        // The image is drawn first, so every overlay below is painted on top of it.
        super.onDraw(canvas)

        if (drawShadow) {
            // 绘制圆角矩形阴影
            mPaint.color = shadowColor
            // Covers the whole view with shadowColor (by default 0x30000000, a translucent black),
            // clipped to the rounded outline.
            drawTargetRoundRect(canvas, 0f, 0f, mWidth, mHeight, mPaint)
        }

        if (drawBottomText) {
            // The bounds are cleared first, so a leftover value can't remain if measuring fails to
            // update them.
            bottomTextBoundsRect.set(0, 0, 0, 0)
            mPaint.getTextBounds(bottomText, 0, bottomText.length, bottomTextBoundsRect)

            // 暂定最少为文字高度两倍，或黑色阴影高度，默认最少高度 1.5f * mRadius
            var focusHeight = bottomTextBoundsRect.height() * 2f
            if (bottomShadowHeight > focusHeight) {
                focusHeight = bottomShadowHeight
            }
            if (focusHeight <= mRadius) {
                focusHeight = 1.5f * mRadius
            }

            // If the band would be taller than the view, neither the band nor the caption is
            // drawn.
            if (focusHeight <= mHeight) {
                // 绘制底部rect
                if (drawBottomTextShadow) {
                    mPaint.color = bottomTextShadowColor
                    // tempRectF is only needed by the drawRect branch when the radius is zero.
                    tempRectF.set(0f, mHeight - focusHeight, mWidth, mHeight)
                    if (mRadius > 0) {
                        drawTargetHalfRoundRect(canvas, 0f, mHeight - focusHeight, mWidth, mHeight, mPaint)
                    } else {
                        canvas.drawRect(tempRectF, mPaint)
                    }
                }

                // 绘制bottom文字
                mPaint.color = bottomTextColor

                when(bottomTextPos) {
                    // The baseline is placed (focusHeight - textHeight)/2 above the bottom edge:
                    // for a view 200 high, a band of 30 and text 12 high, y = 200 - 9 = 191.
                    Alignment.CENTER -> canvas.drawText(bottomText, (mWidth - bottomTextBoundsRect.width()) / 2F, mHeight - (focusHeight - bottomTextBoundsRect.height()) / 2F, mPaint)
                    Alignment.LEFT -> {
                        // The inset is the larger of textMargin and mRadius, so the caption stays
                        // clear of the rounded corner.
                        val left = if (textMargin > mRadius) textMargin else mRadius
                        canvas.drawText(bottomText, left, mHeight - (focusHeight - bottomTextBoundsRect.height()) / 2F, mPaint)
                    }
                    Alignment.RIGHT -> {
                        val right = if (textMargin > mRadius) textMargin else mRadius
                        // The right-aligned caption starts at width minus text width minus the
                        // same inset, so its end sits that inset from the right edge.
                        canvas.drawText(bottomText, mWidth - bottomTextBoundsRect.width() - right, mHeight - (focusHeight - bottomTextBoundsRect.height()) / 2F, mPaint)
                    }
                }
            }
        }

        // 绘制中心icon
        if (drawCenterIcon) {
            if (centerBitmap != null) {
                canvas.save()
                // The canvas is moved so the icon's top-left corner sits where a
                // centerBitmapLength square would be centred in the view.
                canvas.translate((mWidth - centerBitmapLength) / 2f, (mHeight - centerBitmapLength) / 2f)
                tempMatrix.reset()
                // The scale is worked out again at draw time, which covers the rounding done in
                // getTargetBitmap, for example a length of 38.4 drawn from a 38px-wide copy.
                val scale: Float = centerBitmapLength / centerBitmap!!.width
                tempMatrix.postScale(scale, scale)
                canvas.drawBitmap(centerBitmap!!, tempMatrix, null)
                // restore() undoes the translate, so the next overlay starts from the view's
                // origin.
                canvas.restore()
            }
        }

        // 绘制删除icon
        if (drawDeleteIcon) {
            if (deleteBitmap != null) {
                canvas.save()
                // Placed at the top-right corner, which matches touchRect and the rounded corner
                // given by the icon's mode.
                canvas.translate(mWidth - deleteBitmapLength, 0f)
                tempMatrix.reset()
                val scale: Float = deleteBitmapLength / deleteBitmap!!.width
                tempMatrix.postScale(scale, scale)
                canvas.drawBitmap(deleteBitmap!!, tempMatrix, null)
                canvas.restore()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            // A press counts as a delete press only while the icon is shown; returning true claims
            // the gesture, so the matching ACTION_UP comes back here.
            MotionEvent.ACTION_DOWN -> if (drawDeleteIcon) {
                touchDownDelete = touchRect.contains(event.x, event.y)
                if (touchDownDelete) {
                    return true
                }
            }
            // The listener runs only when both the press and the release land inside the icon's
            // square.
            MotionEvent.ACTION_UP -> if (touchDownDelete) {
                if (touchRect.contains(event.x, event.y)) {
                    onDeleteClickListener?.invoke()
                    touchDownDelete = false
                    return true
                }
            }
        }
        // Any other touch goes to ImageView's normal handling.
        return super.onTouchEvent(event)
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle: Bundle = Bundle()
        // The parent's state goes into the bundle under the key "super", and
        // onRestoreInstanceState reads it back from there.
        bundle.putParcelable("super", super.onSaveInstanceState())
        bundle.putFloat("radius", mRadius)
        bundle.putBoolean("drawShadow", drawShadow)
        bundle.putInt("shadowColor", shadowColor)
        bundle.putBoolean("drawBottomText", drawBottomText)
        bundle.putInt("bottomTextPosNum", bottomTextPosNum)
        bundle.putInt("bottomTextColor", bottomTextColor)
        bundle.putFloat("bottomTextSize", bottomTextSize)
        bundle.putString("bottomText", bottomText)
        bundle.putBoolean("drawBottomTextShadow", drawBottomTextShadow)
        bundle.putInt("bottomTextShadowColor", bottomTextShadowColor)
        bundle.putBoolean("drawCenterIcon", drawCenterIcon)
        bundle.putInt("centerBitmapId", centerBitmapId)
        bundle.putFloat("centerBitmapLength", centerBitmapLength)
        bundle.putBoolean("drawDeleteIcon", drawDeleteIcon)
        bundle.putInt("deleteBitmapId", deleteBitmapId)
        bundle.putFloat("deleteBitmapLength", deleteBitmapLength)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast relies on the state being the Bundle built by onSaveInstanceState above.
        val bundle = state as Bundle
        mRadius = bundle.getFloat("radius")
        drawShadow = bundle.getBoolean("drawShadow")
        shadowColor = bundle.getInt("shadowColor")
        drawBottomText = bundle.getBoolean("drawBottomText")
        bottomTextPosNum = bundle.getInt("bottomTextPosNum")
        bottomTextColor = bundle.getInt("bottomTextColor")
        bottomTextSize = bundle.getFloat("bottomTextSize")
        bottomText = bundle.getString("bottomText") ?: ""
        drawBottomTextShadow = bundle.getBoolean("drawBottomTextShadow")
        bottomTextShadowColor = bundle.getInt("bottomTextShadowColor")
        drawCenterIcon = bundle.getBoolean("drawCenterIcon")
        centerBitmapId = bundle.getInt("centerBitmapId")
        centerBitmapLength = bundle.getFloat("centerBitmapLength")
        drawDeleteIcon = bundle.getBoolean("drawDeleteIcon")
        deleteBitmapId = bundle.getInt("deleteBitmapId")
        deleteBitmapLength = bundle.getFloat("deleteBitmapLength")
        // After the fields are set from the bundle, the parent's own state is passed on to
        // ImageView.
        super.onRestoreInstanceState(bundle.getParcelable("super"))
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The icon bitmaps are given back when the view leaves the window, and onAttachedToWindow
        // loads them again.
        recycleBitmaps()
        detached = true
    }
    
    override fun onAttachedToWindow() {
        // After a real detach, the enums are derived again and the bitmaps reloaded; on the first
        // attach the constructor has already done this.
        if (detached) {
            init()
            loadBitmaps()
        }
        detached = false
        super.onAttachedToWindow()
    }
}
