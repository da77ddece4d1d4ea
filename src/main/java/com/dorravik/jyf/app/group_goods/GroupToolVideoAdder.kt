package com.dorravik.jyf.app.group_goods

import android.app.Activity
import android.content.Intent
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.utils.Router
import com.dorravik.videouploader.video_uploader.GxmVideoUploader
import com.dorravik.videouploader.video_uploader.TXUGCPublishTypeDef

/**
 * Adds recorded videos to a tool grid (the editors of an activity's and a goods' media): opens the
 * camera, puts the recorded video in the grid marked uploading, uploads it and then keeps the
 * uploaded video's id and address; a failed upload takes it out again.
 */
class GroupToolVideoAdder(private val activity: BaseActivity) : TXUGCPublishTypeDef.ITXVideoPublishListener {

    private val uploader = GxmVideoUploader(activity, HostConfig.getBaseUrl() + "v2/ecommerce/app/getSignature")

    private var grid: GroupToolControlView? = null
    private var groupName: String? = null
    private var uploadingItem: GroupToolData? = null

    /**
     * Records a video for [grid], whose media belong to the group [groupName]
     */
    fun chooseVideo(grid: GroupToolControlView, groupName: String?) {
        // One upload at a time: a second request while one is in flight is ignored.
        if (uploadingItem != null) return
        this.grid = grid
        this.groupName = groupName
        Router.openCamera(activity, 1, REQUEST_CODE)
    }

    /**
     * @return true when the result is the camera's
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE) return false
        // The camera returns a list of paths under "video"; only the first is used.
        val path = (data?.getSerializableExtra("video") as? List<*>)?.firstOrNull() as? String
        if (resultCode == Activity.RESULT_OK && path != null) {
            upload(path)
        }
        // Returns true even on cancel or a missing path, so the result is not passed on.
        return true
    }

    private fun upload(path: String) {
        val grid = grid ?: return
        // The video shows at once as a deletable local video marked uploading, before the upload
        // starts.
        val item = GroupToolData.convertSingle(MediaInfo(mediaType = "VIDEO", mediaUrl = path, groupName = groupName),
            canDelete = true, isLocalVideo = true).apply { uploading = true }
        uploadingItem = item
        grid.datas.add(item)
        grid.refresh()
        // A failed start ends the same way as a failed completion: the tile is removed.
        uploader.uploadVideo(activity, path, this) { status, _ ->
            if (status != TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
                finish(null)
            }
        }
    }

    override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
    }

    override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
        // Only an OK result keeps the tile; any other result removes it and shows the message.
        finish(result.takeIf { it.retCode == TXUGCPublishTypeDef.PUBLISH_RESULT_OK })
        if (result.retCode != TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
            ToastHelper.showToast(result.descMsg)
        }
    }

    private fun finish(result: TXUGCPublishTypeDef.TXPublishResult?) {
        // This runs once per upload. If both a start failure and a completion arrive, the second
        // finds uploadingItem null and returns.
        val item = uploadingItem ?: return
        uploadingItem = null
        if (result == null) {
            grid?.datas?.remove(item)
        } else {
            // The local path is replaced by the uploaded video's id and address.
            item.activityInfo = MediaInfo(mediaId = result.videoId, mediaType = "VIDEO", mediaUrl = result.videoURL, groupName = groupName)
            item.uploading = false
        }
        grid?.refresh()
    }

    fun destroy() {
        uploader.handleDestroy()
    }

    companion object {
        /**
         * The camera result is matched by this code, so it must differ from the page's other
         * request codes.
         */
        const val REQUEST_CODE = 4370
    }
}
