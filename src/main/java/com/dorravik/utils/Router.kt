/*
 * Builds an explicit Intent for one app screen per method and starts it, all from one stateless
 * Router object. Every method takes the same path: it returns quietly on a null context and picks
 * the target class. It then copies each non-null argument into a named extra, adds launch flags
 * and starts the screen. When the destination class is itself an Activity, the intent names it
 * directly. Otherwise the intent goes to the caller's parentActivityClz or to CommonActivity, with
 * a page_code number that tells that host which screen to show.
 */
package com.dorravik.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.dorravik.jyf.SplashActivity
import com.dorravik.jyf.app.base.CommonActivity
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.entity.MemberInfo
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.group_goods.activity.detail.GroupToolActivityDetailActivity
import com.dorravik.jyf.app.group_goods.activity.list.GroupToolActivitiesActivity
import com.dorravik.jyf.app.group_goods.deliver.card.DeliverListFragment
import com.dorravik.jyf.app.group_goods.deliver.detail.UploadVideoByDeliverActivity
import com.dorravik.jyf.app.group_goods.goods.page.GoodsDetailActivity
import com.dorravik.jyf.app.group_goods.goods.detail.ToolGoodsDetailActivity
import com.dorravik.jyf.app.group_goods.qrcode.scan.QRCodeForUploadVideoActivity
import com.dorravik.jyf.app.group_goods.qrcode.upload.UploadVideoByQRCodeActivity
import com.dorravik.jyf.app.module.WeChatServiceActivity
import com.dorravik.jyf.app.module.batchforward.BatchForwardActivity
import com.dorravik.jyf.app.module.brand.BrandActiveActivity
import com.dorravik.jyf.app.module.brandentry.BrandEntryActivity
import com.dorravik.jyf.app.module.buyertool.DocumentExplorerActivity
import com.dorravik.jyf.app.module.buyertool.StatementActivity
import com.dorravik.jyf.app.module.camera.CameraActivity
import com.dorravik.jyf.app.module.coupon.CouponActivityFragment
import com.dorravik.jyf.app.module.debug.DebugActivity
import com.dorravik.jyf.app.module.debug.LogPrintActivity
import com.dorravik.jyf.app.module.debug.OSSTestActivity
import com.dorravik.jyf.app.module.followmanage.FollowManageActivity
import com.dorravik.jyf.app.module.forward.ForwardSettingActivity
import com.dorravik.jyf.app.module.forward.ForwardShortcutActivity
import com.dorravik.jyf.app.module.group.GroupBrandActivity
import com.dorravik.jyf.app.module.group.GroupNoauthActivity
import com.dorravik.jyf.app.module.group.GroupWarehouseActivity
import com.dorravik.jyf.app.module.group.ShippingVideoFragment
import com.dorravik.jyf.app.module.group.list.GroupListLiveFragment
import com.dorravik.jyf.app.module.group.list.GroupListPreviewFragment
import com.dorravik.jyf.app.module.guide.GuideActivity
import com.dorravik.jyf.app.module.goods.detail.ItemDetailFragment
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.home.index.IndexFragment
import com.dorravik.jyf.app.module.home.index.category.CategoryActivity
import com.dorravik.jyf.app.module.home.mine.AboutActivity
import com.dorravik.jyf.app.module.home.mine.ContactServiceActivity
import com.dorravik.jyf.app.module.home.mine.MineFragment
import com.dorravik.jyf.app.module.home.mine.address.AddressListFragment
import com.dorravik.jyf.app.module.home.mine.address.AddressManagerFragment
import com.dorravik.jyf.app.module.home.mine.address.EditAddressActivity
import com.dorravik.jyf.app.module.home.mine.balance.BalanceListActivity
import com.dorravik.jyf.app.module.home.mine.coupon.MineCouponActivity
import com.dorravik.jyf.app.module.home.mine.message.MessageNotifyActivity
import com.dorravik.jyf.app.module.home.mine.myinvitation.MyInvitationActivity
import com.dorravik.jyf.app.module.home.mine.order.OrderActivity
import com.dorravik.jyf.app.module.home.mine.order.OrderRecordFragment
import com.dorravik.jyf.app.module.home.mine.order.aftersales.ApplyAfterSalesActivity
import com.dorravik.jyf.app.module.home.mine.order.aftersales.UploadImageGalleryActivity
import com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailFragment
import com.dorravik.jyf.app.module.home.mine.order.search.OrderSearchResultActivity
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderAddressListFragment
import com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderDetailFragment
import com.dorravik.jyf.app.module.home.mine.order.track.LogisticActivity
import com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopFragment
import com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopListActivity
import com.dorravik.jyf.app.module.home.mine.redenvelop.detail.RedEnvelopAccountActivity
import com.dorravik.jyf.app.module.home.mine.scan.CaptureActivity
import com.dorravik.jyf.app.module.home.mine.scan.ManualSearchBarCodeFragment
import com.dorravik.jyf.app.module.home.mine.scan.ScanResultFragment
import com.dorravik.jyf.app.module.home.mine.setting.AccountSettingActivity
import com.dorravik.jyf.app.module.home.mine.setting.FollowNoticeSettingActivity
import com.dorravik.jyf.app.module.home.mine.setting.ShipTypeSettingActivity
import com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartFragment
import com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartRecycleFragment
import com.dorravik.jyf.app.module.home.shoppingcart.forwardorder.PickOrderActivity
import com.dorravik.jyf.app.module.imagecrop.ImageCropActivity
import com.dorravik.jyf.app.module.login.PhoneInviteCodeActivity
import com.dorravik.jyf.app.module.login.PhoneLoginActivity
import com.dorravik.jyf.app.module.login.WechatInviteCodeActivity
import com.dorravik.jyf.app.module.login.WechatLoginActivity
import com.dorravik.jyf.app.module.onekeyforward.OnekeyForwardActivity
import com.dorravik.jyf.app.module.onekeyforward.OnekeyForwardFragment
import com.dorravik.jyf.app.module.onekeyforward.memberinfo.MemberForwardInfoActivity
import com.dorravik.jyf.app.module.pay.PayActivity
import com.dorravik.jyf.app.module.photoview.AppPhotoViewActivity
import com.dorravik.jyf.app.module.photoview.IShareHandler
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import com.dorravik.jyf.app.module.photoview.video.GalleryFragmentActivity
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupEntity
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupFragment
import com.dorravik.jyf.app.module.photoview.video.GalleryItemEntity
import com.dorravik.jyf.app.module.photoview.video.GalleryItemFragment
import com.dorravik.jyf.app.module.photoview.video.MediaGalleryActivity
import com.dorravik.jyf.app.module.placeorder.PlaceOrderFragment
import com.dorravik.jyf.app.module.search.GoodsSearchActivity
import com.dorravik.jyf.app.module.shop.detail.ShopDetailFragment
import com.dorravik.jyf.app.module.shop.index.ShopIndexActivity
import com.dorravik.jyf.app.module.shop.list.ShopListActivity
import com.dorravik.jyf.app.module.shop.list.page.ShopListFragment
import com.dorravik.jyf.app.module.systemnotify.SystemNotifyActivity
import com.dorravik.jyf.app.module.translogistics.TransLogisticActivity
import com.dorravik.jyf.app.web.WebCommonActivity

