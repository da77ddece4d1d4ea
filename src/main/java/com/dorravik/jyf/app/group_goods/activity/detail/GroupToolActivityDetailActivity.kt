package com.dorravik.jyf.app.group_goods.activity.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.MediaGroupInfo
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.RawMediaGroupInfo
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityInfo
import com.dorravik.jyf.app.group_goods.GroupToolControlView
import com.dorravik.jyf.app.group_goods.GroupToolData
import com.dorravik.jyf.app.group_goods.GroupToolVideoAdder
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.lorsalix.apollo.core.Apollo
import kotlinx.android.synthetic.main.a_group_tool_activity_detail.*

/**
 * 编辑一个拼团工具活动的素材：每个素材分组一格宫格，可以录视频添加、删除、拖动排序，然后保存或发布。
 * extra: activity_uuid
 */
class GroupToolActivityDetailActivity : BaseAppActivity(), IGroupToolActivityDetailView {

    var mActivityUuid: String? = null

    private val mPresenter = GroupToolActivityDetailPresenter(this)

    // Created on first use without locking, so it must only be touched on the main thread.
    private val mVideoAdder by lazy(LazyThreadSafetyMode.NONE) { GroupToolVideoAdder(this) }

    /**
     * The grid of each media group, in the activity's group order
     */
    private val mGroups = mutableListOf<Pair<String?, GroupToolControlView>>()

    override fun getLayoutId() = R.layout.a_group_tool_activity_detail

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.tool_activity_detail)

    override fun initPage(savedInstanceState: Bundle?) {
        setTitle(R.string.tool_activity_detail)
        // Save and publish both send the grids' current contents, at the moment of the click.
        tv_save.setOnClickListener { mPresenter.savToolActivityVideoAndPic(mActivityUuid, rawMediaGroups()) }
        tv_publish.setOnClickListener { mPresenter.publishToolActivity(mActivityUuid, rawMediaGroups()) }
        // A missing uuid is sent as an empty string.
        mPresenter.getToolActivityDetail(mActivityUuid.orEmpty())
    }

    override fun showActivityDetail(activityBase: ToolActivityInfo?) {
        iv_brand_logo.loadUrlWithRound(activityBase?.brandLogoUrl)
        tv_brand_name.text = activityBase?.brandName
        tv_activity_content.text = activityBase?.content
        // The views and mGroups are cleared together so that a reload does not double the groups;
        // the two must stay in step.
        ll_media_groups.removeAllViews()
        mGroups.clear()
        activityBase?.mediaGroupList.orEmpty().forEachIndexed { index, group -> addGroup(index, group) }
    }

    private fun addGroup(index: Int, group: MediaGroupInfo) {
        val view = LayoutInflater.from(this).inflate(R.layout.c_tool_media_group, ll_media_groups, false)
        view.findViewById<TextView>(R.id.tv_group_name).text = MediaInfo.groupNameForShow(group.groupName)
        val grid = view.findViewById<GroupToolControlView>(R.id.gtcv_media)
        // groupPos is the group's index in mediaGroupList. Deleting only changes the grid, and
        // nothing is sent until save or publish.
        grid.setController(GroupToolActivityDetailController(
            imgUrlsCallback = { position ->
                MediaGallery(position, grid.getShowDatas()).show(this)
            },
            adderCallback = { _, _ -> mVideoAdder.chooseVideo(grid, group.groupName) },
            deleteCallback = { data ->
                grid.datas.remove(data)
                grid.refresh()
            },
            moveFinishCallback = null
        ).apply { groupPos = index })
        grid.datas = GroupToolData.convert(group.medias, canDelete = true)
        grid.show()
        ll_media_groups.addView(view)
        // Kept with the group name so saving rebuilds the groups in the same order.
        mGroups.add(group.groupName to grid)
    }

    /**
     * The groups as saved: each uploaded media by its address (a video's, else the image's)
     */
    private fun rawMediaGroups() = mGroups.map { (groupName, grid) ->
        RawMediaGroupInfo(groupName, grid.getUploadDatas().mapNotNull { it.mediaUrl ?: it.imgUrl })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Camera results go to the video adder, and all others go to the base class.
        if (!mVideoAdder.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showDetailError(message: String?) {
        ToastHelper.showToast(message)
    }

    override fun showPublishSuccess() {
        ToastHelper.showToast(R.string.tool_publish_success)
        // Listeners hear ACTIVITY_SAVE and then the page closes; saving keeps the page open.
        Apollo.emit("ACTIVITY_SAVE")
        finish()
    }

    override fun showPublishError(message: String?) {
        ToastHelper.showToast(message)
    }

    override fun showSaveSuccess() {
        ToastHelper.showToast(R.string.tool_save_success)
        Apollo.emit("ACTIVITY_SAVE")
    }

    override fun showSaveError(message: String?) {
        ToastHelper.showToast(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching mVideoAdder here creates it if it was never used.
        mVideoAdder.destroy()
    }
}
