/*
 * Renders one pick-order row in a RecyclerView and hands the row's actions to a
 * PickOrderItemPresenter, which reports back through the IPickOrderItemView callbacks on this same
 * cell. onBindViewHolder fills the date header, user, goods, price, address and status sections
 * from the entity and wires the click handlers, each of which logs a StatController event before
 * acting. Successful presenter calls show a toast and emit Apollo "REFRESH_PICK_ORDER_LIST", so
 * the list reloads instead of the cell redrawing itself. A long press fades in the view_cover
 * overlay, and the tv_cancel, tv_picked and tv_delete handlers fade it out; showCover and
 * hideCover share the isAnim flag so one fade cannot start while another runs.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithError
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.PickOrderItemEntity
import com.dorravik.jyf.app.entity.PickOrderListReq
import com.dorravik.jyf.app.utils.StatController
import com.lorsalix.apollo.core.Apollo
import androidx.lifecycle.LifecycleOwner
import kotlin.LazyThreadSafetyMode
import unnamed.orEmpty
import unnamed.toColor
import unnamed.toResourceString

/**
 * Acts as both the list cell and the presenter's view, taking its display, disposal and
 * event-binding helpers from the hosting ui.
 */
class PickOrderItemCell(data: PickOrderItemEntity, val ui: BaseUi) : BaseRecyclerCell<PickOrderItemEntity, BaseRecyclerViewHolder>(data),
    IPickOrderItemView {

    companion object {}

    /**
     * The three lazy delegates read from ui on first access and keep that value, while commonPager
     * is copied once when the cell is constructed.
     */
    override val viewDisplay: ViewDisplayDelegate by lazy { ui.viewDisplay }

    override val disposableManager: DisposableManager by lazy { ui.disposableManager }

    override val apolloManager: ApolloBinderManager by lazy { ui.apolloManager }

    override var commonPager: ICommonPager? = ui.commonPager

    /**
     * Built on first use from a click handler; LazyThreadSafetyMode.NONE adds no locking, so it
     * relies on being touched only from the UI thread.
     */
    private val mPresenter by lazy(LazyThreadSafetyMode.NONE) { PickOrderItemPresenter(this) }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_pick_order_item, parent, false))
    }

    private var isAnim = false

    /**
     * Holders are recycled between rows, so every branch sets each view's visibility and colour
     * explicitly rather than relying on the previous row's state.
     */
    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        when (data.showDateCategory) {
            true -> {
                viewHolder.setVisibility(R.id.ll_date, View.VISIBLE)
                viewHolder.setText(R.id.tv_date, data.ymdDate)
                // The tips line appears only on the first adapter row, and only when that row also
                // shows a date header.
                when (viewHolder.adapterPosition == 0) {
                    true -> viewHolder.setVisibility(R.id.tv_tips, View.VISIBLE)
                    false -> viewHolder.setVisibility(R.id.tv_tips, View.GONE)
                }
            }
            else -> viewHolder.setVisibility(R.id.ll_date, View.GONE)
        }
        when (data.orderBy) {
            "CREATE_TIME" -> {
                viewHolder.setVisibility(R.id.ll_user, View.VISIBLE)
                viewHolder.setVisibility(R.id.v_divider, View.GONE)
                // With CREATE_TIME ordering the whole row is shown, with the user row and no
                // divider.
                viewHolder.itemView.visibility = View.VISIBLE
            }
            else -> {
                viewHolder.itemView.visibility = View.VISIBLE
                // Adapter position 1 hides the divider, so the first row after the top loses its
                // separator; every other row shows it.
                when (viewHolder.adapterPosition == 1) {
                    true -> {
                        viewHolder.setVisibility(R.id.v_divider, View.GONE)
                    }
                    else -> {
                        viewHolder.setVisibility(R.id.v_divider, View.VISIBLE)
                    }
                }
                // When the user row is shown, the divider takes window_bg; otherwise it is white.
                when (data.showUserCategory) {
                    true -> {
                        viewHolder.setVisibility(R.id.ll_user, View.VISIBLE)
                        viewHolder.setBackgroundColor(R.id.v_divider, R.color.window_bg.toColor())
                    }
                    else -> {
                        viewHolder.setVisibility(R.id.ll_user, View.GONE)
                        viewHolder.setBackgroundColor(R.id.v_divider, R.color.white.toColor())
                    }
                }
            }
        }

        viewHolder.getView<ImageView>(R.id.iv_avatar).loadUrlInCircleWithError(data.userAvatar, R.drawable.ic_default_avatar)
        viewHolder.setText(R.id.tv_name, data.userName)

        viewHolder.setOnClickListener(R.id.tv_name_copy) {
            StatController.onEvent("reservation_order_copy_nick_name_click")

            ToastHelper.showToast(R.string.copy_success)
            ActivityUtils.copyToClipboard(data.userName.orEmpty())
        }

        viewHolder.getView<ImageView>(R.id.iv_goods_logo).loadUrl(data.skuImage)
        viewHolder.setText(R.id.tv_product_name, data.skuName)
        viewHolder.setText(R.id.tv_attr, data.skuSpec)
        // salesPrice is substituted into the rmb_sign format string; orEmpty keeps a null price
        // out of the format call.
        viewHolder.setText(R.id.tv_price, R.string.rmb_sign.toResourceString(data.salesPrice.orEmpty()))

        // The forward price gets its own size and colour styling from getFormatStylePrice.
        viewHolder.setText(R.id.tv_forward_price, getFormatStylePrice(data.forwardPrice))
        viewHolder.setText(R.id.tv_count, R.string.multiply_sign.toResourceString(data.qty.orEmpty()))

        // Rows without a shipping address hide the remark row and the add-by-address button, so
        // the listeners below are attached only when an address id is present.
        when (data.shippingAddressId.isNullOrBlank()) {
            true -> {
                // INVISIBLE rather than GONE keeps the remark row's space, so rows with and
                // without an address keep the same layout height.
                viewHolder.setVisibility(R.id.ll_remark, View.INVISIBLE)
                viewHolder.setVisibility(R.id.tv_use_address_add_cart, View.GONE)
            }
            false -> {
                viewHolder.setVisibility(R.id.ll_remark, View.VISIBLE)
                viewHolder.setVisibility(R.id.tv_use_address_add_cart, View.VISIBLE)
                viewHolder.setText(R.id.tv_remark, R.string.remark_with_dot.toResourceString(data.remarks.orEmpty()))
                // The copy action copies data.remarks, the same text shown in tv_remark.
                viewHolder.setOnClickListener(R.id.tv_address) {
                    StatController.onEvent("reservation_order_copy_address_click")
                    ActivityUtils.copyToClipboard(data.remarks.orEmpty())
                    ToastHelper.showToast(R.string.copy_success)
                }

                viewHolder.setOnClickListener(R.id.tv_use_address_add_cart) {
                    StatController.onEvent("reservation_order_add_cart_by_address_click")
                    // Both add-cart buttons log the same "reservation_list_add_cart" event,
                    // distinguished by the "source" value taken from each button's label string.
                    StatController.onEventWithKeyValue("reservation_list_add_cart", "source", R.string.use_address_add_cart.toResourceString())
                    showUseAddressDialog(it.context)
                }
            }
        }

        viewHolder.setOnClickListener(R.id.tv_add_cart) {
            StatController.onEvent("reservation_order_add_cart_click")
            StatController.onEventWithKeyValue("reservation_list_add_cart", "source", R.string.add_in_shopping_cart.toResourceString())
            // false marks this as a plain add, so pickOrderSuccess will not emit the address
            // refresh.
            mPresenter.pickOrder(data.serialNo.orEmpty(), false)
        }

        // getStatus returns a pair whose first value is the status text and second the text
        // colour; it is called once per use.
        viewHolder.setText(R.id.tv_status, PickOrderListReq.getStatus(data.status).first)
        viewHolder.setTextColor(R.id.tv_status, PickOrderListReq.getStatus(data.status).second)

        // A stock-out row replaces the operator row and picked button with the sold-out block,
        // which repeats the status text and colour.
        when (data.isStockOut) {
            true -> {
                viewHolder.setVisibility(R.id.cl_sold_out, View.VISIBLE)
                viewHolder.setVisibility(R.id.rl_operator, View.GONE)
                viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                viewHolder.setText(R.id.tv_sold_out_status, PickOrderListReq.getStatus(data.status).first)
                viewHolder.setTextColor(R.id.tv_sold_out_status, PickOrderListReq.getStatus(data.status).second)
            }
            false -> {
                viewHolder.setVisibility(R.id.cl_sold_out, View.GONE)
                viewHolder.setVisibility(R.id.rl_operator, View.VISIBLE)
                viewHolder.setVisibility(R.id.tv_picked, View.VISIBLE)
                // The picked button stays visible only for "NOT_PICKED" rows; any other status,
                // including null, hides it.
                if (data.status != "NOT_PICKED") {
                    viewHolder.setVisibility(R.id.tv_picked, View.GONE)
                }
            }
        }

        // Returning false when the cover is already up leaves the long press unconsumed; otherwise
        // the cover fades in and the event is consumed.
        viewHolder.getView<ConstraintLayout>(R.id.cl_goods_info).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return when (isCoverVisible()) {
                    true -> {
                        false
                    }
                    false -> {
                        showCover()
                        true
                    }
                }
            }

        })

        // Confirming runs the presenter call for this serial number and starts the cover fade-out
        // at once, without waiting for the request result.
        viewHolder.setOnClickListener(R.id.tv_picked) { view ->
            GxmDialog(view.context, ui as LifecycleOwner)
                .message(R.string.setting_to_picked)
                .negativeButton { it.dismiss() }
                .positiveButton {
                    StatController.onEvent("set_ordered_reservation")
                    mPresenter.deleteOrder(data.serialNo.orEmpty())
                    hideCover()
                }
                .show()
        }

        // Same confirm-then-hide pattern as the picked button, with its own message and event
        // name.
        viewHolder.setOnClickListener(R.id.tv_delete) { view ->
            GxmDialog(view.context, ui as LifecycleOwner)
                .message(R.string.confirm_delete_this_order)
                .negativeButton { it.dismiss() }
                .positiveButton {
                    StatController.onEvent("reservation_list_delete")
                    mPresenter.markPickedOrder(data.serialNo.orEmpty())
                    hideCover()
                }
                .show()
        }


        viewHolder.setOnClickListener(R.id.tv_cancel) {
            hideCover()
        }


    }

    /**
     * Each success callback shows its toast and emits "REFRESH_PICK_ORDER_LIST", so the rebuilt
     * list rather than this cell reflects the change.
     */
    override fun deleteOrderSuccess() {
        ToastHelper.showToast(R.string.pick_order_success)
        Apollo.emit("REFRESH_PICK_ORDER_LIST")
    }

    /**
     * Only an add made with useAddress true also emits "REFRESH_USER_ADDRESS", carrying this row's
     * entity and true.
     */
    override fun pickOrderSuccess(useAddress: Boolean) {
        ToastHelper.showToast(R.string.add_shopping_cart_succ)
        Apollo.emit("REFRESH_PICK_ORDER_LIST")
        when (useAddress) {
            true -> Apollo.emit("REFRESH_USER_ADDRESS", data, true)
            false -> {}
        }
    }

    override fun markPickedOrderSuccess() {
        ToastHelper.showToast(R.string.delete_success)
        Apollo.emit("REFRESH_PICK_ORDER_LIST")
    }

    /**
     * Every instance reports view type 0.
     */
    override fun getType(): Int {
        return 0
    }

    /**
     * The explanatory dialog appears only while the "pick_order_show_use_address_dialog"
     * preference is false; after that, the tap adds to the cart with the address directly.
     */
    private fun showUseAddressDialog(context: Context) {
        when (SharedPrefHelper.getInstance().getBooleanValue("pick_order_show_use_address_dialog", false)) {
            false -> {
                GxmDialog(context, ui as LifecycleOwner)
                    .negativeButton(R.string.not_need_thanks)
                    .positiveButton(R.string.ok_great) {
                        mPresenter.pickOrder(data.serialNo.orEmpty(), true)
                    }
                    .title(R.string.add_cart_use_address_tips_title)
                    .message(R.string.add_cart_use_address_tips)
                    .show()
                // The flag is saved right after show, whatever the user chooses, so later taps
                // skip the dialog even if this one was declined.
                SharedPrefHelper.getInstance().setBooleanValue("pick_order_show_use_address_dialog", true)
            }
            else -> {
                mPresenter.pickOrder(data.serialNo.orEmpty(), true)
            }
        }
    }

    /**
     * Builds "(" + forward-price label + price + ")" and styles a run starting at offset 6 and
     * spanning the price length plus one character, at 14dp in mc1. Example: price "12.5" has
     * length 4, giving a span from 6 to 11.
     */
    private fun getFormatStylePrice(price: String?): CharSequence {
        val defaultTextLength = price?.length.orEmpty()
        val sizeBlock = AbsoluteSizeSpan(14, true)
        val colorBlock = ForegroundColorSpan(R.color.mc1.toColor())
        val sb = SpannableStringBuilder(R.string.left_parenthesis.toResourceString())
            .append(R.string.forward_price_with_rmb.toResourceString())
            .append(price)
            .append(R.string.right_parenthesis.toResourceString())
        pickSpans@ run {
            sb.setSpan(sizeBlock, 6, 6 + defaultTextLength + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            sb.setSpan(colorBlock, 6, 6 + defaultTextLength + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // subSequence over the full range returns the text together with its spans as a new
        // CharSequence.
        return sb.subSequence(0, sb.length)
    }

    /**
     * Returns false when the cell has no bound holder or no cover view, so a long press then
     * attempts showCover.
     */
    private fun isCoverVisible(): Boolean {
        viewHolder?.getView<View>(R.id.view_cover)?.let {
            return it.visibility == View.VISIBLE
        }
        return false
    }

    /**
     * Fades the cover from fully opaque to transparent over 100 ms, then sets it to GONE; it does
     * nothing while another fade is running.
     */
    private fun hideCover() {
        if (isAnim) {
            return
        }
        // Resetting alpha to 1 and visibility to VISIBLE first makes the fade start from a fully
        // shown cover even if an earlier fade was cut short.
        viewHolder?.getView<View>(R.id.view_cover)?.alpha = 1f
        viewHolder?.getView<View>(R.id.view_cover)?.visibility = View.VISIBLE
        val animator = viewHolder?.getView<View>(R.id.view_cover)?.animate()
            ?.alpha(0f)
            ?.setDuration(100)
            ?.setListener(object : AnimatorListenerAdapter() {
                // isAnim is set only when the animation actually starts and is cleared on cancel
                // or end, so a cancelled fade does not lock out later ones.
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    isAnim = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    isAnim = false
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // A view's ViewPropertyAnimator keeps its listener across animate() calls, so
                    // it is cleared here to stop it firing for later fades.
                    viewHolder?.getView<View>(R.id.view_cover)?.animate()?.setListener(null)
                    viewHolder?.getView<View>(R.id.view_cover)?.visibility = View.GONE
                    isAnim = false
                }

            })

        animator?.start()
    }

    /**
     * Mirror of hideCover: fades the cover from 0 to 1 over 100 ms and leaves it VISIBLE, and is
     * skipped while isAnim is set.
     */
    private fun showCover() {
        if (isAnim) {
            return
        }
        viewHolder?.getView<View>(R.id.view_cover)?.visibility = View.VISIBLE
        viewHolder?.getView<View>(R.id.view_cover)?.alpha = 0f
        val animator = viewHolder?.getView<View>(R.id.view_cover)?.animate()
            ?.alpha(1f)
            ?.setDuration(100)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    isAnim = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    isAnim = false
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    viewHolder?.getView<View>(R.id.view_cover)?.animate()?.setListener(null)
                    viewHolder?.getView<View>(R.id.view_cover)?.visibility = View.VISIBLE
                    isAnim = false
                }

            })
        animator?.start()
    }

}
