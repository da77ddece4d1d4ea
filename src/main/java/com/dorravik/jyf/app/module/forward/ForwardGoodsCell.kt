/*
 * Binds one product tile showing description, image, sale price, struck-through list price,
 * earnings and a sold-out cover, plus a marker for whether the item was already forwarded. The
 * marker comes from a database query that the cell subscribes to on its first bind. Each emission
 * is stored in forwardItem and applied to the holder the cell has at that moment. Binding
 * reapplies the stored state as well, so the marker is correct both when data arrives later and
 * when a holder is recycled.
 */
package com.dorravik.jyf.app.module.forward

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.Item
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.module.brand.BrandGoodsFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs
import unnamed.dpToPx
import unnamed.toDoubleIgnoreException

class ForwardGoodsCell(data: BrandGoodsVo, val ui: BaseUi) : BaseRecyclerCell<BrandGoodsVo, BaseRecyclerViewHolder>(data) {

    /**
     * Created at most once per cell and handed to ui.disposableManager, which owns its disposal.
     */
    private lateinit var forwardStatusDispose: Disposable
    private var forwardItem: Item? = null

    override fun getType(): Int {
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_forward_goods, parent, false))
    }

    private fun registerForwardObserver(activityId: String, itemId: String) {
        // The lateinit check makes a rebind reuse the first subscription, so the ids from the
        // first bind are the ones observed.
        if (!::forwardStatusDispose.isInitialized) {
            val db = UserDatabase.getDatabase()
            // The query runs on the io scheduler and results arrive on the main thread, where
            // views may be touched.
            forwardStatusDispose = db.itemDao()
                    .observeItem(activityId, itemId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { item ->
                        forwardItem = item
                        updateForwardStatus()
                    }
            ui.disposableManager.addDisposable(forwardStatusDispose)
        }
    }

    private fun updateForwardStatus() {
        viewHolder?.setVisibility(R.id.has_forward_imv, if (hasForward()) View.VISIBLE else View.GONE)
    }

    private fun hasForward(): Boolean {
        // forwardItem stays null until the first emission, which keeps the marker hidden.
        return forwardItem?.isSharedSingle == true
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // Null ids are passed as empty strings.
        registerForwardObserver(mData.activityUuid ?: "", mData.id ?: "")
        //商品描述
        viewHolder.setText(R.id.profit_tv, data.displayDescription)
        //商品图片
        viewHolder.getView<ImageView>(R.id.goods_image_view).loadUrlWithRound(data.mainImage())
        //商品价格
        val priceStr = SpannableString(getPriceStr())
        // Only the first character is resized, to 10dp.
        priceStr.setSpan(AbsoluteSizeSpan(10.dpToPx()), 0, 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        viewHolder.setText(R.id.price_tv, priceStr)
        //市场价格
        val listPriceStr = SpannableString(ResourceUtil.getString(R.string.cny, data?.listPrice.toDoubleIgnoreException()))
        listPriceStr.setSpan(StrikethroughSpan(), 0, listPriceStr.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val rightPriceTv = viewHolder.getView<TextView>(R.id.tag_price_tv)
        rightPriceTv.text = listPriceStr
        //价格不高于市场价时显示市场价
        val listPriceRange = BrandGoodsFormatter.getPriceRange(mData)
        // The list price appears only when the top of the sale range does not exceed it. INVISIBLE
        // keeps its space, so the row does not shift.
        if (listPriceRange.second <= data?.listPrice.toDoubleIgnoreException()) {
            viewHolder.setVisibility(R.id.tag_price_tv, View.VISIBLE)
        } else {
            viewHolder.setVisibility(R.id.tag_price_tv, View.INVISIBLE)
        }
        //预计赚
        val profitStr = SpannableString(getProfitStr())
        profitStr.setSpan(AbsoluteSizeSpan(10.dpToPx()), 0, 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        viewHolder.setText(R.id.profit_prefix_tv, profitStr)
        viewHolder.setVisibility(R.id.layout_cover, if (mData.isSoldout) View.VISIBLE else View.GONE)
        // Applies the last stored result; before any emission the marker is hidden.
        updateForwardStatus()
    }

    private fun getPriceStr(): String {
        val priceRange = BrandGoodsFormatter.getPriceRange(mData)
        // A spread over 0.001 counts as a real range and is formatted from its lower bound. E.g.
        // (19.9, 29.9) uses cny_start_with_space with 19.9, while (19.9, 19.9) uses
        // cny_with_space.
        return if (abs(priceRange.second - priceRange.first) > 0.001) {
            ResourceUtil.getString(R.string.cny_start_with_space, priceRange.first)
        } else {
            ResourceUtil.getString(R.string.cny_with_space, priceRange.first)
        }
    }

    private fun getProfitStr(): String {
        // Same rule as getPriceStr, applied to the range after adding the amount from
        // ForwardDefaults.
        val priceRange = BrandGoodsFormatter.getAddedPriceRange(mData, ForwardDefaults.defaultAddAmount().toDouble())
        return if (abs(priceRange.second - priceRange.first) > 0.001) {
            ResourceUtil.getString(R.string.cny_start_with_space, priceRange.first)
        } else {
            ResourceUtil.getString(R.string.cny_with_space, priceRange.first)
        }
    }
}