import java.io.Serializable

/**
 * Holds no fields, so the methods never affect one another and may be called in any order. The
 * page codes below run from 100 to 187, and no two methods share one. A new destination therefore
 * needs an unused code. Extra keys are plain string literals repeated across methods, and the
 * screen that reads them must use exactly the same spelling and value type.
 */
object Router {
    
    /**
     * Opens page code 114 with coupon_id, campaign_id and ins_id plus an optional source. Worked
     * case: openCouponActivity(appContext, "c1", null, "i9", requestCode = 3), where
     * CouponActivityFragment is not an Activity subclass and no parent class is given. It yields a
     * CommonActivity intent with page_code 114, coupon_id "c1", ins_id "i9" and no campaign_id
     * key. FLAG_ACTIVITY_NEW_TASK is set, and the call uses plain startActivity because request
     * code 3 needs an Activity caller.
     */
    fun openCouponActivity(context: Context?, couponId: String?,
                            campaignId: String?,
                            insId: String?,
                            source: String? = null,
                            requestCode: Int? = null,
                            flag: Int? = null,
                            parentActivityClz: Class<*>? = null
    ) {
        // A null context ends the call before any intent is built and without any error, so a
        // caller holding a possibly absent context gets a silent no-op.
        if (context == null) return
        // Declared without a value and assigned in exactly one of the three branches below, which
        // lets the compiler prove it is set before use.
        val intent: Intent
        // page_code = 114
        if (Activity::class.java.isAssignableFrom(CouponActivityFragment::class.java)) {
            // Reached when CouponActivityFragment is an Activity subclass. The intent names it
            // directly, parentActivityClz is ignored, and no page_code is written because the
            // class alone identifies the screen.
            intent = Intent(context, CouponActivityFragment::class.java)
        } else if (parentActivityClz != null) {
            // Reached only when the destination is not an Activity and the caller supplies a host
            // class. That class must be a declared activity, or starting the intent throws
            // ActivityNotFoundException.
            intent = Intent(context, parentActivityClz)
            // The host learns which screen to show only from this number. It is set in both host
            // branches and never in the direct one.
            intent.putExtra("page_code", 114)
        } else {
            // Default host when no parent class is given. It receives the same page_code 114 that
            // a caller-chosen host would.
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 114)
        }
        // Each extra is written only for a non-null argument, so a null leaves the key absent and
        // the receiver's own default applies. Calling toString() on a String returns the same
        // string, so the value arrives as passed.
        if (couponId != null) intent.putExtra("coupon_id", couponId.toString())
        if (campaignId != null) intent.putExtra("campaign_id", campaignId.toString())
        if (insId != null) intent.putExtra("ins_id", insId.toString())
        if (source != null) intent.putExtra("source", source.toString())

