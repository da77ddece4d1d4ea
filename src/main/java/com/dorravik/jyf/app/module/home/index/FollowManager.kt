/*
 * Handles following and unfollowing shops and brands, and checks whether a shop's follow coupon
 * should be shown. Each public follow method picks how notification types are chosen: by channel
 * flag, by user type, or through a choice dialog. A private req method then sends the request
 * through the shared ui with a loading indicator and exception checking. On success it emits
 * "SHOP_FOLLOW_CHANGE" or "BRAND_FOLLOW_CHANGE" via Apollo, shows feedback, and may ask the user
 * to turn on system notifications. Unfollow actions first ask for confirmation in a dialog.
 */
package com.dorravik.jyf.app.module.home.index

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.Ignore
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IBrandApi
import com.dorravik.jyf.app.api.ICouponApi
import com.dorravik.jyf.app.api.IShopApi
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.FollowCouponItem
import com.dorravik.jyf.app.entity.FollowCouponEntity
import com.dorravik.jyf.app.entity.FollowReq
import com.dorravik.jyf.app.entity.FollowResult
import com.dorravik.jyf.app.entity.ShopRequestWithUuid
import com.dorravik.jyf.app.entity.request.FollowCouponByStoreReq
import com.dorravik.jyf.app.entity.request.SupplierUnfollowReq
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.follownotify.FollowNotifyDialog
import com.dorravik.jyf.app.module.follownotify.FollowNotifyType
import com.dorravik.jyf.app.module.follownotify.FollowSuccessDialog
import com.lorsalix.apollo.core.Apollo
import io.reactivex.Flowable

/**
 * Every subscription is added to ui.disposableManager, and ui.viewDisplay supplies the loading
 * display and the context for toasts' dialogs and settings checks.
 */
class FollowManager(val ui: BaseUi) {
    /**
     * Each FollowManager instance creates its own three API services when it is built.
     */
    private val shopApi: IShopApi = RetrofitServiceManager.create(IShopApi::class.java)
    private val brandApi: IBrandApi = RetrofitServiceManager.create(IBrandApi::class.java)
    private val couponApi: ICouponApi = RetrofitServiceManager.create(ICouponApi::class.java)

    /**
     * 获取优惠券
     */
    fun queryFollowCoupon(shopUuid: String): Flowable<FollowCouponEntity> {
        // The emitted entity's flag is true only when the server returns a non-empty campaignId
        // that had no local record for this shop before the call. The campaign is then recorded,
        // so for shop "s1" with campaign "c1" the first call gives (data, true) and a repeat call
        // gives (data, false).
        return couponApi.queryFollowCouponByStore(FollowCouponByStoreReq(shopUuid))
                .checkException()
                .map {
                    val campaignId = it.data?.campaignId
                    // 查库是否存在
                    if (campaignId.isNullOrEmpty()) {
                        // A missing or empty campaignId skips the database and reports no coupon
                        // to show.
                        return@map FollowCouponEntity(null, false)
                    }
                    // The lookup must run before the insert below; swapped, it would always find
                    // the row and the flag would always be false.
                    val item = UserDatabase.getDatabase().followCouponItemDao().findByStoreIdAndCampaignId(shopUuid, campaignId)
                    if (it.data?.campaignId.isNullOrEmpty().not()) {
                        // 记录已领取的优惠券
                        UserDatabase.getDatabase().followCouponItemDao()
                                .insert(FollowCouponItem(it.data?.campaignId
                                        ?: "", shopUuid))
                    }
                    FollowCouponEntity(it.data, item == null)
                }.onErrorReturn { FollowCouponEntity(null, false) }
    }

    /**
     * A null shopUuid returns at once, and uiCallback is never invoked in that case.
     */
    fun checkFollowCouponsShow(shopUuid: String?, uiCallback: ((FollowCouponEntity?) -> Unit)? = null) {
        if (shopUuid == null) {
            return
        }
        ui.disposableManager.addDisposable(
                queryFollowCoupon(shopUuid)
                        .async().autoLoading(ui.viewDisplay)
                        .subscribe({
                            uiCallback?.invoke(it)
                        }, Ignore)
        )
    }

    /**
     * 关注店铺
     * @param name 店铺名称
     * @param icon 关注店铺的头像
     */
    fun followShop(shopUuid: String?, name: String?, icon: String?, isCheckNotification: Boolean = true, callback: (() -> Unit)? = null) {
        if (shopUuid == null) return
        // On the IS_BZB channel no notify types are sent and isCheckNotification takes its default
        // of true, so a toast is shown but checkShowNotification(null) never prompts.
        if (ChannelManager.IS_BZB) {
            reqFollowShop(shopUuid, null, callback = callback)
        } else if (LoginManager.isCUser()) {
            // C users are subscribed to APP_PUSH without being asked.
            reqFollowShop(shopUuid, listOf(FollowNotifyType.APP_PUSH), isCheckNotification, callback)
        } else {
            FollowNotifyDialog(ui, FollowNotifyDialog.Type.SHOP, name
                    ?: "", icon ?: "") {
                // For other users the request is sent only after the dialog returns the chosen
                // notify types.
                reqFollowShop(shopUuid, it, isCheckNotification, callback)
            }.show()
        }
    }

