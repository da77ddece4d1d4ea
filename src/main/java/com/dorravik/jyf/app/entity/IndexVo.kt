package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.ListData
import java.io.Serializable

/**
 * A page of brand cards together with banners and floating items.
 */
data class IndexVo(
        val list: ListData<BrandCardVo>? = null,
        val brandBannerVo: List<BrandBannerVo>? = null,
        val floatItems: List<FloatItemVo>? = null
) : Serializable
