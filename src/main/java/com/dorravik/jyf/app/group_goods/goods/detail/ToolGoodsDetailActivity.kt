package com.dorravik.jyf.app.group_goods.goods.detail

import android.content.Intent
import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityGoodInfo
import com.dorravik.jyf.app.entity.tool_entity.ToolGoodImageInfo
import com.dorravik.jyf.app.group_goods.GroupToolData
import com.dorravik.jyf.app.group_goods.GroupToolVideoAdder
import com.dorravik.jyf.app.group_goods.goods.ToolGoodsController
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import kotlinx.android.synthetic.main.a_tool_goods_detail.*

/**
 * 编辑活动里一个商品的素材：录视频添加、删除、拖动排序，然后保存。extras: activity_uuid, good_id
 */
class ToolGoodsDetailActivity : BaseAppActivity(), IToolGoodsDetailView {

    var mActivityUuid: String? = null
    var mItemId: String? = null

    private val mPresenter = ToolGoodsDetailPresenter(this)

    // This is created on first use from the UI thread only, so it needs no locking.
    private val mVideoAdder by lazy(LazyThreadSafetyMode.NONE) { GroupToolVideoAdder(this) }

    override fun getLayoutId() = R.layout.a_tool_goods_detail

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.tool_goods_detail)

    override fun initPage(savedInstanceState: Bundle?) {
        setTitle(R.string.tool_goods_detail)
        control_view.setController(ToolGoodsController(
            true,
            imgUrlsCallback = { position -> MediaGallery(position, control_view.getShowDatas()).show(this) },
            adderCallback = { _, _ -> mVideoAdder.chooseVideo(control_view, null) },
            deleteCallback = { data ->
                control_view.datas.remove(data)
                control_view.refresh()
            }
        ))
        tv_save.setOnClickListener {
            // Each tile is saved by its media url, or by its image url when it has none. Tiles
            // with neither url are dropped.
            val medias = control_view.getUploadDatas().mapNotNull { it.mediaUrl ?: it.imgUrl }
            // The whole media list of this one good is sent as a single entry.
            mPresenter.saveGoodDetail(mActivityUuid, listOf(ToolGoodImageInfo(mItemId, medias)))
        }
        mPresenter.getGoodDetail(mActivityUuid, mItemId)
    }

    override fun showGoodDetail(activityItem: ToolActivityGoodInfo?) {
        tv_order_no.text = activityItem?.activityItemNo
        tv_serial_no.text = activityItem?.itemId
        tv_name.text = activityItem?.fullName
        // Every loaded tile is made deletable.
        control_view.datas = GroupToolData.convert(MediaInfo.convertStringList(activityItem?.medias), canDelete = true)
        control_view.show()
    }

    override fun showGoodDetailError(message: String?) {
        ToastHelper.showToast(message)
    }

    override fun onSaveGoodDetailSuccess() {
        ToastHelper.showToast(R.string.tool_save_success)
    }

    override fun onSaveGoodDetailError(message: String?) {
        ToastHelper.showToast(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The video adder takes the results of its own requests. Any other result goes to the base
        // class.
        if (!mVideoAdder.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adder is released after the base teardown has run.
        mVideoAdder.destroy()
    }
}
