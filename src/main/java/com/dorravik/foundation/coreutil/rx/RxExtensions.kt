/*
 * Extension functions for RxJava 2 Flowable chains, plus helpers for their subscriptions.
 * Composing operators show and hide a loading dialog, turn an unsuccessful BaseResponse into an
 * error, move work to an IO thread and deliver results on the main thread, and show empty or error
 * pages. The subscribe helpers pass errors to a policy, which by default shows a toast built by
 * throwableToString. netSubscribeWithLoading chains async, autoLoading and checkException in that
 * order before subscribing.
 */
package com.dorravik.foundation.coreutil.rx

import android.widget.Toast
import com.dorravik.foundation.R
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.base.arch.NullBodyException
import com.dorravik.foundation.base.arch.NullDataException
import com.dorravik.foundation.base.arch.TokenException
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreui.pageload.PageData
import com.dorravik.foundation.coreutil.os.postDelayed
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 忽略异常
 */
val Ignore: (Throwable?) -> Unit = { }

/**
 * toast提示异常对应的错误文案
 */
val ShowToast: (Throwable?) -> Unit = { t ->
  Toast.makeText(Foundation.getAppContext(), throwableToString(t), Toast.LENGTH_SHORT).show()
}

/**
 * 自动显示和隐藏loading
 *
 * @param display LoadingDialog的代理
 * @param msg loading的文案
 * @param cancelCallBack loading被取消后的回调
 * @param needDimBehind loading显示时，是否需要模糊背景
 */
fun <T> Flowable<T>.autoLoading(
  display: ViewDisplayDelegate,
  msg: String? = "",
  cancelCallBack: (() -> Unit)? = null,
  needDimBehind: Boolean = true
) = compose{ upstream ->
  return@compose upstream.doOnSubscribe {
    // Both the show and the dismiss are handed to postDelayed rather than run inline. doFinally
    // runs once, after completion, an error or cancellation, so the dialog is dismissed on every
    // ending path.
    postDelayed { display.showLoadingDialog(msg, cancelCallBack, needDimBehind) }
  }.doFinally {
    postDelayed { display.dismissLoadingDialog() }
  }
}

/**
 * 自动显示和隐藏loading，同时当事件到达后，自动关闭loading
 *
 * @param display LoadingDialog的代理
 * @param msg loading的文案
 * @param cancelCallBack loading被取消后的回调
 * @param needDimBehind 调用显示loading接口时传入，loading显示时，是否需要模糊背景
 */
fun <T> Flowable<T>.autoLoadingCancelOnFirstEvent(
  display: ViewDisplayDelegate,
  msg: String? = "",
  cancelCallBack: (() -> Unit)? = null,
  needDimBehind: Boolean = true
) = compose{ upstream ->
  return@compose upstream.doOnSubscribe {
    postDelayed { display.showLoadingDialog(msg, cancelCallBack, needDimBehind) }
  }.doOnNext {
    // Every item posts a dismiss, so the dialog closes on the first item. Later items and
    // doFinally post more dismissals, so dismissLoadingDialog can run several times for one
    // stream.
    postDelayed { display.dismissLoadingDialog() }
  }.doFinally {
    postDelayed { display.dismissLoadingDialog() }
  }
}

/**
 * 判断 [BaseResponse] 是否成功，如果失败抛异常
 */
fun <T: BaseResponse> Flowable<T>.checkException(): Flowable<T> {
  // Throwing inside doOnNext ends the stream with onError carrying a BizFailedException. That
  // exception keeps the response message and code, and throwableToString later shows the message.
  val transformer = FlowableTransformer<T, T> { upstream ->
    upstream.doOnNext { if (!it.isSuccess) throw BizFailedException(it.message, it.code) }
  }
  return this.compose(transformer)
}

/**
 * 放到子线程执行、回到主线程订阅
 */
