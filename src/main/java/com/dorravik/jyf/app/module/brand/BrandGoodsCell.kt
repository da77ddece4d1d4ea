package com.dorravik.jyf.app.module.brand

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.SkuVo
import com.dorravik.jyf.app.ui.AddInShopAnimView
import com.dorravik.utils.Router
import unnamed.dpToPx
import unnamed.toResourceString

/**
 * 活动商品卡片：图片、名称、价格、规格，选规格后加入购物车。特卖馆列表、搜索结果和商品详情共用。
 *
 * @param sourceCallback 打开本卡片所在页面的来源，没有时用 pageNameCallback
 * @param pageNameCallback 本卡片所在页面的名称，作为打开其它页面的来源
 * @param useFitHeight 图片按原比例显示；否则为固定高度的方图
 * @param memberLevel 会员等级，不为空时显示在价格旁
 * @param freightTypeName 运费类型（如国补包邮），不为空时显示
 * @param showActivityEntry 显示所属品牌活动的入口
 */
class BrandGoodsCell(
        private val activity: BrandCardVo?,
        data: BrandGoodsVo?,
        private val ui: BaseUi,
        private val sourceCallback: (() -> String)?,
        private val pageNameCallback: () -> String,
        addAnimView: AddInShopAnimView?,
        private val useFitHeight: Boolean = true,
        private val memberLevel: String? = null,
        private val freightTypeName: String? = null,
        private val showActivityEntry: Boolean = false
) : BaseRecyclerCell<BrandGoodsVo, BaseRecyclerViewHolder>(data), IGoodDetailView {

    /**
     * The presenter reports back to this cell, not to the page. The BaseUi members below pass
     * through to ui, so the presenter's subscriptions and loading display belong to the page.
     */
    private val presenter = GoodDetailPresenter(this)

    /**
     * Kept so every later bind shows the badge set by setForwardEnabled, even if no holder was
     * bound when the presenter answered.
     */
    private var forwarded = false

    /**
     * The forward state is only watched when both the activity uuid and the goods id are known.
     * Otherwise the badge stays hidden.
     */
    init {
        val activityUuid = activity?.uuid
        val id = data?.id
        if (activityUuid != null && id != null) {
            presenter.registerForwardObserver(activityUuid, id)
        }
    }

    override fun getType(): Int = BrandActiveListFragment.GOOD_TYPE

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_brand_goods, parent)
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        val goods = data ?: return
        val image = viewHolder.getView<ImageView>(R.id.iv_goods_image)
        image.adjustViewBounds = useFitHeight
        image.scaleType = if (useFitHeight) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        image.loadUrl(goods.mainImage())

        // Reads like "12.Short name". If either part is missing, the dot is dropped with it.
        viewHolder.setText(R.id.tv_goods_name, listOfNotNull(goods.activityItemNo, goods.shortName).joinToString("."))
        viewHolder.setText(R.id.tv_goods_des, goods.displayDescription ?: "")

        val salePrice = BrandGoodsFormatter.getSalePriceText(goods)
        // A goods without SKUs shows nothing rather than a bare currency sign.
        viewHolder.setText(R.id.tv_sale_price, if (salePrice.isEmpty()) "" else R.string.rmb_price.toResourceString(salePrice))
        val listPrice = viewHolder.getView<TextView>(R.id.tv_list_price)
        val listPriceText = BrandGoodsFormatter.getPriceText(goods)
        listPrice.text = if (listPriceText.isEmpty()) "" else R.string.rmb_price.toResourceString(listPriceText)
        // Or-ing the flag leaves the other paint flags of a recycled view as they were.
        listPrice.paintFlags = listPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        showOptional(viewHolder, R.id.tv_member_level, memberLevel)
        showOptional(viewHolder, R.id.tv_freight, freightTypeName)
        viewHolder.setVisibility(R.id.tv_forwarded, if (forwarded) View.VISIBLE else View.GONE)
        viewHolder.setVisibility(R.id.tv_sold_out, if (goods.isSoldout) View.VISIBLE else View.GONE)

        bindSkus(viewHolder.getView(R.id.fl_skus), goods)

        val addCart = viewHolder.getView<TextView>(R.id.tv_add_cart)
        // Disabled when the goods is sold out or the activity has not started. The label only
        // changes with the start.
        addCart.isEnabled = !goods.isSoldout && isStarted()
        addCart.text = if (isStarted()) R.string.add_shopping_cart.toResourceString() else R.string.activity_not_start.toResourceString()
        addCart.setOnClickListener { addToCart(goods) }

        val entry = viewHolder.getView<TextView>(R.id.tv_activity_entry)
        if (showActivityEntry && activity != null) {
            entry.visibility = View.VISIBLE
            entry.text = activity.brandName
            entry.setOnClickListener {
                Router.openBrandActivity(it.context, activity.uuid, activity.brandLogoUrl, source())
            }
        } else {
            entry.visibility = View.GONE
        }
    }

    /**
     * Blank text hides the view; null text is set as "".
     */
    private fun showOptional(viewHolder: BaseRecyclerViewHolder, id: Int, text: String?) {
        viewHolder.setVisibility(id, if (text.isNullOrBlank()) View.GONE else View.VISIBLE)
        viewHolder.setText(id, text ?: "")
    }

    /**
     * One button per SKU. An SKU out of stock can't be chosen; choosing one clears the others.
     */
    private fun bindSkus(layout: FlexboxLayout, goods: BrandGoodsVo) {
        // Buttons are rebuilt on every bind and after every SKU click. Without clearing, they
        // would pile up.
        layout.removeAllViews()
        goods.skus.orEmpty().forEach { sku ->
            if (sku.isInStock == false) sku.selectStatus = 3
            val tv = TextView(layout.context)
            tv.text = sku.style
            tv.setPadding(8.dpToPx(), 3.dpToPx(), 8.dpToPx(), 3.dpToPx())
            tv.setBackgroundResource(R.drawable.bg_sku_selector)
            tv.isSelected = sku.selectStatus == 2
            tv.isEnabled = sku.selectStatus != 3
            tv.setOnClickListener {
                // Every SKU that can be chosen goes back to 1, so at most one SKU holds 2. SKUs at
                // 3 stay unavailable.
                goods.skus.orEmpty().forEach { if (it.selectStatus != 3) it.selectStatus = 1 }
                sku.selectStatus = 2
                // Only this layout is redrawn, not the whole row.
                bindSkus(layout, goods)
            }
            layout.addView(tv, FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0, 8.dpToPx(), 6.dpToPx())
            })
        }
    }

    /**
     * The chosen SKU, or the only one in stock when the goods has just one.
     */
    private fun selectedSku(goods: BrandGoodsVo): SkuVo? {
        val skus = goods.skus.orEmpty()
        // With several SKUs and none chosen, this is null. A single SKU counts as chosen unless it
        // is at 3.
        return skus.firstOrNull { it.selectStatus == 2 }
                ?: skus.singleOrNull()?.takeIf { it.selectStatus != 3 }
    }

    private fun addToCart(goods: BrandGoodsVo) {
        val sku = selectedSku(goods)
        val skuId = sku?.id
        // Covers both "nothing chosen" and a chosen SKU without an id.
        if (skuId == null) {
            ToastHelper.showToast(R.string.please_choose_sku)
            return
        }
        // The card's activity uuid wins over the goods' own. Missing values go on as empty
        // strings.
        presenter.addGoodInShoppingCart(activity?.uuid ?: goods.activityUuid ?: "", goods.id ?: "",
                goods.activityItemNo ?: "", skuId, null, true)
    }

    /**
     * A card with no activity or no start time counts as started, because start 0 is always in the
     * past.
     */
    private fun isStarted(): Boolean = System.currentTimeMillis() >= (activity?.startTimeInMillisecond ?: 0)

    private fun source(): String = sourceCallback?.invoke() ?: pageNameCallback()

    override fun showGoodDetail(item: BrandGoodsVo, memberLevel: String?) {
        refreshData(item)
    }

    override fun onAddToCartSuccess(skuId: String) {
        // The added SKU goes back to "not chosen", so a goods with several SKUs needs a new choice
        // before the next add.
        data?.skus?.forEach { if (it.id == skuId) it.selectStatus = 1 }
        viewHolder?.let { onBindViewHolder(it) }
    }

    override fun onSkuOutOfStock() {
        // The chosen SKU becomes unavailable, and its button is disabled from this bind on.
        data?.skus?.forEach { if (it.selectStatus == 2) it.selectStatus = 3 }
        viewHolder?.let { onBindViewHolder(it) }
    }

    override fun onAddCartRejected() {
        ToastHelper.showToast(R.string.add_cart_rejected)
    }

    override fun setForwardEnabled(enabled: Boolean) {
        // Stored for later binds. The badge changes at once only if a holder is bound now.
        forwarded = enabled
        viewHolder?.setVisibility(R.id.tv_forwarded, if (enabled) View.VISIBLE else View.GONE)
    }

    override val viewDisplay: ViewDisplayDelegate
        get() = ui.viewDisplay

    override val disposableManager: DisposableManager
        get() = ui.disposableManager

    override val apolloManager: ApolloBinderManager
        get() = ui.apolloManager

    override var commonPager: ICommonPager?
        get() = ui.commonPager
        set(value) {
            ui.commonPager = value
        }
}
