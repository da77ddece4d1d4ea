package com.dorravik.rookieguide.model

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View

/**
 * 引导步骤对应的参数
 *
 * @param key 对应控件的key
 * @param guideImgRes 引导文字的图片资源
 * @param translationX 在X轴方向引导文字的位置（px）
 * @param translationY 在Y轴方向引导文字的位置（px）
 * @param protectHighMinY 默认为0
 * @param protectHighMaxY 默认为1
 * @param align 对齐方式，用于 translationX、translationY，默认LEFT
 * @param allowOutOfBounds 是否允许超出屏幕范围，默认true
 * @param isShowInterceptor 本步骤显示的拦截器，默认为null
 */
class GuideStepParams(
  val key: String,
  val guideImgRes: Int,
  val translationX: Float,
  val translationY: Float,
  val protectHighMinY: Float = 0f,
  val protectHighMaxY: Float = 1f,
  val align: GuideDirection = GuideDirection.LEFT,
  val allowOutOfBounds: Boolean = true,
  var isShowInterceptor: ((View) -> Boolean)? = null
) {
  private var mImgWidth: Int = 0
  private var mImgHeight: Int = 0
  /**
   * 获取图片的宽高
   */
  fun getImageSize(context: Context): IntArray {
    // The size is cached only when both sides are positive; a failed decode leaves non-positive
    // values, so the next call decodes again.
    if (mImgWidth > 0 && mImgHeight > 0) {
      return intArrayOf(mImgWidth, mImgHeight)
    }
    // inJustDecodeBounds reads only the image header, so no bitmap is allocated and only
    // outWidth/outHeight are filled.
    val optsResult = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeResource(context.resources, guideImgRes, optsResult)
    mImgWidth = optsResult.outWidth
    mImgHeight = optsResult.outHeight
    return intArrayOf(mImgWidth, mImgHeight)
  }
}
