/*
 * Shares one video file, taken from a VideoEntity, through Android send intents. Both direct paths
 * turn the entity's path into a Uri, return early if the file is missing, and fill an ACTION_SEND
 * intent with buildFileIntent. shareWechat sends to one matching resolved activity when there is
 * one and otherwise opens a chooser, while shareMore always opens a chooser. shareCircle instead
 * shows a dialog whose clear-cache label runs clearCache on a Flowable; clearCache deletes the
 * files in the cache image folder except the shared video and reports progress by rewriting that
 * label, which clearCacheTv holds for the most recently built dialog.
 */
package com.dorravik.share.factory.strategy

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.positiveButtonColor
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Config
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.getColor
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.app.utils.media.VideoEntity
import com.dorravik.share.R
import io.reactivex.Flowable
import java.io.File

/**
 * When videoEntity or its context is null, shareWechat and shareMore start nothing.
 */
class VideoShareStrategy(private val videoEntity: VideoEntity?) : IShareStrategy() {

    /**
     * Null until showInfoDialog builds a dialog, and replaced each time another dialog is built.
     */
    private var clearCacheTv: TextView? = null
    /**
     * Set when a clear subscribes and reset in doFinally, so it is reset on success and on error
     * alike.
     */
    private var isClearing = false

    override fun shareWechat() {

        // Both a context and a non-blank path are required before any intent is built.
        if (videoEntity?.context != null && !videoEntity.videoPath.isNullOrBlank()) {
            val uri = Uri.parse(videoEntity.videoPath)
            val file = File(uri.path)
            if (!file.exists()) {
                return
            }
            val shareIntent = Intent()
            buildFileIntent(file, shareIntent, uri)

            // Flags 0 lists every activity that accepts this send intent with its MIME type, so
            // the loop below only sees handlers for this file type.
            val infos =
                videoEntity.context.packageManager.queryIntentActivities(shareIntent, 0)

            var chooseIntent: Intent? = null
            // Prefer sending straight to the WeChat activity when it can handle the file
            for (info in infos) {
                if (info.activityInfo.packageName == getWechatPackageName() && info.activityInfo.name == getWechatFriendActivityName()) {
                    // A new explicit intent carrying the same extras is built for the matched
                    // activity, so it skips the chooser.
                    chooseIntent = info.resolver2FileIntent(file, uri)
                    break
                }
            }
            // No activity matched both names, so the user picks a target.
            if (chooseIntent == null) {
                chooseIntent = Intent.createChooser(shareIntent, ResourceUtil.getString(R.string.share_to))
            }
            videoEntity.context.startActivity(chooseIntent)
        }
    }

    override fun shareCircle() {
        val uri = Uri.parse(videoEntity?.videoPath)
        val file = File(uri?.path)
        if (file.exists()) {
            // The absolute path becomes the receiver of showInfoDialog and later the one path that
            // clearCache keeps.
            file.absolutePath.showInfoDialog()
        }
    }

    override fun copyUrl() {
    }

    private fun String.showInfoDialog() {
        videoEntity?.context?.run {
            val dialogView = LayoutInflater.from(this).inflate(R.layout.d_go_to_friend_share, null)
            // this@showInfoDialog is the String receiver, the video's absolute path, so the video
            // being shared survives the clear.
            clearCacheTv = dialogView.findViewById<TextView>(R.id.tv_clear_cache)?.apply {
                setOnClickListener {
                    clearCache(hashSetOf(this@showInfoDialog))
                }
            }
            // The context is passed as the lifecycle owner only when it implements LifecycleOwner;
            // otherwise null is passed.
            GxmDialog(this, this as? LifecycleOwner)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .title(R.string.go_to_friend_share)
                .negativeButton(res = R.string.cancel, click = NoopDialogAction)
                .positiveButtonColor(com.dorravik.foundation.coreutil.os.getColor(R.color.mc1))
                .positiveButton(res = R.string.open_friend_circle, click = {
                    ActivityUtils.openApp(this, "com.tencent.mm")
                })
                .customView(view = dialogView, scrollable = false)
                .showWithCheck()
        }
    }

    override fun shareMore() {
        if (videoEntity?.context != null && videoEntity.videoPath.isNotBlank()) {
            val shareIntent = Intent()
            val uri = Uri.parse(videoEntity.videoPath)
            val file = File(uri.path)
            if (!file.exists()) {
                return
            }
            buildFileIntent(file, shareIntent, uri)
            videoEntity.context.startActivity(
                Intent.createChooser(
                    shareIntent, ResourceUtil.getString(
                        R.string.share_to
                    )
                )
            )
        }
    }

    private fun buildFileIntent(file: File, shareIntent: Intent, uri: Uri) {
        val extension = BitmapSaver.getFileExtension(file.path)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = mimeType ?: "*/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // The read grant lets the receiving app open the Uri placed in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun ResolveInfo.resolver2FileIntent(file: File, uri: Uri): Intent {
        val packageName = activityInfo.packageName
        val cls = activityInfo.name
        val intent = Intent()
        intent.component = ComponentName(packageName, cls)
        buildFileIntent(file, intent, uri)
        return intent
    }

    // Deletes the cached images except the given paths
    private fun clearCache(excludedPaths : HashSet<String>?) {
        Flowable.fromCallable {
            // The folder is rebuilt on every run from external storage plus the configured cache
            // directory.
            val imageFolder = Environment.getExternalStorageDirectory().toString() + File.separator + Config.EXTERNAL_DIRECTORY_CACHE_IMAGE
            var file = File(imageFolder)
            if (file.exists()) {
                var files: Array<File>?
                files = file.listFiles()
                if (files != null) {
                    for (childFile in files) {
                        // Matching is an exact string comparison on absolute paths, so only a path
                        // that is spelled identically is kept.
                        if (excludedPaths?.contains(childFile.absolutePath) == true) {
                            continue
                        }
                        BitmapSaver.deleteFile(childFile)
                    }
                }
            }
        }
            .async()
            .doOnSubscribe {
                // The label is disabled and shows the in-progress text before any file is deleted.
                isClearing = true
                handleClearButtonChange(false, ResourceUtil.getString(R.string.clear_cache_ing), getColor(R.color.mc1))
            }
            .doFinally {
                isClearing = false
            }
            .subscribe({
                // After success the label stays disabled with the done text, so the same dialog
                // cannot start a second clear.
                handleClearButtonChange(false, ResourceUtil.getString(R.string.clear_cache_done), getColor(R.color.mc1))
            }, {
                ToastHelper.showToast(R.string.clean_cache_failure)
                // After a failure the label is enabled again with its original text, so the user
                // can retry.
                handleClearButtonChange(true, ResourceUtil.getString(R.string.manual_clear_image_cache), getColor(R.color.ac1))

            })
    }

    /**
     * Each call goes through a safe call, so nothing happens before a dialog has set clearCacheTv.
     */
    private fun handleClearButtonChange(isEnable: Boolean, text: String, color: Int) {
        clearCacheTv?.isEnabled = isEnable
        clearCacheTv?.text = text
        clearCacheTv?.setTextColor(color)
    }

    /**
     * Click handler with an empty body, passed to the cancel button.
     */
    private object NoopDialogAction : (MaterialDialog) -> Unit {
        override fun invoke(dialog: MaterialDialog) {
        }
    }
}