fun <T> Flowable<T>.async() = compose{ upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

/**
 * 如果请求得到的第一次返回是空数据，显示 “空页面”；如果在第一次返回之前出错，显示“错误页面”，并始终保留 头部 keepHeaderCount 个
 * View，不会将header隐藏。
 * <p>
 * 注意，这两个参数都会将 emptyIconRes 与 emptyText，errorIconRes 与 errorText对应起来！
 */
fun <T> Flowable<T>.showCommonPage(commonPage: ICommonPager, isEmptyCb: (data: T) -> Boolean, errorIconRes: Int = -1, errorText: String? = null,
                                   emptyIconRes: Int = -1, emptyText: String? = null, keepHeaderCount: Int = 0) = compose{upstream ->
  var first = true
  // `first` is created once when compose runs. Every subscriber of the returned Flowable shares
  // it, and resubscribing does not reset it.
  upstream.doOnNext {
    // Only the first item is tested. If the first item is empty, the empty layout shows. An empty
    // item that arrives later shows nothing.
    if (first && isEmptyCb(it))
      commonPage.showEmptyLayout(emptyIconRes, emptyText = emptyText, keepHeaderCount = keepHeaderCount)
    first = false
  }
    .doOnError{ e ->
      if (first) {
        // A null or blank errorText falls back to the mapped message. For example, a
        // SocketTimeoutException gives the connection_error string.
        val defText = if (errorText.isNullOrBlank()) throwableToString(e) else errorText
        // The error layout shows only when the error arrives before any item. doOnError does not
        // consume the error, so the subscriber's errorPolicy still receives it and may also show a
        // toast.
        commonPage.showErrorLayout(errorIconRes, defText, null, keepHeaderCount)
      } }
}

/**
 * 如果请求得到的返回是失败且列表为空，显示 “空页面”；如果在第一次返回之前出错，显示“错误页面”，并始终保留 头部 keepHeaderCount 个
 * View，不会将header隐藏。
 * <p>
 * 注意，这两个参数都会将 emptyIconRes 与 emptyText，errorIconRes 与 errorText对应起来！
 */
fun <T> Flowable<PageData<T>>.showCommonPage2(commonPage: ICommonPager, errorIconRes: Int = -1, errorText: String? = null,
                                             emptyIconRes: Int = -1, emptyText: String? = null, keepHeaderCount: Int = 0) = compose{upstream ->
  var first = true
  upstream.doOnNext {
    // Unlike showCommonPage, every item is checked here. The empty layout needs both a failed
    // result and an empty list. `first` only controls the error layout.
    if (!it.listData.isSuccess && it.listData.list.isEmpty()) {
      commonPage.showEmptyLayout(emptyIconRes, emptyText = emptyText, keepHeaderCount = keepHeaderCount)
    }
    first = false
  }
    .doOnError{ e ->
      if (first) {
        val defText = if (errorText.isNullOrBlank()) throwableToString(e) else errorText
        commonPage.showErrorLayout(errorIconRes, defText, null, keepHeaderCount)
      } }
}

/**
 * 订阅并处理异常（错误），如果发生错误，交给 [errorPolicy] 处理（默认显示Toast）
 */
fun <T> Flowable<T>.subscribe2(onNext: (T) -> Unit, errorPolicy: (t: Throwable?) -> Unit = ShowToast) = this.subscribe(onNext, errorPolicy)

/**
 * 订阅网络请求事件，如果业务操作结果失败（[BaseResponse.isSuccess]不为true），交给 [errorPolicy] 处理（默认显示Toast）
 *
 * <p>
 * errorPolicy策略有如下几种：
 * 1.消费事件，忽略异常[Ignore]；
 * 2.toast错误提醒[ShowToast]。
 */
fun <T: BaseResponse> Flowable<T>.netSubscribe(onNext: (T) -> Unit, errorPolicy: (t: Throwable?) -> Unit = ShowToast) = checkException().subscribe(onNext, errorPolicy)

/**
 * 异步订阅网络事件，自动显示Loading
 *
 * @see Flowable<BaseResponse>.netSubscribe
 */
fun <T: BaseResponse> Flowable<T>.netSubscribeWithLoading(onNext: (T) -> Unit, errorPolicy: (t: Throwable?) -> Unit = ShowToast, display: ViewDisplayDelegate, msg: String? = "") =
  async().autoLoading(display, msg).checkException().subscribe(onNext, errorPolicy)

/**
 * 安全调用dispose（判断isDisposed）
 */
fun Disposable?.safeDispose() {
  // The receiver may be null, and a disposable that is already disposed is skipped, so this can be
  // called repeatedly.
  if (this != null && !isDisposed) dispose()
}

/**
 *  Throwable  转换为 错误提示字符串
 */
fun throwableToString(t: Throwable?) = when {
  // The type checks mean t is non-null in this branch. These exception types show their own
  // message, and fall back to network_error when that message is null.
  t is BizFailedException || t is TokenException
    || t is NullDataException || t is NullBodyException -> t!!.message ?: Foundation.getAppContext().getString(R.string.network_error)
  // These types subclass IOException, so this branch must stay above the IOException branch, or
  // they would get network_error2 instead. A null t falls through to else.
  t is ConnectException || t is SocketTimeoutException ||
    t is UnknownHostException -> Foundation.getAppContext().getString(R.string.connection_error)
  t is IOException -> Foundation.getAppContext().getString(R.string.network_error2)
  else -> Foundation.getAppContext().getString(R.string.network_error)
}!!

/**
 *  Throwable  转换为 重试提示字符串
 */
fun throwableToStringForRetry(t: Throwable?): String {
  // t is ignored, so every failure gives the same reload prompt.
  return Foundation.getAppContext().getString(R.string.click_to_reload)
}
