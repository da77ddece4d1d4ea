/*
 * Share modes for goods, each holding a button title read from string resources when the enum is
 * first initialized. A separate method returns the label used for statistics.
 */
package com.dorravik.jyf.app.module.forward

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import unnamed.toResourceString

/**
 * 分享图片策略
 */
enum class PictureShareStrategy(//分享按钮
        val title: String)//分享文案
{

    /**
     * Titles are resolved once per process, so a later locale change does not update them.
     */
    ALL_PICTURE(ResourceUtil.getResString(R.string.all_items_pic)),//图片合成，一张图

    ALL_PICTURE_WITH_INFO(ResourceUtil.getResString(R.string.all_items_pic_with_info)),//一张多图带信息，分享朋友圈

    ONE_PICTURE_WITH_INFO(ResourceUtil.getResString(R.string.multi_info_image)),//一张多图带信息

    MAIN_PICTURE_WITH_INFO(ResourceUtil.getResString(R.string.main_info_image)),//主图带信息

    VIDEO(R.string.goods_video.toResourceString())//视频
    ;


    /**
     * MAIN_PICTURE_WITH_INFO reuses its own title resource. VIDEO is the only constant reaching
     * the else branch.
     */
    fun getPhoneSettingStrForSta(): String {
        return when (this) {
            ONE_PICTURE_WITH_INFO -> ResourceUtil.getResString(R.string.wechat_item_merge_pic)
            ALL_PICTURE_WITH_INFO -> ResourceUtil.getResString(R.string.wechat_item_info_pic)
            ALL_PICTURE -> ResourceUtil.getResString(R.string.friends_all_items_pic)
            MAIN_PICTURE_WITH_INFO -> ResourceUtil.getResString(R.string.main_info_image)
            else -> {
                return R.string.goods_video.toResourceString()
            }
        }
    }
}
