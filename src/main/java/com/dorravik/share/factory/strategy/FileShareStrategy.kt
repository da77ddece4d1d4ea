/*
 * Shares one local file, given as a URL string on a FileEntity, through an ACTION_SEND intent.
 * shareWechat and copyUrl both parse the URL, check that a file exists at its path, and fill the
 * intent through buildFileIntent. shareWechat then asks the package manager for matching
 * activities. If the WeChat friend activity is among them, it launches that activity directly
 * through resolver2FileIntent; otherwise it opens the system chooser, as copyUrl always does.
 * Calls that find no entity, activity, URL or file return without doing anything.
 */
package com.dorravik.share.factory.strategy

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.MimeTypeMap
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.app.utils.media.FileEntity
import com.dorravik.share.R
import java.io.File

class FileShareStrategy(private val fileEntity: FileEntity?) : IShareStrategy() {
    override fun shareMore() {
    }

    override fun shareWechat() {
        if (fileEntity == null || fileEntity!!.activity == null || fileEntity!!.url.isNullOrBlank()) return
        val intent: Intent = Intent()
        val uri: Uri = Uri.parse(fileEntity!!.url)
        val file: File? = File(uri.path)
        // The File is used only for this existence check and for its extension; the intent carries
        // the parsed Uri itself.
        if (file?.exists() == true) {
            buildFileIntent(file, intent, fileEntity!!, uri)
            //查看选项中是否有对应微信的选项
            val resolves: MutableList<ResolveInfo> =
                fileEntity!!.activity.packageManager.queryIntentActivities(intent, 0)
            var resolveInfo: ResolveInfo? = null
            // The first activity whose package and class both equal the WeChat friend target is
            // chosen; any other result falls through to the chooser.
            for (info: ResolveInfo? in resolves) {
                if (info?.activityInfo?.packageName == getWechatPackageName() && info.activityInfo.name == getWechatFriendActivityName()) {
                    resolveInfo = info
                    break
                }
            }
            //直接修改微信选项的内容，以达到分享要求
            var intentTemp: Intent = if (resolveInfo != null) {
                resolver2FileIntent(resolveInfo, file, fileEntity!!, uri)
            } else {
                Intent.createChooser(intent, ResourceUtil.getString(R.string.share_to))
            }
            fileEntity!!.activity.startActivity(intentTemp)
        }
    }

    override fun shareCircle() {
    }

    override fun copyUrl() {
        if (fileEntity == null || fileEntity!!.activity == null || fileEntity!!.url.isNullOrBlank()) return
        val intent: Intent = Intent()
        val uri: Uri = Uri.parse(fileEntity!!.url)
        val file: File? = File(uri.path)
        if (file?.exists() == true) {
            buildFileIntent(file, intent, fileEntity!!, uri)
            fileEntity!!.activity.startActivity(
                Intent.createChooser(
                    intent,
                    ResourceUtil.getString(R.string.share_to)
                )
            )
        }
    }


    private fun buildFileIntent(file: File, intent: Intent, fileEntity: FileEntity, uri: Uri?) {
        val extension = BitmapSaver.getExtension(file.path)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_SUBJECT, fileEntity.title ?: "")
        intent.putExtra(Intent.EXTRA_TEXT, fileEntity.text ?: "")
        intent.type = mimeType ?: "*/*"
        intent.putExtra("Kdescription", fileEntity.title ?: "")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    fun resolver2FileIntent(
        resInfo: ResolveInfo,
        file: File,
        fileEntity: FileEntity,
        uri: Uri?
    ): Intent {
        val socialName = resInfo.activityInfo.packageName
        val intent = Intent()
        intent.component = ComponentName(socialName, resInfo.activityInfo.name)
        // The explicit component is set before the shared builder fills in action, type and
        // extras, so the direct launch carries the same content that the query matched.
        buildFileIntent(file, intent, fileEntity, uri)
        return intent
    }
}
