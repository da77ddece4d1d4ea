/*
 * Extends the generic tool grid to hold GroupToolData items and turn them back into MediaInfo
 * lists. Both methods walk the base class's datas and skip items that are still uploading or have
 * no activityInfo. getUploadDatas returns the raw MediaInfo, while getShowDatas first converts
 * local videos and images into display form.
 */
package com.dorravik.jyf.app.group_goods

import android.content.Context
import android.util.AttributeSet
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.group_goods.ui.ToolGridControlDataBase

class GroupToolControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ToolGridControlDataBase<GroupToolData, MediaInfo>(context, attrs, defStyleAttr) {

    override fun getUploadDatas(): List<MediaInfo> {
        val list = ArrayList<MediaInfo>()
        // A null datas yields an empty list, not null.
        datas?.forEach {
            if (!it.uploading) {
                it.activityInfo?.let { info -> list.add(info) }
            }
        }
        return list
    }

    override fun getShowDatas(): List<MediaInfo> {
        val list = ArrayList<MediaInfo>()
        datas?.forEach {
            if (!it.uploading) {
                // localVideo is checked before localImg, so an item flagged as both is treated as
                // a video; a null result from either conversion drops that item from the list.
                if (it.localVideo) {
                    it.activityInfo?.let { info ->
                        MediaInfo.toLocalShowVideo(info)?.let { list.add(it) }
                    }
                } else if (it.localImg) {
                    it.activityInfo?.let { info ->
                        MediaInfo.toLocalShowImage(info)?.let { list.add(it) }
                    }
                } else {
                    it.activityInfo?.let { list.add(it) }
                }
            }
        }
        return list
    }
}
