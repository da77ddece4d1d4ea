/*
 * Extension functions that load images into an ImageView through Glide, each pairing one set of
 * request options (placeholder, error image, circle or rounded crop, fixed size, load listener)
 * with the same URL step. Every view load first passes the URL through ossUrlHanding. That
 * function uses isImageUrl, which checks the domain chosen by the app's debug flag, to decide
 * whether to append an OSS process query asking for webp and a fill-resize to the view's size. The
 * String extensions load bitmaps or preload through the application context instead of a view, and
 * they skip that URL step.
 */
package com.dorravik.foundation.coreutil.rx

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dorravik.foundation.R
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.drawable.PlaceHolderDrawable
import com.dorravik.foundation.coreui.drawable.RoundedDrawable
import com.dorravik.foundation.coreui.glidetransfor.CropCircleWithBorderTransformation
import com.dorravik.foundation.coreui.glidetransfor.RoundedCornersTransformation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil

val DEBUG_IMAGE_DOMAIN = "pictures-debug.example"
val RELEASE_IMAGE_DOMAIN = "pictures.example"
val OSS_PROCESS_QUERY_KEY: String = "x-oss-process"
val OSS_PROCESS_QUERY_VALUE_FORMAT_WEBP: String = "image/format,webp"
/**
 * Read from resources once, when this file's top-level values are first initialised; every default
 * placeholder below reuses this colour.
 */
val DEFAULT_PLACE_HOLDER_COLOR: Int = ResourceUtil.getColor(R.color.image_placeholder)

fun getOssProcessQueryKey(): String = OSS_PROCESS_QUERY_KEY

fun getOssProcessQueryValueFormatWebp(): String = OSS_PROCESS_QUERY_VALUE_FORMAT_WEBP

fun getDefaultPlaceHolderColor(): Int = DEFAULT_PLACE_HOLDER_COLOR


/**
 * Sizes come from the view's current width and height, which are 0 before layout; ossUrlHanding
 * then falls back to the layout params.
 */
fun ImageView.loadUrlDontTransform(url: String?) {
    Glide.with(this)
        .applyDefaultRequestOptions(RequestOptions().dontTransform())
        .load(ossUrlHanding(url, width, height, this))
        .into(this)
}

fun ImageView.loadUrl(url: String?) {
    Glide.with(this)
        .load(ossUrlHanding(url, width, height, this))
        .into(this)
}

fun ImageView.loadUrlWithPlaceHolderColor(url: String?, colorRes: Int = DEFAULT_PLACE_HOLDER_COLOR) {
    Glide.with(this)
        .applyDefaultRequestOptions(RequestOptions.placeholderOf(PlaceHolderDrawable(colorRes)))
        .load(ossUrlHanding(url, width, height, this))
        .into(this)
}

/**
 * Both callbacks return false, so Glide still puts the image, or the failure drawable, into the
 * view after the listener runs.
 */
fun ImageView.loadUrlWithListener(url: String?, loadListener: ImageLoadListener? = null) {
    Glide.with(this)
        .load(ossUrlHanding(url, width, height, this))
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                loadListener?.onImageLoadFailed()
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                loadListener?.onImageLoaded(resource)
                return false
            }

        })
        .into(this)
}

fun ImageView.loadUrlWithPlaceHolderAndRadius(
    url: String?,
    holderRes: Int,
    radius: Int
) {
    // override uses the view's measured size, so the rounded corners are applied to a bitmap
    // already scaled to the view.
    Glide.with(this)
        .applyDefaultRequestOptions(RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0))
            .override(width, height)
            .placeholder(holderRes)
            .error(holderRes))
        .load(ossUrlHanding(url, width, height, this))
        .into(this)
}

fun ImageView.loadUrlWithPlaceHolderAndCenterCrop(url: String?, placeHolderDrawable: Drawable) {
    /*
     * CenterCrop根据width和height对图片进行crop,这里使用ImageView自身的width和height
     */
    Glide.with(this)
        .applyDefaultRequestOptions(RequestOptions.overrideOf(width, height).placeholder(placeHolderDrawable).centerCrop())
        .load(ossUrlHanding(url, width, height, this))
        .into(this)
}

fun ImageView.loadUrlWithCircle(url: String?) {
    Glide.with(this)
        .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
        .load(ossUrlHanding(url, width, height, this))
        .into(this)
}

/**
 * These width and height parameters shadow the view's own, so both the Glide override and the OSS
 * resize use the requested size, not the laid-out one.
 */
fun ImageView.loadUrlWithSize(
    url: String?,
    width: Int,
    height: Int
) {
    Glide.with(this)
        .applyDefaultRequestOptions(RequestOptions.overrideOf(width, height).addPlaceHolder())
        .load(ossUrlHanding(url, width, height, this))
        .into(this)
}

/**
 * Without a radius the corners are rounded by 4dp.
 */
fun ImageView.loadUrlWithRound(
    url: String?,
    cornerRadius: Int = DisplayUtil.dpToPx(Foundation.getAppContext(), 4),
    margin: Int = 0,
    placeHolderDrawable: RoundedDrawable = RoundedDrawable(cornerRadius, DEFAULT_PLACE_HOLDER_COLOR)
) {
    // Default arguments are evaluated left to right, so the default placeholder is built with the
    // same cornerRadius as the image. CenterCrop runs before RoundedCornersTransformation so the
    // corners are cut on the cropped bitmap.
    Glide.with(this)
        .load(ossUrlHanding(url, width, height, this))
        .apply(
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    CenterCrop(),
                    RoundedCornersTransformation(cornerRadius, margin)
                )
            )
                .placeholder(placeHolderDrawable)
        )
        .into(this)
}

