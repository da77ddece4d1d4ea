/*
 * Drives the goods detail screen: adds a SKU to the shopping cart, reloads goods detail and tracks
 * whether the item may be forwarded. Cart adds go through ShoppingCartModel and detail loads
 * through GoodDetailModel, both wrapped with async and kept in the presenter's disposables. A
 * successful add with autoGetDetail chains into getGoodDetail, which then closes the loading
 * dialog. Forward state comes from a database observer whose latest Item is cached in forwardItem
 * and read by hasForward.
 */
package com.dorravik.jyf.app.module.brand

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.constant.BizErrorCodes
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.Item
import com.dorravik.jyf.app.entity.ItemByNoRes
import com.dorravik.jyf.app.entity.request.AddShoppingCartRequest
import com.dorravik.jyf.app.manager.RedNumManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GoodDetailPresenter(private val goodDetail: IGoodDetailView) : BasePresenter<IGoodDetailView>(goodDetail) {

    private val mShoppingCartModel by lazy {
        ShoppingCartModel()
    }

    private val mGoodModel by lazy {
        GoodDetailModel()
    }


    /**
     * Stays null until the first emission from registerForwardObserver, so hasForward is false
     * until then.
     */
    private var forwardItem : Item? = null
    fun registerForwardObserver(activityId : String,itemId : String) {

        // Each emission replaces forwardItem and refreshes the view's forward button. If the
        // database is null, nothing is subscribed. The subscription goes to the view's disposable
        // manager, not the presenter's.
        UserDatabase.getDatabase()?.itemDao()?.observeItem(activityId,itemId)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            forwardItem = it
            goodDetail.setForwardEnabled(hasForward())
        })?.let {
            ui.disposableManager.addDisposable(it)
        }
    }

    /**
     * True only when an item has arrived and its isSharedSingle equals true.
     */
    fun hasForward() : Boolean {
        var hasForward = false
        forwardItem?.apply {
            hasForward = isSharedSingle==true
        }
        return hasForward
    }
    /**
     * 添加商品
     */
    fun addGoodInShoppingCart(activityId: String,uuid: String, activityItemNo: String,skuId : String,comment: String?, autoGetDetail: Boolean) {
        val activityBody = AddShoppingCartRequest(activityId,skuId,comment)
        goodDetail.viewDisplay.showLoadingDialog("", null, true)
        // The loading dialog opened above is closed on every path: directly below, by
        // getGoodDetail when autoGetDetail is set, or at the top of the error handler.
        val disposable = async(mShoppingCartModel.addInShoppingCart(activityBody).checkException())
                .subscribe(Consumer { _: BaseResponse? ->
                    com.lorsalix.apollo.core.Apollo.emit("CART_ADD_SUCC")
                    goodDetail.onAddToCartSuccess(skuId)
                    if (autoGetDetail) {
                        // Bumps the cart badge by one and reloads detail with showSucc true, so
                        // the success toast follows the reload. uuid is passed as the goods id and
                        // activityId as the activity UUID.
                        RedNumManager.refreshShoppingCartNum(1)
                        getGoodDetail(uuid, activityItemNo,activityId, true)

                    } else {
                        goodDetail.viewDisplay.dismissLoadingDialog()
                    }


                }, Consumer { throwable: Throwable ->
                    goodDetail.viewDisplay.dismissLoadingDialog()
                    if (throwable is BizFailedException) {
                        // Stays null for cart-full and rejected errors, which report through their
                        // own toast or view callback, so showFailed is skipped for them.
                        var message: String? = null
                        when {
                        throwable.code == BizErrorCodes.skuOutOfStock() -> {
                            goodDetail.onSkuOutOfStock()
                            message = ResourceUtil.getString(R.string.sku_out_of_stock)
                            // Reloads without a success toast so the screen reflects the new
                            // stock.
                            getGoodDetail(uuid, activityItemNo,activityId, false)
                        }
                            throwable.code == BizErrorCodes.shoppingCartFull()-> {
                                ToastHelper.showToast(R.string.shopping_cart_is_full)

                            }
                            throwable.code  == BizErrorCodes.addCartRejected() ->
                            {
                                goodDetail.onAddCartRejected()
                            }

                            else -> {
                                // Any other business code shows the server message, or an empty
                                // string when there is none.
                                message = throwable.message ?: ""
                            }
                        }
                        if (message != null) {
                            goodDetail.viewDisplay.showFailed(message)
                        }
                    } else {
                        ToastHelper.showToast(throwableToString(throwable))
                    }
                })
        addDisposable(disposable)
    }


    /**
     * 获取商品详情的信息
     * @param id 商品id
     * @param showSucc 是否提示加入购物车成功
     */
    fun getGoodDetail(id: String,activityItemNo: String,activityUUID: String, showSucc: Boolean) {
        // Dismisses the dialog on both result paths, since a chained add leaves it open.
        val disposable = async(mGoodModel.getGoodDetail(id,activityUUID))
                .subscribe(Consumer { response: ItemByNoRes ->

                    goodDetail.viewDisplay.dismissLoadingDialog()
                    val item = response.item
                    if (item != null) {
                        // Stamps the caller's activityItemNo onto the item before display. A
                        // response without an item shows nothing.
                        item.activityItemNo = activityItemNo
                        goodDetail.showGoodDetail(item,response.memberLevel)
                    }
                    if (showSucc)                        ToastHelper.showToast(R.string.add_shopping_cart_succ)
                }, Consumer { _: Throwable ->
                    goodDetail.viewDisplay.dismissLoadingDialog()
                    // The success toast still shows on failure when requested, because the cart
                    // add has already succeeded.
                    if (showSucc)                        ToastHelper.showToast(R.string.add_shopping_cart_succ)
                })
        addDisposable(disposable)
    }

}
