package com.dorravik.jyf.app.module.brand

import com.dorravik.jyf.app.entity.BrandGoodsVo
import unnamed.toDoubleIgnoreException
import java.util.Locale

/**
 * 商品价格：各 SKU 售价的区间，及转发时加价后的价格文字
 */
object BrandGoodsFormatter {

    /**
     * Lowest and highest sale price of the goods' SKUs; (0, 0) when it has none.
     */
    fun getPriceRange(goods: BrandGoodsVo?): Pair<Double, Double> {
        val prices = goods?.skus.orEmpty().map { it.salePrice.toDoubleIgnoreException() }
        if (prices.isEmpty()) return 0.0 to 0.0
        // prices is non-empty here, so min and max are never null. SKUs out of stock count too.
        return prices.minOrNull()!! to prices.maxOrNull()!!
    }

    /**
     * The price range with the same amount added to both ends.
     */
    fun getAddedPriceRange(goods: BrandGoodsVo?, addAmount: Double): Pair<Double, Double> {
        val range = getPriceRange(goods)
        return range.first + addAmount to range.second + addAmount
    }

    /**
     * 售价，如 "99.00" 或 "99.00-199.00"；没有 SKU 时为空串
     */
    fun getSalePriceText(goods: BrandGoodsVo?): String {
        // An empty string, not "0.00". The formatPercentPrice and formatAbsolutePrice methods
        // print "0.00" for goods without SKUs.
        if (goods?.skus.isNullOrEmpty()) return ""
        return formatRange(getPriceRange(goods))
    }

    /**
     * 市场价（活动未开始时显示）；没有时为空串
     */
    fun getPriceText(goods: BrandGoodsVo?): String {
        if (goods?.listPrice.isNullOrBlank()) return ""
        return format(goods?.listPrice.toDoubleIgnoreException())
    }

    /**
     * 按比例加价后的售价，percent 为 0.15 时加 15%
     */
    fun formatPercentPrice(goods: BrandGoodsVo?, percent: Double): String {
        val range = getPriceRange(goods)
        // A range of 100–200 at 0.15 gives "115.00-230.00".
        return formatRange(range.first * (1 + percent) to range.second * (1 + percent))
    }

    /**
     * 加上固定金额后的售价
     */
    fun formatAbsolutePrice(goods: BrandGoodsVo?, amount: Double): String {
        // 99–199 plus 10 gives "109.00-209.00".
        return formatRange(getAddedPriceRange(goods, amount))
    }

    private fun formatRange(range: Pair<Double, Double>): String {
        // A 0.001 tolerance absorbs double rounding, so equal ends show one price.
        return if (range.second - range.first > 0.001) {
            "${format(range.first)}-${format(range.second)}"
        } else {
            format(range.first)
        }
    }

    /**
     * Locale.CHINA keeps "." as the decimal separator whatever the device locale.
     */
    private fun format(price: Double) = String.format(Locale.CHINA, "%.2f", price)
}
