package com.dorravik.jyf.app.module.brand

import com.dorravik.jyf.app.entity.BrandCardVo

/**
 * 特卖馆页面：列表加载的结果
 */
interface IBrandListView {

    /**
     * Passes the uuid of the activity that failed to load. error may be null.
     */
    fun onBrandLoadError(error: Throwable?, activityUuid: String)

    /**
     * @param notFound 活动未开始或找不到时为 true
     */
    fun onBrandLoaded(notFound: Boolean, brandId: String?, brandName: String?, data: BrandCardVo?)

    fun updateFuncIcons(isLiving: Boolean?)
}
