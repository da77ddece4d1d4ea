/*
 * Shares or copies a plain-text string taken from an entity. shareWechat, shareMore and copyUrl
 * each stop at once when the entity, its context or its text is missing or blank. shareWechat
 * queries the activities able to receive a text intent. If the friend activity from the base class
 * is among them, it starts a fresh explicit intent from resolve2TextIntent; otherwise it opens the
 * system chooser, which shareMore always uses. copyUrl puts the text on the clipboard and shows a
 * toast, and shareCircle does nothing.
 */
package com.dorravik.share.factory.strategy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.app.utils.media.TextEntity
import com.dorravik.share.R

class TextShareStrategy(private val textEntity: TextEntity?) : IShareStrategy() {

    override fun shareWechat() {
        val entity = textEntity ?: return
        entity.context?.let { context ->
            if (entity.text.isNullOrBlank()) {
                return
            }
            val intent = Intent()
            buildTextIntent(intent, entity.text)
            // The query runs on the implicit intent before any component is set, so every text
            // receiver is listed.
            val resInfoList = context.packageManager.queryIntentActivities(
                intent,
                0
            )
            var resolveInfo: ResolveInfo? = null
            for (info in resInfoList) {
                if (info.activityInfo.packageName == getWechatPackageName() &&
                    info.activityInfo.name == getWechatFriendActivityName()) {
                    resolveInfo = info
                    break
                }
            }
            if (resolveInfo != null) {
                // A new intent with the same action, type and text is built here instead of
                // reusing the queried one.
                context.startActivity(resolve2TextIntent(resolveInfo, entity.text))
            } else {
                context.startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.share_to)))
            }
        }
    }

    override fun shareCircle() {}

    override fun shareMore() {
        val entity = textEntity ?: return
        entity.context?.let { context ->
            if (entity.text.isNullOrBlank()) {
                return
            }
            val textIntent = Intent()
            buildTextIntent(textIntent, entity.text)
            context.startActivity(Intent.createChooser(textIntent, ResourceUtil.getString(R.string.share_to)))
        }
    }

    override fun copyUrl() {
        val entity = textEntity ?: return
        // The context is only checked for presence, because the clipboard is reached through the
        // application context from Foundation.
        entity.context?.let { _ ->
            if (entity.text.isNullOrBlank()) {
                return
            }
            val cmb = Foundation.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE)
            as ClipboardManager
            // The share_text string serves as the clip's label, and the entity's text is the
            // copied content.
            cmb.setPrimaryClip(ClipData.newPlainText(ResourceUtil.getString(R.string.share_text), entity.text))
            ToastHelper.showToast(R.string.copy_url_success)
        }
    }

    private fun resolve2TextIntent(resolveInfo: ResolveInfo, content: String?): Intent {
        val packageName = resolveInfo.activityInfo.packageName
        val intent = Intent()
        intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
        buildTextIntent(intent, content)
        return intent
    }

    /**
     * Fills the given intent in place and also returns it, so callers may ignore the result, as
     * they do here.
     */
    private fun buildTextIntent(intent: Intent, content: String?): Intent {
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, content)
        return intent
    }
}
