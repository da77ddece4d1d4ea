/*
 * Wraps the Unicorn customer-service SDK for the app. init registers the key, options and image
 * loaders. openCustomerService builds a ConsultSource, opens the chat and emits an Apollo event.
 * uploadUserInfo pushes the logged-in member's fields and re-applies the options so that settings
 * which depend on login are rebuilt. The remaining helpers build ProductDetail cards and admin
 * links for orders, goods and shops.
 */
package com.dorravik.jyf.app.module.customerservice

import android.content.Context
import com.google.gson.Gson
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.CommonBufferActivity
import com.dorravik.jyf.app.entity.MemberEntity
import com.dorravik.jyf.app.entity.QiYuUserInfo
import com.dorravik.jyf.app.manager.LoginManager
import com.lorsalix.apollo.core.Apollo
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo
import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig
import java.net.URLEncoder
import unnamed.toResourceString

object CustomerServiceController {

  /**
   * This token in the shop URL template is swapped for the encoded shop id by createShopUrl.
   */
  private const val SHOP_ID_HOLDER = "{shop_id_holder}"

  private val XBOSS_ORDER_URL = "https://admin.shop.example/#/order/detail/"

  private val XBOSS_GOODS_URL = "https://admin.shop.example/#/store/commoditydetail/"

  private val XBOSS_SHOP_URL = "https://admin.shop.example/#/store/shopedit/{shop_id_holder}/edit"

  /**
   * ImageLoader gets the application context rather than the caller's context.
   */
  fun init(context: Context) {
    Unicorn.init(context, ResourceUtil.getString(R.string.QI_YU_KEY), options(),
        ImageLoader(context.applicationContext))
  }

  /**
   * The options are rebuilt on every call, and createUiCustom reads login state at that moment.
   * This is why uploadUserInfo calls updateOptions again.
   */
  private fun options(): YSFOptions {
    return YSFOptions().apply {
      logSwitch = false
      gifImageLoader = GifImageLoader()
      uiCustomization = createUiCustom()
      titleBarConfig = TitleBarConfig().apply {
        titleBarRightHumanBtnBack = R.drawable.human_service
      }
      statusBarNotificationConfig = StatusBarNotificationConfig().apply {
        customTitleWhenTeamNameEmpty = R.string.you_got_a_new_custom_service_message.toResourceString()
        notificationEntrance = CommonBufferActivity::class.java
        notificationSmallIconId = R.mipmap.ic_launcher
      }
    }
  }

  private fun createUiCustom(): UICustomization {
    return UICustomization().apply {
      hideKeyboardOnEnterConsult = true // 点击咨询/发送消息时关闭键盘
      // When there is no login result or no avatar, it falls back to a bundled resource URI under
      // the app's package name.
      rightAvatar = LoginManager.getLoginResult()?.memberInfo?.avatar
          ?: "android.resource://${ActivityUtils.getPackageName(Foundation.getAppContext())}/2131233015"
    }
  }


  /**
   * With a type, the chat routes to that type's group, robot and FAQ group, lets the robot answer
   * first, and uses the type's title. Without a type, it uses the default title and no routing.
   */
  fun openCustomerService(context: Context, type: CustomerServiceType?,
                          sourceTitle: String? = "", productDetail: ProductDetail? = null) {
    val source = ConsultSource("", sourceTitle, "")
    source.productDetail = productDetail
    if (type != null) {
      source.groupId = type.groupId
      source.robotFirst = true
      source.robotId = type.robotId
      source.faqGroupId = type.faqId
      Unicorn.openServiceActivity(context, type.title, source)
    } else {
      Unicorn.openServiceActivity(context, R.string.customer_service2.toResourceString(), source)
    }
    // The event is emitted after the chat opens, in both branches.
    Apollo.emit("OPEN_CUSTOMER_CHAT")
  }


  /**
   * Returns null only when title, desc and note are all null. Because their defaults are "", a
   * call that omits them still produces a card, and any single null field becomes "".
   */
  fun createProductDetail(title: String? = "", desc: String? = "", note: String? = "", url: String? = null, icon: String? = null): ProductDetail? {
    if (title == null && note == null && desc == null) return null
    val builder = ProductDetail.Builder().setDesc(desc ?: "")
        .setUrl(null)
        .setTitle(title ?: "")
        .setNote(note ?: "")
        .setAlwaysSend(true)
        .setShow(1)
        .setPicture(icon)
    // The card's own URL is left null. A link appears only as a labelled tag, and only when url is
    // non-blank.
    if (!url.isNullOrBlank()) {
      builder.setTags(listOf(ProductDetail.Tag().apply {
        setUrl(url)
        setLabel(R.string.check_detail.toResourceString())
      }))
    }
    return builder.build()
  }

  /**
   * Does nothing without a login result. The data is a JSON list of key, value and label entries.
   */
  fun uploadUserInfo() {
    if (LoginManager.getLoginResult() != null) {
      val userInfo = YSFUserInfo().apply {
        data = Gson().toJson(listOf(QiYuUserInfo("real_name", LoginManager.getLoginResult()?.memberInfo?.nickName ?: "", null),
            QiYuUserInfo("avatar", LoginManager.getLoginResult()?.memberInfo?.avatar, null),
            QiYuUserInfo("memberLevel", MemberEntity.getName(LoginManager.getLoginResult()?.memberInfo?.vipLevel), R.string.member_level.toResourceString()),
            QiYuUserInfo("user_id", LoginManager.getLoginResult()?.memberInfo?.memberId ?: "", R.string.buyer_no.toResourceString())))
        // If the member id is missing, the user id is an empty string.
        userId = LoginManager.getLoginResult()?.memberInfo?.memberId ?: ""
      }
      Unicorn.setUserInfo(userInfo)
      Unicorn.updateOptions(options())
    }
  }

  fun createOrderUrl(orderId: String): String {
    // The id is form-encoded before it is appended, so "a b" becomes "a+b".
    return XBOSS_ORDER_URL + URLEncoder.encode(orderId)
  }

  fun createGoodsUrl(goodsId: String): String {
    return XBOSS_GOODS_URL + URLEncoder.encode(goodsId)
  }

  fun createShopUrl(shopId: String): String {
    // Every occurrence of the placeholder is replaced with the encoded id.
    return XBOSS_SHOP_URL.replace(SHOP_ID_HOLDER, URLEncoder.encode(shopId))
  }
}
