package com.dorravik.share.factory.strategy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.app.utils.media.UrlEntity
import com.dorravik.share.R
import com.dorravik.share.wx.WXShareInternalManager

/**
 * 分享网页链接：微信好友和朋友圈走微信 SDK 的网页消息，复制链接写入剪贴板
 */
class UrlStrategy(private val urlEntity: UrlEntity?) : IShareStrategy() {

    override fun shareWechat() {
        val entity = urlEntity ?: return
        if (entity.url.isNullOrBlank()) return
        WXShareInternalManager.share(false, entity.url, entity.title ?: "", entity.description ?: "", null)
    }

    override fun shareCircle() {
        val entity = urlEntity ?: return
        if (entity.url.isNullOrBlank()) return
        WXShareInternalManager.share(true, entity.url, entity.title ?: "", entity.description ?: "", null)
    }

    override fun copyUrl() {
        val entity = urlEntity ?: return
        if (entity.url.isNullOrBlank()) return
        val cmb = Foundation.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText(ResourceUtil.getString(R.string.share_text), entity.url))
        ToastHelper.showToast(R.string.copy_url_success)
    }

    override fun shareMore() {
        val entity = urlEntity ?: return
        val context = entity.context ?: return
        if (entity.url.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, entity.title ?: "")
        intent.putExtra(Intent.EXTRA_TEXT, entity.url)
        context.startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.share_to)))
    }
}
