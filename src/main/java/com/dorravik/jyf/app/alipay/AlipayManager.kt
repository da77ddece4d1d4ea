/*
 * Runs an Alipay payment and announces the outcome through an Apollo event rather than returning
 * it to the caller. pay wraps the SDK call in a Flowable that emits one PayResult and completes,
 * then subscribes PayResultConsumer after async(). The consumer turns the result status into a
 * PayResp and emits it under "PAY_RESP".
 */
package com.dorravik.jyf.app.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.jyf.R
import com.dorravik.jyf.app.alipay.entity.PayResult
import com.dorravik.jyf.app.entity.PayResp
import com.lorsalix.apollo.core.Apollo
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Consumer

/**
 * 支付宝支付管理
 */
object AlipayManager {

    /**
     * 支付宝支付
     */

    fun pay(activity: Activity, orderInfo: String) {
        val flowable = Flowable.create<PayResult>(
            { emitter ->
                val alipay = PayTask(activity)
                // payV2 blocks until the payment flow ends; true is the SDK flag for showing its
                // loading indicator.
                val pet = alipay.payV2(orderInfo, true)

                emitter.onNext(PayResult(pet))
                emitter.onComplete()
            },
            BackpressureStrategy.BUFFER
        )

        flowable.async().subscribe(PayResultConsumer)
    }

    private object PayResultConsumer : Consumer<PayResult> {
        override fun accept(result: PayResult) {
            result.postPayResult()
        }

        private fun PayResult.postPayResult() {
            val resp: PayResp
            // Only status "9000" counts as success; any other status produces a failed PayResp
            // with the localized pay_failed message.
            if ("9000" == resultStatus) {
                resp = PayResp("ALIPAY", true, "")
            } else {
                resp = PayResp("ALIPAY", false, ResourceUtil.getString(R.string.pay_failed))
            }
            Apollo.emit("PAY_RESP", resp)
        }

    }
}
