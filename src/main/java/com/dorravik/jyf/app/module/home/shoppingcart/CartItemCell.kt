/*
 * Renders one shopping-cart entry as a RecyclerView cell, showing image, name, spec, quantity,
 * remark and price, with a selection checkbox whose state comes from the shared CartChecker. User
 * actions are passed on rather than handled here: checkbox changes, remark edits and removals go
 * to the ICartCell callback, and quantity edits open EditQtyDialog with the IShopingCartView. A
 * long press fades in a cover with delete and cancel actions, and an isAnimating flag stops a show
 * and a hide from overlapping. The background depends on whether the cell is the last of its shop,
 * and the divider on whether the previous adapter item is a CartBrandCell.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.animation.Animator
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialogInput
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlDontTransform
import com.dorravik.foundation.coreutil.ui.SimpleAnimatorListener
import com.dorravik.foundation.coreutil.ui.SpecialCharFilter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CartItemVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.ui.ManuallyCheckBox
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.toColor
import unnamed.toDoubleIgnoreException
import unnamed.orEmpty

class CartItemCell(itemData: CartItemVo,
                   private val callback: ICartCell,
                   private val ui: IShopingCartView,
                   private val cartChecker: CartChecker,
                   private val isLastOfShop: Boolean,
                   private val memberLevel: String?)
    : BaseRecyclerCell<CartItemVo, BaseRecyclerViewHolder>(itemData), IChecker {

    companion object {
        /**
         * Fade duration in milliseconds for showing and hiding the cover overlay.
         */
        const val ANIM_TIME = 100L
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_cart_item_layout, parent, false))
    }

    override fun updateCheckStatus() {
        // The checked state is restored without firing the listener, and only then is the listener
        // attached, so restoring state from cartChecker on rebind never reports a change to
        // callback.
        holder?.findView<ManuallyCheckBox>(R.id.checkbox)?.setCheckedNotCallListener(cartChecker.isItemChecked(data))
        holder?.findView<ManuallyCheckBox>(R.id.checkbox)?.setOnCheckedChangeListener { compoundButton, isChecked ->
            callback.onCheckedChange(isChecked, listOf(data))
        }
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // A recycled holder may still show the cover from a previous item, so it is hidden again
        // on every bind.
        holder?.findView<View>(R.id.cover)?.visibility = View.GONE

        val skuImageImv = viewHolder.findView<ImageView>(R.id.item_icon_imv)
        loadUrlDontTransform(skuImageImv, data.skuImage)

        viewHolder.setText(R.id.desc_tv, data.skuName)
        viewHolder.setText(R.id.style_tv, data.skuSpec)


        viewHolder.setText(R.id.count_tv, data.qty)
        if (data.comment.isNullOrEmpty())
            viewHolder.setText(R.id.comment_tv, viewHolder.getString(R.string.add_comment))
        else
            viewHolder.setText(R.id.comment_tv, viewHolder.getString(R.string.comment_with_dot) + data.comment)
        val moneyTv = viewHolder.findView<TextView>(R.id.money_tv)
        // A missing or unparsable price falls back to 0.0 before it is formatted with the cny
        // string.
        moneyTv.text = ResourceUtil.getString(R.string.cny, data.salesPrice?.toDoubleIgnoreException() ?: 0.0)
        viewHolder.findView<View>(R.id.comment_tv).setOnClickListener {
            val params = mapOf(
                    "source" to ResourceUtil.getString(R.string.shopping_cart),
                    "user_id" to LoginManager.getLoggedInMemberId())
            StatController.onEvent("shopping_cart_add_remarks_click")
            StatController.onEventWithParams("cart_remark_click", params)

            // A null or empty remark gives the add title R.string.comment; any existing remark
            // gives edit_remark.
            val title = ResourceUtil.getString(if (data.comment.orEmpty() == "") R.string.comment else R.string.edit_remark)
            // Input is capped at 140 characters and passed through SpecialCharFilter.
            // adapterPosition is read when the dialog confirms, not when it opens, so it reflects
            // the position at confirm time. The cast throws if ui is not a LifecycleOwner.
            GxmDialogInput(ui.viewDisplay.context, ui as LifecycleOwner, filters = arrayOf<InputFilter>(InputFilter.LengthFilter(140), SpecialCharFilter()), prefill = data.comment, callback = { text ->
                callback.onEditComment(viewHolder.adapterPosition, text.toString(), data)
            })
                    .title(text = title)
                    .message(R.string.remark_good_customer_info)
                    .negativeButton(R.string.cancel)
                    .positiveButton(R.string.sure)
                    .showWithCheck()

        }
        viewHolder.setOnClickListener(R.id.count_layout, View.OnClickListener {
            StatController.onEvent("shopping_cart_edit_num_click")
            StatController.onEvent("cart_edit_num_click")
            EditQtyDialog(it.context, data.serialNo, data.qty, ui).show()
        })
        viewHolder.findView<View>(R.id.delete_tv).setOnClickListener {
            // The cover fades out first, then the removal goes to callback with the current
            // adapter position.
            hideCover()
            callback.onRemoveItem(viewHolder.adapterPosition, data)
            StatController.onEvent("shopping_cart_delete_goods_click")
            StatController.onEvent("cart_delete_click")
        }
        viewHolder.findView<View>(R.id.cancel_tv).setOnClickListener {
            hideCover()
        }
        // The long press is consumed only when it opens the cover; while the cover is already
        // visible it returns false and the event is not consumed.
        viewHolder.itemView.setOnLongClickListener {
            if (!isCoverVisible()) {
                showCover()
                true
            } else {
                false
            }
        }
        viewHolder.itemView.setOnClickListener {
            Router.openItemDetail(it.context, data.activityId, data.itemId, ResourceUtil.getString(R.string.shopping_cart))
        }

        // Check state, background and divider are refreshed last, so each rebind reflects the
        // current checker state and the cell's place in its group.
        updateCheckStatus()
        updateBack()
        checkShowDivider()
    }

    private fun updateBack() {
        // Above API 21 the rounded bottom of a shop group comes from an outline provider clipping
        // a flat colour, while older levels use a rounded shape drawable. Clipping is switched off
        // explicitly for other cells because a recycled view may still carry it from a
        // last-of-shop item.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            holder?.itemView?.setBackgroundColor(R.color.bc3.toColor())

            if (isLastOfShop) {
                holder?.itemView?.outlineProvider = CartItemOutlineProvider()
                holder?.itemView?.setClipToOutline(true)
            } else {
                holder?.itemView?.setClipToOutline(false)
            }
        } else {
            if (isLastOfShop) {
                holder?.itemView?.setBackgroundResource(R.drawable.shape_bc3_corner_with_bottom_12)
            } else {
                holder?.itemView?.setBackgroundColor(R.color.bc3.toColor())
            }
        }
    }

    private fun checkShowDivider() {
        // The divider is hidden when the cell sits directly under a brand header.
        holder?.findView<View>(R.id.divider)?.visibility = if (isFirstItemOfBrands()) View.GONE else View.VISIBLE
    }

    fun isCoverVisible(): Boolean {
        return holder?.findView<View>(R.id.cover)?.visibility == View.VISIBLE
    }

    private fun isFirstItemOfBrands(): Boolean {
        val items = adapter?.items
        val previousItem: BaseRecyclerCell<*, *>? =
        if (adapter != null && items != null) {
            // At position 0, or with no holder, the index is -1, so getOrNull returns null and the
            // method reports false, which shows the divider.
            items.getOrNull((holder?.adapterPosition ?: 0) - 1)
        }else null
        return (previousItem is CartBrandCell)
    }

    /**
     * Set in onAnimationStart and cleared on end or cancel. While it is true, showCover and
     * hideCover both return at once.
     */
    private var isAnimating = false
    fun hideCover() {
        if (isAnimating) return
        // The cover is made fully opaque and visible first, so the fade always runs from the whole
        // overlay. On end it becomes GONE and the listener is cleared, so a later animate() on the
        // same view does not run this listener again.
        holder?.findView<View>(R.id.cover)?.alpha = 1F
        holder?.findView<View>(R.id.cover)?.visibility = View.VISIBLE
        holder?.findView<View>(R.id.cover)?.animate()?.alpha(0F)?.setDuration(ANIM_TIME)?.setListener(object : SimpleAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isAnimating = true
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                isAnimating = false
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                holder?.findView<View>(R.id.cover)?.animate()?.setListener(null)
                holder?.findView<View>(R.id.cover)?.visibility = View.GONE
                isAnimating = false
            }
        })?.start()
    }

    private fun showCover() {
        if (isAnimating) return
        holder?.findView<View>(R.id.cover)?.visibility = View.VISIBLE
        // Mirrors hideCover: the cover starts transparent and fades to opaque, and it stays
        // VISIBLE when the fade ends.
        holder?.findView<View>(R.id.cover)?.alpha = 0.0F
        holder?.findView<View>(R.id.cover)?.animate()?.alpha(1F)?.setDuration(ANIM_TIME)?.setListener(object : SimpleAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isAnimating = true
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                isAnimating = false
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                holder?.findView<View>(R.id.cover)?.animate()?.setListener(null)
                holder?.findView<View>(R.id.cover)?.visibility = View.VISIBLE
                isAnimating = false
            }
        })?.start()
    }

    /**
     * The view type is the ordinal of CartCellType.ITEM, so reordering that enum changes the id.
     */
    override fun getType(): Int = CartCellType.ITEM.ordinal

    override fun areItemsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        // Identity rests on the item id alone, so a changed quantity on the same id still counts
        // as the same item.
        return (cell is CartItemCell) && (cell.data.id == data.id)
    }

    override fun areContentsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        // isLastOfShop is compared as well, so an item that becomes or stops being the last of its
        // shop is rebound and its corner background updated.
        return super.areContentsTheSame(cell) && (cell as CartItemCell).isLastOfShop == isLastOfShop
    }
}