    private fun reqFollowShop(shopUuid: String, notifyType: List<FollowNotifyType>?, isCheckNotification: Boolean = true, callback: (() -> Unit)? = null) {
        // Notify types are sent as enum names; a null list stays null in the request.
        ui.disposableManager.addDisposable(shopApi.follow(ShopRequestWithUuid(shopUuid, notifyType?.map { it.name }))
                .async().autoLoading(ui.viewDisplay)
                .checkException()
                .netSubscribe {
                    Apollo.emit("SHOP_FOLLOW_CHANGE", FollowResult(shopUuid, true, it.followerCount))
                    // With true the user gets a toast and a possible notification prompt; with
                    // false a success dialog is shown instead and notifications are not checked.
                    if (isCheckNotification) {
                        ToastHelper.showToast(R.string.follow_shop_success)
                        checkShowNotification(notifyType)
                    } else {
                        FollowSuccessDialog(ui).show()
                    }
                    // callback runs only after a successful response, after the event and
                    // feedback.
                    callback?.invoke()
                })
    }

    /**
     * 取消关注店铺
     */
    fun unFollowShop(shopUuid: String?, name: String?, callback: (() -> Unit)? = null) {
        // The dialog uses the ui's context with no lifecycle owner; the negative button performs
        // the unfollow and the positive one only closes the dialog.
        GxmDialog(ui.viewDisplay.context, null)
                .title(R.string.unfollow)
                .message(R.string.can_not_receive_notify_after_unfollow)
                .negativeButton(R.string.unfollow) {
                    reqUnFollowShop(shopUuid, callback)
                }
                .positiveButton(R.string.think_about_it) {
                    it.dismiss()
                }.showWithCheck()
    }

    /**
     * The null check sits here, so the confirmation dialog still appears for a null shopUuid, but
     * confirming sends nothing.
     */
    private fun reqUnFollowShop(shopUuid: String?, callback: (() -> Unit)? = null) {
        if (shopUuid == null) {
            return
        }
        ui.disposableManager.addDisposable(shopApi.unFollow(ShopRequestWithUuid(shopUuid))
                .async().autoLoading(ui.viewDisplay)
                .checkException()
                .netSubscribe {
                    // The follower count from the server response is passed on so listeners can
                    // update their displays.
                    Apollo.emit("SHOP_FOLLOW_CHANGE", FollowResult(shopUuid, false, it.followerCount))
                    ToastHelper.showToast(R.string.cancel_follow_success)
                    callback?.invoke()
                })
    }

    /**
     * 关注品牌
     * @param name 品牌名称
     * @param icon 关注品牌的头像
     */
    fun followBrand(brandUuid: String?, name: String?, icon: String?) {
        if (brandUuid == null) return
        if (ChannelManager.IS_BZB) {
            reqFollowBrand(brandUuid, null)
        } else if (LoginManager.isCUser()) {
            reqFollowBrand(brandUuid, listOf(FollowNotifyType.APP_PUSH))
        } else {
            FollowNotifyDialog(ui, FollowNotifyDialog.Type.BRAND, name
                    ?: "", icon ?: "") {
                reqFollowBrand(brandUuid, it)
            }.show()
        }
    }

    /**
     * Unlike shops, brand follows take no callback and no isCheckNotification, and they always try
     * the notification prompt.
     */
    private fun reqFollowBrand(brandUuid: String, notifyType: List<FollowNotifyType>?) {
        ui.disposableManager.addDisposable(brandApi.follow(FollowReq(brandUuid, notifyType?.map { it.name }))
                .async()
                .autoLoading(ui.viewDisplay)
                .checkException()
                .netSubscribe {
                    // Brand events carry a null follower count because none is read from the brand
                    // response.
                    Apollo.emit("BRAND_FOLLOW_CHANGE", FollowResult(brandUuid, true, null))
                    ToastHelper.showToast(R.string.follow_brand_success)
                    checkShowNotification(notifyType)
                })
    }

    /**
     * 取消关注品牌
     */
    fun unFollowBrand(context: Context, lifecycleOwner: LifecycleOwner?, brandUuid: String?) {
        // Unlike the shop version, the caller supplies the context and lifecycle owner for the
        // dialog.
        GxmDialog(context, lifecycleOwner)
                .title(R.string.unfollow)
                .message(R.string.can_not_receive_notify_after_brand_unfollow)
                .negativeButton(R.string.unfollow) {
                    reqUnFollowBrand(brandUuid)
                }
                .positiveButton(R.string.think_about_it) {
                    it.dismiss()
                }.showWithCheck()
    }

    private fun reqUnFollowBrand(brandUuid: String?) {
        if (brandUuid == null) {
            return
        }
        ui.disposableManager.addDisposable(brandApi.unFollow(SupplierUnfollowReq(brandUuid))
                .async().autoLoading(ui.viewDisplay)
                .checkException()
                .netSubscribe {
                    Apollo.emit("BRAND_FOLLOW_CHANGE", FollowResult(brandUuid, false, null))
                    ToastHelper.showToast(R.string.cancel_follow_success)
                })
    }

    /**
     * The prompt appears only when APP_PUSH was among the requested types and the system reports
     * notifications disabled for this context.
     */
    private fun checkShowNotification(notifyType: List<FollowNotifyType>?) {
        if (notifyType?.contains(FollowNotifyType.APP_PUSH) == true) {
            if (!ActivityUtils.isNotificationEnabled(ui.viewDisplay.context)) {
                GxmDialog(ui.viewDisplay.context, this as? LifecycleOwner)
                        .message(R.string.follow_notify_open_notification_msg)
                        .negativeButton(R.string.cancel)
                        .positiveButton(R.string.to_open) {
                            // The positive button opens the system notification settings; cancel
                            // just closes the dialog.
                            ActivityUtils.openNotificationSettings(ui.viewDisplay.context)
                        }
                        .showWithCheck()
            }
        }
    }
}
