/*
 * Shares one picture, given by a file path on an entity, through an ACTION_SEND intent. Each share
 * method stops quietly when the entity, its context or its path is missing or blank, then builds
 * the same image intent with getIntent. shareWechat and shareCircle look among the activities that
 * can take that intent for one whose package and class match a pair from the base class, and aim
 * the intent straight at it. If none matches they fall back to the system chooser, which shareMore
 * always shows. copyUrl does nothing here.
 */
package com.dorravik.share.factory.strategy

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.app.utils.media.OnePicEntity
import com.dorravik.share.R

class OnePicShareStrategy(private val onePicEntity: OnePicEntity?) : IShareStrategy() {

    override fun shareWechat() {
        // Since let is inline, the return on the blank-path check below leaves shareWechat itself,
        // not just the let block.
        val entity = onePicEntity ?: return
        entity.context?.let { context ->
            if (entity.picPath.isNullOrBlank()) {
                return
            }
            val intent = getIntent(entity)
            // Flags of 0 add no extra match filtering, so the list holds each activity that can
            // receive this image intent.
            val resInfoList = context.packageManager.queryIntentActivities(
                intent,
                0
            )
            var resolveInfo: ResolveInfo? = null
            // Both the package and the activity name must match, so another activity of the same
            // package is skipped, and the first match wins.
            for (info in resInfoList) {
                if (info.activityInfo.packageName == getWechatPackageName() &&
                    info.activityInfo.name == getWechatFriendActivityName()) {
                    resolveInfo = info
                    break
                }
            }
            if (resolveInfo != null) {
                // Setting the component makes the intent explicit, so no chooser appears and the
                // extras and flags from getIntent travel with it.
                intent.component = ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                context.startActivity(intent)
            } else {
                context.startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.share_to)))
            }
        }
    }

    override fun copyUrl() {}

    override fun shareCircle() {
        val entity = onePicEntity ?: return
        entity.context?.let { context ->
            if (entity.picPath.isNullOrBlank()) {
                return
            }
            val intent = getIntent(entity)
            val resInfoList = context.packageManager.queryIntentActivities(
                intent,
                0
            )
            var resolveInfo: ResolveInfo? = null
            // This is the same search as in shareWechat, but against the circle activity name.
            for (info in resInfoList) {
                if (info.activityInfo.packageName == getWechatPackageName() &&
                    info.activityInfo.name == getWechatCircleActivityName()) {
                    resolveInfo = info
                    break
                }
            }
            if (resolveInfo != null) {
                intent.component = ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                context.startActivity(intent)
            } else {
                context.startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.share_to)))
            }
        }
    }

    override fun shareMore() {
        val entity = onePicEntity ?: return
        entity.context?.let { context ->
            if (entity.picPath.isNullOrBlank()) {
                return
            }
            val intent = getIntent(entity)
            context.startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.share_to)))
        }
    }

    private fun getIntent(onePicEntity: OnePicEntity): Intent {
        // A null path would become an empty string here, but the callers already return on blank
        // paths, so the list holds one non-blank path.
        val uri = listOf(onePicEntity.picPath ?: "")
        val uriList = pathsToUris(uri)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // Only the first converted entry is sent, since ACTION_SEND carries a single EXTRA_STREAM
        // item.
        intent.putExtra(Intent.EXTRA_STREAM, uriList.first())
        intent.type = "image/*"
        intent.putExtra("Kdescription", onePicEntity.description ?: "")
        //临时授予URI读权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }
}
