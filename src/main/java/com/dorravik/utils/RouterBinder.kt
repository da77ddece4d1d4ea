/*
 * Copies navigation parameters into page objects. A caller passes an activity or fragment to bind,
 * which picks one branch by the page's runtime type and copies values from that page's bundle into
 * its properties. Each branch reads either page.intent?.extras or page.arguments, and assigns a
 * property only when its key is present, so absent keys leave whatever value the page already
 * holds. The object keeps no state of its own, so a page sees bound values only in code that runs
 * after its bind call. Pages of a type with no branch are left untouched.
 */
package com.dorravik.utils

import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.entity.MemberInfo
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.module.photoview.IShareHandler
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupEntity
import com.dorravik.jyf.app.module.photoview.video.GalleryItemEntity

/**
 * Singleton with no fields, so bind can be called from any page without creating or sharing an
 * instance, and repeated calls with the same bundle make the same assignments.
 */
object RouterBinder {

    // Copies intent extras (activities) or arguments (fragments) into the page's fields.
    fun bind(page: Any) {
        // The is-checks run top to bottom and the first match wins, so if one listed type extends
        // another listed earlier, only the earlier branch runs. Inside a branch, page is
        // smart-cast to that class, which is what lets its properties be assigned. There is no
        // else branch, so an unlisted type does nothing and raises no error.
        when(page) {
          is com.dorravik.jyf.app.module.coupon.CouponActivityFragment -> {
            // arguments is null for a fragment created without a bundle, and the ?. then skips the
            // whole block, leaving every field at its default. apply makes the Bundle the
            // receiver, so a bare get(...) reads from it.
            page.arguments?.apply {
              // Each key is looked up twice, once to test presence and once to read. A key stored
              // with a null value also fails this test, so it behaves exactly like a missing key
              // and the field is not touched.
              if (get("coupon_id") != null) {
                // The soft cast yields null instead of throwing when the stored value has another
                // type. For example, an Int 42 under "coupon_id" passes the null test, but the
                // assignment then writes null into mCouponUuid, replacing any default it had.
                page.mCouponUuid = get("coupon_id") as? String
              }
              if (get("campaign_id") != null) {
                page.mCampaignId = get("campaign_id") as? String
              }
              if (get("ins_id") != null) {
                page.mCouponCode = get("ins_id") as? String
              }
              if (get("source") != null) {
                page.mSource = get("source") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.balance.BalanceListActivity -> {
            // extras is null when the launching intent carries none; then nothing here is
            // assigned.
            page.intent?.extras?.apply {
              if (get("selected_index") != null) {
                // A hard cast that also unboxes: the value must be a boxed Integer.
                // putExtra("selected_index", 2) binds 2, while 2L (a Long) or "2" (a String)
                // throws ClassCastException out of bind and out of the calling page.
                page.mSelectedIndex = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.group.ShippingVideoFragment -> {
            page.arguments?.apply {
              if (get("brand_auth_type") != null) {
                page.brandAuthType = get("brand_auth_type") as? String
              }
              if (get("uuid") != null) {
                page.storeId = get("uuid") as? String
              }
              if (get("valid_days") != null) {
                // A soft cast to a nullable Int: an Integer 7 binds 7, but a String "7" is not
                // parsed and binds null.
                page.validDays = get("valid_days") as? Int
              }
            }
          }
          is com.dorravik.jyf.app.module.brandentry.BrandEntryActivity -> {
            page.intent?.extras?.apply {
              if (get("hasTrailer") != null) {
                // The stored value must be a real Boolean; a String "true" throws
                // ClassCastException here instead of being converted.
                page.hasTrailer = get("hasTrailer") as Boolean
              }
            }
          }
          is com.dorravik.jyf.app.group_goods.deliver.detail.UploadVideoByDeliverActivity -> {
            page.intent?.extras?.apply {
              if (get("activity_uuid") != null) {
                page.mActivityUuid = get("activity_uuid") as String
              }
            }
          }
          is com.dorravik.jyf.app.group_goods.qrcode.upload.UploadVideoByQRCodeActivity -> {
            page.intent?.extras?.apply {
              if (get("code") != null) {
                page.mCode = get("code") as String
              }
            }
          }
          is com.dorravik.jyf.app.group_goods.qrcode.scan.QRCodeForUploadVideoActivity -> {
            // An empty block: this page type is matched but no keys are read, so its fields keep
            // their own defaults whatever the intent carries.
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.home.mine.AboutActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.onekeyforward.OnekeyForwardFragment -> {
            page.arguments?.apply {
              if (get("activity_id") != null) {
                page.activityId = get("activity_id") as? String
              }
              if (get("brand_name") != null) {
                page.brandName = get("brand_name") as? String
              }
              if (get("source") != null) {
                page.source = get("source") as? String
              }
              if (get("category_name") != null) {
                page.categoryName = get("category_name") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.scan.CaptureActivity -> {
            page.intent?.extras?.apply {
              if (get("shipping_order_no") != null) {
                page.mShipOrderNo = get("shipping_order_no") as String
              }
              if (get("source") != null) {
                page.mSource = get("source") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.address.EditAddressActivity -> {
            page.intent?.extras?.apply {
              if (get("mAddressVo") != null) {
                // The stored object must be an AddressVo instance or a subtype of it; any other
                // type under "mAddressVo" throws. The key matches the field's name, unlike most
                // keys here, which are snake_case.
                page.mAddressVo = get("mAddressVo") as AddressVo
              }
              if (get("addressCount") != null) {
                // Bound independently of mAddressVo: a count can arrive without an address and the
                // reverse, and each missing one keeps its default.
                page.addressCount = get("addressCount") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.imagecrop.ImageCropActivity -> {
            page.intent?.extras?.apply {
              if (get("imagePath") != null) {
                page.mImagePath = get("imagePath") as String
              }
              if (get("doResize") != null) {
                // doResize is changed only when the key is present, so an intent without it keeps
                // the activity's default rather than forcing false.
                page.doResize = get("doResize") as Boolean
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderAddressListFragment -> {
            page.arguments?.apply {
              if (get("shipping_order_no") != null) {
                page.shippingOrderNo = get("shipping_order_no") as? String
              }
              if (get("address") != null) {
                // A mismatched type writes null into address rather than throwing, because this
                // branch uses the soft cast.
                page.address = get("address") as? AddressVo
              }
              if (get("source") != null) {
                page.source = get("source") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.scan.ScanResultFragment -> {
            page.arguments?.apply {
              if (get("shipping_order_no") != null) {
                page.mShipOrderNo = get("shipping_order_no") as? String
              }
              if (get("bar_code") != null) {
                page.mBarCode = get("bar_code") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.WeChatServiceActivity -> {
            page.intent?.extras?.apply {
              if (get("KEY_KA_NAME") != null) {
                // These keys are uppercase constant-style strings, unlike the rest. Bundle lookup
                // is an exact, case-sensitive match, so the sender must use these spellings or the
                // fields stay unset.
                page.kaName = get("KEY_KA_NAME") as String
              }
              if (get("KEY_KA_QR_CODE_URL") != null) {
                page.kaQrCodeUrl = get("KEY_KA_QR_CODE_URL") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.shop.list.page.ShopListFragment -> {
            page.arguments?.apply {
              if (get("shop_name") != null) {
                page.shopName = get("shop_name") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartRecycleFragment -> {
            // An empty block: any arguments this fragment receives are ignored here.
            page.arguments?.apply {
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.aftersales.ApplyAfterSalesActivity -> {
            page.intent?.extras?.apply {
              if (get("trade_order_no") != null) {
                page.mTradeOrderNo = get("trade_order_no") as String
              }
              if (get("order_item_nos") != null) {
                // Because of generic erasure, the cast checks only that the value is a List, not
                // that its elements are Strings. A list of other values passes here and fails
                // later, where an element is first used as a String.
                page.mOrderItemNos = get("order_item_nos") as List<String>
              }
              if (get("rma_resp") != null) {
                // The key "rma_resp" feeds a field named mData, so a search by field name will not
                // find the key.
                page.mData = get("rma_resp") as CanRmaSubmitResp
              }
            }
          }
          is com.dorravik.jyf.app.module.group.GroupWarehouseActivity -> {
            page.intent?.extras?.apply {
              if (get("tab") != null) {
                // The same tab and classification_id pair is bound with identical hard casts in
                // GroupWarehouseActivity, GroupNoauthActivity and GroupBrandActivity; renaming
                // either key means editing all three branches.
                page.tab = get("tab") as String
              }
              if (get("classification_id") != null) {
                page.classificationId = get("classification_id") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.setting.FollowNoticeSettingActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.home.shoppingcart.forwardorder.PickOrderActivity -> {
            page.intent?.extras?.apply {
              if (get("selected_index") != null) {
                // Same key and cast as the BalanceListActivity branch: a non-Integer value throws
                // here as well.
                page.mSelectedIndex = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.home.shoppingcart.ShoppingCartFragment -> {
            page.arguments?.apply {
              if (get("source_name") != null) {
                // sourceName comes from "source_name", while most other pages use the plain
                // "source" key; a caller sending "source" leaves this field unset.
                page.sourceName = get("source_name") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.group.GroupNoauthActivity -> {
            page.intent?.extras?.apply {
              if (get("tab") != null) {
                page.tab = get("tab") as String
              }
              if (get("classification_id") != null) {
                page.classificationId = get("classification_id") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.setting.AccountSettingActivity -> {
            page.intent?.extras?.apply {
              if (get("mUserInfo") != null) {
                page.mUserInfo = get("mUserInfo") as UserInfo
              }
            }
          }
          is com.dorravik.jyf.app.module.forward.ForwardSettingActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.home.mine.ContactServiceActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.shop.detail.ShopDetailFragment -> {
            page.arguments?.apply {
              if (get("uuid") != null) {
                page.uuid = get("uuid") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.pay.PayActivity -> {
            page.intent?.extras?.apply {
              if (get("settle_resp") != null) {
                // The whole settlement object is taken from the intent as it was stored; a value
                // of another type throws ClassCastException.
                page.settleResp = get("settle_resp") as SettleResp
              }
              if (get("source") != null) {
                page.source = get("source") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.index.IndexFragment -> {
            page.arguments?.apply {
              if (get("init_tab_name") != null) {
                page.initTab = get("init_tab_name") as? String
              }
              if (get("show_back") != null) {
                // Nullable Boolean: absent keeps the default, a Boolean binds as-is, and any other
                // type binds null.
                page.showBack = get("show_back") as? Boolean
              }
              if (get("market_id") != null) {
                page.mMarketId = get("market_id") as? String
              }
              if (get("classification_id") != null) {
                page.mClassificationId = get("classification_id") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.group.list.GroupListLiveFragment -> {
            page.arguments?.apply {
              if (get("init_classification_id") != null) {
                // The same two keys are read by GroupListPreviewFragment below, but that branch
                // passes them through setter calls rather than assigning properties.
                page.initClassificationId = get("init_classification_id") as? String
              }
              if (get("auth_type") != null) {
                page.authType = get("auth_type") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.forward.ForwardShortcutActivity -> {
            page.intent?.extras?.apply {
              if (get("source") != null) {
                page.source = get("source") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.photoview.AppPhotoViewActivity -> {
            page.intent?.extras?.apply {
              if (get("urls") != null) {
                // The cast checks only the List type; the String elements are not verified at
                // runtime.
                page.urls = get("urls") as List<String>
              }
              if (get("index") != null) {
                // index is stored as given with no check against the size of urls. For example,
                // three urls with index 5 bind both values unchanged.
                page.index = get("index") as Int
              }
              if (get("allow_save") != null) {
                page.allowSave = get("allow_save") as Boolean
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.scan.ManualSearchBarCodeFragment -> {
            page.arguments?.apply {
              if (get("shipping_order_no") != null) {
                page.mShipOrderNo = get("shipping_order_no") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.login.PhoneLoginActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.goods.detail.ItemDetailFragment -> {
            page.arguments?.apply {
              if (get("activity_id") != null) {
                page.mActivityId = get("activity_id") as? String
              }
              if (get("item_id") != null) {
                page.mItemId = get("item_id") as? String
              }
              if (get("source") != null) {
                page.mSource = get("source") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.address.AddressListFragment -> {
            page.arguments?.apply {
              if (get("address") != null) {
                page.address = get("address") as? AddressVo
              }
              if (get("source") != null) {
                page.source = get("source") as? String
              }
            }
          }
          is com.dorravik.jyf.app.group_goods.deliver.card.DeliverListFragment -> {
            page.arguments?.apply {
              if (get("activity_uuid") != null) {
                page.mActivityUuid = get("activity_uuid") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.batchforward.BatchForwardActivity -> {
            page.intent?.extras?.apply {
              if (get("uuid") != null) {
                page.uuid = get("uuid") as String
              }
              if (get("name") != null) {
                page.name = get("name") as String
              }
              if (get("source") != null) {
                page.source = get("source") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.photoview.video.GalleryGroupFragment -> {
            page.arguments?.apply {
              if (get("gallery_group") != null) {
                // A value that is not a GalleryGroupEntity binds null rather than throwing.
                page.galleryGroupEntity = get("gallery_group") as? GalleryGroupEntity
              }
            }
          }
          is com.dorravik.jyf.app.module.shop.index.ShopIndexActivity -> {
            page.intent?.extras?.apply {
              if (get("uuid") != null) {
                page.uuid = get("uuid") as String
              }
              if (get("source") != null) {
                page.source = get("source") as String
              }
              if (get("selected_index") != null) {
                page.selectedIndex = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.guide.GuideActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.systemnotify.SystemNotifyActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.group_goods.goods.page.GoodsDetailActivity -> {
            page.arguments?.apply {
              if (get("activity_uuid") != null) {
                page.activityUuid = get("activity_uuid") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.login.WechatInviteCodeActivity -> {
            page.intent?.extras?.apply {
              if (get("member_info") != null) {
                page.memberInfo = get("member_info") as MemberInfo
              }
            }
          }
          is com.dorravik.jyf.app.module.photoview.video.GalleryFragmentActivity -> {
            page.arguments?.apply {
              if (get("gallery_group_datas") != null) {
                // The soft cast gives null when the value is not a List at all. Any List passes,
                // whatever it holds, because element types are erased at runtime.
                page.galleryGroupDatas = get("gallery_group_datas") as? List<GalleryGroupEntity?>
              }
            }
          }
          is com.dorravik.jyf.app.module.buyertool.DocumentExplorerActivity -> {
            page.intent?.extras?.apply {
              if (get("url") != null) {
                page.url = get("url") as String
              }
              if (get("title") != null) {
                page.documentTitle = get("title") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.cell.OrderDetailFragment -> {
            page.arguments?.apply {
              if (get("order_no") != null) {
                // The key "order_no" is bound to mTradeOrderNo; the sender uses the key name and
                // not the field name.
                page.mTradeOrderNo = get("order_no") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.group.list.GroupListPreviewFragment -> {
            page.arguments?.apply {
              if (get("init_classification_id") != null) {
                // Values go through setter methods, so any work those setters do runs during bind.
                // A null from the soft cast is passed into the setter as well.
                page.setInitClassificationId(get("init_classification_id") as? String)
              }
              if (get("auth_type") != null) {
                page.setAuthType(get("auth_type") as? String)
              }
            }
          }
          is com.dorravik.jyf.app.module.shop.list.ShopListActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.search.GoodsSearchActivity -> {
            page.intent?.extras?.apply {
              if (get("keyword") != null) {
                // Each of the four keys is bound on its own: an intent carrying only store_id and
                // selected_index sets those two fields and leaves keyword and activityId at their
                // defaults.
                page.keyword = get("keyword") as String
              }
              if (get("store_id") != null) {
                page.storeId = get("store_id") as String
              }
              if (get("activity_id") != null) {
                page.activityId = get("activity_id") as String
              }
              if (get("selected_index") != null) {
                page.selectedIndex = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.group_goods.activity.detail.GroupToolActivityDetailActivity -> {
            page.intent?.extras?.apply {
              if (get("activity_uuid") != null) {
                page.mActivityUuid = get("activity_uuid") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.group.GroupBrandActivity -> {
            page.intent?.extras?.apply {
              if (get("tab") != null) {
                page.tab = get("tab") as String
              }
              if (get("classification_id") != null) {
                page.classificationId = get("classification_id") as String
              }
            }
          }
          is com.dorravik.jyf.app.web.WebCommonActivity -> {
            page.intent?.extras?.apply {
              if (get("url") != null) {
                page.url = get("url") as String
              }
              if (get("title") != null) {
                // The shared key "title" feeds webTitle here and documentTitle in
                // DocumentExplorerActivity.
                page.webTitle = get("title") as String
              }
              if (get("is_share") != null) {
                // Each of these Boolean flags changes only when its key is present, so an absent
                // is_share keeps the activity's default; a stored String "false" throws rather
                // than being read as false.
                page.isShare = get("is_share") as Boolean
              }
              if (get("is_coupon_center") != null) {
                page.isCouponCenter = get("is_coupon_center") as Boolean
              }
              if (get("enable_cache") != null) {
                page.enableCache = get("enable_cache") as Boolean
              }
              if (get("is_share_by_tool") != null) {
                page.isShareByTool = get("is_share_by_tool") as Boolean
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.myinvitation.MyInvitationActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.home.mine.message.MessageNotifyActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.buyertool.StatementActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.placeorder.PlaceOrderFragment -> {
            page.arguments?.apply {
              if (get("preOrderRes") != null) {
                // All three fields use soft casts, so a wrong type for one key nulls only that
                // field and the other two still bind.
                page.mPreOrderRes = get("preOrderRes") as? PreOrderRes
              }
              if (get("noItems") != null) {
                page.noItems = get("noItems") as? List<String>
              }
              if (get("address") != null) {
                page.mAddress = get("address") as? AddressVo
              }
            }
          }
          is com.dorravik.jyf.app.group_goods.activity.list.GroupToolActivitiesActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.camera.CameraActivity -> {
            page.intent?.extras?.apply {
              if (get("max_num") != null) {
                // A hard Int cast: the sender must store an Integer, for example 9 binds mMaxNum
                // to 9.
                page.mMaxNum = get("max_num") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.search.OrderSearchResultActivity -> {
            page.intent?.extras?.apply {
              if (get("search_key") != null) {
                page.searchKey = get("search_key") as String
              }
              if (get("search_category") != null) {
                // The search category must be the OrderSearchCategoryVo object itself; any other
                // type throws.
                page.searchCategory = get("search_category") as OrderSearchCategoryVo
              }
              if (get("shipping_order_no") != null) {
                page.shippingOrderNo = get("shipping_order_no") as String
              }
              if (get("order_no") != null) {
                page.orderNo = get("order_no") as String
              }
              if (get("source") != null) {
                page.source = get("source") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.address.AddressManagerFragment -> {
            page.arguments?.apply {
              if (get("source") != null) {
                // Only the source key is read; this page receives no address through arguments.
                page.source = get("source") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.aftersales.UploadImageGalleryActivity -> {
            page.intent?.extras?.apply {
              if (get("max_num") != null) {
                // The same "max_num" key as CameraActivity, bound to a field named maxNum without
                // the m prefix.
                page.maxNum = get("max_num") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.photoview.video.GalleryItemFragment -> {
            page.arguments?.apply {
              if (get("gallery_item") != null) {
                page.galleryItemData = get("gallery_item") as? GalleryItemEntity
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.MineFragment -> {
            page.arguments?.apply {
              if (get("showBack") != null) {
                // The key here is camelCase "showBack", while IndexFragment reads "show_back"; a
                // caller sending show_back to this fragment leaves showBack unset.
                page.showBack = get("showBack") as? Boolean
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.coupon.MineCouponActivity -> {
            page.intent?.extras?.apply {
              if (get("selected_index") != null) {
                // "selected_index" feeds a field named mIndex here; the key is shared across pages
                // while the field names differ.
                page.mIndex = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.group_goods.goods.detail.ToolGoodsDetailActivity -> {
            page.intent?.extras?.apply {
              if (get("activity_uuid") != null) {
                page.mActivityUuid = get("activity_uuid") as String
              }
              if (get("good_id") != null) {
                // The key "good_id" is bound to mItemId, while other pages use "item_id" for their
                // item fields.
                page.mItemId = get("good_id") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.onekeyforward.OnekeyForwardActivity -> {
            page.intent?.extras?.apply {
              if (get("uuid") != null) {
                page.uuid = get("uuid") as String
              }
              if (get("name") != null) {
                page.name = get("name") as String
              }
              if (get("source") != null) {
                page.source = get("source") as String
              }
              if (get("category_name") != null) {
                page.categoryName = get("category_name") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.OrderRecordFragment -> {
            page.arguments?.apply {
            }
          }
          is com.dorravik.jyf.app.module.photoview.video.MediaGalleryActivity -> {
            page.intent?.extras?.apply {
              if (get("gallery_group_datas") != null) {
                // The hard cast fails only when the value is not a List; its elements are not
                // checked as GalleryGroupEntity here.
                page.galleryGroups = get("gallery_group_datas") as List<GalleryGroupEntity>
              }
              if (get("controller") != null) {
                // The controller, video listener and share handler are taken from the extras as
                // objects; each must implement its interface, or the cast throws
                // ClassCastException.
                page.controller = get("controller") as IGalleryController
              }
              if (get("video_listener") != null) {
                page.videoListener = get("video_listener") as IVideoListener
              }
              if (get("share_handler") != null) {
                page.shareHandler = get("share_handler") as IShareHandler
              }
            }
          }
          is com.dorravik.jyf.app.module.onekeyforward.memberinfo.MemberForwardInfoActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.login.PhoneInviteCodeActivity -> {
            page.intent?.extras?.apply {
              if (get("phone") != null) {
                // phone and code are independent; either may be present without the other.
                page.phone = get("phone") as String
              }
              if (get("code") != null) {
                page.code = get("code") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.redenvelop.detail.RedEnvelopAccountActivity -> {
            page.arguments?.apply {
              if (get("account_no") != null) {
                page.accountNo = get("account_no") as? String
              }
            }
          }
          is com.dorravik.jyf.app.module.debug.LogPrintActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.debug.DebugActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.home.HomeActivity -> {
            page.intent?.extras?.apply {
              if (get("tab") != null) {
                // The key "tab" is bound to indexTab, and "initPage" is camelCase, unlike the
                // snake_case market_id and classification_id that follow.
                page.indexTab = get("tab") as String
              }
              if (get("initPage") != null) {
                page.initPage = get("initPage") as String
              }
              if (get("market_id") != null) {
                page.marketId = get("market_id") as String
              }
              if (get("classification_id") != null) {
                page.classificationId = get("classification_id") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.shipping.ShippingOrderDetailFragment -> {
            page.arguments?.apply {
              if (get("shipping_order_no") != null) {
                page.mShippingOrderNo = get("shipping_order_no") as? String
              }
              if (get("order_status") != null) {
                page.mOrderStatus = get("order_status") as? String
              }
              if (get("push_evaluated") != null) {
                // Nullable Boolean via a soft cast: a stored String "true" binds null, not true.
                page.mPushEvaluated = get("push_evaluated") as? Boolean
              }
            }
          }
          is com.dorravik.jyf.app.module.brand.BrandActiveActivity -> {
            page.intent?.extras?.apply {
              if (get("uuid") != null) {
                // This branch mixes setter calls with one direct assignment to brandBgUrl; uuid
                // reaches setActivityId, so the key name and the setter name differ.
                page.setActivityId(get("uuid") as String)
              }
              if (get("brand_bg_url") != null) {
                page.brandBgUrl = get("brand_bg_url") as String
              }
              if (get("source") != null) {
                page.setSource(get("source") as String)
              }
              if (get("is_living") != null) {
                // Passed through setIsLiving; a non-Boolean value throws before the setter is
                // reached.
                page.setIsLiving(get("is_living") as Boolean)
              }
              if (get("is_local_notify") != null) {
                page.setLocalNotify(get("is_local_notify") as Boolean)
              }
              if (get("item_id") != null) {
                page.setItemId(get("item_id") as String)
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.track.LogisticActivity -> {
            page.intent?.extras?.apply {
              if (get("logistic_no") != null) {
                // The tracking number is bound only when present; without it mLogisticNo keeps its
                // default.
                page.mLogisticNo = get("logistic_no") as String
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopListActivity -> {
            page.intent?.extras?.apply {
              if (get("selected_index") != null) {
                page.mSelectedIndex = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.redenvelop.RedEnvelopFragment -> {
            page.arguments?.apply {
              if (get("status") != null) {
                page.mStatus = get("status") as? String
              }
              if (get("show_title") != null) {
                page.mShowTitle = get("show_title") as? Boolean
              }
            }
          }
          is com.dorravik.jyf.app.module.home.mine.order.OrderActivity -> {
            page.intent?.extras?.apply {
              if (get("selected_index") != null) {
                // "selected_index" is bound to orderStatus, so the number the sender picks becomes
                // this field directly; for example, 3 sets orderStatus to 3.
                page.orderStatus = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.login.WechatLoginActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.followmanage.FollowManageActivity -> {
            page.intent?.extras?.apply {
              if (get("selected_index") != null) {
                // Another "selected_index" reader, bound to showIndex with the same hard Int cast.
                page.showIndex = get("selected_index") as Int
              }
            }
          }
          is com.dorravik.jyf.app.module.home.index.category.CategoryActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.SplashActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.translogistics.TransLogisticActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.home.mine.setting.ShipTypeSettingActivity -> {
            page.intent?.extras?.apply {
            }
          }
          is com.dorravik.jyf.app.module.debug.OSSTestActivity -> {
            // An empty block, like the others above. A new page type needs its own is branch in
            // this when, because without one bind does nothing for it.
            page.intent?.extras?.apply {
            }
          }
        }
    }

}