fun ImageView.loadUrlInCircle(url: String?) {
    Glide.with(this)
        .load(ossUrlHanding(url, width, height, this))
        .apply(RequestOptions.circleCropTransform().addPlaceHolder())
        .into(this)
}

/**
 * Shows no placeholder while loading; resId appears only on failure.
 */
fun ImageView.loadUrlInCircleWithError(url: String?, resId: Int) {
    Glide.with(this)
        .load(ossUrlHanding(url, width, height, this))
        .apply(RequestOptions.circleCropTransform().error(resId))
        .into(this)
}

fun ImageView.loadUrlInCircleWithBorder(
    url: String?,
    borderColor: Int,
    borderWidth: Int
) {
    Glide.with(this)
        .load(ossUrlHanding(url, width, height, this))
        .apply(
            RequestOptions.bitmapTransform(CropCircleWithBorderTransformation(borderColor, borderWidth.toFloat()))
                .placeholder(PlaceHolderDrawable(DEFAULT_PLACE_HOLDER_COLOR))
        )
        .into(this)
}

fun ImageView.loadUrlInCircleWithBorder(
    url: String?,
    borderColor: Int,
    borderWidth: Int,
    errorResId: Int
) {
    Glide.with(this)
        .load(ossUrlHanding(url, width, height, this))
        .apply(
            RequestOptions.bitmapTransform(CropCircleWithBorderTransformation(borderColor, borderWidth.toFloat()))
                .placeholder(PlaceHolderDrawable(DEFAULT_PLACE_HOLDER_COLOR))
                .error(errorResId)
        )
        .into(this)
}

/**
 * Shared placeholder from PlaceHolderProvider, used by loadUrlWithSize and loadUrlInCircle.
 */
fun RequestOptions.addPlaceHolder(): RequestOptions {
    return placeholder(PlaceHolderProvider.getPlaceDrawable())
}

//加载bitmap

inline fun String?.loadBitmap(crossinline callBack: (result: Bitmap) -> Unit) {
    // A null receiver is replaced before loading. There is no failure handling, so callBack runs
    // only on success. Without a size, the target asks for the image at its original size.
    Glide.with(Foundation.getAppContext())
        .asBitmap()
        .load(this ?: "")
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callBack(resource)
            }

        })
}


/**
 * The target's width and height are the size Glide decodes the bitmap to before calling callBack.
 */
inline fun String?.loadBitmapWithSize(crossinline callBack: (result: Bitmap) -> Unit, width: Int, height: Int) {
    Glide.with(Foundation.getAppContext())
        .asBitmap()
        .load(this ?: "")
        .into(object : SimpleTarget<Bitmap>(width, height) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callBack(resource)
            }
        })
}

fun String?.preLoadImage(loadListener: ImageLoadListener? = null) {
    // The raw URL is loaded without the OSS query, and the listener returns false so the preload
    // still completes normally into Glide's cache.
    Glide.with(Foundation.getAppContext())
        .load(this)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                loadListener?.onImageLoadFailed()
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                loadListener?.onImageLoaded(resource)
                return false
            }

        }).preload()

}

// 图片域名下的url追加OSS处理参数: 转为webp, 有尺寸时按尺寸裁剪
fun ossUrlHanding(url: String?, width: Int, height: Int, imageView: ImageView): String? {
    // The resize is chosen in this order: explicit size first, then layout params. Example: width
    // 200 and height 100 give "image/format,webp/resize,m_fill,h_100,w_200".
    val text = url ?: ""
    // URLs outside the image domain, or already webp or gif, are returned unchanged apart from
    // null becoming the fallback string.
    if (!isImageUrl(text)) return text
    var processValue = OSS_PROCESS_QUERY_VALUE_FORMAT_WEBP
    if (width > 0 && height > 0) {
        processValue += "/resize,m_fill,h_$height,w_$width"
    } else {
        val layoutParams: ViewGroup.LayoutParams? = imageView.layoutParams
        // MATCH_PARENT and WRAP_CONTENT are negative, so only fixed layout sizes add a resize. If
        // both checks fail, only the webp format is requested.
        if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
            processValue += "/resize,m_fill,h_${layoutParams.height},w_${layoutParams.width}"
        }
    }
    // A null result from addQuery is replaced so that callers get a non-null string.
    return UrlQueryHelper.addQuery(text, OSS_PROCESS_QUERY_KEY, processValue) ?: ""
}

private fun getImageDomain(): String {
    // The debug check on the application context decides which domain counts as an image URL.
    return if (Foundation.getAppContext().isDebug()) {
        DEBUG_IMAGE_DOMAIN
    } else {
        RELEASE_IMAGE_DOMAIN
    }
}

fun isImageUrl(loadUrl: String?) =
    loadUrl != null && loadUrl.contains(getImageDomain()) && !loadUrl.endsWith("webp") && !loadUrl.endsWith("gif")

/**
 * Limits the longer side and the quality instead of converting the format. Example: maxLength 1080
 * and maxQulity 80 give "image/resize,l_1080,limit_0/quality,Q_80". URLs that fail isImageUrl are
 * returned as they are.
 */
fun ossUrlHandingMaxLengthQuality(url: String, maxLength: Int, maxQulity: Int): String {
    var text = url
    if (isImageUrl(text)) {
        val processValue = "image/" +
                "resize,l_$maxLength,limit_0" +
                "/" +
                "quality,Q_$maxQulity"
        text = UrlQueryHelper.addQuery(text, OSS_PROCESS_QUERY_KEY, processValue) ?: ""
    }
    return text
}
