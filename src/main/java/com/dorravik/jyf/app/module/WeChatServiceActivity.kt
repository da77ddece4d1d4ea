package com.dorravik.jyf.app.module

import android.os.Bundle
import com.dorravik.foundation.coreutil.imagesave.ImageSaveUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import kotlinx.android.synthetic.main.a_wechat_service.*
import unnamed.toResourceString

/**
 * 专属微信客服：客服的微信名和二维码，二维码可保存到相册
 */
class WeChatServiceActivity : BaseAppActivity() {

    var kaName: String? = null

    var kaQrCodeUrl: String? = null

    override fun getLayoutId(): Int = R.layout.a_wechat_service

    override fun getPageTitle(): String = R.string.wechat_service.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        // Both fields are read only here, so changes made after the page opens are not shown.
        tv_ka_name.text = kaName
        iv_qr_code.loadUrl(kaQrCodeUrl)
        btn_save_qr_code.setOnClickListener {
            ImageSaveUtil.saveImage(this, kaQrCodeUrl ?: "", disposableManager)
        }
    }
}
