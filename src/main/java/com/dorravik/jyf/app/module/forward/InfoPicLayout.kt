package com.dorravik.jyf.app.module.forward

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandGoodsVo

/**
 * 转发图片上的商品信息: brand, number and name, price, description (layout v_info_pic_layout)
 */
class InfoPicLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    fun setInfos(brandName: String?, priceStr: String, goods: BrandGoodsVo) {
        findViewById<TextView>(R.id.info_brand_tv).text = brandName
        findViewById<TextView>(R.id.info_name_tv).text = listOfNotNull(goods.activityItemNo, goods.shortName).joinToString(".")
        findViewById<TextView>(R.id.info_price_tv).text = ResourceUtil.getString(R.string.cny_str, priceStr)
        findViewById<TextView>(R.id.info_desc_tv).text = goods.displayDescription
    }
}