        // The as? cast yields null for an application or service context instead of throwing. That
        // null drives both the flag choice and the choice of start call below.
        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            // The platform rejects starting an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK, so this flag is set here, before any caller flag is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            // addFlags ORs bits in, so a caller flag such as FLAG_ACTIVITY_CLEAR_TOP is combined
            // with NEW_TASK and can never clear it.
            intent.addFlags(flag)
        }
        when {
            // A result is requested only when both a request code and an Activity caller exist.
            // With a non-Activity context the request code is dropped and the screen opens through
            // startActivity, so no onActivityResult call follows.
            requestCode != null && activity != null -> {
                // The result returns to this Activity's onActivityResult under the same
                // requestCode, even when a fragment of that Activity made the call.
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 136 for the balance list and can preselect a tab through the Int extra
     * selected_index. A null index leaves the key out rather than writing 0.
     */
    fun openBalanceList(context: Context?, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 136
        if (Activity::class.java.isAssignableFrom(BalanceListActivity::class.java)) {
            intent = Intent(context, BalanceListActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 136)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 136)
        }
        // The Int is unboxed into the Int overload of putExtra, so the reader must fetch it with
        // getIntExtra, not as a String.
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 127 with brand_auth_type and uuid as strings and valid_days as an Int. All
     * three parameters are required in the signature yet nullable, so every call passes each one
     * explicitly, even when it has no value.
     */
    fun openShippingVideo(context: Context?, brandAuthType: String?, uuid: String?, validDays: Int?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 127
        if (Activity::class.java.isAssignableFrom(ShippingVideoFragment::class.java)) {
            intent = Intent(context, ShippingVideoFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 127)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 127)
        }
        if (brandAuthType != null) intent.putExtra("brand_auth_type", brandAuthType.toString())
        if (uuid != null) intent.putExtra("uuid", uuid.toString())
        // The only non-string value in this call. For example, validDays = 7 lets the receiver
        // read 7 through getIntExtra("valid_days", fallback).
        if (validDays != null) intent.putExtra("valid_days", validDays)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 110. Its only extra is the Boolean hasTrailer, written in camel case unlike
     * most keys in this object, so the reader must match that spelling.
     */
    fun openBrandEntry(context: Context?, hasTrailer: Boolean? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 110
        if (Activity::class.java.isAssignableFrom(BrandEntryActivity::class.java)) {
            intent = Intent(context, BrandEntryActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 110)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 110)
        }
        // Written only when the caller passes true or false. Omitting it leaves the receiver's
        // default in force.
        if (hasTrailer != null) intent.putExtra("hasTrailer", hasTrailer)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 107 and hands over a scanned value under the key code. A null code opens the
     * page with no code extra at all.
     */
    fun openScanUploadVideo(context: Context?, code: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 107
        if (Activity::class.java.isAssignableFrom(UploadVideoByQRCodeActivity::class.java)) {
            intent = Intent(context, UploadVideoByQRCodeActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 107)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 107)
        }
        // The same code key is written by openPhoneInviteCode for page 164, but the two calls
        // reach different screens.
        if (code != null) intent.putExtra("code", code.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 106 with no screen-specific extras. Only the host branches add anything, and
     * that is page_code 106.
     */
    fun openQrcodeForUploadVideo(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 106
        if (Activity::class.java.isAssignableFrom(QRCodeForUploadVideoActivity::class.java)) {
            intent = Intent(context, QRCodeForUploadVideoActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 106)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 106)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 132, which takes no arguments beyond the shared routing options. A call with
     * only a context builds a bare intent and starts it.
     */
    fun openAbout(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 132
        if (Activity::class.java.isAssignableFrom(AboutActivity::class.java)) {
            intent = Intent(context, AboutActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 132)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 132)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * @param activityId 活动 id
     * @param brandName 品牌名称
     * @param source 来源
     * @param categoryName 品类名称
     */
    fun openOneKeyForwardFragment(context: Context?, activityId: String?, brandName: String?, source: String?, categoryName: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        // Opens page code 170 with up to four string extras: activity_id, brand_name, source and
        // category_name. None of the four parameters has a default, so every call spells them out,
        // and each null simply omits its key.
        if (context == null) return
        val intent: Intent
        // page_code = 170
        if (Activity::class.java.isAssignableFrom(OnekeyForwardFragment::class.java)) {
            intent = Intent(context, OnekeyForwardFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 170)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 170)
        }
        if (activityId != null) intent.putExtra("activity_id", activityId.toString())
        if (brandName != null) intent.putExtra("brand_name", brandName.toString())
        if (source != null) intent.putExtra("source", source.toString())
        if (categoryName != null) intent.putExtra("category_name", categoryName.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 154 for scanning, optionally linked to a shipping order through
     * shipping_order_no and tagged with a source. Both default to null, so openScanMain(ctx)
     * writes no extras apart from any page_code.
     */
    fun openScanMain(context: Context?, shippingOrderNo: String? = null, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 154
        if (Activity::class.java.isAssignableFrom(CaptureActivity::class.java)) {
            intent = Intent(context, CaptureActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 154)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 154)
        }
        // The same shipping_order_no key is written by openScanResult, openSearchBarCode,
        // openShippingOrderAddress, openOrderSearchResult and openShippingOrderDetail.
        if (shippingOrderNo != null) intent.putExtra("shipping_order_no", shippingOrderNo.toString())
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 135 for editing an address. A non-null AddressVo goes in as a Serializable
     * under mAddressVo, and addressCount goes in as an Int. With mAddressVo null, only the count,
     * if given, is passed.
     */
    fun openEditAddress(context: Context?, mAddressVo: AddressVo?, addressCount: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 135
        if (Activity::class.java.isAssignableFrom(EditAddressActivity::class.java)) {
            intent = Intent(context, EditAddressActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 135)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 135)
        }
        // The explicit cast selects the Serializable overload of putExtra. If the runtime
        // AddressVo does not implement Serializable, the cast throws ClassCastException before
        // anything starts.
        if (mAddressVo != null) intent.putExtra("mAddressVo", mAddressVo as Serializable)
        // Passing 0 writes 0, which a reader can tell apart from an omitted count only through
        // hasExtra.
        if (addressCount != null) intent.putExtra("addressCount", addressCount)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 163 with the path of the image under imagePath and an optional doResize
     * switch, both camel-case keys. imagePath is required but nullable, so openImageCrop(ctx,
     * null) still opens the page, just without a path.
     */
    fun openImageCrop(context: Context?, imagePath: String?, doResize: Boolean? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 163
        if (Activity::class.java.isAssignableFrom(ImageCropActivity::class.java)) {
            intent = Intent(context, ImageCropActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 163)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 163)
        }
        if (imagePath != null) intent.putExtra("imagePath", imagePath.toString())
        if (doResize != null) intent.putExtra("doResize", doResize)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 148 for choosing an address for a shipping order. It passes the order
     * number, the current AddressVo as a Serializable under address, and an optional source.
     */
    fun openShippingOrderAddress(context: Context?, shippingOrderNo: String?, address: AddressVo?, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 148
        if (Activity::class.java.isAssignableFrom(ShippingOrderAddressListFragment::class.java)) {
            intent = Intent(context, ShippingOrderAddressListFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 148)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 148)
        }
        if (shippingOrderNo != null) intent.putExtra("shipping_order_no", shippingOrderNo.toString())
        // The address key and type are the same as in openAddressList and openPlaceOrder, so one
        // AddressVo is read back under the same key whichever of those screens receives it.
        if (address != null) intent.putExtra("address", address as Serializable)
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 156 with the scanned bar code under bar_code and an optional
     * shipping_order_no. The defaulted shippingOrderNo comes before the required barCode. A
     * positional call must therefore give both, as in openScanResult(ctx, null, "690123"), or name
     * barCode.
     */
    fun openScanResult(context: Context?, shippingOrderNo: String? = null, barCode: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 156
        if (Activity::class.java.isAssignableFrom(ScanResultFragment::class.java)) {
            intent = Intent(context, ScanResultFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 156)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 156)
        }
        if (shippingOrderNo != null) intent.putExtra("shipping_order_no", shippingOrderNo.toString())
        if (barCode != null) intent.putExtra("bar_code", barCode.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 185 with two extras whose keys, KEY_KA_NAME and KEY_KA_QR_CODE_URL, are
     * upper case unlike the rest of this object. The second carries a URL string exactly as given,
     * without parsing.
     */
    fun openWechatService(context: Context?, keyKaName: String?, keyKaQrCodeUrl: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 185
        if (Activity::class.java.isAssignableFrom(WeChatServiceActivity::class.java)) {
            intent = Intent(context, WeChatServiceActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 185)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 185)
        }
        if (keyKaName != null) intent.putExtra("KEY_KA_NAME", keyKaName.toString())
        if (keyKaQrCodeUrl != null) intent.putExtra("KEY_KA_QR_CODE_URL", keyKaQrCodeUrl.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 182 aimed at ShopListFragment, with an optional shop_name. openShopList uses
     * page 181 and ShopListActivity, so the two are separate destinations.
     */
    fun openSopShopList(context: Context?, shopName: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 182
        if (Activity::class.java.isAssignableFrom(ShopListFragment::class.java)) {
            intent = Intent(context, ShopListFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 182)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 182)
        }
        if (shopName != null) intent.putExtra("shop_name", shopName.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 162 aimed at ShoppingCartRecycleFragment and carries no extras of its own.
     */
    fun openRecycle(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 162
        if (Activity::class.java.isAssignableFrom(ShoppingCartRecycleFragment::class.java)) {
            intent = Intent(context, ShoppingCartRecycleFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 162)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            // When the target is not an Activity, this number is the only datum the host receives
            // from the call.
            intent.putExtra("page_code", 162)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 142 with the trade order number, the list of order item numbers and a
     * CanRmaSubmitResp. The list and the response object are passed as Serializable values.
     */
    fun openApplyAfterSales(context: Context?, tradeOrderNo: String?, orderItemNos: List<String>?, rmaResp: CanRmaSubmitResp?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 142
        if (Activity::class.java.isAssignableFrom(ApplyAfterSalesActivity::class.java)) {
            intent = Intent(context, ApplyAfterSalesActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 142)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 142)
        }
        if (tradeOrderNo != null) intent.putExtra("trade_order_no", tradeOrderNo.toString())
        // The List is cast to Serializable. An ArrayList satisfies this, but a list type that does
        // not implement Serializable throws ClassCastException here. An empty list is still
        // written, unlike null.
        if (orderItemNos != null) intent.putExtra("order_item_nos", orderItemNos as Serializable)
        if (rmaResp != null) intent.putExtra("rma_resp", rmaResp as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 124 with optional tab and classification_id strings. openGroupUnauthActivity
     * (123) and openGroupBrandActivity (122) write the same two keys, so the three calls differ
     * only by target class and code.
     */
    fun openGroupWarehouseActivity(context: Context?, tab: String? = null, classificationId: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 124
        if (Activity::class.java.isAssignableFrom(GroupWarehouseActivity::class.java)) {
            intent = Intent(context, GroupWarehouseActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 124)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 124)
        }
        if (tab != null) intent.putExtra("tab", tab.toString())
        if (classificationId != null) intent.putExtra("classification_id", classificationId.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 158 with no extras. Any result from this settings page reaches the caller
     * only when both a requestCode and an Activity context are given.
     */
    fun openFollowNoticeSetting(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 158
        if (Activity::class.java.isAssignableFrom(FollowNoticeSettingActivity::class.java)) {
            intent = Intent(context, FollowNoticeSettingActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 158)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 158)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 160 with an optional selected_index Int. selectedIndex = 2 writes 2, while
     * null writes nothing, leaving the choice to the receiver's default.
     */
    fun openPickOrderList(context: Context?, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 160
        if (Activity::class.java.isAssignableFrom(PickOrderActivity::class.java)) {
            intent = Intent(context, PickOrderActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 160)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 160)
        }
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * 购物车
     * @param sourceName 来源
     */
    fun openShoppingCart(context: Context?, sourceName: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        // Opens page code 161. The key here is source_name, not the plain source key most other
        // methods use, so the cart screen must read that spelling.
        if (context == null) return
        val intent: Intent
        // page_code = 161
        if (Activity::class.java.isAssignableFrom(ShoppingCartFragment::class.java)) {
            intent = Intent(context, ShoppingCartFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 161)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 161)
        }
        if (sourceName != null) intent.putExtra("source_name", sourceName.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 123 for GroupNoauthActivity. tab and classification_id both default to null,
     * so openGroupUnauthActivity(ctx) passes neither.
     */
    fun openGroupUnauthActivity(context: Context?, tab: String? = null, classificationId: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 123
        if (Activity::class.java.isAssignableFrom(GroupNoauthActivity::class.java)) {
            intent = Intent(context, GroupNoauthActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 123)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 123)
        }
        if (tab != null) intent.putExtra("tab", tab.toString())
        if (classificationId != null) intent.putExtra("classification_id", classificationId.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 157 with an optional UserInfo, put as a Serializable under the camel-case
     * key mUserInfo. A missing UserInfo leaves the key out.
     */
    fun openAccountSetting(context: Context?, mUserInfo: UserInfo? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 157
        if (Activity::class.java.isAssignableFrom(AccountSettingActivity::class.java)) {
            intent = Intent(context, AccountSettingActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 157)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 157)
        }
        // The cast throws ClassCastException if the UserInfo instance is not Serializable. Because
        // extras travel through the platform, the serialized object also has to fit the binder
        // transaction size limit.
        if (mUserInfo != null) intent.putExtra("mUserInfo", mUserInfo as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 119 for ForwardSettingActivity, with no extras beyond the routing options.
     */
    fun openShareSetting(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 119
        if (Activity::class.java.isAssignableFrom(ForwardSettingActivity::class.java)) {
            intent = Intent(context, ForwardSettingActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 119)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 119)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 137 with no extras. The flag parameter is the only way to change launch
     * behaviour here. For example, FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top
     * of the task.
     */
    fun openContactService(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 137
        if (Activity::class.java.isAssignableFrom(ContactServiceActivity::class.java)) {
            intent = Intent(context, ContactServiceActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 137)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 137)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 102 keyed by activity_uuid. openDeliverList, openToolGoodsList,
     * openGroupToolActivityDetail and openToolGoodsDetail write the same key.
     */
    fun openUploadVideoByDeliver(context: Context?, activityUuid: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 102
        if (Activity::class.java.isAssignableFrom(UploadVideoByDeliverActivity::class.java)) {
            intent = Intent(context, UploadVideoByDeliverActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 102)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 102)
        }
        if (activityUuid != null) intent.putExtra("activity_uuid", activityUuid.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 179 with the shop identifier under the generic key uuid. openShippingVideo,
     * openBatchForward, openShop, openShareOnekey and openBrandActivity write the same key for
     * their own screens.
     */
    fun openShopDetail(context: Context?, uuid: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 179
        if (Activity::class.java.isAssignableFrom(ShopDetailFragment::class.java)) {
            intent = Intent(context, ShopDetailFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 179)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 179)
        }
        if (uuid != null) intent.putExtra("uuid", uuid.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 171 with a SettleResp under settle_resp and a source tag. If the pay screen
     * sets a result, it reaches the caller only through the startActivityForResult path, which
     * needs an Activity context and a requestCode.
     */
    fun openPay(context: Context?, settleResp: SettleResp?, source: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 171
        if (Activity::class.java.isAssignableFrom(PayActivity::class.java)) {
            intent = Intent(context, PayActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 171)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 171)
        }
        // ClassCastException is thrown here when the SettleResp instance does not implement
        // Serializable. In that case nothing is started.
        if (settleResp != null) intent.putExtra("settle_resp", settleResp as Serializable)
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 131 with up to four optional extras: init_tab_name, the Boolean show_back,
     * market_id and classification_id. The back switch is snake case here, while openMine writes
     * showBack, so each reader needs its own spelling.
     */
    fun openIndex(context: Context?, initTabName: String? = null, showBack: Boolean? = null, marketId: String? = null, classificationId: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 131
        if (Activity::class.java.isAssignableFrom(IndexFragment::class.java)) {
            intent = Intent(context, IndexFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 131)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 131)
        }
        if (initTabName != null) intent.putExtra("init_tab_name", initTabName.toString())
        // Written only when the caller decides. Otherwise the index screen's own default for the
        // back button governs.
        if (showBack != null) intent.putExtra("show_back", showBack)
        if (marketId != null) intent.putExtra("market_id", marketId.toString())
        if (classificationId != null) intent.putExtra("classification_id", classificationId.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 125 with init_classification_id and auth_type. initClassificationId has a
     * default but the authType after it does not, so a positional call must supply both, as in
     * openGroupLiveList(ctx, null, "x").
     */
    fun openGroupLiveList(context: Context?, initClassificationId: String? = null, authType: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 125
        if (Activity::class.java.isAssignableFrom(GroupListLiveFragment::class.java)) {
            intent = Intent(context, GroupListLiveFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 125)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 125)
        }
        if (initClassificationId != null) intent.putExtra("init_classification_id", initClassificationId.toString())
        if (authType != null) intent.putExtra("auth_type", authType.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 120 for ForwardShortcutActivity, tagged with an optional source.
     * openShareQuick(ctx) writes no extras.
     */
    fun openShareQuick(context: Context?, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 120
        if (Activity::class.java.isAssignableFrom(ForwardShortcutActivity::class.java)) {
            intent = Intent(context, ForwardShortcutActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 120)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 120)
        }
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 172 to show images. urls is a Serializable list, index is the starting
     * position as an Int and allow_save is an optional Boolean. For urls of three entries and
     * index = 1, the receiver gets all three strings and the number 1. Nothing here checks that
     * index lies within 0 until urls.size, so the caller has to keep it in range.
     */
    fun openPhotoView(context: Context?, urls: List<String>?, index: Int?, allowSave: Boolean? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 172
        if (Activity::class.java.isAssignableFrom(AppPhotoViewActivity::class.java)) {
            intent = Intent(context, AppPhotoViewActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 172)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 172)
        }
        // The list must be a Serializable implementation such as ArrayList, or the cast throws
        // ClassCastException before the viewer opens.
        if (urls != null) intent.putExtra("urls", urls as Serializable)
        if (index != null) intent.putExtra("index", index)
        if (allowSave != null) intent.putExtra("allow_save", allowSave)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 155 for ManualSearchBarCodeFragment, with only an optional shipping_order_no
     * string.
     */
    fun openSearchBarCode(context: Context?, shippingOrderNo: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 155
        if (Activity::class.java.isAssignableFrom(ManualSearchBarCodeFragment::class.java)) {
            intent = Intent(context, ManualSearchBarCodeFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 155)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 155)
        }
        if (shippingOrderNo != null) intent.putExtra("shipping_order_no", shippingOrderNo.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 165 with no extras. From an application context the intent gets
     * FLAG_ACTIVITY_NEW_TASK and so opens outside the caller's task stack.
     */
    fun openPhoneLogin(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 165
        if (Activity::class.java.isAssignableFrom(PhoneLoginActivity::class.java)) {
            intent = Intent(context, PhoneLoginActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 165)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 165)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * item 详情
     */
    fun openItemDetail(context: Context?, activityId: String?, itemId: String?, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        // Opens page code 121 with activity_id and item_id, both required though nullable, plus an
        // optional source. A null id drops its key instead of sending null.
        if (context == null) return
        val intent: Intent
        // page_code = 121
        if (Activity::class.java.isAssignableFrom(ItemDetailFragment::class.java)) {
            intent = Intent(context, ItemDetailFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 121)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 121)
        }
        if (activityId != null) intent.putExtra("activity_id", activityId.toString())
        if (itemId != null) intent.putExtra("item_id", itemId.toString())
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 133 with the currently chosen AddressVo, if any, as a Serializable under
     * address, plus an optional source. Any result this list returns reaches only an Activity
     * caller that passed a requestCode.
     */
    fun openAddressList(context: Context?, address: AddressVo?, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 133
        if (Activity::class.java.isAssignableFrom(AddressListFragment::class.java)) {
            intent = Intent(context, AddressListFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 133)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 133)
        }
        if (address != null) intent.putExtra("address", address as Serializable)
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 103 for DeliverListFragment with the activity_uuid string.
     */
    fun openDeliverList(context: Context?, activityUuid: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 103
        if (Activity::class.java.isAssignableFrom(DeliverListFragment::class.java)) {
            intent = Intent(context, DeliverListFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 103)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 103)
        }
        if (activityUuid != null) intent.putExtra("activity_uuid", activityUuid.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 108 with uuid, name and an optional source, all strings. uuid and name are
     * required parameters, but a null still just omits its key.
     */
    fun openBatchForward(context: Context?, uuid: String?, name: String?, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 108
        if (Activity::class.java.isAssignableFrom(BatchForwardActivity::class.java)) {
            intent = Intent(context, BatchForwardActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 108)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 108)
        }
        if (uuid != null) intent.putExtra("uuid", uuid.toString())
        if (name != null) intent.putExtra("name", name.toString())
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 173 with one GalleryGroupEntity as a Serializable under gallery_group.
     * openGalleryFragment and openMediaGalleryInner pass lists of that type under
     * gallery_group_datas instead.
     */
    fun openGalleryGroup(context: Context?, galleryGroup: GalleryGroupEntity?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 173
        if (Activity::class.java.isAssignableFrom(GalleryGroupFragment::class.java)) {
            intent = Intent(context, GalleryGroupFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 173)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 173)
        }
        // A GalleryGroupEntity that does not implement Serializable makes this cast throw
        // ClassCastException, so the call fails before any start.
        if (galleryGroup != null) intent.putExtra("gallery_group", galleryGroup as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 180 for ShopIndexActivity with the shop uuid, an optional source and an
     * optional selected_index Int. openShop(ctx, "s1", selectedIndex = 1) passes uuid "s1" and
     * index 1, with no source.
     */
    fun openShop(context: Context?, uuid: String?, source: String? = null, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 180
        if (Activity::class.java.isAssignableFrom(ShopIndexActivity::class.java)) {
            // When ShopIndexActivity is an Activity subclass it is started directly, and any
            // parentActivityClz the caller passed has no effect.
            intent = Intent(context, ShopIndexActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 180)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 180)
        }
        if (uuid != null) intent.putExtra("uuid", uuid.toString())
        if (source != null) intent.putExtra("source", source.toString())
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 128 with no extras. Through flag, a caller can add FLAG_ACTIVITY_CLEAR_TASK,
     * which together with FLAG_ACTIVITY_NEW_TASK starts the page in a fresh task.
     */
    fun openGuide(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 128
        if (Activity::class.java.isAssignableFrom(GuideActivity::class.java)) {
            intent = Intent(context, GuideActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 128)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 128)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 183 for SystemNotifyActivity with no extras. openLogisticsMessages is the
     * sibling call for page 184.
     */
    fun openSystemMessages(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 183
        if (Activity::class.java.isAssignableFrom(SystemNotifyActivity::class.java)) {
            intent = Intent(context, SystemNotifyActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 183)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 183)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 105 aimed at GoodsDetailActivity, passing activity_uuid. The class
     * reference, not the method name, decides which screen opens.
     */
    fun openToolGoodsList(context: Context?, activityUuid: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 105
        if (Activity::class.java.isAssignableFrom(GoodsDetailActivity::class.java)) {
            intent = Intent(context, GoodsDetailActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 105)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 105)
        }
        if (activityUuid != null) intent.putExtra("activity_uuid", activityUuid.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 166 with a MemberInfo as a Serializable under member_info.
     * openPhoneInviteCode covers page 164 with plain phone and code strings instead.
     */
    fun openWechatInviteCode(context: Context?, memberInfo: MemberInfo?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 166
        if (Activity::class.java.isAssignableFrom(WechatInviteCodeActivity::class.java)) {
            intent = Intent(context, WechatInviteCodeActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 166)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 166)
        }
        // The cast throws ClassCastException for a MemberInfo that is not Serializable. A null
        // memberInfo skips this line and opens the page without the key.
        if (memberInfo != null) intent.putExtra("member_info", memberInfo as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 176 with a list of GalleryGroupEntity under gallery_group_datas. The list
     * type must implement Serializable or the cast throws. Each entity must be serializable as
     * well, or writing the extras fails when the intent is sent.
     */
    fun openGalleryFragment(context: Context?, galleryGroupDatas: List<GalleryGroupEntity>?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 176
        if (Activity::class.java.isAssignableFrom(GalleryFragmentActivity::class.java)) {
            intent = Intent(context, GalleryFragmentActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 176)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 176)
        }
        if (galleryGroupDatas != null) intent.putExtra("gallery_group_datas", galleryGroupDatas as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 111 with a document url and a title. Both are passed as strings, with no
     * parsing or encoding here.
     */
    fun openDocumentExplorer(context: Context?, url: String?, title: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 111
        if (Activity::class.java.isAssignableFrom(DocumentExplorerActivity::class.java)) {
            intent = Intent(context, DocumentExplorerActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 111)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 111)
        }
        if (url != null) intent.putExtra("url", url.toString())
        if (title != null) intent.putExtra("title", title.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 144 for OrderDetailFragment with order_no. openOrderSearchResult writes the
     * same key for page 147.
     */
    fun openOrderDetail(context: Context?, orderNo: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 144
        if (Activity::class.java.isAssignableFrom(OrderDetailFragment::class.java)) {
            intent = Intent(context, OrderDetailFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 144)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 144)
        }
        if (orderNo != null) intent.putExtra("order_no", orderNo.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 126 with the same init_classification_id and auth_type keys as
     * openGroupLiveList. Here neither parameter has a default, so every call passes both.
     */
    fun openPreviewLiveList(context: Context?, initClassificationId: String?, authType: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 126
        if (Activity::class.java.isAssignableFrom(GroupListPreviewFragment::class.java)) {
            intent = Intent(context, GroupListPreviewFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 126)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 126)
        }
        if (initClassificationId != null) intent.putExtra("init_classification_id", initClassificationId.toString())
        if (authType != null) intent.putExtra("auth_type", authType.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 181 for ShopListActivity with no extras. Unlike openSopShopList, it takes no
     * shop name.
     */
    fun openShopList(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 181
        if (Activity::class.java.isAssignableFrom(ShopListActivity::class.java)) {
            intent = Intent(context, ShopListActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 181)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 181)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 178 for goods search, with every argument optional: keyword, store_id and
     * activity_id strings and a selected_index Int. openSearch(ctx, keyword = "tea") writes only
     * keyword, so the screen can be opened preset or empty.
     */
    fun openSearch(context: Context?, keyword: String? = null, storeId: String? = null, activityId: String? = null, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 178
        if (Activity::class.java.isAssignableFrom(GoodsSearchActivity::class.java)) {
            intent = Intent(context, GoodsSearchActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 178)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 178)
        }
        if (keyword != null) intent.putExtra("keyword", keyword.toString())
        if (storeId != null) intent.putExtra("store_id", storeId.toString())
        if (activityId != null) intent.putExtra("activity_id", activityId.toString())
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 100, the lowest code in this object, with activity_uuid.
     */
    fun openGroupToolActivityDetail(context: Context?, activityUuid: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 100
        if (Activity::class.java.isAssignableFrom(GroupToolActivityDetailActivity::class.java)) {
            intent = Intent(context, GroupToolActivityDetailActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 100)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 100)
        }
        if (activityUuid != null) intent.putExtra("activity_uuid", activityUuid.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 122 for GroupBrandActivity with optional tab and classification_id strings.
     */
    fun openGroupBrandActivity(context: Context?, tab: String? = null, classificationId: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 122
        if (Activity::class.java.isAssignableFrom(GroupBrandActivity::class.java)) {
            intent = Intent(context, GroupBrandActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 122)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 122)
        }
        if (tab != null) intent.putExtra("tab", tab.toString())
        if (classificationId != null) intent.putExtra("classification_id", classificationId.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 186 for WebCommonActivity with the url and up to five further settings:
     * title and the Booleans is_share, is_coupon_center, enable_cache and is_share_by_tool. Each
     * Boolean is written only when given. So openWeb(ctx, u, isShare = false) writes is_share as
     * false, which a reader tells apart from an absent key only through hasExtra.
     */
    fun openWeb(context: Context?, url: String?, title: String? = null, isShare: Boolean? = null, isCouponCenter: Boolean? = null, enableCache: Boolean? = null, isShareByTool: Boolean? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 186
        if (Activity::class.java.isAssignableFrom(WebCommonActivity::class.java)) {
            intent = Intent(context, WebCommonActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 186)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 186)
        }
        // The url is put exactly as given. A null url opens the page with no url extra, so the
        // page's handling of a missing address applies.
        if (url != null) intent.putExtra("url", url.toString())
        if (title != null) intent.putExtra("title", title.toString())
        if (isShare != null) intent.putExtra("is_share", isShare)
        if (isCouponCenter != null) intent.putExtra("is_coupon_center", isCouponCenter)
        if (enableCache != null) intent.putExtra("enable_cache", enableCache)
        if (isShareByTool != null) intent.putExtra("is_share_by_tool", isShareByTool)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 141 for MyInvitationActivity with no extras.
     */
    fun openMineInvite(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 141
        if (Activity::class.java.isAssignableFrom(MyInvitationActivity::class.java)) {
            intent = Intent(context, MyInvitationActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 141)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 141)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 139 for MessageNotifyActivity, with nothing beyond the shared routing
     * options.
     */
    fun openMessageNotify(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 139
        if (Activity::class.java.isAssignableFrom(MessageNotifyActivity::class.java)) {
            intent = Intent(context, MessageNotifyActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 139)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 139)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 112 for StatementActivity, likewise without extras.
     */
    fun openStatement(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 112
        if (Activity::class.java.isAssignableFrom(StatementActivity::class.java)) {
            intent = Intent(context, StatementActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 112)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 112)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 177 with three required but nullable inputs, all cast to Serializable. They
     * are the PreOrderRes under preOrderRes, a List of strings under noItems, and an AddressVo
     * under address. Any of them can be null, which leaves that key out.
     */
    fun openPlaceOrder(context: Context?, preOrderRes: PreOrderRes?, noItems: List<String>?, address: AddressVo?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 177
        if (Activity::class.java.isAssignableFrom(PlaceOrderFragment::class.java)) {
            intent = Intent(context, PlaceOrderFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 177)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 177)
        }
        if (preOrderRes != null) intent.putExtra("preOrderRes", preOrderRes as Serializable)
        // The cast throws ClassCastException for a List implementation that is not Serializable.
        // An empty list is still written as an extra.
        if (noItems != null) intent.putExtra("noItems", noItems as Serializable)
        if (address != null) intent.putExtra("address", address as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 101 for GroupToolActivitiesActivity with no extras.
     */
    fun openGroupToolActivities(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 101
        if (Activity::class.java.isAssignableFrom(GroupToolActivitiesActivity::class.java)) {
            intent = Intent(context, GroupToolActivitiesActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 101)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 101)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 113 for CameraActivity with an optional max_num Int. openUploadImageGallery
     * writes the same key for page 143 but makes the argument required in its signature.
     */
    fun openCamera(context: Context?, maxNum: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 113
        if (Activity::class.java.isAssignableFrom(CameraActivity::class.java)) {
            intent = Intent(context, CameraActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 113)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 113)
        }
        if (maxNum != null) intent.putExtra("max_num", maxNum)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 147 with the search text under search_key and the chosen
     * OrderSearchCategoryVo as a Serializable under search_category. It also takes optional
     * shipping_order_no, order_no and source. For searchKey = "A1" with nothing else, the intent
     * carries search_key only, plus page_code when routed through a host.
     */
    fun openOrderSearchResult(context: Context?, searchKey: String?, searchCategory: OrderSearchCategoryVo?, shippingOrderNo: String? = null, orderNo: String? = null, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 147
        if (Activity::class.java.isAssignableFrom(OrderSearchResultActivity::class.java)) {
            intent = Intent(context, OrderSearchResultActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 147)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 147)
        }
        if (searchKey != null) intent.putExtra("search_key", searchKey.toString())
        // A category object that does not implement Serializable makes this cast throw
        // ClassCastException, so the search page is not started.
        if (searchCategory != null) intent.putExtra("search_category", searchCategory as Serializable)
        if (shippingOrderNo != null) intent.putExtra("shipping_order_no", shippingOrderNo.toString())
        if (orderNo != null) intent.putExtra("order_no", orderNo.toString())
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 134 for AddressManagerFragment with only an optional source.
     */
    fun openAddressManage(context: Context?, source: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 134
        if (Activity::class.java.isAssignableFrom(AddressManagerFragment::class.java)) {
            intent = Intent(context, AddressManagerFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 134)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 134)
        }
        if (source != null) intent.putExtra("source", source.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 143 with max_num as an Int. maxNum has no default, so callers pass a number
     * or an explicit null, and null leaves the key out.
     */
    fun openUploadImageGallery(context: Context?, maxNum: Int?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 143
        if (Activity::class.java.isAssignableFrom(UploadImageGalleryActivity::class.java)) {
            intent = Intent(context, UploadImageGalleryActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 143)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 143)
        }
        if (maxNum != null) intent.putExtra("max_num", maxNum)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 174 with one GalleryItemEntity as a Serializable under gallery_item.
     */
    fun openGalleryItem(context: Context?, galleryItem: GalleryItemEntity?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 174
        if (Activity::class.java.isAssignableFrom(GalleryItemFragment::class.java)) {
            intent = Intent(context, GalleryItemFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 174)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 174)
        }
        if (galleryItem != null) intent.putExtra("gallery_item", galleryItem as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 140 for MineFragment with an optional Boolean under the camel-case key
     * showBack.
     */
    fun openMine(context: Context?, showBack: Boolean? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 140
        if (Activity::class.java.isAssignableFrom(MineFragment::class.java)) {
            intent = Intent(context, MineFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 140)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 140)
        }
        if (showBack != null) intent.putExtra("showBack", showBack)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 138 with an optional selected_index. The balance, pick order, shop, search,
     * fund, order and follow pages use the same Int key.
     */
    fun openMineCoupon(context: Context?, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 138
        if (Activity::class.java.isAssignableFrom(MineCouponActivity::class.java)) {
            intent = Intent(context, MineCouponActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 138)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 138)
        }
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 104 for ToolGoodsDetailActivity with activity_uuid and good_id strings. The
     * key is good_id, matching the goodId parameter.
     */
    fun openToolGoodsDetail(context: Context?, activityUuid: String?, goodId: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 104
        if (Activity::class.java.isAssignableFrom(ToolGoodsDetailActivity::class.java)) {
            intent = Intent(context, ToolGoodsDetailActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 104)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 104)
        }
        if (activityUuid != null) intent.putExtra("activity_uuid", activityUuid.toString())
        if (goodId != null) intent.putExtra("good_id", goodId.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 169 for OnekeyForwardActivity with uuid plus optional name, source and
     * category_name. Page 170, opened by openOneKeyForwardFragment, uses activity_id and
     * brand_name where this call uses uuid and name.
     */
    fun openShareOnekey(context: Context?, uuid: String?, name: String? = null, source: String? = null, categoryName: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 169
        if (Activity::class.java.isAssignableFrom(OnekeyForwardActivity::class.java)) {
            intent = Intent(context, OnekeyForwardActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 169)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 169)
        }
        if (uuid != null) intent.putExtra("uuid", uuid.toString())
        if (name != null) intent.putExtra("name", name.toString())
        if (source != null) intent.putExtra("source", source.toString())
        if (categoryName != null) intent.putExtra("category_name", categoryName.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 146 for OrderRecordFragment with no extras.
     */
    fun openOrderRecord(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 146
        if (Activity::class.java.isAssignableFrom(OrderRecordFragment::class.java)) {
            intent = Intent(context, OrderRecordFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 146)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 146)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 175 with the gallery group list and three collaborator objects: a
     * controller, a video listener and a share handler. Each is cast from its interface type to
     * Serializable. The casts succeed only when the runtime objects implement Serializable.
     * Otherwise ClassCastException is thrown before the screen starts.
     */
    fun openMediaGalleryInner(context: Context?, galleryGroupDatas: List<GalleryGroupEntity>?, controller: IGalleryController?, videoListener: IVideoListener?, shareHandler: IShareHandler?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 175
        if (Activity::class.java.isAssignableFrom(MediaGalleryActivity::class.java)) {
            intent = Intent(context, MediaGalleryActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 175)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 175)
        }
        if (galleryGroupDatas != null) intent.putExtra("gallery_group_datas", galleryGroupDatas as Serializable)
        // Each of the three objects is written only when non-null, so the screen can receive any
        // subset of them, such as a controller without a share handler.
        if (controller != null) intent.putExtra("controller", controller as Serializable)
        if (videoListener != null) intent.putExtra("video_listener", videoListener as Serializable)
        if (shareHandler != null) intent.putExtra("share_handler", shareHandler as Serializable)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 168 for MemberForwardInfoActivity with no extras.
     */
    fun openShareContact(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 168
        if (Activity::class.java.isAssignableFrom(MemberForwardInfoActivity::class.java)) {
            intent = Intent(context, MemberForwardInfoActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 168)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 168)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 164 with the phone and code strings, both required in the signature but
     * nullable. A null value leaves its key out.
     */
    fun openPhoneInviteCode(context: Context?, phone: String?, code: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 164
        if (Activity::class.java.isAssignableFrom(PhoneInviteCodeActivity::class.java)) {
            intent = Intent(context, PhoneInviteCodeActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 164)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 164)
        }
        if (phone != null) intent.putExtra("phone", phone.toString())
        if (code != null) intent.putExtra("code", code.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 151 for RedEnvelopAccountActivity, with account_no identifying the account.
     */
    fun openFundDetail(context: Context?, accountNo: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 151
        if (Activity::class.java.isAssignableFrom(RedEnvelopAccountActivity::class.java)) {
            intent = Intent(context, RedEnvelopAccountActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 151)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 151)
        }
        if (accountNo != null) intent.putExtra("account_no", accountNo.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 116 for LogPrintActivity with no extras.
     */
    fun openLogPrint(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 116
        if (Activity::class.java.isAssignableFrom(LogPrintActivity::class.java)) {
            intent = Intent(context, LogPrintActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 116)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 116)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 115 for DebugActivity, also without extras.
     */
    fun openDebug(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 115
        if (Activity::class.java.isAssignableFrom(DebugActivity::class.java)) {
            intent = Intent(context, DebugActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 115)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 115)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 129 for HomeActivity with optional tab, initPage, market_id and
     * classification_id strings. initPage is the only camel-case key of the four. For example,
     * from a service context with flag = FLAG_ACTIVITY_CLEAR_TOP, the intent ends up with both
     * that flag and the forced FLAG_ACTIVITY_NEW_TASK.
     */
    fun openHome(context: Context?, tab: String? = null, initPage: String? = null, marketId: String? = null, classificationId: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 129
        if (Activity::class.java.isAssignableFrom(HomeActivity::class.java)) {
            intent = Intent(context, HomeActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 129)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 129)
        }
        if (tab != null) intent.putExtra("tab", tab.toString())
        if (initPage != null) intent.putExtra("initPage", initPage.toString())
        if (marketId != null) intent.putExtra("market_id", marketId.toString())
        if (classificationId != null) intent.putExtra("classification_id", classificationId.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 149 with shipping_order_no, plus an optional order_status string and a
     * push_evaluated Boolean.
     */
    fun openShippingOrderDetail(context: Context?, shippingOrderNo: String?, orderStatus: String? = null, pushEvaluated: Boolean? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 149
        if (Activity::class.java.isAssignableFrom(ShippingOrderDetailFragment::class.java)) {
            intent = Intent(context, ShippingOrderDetailFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 149)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 149)
        }
        if (shippingOrderNo != null) intent.putExtra("shipping_order_no", shippingOrderNo.toString())
        if (orderStatus != null) intent.putExtra("order_status", orderStatus.toString())
        // Written only when the caller gives true or false. An omitted value and false are
        // separate cases for a reader that checks hasExtra.
        if (pushEvaluated != null) intent.putExtra("push_evaluated", pushEvaluated)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 109 with up to six extras: uuid, brand_bg_url, source and item_id as
     * strings, and is_living and is_local_notify as Booleans. source has no default, but the
     * brandBgUrl before it does. Positional callers therefore fill brandBgUrl too, as in
     * openBrandActivity(ctx, "b1", null, "push").
     */
    fun openBrandActivity(context: Context?, uuid: String?, brandBgUrl: String? = null, source: String?, isLiving: Boolean? = null, isLocalNotify: Boolean? = null, itemId: String? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 109
        if (Activity::class.java.isAssignableFrom(BrandActiveActivity::class.java)) {
            intent = Intent(context, BrandActiveActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 109)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 109)
        }
        if (uuid != null) intent.putExtra("uuid", uuid.toString())
        if (brandBgUrl != null) intent.putExtra("brand_bg_url", brandBgUrl.toString())
        if (source != null) intent.putExtra("source", source.toString())
        if (isLiving != null) intent.putExtra("is_living", isLiving)
        if (isLocalNotify != null) intent.putExtra("is_local_notify", isLocalNotify)
        if (itemId != null) intent.putExtra("item_id", itemId.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 150 with the tracking number under logistic_no.
     */
    fun openLogistic(context: Context?, logisticNo: String?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 150
        if (Activity::class.java.isAssignableFrom(LogisticActivity::class.java)) {
            intent = Intent(context, LogisticActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 150)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 150)
        }
        if (logisticNo != null) intent.putExtra("logistic_no", logisticNo.toString())

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 153 for RedEnvelopListActivity with an optional selected_index. openFundList
     * (152) and openFundDetail (151) reach the related fragment and account page.
     */
    fun openFund(context: Context?, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 153
        if (Activity::class.java.isAssignableFrom(RedEnvelopListActivity::class.java)) {
            intent = Intent(context, RedEnvelopListActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 153)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 153)
        }
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 152 for RedEnvelopFragment with an optional status string and a show_title
     * Boolean.
     */
    fun openFundList(context: Context?, status: String? = null, showTitle: Boolean? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 152
        if (Activity::class.java.isAssignableFrom(RedEnvelopFragment::class.java)) {
            intent = Intent(context, RedEnvelopFragment::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 152)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 152)
        }
        if (status != null) intent.putExtra("status", status.toString())
        if (showTitle != null) intent.putExtra("show_title", showTitle)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 145 for OrderActivity, with an optional selected_index tab position.
     */
    fun openMineOrderPage(context: Context?, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 145
        if (Activity::class.java.isAssignableFrom(OrderActivity::class.java)) {
            intent = Intent(context, OrderActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 145)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 145)
        }
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 167 for WechatLoginActivity with no extras. openPhoneLogin is the phone
     * counterpart at 165.
     */
    fun openWechatLogin(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 167
        if (Activity::class.java.isAssignableFrom(WechatLoginActivity::class.java)) {
            intent = Intent(context, WechatLoginActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 167)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 167)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 118 for FollowManageActivity with an optional selected_index.
     */
    fun openMyFollow(context: Context?, selectedIndex: Int? = null, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 118
        if (Activity::class.java.isAssignableFrom(FollowManageActivity::class.java)) {
            intent = Intent(context, FollowManageActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 118)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 118)
        }
        if (selectedIndex != null) intent.putExtra("selected_index", selectedIndex)

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 130 for CategoryActivity with no extras.
     */
    fun openCategory(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 130
        if (Activity::class.java.isAssignableFrom(CategoryActivity::class.java)) {
            intent = Intent(context, CategoryActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 130)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 130)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 187, the highest code here, aimed at SplashActivity with no extras. A caller
     * can add flags such as FLAG_ACTIVITY_CLEAR_TASK through flag to start it in a fresh task.
     */
    fun openSplash(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 187
        if (Activity::class.java.isAssignableFrom(SplashActivity::class.java)) {
            intent = Intent(context, SplashActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 187)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 187)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 184 for TransLogisticActivity with no extras.
     */
    fun openLogisticsMessages(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 184
        if (Activity::class.java.isAssignableFrom(TransLogisticActivity::class.java)) {
            intent = Intent(context, TransLogisticActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 184)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 184)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 159 for ShipTypeSettingActivity with no extras.
     */
    fun openDefaultShippingTypeSetting(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 159
        if (Activity::class.java.isAssignableFrom(ShipTypeSettingActivity::class.java)) {
            intent = Intent(context, ShipTypeSettingActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 159)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 159)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
    /**
     * Opens page code 117 for OSSTestActivity with no extras.
     */
    fun openOssTest(context: Context?, requestCode: Int? = null, flag: Int? = null, parentActivityClz: Class<*>? = null ) {
        if (context == null) return
        val intent: Intent
        // page_code = 117
        if (Activity::class.java.isAssignableFrom(OSSTestActivity::class.java)) {
            intent = Intent(context, OSSTestActivity::class.java)
        } else if (parentActivityClz != null) {
            intent = Intent(context, parentActivityClz)
            intent.putExtra("page_code", 117)
        } else {
            intent = Intent(context, CommonActivity::class.java)
            intent.putExtra("page_code", 117)
        }
        

        val activity: Activity? = (context as? Activity)
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (flag != null) {
            intent.addFlags(flag)
        }
        when {
            requestCode != null && activity != null -> {
                activity!!.startActivityForResult(intent, requestCode)
            }
            else -> context.startActivity(intent)
        }
    }
    
}
