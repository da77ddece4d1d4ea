package com.dorravik.foundation.coreutil.rx

import android.graphics.Bitmap
import android.widget.ImageView
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.coreui.drawable.RoundedDrawable
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.base.Foundation
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/*
 * The extension helpers of this package as the app also calls them: with the receiver as the
 * first argument (async(flowable), loadUrl(imageView, url)...), and the error policies under
 * their other names. Each one only hands over to the extension.
 */

/**
 * Error policy that ignores the error, see [Ignore].
 */
val ignore: (Throwable?) -> Unit
    get() = Ignore

fun ignore(): (Throwable?) -> Unit = Ignore

@JvmName("ignorePolicy")
fun getIgnore(): (Throwable?) -> Unit = Ignore

@JvmName("showToastPolicy")
fun getShowToast(): (Throwable?) -> Unit = ShowToast

/**
 * Toasts the message that the error stands for, see [ShowToast].
 */
fun Throwable?.showToast() = ShowToast(this)

fun Throwable?.throwableToString(): String = throwableToString(this)

fun Throwable?.throwableToStringForRetry(): String = throwableToStringForRetry(this)

/**
 * The error and its causes in one line, for debug pages.
 */
fun Throwable.toDebugString(): String = generateSequence(this) { it.cause }.joinToString(" <- ")

/**
 * With the work only: the events go to the subscriber given next. This one runs the upstream
 * off the main thread, like [async].
 */
fun <T> Flowable<T>.netSubscribe(): Flowable<T> = async()

fun <T : BaseResponse> Flowable<T>.netSubscribe(onNext: (T) -> Unit) = netSubscribe(onNext, ShowToast)

fun <T> Flowable<T>.subscribe2(onNext: (T) -> Unit) = subscribe2(onNext, ShowToast)

/**
 * Shows loading until the stream ends, and hands the stream on, see [autoLoading].
 */
fun <T> Flowable<T>.netSubscribeWithLoading(display: ViewDisplayDelegate, msg: String? = ""): Flowable<T> =
    autoLoading(display, msg)

fun <T> async(flowable: Flowable<T>): Flowable<T> = flowable.async()

fun <T> autoLoading(
    flowable: Flowable<T>,
    display: ViewDisplayDelegate,
    msg: String? = "",
    cancelCallBack: (() -> Unit)? = null,
    needDimBehind: Boolean = true
): Flowable<T> = flowable.autoLoading(display, msg, cancelCallBack, needDimBehind)

fun <T : BaseResponse> checkException(flowable: Flowable<T>): Flowable<T> = flowable.checkException()

fun <T : BaseResponse> netSubscribe(flowable: Flowable<T>, onNext: (T) -> Unit, errorPolicy: (t: Throwable?) -> Unit = ShowToast) =
    flowable.netSubscribe(onNext, errorPolicy)

fun <T> subscribe2(flowable: Flowable<T>, onNext: (T) -> Unit, errorPolicy: (t: Throwable?) -> Unit = ShowToast) =
    flowable.subscribe2(onNext, errorPolicy)

fun safeDispose(disposable: Disposable?) = disposable.safeDispose()

fun loadUrl(imageView: ImageView, url: String?) = imageView.loadUrl(url)

fun loadUrlDontTransform(imageView: ImageView, url: String?) = imageView.loadUrlDontTransform(url)

fun loadUrlWithListener(imageView: ImageView, url: String?, loadListener: ImageLoadListener? = null) =
    imageView.loadUrlWithListener(url, loadListener)

fun loadUrlWithSize(imageView: ImageView, url: String?, width: Int, height: Int) = imageView.loadUrlWithSize(url, width, height)

fun loadUrlWithRound(
    imageView: ImageView,
    url: String?,
    cornerRadius: Int = DisplayUtil.dpToPx(Foundation.getAppContext(), 4),
    margin: Int = 0,
    placeHolderDrawable: RoundedDrawable = RoundedDrawable(cornerRadius, DEFAULT_PLACE_HOLDER_COLOR)
) = imageView.loadUrlWithRound(url, cornerRadius, margin, placeHolderDrawable)

fun loadUrlInCircle(imageView: ImageView, url: String?) = imageView.loadUrlInCircle(url)

fun loadUrlInCircleWithError(imageView: ImageView, url: String?, resId: Int) = imageView.loadUrlInCircleWithError(url, resId)

fun loadUrlInCircleWithBorder(imageView: ImageView, url: String?, borderColor: Int, borderWidth: Int) =
    imageView.loadUrlInCircleWithBorder(url, borderColor, borderWidth)

fun loadUrlInCircleWithBorder(imageView: ImageView, url: String?, borderColor: Int, borderWidth: Int, errorResId: Int) =
    imageView.loadUrlInCircleWithBorder(url, borderColor, borderWidth, errorResId)

fun loadBitmap(url: String?, callBack: (result: Bitmap) -> Unit) = url.loadBitmap { callBack(it) }

fun preLoadImage(url: String?, loadListener: ImageLoadListener? = null) = url.preLoadImage(loadListener)

fun toFormatDate(time: Long, format: String) = time.toFormatDate(format)

fun toFullDate(time: Long) = time.toFullDate()

fun toGetHMSArray(time: Long) = time.toGetHMSArray()

fun toGetMSArray(time: Long) = time.toGetMSArray()

fun dateToLinuxTime(date: String) = date.dateToLinuxTime()
