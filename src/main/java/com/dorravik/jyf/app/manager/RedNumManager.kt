/*
 * Keeps the latest badge count for each type and pushes changes to the listeners whose
 * interestTypes contain that type. noticeResult is the only write path: it drops negative values,
 * stores the count and notifies listeners. The cart count is first set from a local estimate, then
 * replaced by the server count through ShoppingCartNumConsumer. Each new listener receives every
 * stored count, and a listener removes itself when its Lifecycle reaches ON_DESTROY.
 */
package com.dorravik.jyf.app.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IShoppingCartApi

/**
 * 红点管理类
 */
object RedNumManager {

    const val SHOPPING_CART_NUM = "shopping_cart_num"

    /**
     * 红点监听者
     */
    private val mRedNumListeners: MutableList<RedNumChangeListener> = ArrayList()

    /**
     * 关联类型对应的状态值
     */
    private val mStateMap = HashMap<String, Int>()


    init {
        refreshShoppingCartNum()
    }

    /**
     * 刷新购物车数量
     */
    fun refreshShoppingCartNum(changeNum: Int = 0) {
        // Example: with a stored count of 3 and changeNum 1, listeners see 4 at once, before the
        // request returns. With nothing stored, the base is 0.
        noticeResult(SHOPPING_CART_NUM, (mStateMap[SHOPPING_CART_NUM] ?: 0) + changeNum)
        RetrofitServiceManager.create(IShoppingCartApi::class.java)
            .getShoppingCartCount()
            .async()
            .subscribe(ShoppingCartNumConsumer, ErrorIgnoringConsumer)
    }

    /**
     * 添加数据改变监听
     */
    fun addRedNumChangeListener(listener: RedNumChangeListener) {
        mRedNumListeners.add(listener)
        listener.addLifeObserver()
        //执行反馈
        mStateMap.keys.forEach {
            noticeResult(it, mStateMap[it] ?: -1)
        }
    }

    /**
     * 状态回调处理
     */
    fun noticeResult(stateType: String, num: Int) {
        // Negative counts, such as the -1 sent for a missing server value, are neither stored nor
        // passed to listeners.
        if (num <= -1) {
            //无效状态
            return
        }
        //更新状态
        mStateMap[stateType] = num
        //执行回调
        mRedNumListeners
            .forEach {
                if (it.interestTypes.any { interestType -> interestType == stateType }) {
                    it.onRedNumChange(stateType, num)
                }
            }
    }

    /**
     * 红点数据源改变监听
     */
    abstract class RedNumChangeListener(
        val interestTypes: Array<String>,
        private val lifeCycle: Lifecycle
    ) : LifecycleObserver {

        fun addLifeObserver() {
            lifeCycle.addObserver(this)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            mRedNumListeners.remove(this)
        }

        /**
         * 状态改变了
         */
        abstract fun onRedNumChange(redType: String, num: Int)
    }
}
