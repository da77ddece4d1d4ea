/*
 * Shares several images, given as paths on a MultiPicEntity, by turning them into Uris and sending
 * them in one intent. shareWechat and copyUrl send every Uri with ACTION_SEND_MULTIPLE through
 * buildMultiIntentCircle. shareWechat, like shareCircle, first queries the package manager for
 * WeChat's own target activity and launches it directly when found, otherwise the chooser.
 * shareCircle needs WeChat installed and uses buildMultiIntent, whose content depends on WeChat's
 * installed version code. Every entry point returns early when the entity, its activity or its
 * path list is missing or empty.
 */
package com.dorravik.share.factory.strategy

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.jyf.app.utils.media.MultiPicEntity
import com.dorravik.jyf.app.utils.media.NEW_VERSION_CIRCLE_ACTION
import com.dorravik.share.R
import com.dorravik.share.util.getVersionCode

class MultiPicShareStrategy(private val multiPicEntity: MultiPicEntity?) :
    IShareStrategy() {

    /**
     * Version codes below this value get the whole list; at or above it only the first image is
     * sent (see buildMultiIntent).
     */
    private val VERSION_CODE_FOR_WEI_XIN_VER7 = 1380
    /**
     * The package whose installed version code buildMultiIntent reads.
     */
    private val PACKAGE_NAME_WEI_XIN = "com.tencent.mm";

    override fun shareMore() {
    }

    override fun shareWechat() {
        if (multiPicEntity == null || multiPicEntity!!.activity == null || multiPicEntity!!.paths == null || multiPicEntity!!.paths.isNullOrEmpty()) return

        val imageUris = pathsToUris(multiPicEntity!!.paths)

        val intent: Intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        buildMultiIntentCircle(intent, imageUris, multiPicEntity!!.text)
        //查看选项中是否有对应微信的选项
        val resolves: MutableList<ResolveInfo> =
            multiPicEntity!!.activity.packageManager.queryIntentActivities(intent, 0)
        var resolveInfo: ResolveInfo? = null;
        for (info: ResolveInfo? in resolves) {
            if (info?.activityInfo?.packageName == getWechatPackageName() && info.activityInfo.name == getWechatFriendActivityName()) {
                resolveInfo = info
                break
            }
        }
        //直接修改微信选项的内容，以达到分享要求
        var intentTemp: Intent = if (resolveInfo != null) {
            resolver2Intent(resolveInfo, imageUris, multiPicEntity!!.text)
        } else {
            Intent.createChooser(intent, ResourceUtil.getString(R.string.share_to))
        }
        multiPicEntity!!.activity.startActivity(intentTemp)


    }

    /**
     * Builds a fresh intent aimed explicitly at the matched activity, with the same action and
     * extras the query used, so startActivity skips the chooser.
     */
    private fun resolver2Intent(
        info: ResolveInfo,
        list: ArrayList<Uri>,
        text: String?
    ): Intent {
        val socialName = info.activityInfo.packageName
        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.component = ComponentName(socialName, info.activityInfo.name)
        buildMultiIntentCircle(intent, list, text)
        return intent
    }


    override fun shareCircle() {
        if (multiPicEntity == null || multiPicEntity!!.activity == null || multiPicEntity!!.paths == null || multiPicEntity!!.paths.isNullOrEmpty()) return

        val imageUris = pathsToUris(multiPicEntity!!.paths)

        // Unlike shareWechat, which falls back to the chooser, this path stops with a toast when
        // WeChat is absent.
        if (isWechatInstalled()) {
            val intent = Intent()
            intent.action = NEW_VERSION_CIRCLE_ACTION
            // buildMultiIntent overwrites the action set just above in both of its branches, so
            // the query and the launch use ACTION_SEND_MULTIPLE or ACTION_SEND.
            buildMultiIntent(intent, imageUris, multiPicEntity!!.text ?: "")
            //查看圈选项中是否有对应微信圈的选项
            val resolves: MutableList<ResolveInfo> =
                multiPicEntity!!.activity.packageManager.queryIntentActivities(intent, 0)
            var resolveInfo: ResolveInfo? = null;
            for (info: ResolveInfo? in resolves) {
                if (info?.activityInfo?.packageName == getWechatPackageName() && info.activityInfo.name == getWechatCircleActivityName()) {
                    resolveInfo = info
                    break
                }
            }
            //直接修改微信圈选项的内容，以达到分享要求
            if (resolveInfo != null) {
                // Reusing the queried intent and only pinning its component keeps the
                // version-dependent action and extras.
                intent.component =
                    ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                multiPicEntity!!.activity.startActivity(intent)
            } else {
                multiPicEntity!!.activity.startActivity(
                    Intent.createChooser(
                        intent,
                        ResourceUtil.getString(R.string.share_to)
                    )
                )
            }
        } else {
            showToast(R.string.wx_not_installed)
        }
    }

    override fun copyUrl() {
        if (multiPicEntity == null || multiPicEntity!!.activity == null || multiPicEntity!!.paths == null || multiPicEntity!!.paths.isNullOrEmpty()) return

        val imageUris = pathsToUris(multiPicEntity!!.paths)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        buildMultiIntentCircle(intent, imageUris, multiPicEntity!!.text)
        multiPicEntity!!.activity.startActivity(
            Intent.createChooser(
                intent,
                ResourceUtil.getString(R.string.share_to)
            )
        )

    }

    /**
     * The branch is picked by comparing the installed version code with the threshold. For
     * example, 1200 sends every Uri under ACTION_SEND_MULTIPLE, while 1380 or more, including the
     * 13800 returned when the lookup fails, sends only list.first() under ACTION_SEND.
     */
    private fun buildMultiIntent(intent: Intent, list: ArrayList<Uri>, s: String?) {
        val currentVersionCode = getVersionCode(multiPicEntity?.activity, PACKAGE_NAME_WEI_XIN)
        if (currentVersionCode < VERSION_CODE_FOR_WEI_XIN_VER7) {
            intent.action = Intent.ACTION_SEND_MULTIPLE;
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
        } else {
            intent.action = Intent.ACTION_SEND;
            intent.putExtra(Intent.EXTRA_STREAM, list.first())
        }

        intent.type = "image/*"
        intent.putExtra("Kdescription", s ?: "");//微信发朋友圈标题
        // Read and write grants let the receiving app open the Uris in the intent while it handles
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Unlike buildMultiIntent, this always attaches the whole list and leaves the action to the
     * caller.
     */
    private fun buildMultiIntentCircle(intent: Intent, list: ArrayList<Uri>, s: String?) {
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
        intent.type = "image/*"
        intent.putExtra("Kdescription", s ?: "");//微信发朋友圈标题
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
